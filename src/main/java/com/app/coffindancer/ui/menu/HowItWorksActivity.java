package com.app.coffindancer.ui.menu;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageButton;

import c.b.c.i;

import com.app.coffindancer.R;

public final class HowItWorksActivity extends i {
  private AppCompatImageButton backButton;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_how_it_works);

    backButton = findViewById(R.id.how_it_works_back_button);
    // The back button goes through onBackPressed, the same path as the system back key.
    backButton.setOnClickListener(view -> onBackPressed());
  }
}
