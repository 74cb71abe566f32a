/*
 * Commit step shared by weld sketch states. finishDrawObj attaches the held weld to the rendered
 * thing's top assembly, records undo, places the weld and rebuilds its 3D representation.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld;

import com.melrivel.things.welds.Weld;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;

public abstract class WeldSketchState extends Editor3DSketchModeState {

	@Override
	protected void finishDrawObj(DesignerActionEvent evt) {
		super.finishDrawObj(evt);
		WeldSketchMode weldSketchMode = getSketchMode(evt);
		Weld weld = weldSketchMode.getDrawThing(); //this is the object that will be added
		weld.setID(null);
		// Nothing below runs when no thing is rendered; undo, placement and the rebuild still run
		// when there is no top assembly.
		evt.getCanvas().getRenderer().getThingToRender().ifPresent(topThing -> {
			topThing.getTopAssembly().ifPresent(topAssembly -> {
				weld.setParentAssembly(topAssembly);
				if (weld.getPart().isPresent()) {
					// This overwrites any other-part ID set earlier, such as the face's part set
					// by PlugWeldCreationState.
					weld.setOtherPartID(weld.getPart().get().getID());
				}
				weld.setParser(topAssembly.getParser(), false);
				topAssembly.addWeld(weld);
			});
			evt.getSource().addUndo(weld, UndoItem.UNDO_ACTION_TYPE.ADDED);
			evt.getSource().acceptHeldItem();
			weldSketchMode.placeDrawThing(evt);
			weld.update3DWeldRep();
			weldSketchMode.clearParentSheetParts();
		});
	}

	@Override
	protected WeldSketchMode getSketchMode(DesignerActionEvent evt) {
		return (WeldSketchMode) (evt.getModeManager().getCurrentMode());
	}
}
