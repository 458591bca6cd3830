package d.c.b.b.h.a;

import android.util.Log;

/**
 * Stand-in for the Mobile Ads SDK's logger under its shrunk name.
 */
public final class ce0 {
    private ce0() {
    }

    public static void b(String message) {
        Log.d("Ads", message);
    }

    public static void h(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
