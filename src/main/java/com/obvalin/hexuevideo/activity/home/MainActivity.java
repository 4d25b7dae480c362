/*
 * Home screen that collects a push address and a video resolution, then starts PushStreamActivity
 * with both and the logged-in student's id. BaseActivity calls initView before initData, so the
 * views exist before the login result is read from the launching intent, and the start click can
 * only arrive after both have run.
 */
package com.obvalin.hexuevideo.activity.home;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvalin.hexuevideo.R;
import com.obvalin.hexuevideo.entiy.LoginBean;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution;

import modules.app.common.base.BaseActivity;

public class MainActivity extends BaseActivity {

   public EditText pushUrlInput;
   public Spinner resolutionSpinner;
   public LoginBean loginBean;

   @Override
   public int getLayoutId() {
      return R.layout.activity_main;
   }

   @Override
   public void initView() {
      pushUrlInput = findViewById(R.id.et_main_push_url);
      resolutionSpinner = findViewById(R.id.sp_main_resolution);
      // 可选的推流分辨率，默认480x360
      resolutionSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
            V2TXLiveVideoResolution.values()));
      // The spinner position equals the enum ordinal because the adapter lists values() in
      // declaration order, so ordinal() selects the matching item.
      resolutionSpinner.setSelection(V2TXLiveVideoResolution.V2TXLiveVideoResolution480x360.ordinal());
      bindClick(R.id.tv_main_start);
   }

   @Override
   public void initData() {
      loginBean = (LoginBean) getIntent().getSerializableExtra("login_bean");
   }

   @Override
   public void onViewClick(int vId) {
      if (vId == R.id.tv_main_start) {
         // 开始推流监控
         Intent intent = new Intent(this, PushStreamActivity.class);
         intent.putExtra("pushUrl", pushUrlInput.getText().toString().trim());
         // Requires that this activity was started with a "login_bean" extra holding a LoginBean.
         intent.putExtra("studentId", loginBean.getData().getId());
         // The selected item is the enum constant itself, so toString gives its name, for example
         // "V2TXLiveVideoResolution640x480", which is what the extra carries.
         intent.putExtra("txLiveVideoResolution", resolutionSpinner.getSelectedItem().toString());
         startActivity(intent);
      }
   }
}
