/*
 * Edits the X scale factor of the selected thing's Attach2D. The tool is shown only to program
 * admins and only when exactly one Thing2D is selected. Reads go through getScaleFactorX, and
 * writes set the text of the scale factor's X component. Without an Attach2D the value is NaN and
 * writes are ignored.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

public class ScaleXTool extends ValueTool {

	public ScaleXTool(Editor editor) {
		super(editor, "ScaleX", true, true);
	}

	public ScaleXTool(Editor editor, boolean autoUpdate) {
		super(editor, "ScaleX", true, autoUpdate);
	}

	@Override
	public Double getVal() {
		Thing2D selectedThing = getSelectionManager().getSelectedThing();
		if (Thing2DInterrogator.hasAttach2D(selectedThing)) {
			return (selectedThing.getAttach2D().getScaleFactorX());
		}
		return Double.NaN;
	}

	@Override
	public void setValStr(String scaleXStr) {
		Thing2D selectedThing = getSelectionManager().getSelectedThing();
		if (Thing2DInterrogator.hasAttach2D(selectedThing)) {
			try {
				// The text is stored as given. A BadFormulaException from the component is logged
				// as minor and not passed on.
				selectedThing.getAttach2D().getScaleFactor().getX().setValStr(scaleXStr);
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		}
	}

	@Override
	public void checkVisible() {
		getComponent().setVisible(false);
		SelectionManager selectionManager = getSelectionManager();
		// Both conditions must hold: admin mode and exactly one selected Thing2D.
		if (Config.Instance().isProgramAdmin()) {
			if (selectionManager.has1SelectedThing2D()) {
				getComponent().setVisible(true);
			}
		}
	}
}
