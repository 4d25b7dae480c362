/*
 * Gson target for the create-record-task answer; getData() is the task key.
 */
package com.obvalin.hexuevideo.entiy;

// 创建录制任务的结果，data为任务ID
public class CreateRecordTaskBean {

   private String data;

   public String getData() {
      return data;
   }
}
