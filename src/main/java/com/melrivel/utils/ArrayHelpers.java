/*
 * Converts between float and double arrays, and parses text such as "[1.0, 2.0, 3.0]" into number
 * arrays by stripping one bracket and splitting on commas or whitespace.
 */
package com.melrivel.utils;

/**
 * Conversions between float and double arrays, and parsing of arrays written as text, such as
 * "[1.0, 2.0, 3.0]".
 */
public final class ArrayHelpers {

    private ArrayHelpers() {
    }

    public static float[] asFloatArray(double[] v) {
        if (null == v) {
            return null;
        }
        float[] f = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            // The cast rounds to the nearest float, and magnitudes beyond float range become
            // infinity.
            f[i] = (float) v[i];
        }
        return f;
    }

    public static double[] asDoubleArray(float[] v) {
        if (null == v) {
            return null;
        }
        double[] d = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            d[i] = v[i];
        }
        return d;
    }

    public static double[] parseDoubleArray(String s) {
        String[] parts = split(s);
        double[] d = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            d[i] = Double.parseDouble(parts[i]);
        }
        return d;
    }

    public static int[] parseIntArray(String s) {
        String[] parts = split(s);
        int[] n = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Parsing as a double and then rounding accepts "2.5" as 3, "-2.5" as -2 and "1e2" as
            // 100.
            n[i] = (int) Math.round(Double.parseDouble(parts[i]));
        }
        return n;
    }

    private static String[] split(String s) {
        String inner = s.trim().replaceAll("^[\\[{(]|[\\]})]$", "").trim();
        // "[1.0, 2.0, 3.0]" becomes "1.0, 2.0, 3.0" and then three parts; "[]" or blank text gives
        // an empty array rather than one empty part.
        return inner.isEmpty() ? new String[0] : inner.split("[,\\s]+");
    }
}
