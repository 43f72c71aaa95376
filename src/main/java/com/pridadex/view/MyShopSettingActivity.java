/*
 * Shop settings screen: it shows the avatar, level icon, shop name and the two auto-check and
 * auto-cancel day counts from preferences and app config, and each row opens an editor or detail
 * page. Changing the avatar is a three-step activity-result chain. Gallery or camera (request 2)
 * is followed by a crop into tempImage (request 3), then an upload whose avatarUrl is stored in
 * preferences. A renamed shop comes back as request 1 with result 1. Each change is saved to pref,
 * shown again, and broadcast locally with a type code. fileUri and tempImage carry state between
 * these separate callbacks.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.AppConfig;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EActivity(R.layout.activity_myshop_setting)
public class MyShopSettingActivity extends BaseActivity implements View.OnClickListener {

	@App
	MyApplication app;
	/**
	 * Preferences supply the avatar URL, level and shop name shown here; this screen writes the
	 * name and avatar back after a successful edit.
	 */
	@Pref
	MyPref_ pref;
	@ViewById
	TextView tv_shopName, tv_check, tv_cancel;
	@ViewById
	ImageView iv_avatar, iv_level;
	@StringRes
	String intent_updateShopInfo;

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyShopSettingActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyShopSettingActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		MyUtils.getInstance().setImage(pref.avatar().get(), iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
		iv_level.setImageResource(MyUtils.getInstance().getLevelResId(pref.shopLevel().get()));
		setShopName();
		AppConfig config = app.getAppConfig();
		// Without an app config the two day-count labels keep whatever text the layout gives them.
		if (config != null) {
			tv_check.setText("默认签收后" + config.getAuto_check_shipping() + "天");
			tv_cancel.setText("默认为" + config.getAuto_cancel_order() + "天");
		}
	}

	private void setShopName() {
		tv_shopName.setText(pref.shopName().get() + "的V猫小店");
	}

	@Click({ R.id.rl_updateAvatar, R.id.rl_shopName, R.id.rl_level, R.id.rl_headImage, R.id.rl_deal })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_updateAvatar:
			selectAvatar();
			break;
		case R.id.rl_shopName:
			// The rename screen's answer arrives in onActivityResult's requestCode 1 branch, which
			// expects result 1 and a shopName extra.
			MyUtils.getInstance().startActivityForResult(this, new Intent(this, MyShopUpdateNickNameActivity_.class).putExtra("shopName", pref.shopName().get()));
			break;
		case R.id.rl_headImage:
			MyUtils.getInstance().startActivity(this, new Intent(this, MyShopHeadActivity_.class));
			break;
		case R.id.rl_deal:
			// The type extra selects the detail page's mode: 1 here, and 2 for the level row,
			// which also passes the shop name and level.
			MyUtils.getInstance().startActivity(this, new Intent(this, MyShopDetalActivity.class).putExtra("type", 1));
			break;
		case R.id.rl_level:
			Intent it = new Intent(this, MyShopDetalActivity.class);
			it.putExtra("type", 2);
			it.putExtra("shopName", pref.shopName().get());
			it.putExtra("level", pref.shopLevel().get());
			MyUtils.getInstance().startActivity(this, it);
			break;
		default:
			break;
		}
	}

	// 上传图片
	private void selectAvatar() {
		// Each of the dialog's three rows uses this activity as its click listener, so the choice
		// lands in onClick.
		View view = getLayoutInflater().inflate(R.layout.dialog_uploadavatar, null);
		view.findViewById(R.id.rl_gallery).setOnClickListener(this);
		view.findViewById(R.id.rl_photo).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		Prompt.showCircleView(this, view, true);
	}

	@Override
	public void onClick(View v) {
		// The dialog is hidden on every tap; cancel then falls through to default and does nothing
		// more.
		Prompt.hideView();
		switch (v.getId()) {
		case R.id.rl_gallery:
			selectGallery();
			break;
		case R.id.rl_photo:
			selectCamera();
			break;
		default:
			break;
		}
	}

	private void selectGallery() {
		try {
			Intent galIntent = new Intent(Intent.ACTION_PICK, null);
			galIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 2 is shared with the camera path so one onActivityResult branch can
			// start cropping for both sources.
			mActivity.startActivityForResult(galIntent, 2);
		} catch (Exception e) {
			Prompt.showToast(this, "打开相册失败");
		}
	}

	private Uri fileUri;

	private void selectCamera() {
		try {
			// The name is the current millisecond count plus "." plus the enum name, e.g.
			// 1234.JPEG; a null files directory throws here and ends in the failure toast.
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath(), System.currentTimeMillis() + "." + Bitmap.CompressFormat.JPEG.toString());
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Kept in a field because the camera result may carry no Uri, and onActivityResult
			// then falls back to this file.
			fileUri = Uri.fromFile(file);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			camera.putExtra("return-data", false);
			startActivityForResult(camera, 2);
		} catch (Exception e) {
			Prompt.showToast(this, "打开相机失败");
		}
	}

	private File tempImage;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyUtils.getInstance().log(requestCode + "_" + resultCode);
		if (requestCode == 1 && resultCode == 1) {
			pref.shopName().put(data.getStringExtra("shopName"));
			sendReceiver(2);
			setShopName();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			Uri uri = null;
			// A gallery pick returns its Uri in the intent; a camera shot returns no intent, or one
			// without a Uri, so the stored fileUri is used instead.
			if (data != null && data.getData() != null) {
				uri = data.getData();
			} else {
				uri = fileUri;
			}
			// The crop output gets its own new timestamped file, kept in tempImage so request 3
			// can find it.
			tempImage = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath(), System.currentTimeMillis() + "." + Bitmap.CompressFormat.JPEG.toString());
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// Crop settings: a 1:1 square scaled to 100 by 100, written to tempImage as JPEG
			// instead of being returned in the result intent.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImage));
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			mActivity.startActivityForResult(intent, 3);
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// The upload only starts when the crop actually produced the file.
			if (tempImage != null && tempImage.exists()) {
				Prompt.showLoading(this);
				RequestParams params = new RequestParams();
				try {
					params.put("file", new FileInputStream(tempImage));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				HttpUtils.post(this, UrlUtils.getInstance().URL_UPLOADAVATAR(), params, new UploadAvatarResponse(this));
			}
		}
		// Request 2 is excluded because the picked or captured image must survive until the crop
		// reads it; after other results the directory is emptied, but only once fileUri has ever
		// been set by the camera path.
		if (requestCode != 2) {
			if (fileUri != null)
				delAllFile();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Deletes every entry listed in the app's external DCIM directory, building each path as
	 * directory plus "/" plus name.
	 */
	public void delAllFile() {
		String path = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
		File file = new File(path);
		String[] tempList = file.list();
		for (int i = 0; i < tempList.length; i++) {

			new File(path + "/" + tempList[i]).delete();
		}
	}

	private class UploadAvatarResponse extends MyResponseHandler {

		public UploadAvatarResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject obj) {
			Prompt.showToast(context, "上传成功");
			// Missing avatarUrl yields an empty string, which is still stored and displayed.
			String url = obj.optString("avatarUrl");
			pref.avatar().put(url);
			sendReceiver(1);
			MyUtils.getInstance().setImage(url, iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
		}

	}

	/**
	 * Sends a local broadcast on the shop-info action; type 1 marks an avatar change and type 2 a
	 * name change.
	 */
	private void sendReceiver(int type) {
		Intent it = new Intent();
		it.putExtra("type", type);
		it.setAction(intent_updateShopInfo);
		LocalBroadcastManager.getInstance(this).sendBroadcast(it);
	}

}
