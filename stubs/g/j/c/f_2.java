package g.j.c;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stand-in for kotlin-stdlib's Intrinsics under the shrunk name the app's Java files call; it hands
 * on to the real kotlin.jvm.internal.Intrinsics.
 */
public final class f_2 {
    private f_2() {
    }

    /** Throws when a non-null parameter is given null. */
    public static void e(Object value, String parameterName) {
        Intrinsics.checkNotNullParameter(value, parameterName);
    }

    /** Null-safe equals. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
