/*
 * Checks that ColourChangedListener, registered on a JColorChooser's selection model, names the
 * latest colour. After red and then pure blue, getColorName and the label both read the
 * custom-colour text for (0,0,255).
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ColourChangedListenerTest {

    @Test
    void theNameGivenOnOkIsTheLastColourPicked() {
        JColorChooser chooser = new JColorChooser(Color.BLACK);
        JLabel label = new JLabel();
        ColourChangedListener listener = new ColourChangedListener(Color.BLACK, chooser, label, new JPanel());
        chooser.getSelectionModel().addChangeListener(listener);

        // Red comes first, so the listener sees two changes and the name must follow the later
        // one.
        chooser.setColor(Color.RED);
        chooser.setColor(new Color(0, 0, 255));

        assertEquals("<- Custom Color (0,0,255) ->", listener.getColorName());
        assertEquals(listener.getColorName(), label.getText());
    }
}
