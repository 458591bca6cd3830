package d.c.b.b.a.y.a;

import d.c.b.b.a.x.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mobile Ads SDK's initialization callback under its shrunk name: marks the
 * settings manager initialized and tells its queued listeners.
 */
public final class n2 {
    private final o2 mobileAds;

    public n2(o2 mobileAds) {
        this.mobileAds = mobileAds;
    }

    public void a(Map<String, String> status) {
        List<c_2> listeners;
        synchronized (mobileAds.a_4) {
            mobileAds.c = false;
            mobileAds.d_4 = true;
            listeners = new ArrayList<>(mobileAds.b);
            mobileAds.b.clear();
        }
        for (c_2 listener : listeners) {
            listener.onInitializationComplete(status);
        }
    }
}
