package d.c.b.b.a.x;

import java.util.Map;

/**
 * Stand-in for the Mobile Ads SDK's initialization listener under its shrunk name. The status maps
 * each adapter's name to its state; this stand-in has no adapters.
 */
public interface c_2 {
    void onInitializationComplete(Map<String, String> status);
}
