package d.c.b.b.a.y.a;

import android.content.Context;

import d.c.b.b.a.x.c_2;

/**
 * Stand-in for the Mobile Ads SDK's second background initialization task under its shrunk name.
 */
public final class l2 extends k2 {
    public l2(o2 mobileAds, Context context, c_2 listener) {
        super(mobileAds, context, listener);
    }
}
