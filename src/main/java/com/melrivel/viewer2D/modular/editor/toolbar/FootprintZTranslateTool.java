/*
 * Toolbar field for the Z offset held in the translation of the first selected solid footprint.
 * The stored value is in inches while the field shows display units. Each read therefore converts
 * inches to display units, and each write converts back before storing and re-initialising the
 * footprint.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.config.Config;
import com.melrivel.space.Value;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.util.List;

public class FootprintZTranslateTool extends AutoCadFootprintTextFieldTool {

    public FootprintZTranslateTool(IEditor2D editor) {
        super(editor);
        nameLabel.setText("Offset Height:");
    }

    @Override
    public void checkVisible() {
        List<AutoCadSolidFootprint> fps = findSelectedFootprints();
        setComponentVisible(!fps.isEmpty());
        if (!fps.isEmpty()) {
            Config c = Config.Instance();
            Units.UNITS U = c.getDisplayUnits();
            // With millimetres shown, a stored 1 inch appears as 25.4, formatted to the configured
            // number of decimal digits and without a unit label.
            textField.setText(U.formatNumNoLabel(U.convert(getValue(fps.get(0)).getVal(), Units.UNITS.INCHES), c.getDecimalDigitsForDisplay()));
        }
    }

    private Value getValue(AutoCadSolidFootprint autoCadSolidFootprint) {
        return autoCadSolidFootprint.getTranslation3D().getVector().getZ();
    }

    @Override
    void apply(AutoCadSolidFootprint footprint, double translationZ) {
        Units.UNITS dUnits = Config.Instance().getDisplayUnits();
        translationZ = Units.UNITS.INCHES.convert(translationZ, dUnits);
        getValue(footprint).setValStr(translationZ);
        footprint.init();
        textField.setText(dUnits.formatNumNoLabel(dUnits.convert(getValue(footprint).getVal(), Units.UNITS.INCHES), Config.Instance().getDecimalDigitsForDisplay()));
    }
}
