/*
 * Tests of the stream screen for an account that is sitting an exam and one that is not: creating
 * the record task, starting camera, microphone and push, switching cameras, the stop control and
 * its exam warning, stop refusals and restart after a lost connection. Dialogs are detected by
 * comparing ShadowAlertDialog's latest dialog with the one seen before an action.
 */
package com.obvalin.hexuevideo;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.obvalin.hexuevideo.activity.home.PushStreamActivity;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PushStreamTest extends ExamAppTest {

   private static final String SITTING = "13800000001";
   private static final String NOT_SITTING = "13800000002";

   /**
    * Uses a fixed resolution and waits for the record task only when an address was entered, since
    * an empty address creates none.
    */
   private static PushStreamActivity stream(String account, String pushUrl) throws InterruptedException {
      String password = account.equals(SITTING) ? "exam123" : "exam456";
      PushStreamActivity stream = startStream(account, password, pushUrl, V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540);
      if (!pushUrl.isEmpty()) {
         waitFor(() -> stream.recordTask != null);
      }
      return stream;
   }

   /**
    * Searches the log entries written under the stream screen's tag.
    */
   private static boolean logged(String text) {
      return ShadowLog.getLogsForTag("pushStreamActivity").stream().anyMatch(log -> log.msg.contains(text));
   }

   @Test
   public void streamCreatesTheRecordTaskAndStartsCameraMicrophoneAndPush() throws InterruptedException {
      PushStreamActivity stream = stream(NOT_SITTING, "rtmp://push.example.com/live/s1002");
      // The backend stores the task under its id, holding the push address without its scheme.
      assertEquals("push.example.com/live/s1002", backend.tasks.get(stream.recordTask.getData()));
      V2TXLivePusherImpl pusher = (V2TXLivePusherImpl) stream.pusher;
      assertEquals(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540, pusher.videoQuality.videoResolution);
      assertEquals(V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape,
            pusher.videoQuality.videoResolutionMode);
      assertSame(stream.pusherView, pusher.renderView);
      assertTrue(pusher.cameraStarted && pusher.microphoneStarted);
      assertTrue(logged("license"));
      assertEquals(0, pusher.isPushing());
      assertTrue((stream.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
   }

   @Test
   public void emptyAddressCreatesNoTaskAndNoPush() throws InterruptedException {
      int tasks = backend.tasks.size();
      PushStreamActivity empty = stream(NOT_SITTING, "");
      // Gives any background request time to finish before checking that none happened.
      Thread.sleep(300);
      ShadowLooper.idleMainLooper();
      assertNull(empty.recordTask);
      assertEquals(tasks, backend.tasks.size());
      // No log line containing "ret =" means the push was never started.
      assertFalse(logged("ret ="));
   }

   @Test
   public void switchCameraTogglesFrontAndBack() throws InterruptedException {
      PushStreamActivity stream = stream(NOT_SITTING, "rtmp://push.example.com/live/s1002");
      View switchCamera = stream.findViewById(R.id.activity_push_stream_switch_camera_img);
      assertTrue(stream.deviceManager.isFrontCamera());
      switchCamera.performClick();
      assertFalse(stream.deviceManager.isFrontCamera());
      switchCamera.performClick();
      assertTrue(stream.deviceManager.isFrontCamera());
   }

   @Test
   public void stopDuringTheExamWarnsAndOnlyCloseDropsTheStream() throws InterruptedException {
      PushStreamActivity stream = stream(SITTING, "rtmp://push.example.com/live/s1001");
      V2TXLivePusherImpl pusher = (V2TXLivePusherImpl) stream.pusher;
      String taskId = stream.recordTask.getData();
      // Tapping the video area reveals the stop image.
      stream.findViewById(R.id.activity_push_stream_stop_video_rl).performClick();
      assertEquals(View.VISIBLE, stream.stopVideoImg.getVisibility());
      AlertDialog loginLoading = ShadowAlertDialog.getLatestAlertDialog();
      stream.stopVideoImg.performClick();
      // A new latest dialog means the exam warning appeared after the status answer.
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loginLoading);
      AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
      // The negative button keeps the stream running and the camera on.
      warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      ShadowLooper.idleMainLooper();
      assertFalse(stream.isFinishing());
      assertTrue(pusher.cameraStarted);

      // Back during the exam shows the same warning again.
      stream.onBackPressed();
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != warning);
      // Only the positive button drops the stream, finishes the screen and stops the camera.
      ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();
      assertTrue(stream.isFinishing());
      assertFalse(pusher.cameraStarted);
      waitFor(() -> !backend.tasks.containsKey(taskId));
   }

   @Test
   public void stopWhenNotSittingTheExamDropsTheStream() throws InterruptedException {
      PushStreamActivity stream = stream(NOT_SITTING, "rtmp://push.example.com/live/s1002");
      V2TXLivePusherImpl pusher = (V2TXLivePusherImpl) stream.pusher;
      String taskId = stream.recordTask.getData();
      View tapArea = stream.findViewById(R.id.activity_push_stream_stop_video_rl);
      // Each tap toggles the stop image, so two taps hide it and a third shows it again.
      tapArea.performClick();
      tapArea.performClick();
      assertEquals(View.GONE, stream.stopVideoImg.getVisibility());
      tapArea.performClick();
      AlertDialog loginLoading = ShadowAlertDialog.getLatestAlertDialog();
      stream.stopVideoImg.performClick();
      waitFor(stream::isFinishing);
      // The latest dialog is unchanged, so no exam warning was shown before the screen finished.
      assertSame(loginLoading, ShadowAlertDialog.getLatestAlertDialog());
      assertFalse(pusher.cameraStarted);
      waitFor(() -> !backend.tasks.containsKey(taskId));
   }

   @Test
   public void refusedStopShowsTheServerMessage() throws InterruptedException {
      PushStreamActivity stream = stream(NOT_SITTING, "rtmp://push.example.com/live/s1002");
      // With its task removed, the backend refuses the stop and its message is shown as a toast.
      backend.tasks.remove(stream.recordTask.getData());
      stream.dropStream();
      waitFor(() -> "录制任务不存在".equals(ShadowToast.getTextOfLatestToast()));
   }

   @Test
   public void lostConnectionRestartsThePush() throws InterruptedException {
      PushStreamActivity stream = stream(NOT_SITTING, "rtmp://push.example.com/live/s1002");
      V2TXLivePusherImpl pusher = (V2TXLivePusherImpl) stream.pusher;
      // Stopping the camera first makes the restart visible as the camera starting again.
      pusher.stopCamera();
      ShadowLog.clear();
      // Reports a disconnect through the observer the pusher holds, as the SDK would.
      pusher.observer.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "", null);
      assertTrue(pusher.cameraStarted);
      assertTrue(logged("ret = -5"));
   }
}
