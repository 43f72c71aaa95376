/*
 * Tests the seller's shop settings. It covers the avatar change by gallery or camera, cropping and
 * upload, the rename screen and the result it returns, choosing the header background from a
 * server list, and the level and deal rule pages. The seller's name, level and avatar come from
 * the preferences that ShopTest sets before each test. Each screen is driven with Robolectric, and
 * the intents it starts, the requests the test server records and the preferences it writes are
 * all checked.
 */
package com.pridadex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.view.MyShopDetalActivity;
import com.pridadex.view.MyShopHeadActivity_;
import com.pridadex.view.MyShopSettingActivity_;
import com.pridadex.view.MyShopUpdateNickNameActivity_;
import com.pridadex.view.WebViewActivity_;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J6 shop settings and avatar upload, J7 rename the shop, J8 the header background, J9 the rule and level pages. */
public class ShopSettingTest extends ShopTest {

    @Test
    public void settingsUploadANewAvatarAndTakeTheNewName() throws Exception {
        MyShopSettingActivity_ s = start(MyShopSettingActivity_.class, intent(MyShopSettingActivity_.class));
        // The title is the shop name from the preferences (小茶) followed by the fixed suffix 的V猫小店.
        assertEquals("小茶的V猫小店", text(s, R.id.tv_shopName));

        // avatar: gallery, then the 1:1 crop, then the upload
        s.findViewById(R.id.rl_updateAvatar).performClick();
        // The avatar row opens a dialog offering gallery or camera. Picking the gallery starts an
        // ACTION_PICK intent.
        dialog().findViewById(R.id.rl_gallery).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's Uri is what the activity sends on to the crop step.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(s).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        // The crop is asked for a square (aspect 1:1) with an output of 100 pixels.
        assertEquals(100, crop.getIntExtra("outputX", 0));
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // No cropper runs in the test, so the test writes three bytes into the crop's output file
        // itself. The upload then reads that file.
        try (FileOutputStream o = new FileOutputStream(out)) { o.write(new byte[] { 1, 2, 3 }); }
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> "上传成功".equals(toast())));
        // The cropped image goes up as the multipart part named "file".
        assertTrue(server.last("/uploadAvatar").files.containsKey("file"));
        // The stored avatar becomes the server URL plus the image path that the upload answered
        // with.
        assertEquals(server.url() + "/img/avatar-new.png", pref().avatar().get());

        // a camera that wrote the photo to the given file may still return an intent, one without a Uri
        s.findViewById(R.id.rl_updateAvatar).performClick();
        dialog().findViewById(R.id.rl_photo).performClick();
        Intent camera = shadowOf(s).getNextStartedActivity();
        // The camera answers with an empty intent that has no data.
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // With no data in the answer, the crop gets the EXTRA_OUTPUT Uri that the activity gave
        // the camera.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(s).getNextStartedActivity().getData());

        // the name page returns the new name
        s.findViewById(R.id.rl_shopName).performClick();
        Intent rename = assertNext(s, MyShopUpdateNickNameActivity_.class);
        // The rename screen is given the bare shop name, without the 的V猫小店 suffix.
        assertEquals("小茶", rename.getStringExtra("shopName"));
        // Result code 1 is the one the rename screen sets when it saves; see the rename test
        // below.
        shadowOf(s).receiveResult(rename, 1, new Intent().putExtra("shopName", "大茶"));
        assertEquals("大茶", pref().shopName().get());
        // The new name is saved to the preferences and the title is rebuilt from it.
        assertEquals("大茶的V猫小店", text(s, R.id.tv_shopName));

        s.findViewById(R.id.rl_level).performClick();
        Intent level = assertNext(s, MyShopDetalActivity.class);
        assertEquals(2, level.getIntExtra("type", 0));
        // The level page is opened in mode 2, and the level "3" comes from the shopLevel
        // preference.
        assertEquals("3", level.getStringExtra("level"));
    }

    @Test
    public void renameRejectsAnEmptyNameAndSendsTheTrimmedOne() {
        MyShopUpdateNickNameActivity_ n = start(MyShopUpdateNickNameActivity_.class,
                intent(MyShopUpdateNickNameActivity_.class).putExtra("shopName", "小茶"));
        EditText name = (EditText) n.findViewById(R.id.et_shopName);
        assertEquals("小茶", name.getText().toString());
        // A name of only spaces is empty once trimmed. The save is refused with a toast, and no
        // /updateCustomer request is sent.
        name.setText("   ");
        n.findViewById(R.id.bt_save).performClick();
        assertEquals("店铺名称不能为空", toast());
        assertNull(server.last("/updateCustomer"));

        name.setText(" 大茶 ");
        n.findViewById(R.id.bt_save).performClick();
        assertTrue(idleUntil(n::isFinishing));
        // Only the trimmed name, 大茶, reaches the server.
        assertEquals("大茶", server.last("/updateCustomer").param("userName"));
        // The screen finishes with result code 1 and returns the saved name under shopName.
        assertEquals(1, shadowOf(n).getResultCode());
        assertEquals("大茶", shadowOf(n).getResultIntent().getStringExtra("shopName"));
    }

    @Test
    public void headerBackgroundIsChosenFromTheList() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The application's image is set to a value first so the test can see it cleared to ""
        // after the background is bound.
        app.setMyShopImage("old");
        MyShopHeadActivity_ h = start(MyShopHeadActivity_.class, intent(MyShopHeadActivity_.class));
        GridView grid = (GridView) h.findViewById(R.id.gv_head);
        // The list holds the four backgrounds the server returns for type "all".
        assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 4));
        assertEquals("all", server.last("/getBgPicList").param("type"));
        grid.getAdapter().getView(0, null, grid);
        // Taps the third cell, the one whose id is bound below as bg3.
        grid.getAdapter().getView(2, null, grid).performClick();
        // the grid redraws its check marks before the next tap
        assertTrue(waitFor(() -> ((com.pridadex.adapter.ShopHeadGridAdapter) grid.getAdapter()).getSelectPosition() == 2));
        h.findViewById(R.id.tv_complete).performClick();
        assertTrue(idleUntil(h::isFinishing));
        assertEquals("bg3", server.last("/bindBgPic").param("picList"));
        // Binding a background clears the image the application had kept.
        assertEquals("", app.getMyShopImage());
    }

    @Test
    public void ruleAndLevelPagesOpenTheirRules() {
        MyShopDetalActivity level = start(MyShopDetalActivity.class, intent(MyShopDetalActivity.class)
                .putExtra("type", 2).putExtra("shopName", "小茶").putExtra("level", "3"));
        // In mode 2 the page shows the level, with the shop name from its extra, and links to the
        // level rule page.
        assertEquals("小茶的V猫小店", text(level, R.id.tv_shopName));
        level.findViewById(R.id.tv_shopLevel).performClick();
        Intent web = assertNext(level, WebViewActivity_.class);
        assertEquals("店铺等级评定规则", web.getStringExtra("data"));
        assertTrue(web.getStringExtra("url").endsWith("/static/shopLevel.html"));

        // In mode 1 the page links to the deal rule page instead.
        MyShopDetalActivity deal = start(MyShopDetalActivity.class, intent(MyShopDetalActivity.class).putExtra("type", 1));
        deal.findViewById(R.id.tv_text).performClick();
        web = assertNext(deal, WebViewActivity_.class);
        assertEquals("担保交易规则", web.getStringExtra("data"));
        assertTrue(web.getStringExtra("url").endsWith("/static/deal.html"));
    }
}
