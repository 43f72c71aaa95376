/*
 * Creates a chat group or, when the intent has a non-empty "groupId" extra, edits that group, and
 * sends the form to the server over HTTP. In create mode save first opens a member picker with
 * request code 0, and the create request is sent from onActivityResult once the picker returns OK.
 * In edit mode save sends the update at once. An avatar is chosen in two steps, request 2 (gallery
 * or camera) and request 3 (crop), which store a Bitmap in bm; if bm is set, either request
 * attaches it as a JPEG stream and uses the avatar variant of the URL.
 * CreateAndUpdateGroupResponse handles the reply, updates the cached MyGroup on edit and finishes
 * the activity.
 */
package com.easemob.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.MyGroup;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.utils.CircleImageView;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MaxByteLengthEditText;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class NewGroupActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private MaxByteLengthEditText groupNameEditText;
    private EditText introductionEditText;
    private CheckBox memberCheckbox;
    private CircleImageView iv_avatar;
    private RelativeLayout rl_updateAvatar;
    /**
     * Holds the member limit as text; it is sent as "maxusers" and, in edit mode, also parsed to
     * an int for the response handler.
     */
    private TextView tv_num;
    /**
     * Empty or absent means create mode; otherwise it names the group being edited and is the key
     * into MyApplication.groupMap.
     */
    private String groupId;
    private Bitmap bm;
    /**
     * Set only when the camera is chosen; it is the fallback image Uri after capture and also the
     * signal that temp files need deleting.
     */
    private Uri fileUri;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_group2);
        groupNameEditText = (MaxByteLengthEditText) findViewById(R.id.edit_group_name);
        introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
        memberCheckbox = (CheckBox) findViewById(R.id.cb_member_inviter);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        rl_updateAvatar = (RelativeLayout) findViewById(R.id.rl_updateAvatar);
        rl_updateAvatar.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        groupId = getIntent().getStringExtra("groupId");
        // Edit mode changes the title and button text and fills the form from the cached group
        // when one exists. The member limit row gets no click listener here, so the limit can only
        // be picked when creating.
        if (!TextUtils.isEmpty(groupId)) {
            ((TextView) findViewById(R.id.tv_title)).setText("修改群资料");
            ((Button) findViewById(R.id.bt_right)).setText("确定");
            MyGroup myGroup = MyApplication.groupMap.get(groupId);
            if (myGroup != null) {
                MyUtils.getInstance().setImage(myGroup.getGroupavatar(), iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c));
                groupNameEditText.setText(myGroup.getName());
                introductionEditText.setText(myGroup.getDescription());
                memberCheckbox.setChecked(myGroup.ispublic());
                tv_num.setText(myGroup.getMaxusers() + "");
            }
        } else {
            // New groups start with the checkbox checked, so "ispublic" is sent as true unless the
            // user clears it.
            memberCheckbox.setChecked(true);
            findViewById(R.id.rl_num).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (bm != null) {
            bm.recycle();
        }
        super.onDestroy();
    }


    public void save(View v) {
        String name = groupNameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Prompt.alert(this, "群组名称不能为空");
        } else if (TextUtils.isEmpty(groupId)) {
            // Create mode sends nothing yet: the name goes to the member picker, and the request
            // is built when that screen returns to onActivityResult with request code 0.
            startActivityForResult(new Intent(NewGroupActivity.this, GroupPickContactsActivity.class).putExtra("groupName", name), 0);
        } else {
            Prompt.showLoading(this);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("groupname", groupNameEditText.getText().toString().trim());
            params.put("desc", introductionEditText.getText().toString());
            params.put("ispublic", memberCheckbox.isChecked());
            params.put("groupid", groupId);
            params.put("approval", true);
            // Sent as text; for the handler below it is parsed with Integer.parseInt, so a limit
            // shown as "200" is sent as "200" and handed over as the int 200.
            params.put("maxusers", tv_num.getText().toString());
            params.put("owner", EMChatManager.getInstance().getCurrentUser());
            RequestParams par = new RequestParams();
            String url = UrlUtils.getInstance().URL_MODIFYCHATGROUPSWITHOUTAVATAR();
            // With a cropped avatar, the image goes into its own "groupAvatar" part and the URL
            // switches to the avatar variant; without one, only the "params" part is sent.
            if (bm != null) {
                par.put("groupAvatar", bitMap2InputStream(bm));
                url = UrlUtils.getInstance().URL_MODIFYCHATGROUPS();
            }
            // All form fields travel as a single JSON string in the "params" part.
            par.put("params", new JSONObject(params).toString());
            // The handler receives the values exactly as sent, so on success it can update the
            // cached group without reading the form again.
            HttpUtils.post(this, url, par, new CreateAndUpdateGroupResponse(this,params.get("groupname").toString(),params.get("desc").toString(),memberCheckbox.isChecked(),Integer.parseInt(tv_num.getText().toString())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used only by save in create mode, so an OK result here means the
        // picker has returned the chosen members.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Prompt.showLoading(this);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("groupname", groupNameEditText.getText().toString().trim());
            params.put("desc", introductionEditText.getText().toString());
            params.put("ispublic", memberCheckbox.isChecked());
            params.put("approval", true);
            params.put("maxusers", tv_num.getText().toString());
            params.put("owner", EMChatManager.getInstance().getCurrentUser());
            // The chosen members come back from the picker as a string array under "newmembers"
            // and are added to the same params map.
            params.put("members", data.getStringArrayExtra("newmembers"));
            RequestParams par = new RequestParams();
            String url = UrlUtils.getInstance().URL_CREATECHATGROUPSWITHOUTAVATAR();
            if (bm != null) {
                par.put("groupAvatar", bitMap2InputStream(bm));
                url = UrlUtils.getInstance().URL_CREATECHATGROUPS();
            }
            par.put("params", new JSONObject(params).toString());
            // This constructor leaves the handler in create mode, so on success it does not update
            // any cached group.
            HttpUtils.post(this, url, par, new CreateAndUpdateGroupResponse(this,memberCheckbox.isChecked()));
        }else if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri uri = null;
            // Gallery results carry a Uri in the intent; the camera wrote its image to fileUri and
            // returns no intent, or one without a Uri.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }else{
                uri = fileUri;
            }
            // Crop request: a 1:1 aspect ratio scaled to 100 by 100 pixels, with "return-data"
            // asking for the bitmap itself in the result extras, which request code 3 reads below.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 3);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The cropped bitmap arrives in the "data" extra; it is kept in bm until save sends
            // it.
            bm = data.getParcelableExtra("data");
            iv_avatar.setImageBitmap(bm);
        }
        // the camera temp files are no longer needed once cropping is over
        if(requestCode!=2&&fileUri!=null){
            delAllFile();
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory and wraps the bytes in a new stream;
     * toByteArray copies the bytes, so closing the output stream does not affect the returned
     * stream.
     */
    private InputStream bitMap2InputStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isBm;
    }

    /**
     * Deletes every file directly in the app's DCIM folder, not only the last camera file, because
     * all camera captures are written there under random names.
     */
    public void delAllFile() {
        String path = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
        File file = new File(path);
        String[] tempList = file.list();
        for (int i = 0; i < tempList.length; i++) {
            File temp = new File(path + "/" + tempList[i]);
            temp.delete();
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_updateAvatar:
                selectAvatar();
                break;
            case R.id.tv_cancel:
                Prompt.hideView();
                break;
            case R.id.rl_gallery:
                selectGallery();
                Prompt.hideView();
                break;
            case R.id.rl_photo:
                selectCamera();
                Prompt.hideView();
                break;

            // The member limit dialog: each radio button's tag holds a count, and the button whose
            // tag equals the current text is checked before the dialog is shown.
            case R.id.rl_num:
                View dialogView = getLayoutInflater().inflate(R.layout.em_dialog_newgroup, null);
                RadioGroup rg = ((RadioGroup) dialogView.findViewById(R.id.rg_person));
                rg.setOnCheckedChangeListener(this);
                ArrayList<View> list = rg.getTouchables();
                String personNum = tv_num.getText().toString();
                for (View view : list) {
                    if (personNum.equals(view.getTag().toString())) {
                        ((RadioButton) view).setChecked(true);
                        break;
                    }
                }
                Prompt.showView(this, dialogView);
                break;
        }
    }

    private void selectGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2);
        }catch (Exception e){
            Prompt.showToast(this, "打开相册失败");
        }
    }

    private void selectCamera() {
        try {
            // A random UUID file name in the app-specific DCIM folder; the camera writes the
            // full-size image there through EXTRA_OUTPUT.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), UUID.randomUUID().toString() + ".jpeg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Gallery and camera share request code 2; onActivityResult tells them apart by
            // whether the result carries a Uri.
            startActivityForResult(intent, 2);
        }catch (Exception e){
            Prompt.showToast(this, "打开相机失败");
        }
    }

    private void selectAvatar() {
        MyUtils.getInstance().closeKeyboard(this);
        View selectImageView = getLayoutInflater().inflate(R.layout.dialog_uploadavatar, null);
        selectImageView.findViewById(R.id.rl_gallery).setOnClickListener(this);
        selectImageView.findViewById(R.id.rl_photo).setOnClickListener(this);
        selectImageView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        Prompt.showCircleView(this, selectImageView, true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Prompt.hideView();
        tv_num.setText(group.findViewById(checkedId).getTag().toString());
    }

    /**
     * The constructor picks the mode: the one-argument form handles a create, and the
     * five-argument form sets isUpdate and keeps the sent values for the cache update.
     */
    private class CreateAndUpdateGroupResponse extends MyResponseHandler2 {
        private boolean isPublic,isUpdate = false;
        private String groupName,desc;
        private int maxusers;

        public CreateAndUpdateGroupResponse(Context context,boolean isPublic) {
            super(context);
            this.isPublic = isPublic;
        }

        public CreateAndUpdateGroupResponse(Context context,String groupName,String desc,boolean isPublic,int maxusers) {
            super(context);
            isUpdate = true;
            this.groupName = groupName;
            this.desc = desc;
            this.maxusers = maxusers;
            this.isPublic = isPublic;
        }

        @Override
        public void successMethod(com.alibaba.fastjson.JSONObject jsonObject) {
            Prompt.showToast(context,isUpdate?"修改成功":"添加成功");
            if (isUpdate) {
                MyGroup myGroup = MyApplication.groupMap.get(groupId);
                if (myGroup != null) {
                    // The server's reply holds the avatar URL under data.groupavatar; an empty
                    // value leaves the cached avatar unchanged.
                    String avatarUrl = jsonObject.getJSONObject("data").getString("groupavatar");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        myGroup.setGroupavatar(avatarUrl);
                    }
                    myGroup.setName(groupName);
                    myGroup.setDescription(desc);
                    myGroup.setIspublic(isPublic);
                    myGroup.setMaxusers(maxusers);
                    // Invites are marked as allowed after every successful update, whatever the
                    // form contained.
                    myGroup.setAllowinvites(true);
                }
                // On update the new name is returned to the caller under "groupName"; a create
                // returns only RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra("groupName", groupName));
            }else{
                setResult(RESULT_OK);
            }
            finish();
        }
    }
}
