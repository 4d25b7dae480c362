/*
 * Streams the phone's camera and microphone over RTMP to the push URL from the intent, and asks
 * the server to record that stream. initView splits the URL into domain, app and stream names,
 * builds the pusher at the resolution named in the intent, and starts pushing. initData reads
 * those names to request a record task, so it needs initView to have run first. Leaving, by back
 * or by the confirm image, first fetches the exam status; onResponse then either warns the user or
 * calls dropStream, which stops the pusher, asks the server to stop recording and finishes. The
 * static helpers let callback classes reach startPush and dropStream.
 */
package com.obvalin.hexuevideo.activity.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.obvalin.hexuevideo.R;
import com.obvalin.hexuevideo.entiy.CreateRecordTaskBean;
import com.obvalin.hexuevideo.entiy.StudentExamStatusBean;

import modules.app.common.activity.home.ExamDialogListener;
import modules.app.common.activity.home.PusherObserver;
import modules.app.common.base.BaseActivity;
import modules.app.common.api.ApiConstants;
import modules.app.common.widget.dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class PushStreamActivity extends BaseActivity {

   /**
    * Request tags: onResponse switches on them to tell which request a reply belongs to.
    */
   private static final int CREATE_RECORD_TASK = 100;
   private static final int EXAM_STATUS = 101;
   private static final int STOP_RECORD_TASK = 102;

   public String domainName = "";
   public String appName = "";
   public String streamName = "";
   /**
    * Set to null by dropStream once camera and push are stopped.
    */
   public V2TXLivePusher pusher;
   public TXCloudVideoView pusherView;
   public String pushUrl;
   /**
    * Filled by the CREATE_RECORD_TASK reply; its getData value is the taskId sent on stop, and
    * while it is null dropStream sends no stop request.
    */
   public CreateRecordTaskBean recordTask;
   public TXDeviceManager deviceManager;
   public String studentId;
   public ImageView stopVideoImg;
   public String resolution;

   // 供外部回调调用
   public static void dropStreamOf(PushStreamActivity activity) {
      activity.dropStream();
   }

   // 供外部回调调用
   public static void startPushOf(PushStreamActivity activity) {
      activity.startPush();
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_push_stream;
   }

   @Override
   public void initWindow() {
      // 应用运行时，保持屏幕高亮，不锁屏
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

   @Override
   public void initData() {
      if (!TextUtils.isEmpty(pushUrl) && pushUrl != null) {
         Map<String, String> params = new HashMap<>();
         params.put("appName", appName);
         params.put("domainName", domainName);
         params.put("streamName", streamName);
         // The reply lands in onResponse under CREATE_RECORD_TASK and is kept in recordTask.
         request(CREATE_RECORD_TASK, ApiConstants.CREATE_RECORD_TASK_URL, params, CreateRecordTaskBean.class, false, false);
      }
   }

   @Override
   public void initView() {
      pushUrl = getIntent().getStringExtra("pushUrl");
      studentId = getIntent().getStringExtra("studentId");

      // 解析推流地址，得到域名、应用名和流名
      if (!TextUtils.isEmpty(pushUrl) && pushUrl != null) {
         if (pushUrl.contains("//")) {
            String[] urlParts = pushUrl.split("//");
            if (urlParts.length > 1) {
               String address = urlParts[1];
               if (address.contains("/")) {
                  String[] addressParts = address.split("/");
                  domainName = addressParts[0];
                  appName = addressParts[1];
                  if (addressParts.length > 2) {
                     streamName = addressParts[2];
                  }
               }
            }
         }
      }

      Log.e("pushStreamActivity", "url = " + pushUrl + " ; domainName = " + domainName + " ; appName = " + appName
            + " ; streamName = " + streamName);

      resolution = getIntent().getStringExtra("txLiveVideoResolution");
      bindClick(R.id.activity_push_stream_stop_video_rl);
      bindClick(R.id.activity_push_stream_switch_camera_img);
      stopVideoImg = (ImageView) bindClick(R.id.activity_push_stream_stop_video_img);
      stopVideoImg.setVisibility(View.GONE);

      pusherView = findViewById(R.id.pusher_tx_cloud_view);
      pusher = new V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
      pusher.setRenderView(pusherView);

      V2TXLiveDef.V2TXLiveVideoResolution vCaptureAndEncParam = null;
      // Matches the intent string against the SDK constant names exactly; any other string falls
      // back to 480x360.
      switch (resolution) {
         case "V2TXLiveVideoResolution160x160":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution160x160;
            break;
         case "V2TXLiveVideoResolution270x270":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution270x270;
            break;
         case "V2TXLiveVideoResolution480x480":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x480;
            break;
         case "V2TXLiveVideoResolution320x240":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x240;
            break;
         case "V2TXLiveVideoResolution480x360":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x360;
            break;
         case "V2TXLiveVideoResolution640x480":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480;
            break;
         case "V2TXLiveVideoResolution320x180":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x180;
            break;
         case "V2TXLiveVideoResolution480x270":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x270;
            break;
         case "V2TXLiveVideoResolution640x360":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360;
            break;
         case "V2TXLiveVideoResolution960x540":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540;
            break;
         case "V2TXLiveVideoResolution1280x720":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720;
            break;
         case "V2TXLiveVideoResolution1920x1080":
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080;
            break;
         default:
            vCaptureAndEncParam = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x360;
            break;
      }
      V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(vCaptureAndEncParam);
      // Landscape mode makes the encoder output wide frames at the chosen size, such as 640x360
      // rather than 360x640.
      param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
      pusher.setVideoQuality(param);

      // 获取DeviceManager以管理摄像头和麦克风等硬件设备
      deviceManager = pusher.getDeviceManager();
      // 设置监听
      pusher.setObserver(new PusherObserver(this));
      // 开始推流
      startPush();
   }

   @Override
   public void onViewClick(int vId) {
      switch (vId) {
         case R.id.activity_push_stream_stop_video_img:
            // 获取学生考试状态，考试中则提示，否则关闭推流
            checkExamStatus();
            break;
         case R.id.activity_push_stream_stop_video_rl:
            // 隐藏，显示关闭录像确认按钮
            if (stopVideoImg.getVisibility() == View.GONE) {
               stopVideoImg.setVisibility(View.VISIBLE);
            } else if (stopVideoImg.getVisibility() == View.VISIBLE) {
               stopVideoImg.setVisibility(View.GONE);
            }
            break;
         case R.id.activity_push_stream_switch_camera_img:
            // 切换摄像头
            deviceManager.switchCamera(!deviceManager.isFrontCamera());
            break;
         default:
            break;
      }
   }

   @Override
   public void onBackPressed() {
      // 获取学生考试状态，考试中则提示，否则关闭推流
      checkExamStatus();
   }

   @Override
   public void onResponse(int tag, Object data) {
      switch (tag) {
         case CREATE_RECORD_TASK:
            recordTask = (CreateRecordTaskBean) data;
            break;
         case EXAM_STATUS:
            StudentExamStatusBean statusBean = (StudentExamStatusBean) data;
            if (statusBean != null) {
               // Status 3 keeps streaming and shows a dialog whose listener holds this activity;
               // any other status drops the stream. A null bean does nothing.
               if (3 == statusBean.Status) {
                  Log.e("PushStreamActivity", "dropStream 4444 ");
                  DialogUtils.create(this, "提示", "您正在考试中状态，请确认交卷后再关闭考试监控APP！！！", "取消", "关闭", new ExamDialogListener(this))
                        .setOptions(false, false).show();
               } else {
                  Log.e("PushStreamActivity", "dropStream 5555 ");
                  dropStream();
               }
            }
            break;
         default:
            break;
      }
   }

   // 停止录制任务，断开推流
   public final void dropStream() {
      Log.e("PushStreamActivity", "dropStream 000 ");
      // The null check makes a second call skip the SDK calls, since the first one clears pusher.
      if (pusher != null) {
         pusher.stopCamera();
         // isPushing returns 1 while a push is running; stopPush is only called then.
         if (1 == pusher.isPushing()) {// 当前推流中
            pusher.stopPush();
         }
         pusher = null;
      }
      Log.e("PushStreamActivity", "dropStream 1111");

      if (recordTask != null) {
         Map<String, String> params = new HashMap<>();
         params.put("taskId", recordTask.getData());
         // The reply comes back under STOP_RECORD_TASK, which onResponse ignores.
         request(STOP_RECORD_TASK, ApiConstants.STOP_RECORD_TASK_URL, params, StudentExamStatusBean.class, false, false);
      }
      // The screen finishes whether or not a record task existed.
      finish();
   }

   // 开始推流
   public final void startPush() {
      // 打开摄像头
      pusher.startCamera(true);
      // 打开麦克风
      pusher.startMicrophone();
      int result;
      if (!TextUtils.isEmpty(pushUrl) && pushUrl != null) {
         // Pushing starts only when a URL exists; camera and microphone are opened either way, so
         // the preview still shows.
         result = pusher.startPush(pushUrl);
         Log.i("pushStreamActivity", "ret = " + result);
         if (result == -5) {
            Log.i("pushStreamActivity", "startRTMPPush: license 校验失败");
         }
      }
   }

   /**
    * 获取学生考试状态，考试中则提示，否则关闭推流
    */
   public final void checkExamStatus() {
      Map<String, String> params = new HashMap<>();
      params.put("examStuId", studentId);
      // Uses the studentId from the intent; the reply drives the EXAM_STATUS case in onResponse.
      request(EXAM_STATUS, ApiConstants.EXAM_STATUS_URL, params, StudentExamStatusBean.class, false, false);
   }
}
