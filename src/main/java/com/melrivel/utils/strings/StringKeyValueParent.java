package com.melrivel.utils.strings;

/**
 * The text that StringKeyValuePairs read their values from and write them back into.
 */
public class StringKeyValueParent {

    private String string;

    public StringKeyValueParent(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    /**
     * Pairs holding this parent are not told; their indices stay as they were until their own
     * setParent or setValue.
     */
    public void setString(String string) {
        this.string = string;
    }
}
