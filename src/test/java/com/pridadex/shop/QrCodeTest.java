/*
 * Checks the share sheets and QR code pages reached from the shop screen, and the preview web
 * view. Before each test, storage is reported as mounted so saving an image can succeed. A share
 * sheet is read through OnekeyShare.getLastShare(), a map whose "customerLogos" entry maps button
 * labels to click listeners. The tests call a listener directly, then start the QR page from the
 * intent that call launched.
 */
package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pridadex.R;
import com.pridadex.view.MyShopActivity;
import com.pridadex.view.MyShopActivity_;
import com.pridadex.view.QrCodeByProductActivity_;
import com.pridadex.view.QrCodeByShopActivity_;
import com.pridadex.view.WebViewActivity;
import com.pridadex.view.WebViewActivity_;

import java.util.Map;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridadex.adapter.MyShopAdapter;
import com.pridadex.model.Copywrite;
import com.pridadex.service.MyShopService;
import com.pridadex.utils.MyApplication;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;

/** J3 share my shop and its QR code, J4 a product's QR code, J5 preview my shop. */
public class QrCodeTest extends ShopTest {

    /**
     * Runs before each test, since both QR pages save images to external storage.
     */
    @org.junit.Before
    public void phoneWithStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shopShareSheetLeadsToTheShopQrCode() {
        MyShopActivity_ shop = start(MyShopActivity_.class, intent(MyShopActivity_.class));
        View head = field(shop, MyShopActivity.class, "headView");
        head.findViewById(R.id.ll_previewShop).performClick();
        Intent web = assertNext(shop, WebViewActivity_.class);
        // Preview opens the buyer-side store page for shop s1, titled by its "data" extra.
        assertEquals("预览店铺", web.getStringExtra("data"));
        assertTrue(web.getStringExtra("url").endsWith("/buyer/views/store.html?shopId=s1"));

        head.findViewById(R.id.ll_shareShop).performClick();
        Map<String, Object> share = OnekeyShare.getLastShare();
        assertNotNull(share);
        String url = (String) share.get("url");
        // The shop link from the sheet is the URL later handed to the QR page.
        assertTrue(url, url.endsWith("?shopId=s1"));
        ((Map<String, View.OnClickListener>) share.get("customerLogos")).get("店铺二维码").onClick(null);
        Intent qr = assertNext(shop, QrCodeByShopActivity_.class);
        assertEquals(url, qr.getStringExtra("url"));

        QrCodeByShopActivity_ page = start(QrCodeByShopActivity_.class, qr);
        assertEquals("小茶的小店", text(page, R.id.tv_shopName));
        ImageView code = (ImageView) page.findViewById(R.id.iv_qrCode);
        // The code image is set only after a wait, so the page is polled until a drawable is
        // present.
        assertTrue(waitFor(() -> code.getDrawable() != null));
        page.findViewById(R.id.ll_save).performClick();
        // The file is named after the shop id s1, and the message ends with a closing quote after
        // the path.
        assertTrue(toast(), toast().startsWith("图片已经保存到") && toast().endsWith("/vcat/images/s1.jpg\""));
    }

    /** J5: the preview keeps its links to the shop's site in the view, opens other sites outside, and takes a picked image. */
    @Test
    public void previewKeepsOtherSitesOutAndTakesAPickedImage() {
        WebViewActivity_ w = start(WebViewActivity_.class, intent(WebViewActivity_.class).putExtra("data", "预览店铺")
                .putExtra("url", server.url() + "/buyer/views/store.html?shopId=s1"));
        WebView wv = w.findViewById(R.id.wv_content);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        String goods = server.url() + "/buyer/views/goods.html?type=2&productId=p101&shopId=s1";
        // A link on the same site loads inside the view, so it becomes the last loaded URL.
        client.shouldOverrideUrlLoading(wv, goods);
        assertEquals(goods, shadowOf(wv).getLastLoadedUrl());
        // An outside link leaves the view on the goods page and is handed out as an ACTION_VIEW
        // intent.
        client.shouldOverrideUrlLoading(wv, "https://www.example.com/");
        assertEquals(goods, shadowOf(wv).getLastLoadedUrl());
        Intent out = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.example.com/", out.getDataString());

        // One-element array, so the lambda below can record the value it receives.
        Object[] picked = new Object[1];
        ((WebViewActivity.ChromeClient) shadowOf(wv).getWebChromeClient()).openFileChooser(v -> picked[0] = v, "image/*", "");
        Uri image = Uri.parse("content://media/external/images/7");
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void productSaleSheetLeadsToTheProductQrCode() {
        java.util.List<Copywrite> copy = new java.util.ArrayList<>();
        // Five templates, each with the product-name placeholder in its title plus an index
        // suffix, and the shop-name placeholder in its content.
        for (int i = 0; i < 5; i++) {
            Copywrite c = new Copywrite();
            c.setTitle("${product_name}" + i);
            c.setContent("来自${shop_name}的好物");
            copy.add(c);
        }
        ((MyApplication) RuntimeEnvironment.getApplication()).setCopywriteList(copy);
        MyShopActivity_ shop = start(MyShopActivity_.class, intent(MyShopActivity_.class));
        PullToRefreshListView pl = (PullToRefreshListView) shop.findViewById(R.id.pl_list);
        MyShopAdapter adapter = ((MyShopService) field(shop, MyShopActivity.class, "service")).getAdapter();
        assertTrue(waitFor(() -> adapter.getCount() == 3));
        adapter.getView(0, null, pl.getRefreshableView()).findViewById(R.id.ll_sale).performClick();
        Map<String, Object> share = OnekeyShare.getLastShare();
        // The title ends in 3, so the fourth template was used, with ${product_name} filled in as
        // 云南高山普洱茶357g.
        assertEquals("云南高山普洱茶357g3", share.get("title"));
        // "来自${shop_name}的好物" becomes "来自小茶的好物", so the value filled in is 小茶 and not the full
        // shop name 小茶的小店.
        assertEquals("来自小茶的好物", share.get("text"));
        String url = (String) share.get("url");
        assertTrue(url, url.endsWith("/goods.html?productId=p101&shopId=s1"));
        ((Map<String, View.OnClickListener>) share.get("customerLogos")).get("商品二维码").onClick(null);
        Intent qr = assertNext(shop, QrCodeByProductActivity_.class);
        // The QR page receives both the product id and the exact link the sheet shared.
        assertEquals("p101", qr.getStringExtra("productId"));
        assertEquals(url, qr.getStringExtra("url"));

        QrCodeByProductActivity_ page = start(QrCodeByProductActivity_.class, qr);
        assertEquals("云南高山普洱茶357g", text(page, R.id.tv_name));
        assertEquals("小茶的小店", text(page, R.id.tv_shopName));
        ImageView code = (ImageView) page.findViewById(R.id.iv_code);
        assertTrue(waitFor(() -> code.getDrawable() != null));
        page.findViewById(R.id.ll_moment).performClick();
        // With no WeChat client available, the moments button only shows the unavailable message.
        assertEquals(page.getString(R.string.wechat_client_inavailable), toast());
    }
}
