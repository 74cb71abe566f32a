package com.melrivel.smt4j;

/**
 * Where touches come from. AUTOMATIC picks whatever touch device the machine offers.
 */
public enum TouchSource {
    /**
     * This is the only source. SMT4J.init reads just the length of the array.
     */
    AUTOMATIC
}
