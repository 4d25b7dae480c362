/*
 * Stand-in for the live-streaming SDK's device manager (the SDK is not served by any registry here).
 * It keeps which camera is chosen; it drives no hardware.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {

   private boolean frontCamera = true;

   public boolean isFrontCamera() {
      return frontCamera;
   }

   public int switchCamera(boolean frontCamera) {
      this.frontCamera = frontCamera;
      return 0;
   }
}
