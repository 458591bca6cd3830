package g.n;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Stand-in for kotlin-stdlib's StringsKt under its shrunk name: split with default arguments,
 * handed on to the real kotlin.text.StringsKt.
 */
public final class i {
    private i() {
    }

    /** Bit 2 of mask takes the default ignoreCase (false), bit 4 the default limit (0). */
    public static List<String> i(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask) {
        return StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }
}
