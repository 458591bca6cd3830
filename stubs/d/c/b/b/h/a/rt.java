package d.c.b.b.h.a;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's flag set under its shrunk name: c(Context) loads the flags, a
 * reads one, H7 is the background-initialization flag (off).
 */
public final class rt {
    public static final cv H7 = new cv(false);

    public static void c(Context context) {
    }

    public Object a(cv flag) {
        return flag.e();
    }
}
