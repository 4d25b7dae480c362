/*
 * Stand-in for the live-streaming SDK's pusher: the members the app calls.
 */
package com.tencent.live2;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePusher {

   int setRenderView(TXCloudVideoView view);

   int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);

   TXDeviceManager getDeviceManager();

   void setObserver(V2TXLivePusherObserver observer);

   int startCamera(boolean frontCamera);

   int stopCamera();

   int startMicrophone();

   int startPush(String url);

   int stopPush();

   int isPushing();
}
