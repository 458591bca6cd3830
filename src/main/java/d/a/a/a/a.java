package d.a.a.a;

/**
 * The app's string-building helper under its shrunk name: concatenates or appends its arguments
 * in the order given.
 */
public final class a {
    private a() {
    }

    public static String c(String first, String second, String third) {
        return first + second + third;
    }

    public static String t(String first, String second) {
        return first + second;
    }

    public static StringBuilder j(StringBuilder builder, String text, double value, char end) {
        return builder.append(text).append(value).append(end);
    }

    public static StringBuilder k(StringBuilder builder, String text, int first, char separator, int second) {
        return builder.append(text).append(first).append(separator).append(second);
    }
}
