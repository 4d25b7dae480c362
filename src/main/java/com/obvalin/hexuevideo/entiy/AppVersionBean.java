/*
 * Latest-version record filled by Gson from the version check answer; AppUpdateHelper compares
 * versionCode with the installed one.
 */
package com.obvalin.hexuevideo.entiy;

// 服务器上的最新版本
public class AppVersionBean {
   public int versionCode;
   public String description;
   public String downloadUrl;
}
