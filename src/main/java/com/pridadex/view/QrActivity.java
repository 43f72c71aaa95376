/*
 * Shared helpers for screens that show, save or share a QR code. generateQRCode renders the code
 * off the main thread and sets it on the ImageView through runOnUiThread. saveQrCode takes a
 * snapshot of a view with shot and writes it with saveBitmap2file under the images folder on
 * external storage. It then either reports the path or shares the file through ShareSDK, depending
 * on the platform argument.
 */
package com.pridadex.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.pridadex.R;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QrActivity extends BaseActivity {

	/**
	 * 保存二维码图片到SD卡
	 * 
	 * @param bmp
	 * @param fileName
	 * @return 保存路径，失败时为null
	 */
	public String saveBitmap2file(Bitmap bmp, String fileName) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		// The same folder that PlayImageActivity saves to; fileName is appended after the folder
		// is created.
		String savePath = MyUtils.getInstance().getSDPath() + "/vcat/images/";

		try {
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			savePath += fileName;
			stream = new FileOutputStream(savePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String res = null;
		// A null path comes back either when the stream could not be opened or when compress
		// reports failure; only a success triggers the media notification.
		if (stream != null && bmp.compress(format, quality, stream)) {
			MyUtils.getInstance().notifyImage(this, Uri.fromFile(new File(savePath)));
			res = savePath;
		}

		// The stream is closed whether or not compress succeeded.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	/**
	 * 截获绘制的图形
	 */
	public Bitmap shot(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The bitmap comes from the view's drawing cache, so it must be used before the cache is
		// turned off, as saveQrCode does after saving.
		return view.getDrawingCache();
	}

	/**
	 * 生成二维码
	 */
	protected void generateQRCode(final ImageView iv, final String url, final int dp) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final MyUtils myUtils = MyUtils.getInstance();
				// The size is given in dp and converted to pixels before the code is generated.
				final Bitmap bitmap = myUtils.generateQRCode(url, myUtils.dip2px(QrActivity.this, dp));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iv.setImageBitmap(bitmap);
					}
				});
			}
		});
		t.start();
	}

	/**
	 * 保存二维码到SD卡
	 */
	public void saveQrCode(View v, String platform, String picName) {
		Prompt.showLoading(QrActivity.this);
		String savePath = saveBitmap2file(shot(v), picName);
		// Disabled only after the file is written, because the snapshot belongs to this cache.
		v.setDrawingCacheEnabled(false);
		Prompt.hideLoading();
		// A null platform means save only; any non-null name means share and requires WeChat to be
		// installed.
		if (savePath != null && platform == null) {
			Prompt.showToast(QrActivity.this, "图片已经保存到\"" + savePath + "\"");
		} else if (savePath != null) {
			if (!MyUtils.getInstance().isWeixinAvailable(this)) {
				Prompt.showToast(this, getResources().getString(R.string.wechat_client_inavailable));
			} else {
				Platform pf = ShareSDK.getPlatform(platform);
				Platform.ShareParams oks = new Platform.ShareParams();
				// 确保SDcard下面存在此张图片
				oks.setShareType(Platform.SHARE_IMAGE);
				oks.setImagePath(savePath);
				// Shares the file by its path, so it relies on the file written just above.
				pf.share(oks);
			}
		} else {
			Prompt.showToast(QrActivity.this, "图片保存失败");
		}
	}
}
