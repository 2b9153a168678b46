/*
 * Crash screen for CustomActivityOnCrash. Its one button restarts the app at the activity class
 * the library stored in this screen's launching intent.
 */
package cn.com.pelrovio.projectk.act.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.xinwang.projectk.act.R;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

public class ErrorActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.error_layout);
    findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Read from this activity's own intent, so the screen must be started by the library with
        // that class attached.
        Class<? extends Activity> restartActivityClass =
            CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        Intent intent = new Intent(ErrorActivity.this, restartActivityClass);
        CustomActivityOnCrash.restartApplicationWithIntent(ErrorActivity.this, intent);
      }
    });
  }
}
