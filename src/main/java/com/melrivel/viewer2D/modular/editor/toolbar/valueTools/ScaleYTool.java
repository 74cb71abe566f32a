/*
 * Edits the Y scale factor of the selected thing's Attach2D. The tool is shown only to program
 * admins and only when exactly one Thing2D is selected. Reads go through getScaleFactorY, and
 * writes set the text of the scale factor's Y component. Without an Attach2D the value is NaN and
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

public class ScaleYTool extends ValueTool {

	public ScaleYTool(Editor editor) {
		super(editor, "ScaleY", true, true);
	}

	public ScaleYTool(Editor editor, boolean autoUpdate) {
		super(editor, "ScaleY", true, autoUpdate);
	}

	@Override
	public Double getVal() {
		Thing2D selectedThing = getSelectionManager().getSelectedThing();
		if (Thing2DInterrogator.hasAttach2D(selectedThing)) {
			return (selectedThing.getAttach2D().getScaleFactorY());
		}
		return Double.NaN;
	}

	@Override
	public void setValStr(String scaleYStr) {
		Thing2D selectedThing = getSelectionManager().getSelectedThing();
		if (Thing2DInterrogator.hasAttach2D(selectedThing)) {
			try {
				// The text is stored as given. A BadFormulaException from the component is logged
				// as minor and not passed on.
				selectedThing.getAttach2D().getScaleFactor().getY().setValStr(scaleYStr);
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
