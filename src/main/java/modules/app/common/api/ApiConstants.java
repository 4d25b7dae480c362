/*
 * Every endpoint is BASE_URL plus a path, so changing BASE_URL moves all requests at once; the
 * private constructor keeps the class from being instantiated.
 */
package modules.app.common.api;

public final class ApiConstants {

   // 后端地址：本机上的后端（开发时为 stubs/backend 中的替身服务）
   public static final String BASE_URL = "http://localhost:8686/api/";

   public static final String LOGIN_URL = BASE_URL + "login";
   public static final String CHECK_VERSION_URL = BASE_URL + "version";
   public static final String CREATE_RECORD_TASK_URL = BASE_URL + "record/create";
   public static final String STOP_RECORD_TASK_URL = BASE_URL + "record/stop";
   public static final String EXAM_STATUS_URL = BASE_URL + "exam/status";

   private ApiConstants() {
   }
}
