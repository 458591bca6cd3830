package d.c.b.b.h.a;

/**
 * Stand-in for the Mobile Ads SDK's flag under its shrunk name: e() is its value. Both flags that
 * MainActivity reads are off, so initialization runs on the calling thread.
 */
public final class cv {
    public static final cv a = new cv(false);
    public static final cv b = new cv(false);

    private final Object value;

    public cv(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
