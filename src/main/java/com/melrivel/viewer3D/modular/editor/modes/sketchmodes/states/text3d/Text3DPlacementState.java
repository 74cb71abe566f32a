/*
 * Places a 3D text on a sheet part when the user shift-clicks a solid. The release handler looks
 * up the hovered solid's parent sheet part and records it and its initial solid on the
 * Text3DSketchMode. It converts the click into the parent solid's frame and pins the text there
 * with two mate points joined by a RelativePlace. It then switches the mode to ENTERING.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.text3d;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.Text3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Text3DSketchMode;

import java.awt.event.MouseEvent;
import java.util.Optional;

public class Text3DPlacementState extends Text3DSketchState {


	@Override
	public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
		Text3DSketchMode text3DSketchMode = getSketchMode(evt);
		// This is true only while shift is held and the released button is BUTTON1.
		boolean properMouseEvent = evt.getSourceEvent()
				.filter(mouseEvent -> null != mouseEvent)
				.filter(mosueEvent -> text3DSketchMode.isShiftDown() && mosueEvent.getButton() == 1)
				.isPresent();
		Optional<Solid> opHoverSolid = evt.getHover().getHoverThing()
				.filter(Solid.class::isInstance)
				.map(solid -> (Solid) solid);
		Optional<Thing3D> opTopThing = evt.getCanvas().getRenderer().getThingToRender()
				.filter(Thing3D.class::isInstance)
				.map(thing3d -> (Thing3D) thing3d);
		if (properMouseEvent && opHoverSolid.isPresent() && opTopThing.isPresent()) {
			Thing3D topThing = opTopThing.get();
			Solid hoverSolid = opHoverSolid.get();
			// This is null when the hovered solid has no parent sheet part under the rendered
			// thing, and then the click is ignored.
			Part parentSheetPart = ThingInterrogator.getParentSheetPart(topThing, hoverSolid);
			if (null != parentSheetPart) {
				Text3D text3D = text3DSketchMode.getDrawThing();
				// A text the mode already holds is reused; otherwise a placeholder "Hello" text is
				// built with the mode's default font and the part's parser.
				if (null == text3D) {
					text3D = new Text3D("Hello", text3DSketchMode.getDefaultModeFont(), parentSheetPart.getParser());
					text3DSketchMode.setDrawThing(text3D);
				}
				getSketchMode(evt).setParentSolid(parentSheetPart.getInitialSolid());
				// Text3DSketchState.finishDrawObj only commits the text when this collected list
				// holds exactly one part.
				getSketchMode(evt).addParentSheetPart(parentSheetPart);
				double[] rootStartPoint = text3DSketchMode.getCorrectedLocation(evt.getSelectionManager());
				// This converts the root-frame click point into coordinates relative to the parent
				// solid set just above, so it must run after setParentSolid.
				double[] attachLocation = topThing.getCoordinateTransformerD().getLocationRelativeTo(rootStartPoint,
						text3DSketchMode.getParentSolid(), Connectable.CONNECTION_TYPE.AS_IS, true);
				attachText3D(evt, parentSheetPart, attachLocation, text3D);
				getSketchMode(evt).setState(Text3DSketchMode.TEXT_STATE.ENTERING);
			}
		}
	}

	/**
	 * Builds a mate point at the text's origin and one at attachLocation on the parent solid, all
	 * with zero rotations and the part's parser. It joins them with a zero-valued RelativePlace
	 * whose reference is not kept here.
	 */
	private void attachText3D(MouseActionEvent evt, Part parentSheetPart, double[] attachLocation, Text3D text3D) {
		Parser p = parentSheetPart.getParser();
		ValuePoint3D parentPoint = new ValuePoint3D(attachLocation[0], attachLocation[1], attachLocation[2], p);
		ValuePoint3D basePoint = new ValuePoint3D(0d, 0d, 0d, p);
		Value rotationX1 = new Value(0d, p);
		Value rotationY1 = new Value(0d, p);
		Value rotationZ1 = new Value(0d, p);
		Value rotationX2 = new Value(0d, p);
		Value rotationY2 = new Value(0d, p);
		Value rotationZ2 = new Value(0d, p);
		SolidMatePt basePt = new SolidMatePt(text3D, true, basePoint, "Text3D Pt " + text3D.getID(), rotationX1, rotationY1, rotationZ1);
		text3D.addAttachPt(basePt);
		SolidMatePt tempPoint = new SolidMatePt(this.getSketchMode(evt).getParentSolid(), true, parentPoint, "parent Pt " + text3D.getID(), rotationX2, rotationY2, rotationZ2);
		this.getSketchMode(evt).getParentSolid().addAttachPt(tempPoint);
		new RelativePlace(tempPoint, basePt, parentSheetPart.getInitialSolid(), text3D, new Value(0d, p), null);
	}
}
