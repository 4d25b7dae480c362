/*
 * Pusher callback that asks PushStreamActivity to start pushing again whenever the status becomes
 * disconnected; every other status is ignored.
 */
package modules.app.common.activity.home;

import android.os.Bundle;

import com.obvalin.hexuevideo.activity.home.PushStreamActivity;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusherObserver;

// 推流连接断开时重新推流
public class PusherObserver extends V2TXLivePusherObserver {

   private final PushStreamActivity activity;

   public PusherObserver(PushStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
      if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected) {
         // There is no retry limit or delay: each disconnect report triggers exactly one restart.
         PushStreamActivity.startPushOf(activity);
      }
   }
}
