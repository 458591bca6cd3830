package d.c.b.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

/**
 * Stand-in for kotlin-stdlib's stream copy under its shrunk name, handed on to the real
 * kotlin.io.ByteStreamsKt.
 */
public final class a {
    private a() {
    }

    /** Copies input to output; bit 2 of mask takes the default buffer size. */
    public static long e(InputStream input, OutputStream output, int bufferSize, int mask) throws IOException {
        return ByteStreamsKt.copyTo(input, output, (mask & 2) != 0 ? 8 * 1024 : bufferSize);
    }
}
