/*
 * Static explanation screen whose only behaviour is a back button that triggers the normal back
 * navigation.
 */
package com.app.coffindancer.ui.menu;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.app.coffindancer.R;

public final class HowItWorksActivity extends AppCompatActivity {
  private AppCompatImageButton backButton;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_how_it_works);

    backButton = findViewById(R.id.how_it_works_back_button);
    backButton.setOnClickListener(view -> onBackPressed());
  }
}
