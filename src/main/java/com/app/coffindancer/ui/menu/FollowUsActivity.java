/*
 * Static follow-us screen that inflates its layout, wires a back button and makes links in its
 * description text tappable; the overridden lifecycle methods just log and then call through to
 * the superclass.
 */
package com.app.coffindancer.ui.menu;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.coffindancer.R;

public final class FollowUsActivity extends AppCompatActivity {
  private final String TAG = "FollowUsActivity";

  private AppCompatImageButton backButton;
  private AppCompatTextView followUsDescription;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_follow_us);

    backButton = findViewById(R.id.follow_us_back_button);
    // Tapping back runs onBackPressed, matching the device back key, rather than finishing the
    // activity directly.
    backButton.setOnClickListener(view -> onBackPressed());

    followUsDescription = findViewById(R.id.follow_us_description);
    // LinkMovementMethod is what lets the link spans in this text react to clicks.
    followUsDescription.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override public void onDestroy() {
    Log.d(TAG, "onDestroy");
    super.onDestroy();
  }

  @Override public void onResume() {
    Log.d(TAG, "onResume");
    super.onResume();
  }
}
