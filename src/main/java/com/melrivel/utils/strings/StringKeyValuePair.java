package com.melrivel.utils.strings;

/*
 * Finds a key in the parent's string and reads or replaces the value that follows it,
 * up to the value terminator.
 */
public class StringKeyValuePair {
    /**
     * These are static, so every instance shares them; findValue and setValue overwrite tempStr on
     * each call.
     */
    private static String tempStr;
    private static char[] tempChars;
    private static char tempChar;
    
    private StringKeyValueParent parent;
    private String value;
    /**
     * The key is matched by its first occurrence anywhere in the string, so a key that is a
     * substring of another key, such as KEY inside OTHERKEY, matches the earlier one.
     */
    private String key; //expect this to be a character with an equal sign, such as KEY=6;OTHERKEY=3
    private int keyStart = -1;
    private int keyEnd = -1;
    private int valueStart = -1;
    private int valueEnd = -1;
    private String valueTerminator;
    
    //pass the string to parse and the name of the key to search for, it will set the valueTerminator to a semicolon
    public StringKeyValuePair(StringKeyValueParent parent, String key) {
        this(parent, key,";");
    }
    
    //pass the string to parse and the key to search for, along with the string to look for to terminate the value
    public StringKeyValuePair(StringKeyValueParent parent, String key, String valueTerminator) {
        this.key = key;
        this.parent = parent;
        this.valueTerminator = valueTerminator;
        findValue();
    }
    
    /**
     * If the key is missing, the indices stay as they were and value stays null, so isValidPair
     * reports false.
     */
    private void findValue() {
        keyStart = parent.getString().indexOf(key);
        if(-1 == keyStart) return;
        keyEnd = keyStart + key.length();
        tempStr = parent.getString().substring(keyEnd);
        // Skips the single character after the key, which is expected to be the equal sign; with
        // KEY=6; this reads "6".
        valueStart = 1; //account for equal sign
        valueEnd = tempStr.indexOf(valueTerminator);
        if(-1 == valueEnd) valueEnd = tempStr.length();
        value = tempStr.substring(valueStart, valueEnd).trim();
        // Turns the relative offsets into absolute positions in the parent string. indexOf finds
        // the first match of the trimmed value, which lies after any leading spaces.
        valueStart = keyEnd+tempStr.indexOf(value);
        valueEnd = valueStart + value.length();
    }
    
    
    public String getTempStr() {
        return tempStr;
    }

    public void setTempStr(String tempStr) {
        StringKeyValuePair.tempStr = tempStr;
    }

    public char[] getTempChars() {
        return tempChars;
    }

    public void setTempChars(char[] tempChars) {
        StringKeyValuePair.tempChars = tempChars;
    }

    public char getTempChar() {
        return tempChar;
    }

    public void setTempChar(char tempChar) {
        StringKeyValuePair.tempChar = tempChar;
    }
    
    public StringKeyValueParent getParent() {
        return parent;
    }

    public void setParent(StringKeyValueParent parent) {
        this.parent = parent;
        // Changing the parent parses the new string again; the key and terminator are not re-read
        // elsewhere.
        findValue();
    }

    public String getValue() {
        return value;
    }

    /**
     * Writes the new value between the equal sign and the old value's end, using the positions
     * from the last findValue or setValue. The stored value indices are updated afterwards.
     */
    public void setValue(String value) {
        this.value = value;
        //remove the old value from the string, insert the new value between the key start and key end
        tempStr = parent.getString();
        // Keeps everything up to and including the equal sign.
        tempStr = tempStr.substring(0, keyEnd+1); //plus one for equal sign
        // The parent string is first cut to the text after the old value, then rebuilt as prefix +
        // new value + that remainder.
        parent.setString(parent.getString().substring(valueEnd));
        parent.setString(tempStr + value + parent.getString());
        valueStart = keyEnd + 1;
        valueEnd = valueStart + value.length();
    }

   
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getKeyStart() {
        return keyStart;
    }

    public void setKeyStart(int keyStart) {
        this.keyStart = keyStart;
    }

    public int getKeyEnd() {
        return keyEnd;
    }

    public void setKeyEnd(int keyEnd) {
        this.keyEnd = keyEnd;
    }

    public int getValueStart() {
        return valueStart;
    }

    public void setValueStart(int valueStart) {
        this.valueStart = valueStart;
    }

    public int getValueEnd() {
        return valueEnd;
    }

    public void setValueEnd(int valueEnd) {
        this.valueEnd = valueEnd;
    }
    
    /**
     * A pair counts as valid only once a value was read or set.
     */
    public boolean isValidPair() {
        return null != value;
    }

    public String getValueTerminator() {
        return valueTerminator;
    }

    public void setValueTerminator(String valueTerminator) {
        this.valueTerminator = valueTerminator;
    }
}
