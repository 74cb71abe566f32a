/*
 * Presents a sheet thickness parameter as a combo box of gauges taken from its MetalThickness
 * unit. The list is limited to the parameter's minimum and maximum when those parse as numbers.
 * Each refresh rebuilds the list and, unless an admin is viewing a formula marked "Invalid", snaps
 * the parameter to an available gauge. If the current gauge has no label, the nearest listed gauge
 * is written into the formula. For admins with an "Invalid" formula, the current gauge or formula
 * text is added to the list so it stays visible. Committing writes the selected gauge back only if
 * it differs numerically from the formula's value.
 */
package com.melrivel.formula.parameters;

import com.google.inject.Inject;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ParameterMetalThicknessComponent extends ParameterMappedComponent {

    /**
     * Injected through the constructor; isMechanicalAdmin decides whether "Invalid" values are
     * shown as they are instead of being corrected.
     */
    private AdminPreferenceProvider adminPreferenceProvider;

    @Inject
    public ParameterMetalThicknessComponent(AdminPreferenceProvider adminPreferenceProvider) {
        this.adminPreferenceProvider = adminPreferenceProvider;
    }

    @Override
    public void updateUnits() {
        ParameterSet parameterSet = parameter.getParent();
        unit = (MetalThickness) parameterSet.getParser().getUnit(parameter);
        if (parameter != null && unit != null && unit instanceof MetalThickness && unit != null) {
            List<String> gauges = new ArrayList<>();
            try {
                // If a bound is not a number, getLabelsForParameter throws and the unfiltered
                // label list is used instead.
                gauges.addAll(getLabelsForParameter());
            } catch (NumberFormatException ex) {
                gauges.addAll(unit.getLabelsForDisplay());
            }

            // Only admins get an entry for an "Invalid" formula; for everyone else it is replaced
            // by the nearest gauge further down.
            if (unit instanceof MetalThickness && this.adminPreferenceProvider.isMechanicalAdmin() && parameter.getFormula().contains("Invalid")) {
                MetalThickness thickness = (MetalThickness) unit;
                try {
                    String thisGauge = parameter.getParent().parseParams(parameter.getLabel(), false, false);
                    // The gauge number is the text before the first space of the parsed value. For
                    // example, a value of "16 ga" gives 16, and the full text is added only when
                    // the unit's available gauges lack it.
                    Integer gauge = Integer.parseInt(thisGauge.split(" ")[0]);
                    if (!thickness.getAvailableGauges().contains(gauge.toString())) {
                        gauges.add(thisGauge);
                    }

                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bad formula for thickness in parameter " + parameter);
                    gauges.add(thickness.getDisplayLabel(parameter.getFormula()));
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("minor", "non-number for thickness in parameter " + parameter);
                    gauges.add(thickness.getDisplayLabel(parameter.getFormula()));
                }
            }

            this.setModel(new DefaultComboBoxModel(gauges.toArray()));
            // Inside this block the unit is always a MetalThickness, so this test is the exact
            // negation of the one above and exactly one of the two paths runs.
            if (!this.adminPreferenceProvider.isMechanicalAdmin() || !parameter.getFormula().contains("Invalid")) {
                try {
                    setNewGaugeToNearest();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "error setting gauge should not have happened. parameter: " + parameter);
                }
            }

            if (getComponent() != null) {
                getComponent().invalidate();
                getComponent().repaint();
            }
        }
    }

    /**
     * Missing or empty bounds are passed as null. A non-numeric bound throws
     * NumberFormatException, which both callers catch and replace with the full label list.
     */
    private List<String> getLabelsForParameter() throws NumberFormatException {
        Double min = null;
        if (parameter.getMinimum() != null && !parameter.getMinimum().isEmpty()) {
            min = Double.parseDouble(parameter.getMinimum());
        }
        Double max = null;
        if (parameter.getMaximum() != null && !parameter.getMaximum().isEmpty()) {
            max = Double.parseDouble(parameter.getMaximum());

        }

        List<String> gauges = unit.getLabelsForDisplayWithinValues(min, max, parameter.getParent());
        return gauges;
    }

    private void setNewGaugeToNearest() throws BadFormulaException {
        // The formula's numeric value is truncated toward zero, so 16.7 becomes gauge 16.
        Integer gauge = parameter.getParent().parse(parameter.getFormula()).intValue();
        String label = unit.getDisplayLabel(gauge.toString());
        // An empty label means the unit has no entry for this gauge, so the nearest listed gauge
        // is chosen instead.
        if (label.isEmpty()) {
            List<String> gauges;
            try {
                gauges = getLabelsForParameter();
            } catch (NumberFormatException ex) {
                gauges = unit.getLabelsForDisplay();
            }
            try {
                Integer oldGauge = Integer.parseInt(gauge.toString());
                Integer newGauge = 0;
                Integer biggestGauge = 10000;
                // The loop consumes the list, turning each display name into its gauge number. A
                // candidate replaces the current pick only when ScalarMath.distance is strictly
                // smaller, so on a tie the earlier entry wins. biggestGauge starts at 10000 and
                // ends up holding the lowest gauge number seen.
                while (!gauges.isEmpty()) {
                    String tmpS = gauges.remove(0);
                    tmpS = ((MetalThickness) unit).getGaugeFromDisplayName(tmpS);
                    Integer tmpGauge = Integer.parseInt(tmpS);
                    if (ScalarMath.distance(tmpGauge, oldGauge) < ScalarMath.distance(newGauge, oldGauge)) {
                        newGauge = tmpGauge;
                    }
                    if (tmpGauge < biggestGauge) {
                        biggestGauge = tmpGauge;
                    }
                }
                // If no candidate beat the starting pick of 0, the lowest listed gauge is used
                // instead.
                if (newGauge == 0) {
                    newGauge = biggestGauge;
                }
                // setFormula, not setFormulaIfAllowed, writes the snapped gauge straight into the
                // parameter.
                parameter.setFormula(newGauge.toString());
                setSelectedItem(((MetalThickness) unit).getFormatedDisplayLabel(newGauge.toString()));
            } catch (NumberFormatException ex) {
                // A display name that yields no integer gauge stops the search, leaving the
                // formula and selection unchanged.
                Logger.getInstance().addEntry("silly", "could not parse label");
            }
        } else {
            setSelectedItem(((MetalThickness) unit).getFormatedDisplayLabel(gauge.toString()));
        }
    }

    @Override
    public void setComponentFromParam() {
        updateUnits();

        if (parameter != null && unit != null && unit instanceof MetalThickness) {
            // An "Invalid" formula is selected by its own text instead of being parsed.
            if (parameter.getFormula().contains("Invalid")) {
                setSelectedItem(parameter.getFormula());
            } else {
                try {

                    // The parsed value must be a plain integer here; a value with text after the
                    // number throws NumberFormatException and is only logged.
                    Integer gauge = Integer.parseInt(parameter.getParent().parseParams(parameter.getLabel(), false, false));
                    String label = unit.getDisplayLabel(gauge.toString());
                    if (label.isEmpty()) {
                        Logger.getInstance().addEntry("debug", "could not find gauge for parameter " + parameter + " in unit " + unit.getClass().getName());
                    } else {
                        setSelectedItem(((MetalThickness) unit).getFormatedDisplayLabel(gauge.toString()));
                    }

                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "bad formula for thickness");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("debug", "non-number for thickness");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                }
            }
        }
    }

    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {
        // The selected display label is mapped back to its stored gauge string, which must parse
        // as a double below.
        String valStr = unit.getLabelForDisplayLabel((String) this.getSelectedItem());
        ParameterSet parser = parameter.getParent();
        // The formula is written only when the selected gauge differs from its value by more than
        // Constants.eps, so reselecting the current gauge leaves the formula as written.
        if (Math.abs(parser.parse(parameter.getFormula()) - Double.parseDouble(valStr)) > Constants.eps) {
            parameter.setFormulaIfAllowed(valStr);
        }
    }
}
