/*
 * Represents a 2D view that shows a projection of a 3D thing (thingDrawn) and places its own 2D
 * children, such as callouts and dimension lines, over it. Each view point paired with a
 * visibility is held in a ViewPtVisibilityManager and gives the plane that bounds, snap points and
 * directions are projected onto. For each visibility, a Thing3DProjectedImageContainer child holds
 * the rendered images; it is found or created on demand, and setting an image resizes this view to
 * the image's physical size. YAML import builds the visibilities, children and configuration, and
 * conversionsAfterImport then strips duplicate callouts and dimension lines. Changing the
 * flat-bend set clears the cached configuration, so getThingConfiguration rebuilds it on the next
 * call.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.image.DesignerImageCacheKey;
import com.melrivel.logger.Logger;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Face;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.id.descriptions.SnapPtVisibilityIDDescription;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.ProjectedSnapPt;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.calculators.ProjectedViewSnapPtCalculator;
import com.melrivel.things.snappoints.references.CalloutInViewThing3DFixerStrategy;
import com.melrivel.things.snappoints.references.SnapPtDimensionLineInViewThing3DFixerStrategy;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing3DProjectedImage;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.callout.IDuplicateCalloutRemover;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.ViewThing3DSvgExporter;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.DuplicateDimensionLinesRemover;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.MapHelpers;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ViewThing3D extends Thing2D
		implements IsProjectedView, IsEditorRootThing2D {

	/**
	 * Set only through setThingDrawn and not by either constructor; the hash, feature and face
	 * methods check it for null, but get3DBounds does not.
	 */
	private Thing3D thingDrawn;

	/**
	 * Cached configuration; null means stale, and getThingConfiguration rebuilds it before
	 * returning.
	 */
	private ThingConfiguration thingConfiguration;

	private ViewPtVisibilityManager viewPtVisibilityManager;

	/**
	 * IDs of solids hidden in this view, merged with the IDs chosen from draw options in
	 * getSolidsToNotDraw(LayerDrawOptions).
	 */
	private SolidsToNotDraw solidsToNotDraw;

	private boolean wireframe;

	/**
	 * IDs of bends shown flat; the set ignores duplicates and keeps insertion order, and
	 * getBentBends excludes these IDs.
	 */
	private final Set<ID> flatBends;

	/**
	 * A new view is a template with the projected-view path type and starts with no configuration,
	 * so one is built lazily.
	 */
	public ViewThing3D() {
		super("ViewThing3D");
		viewPtVisibilityManager = new ViewPtVisibilityManager();
		getDesignTraits().setTemplate(true);
		setType(PathType.PROJECTED_VIEW);
		clearConfiguration();
		solidsToNotDraw = new SolidsToNotDraw();
		flatBends = new LinkedHashSet<>();
	}

	/**
	 * The visibility manager, hidden solids and flat bends are copied, while the configuration
	 * reference is shared with the other view.
	 */
	public ViewThing3D(ViewThing3D other) {
		super(other);
		viewPtVisibilityManager = other.viewPtVisibilityManager.copy();
		thingConfiguration = other.thingConfiguration;
		solidsToNotDraw = other.solidsToNotDraw.copy();
		flatBends = new LinkedHashSet<>(other.flatBends);
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		// The Optional field is checked for null before use, and when a component is present it
		// gets a calculator that projects snap points through this view.
		if (null != super.snapPtComponent) {
			super.snapPtComponent.ifPresent(component -> component
					.setSnapPtCalculator(new ProjectedViewSnapPtCalculator(this)));
		}
		svgExporter = new ViewThing3DSvgExporter(this);
	}

	@Override
	public ViewThing3D copy() {
		return new ViewThing3D(this);
	}

	/**
	 * Fills a new view from its YAML map: names and IDs first, then view point visibilities, then
	 * children and versions, and the configuration last, resolved against the parent 3D thing.
	 */
	public static ViewThing3D importViewThing3DYAML(Thing3D parent,
			Map<String, Object> viewThing3DMap, Parser parser) {

		ViewThing3D viewThing3D = new ViewThing3D();

		importNameYAML(viewThing3DMap, viewThing3D);
		importIDYAML(viewThing3DMap, viewThing3D);
		importInParentIDYAML(viewThing3DMap, viewThing3D);
		importAutogeneratedYAML(viewThing3D, viewThing3DMap);

		importViewPtVisibilityManager(viewThing3D, viewThing3DMap, parser);

		importChildrenYAML(viewThing3D, viewThing3DMap);
		importVersionYAML(viewThing3DMap, viewThing3D);
		importVersionIDYAML(viewThing3DMap, viewThing3D);

		importThingConfiguration(parent, viewThing3DMap, viewThing3D);

		return viewThing3D;
	}

	private static void importThingConfiguration(Thing3D parent,
			Map<String, Object> viewThing3DMap, ViewThing3D viewThing3D) {
		// If the key is absent or its value is not a list, the configuration stays null, as the
		// constructor left it, and is computed later on demand.
		if (viewThing3DMap.containsKey("thingConfiguration")) {
			if (viewThing3DMap.get("thingConfiguration") instanceof List) {
				List<Map<String, Object>> thingConfig = (List) viewThing3DMap.get("thingConfiguration");
				viewThing3D.thingConfiguration = ThingConfiguration.importYAML(parent, thingConfig);

			}
		}
	}

	private static void importViewPtVisibilityManager(ViewThing3D viewThing3D,
			Map<String, Object> viewThing3DMap, Parser p) {
		List<Map<String, Object>> viewPtVisibilityManager;
		// A missing or non-list entry becomes an empty list, so the manager import still runs for
		// every view.
		if (viewThing3DMap.containsKey("ViewPt Visibilities")
				&& viewThing3DMap.get("ViewPt Visibilities") instanceof List) {
			viewPtVisibilityManager = (List) viewThing3DMap.get("ViewPt Visibilities");
		}
		else {
			viewPtVisibilityManager = new ArrayList<>();
		}
		ViewPtVisibilityManager.importYAML(viewThing3D, viewPtVisibilityManager, p);
	}

	@SuppressWarnings("unchecked")
	private static void importChildrenYAML(ViewThing3D viewThing3D,
			Map<String, Object> viewThing3DMap) {
		if (viewThing3DMap.containsKey("Attachment2Ds")
				&& viewThing3DMap.get("Attachment2Ds") != null) {
			List<Map<String, Object>> attachments = (List) viewThing3DMap
					.get("Attachment2Ds");
			for (Map<String, Object> att : attachments) {
				String childName = att.keySet().iterator().next();
				Map<String, Object> childMap = (Map<String, Object>) att.get(childName);

				try {
					// Children are parsed with this view's parser so that their formulas resolve
					// within this view.
					Parser p = viewThing3D.getParser();
					Thing2D child = Thing2DImportHelper
							.importDirectlyFromMap(childName, childMap, p);

					if (null == child) {
						Logger.getInstance().addEntry("debug",
								"failed to load child from map");
						continue;
					}

					importViewThing3DChildHelperYAML(viewThing3D, child, childMap);

				}
				catch (NullPointerException ex) {
					Logger.getInstance().addEntry("debug",
							"failed to import a child when importing "
									+ "ViewThing3D for "
									+ viewThing3D.toString());
					Logger.getInstance().addEntry("debug", "Null Pointer Exception");
					Logger.getInstance().addEntry("debug",
							MapHelpers.makeStringFromYAMLMap(childMap));

				}
			}
		}
	}

	/**
	 * Imports the child's own fields and exists formula, then attaches it to the parent. If some
	 * other attachment already on the parent duplicates the child's new one, the new attachment is
	 * removed again. A bad exists formula clears the formula instead of failing, and a bad
	 * attachment formula is logged as minor and the child is left unattached.
	 */
	public static void importViewThing3DChildHelperYAML(ViewThing3D parent, Thing2D child,
			Map<String, Object> childMap) {
		if (child != null) {
			Thing2D.importHelperForIndividual(child, childMap);

			try {
				child.importExistsYAML(childMap);
			}
			catch (BadFormulaException ex) {
				child.setExist(null);
			}

			try {
				// Free callouts are attached at the origin with zero offsets, because
				// updateChildBasedOnImage later places them from their ratios to the image size.
				if (child instanceof FreeCallout) {
					new Attachment2D(parent, child, 0, 0, 0, child.getParser());
				}
				else {
					Thing2DImportHelper.importAttachmentYAML(parent, child, childMap);

				}

				boolean isDuped = false;
				for (Attachment2D a : parent.getAttachment2Ds()) {
					// The child's own attachment is skipped, since it is already among the
					// parent's attachments and would otherwise match itself.
					if (a != child.getAttach2D() && a.duplicates(child.getAttach2D())) {
						isDuped = true;
						break;
					}
				}
				if (isDuped) {
					Thing2DModifier.removeAttach2D(parent, child.getAttach2D());
				}

			}
			catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("minor", "unable to attach " + child
						+ " to parent with " + childMap.toString());
			}
		}
	}

	@Override
	public Set<IDParsable> conversionsAfterImport() {
		Set<IDParsable> parsables = doNonIDConversionsAfterImport();
		parsables.addAll(doSuperConversionsAfterImport());

		Guicer.make(IDuplicateCalloutRemover.class).performOn(this);
		List<SnapPtDimensionLine> dimensionLinesRemoved = DuplicateDimensionLinesRemover
				.removeDuplicationIn(this);

		parsables.removeIf(parsable -> parsable instanceof SnapPtDimensionLine
				&& dimensionLinesRemoved.contains(parsable));

		return parsables;
	}

	public boolean isWireframe() {
		return wireframe;
	}

	public void setWireframe(boolean wireframe) {
		this.wireframe = wireframe;
	}

	public ViewPtVisibilityManager getViewPtVisibilityManager() {
		return this.viewPtVisibilityManager;
	}

	public List<ViewPtVisibility> getViewPtVisibilities() {
		return viewPtVisibilityManager.getViewPtVisibilities();
	}

	public void setViewPtVisibilityManager(
			ViewPtVisibilityManager viewPtVisibilityManager) {
		this.viewPtVisibilityManager = viewPtVisibilityManager;
	}

	public final void addViewPtVisibilityQuietly(ViewPtVisibility viewPtVisibility) {
		viewPtVisibilityManager.addViewPtVisibilityQuietly(viewPtVisibility);
	}

	public final void addViewPtVisibilityQuietly(ViewPoint viewPt,
			Visibility visibility) {
		viewPtVisibilityManager.addViewPtVisibilityQuietly(viewPt, visibility);
	}

	/**
	 * Pairs the single view point with each visibility in the list, one entry per visibility.
	 */
	public final void addViewPtVisibilityListQuietly(ViewPoint viewPt,
			VisibilityList visibilityList) {
		visibilityList.getVisibilities().forEach(
				visibility -> addViewPtVisibilityQuietly(viewPt, visibility));
	}

	public final void addViewPtVisibilitiesQuietly(
			List<ViewPtVisibility> visibilitiesToAdd) {
		viewPtVisibilityManager.addViewPtVisibilitiesQuietly(visibilitiesToAdd);
	}

	public final void addViewPtVisibility(ViewPoint viewPt, Visibility visibility) {
		viewPtVisibilityManager.addViewPtVisibility(viewPt, visibility);
	}

	public final void addViewPtVisibilityList(ViewPoint viewPt,
			VisibilityList visibilityList) {
		for (Visibility visibility : visibilityList.getVisibilities()) {
			addViewPtVisibility(viewPt, visibility);
		}
	}

	public boolean hasViewPtVisibility(Visibility visibility) {
		// Matches by equals on the visibility alone, whatever view point it is paired with.
		return getViewPtVisibilities().stream().map(ViewPtVisibility::getVisibility)
				.anyMatch(visibility::equals);
	}

	/**
	 * With several entries for one visibility, findAny may return any of them, not necessarily the
	 * first.
	 */
	public Optional<ViewPtVisibility> getViewPtVisibilityBy(Visibility visibility) {
		return getViewPtVisibilities().stream().filter(
				viewPtVis -> viewPtVis.visibility.equals(visibility)).findAny();
	}

	public void removeViewPtVisibilityBy(Visibility visibility) {
		getViewPtVisibilities().removeIf(
				viewPtVis -> viewPtVis.visibility.equals(visibility));
	}

	/**
	 * Finds or creates the container for the visibility, stores the base image in it, and copies
	 * the image's physical size into this view's width and height. If no container is available
	 * for the visibility, nothing changes.
	 */
	@Override
	public void setBaseImage(Optional<BufferedImage> baseImageOp,
			DesignerImageCacheKey baseCacheKey, double pixelToInchScale,
			Visibility visibility) {

		Optional<Thing3DProjectedImageContainer> projectedImageContainer = getProjectedImageContainer(
				visibility);
		if (projectedImageContainer.isPresent()) {
			Thing3DProjectedImageContainer container = projectedImageContainer.get();
			container.setBaseImage(baseImageOp, baseCacheKey, pixelToInchScale);

			Thing3DProjectedImage baseImage = container.getBaseThing3DProjectedImage();
			this.getWidth().setValStr(baseImage.getPhysicalWidth());
			this.getHeight().setValStr(baseImage.getPhysicalHeight());
		}
	}

	@Override
	public void setAdjustedImage(Optional<BufferedImage> adjustedImageOp,
			DesignerImageCacheKey adjustedCacheKey, double pixelToInchScale,
			Visibility visibility) {

		getProjectedImageContainer(visibility).ifPresent(container -> setAdjustedImage(
				adjustedImageOp, container, adjustedCacheKey, pixelToInchScale));
	}

	/**
	 * Same resizing as setBaseImage, but it uses the adjusted image, so the view's size follows
	 * whichever image was set last.
	 */
	private void setAdjustedImage(Optional<BufferedImage> adjustedImageOp,
			Thing3DProjectedImageContainer container,
			DesignerImageCacheKey adjustedCacheKey, double pixelToInchScale) {
		container.setAdjustedImage(adjustedImageOp, adjustedCacheKey, pixelToInchScale);
		Thing3DProjectedImage projectedImage = container
				.getAdjustedThing3DProjectedImage();
		this.getWidth().setValStr(projectedImage.getPhysicalWidth());
		this.getHeight().setValStr(projectedImage.getPhysicalHeight());
	}

	/**
	 * Returns the first existing, non-transient container child that satisfies the visibility. If
	 * there is none, it tries to add one, so this lookup can change the children, and even
	 * getWidth(Visibility) and getHeight(Visibility) can cause a container to be added.
	 */
	@Override
	public Optional<Thing3DProjectedImageContainer> getProjectedImageContainer(
			Visibility visibility) {
		Optional<Thing3DProjectedImageContainer> container = streamExistingNonTransientIn2D()
				.filter(child -> child instanceof Thing3DProjectedImageContainer)
				.map(child -> (Thing3DProjectedImageContainer) child)
				.filter(child -> child.satifiesVisibility(visibility)).findFirst();

		if (container.isPresent()) {
			return container;
		}

		return addThing3DProjectedImageContainer(thingDrawn, visibility);
	}

	/**
	 * Adds a container only when this view itself satisfies the visibility. The container is
	 * limited to that one visibility, attached at the origin with zero offsets, and moved to the
	 * back of this view's children.
	 */
	public Optional<Thing3DProjectedImageContainer> addThing3DProjectedImageContainer(
			Thing3D thingDrawn, Visibility visibility) {
		if (satifiesVisibility(visibility)) {
			Thing3DProjectedImageContainer container = new Thing3DProjectedImageContainer(
					thingDrawn, "ViewThing3DContainer", PathType.PROJECTED_VIEW);
			container.getVisibilityList().setToVisibility(visibility);
			Attachment2D.makeAttachment(this, container, 0, 0, 0, getParser());
			Thing2DModifier.moveObjectToBack(this, container);
			return Optional.of(container);
		}
		return Optional.empty();
	}

	@Override
	public Optional<SnapPtComponent> getProjectedSnapPtComponent() {
		return getSnapPtComponent();
	}

	/**
	 * Uses the drawn thing's boundary with the solids hidden for these draw options; without a
	 * boundary component it logs and returns an empty Bounds3D.
	 */
	@Override
	public Bounds3D get3DBounds(LayerDrawOptions drawOptions) {
		if (thingDrawn.getBoundaryComponent().isPresent()) {
			return thingDrawn.getBoundaryComponent().get()
					.get3DBounds(getSolidsToNotDraw(drawOptions));
		}
		Logger.getInstance().addEntry("silly", "No thing to get bounds for.");
		return new Bounds3D();
	}

	@Override
	public Bounds3D get3DBoundsOrientedToAssemblyView(LayerDrawOptions drawOptions) {
		Bounds3D bounds = get3DBounds(drawOptions);
		bounds.orientToAssemblyView(this.thingDrawn, Connectable.CONNECTION_TYPE.AS_IS);
		return bounds;
	}

	@Override
	public Parser getProjectedViewParser() {
		return getParser();
	}

	public void setThingDrawn(Thing3D thingDrawn) {
		this.thingDrawn = thingDrawn;
	}

	@Override
	public Rectangle2D.Double getModelBounds(LayerDrawOptions drawOptions) {
		// The plane comes from the view point that matches the draw options' visibility, and it is
		// null when no view point matches.
		Plane2D plane = makeProjectionPlane(drawOptions.visibility);
		return getBoundsOn(plane, drawOptions);
	}

	/**
	 * Projects the eight corners of the 3D box onto the plane and uses the absolute parts of the
	 * projected width vector as the size, so the result is always anchored at 0,0. For example, a
	 * width vector of (-4, 2) gives a 4 by 2 rectangle.
	 */
	private Rectangle2D.Double getBoundsOn(Plane2D plane, LayerDrawOptions drawOptions) {
		Bounds3D bound3Ds = get3DBounds(drawOptions);
		Bounds2D bound2Ds = Bounds2D.getProjectedBounds(bound3Ds.getCorners(), plane);
		double[] projWidthVector = bound2Ds.getWidthVector();
		double modelWidth = Math.abs(projWidthVector[0]);
		double modelHeight = Math.abs(projWidthVector[1]);
		return new Rectangle2D.Double(0, 0, modelWidth, modelHeight);
	}

	/**
	 * Tags the projected snap point's ID with this view and the visibility, so the same 3D point
	 * seen through different views or visibilities carries different descriptions.
	 */
	@Override
	public void updateProjectedSnapPtID(ProjectedSnapPt projectedSnapPt,
			Visibility visibility) {
		SnapPoint2D snapPt = projectedSnapPt.getProjectedSnapPt2D();

		SnapPtID snapPtID = snapPt.getSnapPtID();
		snapPtID.addDescription(new SnapPtThing2DIDDescription(this));
		snapPtID.addDescription(new SnapPtVisibilityIDDescription(visibility));

	}

	@Override
	public Plane2D makePlane2D() {
		// Uses only the first view point entry, and returns null when there are none.
		List<ViewPtVisibility> viewPtVisibilities = getViewPtVisibilities();
		if (!viewPtVisibilities.isEmpty()) {
			return viewPtVisibilities.get(0).makePlane2D();
		}
		return null;
	}

	@Override
	public Plane2D makeProjectionPlane(Visibility visibility) {
		return getViewPtVisibilityBy(visibility).map(ViewPtVisibility::makePlane2D)
				.orElse(null);
	}

	@Override
	public boolean isEligibleForAutogeneratedDimensionLines() {
		return false;
	}

	public void updateChildrenBasedOnImageSize(LayerDrawOptions drawOptions) {
		Thing2DExplorer.getChildren(this)
				.forEach(child -> updateChildBasedOnImage(child, drawOptions));
	}

	/**
	 * Places a drawn free callout from its stored ratios to the image size for the draw options'
	 * visibility. The anchor becomes the attachment location and the end point is stored relative
	 * to the anchor. For example, with w=10, h=5, anchor ratios 0.2 and 0.4 and end ratios 0.5 and
	 * 0.8, the anchor is (2, 2) and the end is (5, 4) minus (2, 2), which is (3, 2).
	 */
	public void updateChildBasedOnImage(Thing2D child, LayerDrawOptions drawOptions) {

		if (drawOptions.doDraw(child)) {
			if (child instanceof FreeCallout) {
				FreeCallout callout = (FreeCallout) child;
				double anchorRatioX = callout.getAnchorRatioX();
				double anchorRatioY = callout.getAnchorRatioY();
				double endPtRatioX = callout.getEndPtRatioX();
				double endPtRatioY = callout.getEndPtRatioY();
				double w = getWidth(drawOptions.visibility);
				double h = getHeight(drawOptions.visibility);
				double anchorPtX = w * anchorRatioX;
				double anchorPtY = h * anchorRatioY;
				double endPtX = w * endPtRatioX - anchorPtX;
				double endPtY = h * endPtRatioY - anchorPtY;
				callout.getAttach2D().getLocation().getX().setValStr(anchorPtX);
				callout.getAttach2D().getLocation().getY().setValStr(anchorPtY);
				callout.setEndPtNoRecalcPositionRatios(new double[] { endPtX, endPtY });
			}
		}
	}

	/**
	 * Gives 0 when no container can be found or added, which puts every callout ratio at the
	 * origin.
	 */
	private double getWidth(Visibility visibility) {
		Optional<Thing3DProjectedImageContainer> bitmap = getProjectedImageContainer(
				visibility);
		if (bitmap.isPresent()) {
			return bitmap.get().getWidth().getVal();
		}
		return 0;
	}

	private double getHeight(Visibility visibility) {
		Optional<Thing3DProjectedImageContainer> bitmap = getProjectedImageContainer(
				visibility);
		if (bitmap.isPresent()) {
			return bitmap.get().getHeight().getVal();
		}
		return 0;
	}

	@Override
	public Rectangle2D.Double getRectForJustThisThing(LayerDrawOptions drawOptions) {
		return getModelBounds(drawOptions);
	}

	@Override
	public double[] getUpDir(Visibility visibility) {
		return getViewPtVisibilityBy(visibility).map(ViewPtVisibility::getViewPt)
				.map(ViewPoint::getUpDir).orElse(null);
	}

	@Override
	public double[] getNormal(Visibility visibility) {
		return getViewPtVisibilityBy(visibility).map(ViewPtVisibility::getViewPt)
				.map(ViewPoint::getNormal).orElse(null);
	}

	@Override
	public Thing3D getThing() {
		return thingDrawn;
	}

	@Override
	public void onPrinciplePlacementInFace(ThickFace f) {
		Thing2DGeometryModifier.adjustOrientationForFaceToViewWithParserSync(this, f);
	}

	/**
	 * Sizes the view to the standard view rectangle for the face transform. A width or height that
	 * is not positive within eps is logged as an error but still applied.
	 */
	@Override
	public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans,
			boolean placedFromEditor, boolean placedOnBottom) {
		Rectangle2D r = Bounds2D.getStandardViewRect(this, faceTrans, placedOnBottom);
		double w = r.getWidth();
		double h = r.getHeight();
		if (ScalarMath.isNonPositive(w, Constants.eps)) {
			Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");
		}
		if (ScalarMath.isNonPositive(h, Constants.eps)) {
			Logger.getInstance().addEntry("error",
					"Have a non-positive view rect height!");
		}

		getWidth().setValStr(r.getWidth());
		getHeight().setValStr(r.getHeight());

		// Only placements that do not come from the editor reorient the attachment to the standard
		// view.
		if (!placedFromEditor) {
			EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D,
					faceTrans);
		}

		// Components are invalidated after the size change so that they rebuild with the new width
		// and height.
		invalidateComponents();
	}

	@Override
	public HashCodeBuilder createConfigurationHashBuilder(
			SolidsToNotDraw solidsToNotDraw) {
		// Adds the drawn thing's configuration hash, so the hash of this view changes whenever the
		// drawn thing's configuration does.
		HashCodeBuilder builder = super.createConfigurationHashBuilder(solidsToNotDraw);
		if (null != thingDrawn) {
			builder.append(thingDrawn.createConfigurationHashBuilder(solidsToNotDraw));
		}
		return builder;
	}

	@Override
	public void gatherFeatures(SolidsToNotDraw solidsToNotDraw,
			List<ThingFeature> features) {
		super.gatherFeatures(solidsToNotDraw, features);
		if (null != thingDrawn) {
			thingDrawn.gatherFeatures(solidsToNotDraw, features);
		}
	}

	@Override
	public void setThingConfiguration(ThingConfiguration configuration) {
		thingConfiguration = configuration;
	}

	@Override
	public ThingConfiguration getThingConfiguration() throws UnsupportedOperationException {

		// A null configuration, whether never imported or cleared by a flat-bend change, is
		// rebuilt with show-everything draw options before it is returned.
		if (thingConfiguration == null) {
			updateConfiguration(LayerDrawOptions.getShowEverythingDrawOptions());
		}

		return thingConfiguration;
	}

	@Override
	public SolidsToNotDraw getSolidsToNotDraw(LayerDrawOptions drawOptions) {
		// Builds a new set on every call, with the IDs from the draw options plus this view's own
		// hidden IDs, and leaves the stored field unchanged.
		SolidsToNotDraw solidsToNotDrawCopy = new SolidsToNotDraw();
		solidsToNotDrawCopy.setIDsBasedOnDrawOptions(this.getThing(), drawOptions);
		solidsToNotDrawCopy.addIDs(solidsToNotDraw.getIds());
		return solidsToNotDrawCopy;
	}

	public SolidsToNotDraw getSolidsToNotDraw() {
		return this.solidsToNotDraw;
	}

	public void setSolidsToNotDraw(SolidsToNotDraw solidsToNotDraw) {
		this.solidsToNotDraw = solidsToNotDraw;
	}

	/**
	 * Swaps the visibility on this view first, then moves the matching container and every view
	 * point entry from the old visibility to the new one. The container is looked up by the old
	 * visibility, so if none matches, whether one is added depends on whether this view still
	 * satisfies the old visibility after it was removed.
	 */
	public void updateVisibility(RestrictedVisibility visibilityFrom,
			RestrictedVisibility visibilityTo) {

		removeVisibility(visibilityFrom);
		addVisibility(visibilityTo);

		getProjectedImageContainer(visibilityFrom).ifPresent(container -> {
			container.removeVisibility(visibilityFrom);
			container.addVisibility(visibilityTo);
		});

		viewPtVisibilityManager.getViewPtVisibilities().stream()
				.filter(viewPtVis -> viewPtVis.hasVisibility(visibilityFrom)).forEach(
						viewPtVis -> viewPtVis.setVisibility(visibilityTo));
	}

	/**
	 * Looks first for a face reached through the attachment, then uses the drawn thing if it is
	 * itself a ThickFace, then its initial face. A null drawn thing fails both instanceof tests
	 * and gives null.
	 */
	@Override
	public ThickFace calcContainingFace() {
		Optional<ThickFace> f = Thing2DInterrogator.getContainingFaceViaAttachment(this);
		if (f.isPresent()) {
			return f.get();
		}
		else if (this.thingDrawn instanceof ThickFace) {
			return (ThickFace) thingDrawn;
		}
		else if (this.thingDrawn instanceof Thing3D) {
			return this.thingDrawn.getInitialFace();
		}
		return null;
	}

	/**
	 * Follows the same order as calcContainingFace, but uses the initial editable face and returns
	 * null when that face is not planar.
	 */
	@Override
	public ThingPlanarFace calcContainingPlanarFace() {
		Optional<ThingPlanarFace> f = Thing2DInterrogator
				.getContainingPlanarFaceViaAttachment(this);
		if (f.isPresent()) {
			return f.get();
		}
		else if (this.thingDrawn instanceof ThingPlanarFace) {
			return (ThingPlanarFace) thingDrawn;
		}
		else if (this.thingDrawn instanceof Thing3D) {
			Face face = this.thingDrawn.getInitialEditableFace();
			if (face instanceof ThingPlanarFace) {
				return (ThingPlanarFace) face;
			}
		}
		return null;
	}

	@Override
	public ToViewCoordinateTransform getFaceTrans() {
		// Inside a flat pattern, the root's transform is used; otherwise the containing face's
		// transform is used, or a new transform built on this view's parser.
		Thing2D root = get2DRoot();
		if (root instanceof FlatpatternThing2D) {
			return root.getFaceTrans();
		}

		return Thing2DInterrogator.getContainingFaceViaAttachment(this)
				.filter(Objects::nonNull).map(ThickFace::getFaceTrans)
				.orElse(new ToViewCoordinateTransform(getParser()));
	}

	@Override
	public void fixDanglingThings(LayerDrawOptions drawOptions) {
		// Dimension lines are fixed before callouts, each under the same draw options.
		new SnapPtDimensionLineInViewThing3DFixerStrategy(this)
				.withDrawOptions(drawOptions).run();
		new CalloutInViewThing3DFixerStrategy(this).withDrawOptions(drawOptions).run();

	}

	@Override
	public Rectangle2D.Double getProfileRect(IDrawOptions drawOptions) {
		return this.getRectBounds();
	}

	@Override
	public Rectangle2D.Double getProfileRect() {
		return this.getRectBounds();
	}

	@Override
	public void setBounds(double w, double h) {
		this.getWidth().setValStr(w);
		this.getHeight().setValStr(h);

	}

	/**
	 * Returns every bend of the drawn thing, wrapped as an InParentID, except those whose ID
	 * equals one in the flat set.
	 */
	@Override
	public Set<ID> getBentBends() {
		return ThingExplorer.streamBends(this.getThing())
				.map(bend -> new InParentID(bend.getInParentID()))
				.filter(bend -> !this.flatBends.contains(bend))
				.collect(Collectors.toSet());
	}

	@Override
	public Collection<ID> getFlatBends() {
		return flatBends;
	}

	private void addFlatBend(ID flatBend) {
		if (flatBend != null) {
			flatBends.add(flatBend);
		}
	}

	private void clearConfiguration() {
		thingConfiguration = null;
	}

	/**
	 * Null IDs are skipped, and the configuration is cleared because the bend state it was built
	 * from has changed.
	 */
	public void addFlatBends(Collection<ID> flatBendsToAdd) {
		flatBendsToAdd.forEach(this::addFlatBend);

		clearConfiguration();
	}

	@Override
	public void setFlatBends(Collection<ID> flatBends) {
		// Returns early when given this same set, because clearFlatBends would otherwise empty the
		// argument before it is copied back.
		if (this.flatBends == flatBends) {
			return;
		}

		clearFlatBends();
		addFlatBends(flatBends);

		clearConfiguration();
	}

	@Override
	public void clearFlatBends() {
		flatBends.clear();

		clearConfiguration();
	}

	@Override
	public void removeFlatBend(ID flatBend) {
		flatBends.remove(flatBend);

		clearConfiguration();
	}

}
