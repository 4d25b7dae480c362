/*
 * Last step of the permission chain: true starts the version check with empty params and no
 * loading dialog, false shows the storage-permission dialog instead.
 */
package modules.app.common.activity.login;

import com.obvalin.hexuevideo.activity.login.LoginActivity;
import com.obvalin.hexuevideo.entiy.AppVersionBean;

import modules.app.common.api.ApiConstants;

import java.util.HashMap;
import java.util.function.Consumer;

// 权限都已授予则检查版本，否则提示去设置页开启
public class PermissionResultCallback implements Consumer<Boolean> {

   private final LoginActivity activity;

   public PermissionResultCallback(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Boolean granted) {
      if (granted) {
         // The answer comes back on the main thread through onResponse with the CHECK_VERSION tag,
         // parsed as AppVersionBean.
         activity.sendRequest(LoginActivity.CHECK_VERSION, ApiConstants.CHECK_VERSION_URL, new HashMap<>(),
               AppVersionBean.class, false);
      } else {
         LoginActivity.showStoragePermissionDialog(activity);
      }
   }
}
