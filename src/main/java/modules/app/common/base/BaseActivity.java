/*
 * Base for the app's screens: onCreate runs a fixed sequence of getLayoutId, window setup,
 * content, initView and initData; clicks on bound views are dispatched by id to onViewClick;
 * permission results are forwarded to the registered PermissionRequester. request posts a form to
 * the server on a worker thread and hands the parsed answer back on the main thread through
 * onResponse, or shows the error as a toast.
 */
package modules.app.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import modules.permission.request.PermissionRequester;
import modules.storage.core.prefs.PrefsUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

   public Context context;
   public Handler handler;
   /**
    * Must be set to false before onCreate reaches requestWindowFeature, for example in a field
    * initializer or inside getLayoutId.
    */
   public boolean needTitleBar = true;
   public Gson jsonConverter = new Gson();
   public PermissionRequester permissionRequester;
   /**
    * Only one reference is kept: a second loading request replaces it, so dismissLoading closes
    * only the latest dialog.
    */
   private ProgressDialog loadingDialog;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      context = this;
      handler = new Handler(Looper.getMainLooper());
      // Called before requestWindowFeature, which is why a subclass may still change needTitleBar
      // inside getLayoutId.
      int layoutId = getLayoutId();
      if (!needTitleBar) {
         // Android only accepts window features before setContentView, so this step cannot move
         // below it.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
      }
      initWindow();
      setContentView(layoutId);
      // initView runs before initData, so data handling may already use the views found here.
      initView();
      initData();
   }

   public abstract int getLayoutId();

   public void initWindow() {
   }

   public abstract void initView();

   public abstract void initData();

   public void onViewClick(int vId) {
   }

   public void onResponse(int tag, Object data) {
   }

   @Override
   public void onClick(View v) {
      onViewClick(v.getId());
   }

   /**
    * Routes the view's clicks through onClick, which passes only the view id to onViewClick.
    */
   public View bindClick(int id) {
      View view = findViewById(id);
      view.setOnClickListener(this);
      return view;
   }

   public void fillTexts(String text, TextView... views) {
      for (TextView view : views) {
         view.setText(text);
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Null unless a PermissionRequester was constructed for this activity; the requester
      // registers itself.
      if (permissionRequester != null) {
         permissionRequester.onResult(requestCode, grantResults);
      }
   }

   public void sendRequest(int tag, String url, Map<String, String> params, Class<?> clazz, boolean showLoading) {
      request(tag, url, params, clazz, showLoading, false);
   }

   // 子线程中请求，结果解析后在主线程交给onResponse；失败时提示原因
   public void request(int tag, String url, Map<String, String> params, Class<?> clazz, boolean showLoading,
         boolean cancelable) {
      if (showLoading) {
         // Indeterminate dialog; sendRequest always passes cancelable false, so Back cannot close
         // it.
         loadingDialog = ProgressDialog.show(this, null, "加载中...", true, cancelable);
      }
      // Read on the calling thread before the worker starts; when no token was ever saved the
      // header is still sent with an empty value.
      String token = PrefsUtils.getString(this, "auth-token", "");
      new Thread(() -> {
         Object data = null;
         String error = null;
         try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
               // Builds the form body in the map's iteration order, for example a=1 and b="x y"
               // give a=1&b=x+y, since URLEncoder turns spaces into plus signs.
               body.append(body.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                     .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("auth-token", token);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
               out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success; any other code, including other 2xx codes, goes to the
            // error branch.
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            String answer;
            try (Scanner scanner = new Scanner(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
               // The \A delimiter makes the whole stream one token; an empty body throws here and
               // ends in the generic failure message.
               answer = scanner.useDelimiter("\\A").next();
            }
            if (ok) {
               data = jsonConverter.fromJson(answer, clazz);
            } else {
               // Error bodies must be a JSON object with a "message" string; any other shape
               // throws and the catch below replaces it with the generic failure text.
               error = JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString();
            }
         } catch (Exception e) {
            error = "网络请求失败：" + e.getMessage();
         }
         // Copied into effectively final locals because the lambda posted to the main thread
         // cannot capture the reassigned variables.
         Object result = data;
         String message = error;
         handler.post(() -> {
            if (message == null) {
               // On success the loading dialog stays open; closing it is left to onResponse.
               onResponse(tag, result);
            } else {
               dismissLoading();
               Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
         });
      }).start();
   }

   public void dismissLoading() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
         loadingDialog.dismiss();
      }
   }
}
