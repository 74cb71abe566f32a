package com.melrivel.io.dxf;

import com.melrivel.config.Config;
import com.melrivel.io.dxf.groupcodehandlers.DXFFlagHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFGroupCodeHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFHandleCodeHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFLayerHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFLineTypeHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFNameHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFNewGroupHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFNewHeaderVariableHandler;
import com.melrivel.io.dxf.groupcodehandlers.DXFNumericalValueHandler;
import com.melrivel.io.dxf.groupvaluehandlers.DXFBlockHandler;
import com.melrivel.io.dxf.groupvaluehandlers.DXFEntityHandler;
import com.melrivel.io.dxf.groupvaluehandlers.DXFGroupValueHandler;
import com.melrivel.io.dxf.groupvaluehandlers.DXFHeaderVariableHandler;
import com.melrivel.io.dxf.groupvaluehandlers.DXFTableEntryHandler;
import com.melrivel.io.dxf.groupvaluehandlers.DXFTableHandler;
import com.melrivel.io.dxf.objects.DXFBendLine;
import com.melrivel.io.dxf.objects.DXFBendText;
import com.melrivel.io.dxf.objects.DXFBlockEntity;
import com.melrivel.io.dxf.objects.DXFEntity;
import com.melrivel.io.dxf.objects.DXFLine;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.io.dxf.objects.DXFSectionComparator;
import com.melrivel.io.dxf.objects.DXFUnit;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToThing2D;
import com.melrivel.io.dxf.objects.interfaces.IsDXFText;
import com.melrivel.io.dxf.state.DXFGroupCodeState;
import com.melrivel.io.dxf.state.DXFIdleState;
import com.melrivel.io.dxf.state.DXFInitSectionState;
import com.melrivel.io.dxf.state.DXFInitSectionValueState;
import com.melrivel.io.dxf.state.DXFSectionState;
import com.melrivel.io.dxf.state.DXFState;
import com.melrivel.io.dxf.state.DXFValueState;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

public class DXFReader {

	public enum DXF_STATE {
		INIT_SECTION, INIT_SECTION_VALUE, SECTION, GROUP, VALUE, IDLE
	}

	// handlers that are asked in turn to handle each group code
	private final static List<DXFGroupCodeHandler> groupCodeHandlers = new ArrayList<>();
	static {
		groupCodeHandlers.add(new DXFNewGroupHandler());
		groupCodeHandlers.add(new DXFNameHandler());
		groupCodeHandlers.add(new DXFFlagHandler());
		groupCodeHandlers.add(new DXFNumericalValueHandler());
		groupCodeHandlers.add(new DXFLineTypeHandler());
		groupCodeHandlers.add(new DXFLayerHandler());
		groupCodeHandlers.add(new DXFHandleCodeHandler());
		groupCodeHandlers.add(new DXFNewHeaderVariableHandler());
	}

	private final static List<DXFGroupValueHandler> groupValueHandlers = new ArrayList<>();
	static {
		groupValueHandlers.add(new DXFTableHandler());
		groupValueHandlers.add(new DXFTableEntryHandler());
		groupValueHandlers.add(new DXFBlockHandler());
		groupValueHandlers.add(new DXFEntityHandler());
		groupValueHandlers.add(new DXFHeaderVariableHandler());
	}

	public static List<DXFGroupCodeHandler> getGroupCodeHandlers() {
		return groupCodeHandlers;
	}

	public static List<DXFGroupValueHandler> getGroupValueHandlers() {
		return groupValueHandlers;
	}

	// ----------- member fields section
	private final DXFDocument dxfDocument;
	private final Stack<DXFObject> dxfObjects;
	private final Stack<DXFObject> sectionStack;
	private DXFState state;
	private final Stack<DXFLine> bendStack;
	private final Stack<DXFBendText> bendTextStack;
	private final Stack<IsDXFText> textStack;
	private final Stack<DXFBlockEntity> blockEntityStack;
	private List<DXFSection> sections;

	// --------- methods section
	public DXFDocument getDXFDocument() {
		return dxfDocument;
	}

	public Stack<DXFObject> getDXFObjects() {
		return dxfObjects;
	}

	public List<DXFSection> getSections() {
		return sections;
	}

	public void setSections(List<DXFSection> sections) {
		this.sections = sections;
	}

	public Stack<DXFObject> getSectionStack() {
		return sectionStack;
	}

	public void removeEmptySectionsFromStack() {
		int idx = sectionStack.size();
		// Walking from the top index down keeps earlier indices valid while elements are removed.
		while (--idx >= 0) {
			if (sectionStack.get(idx).isEmpty()) {
				sectionStack.remove(idx);
			}
		}
	}

	public Stack<DXFBlockEntity> getBlockEntityStack() {
		return blockEntityStack;
	}

	public Stack<DXFLine> getBendStack() {
		return bendStack;
	}

	/**
	 * @return the state
	 */
	public DXFState getState() {
		return state;
	}

	/**
	 * @return the state's name
	 */
	public DXF_STATE getStateName() {
		return state.getStateName();
	}

	/**
	 * @param newState
	 *            the state to set the reader to
	 */
	public void setState(DXF_STATE newState) {
		// A new state object is built only when the state name changes, so a state keeps its
		// fields while repeated calls ask for the same state.
		if (state.getStateName() != newState) {
			switch (newState) {
			case INIT_SECTION:
				state = new DXFInitSectionState();
				break;

			case INIT_SECTION_VALUE:
				state = new DXFInitSectionValueState();
				break;

			case SECTION:
				state = new DXFSectionState();
				break;

			case GROUP:
				state = new DXFGroupCodeState();
				break;

			case VALUE:
				state = new DXFValueState();
				break;

			case IDLE:
				state = new DXFIdleState();
				break;

			default:
				Logger.getInstance().addEntry("silly", "oops, programmer forgot to implement DXFState!");
				break;
			}
		}
	}

	private DXFUnit.DXF_UNITS units;
	private Units.UNITS defaultUnits;

	public DXFUnit.DXF_UNITS getUnits() {
		return units;
	}

	/**
	 * @param units
	 *            the units to set
	 */
	public void setUnits(DXFUnit.DXF_UNITS units) {
		this.units = units;
	}

	/**
	 * @return the defaultUnits
	 */
	public Units.UNITS getDefaultUnits() {
		return defaultUnits;
	}

	/**
	 * @param defaultUnits
	 *            the defaultUnits to set
	 */
	public void setDefaultUnits(Units.UNITS defaultUnits) {
		this.defaultUnits = defaultUnits;
	}

	private DXFSection.SECTION_NAME currentSection;

	/**
	 * @return the currentSection
	 */
	public DXFSection.SECTION_NAME getCurrentSection() {
		return currentSection;
	}

	/**
	 * @param currentSection
	 *            the currentSection to set
	 */
	public void setCurrentSection(DXFSection.SECTION_NAME currentSection) {
		this.currentSection = currentSection;
	}

	/**
	 * standard constructor which builds a dxf document from the dxf file.
	 */
	public DXFReader(File dxfFile) {
		dxfDocument = new DXFDocument(dxfFile);

		this.dxfObjects = new Stack<>();

		state = new DXFInitSectionState();

		sectionStack = new Stack<>();

		bendStack = new Stack<>();

		bendTextStack = new Stack<>();

		textStack = new Stack<>();

		this.blockEntityStack = new Stack<>();

		currentSection = DXFSection.SECTION_NAME.EMPTY;

		defaultUnits = Units.UNITS.INCHES;
	}

	public boolean isValidDocument() {
		return dxfDocument.isValid();
	}

	/**
	 * static convenience method which parses a dxf file, TODO: maybe it should
	 * return a Plate?
	 * 
	 * @param dxfFile
	 */
	public static DXFImportReturnObject parseDXFFileToCutout(File dxfFile, Units.UNITS defaultUnits) {
		DXFImportReturnObject importReturnObject = parseDXFFile(dxfFile, defaultUnits);

		// change geometry to cutout shape
		List<Thing2D> thing2Ds = importReturnObject.getThing2Ds();
		String fileName = dxfFile.getName();
		// Only the last extension is stripped; a name with no dot is used whole.
		int extensionIdx = fileName.lastIndexOf(".");
		if (extensionIdx >= 0) {
			fileName = fileName.substring(0, extensionIdx);
		}
		Thing2D main = new Thing2D(fileName + " - Cutout");
		List<Thing2D> innerCutouts = new ArrayList<>(thing2Ds);
		Thing2DModifier.addAttach2Ds(main, innerCutouts);
		main.makeRectBounds();
		// now place cutout relative to the chosen origin
		Point2D originScales = null;
		if (!Config.Instance().isTesting()) {
			originScales = HelperDialogs.getOriginForImportDlg(null);
		}

		Rectangle2D.Double r = main.getRectBounds();
		double offsetX = 0, offsetY = 0;
		// With no chosen origin (always the case while testing) the attachments are not shifted.
		if (null != originScales) {
			// The origin is given as fractions of the bounds. Example: bounds x=2, width 10 and
			// scale 0.5 give offsetX = -(2 - 5) = 3.
			offsetX = r.x - r.width * originScales.getX();
			offsetY = r.y - r.height * originScales.getY();
			offsetX *= -1;
			offsetY *= -1;
		}

		for (Attachment2D attachment2D : main.getAttachment2Ds()) {
			attachment2D.getLocation().getX().addInPlace(offsetX);
			attachment2D.getLocation().getY().addInPlace(offsetY);
		}

		importReturnObject.clearThing2Ds();
		importReturnObject.addThing2D(main);

		return importReturnObject;
	}

	/**
	 * static convenience method which parses a dxf file
	 * 
	 * @param dxfFile
	 * @return the cutout components, maybe ought to be a new Plate?
	 */
	public static DXFImportReturnObject parseDXFFile(File dxfFile, Units.UNITS defaultUnits) {
		DXFReader dxfParser = new DXFReader(dxfFile);
		dxfParser.setDefaultUnits(defaultUnits);

		if (!dxfParser.isValidDocument()) {
			return new DXFImportReturnObject();
		}

		return dxfParser.parse();
	}

	/**
	 * Sections must be built and processed before conversion; processDXFSections sets the sections
	 * list read below.
	 */
	private DXFImportReturnObject parse() {
		DXFImportReturnObject importReturnObject = buildDXFSections();

		processDXFSections();

		// extract objects from dxf sections
		importReturnObject.addThing2Ds(convertDXFSectionEntitiesToThing2Ds());
		// then add the entities, this adds them to a layer in the returnObject
		for (DXFSection section : sections) {
			// Only objects that are both convertible and DXFEntity are added here, with their
			// layer name; null results are skipped.
			for (DXFObject entity : section.getEntities()) {
				if (entity instanceof IsConvertableToThing2D && entity instanceof DXFEntity) {
					IsConvertableToThing2D isConvertToThing2D = (IsConvertableToThing2D) entity;
					Thing2D t = isConvertToThing2D.convertToThing2D();
					if (t != null) {
						DXFEntity dxfEntity = (DXFEntity) entity;

						t.getPathObject().ifPresent(po -> {
							po.getBrush().setFilled(false);
							po.getBrush().setScreenThickness(true);
						});
						t.setType(PathType.GRAPHIC);

						importReturnObject.addThing2D(t, dxfEntity.getLayerName());
					}
				}
			}
		}

		return importReturnObject;
	}

	/**
	 * static convenience method to determine how many "bends" found in a dxf
	 * file
	 * 
	 * @param dxfFile
	 * @return the number of bends found in the dxffile
	 */
	public static int getNumPreProcessedBendsIn(File dxfFile, Units.UNITS defaultUnits) {
		DXFReader dxfReader = new DXFReader(dxfFile);
		dxfReader.setDefaultUnits(defaultUnits);

		if (dxfReader.isValidDocument()) {
			dxfReader.buildDXFSections();
		}

		// Counts only center lines found while building sections; an invalid document gives 0.
		return dxfReader.bendStack.size();
	}

	// build the actual DXF sections
	public DXFImportReturnObject buildDXFSections() {
		// DXFObjects get built first, then converted into sections
		DXFImportReturnObject importReturnObject = buildDXFObjects();

		collapseToHeirarchy();
		return importReturnObject;
	}

	private DXFImportReturnObject buildDXFObjects() {
		DXFImportReturnObject importReturnObject = new DXFImportReturnObject();

		// build the top DXFObjects, which get converted to sections, which then
		// get converted to entities
		if (null != dxfDocument) {
			List<String> tokens = dxfDocument.getTokens();// this should be the
															// full file as
															// lines
			// parse each token to DXFObject
			for (String s : tokens) {
				importReturnObject.addImportErrors(parseToDXFObject(s));
			}
		} else {
			Logger.getInstance().addEntry("debug", "DXFDocument was null!");
		}

		return importReturnObject;
	}

	// read each token and convert to dxfObject, converting them to
	// dxfSections happens later
	private List<DXFImportError> parseToDXFObject(String s) {
		return state.parseToDXFObject(this, s);
	}

	// collapses all of the dxfObjects into their dxfSections
	private void collapseToHeirarchy() {
		// collapse all objects into their sections
		while (!dxfObjects.isEmpty()) {
			// Objects are popped in reverse of the order they were parsed, so a consumer sees the
			// objects parsed after it already sitting on sectionStack.
			DXFObject dxfObject = dxfObjects.pop();
			processDXFObject(dxfObject);
		}

		// clear all empty sections
		int idx = sectionStack.size();
		while (--idx >= 0) {
			if (sectionStack.get(idx).isEmpty()) {
				sectionStack.remove(idx);
			}
		}
	}

	// puts dxfobject in the correct section
	private void processDXFObject(DXFObject dxfObject) {
		// Objects that are not DXFConsumer become top-level entries; consumers are pushed too
		// unless recordSpecialEntities claims them.
		boolean addToSectionStack = true;

		if (dxfObject instanceof DXFConsumer) {
			// things to add to sections
			DXFConsumer consumer = (DXFConsumer) dxfObject;
			// Consumption happens before the special-entity check, so a consumed object is
			// attached to the section stack even when it is then kept out of it.
			consumer.consume(sectionStack);
			addToSectionStack = recordSpecialEntities(dxfObject);// these
																	// entities
																	// should be
																	// kept
																	// separate
		}

		if (addToSectionStack) {
			// things to add to stack (no parent)
			sectionStack.push(dxfObject);
		}
	}

	// keep separate entities that will need to be combined with dxfSection
	// entity conversions
	private boolean recordSpecialEntities(DXFObject dxfObject) {
		boolean addToSectionStack = true;
		// things to remember for post processing other objects
		// specifically; bends and bend annotations
		if (dxfObject instanceof DXFLine) {
			// check line for center line type, such are potential bends
			DXFLine line = (DXFLine) dxfObject;
			String lineType = line.getLineType();
			// Only these two line type names mark candidate bend lines; such lines are kept off
			// the section stack and handled by processBends.
			if (lineType.equals("CENTER") || lineType.equals("CENTERX2")) {
				// if we've got a bend on our hands
				bendStack.push(line);
				addToSectionStack = false;
			}
		} else if (dxfObject instanceof IsDXFText) {
			IsDXFText dxfText = (IsDXFText) dxfObject;

			// Bend text is copied into a DXFBendText and kept off the section stack; other text
			// stays in the section stack and is also recorded in textStack.
			if (dxfText.isBendText()) {// if bend text, push to different stack
				String text = dxfText.getText().toString();

				// bend text is kept apart from the section stack
				bendTextStack.add(new DXFBendText(text, dxfText.getInsertionPoint2D()));
				addToSectionStack = false;
			} else {
				// keep all other text
				textStack.add(dxfText);
			}
		} else if (dxfObject instanceof DXFBlockEntity) {
			DXFBlockEntity blockEntity = (DXFBlockEntity) dxfObject;

			// add the block entities to a stack
			blockEntityStack.add(blockEntity);

			addToSectionStack = false;
		}

		return addToSectionStack;
	}

	// processes the dxfSections after they are created, some things that will
	// be daisy-chained together
	private void processDXFSections() {
		// add bends
		processBends();

		// add blocks to their containing entities using unique identifiers
		processBlocksSection();

		// process the tables section before the entities are converted
		processTablesSection();

		// sort sections into processing order
		sortSections();

		// process the header before processing the entities
		processHeaderSection();

		// process the entities by converting to thing2ds and capturing the
		// relevant properties
		processEntitiesSection();
	}

	/**
	 * Annotations are paired first with their nearest center line; remaining center lines then
	 * copy angle and radius from a collinear annotated bend.
	 */
	private void processBends() {
		// by the time we get to this, we should have a list of all the
		// central lines/and all bend annotations
		// so give each line a bend angle and inner radius, and convert to a
		// DXFBendLine
		if (!bendStack.isEmpty()) {
			// we have some bends
			DXFSection section = this.getSectionByName(DXFSection.SECTION_NAME.ENTITIES);
			// With no ENTITIES section the collected bends and bend texts stay on their stacks.
			if (section != null) {
				List<DXFLine> potentialBends = new ArrayList<>();
				List<DXFBendText> bendTexts = new ArrayList<>();
				List<DXFBendLine> bends = new ArrayList<>();
				{
					// move all potential bend lines out of bendStack
					int idx = bendStack.size();
					while (--idx >= 0) {
						potentialBends.add(bendStack.remove(idx));
					}
					if (!bendStack.isEmpty()) {
						Logger.getInstance().addEntry("debug", "bendStack contained non-DXFLine object! ");
					}

					// move all bend texts out of bendTextStack
					idx = bendTextStack.size();
					while (--idx >= 0) {
						bendTexts.add(bendTextStack.remove(idx));
					}
					if (!bendTextStack.isEmpty()) {
						Logger.getInstance().addEntry("debug", "bendTextStack contained non-DXFBendText object! ");
					}
				}
				// Annotations with no candidate lines at all abandon bend processing; no bend
				// lines are added to the section.
				if ((!bendTexts.isEmpty()) && potentialBends.isEmpty()) {
					Logger.getInstance().addEntry("debug",
							"Have non-empty list of DXFBendTexts with no potential " + "bend lines. What gives?");
					return;
				}
				for (DXFBendText bendText : bendTexts) {
					double bendAngle = bendText.getBendAngle();
					double bendRadius = bendText.getBendRadius();
					// now find the center line closest to the bend annotation's
					// attach point
					if (potentialBends.isEmpty()) {
						Logger.getInstance().addEntry("silly", "found a bend annotation but no bend lines");
						continue;
					}
					Double dist = Double.POSITIVE_INFINITY;
					DXFLine closestLine = null;
					// For each annotation, the nearest center line is the one with the smallest
					// perpendicular distance from the attach point to the infinite line through
					// it: subtracting v's projection onto e leaves the component normal to e.
					// Example: line (0,0)-(10,0), attach point (3,4) gives v=(3,4), projection
					// (3,0), so distance 4.
					for (DXFLine dxfLine : potentialBends) {
						double[] e = VecMath.subtract(dxfLine.getEnd2D(), dxfLine.getStart2D());
						double[] v = VecMath.subtract(bendText.getAttachPt(), dxfLine.getStart2D());
						v = VecMath.subtract(v, VecMath.project(v, e));// this
																		// is
																		// the
																		// minimum
																		// vector
																		// between
																		// point
																		// and
																		// line
						Double mag = VecMath.magnitude(v);
						if (mag < dist) {
							closestLine = dxfLine;
							dist = mag;
						}
					}
					if (closestLine != null) {
						// Each center line can take at most one annotation; removing it means a
						// later annotation picks the next nearest line instead.
						potentialBends.remove(closestLine);
						DXFBendLine dxfBendLine = new DXFBendLine(closestLine, bendAngle, bendRadius);
						bends.add(dxfBendLine);
						section.addEntity(dxfBendLine);
					}
				}
				// bend lines without annotations take the angle and radius of an
				// annotated bend lying on the same straight line
				while (!potentialBends.isEmpty()) {
					DXFLine potentialBend = potentialBends.remove(0);
					Double slope = potentialBend.getSlope();
					Double dist = Double.POSITIVE_INFINITY;
					DXFBendLine closestBend = null;

					// Only annotated bends are searched, so an unannotated line never inherits
					// from another unannotated one.
					for (int idx = bends.size(); --idx >= 0;) {
						DXFBendLine bend = bends.get(idx);
						Double bendSlope = bend.getSlope();
						// Vertical lines have infinite slope and cannot use the point-slope test
						// below, so they only match other vertical lines sharing the same x within
						// Constants.eps.
						if (bendSlope.isInfinite()) {
							// was it vertical?
							if (slope.isInfinite()) {
								// now check to see if they are on the same line
								if (Math.abs(potentialBend.getX1() - bend.getX1()) < Constants.eps) {
									// we're getting somewhere, let's
									// pick which point is closest
									Double mag = VecMath.magnitude(VecMath.subtract(potentialBend.getEnd2D(),
											bend.getStart2D()));

									if (mag < dist) {
										closestBend = bend;
										dist = mag;
									}
								}
							}
						} else {
							if (Math.abs(bendSlope - slope) < Constants.eps) {
								// parallel, so check deviation
								if (Math.abs(potentialBend.getY1()
										- (bend.getY1() + bendSlope * (potentialBend.getX1() - bend.getX1()))) < Constants.eps) {
									// ok, so use end2D->start2D distance to
									// find closest bend
									Double mag = VecMath
											.magnitude(VecMath.subtract(potentialBend.getEnd2D(), bend.getStart2D()));
									if (mag < dist) {
										closestBend = bend;
										dist = mag;
									}
								}
							}
						}
					}

					if (closestBend != null) {
						// turns out we did have a bend after all
						potentialBends.remove(potentialBend);

						double angle = closestBend.getBendAngle();
						double radius = closestBend.getBendRadius();
						DXFBendLine dxfBendLine = new DXFBendLine(potentialBend, angle, radius);
						section.addEntity(dxfBendLine);
					}
				}
			}// section!=null
		}
	}

	// uses each blocks identifiers to add block objects to the entities that
	// reference them
	private void processBlocksSection() {
		DXFSection.SECTION_NAME.BLOCKS.getSectionHandler().processSection(this);
	}

	// process the tables section earlier, so when the entities are converted,
	// the table has the layers in it to map to
	private void processTablesSection() {
		DXFSection.SECTION_NAME.TABLES.getSectionHandler().processSection(this);
	}

	private void sortSections() {
		// Empty sections are dropped before sorting; any non-section object left on the stack is
		// logged and skipped.
		removeEmptySectionsFromStack();
		sections = new ArrayList<>();

		for (DXFObject object : sectionStack) {
			if (object instanceof DXFSection) {
				DXFSection section = (DXFSection) object;
				sections.add(section);
			} else {
				Logger.getInstance().addEntry("debug", "should be all DXFSection objects in " + "sectionStack at this point!");
			}
		}

		// sort sections to be in the order that they'll be processed
		Collections.sort(sections, new DXFSectionComparator());
	}

	private void processHeaderSection() {
		DXFSection.SECTION_NAME.HEADER.getSectionHandler().processSection(this);
	}

	private void processEntitiesSection() {
		DXFSection.SECTION_NAME.ENTITIES.getSectionHandler().processSection(this);
	}

	// converts the entities in the sections
	private List<Thing2D> convertDXFSectionEntitiesToThing2Ds() {
		List<Thing2D> thing2Ds = new ArrayList<>();

		for (DXFSection section : sections) {
			thing2Ds.addAll(section.convertEntitiesToThing2Ds());
		}

		return thing2Ds;
	}

	public void convertToInches() {
		for (DXFSection section : sections) {
			section.convertToInches(units);
		}
	}

	public DXFSection getSectionByValue(String sectionValue) {
		// Before sortSections runs, sections is null and lookups fall back to the raw section
		// stack.
		List<? extends DXFObject> sectionsToUse = sections == null ? this.sectionStack : sections;

		if (!sectionsToUse.isEmpty()) {
			return (DXFSection) DXFObject.getDXFObjectByGroupValue(sectionsToUse, DXFSection.class, sectionValue);
		} else {
			return null;
		}
	}

	public DXFSection getSectionByName(DXFSection.SECTION_NAME sectionName) {
		return getSectionByValue(sectionName.getNameStr());
	}

	public List<String> getTextEntries() {
		return textStack.stream().map(IsDXFText::getText).map(StringBuilder::toString).collect(Collectors.toList());
	}

	public Stack<IsDXFText> getTextStack() {
		return textStack;
	}
}
