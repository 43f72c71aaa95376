/*
 * Checks the server for a newer build and can download and install it. Subclasses call
 * updateVersion, which fetches version info and compares "version" with the installed versionCode,
 * recording the outcome in MyApplication.isLatestVersion. When a newer build exists, a
 * non-cancelable dialog shows the release note with a download button and, unless "force" is set,
 * a skip button. The download runs on a background thread into the app's external files directory
 * and reports progress on the UI thread. The installer opens only when the file's package name and
 * signatures match the installed app. In startup mode, having no update, skipping, or a failed
 * check all lead to the welcome or login screen, reached no sooner than 4 seconds after the check
 * began.
 */
package com.pridadex.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyDialog;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class VersionActivity extends BaseActivity implements View.OnClickListener {

	public static boolean downloading;

	/**
	 * The moment the startup check began, which openLogin measures against.
	 */
	private long time;

	/**
	 * Set from the version reply before the dialog opens, and read by the download thread.
	 */
	private String url;

	/**
	 * 是否第一次启动
	 */
	private boolean isFirst;

	/**
	 * 是否是启动时的检查
	 */
	private boolean isStartup;

	// 下载
	private MyDialog myDialog;
	private TextView tv_percengate;
	private ProgressBar myProgressBar;

	public void download() {
		new Thread(new Runnable() {
			public void run() {
				try {
					URL apkUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) apkUrl
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// Uses the app-specific external "files" directory and creates it if it is
					// missing.
					File file = new File(getExternalFilesDir("files").getPath());
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(file, "vcat.apk");
					// Removes any earlier copy so that the new download starts from an empty file.
					if (apkFile.exists()) {
						apkFile.delete();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					int progress;
					while (true) {
						int numread = is.read(buf);
						if (numread == -1)
							break;
						count += numread;
						// For example, 512000 of 1024000 bytes gives 50.
						progress = (int) (((float) count / length) * 100);
						updatePercentage(progress);
						fos.write(buf, 0, numread);
					}
					fos.close();
					is.close();
					closeDialog();
					// A file that fails the package and signature match is deleted, so the
					// installer is opened only for a matching archive.
					if (apkFile.exists() && !matchesInstalledPackage(apkFile)) {
						apkFile.delete();
					}
					if (apkFile.exists()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
						// Needed because the installer is started from a background thread through
						// the activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any connection or file error closes the dialog and shows a toast on the UI
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							closeDialog();
							Prompt.showToast(VersionActivity.this, "下载失败，请稍后重试");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns true only when the archive parses, has this app's package name and at least one
	 * signature, and its signature array equals the installed one element by element. Any
	 * exception gives false.
	 */
	private boolean matchesInstalledPackage(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * <p>
	 * 更新下载进度
	 * </p>
	 */
	public void updatePercentage(final int progress) {
		runOnUiThread(new Runnable() {
			public void run() {
				myProgressBar.setProgress(progress);
				tv_percengate.setText(progress + "%");
			}
		});
	}

	/**
	 * 弹出框按钮：下载或跳过
	 */
	public void onClick(View v) {
		// Both buttons close the dialog first. The skip button continues to login only during the
		// startup check, and during a manual check it just closes.
		closeDialog();
		if (v.getId() == R.id.tv_bt2) {
			openProgressDialog();
			download();
		} else {
			if (isStartup) {
				toLogin();
			}
		}
	}

	/**
	 * 关闭弹出框
	 */
	private void closeDialog() {
		// Clearing the reference keeps a dismissed dialog from being checked or dismissed again.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/**
	 * 延时跳转到登录页，至少停留4秒
	 */
	private void openLogin() {
		long time2 = new Date().getTime();
		long temp = time2 - time;
		// If 1500 ms have passed, the wait is 2500 ms. After 4000 ms or more it is 0.
		temp = temp >= 4000 ? 0 : 4000 - temp;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toLogin();
			}
		}, temp);
	}

	private void toLogin() {
		if (isFirst) {
			MyUtils.getInstance().startActivity(this,
					new Intent(this, WelcomeActivity_.class));
		} else {
			MyUtils.getInstance().startActivity(this,
					new Intent(this, LoginActivity_.class));
		}
		finish();
	}

	/**
	 * 打开下载的对话框
	 */
	private void openProgressDialog() {
		View v = this.getLayoutInflater().inflate(R.layout.dialog_update_progress, null);
		myProgressBar = (ProgressBar) v.findViewById(R.id.myProgressBar);
		tv_percengate = (TextView) v.findViewById(R.id.tv_percengate);
		open(v);
	}

	/**
	 * 打开对话框
	 */
	private void openDialog(JSONObject obj) {
		View v = this.getLayoutInflater().inflate(R.layout.dialog_update, null);
		((TextView) v.findViewById(R.id.tv_msg)).setText(obj.optString(
				"note", "有新版本更新").replaceAll("\\$n\\$",
				"\\\n"));
		TextView bt1 = (TextView) v.findViewById(R.id.tv_bt1);
		TextView bt2 = (TextView) v.findViewById(R.id.tv_bt2);
		bt2.setOnClickListener(this);
		// A forced update hides the skip button and its divider, so downloading is the only way
		// out of the dialog.
		if (obj.optBoolean("force", false)) {
			bt1.setVisibility(View.GONE);
			v.findViewById(R.id.vw_middle).setVisibility(View.GONE);
		} else {
			bt1.setOnClickListener(this);
		}
		open(v);
	}

	/**
	 * 开启
	 */
	private void open(View v) {
		myDialog = new MyDialog(this, v, R.style.dialog);
		// Neither the back key nor a touch outside closes it, so only its buttons can.
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
	}

	/**
	 * 判断是否需要更新
	 */
	protected void updateVersion(boolean isStartup, boolean isFirst) {
		this.isFirst = isFirst;
		this.isStartup = isStartup;
		// isStartup marks the startup check: it times the splash instead of showing a loader.
		if (!isStartup) {
			Prompt.showLoading(this);
		} else {
			time = new Date().getTime();
		}
		HttpUtils.get(this, UrlUtils.getInstance().URL_VERSION(),
				new VersionResponse());
	}

	protected class VersionResponse extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Prompt.hideLoading();
			try {
				JSONObject obj = new JSONObject(new String(responseBody));
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				// An equal or lower server version counts as latest. For example, a server version
				// of 12 against an installed 11 opens the update dialog.
				MyApplication.isLatestVersion = obj.optInt("version") <= packageInfo.versionCode;
				if (!MyApplication.isLatestVersion) {
					url = obj.optString("url");
					openDialog(obj);
				} else if (isStartup) {
					openLogin();
				} else {
					Prompt.showToast(VersionActivity.this, "当前已是最新的版本");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A reply that can't be read counts as a failed check.
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// In startup mode no loader was shown, so a failed check simply goes on to login.
			if (isStartup) {
				openLogin();
			} else {
				Prompt.hideLoading();
				Prompt.showToast(VersionActivity.this, "请求失败");
			}
		}
	}
}
