/*
 * Drives LoginActivity under Robolectric through its startup checks: the runtime permission
 * request, the settings page when a permission is refused, and the version check that downloads a
 * newer APK and passes it to the package installer. Each test starts the login screen, reads what
 * it asked for from the shadows (last permission request, next activity started for a result,
 * latest alert dialog), then feeds answers back through onRequestPermissionsResult, receiveResult
 * or onResponse.
 */
package com.obvalin.hexuevideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obvalin.hexuevideo.activity.login.LoginActivity;
import com.obvalin.hexuevideo.entiy.AppVersionBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class StartupUpdateTest extends ExamAppTest {

   @Test
   public void refusedPermissionsOpenTheSettingsPageAndAskAgainOnReturn() {
      LoginActivity login = startLogin();
      ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
      // Refusing any one of the three, here the second, is enough to bring up the dialog whose
      // positive button is clicked next.
      assertEquals(3, asked.requestedPermissions.length);
      login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

      ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // The click's follow-up work runs on the main looper, so the looper is idled before the
      // started activity is read.
      ShadowLooper.idleMainLooper();
      ShadowActivity.IntentForResult settings = shadowOf(login).getNextStartedActivityForResult();
      assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
      assertEquals("package:com.obvalin.hexuevideo", settings.intent.getDataString());
      assertEquals(10, settings.requestCode);

      // Even a cancelled return from settings makes the activity ask again; assertNotSame passes
      // only if a new request object was recorded after the first.
      shadowOf(login).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
      assertNotSame(asked, shadowOf(login).getLastRequestedPermission());
   }

   @Test
   public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
      // The same three permissions the first test sees requested are granted up front, so this run
      // has none to refuse.
      shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
      LoginActivity login = startLogin();
      // The update dialog appears only after the version answer arrives, so the test polls for it
      // instead of reading it at once.
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("修复推流断开后无法恢复的问题", shadowOf(dialog).getMessage().toString());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

      // not yet allowed to install: the "install unknown apps" page first
      waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
      // The wait above only peeked, so this call still takes the install-sources page.
      ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
      assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, page.intent.getAction());
      assertEquals(10012, page.requestCode);
      // The download has already finished when that page opens: the cached update.apk must match
      // the bytes served from stubs/backend byte for byte.
      assertArrayEquals(Files.readAllBytes(Path.of("stubs/backend/update.apk")),
            Files.readAllBytes(new File(login.getCacheDir(), "update.apk").toPath()));

      shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
      shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, null);
      // Once installs are allowed and the page returns RESULT_OK, the cached APK has been handed
      // on as exactly one installer session.
      assertEquals(1, app().getPackageManager().getPackageInstaller().getAllSessions().size());
   }

   @Test
   public void sameVersionAsTheAppShowsNoDialog() {
      LoginActivity login = startLogin();
      AppVersionBean same = new AppVersionBean();
      same.versionCode = 1;
      // onResponse is called directly with CHECK_VERSION, bypassing the network; versionCode 1
      // stands for the app's own version, so no dialog may appear.
      login.onResponse(LoginActivity.CHECK_VERSION, same);
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
   }
}
