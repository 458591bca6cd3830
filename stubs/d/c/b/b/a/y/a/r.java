package d.c.b.b.a.y.a;

import d.c.b.b.h.a.rt;

/**
 * Stand-in for the Mobile Ads SDK's client holder under its shrunk name: d is the instance, c
 * reads flags.
 */
public final class r {
    public static final r d = new r();
    public final rt c = new rt();
}
