/*
 * Edits the rotation of the selected object in view terms. getVal converts the stored root
 * rotation into the editor's view. setValStr converts the typed view rotation back to root and
 * stores it as text. The two conversions are called with opposite boolean flags. An absent
 * rotation or no target yields NaN.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;

import java.util.OptionalDouble;

public class RotateTool extends ValueTool {

	public RotateTool(Editor editor) {
		super(editor, "Rotation", true, true);
	}

	public RotateTool(Editor editor, boolean autoUpdate) {
		super(editor, "Rotation", true, autoUpdate);
	}

	private HasRotation getHasRotation() {
		HasRotation hr = null;
		Selectable2D s = getSelectionManager().getSelectedOther();
		// The secondary selection is preferred. Otherwise the selected thing itself is tested, not
		// its path object.
		if (s != null && s instanceof HasRotation) {
			hr = (HasRotation) s;
		} else {
			Thing2D t = getSelectionManager().getSelectedThing();
			if (t != null && t instanceof HasRotation) {
				hr = t;
			}
		}
		return hr;
	}

	@Override
	public Double getVal() {
		HasRotation hr = getHasRotation();
		if (hr != null) {
			OptionalDouble rotation = hr.getRotationDoubleVal();
			if (rotation.isPresent()) {
				return EditorCoordinateInterrogator.convertRotationToViewCoords(editor, rotation.getAsDouble(), false);
			}
		}
		return Double.NaN;
	}

	@Override
	public void setValStr(String rotationStr) {
		HasRotation hr = getHasRotation();
		if (hr != null) {
			try {
				// Non-numeric input makes parseDouble throw NumberFormatException, which the
				// BadFormulaException handler does not catch.
				double rotation = Double.parseDouble(rotationStr);
				rotation = EditorCoordinateInterrogator.convertRotationToRootCoords(editor, rotation, true);
				hr.setRotation(Double.toString(rotation));
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		}
	}

	@Override
	public void checkVisible() {
		getComponent().setVisible(false);
		// Visibility depends only on a single selected Thing2D, so a rotatable secondary selection
		// alone does not show the tool, even though getVal and setValStr would use it.
		if (getSelectionManager().has1SelectedThing2D()
				&& (getSelectionManager().getSelectedThing() instanceof HasRotation)) {
			getComponent().setVisible(true);
		}
	}
}
