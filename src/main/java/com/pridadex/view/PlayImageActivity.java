/*
 * A full-screen viewer for a list of image URLs that opens on the given position and can save the
 * current image to external storage. init wraps each URL in an ImageInfo for the pager and fades
 * and scales the container in. finish is overridden to play the reverse animation, and the real
 * finish runs only when that animation ends. The download button builds a file name from the URL;
 * if that file is missing, ImageResponseHandler fetches the bytes, re-encodes them as JPEG and
 * registers the file with the media scanner through MyUtils.
 */
package com.pridadex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.ImageInfo;
import com.pridadex.utils.MyImagePager;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.apache.http.HttpStatus;

@EActivity(R.layout.activity_play_image)
public class PlayImageActivity extends BaseActivity {

	/**
	 * Set to this in init and used for loading dialogs and toasts from the download callbacks.
	 */
	private Activity mActivity;
	@Extra
	ArrayList<String> images;
	@Extra
	int position;
	/**
	 * 图片文件夹目录
	 */
	private String dirPath;

	/**
	 * Duration in milliseconds shared by the enter and exit animations.
	 */
	private int animationTime = 200;

	@ViewById
	MyImagePager mp_image;
	@ViewById
	RelativeLayout rl_image;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PlayImageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlayImageActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		mActivity = this;

		// Save directory for downloads; the same path is used by QrActivity.
		dirPath = MyUtils.getInstance().getSDPath() + "/vcat/images";

		// With a null or empty list the pager is never filled and position is ignored.
		if (images != null && images.size() > 0) {
			List<ImageInfo> mList = new ArrayList<ImageInfo>();
			for (String image : images) {
				mList.add(new ImageInfo(image));
			}
			mp_image.initImage(mList, false, this);
			mp_image.setCurrentItem(position);
		}

		// Posted so that the start state of half scale and zero alpha is applied on the view's
		// message queue before the animation runs.
		rl_image.post(new Runnable() {

			@Override
			public void run() {
				rl_image.setScaleX(0.5f);
				rl_image.setScaleY(0.5f);
				rl_image.setAlpha(0.0f);
				rl_image.animate().scaleX(1).scaleY(1).alpha(1).setDuration(animationTime).setInterpolator(new DecelerateInterpolator())
						.start();
			}
		});
	}

	@Click({ R.id.ll_downLoad })
	public void click(View v) {
		// The file name is the second-to-last path segment; e.g. "a/b/c" splits to ["a","b","c"]
		// and gives dirPath + "/b.jpg", so the URL needs at least one "/".
		String[] strings = images.get(mp_image.getImageIndex()).split("/");
		String imagePath = dirPath + "/" + strings[strings.length - 2] + ".jpg";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(imagePath);
		// A file already at that path counts as saved, and no request is made.
		if (file.exists()) {
			Prompt.showToast(mActivity, "图片已保存到" + imagePath);
		} else {
			Prompt.showLoading(mActivity);
			AsyncHttpClient client = new AsyncHttpClient();
			// The URL is read again at the pager's current index; the view is passed so the
			// handler can block repeat taps.
			client.get(images.get(mp_image.getImageIndex()), new ImageResponseHandler(imagePath, v));
		}

	}

	// ////////////////////////////////////////退出动画////////////////////////

	@Override
	public void finish() {
		// Returns at once without finishing; the activity closes only in MyAnimationLister once
		// the shrink and fade complete.
		rl_image.animate().scaleX(0.5f).scaleY(0.5f).alpha(0).setListener(new MyAnimationLister())
				.setDuration(animationTime).setInterpolator(new DecelerateInterpolator()).start();
	}

	private class MyAnimationLister extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animator) {
			// The outer super.finish is called, since calling finish here would start the exit
			// animation again.
			PlayImageActivity.super.finish();
			// Zero transitions because the scale and fade already served as the exit effect.
			overridePendingTransition(0, 0);
		}
	};

	// ////////////////////////////////////保存图片////////////////////////////////
	private class ImageResponseHandler extends BinaryHttpResponseHandler {

		private String savePathString;
		private View focusView;

		public ImageResponseHandler(String savePathString, View focusView) {
			this.focusView = focusView;
			// The button stays unclickable until either callback runs, so only one download runs
			// at a time from it.
			this.focusView.setClickable(false);
			this.savePathString = savePathString;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			focusView.setClickable(true);
			// A non-200 or empty body is reported as a failed download.
			if (statusCode == HttpStatus.SC_OK && binaryData != null && binaryData.length > 0) {
				saveImage(binaryData, savePathString);
			} else {
				Prompt.hideLoading();
				Prompt.showToast(mActivity, "下载失败，请稍后重试");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			focusView.setClickable(true);
			Prompt.hideLoading();
			Prompt.showToast(mActivity, "下载失败，请稍后重试");
		}

		private void saveImage(byte[] binaryData, String savePathString) {
			// decodeByteArray returns null for bytes that are not an image, which leads to the
			// failure toast below.
			Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
			File file = new File(savePathString);
			try {
				// A body that is no image, or a file that appeared since the click check
				// (createNewFile returns false), is reported as a failure.
				if (bitmap != null && file.createNewFile()) {
					OutputStream fos = new FileOutputStream(file);
					// Always re-encoded as JPEG at quality 100, whatever format was downloaded.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					Uri u = Uri.fromFile(file);
					Prompt.hideLoading();
					Prompt.showToast(mActivity, "图片已保存到" + savePathString);
					// Registers the new file through MyUtils so it can be found outside the app.
					MyUtils.getInstance().notifyImage(mActivity, u);
				} else {
					Prompt.hideLoading();
					Prompt.showToast(mActivity, "下载失败，请稍后重试");
				}
			} catch (IOException e) {
				e.printStackTrace();
				Prompt.hideLoading();
				Prompt.showToast(mActivity, "下载失败，请稍后重试");
			}
		}
	}
}
