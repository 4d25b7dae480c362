/*
 * Thin wrapper over AlertDialog.Builder: create builds the dialog, setOptions changes how it can
 * be dismissed, and show displays it and returns the AlertDialog.
 */
package modules.app.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtils {

   private final AlertDialog dialog;

   private DialogUtils(AlertDialog dialog) {
      this.dialog = dialog;
   }

   // 确认按钮为BUTTON_POSITIVE，取消按钮（cancelText不为null时）为BUTTON_NEGATIVE
   public static DialogUtils create(Context context, String title, String message, String cancelText,
         String confirmText, DialogInterface.OnClickListener listener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(confirmText, listener);
      if (cancelText != null) {
         // Both buttons share one listener, which tells them apart by its which argument; with a
         // null cancelText only the confirm button exists.
         builder.setNegativeButton(cancelText, listener);
      }
      return new DialogUtils(builder.create());
   }

   public DialogUtils setOptions(boolean cancelable, boolean cancelOnTouchOutside) {
      dialog.setCancelable(cancelable);
      dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
      // Returns this so calls chain as create(...).setOptions(...).show().
      return this;
   }

   public AlertDialog show() {
      dialog.show();
      return dialog;
   }
}
