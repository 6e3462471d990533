// Stands in for the engine's StreamUtils.
package utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public class StreamUtils {
    public static String readFully(InputStream in, int estimatedSize, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, estimatedSize));
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        // A null charset gives UTF-8 here, where the engine's StreamUtils uses the platform
        // default.
        return charset == null ? out.toString("UTF-8") : out.toString(charset);
    }

    public static void close(InputStream in) {
        closeQuietly(in);
    }

    public static void close(Writer writer) {
        closeQuietly(writer);
    }

    static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
}
