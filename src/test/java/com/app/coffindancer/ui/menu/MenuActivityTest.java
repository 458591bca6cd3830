/*
 * Checks the menu screen and the four information screens it opens. Each menu button either starts
 * a named screen or sends an intent, the info screens show clickable links and close on back, and
 * the personalised-ads box keeps its state across freshly opened menus.
 */
package com.app.coffindancer.ui.menu;

import static com.app.coffindancer.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.coffindancer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Clicks a button, then takes the next started intent off the shadow's queue, so each call
     * sees only what that click started.
     */
    private Intent clickAndGetStarted(MenuActivity menu, int buttonId) {
        menu.findViewById(buttonId).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreenOrIntent() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Version name and code as shown; the feedback mail's address ends with the same pair in
        // the form Ver.1.7.6(72).
        assertEquals("1.7.6 (72)", ((TextView) menu.findViewById(R.id.settings_version_code)).getText().toString());

        assertEquals(HowItWorksActivity.class.getName(),
                clickAndGetStarted(menu, R.id.settings_how_it_work).getComponent().getClassName());
        assertEquals(FollowUsActivity.class.getName(),
                clickAndGetStarted(menu, R.id.info_follow_us).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(),
                clickAndGetStarted(menu, R.id.info_about).getComponent().getClassName());
        assertEquals(OpenSourceActivity.class.getName(),
                clickAndGetStarted(menu, R.id.info_open_source).getComponent().getClassName());

        // Share goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = clickAndGetStarted(menu, R.id.settings_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(menu.getString(R.string.link_tree)));
        Intent mail = clickAndGetStarted(menu, R.id.help_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().endsWith("Ver.1.7.6(72)"));
        assertEquals(menu.getString(R.string.privacy_policy_link),
                clickAndGetStarted(menu, R.id.info_privacy_policy).getData().toString());

        // No store app: the error dialog.
        shadowOf(app()).checkActivities(true);
        // With checkActivities on, an intent no installed activity handles fails to start, and the
        // rate button answers that with a dialog.
        menu.findViewById(R.id.settings_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        menu.findViewById(R.id.settings_back_button).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void infoScreensShowTheirLinksAndGoBack() {
        // screens and ids run in parallel: each row holds the back button id and, except for
        // HowItWorksActivity, the description's id.
        Class<?>[] screens = {AboutActivity.class, FollowUsActivity.class, OpenSourceActivity.class, HowItWorksActivity.class};
        int[][] ids = {{R.id.about_back_button, R.id.about_description},
                {R.id.follow_us_back_button, R.id.follow_us_description},
                {R.id.open_source_back_button, R.id.open_source_description}, {R.id.how_it_works_back_button}};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
            // Only screens with a description are checked: a LinkMovementMethod and at least one
            // URLSpan make its links clickable.
            if (ids[i].length > 1) {
                TextView description = screen.findViewById(ids[i][1]);
                assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);
                assertTrue(((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class).length > 0);
            }
            screen.findViewById(ids[i][0]).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void personalisedAdsChoiceIsSavedAndReadBack() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        CheckBox box = menu.findViewById(R.id.settings_ads_box);
        // The box starts checked.
        assertTrue(box.isChecked());
        // Tapping the description toggles the box, as tapping the settings_ads row does further
        // down.
        menu.findViewById(R.id.settings_ads_description).performClick();
        assertFalse(box.isChecked());

        // A fresh menu reads the saved choice back.
        MenuActivity reopened = Robolectric.setupActivity(MenuActivity.class);
        assertFalse(((CheckBox) reopened.findViewById(R.id.settings_ads_box)).isChecked());
        reopened.findViewById(R.id.settings_ads).performClick();
        // A third menu shows the choice saved by the row tap.
        assertTrue(((CheckBox) Robolectric.setupActivity(MenuActivity.class).findViewById(R.id.settings_ads_box)).isChecked());
    }
}
