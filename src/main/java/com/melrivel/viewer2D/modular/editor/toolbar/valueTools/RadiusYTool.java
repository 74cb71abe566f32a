/*
 * Exposes the Y radius of the selected object as an editable value, looked up on the selected
 * secondary item first and then on the selected thing's path object. With no target, getVal
 * returns NaN, setValStr does nothing and the tool is hidden.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

public class RadiusYTool extends ValueTool {

	public RadiusYTool(Editor editor) {
		super(editor, "RadiusY", false, true);
	}

	public RadiusYTool(Editor editor, boolean autoUpdate) {
		super(editor, "RadiusY", false, autoUpdate);
	}

	private HasRadiusY getHasRadiusY() {
		HasRadiusY hry = null;
		Selectable2D s = getSelectionManager().getSelectedOther();
		if (s != null && s instanceof HasRadiusY) {
			hry = (HasRadiusY) s;
		} else {
			Thing2D t = getSelectionManager().getSelectedThing();
			if (t != null) {
				// An empty path object becomes null and fails the instanceof test.
				t = t.getPathObject().orElse(null);
				if (t instanceof HasRadiusY) {
					hry = (HasRadiusY) t;
				}
			}
		}
		return hry;
	}

	@Override
	public Double getVal() {
		HasRadiusY hy = getHasRadiusY();
		if (hy != null) {
			return hy.getRadiusY().getVal();
		}
		return Double.NaN;
	}

	@Override
	public void setValStr(String Value) {
		HasRadiusY hy = getHasRadiusY();
		if (hy != null) {
			try {
				// The raw text is passed through unparsed; a BadFormulaException raised by
				// setRadiusY is caught below.
				hy.setRadiusY(Value);
			} catch (BadFormulaException ex) {
				// Logs as minor with the class name and, through the anonymous class's enclosing
				// method, the method name setValStr.
				Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() { }.getClass().getEnclosingMethod().getName(), ex.getMessage());
			}
		}
	}

	@Override
	public void checkVisible() {
		getComponent().setVisible(false);
		HasRadiusY hy = getHasRadiusY();
		if (hy != null) {
			getComponent().setVisible(true);
		}
	}
}
