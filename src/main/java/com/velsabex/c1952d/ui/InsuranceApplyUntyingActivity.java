/*
 * Gathers and sends a request to unbind a device. The user fills six text fields and attaches four
 * photos. Each photo is uploaded on its own as soon as it is picked or taken, and the returned
 * file id is kept in one of four fields. The submit button runs isValid, asks for confirmation,
 * then posts the typed text and all four ids through ProtocolManager. The shared imgviewid carries
 * which photo button was tapped through the image picker, onActivityResult and the asynchronous
 * upload response. isNeedLoading makes onResume show the loading indicator while an upload is in
 * flight.
 */
package com.velsabex.c1952d.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.IDCardUtil;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.c1952d.utils.UIUtil;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.CheckUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InsuranceApplyUntyingActivity extends TemplateActivity implements View.OnClickListener {

    /**
     * Looked up from the base activity in onCreate. They are null until then, so nothing here may
     * run before onCreate.
     */
    EquipManager equipManager = null;
    AccountManager accountManager = null;
    ProtocolManager protocolManager = null;
    protected Context mContext;

    /**
     * accountEntry supplies the session id and uuid for the submit request and the user name for
     * each photo upload.
     */
    EquipEntry workingEquip = null;
    AccountEntry accountEntry = null;
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    /**
     * Starting values for the six text rows. Only cnum can be non-empty when initViews runs (set
     * in onCreate), so the other rows always start with their hint text.
     */
    String cnum = "";
    String ownerName = "";
    String idCard = "";
    String oldMobileNum = "";
    String nowMobileNum = "";
    String untyingReason = "";
    /**
     * File ids returned by the upload server, one per photo. An empty string means no successful
     * upload yet, and isValid rejects the form in that case.
     */
    String cardFrontPhotoId = "";
    String cardBackPhotoId = "";
    String reasonPhotoId = "";
    String vehPhotoId = "";

    /**
     * Id of the photo button whose image is being picked or uploaded. It is set in
     * showImagePicker, read in onActivityResult and the upload callback, and reset to 0 once an
     * upload response is handled.
     */
    int imgviewid = 0;
    /**
     * Set when an upload starts and cleared when it ends. onActivityResult runs before onResume
     * when returning from the picker or camera, so setting it there makes onResume show the
     * loading indicator.
     */
    boolean isNeedLoading = false;


    /**
     * Fixed multipart boundary, passed both to the body builder and to the explicit Content-Type
     * header so the two match.
     */
    private static String BOUNDARY = "-------------------------107901260819347";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_insurance_apply_untying);
        mTitleBar.setTitle("申请解绑");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        equipManager = getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        // cnum is prefilled from the working device only when one exists and isAccredit() is
        // false; otherwise the row stays empty for the user to type.
        workingEquip = equipManager.getWorkingEquip();
        if (workingEquip != null && !workingEquip.isAccredit())
            cnum = workingEquip.carNum;
        else cnum = "";

        // initViews reads cnum, so it must run after cnum is decided above.
        initViews();
        // Falls back to looking the account up by the working device's user name when the manager
        // holds no current account.
        accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null)
            accountEntry = accountManager.getAccountByUserName(workingEquip.userName);
        if (accountEntry == null)
            return;
        String sessionId = accountManager.getSessionId();
        if (sessionId.isEmpty())
            return;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The time taken here is handed to the statistics recorder in onStop, so each visible
        // period is logged as one page visit.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE, startTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shows the loading indicator after returning from the picker or camera while an upload
        // flagged in onActivityResult is still running.
        if (isNeedLoading)
            showLoading();
    }

    /**
     * Each included row layout has the same two child ids, a name label and a value field. Every
     * row is filled the same way: a label, then either the starting value or a hint when that
     * value is empty.
     */
    private void initViews() {
        View layout = findViewById(R.id.cnum);
        ((TextView) layout.findViewById(R.id.item_list_setting_name)).setText("车架号：");
        if (!cnum.equals(""))
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setText(cnum);
        else
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setHint("请输入车架号");
        layout = findViewById(R.id.owner_name);
        ((TextView) layout.findViewById(R.id.item_list_setting_name)).setText("车主姓名：");
        if (!ownerName.equals(""))
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setText(ownerName);
        else
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setHint("请输入车主姓名");
        layout = findViewById(R.id.owner_id);
        ((TextView) layout.findViewById(R.id.item_list_setting_name)).setText("身份证号：");
        if (!idCard.equals(""))
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setText(idCard);
        else
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setHint("请输入身份证号");
        layout = findViewById(R.id.old_telephone);
        ((TextView) layout.findViewById(R.id.item_list_setting_name)).setText("原绑定手机号码：");
        if (!oldMobileNum.equals(""))
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setText(oldMobileNum);
        else
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setHint("请输入原绑定手机号码");
        layout = findViewById(R.id.now_telephone);
        ((TextView) layout.findViewById(R.id.item_list_setting_name)).setText("现联系方式：");
        if(!nowMobileNum.equals(""))
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setText(nowMobileNum);
        else
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setHint("请输入现联系方式");
        layout = findViewById(R.id.untying_reason);
        ((TextView) layout.findViewById(R.id.item_list_setting_name)).setText("解绑原因：");
        if(!untyingReason.equals(""))
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setText(untyingReason);
        else
            ((TextView) layout.findViewById(R.id.item_list_setting_value)).setHint("请输入解绑原因");
        ((Button) findViewById(R.id.insurance_apply_untying_btn)).setOnClickListener(this);
        // The four upload buttons share this activity as listener; onClick sends them all to
        // showImagePicker with their own id.
        findViewById(R.id.btn_upload_vehid).setOnClickListener(this);
        findViewById(R.id.btn_upload_userid_front).setOnClickListener(this);
        findViewById(R.id.btn_upload_userid_back).setOnClickListener(this);
        findViewById(R.id.btn_upload_untying).setOnClickListener(this);
    }

    /**
     * Checks the rows and photo ids in a fixed order and returns the message for the first
     * failure, or an empty string when all pass. The caller tests only for the empty string. The
     * order is: frame number, owner name, ID number, old phone, new phone, reason, both ID photos,
     * vehicle photo, reason photo.
     */
    public String isValid() {
        View layout = findViewById(R.id.cnum);
        TextView view = (TextView) layout.findViewById(R.id.item_list_setting_value);
        String val = view.getText().toString().trim();
        if (val.trim().equals(""))
            return "请输入车架号";
        layout = findViewById(R.id.owner_name);
        view = (TextView) layout.findViewById(R.id.item_list_setting_value);
        val = view.getText().toString().trim();
        if (val.equals(""))
            return "请输入车主姓名";
        layout = findViewById(R.id.owner_id);
        view = (TextView) layout.findViewById(R.id.item_list_setting_value);
        val = view.getText().toString().trim();
        // The ID number must be non-blank and also pass IDCardUtil.isIDCard.
        if (val.equals("") || !IDCardUtil.isIDCard(view.getText().toString()))
            return "请输入正确的身份证号";
        layout = findViewById(R.id.old_telephone);
        view = (TextView) layout.findViewById(R.id.item_list_setting_value);
        if (view.getText().toString().trim().equals(""))
            return "请输入原绑定手机号码";

        // Phone rows are checked for blank first, then format. After both pass, the new number
        // must differ from the old one, compared after trimming, so entering the same number twice
        // is rejected.
        if (!CheckUtils.isPhoneValid(view.getText().toString().trim())) {
            return "请输入正确的原绑定手机号码";
        }
        TextView viewOld = view;

        layout = findViewById(R.id.now_telephone);
        view = (TextView) layout.findViewById(R.id.item_list_setting_value);
        if (view.getText().toString().trim().equals(""))
            return "请输入现联系方式";
        if (!CheckUtils.isPhoneValid(view.getText().toString().trim())) {
            return "请输入正确的现联系方式";
        }
        if (viewOld.getText().toString().trim().equals(view.getText().toString().trim())) {
            return "新绑定手机和原绑定手机一致";
        }

        layout = findViewById(R.id.untying_reason);
        view = (TextView) layout.findViewById(R.id.item_list_setting_value);
        if (view.getText().toString().trim().equals(""))
            return "请输入解绑原因";

        // A missing front or back ID photo gives the same message asking for both sides.
        if (cardFrontPhotoId.equals(""))
            return "请上传身份证正反面照片";
        if (cardBackPhotoId.equals(""))
            return "请上传身份证正反面照片";

        if (vehPhotoId.equals(""))
            return "请上传行驶证照片";

        if (reasonPhotoId.equals(""))
            return "请上传手写解绑理由照片";

        return "";
    }

    /**
     * Remembers which button was tapped, then offers gallery or camera. The chosen list index
     * doubles as the request code, so onActivityResult sees 0 for gallery and 1 for camera.
     */
    public void showImagePicker(final int id) {
        imgviewid = id;
        final String[] actions = {"从相册选择", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intentFromGallery, which);
                        break;
                    case 1:
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new temp file is taken for each capture, and the camera writes into it
                        // through EXTRA_OUTPUT. onActivityResult reads the photo from this same
                        // field, not from the returned Intent.
                        tempFile = FileUtils.getTempFile();
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
                        startActivityForResult(intentFromCapture, which);
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // For the submit button, an error from isValid is logged, shown as a toast, and stops the
        // flow before any dialog appears.
        switch (v.getId()) {
            case R.id.insurance_apply_untying_btn:
                String err = isValid();
                if (!err.equals("")) {
                    Logger.e("输入检测失败 ： " + err);
                    showToast(err);
                    return;
                }
                // The first listener in the array confirms the request and the second only closes
                // the dialog.
                showAlterDialog("", this.getString(R.string.hint_device_unbind_ensure), "确定", "取消",
                        new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The values are read from the views again here, untrimmed, into
                                // locals that hide the same-named fields. The fields stay at the
                                // values used by initViews.
                                View layout = findViewById(R.id.cnum);
                                TextView view = (TextView) layout.findViewById(R.id.item_list_setting_value);
                                String cnum = view.getText().toString();
                                layout = findViewById(R.id.owner_name);
                                view = (TextView) layout.findViewById(R.id.item_list_setting_value);
                                String ownerName = view.getText().toString();
                                layout = findViewById(R.id.owner_id);
                                view = (TextView) layout.findViewById(R.id.item_list_setting_value);
                                String idCard = view.getText().toString();
                                layout = findViewById(R.id.old_telephone);
                                view = (TextView) layout.findViewById(R.id.item_list_setting_value);
                                String oldMobileNum = view.getText().toString();
                                layout = findViewById(R.id.now_telephone);
                                view = (TextView) layout.findViewById(R.id.item_list_setting_value);
                                String nowMobileNum = view.getText().toString();
                                layout = findViewById(R.id.untying_reason);
                                view = (TextView) layout.findViewById(R.id.item_list_setting_value);
                                String untyingReason = view.getText().toString();
                                // Session token and version go as top-level parameters. Applicant
                                // details and the four photo ids are nested in one map under the
                                // key "cutomer_field", spelled as the request expects.
                                HttpAction action = new HttpAction(HttpMethodType.POST_APPLYFORUNBUNDLING);
                                action.putParam("version", "0.0.1");
                                action.putParam("access_token", accountEntry.sessionId);
                                HashMap<String, Object> param = new HashMap();
                                param.put("uaid", accountEntry.uuid);
                                param.put("cnum", cnum);
                                param.put("applicant", ownerName);
                                param.put("preMobile", oldMobileNum);
                                param.put("mobile", nowMobileNum);
                                param.put("reason", untyingReason);
                                param.put("idcard", idCard);
                                param.put("idCardFrontPhotoId", cardFrontPhotoId);
                                param.put("idCardBackPhotoId", cardBackPhotoId);
                                param.put("reasonPhotoId", reasonPhotoId);
                                param.put("vehPhotoId", vehPhotoId);
                                action.putParam("cutomer_field", param);

                                action.setActionListener(new ActionListener<String>() {
                                    @Override
                                    public void onSuccess(String o) {
                                        // The reply is parsed into InsureResponse. On success the
                                        // toast shows the returned applyId; otherwise it shows the
                                        // server message only when that message is non-empty.
                                        Gson gson = new Gson();
                                        String json = o;
                                        InsureResponse response = gson.fromJson(json, InsureResponse.class);
                                        if (response.result) {
                                            json = "您已提解绑申请\n" + "申请编号为：" + response.applyId + "\n"
                                                    + "正在为您处理请耐心等待";
                                            showToast(json);
                                        } else {
                                            json = response.message;
                                            if (!TextUtils.isEmpty(json))
                                                showToast(json);
                                        }
                                        // Both outcomes dismiss the loading indicator shown just
                                        // before submit.
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onFailure(int i, String s) {
                                        if (!TextUtils.isEmpty(s))
                                            showToast(s);
                                        dismissLoading();
                                    }
                                });
                                // The indicator is shown before the asynchronous submit so it is
                                // visible until one of the callbacks above dismisses it.
                                showLoading();
                                protocolManager.submit(action);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAlterDialog();
                            }
                        }});
                break;
            // All four upload buttons share one path; which photo field is filled later depends on
            // imgviewid.
            case R.id.btn_upload_vehid:
            case R.id.btn_upload_userid_front:
            case R.id.btn_upload_userid_back:
            case R.id.btn_upload_untying:
                showImagePicker(v.getId());
                break;
        }
    }

    /**
     * Gson fills these fields by their names from the submit reply: applyId, result and message.
     */
    public class InsureResponse {
        String applyId;
        Boolean result;
        String message;
    }

    /**
     * Temp file for camera captures, assigned in showImagePicker and read on the camera result.
     */
    private File tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes are the picker list indexes set in showImagePicker.
        switch (requestCode) {
            // picked from gallery
            case 0:
                // The gallery result is used whenever an Intent comes back, without checking
                // resultCode. If the Uri cannot be turned into a File, a toast is shown and
                // nothing is uploaded.
                if (data != null) {
                    File file = FileUtils.getFilePathByUri(this, data.getData());
                    if (file == null) {
                        showToast("图片路径取得失败");
                        return;
                    }
                    // imgviewid selects the preview ImageView. The container passed for resizing
                    // is the tapped button's own view, cast to LinearLayout.
                    if (imgviewid == R.id.btn_upload_vehid) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_vehid);
                        setPicAndResize(photo, data.getData(), (LinearLayout) findViewById(imgviewid));
                    } else if (imgviewid == R.id.btn_upload_userid_front) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_cardid_front);
                        setPicAndResize(photo, data.getData(), (LinearLayout) findViewById(imgviewid));
                    } else if (imgviewid == R.id.btn_upload_userid_back) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_cardid_back);
                        setPicAndResize(photo, data.getData(), (LinearLayout) findViewById(imgviewid));
                    } else if (imgviewid == R.id.btn_upload_untying) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_reason);
                        setPicAndResize(photo, data.getData(), (LinearLayout) findViewById(imgviewid));
                    }
                    // Set before the upload starts so the onResume that follows shows the loading
                    // indicator.
                    isNeedLoading = true;
                    uploadFiles(file);
                }
                break;
            // taken with the camera into tempFile
            case 1:
                // The camera path runs only on RESULT_OK. The preview uses the temp file's Uri.
                if (RESULT_OK == resultCode) {
                    if (imgviewid == R.id.btn_upload_vehid) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_vehid);
                        setPicAndResize(photo, Uri.fromFile(tempFile), (LinearLayout) findViewById(imgviewid));
                    } else if (imgviewid == R.id.btn_upload_userid_front) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_cardid_front);
                        setPicAndResize(photo, Uri.fromFile(tempFile), (LinearLayout) findViewById(imgviewid));
                    } else if (imgviewid == R.id.btn_upload_userid_back) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_cardid_back);
                        setPicAndResize(photo, Uri.fromFile(tempFile), (LinearLayout) findViewById(imgviewid));
                    } else if (imgviewid == R.id.btn_upload_untying) {
                        ImageView photo = (ImageView) findViewById(R.id.img_untying_reason);
                        setPicAndResize(photo, Uri.fromFile(tempFile), (LinearLayout) findViewById(imgviewid));
                    }
                    isNeedLoading = true;
                    // Upload is skipped when the capture produced no file on disk.
                    if (tempFile == null || !tempFile.exists()) {
                        return;
                    }
                    uploadFiles(tempFile);
                }
                break;
        }
    }

    /**
     * Shows the picked image, then sizes the given container, not the ImageView, to full width
     * minus margins. Because the new params are LinearLayout.LayoutParams, the container's parent
     * is expected to be a LinearLayout.
     */
    private void setPicAndResize(ImageView imageView, Uri uri, LinearLayout view) {
        imageView.setImageURI(uri);
        float padding = 15;
        // full screen width minus side margins, at a 16:9 ratio
        int w = UIUtil.getScreenWidth(mContext) - (int) (UIUtil.dp2px(mContext, padding) * 2);
        // For example, with a 1080 px wide screen and 15 dp equal to 45 px, w = 1080 - 90 = 990
        // and h = (int)(990 / 1.7777778) = 556.
        int h = (int) (w / 1.7777778f);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) lp;
        ll.leftMargin = (int) UIUtil.dp2px(mContext, padding);
        ll.rightMargin = (int) UIUtil.dp2px(mContext, padding);
        // The margins are set on the same params object that is applied here, so the container
        // gets both the size and the 15 dp side margins.
        view.setLayoutParams(lp);

    }

    /**
     * Sends one file as a multipart form asynchronously. The return value is always an empty
     * string; the outcome arrives only through the callback, which stores the file id under the
     * button held in imgviewid when the response comes back.
     */
    public String uploadFiles(File file) {
        final MediaType MEDIA_TYPE_JPEG
                = MediaType.parse("image/jpg");
        OkHttpClient client = new OkHttpClient();
        // Along with the file part, the form carries the account's user name as devid, a client
        // tag, the file length in bytes and a permanent storage type. accountEntry must therefore
        // be non-null here.
        MultipartBody.Builder builder = new MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM);
        builder.addFormDataPart("uploadfile", file.getName(),
                RequestBody.create(MEDIA_TYPE_JPEG, file));
        builder.addFormDataPart("devid", accountEntry.userName);
        builder.addFormDataPart("extdata", "android_app_v2.4.9");
        builder.addFormDataPart("filesize", "" + file.length());
        builder.addFormDataPart("storagetype", "permanent");
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .url("https://upload.example/upload_file.cgi?action=upload_file")
                .addHeader("connection", "Keep-Alive")
                .addHeader("Charsert", "UTF-8")
                .addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
                .post(multipartBody)
                .build();
        Call call = client.newCall(request);
        // The callbacks run on the HTTP client's thread, not the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Network failure or a non-2xx status clears the flag and hides the indicator but
                // leaves imgviewid and all photo ids unchanged.
                isNeedLoading = false;
                dismissLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    isNeedLoading = false;
                    dismissLoading();
                } else {
                    String tmp = response.body().string();
                    // the body is made of "key=value<br>\n" lines
                    String[] messages = tmp.split("<br>\n");
                    // result, msg and photoId stay empty unless a matching key line is found. A
                    // missing "Result" line therefore counts as failure and shows msg.
                    String result = "";
                    String msg = "";
                    String photoId = "";
                    if (messages != null) {
                        for (String s : messages) {
                            // the value is all after the first "=", and may be empty
                            String[] ss = s.split("=", 2);
                            if (ss.length == 2) {
                                if (ss[0].equals("Result")) {
                                    result = ss[1];
                                } else if (ss[0].equals("Message")) {
                                    msg = ss[1];
                                } else if (ss[0].equals("FileID")) {
                                    photoId = ss[1];
                                }
                            } else {
                                // Any line without "=" shows the whole raw body as a toast, once
                                // per such line.
                                showToast(tmp);
                            }
                        }
                    } else {
                        showToast(tmp);
                    }

                    // Only Result "0" counts as success. The id is then stored in the field for
                    // the button recorded in imgviewid, and any other value shows the server's
                    // Message text.
                    if (result.equals("0")) {
                        switch (imgviewid) {
                            case R.id.btn_upload_userid_front:
                                cardFrontPhotoId = photoId;
                                break;
                            case R.id.btn_upload_userid_back:
                                cardBackPhotoId = photoId;
                                break;
                            case R.id.btn_upload_untying:
                                reasonPhotoId = photoId;
                                break;
                            case R.id.btn_upload_vehid:
                                vehPhotoId = photoId;
                                break;
                        }
                    } else {
                        showToast(msg);
                    }
                    // imgviewid is reset after each handled response, so a later response with no
                    // matching case stores nothing.
                    imgviewid = 0;
                    isNeedLoading = false;
                    dismissLoading();
                }
            }
        });
        return "";
    }
}
