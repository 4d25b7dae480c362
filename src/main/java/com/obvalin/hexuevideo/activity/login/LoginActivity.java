/*
 * Login screen that takes a phone number and password and can remember them. initData restores or
 * clears the saved credentials according to the remember flag, always clears the stored token,
 * login result and userId so a new login is needed, and then requests camera, audio and storage
 * permissions. Submitting checks that both fields are filled, saves or clears the credentials, and
 * sends the login request. The LOGIN reply stores the token, userId and full result, sets
 * firstLogin, opens MainActivity with the bean and closes this screen. CHECK_VERSION replies and
 * install-permission results are passed to AppUpdateHelper.
 */
package com.obvalin.hexuevideo.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.hexuevideo.R;
import com.obvalin.hexuevideo.activity.home.MainActivity;
import com.obvalin.hexuevideo.entiy.AppVersionBean;
import com.obvalin.hexuevideo.entiy.LoginBean;

import modules.permission.request.PermissionRequestAction;
import modules.permission.request.PermissionRequester;
import modules.storage.core.prefs.PrefsUtils;
import modules.app.common.activity.login.KeyboardLayoutListener;
import modules.app.common.activity.login.PermissionResultCallback;
import modules.app.common.activity.login.StoragePermissionListener;
import modules.app.common.base.BaseActivity;
import modules.app.common.api.ApiConstants;
import modules.app.common.update.AppUpdateHelper;
import modules.app.common.widget.dialog.DialogUtils;
import reactive.core.chain.source.PermissionFlow;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

   private static final int LOGIN = 100;
   public static final int CHECK_VERSION = 101;

   public ScrollView loginScroll;
   public EditText phoneInput;
   public EditText passwordInput;
   public ImageView rememberIcon;
   public TextView rememberText;
   public TextView submitText;
   public boolean rememberUser = false;
   public AppUpdateHelper updateHelper;

   // 提示需要存储空间权限
   public static void showStoragePermissionDialog(LoginActivity activity) {
      // No negative button is passed, so the dialog offers only confirm; its listener gets the
      // activity.
      DialogUtils.create(activity.context, "提示", "申请获取存储空间权限，拒绝后无法使用App", null, "确定",
            new StoragePermissionListener(activity)).setOptions(false, false).show();
   }

   @Override
   public int getLayoutId() {
      needTitleBar = false;
      return R.layout.activity_login;
   }

   @Override
   public void initData() {
      updateHelper = new AppUpdateHelper(this);
      SharedPreferences preferences = context.getSharedPreferences("SP_HEXUE", Context.MODE_PRIVATE);
      // The flag is read straight from the SP_HEXUE preferences file and defaults to false.
      rememberUser = preferences.getBoolean("LOGIN_REMEMBER_USER", false);
      if (rememberUser) {
         String phone = PrefsUtils.getString(context, "LOGIN_PHONE", "");
         String password = PrefsUtils.getString(context, "LOGIN_PASSWORD", "");
         fillTexts(phone, phoneInput);
         fillTexts(password, passwordInput);
         // Marks the icon as selected so it matches the restored flag.
         rememberIcon.setBackgroundResource(R.mipmap.login_selected);
      } else {
         // With remembering off, any credentials saved earlier are wiped.
         PrefsUtils.putString(context, "LOGIN_PHONE", "");
         PrefsUtils.putString(context, "LOGIN_PASSWORD", "");
      }
      // 清除auth-token
      PrefsUtils.putString(context, "auth-token", "");
      PrefsUtils.putString(context, "LOGIN_RESULT", "");
      PrefsUtils.putString(context, "userId", "");

      requestStartupPermissions();// 请求权限
   }

   @Override
   public void initView() {
      loginScroll = findViewById(R.id.sv_login);
      phoneInput = findViewById(R.id.et_login_phone);
      passwordInput = findViewById(R.id.et_login_password);
      rememberIcon = findViewById(R.id.iv_login_rem);
      rememberText = findViewById(R.id.tv_login_rem);
      submitText = findViewById(R.id.tv_login_submit);
      rememberIcon.setOnClickListener(this);
      rememberText.setOnClickListener(this);
      submitText.setOnClickListener(this);
      View decorView = getWindow().getDecorView();
      ViewTreeObserver observer = decorView.getViewTreeObserver();
      // 监听键盘
      observer.addOnGlobalLayoutListener(new KeyboardLayoutListener(this, decorView, loginScroll));
   }

   @Override
   public void onViewClick(int vId) {
      switch (vId) {
         // 点击记住密码图标
         case R.id.iv_login_rem:
         // The icon and its label share one toggle.
         case R.id.tv_login_rem:
            if (rememberUser) {
               rememberIcon.setBackgroundResource(R.mipmap.login_unselect);
            } else {
               rememberIcon.setBackgroundResource(R.mipmap.login_selected);
            }

            // The icon was updated from the old value above, then the flag flips and is saved
            // right away, so the next launch restores this choice.
            rememberUser = !rememberUser;
            PrefsUtils.putBoolean(context, "LOGIN_REMEMBER_USER", rememberUser);
            break;

         // 点击登录
         case R.id.tv_login_submit:
            String phone = phoneInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Values are trimmed first, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(phone)) {
               Toast.makeText(this, "账号不能为空!", Toast.LENGTH_SHORT).show();
               return;
            }
            if (TextUtils.isEmpty(password)) {
               Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
               return;
            }
            // 是否保存密码
            if (rememberUser) {
               PrefsUtils.putString(context, "LOGIN_PHONE", phone);
               PrefsUtils.putString(context, "LOGIN_PASSWORD", password);
            } else {
               PrefsUtils.putString(context, "LOGIN_PHONE", "");
               PrefsUtils.putString(context, "LOGIN_PASSWORD", "");
            }
            Map<String, String> params = new HashMap<>();
            params.put("UserName", phone);
            params.put("Password", password);
            sendRequest(LOGIN, ApiConstants.LOGIN_URL, params, LoginBean.class, true);
            break;
         default:
            break;
      }
   }

   @Override
   public void onResponse(int tag, Object data) {
      Log.e("login", "Abase requestCode = " + tag);
      // Any loading indicator is dismissed for every reply tag, not only LOGIN.
      dismissLoading();
      switch (tag) {
         case LOGIN:
            // 保存用户信息
            LoginBean loginBean = (LoginBean) data;
            PrefsUtils.putString(context, "auth-token", loginBean.getData().getAuthToken());
            PrefsUtils.putString(context, "userId", loginBean.getData().getId());
            // The whole reply is stored as JSON under LOGIN_RESULT, next to the token and userId
            // pulled out of it.
            PrefsUtils.putString(context, "LOGIN_RESULT", jsonConverter.toJson(loginBean));

            SharedPreferences preferences = context.getSharedPreferences("SP_HEXUE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstLogin", true);
            // commit writes synchronously, so the flag is on disk before MainActivity starts.
            editor.commit();

            // 保存后去主页面
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            Bundle bundle = new Bundle();
            // MainActivity gets the bean through the intent as a Serializable under "login_bean".
            bundle.putSerializable("login_bean", loginBean);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            break;
         case CHECK_VERSION:
            AppVersionBean bean = (AppVersionBean) data;
            updateHelper.handleVersion(bean);
            break;
         default:
            break;
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Results for the install-permission request go to the update helper, if it exists.
      if (requestCode == AppUpdateHelper.INSTALL_PERMISSION_CODE) {
         if (updateHelper != null) {
            updateHelper.handleActivityResult(requestCode, resultCode, data);
         }
      } else if (requestCode == 10)
      {
         // Results with request code 10 run the permission request again.
         requestStartupPermissions();// 请求权限
      }
   }

   // 申请摄像头、录音和存储权限
   public final void requestStartupPermissions() {
      PermissionRequester requester = new PermissionRequester(this);
      String[] requestPermissionArray = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
      // The trigger starts a request for the three permissions, and PermissionResultCallback
      // receives the outcome with this activity.
      PermissionFlow.of(PermissionRequester.REQUEST_TRIGGER)
            .transform(new PermissionRequestAction(requester, requestPermissionArray))
            .subscribe(new PermissionResultCallback(this));
   }

}
