/*
 * Resets the digits and grid spinners when a units combo box changes. "inches" (any case) gives
 * three digits and 0.1-step grid spinners from 0.1 to 20. Any other choice is treated as
 * millimetres, with one digit and 0.5 steps over the range converted by Units.UNITS.MM.convert.
 * Values come from the grid sizes stored in Config, not from the spinners, so unsaved spinner
 * edits are dropped, and each spinner receives a new SpinnerNumberModel.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.things.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

class UnitsSelectedListener implements ActionListener
{
    private JSpinner digitsSpinner;

    private JSpinner gridXSpin;
    private JSpinner gridYSpin;

    /**
     * Starts false, so actionPerformed does nothing until setActive is called; nothing in this
     * class sets it back to false.
     */
    private boolean active;

    /**
     * @param digitsSpinner a jspinner that should carry the number of decimal points displayed
     * @param gridXSpin a jspinner that should carry the grid x quantity
     * @param gridYSpin a jspinner that should carry the grid y quantity
     */
    public UnitsSelectedListener(JSpinner digitsSpinner, JSpinner gridXSpin, JSpinner gridYSpin) {
        this.digitsSpinner = digitsSpinner;
        this.gridXSpin = gridXSpin;
        this.gridYSpin = gridYSpin;
        this.active = false;
    }

    public void setActive() {
        this.active = true;
    }

    public void actionPerformed(ActionEvent e)
    {
        // only do work if the event was on the combobox
        if (active && (e.getSource() instanceof JComboBox))
        {
            JComboBox unitsBox = (JComboBox)e.getSource();
            Config conf = Config.Instance();
            String unitsStr = unitsBox.getSelectedItem().toString();
            double increment;
            double value;
            SpinnerModel model;
            if (unitsStr.equalsIgnoreCase("inches")) {
                digitsSpinner.setValue(new Integer(3));
                increment = .1;
                value = conf.getGridSizeX();
                // Rounds to the nearest 0.1 and clamps into 0.1 to 20, because SpinnerNumberModel
                // throws IllegalArgumentException for a value outside its bounds; e.g. 0.27
                // becomes 0.3, 0.04 becomes 0.1, and 25 becomes 20.
                value = Math.round(value*10) / 10.0;
                if (value < .1) value = 0.1;
                if (value > 20.0) value = 20;
                model = new SpinnerNumberModel(value, .1, 20.0, increment);
                gridXSpin.setModel(model);
                value = conf.getGridSizeY();
                value = Math.round(value*10) / 10.0;
                if (value < .1) value = 0.1;
                if (value > 20.0) value = 20;
                model = new SpinnerNumberModel(value, .1, 20.0, increment);
                gridYSpin.setModel(model);
            } else {
                digitsSpinner.setValue(new Integer(1));
                increment = .5;
                value = Units.UNITS.MM.convert(conf.getGridSizeX(), Units.UNITS.INCHES);
                // Rounds the converted size to the nearest 0.5 to match the step; e.g. 6.35
                // doubles to 12.7, rounds to 13 and halves to 6.5.
                value = Math.round(value*2) / 2.0;
                if (value < Units.UNITS.MM.convert(.1, Units.UNITS.INCHES)) value = Math.round(.5 + (Units.UNITS.MM.convert(.1, Units.UNITS.INCHES))*2) / 2;
                // Doubling, truncating to int and halving floors the converted maximum to a half
                // step, so the value stays inside the model's upper bound.
                if (value > Units.UNITS.MM.convert(20.0, Units.UNITS.INCHES)) value = ((int)(Units.UNITS.MM.convert(20.0, Units.UNITS.INCHES)*2))/2.0;
                model = new SpinnerNumberModel(value, Units.UNITS.MM.convert(.1, Units.UNITS.INCHES), Units.UNITS.MM.convert(20.0, Units.UNITS.INCHES), increment);
                gridXSpin.setModel(model);
                value = Units.UNITS.MM.convert(conf.getGridSizeY(), Units.UNITS.INCHES);
                value = Math.round(value*2) / 2.0;
                if (value < Units.UNITS.MM.convert(.1, Units.UNITS.INCHES)) value = Math.round(.5 + (Units.UNITS.MM.convert(.1, Units.UNITS.INCHES))*2) / 2;
                if (value > Units.UNITS.MM.convert(20.0, Units.UNITS.INCHES)) value = ((int)(Units.UNITS.MM.convert(20.0, Units.UNITS.INCHES)*2))/2.0;
                model = new SpinnerNumberModel(value, Units.UNITS.MM.convert(.1, Units.UNITS.INCHES), Units.UNITS.MM.convert(20.0, Units.UNITS.INCHES), increment);
                gridYSpin.setModel(model);
            }
        }
    }
}
