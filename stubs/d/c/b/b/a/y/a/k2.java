package d.c.b.b.a.y.a;

import android.content.Context;

import d.c.b.b.a.x.c_2;

/**
 * Stand-in for the Mobile Ads SDK's background initialization task under its shrunk name.
 */
public class k2 implements Runnable {
    private final o2 mobileAds;
    private final Context context;

    public k2(o2 mobileAds, Context context, c_2 listener) {
        this.mobileAds = mobileAds;
        this.context = context;
    }

    @Override
    public void run() {
        mobileAds.d(context);
    }
}
