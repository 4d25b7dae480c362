/*
 * Tests of the path from launcher to home: splash timing, the login request and what it stores,
 * local input checks, server refusals, the remembered-password switch, the keyboard scroll and the
 * extras passed to the stream screen.
 */
package com.obvalin.hexuevideo;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.widget.ScrollView;

import com.obvalin.hexuevideo.activity.home.MainActivity;
import com.obvalin.hexuevideo.activity.home.PushStreamActivity;
import com.obvalin.hexuevideo.activity.login.LoginActivity;
import com.obvalin.hexuevideo.activity.login.SplashActivity;
import com.obvalin.hexuevideo.entiy.LoginBean;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution;

import modules.app.common.activity.login.KeyboardLayoutListener;
import modules.storage.core.prefs.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends ExamAppTest {

   @Test
   public void launcherShowsSplashThenLoginAfter500ms() {
      Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
      assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
      long start = SystemClock.uptimeMillis();
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
      // Idles until 499 ms after creation began, just short of the splash delay, so nothing may
      // have started yet.
      ShadowLooper.idleMainLooper(start + 499 - SystemClock.uptimeMillis(), MILLISECONDS);
      assertNull(shadowOf(splash).peekNextStartedActivity());
      // Idling past the 500 ms mark must start LoginActivity and finish the splash.
      ShadowLooper.idleMainLooper(500, MILLISECONDS);
      assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
      assertTrue(splash.isFinishing());
   }

   @Test
   public void loginSavesTheAnswerAndOpensHome() throws InterruptedException {
      Intent home = login(startLogin(), "13800000002", "exam456");
      assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
      // The user id comes from the LoginBean extra the home screen will receive.
      assertEquals("1002", ((LoginBean) home.getSerializableExtra("login_bean")).getData().getId());
      String token = PrefsUtils.getString(app(), "auth-token", "");
      // The saved token is one the backend issued for this same user id.
      assertEquals("1002", backend.tokens.get(token));
      assertEquals("1002", PrefsUtils.getString(app(), "userId", ""));
      assertTrue(PrefsUtils.getString(app(), "LOGIN_RESULT", "").contains(token));
   }

   @Test
   public void emptyAccountOrPasswordSendsNothing() {
      LoginActivity login = startLogin();
      // With the account still empty, a toast appears and no request is made.
      login.submitText.performClick();
      assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
      login.phoneInput.setText("13800000001");
      login.submitText.performClick();
      assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
      // No dialog at all means the loading dialog never appeared, so nothing was sent.
      assertNull(ShadowDialog.getLatestDialog());
   }

   @Test
   public void refusedLoginShowsTheServerMessageAndStays() throws InterruptedException {
      LoginActivity login = startLogin();
      login.phoneInput.setText("13800000001");
      login.passwordInput.setText("wrong");
      login.submitText.performClick();
      Dialog loading = ShadowDialog.getLatestDialog();
      // The loading dialog shows while the request runs on its worker thread.
      assertTrue(loading.isShowing());
      waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
      // BaseActivity's error branch closes the loading dialog before showing the server's message.
      assertFalse(loading.isShowing());
      assertFalse(login.isFinishing());
      assertNull(shadowOf(login).getNextStartedActivity());
   }

   @Test
   public void rememberedPasswordFillsTheNextStartUntilTurnedOff() throws InterruptedException {
      LoginActivity first = startLogin();
      first.rememberText.performClick();
      // Clicking the remember text switches the icon to its selected image.
      assertEquals(R.mipmap.login_selected, shadowOf(first.rememberIcon.getBackground()).getCreatedFromResId());
      login(first, "13800000001", "exam123");
      // the remembered password is kept out of backups
      assertEquals(0, first.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_ALLOW_BACKUP);

      LoginActivity second = startLogin();
      assertEquals("13800000001", second.phoneInput.getText().toString());
      assertEquals("exam123", second.passwordInput.getText().toString());
      // Clicking the icon turns remembering off again, so the next start is empty and the stored
      // password cleared.
      second.rememberIcon.performClick();
      assertEquals(R.mipmap.login_unselect, shadowOf(second.rememberIcon.getBackground()).getCreatedFromResId());

      LoginActivity third = startLogin();
      assertEquals("", third.phoneInput.getText().toString());
      assertEquals("", PrefsUtils.getString(app(), "LOGIN_PASSWORD", null));
   }

   @Test
   public void keyboardKeepsTheFormInView() {
      LoginActivity login = startLogin();
      ScrollView scroll = login.loginScroll;
      // A 100 px tall viewport gives the form room to scroll.
      scroll.layout(0, 0, scroll.getWidth(), 100); // the window above the keyboard
      Rect visible = new Rect(0, 0, 480, 800);
      View decor = new View(login) {
         @Override
         public void getWindowVisibleDisplayFrame(Rect outRect) {
            outRect.set(visible);
         }
      };
      decor.layout(0, 0, 480, 800);
      KeyboardLayoutListener listener = new KeyboardLayoutListener(login, decor, scroll);
      // 800 minus 450 hides 350, above a quarter of 800, so the listener treats the keyboard as
      // shown.
      visible.bottom = 450;
      listener.onGlobalLayout();
      assertTrue(scroll.getScrollY() > 0);
      // Nothing hidden now, so the form must scroll back to the top.
      visible.bottom = 800;
      listener.onGlobalLayout();
      assertEquals(0, scroll.getScrollY());
   }

   @Test
   public void homeStartsTheStreamWithWhatWasEntered() throws InterruptedException {
      MainActivity home = startHome("13800000001", "exam123");
      home.pushUrlInput.setText("rtmp://push.example.com/live/s1001");
      home.resolutionSpinner.setSelection(V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480.ordinal());
      home.findViewById(R.id.tv_main_start).performClick();
      Intent stream = shadowOf(home).getNextStartedActivity();
      assertEquals(PushStreamActivity.class.getName(), stream.getComponent().getClassName());
      assertEquals("rtmp://push.example.com/live/s1001", stream.getStringExtra("pushUrl"));
      // The student id is the one returned by the login of this account.
      assertEquals("1001", stream.getStringExtra("studentId"));
      assertEquals("V2TXLiveVideoResolution640x480", stream.getStringExtra("txLiveVideoResolution"));
   }
}
