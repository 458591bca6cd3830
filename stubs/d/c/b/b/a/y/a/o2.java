package d.c.b.b.a.y.a;

import android.content.Context;
import android.os.RemoteException;

import d.c.b.b.a.x.c_2;
import d.c.b.b.h.a.h40;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mobile Ads SDK's settings manager under its shrunk name, with the members that
 * MainActivity.onCreate touches. No ad service is reached: initialization completes at once and
 * tells the queued listeners.
 */
public final class o2 {
    private static final o2 instance = new o2();

    /** Lock for the listener bookkeeping. */
    public final Object a_4 = new Object();
    /** Listeners waiting for initialization to complete. */
    public final List<c_2> b = new ArrayList<>();
    /** Initialization is under way. */
    public boolean c;
    /** Initialization is complete. */
    public boolean d_4;
    /** Lock for the setup. */
    public final Object e = new Object();
    /** The client that runs the initialization, made by e(Context). */
    public Client f;
    /** The request configuration. */
    public final Object g = new Object();

    public static o2 b() {
        return instance;
    }

    /** The initialization status: adapter name to state. */
    public Map<String, String> a() {
        return Collections.emptyMap();
    }

    public void e(Context context) {
        if (f == null) {
            f = new Client();
        }
    }

    /** Initializes on the calling thread. */
    public void d(Context context) {
        f.initialize(this);
    }

    public static final class Client {
        private n2 callback;

        public void v0(n2 callback) throws RemoteException {
            this.callback = callback;
        }

        public void M0(h40 adapterCreator) throws RemoteException {
        }

        void initialize(o2 mobileAds) {
            if (callback != null) {
                callback.a(mobileAds.a());
            }
        }
    }
}
