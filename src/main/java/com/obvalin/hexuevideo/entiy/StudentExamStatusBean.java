/*
 * Gson fills Status by exact field name, so the capitalised JSON key must match.
 */
package com.obvalin.hexuevideo.entiy;

// 学生考试状态，3为考试中
public class StudentExamStatusBean {
   public int Status;
}
