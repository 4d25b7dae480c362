/*
 * Stand-in for the live-streaming SDK's definitions: the values the app names.
 */
package com.tencent.live2;

public class V2TXLiveDef {

   public enum V2TXLiveMode { TXLiveMode_RTMP, TXLiveMode_RTC }

   public enum V2TXLiveVideoResolution {
      V2TXLiveVideoResolution160x160, V2TXLiveVideoResolution270x270, V2TXLiveVideoResolution480x480,
      V2TXLiveVideoResolution320x240, V2TXLiveVideoResolution480x360, V2TXLiveVideoResolution640x480,
      V2TXLiveVideoResolution320x180, V2TXLiveVideoResolution480x270, V2TXLiveVideoResolution640x360,
      V2TXLiveVideoResolution960x540, V2TXLiveVideoResolution1280x720, V2TXLiveVideoResolution1920x1080
   }

   public enum V2TXLiveVideoResolutionMode { V2TXLiveVideoResolutionModeLandscape, V2TXLiveVideoResolutionModePortrait }

   public enum V2TXLivePushStatus {
      V2TXLivePushStatusDisconnected, V2TXLivePushStatusConnecting, V2TXLivePushStatusConnectSuccess,
      V2TXLivePushStatusReconnecting
   }

   public static class V2TXLiveVideoEncoderParam {
      public V2TXLiveVideoResolution videoResolution;
      public V2TXLiveVideoResolutionMode videoResolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;

      /**
       * This stub keeps only resolution and mode, while the SDK's class also has frame rate and
       * bitrate fields that its constructor sets.
       */
      public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
         videoResolution = resolution;
      }
   }
}
