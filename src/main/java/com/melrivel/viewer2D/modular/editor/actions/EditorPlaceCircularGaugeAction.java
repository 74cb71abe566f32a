/*
 * Creates a circular gauge as a graphic path in the editor's silk color. It then puts the editor
 * into a placing mode that holds the gauge and notifies observers. When setting the color throws
 * InvalidFinishException, the exception is only logged at debug level. The gauge is still placed,
 * with whatever color it already had.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.CircularGauge;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class EditorPlaceCircularGaugeAction extends EditorAction {

	public EditorPlaceCircularGaugeAction(IEditor2D editor) {
		super(editor, true, "PLACE_CIRCULAR_GAUGE");
		setName("Place Circular Gauge");
		setShortDescription("Place Circular Gauge");
		setMnemonicKey(KeyEvent.VK_C);
	}

	@Override
	public void actionPerformed(DesignerActionEvent e) {
		CircularGauge cg = new CircularGauge();
		cg.setType(PathType.GRAPHIC);
		try {
			cg.getColorComponent().setColorStr(editor.getSilkColor());
		} catch (InvalidFinishException ex) {
			// The empty anonymous class exists only so that getEnclosingMethod can supply the name
			// of this method, actionPerformed, for the log entry.
			Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object() {
			}.getClass().getEnclosingMethod().getName(), "Should never get a color error here");
		}
		editor.setMode(new PlaceThing2DsSketchMode(editor, cg));
		// Passes the gauge's current bounds back through its setter after the placing mode has
		// taken the gauge.
		cg.setRectBounds(cg.getRectBounds());
		notifyObserver();
	}
}
