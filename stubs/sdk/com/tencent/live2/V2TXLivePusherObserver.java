/*
 * Stand-in for the live-streaming SDK's pusher observer.
 */
package com.tencent.live2;

import android.os.Bundle;

public abstract class V2TXLivePusherObserver {

   public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
   }
}
