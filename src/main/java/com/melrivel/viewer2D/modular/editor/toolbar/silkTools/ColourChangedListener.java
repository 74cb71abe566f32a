/*
 * Keeps the custom colour dialog's footer in step with the chooser: each selection change stores
 * the colour, writes its RGB name into the label, paints the footer with it, and switches the
 * label text to white or black when the colour is too close to black or white.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.things.DesignerColor;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColourChangedListener implements ChangeListener {

    /**
     * Holds the constructor colour until the first change, so getColorName reports that colour if
     * OK is pressed without a pick.
     */
    private Color c;
    private final JColorChooser colorPicker;
    private final JLabel label;
    private final JPanel southBarPanel;

    public ColourChangedListener(Color c, JColorChooser colorPicker, JLabel label, JPanel southBarPanel) {
        this.c = c;
        this.colorPicker = colorPicker;
        this.label = label;
        this.southBarPanel = southBarPanel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        c = colorPicker.getColor();
        label.setText(getColorName());

        southBarPanel.setBackground(c);
        // If the chosen Color is very close to black, set the LabelTextColor to WHITE
        if (ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(c), DesignerColor.BLACK)==false) {
            label.setForeground(Color.WHITE);

        }
        // If the chosen Color is very close to white, set the LabelTextColor to BLACK
        if (ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(c), DesignerColor.WHITE)==false) {
            label.setForeground(Color.BLACK);
        }
    }

    public String getColorName() {
        // Example: colour (12, 200, 7) gives "<- Custom Color (12,200,7) ->", the exact text
        // CustomSilkColorPicker hands back on OK.
        return String.format("<- Custom Color (%d,%d,%d) ->",
                c.getRed(), c.getGreen(), c.getBlue());
    }

}
