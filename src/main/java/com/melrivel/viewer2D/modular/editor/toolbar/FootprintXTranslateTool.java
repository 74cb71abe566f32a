package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.cad.model.CadShape;
import com.melrivel.config.Config;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.util.List;

/**
 * Moves the shape of a footprint along X by a relative amount. The field is reset to zero after
 * each move.
 */
public class FootprintXTranslateTool extends AutoCadFootprintTextFieldTool {

    public FootprintXTranslateTool(IEditor2D editor) {
        super(editor);
        nameLabel.setText("X Translate:");
    }

    @Override
    public void checkVisible() {
        List<AutoCadSolidFootprint> fps = findSelectedFootprints();
        // The field is visible only to program admins when at least one footprint is selected.
        setComponentVisible(!fps.isEmpty() && Config.Instance().isProgramAdmin());
        if (!fps.isEmpty()) {
            Config c = Config.Instance();
            Units.UNITS units = c.getDisplayUnits();
            textField.setText("0");
        }
    }


    private Value getValue(AutoCadSolidFootprint autoCadSolidFootprint) {
        return autoCadSolidFootprint.getTranslation3D().getVector().getX();
    }

    /**
     * The shape of the first selected footprint is moved, not the one passed in, which is only
     * re-initialised. The amount is in display units, so entering 2 with millimetres shown moves
     * that shape 2 mm along X.
     */
    @Override
    void apply(AutoCadSolidFootprint footprint, double translationZ) {
        translationZ = Units.UNITS.INCHES.convert(translationZ, Config.Instance().getDisplayUnits());
        List<AutoCadSolidFootprint> fps = findSelectedFootprints();
        CadShape shape = fps.get(0).getCadSolidThing().getCadShape().transform(new Translation3D(translationZ, 0, 0));
        fps.get(0).setShape(shape);
        footprint.init();
        textField.setText("0.0");
    }
}
