/*
 * Toolbar field, shown only to program admins, that moves the first selected solid footprint along
 * Y by a typed amount. The field holds a relative step rather than a position, so it reads 0.0
 * whenever it is shown and again after each apply.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.cad.model.CadShape;
import com.melrivel.config.Config;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.util.List;

public class FootprintYTranslateTool extends AutoCadFootprintTextFieldTool {

    public FootprintYTranslateTool(IEditor2D editor) {
        super(editor);
        nameLabel.setText("Y Translate:");
    }

    @Override
    public void checkVisible() {
        List<AutoCadSolidFootprint> fps = findSelectedFootprints();
        setComponentVisible(!fps.isEmpty() && Config.Instance().isProgramAdmin());
        if (!fps.isEmpty()) {
            Config c = Config.Instance();
            Units.UNITS units = c.getDisplayUnits();
            textField.setText("0.0");
        }
    }

    private Value getValue(AutoCadSolidFootprint autoCadSolidFootprint) {
        return autoCadSolidFootprint.getTranslation3D().getVector().getY();
    }

    @Override
    void apply(AutoCadSolidFootprint footprint, double translationZ) {
        // The typed amount is read in display units and converted to inches before the translation
        // is built, so 2 with millimetres shown becomes about 0.0787.
        translationZ = Units.UNITS.INCHES.convert(translationZ, Config.Instance().getDisplayUnits());
        List<AutoCadSolidFootprint> fps = findSelectedFootprints();
        // The shape of the first selected footprint is transformed and replaced, while the
        // footprint passed in is only re-initialised.
        CadShape shape = fps.get(0).getCadSolidThing().getCadShape().transform(new Translation3D(0, translationZ, 0));
        fps.get(0).setShape(shape);
        footprint.init();
        textField.setText("0.0");
    }
}
