/*
 * Shows the splash layout without a title bar, then after 500 ms runs SplashNavigator on the base
 * class handler.
 */
package com.obvalin.hexuevideo.activity.login;

import com.obvalin.hexuevideo.R;

import modules.app.common.activity.login.SplashNavigator;
import modules.app.common.base.BaseActivity;

public class SplashActivity extends BaseActivity {

   @Override
   public int getLayoutId() {
      needTitleBar = false;
      return R.layout.activity_splash;
   }

   @Override
   public void initView() {

   }

   @Override
   public void initData() {
      handler.postDelayed(new SplashNavigator(this), 500);
   }

}
