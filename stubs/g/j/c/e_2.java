package g.j.c;

/**
 * Stand-in for kotlin-stdlib's DefaultConstructorMarker under its shrunk name: a type only.
 */
public final class e_2 {
    private e_2() {
    }
}
