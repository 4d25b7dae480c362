/*
 * Update flow: handleVersion shows a non-dismissable dialog when the server version is newer, the
 * update button downloads the APK on a worker thread, and install() commits it through a
 * PackageInstaller session. When installing unknown apps is not yet allowed, install() opens the
 * settings page instead and the host activity must pass onActivityResult to handleActivityResult
 * to resume. A receiver registered per install forwards the system's confirmation screen and
 * unregisters itself on the final status.
 */
package modules.app.common.update;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.obvalin.hexuevideo.entiy.AppVersionBean;

import modules.app.common.widget.dialog.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// 版本更新：服务器版本更新时提示，下载APK后交给系统安装
public class AppUpdateHelper implements DialogInterface.OnClickListener {

   /**
    * Shared by install(), which starts the settings page with it, and handleActivityResult, which
    * checks it.
    */
   public static final int INSTALL_PERMISSION_CODE = 10012;

   private final Activity activity;
   private AppVersionBean version;
   private File apkFile;

   public AppUpdateHelper(Activity activity) {
      this.activity = activity;
   }

   public void handleVersion(AppVersionBean bean) {
      // Equal versions do nothing; if the installed package info cannot be read its code counts as
      // 0, so any positive server code offers an update.
      if (bean == null || bean.versionCode <= currentVersionCode()) {
         return;
      }
      version = bean;
      // Neither Back nor an outside tap closes the dialog, only its two buttons; this object
      // receives both clicks.
      DialogUtils.create(activity, "发现新版本", bean.description, "取消", "更新", this).setOptions(false, false).show();
   }

   public void handleActivityResult(int requestCode, int resultCode, Intent data) {
      // apkFile is set only after a successful download, and if the permission is still refused on
      // return nothing happens.
      if (requestCode == INSTALL_PERMISSION_CODE && apkFile != null
            && activity.getPackageManager().canRequestPackageInstalls()) {
         install();
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE) {
         download();
      }
   }

   private int currentVersionCode() {
      try {
         return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         return 0;
      }
   }

   private void download() {
      new Thread(() -> {
         // A fixed name in the cache directory; REPLACE_EXISTING overwrites any earlier download.
         File file = new File(activity.getCacheDir(), "update.apk");
         try (InputStream in = new URL(version.downloadUrl).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Set on the worker thread before install is posted to the UI thread, so install
            // always sees it.
            apkFile = file;
            activity.runOnUiThread(this::install);
         } catch (IOException e) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show());
         }
      }).start();
   }

   // 未允许安装未知应用时先打开设置页，返回后在handleActivityResult中安装
   private void install() {
      PackageManager packageManager = activity.getPackageManager();
      if (!packageManager.canRequestPackageInstalls()) {
         activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
               Uri.parse("package:" + activity.getPackageName())), INSTALL_PERMISSION_CODE);
         // The install resumes in handleActivityResult once the user returns from settings.
         return;
      }
      PackageInstaller installer = packageManager.getPackageInstaller();
      try {
         // MODE_FULL_INSTALL means the session carries a complete APK rather than a partial one.
         PackageInstaller.Session session = installer.openSession(installer.createSession(
               new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)));
         // The file length is given as the expected size; fsync flushes the written bytes before
         // the session is committed.
         try (OutputStream out = session.openWrite("update.apk", 0, apkFile.length())) {
            Files.copy(apkFile.toPath(), out);
            session.fsync(out);
         }
         String action = activity.getPackageName() + ".INSTALL_STATUS";
         // A new receiver is registered for every install call; it is not exported and the status
         // intent is limited to this package.
         activity.registerReceiver(new InstallStatusReceiver(), new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
         Intent status = new Intent(action).setPackage(activity.getPackageName());
         // FLAG_MUTABLE lets the installer add its status extras to the broadcast it sends back.
         session.commit(PendingIntent.getBroadcast(activity, 0, status,
               PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
         session.close();
      } catch (IOException e) {
         Toast.makeText(activity, "安装失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
      }
   }

   // 系统要求用户确认安装时打开确认页；安装有了结果后不再接收
   private class InstallStatusReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         // EXTRA_INTENT is present when the user must confirm the install; NEW_TASK is added to
         // the confirmation intent before it is started.
         Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
         if (confirm != null) {
            activity.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
         } else {
            // Any broadcast without a confirmation intent is taken as the final result and ends
            // reception.
            activity.unregisterReceiver(this);
         }
      }
   }
}
