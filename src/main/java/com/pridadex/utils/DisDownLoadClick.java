/*
 * Downloads a product's images one after another to a folder on external storage, then shares them
 * all with the product's copy text and link through a fixed share component. downLoad starts the
 * run and shows a dialog with a cancel button. downImage handles one index at a time: it reuses a
 * file already on disk, or fetches it through ImageResponseHandler, which saves the file and calls
 * downImage for the next index. The isCancel flag is checked at each step, and uris gathers the
 * files in order. After the last image the link is shortened through the server unless the product
 * already has a short URL, then share sends the intent.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.model.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DisDownLoadClick implements View.OnClickListener {
    private Activity activity;
    private AsyncHttpClient httpClient;
    private String url;
    private View view;
    /**
     * File URIs collected for the current run; cleared at the start and on cancel, and sent as the
     * intent's stream list.
     */
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Set by the dialog's cancel button but read only when downImage next runs, so a download
     * already in flight finishes before the run stops.
     */
    private boolean isCancel;
    private TextView alertView;
    private String dirPath;
    private Product product;
    private OnekeyShare oks;

    /**
     * Constructor for a clickable view: the view is disabled while a run is in progress and
     * enabled again when it ends, fails or is cancelled.
     */
    public DisDownLoadClick(Activity activity, String url, Product product, View view) {
        this.activity = activity;
        this.url = url;
        this.view = view;
        this.product = product;
        // dirPath already ends in "/". Paths built from it contain "//", which the file system
        // accepts.
        this.dirPath=MyUtils.getInstance().getSDPath()+"/vcat/images/";
        httpClient = new AsyncHttpClient();
    }
    /**
     * Constructor for use from a share sheet: there is no view to disable, and the sheet's
     * platform list is closed when the download starts.
     */
    public DisDownLoadClick(Activity activity, String url, Product product,OnekeyShare oks) {
        this.activity = activity;
        this.oks=oks;
        this.url = url;
        this.product = product;
        this.dirPath=MyUtils.getInstance().getSDPath()+"/vcat/images/";
        httpClient = new AsyncHttpClient();
    }
    @Override
    public void onClick(View v) {
        downLoad();
    }

    /**
     * Stops with a toast when isWeixinAvailable reports false, before anything is disabled.
     * Otherwise it creates the image folder if needed and resets isCancel, so a new run can
     * proceed after an earlier cancel.
     */
    public void downLoad() {
        if (!MyUtils.getInstance().isWeixinAvailable(activity)) {
            Prompt.showToast(activity, activity.getResources().getString(R.string.wechat_client_inavailable));
            return;
        }
        if(oks!=null){
            oks.platformListFakeActivity.finish();
        }

        if (view != null)
            view.setClickable(false);
        File imageDir = new File(dirPath);
        if (!imageDir.exists())
            imageDir.mkdirs();
        isCancel = false;
        showAlert(activity);
        downImage(product.getHotZoneImages(), 0);
    }

    /**
     * Each call handles one index: the cancel check comes first, then either the finish step once
     * i has passed the last image, or one image reused or fetched.
     */
    private void downImage(List<String> images, int i) {
        if (isCancel) {
            uris.clear();
            Prompt.hideView();
            if (view != null)
                view.setClickable(true);
            Prompt.showToast(activity, "取消成功");
            return;
        }
        if (i == 0)
            uris.clear();
        // Past the last index the run is complete: the dialog closes and the view is enabled again
        // before the link step. An empty image list arrives here on the first call.
        if (i >= images.size()) {
            Prompt.hideView();
            if (view != null)
                view.setClickable(true);
            // A product with no stored short URL gets one from the server; that URL is then saved
            // on the product, so a later share skips the request.
            if (TextUtils.isEmpty(product.getShortUrl())) {
                Prompt.showLoading(activity);
                HttpUtils.post(activity, UrlUtils.getInstance().URL_SHORT(), new RequestParams("longUrl", url), new ShortResponse(activity));
            } else {
                url = product.getShortUrl();
                share();
            }
        } else {
            // The local file is named after the second-to-last part of the image URL, e.g.
            // ".../a/b/c.png" is saved as "b.jpg".
            String[] path = images.get(i).split("/");
            String imagePath = dirPath + "/" + path[path.length - 2] + ".jpg";
            File file = new File(imagePath);
            // A file already on disk is reused without a request, and the run moves on at once
            // within the same call.
            if (file.exists()) {
                alertView.setText("请稍后,正在下载第" + (i + 1) + "张图");
                uris.add(Uri.fromFile(file));
                downImage(images, i + 1);
            } else {
                alertView.setText("请稍后,正在下载第" + (i + 1) + "张图");
                httpClient.get(images.get(i), new ImageResponseHandler(imagePath, images, i));
            }
        }
    }

    private class ShortResponse extends MyResponseHandler2 {
        public ShortResponse(Context context) {
            super(context);
        }

        @Override
        public void successMethod(JSONObject data) {
            url = data.getString("url");
            product.setShortUrl(url);
            share();
        }

        @Override
        public void failure() {
            // If shortening fails, the share still goes ahead with the original long URL.
            share();
        }

    }

    /**
     * Opens the named share-to-timeline component directly with every collected image. The text
     * extra is the copy text, two spaces, then the link.
     */
    private void share() {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", product.getCopywrite() + "  " + url);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(intent);
    }

    public void showAlert(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confim, null);
        alertView = (TextView) view.findViewById(R.id.tv_msg);
        view.findViewById(R.id.vw_line).setVisibility(View.GONE);
        TextView bt1 = (TextView) view.findViewById(R.id.tv_bt1);
        TextView bt2 = (TextView) view.findViewById(R.id.tv_bt2);
        bt2.setVisibility(View.GONE);
        bt1.setText("取消");
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dialog and re-enables the view at once; clearing uris and the toast
                // follow when downImage next runs.
                isCancel = true;
                Prompt.hideView();
                if (DisDownLoadClick.this.view != null)
                    DisDownLoadClick.this.view.setClickable(true);
            }
        });
        Prompt.showCircleView(context, view,false);
    }

    /**
     * Carries the image list and index, so a saved image can continue the run at i + 1.
     */
    private class ImageResponseHandler extends BinaryHttpResponseHandler {
        private String savePathString;
        private List<String> images;
        private int i;

        public ImageResponseHandler(String path, List<String> images, int i) {
            super();
            this.savePathString = path;
            this.images = images;
            this.i = i;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // The chain only continues on a 200 status with a non-empty body; anything else ends
            // it as a failed download.
            if (statusCode == 200 && bytes != null && bytes.length > 0) {
                saveImage(bytes, savePathString);
            } else {
                onFailure(statusCode, headers, bytes, null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Prompt.hideView();
            if (view != null)
                view.setClickable(true);
            Prompt.showToast(activity, "下载失败，请稍后重试");
        }

        /**
         * Decodes the body and re-encodes it as JPEG at quality 100, so whatever format the server
         * sends is stored as JPEG. On success the file's URI goes to notifyImage and into uris
         * before the next index starts.
         */
        private boolean saveImage(byte[] imageByteArray, String targetImagePath) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    imageByteArray, 0, imageByteArray.length);
            File imageFile = new File(targetImagePath);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            int quality = 100;
            try {
                // A body that does not decode falls through to the failure toast before the file is
                // made, so no empty file is taken for the image later. So does a file that already
                // exists (createNewFile returns false); downImage normally catches those first.
                if (bitmap == null || !imageFile.createNewFile()) {
                } else {
                    OutputStream outputStream = new FileOutputStream(imageFile);
                    try {
                        bitmap.compress(compressFormat, quality, outputStream);
                    } finally {
                        outputStream.close();
                    }
                    Uri uri = Uri.fromFile(imageFile);
                  MyUtils.getInstance().notifyImage(activity,uri);
                    uris.add(uri);
                    downImage(images, i + 1);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Prompt.hideView();
            if (view != null)
                view.setClickable(true);
            Prompt.showToast(activity, "下载失败，请稍后重试");
            return false;
        }
    }
}
