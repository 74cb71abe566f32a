/*
 * Creates a plug weld in two steps. A mouse press makes sure the mode holds a PlugWeld tied to the
 * top assembly. A release over a thick face cuts a circle at the clicked point, links it to the
 * weld and commits through WeldSketchState.finishDrawObj.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.plugweld;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.welds.PlugWeld;
import com.melrivel.things.welds.Weld;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class PlugWeldCreationState extends WeldSketchState {

	@Override
	public void keyTyped(DesignerActionEvent<KeyEvent> evt) {

	}

	@Override
	public void keyPressed(DesignerActionEvent<KeyEvent> evt) {
	}

	@Override
	public void onDisplay(DesignerActionEvent evt) {

	}

	@Override
	public void onMouseMoved(MouseActionEvent<MouseEvent> evt) {

	}

	@Override
	public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
		// A release does nothing until a press has stored a weld.
		if (null != getSketchMode(evt).getDrawThing()) {
			PlugWeld weld = (PlugWeld)getSketchMode(evt).getDrawThing();
			evt.getHover().getHoverThing().filter(ThickFace.class::isInstance)
					.map(face -> (ThickFace)face)
					.ifPresent(mainFace -> {
						try {
							double[] faceCoord = evt.getSelectionManager().getCurrentFacePosition();
							// Maps the selection's face position to coordinates relative to the
							// face's flats, the location passed to addCircle.
							double[] faceFlatsCoord = mainFace.getCoordinateTransformerD().getLocationRelativeTo(faceCoord, mainFace.getFlats(), Connectable.CONNECTION_TYPE.AS_IS);
							Circle cutout = TemplateBuilder.addCircle(mainFace, PathType.CUTOUT, faceFlatsCoord, .25, true);
							// The weld keeps its cutout as an ID reference to the new circle on
							// this face.
							weld.setCutout(new ThingIDReference<>(new DesignerID(cutout), mainFace));
							mainFace.getParentPart().ifPresent(p -> {
								weld.setOtherPartID(p.getID());
							});
							getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.PLUG_CREATION);
							finishDrawObj(evt);
							mainFace.makeNewVersionID();

						} catch (BadFormulaException ex) {
							// On a formula error the weld is not committed and stays held by the
							// mode.
							Logger.getInstance().addEntry("silly", "Unable to add a circle for plug weld.");
						}
					});
		}
	}

	@Override
	public void onMousePressed(MouseActionEvent<MouseEvent> evt) {
		Weld weld = getSketchMode(evt).getDrawThing();
		// A held weld that is not a PlugWeld, or none at all, clears the draw thing. A new
		// PlugWeld is built only when none was held, so after a non-plug weld it takes a second
		// press.
		if(!(weld instanceof PlugWeld)){
			getSketchMode(evt).setDrawThing(null);
		}
		if(null == weld){
			Weld newWeld = new PlugWeld();
			// The new weld is stored only when a top 3D thing exists.
			evt.getTopThing3d().ifPresent(topThing -> {
				topThing.getTopAssembly().ifPresent(newWeld::setParentAssembly);
				getSketchMode(evt).setDrawThing(newWeld);
			});
		}
	}

}
