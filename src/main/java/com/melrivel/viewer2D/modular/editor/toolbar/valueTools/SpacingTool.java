/*
 * Exposes the spacing of the selected object as an editable value. The target is the selected
 * secondary item if it has spacing, otherwise the selected thing itself. The value is read through
 * the spacing's getVal and written back as raw text. With no target, getVal returns NaN and
 * setValStr does nothing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasSpacing;

public class SpacingTool extends ValueTool {

	public SpacingTool(Editor editor) {
		super(editor, "Spacing", false, true);
	}

	public SpacingTool(Editor editor, boolean autoUpdate) {
		super(editor, "Spacing", false, autoUpdate);
	}

	private HasSpacing getHasSpacing() {
		HasSpacing hs = null;
		Selectable2D s = getSelectionManager().getSelectedOther();
		if (s != null && s instanceof HasSpacing) {
			hs = (HasSpacing) s;
		} else {
			Thing2D t = getSelectionManager().getSelectedThing();
			// The selected thing is tested directly, not its path object.
			if (t != null && t instanceof HasSpacing) {
				hs = (HasSpacing) t;
			}
		}
		return hs;
	}

	@Override
	public Double getVal() {
		HasSpacing hs = getHasSpacing();
		if (hs != null) {
			return hs.getSpacing().getVal();
		}
		return Double.NaN;
	}

	@Override
	public void setValStr(String Value) {
		HasSpacing hs = getHasSpacing();
		if (hs != null) {
			try {
				hs.setSpacing(Value);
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
		if (getSelectionManager().has1SelectedThing2D()) {
			// Shown only for exactly one selected Thing2D that has spacing. A secondary selection
			// with spacing does not by itself make the tool visible.
			getComponent().setVisible((getSelectionManager().getSelectedThing() instanceof HasSpacing));
		}
	}
}
