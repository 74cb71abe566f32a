/*
 * Works through every metal type in the helper panel's combo box and selects each thickness the
 * thickness combo then lists. For each pair it checks that the metal and thickness parameters'
 * formulas map back, through the gauge table, to the gauge shown.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.formula.parameters.JParameterComponent;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.things.Assembly;
import com.melrivel.utils.TemplateBuilder;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ParameterHelperPanelTest {

    /**
     * Finds a parameter row by its label; get() fails the test if no row has that label.
     */
    private static JParameterComponent row(ParameterHelperPanel panel, String label) {
        return panel.getjParameterComponents().stream().filter(c -> c.getParam().getLabel().equals(label)).findFirst().get();
    }

    @Test
    void afterEachMetalTypeEveryListedThicknessIsThatMetalsAndApplies() {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ParameterHelperPanel helper = new ParameterHelperPanel(new JPanel(), panel.getParser());
        JParameterComponent metal = row(helper, "MetalType");
        JParameterComponent thickness = row(helper, "Thickness");
        JComboBox<?> metals = (JComboBox<?>) metal.getComponent();
        JComboBox<?> gauges = (JComboBox<?>) thickness.getComponent();

        for (int m = 0; m < metals.getItemCount(); m++) {
            metals.setSelectedItem(metals.getItemAt(m));
            // The item count is read after the metal is selected, so the inner loop walks the list
            // as it stands for that metal.
            for (int g = 0; g < gauges.getItemCount(); g++) {
                Object gauge = gauges.getItemAt(g);
                gauges.setSelectedItem(gauge);
                // The message names the metal and gauge pair, so a failure shows which combination
                // broke.
                assertEquals(gauge, MetalThickness.gaugeToDisplayByMetalType.get(metal.getParam().getFormula()).get(thickness.getParam().getFormula()),
                        metals.getItemAt(m) + " / " + gauge);
            }
        }
    }
}
