/*
 * Click handler for the in-exam warning dialog: the positive button drops the stream through
 * PushStreamActivity, and any other button does nothing here, so the dialog just closes.
 */
package modules.app.common.activity.home;

import android.content.DialogInterface;

import com.obvalin.hexuevideo.activity.home.PushStreamActivity;

// 考试中提示框：“关闭”断开推流，“取消”只关闭提示框
public class ExamDialogListener implements DialogInterface.OnClickListener {

   private final PushStreamActivity activity;

   public ExamDialogListener(PushStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE) {
         PushStreamActivity.dropStreamOf(activity);
      }
   }
}
