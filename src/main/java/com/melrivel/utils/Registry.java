package com.melrivel.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes string values of the Windows registry through the system's reg command.
 */
public final class Registry {

    private Registry() {
    }

    /**
     * The value of name under the key path (e.g. "HKCU\\Software\\Melrivel"), or null when it is
     * not set.
     */
    public static String getKey(String path, String name) throws IOException {
        // Each argument goes to reg on its own, so spaces in the path or name need no quoting;
        // errors are merged into the output read below.
        Process process = new ProcessBuilder("reg", "query", path, "/v", name).redirectErrorStream(true).start();
        String value = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while (null != (line = reader.readLine())) {
                String trimmed = line.trim();
                // e.g. "HomeDir    REG_SZ    C:\Users\me"
                if (trimmed.startsWith(name + " ") || trimmed.startsWith(name + "\t")) {
                    // Only REG_SZ values are read; another type leaves value null, and if several
                    // lines match, the last one wins.
                    int type = trimmed.indexOf("REG_SZ");
                    if (type >= 0) {
                        value = trimmed.substring(type + "REG_SZ".length()).trim();
                    }
                }
            }
        }
        // The output is read to the end before waiting, so a full pipe cannot stall reg; the exit
        // status is not checked here, and a failed query gives null.
        waitFor(process);
        return value;
    }

    /** Sets the string value name under the key path, making the key when missing. */
    public static void setLocalKey(String path, String name, String value) throws IOException {
        Process process = new ProcessBuilder("reg", "add", path, "/v", name, "/t", "REG_SZ", "/d", value, "/f")
                .redirectErrorStream(true).start();
        // Draining the output before waiting keeps reg from blocking on a full pipe.
        process.getInputStream().readAllBytes();
        if (waitFor(process) != 0) {
            throw new IOException("could not write " + path + "\\" + name);
        }
    }

    private static int waitFor(Process process) throws IOException {
        try {
            return process.waitFor();
        } catch (InterruptedException ex) {
            // The interrupt flag is set again before wrapping, so callers can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            throw new IOException(ex);
        }
    }
}
