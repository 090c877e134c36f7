/*
 * Shows the signed-in user's nickname, account and avatar, and lets a parent account change the
 * avatar and nickname. The user object comes from UserInfoUtil at creation. A picked picture
 * returns through onActivityResult, which compresses and uploads it, and the upload reply arrives
 * on the Handler as HANDLERWHAT_PHOTO_UPLOAD_PARENT. On success the new picture id and the shown
 * nickname are written into userVO, stored locally and sent with editUserInfo, whose reply arrives
 * as HANDLERWHAT_EDIT_USER and closes the progress dialog. Logout instead clears the stored user,
 * the push alias and the login flag.
 */
package com.syrotro.train.androidapp.ui.mine.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.filestorage.FileStorage;
import com.syrotro.smartfast.android.util.BitmapUtil;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainParentsUserVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 我的界面 获取用户信息(头像，用户名，手机号)
 *
 */
public class UserInfoActivity extends TrainBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Handler message codes routed in initHandler; PHOTO_SELECT_RESULT is the request code given
     * to the picture picker and checked in onActivityResult.
     */
    private static final int HANDLERWHAT_EDIT_USER = 1001;
    private static final int HANDLERWHAT_PHOTO_UPLOAD_PARENT = 1002;
    private static final int PHOTO_SELECT_RESULT = 1005;
    TrainUserVO userVO;
    TopView topView;
    /**
     * Static so that setNiceName can reach it without an instance. It holds the view of the most
     * recently created UserInfoActivity and is cleared when that activity is destroyed.
     */
    public static TextView nameEditText;
    EditText phoneEditText;
    CircleImageView headPic;
    Handler handler;
    Button LogOut;
    /**
     * Absolute path of the picture picked in onActivityResult; disposeUserPicUpdate only proceeds
     * once it names an existing file.
     */
    private String savePath;
    TrainPictureDownLoader trainPictureDownLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_user_info);
        // userVO must be loaded before initViews, which reads its parent user and account, and
        // initViews must run before initRightBtnState because that touches topView.
        getUserInfo();
        initViews();
        initHandler();
        initRightBtnState();
    }

    private void initRightBtnState() {
        // The save button starts grey and not clickable until textWatcher sees a non-empty
        // nickname.
        changeRightTextState(false);
    }

    private void getUserInfo() {
        userVO = UserInfoUtil.getUser();
    }

    private void initViews() {
        trainPictureDownLoader = new TrainPictureDownLoader(context);
        topView = (TopView) findViewById(R.id.top_view);
        topView.getMidView().setText("个人信息");
        topView.getLeftView().setVisibility(View.VISIBLE);
        topView.getLeftView().setOnClickListener(this);
        headPic = (CircleImageView) findViewById(R.id.head_pic);
        headPic.setOnClickListener(this);
        nameEditText = (TextView) findViewById(R.id.name);
        nameEditText.setOnClickListener(this);
        nameEditText.addTextChangedListener(textWatcher);
        phoneEditText = (EditText) findViewById(R.id.phone);
        LogOut=(Button)findViewById(R.id.logout);
        LogOut.setOnClickListener(this);

        TrainParentsUserVO parentsUserVO = userVO.getTrainParentsUser();
        TVUtils.setValue(nameEditText, parentsUserVO.getNickName());
        TVUtils.setValue(phoneEditText, userVO.getAccount());

        // 非家长账号不可修改昵称和头像
        if (userVO.getAccountType() != 3) {
            nameEditText.setEnabled(false);
            headPic.setClickable(false);
            topView.getRightView().setText("");
        }
        String picId = UserInfoUtil.getUser().getTrainParentsUser().getHeadPicId();
        trainPictureDownLoader.getPicDownLoad(headPic,
                new DownloadInfo(picId, "original",DownloadInfo.DEFAULT_USERHEAD,DownloadInfo.DEFAULT_USERHEAD));
    }

    /**
     * 改变标题栏右侧"保存"文字按钮的状态，是否可点击
     *
     * @param isChanged
     */
    private void changeRightTextState(boolean isChanged) {
        if (isChanged) {
            topView.getRightView().setClickable(true);
            topView.getRightView().setTextColor(context.getResources().getColor(R.color.white));
        } else {
            topView.getRightView().setClickable(false);
            topView.getRightView().setTextColor(context.getResources().getColor(R.color.font_color_light_black));
        }
    }

    /**
     * Enables the save button whenever the nickname text is non-empty and disables it when
     * cleared; onDestroy removes it again because nameEditText is static and can outlive this
     * activity.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmptyString(nameEditText.getText().toString())) {
                changeRightTextState(false);
            } else {
                changeRightTextState(true);
            }
        }
    };

    private void initHandler() {
        // Created on the main thread in onCreate, so upload and edit replies are handled on the UI
        // thread and may touch views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLERWHAT_EDIT_USER:
                        handlerEditUserVOCallBack(msg);
                        break;
                    case HANDLERWHAT_PHOTO_UPLOAD_PARENT:
                        dispatchUploadUserPic(msg);
                        break;
                }
            }
        };
    }

    /**
     * Closes the progress dialog opened before the avatar upload. If the server accepted the edit,
     * it then stores userVO locally and broadcasts "update_user" so the mine screen can refresh.
     */
    private void handlerEditUserVOCallBack(Message msg) {
        MsgUtil.dismissProgressDialog();
        @SuppressWarnings("unchecked")
        Map<String, Object> reval = (Map<String, Object>) msg.obj;
        ReturnVO rv = reval == null ? null : (ReturnVO) reval.get("resultValue");
        // A reply counts as success only with a non-null code of 0; otherwise the server message,
        // or a generic failure text when there is none, is shown and nothing is saved.
        if (rv == null || rv.getCode() == null || rv.getCode().intValue() != 0) {
            CommonUI.showToast(context, rv != null && rv.getMsg() != null ? rv.getMsg() : "保存失败");
            return;
        }
        CommonUI.showToast(context, "保存成功");

        UserInfoUtil.setUser(userVO);// 保存用户信息到本地

        Intent intent = new Intent("action_mine_main");// 发送广播
        intent.putExtra("string_key", "update_user");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
                // The dialog starts from the nickname currently shown rather than from userVO, so
                // text set through setNiceName carries over.
                EditNameDialog dialog = new EditNameDialog(UserInfoActivity.this, nameEditText.getText().toString());
                dialog.show();
                break;
            case R.id.head_pic:
                openImageExplore();
                break;
            case R.id.logout://退出登陆

                logout();
                break;
            case R.id.top_leftbutton:
                finish();
                break;
            case R.id.top_rightbutton:
                // The save button goes through the avatar upload path too; the nickname is only
                // sent by saveUserinfo after an upload succeeds, so with no picked file nothing is
                // sent.
                disposeUserPicUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the shown nickname into userVO, stores the whole user as JSON locally first, then
     * sends the same JSON to the server; the reply comes back as HANDLERWHAT_EDIT_USER.
     */
    private void saveUserinfo() {
        String name = TVUtils.getValue(nameEditText);
        userVO.getTrainParentsUser().setNickName(name);
        String userObjectString = JSON.toJSONString(userVO);
        DataUserInfo.SetUserInfo(UserInfoActivity.this.getApplicationContext(), userObjectString);
        TrainBCManager.getInstance().getUserBC()
                .editUserInfo(userObjectString, handler, HANDLERWHAT_EDIT_USER);
    }

    private void openImageExplore() {
        Intent intent = new Intent(this, ImageExploreMainActivity.class);
        intent.putExtra("title", "选择头像");
        intent.putExtra("isUserHead", true);
        startActivityForResult(intent, PHOTO_SELECT_RESULT);
        TrainUmengUtils.onEvent(context, "My_Xiugaizhaopian");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it belongs to this activity, so destroying an
        // older instance does not detach the view of a newer one.
        if (nameEditText != null && nameEditText.getContext() == this) {
            nameEditText.removeTextChangedListener(textWatcher);
            nameEditText = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or any other request code leaves savePath and the avatar unchanged.
        if (requestCode == PHOTO_SELECT_RESULT && resultCode == Activity.RESULT_OK) {
            savePath = data.getStringExtra("photo_path");
            // The preview comes from the picked file before any upload reply, so it is shown even
            // if the upload later fails.
            headPic.setImageBitmap(BitmapUtil.getFileBitmap(savePath));
            disposeUserPicUpdate();
        }
    }

    private void disposeUserPicUpdate() {
        if (FileUtil.checkFileExists(savePath)) {
            // Compresses the picked image and writes it to userPic/userIcon.png, overwriting the
            // previous upload copy; the file uploaded is that copy, while savePath still names the
            // original picked file.
            Bitmap bitmap = BitmapUtil.getBitmapCompression(savePath, 90f, 10);
            String tempUserPicSavePath = "userPic/userIcon.png";
            try {
                new FileStorage().writeImageFile(tempUserPicSavePath, bitmap);
                bitmap.recycle();
                final File userPicFile = new File(getAfterCompressUserPicPath(tempUserPicSavePath));
                // The upload is started from the runnable passed to the progress dialog; the
                // dialog stays open until a failed upload reply or the later edit reply dismisses
                // it.
                MsgUtil.showProgressDialog(this, "请稍候", null, new Runnable() {
                    @Override
                    public void run() {
                        TrainBCManager.getInstance().getUserBC()
                                .uploadHeadPic(UserInfoUtil.getUserId(), userPicFile, "", handler, HANDLERWHAT_PHOTO_UPLOAD_PARENT);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchUploadUserPic(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, Object> reval = (Map<String, Object>) msg.obj;
        // The reply map carries a ReturnVO under "resultValue". If it is null, no toast is shown
        // and nothing changes except that the progress dialog is closed.
        ReturnVO rv = reval == null ? null : (ReturnVO) reval.get("resultValue");
        // Only failures close the dialog here; on success it stays open while saveUserinfo sends
        // the edit request.
        if (rv == null || rv.getCode() == null || rv.getCode().intValue() != 0) {
            MsgUtil.dismissProgressDialog();
        }

        if (rv != null) {
            Toast.makeText(this, rv.getMsg(), Toast.LENGTH_SHORT).show();
            // On success the reply data is the new avatar id. The picked file is renamed in its
            // folder to that id plus .png, for example /sdcard/DCIM/a.jpg with id 42 becomes
            // /sdcard/DCIM/42.png, and the avatar is redrawn from the new path.
            if (rv.getCode().intValue() == 0) {
                String newName = rv.getData().toString();
                userVO.getTrainParentsUser().setHeadPicId(newName);
                File oldFile = new File(savePath);
                String newPath = savePath.replace(oldFile.getName(), newName + ".png");
                File newFile = new File(newPath);
                oldFile.renameTo(newFile);
                this.headPic.setImageBitmap(BitmapUtil.getFileBitmap(newPath));
                saveUserinfo();
            }

            Log.i("PHOTO_UPLOAD_PARENT", "rv.getCode()=" + rv.getCode() + " rv.getMsg()=" + rv.getMsg());
        }
    }

    private String getAfterCompressUserPicPath(String fileName) {
        // Joins the storage default directory and the relative name by plain concatenation; the
        // result is used as the file to upload, so it has to name the file writeImageFile created.
        String sdcardPath = FileStorage.getSDCardDefaultDir();
        String savePath = sdcardPath + fileName;
        return savePath;
    }

    public static void openThisActivity(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    public static void setNiceName(String name) {
        // Does nothing when no UserInfoActivity view is alive; setting the text fires textWatcher,
        // which enables the save button.
        if (nameEditText != null) nameEditText.setText(name);
    }
    /**
     * Clears the stored user, resets the push alias and tags, marks loginUser as logged out with a
     * synchronous commit, then tells the mine screen to refresh before closing.
     */
    private void logout(){
        //清空本地用户数据
        UserInfoUtil.setUser(null);
        //清空推送数据

        JPushInterface.setAliasAndTags(context, "",null);
        JPushInterface.init(context);

        //清除用户登陆信息
        SharedPreferences loginUser = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginUser.edit();
        editor.putBoolean("isLogined", false);
        editor.commit();
        Intent intent = new Intent("action_mine_main");
        intent.putExtra("string_key", "update_user");
        sendBroadcast(intent);
        CommonUI.showToast(context, "退出成功");
        finish();
    }
}
