/*
 * Stand-in for the live-streaming SDK's pusher. It keeps the state the app sets (camera, microphone,
 * render view, encoder parameters, observer) but streams nothing: the SDK's licence check always
 * refuses here, so startPush answers -5 and the push never starts.
 */
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl implements V2TXLivePusher {

   public static final int ERROR_LICENSE_INVALID = -5;

   public final TXDeviceManager deviceManager = new TXDeviceManager();
   public TXCloudVideoView renderView;
   public V2TXLiveDef.V2TXLiveVideoEncoderParam videoQuality;
   public V2TXLivePusherObserver observer;
   public boolean cameraStarted;
   public boolean microphoneStarted;

   /**
    * The context and mode are ignored here, whereas the SDK's pusher uses the mode to choose
    * between RTMP and RTC pushing.
    */
   public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
   }

   @Override
   public int setRenderView(TXCloudVideoView view) {
      renderView = view;
      return 0;
   }

   @Override
   public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
      videoQuality = param;
      return 0;
   }

   @Override
   public TXDeviceManager getDeviceManager() {
      return deviceManager;
   }

   @Override
   public void setObserver(V2TXLivePusherObserver observer) {
      this.observer = observer;
   }

   @Override
   public int startCamera(boolean frontCamera) {
      deviceManager.switchCamera(frontCamera);
      cameraStarted = true;
      return 0;
   }

   @Override
   public int stopCamera() {
      cameraStarted = false;
      return 0;
   }

   @Override
   public int startMicrophone() {
      microphoneStarted = true;
      return 0;
   }

   @Override
   public int startPush(String url) {
      return ERROR_LICENSE_INVALID;
   }

   @Override
   public int stopPush() {
      return 0;
   }

   @Override
   public int isPushing() {
      return 0;
   }
}
