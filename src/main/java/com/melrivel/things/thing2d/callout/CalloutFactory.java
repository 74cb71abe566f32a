package com.melrivel.things.thing2d.callout;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.fonts.FontSizeCalculator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.SnapPtVisibilityListIDDescription;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.visitors.ThingByVisibilityCollector;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CalloutFactory {

	/**
	 * Only callouts under root that match drawOptions.visibility are touched; each recomputes its
	 * anchor location from its own callout elements.
	 */
	public static void updateCalloutsFromSnapPts(Thing2D root, LayerDrawOptions drawOptions) {
		ThingByVisibilityCollector.<Callout> getThingsByVisibility(root, drawOptions.visibility, Callout.class, false)
				.forEach(callout -> callout.setAnchorLocationFromCalloutElements());
	}

	/**
	 * Delegates with an empty strategy, so no line draw strategy is set on the new callout.
	 */
	public static Optional<Callout> createCalloutInFace(ThickFace face, String label, boolean greenBottom,
			LayerDrawOptions drawOptions) {
		return createCalloutInFace(face, label, greenBottom, drawOptions, Optional.empty());
	}

	public static Optional<Callout> createCalloutInFace(ThickFace face, String label, boolean greenBottom,
			LayerDrawOptions drawOptions, Optional<CalloutLineDrawStrategy> lineDrawStrategy) {
		// Entries of the selection that are not Thing2D are dropped silently; an empty result
		// still goes on to addCalloutsFor, which does not check for it.
		List<Thing2D> thingsToCallout = drawOptions.getThingsToCallout().stream()
				.filter(Thing2D.class::isInstance)
				.map(Thing2D.class::cast)
				.collect(Collectors.toList());
		return addCalloutsFor(face.getFlats(), drawOptions, greenBottom, label, thingsToCallout, lineDrawStrategy);
	}

	public static Optional<Callout> addCalloutsFor(ThickFace face, LayerDrawOptions drawOptions, boolean greenBottom,
			String label, List<Thing2D> thingsToCallout) {
		return CalloutFactory.addCalloutsFor(face.getFlats(), drawOptions, greenBottom, label, thingsToCallout,
				Optional.empty());
	}

	public static Optional<Callout> addCalloutsFor(Thing2D thing2D, LayerDrawOptions drawOptions, boolean greenBottom,
			String label,
			List<Thing2D> thingsToCallout) {
		return CalloutFactory.addCalloutsFor(thing2D, drawOptions, greenBottom, label, thingsToCallout,
				Optional.empty());
	}

	/**
	 * Returns empty for a null root or when a thing with the same ID already exists under thing2D;
	 * otherwise returns the new, fully set up callout.
	 */
	public static Optional<Callout> addCalloutsFor(Thing2D thing2D, LayerDrawOptions drawOptions, boolean greenBottom,
			String label,
			List<Thing2D> thingsToCallout, Optional<CalloutLineDrawStrategy> calloutLineDrawStrat) {
		if (thing2D == null) {
			return Optional.empty();
		}

		IDDescriptions descriptions = new IDDescriptions();
		descriptions.addDescription(new SnapPtVisibilityListIDDescription(drawOptions.creationVisibilityList));

		// A root with no parent part counts as the GREEN side; the flag picks both the side word
		// in the ID and the side passed to makeText.
		boolean sideShowStr = thing2D.getParentPart()
				.map(part -> part.isSticksOutGreen(greenBottom))
				.orElse(true);
		// For label "A" on the green side with two things the string is "Callout - A, GREEN side,
		// ElementCount=2", which createID combines with the visibility description; the count
		// keeps callouts with different selections under one label apart.
		String snapPtIdentifier = "Callout - " + label;
		snapPtIdentifier += (sideShowStr ? ", GREEN" : ", RED") + " side, ";
		snapPtIdentifier += "ElementCount=" + thingsToCallout.size();
		String id = descriptions.createID(snapPtIdentifier);

		if (ThingExplorer.findWIThing2DsWithVisibilityRootID(thing2D, id, false).isEmpty()) {
			Callout callout = new Callout();
			callout.setCalloutElements(makeCalloutElements(thingsToCallout, thing2D));
			// Elements must be set first, because the location is the center of the element
			// locations.
			callout.setLocationToCenterOfCalloutLocations(thing2D);
			callout.getAttach2D().setOnSameSide(greenBottom);
			calloutLineDrawStrat.ifPresent(s -> callout.setLineDrawStrategy(s));

			// Placement uses the root's face transform and comes before the single-element shift,
			// so the shift moves the already placed callout.
			callout.onPrinciplePlacementInRootThing2D(thing2D.getFaceTrans(), false, greenBottom);
			if (callout.getCalloutElementsByIDs().size() == 1) {
				//shift by the arrow height of the single callout element
				Thing2DModifier.moveDelta(callout, 0, callout.getFirstCalloutArrowHeight(thing2D.getFaceTrans()));
			}

			callout.getVisibilityList().setToList(drawOptions.creationVisibilityList);
			callout.makeText(label, Integer.toString(FontSizeCalculator.calculateFontSize(thing2D.get2DRoot())),
					drawOptions, sideShowStr);
			callout.setID(id);
			callout.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED);
			// Runs last, after ID and type are set, so the callout is complete when it is put at
			// the bottom of thing2D's draw stack.
			Thing2DModifier.moveObjectToBottomOfDrawStack(thing2D, callout);
			return Optional.of(callout);
		}

		return Optional.empty();
	}

	/**
	 * Each thing is wrapped in an InParentID and bound to the same parent; list order is kept.
	 */
	private static List<CalloutElement> makeCalloutElements(List<? extends Thing2D> calloutThings, Thing2D parent) {
		return calloutThings.stream()
				.map(InParentID::new)
				.map(id -> new CalloutElement(id, parent))
				.collect(Collectors.toList());
	}

	/**
	 * A null face does nothing; otherwise every callout in the face's flats loses its attach point
	 * without per-item notice.
	 */
	public static void removeCalloutsInFace(ThickFace face) {
		if (face != null) {
			FaceFlats flats = face.getFlats();
			List<Callout> callouts = ClassCollector.<Callout> getThingsByClassIn(flats, Callout.class);
			for (Callout callout : callouts) {
				if (callout.getAttach2D() != null) {
					flats.removeAttach2DQuietly(callout.getAttach2D());
				}
			}
			// One change notification after all removals, sent even when no callout was found.
			Thing2DModifier.onChildrenChanged(flats);
		}
	}

	public static Optional<Callout> createCalloutInFlatpattern(FlatpatternThing2D flatpattern, String label,
			boolean greenBottom, LayerDrawOptions drawOptions) {
		List<Thing2D> thingsToCallout = drawOptions.getThingsToCallout().stream()
				.filter(Thing2D.class::isInstance)
				.map(Thing2D.class::cast)
				.collect(Collectors.toList());
		// Unlike the face path, an empty selection yields no callout here.
		if (thingsToCallout.isEmpty()) {
			return Optional.empty();
		}

		if (null == label || label.isEmpty()) {
			// A missing or empty label falls back to the part number of the first selected thing.
			label = thingsToCallout.get(0).getPartnumber();
		}
		return addCalloutInFlattpattern(flatpattern, drawOptions, label, greenBottom, thingsToCallout);
	}

	/**
	 * A null flatpattern returns empty; the side word in the ID comes from the part's
	 * isGreenBottom, while goodSideBottom only drives the same-side flag, placement and text.
	 */
	public static Optional<Callout> addCalloutInFlattpattern(FlatpatternThing2D flatpattern, LayerDrawOptions drawOptions,
			String label, boolean goodSideBottom, List<Thing2D> thingsToCallout) {
		if (flatpattern != null) {
			IDDescriptions descriptions = new IDDescriptions();
			descriptions.addDescription(new SnapPtVisibilityListIDDescription(drawOptions.creationVisibilityList));
			boolean greenBottom = flatpattern.getPart().isGreenBottom();

			String snapPtIdentifier = "Callout - " + label;
			snapPtIdentifier += (greenBottom ? ", GREEN" : ", RED") + " side, ";
			snapPtIdentifier += "ElementCount=" + thingsToCallout.size();
			String id = descriptions.createID(snapPtIdentifier);

			if (ThingExplorer.findWIThing2DsWithVisibilityRootID(flatpattern, id, false).isEmpty()) {
				Callout callout = new Callout();
				callout.setCalloutElements(makeCalloutElements(thingsToCallout, flatpattern));

				callout.setLocationToCenterOfCalloutLocations(flatpattern);
				callout.getAttach2D().setOnSameSide(goodSideBottom);

				// Here the arrow-height shift moves the attach point before placement, the reverse
				// of the order in addCalloutsFor.
				if (callout.getCalloutElementsByIDs().size() == 1) {
					//shift by the arrow height of the single callout element
					callout.getAttach2D().moveDelta(0, callout.getFirstCalloutArrowHeight(flatpattern.getFaceTrans()));
				}

				callout.onPrinciplePlacementInRootThing2D(flatpattern.getFaceTrans(), false, goodSideBottom);

				callout.getVisibilityList().setToList(drawOptions.creationVisibilityList);
				// Font size is computed from the flatpattern itself rather than from a 2D root.
				int fontSize = FontSizeCalculator.calculateFontSize(flatpattern);
				callout.makeText(label, Integer.toString(fontSize), drawOptions, goodSideBottom);
				callout.setID(id);
				callout.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED);

				Thing2DModifier.moveObjectToBottomOfDrawStack(flatpattern, callout);
				return Optional.of(callout);
			}
		}
		return Optional.empty();
	}

	/** Create a properly styled {@link Text2D} for use in a Callout */
	public static void setUpCalloutText2D(Editor editor, Callout callout) {
		Config conf = Config.Instance();

		// Dialog is used only when the configuration has no default family.
		String fontFamily = "Dialog";
		if (conf.getDefaultFontFamily() != null) {
			fontFamily = conf.getDefaultFontFamily();
		}

		// 38 stays when the configuration has no style or a string matching none of the four
		// branches.
		int textStyle = 38;
		if (conf.getDefaultFontStyle() != null) {
			String str = conf.getDefaultFontStyle();
			if (str.equals("Regurar")) {
				textStyle = Font.PLAIN;
			} else if (str.equals("Bold")) {
				textStyle = Font.BOLD;
			} else if (str.equals("Bold Italic")) {
				// Bold and italic flags are OR-ed to get both.
				textStyle = Font.BOLD | Font.ITALIC;
			} else if (str.equals("Italic")) {
				textStyle = Font.ITALIC;
			}
		}

		Thing2D t2D = editor.getThing2DToDraw();
		Rectangle2D thingRect = t2D.getProfileRect();
		// Size follows the width and height of the profile of the thing the editor draws, not of
		// the callout.
		int fontSize = FontSizeCalculator.calculateFontSize(thingRect.getWidth(), thingRect.getHeight());
		Font font = new Font(fontFamily, textStyle, fontSize);

		callout.setCalloutText(new Text2D("", font, editor.getParser()));
		Text2D text = callout.getCalloutText();
		// The size is in pixels, like the text that makeText builds when the callout is finished.
		text.setSizeCorrected(false);

		// Only text types that store a color take the editor's silk color; an
		// InvalidFinishException falls back to the default color and logs an error entry.
		if (text != null && text.getType().isStoreColor()) {
			try {
				text.getColorComponent().setColorStr(editor.getSilkColor());
			} catch (InvalidFinishException ex) {
				text.setDefaultColorStr();
				Logger.getInstance().addEntry("error", "Invalid Color Exception");
			}

		}
	}

}
