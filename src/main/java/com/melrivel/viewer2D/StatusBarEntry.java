package com.melrivel.viewer2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One labelled box of an editor's status bar; its message is the text it shows.
 */
public class StatusBarEntry extends JLabel {

    public StatusBarEntry(String message) {
        super(message);
        // The etched border sets each entry apart from its neighbours on the bar.
        setBorder(BorderFactory.createEtchedBorder());
    }

    public void setMessage(String message) {
        setText(message);
    }
}
