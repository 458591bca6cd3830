/*
 * Settings and info hub. onCreate inflates the layout, obtains the analytics instance and only
 * then calls setUI, which looks up each view and attaches a click handler. Most buttons either
 * open another screen in this package or fire an external intent (share chooser, store page, mail,
 * browser). Share and rate taps are logged to analytics first. The personalized-ads checkbox is
 * backed by a stored boolean, and both of its labels toggle it. A store launch that no app can
 * handle falls back to a themed error dialog. The footer shows the formatted version name and
 * code.
 */
package com.app.coffindancer.ui.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.app.coffindancer.BuildConfig;
import com.app.coffindancer.R;
import com.app.coffindancer.util.SharedPreferencesManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public final class MenuActivity extends AppCompatActivity {

  private final String TAG = "MenuActivity";

  private AppCompatImageButton backButton;
  private AppCompatButton howItWorksButton;
  private AppCompatButton shareButton;
  private AppCompatButton rateButton;
  private AppCompatTextView personalizedAdsText;
  private AppCompatTextView personalizedAdsDescription;
  private AppCompatCheckBox personalizedAdsCheckBox;
  private AppCompatButton feedbackButton;
  private AppCompatButton followUsButton;
  private AppCompatButton privacyPolicyButton;
  private AppCompatButton openSourceButton;
  private AppCompatButton aboutButton;
  private AppCompatTextView versionCodeText;

  /**
   * Must be assigned before setUI runs, because the share and rate handlers call it.
   */
  private FirebaseAnalytics firebaseAnalytics;

  /**
   * Requires setContentView to have run, since every findViewById here resolves against the
   * activity_menu layout.
   */
  private final void setUI() {
    backButton = findViewById(R.id.settings_back_button);
    backButton.setOnClickListener(view -> onBackPressed());

    howItWorksButton = findViewById(R.id.settings_how_it_work);
    howItWorksButton.setOnClickListener(view -> {
      Intent intent = new Intent(MenuActivity.this, HowItWorksActivity.class);
      startActivity(intent);
    });

    shareButton = findViewById(R.id.settings_share);
    shareButton.setOnClickListener(view -> {
      Bundle bundle = new Bundle();
      bundle.putString("button", "share");
      // The event name is the TAG string, and the bundle records which button was pressed.
      firebaseAnalytics.logEvent(TAG, bundle);

      Intent shareIntent = new Intent();
      shareIntent.setAction("android.intent.action.SEND");
      shareIntent.setType("text/plain");
      String shareText = getString(R.string.settings_share_text);
      Object[] formatArgs = new Object[] {getString(R.string.link_tree)};
      // The share template needs a format specifier to receive the link string. If it has none,
      // String.format ignores the extra argument.
      shareText = String.format(shareText, Arrays.copyOf(formatArgs, formatArgs.length));
      shareIntent.putExtra("android.intent.extra.TEXT", shareText);
      // Wrapping in a chooser makes the user pick the target app each time.
      Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share));
      startActivity(chooser);
    });

    rateButton = findViewById(R.id.settings_rate);
    rateButton.setOnClickListener(view -> {
      Bundle bundle = new Bundle();
      bundle.putString("button", "rate");
      firebaseAnalytics.logEvent(TAG, bundle);

      // The market: scheme points at this app's own package id, so the store opens on its listing.
      Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
      Intent intent = new Intent("android.intent.action.VIEW", marketUri);

      // If no installed app handles the market scheme, startActivity throws
      // ActivityNotFoundException, and the user sees the general error dialog instead of a crash.
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Log.d(TAG, "Impossible to find an application for the market");
        showGeneralError();
      }
    });

    personalizedAdsText = findViewById(R.id.settings_ads);
    personalizedAdsText.setOnClickListener(view -> personalizedAdsCheckBox.setChecked(
        !personalizedAdsCheckBox.isChecked()));

    personalizedAdsCheckBox = findViewById(R.id.settings_ads_box);
    // The stored value defaults to true when nothing has been saved, so personalized ads start
    // enabled.
    personalizedAdsCheckBox.setChecked(
        SharedPreferencesManager.Companion.loadBoolean(this, "personalizedAds", true));
    // The listener is attached after the initial setChecked, so loading the saved state does not
    // write it back. Later toggles from either label also pass through here and get persisted.
    personalizedAdsCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
      SharedPreferencesManager.Companion.save(this, "personalizedAds", isChecked);
    });

    personalizedAdsDescription = findViewById(R.id.settings_ads_description);
    personalizedAdsDescription.setOnClickListener(view -> personalizedAdsCheckBox.setChecked(
        !personalizedAdsCheckBox.isChecked()));

    feedbackButton = findViewById(R.id.help_feedback);
    feedbackButton.setOnClickListener(view1 -> {
      // SENDTO with a mailto URI targets email apps specifically.
      Intent mailIntent = new Intent("android.intent.action.SENDTO");
      // Subject carries the version name and version code
      String mailUri = "mailto:contact@mail.example?subject=Coffin Dance Feedback Ver."
          + BuildConfig.VERSION_NAME + '(' + BuildConfig.VERSION_CODE + ')';
      mailIntent.setType("message/rfc822");
      mailIntent.setData(Uri.parse(mailUri));

      try {
        startActivity(mailIntent);
      } catch (Exception e) {
        Toast toast = Toast.makeText(MenuActivity.this, e.getMessage(), Toast.LENGTH_LONG);
        toast.show();
      }
    });

    followUsButton = findViewById(R.id.info_follow_us);
    followUsButton.setOnClickListener(view -> {
      Intent intent = new Intent(MenuActivity.this, FollowUsActivity.class);
      startActivity(intent);
    });

    privacyPolicyButton = findViewById(R.id.info_privacy_policy);
    privacyPolicyButton.setOnClickListener(view -> {
      Intent intent = new Intent("android.intent.action.VIEW",
          Uri.parse(MenuActivity.this.getString(R.string.privacy_policy_link)));
      // This VIEW intent has no try/catch around it, unlike the rate and feedback handlers.
      startActivity(intent);
    });

    aboutButton = findViewById(R.id.info_about);
    aboutButton.setOnClickListener(view -> {
      Intent intent = new Intent(MenuActivity.this, AboutActivity.class);
      startActivity(intent);
    });

    openSourceButton = findViewById(R.id.info_open_source);
    openSourceButton.setOnClickListener(view -> {
      Intent intent = new Intent(MenuActivity.this, OpenSourceActivity.class);
      startActivity(intent);
    });

    versionCodeText = findViewById(R.id.settings_version_code);
    String versionText = MenuActivity.this.getString(R.string.version_code);
    Object[] versionArgs = new Object[] {BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE};
    // The version_code template receives the name first and the numeric code second.
    versionText = String.format(versionText, Arrays.copyOf(versionArgs, versionArgs.length));
    versionCodeText.setText(versionText);
  }

  /**
   * Builds a dialog with a title, a message and an OK button. The null listener on the button
   * means it only dismisses the dialog. The ContextThemeWrapper applies AlertDialogStyle.
   */
  private final void showGeneralError() {
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle));
    String text = this.getString(R.string.alert_dialog_title_general_error);
    builder.setTitle(text);
    text = this.getString(R.string.alert_dialog_message_general_error);
    builder.setMessage(text);
    text = this.getString(R.string.alert_dialog_message_ok);
    builder.setPositiveButton(text, null);
    builder.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_menu);
    // Analytics is obtained before setUI so that the handlers created there never see a null
    // reference.
    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
    firebaseAnalytics = analytics;
    setUI();
  }
}
