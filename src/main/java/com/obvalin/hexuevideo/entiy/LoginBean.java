/*
 * Login answer parsed by Gson; it and its nested Data are Serializable so the whole object can
 * travel as the "login_bean" intent extra that MainActivity reads.
 */
package com.obvalin.hexuevideo.entiy;

import java.io.Serializable;

// 登录结果
public class LoginBean implements Serializable {

   private Data data;

   public Data getData() {
      return data;
   }

   public static class Data implements Serializable {
      private String id;
      private String authToken;

      public String getId() {
         return id;
      }

      public String getAuthToken() {
         return authToken;
      }
   }
}
