/*
 * Static open-source screen that inflates its layout, wires a back button to the usual back
 * navigation and makes links in its description text clickable.
 */
package com.app.coffindancer.ui.menu;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.coffindancer.R;

public final class OpenSourceActivity extends AppCompatActivity {
  private AppCompatImageButton backButton;
  private AppCompatTextView openSourceDescription;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_open_source);

    backButton = findViewById(R.id.open_source_back_button);
    // Pressing this button behaves like the system back key.
    backButton.setOnClickListener(view -> onBackPressed());

    openSourceDescription = findViewById(R.id.open_source_description);
    // Without this movement method, URL spans in the description would not open on tap.
    openSourceDescription.setMovementMethod(LinkMovementMethod.getInstance());
  }
}
