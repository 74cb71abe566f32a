/*
 * Keeps a label in step with a JColorChooser. On each selection change it stores the chooser's
 * color and rewrites the label with that color's RGB text. CustomColorPicker's OK handler later
 * reads getColorName to name the chosen color.
 */
package com.melrivel.utils.colors;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColourChangedListener implements ChangeListener
{
    /**
     * Holds the constructor's color until the first change event, so getColorName works before the
     * user picks anything.
     */
    private Color c;
    private JColorChooser colorPicker;
    private JLabel label;

    public ColourChangedListener( Color c,
                                  JColorChooser colorPicker,
                                  JLabel label )
    {
        this.c = c;
        this.colorPicker = colorPicker;
        this.label = label;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // get the color from the color chooser
        c = colorPicker.getColor();

        // Change the label
        label.setText(getColorName());
    }

    /**
     * For example, (40, 82, 114) gives "<- Custom Color (40,82,114) ->". Alpha is left out, so
     * colors that differ only in alpha get the same name.
     */
    public String getColorName()
    {

        return String.format("<- Custom Color (%d,%d,%d) ->",
                            c.getRed(),
                            c.getGreen(),
                            c.getBlue());
    }

}
