/*
 * Opens LoginActivity and finishes the current activity, so Back from the login screen does not
 * return here.
 */
package modules.app.common.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.obvalin.hexuevideo.activity.login.LoginActivity;

// 闪屏结束后进入登录页
public class SplashNavigator implements Runnable {

   private final Activity activity;

   public SplashNavigator(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.startActivity(new Intent(activity, LoginActivity.class));
      activity.finish();
   }
}
