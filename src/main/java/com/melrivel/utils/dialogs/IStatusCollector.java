/*
 * Declares a collector for status text and error messages. The default methods send plain status
 * lines to the two-argument appendStatus in black.
 */
package com.melrivel.utils.dialogs;

import java.awt.Color;
import java.util.List;

public interface IStatusCollector {
    void onDone();
    void addErrorMessage(String message);
    void appendStatus(String message, Color color);
    default void appendStatus(String message) {
        appendStatus(message, Color.BLACK);
    }
    default void doneStatus() {
        appendStatus("...done");
    }
    List<String> getErrorMessages();
    String getTotalText();
}
