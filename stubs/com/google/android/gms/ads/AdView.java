package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mobile Ads SDK's banner view. No ad service is reached: every request is
 * answered "no ad" and the view stays empty.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "No ad for " + request);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
