/*
 * Requests permissions for a BaseActivity and reports one boolean per request. It registers itself
 * on the activity so BaseActivity.onRequestPermissionsResult calls onResult, and it keeps only one
 * pending request code and callback at a time.
 */
package modules.permission.request;

import android.content.pm.PackageManager;

import modules.app.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PermissionRequester {

   // 触发申请的值，也是申请时的requestCode
   public static final int REQUEST_TRIGGER = 1001;

   private final BaseActivity activity;
   private int pendingCode;
   private Consumer<Boolean> pendingResult;

   public PermissionRequester(BaseActivity activity) {
      this.activity = activity;
      // Constructing another requester for the same activity replaces this one as the receiver of
      // results.
      activity.permissionRequester = this;
   }

   // 申请尚未授予的权限，结果（是否全部授予）交给result；都已授予时立即交出
   public void request(int requestCode, String[] permissions, Consumer<Boolean> result) {
      List<String> missing = new ArrayList<>();
      for (String permission : permissions) {
         if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            missing.add(permission);
         }
      }
      if (missing.isEmpty()) {
         result.accept(true);
         return;
      }
      // A new request overwrites any unanswered one, whose callback is then never called.
      pendingCode = requestCode;
      pendingResult = result;
      // Only permissions not yet held are asked for.
      activity.requestPermissions(missing.toArray(new String[0]), requestCode);
   }

   public void onResult(int requestCode, int[] grantResults) {
      // Results for another code, or a second result after the callback already ran, are ignored.
      if (pendingResult == null || requestCode != pendingCode) {
         return;
      }
      // An empty result array, as when the request is interrupted, yields false; [GRANTED, DENIED]
      // also ends false.
      boolean granted = grantResults.length > 0;
      for (int grantResult : grantResults) {
         granted &= grantResult == PackageManager.PERMISSION_GRANTED;
      }
      Consumer<Boolean> result = pendingResult;
      // Cleared before the callback runs, so the callback can start a new request without it being
      // wiped.
      pendingResult = null;
      result.accept(granted);
   }
}
