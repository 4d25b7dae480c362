/*
 * Base for the app tests: drives the real activities under Robolectric from the launcher intent
 * through splash, login, home and stream screens, against an ExamBackend started once per test
 * class. Work finished on other threads reaches the UI through the main looper, so helpers idle
 * that looper while waiting; started activities are read from Robolectric's queue of intents and
 * built by hand.
 */
package com.obvalin.hexuevideo;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvalin.hexuevideo.activity.home.MainActivity;
import com.obvalin.hexuevideo.activity.home.PushStreamActivity;
import com.obvalin.hexuevideo.activity.login.LoginActivity;
import com.obvalin.hexuevideo.activity.login.SplashActivity;

import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution;

import examserver.ExamBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Runs the app from its launcher activity against the exam backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ExamAppTest {

   static ExamBackend backend;

   @BeforeClass
   public static void startBackend() throws IOException {
      // Reads its accounts and settings from the properties file and listens on ExamBackend.PORT
      // for the app's requests.
      backend = new ExamBackend(Path.of("stubs/backend/backend.properties"), ExamBackend.PORT);
   }

   @AfterClass
   public static void stopBackend() {
      backend.stop();
   }

   static Application app() {
      return RuntimeEnvironment.getApplication();
   }

   // answers come from other threads: let the main looper run until the condition holds
   static void waitFor(BooleanSupplier condition) throws InterruptedException {
      // Up to 100 rounds of 50 ms, about five seconds; idling runs the callbacks BaseActivity
      // posts to the main thread.
      for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
         Thread.sleep(50);
         shadowOf(Looper.getMainLooper()).idle();
      }
      // Fails the test if the condition still does not hold after the last round.
      assertTrue(condition.getAsBoolean());
   }

   static LoginActivity startLogin() {
      Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
      // Idling 500 ms gives the splash screen time to start the login screen.
      ShadowLooper.idleMainLooper(500, MILLISECONDS);
      Intent next = shadowOf(splash).getNextStartedActivity();
      LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
      // Each getNext call removes one intent, so the empty loop drains the queue of screens
      // started while the login screen was created.
      while (shadowOf(login).getNextStartedActivityForResult() != null || shadowOf(login).getNextStartedActivity() != null) {
         // the system's permission screen, answered by the tests themselves
      }
      return login;
   }

   static Intent login(LoginActivity login, String account, String password) throws InterruptedException {
      login.phoneInput.setText(account);
      login.passwordInput.setText(password);
      login.submitText.performClick();
      // peek leaves the intent queued so getNextStartedActivity below can still return it.
      waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
      return shadowOf(login).getNextStartedActivity();
   }

   static MainActivity startHome(String account, String password) throws InterruptedException {
      return Robolectric.buildActivity(MainActivity.class, login(startLogin(), account, password)).setup().get();
   }

   static PushStreamActivity startStream(String account, String password, String pushUrl, V2TXLiveVideoResolution resolution)
         throws InterruptedException {
      MainActivity home = startHome(account, password);
      home.pushUrlInput.setText(pushUrl);
      // The spinner position equals the enum ordinal, matching how MainActivity fills its adapter.
      home.resolutionSpinner.setSelection(resolution.ordinal());
      home.findViewById(R.id.tv_main_start).performClick();
      Intent stream = shadowOf(home).getNextStartedActivity();
      return Robolectric.buildActivity(PushStreamActivity.class, stream).setup().get();
   }
}
