package com.melrivel.iges.internal;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.OptionalDouble;
import java.util.OptionalInt;

/** represents fixed size variables that may need to be padded to render properly */
public class PaddedVariable implements IgesWritable {

    // fields
    private boolean rightJustified; // true if the number needs to be right justified in the IGES field
    private String valStr; // value being written to iges as a string
    private int padAmount; // number of spaces to leave for the variable to be passed to IGES (used for
                           // rightJustify)

    /** Constructs an empty PaddedVariable with a default pad Amount of 8 */
    public PaddedVariable() {
        this.rightJustified = true; // default is right justified
        // The literal "NULL" marks an unset value. It is also written when valStr is null.
        this.valStr = "NULL";
        this.padAmount = 8;
    }

    /**
     * Constructs and empty PaddedVariable with a set pad amount
     * 
     * @param padAmount
     */
    public PaddedVariable(int padAmount) {
        this.rightJustified = true; // default is right justified
        this.valStr = "NULL";
        this.padAmount = padAmount;
    }

    /**
     * Constructs a new PaddedVariable with a default pad Amount of 8
     * 
     * @param valStr String containing the value to be entered into iges
     */
    public PaddedVariable(String valStr) {
        this.rightJustified = true; // default is right justified
        this.valStr = valStr;
        this.padAmount = 8;
    }

    /**
     * Constructs a new PaddedVariable with a default pad Amount of 8
     * 
     * @param val double value to be entered into iges. This will be written out to iges file with a precision equal
     *            to that of the tostring method of the double value
     */
    public PaddedVariable(double val) {
        this.rightJustified = true; // default is right justified
        this.valStr = Double.toString(val);
        this.padAmount = 8;
    }

    /**
     * Constructs a new PaddedVariable with a default pad Amount of 8
     * 
     * @param val float value to be entered into iges. This will be written out to iges file with a precision equal
     *            to that of the tostring method of the float value
     */
    public PaddedVariable(float val) {
        this.rightJustified = true; // default is right justified
        this.valStr = Float.toString(val);
        this.padAmount = 8;
    }

    /**
     * gets the amount that must be padded
     * 
     * @return
     */
    public int getPadAmount() {
        return padAmount;
    }

    /**
     * sets the amount of space that needs to be padded
     * 
     * @param padAmount
     */
    public void setPadAmount(int padAmount) {
        this.padAmount = padAmount;
    }

    /**
     * gets whether or not the value should be right justified
     * 
     * @return true if value should be right justified, otherwise false
     */
    public boolean isRightJustified() {
        return rightJustified;
    }

    /**
     * sets whether or not the value should be right justified
     * 
     * @param rightJustified
     */
    public void setRightJustified(boolean rightJustified) {
        this.rightJustified = rightJustified;
    }

    /**
     * Gets the value string (note: this does not pass through padding or rightjustify rules. This is indented to be
     * used for string fixes and validation)
     * 
     * @return
     */
    public String getValStr() {
        return valStr;
    }

    /**
     * sets the value string
     * 
     * @param valStr
     */
    public void setValStr(String valStr) {
        this.valStr = valStr;
    }

    /** returns the optional value */
    public OptionalInt getValNum() {
        try {
            // An 8-character string is treated as a fixed-width field, and its first character is
            // dropped before parsing. For example, "D0000012" gives 12. An 8-digit number would
            // lose its leading digit.
            if (this.valStr.length() == 8) {
                return OptionalInt.of(Integer.parseInt(this.valStr.substring(1)));                
            } else {
                return OptionalInt.of(Integer.parseInt(this.valStr));
            }
        } catch (NumberFormatException ex) {
            // Non-numeric text, including the "NULL" default, yields empty. A null valStr throws a
            // NullPointerException instead.
            return OptionalInt.empty();
        }
    }

    public OptionalDouble getValDouble() {
        try {
            if (this.valStr.length() == 8) {
                return OptionalDouble.of(Double.parseDouble(this.valStr.substring(1)));                
            } else {
                return OptionalDouble.of(Double.parseDouble(this.valStr));
            }
        } catch (NumberFormatException ex) {
            return OptionalDouble.empty();
        }
    }

    public void setValStr(double valD) {
        this.valStr = Double.toString(valD);
    }

    public void setValStr(float valD) {
        this.valStr = Float.toString(valD);
    }

    public void setValStr(int valD) {
        this.valStr = Integer.toString(valD);
    }

    @Override
    public void writeToIges(BufferedWriter writer) throws IOException {
        writer.write(getPaddedString());
    }

    /**
     * returns the value string, left-padded with spaces up to the pad amount when right justified
     */
    String getPaddedString() {
        String strToWrite = "";
        if (null != this.valStr) {
            strToWrite = this.valStr;

        } else {
            strToWrite = "NULL";
        }

        // Values longer than padAmount are written whole, never truncated. Left-justified values
        // get no padding at all.
        if (this.rightJustified) {
            int intialLength = strToWrite.length();
            // The length is captured before the loop so that prepending spaces does not move the
            // bound. For example, "12" with a pad of 8 gets 6 spaces.
            for (int i = 0; i < this.padAmount - intialLength; i++) {
                strToWrite = " " + strToWrite;
            }
        }
        return strToWrite;
    }

}
