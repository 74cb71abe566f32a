package com.melrivel.viewer.javafxpreferencedialog;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;

/**
 * Lets the proxy port field take only a TCP port: digits from 0 to 65535, or nothing. Edits that
 * would give anything else are refused.
 */
public class PortTextFIeldFormatter {

    private static final int MAX_PORT = 65535;

    public void format(TextField portTextField) {
        // The filter sees the whole text after the edit, so a typed sixth digit or a pasted
        // "70000" is dropped by returning null.
        portTextField.setTextFormatter(new TextFormatter<String>(change -> isPort(change.getControlNewText()) ? change : null));
        portTextField.setTooltip(new Tooltip("The tcp port of your proxy service."));
    }

    static boolean isPort(String text) {
        // The five-digit limit also keeps parseInt from overflowing; empty is allowed so the field
        // can be cleared, and leading zeros such as "080" pass.
        return text.isEmpty() || (text.matches("\\d{1,5}") && Integer.parseInt(text) <= MAX_PORT);
    }
}
