/*
 * Exposes the X radius of the selected object as an editable value, looked up on the selected
 * secondary item first and then on the selected thing's path object. The value is read through its
 * getVal and written back as raw text, so setRadiusX receives the input unparsed. A
 * BadFormulaException is logged as minor rather than passed on.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;

public class RadiusXTool extends ValueTool {

	public RadiusXTool(Editor editor) {
		super(editor, "RadiusX", false, true);
	}

	public RadiusXTool(Editor editor, boolean autoUpdate) {
		super(editor, "RadiusX", false, autoUpdate);
	}

	private HasRadiusX getHasRadiusX() {
		HasRadiusX hrx = null;
		Selectable2D s = getSelectionManager().getSelectedOther();
		if (s != null && s instanceof HasRadiusX) {
			hrx = (HasRadiusX) s;
		} else {
			Thing2D t = getSelectionManager().getSelectedThing();
			if (t != null) {
				// getPathObject yields an Optional; an empty one becomes null, which fails the
				// instanceof test and leaves the result null.
				t = t.getPathObject().orElse(null);
				if (t instanceof HasRadiusX) {
					hrx = (HasRadiusX) t;
				}
			}
		}
		return hrx;
	}

	@Override
	public Double getVal() {
		HasRadiusX hrx = getHasRadiusX();
		if (hrx != null) {
			return hrx.getRadiusX().getVal();
		}
		return Double.NaN;
	}

	@Override
	public void setValStr(String Value) {
		HasRadiusX hrx = getHasRadiusX();
		if (hrx != null) {
			try {
				hrx.setRadiusX(Value);
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		}
	}

	@Override
	public void checkVisible() {
		getComponent().setVisible(false);
		HasRadiusX hrx = getHasRadiusX();
		// Visible exactly when some target is found, whichever of the two lookups supplied it.
		if (hrx != null) {
			getComponent().setVisible(true);
		}
	}
}
