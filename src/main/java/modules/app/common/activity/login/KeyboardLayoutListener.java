/*
 * On each global layout pass, compares the window's visible frame with the decor view height to
 * decide whether the keyboard is up, then scrolls the form to its bottom or back to the top.
 */
package modules.app.common.activity.login;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

// 软键盘弹出时把登录表单滚到可见处，收起时滚回顶部
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

   private final Activity activity;
   private final View decorView;
   private final ScrollView scrollView;

   public KeyboardLayoutListener(Activity activity, View decorView, ScrollView scrollView) {
      this.activity = activity;
      this.decorView = decorView;
      this.scrollView = scrollView;
   }

   @Override
   public void onGlobalLayout() {
      // Layout passes during teardown are skipped, so no scroll is attempted on a closing screen.
      if (activity.isFinishing()) {
         return;
      }
      Rect visible = new Rect();
      decorView.getWindowVisibleDisplayFrame(visible);
      int height = decorView.getHeight();
      // The keyboard counts as shown when more than a quarter of the height is hidden: height 800
      // with visible bottom 450 hides 350, which is above 200.
      boolean keyboardShown = height - visible.bottom > height / 4;
      // Scrolling by the child's full height reaches the bottom of the form, because ScrollView
      // limits the offset to its largest valid value.
      scrollView.scrollTo(0, keyboardShown ? scrollView.getChildAt(0).getHeight() : 0);
   }
}
