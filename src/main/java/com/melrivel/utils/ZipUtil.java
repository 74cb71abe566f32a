/*
 * Inflates GZIP bytes in memory and returns them decoded as UTF-8 text.
 */
package com.melrivel.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Reads GZIP-compressed text.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    public static String decompress(byte[] compressed) throws IOException {
        // Try-with-resources closes the stream; input without a GZIP header fails here with an
        // IOException.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
