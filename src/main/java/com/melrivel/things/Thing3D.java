package com.melrivel.things;

import com.jogamp.opengl.GL2;
import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.config.PreferenceInterrogator;
import com.melrivel.datamodel.TopLevelInstructionData;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.annotation.Annotation3DManager;
import com.melrivel.things.attachments.AbsoluteChoicePlacement;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.InFacePtImporter;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePtImporter;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.components.ColorComponent;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.legacy.AttachPt_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.loaders.CSGSolidLoader;
import com.melrivel.things.loaders.RectPrismLoader;
import com.melrivel.things.loaders.SphereLoader;
import com.melrivel.things.loaders.ThingPlanarFaceLoader;
import com.melrivel.things.materials.MaterialProperties;
import com.melrivel.things.models.cache.Thing3DParentCalculator;
import com.melrivel.things.models.cache.ThingModelCache;
import com.melrivel.things.profiles.PathObject3D;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Pyramid;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.PolyFace;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DByVisibility;
import com.melrivel.things.viewThing3Ds.ViewThing3DManager;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.workstations.instructions.custom.premades.PremadeWorkInstructions;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.tree.TreePath;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * abstract class for thing3Ds<br>
 * <br>
 * USAGE:<br>
 * 1. this is a model component<br>
 * 2. not directly instantiable as a concrete thing3d<br>
 */
@SuppressWarnings("serial")
public abstract class Thing3D extends Thing {

	/**
	 * name used for attachment points
	 */
	public static final String ATTACH_PTS_LABEL = "AttachPts";

	/**
	 * list of connections to this thing3d - we use a Connectable to figure out
	 * where something is in a tree
	 */
	private ArrayList<Connectable> connections = new ArrayList<>();

	/**
	 * list of places we can connect things
	 */

	private ArrayList<AttachPt> attachPts = new ArrayList<>();

	/** whether the Thing hsa been converted to a flat pattern */
	protected boolean flat = false;
	/** all the ViewThing3Ds of this Thing3D */
	private ViewThing3DManager viewThing3DManager;
	/** all the dimensioned views of this Thing3D */
	protected DimensionedViewManager dimensionedViewManager;
	/** all the Annotations in 3D space of this Thing3D */
	protected Annotation3DManager annotation3DManager;
	/**
	 * the text work instructions of this Thing3D, by visibility
	 */
	private Map<Visibility, String> editableTextInstructions;
	/** All DeletedInstructions */
	protected final Set<String> deletedInstructions;
	/** the premade work instructions */
	private PremadeWorkInstructions premadeInstructions;
	/** all the work instructions for this Thing3D */
	protected Optional<TopLevelInstructionData> topLevelInstruction;

	/** Footprint which owns this Thing3D */
	private Footprint parentFootprint = null;

	// **********************************************************************
	// * Components
	// **********************************************************************

	/**
	 * Caches and computes bounds
	 */
	protected Optional<BoundaryComponent3D> boundaryComponent;

	/**
	 * Generates the geometry for the thing
	 */
	protected Optional<GeometryComponent3D> geometryComponent;

	public Map<Visibility, String> getEditableTextInstructions() {
		// The map is created lazily because setEditableTextInstructions may have been given null.
		if (null == editableTextInstructions) {
			editableTextInstructions = new HashMap<>();
		}
		return editableTextInstructions;
	}

	public void setEditableTextInstructions(Map<Visibility, String> editableTextInstructions) {
		this.editableTextInstructions = editableTextInstructions;
	}

	public void addTextInstruction(Visibility visibility, String textInstruction) {
		if (null == editableTextInstructions) {
			editableTextInstructions = new HashMap<>();
		}
		editableTextInstructions.put(visibility, textInstruction);
	}

	public ViewThing3DManager getViewThing3DManager() {
		return viewThing3DManager;
	}
	
	public List<ViewThing3D> getAllViewThing3Ds() {
		return viewThing3DManager.getViewThing3Ds().stream().map(viewThing3DByVisibility -> viewThing3DByVisibility.getViewThing3D()).collect(Collectors.toList());
	}

	/**
	 * When no view exists for the visibility, a new one is created, registered and returned. This
	 * getter therefore changes the manager.
	 */
	public ViewThing3D getViewThing3D(Visibility visibility) {
		Optional<ViewThing3D> viewThing3DOp = viewThing3DManager.getViewThing3DByVisibility(visibility);
		if (viewThing3DOp.isPresent()) {
			return viewThing3DOp.get();
		} else {
			ViewThing3D viewThing3D = new ViewThing3D();
			viewThing3D.getVisibilityList().setToVisibility(visibility);
			addViewThing3D(visibility, viewThing3D);
			return viewThing3D;
		}
	}

	public void setViewThing3DManager(ViewThing3DManager viewThing3DManager) {
		this.viewThing3DManager = viewThing3DManager;
		for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3DManager.getViewThing3Ds()) {
			if (null != viewThing3DByVisibility.getViewThing3D()) {
				viewThing3DByVisibility.getViewThing3D().setThingDrawn(this);
			}
		}
	}
	
	public void addViewThing3D(Visibility visibility, ViewThing3D viewThing3D) {
		viewThing3D.setThingDrawn(this);
		viewThing3DManager.addViewThing3DByVisibility(visibility, viewThing3D);
	}
	
	public boolean hasViewThing3D(Visibility visibility) {
		return viewThing3DManager.hasViewWithVisibility(visibility);
	}
	
	public void clearViewThing3Ds() {
		viewThing3DManager.clearViewThing3Ds();
	}
	
	public void clearViewThing3Ds(Visibility visibility) {
		viewThing3DManager.clearViewThing3Ds(visibility);
	}

	public boolean has3DParent(Thing3D thing3D) {
		Thing parent = getParent();
		return parent != null && parent.equals(thing3D);
	}

	@Override
	public void setParser(Parser parser, boolean deepSet) {
		super.setParser(parser, deepSet);

		if (deepSet && connections != null) {
			for (Connectable c : connections) {
				Thing3D t = c.getChild();
				if (t != null && t != this) {
					// Clearing the parser with null spreads to every child, even children that
					// have their own parser.
					if (parser == null) {
						t.setParser(null, deepSet);
					} else {
						// When a child has no parser, or its parser has no parameters, the child
						// takes this parser outright. When it has its own populated parser, that
						// parser is linked as a child of this parser instead, so the child keeps
						// its own parameters.
						if (t.getParser() == null || t.getParser().getParameterSet().isEmpty()) {
							t.setParser(parser, deepSet);
						} else if (t.getParser() != parser) {
							t.getParser().setParent(parser);
							parser.addChild(t.getParser());
						}
					}
				}
				// else the connection reports this as its own child; skip it
			}
		}
	}

	/**
	 * dispList for the shape of the Thing3D - like pretty
	 */
	protected DisplayListManager dispListManager = new DisplayListManager();

	/**
	 * Gets the proper DisplayList for specified drawState
	 * 
	 * @param gLDrawState
	 *            (GLDrawState) what drawState of the dispList to get
	 * @return the proper DisplayList for specified drawState
	 */
	public DisplayList getDispList(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return dispListManager.getDispLists(gLDrawState);
	}

	public void deleteDynamicDispLists(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		dispListManager.deleteDynamicDispLists(gLDrawState);
	}

	/**
	 * Gets the openGL List number corresponding to the specified drawState
	 * 
	 * @param gLDrawState
	 *            (GLDrawState) DrawState correlating to the list number wanted
	 * @return openGL List number corresponding to the specified drawState
	 */
	public int getDispListNum(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return getDispList(gLDrawState).getListNum();
	}

	/**
	 * instantiates Disp List for this thing3D
	 * 
	 * @param gl
	 * @param gLDrawState
	 *            (GLDrawState) state the dispList is for
	 */
	public void initDispList(GL2 gl, GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		getDispList(gLDrawState).init(gl);
	}

	/**
	 * does this Thing3D need to be redrawn?
	 * 
	 * @param gLDrawState
	 *            (GLDrawState) state to check for redraw
	 * @return does this Thing3D need to be redrawn? for shape or texture
	 */
	public boolean isRedraw(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		return getDispList(gLDrawState).isRedraw();
	}

	/**
	 * forces this Thing3D to be redrawn for specified draw state
	 * 
	 * @param gLDrawState
	 */
	public void redraw(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		getDispList(gLDrawState).redraw();
	}

	public void redraw() {
		redrawDispLists();
		invalidateComponents();
	}

	public void redrawDispLists() {
		dispListManager.redrawAll();
	}

	public Optional<BoundaryComponent3D> getBoundaryComponent() {
		return boundaryComponent;
	}

	@Override
	protected Stream<IThingComponent> streamComponents() {
		Stream<IThingComponent> own = Stream.<Optional<? extends IThingComponent>>of(boundaryComponent, geometryComponent)
				.filter(Objects::nonNull)
				.filter(Optional::isPresent)
				.<IThingComponent>map(Optional::get);
		return Stream.concat(own, super.streamComponents());
	}

	public void setBoundaryComponent(BoundaryComponent3D boundaryComponent) {
		this.boundaryComponent = Optional.ofNullable(boundaryComponent);
	}

	@Override
	public void invalidateJustThisComponent() {
		super.invalidateJustThisComponent();
		// The checks for null guard against a superclass constructor calling this before the
		// Optional fields of Thing3D are set.
		if (null != boundaryComponent) {
			boundaryComponent.ifPresent(component -> component.doRegen());
		}
		if (null != geometryComponent) {
			geometryComponent.ifPresent(IThingComponent::doRegen);
		}
		invalidateDimensionedViews();
		invalidateViewThing3Ds();
	}
	
	private void invalidateDimensionedViews() {
		if (null != dimensionedViewManager) {
			dimensionedViewManager.streamAllExistingDimensionedViews()
					.filter(DimensionedView.class::isInstance)
					.map(DimensionedView.class::cast)
					.forEach(Thing::invalidateComponents);
		}
	}
	
	private void invalidateViewThing3Ds() {
		if (null != viewThing3DManager) {
			viewThing3DManager.streamViewThing3Ds()
					.forEach(Thing::invalidateComponents);
		}
	}

	/**
	 * marks that a drawing has been done for that state so clearDispLists
	 * doesn't delete it
	 * 
	 * @param gLDrawState
	 *            (GLDrawState) state for which the class is done being drawn
	 */
	public void doneDraw(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		getDispList(gLDrawState).doneDraw();
	}

	public void doneDraw() {
		dispListManager.doneDrawAll();
	}

	/**
	 * clears the Disp List of this thing3d for the given state
	 * 
	 * @param gLDrawState
	 *            (GLDrawState) state for which to clear the disp list
	 */
	public void clearDispList(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		getDispList(gLDrawState).clear();
	}

	/**
	 * deletes the Disp List of this thing3d for the given state
	 * 
	 * @param gLDrawState
	 *            (GLDrawState) state for which to delete the disp list
	 */
	public void deleteDispList(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
		getDispList(gLDrawState).deleteQuietly();
	}

	/**
	 * @return whether this Thing3D can be flattened
	 */
	public boolean canBeFlattened() {
		return false;
	}

	/**
	 * @return the flat
	 */
	public boolean isFlat() {
		return flat;
	}

	/**
	 * @param flat
	 *            the flat to set
	 */
	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	public void setFlatQuietly(boolean flat) {
		this.flat = flat;
	}

	/*
	 * NOTE: Used the following methods for gui dangling face pasting.
	 * 
	 * for now, we search all the attachments of a thing. the first thing we
	 * find that's a part is returned
	 */
	public Part getFirstChildPart() {
		Part initialPart = null;
		// A breadth-first check is made among the direct children first, and only after that does
		// the search go depth-first through each child in turn.
		if (!(this instanceof Part)) {
			for (Connectable c : getChildConnections()) {
				if (c.getChild() != null && c.getChild() instanceof Part) {
					initialPart = (Part) c.getChild();
					break;
				}
			}
			// didn't see it, let's look deeper
			if (initialPart == null) {
				for (Connectable c : getChildConnections()) {
					if (c.getChild() != null) {
						initialPart = c.getChild().getFirstChildPart();
						if (initialPart != null) {
							return initialPart;
						}
					}
				}
			}
		} else {
			initialPart = (Part) this;
		}
		return initialPart;
	}

	public Face getInitialEditableFace() {
		Face initialFace = null;
		// A Face counts as editable only when it has flats. Otherwise the search goes on down
		// through the children.
		if ((this instanceof Face) && (((Face) this).getFlats() != null)) {
			initialFace = (Face) this;
		} else {
			for (Connectable c : getChildConnections()) {
				if (c.getChild() != null) {
					Face f = c.getChild().getInitialEditableFace();
					if (f != null) {
						return f;
					}
				}
			}
		}
		return initialFace;
	}

	/** gets the first face in a select face object */
	public ThickFace getInitialFace() {
		ThickFace initialFace = null;
		if (this instanceof ThickFace) {
			initialFace = (ThickFace) this;
		} else {
			for (Connectable c : getChildConnections()) {
				if (c.getChild() != null) {
					ThickFace f = c.getChild().getInitialFace();
					if (f != null) {
						return f;
					}
				}
			}
		}
		return initialFace;
	}

	/**
	 * gets this if it is a Solid, otherwise the first Solid found among the
	 * children
	 */
	public Solid getInitialSolid() {
		Solid initialSolid = null;
		if (this instanceof Solid) {
			initialSolid = (Solid) this;
		} else {
			for (Connectable c : getChildConnections()) {
				if (c.getChild() != null) {
					// recursive call, since the return type is the same as this
					// object's return type
					Solid solid = c.getChild().getInitialSolid();
					if (solid != null) {
						return solid;
					}
				}
			}
		}
		return initialSolid;
	}

	public Rotation3D getRotation(Connectable.CONNECTION_TYPE type) {
		return new Rotation3D(0, new double[] { 1, 0, 0 });
	}

	// VALIDATION *******************
	@Override
	public void setEntireThingVerified(boolean verified) {
		super.setEntireThingVerified(verified);

		for (Thing3D t3d : getNonTransient3DChildren()) {
			t3d.setEntireThingVerified(verified);
		}
	}

	@Override
	public MetalInfo getMetal() {
		// Without a parent Part, the metal info is built from this Thing3D's own parser
		// parameters. It can be null when there is no parser, or when MetalType, Default Color or
		// Thickness is missing.
		return getParentPart().map(Part::getMetal).orElseGet(this::makeDefaultMetal);
	}

	private MetalInfo makeDefaultMetal() {
		// This really shouldn't happen?...
		// But if we don't have a parent with metal info, attempt to make an
		// object using the metal info that we do have.
		Parser parser = getParser();
		if (parser == null) {
			return null;
		}

		ParameterSet parameterSet = parser.getParameterSet();
		Parameter metalType = parameterSet.getParamByName("MetalType");
		Parameter defaultColor = parameterSet.getParamByName("Default Color");
		Parameter thickness = parameterSet.getParamByName("Thickness");
		if (thickness == null || metalType == null || defaultColor == null) {
			return null; // we don't have good material info
		}

		return new MetalInfo(metalType.getLabel(), defaultColor.getLabel(), thickness.getLabel(), parser);
	}

	/**
	 * Gets the density in pounds/in^3
	 * 
	 * @return density of this Thing in pounds/in^3
	 */
	public double getDensity() {
		// Density stays 0.0 when there is no metal info, so any weight worked out from it also
		// comes out as 0.
		double density = 0.0;
		MetalInfo metal = getMetal();
		if (metal != null) {
			density = MaterialProperties.getDensityFor(metal.getMaterialName());
		} else {
			com.melrivel.logger.Logger.getInstance().addEntry("silly",
					"metal should not be null when calculating weight!");
		}
		return density;
	}

	public String getBuildSheetMaterialName() {

		if (getMetal() != null) {
			return getMetal().getBuildSheetMaterialName();
		}
		return "Nothing";

	}

	public ThickFace getFaceAtPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType) {
		ThickFace f = null;

		for (Connectable c : getChildConnections()) {
			if (c.getChild() != null && c.getChild() instanceof ThickFace) {
				ThickFace child = (ThickFace) c.getChild();
				// For each child, the point is carried through the connection into that child's
				// coordinates before the search goes one level deeper.
				double[] loc = c.translateCoordinatesThrough(new double[] { x, y }, connectionType);
				f = child.getFaceAtPoint(loc[0], loc[1], connectionType);
				if (f != null) {
					break;
				}
			}
		}
		return f;
	}

	/**
	 * get the face at a point, in relation to this face's parent
	 * 
	 * @param v
	 *            [x,y,] in depth 0
	 * @return
	 */
	public ThickFace getFaceAtPoint(double[] v, Connectable.CONNECTION_TYPE connectionType) {
		return getFaceAtPoint(v[0], v[1], connectionType);
	}

	public ThickFace getFaceAtPartPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType) {
		ThickFace f = null;
		for (Connectable c : getChildConnections()) {
			if (c.getChild() != null && c.getChild() instanceof ThickFace) {
				ThickFace child = (ThickFace) c.getChild();
				f = child.getFaceAtPartPoint(x, y, connectionType);
				if (f != null) {
					break;
				}
			}
		}
		return f;
	}

	/**
	 * get the face at a point in relation to the root Part
	 * 
	 * @param v
	 *            [x,y,] in depth 0
	 * @return
	 */
	public ThickFace getFaceAtPartPoint(double[] v, Connectable.CONNECTION_TYPE connectionType) {
		return getFaceAtPartPoint(v[0], v[1], connectionType);
	}

	@Override
	protected void finalize() throws Throwable {
		dispListManager.deleteAllDispLists();
		super.finalize();
	}

	// ****************************************************
	public Thing3D() {
		super();
		geometryComponent = Optional.empty();
		viewThing3DManager = new ViewThing3DManager();
		dimensionedViewManager = new DimensionedViewManager();
		annotation3DManager = new Annotation3DManager(this);
		editableTextInstructions = new HashMap<Visibility, String>();
		deletedInstructions = new HashSet<String>();
		premadeInstructions = new PremadeWorkInstructions();
		topLevelInstruction = Optional.empty();
		boundaryComponent = Optional.of(new BoundaryComponent3D(this));
	}

	/**
	 * constructor - NOTE: does not copy geometryComponent
	 * 
	 * @param t
	 */
	protected Thing3D(Thing3D t) {
		this(t, true);
	}

	/**
	 * constructor - NOTE: does not copy geometryComponent
	 * 
	 * @param t
	 * @param copyAttachPts
	 */
	protected Thing3D(Thing3D t, boolean copyAttachPts) {
		super(t);
		flat = t.flat;
		geometryComponent = Optional.empty();

		if (copyAttachPts && t.attachPts != null) {
			for (int i = 0; i < t.attachPts.size(); i++) {
				// Don't copy footpoints...
				if (!(t.attachPts.get(i) instanceof FootPt)) {
					addAttachPt(t.attachPts.get(i).copy());
				}
			}
		}
		// DO NOT! copy the connections. Use copyConnections() instead.
		viewThing3DManager = t.viewThing3DManager.copy();
		dimensionedViewManager = t.dimensionedViewManager.copy();
		annotation3DManager = t.annotation3DManager.copy();
		editableTextInstructions = new HashMap<Visibility, String>();
		deletedInstructions = new HashSet<String>();
		premadeInstructions = new PremadeWorkInstructions();
		topLevelInstruction = Optional.empty();
		boundaryComponent = Optional.of(new BoundaryComponent3D(this));
	}

	/**
	 * Legacy version of Copy
	 * 
	 * Connections from the imported Thing3D_v6 are upgraded where it is their
	 * parent.
	 */
	public Thing3D(Thing3D_v6 t) {// perform manual upgrade from v6
		super(t); // Copy construct everything from Thing
		flat = t.isFlat(); // copy flat state because it isn't in Thing
		geometryComponent = Optional.empty();
		// -------------------------Attachment Points-----------------------//
		List<AttachPt_v6> attachPts = t.getAttachPts();
		if (attachPts != null) {
			for (int i = 0; i < attachPts.size(); i++) {
				// An attach point that throws UnsupportedOperationException when upgraded is
				// logged and skipped, so the rest still get imported.
				try {
					addAttachPt(attachPts.get(i).upgradeFromV6());
				} catch (UnsupportedOperationException ex) {
					Logger.getInstance().addEntry("silly", getClass().getCanonicalName(),
							new Object() {
							}.getClass().getEnclosingMethod().getName(), "tried to upgrade a footpt. did not do it.");
				}
			}
		}
		// ----------------------Connections--------------------------------//
		for (Connectable_v6 c : t.getConnections()) {
			// Only connections whose parent is the v6 object are upgraded, which brings children
			// across but not the link to its own parent.
			if (c.isParent(t)) {
				c.upgradeFromV6(this);
			}
		}
		// ----------------------Finish/Color-------------------------------//
		colorComponent = new ColorComponent();
		colorComponent.setThing(this);
		try {
			colorComponent.setColorStr(t.getColorStr());
		} catch (InvalidFinishException ex) {
			Logger.getInstance().addEntry("silly", "could not set color " + t.getColorStr());
		}
		// ----------------------ViewThing3D------------------------------//
		viewThing3DManager = new ViewThing3DManager();

		// ---------------------DimensionedViews--------------------------//
		dimensionedViewManager = new DimensionedViewManager();

		// ----------------------3DAnnotations--------------------------//
		annotation3DManager = new Annotation3DManager(this);

		// ---------------------TextInstruction----------------------//
		editableTextInstructions = new HashMap<Visibility, String>();

		// ---------------------DeleteInstruction----------------------//
		deletedInstructions = new HashSet<String>();

		// ------------------PremadeInstructions-----------------------//
		premadeInstructions = new PremadeWorkInstructions();

		// ------------------TopLevelInstructions-----------------------//
		topLevelInstruction = Optional.empty();
		boundaryComponent = Optional.of(new BoundaryComponent3D(this));

	}

	@Override
	protected void initModelCache() {
		modelCache = new ThingModelCache(this);
		modelCache.setParentCalculator(new Thing3DParentCalculator(this));
	}

	// ********************
	public boolean canCreateSurfaceVBOs() {
		return true;
	}

	/**
	 * does the model for this Thing3D believe that this Thing3D should be drawn?
	 * For example, if a selfTrepan doesn't intersect a solid, then the solid needs
	 * to draw itself so that the model cache can be regenerated. After the
	 * modelCache is recalculated, Thing3Ds could make the decision to draw or not
	 * to draw themselves.
	 * 
	 * @param drawOptions
	 * @return {@code true}
	 */
	public boolean shouldRender(GLDrawOptions drawOptions) {
		return true;
	}

	/**
	 * returns a point that represents the minimum XYZ as the object would be
	 * drawn. Object is centered in XY plane.
	 * 
	 * @return the point representing minima of object as it would be drawn
	 */
	public Point3D getViewMinima() {
		return new Point3D();
	}

	/**
	 * returns a double[] that represents the true minimum XYZ as the object is.
	 * 
	 * @return [x,y,z] representing true minima of object
	 */
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
		return new double[3];
	}

	public boolean shouldHaveSelectionDecoration() {
		return PreferenceInterrogator.isProgramAdmin();
	}

	// ********************************************************************
	// * HELPER METHODS FOR IMPORT
	// ********************************************************************
	public static void importConnectionsPD(Thing3D parent, Thing3D t, Element conEl, Parser p) {
		NodeList nodes = conEl.getChildNodes();
		// Connectables with no parent or child will throw an exception.
		Node n = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			n = nodes.item(i);
			if (n.getNodeType() != Node.TEXT_NODE) {
				// The first Relative or Absolute element wins and the method returns at once. A
				// seam element is used only for a ThickFace; for any other child the loop goes on
				// to look for a later element.
				if (n.getNodeName().equalsIgnoreCase("Relative")) {
					RelativePlace.importPD(parent, t, (Element) n, p);
					// First one should be the best, so stop
					return;
				} else if (n.getNodeName().equalsIgnoreCase("Absolute")) {
					AbsolutePlace.importPD(parent, t, (Element) n, p);
					// First one should be the best, so stop
					return;
				} else if (n.getNodeName().equalsIgnoreCase("seam")) {
					// we can be paredentparent, since parent == our parent, and
					// our parent is the parent of the seam in the destination
					// tree(maybe)
					if (t instanceof ThickFace) {
						Seam.importPD(parent, (ThickFace) t, (Element) n, p);
						// First one should be the best, so stop
						return;
					}
				}
			}
		}
	}

	public static void importConnectionsYAML(Thing3D parent, Thing3D child, List<Map<String, Object>> attributeMapList,
			Parser p) {
		for (Map<String, Object> attributeMap : attributeMapList) {
			// Only the first Relative, Absolute or Seam entry becomes the connection, and later
			// entries are ignored. An "Absolute Choice" entry does not stop the loop, so a real
			// placement can still follow it. A map without "className" throws a
			// NullPointerException.
			if (attributeMap.get("className").toString().equalsIgnoreCase("Relative")) {
				RelativePlace.importYAML(parent, child, attributeMap, p);
				break;
			} else if (attributeMap.get("className").toString().equalsIgnoreCase("Absolute")) {
				AbsolutePlace.importYAML(parent, child, attributeMap, p);
				break;
			} else if (attributeMap.get("className").toString().equalsIgnoreCase("Seam")) {
				// So we can be parent.parent, since parent == our parent, and our
				// parent is the parent of the seam in the destination tree (maybe)
				if (child instanceof ThickFace) {
					Seam.importYAML(parent, (ThickFace) child, attributeMap, p);
				}
				// A Seam entry stops the loop even when child is not a ThickFace, so in that case
				// no connection is imported at all.
				break;
			} else if (attributeMap.get("className").toString().equalsIgnoreCase("Absolute Choice")) {
				// keep looking, this is not taken as the final connection
				AbsoluteChoicePlacement.importYAML(parent, child, attributeMap, p);
			}
		}
	}

	/**
	 * import components that have caches of geometric data under them in the
	 * document tree. this method regenerates those caches directly
	 * 
	 * @param parent
	 * @param doc
	 * @param parser
	 */
	public static void importComponentsPD(Thing3D parent, Element doc, Parser parser) {
		NodeList nodes = doc.getChildNodes();

		// deferredNodes stores elements that refer to parts not yet built.
		Node n = null;
		Element e = null;

		List<Node> deferredNodes = new ArrayList<Node>();
		for (int i = 0; i < nodes.getLength(); i++) {
			n = nodes.item(i);
			processComponentElementPD(n, deferredNodes, parent, parser);
		}

		// now deal with the deferredNodes
		// Note: This should happen in another loop in case other deferredNodes
		// are
		// created here.
		while (deferredNodes.size() > 0) {
			int size = deferredNodes.size();

			for (int i = 0; i < size; i++) {
				n = deferredNodes.remove(0);
				processComponentElementPD(n, deferredNodes, parent, parser);
			}

			// When a whole pass defers exactly as many nodes as it started with, nothing made
			// progress, which points to a dependency loop. Breaking here stops the loop from
			// running forever, and those nodes are left unimported.
			if (deferredNodes.size() == size) {
				// something went wrong. we couldn't process these elements
				Logger.getInstance().addEntry("debug", "could not process deferred nodes, dependency loop in file?");
				break;
			}

		}
	}

	/**
	 * Import Components that have caches of geometric data under them in the tree.
	 * this method regenerates those cahches directly.
	 * 
	 * @param parent
	 * @param list
	 * @param parser
	 */
	public static void importComponentsYAML(Thing3D parent, List<Object> list, Parser parser) {
		List<Map<String, Object>> deferredNodes = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			processComponentElementYAML((Map<String, Object>) list.get(i), deferredNodes, parent, parser);
		}

		while (deferredNodes.size() > 0) {
			int size = deferredNodes.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = deferredNodes.remove(0);
				processComponentElementYAML(map, deferredNodes, parent, parser);
			}
			// This is the same progress check as the PD importer uses. A pass that defers every
			// node it took means no node can ever be attached, so the loop stops.
			if (deferredNodes.size() == size) {
				Logger.getInstance().addEntry("debug", "could not process deferred nodes, dependency loop in file?");
				break;
			}
		}
	}

	private static void processComponentElementPD(Node n, List<Node> deferredElements, Thing3D parent, Parser parser) {
		if (n.getNodeType() != Node.TEXT_NODE) {
			String nodeName = n.getNodeName();
			if (nodeName.equals("Assembly")) {
				Element e = (Element) n;
				if (e.getAttribute("tag").equalsIgnoreCase("3d")) {
					Assembly a = Assembly.importPD(parent, e, parser, false);
					// An Assembly or Part that did not end up as a child of parent probably refers
					// to something not built yet. Its node is kept and retried after the other
					// siblings have been imported.
					if (!a.has3DParent(parent)) {
						deferredElements.add(n);
					}
				} else {
					try {
						Logger.getInstance().addEntry("error", "I thought this was not a problem");
					} catch (NullPointerException ex) {
						Logger.getInstance().addEntry("minor", "Unable to import assembly");
						return;
					}

				}
			} else if (nodeName.equals("PolyFace")) {
				PolyFace.importPD(parent, (Element) n, parser);
			} else if (nodeName.equals("PathFace")) {
				PathFace.importPD(parent, (Element) n, parser);
			} else if (nodeName.equals("RectFace")) {
				RectFace.importPD(parent, (Element) n, parser);
			} else if (nodeName.equals("Bend")) {
				Bend.importPD(parent, (Element) n, parser);
			} else if (nodeName.equals("PathBend")) {
				PathBend.importPD(parent, (Element) n, parser);
			} else if (nodeName.equals("Sweep")) {
				Sweep.importPD(parent, (Element) n, parser, false);
			} else if (nodeName.equals("Part")) {
				Part p = Part.importPD(parent, (Element) n, parser, false);
				if (!p.has3DParent(parent)) {
					deferredElements.add(n);
				}
			}
		}
	}

	private static void processComponentElementYAML(Map<String, Object> attributeMap,
			List<Map<String, Object>> deferredElements, Thing3D parent, Parser parser) {
		SphereLoader sphereloader = new SphereLoader();
		CSGSolidLoader csgSolidLoader = new CSGSolidLoader();
		ThingPlanarFaceLoader planarFaceLoader = new ThingPlanarFaceLoader();
		RectPrismLoader rectPrismLoader = new RectPrismLoader();

		if (attributeMap.containsKey("Assembly")) {
			Assembly a = Assembly.importYAML(parent, (Map<String, Object>) attributeMap.get("Assembly"), parser, false);
			if (!a.has3DParent(parent)) {
				deferredElements.add(attributeMap);
			}
		} else if (attributeMap.containsKey("Part")) {
			Part p = Part.importYAML(parent, (Map<String, Object>) attributeMap.get("Part"), parser, false);
			// Part.importYAML may return null, and in that case the entry is dropped rather than
			// deferred, so it is never retried.
			if ((p != null) && !p.has3DParent(parent)) {
				deferredElements.add(attributeMap);
			}
		} else if (attributeMap.containsKey("RectFace")) {
			RectFace.importYAML(parent, (Map<String, Object>) attributeMap.get("RectFace"), parser);
		} else if (attributeMap.containsKey("PolyFace")) {
			PolyFace.importYAML(parent, (Map<String, Object>) attributeMap.get("PolyFace"), parser);
		} else if (attributeMap.containsKey("Bend")) {
			Bend.importYAML(parent, (Map<String, Object>) attributeMap.get("Bend"), parser);
		} else if (attributeMap.containsKey("PathBend")) {
			PathBend.importYAML(parent, (Map<String, Object>) attributeMap.get("PathBend"), parser);
		} else if (attributeMap.containsKey("PathFace")) {
			PathFace.importYAML(parent, (Map<String, Object>) attributeMap.get("PathFace"), parser);
		} else if (attributeMap.containsKey("Sweep")) {
			Sweep.importYAML(parent, (Map<String, Object>) attributeMap.get("Sweep"), parser, false);
		} else if (attributeMap.containsKey("RotationalSolid")) {
			RotationalSolid.importYAML(parent, (Map<String, Object>) attributeMap.get("RotationalSolid"), parser, false);
		} else if (rectPrismLoader.canLoad(attributeMap)) {
			rectPrismLoader.importYAML(parent, attributeMap, parser, false);
		} else if (attributeMap.containsKey("Cylinder")) {
			Cylinder.importYAML(parent, (Map<String, Object>) attributeMap.get("Cylinder"), parser, false);
		} else if (attributeMap.containsKey("Pyramid")) {
			Pyramid.importYAML(parent, (Map<String, Object>) attributeMap.get("Pyramid"), parser);
		} else if (sphereloader.canLoad(attributeMap)) {
			sphereloader.importYAML(parent, attributeMap, parser, false);
		} else if (csgSolidLoader.canLoad(attributeMap)) {
			csgSolidLoader.importYAML(parent, attributeMap, parser, false);
		} else if (planarFaceLoader.canLoad(attributeMap)) {
			planarFaceLoader.importYAML(parent, attributeMap, parser, false);
		} else if (attributeMap.containsKey("CadSolid")) {
			CadSolidThing.importYAML(parent, (Map<String, Object>) attributeMap.get("CadSolid"), parser, true);
		}
	}

	/**
	 * import mate points as stored in a POS* or POP* file
	 * 
	 * @param parent
	 * @param doc
	 * @param parser
	 */
	public static void importAttachPtsPD(Thing3D parent, Element doc, Parser parser) {
		NodeList nodes = doc.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("MatePt")) {
				if (parent instanceof ThickFace) {
					try {
						SolidMatePtImporter.importPD((ThickFace) parent, (Element) n);
					} catch (BadFormulaException ex) {
						Logger.getInstance().addEntry("minor", "thing3d", "importAttachPtsPD",
								String.format("Unable to import Mate Point from on %s", parent.getName()));
					}
				}
			}
		}
	}

	/**
	 * Import attachment points stored in YAML format
	 * 
	 * @param parent
	 * @param list
	 * @param parser
	 */
	public static void importAttachPtsYAML(Thing3D parent, List<Map<String, Object>> list, Parser parser) {
		for (Map<String, Object> attributes : list) {
			try {
				if (attributes.get("className").toString().equalsIgnoreCase("MatePt")) {
					if (parent instanceof Solid) {
						SolidMatePtImporter.importYAML((Solid) parent, attributes);

					}
				} else if (attributes.get("className").toString().equalsIgnoreCase("InFacePt")) {
					if (parent instanceof Face) {
						InFacePtImporter.importYAML((Face) parent, attributes);
					}
				}

			} catch (BadFormulaException ex) {
				Logger.getInstance()
						.addEntry("minor", String.format("Unable to import Mate Point from on %s", parent
								.getName()));
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		}
	}

	protected static void importViewThing3DManagerYAML(Thing3D t, Map<String, Object> attributeMap, Parser parser) {
		if (attributeMap.containsKey("ViewThing3DManager") && (attributeMap.get("ViewThing3DManager") instanceof List)) {
			ViewThing3DManager manager = ViewThing3DManager.importViewThing3DManagerYAML(
					t,
					(List<Map<String, Object>>) attributeMap.get("ViewThing3DManager"));
			if (manager != null) {
				t.setViewThing3DManager(manager);
			} else {
				Logger.getInstance().addEntry("debug", "ViewThing3D did not import properly");
			}
		}
	}
	protected static void importDeletedInstructionsYAML(Thing3D t, Map<String, Object> attributeMap){
		if(attributeMap.containsKey("DeletedInstructions") && attributeMap.get("DeletedInstructions") instanceof List){
			List instructions = (List)attributeMap.get("DeletedInstructions");
			List<String> instructionsDeleted = new ArrayList<String>();
			// Any item that is not a String makes the cast throw a ClassCastException.
			instructions.stream().forEach(instruction -> instructionsDeleted.add((String)instruction));
			
			t.addDeletedInstructions(instructionsDeleted);
		}
	}

	protected static void importPremadeInstructionsYAML(Thing3D t,
			Map<String, List<Map<String, Object>>> premadeInstructions) {
		if (premadeInstructions != null) {
			PremadeWorkInstructions.importYAML(t, premadeInstructions);
		}
	}

	protected static void importTopLevelInstructionYAML(Thing3D t, Map<String, Object> map) {

		if (map != null) {
			List<Object> importedTopLevelInstruction = YAMLPersisterFactory.Instance().importFromYAML(map);
			// Exactly one imported object is expected, and it must be a TopLevelInstructionData;
			// anything else is logged and ignored.
			if (importedTopLevelInstruction.size() != 1 || !(importedTopLevelInstruction
					.get(0) instanceof TopLevelInstructionData)) {
				Logger.getInstance().addEntry("error", "TopLevelInstruction not imported properly");
			} else {
				t.setTopLevelInstruction((TopLevelInstructionData)importedTopLevelInstruction.get(0));
			}
		}
	}

	// ********************************************************************
	// * methods needed for file version backward compatibility

	@Override
	public void conversionsAfterImport6to7() {
		super.conversionsAfterImport6to7();

		int i = connections.size();
		while (--i >= 0) {
			Connectable c = connections.get(i);
			if ((c.getChild() != null) && c.isParent(this)) {
				c.getChild().conversionsAfterImport6to7();
			}
		}
	}

	@Override
	public Set<IDParsable> conversionsAfterImport() {
		// These checks compare numeric file versions, so every block for a version above the
		// file's own runs in turn. A 10.4 file gets all four.
		if (getFileVersion() < 10.5) {
			topLevelInstruction.ifPresent(TopLevelInstructionData::runAfterImportInstructionOrderChecks);
		}

		if (getFileVersion() < 10.6) {
			dimensionedViewManager.streamDimensionedViews().forEach(IsDimensionedView::transferFlatBendsToInParentIds);
		}

		if (getFileVersion() < 10.8) {
			topLevelInstruction.ifPresent(TopLevelInstructionData::runAfterImportIdChecks);
			dimensionedViewManager.streamDimensionedViews().filter(DimensionedView.class::isInstance).map(
					DimensionedView.class::cast).forEach(Thing2D::doDegreeCorrectionsOnIds);
			viewThing3DManager.streamViewThing3Ds().forEach(Thing2D::doDegreeCorrectionsOnIds);
		}

		if (getFileVersion() < 11.1) {
			topLevelInstruction.ifPresent(TopLevelInstructionData::runAfterImportTappedHoleChecks);
		}

		// Load for Thing2Ds
		Set<IDParsable> parsables = super.conversionsAfterImport();

		// This is called for all Thing3Ds, so we performthe necessary functions for
		// the children
		int i = connections.size();
		// The file-version blocks above run before super.conversionsAfterImport(), so the
		// instruction and view id fixes are in place before the Thing-level conversions collect
		// parsables.
		while (--i >= 0) {
			Connectable c = connections.get(i);
			// Children are reached only through connections where this Thing3D is the parent, so a
			// connection that points up to a parent is never recursed into. Walking backwards by
			// index keeps the loop valid if a child's conversion adds or removes connections on
			// this list.
			if (c.getChild() != null && c.isParent(this)) {
				parsables.addAll(c.getChild().conversionsAfterImport());
			}
		}

		// Load for ViewThing3Ds/Projections of this Thing3D
		parsables.addAll(viewThing3DManager.conversionsAfterImport());

		return parsables;
	}

	public void conversionsAfterFirstTimeRender() {
		int i = connections.size();
		while (--i >= 0) {
			Connectable c = connections.get(i);
			if ((c.getChild() != null) && c.isParent(this)) {
				c.getChild().conversionsAfterFirstTimeRender();
			}
		}
	}

	// ****** END UPDATE METHODS
	/**
	 * overridable method that dictates if a Thing3D is exportable, some Thing3Ds
	 * aren't - whether a thing3d can be exported to a pd or export
	 * 
	 * @return {@code true}
	 */
	protected boolean isExportable() {
		return true;
	}

	public void printChildren(Window window) {
		for (Thing3D t : get3DChildren()) {
			t.printChildren(window);
		}
	}

	/**
	 * update all bend values for changing K on this object
	 * 
	 * @param model
	 *            the bend model providing the new K factor
	 * @throws FolderOffException
	 */
	public void updateAllBendsForMetalBendModel(MetalBendModel model) throws FolderOffException {
		for (PathBend bend : ThingExplorer.getBends(this)) {
			model.adjustKFactor(bend);
			bend.makeNewVersionID();
		}
	}

	/**
	 * update all bend values for changing K on this object
	 * 
	 * @param model
	 *            the bend model providing the new K factor
	 * @throws FolderOffException
	 */
	public void updateAllBendsForMetalBendModelThicknessOverride(
			MetalBendModel model,
			double calibratedThickness,
			double actualThickness) throws FolderOffException {
		for (PathBend bend : ThingExplorer.getBends(this)) {
			model.adjustKFactorThicknessOvveride(bend, calibratedThickness, actualThickness);
			bend.makeNewVersionID();
		}
	}

	// ********************************************************************
	// * connection getter/setters
	// ********************************************************************
	/**
	 * compares the name of this Thing3D to the given string
	 * 
	 * @param nameStr
	 * @return whether the names are equal
	 */
	public boolean equals(String nameStr) {
		return getName().equals(nameStr);
	}

	public final boolean addConnection(Connectable connection) {
		for (Connectable a : connections) {
			if (a.equals(connection)) {
				return false;
			}
		}
		// The duplicate check uses equals, and a connection is accepted only if this Thing3D is
		// one of its ends. The child's cache is regenerated before the connection is added to the
		// list.
		if (connection.contains(this)) {

			Thing3D child = connection.getChild();
			if (null != child) {
				child.regenCache();
			}
			connections.add(connection);

			return true;
		}
		Logger.getInstance().addEntry("minor", "This is not a valid attachment!");
		return false;
	}

	/**
	 * add an specific connectable at a specific index in this Thing3D
	 * 
	 * @param idx
	 *            what index to insert the connectable to
	 * @param connection
	 * @return false means something went wrong
	 */
	public final boolean addConnection(int idx, Connectable connection) {
		// as long at it's not exactly the same connection, we're ok
		for (Connectable a : connections) {
			if (a.equals(connection)) {
				Logger.getInstance().addEntry("silly", "Already attached these two at this point.");
				return false;
			}
		}
		if (connection.contains(this)) {
			Thing3D child = connection.getChild();
			if (null != child) {
				child.regenCache();
			}
			connections.add(idx, connection);
			return true;
		}
		Logger.getInstance().addEntry("minor", "This is not a valid attachment!");
		return false;
	}

	@Override
	public void addAttachment(IsAttachment attachment) {
		if (attachment instanceof Connectable) {
			addConnection((Connectable) attachment);
		}
	}

	@Override
	public void addAttachment(int index, IsAttachment attachment) {
		if (attachment instanceof Connectable) {
			addConnection(index, (Connectable) attachment);
		}
	}

	/**
	 * @effects creates AbsolutePlacement between this and the parent
	 */
	public final void makeDanglingAbsolutePlaceWith(Thing3D parent) {
		Thing3D child = this;
		/*
		 * this is assuredly a really hacky way to properly add dangling faces, we add
		 * an absolute connection between the parent and child, to ensure the connection
		 * is for sure parsable
		 */
		List<Connectable> parentChildConnections = new ArrayList<>(parent.getChildConnections());
		// The parent's child connections are copied to a list first because matching entries are
		// removed from the parent's live list inside the loop.
		for (Connectable c : parentChildConnections) {
			// c.getChild() is called without a null check, so a child connection whose child is
			// null would throw here.
			if (c.getChild().equals(child) && c.isParent(parent)) {
				parent.getConnections().remove(c);
			}
		}
		Connectable childParentConnection = child.getParentConnection();
		// When this Thing3D already has a parent connection to parent, no AbsolutePlace is added.
		if (childParentConnection != null) {
			if (childParentConnection.getChild().equals(child) && childParentConnection.isParent(parent)) {
				return;
			}
		}

		// absolute solution (references absolute postion and rotations by doc
		// root)
		AbsolutePlace ap = new AbsolutePlace();
		ap.setParent(parent);
		ap.setChild(child);
		child.addConnection(ap);
	}

	/**
	 * removes a given Connectable from this
	 * 
	 * @param attachment
	 *            the connectable to remove
	 */
	@Override
	public void removeAttachment(IsAttachment attachment) {
		if (attachment instanceof Connectable) {
			removeConnection((Connectable) attachment);
		}
	}

	public final void removeConnection(Connectable connection) {
		if (connection instanceof RelativePlace) {
			AttachPt ap = ((RelativePlace) connection).getChildPt();
			if (ap != null && ap.getConnection() == connection) {
				ap.setConnection(null);
			}
			ap = ((RelativePlace) connection).getParentPt();
			if (ap != null && ap.getConnection() == connection) {
				ap.setConnection(null);
			}
		}

		// The caches are regenerated while both ends are still set. After the next step one end is
		// nulled, and regenParentAndChildRoots could no longer reach it.
		regenParentAndChildRoots(connection);

		// Only this side's end of the connection is cleared. The other Thing3D still holds the
		// connection in its own list unless removeConnection is called on it too, which
		// removeFromParent and removeParentConnections do.
		if (connection.getParent() == this) {
			connection.setParent(null);
		} else if (connection.getChild() == this) {
			connection.setChild(null);
		}
		connections.remove(connection);
	}

	private void regenParentAndChildRoots(Connectable connection) {
		Thing3D parent = connection.getParent();
		Thing3D child = connection.getChild();
		if (null != parent) {
			parent.regenCache();
		}
		if (null != child) {
			child.regenCache();
		}
	}

	@Override
	public void removeFromParent() {
		Connectable parentConnection = getParentConnection();
		if (parentConnection != null) {
			Thing3D parent = parentConnection.getParent();
			if (null != parent) {
				// A child that has its own parser is detached from the parent's parser tree before
				// the connection is removed. A child that shares the parent's parser is left
				// alone.
				if (parent.getParser() != this.getParser()) {
					parent.getParser().removeChild(this.getParser());
				}

				parent.removeConnection(parentConnection);
			}
			// The connection is removed from both the parent's list and this list. The second call
			// clears this side's end, because the parent's call already cleared its own.
			removeConnection(parentConnection);
		}
	}

	public final void removeChildConnectionToThing3D(Thing3D t) {
		int i = connections.size();
		// removeConnection removes the entry at i, so walking backwards leaves the lower indices
		// still to visit unchanged.
		while (--i >= 0) {
			Connectable c = connections.get(i);
			if (t == c.getChild()) {
				removeConnection(c);
				regenCache();
			}
		}
	}

	/**
	 * get the arraylist of connections to this thing3d, dropping null entries
	 * 
	 * @return ArrayList of connections to this thing3d
	 */
	public final ArrayList<Connectable> getConnections() {
		// Null entries are removed in place each time this is called. Callers get the live list,
		// not a copy, so whatever they change on it changes this Thing3D.
		connections.removeIf(conenctable -> null == conenctable);
		return connections;
	}

	@Override
	public List<IsAttachment> getAttachments() {
		List<IsAttachment> attachments = new ArrayList<>(getConnections());
		if (null != annotation3DManager) {
			// Each annotation adds its parent connection, which may be null.
			annotation3DManager.getAnnotations().stream().map(Thing3D::getParentConnection).forEach(attachments::add);
		}
		return attachments;
	}

	/**
	 * get the child connections of a Thing3D by inspecting which Connectables in
	 * the connections have this as a parent
	 * 
	 * @return a List of existing, non-virtual Connectables to the children of this
	 *         Thing3D
	 */
	public List<Connectable> getChildConnections() {
		List<Connectable> children = new ArrayList<>();
		for (Connectable c : getConnections()) {
			if (c.isParent(this) && c.isExist() && !c.isVirtual()) {
				children.add(c);
			}
		}
		return children;
	}

	/**
	 * @return List of child connections that are not transient
	 */
	public List<Connectable> getNonTransientChildConnections() {
		return getChildConnections().stream()
				.filter(c -> !c.isTransientAttachment())
				.collect(Collectors.toList());
	}

	/**
	 * Gets all child connections that are not derived.
	 * 
	 * @return
	 */
	public List<Connectable> getNonDerivedChildConnections() {
		List<Connectable> nonDerivedChildren = new ArrayList<>();
		for (Connectable c : getChildConnections()) {
			if (!c.isDerived()) {
				nonDerivedChildren.add(c);
			}
		}
		return nonDerivedChildren;
	}

	/**
	 * gets the non-virtual child connections, including those that do not exist
	 */
	public List<Connectable> getAllChildConnections() {
		List<Connectable> children = new ArrayList<Connectable>();
		for (Connectable c : getConnections()) {
			if (c.isParent(this) && !c.isVirtual()) {
				children.add(c);
			}
		}
		return children;
	}

	/**
	 * @return the first Connectable to 'point' away from this, or null if there
	 *         is none.
	 */
	public Connectable getFirstChildConnection() {
		List<Connectable> children = getChildConnections();
		if (children.size() > 0) {
			return children.get(0);
		}
		return null;
	}

	public boolean hasChild(Thing t) {
		// This is true when t is this Thing3D itself, so the check covers the whole subtree
		// including its root.
		return this.equals(t) || get3DChildren().stream().anyMatch(child -> child.hasChild(t));
	}

	/**
	 * Gets the children Thing3D's of this Thing3D, or empty if child doesn't exist
	 * 
	 * @return the children Thing3D's of this Thing3D, or empty if child doesn't
	 *         exist
	 */
	public List<Thing3D> get3DChildren() {
		return getChildConnections().stream()
				.map(Connectable::getChild)
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * @return the Parts that are connected to this Thing, but not any child
	 *         Parts
	 */
	public List<Part> getChildParts() {
		return getChildConnections().stream()
				.map(Connectable::getChild)
				.filter(Part.class::isInstance)
				.map(Part.class::cast)
				.collect(Collectors.toList());
	}

	/**
	 * Gets the children Thing3D's of this Thing3D that aren't transient (like an
	 * annotation dimension)
	 * 
	 * @return the children Thing3D's of this Thing3D that aren't transient
	 */
	public List<Thing3D> getNonTransient3DChildren() {
		return getNonTransientChildConnections().stream()
				.filter(c -> null != c.getChild())
				.map(c -> c.getChild())
				.collect(Collectors.toList());
	}

	/** @returns a list of children 3d things. RECURSIVE! */
	public List<Thing3D> getAll3DChildren() {
		List<Thing3D> all3DChildren = new ArrayList<>();
		List<Thing3D> children3D = get3DChildren();
		if (!children3D.isEmpty()) {
			all3DChildren.addAll(children3D);
			for (Thing3D child3D : children3D) {
				all3DChildren.addAll(child3D.getAll3DChildren());
			}
		}

		return all3DChildren;
	}

	/**
	 * get the children of a Thing including all Faces.
	 * 
	 * @return a List of Things who are children in the data tree of this
	 *         Thing3D
	 */
	public List<Thing> getAllChildren() {
		List<Thing> allChildren = new ArrayList<>();
		List<Thing3D> all3DChrildren = getAll3DChildren();

		allChildren.addAll(all3DChrildren);
		all3DChrildren.stream().filter(ThickFace.class::isInstance).map(ThickFace.class::cast).map(
				ThickFace::getFlats).map(Thing2DExplorer::getAllChildren).forEach(allChildren::addAll);

		return allChildren;
	}

	/**
	 * get the children of a Thing3D for display in the tree view
	 * 
	 * @return a List of Things who are children in the data tree of this
	 *         Thing3D
	 */
	@Override
	public List<Thing> getTreeChildren() {
		List<Thing> children = new ArrayList<Thing>();

		for (Connectable c : getConnections()) {
			// A child shows in the tree only when both the child and its connection exist.
			// ThickFaces that cannot be picked are hidden, but their own tree children are still
			// lifted up to this level.
			if (c.isParent(this) && c.isExist() && !c.isVirtual() && !c.isDerived() && c.getChild() != null && c
					.getChild().isExist()) {
				if (c.getChild() instanceof Assembly) {
					children.add(c.getChild());
				} else if (c.getChild() instanceof Part) {
					children.add(c.getChild());
				} else if ((c.getChild() instanceof ThickFace)) {
					// don't add bounding boxes to tree view
					if (((ThickFace) c.getChild()).isPickable()) {
						children.add(c.getChild());
					}
					children.addAll(c.getChild().getTreeChildren());
				}
			}
		}
		return children;
	}

	public List<PathObject3D> getPathObject3Ds() {
		return new ArrayList<>();
	}

	public List<Segment3D> getSegment3Ds() {
		return new ArrayList<>();
	}

	/**
	 * Streams all of the things that are children of this, filtered by any input
	 * filters it may have.
	 * 
	 * @param attachmentFilters
	 *            which attachments should we stream (Like RelativePlace or
	 *            AbsolutePlace)
	 */
	@Override
	public Stream<Thing> streamOneLevel(Predicate<IsAttachment>... attachmentFilters) {
		// The connections are copied into a new list before streaming, so the stream does not fail
		// if the list changes while callers consume it lazily. Annotation connections are added
		// even though an annotation's child may not be this Thing3D.
		Stream<Connectable> things = new ArrayList<>(connections)
				.stream()
				.filter(Objects::nonNull)
				.filter(c -> c.isParent(this));

		if (null != annotation3DManager) {
			things = Stream.concat(things,
					new ArrayList<>(annotation3DManager.getAnnotations()).stream()
							.flatMap(c -> c.getConnections()
									.stream()))
					.filter(Objects::nonNull);
		}

		return things
				.filter(c -> !c.isVirtual())
				.filter(StreamFilters.reduceToAndsFilterOf(attachmentFilters))
				.map(c -> c.getChild());
	}

	/**
	 * Streams all of the things that are children of this and exist, filtered by
	 * any input filters it may have.
	 * 
	 * @param attachmentFilters
	 *            which attachments should we stream (Like RelativePlace or
	 *            AbsolutePlace)
	 */
	@Override
	public Stream<Thing> streamExistingOneLevel(Predicate<IsAttachment>... attachmentFilters) {
		Stream<Connectable> things = new ArrayList<>(connections)
				.stream()
				.filter(Objects::nonNull)
				.filter(c -> c.isParent(this));

		if (null != annotation3DManager) {
			things = Stream.concat(things,
					new ArrayList<>(annotation3DManager.getAnnotations()).stream()
							.flatMap(c -> c.getConnections()
									.stream()))
					.filter(Objects::nonNull);
		}

		return things
				.filter(c -> c.isExist())
				.filter(c -> !c.isVirtual())
				.filter(StreamFilters.reduceToAndsFilterOf(attachmentFilters))
				.map(c -> c.getChild());
	}

	/**
	 * Get the Transform3Ds to this Thing3D from its parent
	 * 
	 * @param connectionType
	 *            what transforms are we trying to get (current, loaded,
	 *            saved, etc...)
	 * @return the List to return
	 */
	@Override
	public List<Transform3D> getTransformsTo(Connectable.CONNECTION_TYPE connectionType) {
		// check if we're part of the flat tree. if so, we do somethin different
		if (null != parentFootprint) {
			return Transform3DHelpers.getTransformsThroughFootprint(parentFootprint);
		}
		// otherwise, it's just parent connection transform
		Connectable c = getParentConnection();
		if (null != c) {
			return c.getTransform3Ds(connectionType);
		}
		return new ArrayList<Transform3D>();
	}

	/**
	 * gets the tree path of this thing3d in a tree built to its parent hierarchy
	 * NOTE: parentConnections that are not exist are NOT used for determining the
	 * path to the root
	 * 
	 * @return the tree path of this thing3d
	 */
	@Override
	public TreePath getTreePath() {
		// we are assuming if we have a parent path, that that is the best path
		TreePath parentPath = null;

		if (getConnections() != null) {
			for (Connectable c : getConnections()) {
				// Only existing, non-virtual connections that point up are used for the path. With
				// no such connection, this Thing3D becomes a one-element path root.
				if (!c.isParent(this)) {
					if (c.getParent() != null) {
						if (c.isExist() && !c.isVirtual()) {
							parentPath = c.getParent().getTreePath();
							break;
						}
					}
				}
			}
		}
		if (parentPath == null) {
			return new TreePath(this);
		}
		return parentPath.pathByAddingChild(this);
	}

	// ********************************************************************
	// * attachment point getter/setters
	// ********************************************************************
	/**
	 * get the arraylist of attachment pts for this thing
	 * 
	 * @return ArrayList of attachment pts for this thing
	 */
	public final ArrayList<AttachPt> getAttachPts() {
		return attachPts;
	}

	/**
	 * streams all of the attachment points
	 * 
	 * @return the stream of attachment points
	 */
	public final Stream<AttachPt> streamAttachPts() {
		return attachPts.stream();
	}

	/**
	 * adds the AttachPt to the list
	 * 
	 * @param attachPt
	 *            the AttachPt to add
	 */
	public final void addAttachPt(AttachPt attachPt) {
		// When an attach point is added again, neither it nor its parent is touched.
		if (!attachPts.contains(attachPt)) {
			attachPts.add(attachPt);
			attachPt.setParent(this);
		}
	}

	/**
	 * removes the AttachPt from the list
	 * 
	 * @param attachPt
	 *            the AttachPt to remove
	 */
	public final void removeAttachPt(AttachPt attachPt) {
		if (null != attachPt) {
			if (attachPts.contains(attachPt)) {
				attachPts.remove(attachPt);
				attachPt.setParent(null);
			}
		}
	}

	/**
	 * removes all AttachPts from the list
	 */
	public final void clearAttachPts() {
		// The loop walks backwards because removeAttachPt shrinks the list.
		int i = attachPts.size();
		while (--i >= 0) {
			AttachPt ap = attachPts.get(i);
			removeAttachPt(ap);
		}
	}

	/**
	 * returns the first non-virtual Connectable in which this Thing3D is not the
	 * parent, or null
	 * 
	 * @return the parent Connectable of this Thing3D, or null
	 */
	public Connectable getParentConnection() {
		// Any non-virtual connection where this Thing3D is not the parent counts as the parent
		// connection, and list order decides which one is returned. Null entries are not filtered
		// here, unlike in getConnections.
		for (Connectable a : connections) {
			if (!a.isParent(this) && !a.isVirtual()) {
				return a;
			}
		}
		return null;
	}

	/**
	 * returns true if it has a parent connection
	 * 
	 * @return true if it has a parent connection
	 */
	public boolean hasParentConnection() {
		return getParentConnection() != null;
	}

	/**
	 * returns the parent bend if it is a tab
	 * 
	 * @return parent bend
	 */
	public PathBend getParentBend() {
		Thing parent = getParent();
		if (parent != null) {
			Thing parentOfParent = parent.getParent();
			if (parentOfParent instanceof PathBend) {
				return (PathBend) parentOfParent;
			}
		}
		return null;
	}

	@Override
	public IsAttachment getParentAttachment() {
		return getParentConnection();
	}

	/**
	 * the thing that connects to us in a scene graph(or tree)
	 * 
	 * @return
	 */
	@Override
	public Thing getParent() {
		for (Connectable a : connections) {
			if (!a.isParent(this) && !a.isVirtual()) {
				// if one of the faces of the Thing3D has been flattened but not
				// rigidified the a.getParent() will be null
				if (null == a.getParent() && parentFootprint != null) {
					return parentFootprint;
				}
				return a.getParent();
			}
		}

		if (parentFootprint != null) {
			return parentFootprint;
		}
		return null;
	}

	/** the first child that connects to us in a scene graph(or tree) */
	@Override
	public Optional<Thing3D> getChild() {
		return getChildConnections()
				.stream()
				.map(Connectable::getChild)
				.filter(Objects::nonNull)
				.findFirst();
	}

	@Override
	public Optional<Footprint> getParentFootprint() {
		return Optional.ofNullable(parentFootprint);
	}

	/**
	 * Changing the footprint changes getParent and getTransformsTo, so the model cache must be
	 * rebuilt.
	 */
	public void setParentFootprint(Footprint parentFootprint) {
		this.parentFootprint = parentFootprint;
		modelCache.regenCache();
	}

	public boolean hasParentFootprint() {
		return parentFootprint != null;
	}

	/** build an AABB translated to this Thing3D's depth based on the 3D Extents */
	public AxisAlignedBoundingBox buildAABBFrom3DExtents(SolidsToNotDraw solidsToNotDraw) {
		AxisAlignedBoundingBox aabb = null;
		try {
			Optional<Part> partOp = getParentPart();
			if (partOp.isPresent()) {
				Part part = partOp.get();
				// The bounds come from the parent Part, not from this Thing3D. get() assumes that
				// the Part always has a boundary component.
				Bounds3D bounds = part.getBoundaryComponent().get().get3DBounds(solidsToNotDraw);

				double[] min = { bounds.getxMin(), bounds.getyMin(), bounds.getzMin() };
				double[] max = { bounds.getxMax(), bounds.getyMax(), bounds.getzMax() };

				// get the rotations
				List<Rotation3D> rotations = TransformCollector.getRotationsBetween(
						part,
						this,
						Connectable.CONNECTION_TYPE.AS_IS);

				// apply rotation
				for (Rotation3D rotation : rotations) {
					// The corners are rotated first and their difference is made absolute
					// afterwards. This gives an AABB that starts at the origin with the rotated
					// extents. For example, min (0,0,0) and max (2,1,0) turned 90° about z give a
					// difference of about (-1,2,0), which yields a box from 0 to (1,2,0).
					min = rotation.applyToVector(min);
					max = rotation.applyToVector(max);
				}

				// build a vector from the difference between the two points
				double[] v = VecMath.subtract(max, min);

				// make a new aabb from scratch
				ValuePoint3D minVal = new ValuePoint3D(0d, 0d, 0d, getParser());
				ValuePoint3D maxVal = new ValuePoint3D(Math.abs(v[0]), Math.abs(v[1]), Math.abs(v[2]), getParser());
				aabb = new AxisAlignedBoundingBox(minVal, maxVal);
			}
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("silly", "Should be no problem getting rotations here!");
		}

		return aabb;
	}

	// ********************************************************************
	// * clone and copy
	// ********************************************************************
	/**
	 * creates a clone of this.
	 * 
	 * @return the clone just made
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Thing3D clone() throws CloneNotSupportedException {
		Thing3D t = (Thing3D) super.clone();
		// The new lists hold the same AttachPt and Connectable objects as this one, not copies, so
		// the clone and the original share them until they are replaced.
		t.attachPts = new ArrayList<>();// The clones of the old children
										// attachPts will be added
		t.attachPts.addAll(attachPts);
		t.connections = new ArrayList<>();
		t.connections.addAll(connections);
		// Each copy gets a new boundary component bound to itself, so bounds cached for the source
		// are not reused for a different owner.
		t.boundaryComponent = Optional.of(new BoundaryComponent3D(t));
		return t;
	}

	/**
	 * creates a clone of this for a backup.
	 * 
	 * @return the clone just made
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Thing3D backUpClone() throws CloneNotSupportedException {
		Thing3D t = (Thing3D) super.backUpClone();
		t.attachPts = new ArrayList<>();// old children attachPts will be added
		t.attachPts.addAll(attachPts);
		// The connections list is left empty on purpose. A backup then keeps no link to children,
		// and unClone from it will not bring the old connections back.
		t.connections = new ArrayList<>();
		// not copying connections (the old children) will prevent copying back the
		// connections
		t.boundaryComponent = Optional.of(new BoundaryComponent3D(t));
		return t;
	}

	/**
	 * unclones the thing from the object you pass in; logs an error if the object
	 * is not a Thing3D
	 * 
	 * @param o
	 *            Thing3D to copy from
	 */
	@Override
	public void unClone(Object o) {
		if (!(o instanceof Thing3D)) {
			Logger.getInstance().addEntry("error", "Trying to unclone a Thing3D from a non-Thing3D");
			return;
		}
		super.unClone(o);
		Thing3D t = (Thing3D) o;
		// After this call, attachPts and connections are the same list objects as the ones in o,
		// not copies, so later changes through either object show in both.
		attachPts = t.getAttachPts();
		connections = t.getConnections();
		boundaryComponent = Optional.of(new BoundaryComponent3D(this));
	}

	/**
	 * Copy the Thing3D - NOTE: does not copy geometric cache or the connections
	 * from old
	 * 
	 * @see com.melrivel.things.Thing#copy()
	 */
	@Override
	public abstract Thing3D copy();

	public void copyConnections(Thing3D old) {
		for (Connectable c : old.connections) {
			if (c.isParent(old) && c.getChild() != null) {
				c.copyTo(this, c.getChild()); // make connections to the
				// children of old
			}
		}
	}

	/**
	 * remove all connections between this object and it's children
	 */
	public void removeChildConnections() {
		// The loop runs backwards because removeConnection takes entries out of the list being
		// walked.
		int i = getConnections().size();
		while (--i >= 0) {
			Connectable c = getConnections().get(i);
			if (c.getParent() == this) {
				removeConnection(c);
			}
		}
	}

	/**
	 * remove the connections between this object and its parents
	 */
	public void removeParentConnections() {
		int i = getConnections().size();
		while (--i >= 0) {
			Connectable c = getConnections().get(i);
			if (c.getChild() == this) {
				removeConnection(c);
				// The connection was removed here before c.getParent() is read, but
				// removeConnection on the child side clears only the child end. The parent
				// reference is still set, so the parent can drop the connection from its list too.
				if (c.getParent() != null) {
					c.getParent().removeConnection(c);
				}
			}
		}
	}

	public void clearConnections() {
		// Parent and child caches are regenerated before the list is cleared, while the
		// connections still lead to them. The connections themselves keep their ends.
		connections.forEach(this::regenParentAndChildRoots);
		connections.clear();
	}

	/**
	 * make a recursive chain of connections, by making new objects
	 * 
	 * @param old
	 *            copy the old connections
	 */
	public void deepCopyConnections(Thing3D old) {
		// Existing child connections are dropped first so the copy does not stack on top of
		// earlier children; derived connections of old are skipped.
		removeChildConnections();
		// grab the connections, ignoring all derived connections
		List<Connectable> oldCons = old.connections.stream().filter(
				c -> c.isParent(old) && c.getChild() != null && !c.isDerived()).collect(Collectors.toList());
		// this weirdness allows keepGoing to be accessed inside the stream lambda
		class BoolWrapper {
			public boolean truth;

			public BoolWrapper(boolean truth) {
				this.truth = truth;
			}
		}

		// NOTE: this may take O(N^2) if there are a lot of children
		BoolWrapper keepGoing = new BoolWrapper(true);
		// keep trying to copy connections until we don't get any new ones
		// done in the case where not all of the children are parentless
		while (oldCons.size() >= 0 && keepGoing.truth) {
			keepGoing.truth = false;
			// try to copy the connections
			List<Connectable> foundCons = oldCons.stream().filter(
					c -> c.isParent(old) && c.getChild() != null && !c.isDerived()).map(c -> {
						// Each child is deep-copied with copy(), so the new tree never shares
						// children with old. A connection counts as copied only when copyTo
						// returned one that this Thing3D actually holds.
						Connectable cNew = c.copyTo(this, c.getChild().copy());
						// we found some new connectables
						if (cNew != null && connections.contains(cNew)) {
							keepGoing.truth = true;
							return c;
						}
						return null;
					}).filter(c -> c != null).collect(Collectors.toList());
			oldCons.removeAll(foundCons);
		}

		// check to see if we missed any connections
		if (!oldCons.isEmpty()) {
			Logger.getInstance().addEntry("debug", "failed to copy the following connections:");
			oldCons.stream().forEach(c -> Logger.getInstance().addEntry("debug", c.toString()));
		}
	}

	// ****************************************************************************
	// * OVERRIDABLE METHODS FOR EXTENSIONS
	// *****************************************************************************/s

	public double[] getNormalVector(boolean onBottom) {
		return onBottom ? new double[] { 0, 0, -1 } : new double[] { 0, 0, 1 };
	}

	@Override
	public int getVersionHashID() {
		HashCodeBuilder hcb = new HashCodeBuilder().append(super.getVersionHashID()).append(flat);
		int hashID = hcb.toHashCode();
		return hashID;
	}

	/**
	 * checks whether this Thing3D, its parent connection and every parent up to
	 * the top exist
	 */
	public boolean existsToTop() {
		boolean existVal = isExist();
		// A Thing3D with no parent connection depends only on its own exist flag. Otherwise the
		// flag of every connection and ancestor up to the root is checked too.
		if (getParentConnection() != null) {
			existVal = isExist() && getParentConnection().isExist();
			if (getParentConnection().getParent() != null) {
				existVal = existVal && getParentConnection().getParent().existsToTop();
			}
		}
		return existVal;
	}

	@Override
	public void setVersionID(String VersionID) {
		super.setVersionID(VersionID);
		// A new version id means any cached bounds are out of date.
		boundaryComponent.ifPresent(BoundaryComponent3D::clearBoundsMap);
	}

	@Override
	public HashCodeBuilder createConfigurationHashBuilder(SolidsToNotDraw solidsToNotDraw) {
		HashCodeBuilder hashCodeBuilder = super.createConfigurationHashBuilder(solidsToNotDraw);
		hashCodeBuilder.append(annotation3DManager.createHashCodeBuilder(solidsToNotDraw));
		return hashCodeBuilder;
	}

	@Override
	public void updateConfiguration(ThingConfiguration thingConfiguration, SolidsToNotDraw solidsToNotDraw) {
		// An identical configuration returns here before anything happens, so the unflatten and
		// flatten passes below do not run for it.
		if (thingConfiguration.equals(createConfiguration(solidsToNotDraw))) {
			// dont dare reconfigure idenitcal configuration
			return;
		}
		super.updateConfiguration(thingConfiguration, solidsToNotDraw);

		List<ID> dnds = thingConfiguration.getDnDs();
		dnds.forEach(solidsToNotDraw::addID);
		// perform Visitors
		UnflattenVisitor.performOn(this);
		List<String> flatBends = thingConfiguration.getFlatBends()
				.stream()
				.map(flatBend -> flatBend.getIdStr())
				.collect(Collectors.toList());
		if (!flatBends.isEmpty()) {
			FlattenVisitor.performOn(this, flatBends);
		}
	}

	@Override
	public void gatherFeatures(SolidsToNotDraw solidsToNotDraw, List<ThingFeature> features) {
		super.gatherFeatures(solidsToNotDraw, features);
		annotation3DManager.gatherFeatures(solidsToNotDraw, features);
	}

	@Override
	public Stream<IReference> gatherReferences() {
		Stream<IReference> dimensionedViewRefs = dimensionedViewManager.streamAllExistingDimensionedViews().filter(
				DimensionedView.class::isInstance).map(DimensionedView.class::cast).flatMap(Thing2D::gatherReferences);
		Stream<IReference> viewThing3DRefs = viewThing3DManager.streamViewThing3Ds().flatMap(
				Thing2D::gatherReferences);
		Stream<IReference> refs = Stream.concat(super.gatherReferences(), Stream.concat(
				dimensionedViewRefs,
				viewThing3DRefs));

		if (null != topLevelInstruction && topLevelInstruction.isPresent()) {
			Stream<IReference> instructionRefs = topLevelInstruction.get().gatherReferences();
			return Stream.concat(refs, instructionRefs);
		} else {
			return refs;
		}

	}

	@Override
	public Stream<IReferable> gatherReferables() {
		Stream<IReferable> dimensionedViewRefs = dimensionedViewManager.streamAllExistingDimensionedViews().filter(
				DimensionedView.class::isInstance).map(DimensionedView.class::cast).flatMap(Thing2D::gatherReferables);
		Stream<IReferable> viewThing3DRefs = viewThing3DManager.streamViewThing3Ds().flatMap(
				Thing2D::gatherReferables);
		Stream<IReferable> refs = Stream.concat(
				super.gatherReferables(),
				Stream.concat(dimensionedViewRefs, viewThing3DRefs));

		if (null != topLevelInstruction && topLevelInstruction.isPresent()) {
			Stream<IReferable> instructionReferables = topLevelInstruction.get().gatherReferables();
			// Segment3Ds are added to the referables only when a top-level instruction is present.
			return Stream.concat(Stream.concat(refs, getSegment3Ds().stream()), instructionReferables);
		} else {
			return refs;
		}

	}
	
	
	public Annotation3DManager getAnnotation3DManager() {
		return annotation3DManager;
	}
	
	public DimensionedViewManager getDimensionedViewManager() {
		return  dimensionedViewManager;
	}
	
	public void setDimensionedViewManager(DimensionedViewManager dimensionedViewManager) {
		this.dimensionedViewManager = dimensionedViewManager;
		this.dimensionedViewManager.setThingFromImport(this);
	}
	
	public void resetProjectedViews() {
		dimensionedViewManager.resetDimensionedViews(this);
		viewThing3DManager.resetViews();
	}
	
	/**
	 * Retrieve the deleted instructions
	 * @return set of Deleted Instructions
	 */
	public Set<String> getDeletedInstructions(){
		return deletedInstructions;
	}
	
	/**
	 * Clears list of deleted instructions
	 */
	public void clearDeletedInstructions(){
		deletedInstructions.clear();
	}
	/**
	 * Add another instruction to the list of instructions to ignore
	 * @param deletedInstruction instruction to add to list
	 */
	public void addDeletedInstruction(String deletedInstruction){
		// Null and empty strings are skipped, and adding the same string twice has no effect
		// because the store is a set.
		if (null != deletedInstruction && !deletedInstruction.isEmpty()) {
			deletedInstructions.add(deletedInstruction);
		}
	}
	/**
	 * Adds a list of instructions to the lest of instructions to ignore
	 * @param deletedInstructions instructions to add to list
	 */
	public void addDeletedInstructions(List<String> deletedInstructions){
		deletedInstructions.forEach(deletedInstruction -> addDeletedInstruction(deletedInstruction));
	}
	/**
	 * Remove an instruction from the instructions to ignore
	 * @param deletedInstruction
	 */
	public void removeDeletedInstruction(String deletedInstruction){
		deletedInstructions.remove(deletedInstruction);
	}

	public Optional<? extends TopLevelInstructionData> getTopLevelInstruction() {
		return topLevelInstruction;
	}

	public void clearTopLevelInstruction() {
		topLevelInstruction = Optional.empty();
	}

	public void setTopLevelInstruction(TopLevelInstructionData topLevelInstruction) {
		this.topLevelInstruction = Optional.ofNullable(topLevelInstruction);
	}

	public void setPremadeInstructions(PremadeWorkInstructions instructions) {
		this.premadeInstructions = instructions;
	}

	public void clearPremadeInstructions() {
		this.premadeInstructions.clearInstructions();
	}

	public PremadeWorkInstructions getPremadeInstructions() {
		return premadeInstructions;
	}

	public boolean hasProcessDrivenInstructions() {
		Optional<? extends TopLevelInstructionData> topLevelWIOp = getTopLevelInstruction();
		if (!topLevelWIOp.isPresent()) {
			return false;
		}
		return topLevelWIOp.get().isFromProcessDriven();
	}

	public boolean hasNonProcessDrivenInstructions() {
		Optional<? extends TopLevelInstructionData> topLevelWIOp = getTopLevelInstruction();
		if (!topLevelWIOp.isPresent()) {
			return false;
		}
		return !topLevelWIOp.get().isFromProcessDriven();
	}

	public Optional<GeometryComponent3D> getGeometryComponent() {
		return geometryComponent;
	}

	public void setGeometryComponent(GeometryComponent3D geometryComponent) {
		this.geometryComponent = Optional.ofNullable(geometryComponent);
	}

	public void regenGeometryComponent() {
		geometryComponent.ifPresent(IThingComponent::forceUpdate);
	}

	public boolean hasGeometry() {
		return(geometryComponent.isPresent());
	}
}
