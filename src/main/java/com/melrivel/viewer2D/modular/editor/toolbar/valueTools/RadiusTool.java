/*
 * Exposes the radius of the selected object as one editable value. The target is the selected
 * secondary item if it has a radius, otherwise the path object of the selected thing. With
 * neither, getVal returns NaN, setValStr does nothing and the tool stays hidden.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

public class RadiusTool extends ValueTool {

	/**
	 * Defaults to auto-update.
	 */
	public RadiusTool(Editor editor) {
		super(editor, "Radius", false, true);
	}

	public RadiusTool(Editor editor, boolean autoUpdate) {
		super(editor, "Radius", false, autoUpdate);
	}

	private HasRadius getHasRadius() {
		HasRadius hr = null;
		Selectable2D s = getSelectionManager().getSelectedOther();
		if (s != null && s instanceof HasRadius) {
			hr = (HasRadius) s;
		} else {
			Thing2D t = getSelectionManager().getSelectedThing();
			if (t != null) {
				// An empty Optional becomes null, which fails the instanceof test below and leaves
				// the result null.
				t = t.getPathObject().orElse(null);
				if (t instanceof HasRadius) {
					hr = (HasRadius) t;
				}
			}
		}
		return hr;
	}

	@Override
	public Double getVal() {
		HasRadius hr = getHasRadius();
		if (hr != null) {
			return hr.getRadiusD(true);
		}
		return Double.NaN;
	}

	@Override
	public void setValStr(String value) throws CustomCSKNTappedHoleException {
		HasRadius hr = getHasRadius();
		if (hr != null) {
			// Double.parseDouble throws NumberFormatException on non-numeric text, and that
			// exception is not caught here.
			hr.setRadiusD(Double.parseDouble(value));
		}
	}

	@Override
	public void checkVisible() {
		getComponent().setVisible(false);
		HasRadius hr = getHasRadius();

		if (hr != null) {
			// Hidden when diameter entry is preferred and the object also offers a diameter, so no
			// radius box appears alongside it.
			if (Config.Instance().isUseDiameterForCircles() && hr instanceof HasDiam) {
				// do not show radius text box
			} else {
				getComponent().setVisible(true);
			}
		}
	}
}
