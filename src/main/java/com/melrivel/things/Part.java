/*
 * Represents a part as a Thing3D with metal info, red/green laser marking, symmetry state, bend
 * groups, part operations and a flatpattern that is built only when asked for. Parts load from PD
 * XML elements or YAML attribute maps, and conversionsAfterImport fills in defaults that depend on
 * the file version. Part operations are stored per connection type in a PartOperationsManager, and
 * every add first passes a bend-relief priority check. Editor edits arrive through
 * onAcceptEditorMods, which turns the undo history into removals and placed part operations.
 * onModelChanged clears cached profiles and flatpatterns so that the next getFlatpattern call
 * rebuilds them.
 */
package com.melrivel.things;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.symmetry.SymmetryDetector;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.CoordinateChangeFactory;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.annotation.Annotation3DManager;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.legacy.Part_v6;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.FaceWithFaceOperation;
import com.melrivel.things.partoperations.PartOpPlacer;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.partoperations.PlacePartOperationVisitor;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.FaceProfile;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.PolyFace;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.thing2d.PlacementInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.flatpattern.FlatpatternBuilder;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.flatpattern.PartChangedListener;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.PartCoordinateTransformGenerator;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements EditorDesignModifiedListener through onAcceptEditorMods, which applies an editor's
 * undo history to this part.
 */
public class Part extends Thing3D implements EditorDesignModifiedListener {
	/**
	 * A part starts as NOT_CHECKED; swapSymmetry runs detection only from that state and otherwise
	 * flips between the two checked values.
	 */
	public enum SYMMETRY_TYPE {
		NOT_CHECKED,
		SYMMETRIC,
		NOT_SYMMETRIC
	};

	/**
	 * NOT_SET is kept only until conversionsAfterImport or setMarkRedAtLaser picks a side;
	 * isMarkRedAtLaser treats NOT_SET the same as GREEN.
	 */
	public enum MARK_AT_LASER {
		RED,
		GREEN,
		NOT_SET
	}

	protected MetalInfo metal;
	private PartOperationsManager partOpsManager;
	protected boolean exportPartOperations;

	protected boolean hardware;

	/**
	 * Owned by this part and freed in finalize together with the inherited dispListManager; the
	 * copy constructor gives each copy its own empty manager.
	 */
	protected final DisplayListManager axisDispList;

	protected MARK_AT_LASER markAtLaser;

	protected boolean badSideBottom;

	/**
	 * Cached result of FlatpatternBuilder; it counts as current only while regenFlatpattern is
	 * false (see hasFlatpattern).
	 */
	private FlatpatternThing2D flatpattern;

	/**
	 * The copy constructor builds a new list holding the same listener objects, so a copy notifies
	 * the listeners of its source.
	 */
	private final List<PartChangedListener> partChangedListeners;

	/**
	 * Computed on the first getPartTrans call and kept after that; setting it to null makes the
	 * next call compute it again.
	 */
	private ToViewCoordinateTransform partTrans;

	/**
	 * True means the cached flatpattern is stale; remakeFlatpattern clears it before building, and
	 * rebuildFlatpattern sets it.
	 */
	private boolean regenFlatpattern;

	private SYMMETRY_TYPE symmetryType;
	/**
	 * Null means symmetries have not been gathered; getSymmetries replaces null with an empty
	 * list, which alreadyCheckedSymmetries then reads as a completed check.
	 */
	private List<Symmetry> symmetries;
	/**
	 * Null reads as 0 through getMaxQuantity.
	 */
	private Integer maxQuantity;
	private boolean notShippedToCustomer;

	/**
	 * Empty on every constructor path; conversionsAfterImport sets it to the file version the part
	 * was loaded from.
	 */
	@Persist
	private OptionalDouble flatpatternVersion;

	/**
	 * Stays empty until setFlatpatternStartSegId wraps a value, and Optional.of rejects a null
	 * argument.
	 */
	private Optional<String> flatpatternStartSegId = Optional.empty();
	
	@Persist
	private BendGroups bendGroups;

	@Persist
	private boolean maskEntireRedSide;
	
	@Persist
	private boolean maskEntireGreenSide;

	@Persist
	private boolean fmpComponentsOrdered;

	/**
	 * @return the notShippedToCustomer
	 */
	public boolean isNotShippedToCustomer() {
		return notShippedToCustomer;
	}

	/**
	 * @return included in weight calculation.
	 */
	public boolean isShippedToCustomer() { return ! notShippedToCustomer; }

	/**
	 * Whether included in weight calculation.
	 * @return included in weight calculation.
	 */
	public boolean isIncludedInWeightCalculation() { return isShippedToCustomer(); }

	/**
	 * @param notShippedToCustomer the notShippedToCustomer to set
	 */
	public void setNotShippedToCustomer(boolean notShippedToCustomer) {
		this.notShippedToCustomer = notShippedToCustomer;
	}

	/**
	 * Stays empty until an import or setFlatpatternVersion assigns a value, so callers must check
	 * isPresent.
	 */
	public OptionalDouble getFlatpatternVersion() {
		return flatpatternVersion;
	}

	public void setFlatpatternVersion(double flatpatternVersion) {
		this.flatpatternVersion = OptionalDouble.of(flatpatternVersion);
	}

	/**
	 * A part counts as sheet only when it has an initial face; parts made only of other solids
	 * return false.
	 */
	public boolean isSheetPart() {
		return getInitialFace()!=null;
	}

	public boolean isEditable() {
		return (null!=getInitialEditableFace());
	}

	/**
	 * Requires a non-hardware part whose only non-transient 3D child is a Sweep; two children, or
	 * one of another type, gives false.
	 */
	public boolean isSweepPart() {
		return !hardware && getNonTransient3DChildren().size() == 1 && getInitialSolid() instanceof Sweep;
	}

	public DisplayList getAxisDispList(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return axisDispList.getDispLists(gLDrawState);
	}

	public int getAxisListNum(GLDrawOptions.GL_DRAW_STATE gLDrawState) { return getAxisDispList(gLDrawState).getListNum(); }

	public boolean isHardware() {
		return hardware;
	}

	public void setHardware(boolean b) {
		hardware = b;
	}

	public boolean isSymmetric()
	{
		return (symmetryType == SYMMETRY_TYPE.SYMMETRIC);
	}

	/**
	 * Creates an empty list on first use and does not run detection; the declared
	 * InterruptedException is never thrown here.
	 */
	public List<Symmetry> getSymmetries() throws InterruptedException {
		if(symmetries==null) {
			symmetries = new ArrayList<>();
		}

		return symmetries;
	}

	/**
	 * Also sets symmetryType from the list: a non-empty list gives SYMMETRIC and an empty one
	 * NOT_SYMMETRIC. A null list leaves the type unchanged and returns false.
	 */
	public boolean alreadyCheckedSymmetries() {
		if(symmetries!=null)
		{
			setSymmetryType(symmetries.size()>0? SYMMETRY_TYPE.SYMMETRIC : SYMMETRY_TYPE.NOT_SYMMETRIC );
			return true;
		}
		else return false;
	}

	public void clearSymmetries() {
		symmetries = null;
	}

	public SYMMETRY_TYPE getSymmetryType() {
		return symmetryType;
	}

	public void setSymmetryType(SYMMETRY_TYPE symmetryType) {
		this.symmetryType = symmetryType;
	}

	/**
	 * Only the NOT_CHECKED case runs SymmetryDetector, with FLAT connections and Constants.eps
	 * tolerance; the other cases flip the stored value without checking the geometry again.
	 */
	public void swapSymmetry() throws InterruptedException {
		switch (symmetryType) {
		case NOT_CHECKED:
			symmetryType = (SymmetryDetector.detectSymmetries(this, Connectable.CONNECTION_TYPE.FLAT,Constants.eps).size()>0?SYMMETRY_TYPE.SYMMETRIC:SYMMETRY_TYPE.NOT_SYMMETRIC);
			break;
		case SYMMETRIC:
			symmetryType = SYMMETRY_TYPE.NOT_SYMMETRIC;
			break;
		case NOT_SYMMETRIC:
			symmetryType = SYMMETRY_TYPE.SYMMETRIC;
			break;
		default:
			break;
		}
	}

	public boolean isMarkRedAtLaser() {
		return markAtLaser==MARK_AT_LASER.RED;
	}

	/**
	 * Takes a boolean, so this setter can never bring back NOT_SET: false always gives GREEN.
	 */
	public void setMarkRedAtLaser(boolean markRedAtLaser) {
		if (markRedAtLaser) {
			markAtLaser = MARK_AT_LASER.RED;
		}
		else {
			markAtLaser = MARK_AT_LASER.GREEN;
		}
	}

	/**
	 * Transforms the initial face's bottom normal into this part's BENT coordinates and measures
	 * the angle between the two vectors. The method is true unless that angle equals 0 modulo 360
	 * within eps; for example, a face flipped over in the part gives 180 degrees and returns true.
	 */
	public boolean hasPartBottomToInitialFaceBottomFlipZ() {
		ThickFace initialFace = getInitialFace();
		if (initialFace!=null) {
			double[] bottomFaceNormal = initialFace.getNormalVector(true);
			double[] bottomPartNormal = initialFace.getTransformationComponent().getCoordinateTransformerD()
				.getOrientationRelativeTo(
						bottomFaceNormal,this,Connectable.CONNECTION_TYPE.BENT);

			double theta = VecMath.angleDegrees(bottomPartNormal, bottomFaceNormal);
			return !ScalarMath.equalMod360(0, theta, Constants.eps);
		}
		else return false;
	}

	/**
	 * Works like hasPartBottomToInitialFaceBottomFlipZ, but measures the orientation relative to
	 * the parent assembly with the extra true flag. It returns false when there is no parent
	 * assembly or no initial face.
	 */
	public boolean hasPartViewBottomToInitialFaceBottomFlipZ() {

		Optional<Assembly> assemblyOp = getParentAssembly();
		if (assemblyOp.isPresent()) {
			Assembly assembly = assemblyOp.get();
			ThickFace initialFace = getInitialFace();
			if (assembly!=null && initialFace!=null) {
				double[] bottomFaceNormal = initialFace.getNormalVector(true);

				double[] bottomPartViewNormal = initialFace.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(
						bottomFaceNormal,assembly, Connectable.CONNECTION_TYPE.BENT, true);

				double theta = VecMath.angleDegrees(bottomPartViewNormal, bottomFaceNormal);
				return !ScalarMath.equalMod360(0, theta, Constants.eps);
			}
			else return false;
		} else {
			return false;
		}
	}

	/**
	 * determines which wall (initialeditableface) appears on the bottom of the
	 * part in the assembly view
	 */
	public boolean isBadSideBottom() {
		return badSideBottom;
	}

	public void setBadSideBottom(boolean b) {
		badSideBottom = b;
	}

	public void toggleBadSideBottom() {
		badSideBottom = !badSideBottom;
	}

	public boolean isGoodSideBottom() {
		return !badSideBottom;
	}

	/**
	 * is green sticking into view on the shelf
	 */
	public boolean isGreenBottom() {
		// True when both flags agree. For example, bad side at the bottom with red marking gives
		// true, and good side at the bottom with GREEN or NOT_SET marking also gives true.
		return (isBadSideBottom() == isMarkRedAtLaser());
	}

	/**
	 * if true, means green is sticking into the view
	 */
	public boolean isSticksOutGreen(boolean flipView) {
		// flipView inverts the answer: with isGreenBottom true, an unflipped view returns false
		// and a flipped view returns true.
		return (flipView == isGreenBottom());
	}

	/**
	 * @return GREEN if green sticks into the view, otherwise RED
	 */
	public String getRedGreenTag(boolean flipView) {
		return (isSticksOutGreen(flipView) ? "GREEN" : "RED");
	}

	public boolean isExportPartOperations() {
		return exportPartOperations;
	}

	public void setExportPartOperations(boolean exportPartOperations) {
		this.exportPartOperations = exportPartOperations;
	}

	/**
	 * Hands this part's parser to the new metal so that its formulas evaluate against the part's
	 * parameters; a null metal or a missing parser skips this step.
	 */
	public void setMetal(MetalInfo metal) {
		this.metal = metal;
		if (metal != null && getParser()!=null) {
			this.metal.setParser(getParser());
		}
	}

	/**
	 * Stores the metal without handing it the parser, so it keeps whatever parser it already has.
	 */
	public void setMetalQuietly(MetalInfo metal) {
		this.metal = metal;
	}

	@Override
	public MetalInfo getMetal() {
		return metal;
	}

	/**
	 * Density comes from the initial face, not from metal; a part without an initial face reports
	 * 0.0.
	 */
	public double getMetalDensity() {

		ThickFace initialEditableFace=getInitialFace();
		if(null!=initialEditableFace)
		return initialEditableFace.getDensity();
		else return 0.0;
	}

	@Override
	public String getDescriptiveLabel() {
		return "part";
	}

	public String getDisplayNameForReconciliation() {
		return "Assembly (" + getDisplayName() + ")";
	}

	/**
	 * Visits direct child connections only, and clears seam info on each ThickFace child; other
	 * children and nested faces are left alone.
	 */
	public void clearSeamInfoInPart() {
		for (Connectable c : getChildConnections()) {
			if (c.getChild() != null && c.getChild() instanceof ThickFace) {
				CutNBendFactory.clearSeamInfoInFace((ThickFace) c.getChild());
			}
		}
	}

	/**
	 * Always returns a new empty list; bend-line operations are not read from partOpsManager here.
	 */
	public List<BendLinePartOp> getBendLinePartOps() {
			return new ArrayList<BendLinePartOp>();
	}

	public Integer getMaxQuantity() {
		if(maxQuantity!=null)
			return maxQuantity;
		else
			return 0;
	}

	public void setMaxQuantity(Integer maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	/**
	 * Frees both display-list managers when the object is collected, then lets Thing3D finish.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispListManager.deleteAllDispLists();
		axisDispList.deleteAllDispLists();
		super.finalize();
	}

	public Part() {
		this("Un-named Part");
	}

	/**
	 * setParser runs before setMetal so that setMetal can pass the new parser to the default
	 * MetalInfo.
	 */
	public Part(String name) {
		super();
		this.hardware = false;
		this.exportPartOperations = true;
		this.axisDispList = new DisplayListManager();
		this.badSideBottom = false;
		this.markAtLaser = MARK_AT_LASER.NOT_SET;
		setName(name);
		setParser(new Parser(), true);
		setMetal(new MetalInfo());
		this.regenFlatpattern = true;
		this.flatpatternVersion = OptionalDouble.empty();
		this.symmetryType = SYMMETRY_TYPE.NOT_CHECKED;
		// Symmetries are detected or collected on demand, not during construction.
		this.symmetries = null; // only generate on demand
		this.partOpsManager = new PartOperationsManager(this);
		this.partChangedListeners = new ArrayList<PartChangedListener>();
		this.maxQuantity = null;

		 this.bendGroups = new BendGroups(this);
	}

	protected Part(final Part part) {
		this(part,  true);
	}

	/**
	 * Copies marking, symmetry and quantity settings, and deep-copies metal, part operations and
	 * bend groups. regenFlatpattern is set and flatpatternVersion is emptied, so the copy builds
	 * its own flatpattern when first asked.
	 */
	protected Part(final Part part, final boolean copyAttachPts) {
		super(part, copyAttachPts);
		this.hardware = false;
		this.notShippedToCustomer = part.notShippedToCustomer;
		this.exportPartOperations = true;
		this.axisDispList = new DisplayListManager();
		this.badSideBottom = part.badSideBottom;
		this.markAtLaser = part.markAtLaser;
		if (null != part.getMetal()) {
			setMetal(part.getMetal().copy());
		}
		hardware = part.hardware;
		this.symmetryType = part.symmetryType;
		this.regenFlatpattern = true;
		this.partOpsManager = new PartOperationsManager(part.partOpsManager);
		this.partChangedListeners = new ArrayList<PartChangedListener>(part.partChangedListeners);
		// Goes through the getter, so a null maxQuantity in the source becomes 0 in the copy.
		this.maxQuantity = part.getMaxQuantity();
		this.flatpatternVersion = OptionalDouble.empty();

		// The copied BendGroups must be rebound to this part; otherwise it would keep pointing at
		// the source part.
		this.bendGroups = part.bendGroups.copy();
		this.bendGroups.setThing3D(this);
		this.fmpComponentsOrdered = part.fmpComponentsOrdered;
	}

	/**
	 * Converts a Part_v6 with default marking and symmetry state, reusing the v6 part's metal
	 * object directly rather than a copy.
	 */
	public Part(final Part_v6 part) {
		super(part);
		this.hardware = false;
		this.exportPartOperations = true;
		this.axisDispList = new DisplayListManager();
		this.badSideBottom = false;
		this.markAtLaser = MARK_AT_LASER.NOT_SET;
		setMetal(part.getMetal());
		this.regenFlatpattern = true;
		this.flatpatternVersion = OptionalDouble.empty();
		this.symmetryType = SYMMETRY_TYPE.NOT_CHECKED;
		this.partChangedListeners = new ArrayList<PartChangedListener>();

		this.maxQuantity = 0;
		this.bendGroups = new BendGroups(this);
	}


	/**
	 * Returns null unless the element's name is Part, ignoring case. Child elements are matched by
	 * exact name, and a repeated name keeps the last one. With summary set, only header data is
	 * read; components, connections and notes are skipped.
	 */
	public static Part importPD(final Thing3D parent, final Element assem, final Parser p, final boolean summary) {

		Part main = null;
		if (assem.getNodeName().equalsIgnoreCase("Part")) {
			final NodeList nodes = assem.getChildNodes();
			Node node = null;
			Element paramsNode = null, partOpsNode = null, compsNode = null, conNode = null, dIdNode = null,
					metalNode = null, notesEl = null;
			for (int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if (node.getNodeType() != Node.TEXT_NODE) {
					final String nodeName = node.getNodeName();
					if (nodeName.equals("Parameters")) {
						paramsNode = (Element) node;
					} else if (nodeName.equals("PartOperations")) {
						partOpsNode = (Element) node;
					} else if (nodeName.equals("Components")) {
						compsNode = (Element) node;
					} else if (nodeName.equals("DesignId")) {
						dIdNode = (Element) node;
					} else if (nodeName.equals("Connections")) {
						conNode = (Element) node;
					} else if (nodeName.equals("MetalInfo")) {
						metalNode = (Element) node;
					} else if (nodeName.equals("Notes")) {
						notesEl = (Element) node;
					}
				}
			}
			// A Parameters element builds a parser chained to p; without one the caller's parser
			// is shared, and a new parser is made only when both are missing.
			Parser parser;
			if (paramsNode != null) {
				parser = Parser.importV5(paramsNode, p);
			} else if (p != null) {
				parser = p;
			} else {
				parser = new Parser();
			}

			final String name = assem.getAttribute("name");
			main = new Part(name);
			main.setParser(parser, true);

			Thing3D.importHelperPD(main, assem);

			if (dIdNode != null) {
				Thing3D.importDIDV5(main, dIdNode);
			}
			// A missing or unparsable MetalInfo element is logged and replaced with a default
			// MetalInfo, so the part is never left without metal.
			if (metalNode != null) {
				try {
					main.setMetal(MetalInfo.importV5(metalNode, parser));
				} catch (final BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "part", "importV3", "Bad MetalInfo in assembly " + main.getName());
					main.setMetal(new MetalInfo());
				}
			} else {
				Logger.getInstance().addEntry("minor", "part", "importV3", "No MetalInfo in assembly " + main.getName());
				main.setMetal(new MetalInfo());
			}

			// A bad existence formula is dropped by setting exist to null instead of aborting the
			// import.
			try {
				main.importExists(assem);
			} catch (final BadFormulaException ex) {

				main.setExist(null);
			}
			Thing3D.importIsTemplate(main, assem);

			if (!summary) {
				if (compsNode != null) {
					Part.importComponentsPD(main, compsNode, parser);
				}

				if (conNode != null) {
					// Connections are attached to parent, so this step needs the caller's parent
					// thing to be available.
					Thing3D.importConnectionsPD(parent, main, conNode, parser);
				}

				if (notesEl != null) {
					Thing3D.importNotesV5(main, notesEl);
				}
			}
		}

		return main;
	}

	/**
	 * The parser is chosen first because both import paths and the connection import evaluate
	 * against it. Connections are imported only when summary is false and a parent is given.
	 */
	public static Part importYAML(final Thing3D parent, final Map<String, Object> attributeMap, final Parser p, final boolean summary) {
		Part part;
		final Parser parser = importParserYAML(attributeMap, p);
		if (summary) {
			part = importPartFromSummaryYAML(attributeMap, parser);
		} else {
			part = importPartFromDetailedYAML(attributeMap, parser);
		}
		importConnectionsYAML(attributeMap, parent, part, parser, summary);
		return part;

	}

	protected static void importComponentsYAML(final Map<String, Object> attributeMap, final Part part, final Parser parser) {
		if (attributeMap.containsKey("Components")) {
			if (attributeMap.get("Components") != null) {
				final List<Object> components = (List<Object>) attributeMap.get("Components");
				Part.importComponentsYAML(part, components, parser);
			}
		}
	}

	/**
	 * isHardware is read as text compared with "true", ignoring case, so any other value gives
	 * false. A missing or null MetalInfo is logged and replaced with a default.
	 */
	protected static void importPartHelperYAML(final Map<String, Object> attributeMap, final Part part, final Parser parser) {
		if (attributeMap.containsKey("isHardware")) {
			part.setHardware(attributeMap.get("isHardware").toString().equalsIgnoreCase("true"));
		} else {
			part.setHardware(false);
		}
		if (attributeMap.containsKey("DesignId")) {
			if (attributeMap.get("DesignId") != null) {
				final Map<String, Object> designIdValues = (Map<String, Object>) (attributeMap.get("DesignId"));
				Thing3D.importDIDYAML(part, designIdValues);
			}
		}
		if (attributeMap.containsKey("MetalInfo") && attributeMap.get("MetalInfo") != null) {
			part.setMetal(MetalInfo.importYAML((Map<String, Object>) attributeMap.get("MetalInfo"), parser));
		} else {
			Logger.getInstance().addEntry("minor", "No MetalInfo in assembly " + attributeMap);
			part.setMetal(new MetalInfo());
		}
		Part.importEditableTextWorkInstructionHelper(attributeMap, part);

		try {
			part.importExistsYAML(attributeMap);
		} catch (final BadFormulaException ex) {

			part.setExist(null);
		}

		// Integer.parseInt throws NumberFormatException on text that is not an integer, and that
		// exception leaves the import uncaught.
		if (attributeMap.containsKey("maxQuantity")) {
			if (attributeMap.get("maxQuantity") != null) {
				part.setMaxQuantity(Integer.parseInt(attributeMap.get("maxQuantity").toString()));
			}
		}
	}

	/**
	 * Same precedence as importPD: a Parser map builds a parser chained to the parent parser, then
	 * the parent parser itself is used, and a fresh Parser is the last resort.
	 */
	protected static Parser importParserYAML(final Map<String, Object> attributeMap, final Parser parentParser) {
		if (attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null) {
			return Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parentParser);
		}
		if (parentParser != null) {
			return parentParser;
		}
		return new Parser();
	}

	/**
	 * Looks the part up in the PartsManager library by part number or by ID, depending on the
	 * inLibrary value, and takes a copy built with the given parser. The YAML displayName and name
	 * override the library values.
	 */
	protected static Part getPartFromLibraryOrPlaceholder(final Map<String, Object> attributeMap, final Parser parser) {
		FileTreeNode node = null;
		final PartsManager pm = PartsManager.Instance();
		Part part = null;
		if (attributeMap.get("inLibrary") == null) {
			Logger.getInstance().addEntry("minor", "in library tag was null");
		} else if (attributeMap.get("inLibrary").equals("byPartNum")) {
			node = pm.getItemByPartNum(attributeMap.get("partnumber").toString());
		} else if (attributeMap.get("inLibrary").equals("byID")) {
			node = pm.getItemByID(attributeMap.get("ID").toString());
		} else {
			Logger.getInstance().addEntry("minor",
					"in library tag was not paired with either byPartNum or byID:"
							+ attributeMap.get("inLibrary").toString());
		}
		if ((node != null) && (node instanceof FileTreeItem)) {
			final IsExportable exportable = ((FileTreeItem) node).getItemCopy(parser);
			if (exportable instanceof Part) {
				part = (Part) exportable;
				if (attributeMap.containsKey("displayName")) {
					part.setDisplayName(attributeMap.get("displayName").toString());
				}
				if (attributeMap.containsKey("name")) {
					part.setName(attributeMap.get("name").toString());
				}
			}
			if (part == null) {
				Logger.getInstance().addEntry("minor", "did not find part in library");
			} else {
				Logger.getInstance().addEntry("silly", "loading from library: " + part.getName());
			}
		}
		// Reached when the lookup failed or returned something other than a Part. The placeholder
		// keeps the ID for byID lookups and otherwise keeps the part number, so the reference can
		// still be written back.
		if (part == null) {
			part = new Part();
			part.setName(null);

			if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").equals("byID")) {
				part.setID(attributeMap.get("ID").toString());
				part.setPartnumber(AbstractPartnumber.empty());
			} else {
				part.setPartnumber(new FixedPartnumber(attributeMap.get("partnumber").toString()));
				part.setID(null);
			}
			part.setPlaceholder(true);
		}
		// A library copy keeps its own parser when that parser has parameters; only a missing or
		// empty parameter set is replaced by the import parser.
		try {
			if ((part.getParser() == null) || (part.getParser().getParameterSet() == null)
					|| part.getParser().getParameterSet().isEmpty()) {
				part.setParser(parser, true);
			}
		}
			catch(final NullPointerException ex) {
				Logger.getInstance().addEntry("debug","Sholud not get this ever");
			}

		

		return part;
	}

	/**
	 * Dispatches child elements by name, ignoring case; text nodes and unknown names fall through
	 * every branch and are skipped. Each importer is given parent and attaches what it builds.
	 */
	public static void importComponentsPD(final Thing3D parent, final Element doc, final Parser parser) {
		final NodeList nodes = doc.getChildNodes();
		Node node = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			if (node.getNodeName().equalsIgnoreCase("PolyFace")) {
				PolyFace.importPD(parent, (Element) node, parser);
			} else if (node.getNodeName().equalsIgnoreCase("PathFace")) {
				PathFace.importPD(parent, (Element) node, parser);
			} else if (node.getNodeName().equalsIgnoreCase("RectFace")) {
				RectFace.importPD(parent, (Element) node, parser);
			} else if (node.getNodeName().equalsIgnoreCase("Bend")) {
				Bend.importPD(parent, (Element) node, parser);
			} else if (node.getNodeName().equalsIgnoreCase("PathBend")) {
				PathBend.importPD(parent, (Element) node, parser);
			} else if (node.getNodeName().equalsIgnoreCase("Sweep")) {
				Sweep.importPD(parent, (Element) node, parser, false);
			}
		}
	}

	/**
	 * Does nothing for summary imports, when the parent is null, or when the Connections entry is
	 * missing or null.
	 */
	protected static void importConnectionsYAML(final Map<String, Object> attributeMap, final Thing3D parent, final Part part,
			final Parser parser, final boolean summary) {
		if (!summary) {
			if (attributeMap.containsKey("Connections") && (parent != null) && (attributeMap.get("Connections") != null)) {
				Thing3D.importConnectionsYAML(parent, part, (List<Map<String, Object>>) attributeMap.get("Connections"), parser);
			}
		}
	}

	/**
	 * Conversions depend on the version the file was saved with. For example, a 10.7 file gets the
	 * tumbler conversion but not the finish-vendor header conversion, and a 10.5 file gets both.
	 * The version is then recorded as flatpatternVersion.
	 */
	@Override
	public Set<IDParsable> conversionsAfterImport() {
		if(this.getFileVersion()<=10.6) {
			PartConversionAfterImport.handleThirdPartyFinishVendorHeader(this);
		}
		if(this.getFileVersion()<10.8) {
			PartConversionAfterImport.handleTumblerAsTreatment(this);
		}
		flatpatternVersion = OptionalDouble.of(getFileVersion());
		Set<IDParsable> parsables = super.conversionsAfterImport();
		// Resolves an unset marking after import: RED when the part is not a panel and no bend has
		// a non-negative angle, otherwise GREEN.
		if (markAtLaser == MARK_AT_LASER.NOT_SET) {
			if (!ThingInterrogator.isPanel(this) && !hasADownBend()) {
				markAtLaser = MARK_AT_LASER.RED;
			}
			else {
				markAtLaser = MARK_AT_LASER.GREEN;
			}
		}
		if (dimensionedViewManager != null) {
			parsables.addAll(dimensionedViewManager.conversionsAfterImport());
		}
		return parsables;

	}

	/**
	 * True when any bend's angle value is non-negative, as tested by ScalarMath.isNonNegative; a
	 * part with no bends returns false.
	 */
	private boolean hasADownBend() {
		if(ThingExplorer.getBends(this).stream()
				.anyMatch(bend -> ScalarMath.isNonNegative(bend.getbAng().getVal()))){
			return true;
		}
		return false;
	}

	private static Part importPartFromSummaryYAML(final Map<String, Object> attributeMap, final Parser summaryParser) {
		final Part part = new Part();
		part.setParser(summaryParser, true);
		Thing3D.importHelperYAML(part, attributeMap);
		Part.importPartHelperYAML(attributeMap, part, summaryParser);
		return part;
	}

	/**
	 * A part with an inLibrary key comes from the library or becomes a placeholder, and its inline
	 * component data is not read. The keys read after this branch apply in both cases.
	 */
	private static Part importPartFromDetailedYAML(final Map<String, Object> attributeMap, final Parser detailedParser) {
		Part part;
		if (attributeMap.containsKey("inLibrary")) {
			part = getPartFromLibraryOrPlaceholder(attributeMap, detailedParser);
		} else {
			part = new Part();
			part.setParser(detailedParser, true);
			Thing3D.importHelperYAML(part, attributeMap);
			Part.importPartHelperYAML(attributeMap, part, detailedParser);
			Part.importComponentsYAML(attributeMap, part, detailedParser);
			DimensionedViewManager.importDimensionedViewManagerYAML(part, attributeMap, detailedParser);
			part.setPartOperationsManager(PartOperationsManager.importYAML(part, attributeMap));
			Thing3D.importViewThing3DManagerYAML(part, attributeMap, detailedParser);
			Part.importDeletedInstructionsYAML(part, attributeMap);
			Map<String, List<Map<String, Object>>> premadeWIs = new LinkedHashMap<>();

			// PartPremadeWorkInstructions takes precedence; PremadeWorkInstructions is read only
			// when the first key is absent.
			if (attributeMap.containsKey("PartPremadeWorkInstructions")) {
				premadeWIs = (Map<String, List<Map<String, Object>>>) attributeMap
						.get("PartPremadeWorkInstructions");
			}
			else if (attributeMap.containsKey("PremadeWorkInstructions")) {
				premadeWIs = (Map<String, List<Map<String, Object>>>) attributeMap.get("PremadeWorkInstructions");	
			}
		
			if (!premadeWIs.isEmpty()) {
				Part.importPremadeInstructionsYAML(part, premadeWIs);
			}
		}

				part.annotation3DManager = Annotation3DManager.importYAML(attributeMap,part);
				if(attributeMap.containsKey("Mark Red At Laser"))
				{
					final boolean markRedAtLaser  = Boolean.parseBoolean(attributeMap.get("Mark Red At Laser").toString());
					if(markRedAtLaser) {
						part.markAtLaser = MARK_AT_LASER.RED;
					}
					else {
						part.markAtLaser = MARK_AT_LASER.GREEN;
					}
						
				}
				// Checked after the boolean Mark Red At Laser key, so when both are present this
				// enum name wins. valueOf throws IllegalArgumentException for an unknown name.
				if (attributeMap.containsKey("Mark At Laser"))
				{
					part.markAtLaser = MARK_AT_LASER.valueOf(attributeMap.get("Mark At Laser").toString());
				}
				if(attributeMap.containsKey("Bad Side Bottom"))
					part.badSideBottom = Boolean.parseBoolean(attributeMap.get("Bad Side Bottom").toString());
				
				if (attributeMap.containsKey("Mask Entire Red Side")) {
					part.maskEntireRedSide = Boolean.parseBoolean(attributeMap.get("Mask Entire Red Side").toString());
				}
				if (attributeMap.containsKey("Mask Entire Green Side")) {
					part.maskEntireGreenSide = Boolean.parseBoolean(attributeMap.get("Mask Entire Green Side").toString());
				}
			
				
				// Same valueOf rule: the text must exactly match a SYMMETRY_TYPE constant name.
				if(attributeMap.containsKey("Symmetry Type"))
					part.symmetryType = SYMMETRY_TYPE.valueOf(attributeMap.get("Symmetry Type").toString());

				if (attributeMap.containsKey("PartWorkInstruction")) {
					Part.importTopLevelInstructionYAML(part, (Map<String,Object> )attributeMap.get("PartWorkInstruction"));
				}

				if (attributeMap.containsKey("bendGroups")) {
					BendGroups.importBendGroupsYAML(attributeMap, part.bendGroups);
				}

				if (attributeMap.containsKey("notShippedToCustomer")) {
					final boolean notShippedToCustomer = Boolean.parseBoolean(attributeMap.get("notShippedToCustomer").toString());
					part.setNotShippedToCustomer(notShippedToCustomer);
				}

		return part;
	}

	/**
	 * The copy constructor copies the part's own state; deepCopyConnections then copies the
	 * connected children from this part.
	 */
	@Override
	public Part copy() {
		final Part p = new Part(this);
		p.deepCopyConnections(this);
		return p;
	}

	/**
	 * The inherited attributes are copied for any Thing. The metal is copied only when the source
	 * is a Part; otherwise the mismatch is logged and the metal stays as it was.
	 */
	@Override
	public void copyNonThingAttributes(final Thing thing) {
		super.copyNonThingAttributes(thing);
		if (!(thing instanceof Part)) {
			Logger.getInstance().addEntry("debug", "part", "copyNonThingAttributes",
					"Trying to copy non assembly to assembly");
			return;
		}
		final Part other = (Part) thing;
		metal = new MetalInfo(other.metal);
	}

	public void setFlatpatternStartSegId(String flatpatternStartSegId) {
		this.flatpatternStartSegId = Optional.of(flatpatternStartSegId);
	}

	public Optional<String> getFlatpatternStartSegId() {
		return flatpatternStartSegId;
	}

	/**
	 * False both before the first build and after rebuildFlatpattern has marked the cache stale.
	 */
	public boolean hasFlatpattern() {
		return (null != flatpattern) && !regenFlatpattern;
	}

	/**
	 * Returns the flatpattern, building it first if it is missing or marked for regeneration.
	 * Use getFlatpatternQuietly() to get it without building.
	 */
	public FlatpatternThing2D getFlatpattern() {
		int tries = 0;
		while(!hasFlatpattern() && (tries++ < 10)) {
			createFlatpattern();
		}
		if(tries >= 10) {
			Logger.getInstance().addEntry("error", "unable to get a valid flatpattern. Exceeded maxium number of tries.");
		}
		return flatpattern;
	}

	/**
	 * Checks again inside the lock so that a thread waiting behind another thread's build does not
	 * build a second time.
	 */
	private synchronized void createFlatpattern() {
		if ((null == flatpattern) || regenFlatpattern) {
			remakeFlatpattern();
		}
	}

	public FlatpatternThing2D getFlatpatternQuietly() {
		return flatpattern;
	}

	/**
	 * The stale flag is cleared before the build, so the result is treated as current even when
	 * FlatpatternBuilder produces nothing usable.
	 */
	public synchronized FlatpatternThing2D remakeFlatpattern() {
		regenFlatpattern=false;
		flatpattern =  FlatpatternBuilder.buildFlatpattern(this).getFlatpattern();
		return flatpattern;
	}


	/**
	 * Only marks the cache stale and stages the existing flatpattern; the actual build waits for
	 * the next getFlatpattern call.
	 */
	public synchronized void rebuildFlatpattern() {
		regenFlatpattern=true;

		if(flatpattern!=null)
			flatpattern.stageForRegen();
	}

	/**
	 * Disposes the old flatpattern before dropping it, so any object still holding a reference to
	 * it sees a disposed flatpattern.
	 */
	public synchronized void clearFlatpattern() {
		if (null != flatpattern) {
			flatpattern.dispose();
		}
		this.flatpattern = null;
	}

	/**
	 * Returns a new empty list when no manager is set.
	 */
	public List<PartOperation> getPartOperations(Connectable.CONNECTION_TYPE connectionType) {
		if(partOpsManager!=null) {
			return partOpsManager.getPartOperations(connectionType);
		}
		return new ArrayList<PartOperation>();				
	}

	public PartOperationsManager getPartOperationsManager() {
		return partOpsManager;
	}

	public void setPartOperationsManager(PartOperationsManager partOpsManager) {
		this.partOpsManager = partOpsManager;
	}

	/**
	 * Clears the existing manager and refills it through the quiet path, so each operation is
	 * copied and converted to its map key's connection type.
	 */
	public void setPartOperationsManager(Map<Connectable.CONNECTION_TYPE, List<PartOperation>> partOperations) {
		partOpsManager.clear();
		addPartOperations(partOperations);
	}

	public void addPartOperations(Map<Connectable.CONNECTION_TYPE, List<PartOperation>> partOperations) {
		addPartOperationsQuietly(partOperations);
	}

	public void addPartOperationsQuietly(Map<Connectable.CONNECTION_TYPE, List<PartOperation>> partOperations) {
		partOperations.entrySet().stream().forEach(entry -> addPartOperationsQuietly(entry.getKey(), entry.getValue()));
	}

	public void addPartOperationsQuietly(Connectable.CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
		partOperations.stream().forEach(partOperation -> addPartOperationQuietly(connectionType, partOperation));
	}

	/**
	 * Adds the same instance to FLAT, BENT and AS_IS; each type runs its own bend-relief check, so
	 * the operation can be accepted for one type and rejected for another.
	 */
	public void addPartOperation(PartOperation partOperation) {
		addPartOperation(Connectable.CONNECTION_TYPE.FLAT, partOperation);
		addPartOperation(Connectable.CONNECTION_TYPE.BENT, partOperation);
		addPartOperation(Connectable.CONNECTION_TYPE.AS_IS, partOperation);
	}

	/**
	 * Stores the operation itself, with no copy and no coordinate change, so it should already
	 * match connectionType. The returned PlacementInfo is always a new default one.
	 */
	public PlacementInfo addPartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
		boolean addPartOp = canAddPartOperation(connectionType,partOperation);
		if (addPartOp) {
			partOpsManager.add(connectionType, partOperation );
		}
		return new PlacementInfo();
	}

	public PlacementInfo addPartOperation(int index, Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {		
		boolean addPartOp = canAddPartOperation(connectionType,partOperation);
		if (addPartOp) {
			partOpsManager.add(index, connectionType, partOperation );
		}
		return new PlacementInfo();
	}
	
	/**
	 * Only bend reliefs are checked; any other operation, or a relief with no subject, is always
	 * accepted. Among interfering reliefs of the same connection type, one with a higher priority
	 * number is removed from the manager, and one with an equal or lower number rejects the new
	 * relief. Removals happen as the loop runs, so for priorities 3 and 1 against a new 2, the 3
	 * is removed and the 1 still blocks.
	 */
	private boolean canAddPartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
		boolean canAdd = true;
		if (partOperation instanceof BendReliefPartOp) {
			BendReliefPartOp bendReliefPartOp = (BendReliefPartOp)partOperation;
			List<BendReliefPartOp> interferingPartOps = bendReliefPartOp.getInterferingPartOperation(partOpsManager,connectionType);
			BendRelief bendRelief = bendReliefPartOp.getSubject();
			if (bendRelief != null) {
				int reliefPriority = bendRelief.getReliefPriority();
				for (BendReliefPartOp interferingPartOp : interferingPartOps) {
					BendRelief interferingRelief = interferingPartOp.getSubject();
					if (interferingRelief != null) {
						int interferingReliefPriority = interferingRelief.getReliefPriority();
						if (interferingReliefPriority > reliefPriority) {
							partOpsManager.remove(connectionType, interferingPartOp );
							
						}
						else {
							canAdd = false;
						}
					}
				}
			}
		}
		return canAdd;		
	}

	public void addPartOperationQuietly(PartOperation partOperation) {
		addPartOperationQuietly(Connectable.CONNECTION_TYPE.FLAT, partOperation);
		addPartOperationQuietly(Connectable.CONNECTION_TYPE.BENT, partOperation);
		addPartOperationQuietly(Connectable.CONNECTION_TYPE.AS_IS, partOperation);
	}

	/**
	 * Works on a copy, so the caller's operation object is never changed or stored. When the
	 * target connection type differs from the operation's own type, the subject is moved into the
	 * local coordinates of its original type and lifted to the part. If that conversion gives no
	 * result, the subject is kept as it is.
	 */
	public boolean addPartOperationQuietly(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
		partOperation = partOperation.copy();
		boolean addPartOp = canAddPartOperation(connectionType,partOperation);
		if (addPartOp) {
			if (connectionType == partOperation.getConnectionType()) {
				partOpsManager.add(connectionType, partOperation);
			} else {
				Thing2D subject = partOperation.getSubject();
				Thing2D newSubject = CoordinateChangeFactory.putThing2DInLocalCoords(subject, partOperation.getConnectionType())
						.map(Attachment2DModifierFactory::ascendThing2DToPart)
						.orElse(subject);
				partOperation.setSubject(newSubject);
				partOperation.setConnectionType(connectionType);
				partOpsManager.add(connectionType, partOperation);
			}
		}
		return addPartOp;
	}

	public void clearPartOperations() {
		partOpsManager.clear();
	}

	/**
	 * Face operations that depend on this part operation are removed from their faces first, so
	 * the faces are not left with operations whose source is gone.
	 */
	public void removePartOperation(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
		if(!partOperation.getDependentFaceOperations().isEmpty()) {
			List<FaceWithFaceOperation> faceOps = partOperation.getDependentFaceOperations();
			for(FaceWithFaceOperation faceOp : faceOps) {
				faceOp.getFace().removeFaceOperation(faceOp.getFaceOperation());
			}
		}
		partOpsManager.remove(connectionType,partOperation);
	}

	/**
	 * idx indexes the manager's list for the given connection type; an out-of-range index throws
	 * from List.get.
	 */
	public void removePartOperation(int idx, Connectable.CONNECTION_TYPE connectionType) {
		removePartOperation(connectionType,
				partOpsManager.getPartOperations(connectionType).get(idx));
	}

	public void removePartOperations(Connectable.CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
		for (PartOperation partOperation : partOperations) {
			removePartOperation(connectionType,partOperation);
		}
	}

	public void removePartOpBySubject(Connectable.CONNECTION_TYPE connectionType, Thing2D thing2d) {
		partOpsManager.removePartOpBySubject(connectionType,thing2d);
	}

	public void removePartOpBySubject(Connectable.CONNECTION_TYPE connectionType, Attachment2D attach) {
		removePartOpBySubject(connectionType,attach.getChild());
	}

	/**
	 * Registers the operation and then applies it directly to the initial solid, so the geometry
	 * reflects it without a full rebuild.
	 */
	public PlacementInfo placePartOperationInPart(Connectable.CONNECTION_TYPE connectionType, PartOperation partOperation) {
		PlacementInfo placementInfo = addPartOperation(connectionType, partOperation);
		partOperation.operate(getInitialSolid());
		return placementInfo;
	}

	/**
	 * These three checks read metal without a null check, so they require metal to be set; every
	 * constructor path here assigns one.
	 */
	public boolean isChemFilmed() {
		return metal.hasChemFilmed();
	}

	public boolean isPassivation() {
		return metal.hasPassivation();
	}

	public boolean isTinPlated() {
		return metal.hasTinPlated();
	}

	/**
	 * Returns null for parts without an initial face.
	 */
	@Override
	public ToViewCoordinateTransform getFaceTrans() {
		ThickFace initialEditableFace=getInitialFace();

		if(null!=initialEditableFace)
		return initialEditableFace.getFaceTrans();
		else return null;
	}

	@Override
	public ToViewCoordinateTransform getPartTrans() {
		if(partTrans==null) {
			partTrans = PartCoordinateTransformGenerator.calculateFor(this);
		}
		return partTrans;
	}

	public void setPartTrans(ToViewCoordinateTransform partTrans) {
		this.partTrans = partTrans;
	}

	/**
	 * Works on the parent assembly when there is one, so that sibling parts are refreshed too.
	 * Cached components are invalidated and adjusted profiles cleared before parser listeners and
	 * the first-render visitor run. Adjusted profiles are then cleared again before path-bend flat
	 * patterns are recalculated and every part's flatpattern is dropped.
	 */
	public void onModelChanged() {
		Thing3D toUpdate = this;
		Optional<Assembly> assembly = getParentAssembly();
		if(assembly.isPresent()) {
			toUpdate = assembly.get();
		}
		toUpdate.streamExisting().forEach(Thing::invalidateJustThisComponent);
		ThingExplorer.streamFaces(toUpdate).map(ThickFace::getProfileComponent).forEach(FaceProfile::clearAdjustedProfile);
		getParser().getRootParser().checkListeners();
		new BeforeRenderingFirstTimeVisitor.Builder(toUpdate,true).run();
		ThingExplorer.streamFaces(toUpdate).map(ThickFace::getProfileComponent).forEach(FaceProfile::clearAdjustedProfile);
		toUpdate.streamExistingByClass(PathBend.class).forEach(PathBend::recalcFlatPattern);
		toUpdate.streamExisting().filter(Part.class::isInstance).map(Part.class::cast)
				.forEach(Part::clearFlatpattern);
	}

	/**
	 * Work-instruction operations are placed straight onto the initial face and removed from the
	 * list, so the visitor only places the rest.
	 */
	public void addFlatpatternThing2ds(List<? extends Thing2D> thing2ds) {
		List<PartOperation> partOperations = PartOperation.makePartOpsThing2Ds(thing2ds, this);
		List<PartOperation> wiPartOps = handleWIPartOperations(partOperations);
		partOperations.removeAll(wiPartOps);
		partOperations.forEach(partOperation -> PlacePartOperationVisitor.placePartOpIn(this, partOperation));
	}

	public List<Thing2D> removeFlatpatternThing2Ds(List<? extends Thing2D> thing2ds) {
		final List<Thing2D> deletedThings = new ArrayList<>();
		for (final Thing2D thing2d : thing2ds) {
			final Thing2D thing2DToRemove = ThingExplorer.findThing2DWithRootID(this, thing2d.getRootID(), thing2d.getClass(),false);
			if (thing2DToRemove!=null) {
				if (thing2DToRemove.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.NOT_AUTOGENERATED) {
					thing2DToRemove.onRemovalFromFace();
					thing2DToRemove.removeFromParent();
				} else {
					thing2DToRemove.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED);
				}
				deletedThings.add(thing2DToRemove);
			}
		}
		return deletedThings;
	}

	@Override
	public boolean onAcceptEditorMods(final UndoManager undoManager, final boolean clearUndoHistory) {
		final List<UndoItem> undoItems = undoManager.getSortedHistory();
		final List<Thing2D> deletedThings = removeDeletedUndoItems(undoItems);

		List<PartOperation> partOperations = makePartOpsForAddedUndoItems(undoItems);

		partOperations.addAll(makePartOpsForAutoGeneratedUndoItems(undoItems, deletedThings));

		partOperations.addAll(makePartOpsForModifiedUndoItems(undoItems));

		final List<PartOperation> wiPartOps = handleWIPartOperations(partOperations);
		partOperations.removeAll(wiPartOps);

		partOperations.forEach(partOperation -> PlacePartOperationVisitor.placePartOpIn(this, partOperation));

		final boolean wasModified = (deletedThings.size() > 0) ||
									(((wiPartOps.size() > 0) || (partOperations.size() > 0)) && !undoManager.hasAutoGeneratedUndoItem());
		if (clearUndoHistory) {
			undoManager.clearHistory();
		}
		undoManager.fireStateChangedListeners();
		return wasModified;
	}

	/**
	 * Operations whose subject has an attachment and is a work-instruction thing are placed on the
	 * initial face at once. The same list is returned so that callers can exclude these operations
	 * from normal placement.
	 */
	public List<PartOperation> handleWIPartOperations(final List<PartOperation> partOperations) {
		ThickFace base = getInitialFace();
		final List<PartOperation> wiPartOps = partOperations.stream()
				.filter(wiPartOperationFilter())
				.collect(Collectors.toList());

		wiPartOps.forEach(partOp -> PartOpPlacer.placePartOpInFace(base,partOp));

		return wiPartOps;
	}

	private Predicate<PartOperation> wiPartOperationFilter() {
		return partOp -> {
			Thing2D subject = partOp.getSubject();
			if (null != subject) {
				if (subject.getAttach2D() != null) {
					return Thing2DInterrogator.isWIType(subject) && ThingInterrogator.isWIThing(subject);
				}
			}
			return false;
		};
	}

	/**
	 * Parents are collected in an ordered set and notified once each after all removals, instead
	 * of once per removed child. Quiet removal is used so that the notification waits for that
	 * point.
	 */
	private List<Thing2D> removeDeletedUndoItems(final List<UndoItem> undoItems) {
		final List<Thing2D> deletedThings = new ArrayList<>();
		Set<Thing2D> parents = new LinkedHashSet<>();
		for (final UnCloneable deletedUI : UndoManager.getDeletedUndoItemHandles(undoItems)) {
			if (deletedUI instanceof HasID) {
				HasID hasID = (HasID) deletedUI;
				final Thing2D thing2DToRemove = ThingExplorer.findThing2DWithRootID(this, hasID.getRootID(), hasID.getClass(),false);
				if (thing2DToRemove!=null) {
					if (thing2DToRemove.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.NOT_AUTOGENERATED) {
						thing2DToRemove.onRemovalFromFace();
						thing2DToRemove.removeFromParentQuietly().ifPresent(parents::add);
					} else {
						thing2DToRemove.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED);
					}
					deletedThings.add(thing2DToRemove);
				}
			}
		}
		parents.forEach(Thing2DModifier::onChildrenChanged);
		return deletedThings;
	}

	/**
	 * Each added Thing2D becomes a FLAT Attachment2DPartOp on a clone; items for which no clone
	 * with an attachment is available are skipped.
	 */
	private List<PartOperation> makePartOpsForAddedUndoItems(final List<UndoItem> undoItems) {
		List<PartOperation> partOperations = new ArrayList<>();
		for (final UnCloneable addedUI : UndoManager.getAddedUndoItemHandles(undoItems)) {
			if (addedUI instanceof Thing2D) {
				final Thing2D thing2DToPlace = (Thing2D) addedUI;
				Thing2DInterrogator.getCloneWithAttach2D(thing2DToPlace)
						.map(clone -> new Attachment2DPartOp(clone, Connectable.CONNECTION_TYPE.FLAT))
						.ifPresent(partOperations::add);
			}
		}
		return partOperations;
	}

	private List<PartOperation> makePartOpsForAutoGeneratedUndoItems(final List<UndoItem> undoItems, final List<Thing2D> deletedThings){
		List<PartOperation> partOperations = new ArrayList<>();
		UndoManager.getAutoGeneratedUndoItemHandles(undoItems).stream()
				.filter(Thing2D.class::isInstance)
				.map(Thing2D.class::cast)
				.map(Thing2DInterrogator::getCloneWithAttach2D)
				.filter(Optional::isPresent)
				.map(Optional::get)
				.map(copy -> new Attachment2DPartOp(copy, Connectable.CONNECTION_TYPE.FLAT))
				.forEachOrdered(partOperations::add);

		deletedThings.stream()
				.filter(deletedThing -> deletedThing.getAutoGeneratedType().isDeleted())
				.map(Thing2DInterrogator::getCloneWithAttach2D)
				.filter(Optional::isPresent)
				.map(Optional::get)
				.map(copy -> new Attachment2DPartOp(copy, Connectable.CONNECTION_TYPE.FLAT))
				.forEachOrdered(partOperations::add);

		return partOperations;
	}

	private List<PartOperation> makePartOpsForModifiedUndoItems(final List<UndoItem> undoItems) {
		List<PartOperation> partOperations = new ArrayList<>();
		Set<Thing2D> parents = new LinkedHashSet<>();
		List<UnCloneable> modifiedUIs = UndoManager.getModifiedUndoItemHandles(undoItems);
		// A move lists a thing with its attachment, and a repeated edit lists an attachment again,
		// so a thing reached through its attachment is placed only when not listed or placed yet.
		Set<UnCloneable> listedUIs = Collections.newSetFromMap(new IdentityHashMap<>());
		listedUIs.addAll(modifiedUIs);
		for (UnCloneable modifiedUI : modifiedUIs) {
			if (modifiedUI instanceof Thing2D) {
				final Thing2D thing2DToPlace = (Thing2D) modifiedUI;
				if (thing2DToPlace.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.AUTOGENERATED) {
					thing2DToPlace.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.MODIFIED_AUTOGENERATED);
				}
				Thing2DInterrogator.getCloneWithAttach2D(thing2DToPlace)
						.map(clone -> new Attachment2DPartOp(clone, Connectable.CONNECTION_TYPE.FLAT))
						.ifPresent(partOperations::add);
			}
			else if (modifiedUI instanceof Attachment2D) {
				Attachment2D attachment = (Attachment2D)modifiedUI;
				final Thing2D thing2DToPlace = attachment.getChild();
				// Switching to the child makes the removal step below look up the thing itself
				// rather than its attachment.
				modifiedUI = thing2DToPlace;
				if (listedUIs.add(thing2DToPlace)) {
					Thing2DInterrogator.getCloneWithAttach2D(thing2DToPlace)
							.map(clone -> new Attachment2DPartOp(clone, Connectable.CONNECTION_TYPE.FLAT))
							.ifPresent(partOperations::add);
				}
			}

			// The copy of the edited thing that is still in the part is removed quietly, so the
			// placed clone replaces it instead of sitting beside it.
			if (modifiedUI instanceof HasID) {
				HasID hasID = (HasID)modifiedUI;
				Thing2D thing2DToPlace = ThingExplorer.findThing2DWithRootID(this, hasID.getRootID(), hasID.getClass(),false);
				if (thing2DToPlace!=null) {
					thing2DToPlace.removeFromParentQuietly().ifPresent(parents::add);
				}
			}
		}
		parents.forEach(Thing2DModifier::onChildrenChanged);
		return partOperations;
	}

	public List<PartChangedListener> getPartChangedListeners() {
		return partChangedListeners;
	}

	/**
	 * Ignores a listener already present, as judged by equals.
	 */
	public void addPartChangedListener(PartChangedListener listener) {
		if(!partChangedListeners.contains(listener)) {
			partChangedListeners.add(listener);
		}
	}

	public void removePartChangedListener(PartChangedListener listener) {
		partChangedListeners.remove(listener);
	}

	public void clearPartChangedListener() {
		partChangedListeners.clear();
	}

	/**
	 * Iterates the live list, so a listener that adds or removes listeners from inside
	 * onPartChanged changes the list during iteration.
	 */
	public void firePartChangedListeners(final UndoManager undoManager) {
		partChangedListeners.stream().forEach(listener -> listener.onPartChanged(undoManager));
	}

	/**
	 * Adds each bend's configuration hash to the inherited one, so a change to any bend changes
	 * the part's configuration hash.
	 */
	@Override
	public HashCodeBuilder createConfigurationHashBuilder(final SolidsToNotDraw solidsToNotDraw) {
		HashCodeBuilder partBuilder = super.createConfigurationHashBuilder(solidsToNotDraw);
		ThingExplorer.getBends(this).forEach(bend -> partBuilder.append(bend.createConfigurationHashBuilder(solidsToNotDraw)));
		return partBuilder;
	}

	@Override
	public void gatherFeatures(final SolidsToNotDraw solidsToNotDraw, final List<ThingFeature> features) {
		super.gatherFeatures(solidsToNotDraw, features);
		ThingExplorer.getBends(this).forEach(bend -> bend.gatherFeatures(solidsToNotDraw, features));
	}

	/**
	 * Bend-group references are appended only when groups exist.
	 */
	@Override
	public Stream<IReference> gatherReferences() {
		Stream<IReference> refs = super.gatherReferences();
		if(!bendGroups.isEmpty()){
			refs = Stream.concat(refs,bendGroups.gatherReferences());
		}
		return refs;
	}

	public BendGroups getBendGroups() {
		return bendGroups;
	}

	public void setBendGroups(final BendGroups bendGroups) {
		this.bendGroups = bendGroups;
	}

	/**
	 * Each key must split on "::" into exactly two pieces, which become a RestrictedVisibility for
	 * the instruction text. For example, "a::b" is used, while "a::b::c" and "a::" are skipped;
	 * String.split drops the trailing empty piece, so "a::" gives one piece.
	 */
	public static void importEditableTextWorkInstructionHelper(final Map<String, Object> attributeMap, final Part part) {
		if (attributeMap.containsKey("EditableTextInstructions")) {
			if (attributeMap.get("EditableTextInstructions") != null) {
				final Map<String,String> editableTextInstructionsMap = (Map<String,String>) attributeMap.get("EditableTextInstructions");
				for (Map.Entry<String, String> entry : editableTextInstructionsMap.entrySet()) {
					final String keyVisibilityInfo = entry.getKey();
					final String valueInstruction = entry.getValue();
					final String[] visiblityInfo = keyVisibilityInfo.split("::");
					if (visiblityInfo.length == 2) {
						final RestrictedVisibility visibility = new RestrictedVisibility(visiblityInfo[0], visiblityInfo[1]);
						part.addTextInstruction(visibility, valueInstruction);
					}
				}
			}
		}
	}

	public MARK_AT_LASER getMarkAtLaser(){
		return markAtLaser;
	}

	/**
	 * The two mask flags are independent of each other and of markAtLaser; YAML import sets them
	 * only when their keys are present.
	 */
	public boolean isMaskEntireRedSide() {
		return maskEntireRedSide;
	}

	public void setMaskEntireRedSide(boolean maskEntireRedSide) {
		this.maskEntireRedSide = maskEntireRedSide;
	}

	public boolean isMaskEntireGreenSide() {
		return maskEntireGreenSide;
	}

	public void setMaskEntireGreenSide(boolean maskEntireGreenSide) {
		this.maskEntireGreenSide = maskEntireGreenSide;
	}

	public boolean isFmpComponentsOrdered() {
		return fmpComponentsOrdered;
	}

	public void setFmpComponentsOrdered(boolean fmpComponentsOrdered) {
		this.fmpComponentsOrdered = fmpComponentsOrdered;
	}

}
