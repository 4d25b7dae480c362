/*
 * Whichever button was pressed, opens this app's system details page; the which argument is
 * ignored.
 */
package modules.app.common.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obvalin.hexuevideo.activity.login.LoginActivity;

// 打开本应用的设置页，返回时LoginActivity重新申请权限（requestCode 10）
public class StoragePermissionListener implements DialogInterface.OnClickListener {

   private final LoginActivity activity;

   public StoragePermissionListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.getPackageName(), null));
      // The request code lets the returning result be recognised in onActivityResult.
      activity.startActivityForResult(intent, 10);
   }
}
