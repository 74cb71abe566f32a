package com.melrivel.things.solids.faces;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.geom.twodimensional.PlaneFactory;
import com.melrivel.guice.Guicer;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.bounds.Extrema3D;
import com.melrivel.space.coordinatesystem.FaceCoordinateTransformChangedListener;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.EditorDesignModifiedListener;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.ProfileComponent;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.SeamInfo;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.components.ColorComponent;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.ThickFaceSurfaceFactory;
import com.melrivel.things.coordinates.CoordinateTransformerD;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.profiles.FaceProfile2DTo3D;
import com.melrivel.things.profiles.PathObject2DTo3D;
import com.melrivel.things.profiles.PathObject3D;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.absolute.FaceAbsolute;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.solids.faces.faceoperations.FaceOperationHelper;
import com.melrivel.things.solids.faces.faceoperations.FaceOperationsManager;
import com.melrivel.things.solids.segments.legacy.SolidSegmentVerts_v1;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.LayerList;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.utils.ThingUtils;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.sort.SortByDistanceToPoint;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.GraphicTexturer;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import eu.mihosoft.jcsg.Polygon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ThickFace extends Solid implements Face, EditorDesignModifiedListener, FaceCoordinateTransformChangedListener {

//<editor-fold desc="public static enums: SHAPE_CONTAINMENT, SIDE_SEARCH_FLAG">
	public enum SHAPE_CONTAINMENT {

		NONE, PARTIAL, FULL
	};

	public enum SIDE_SEARCH_FLAG {

		TOP, BOTTOM, BOTH, NONE;

		public boolean matchesSurfaceSide(EDGE_TYPE type) {
			switch (this) {
				case TOP:
					return type == EDGE_TYPE.TOP;
				case BOTTOM:
					return type == EDGE_TYPE.BOTTOM;
				case BOTH:
					return type == EDGE_TYPE.TOP || type == EDGE_TYPE.BOTTOM;
				case NONE:
					return false;
				default:
					throw new RuntimeException(
							"A side search flag was added without implementing a matches surface side entry.");
			}
		}

		public boolean thing2DMatchesSurfaceSide(boolean onBottom) {
			switch (this) {
				case TOP:
					return !onBottom;
				case BOTTOM:
					return onBottom;
				case BOTH:
					return true;
				case NONE:
					return false;
				default:
					throw new RuntimeException(
							"A side search flag was added without implementing a matches surface side entry.");
			}
		}

		@Override
		public String toString() {
			switch (this) {
				case TOP:
					return "inside";
				case BOTTOM:
					return "outside";
				case BOTH:
					return "both";
				case NONE:
					return "";
				default:
					throw new RuntimeException(
							"A side search flag was added without implementing a matches surface side entry.");
			}
		}
	};
	
	/**
	 * LOCAL_AXIS specifies which plane the face is being viewed from, thus this knowledge determines how to transform
	 * an array of coordinates from a profile's coords to face coords.
	 */
	public enum LOCAL_AXIS {

		XY,
		YZ,
		XZ;

		public static LOCAL_AXIS getLocalAxis(Thing3D thing) {
			// Falls back to XY when there is no parent assembly or no plane can be built.
			return thing.getParentAssembly()
					.map(a -> PlaneFactory.getRelativePlaneForThing3D(thing, a, true, true))
					.filter(Objects::nonNull)
					.map(LOCAL_AXIS::getLocalAxisBasedOnPlane)
					.orElse(getDefaultAxis());
		}
		
		private static LOCAL_AXIS getLocalAxisBasedOnPlane(Plane plane) {
			// Each unit axis is projected onto the plane, and the one whose projection lands
			// closest to the projected origin is taken as the plane normal's axis. For example, on
			// a plane z = c, the projection of z falls on the origin's projection, so XY is
			// returned.
			double[] x = plane.projectPoint(new double[]{1.0, 0.0, 0.0});
			double[] y = plane.projectPoint(new double[]{0.0, 1.0, 0.0});
			double[] z = plane.projectPoint(new double[]{0.0, 0.0, 1.0});
			List<double[]> projectAxes = Arrays.asList(x, y, z);
			
			double[] oP = plane.projectPoint(new double[]{0.0, 0.0, 0.0});
			// Arrays.asList keeps element identity, so the == checks below can tell which axis won
			// after sorting.
			projectAxes.sort(new SortByDistanceToPoint(oP));
			
			// choose the axis that is the closest to the project origin point.
			double[] closestPt = projectAxes.get(0);
			if (closestPt == x) {
				return LOCAL_AXIS.YZ;
			}
			if (closestPt == y) {
				return LOCAL_AXIS.XZ;
			}
			return LOCAL_AXIS.XY;
		}

		private static LOCAL_AXIS getDefaultAxis() {
			return LOCAL_AXIS.XY;
		}

		public Camera.VIEW_POINT getViewPointFor(double[] normal) {
			Camera.VIEW_POINT viewPoint = Camera.VIEW_POINT.CUSTOM;

			switch (this) {
				case XY: {
					// A negative normal component means the face is seen from the negative side of
					// that axis.
					boolean isAbovePlane = ScalarMath.isNegative(normal[2]);
					if (isAbovePlane) {
						viewPoint = Camera.VIEW_POINT.BOTTOM;
					} else {
						viewPoint = Camera.VIEW_POINT.TOP;
					}
					break;
				}
				case XZ: {
					boolean isAbovePlane = ScalarMath.isNegative(normal[1]);
					if (isAbovePlane) {
						viewPoint = Camera.VIEW_POINT.FRONT;
					} else {
						viewPoint = Camera.VIEW_POINT.BACK;
					}
					break;
				}
				case YZ: {
					boolean isAbovePlane = ScalarMath.isNegative(normal[0]);
					if (isAbovePlane) {
						viewPoint = Camera.VIEW_POINT.LEFT;
					} else {
						viewPoint = Camera.VIEW_POINT.RIGHT;
					}
					break;
				}
			}
			
			return viewPoint;	
		}
	}
//</editor-fold>

	//<editor-fold desc="private/protected fields">
	private ToViewCoordinateTransform faceTrans;
	private FaceFlats flats;
	private FaceAbsolute faceAbsolute;
	
	protected FaceProfile profileComponent;

	private FaceOperationsManager faceOpsManager; 	// face operations on the face pointer down using old workflow where
													// holes were added to the api.
	

	private Map<Seam, SeamInfo> seamInfo = new HashMap<>();

	private CompositePath undoBaseProfile;	// only on an undo clone: a copy of the outline the face had when cloned

	private final LayerList layers; 	// the users named layers for this face

	//<editor-fold desc="silkscreennning fields">
	private boolean bottomDirectPrinting; 	// if the silkscreen is a direct printing (default is that it will be a silkscreen)
	private boolean topDirectPrinting;
	private boolean alreadyAskedAboutSilkscreensBottom;
	private boolean alreadyAskedAboutSilkscreensTop;

	private final GraphicTexturer texturer;
	private BufferedImage topImage;
	private BufferedImage bottomImage;

	private LinkedFlats linkedFlats;
	private final CopyOnWriteArrayList<Segment3D> segment3Ds = new CopyOnWriteArrayList<>();
	
	//</editor-fold>
	//</editor-fold>

	private final Set<WeakObserver<IFaceChangedObserver>> faceChangedObservers = new HashSet<>();

	public void addFaceChangedObserver(IFaceChangedObserver observer) {
		this.faceChangedObservers.add(new WeakObserver<IFaceChangedObserver>().setObserver(observer));
	}

	public void removeFaceChangedObserver(IFaceChangedObserver observer) {
		// Removal builds a new wrapper; it only finds the stored entry if WeakObserver equality
		// compares the wrapped observer.
		this.faceChangedObservers.remove(new WeakObserver<IFaceChangedObserver>().setObserver(observer));
	}

	public void clearFaceChangedObservers() {
		this.faceChangedObservers.clear();
	}

	public void notifyFaceChangedObservers() {
		// Observers that are no longer reachable are pruned before notifying, so the set does not
		// keep growing with dead entries.
		this.faceChangedObservers.removeIf(wo -> !wo.observerExists());
		this.faceChangedObservers.stream()
				.map(wo -> wo.getObserver())
				.filter(o -> o.isPresent())
				.map(o -> o.get())
				.forEach(o -> o.onChanged(this));
	}

	//<editor-fold desc="public properties">
	//<editor-fold desc="direct printing">
	/**
	 * Determines if the bottom silkscreen is printed in color or not.
	 *
	 * @return boolean true means the bottom graphic is a color graphic, false
	 * means it is silkscreened from one color only.
	 */
	public boolean isBottomDirectPrinting() { return bottomDirectPrinting; }
	
	/**
	 * Returns true if the side is direct printed.
	 * @param bottom true if the side being queried is the bottom.  False if it is the top.
	 * @return true if the side is direct printed, false otherwise.
	 */
	public boolean isDirectColorPrinting(boolean bottom) {
		if (bottom) {
			return isBottomDirectPrinting();
		} else {
			return isTopDirectPrinting();
		}
	}

	/**
	 * Sets the bottom silkscreen to be a direct printed graphic if bottomDirectPrinting
	 * is true. False means that the graphic will be silkscreened.
	 *
	 * @param bottomDirectPrinting boolean
	 */
	public void setBottomDirectPrinting(boolean bottomDirectPrinting) {
		this.bottomDirectPrinting = bottomDirectPrinting;
		this.notifyFaceChangedObservers();
	}

	/**
	 * Determines if the top silkscreen is printed in color or not.
	 *
	 * @return boolean True means the top graphic is a color graphic, false means
	 * it is silkscreened from one color only.
	 */
	public boolean isTopDirectPrinting() { return topDirectPrinting; }

	/**
	 * Sets the top silkscreen to be a direct printed graphic if topDirectPrinting is
	 * true. False means that the graphic will be silkscreened.
	 *
	 * @param topDirectPrinting boolean...True means the top graphic is a color
	 * graphic, false means it is silkscreened from one color only.
	 */
	public void setTopDirectPrinting(boolean topDirectPrinting) {
		this.topDirectPrinting = topDirectPrinting;
		this.notifyFaceChangedObservers();
	}
	
	public void setDirectPrinting(boolean bottom, boolean directPrinting) {
		if (bottom) {
			setBottomDirectPrinting(directPrinting);
		} else {
			setTopDirectPrinting(directPrinting);
		}
		// The per-side setter already notifies, so observers are told twice for one call here.
		this.notifyFaceChangedObservers();
	}
		//</editor-fold>
		
	/**
	 * @return boolean true if we have already visited the Silkscreen Dialog
	 *
	 */
	public boolean isAlreadyAskedAboutSilkscreensBottom() { return alreadyAskedAboutSilkscreensBottom; }

	/**
	 * @param bottom true if the surface is the bottom
	 * @return true if we have already visited the Silkscreen Dialog
	 *
	 */
	public boolean isAlreadyAskedAboutSilkscreens(boolean bottom) {
		if (bottom) {
			return isAlreadyAskedAboutSilkscreensBottom();
		} else {
			return isAlreadyAskedAboutSilkscreensTop();
		}
	}

	/**
	 * if the silkscreen dialog is visited, then set alreadyAskedAboutSilkscreens
	 * so we don't prompt the user for information again.
	 *
	 * @param alreadyAskedAboutSilkscreensBottom
	 *
	 */
	public void setAlreadyAskedAboutSilkscreensBottom(boolean alreadyAskedAboutSilkscreensBottom) {
		this.alreadyAskedAboutSilkscreensBottom = alreadyAskedAboutSilkscreensBottom;
	}

	/**
	 * @return boolean true if we have already visited the Silkscreen Dialog
	 *
	 */
	public boolean isAlreadyAskedAboutSilkscreensTop() { return alreadyAskedAboutSilkscreensTop; }

	/**
	 * if the silkscreen dialog is visited, then set alreadyAskedAboutSilkscreens
	 * so we don't prompt the user for information again.
	 *
	 * @param alreadyAskedAboutSilkscreensTop
	 *
	 */
	public void setAlreadyAskedAboutSilkscreensTop(boolean alreadyAskedAboutSilkscreensTop) {
		this.alreadyAskedAboutSilkscreensTop = alreadyAskedAboutSilkscreensTop;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="public override methods: VisitedByPathObject3DInterrogator">
	public void postAdjustedProfileInitialized() {
		// do nothing
	}
	
	/**
	 * Applies face operations on ThickFace.
	 */
	public void applyFaceOperations() {
		handleOldFaceOperations();
		identifyAndApplyProfileCutouts();
	}

	/**
	 * Identifies and applies profile cutouts on ThickFace.
	 * 
	 * A profile cutout is one that lies entirely on the seam or profile of the face.
	 */
	private void identifyAndApplyProfileCutouts() {
		// reset child seam connections to unbent position
		// ToDo -- should probably delete merged connections
		this.getChildConnections().stream()
			.filter(Seam.class::isInstance)
			.map(Seam.class::cast)
			.forEach(c -> c.resetConnection(this, Connectable.CONNECTION_TYPE.AS_IS));
		// assume anything near the profile is a cutout which affects the underlying geometry
		List<PathObject> allCutouts = ThingInterrogator.getCutoutsIn(this.flats);
		// The profileCutout flag is cleared only after this check, so with no cutouts or no metal
		// the old flags are left as they are.
		if (allCutouts.isEmpty() || null == this.getMetal()) {
			return;
		}
		allCutouts.stream()
			.map(Thing::getProperties)
			.forEach(props -> props.modify("profileCutout", false));
		List<PathObject> cutoutsOnProfile = ProfileComponent.getCutoutsOnProfile(this, allCutouts);
		applyProfileCutouts(cutoutsOnProfile);
	}
	
	/**
	 * Applies profile cutout operations to ThickFace.
	 * 
	 * @param cutoutsOnProfile the cutouts which will be used to affect the underlying geometry.
	 */
	private void applyProfileCutouts(List<PathObject> cutoutsOnProfile) {
		if (cutoutsOnProfile.isEmpty()) {
			return;
		}
		// need to ensure that seams are all resset prior to fixing their geometries before applying a profile cutout
		cutoutsOnProfile.forEach(cutout -> ProfileComponent.applyFaceProfileCutout(this, cutout));
	}

	/**
	 * Performs the old method for applying all face operation holes to a face's profile.
	 */
	private void handleOldFaceOperations() {
		if (faceOpsManager == null || faceOpsManager.isEmpty()) {
			return;
		}
		// Connections are reset before the old operations run, so each operation sees AS_IS
		// geometry.
		resetParentAndChildConnections();

		faceOpsManager.getFaceOperations().forEach(faceOperation -> {
			faceOperation.operateOn(this);
		});
	}

	public void removeAllDerivedChildConnections() {
		getChildConnections().stream()
				.filter(Connectable::isDerived)
				.map(Connectable::getChild)
				.filter(Objects::nonNull)
				.forEach(Thing3D::removeFromParent);
	}

	public void clearDimensionedViews() {
		getParentPart()
				.filter(Objects::nonNull)
				.map(Thing3D::getDimensionedViewManager)
				.ifPresent(DimensionedViewManager::clearFullyDimensionedViews);
	}

	public FaceProfile getProfileComponent() {
		if (null == this.profileComponent) {
			// The profile component is created lazily here; other methods read the field directly
			// and assume it is set.
			this.profileComponent = new FaceProfile(this);
		}
		return this.profileComponent;
	}

	/*
		update the parent and child connection seams based on the adjustedProfile
	*/
	public void updateSeamConnections(CompositePath oldAdjustedProfile) {

		Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.FLAT;
		this.updateParentConnection(type);
		this.updateChildConnections(type, oldAdjustedProfile);
	}

	private void updateParentConnection(Connectable.CONNECTION_TYPE type) {

		Connectable parentConnection = this.getParentConnection();
		if (!(parentConnection instanceof Seam &&
				parentConnection.getParent() instanceof ThickFace)) {
			return;
		}
		ThickFace parentFace = (ThickFace)parentConnection.getParent();
		Seam seam = (Seam)parentConnection;
		SeamInfo parentFaceSeamInfo = parentFace.getSeamInfo().get(seam);
		// Nothing is adjusted unless the parent recorded SeamInfo for this seam (see
		// recordSeamInfo) and the adjusted profile has a location.
		if (parentFaceSeamInfo == null ||
				null == this.profileComponent.getAdjustedProfile().getAttach2D()) {
			return;
		}
		ValuePoint2D location = this.profileComponent.getAdjustedProfile().getAttach2D().getLocation();
		double[] loc = location.getPt();
		// A zero location means there is no shift to fold into the seam.
		if (VecMath.isZeroVector(loc)) {
			return;
		}
		try {
			PathSegmentAbsolute childSideEdge = makeSegmentsInFaceCoords(type).get(0);
			// This is the end point of edge 0, the side that joins the parent.
			double[] end = getLocOnEdge(0, childSideEdge.pathLength(), true, type);		// 0 is first side of face

			// end is still in our coordinates, but we need to get it into the coordinates of the
			//  parent to compare with the corresponding calculation in the SeamInfo object

			ThickFace f = this.getParentPart().map(Thing3D::getInitialFace)
					.orElse(this);
			// The inverse transforms take the point from this face into the frame of the part's
			// initial face (or this face when there is no part). This matches the frame SeamInfo
			// used when it recorded childSideEnd.
			List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(f, this, type);
			for (Transform3D transform : transforms) {
				end = transform.applyToVector(end);
			}
			// The drift of the child-side end is subtracted from the seam's child-side location.
			// For example, an end that moved 0.5 from the recorded point shortens childSideLoc by
			// 0.5. The drift is a magnitude, so it is always subtracted and never added.
			double diff = VecMath.magnitude(VecMath.subtract(parentFaceSeamInfo.getChildSideEnd(), end));
			seam.setChildSideLoc(seam.getChildSideLoc() - diff);
			// The location is zeroed once its offset has been moved into the seam, so it is not
			// applied twice.
			location.getX().setValStr(0.0);
			location.getY().setValStr(0.0);
			// now set the parent face seamInfo's childSideEnd to the one calculated using translation method
			if (!VecMath.equal2D(parentFaceSeamInfo.getChildSideEnd(), end)) {
				parentFaceSeamInfo.setChildSideEnd(end);
			}
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", "shouldn't get this");
		}
	}

	public void updateChildConnections(Connectable.CONNECTION_TYPE connectionType, CompositePath oldAdjustedProfile) {

		this.getChildConnections().stream()
				.filter(Seam.class::isInstance)
				.map(Seam.class::cast)
				.filter(s -> {
					double[] loc = s.getTranslation(connectionType, oldAdjustedProfile);
					// A seam is updated only if its old translation still lies on this face's
					// boundary, within 1e-10.
					return this.hasPointOnBoundary(loc, false, connectionType);
				} )
				.forEach(s -> s.updateSeamsParentParameters(connectionType, oldAdjustedProfile));
	}

	private void resetParentAndChildConnections() {
		Connectable parentConnection = this.getParentConnection();
		if (parentConnection != null) {
			parentConnection.resetConnection(this, Connectable.CONNECTION_TYPE.AS_IS);
		}

		this.getChildConnections()
			.forEach(c -> c.resetConnection(this, Connectable.CONNECTION_TYPE.AS_IS));
	}

	public FaceOperationsManager getFaceOpsManager() {
		return faceOpsManager;
	}
	/**
	 * Returns a list of face operations applied to ThickFace.
	 *
	 * @return a list of face operations applied to ThickFace.
	 */
	public List<FaceOperation> getFaceOperations() { return faceOpsManager.getFaceOperations(); }

	/**
	 * Checks if ThickFace have a face operation.
	 * @return true if there is at least 1 face operation.
	 */
	public boolean hasFaceOperations() { return !faceOpsManager.getFaceOperations().isEmpty(); }
	/**
	 * Sets a new face operations manager object to this ThickFace.
	 *
	 * @param faceOpsManager the new face operations manager object.
	 */
	public void setFaceOpsManager(FaceOperationsManager faceOpsManager) {
		this.faceOpsManager = faceOpsManager;
	}

	/**
	 * Removes the face operation from this ThickFace.
	 *
	 * @param faceOperation
	 */
	public void removeFaceOperation(FaceOperation faceOperation) {
		faceOpsManager.remove(faceOperation);
		profileComponent.clearAdjustedProfile();
	}

	/**
	 * Removes the face operation at the given index.
	 *
	 * @param idx the index of the face operation, starting at 0.
	 */
	public void removeFaceOperation(int idx) {
		FaceOperation faceOperation = faceOpsManager.get(idx);
		faceOpsManager.remove(faceOperation);
		profileComponent.clearAdjustedProfile();
	}

	/**
	 * Adds a face operation to this ThickFace.
	 *
	 * @param faceOperation face operation to add to this ThickFace.
	 */
	public void addFaceOperation(FaceOperation faceOperation) {
		addFaceOperationQuietly(faceOperation);
		profileComponent.clearAdjustedProfile();
	}

	public void addFaceOperationQuietly(FaceOperation faceOperation) {
		if (faceOperation != null) {
			faceOpsManager.add(faceOperation);
		}
	}

	/**
	 * Clears all face operations.
	 */
	public void clearFaceOperations() { faceOpsManager.clear(); }

	/**
	 *
	 * @return FaceAbsolute
	 */
	public FaceAbsolute getFaceAbsolute() { return faceAbsolute; }

	/**
	 *
	 * @param faceAbsolute
	 */
	public void setFaceAbsolute(FaceAbsolute faceAbsolute) {
		this.faceAbsolute = faceAbsolute;
	}

	public LinkedFlats getLinkedFlats() {
		return this.linkedFlats;
	}

	public void setLinkedFlats(LinkedFlats linkedFlats) {
		this.linkedFlats = linkedFlats;
	}
	//</editor-fold>

	//<editor-fold desc="public methods: Thing2D">
	/**
	 *
	 * @return new instance of FaceFlat
	 */
	public FaceFlats createFlats() {
		return new FaceFlats(this.getName() + " Flats");
	}

	/**
	 *
	 * @param flats
	 */
	public void setFlats(FaceFlats flats) {
		this.flats = flats;
		// A new flats object makes the cached 3D segments invalid.
		this.segment3Ds.clear();
		if (null != flats) {
			this.flats.setParentFace(this);
			// Flats are always flagged as a template before components are invalidated.
			this.flats.getDesignTraits().setTemplate(true);
			this.invalidateComponents();
		}
	}

	/**
	 * Syncs the flattened flats with the viewed face.
	 */
	public void syncFlats() {

		if (flats != null) {
			flats.setParentFace(this);
			flats.setFileVersion(this.getFileVersion());

			if (this.getParser() != null) {
				flats.setParser(this.getParser(), true);

				// Flats bounds come from the FLAT corners; a NullPointerException is only logged
				// and leaves the old bounds in place.
				if (profileComponent.hasAdjustedProfile()) {
					try {
						Extrema3D.Double extrema = this.getRealExtrema(Connectable.CONNECTION_TYPE.FLAT);
						flats.setX(new Value(extrema.getMinX(), getParser()));
						flats.setY(new Value(extrema.getMinY(), getParser()));
						double width = extrema.getWidthX();
						double height = extrema.getWidthY();
						flats.setWidth(new Value(width, getParser()));
						flats.setHeight(new Value(height, getParser()));
					} catch (NullPointerException ex) {
						Logger.getInstance().addEntry("debug", "bad entity in flats");
					}
				}
			}
		}
	}

	@Override
	public void invalidateJustThisComponent() {
		super.invalidateJustThisComponent();
		this.segment3Ds.clear();
	}

	@Override
	public void invalidateComponents() {
		super.invalidateComponents();
		this.segment3Ds.clear();
		syncFlats();
	}

	@Override
	public void invalidateComponentsOnDrag() {
		super.invalidateComponentsOnDrag();
		this.segment3Ds.clear();
		syncFlats();
	}

	@Override
	public void setID(String ID) {
		super.setID(ID);

		if (null != flats) {
			this.flats.setIDFromParentID(this);
		}
	}

	/**
	 *
	 * @return FaceFlats
	 */
	@Override
	public FaceFlats getFlats() { return flats; }

	public void regenerateMultiPathThing2Ds() {
		this.segment3Ds.clear();
		if (flats != null) {
			flats.regenerateMultiPathThing2Ds();
			getParentPart()
					.filter(Objects::nonNull)
					.ifPresent(Part::clearFlatpattern);
		}
	}

	//<editor-fold desc="getters">
	@Override
	public Double getWidth() {
		Path2D.Double gp = this.getGeneralPath();
		Rectangle2D rect = gp.getBounds2D();
		if (rect == null) {
			return null;
		} else {
			return rect.getWidth();
		}
	}

	@Override
	public Double getHeight() {

		Path2D.Double gp = this.getGeneralPath();
		Rectangle2D rect = gp.getBounds2D();
		if (rect == null) {
			return null;
		} else {
			return rect.getHeight();
		}
	}

	public Double getX() {
		Path2D.Double gp = this.getGeneralPath();
		return gp.getBounds2D().getMinX();
	}

	public Double getY() {
		Path2D.Double gp = this.getGeneralPath();
		return gp.getBounds2D().getMinY();
	}

	public double[] getOverallCenter(LayerDrawOptions drawOptions) {
		Rectangle2D.Double r = Bounds2D.getRelativeRect(this, drawOptions);
		return new double[]{r.getCenterX(), r.getCenterY()};
	}

	public double[] getOverallCenter() {
		LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		drawOptions.showWIThings = true;
		Rectangle2D.Double r = Bounds2D.getRelativeRect(this, drawOptions);
		return new double[]{r.getCenterX(), r.getCenterY()};
	}

	@Override
	public double[] getCenter() {
		Rectangle2D r = this.getGeneralPath().getBounds2D();
		return new double[]{r.getCenterX(), r.getCenterY()};
	}

	public Double getCenterX() {
		Path2D.Double gp = this.getGeneralPath();
		return gp.getBounds2D().getCenterX();
	}

	public Double getCenterY() {
		Path2D.Double gp = this.getGeneralPath();
		return gp.getBounds2D().getCenterY();
	}

	public Double getMaxX() {
		return this.getGeneralPath().getBounds2D().getMaxX();
	}

	public Double getMinX() {
		return this.getGeneralPath().getBounds2D().getMinX();
	}

	public Double getMaxY() {
		return this.getGeneralPath().getBounds2D().getMaxY();
	}

	public Double getMinY() {
		return this.getGeneralPath().getBounds2D().getMinY();
	}

	public java.awt.geom.Rectangle2D getProfileBounds() {
		Path2D.Double gp = this.getGeneralPath();
		return gp.getBounds2D();
	}

	//</editor-fold>

	public abstract Rectangle2D.Double getFlatViewBounds();

	public Rectangle2D.Double getRectBounds() { return Bounds2D.getRelativeRect(this); }

	public Rectangle2D.Double getRectBounds(LayerDrawOptions drawOptions) { return Bounds2D.getRelativeRect(this, drawOptions); }

	public Rectangle2D.Double getRectBounds(LayerDrawOptions drawOptions, boolean showingBottom) { return Bounds2D.getRelativeRect(this, drawOptions, showingBottom); }

	public List<double[]> getBounds2D() { return Bounds2D.getRelativeBounds(this); }

	/**
	 *
	 * @return ToViewCoordinateTransform
	 */
	@Override
	public ToViewCoordinateTransform getFaceTrans() { return faceTrans; }

	/**
	 *
	 * @param faceTrans
	 */
	public void setFaceTrans(ToViewCoordinateTransform faceTrans) {
		this.faceTrans = faceTrans;
	}


	/**
	 * @return the seamInfo
	 */
	public Map<Seam, SeamInfo> getSeamInfo() {
		return seamInfo;
	}

	/**
	 * @param seamInfo the seamInfo to set
	 */
	public void setSeamInfo(Map<Seam, SeamInfo> seamInfo) {
		this.seamInfo = seamInfo;
	}

	public void recordSeamInfo() {
		// The map is rebuilt from scratch, so seams that no longer exist drop out. A seam whose
		// SeamInfo fails to build is logged and left out.
		Map<Seam, SeamInfo> si = new HashMap<>();

		for (Connectable c : this.getChildConnections()) {
			if (c instanceof Seam) {
				Seam s = (Seam) c;
				try {
					si.put(s, new SeamInfo(s, Connectable.CONNECTION_TYPE.FLAT));
				} catch (ObjectNotFoundException ex) {
					Logger.getInstance().addEntry("silly", "SeamInfo could not be instantiated!!");
				}
			}
		}
		this.setSeamInfo(si);
	}

	public List<PathBend> getSurroundingBends() {
		List<PathBend> surroundingBends = new ArrayList<>();
		// first check parent
		Thing parent = this.getParent();
		if (parent instanceof PathBend) {
			surroundingBends.add((PathBend)parent);
		}
		// then check any children - this is inefficient...should probably put some responsiblity on seam
		for(Thing3D child : this.get3DChildren()) {
			if (child instanceof PathBend) {
				surroundingBends.add((PathBend)child);
			}
		}
		return surroundingBends;
	}

	public void clearSurroundingProfiles() {
		for (PathBend bend : this.getSurroundingBends()) {
			bend.clearBendProfiles();
		}
	}

	public boolean hasSilkscreenPaths() {
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(PathType.GRAPHIC);
		collector.visitThing3Ds(this);
		Set<Thing2D> graphics = collector.getThing2Ds();

		Thing2DByPathTypeCollector manualGraphicsCollector = new Thing2DByPathTypeCollector(PathType.MANUAL_PROCESS_GRAPHIC);
		manualGraphicsCollector.visitThing3Ds(this);
		Set<Thing2D> manualGraphics = manualGraphicsCollector.getThing2Ds();

		graphics.addAll(manualGraphics);

		return !graphics.isEmpty();
	}
	//</editor-fold>

	@Override
	public void setEntireThingVerified(boolean verified) {
		super.setEntireThingVerified(verified);
		if (flats != null) {
			this.flats.setEntireThingVerified(verified);
		}
	}

	@Override
	public void setParser(Parser p, boolean deepSet) {
		// The listener moves from the old parser to the new one, so only one parser drives
		// onParserModified.
		if (this.getParser() != null) {
			this.getParser().removeListener(this);
		}
		super.setParser(p, deepSet);
		if (p != null) {
			p.addListener(this);
		}
	}

	@Override
	public TreePath getTreePath() {
		return this.getParentPart()
				.filter(Objects::nonNull)
				.map(Thing3D::getTreePath)
				.map(path -> path.pathByAddingChild(ThickFace.this))
				.orElse(new TreePath(ThickFace.this));
	}

	//<editor-fold defaultstate="collapsed" desc="public overrides: Thing: streamOneLevel, getTreeChildren, getDescriptiveLabel">

	@Override
	public Stream<Thing> streamOneLevel(Predicate<IsAttachment>... attachmentFilters) {
		// The flats are always added as a child stream, even when they are null.
		return Stream.concat(super.streamOneLevel(attachmentFilters), Stream.of(this.flats));
	}

	@Override
	public Stream<Thing> streamExistingOneLevel(Predicate<IsAttachment>... attachmentFilters) {
		return Stream.concat(super.streamExistingOneLevel(attachmentFilters), Stream.of(this.flats));
	}

	@Override
	public List<Thing> getTreeChildren() {
		List<Thing> children = super.getTreeChildren();
		// This throws if flats is null.
		children.addAll(this.flats.getTreeChildren());
		return children;
	}

	@Override
	public String getDescriptiveLabel() { return "face"; }
	//</editor-fold>
	
	//<editor-fold desc="public method: addInportantPointsToList">
	public void addImportantPointsToList(List<double[]> pts) {
		addImportantPointsToList(pts, new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));
	}

	public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
		if (getFaceTrans() != null) {
			double[] zero = getFaceTrans().getOrigin().getPt();
			pts.add(zero);
		}
	}
	//</editor-fold>
	
	//<editor-fold desc="public methods: layer related">
	/**
	 * Moves the layers up one index
	 *
	 * @precond a valid string should be passed in for each param
	 * @param layer
	 */
	public void moveLayerUp(String layer) {
		this.moveToPosition(layer, layers.indexOf(layer) + 1);
	}

	/**
	 * Moves the layers down one index
	 *
	 * @precond a valid string should be passed in for each param
	 * @param layer to move down one index
	 */
	public void moveLayerDown(String layer) {
		this.moveToPosition(layer, layers.indexOf(layer) - 1);
	}

	private void moveToPosition(String layer, int newPos) {
		// Positions outside 0..size-1 and lists of one or fewer layers are ignored. Because of
		// this, moving the top layer up, or the bottom layer down, does nothing.
		if (layers.size() <= 1 || newPos < 0 || newPos >= layers.size()) //doing nothing
		{
			return;
		}

		int currentPosInNewMap;
		List<String> newList = new ArrayList<>();
		//goes through layers  and adds to the end of new layers list
		layers.remove(layer);
		currentPosInNewMap = 0;
		//original position of the array list. index 0 = num1, index 1 = num2......
		for (String str : layers.getLayerList()) {
			if (newPos == currentPosInNewMap) {
				newList.add(layer);
			}
			newList.add(str);
			currentPosInNewMap++;
		}
		if (!newList.contains(layer)) {
			newList.add(layer);
		}
		//update the  arraylist with the new
		//layers to lists
		setLayers(newList);
	}

	/**
	 * Deletes the entire layer from the list
	 *
	 * @precond a valid string for the layer should be passed in
	 * @param str
	 */
	public void deleteLayer(String str) {
		List<Attachment2D> attachment2Ds = this.getFlats().getAttachment2Ds();
		int idx = attachment2Ds.size();
		// Iterating backwards keeps the remaining indices valid while attachments are removed.
		while (--idx >= 0) {
			Attachment2D attach2D = attachment2Ds.get(idx);
			Thing2D child = attach2D.getChild();
			if (child.getLayerName() != null && child.getLayerName().equals(str)) {
				this.getFlats().removeAttach2DQuietly(attach2D);
			}
		}
		layers.remove(str);
	}

	/**
	 *
	 * @return List of layer names
	 */
	public LayerList getLayers() { return layers; }

	/**
	 *
	 * @param layers
	 * @preconditions the argument should be a list of strings, null not allowed
	 */
	public void setLayers(List<String> layers) {
		this.layers.setLayerList(layers);
	}

	public void addLayers(LayerList layerList) {
		if (null != layerList) {
			addLayers(layerList.getLayerList());
		}
	}

	public void addLayers(List<String> layersToAdd) {
		layersToAdd.forEach(l -> this.layers.add(l));
	}

	/**
	 * Updates the layer based on the flats. Adds the from the front and back
	 *
	 * @postcondition will have the most up to date list of layers
	 */
	public void updateLayersBasedOnChildren() {
		Thing2DExplorer.getChildren(this.getFlats()).stream()
				.map(t -> t.getLayerName())
				.filter(l -> null != l && !this.layers.contains(l))
				.forEach(l -> this.layers.add(l));
	}

	/**
	 * Renames a layer
	 *
	 * @param layerName old name of the layer
	 * @param newName new name to replace old name
	 */
	public void renameLayer(String layerName, String newName) {
		List<Attachment2D> attachment2Ds = this.getFlats().getAttachment2Ds();
		int idx = attachment2Ds.size();
		while (--idx >= 0) {
			Attachment2D attach2D = attachment2Ds.get(idx);
			Thing2D child = attach2D.getChild();
			if (null != child.getLayerName() && child.getLayerName().equals(layerName)) {
				child.setLayerName(newName);
			}
		}
		// Special Case
		int position = layers.indexOf(layerName);
		layers.remove(layerName);
		layers.add(newName);
		moveToPosition(newName, position);
	}
	//</editor-fold>
	
	public boolean hasFacesLyingAboveThis(boolean onBottom) {

		Assembly topAssembly = this.getTopAssembly().orElse(null);
		Plane plane = PlaneFactory.getRelativePlaneForThing3D(this, topAssembly, onBottom, false);
		if (plane == null) {
			return false;
		}

		// The search covers faces of every connected sheet part and uses AS_IS corners in
		// top-assembly coordinates.
		return this.getConnectedSheetParts().stream()
						.flatMap(ThingExplorer::streamFaces)
						.filter(face -> face.equals(this) == false)
						.anyMatch(face -> hasPointAbovePlane(face, plane, onBottom));
	}

	private boolean hasPointAbovePlane(ThickFace face, Plane plane, boolean onBottom) {
		final List<double[]> corners;
		if (onBottom) {
			corners = face.getCorners(Connectable.CONNECTION_TYPE.AS_IS);
		} else {
			corners = face.getTopCorners(Connectable.CONNECTION_TYPE.AS_IS);
		}
		return corners.stream()
				.map(corner -> face.getTransformationComponent()
						.getCoordinateTransformerD()
						.getTopAssemblyLocation(corner))
				.anyMatch(rootCorner -> {
					// A corner counts as above the plane only when it is more than 0.001 from it,
					// which keeps coplanar neighbours out.
					Plane.POINT_CLASSIFIER classifier = plane.classifyPoint(rootCorner, 0.001);
					return classifier == Plane.POINT_CLASSIFIER.ABOVE_PLANE;
				});
	}
	
	public Set<ThickFace> getFacesLyingAboveThis(boolean onBottom) {

		Optional<Plane> planeOp = getParentPart()
				.map(p -> PlaneFactory.getRelativePlaneForThing3D(this, p, onBottom, true));
		if (!planeOp.isPresent()) {
			return new HashSet<>();
		}
		Plane plane = planeOp.get();

		List<ThickFace> faces = getParentPart()
				.map(ThingExplorer::getFaces)
				.orElse(new ArrayList<>());
		return faces.stream()
				.filter(f -> f.equals(this) == false)
				.filter(face -> {
					// Unlike hasFacesLyingAboveThis, this uses BENT corners in parent-part
					// coordinates, and only faces in the same part.
					List<double[]> corners = onBottom ? face.getCorners(Connectable.CONNECTION_TYPE.BENT) : face.getTopCorners(Connectable.CONNECTION_TYPE.BENT);
					return corners.stream()
							.map(corner -> face.getCoordinateTransformerD()
									.getParentPartLocation(corner, Connectable.CONNECTION_TYPE.BENT))
							.anyMatch(corner -> {
								Plane.POINT_CLASSIFIER classifier = plane.classifyPoint(corner, 0.001);
								return classifier == Plane.POINT_CLASSIFIER.ABOVE_PLANE;
							});
				})
				.collect(Collectors.toSet());
	}

	//<editor-fold desc="segment query methods: calcArea contains, hasPointOnBoundary, etc">
	/**
	 * Calculates the area of ThickFace. Done by Greens Theorem where
	 *
	 * area = Integral[p,q,0,2pi,p*(dq/dt)dt] where p=x and therefore dq = dy.
	 *
	 * @return the area
	 */
	public double calcArea() {
		List<PathSegmentAbsolute> segments = makeSegmentsInPartCoords(Connectable.CONNECTION_TYPE.FLAT);
		// Shoelace contributions only add up to a positive area once the segments run
		// counter-clockwise. For example, a 2 by 3 rectangle gives 6.
		PathSegmentAbsoluteInterrogator.orientCCW(segments);
		return segments.stream().mapToDouble(segment -> segment.areaContribution()).sum();
	}
	public boolean containsPartPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType) {

		List<PathSegmentAbsolute> segments = makeSegmentsInPartCoords(connectionType);

		Area a = AreaFactory.makeArea(segments);
		// The point is tested as a 0.002-wide square, so a point within 0.001 of the edge counts
		// as outside. Boundary hits are checked separately by hasPointOnBoundary.
		double eps = 0.001;
		x -= eps;
		y -= eps;
		double width = 2.0 * eps;

		Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, width);

		return a.contains(rect);
	}
	public boolean containsPartPoint(double[] pt, Connectable.CONNECTION_TYPE connectionType) {
		return containsPartPoint(pt[0], pt[1], connectionType);
	}

	public boolean containsPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType) {

		List<PathSegmentAbsolute> segments = makeSegmentsInFaceCoords(connectionType);

		Area a = AreaFactory.makeArea(segments);
		// This is the same 0.002 square test as containsPartPoint, but in face coordinates.
		double eps = 0.001;
		x -= eps;
		y -= eps;
		double width = 2.0 * eps;

		Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, width);

		return a.contains(rect);
	}

	public boolean containsPoint(double[] pt, Connectable.CONNECTION_TYPE connectionType) {
		return containsPoint(pt[0], pt[1], connectionType);
	}

	public boolean hasPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType) {
		return this.hasPointOnBoundary(pt, canBeArc, connectionType, 1e-10);
	}
	
	/**
	 * returns true if the point pt is on the boundary of this PolyFace
	 *
	 * @param pt to check
	 * @param canBeArc true if the pt could be located on an arc
	 * @param tolerance the tolerance
	 * @return true if on the boundary, false otherwise.
	 */
	public boolean hasPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType, double tolerance) {
		return PathSegmentAbsoluteInterrogator.hasPointOnBoundary(this.makeSegmentsInFaceCoords(connectionType), pt, canBeArc, tolerance);
	}

	public boolean hasPartPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType) {
		return this.hasPartPointOnBoundary(pt, canBeArc, connectionType, 1e-10);
	}

	public boolean hasPartPointOnBoundary(double[] pt, boolean canBeArc, Connectable.CONNECTION_TYPE connectionType, double tolerance) {

		List<PathSegmentAbsolute> segs = this.makeSegmentsInPartCoords(connectionType);
		Area a = AreaFactory.makeArea(segs);

		for (PathSegmentAbsolute seg : segs) {
			if (seg instanceof IsArcAbsolute && canBeArc) {
				if (seg.isOnPathSegment(pt, tolerance)) {
					if (AreaInterrogator.isOnBoundary(a, seg)) {
						return true;
					}
				}
			} else {
				if (seg.isOnPathSegment(pt, tolerance)) {
					if (AreaInterrogator.isOnBoundary(a, seg)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public ThickFace getFaceAtPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType) {
		if (this.containsPoint(x, y, connectionType) ||
				this.hasPointOnBoundary(new double[]{x, y}, true, connectionType)) {
			return this;
		}

		return super.getFaceAtPoint(x, y, connectionType);
	}

	@Override
	public ThickFace getFaceAtPartPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType) {
		if (this.containsPartPoint(x, y, connectionType) ||
				this.hasPartPointOnBoundary(new double[]{x, y}, true, connectionType)) {
			return this;
		}

		return super.getFaceAtPartPoint(x, y, connectionType);
	}
	//</editor-fold>

	/**
	 * Checks to see if a point is lying on the border of the PathObjects inside
	 * this Thing2D
	 *
	 * @param cutouts to check
	 * @param pt to check
	 * @return true\false if the point is on the boundary
	 */
	public boolean hasPointOnBoundaryOfFaceCutouts(List<List<PathSegmentAbsolute>> cutouts, double[] pt, boolean canBeArc) {
		int idx = cutouts.size();
		while (--idx >= 0) {
			List<PathSegmentAbsolute> segs = cutouts.get(idx);
			Area a = AreaFactory.makeArea(segs);

			for (PathSegmentAbsolute seg : segs) {
				// This uses the default tolerance of isOnPathSegment, not the 1e-10 used for the
				// face boundary.
				if (seg instanceof IsArcAbsolute && canBeArc) {
					if (seg.isOnPathSegment(pt)) {
						if (AreaInterrogator.isOnBoundary(a, seg)) {
							return true;
						}
					}
				} else {
					if (seg.isOnPathSegment(pt)) {
						if (AreaInterrogator.isOnBoundary(a, seg)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}
	//</editor-fold>

	//<editor-fold desc="DXF rendering methods">
	/**
	 * flipAngleForDXF When rendering to a DXF, sometimes we will need to modify
	 * the angle of the point and flip it...
	 *
	 * @param ang
	 * @return
	 */
	public double flipAngleForDXF(double ang) {
		double[] coords = new double[]{Math.cos(Conversions.deg2rad(ang)),
			Math.sin(Conversions.deg2rad(ang))};
		// The cosine is negated when X is not inverted and the sine when Y is inverted. For
		// example, 30 degrees with neither inverted becomes 150.
		if (!faceTrans.isInvertX()) {
			coords[0] = -coords[0];
		}
		if (faceTrans.isInvertY()) {
			coords[1] = -coords[1];
		}
		return Conversions.rad2deg(java.lang.Math.atan2(coords[1], coords[0]));
	}

	public double flipDAngleForDXF(double dang) {
		// The sweep direction flips when both or neither axis is inverted, because an even number
		// of mirrors behaves as one overall flip in this mapping.
		if ((!faceTrans.isInvertX() && !faceTrans.isInvertY())
				|| (faceTrans.isInvertX() && faceTrans.isInvertY())) {
			dang = -dang;		// seems this is the same as X then Y
		}
		return dang;
	}

	public double[] flipZPointForDXF(double[] val) {
		// if X is flipped then I need to take away the width
		boolean[] flips = faceTrans.getVisualFlipsRelativeTo3DNoRotation();
		if (flips[0]) {
			// The point is mirrored within the face width; the array is changed in place and
			// returned.
			val[0] = this.getWidth() - val[0];
		}
		if (flips[1]) {
			val[1] = this.getHeight() - val[1];
		}
		return val;
	}

	public double[] flipXPointForDXF(double[] val) {
		// if X is NOT flipped then I need to take away the width
		boolean[] flips = faceTrans.getVisualFlipsRelativeTo3DNoRotation();
		// This mirrors X when X is not flipped, which is the opposite of flipZPointForDXF.
		if (!flips[0]) {
			val[0] = this.getWidth() - val[0];
		}
		if (flips[1]) {
			val[1] = this.getHeight() - val[1];
		}
		return val;
	}
	//</editor-fold>

	//<editor-fold desc="public methods: getEdge, isEdgeAttached">
	public double getEdgeAngle(Integer edgeNum) {
		CompositePath profile = this.profileComponent.getAdjustedProfile();

		if (profile == null) {
			return 0;
		}

		return profile.getEdgeAngle(edgeNum);
	}

	public Rotation3D getRotationOnEdge(Integer edgeNum, Boolean Outgoing) {
		double spin = getEdgeAngle(edgeNum);

		// need to verify we've got this exactly right.
		if (profileComponent.getAdjustedProfile().isCCW()) {
			if (Outgoing) {
				spin += 180.0;
			}
		} else if (!Outgoing) {
			spin += 180.0;
		}

		spin = Conversions.mod360(spin, true);
		return new Rotation3D(spin,
				new double[]{0.0, 0.0, 1.0});
	}

	public double getEdgeLength(Integer edgeNum) {
		if (!checkIfEdgeIsPresent(edgeNum)) {
			return 0.0;
		}
		PathSegment ps = profileComponent.getAdjustedProfile().getExistingBaseSegmentByIndex(edgeNum);
		// Segment ends are relative to the segment start, so the end vector's magnitude is the
		// length. This is exact only for straight segments.
		return VecMath.magnitude(ps.getEnd().getPt());
	}

	public final Optional<PathSegment> getEdge(Integer edgeNum) {
		if (checkIfEdgeIsPresent(edgeNum)) {
			return Optional.of(profileComponent.getAdjustedProfile().getExistingBaseSegmentByIndex(edgeNum));
		}
		return Optional.empty();
	}

	public final Optional<PathSegment> getEdge(double[] location) {
		return  profileComponent.getAdjustedProfile().getExistingBaseSegments().stream()
				.filter(s -> s.makeAbsoluteSegment().isOnPathSegment(location, Constants.eps))
				.findAny();
	}

	private boolean checkIfEdgeIsPresent(Integer edgeNum) {
		CompositePath profile = profileComponent.getAdjustedProfile();

		// this should probably be moved off of CompositePath since what we
		//  really need to do is construct a profile for the face that includes its
		//  colliders (seams and bends).

		if (profile == null) {
			return false;
		}
		if (profile.isEmpty()) {
			Logger.getInstance().addEntry("error", "no vertices in this polyface!");
			return false;
		} else if (edgeNum >= profile.getNumberOfExistingBaseSegments()) {
			Logger.getInstance().addEntry("minor", getName() + ": asking for edge #"
					+ edgeNum.toString() + " of face " + getName()
					+ " when there are only "
					+ profile.getNumberOfExistingBaseSegments() + " segments.");
			return false;
		}
		return true;
	}

	public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, Connectable.CONNECTION_TYPE type) {
		CompositePath profile = this.profileComponent.getAdjustedProfile();

		if (profile == null) {
			return null;
		}

		PathSegment ps = profile.getExistingBaseSegmentByIndex(edgeNum);
		double[] pt = ps.getPointAlongSegment(whereAt);
		//now pt is relative to the segment so it starts at 0,0...we need to transform to the outer faces coords
		pt = ps.getAbsoluteFromLocalSegmentCoordinates(pt);
		// type and Outgoing are ignored here; the result is always at z = 0 in face coordinates.
		return new double[]{pt[0], pt[1], 0};
	}

	public double[] fromLocalCoords(Thing3D reference, int edgeNum, Connectable.CONNECTION_TYPE type) throws ObjectNotFoundException {
		double[] v = getLocOnEdge(edgeNum, 0.0, true, type);
		return transformationComponent.getCoordinateTransformerD().getLocationRelativeTo(v, reference, type);
	}

	public double[] getOrientationRelativeToView(double[] v, Connectable.CONNECTION_TYPE type) throws ObjectNotFoundException {
		return getParentAssembly()
				.map(a -> a.orientToView(v, this, type))
				.orElse(v);
	}

	public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, Connectable.CONNECTION_TYPE type, CompositePath profile) {
		// probably need to make this an error so we can figure out ArcSegments when we see them
		if (profile == null) {
			return null;
		}

		if (profile.isEmpty()) {
			Logger.getInstance().addEntry("error", "no vertices in this polyface!");
		} else if (edgeNum >= profile.getNumberOfExistingBaseSegments()) {
			Logger.getInstance().addEntry("minor", getName() + ": asking for edge #"
					+ edgeNum.toString() + " of face " + getName()
					+ " when there are only "
					+ profile.getNumberOfExistingBaseSegments() + " points.");
			// An edge number past the end falls back to edge 0 rather than failing. An empty
			// profile is only logged, and the lookup below still runs.
			edgeNum = 0;
		}

		// the face coordinate system and the object coordinate system are not the same.
		//  we need to transform them into the local system we're using for computation.
		// it would be great if we had some slick math that could do this for us, but we
		//  don't, so I'll be verbose.

		PathSegment ps = profile.getExistingBaseSegmentByIndex(edgeNum);
		double[] dir = null;
		if (ps instanceof LineSegment) {
			dir = VecMath.normalize(ps.getEnd().getPt());
			// we now need to scale the point as appropriate given setback and walk
			dir = VecMath.scale(dir, whereAt);
			dir = ps.getAbsoluteFromLocalSegmentCoordinates(dir);
		} else if (ps instanceof ArcSegment) {
			ArcSegment as = (ArcSegment) ps;
			// arcs are relative to face coordinates and dir[1] is negative, but
			//  our u is positive, so we don't need to negate.  In any case, the
			//  arcs are all relative to their parent face, so let's make sure
			//  we invert the u in arcsegmentdata when we make it!
			double angle = whereAt / as.getRadiusD(true);
			angle += as.getTheta0();
			dir = ps.getAbsoluteFromLocalSegmentCoordinates(VecMath.add(as.getCenter(),
					new double[]{Math.cos(angle) * as.getRadiusD(true),
						Math.sin(angle) * as.getRadiusD(true)}));
		} else {
			return null;
		}
		return new double[]{dir[0], dir[1], 0};
	}

	public boolean isEdgeAttached(Integer edgeNum) {
		for (Connectable c : this.getConnections()) {
			if (c.isExist() && c instanceof Seam) {
				Seam s = (Seam) c;
				if (s.isParent(this)) {
					if (s.getParentSide().equals(edgeNum)) {
						return true;
					}
				} else {
					// Any seam where this face is the child attaches on side 0.
					if (edgeNum == 0) {
						return true;		// the back is considered side 0 always
					}
				}
			}
		}
		return false;
	}
	//</editor-fold>

	//<editor-fold desc="public methods: snap points">
	//<editor-fold desc="public methods: getProfileSnapPt3Ds">
	public List<SnapPoint3D> getProfileSnapPt3Ds(Connectable.CONNECTION_TYPE connectionType) {
		List<SnapPoint3D> snapPts = new ArrayList<>();

		if (null != this.profileComponent.getAdjustedProfile()) {
			this.getFlats().streamSnapPtsOneLevel()
					.filter(SnapPtUtils::isJustBottomSnapPt)
					.filter(snapPt -> !SnapPtUtils.isSurroundingSnapPt(snapPt))
					.forEach(snapPt -> SnapPtUtils.addToSnapPt3Ds(this, snapPts, snapPt));
		}

		return snapPts;
	}

	public List<SnapPoint3D> getSurroundingProfileSnapPt3Ds(Connectable.CONNECTION_TYPE connectionType) {
		List<SnapPoint3D> snapPts = new ArrayList<>();

		if (this.profileComponent.getAdjustedProfile() != null) {

			this.getFlats().streamSnapPtsOneLevel()
					.filter(SnapPtUtils::isJustBottomSnapPt)
					.filter(SnapPtUtils::isSurroundingSnapPt)
					.forEach(snapPt -> SnapPtUtils.addToSnapPt3Ds(this, snapPts, snapPt));
		}

		return snapPts;
	}

	public List<SnapPoint3D> getTopProfileSnapPt3Ds(Connectable.CONNECTION_TYPE connectionType, double zOffset) {
		List<SnapPoint3D> snapPts = new ArrayList<>();

		if (null != this.profileComponent.getAdjustedProfile()) {
			this.getFlats().streamSnapPtsOneLevel()
					.filter(SnapPtUtils::isJustTopSnapPt)
					.filter(snapPt -> !SnapPtUtils.isSurroundingSnapPt(snapPt))
					.forEach(snapPt -> SnapPtUtils.addToSnapPt3Ds(this, snapPts, snapPt, zOffset));
		}

		return snapPts;
	}

	public List<SnapPoint3D> getSurroundingTopProfileSnapPt3Ds(Connectable.CONNECTION_TYPE connectionType, double zOffset) {
		List<SnapPoint3D> snapPts = new ArrayList<>();

		if (null != this.profileComponent.getAdjustedProfile()) {
			this.getFlats().streamSnapPtsOneLevel()
					.filter(SnapPtUtils::isJustTopSnapPt)
					.filter(SnapPtUtils::isSurroundingSnapPt)
					.forEach(snapPt -> SnapPtUtils.addToSnapPt3Ds(this, snapPts, snapPt, zOffset));
		}

		return snapPts;
	}

	public List<double[]> getCorners(Connectable.CONNECTION_TYPE connectionType) {

		List<double[]> corners = new ArrayList<>();

		CompositePath profile = this.profileComponent.getAdjustedProfile();

		if (null != profile) {
			profile.getCorners().stream()
					.map(pt -> new double[]{pt[0], pt[1], 0.0})
					.forEach(corners::add);
		}

		return corners;
	}

	@Override
	public List<double[]> getCorners() {
		return getCorners(Connectable.CONNECTION_TYPE.AS_IS);
	}

	public List<double[]> getTopCorners(Connectable.CONNECTION_TYPE connectionType) {

		List<double[]> corners = new ArrayList<>();

		CompositePath profile = this.profileComponent.getAdjustedProfile();

		if (null != profile) {
			double thickness = this.getMetal().getThickness();
			profile.getCorners().stream()
					.map(pt -> new double[]{pt[0], pt[1], thickness})
					.forEach(corners::add);
		}

		return corners;
	}

	public SolidSegmentVerts_v1 getBottomVertsAt(int sideNumber, Connectable.CONNECTION_TYPE cType) {

		SolidSegmentVerts_v1 bottomVerts = new SolidSegmentVerts_v1();

		CompositePath profile = this.profileComponent.getAdjustedProfile();

		if (null != profile) {
			profile.getSolidSegmentVertsAt(sideNumber).getVerts().stream()
					.map(flatVert -> new double[]{flatVert[0], flatVert[1], 0.0})
					.forEach(bottomVerts::addVert);
		}
		return bottomVerts;
	}

	public SolidSegmentVerts_v1 getTopVertsAt(int sideNumber, Connectable.CONNECTION_TYPE cType) {
		SolidSegmentVerts_v1 topVerts = new SolidSegmentVerts_v1();
		CompositePath profile = this.profileComponent.getAdjustedProfile();
		if (null != profile) {
			double thickness = this.getMetal().getThickness();
			profile.getSolidSegmentVertsAt(sideNumber).getVerts().stream()
					.map(flatVert -> new double[]{flatVert[0], flatVert[1], thickness})
					.forEach(topVerts::addVert);
		}
		return topVerts;
	}
	//</editor-fold>

	//<editor-fold desc="public get extrema helper methods">
	/**
	 *
	 * @param connectionType
	 * @return
	 */
	public Extrema3D.Double getRealExtrema(Connectable.CONNECTION_TYPE connectionType) {
		List<double[]> corners = this.getCorners(connectionType);
		Extrema3D.Double extrema = new Extrema3D.Double();
		extrema.calcExtremaFor(corners);

		return extrema;
	}

	@Override
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
		// The sentinel 100000 means a face with no corners reports 100000 minima; coordinates
		// beyond that range would be clamped.
		double[] mins = {100000.0, 100000.0, 100000.0};

		List<double[]> corners = this.getCorners(connectionType);
		for (double[] corner : corners) {
			if (corner[0] < mins[0]) {
				mins[0] = corner[0];
			}
			if (corner[1] < mins[1]) {
				mins[1] = corner[1];
			}
			if (corner[2] < mins[2]) {
				mins[2] = corner[2];
			}
		}
		return mins;
	}

	public double[] getRealMaxima(Connectable.CONNECTION_TYPE connectionType) {
		double[] max = new double[]{-100000.0, -100000.0, -100000.0};

		List<double[]> corners = this.getCorners(connectionType);
		for (double[] corner : corners) {
			if (corner[0] > max[0]) {
				max[0] = corner[0];
			}
			if (corner[1] > max[1]) {
				max[1] = corner[1];
			}
			if (corner[2] > max[2]) {
				max[2] = corner[2];
			}
		}
		return max;
	}

	public Rectangle2D.Double getFlatRealBounds() {
		double[] realMin = {100000.0, 100000.0, 100000.0};
		double[] realMax = new double[]{-100000.0, -100000.0, -100000.0};

		for (double[] corner : this.getCorners(Connectable.CONNECTION_TYPE.FLAT)) {
			if (corner[0] < realMin[0]) {
				realMin[0] = corner[0];
			}
			if (corner[1] < realMin[1]) {
				realMin[1] = corner[1];
			}
			if (corner[2] < realMin[2]) {
				realMin[2] = corner[2];
			}

			if (corner[0] > realMax[0]) {
				realMax[0] = corner[0];
			}
			if (corner[1] > realMax[1]) {
				realMax[1] = corner[1];
			}
			if (corner[2] > realMax[2]) {
				realMax[2] = corner[2];
			}
		}

		double w = realMax[0] - realMin[0];
		double h = realMax[1] - realMin[1];
		double x = realMin[0];
		double y = realMin[1];
		return new Rectangle2D.Double(x, y, w, h);
	}

	@Override
	public Point3D getViewMinima() {
		AffineTransform t;
		// if I didn't have a transform, just use the identity!
		if (getFaceTrans() == null) {
			t = new AffineTransform();
			t.setToIdentity();
		} else {
			t = getFaceTrans().getAffineTransformFaceToView();
		}
		List<double[]> corners = this.getCorners(Connectable.CONNECTION_TYPE.AS_IS);
		Point3D minPoint = new Point3D(100000.0, 100000.0, 100000.0);

		for (double[] corner : corners) {
			Point2D cornerPoint = new Point2D.Double();
			cornerPoint = t.transform(new Point2D.Double(corner[0], corner[1]), cornerPoint);

			if (cornerPoint.getX() < minPoint.getX()) {
				minPoint.setX(cornerPoint.getX());
			}
			if (cornerPoint.getY() < minPoint.getY()) {
				minPoint.setY(cornerPoint.getY());
			}
			// Z is taken from the untransformed corner, since the affine transform is 2D.
			if (corner[2] < minPoint.getZ()) {
				minPoint.setZ(corner[2]);
			}
		}

		return minPoint;
	}

	public Point3D getFlatViewMinima() {
		AffineTransform t;
		if (getFaceTrans() == null) {
			t = new AffineTransform();
			t.setToIdentity();
		} else {
			t = getFaceTrans().getAffineTransformFaceToView();
		}

		List<double[]> corners = this.getCorners(Connectable.CONNECTION_TYPE.AS_IS);
		Point3D minPoint = new Point3D(100000.0, 100000.0, 100000.0);

		for (double[] corner : corners) {
			Point2D cornerPoint = new Point2D.Double();
			cornerPoint = t.transform(new Point2D.Double(corner[0], corner[1]), cornerPoint);

			if (cornerPoint.getX() < minPoint.getX()) {
				minPoint.setX(cornerPoint.getX());
			}
			if (cornerPoint.getY() < minPoint.getY()) {
				minPoint.setY(cornerPoint.getY());
			}
			if (corner[2] < minPoint.getZ()) {
				minPoint.setZ(corner[2]);
			}
		}
		return minPoint;
	}

	public double getViewMinX() {
		double minX = Double.MAX_VALUE;
		for (double[] corner : this.getViewCorners()) {
			if (corner[0] < minX) {
				minX = corner[0];
			}
		}
		return minX;
	}

	public double getViewMinY() {
		double minY = Double.MAX_VALUE;
		for (double[] corner : this.getViewCorners()) {
			if (corner[1] < minY) {
				minY = corner[1];
			}
		}
		return minY;
	}

	public double getViewWidth() {
		List<double[]> viewCorners = this.getViewCorners();

		double minX = Double.MAX_VALUE;
		for (double[] viewCorner : viewCorners) {
			if (ScalarMath.lessThan(viewCorner[0], minX)) {
				minX = viewCorner[0];
			}
		}

		// The width is measured from the smallest view X plus the profile width. For example, minX
		// = -2 and width 5 gives 7.
		return (java.lang.Math.abs(minX) + this.getWidth());
	}

	public double getViewHeight() {
		List<double[]> viewCorners = this.getViewCorners();

		double minY = Double.MAX_VALUE;
		for (double[] viewCorner : viewCorners) {
			if (ScalarMath.lessThan(viewCorner[1], minY)) {
				minY = viewCorner[1];
			}
		}

		return (java.lang.Math.abs(minY) + this.getHeight());
	}
	//</editor-fold>

	public List<double[]> getViewCorners() {
		if (null == faceTrans) {
			return new ArrayList<>();
		}

		return this.getCorners(Connectable.CONNECTION_TYPE.FLAT).stream()
				.map(faceTrans::convertCoordinateFromRootToView)
				.collect(Collectors.toList());
	}

	//</editor-fold>

	//<editor-fold desc="public methods: draw)*">

	public void drawSurroundings(Graphics2D g2, DisplayStrategy displayStrategy,
			boolean showingBottom) {

		// The transform is restored because drawProfile may change it.
		AffineTransform oldT = g2.getTransform();

		if (this.getMetal() != null) {
			for (Connectable c : getConnections()) {
				c.drawProfile(g2, this, displayStrategy, showingBottom);
			}
		}

		g2.setTransform(oldT);
	}

	public void drawSurfaceProfiles(Graphics2D g2, Connectable connection, DisplayStrategy displayStrategy, boolean showingBottom) {
		this.doSurfaceProfileDraw(g2, displayStrategy);
	}

	/**
	 * TODO: migrate this to the drawing visitor universe.
	 * Paints the bottom and top outlines of the face from its corners, filled with the metal colour.
	 * @param g2 the graphics to draw on
	 * @param displayStrategy supplies the display colours
	 */
	private void doSurfaceProfileDraw(Graphics2D g2, DisplayStrategy displayStrategy) {

		if (!isExist()) {
			return;
		}
		List<double[]> corners = getCorners(Connectable.CONNECTION_TYPE.AS_IS);
		List<double[]> profileCorners = new ArrayList<>();

		for (double[] vertex : corners) {
			profileCorners.add(Arrays.copyOf(vertex, 2));
		}

		// The first corner is moved to the end so the outline closes back on its start; with no
		// corners, remove(0) throws IndexOutOfBoundsException.
		GeneralPath outline = new GeneralPath();
		double[] point = profileCorners.remove(0);
		profileCorners.add(point);
		outline.moveTo(point[0], point[1]);
		while (!profileCorners.isEmpty()) {
			point = profileCorners.remove(0);
			outline.lineTo(point[0], point[1]);
		}

		// The caller's colour is restored after each outline, so callers see no change in g2's
		// colour.
		Color oldC = g2.getColor();
		DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
		Color metalColor = colorManager.getMetalColor();
		g2.setColor(metalColor);
		g2.fill(outline);
		Color outlineColor = colorManager.getOutlineColor();
		g2.setColor(outlineColor);
		g2.draw(outline);
		g2.setColor(oldC);

		// profileCorners is empty again at this point, because the loop above drains it, so only
		// the top corners are used for the second outline.
		corners = getTopCorners(Connectable.CONNECTION_TYPE.AS_IS);
		for (double[] vertex : corners) {
			profileCorners.add(Arrays.copyOf(vertex, 2));
		}
		outline = new GeneralPath();
		point = profileCorners.remove(0);
		profileCorners.add(point);
		outline.moveTo(point[0], point[1]);
		while (!profileCorners.isEmpty()) {
			point = profileCorners.remove(0);
			outline.lineTo(point[0], point[1]);
		}

		g2.setColor(metalColor);
		g2.fill(outline);
		g2.setColor(outlineColor);
		g2.draw(outline);
		g2.setColor(oldC);
	}
	//</editor-fold>

	/**
	 * general path created from this cPath.
	 * @return the general path
	 */
	public Path2D.Double getGeneralPath() {
		CompositePath profile = this.profileComponent.getAdjustedProfile();
		if (null != profile) {
			// I am manipulating the cPath, so I need to create a new generalPath representing it
			return profile.getGeneralPath();
		} else {
			Logger.getInstance().addEntry("silly", "asked for general path of a PathFace with no profile");
			return new Path2D.Double();
		}
	}

	public Path2D.Double getGeneralPathForSymmetryDetection() { return getGeneralPath(); }

	public abstract CompositePath makeCompositePath();

	public List<PathSegmentAbsolute> makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE connectableType) {

		List<PathSegmentAbsolute> segments = new ArrayList<>();

		try {
			CompositePath baseProfile = this.profileComponent.getBaseProfile();
			CompositePath adjustedProfile = this.profileComponent.getAdjustedProfile();
			// if there is an adjusted profile, then use that for a change.
			//  otherwise use the base profile.
			if (null != adjustedProfile) {
				segments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(adjustedProfile);
			} else if (baseProfile != null) {
				segments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(baseProfile);
			} else {
				Logger.getInstance().addEntry("error", "no profile to make segments from on face " + this.getName());
			}

		} catch (IndexOutOfBoundsException ex) {
			Logger.getInstance().addEntry("error", "index out of bounds exception making absolute segments from profile for face: " + this.getName());
			Logger.getInstance().addEntry("error", ex.getLocalizedMessage());
		}

		// Segments are tagged PROFILE and bound to the flats; the NoSegType variant skips the tag
		// only.
		PathSegmentAbsoluteInterrogator.setSegmentTypeTo(segments, PathSegmentAbsolute.SEG_TYPE.PROFILE);
		PathSegmentAbsoluteInterrogator.setParentThing2D(segments, this.getFlats());

		return segments;
	}

	public List<PathSegmentAbsolute> makeSegmentsInFaceCoordsNoSegType(Connectable.CONNECTION_TYPE connectableType) {

		List<PathSegmentAbsolute> segments = new ArrayList<>();

		CompositePath baseProfile = this.profileComponent.getBaseProfile();
		CompositePath adjustedProfile = this.profileComponent.getAdjustedProfile();
		// if there is an adjusted profile, then use that for a change.
		//  otherwise use the base profile.
		if (null != adjustedProfile) {
			segments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(adjustedProfile);
		} else if (baseProfile != null) {
			segments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(baseProfile);
		}

		PathSegmentAbsoluteInterrogator.setParentThing2D(segments, this.getFlats());

		return segments;
	}

	public List<PathSegmentAbsolute> makeSegmentsInPartCoords(Connectable.CONNECTION_TYPE type) {

		List<PathSegmentAbsolute> segments = this.makeSegmentsInFaceCoords(type);
		return toPartCoords(type, segments);
	}

	public List<PathSegmentAbsolute> makeSegmentsInPartCoordsNoSegType(Connectable.CONNECTION_TYPE type) {

		List<PathSegmentAbsolute> segments = this.makeSegmentsInFaceCoordsNoSegType(type);
		return toPartCoords(type, segments);
	}

	public List<PathSegmentAbsolute> makeSegmentsInRootCoords(Connectable.CONNECTION_TYPE type) {

		List<PathSegmentAbsolute> segments = this.makeSegmentsInPartCoords(type);

		Optional<Part> p = getParentPart();
		// With no part or no assembly, part coordinates are returned as they are.
		if (!p.isPresent()) {
			// no parentPart to transform to, thus we're good.
			return segments;
		}

		Optional<Assembly> a = getParentAssembly();
		if (!a.isPresent()) {
			return segments;
		}

		try {
			List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(a.get(), p.get(), type);
			if (!transforms.isEmpty()) {
				for (PathSegmentAbsolute segment : segments) {
					segment.applyInverseTransformsToSegment(transforms);
				}
			}
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("minor", "Shouldn't get this here!");
		}
		return segments;
	}

	@Override
	public Stream<IReferable> gatherReferables() {
		Stream<IReferable> superRefs = super.gatherReferables();
		CompositePath profile = profileComponent.getAdjustedProfile();
		if (null == profile) {
			return superRefs;
		}

		Stream<PathSegment> pathSegments = profile.getAdjustedSegments().stream();
		return Stream.concat(superRefs, pathSegments);
	}

	//</editor-fold>

	//<editor-fold desc="Constructor methods">
	public ThickFace(Parser parser) {

		this.setParser(parser, true);
		texturer = new GraphicTexturer();
		topImage = null;
		bottomImage = null;
		this.colorComponent = new ColorComponent(this, "No Finish");

		bottomDirectPrinting = false;
		topDirectPrinting = false;
		alreadyAskedAboutSilkscreensBottom = false;
		alreadyAskedAboutSilkscreensTop = false;

		profileComponent = new FaceProfile(this);
		faceTrans = new ToViewCoordinateTransform(parser);

		this.setExist(new Value(1.0, parser));
		// The flats are created before layers and faceOpsManager exist, so setFlats must not
		// depend on them.
		this.setFlats(this.createFlats());
		this.flats.setFileVersion(this.getFileVersion());

		layers = new LayerList();
		layers.add("Default");

		faceOpsManager = new FaceOperationsManager(this);

		linkedFlats = null;

		// Every constructor ends by marking the face flat and building a fresh geometry component.
		flat = true;

		initGeometryComponent();
	}

	public ThickFace() {

		this.colorComponent = new ColorComponent(this, "No Finish");
		texturer = new GraphicTexturer();
		topImage = null;
		bottomImage = null;

		Parser p = new Parser();
		this.setParser(p, true);

		bottomDirectPrinting = false;
		topDirectPrinting = false;
		alreadyAskedAboutSilkscreensBottom = false;
		alreadyAskedAboutSilkscreensTop = false;

		profileComponent = new FaceProfile(this);
		faceTrans = new ToViewCoordinateTransform(p);
		this.setExist(new Value(1.0, p));
		this.setFlats(this.createFlats());
		this.flats.setFileVersion(this.getFileVersion());

		layers = new LayerList();
		layers.add("Default");

		faceOpsManager = new FaceOperationsManager(this);

		linkedFlats = null;

		flat = true;

		initGeometryComponent();
	}

	protected ThickFace(ThickFace f) {
		super(f);

		texturer = new GraphicTexturer();
		topImage = null;
		bottomImage = null;

		bottomDirectPrinting = f.isBottomDirectPrinting();
		topDirectPrinting = f.isTopDirectPrinting();
		alreadyAskedAboutSilkscreensBottom = f.alreadyAskedAboutSilkscreensBottom;
		alreadyAskedAboutSilkscreensTop = f.alreadyAskedAboutSilkscreensTop;

		if (f.faceTrans != null) {
			faceTrans = new ToViewCoordinateTransform(f.faceTrans);
		} else {
			faceTrans = new ToViewCoordinateTransform(f.getParser());
		}

		this.setExist(new Value(f.getExist()));
		// Only the base profile is copied; the adjusted profile is rebuilt later. A source without
		// one is not asked to build it, as a PathFace builds it from the base profile itself.
		profileComponent = new FaceProfile(this,
				f.profileComponent.hasBaseProfile() ? f.profileComponent.getBaseProfile() : null);
		if (f.getFlats() != null) {
			this.setFlats(f.getFlats().copy());
		}
		if (null != f.layers) {
			layers = f.layers.copy();
		} else {
			layers = new LayerList();
			layers.add("Default");
		}
		// The operations manager is built from the source face, not from this copy.
		faceOpsManager = new FaceOperationsManager(f);
		if (f.getLinkedFlats() != null) {
			linkedFlats = f.getLinkedFlats().copy();
		} else {
			linkedFlats = null;
		}
		flat = true;

		initGeometryComponent();
	}

	@Override
	public abstract ThickFace copy();

	/**
	 * The undo clone carries a copy of the outline, since a bend replaces the face's base profile.
	 */
	@Override
	public ThickFace clone() throws CloneNotSupportedException {
		ThickFace f = (ThickFace) super.clone();
		f.undoBaseProfile = getProfileComponent().hasBaseProfile() ? getProfileComponent().getBaseProfile().copy() : null;
		return f;
	}

	@Override
	public void unClone(Object o) {
		super.unClone(o);
		if (o instanceof ThickFace && ((ThickFace) o).undoBaseProfile != null) {
			getProfileComponent().setBaseProfile(((ThickFace) o).undoBaseProfile);
		}
	}

	public ThickFace(Face_v6 f) {
		super(f);

		texturer = new GraphicTexturer();
		topImage = null;
		bottomImage = null;
		bottomDirectPrinting = false;
		topDirectPrinting = false;
		alreadyAskedAboutSilkscreensBottom = false;
		alreadyAskedAboutSilkscreensTop = false;

		profileComponent = new FaceProfile(this);

		if (f.getFaceTrans() != null) {
			faceTrans = new ToViewCoordinateTransform(f.getFaceTrans());
		} else {
			faceTrans = new ToViewCoordinateTransform(f.getParser());
		}

		this.setExist(new Value(f.getExist()));
		layers = new LayerList();
		layers.add("Default");

		faceOpsManager = new FaceOperationsManager(this);

		linkedFlats = null;

		flat = true;

		initGeometryComponent();
	}

	private void initGeometryComponent() {
		// The geometry component is replaced, not merged, so calling this again drops the old one.
		this.geometryComponent = Optional.of(new GeometryComponent3D(this, Guicer.make(ThickFaceSurfaceFactory.class)));
	}

	//</editor-fold>

	//<editor-fold desc="Import/Export methods (Face v6)">
	protected void initFlats_v6(Face_v6 f) {

		if (f.getFlats() != null) {
			this.setFlats(new FaceFlats(f.getFlats()));
		}
		this.getFlats().setFileVersion(this.getFileVersion());

	}

	public static void importHelperV6(Thing3D parent, ThickFace f, Element element, Parser parser) {
		NodeList nodes = element.getChildNodes();
		Element compElem = null;
		Element apNode = null;
		Element flatElem = null;
		Element conEl = null;
		Element transEl = null;
		Element fctEl = null;
		Element notesEl = null;
		Element profileEl = null;
		Element faceOpElem = null;

		f.setName(element.getAttribute("name"));
		if (element.getAttribute("pickable").equalsIgnoreCase("true")) {
			f.setPickable(true);
		}

		Thing3D.importHelperPD(f, element);

		// Only the last element of each name is kept; text nodes are skipped.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.TEXT_NODE) {
				continue;
			}
			String nodeName = n.getNodeName();

			if (nodeName.equals("Components")) {
				compElem = (Element) n;
			} else if (nodeName.equals("Flats")) {
				flatElem = (Element) n;
			} else if (nodeName.equals("Connections")) {
				conEl = (Element) n;
			} else if (nodeName.equals("AttachPts")) {
				apNode = (Element) n;
			} else if (nodeName.equals("FaceCoordinateTransform")) {
				fctEl = (Element) n;
			} else if (nodeName.equals("Notes")) {
				notesEl = (Element) n;
			} else if (nodeName.equals("Profile")) {
				profileEl = (Element) n;
			} else if (nodeName.equals("FaceOperations")) {
				faceOpElem = (Element) n;
			}

		}

		if (fctEl != null) {
			try {
				f.setFaceTrans(ToViewCoordinateTransform.importPD(fctEl, parser));
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("debug", "Was not able to import the FaceCoordinateTransform for face " + f.getName());
				f.setFaceTrans(new ToViewCoordinateTransform(parser));
			}
		} else {
			f.setFaceTrans(new ToViewCoordinateTransform(parser));
		}

		if (apNode != null) {
			Thing3D.importAttachPtsPD(f, apNode, parser);
		}

		if (compElem != null) {
			Thing3D.importComponentsPD(f, compElem, parser);
		}

		FaceFlats flats = f.createFlats();

		flats.setParser(parser, true);
		flats.getDesignTraits().setTemplate(true);

		// a face is always positioned at zero.
		flats.setAttach2D(new Attachment2D(0.0, 0.0, 0.0,
				parser));

		// flats are in the old style coordinates regardless of what's ambient now.
		flats.setFileVersion(f.getFileVersion());
		if (flatElem != null) {
			Thing2DImportHelper.importFlats(flats, flatElem);
		}
		// Connections are imported only when there is a parent to connect to.
		if (parent != null) {
			if (conEl != null) {
				Thing3D.importConnectionsPD(parent, f, conEl, parser);
			}
		}

		f.setFlats(flats);
	}

	/**
	 *
	 * @param parent
	 * @param f
	 * @param attributeMap
	 * @param parser
	 */
	public static void importHelperYAML(Thing3D parent, ThickFace f, Map<String, Object> attributeMap, Parser parser) {
		Solid.importHelperYAML(parent, f, attributeMap, parser);
		ArrayList<String> tempLayerList = new ArrayList<>();

		if (attributeMap.containsKey("layers"))   // currently might not have a layers param
		{
			// This is an unchecked cast, so a non-list value throws ClassCastException.
			tempLayerList = (ArrayList<String>) attributeMap.get("layers");
		} else {
			tempLayerList.add("Default");
		}

		List<Map<String, Object>> attachmentList = (List<Map<String, Object>>) attributeMap.get("Attachment2Ds");
		if (attachmentList != null) {
			for (Map<String, Object> attachment : attachmentList) {
				if (!attachment.isEmpty()) {
					// Each attachment map holds a single child keyed by its name; only the first
					// key is read.
					String childName = attachment.keySet().iterator().next();
					Map<String, Object> childMap = (Map<String, Object>) attachment.get(childName);
					// The YAML import reads the key "layer" in lower case; loadChildLayers reads
					// "Layer".
					if (childMap.containsKey("layer") && !tempLayerList.contains(childMap.get("layer").toString())) {
						tempLayerList.add(childMap.get("layer").toString());
					}
				}
			}
		}
		f.setLayers(tempLayerList);

		if (attributeMap.containsKey("Direct Printing")) {
			Map<String, Object> map = (Map<String, Object>) attributeMap.get("Direct Printing");

			if (map.containsKey("Bottom")) {
				f.setBottomDirectPrinting(map.get("Bottom").toString().equalsIgnoreCase("true"));
			}
			if (map.containsKey("Top")) {
				f.setTopDirectPrinting(map.get("Top").toString().equalsIgnoreCase("true"));
			}
			if (map.containsKey("Asked Bottom")) {
				f.setAlreadyAskedAboutSilkscreensBottom(map.get("Asked Bottom").toString().equalsIgnoreCase("true"));
			}
			if (map.containsKey("Asked Top")) {
				f.setAlreadyAskedAboutSilkscreensTop(map.get("Asked Top").toString().equalsIgnoreCase("true"));
			}

		}

		if (attributeMap.containsKey("FaceCoordinateTransform") && attributeMap.get("FaceCoordinateTransform") != null) {
			try {
				f.setFaceTrans(ToViewCoordinateTransform.importYAML((Map<String, Object>) attributeMap.get("FaceCoordinateTransform"), parser));
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("debug", "Was not able to import the FaceCoordinateTransform for face " + f.getName());
				f.setFaceTrans(new ToViewCoordinateTransform(parser));
			}
		} else {
			f.setFaceTrans(new ToViewCoordinateTransform(parser));
		}

		if (attributeMap.containsKey("FaceOperations") && attributeMap.get("FaceOperations") != null
				&& attributeMap.get("FaceOperations") instanceof List) {
			importFaceOperationsYAML(f, (List) attributeMap.get("FaceOperations"));
		}

		if (attributeMap.containsKey("LinkedFlats") && attributeMap.get("LinkedFlats") != null) {
			LinkedFlats.importYAML(f, (Map<String, Object>) attributeMap.get("LinkedFlats"));
		}

		// import profile and cutouts
		if (attributeMap.containsKey("Components") && attributeMap.get("Components") != null) {
			Thing3D.importComponentsYAML(f, (List) attributeMap.get("Components"), parser);
		}

		FaceFlats flats = f.createFlats();

		flats.setParser(f.getParser(), true);
		flats.setFileVersion(f.getFileVersion());
		if (attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
			Thing2DImportHelper.importFlatsYAML(flats, (List) attributeMap.get("Attachment2Ds"));
		}
		// set the swid of the flats to the swid of this since
		// we assume they are the same thing
		flats.setSWID(f.getSWID());
		f.setFlats(flats);
	}

	/**
	 * Imports a list of yaml face operations into a thickface
	 *
	 * @param f face that holds the operations
	 * @param faceOperationsMap map of face operations in yaml format
	 */
	public static void importFaceOperationsYAML(ThickFace f, List<Map<String, Map<String, Object>>> faceOperationsMap) {
		for (Map<String, Map<String, Object>> map : faceOperationsMap) {
			if (map.containsKey("CutFaceOp")) {
				CutFaceOperation.importYAML(f, map.get("CutFaceOp"));
			} else if (map.containsKey("BendReliefFaceOp")) {
				BendReliefFaceOp.importYAML(f, map.get("BendReliefFaceOp"));
			} else {
				Logger.getInstance().addEntry("error", "programmer forgot to add a case");
			}
		}
	}

	//<editor-fold desc="conversions 6 to 7">
	public void loadChildLayers(Map<String, Object> attributeMap) {
		List<Map<String, Object>> attachmentList = (List<Map<String, Object>>) attributeMap.get("Attachment2Ds");
		LayerList tempLayerList = this.getLayers();
		// This throws when the map has no "Attachment2Ds"; unlike the YAML import, empty
		// attachments are not skipped.
		for (Map<String, Object> attachment : attachmentList) {
			String childName = attachment.keySet().iterator().next();
			Map<String, Object> childMap = (Map<String, Object>) attachment.get(childName);
			if (childMap.containsKey("Layer") && !tempLayerList.contains(childMap.get("Layer").toString())) {
				tempLayerList.add(childMap.get("Layer").toString());
			}
		}
		setLayers((List) tempLayerList);

	}

	@Override
	public void conversionsAfterImport6to7() {
		super.conversionsAfterImport6to7();
		if (flats != null) {
			flats.conversionsAfterImport6to7();
		}
	}

	@Override
	public Set<IDParsable> conversionsAfterImport() {
		Set<IDParsable> parsables = new LinkedHashSet<>();

		if (flats != null) {
			parsables.addAll(flats.conversionsAfterImport());
		}

		// Conversion only runs for files before version 8 that have 2D children. More than one
		// silkscreen colour means direct printing, and one colour means silkscreen. Each side is
		// set once and then marked as asked.
		if (getFileVersion() < 8.0 && !Thing2DExplorer.getChildren(flats).isEmpty()) { // isnt old enough if emty

			/**
			 * in Comparison between V6 and V7, we changed how colours are handled, we default them and don't show a
			 * silkscreen dialog anymore. If we're converting v6 to a v7 first check to see if the dialog had been shown
			 * which is very likely. Check if there are Thing2ds that exist with graphic on the top/bottom. If thats the
			 * case set it to direct printed if we have more then 1 color and normal printed with 1 color.
			 */
			if (!alreadyAskedAboutSilkscreensTop && ThingInterrogator.hasGraphicsOnSide(this, false)) {
				if (ThingInterrogator.getSilkscreenColorList(this).size() > 1) {
					setDirectPrinting(false, true);
				} else {
					setDirectPrinting(false, false);
				}
				this.setAlreadyAskedAboutSilkscreensTop(true);
			}
			if (!alreadyAskedAboutSilkscreensBottom && ThingInterrogator.hasGraphicsOnSide(this, true)) {
				if (ThingInterrogator.getSilkscreenColorList(this).size() > 1) {
					setDirectPrinting(true, true);
				} else {
					setDirectPrinting(true, false);
				}
				this.setAlreadyAskedAboutSilkscreensBottom(true);
			}
		}

		if (this.hasFaceOperations()) {
			Connectable c = getParentConnection();
			if (c instanceof AbsolutePlace) {
				AbsolutePlace ap = (AbsolutePlace) c;
				// A single translation in the placement is moved into the cutouts' attachments
				// before the transforms are cleared, so the cutouts stay where they are.
				if (1 == ap.getTransforms().size()) {
					Transform3D trn = ap.getTransforms().get(0).getTransform3D();
					if (trn instanceof Translation3D) {
						Translation3D translation = (Translation3D) trn;
						ThingInterrogator.getCutoutsIn(this.flats).forEach( cutout -> {
							translation.pullAttachment2DThrough(cutout.getAttach2D());
						});
					}
				}
				ap.clearTransforms();
			}
			// Old face operations are turned into 2D things after the placement has been folded
			// in.
			FaceOperationHelper.convertOperationsToThing2Ds(this, this.getFaceOperations());
		}

		parsables.addAll(super.conversionsAfterImport());
		return parsables;
	}
	//</editor-fold>
	//</editor-fold>

	//<editor-fold desc="Export methods">
	//<editor-fold desc="svg methods">
	public abstract void exportOutlineSVG(Document doc, Node parentN, IsDrawable2D drawable2D, SVGExportOption exportOption);

	public void exportBackgroundSVG(Document doc, Node parentN, IsDrawable2D drawable2D) {
		CompositePath profilePath = this.profileComponent.getAdjustedProfile();

		Element e = doc.createElement("g");
		e.setAttribute("id", "Background");
		Element eThing = doc.createElement("path");

		StringBuilder path = new StringBuilder();
		// The path starts at the origin, and only existing segments are appended. This assumes the
		// adjusted profile and metal are present.
		path.append("M 0 0");

		for (PathSegment p : profilePath.getAdjustedSegments()) {
			if (p.isExist()) {
				p.addToSVG(path);
			}
		}
		eThing.setAttribute("d", path.toString());
		e.setAttribute("fill",
				String.format("rgb(%d,%d,%d)",
						this.getMetal().getColor().getRed(),
						this.getMetal().getColor().getGreen(),
						this.getMetal().getColor().getBlue()));
		e.appendChild(eThing);
		parentN.appendChild(e);
	}
	//</editor-fold>
	//</editor-fold>
	//</editor-fold>

	//<editor-fold desc="Texture Related Public Methods">

	/**
	 * Clears all textures, sets images to null so they can be regenerated later
	 */
	public void clearTextures() {
		this.bottomImage = null;
		this.topImage = null;
	}

	@Override public void generateTextureImages() {
		this.generateBottomTextureImages();
		this.generateTopTextureImages();
	}

	@Override
	public Stream<Polygon> streamPolygons() {
		return this.getGeometryComponent()
				.map(geom -> geom.getCSG().getPolygons().stream())
				.orElse(Stream.empty());
	}

	private void generateTopTextureImages() {
		if (flats != null && null != texturer) {
			texturer.setRoot(flats);
			texturer.setOnBottom(false);

			boolean hasDrawnTextures = this.hasDrawnTextures(SIDE_SEARCH_FLAG.TOP);
			if (hasDrawnTextures) {
				topImage = texturer.makeTextureImage();
			} else {
				topImage = null;
			}
		} else {
			topImage = null;
		}
	}

	private void generateBottomTextureImages() {
		if (flats != null && null != texturer) {
			texturer.setRoot(flats);
			texturer.setOnBottom(true);

			boolean hasDrawnTextures = this.hasDrawnTextures(SIDE_SEARCH_FLAG.BOTTOM);
			if (hasDrawnTextures) {
				bottomImage = texturer.makeTextureImage();
			} else {
				bottomImage = null;
			}
		} else {
			bottomImage = null;
		}
	}
	
	@Override public GraphicTexturer getTexturer() { return texturer; }

	@Override
	public final Optional<BufferedImage> getBottomTextureImage() {
		// Images are built lazily and stay null when a side has no drawn textures, so those sides
		// are checked again on every call.
		if (null == this.bottomImage) {
			this.generateBottomTextureImages();
		}
		return Optional.ofNullable(bottomImage);
	}

	@Override
	public final Optional<BufferedImage> getTopTextureImage() {
		if (null == this.topImage) {
			this.generateTopTextureImages();
		}
		return Optional.ofNullable(topImage);
	}

	//</editor-fold>

	//<editor-fold desc="interface methods: EditorDesignModifiedListener">
	@Override
	public void onParserModified(Parser p) {
		// The base profile is rebuilt before the superclass handles the change, so it sees the new
		// formulas.
		this.profileComponent.regenerateBaseProfile();
		super.onParserModified(p);
	}
	//</editor-fold>

	@Override
	public boolean deferRecalcToLast() { return true; }

	@Override
	public void copyNonThingAttributes(Thing t) {
		super.copyNonThingAttributes(t);
		if (t instanceof ThickFace) {
			ThickFace f = (ThickFace) t;
			faceTrans = new ToViewCoordinateTransform(f.getFaceTrans());
			profileComponent.setBaseProfile(f.profileComponent.getBaseProfile());
		}
	}

	@Override
	public String toString() {
		return this.getName();
	}
	//</editor-fold>

	//<editor-fold desc="override methods">	
	@Override
	public boolean onAcceptEditorMods(UndoManager undoManager, boolean clearUndoHistory) {

		getParentPart().ifPresent(part -> {
			if (undoManager.hasHistory()) {
				part.rebuildFlatpattern();
				ThingUtils.updateAutogeneratedItems(undoManager);
				if (clearUndoHistory) {
					undoManager.clearHistory();
				}
				undoManager.fireStateChangedListeners();
			}
		});
		
		return !undoManager.hasAutoGeneratedUndoItem();
	}
	@Override
	public double[] getFaceNormalInAssembly(boolean onBottom) {
		Thing2D root = this.getFlats().get2DRoot();
		return getParentAssembly().map(a -> {
			CoordinateTransformerD transformer = root.getTransformationComponent().getCoordinateTransformerD();
			// Three bounding-box corners in assembly coordinates define the normal; its sign
			// depends on onBottom.
			double[] pt1 = transformer.getLocationRelativeTo(new double[]{getMinX(), getMinY()}, a, Connectable.CONNECTION_TYPE.AS_IS, true);
			double[] pt2 = transformer.getLocationRelativeTo(new double[]{getMaxX(), getMaxY()}, a, Connectable.CONNECTION_TYPE.AS_IS, true);
			double[] pt3 = transformer.getLocationRelativeTo(new double[]{getMaxX(), getMinY()}, a, Connectable.CONNECTION_TYPE.AS_IS, true);
			if (onBottom) {
				return VecMath.normalVector(pt1, pt2, pt3, true);
			} else {
				return VecMath.normalVector(pt1, pt2, pt3, false);
			}
		})
		.orElse(getNormalVector(onBottom));
	}
	@Override
	public double[] getNormalRelativeTo(Thing thing, boolean onBottom) {
		return getNormalRelativeTo(thing, onBottom, false).getArray();
	}
	@Override
	public List<PathSegmentAbsolute> getBoundary() {
		return this.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
	}
	public String getThingInfoTreeHTML(LayerDrawOptions drawOptions) {
		StringBuilder sb = new StringBuilder("Face ");

		sb.append(getName());
		sb.append(" : ");
		sb.append(getID());

		sb.append("<ul><li>");
		sb.append(getFaceTrans().toString());

		sb.append("<ul><li>");
		sb.append("FaceToViewRotation: ");
		sb.append(getFaceTrans().getFaceViewRotation());
		sb.append("</li></ul>");

		sb.append("<ul><li>");
		sb.append("FaceToViewRotation2: ");
		sb.append(getFaceTrans().getFaceToViewRotation());
		sb.append("</li></ul>");

		sb.append("<ul>");
		sb.append("<li>Flips: [");
		boolean[] flips = getFaceTrans().getFlipsRelativeTo3DNoRotation();
		sb.append(flips[0]);
		sb.append(", ");
		sb.append(flips[1]);
		sb.append("]</li>)");

		sb.append("<li>Flips2: [");
		flips = getFaceTrans().getFlipsRelativeTo3D();
		sb.append(flips[0]);
		sb.append(", ");
		sb.append(flips[1]);
		sb.append("]</li>)");

		sb.append("<li>VisualFlips: [");
		flips = getFaceTrans().getVisualFlipsRelativeTo3DNoRotation();
		sb.append(flips[0]);
		sb.append(", ");
		sb.append(flips[1]);
		sb.append("]</li>");

		sb.append("<li>StandardView Flips: [");
		flips = getFaceTrans().getFlipsToStandardView(true);
		sb.append(flips[0]);
		sb.append(", ");
		sb.append(flips[1]);
		sb.append("]</li></ul>");

		sb.append("<li>Direct Printing");
		sb.append("<ul><li>Bottom: ");
		sb.append(Boolean.toString(isBottomDirectPrinting()));
		sb.append("</li><li>Top: ");
		sb.append(Boolean.toString(isTopDirectPrinting()));
		sb.append("</li></ul>");

		sb.append("<li>Rect Bounds: ");
		sb.append(this.getRectBounds());

		sb.append("</li><li>View Bounds: ");
		sb.append(Bounds2D.getProfileViewRect(this));

		sb.append("</li><li>Surrouding View Bounds: ");
		sb.append(Bounds2D.getSurroundingViewRect(this));

		sb.append("</li><li>Standard View Bounds: ");
		CompositePath profile = profileComponent.getAdjustedProfile();
		if (null != profile) {
			sb.append(Bounds2D.getStandardViewRect(profile, faceTrans, true));
		}
		
		if(flats != null) {
			sb.append("</li><li>");
			sb.append(flats.getThingInfoTree(drawOptions));
			sb.append("</li>");
		}
		
		sb.append("</li></ul>");

		return sb.toString();

	}

	//</editor-fold>

	//<editor-fold desc="public methods: IzFaceCoordinateTransformChangedListener">
	@Override
	public void setVersionID(String VersionID) {
		super.setVersionID(VersionID);
		// A version change leaves the textures stale, so they are rebuilt on the next request.
		clearTextures();
	}

	@Override
	public void onFCTChanged(ToViewCoordinateTransform newFaceTrans) {
		// Changing the face transform makes the adjusted profile invalid.
		profileComponent.clearAdjustedProfile();
	}

	public void addFCTChangeListener() {
		ToViewCoordinateTransform toViewCoordTrans = getFaceTrans();
		if (toViewCoordTrans != null) {
			toViewCoordTrans.addFaceCoordinateTransformChangedListener(this);
		}
	}

	@Override
	public Thing3D getThing() { return this; }
	//</editor-fold>

	public ThickFace mergeFaceCutouts() {
		this.flats.regenerateMultiPathThing2Ds();
		this.segment3Ds.clear();
		return this;
	}
	
	@Override
	public List<PathObject3D> getPathObject3Ds() {
		List<PathObject3D> pathObjects = new ArrayList<>();
		pathObjects.add(new FaceProfile2DTo3D(this.getProfileComponent()));
		ThingInterrogator.streamCutoutsIn(this.getFlats())
				.forEach(cutout -> {
					pathObjects.add(new PathObject2DTo3D(cutout));
				});
		return pathObjects;
	}
	
	@Override
	public List<Segment3D> getSegment3Ds() {
		// The cache counts as valid while it holds anything, or whenever there is no base profile.
		// That means an empty list is returned for a face without a base profile. Whatever changes
		// geometry has to clear segment3Ds, or stale segments are returned.
		if(doesNotNeedToRegenerateSegments()) {
			return this.segment3Ds;
		}
		CompositePath cPath = this.getProfileComponent().getAdjustedProfile();
		// When the cache is empty and there is a base profile, an adjusted profile is assumed; a
		// null here throws.
		double[] offset = cPath.getAdjustedTranslation();
		if (null != cPath.getLocation()) {
			offset = VecMath.add(cPath.getLocation().getPt(), offset);
		}
		for(PathSegment segment2D : cPath.getAdjustedSegments()) {
			//Generate bottom segment
			Segment2DTo3D segmentBottom = new Segment2DTo3D(segment2D, this.getFlats(), true, offset);
			AbsolutePlace placeBottom = new AbsolutePlace();
			placeBottom.setChild(segmentBottom);
			placeBottom.setTransientConnection(true);
			segment3Ds.add(segmentBottom);

			//Generate top segment
			Segment2DTo3D segmentTop = new Segment2DTo3D(segment2D, this.getFlats(), false, offset);
			AbsolutePlace placeTop = new AbsolutePlace();
			placeTop.setChild(segmentTop);
			placeTop.setTransientConnection(true);
			segment3Ds.add(segmentTop);
		}
		for(PathObject cutout: ThingInterrogator.getCutoutsIn(this.getFlats())) {
			if (ThingInterrogator.isProfileCutout(cutout)) {
				// if it is a profile cutout, do not generate segments
				continue;
			}
			cPath = cutout.getCompositePath();
			offset = cPath.getAdjustedTranslation();
			if (null != cPath.getLocation()) {
				offset = VecMath.add(cPath.getLocation().getPt(), offset);
			}
			for(PathSegment segment2D : cPath.getAdjustedSegments()) {
				//Generate bottom segment
				Segment2DTo3D segmentBottom = new Segment2DTo3D(segment2D, cutout, true, offset);
				AbsolutePlace placeBottom = new AbsolutePlace();
				placeBottom.setChild(segmentBottom);
				placeBottom.setTransientConnection(true);
				segment3Ds.add(segmentBottom);

				//Generate top segment
				Segment2DTo3D segmentTop = new Segment2DTo3D(segment2D, cutout, false, offset);
				AbsolutePlace placeTop = new AbsolutePlace();
				placeTop.setChild(segmentTop);
				placeTop.setTransientConnection(true);
				segment3Ds.add(segmentTop);
			}
			// clear the old composite path
			cPath.dispose();
		}
		return this.segment3Ds;
	}
	
	private boolean doesNotNeedToRegenerateSegments() {
		// A non-empty cache or a missing base profile both skip regeneration.
		return !segment3Ds.isEmpty() || !this.profileComponent.hasBaseProfile();
	}
	
}
