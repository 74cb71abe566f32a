/*
 * Builds a piano hinge as a two-leaf assembly whose geometry comes from named parser parameters.
 * Each path generation clears earlier holes and welds and puts evenly spaced PEM studs with
 * matching cutouts on the right leaf. When the left leaf is mated to a cover or a hinged door
 * footprint, it also adds evenly spaced plug welds in drilled holes, grouped into weld setups. It
 * then rebuilds the assembly, adds a drill jig only for hinges longer than 12, and tags parts with
 * IDs built from the hinge ID. Parser changes copy the HL/HA/HC template formulas into the hinge's
 * own length, angle and color parameters before connected children are invalidated.
 */
package com.melrivel.things.hinges;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point2D;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.relativeplace.AttachPtCollector;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Hinge;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.welds.PlugWeld;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.setups.WeldSetup;
import com.melrivel.utils.TemplateBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class PianoHinge extends Hinge {

	/**
	 * Parameter names looked up in the parser: the first six are the hinge's own, and the HL, HA
	 * and HC trio belongs to the enclosure template that can drive the hinge.
	 */
	private static final String HINGE_LENGTH_LABEL = "HingeLength";
	private static final String HINGE_ANGLE_LABEL = "HingeAngle";
	private static final String HINGE_COLOR_LABEL = "HingeColor";
	private static final String HINGE_METAL_LABEL = "HingeMetal";
	private static final String PIN_DIAMETER_LABEL = "PinDiameter";
	private static final String OPEN_WIDTH_LABEL = "OpenWidth";
	private static final String FIVE_SIDED_LENGTH_LABEL = "HL";
	private static final String FIVE_SIDED_ANGLE_LABEL = "HA";
	private static final String FIVE_SIDED_COLOR_LABEL = "HC";

	/**
	 * Only stored, copied and reported through isLengthEditable; setLength does not consult it.
	 */
	private boolean lengthEditable;
	/**
	 * Angle saved by flatten so that unflatten can restore it; it stays at the 0.0 default until
	 * flatten runs.
	 */
	private double oldAngle;

	public PianoHinge() {
		super();
		this.lengthEditable = true;
	}
	
	/**
	 * Copies lengthEditable on top of what the Hinge copy constructor copies; oldAngle is not
	 * carried across.
	 */
	public PianoHinge(PianoHinge hinge) {
		super(hinge);
		this.lengthEditable = hinge.lengthEditable;
	}

	@Override
	public PianoHinge copy() {
		return new PianoHinge(this);
	}

	@Override
	public void onParserModified(Parser p) {
		// The sync runs before invalidation and the super call, so anything recomputed afterwards
		// reads the template's current length, angle and color.
		updateHingeParamsFromFiveSidedParser(p);
		invalidateAttachPts();
		super.onParserModified(p);
	}

	@Override
	public boolean deferRecalcToLast() {
		return true;
	}

	/**
	 * Acts only when HL, HA and HC all exist. It resolves each one's top-level formula through the
	 * parameter set and writes the resolved strings into HingeLength, HingeAngle and HingeColor.
	 * All three parses run before any write, so a parse failure is logged and leaves every hinge
	 * parameter unchanged.
	 */
	public void updateHingeParamsFromFiveSidedParser(Parser p) {
		Parameter fiveSidedLength = p.getParamByName(FIVE_SIDED_LENGTH_LABEL);
		Parameter fiveSidedAngle = p.getParamByName(FIVE_SIDED_ANGLE_LABEL);
		Parameter fiveSidedColor = p.getParamByName(FIVE_SIDED_COLOR_LABEL);
		if (null != fiveSidedLength && null != fiveSidedAngle
				&& null != fiveSidedColor) {
			String lengthFormula = fiveSidedLength.getTopLevelParameter()
					.getFormula();
			String angleFormula = fiveSidedAngle.getTopLevelParameter()
					.getFormula();
			String colorFormula = fiveSidedColor.getTopLevelParameter()
					.getFormula();
			try {
				String parsedLength = p.getParameterSet().parseString(
						lengthFormula);
				String parsedAngle = p.getParameterSet()
						.parseString(angleFormula);
				String parsedColor = p.getParameterSet()
						.parseString(colorFormula);
				p.getParamByName(HINGE_LENGTH_LABEL).setFormula(parsedLength);
				p.getParamByName(HINGE_ANGLE_LABEL).setFormula(parsedAngle);
				p.getParamByName(HINGE_COLOR_LABEL).setFormula(parsedColor);
			} catch (BadFormulaException e) {
				Logger.getInstance()
						.addEntry(
								"error",
								"failed to parse hinge formulas in 5-Sided Enclosure With Hinge template in parser "
										+ p.getName());
			}
		}
	}

	/**
	 * Reverse of updateHingeParamsFromFiveSidedParser: it resolves the hinge's own length, angle
	 * and color formulas and writes them into the top-level HL, HA and HC parameters. It writes
	 * only when all three template parameters also exist, and a parse failure is logged with
	 * nothing written.
	 */
	public void updateFiveSidedParamsFromHingeParser(Parser p) {
		Parameter hingeLengthParam = p.getParamByName(HINGE_LENGTH_LABEL);
		Parameter hingeAngleParam = p.getParamByName(HINGE_ANGLE_LABEL);
		Parameter hingeColorParam = p.getParamByName(HINGE_COLOR_LABEL);
		if (null != hingeLengthParam && null != hingeAngleParam
				&& null != hingeColorParam) {
			String hingeLengthFormula = hingeLengthParam.getFormula();
			String hingeAngleFormula = hingeAngleParam.getFormula();
			String hingeColorFormula = hingeColorParam.getFormula();
			try {
				String parsedLengthFormula = p.getParameterSet().parseString(
						hingeLengthFormula);
				String parsedAngleFormula = p.getParameterSet().parseString(
						hingeAngleFormula);
				String parsedColorFormula = p.getParameterSet().parseString(
						hingeColorFormula);
				Parameter fiveSidedLengthParam = p
						.getParamByName(FIVE_SIDED_LENGTH_LABEL);
				Parameter fiveSidedAngleParam = p
						.getParamByName(FIVE_SIDED_ANGLE_LABEL);
				Parameter fiveSidedColorParam = p
						.getParamByName(FIVE_SIDED_COLOR_LABEL);
				if (null != fiveSidedLengthParam && null != fiveSidedAngleParam
						&& null != fiveSidedColorParam) {
					fiveSidedLengthParam.getTopLevelParameter().setFormula(
							parsedLengthFormula);
					fiveSidedAngleParam.getTopLevelParameter().setFormula(
							parsedAngleFormula);
					fiveSidedColorParam.getTopLevelParameter().setFormula(
							parsedColorFormula);
				}
			} catch (BadFormulaException e) {
				Logger.getInstance().addEntry("error",
						"failed to parse hinge formulas in " + p.getName());
			}
		}
	}

	@Override
	public void invalidateAttachPts() {
		// Visits every attach point in the assembly and invalidates the components of each
		// connected child, skipping points with no connection or no child, so parts mated to the
		// hinge are invalidated after a parser change.
		AttachPtCollector.streamAttachPtsInThing3D(getAssembly())
				.filter(aPt -> null != aPt.getConnection())
				.filter(aPt -> null != aPt.getConnection().getChild())
				.forEach(
						aPt -> aPt.getConnection().getChild()
								.invalidateComponents());
	}

	@Override
	public void generateAssembly() throws BadFormulaException {
		// The base assembly must exist first, because the jig lookup and the ID tagging below work
		// on its child parts.
		super.generateAssembly();
		// An earlier jig is removed before deciding whether to add one, so repeated generation
		// never leaves two, and a hinge shrunk to 12 or less ends with none.
		Optional<Part> oldDrillJig = getAssembly().getChildParts().stream()
				.filter(ThingInterrogator::isDrillJig).findFirst();
		oldDrillJig.ifPresent(Thing3D::removeFromParent);
		if (this.getLength() > 12) {
			HingeDrillJig drillJig = new HingeDrillJig(this);
			drillJig.connectToHinge();
		}
		this.getAssembly().setID("ParentHinge: " + this.getID() + " Piano Hinge Assembly");
		// The first child that is not a drill jig is tagged as the hinge part, so the tag does not
		// depend on whether a jig was added.
		this.getAssembly().getChildParts().stream()
			.filter(p -> !ThingInterrogator.isDrillJig(p))
			.findFirst()
			.ifPresent(hingePart -> {
				hingePart.setID("ParentHinge: " + this.getID() + " Piano Hinge Part");
			});

	}

	@Override
	public void generatePaths() {
		// Clearing first keeps repeated calls from stacking duplicate studs, holes and welds.
		clearAttachments();

		ThickFace leftLeaf = getLeftLeaf();
		ThickFace rightLeaf = getRightLeaf();
		// Studs always go on the right leaf; the left leaf gets plug welds only when something is
		// attached to it.
		addStudsToLeaf(rightLeaf);
		// A cover mate takes precedence over a hinged door footprint, and either one makes the
		// left leaf unpickable; a free left leaf stays pickable.
		if (hasCoverAttachment()) {
			SolidMatePt coverPoint = getCoverMatePt();
			addWeldsToLeaf(coverPoint.getConnection().getChild().getID(),
					leftLeaf);
			leftLeaf.setPickable(false);
		} else if (hasHingedDoorAttachment()) {
			addWeldsToLeaf("Hinged Door", leftLeaf);
			leftLeaf.setPickable(false);
		} else {
			leftLeaf.setPickable(true);
		}

		// The assembly is rebuilt after the studs and welds are placed and before the superclass
		// paths; a formula error is only printed and path generation continues.
		try {
			generateAssembly();
		} catch (BadFormulaException e) {
			e.printStackTrace();
		}

		super.generatePaths();
	}

	/**
	 * True only when the left leaf has a CoverPoint mate point whose connection has a child.
	 */
	public boolean hasCoverAttachment() {
		SolidMatePt coverPoint = getCoverMatePt();
		return coverPoint != null && coverPoint.getConnection() != null
				&& coverPoint.getConnection().getChild() != null;
	}

	/**
	 * True only when the left leaf's flats hold a Hinged Door Footprint attachment that has a
	 * child.
	 */
	public boolean hasHingedDoorAttachment() {
		Attachment2D hingedDoorAttachment2D = getHingedDoorAttachment2D();
		return hingedDoorAttachment2D != null
				&& hingedDoorAttachment2D.getChild() != null;
	}

	/**
	 * clears existing welds, the right leaf's attachments and this hinge's
	 * attachments so they can be regenerated
	 */
	private void clearAttachments() {
		clearExistingWelds();
		getRightLeaf().getFlats().clearAttach2Ds();
		clearAttach2Ds();
	}

	private void clearExistingWelds() {
		// Removes only the circles on the left leaf's flats that are marked as drilled holes,
		// which are the plug-weld holes made by addPlugWeldWithDrilledHole; other cutouts there
		// stay. Welds and weld setups are then dropped from the whole assembly.
		List<Circle> drilledHoles = getLeftLeaf().getFlats()
				.getAttachment2Ds()
				.stream()
				.filter(attach2D -> (attach2D.getChild() instanceof Circle))
				.map(a -> (Circle) a.getChild())
				.filter(Circle::hasDrilledHole)
				.collect(Collectors.toList());
		drilledHoles.forEach(Thing2D::removeFromParent);
		getAssembly().getWelds().clear();
		getAssembly().getWeldSetups().clear();
	}

	private void addWeldsToLeaf(String otherPartID, ThickFace leaf) {
		double distanceBetweenHoles = 2.0;
		double offsetFromEdge = 0.5;
		double width = leaf.getWidth();
		double length = getLeafLength(leaf);
		// Example: a leaf of length 10 gives floor((10 - 1) / 2) = 4 gaps, respaced to 9 / 4 =
		// 2.25. Holes land at 0.5 and 9.5, then at 2.75, 5.0 and 7.25, for five welds in all.
		int plugWeldsBetween = (int) Math.floor((length - offsetFromEdge * 2)
				/ distanceBetweenHoles);
		distanceBetweenHoles = (length - offsetFromEdge * 2) / plugWeldsBetween;
		try {
			addPlugWeldWithDrilledHole(width, offsetFromEdge, leaf, otherPartID);
			addPlugWeldWithDrilledHole(width, length - offsetFromEdge, leaf,
					otherPartID);
			double plugPlacement = offsetFromEdge;
			for (int i = 0; i < plugWeldsBetween - 1; i++) {
				plugPlacement += distanceBetweenHoles;
				addPlugWeldWithDrilledHole(width, plugPlacement, leaf,
						otherPartID);
			}

			//Have a limit on the maximum number of plug welds a jig can support
			List<Weld> welds = new ArrayList<Weld>(this.getAssembly().getWelds());
			int plugsPerSetup = 7;
			// Seven or fewer welds share a single setup.
			if(welds.size() <= plugsPerSetup){
					WeldSetup weldSetup = new WeldSetup(welds); 
					weldSetup.setParentAssembly(this.getAssembly());
					this.getAssembly().addWeldSetup(weldSetup);
			}
			else{
				// Example: 10 welds give 10 / 7 = 1 by integer division. One setup takes the first
				// seven, those seven are removed from the working list, and the final setup after
				// the loop gets the remaining three.
				int numOfSetupsRequired = Math.round(welds.size()/plugsPerSetup); 
				for(int i=0; i<numOfSetupsRequired; i++){
					List<Weld> subList = welds.subList(0, plugsPerSetup);
					WeldSetup weldSetup = new WeldSetup(subList); 
					weldSetup.setParentAssembly(this.getAssembly());
					this.getAssembly().addWeldSetup(weldSetup);
					welds.subList(0,plugsPerSetup).clear();
				}
				WeldSetup weldSetup = new WeldSetup(welds); 
				weldSetup.setParentAssembly(this.getAssembly());
				this.getAssembly().addWeldSetup(weldSetup);
			}
		} catch (BadFormulaException e) {
			e.printStackTrace();
			Logger.getInstance().addEntry(
					"debug",
					"failed to add plug weld array on " + leaf.getName()
							+ " of hinge " + getName());
		}
	}

	private void addStudsToLeaf(ThickFace leaf) {
		double distanceBetweenStuds = 2.0;
		double offsetFromEdge = 0.25;
		double width = leaf.getWidth();
		double length = getLeafLength(leaf);
		int studCount = 1;
		try {
			addStudWithDrilledHole(width, offsetFromEdge, leaf, studCount);
			studCount++;
			addStudWithDrilledHole(width, length - offsetFromEdge, leaf,
					studCount);
			studCount++;
			// Example: a leaf of length 10 gives floor(9.5 / 2) = 4 gaps of 9.5 / 4 = 2.375. Studs
			// sit at 0.25, 9.75, 2.625, 5.0 and 7.375 and are numbered 1 to 5 in that order.
			int studsBetween = (int) Math.floor((length - offsetFromEdge * 2)
					/ distanceBetweenStuds);
			distanceBetweenStuds = (length - offsetFromEdge * 2) / studsBetween;
			double studPlacement = offsetFromEdge;
			for (int i = 0; i < studsBetween - 1; i++) {
				studPlacement += distanceBetweenStuds;
				addStudWithDrilledHole(width, studPlacement, leaf, studCount);
				studCount++;
			}
		} catch (BadFormulaException e) {
			e.printStackTrace();
			Logger.getInstance().addEntry(
					"debug",
					"failed to add studs on " + leaf.getName() + " of hinge "
							+ getName());
		}
	}

	public double getLength() {
		return getLeafLength(this.getRightLeaf());
	}

	/**
	 * A length formula of exactly HL is resolved through the parser's last parameter subset,
	 * falling back to the leaf's height if that fails; the leaf is used only for this fallback.
	 * Any other formula must already be a plain number, or parseDouble throws
	 * NumberFormatException.
	 */
	private double getLeafLength(ThickFace leaf) {
		double length;
		String hingeLengthFormula = getHingeLengthFormula();
		if (hingeLengthFormula.equals(FIVE_SIDED_LENGTH_LABEL)) {
			try {
				length = Double.parseDouble(this.getParser()
						.getLastParameterSubSet()
						.parseString(hingeLengthFormula));
			} catch (BadFormulaException e) {
				e.printStackTrace();
				Logger.getInstance().addEntry("debug",
						"failed to parse string HL for hinge length.");
				length = leaf.getHeight();
			}
		} else {
			length = Double.parseDouble(hingeLengthFormula);
		}
		return length;
	}

	/**
	 * adds a PEM stud to the given leaf together with a drilled hole at the
	 * same position
	 * 
	 * @param width
	 *            the leaf's width as a double
	 * @param offsetFromEdge
	 *            the offset of the stud along the leaf's length
	 * @param onLeaf
	 *            the leaf the stud will be a part of
	 * @param studCount
	 *            the current stud's count, used in the stud's ID
	 */
	private void addStudWithDrilledHole(double width, double offsetFromEdge,
			ThickFace onLeaf, int studCount) throws BadFormulaException {
		String defaultStud = "FH4-632-6";
		// The stud sits 0.05 to one side of the leaf's centreline. Its matching 0.0825 cutout is
		// added to the hinge itself rather than to the leaf.
		PEM pem = TemplateBuilder.addPEM(onLeaf, defaultStud, Point2D.xy(
				width / 2.0 + 0.05, offsetFromEdge), true);
		pem.setHasDrilledHole(true);
		pem.setID("ParentHinge: " + getID() + " PEM " + studCount);
		pem.getDesignTraits().setTemplate(true);
		Circle circle = TemplateBuilder.addCircle(this, PathType.CUTOUT,
				Point2D.xy(width / 2.0 + 0.05, offsetFromEdge), 0.0825, true);
		circle.getDesignTraits().setTemplate(true);
	}

	/**
	 * adds a drilled hole to the given leaf and a plug weld using it
	 * 
	 * @param width
	 *            the leaf's width as a double
	 * @param offsetFromEdge
	 *            the offset of the hole along the leaf's length
	 * @param onLeaf
	 *            the leaf this plug weld will be a part of
	 * @param otherPartID
	 *            the ID of the part the leaf is welded to
	 */
	private void addPlugWeldWithDrilledHole(double width,
			double offsetFromEdge, ThickFace onLeaf, String otherPartID)
			throws BadFormulaException {
		// The hole is centred across the leaf's width and marked as a drilled hole, which is what
		// lets clearExistingWelds find it. The plug weld refers to the hole through an ID
		// reference and records the partner part's ID.
		Circle circle = TemplateBuilder.addCircle(onLeaf, PathType.CUTOUT,
				Point2D.xy(width / 2.0, offsetFromEdge), 0.125, true);
		circle.setDrilledHole();
		circle.getDesignTraits().setTemplate(true);
		PlugWeld plug = new PlugWeld();
		plug.setCutout(new ThingIDReference<>(circle));
		plug.setParentAssembly(this.getAssembly());
		plug.setOtherPartID(otherPartID);
		plug.getDesignTraits().setTemplate(true);
		this.getAssembly().addWeld(plug);
	}

	public void flatten() {
		// Pair each flatten with an unflatten: a second flatten in a row would save 180 as the
		// angle to restore.
		oldAngle = getHingeAngle();
		setAngle(new Value(180.0, getParser()));
	}

	public void unflatten() {
		setAngle(new Value(oldAngle, getParser()));
	}

	/** @return the pin radius **/
	public double getPinRadius() {
		return getPinDiameter() / 2.0;
	}

	/** @return the open width parameter of the hinge **/
	public double getOpenWidth() {
		// Reads this hinge's own parser, where the other getters go through the assembly's parser;
		// the formula must be a plain number.
		return Double.parseDouble(this.getParser()
				.getParamByName(OPEN_WIDTH_LABEL).getFormula());
	}

	/**
	 * @return the pin diameter
	 */
	public double getPinDiameter() {
		return Double.parseDouble(getPinDiameterFormula());

	}

	public String getPinDiameterFormula() {
		return getAssembly().getParser().getParamByName(PIN_DIAMETER_LABEL)
				.getFormula();
	}

	/** @return the string for piano hinge length formula **/
	public String getHingeLengthFormula() {
		return getAssembly().getParser().getParamByName(HINGE_LENGTH_LABEL)
				.getFormula();
	}

	public ThickFace getRightLeaf() {
		// Leaves are found by exact name among the assembly's ThickFace solids, and the method
		// returns null when none matches.
		return getAssembly().streamExistingByClass(ThickFace.class)
				.filter(face -> face.getName().equals("Right Hinge Leaf"))
				.findFirst().orElse(null);
	}

	public ThickFace getLeftLeaf() {
		return getAssembly().streamExistingByClass(ThickFace.class)
				.filter(face -> face.getName().equals("Left Hinge Leaf"))
				.findFirst().orElse(null);
	}

	/** @return the string for hinge metal's name **/
	public String getHingeMetalName() {
		return getAssembly().getParser().getParamByName(HINGE_METAL_LABEL)
				.getFormula();
	}

	/** @return the string for hinge color formula **/
	public String getHingeColorFormula() {
		return getAssembly().getParser().getParamByName(HINGE_COLOR_LABEL)
				.getFormula();
	}

	/** @return the hinge angle parsed from its formula **/
	public double getHingeAngle() {
		return Double.parseDouble(getHingeAngleFormula());
	}

	public String getHingeAngleFormula() {
		return getAssembly().getParser().getParamByName(HINGE_ANGLE_LABEL)
				.getFormula();
	}

	public SolidMatePt getCoverMatePt() {
		// Returns the first SolidMatePt on the left leaf whose name contains CoverPoint, or null
		// when there is none.
		return getLeftLeaf().streamAttachPts()
				.filter(SolidMatePt.class::isInstance)
				.filter(aPt -> aPt.getName().contains("CoverPoint"))
				.map(SolidMatePt.class::cast).findFirst().orElse(null);
	}

	public Attachment2D getHingedDoorAttachment2D() {
		return getLeftLeaf()
				.getFlats()
				.getAttachment2Ds()
				.stream()
				.filter(attach2D -> (attach2D.getChild() instanceof Footprint))
				.filter(attach2D -> attach2D.getChild().getName()
						.equals("Hinged Door Footprint")).findFirst()
				.orElse(null);
	}

	public boolean isLengthEditable() {
		return lengthEditable;
	}

	public void setLengthEditable(boolean lengthEditable) {
		this.lengthEditable = lengthEditable;
	}

	/**
	 * Writes the value's string as the new HingeLength formula, then calls the parser's
	 * checkListeners.
	 */
	public void setLength(Value length) {
		Parser parser = getAssembly().getParser();
		parser.getParamByName(HINGE_LENGTH_LABEL).setFormula(length.getValStr());
		parser.checkListeners();
	}

	/**
	 * flatten and unflatten change the angle through this method as well.
	 */
	public void setAngle(Value angle) {
		Parser parser = getAssembly().getParser();
		parser.getParamByName(HINGE_ANGLE_LABEL).setFormula(angle.getValStr());
		parser.checkListeners();
	}

	@Override
	public PianoHinge clone() throws CloneNotSupportedException {
		return (PianoHinge) super.clone();
	}

	@Override
	public boolean isSubassembly() {
		return false;
	}

	@Override
	public boolean isHardware() {
		return false;
	}
}
