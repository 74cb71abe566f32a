/*
 * Edits a nut-type parameter with a combo box. Its entries are the unit's display labels plus the
 * parameter's formula as it was when setParameter ran, with quotes removed. setParameter records
 * that original formula before the first refresh, because building the model reads it. A selected
 * entry is written back as a quoted string literal, except for entries that look like default
 * expressions, and then the parser is asked to check its listeners.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.units.NutType;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ParameterPemNutComponent extends JComboBox implements JComponentForParameter {

    protected Parameter parameter;
    protected NutType unit;
    /**
     * Formula captured in setParameter; it is kept as a choice on every rebuild, so the starting
     * value can be selected again even if the unit does not list it.
     */
    protected String originalFormula;

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setComponentFromParam() {
        updateUnits();
        if (unit != null && parameter != null) {
            String formula = parameter.getFormula();
            // Double quotes are stripped so a quoted formula matches its unquoted entry in the
            // list.
            final String formattedFormula = formula.replace("\"", "");
            this.setSelectedItem(formattedFormula);
        }       
    }

    @Override
    public void setParameter(Parameter param) throws BadFormulaException {
        parameter = param;
        originalFormula = param.getFormula();
        setComponentFromParam();
    }

    private boolean containsDefaultParameter(String formula) {
        // Text containing "IfElse", "small nut" or "medium nut" is treated as an expression and
        // kept unquoted.
        return formula.contains("IfElse") || formula.contains("small nut") || formula.contains("medium nut");
    }

    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {
        Object item = this.getSelectedItem();
        if (item != null) {
            String itemStr = item.toString();
            // For example, an item M4 is stored as "M4" with quotes, while an item containing
            // IfElse is stored unchanged.
            String partNumber = containsDefaultParameter(itemStr) ? itemStr : "\"" + itemStr + "\"";
            parameter.setFormulaIfAllowed(partNumber);
        }
        // This runs even when no item is selected and no formula was written.
        parameter.getParent().getParser().checkListeners();
    }

    @Override
    public void registerMasterListener(JParameterComponent masterListener) {
        this.addActionListener(masterListener);
    }

    @Override
    public void onParameterChanged(Parameter p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void updateUnits() {
        unit = (NutType) parameter.getParent().getParser().getUnit(parameter);
        if (unit != null) {
            createAndBoxModel();
            if (getComponent() != null) {
                getComponent().invalidate();
                getComponent().repaint();
            }
        }
    }

    private void createAndBoxModel() {
        // This unit's getLabelsForDisplay yields a stream, which is collected into a new list
        // before the original formula is appended.
        List<String> boxModel = unit.getLabelsForDisplay().collect(Collectors.toList());
        if (!boxModel.contains(originalFormula.replace("\"", ""))) {
            boxModel.add(originalFormula.replace("\"", ""));
        }
        this.setModel(new DefaultComboBoxModel(boxModel.toArray()));
    }    
}
