/*
 * A Color subclass that also builds a private label for itself: the no-argument form is white,
 * labeled "Custom" with no icon, and the r, g, b form takes its icon and text from ComboBoxColor.
 */
package com.melrivel.io.dxf;

import java.awt.Color;

import javax.swing.JLabel;

class CustomColor extends Color
{
    private JLabel label;
    
    public CustomColor()
    {
        super(Color.WHITE.getRGB());
        initCustomLabel();
    }
    
    public CustomColor(int r, int g, int b)
    {
        super(r,g,b);
        initLabel(new Color(r,g,b));
    }

    private void initCustomLabel()
    {
        label = new JLabel();
        label.setText("Custom");
        label.setIcon(null);
    }
    
        private void initLabel(Color c)
    {
        label = new JLabel();
        label.setIcon(ComboBoxColor.getImageIcon(c));
        label.setText(ComboBoxColor.getText(c));
    }

}
