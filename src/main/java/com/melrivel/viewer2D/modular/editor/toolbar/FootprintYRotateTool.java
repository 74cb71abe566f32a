/*
 * Toolbar field that shows and sets the counter-clockwise angle about the Y axis of a selected
 * solid footprint. checkVisible hides the field when nothing is selected and otherwise loads the
 * first selection's angle. apply stores the typed angle, re-initialises the footprint so the
 * change takes effect, then writes the stored text back into the field.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.util.List;

public class FootprintYRotateTool extends AutoCadFootprintTextFieldTool {

    public FootprintYRotateTool(IEditor2D editor) {
        super(editor);
        nameLabel.setText("Rotate Around Y:");
    }

    @Override
    public void checkVisible() {
        List<AutoCadSolidFootprint> fps = findSelectedFootprints();
        setComponentVisible(!fps.isEmpty());
        if (!fps.isEmpty())
            textField.setText(Double.toString(getValue(fps.get(0)).getVal()));
    }

    private Value getValue(AutoCadSolidFootprint autoCadSolidFootprint) {
        return autoCadSolidFootprint.getRotateYAxis().getCCWAngle();
    }

    @Override
    void apply(AutoCadSolidFootprint footprint, double rotation) {
        getValue(footprint).setValStr(rotation);
        footprint.init();
        textField.setText(getValue(footprint).getValStr());
    }
}
