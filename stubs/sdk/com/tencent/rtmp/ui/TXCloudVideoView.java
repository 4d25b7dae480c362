/*
 * Stand-in for the live-streaming SDK's preview view: a plain frame that the pusher renders into.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

   public TXCloudVideoView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setBackgroundColor(0xFF000000);
   }
}
