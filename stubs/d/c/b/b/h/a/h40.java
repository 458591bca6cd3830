package d.c.b.b.h.a;

/**
 * Stand-in for the Mobile Ads SDK's adapter creator under its shrunk name; this stand-in has no
 * adapters.
 */
public final class h40 {
}
