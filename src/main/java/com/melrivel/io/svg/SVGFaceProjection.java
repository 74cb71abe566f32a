/*
 * Builds an SVG sheet of an assembly's flat faces laid out as six orthographic views: a top view
 * over a middle column of front, bottom and back views, with left and right views on either side.
 * The constructor gathers the pickable path faces. generateView then fills each view in a fixed
 * order, and each placed face is recorded in processedFaces, so for non-panels a face goes only to
 * the first view in that order whose rotation test it passes. Each SVGView grows its own box and
 * offsets as faces are appended. The shift methods and view-box sums then read those finished
 * sizes to place whole views. For panels, only the top and bottom views are filled, each with one
 * face.
 */
package com.melrivel.io.svg;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.FaceRotations;
import com.melrivel.space.OrthographicProjection;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.FaceProfile;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.dialogs.status.StatusCollector;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SVGFaceProjection implements OrthographicProjection {

	private final Set<ThickFace> faces;
	/**
	 * Faces already given to a view. Every non-panel generate method skips them, so the view a
	 * face lands in depends on the order in which the views are generated.
	 */
	private final Set<ThickFace> processedFaces;
	private final Set<FaceProfile> faceProfiles;
	private final Set<FaceProfile> processedProfiles;
	private final Document svgDoc;
	private final SVGExportOption options;
	private final LayerDrawOptions drawOptions;
	/**
	 * Gap between neighbouring faces inside a view and between neighbouring views. It is fixed
	 * once in the constructor.
	 */
	private final double separation;
	/**
	 * Each view stays null until its generate method runs. makeViewBox and the shift methods
	 * dereference all six, so every generate method must be called first, as generateView does.
	 */
	private SVGView leftView, rightView, topView, bottomView, frontView, backView;

	/**
	 * Empty when no collector is supplied, and every status message is then skipped.
	 */
	private Optional<IStatusCollector> opStatus;

	private boolean isPanel;

	public SVGFaceProjection(final Assembly assembly, final Document svgDoc, final LayerDrawOptions drawOptions,
			final SVGExportOption options) {
		this.opStatus = Optional.empty();
		this.drawOptions = drawOptions;
		processedFaces = new HashSet<>();
		isPanel = ThingInterrogator.isPanel(assembly);
		// Only pickable PathFace instances outside sub-assemblies are kept. The collected set
		// promises no order, so face order within a view comes only from the sorts in the generate
		// methods.
		faces = ThingInterrogator.getNonSubAssemblyFaces(assembly).stream().filter(Solid::isPickable)
				.filter(PathFace.class::isInstance).collect(Collectors.toSet());
		faceProfiles = new HashSet<>();
		faces.forEach(f -> faceProfiles.add(new FaceProfile(f)));
		processedProfiles = new HashSet<>();

		this.svgDoc = svgDoc;
		this.options = options;
		// Separation is 5% of the boundary component's widest 3D extent, so a width of 40 gives
		// 2.0. It falls back to 0.25 when the assembly has no boundary component.
		this.separation = assembly.getBoundaryComponent().map(cb -> cb.get3DBounds().getMaxWidth()).map(mw -> mw * .05)
				.orElse(.25);
	}

	/**
	 * Same setup as the other constructor, but progress is reported to the given collector,
	 * including the number of faces kept.
	 */
	public SVGFaceProjection(final Assembly assembly, final Document svgDoc, final LayerDrawOptions drawOptions,
			final SVGExportOption options, final Optional<IStatusCollector> opStatus) {

		this.opStatus = opStatus;
		this.drawOptions = drawOptions;
		processedFaces = new HashSet<>();
		isPanel = ThingInterrogator.isPanel(assembly);
		opStatus.ifPresent(op -> {
			op.appendStatus("Collecting Faces For Views");
		});

		faces = ThingInterrogator.getNonSubAssemblyFaces(assembly).stream().filter(Solid::isPickable).filter(PathFace.class::isInstance)
				.collect(Collectors.toSet());
		faceProfiles = new HashSet<>();
		faces.forEach(f -> faceProfiles.add(new FaceProfile(f)));
		processedProfiles = new HashSet<>();

		opStatus.ifPresent(op -> {
			op.appendStatus("Finished collecting faces. Count: " + faces.size());
		});

		this.svgDoc = svgDoc;
		this.options = options;
		this.separation = assembly.getBoundaryComponent().map(cb -> cb.get3DBounds().getMaxWidth()).map(mw -> mw * .05)
				.orElse(.25);
	}

	public void setStatus(final StatusCollector status) {
		// A null argument turns status reporting off.
		opStatus = Optional.ofNullable(status);
	}

	@Override
	public void generateView() {

		final Element main = svgDoc.createElement("svg");
		main.setAttribute("xmlns", "http://www.w3.org/2000/svg");
		main.setAttribute("version", "1.1");

		final Element innerViews = svgDoc.createElement("g");
		innerViews.setAttribute("id", "Views");

		opStatus.ifPresent(op -> {
			op.appendStatus("Creating Front View");
		});
		// The order of these calls decides which view claims a face that several views could take:
		// front, then left, right, bottom, back and top.
		addFrontView(innerViews);
		opStatus.ifPresent(op -> {
			op.appendStatus("Creating Left View");
		});
		addLeftView(innerViews);
		opStatus.ifPresent(op -> {
			op.appendStatus("Creating Right View");
		});
		addRightView(innerViews);
		opStatus.ifPresent(op -> {
			op.appendStatus("Creating Bottom View");
		});
		addBottomView(innerViews);
		opStatus.ifPresent(op -> {
			op.appendStatus("Creating Back View");
		});
		addBackView(innerViews);
		opStatus.ifPresent(op -> {
			op.appendStatus("Creating Top View");
		});
		addTopView(innerViews);

		opStatus.ifPresent(op -> {
			op.appendStatus("Adding Left View");
		});
		// Shifts run only after all six views exist, because each one reads the finished sizes of
		// other views.
		addLeftShifts();
		opStatus.ifPresent(op -> {
			op.appendStatus("Adding Back View");
		});
		addBackShifts();
		opStatus.ifPresent(op -> {
			op.appendStatus("Adding Bottom View");
		});
		addBottomShifts();
		opStatus.ifPresent(op -> {
			op.appendStatus("Adding Front View");
		});
		addFrontShifts();
		opStatus.ifPresent(op -> {
			op.appendStatus("Adding Right View");
		});
		addRightShifts();
		opStatus.ifPresent(op -> {
			op.appendStatus("Adding Top View");
		});
		addTopShifts();

		opStatus.ifPresent(op -> {
			op.appendStatus("Creating View Box");
		});
		final Rectangle2D viewBox = makeViewBox();

		opStatus.ifPresent(op -> {
			op.appendStatus("Finalizing View");
		});
		// The Views group and the root are passed to the finalizer before they are linked. The
		// group joins the root, and the root joins the document, only afterwards.
		SVGWriter.finalizeProjectionView(svgDoc, innerViews, main, options, viewBox);

		main.appendChild(innerViews);
		svgDoc.appendChild(main);
	}

	public Rectangle2D makeViewBox() {
		// The sheet always starts at the origin.
		return new Rectangle2D.Double(0, 0, makeViewBoxWidth(), makeViewBoxHeight());
	}

	private double makeViewBoxWidth() {

		// Widths pass through getViewWidth, so empty views add nothing. Example: left 10, right 8,
		// widest middle view 30 and separation 2 give 10 + 8 + 30 + 2 + 2 = 52.
		double width = getViewWidth(leftView) + getViewWidth(rightView);

		// Largest of the internal views
		width += ScalarMath.max(new double[] { getViewWidth(topView), getViewWidth(frontView), getViewWidth(bottomView),
				getViewWidth(backView) });

		// The gap after the left view counts whenever anything stands to its right, even the right
		// view alone. The gap before the right view counts only when a middle view lies between
		// them.
		if (!(leftView.isEmpty())
				&& (!(topView.isEmpty()) || !(frontView.isEmpty()) || !(bottomView.isEmpty()) || !(backView.isEmpty())
						|| !(rightView.isEmpty()))) {
			width += separation;
		}

		if (!(rightView.isEmpty())
				&& (!(topView.isEmpty()) || !(frontView.isEmpty()) || !(bottomView.isEmpty()) || !(backView.isEmpty()))) {
			width += separation;
		}

		return width;
	}

	private double makeViewBoxHeight() {
		// The middle column stacks front, bottom and back, and the side views stand beside that
		// stack. Only the taller of the stack and the taller side counts, and the top view is
		// added above it. Example: top 5, front 20, bottom 5, back 20, sides 15, separation 2 give
		// max(45, 15) + 5 = 50, plus three gaps = 56.
		double height = getViewHeight(frontView) + getViewHeight(bottomView) + getViewHeight(backView);

		final double sideHeight = Math.max(getViewHeight(leftView), getViewHeight(rightView));

		height = Math.max(height, sideHeight) + getViewHeight(topView);
		// add spaces to the height

		if (!(topView.isEmpty()) && (!(frontView.isEmpty()) || !(bottomView.isEmpty()) || !(backView.isEmpty()))) {
			// A gap is added below top, below front and below bottom, each only when some view
			// sits beneath it in the column.
			height += separation;
		}
		if (!(frontView.isEmpty()) && (!(bottomView.isEmpty()) || !(backView.isEmpty()))) {
			height += separation;
		}
		if (!(bottomView.isEmpty()) && !(backView.isEmpty())) {
			height += separation;
		}

		return height;
	}

	private double getViewWidth(final SVGView view) {
		// Rectangle2D.isEmpty is true when width or height is not positive, so a view without
		// drawn faces counts as zero.
		return view.isEmpty() ? 0.0 : view.getWidth();
	}

	private double getViewHeight(final SVGView view) {
		return view.isEmpty() ? 0.0 : view.getHeight();
	}

	SVGView getLeftView() {
		return leftView;
	}

	SVGView getRightView() {
		return rightView;
	}

	SVGView getTopView() {
		return topView;
	}

	SVGView getBottomView() {
		return bottomView;
	}

	SVGView getFrontView() {
		return frontView;
	}

	SVGView getBackView() {
		return backView;
	}

	/*
	 * Top View methods
	 */
	private void addTopView(final Element innerViews) throws DOMException {
		// The view is always generated, but only a non-empty view's group joins the Views group.
		// An empty one only produces a status message.
		generateTopView();
		if (topView.isEmpty()) {
			opStatus.ifPresent(op -> {
				op.appendStatus("No Top View");
			});
		} else {
			final Element topElement = topView.getElement();
			innerViews.appendChild(topElement);
		}

	}

	/*
	 * Back view methods
	 */
	private void addBackView(final Element innverViews) throws DOMException {
		generateBackView();
		if (backView.isEmpty()) {
			opStatus.ifPresent(op -> {
				op.appendStatus("No Back View");
			});
		} else {
			final Element backElement = backView.getElement();
			innverViews.appendChild(backElement);
		}

	}

	/*
	 * Bottom View methods
	 */
	private void addBottomView(final Element innerViews) throws DOMException {
		generateBottomView();
		if (bottomView.isEmpty()) {
			opStatus.ifPresent(op -> {
				op.appendStatus("No Bottom View");
			});
		} else {
			final Element bottomElement = bottomView.getElement();
			innerViews.appendChild(bottomElement);
		}
	}

	/*
	 * Right View methods
	 */
	private void addRightView(final Element innerViews) throws DOMException {
		generateRightView();
		if (rightView.isEmpty()) {
			opStatus.ifPresent(op -> {
				op.appendStatus("No Right View");
			});
		} else {
			final Element rightElement = rightView.getElement();
			innerViews.appendChild(rightElement);
		}
	}

	/*
	 * Front View methods
	 */
	private void addFrontView(final Element innerViews) throws DOMException {
		generateFrontView();
		if (frontView.isEmpty()) {
			opStatus.ifPresent(op -> {
				op.appendStatus("No Front View");
			});
		} else {
			final Element frontElement = frontView.getElement();
			innerViews.appendChild(frontElement);
		}
	}

	/*
	 * Left view methods
	 */
	private void addLeftView(final Element innerViews) throws DOMException {
		generateLeftView();
		if (leftView.isEmpty()) {
			opStatus.ifPresent(op -> {
				op.appendStatus("No Left View");
			});
		} else {
			final Element leftElement = leftView.getElement();
			innerViews.appendChild(leftElement);
		}
	}

	@Override
	public void generateLeftView() {
		// The left view grows leftward: offsets[0] falls by each face's width and then by a gap,
		// and the box width is the distance covered so far. Example: widths 10 and 6 with
		// separation 2 place the faces at x 0 and -12 and give a box width of 18.
		leftView = new SVGView(svgDoc) {

			@Override
			public void update(final FaceSVGDrawable faceSVGDrawable) {
				final Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(),
						faceSVGDrawable.getDrawOptions());
				getOffsets()[0] -= faceBox.getWidth();
				// The box height is the tallest face so far.
				final double height = faceBox.getHeight() > getHeight() ? faceBox.getHeight() : getHeight();
				getViewBox().setRect(0, 0, -getOffsets()[0], height);
				getOffsets()[0] -= separation;
			}
		};
		leftView.getElement().setAttribute("id", "left view");

		final double[] leftNormal = { -1, 0, 0 };

		// The view is built before this return, so a panel still leaves a non-null, empty left
		// view for the size and shift code.
		if (this.isPanel) {
			return;
		}

		// Only faces that need nothing but a Z rotation to face this normal, strictly within ±90°,
		// are used, in ascending Z rotation order. Ties order arbitrarily.
		faces.stream().filter(face -> !(processedFaces.contains(face))).map(f -> {
			return FaceRotations.createAssemblyRotations(f, leftNormal);
		}).filter(fR -> fR.isZOnlyRotation()).filter(fR -> {
			return fR.getZRot() < 90 && fR.getZRot() > -90;
		}).sorted((f1, f2) -> {
			return Double.compare(f1.getZRot(), f2.getZRot());
		}).map(FaceRotations::getFace).map(f -> new FaceSVGDrawable(f, drawOptions)).forEachOrdered((faceSvg) -> {
			appendFaceView(leftView, faceSvg);
		});
	}

	@Override
	public void generateRightView() {
		// offsets[0] grows by each face's width plus a gap, and the box width leaves out the
		// trailing gap. Example: widths 10 and 6 with separation 2 put the faces at x 0 and 12 and
		// give a width of 18.
		rightView = new SVGView(svgDoc) {

			@Override
			public void update(final FaceSVGDrawable faceSVGDrawable) {
				final Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(),
						faceSVGDrawable.getDrawOptions());
				getOffsets()[0] += faceBox.getWidth();
				final double height = faceBox.getHeight() > getViewBox().getHeight() ? faceBox.getHeight()
						: getViewBox().getHeight();
				getViewBox().setRect(0, 0, getOffsets()[0], height);
				getOffsets()[0] += separation;
			}
		};
		rightView.getElement().setAttribute("id", "right view");

		final double[] rightNormal = { 1, 0, 0 };

		if (isPanel) {
			return;
		}

		// Same Z-only, strictly ±90° rule and ascending order as the left view, tested against the
		// +X normal.
		faces.stream().filter(face -> !(processedFaces.contains(face))).map(f -> {
			return FaceRotations.createAssemblyRotations(f, rightNormal);
		}).filter(FaceRotations::isZOnlyRotation).filter(fR -> {
			return fR.getZRot() < 90 && fR.getZRot() > -90;
		}).sorted((f1, f2) -> {
			return Double.compare(f1.getZRot(), f2.getZRot());
		}).map(FaceRotations::getFace).map(f -> new FaceSVGDrawable(f, drawOptions)).forEachOrdered((faceSvg) -> {
			appendFaceView(rightView, faceSvg);
		});
	}

	@Override
	public void generateBackView() {
		// Faces stack along negative offsets[1], and the box height is the distance covered.
		// addBackShifts later turns the whole view 180°.
		backView = new SVGView(svgDoc) {

			@Override
			public void update(final FaceSVGDrawable faceSVGDrawable) {
				final Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(),
						faceSVGDrawable.getDrawOptions());
				getOffsets()[1] -= faceBox.getHeight();
				final double width = faceBox.getWidth() > getViewBox().getWidth() ? faceBox.getWidth()
						: getViewBox().getWidth();
				getViewBox().setRect(0, 0, width, -getOffsets()[1]);
				getOffsets()[1] -= separation;
			}
		};
		backView.getElement().setAttribute("id", "back view");

		final double[] backNormal = { 0, 1, 0 };

		if (isPanel) {
			return;
		}

		// Only X-only rotations strictly within ±90° of the +Y normal are kept, in ascending X
		// rotation order.
		faces.stream().filter(face -> !(processedFaces.contains(face))).map(f -> {
			return FaceRotations.createAssemblyRotations(f, backNormal);
		}).filter(FaceRotations::isXOnlyRotation).filter(fR -> {
			return fR.getXRot() < 90 && fR.getXRot() > -90;
		}).sorted((f1, f2) -> {
			return Double.compare(f1.getXRot(), f2.getXRot());
		}).map(FaceRotations::getFace).map(f -> new FaceSVGDrawable(f, drawOptions)).forEachOrdered((faceSvg) -> {
			appendFaceView(backView, faceSvg);
		});
	}

	@Override
	public void generateFrontView() {
		// Faces stack along positive offsets[1], and the box width is the widest face so far.
		frontView = new SVGView(svgDoc) {

			@Override
			public void update(final FaceSVGDrawable faceSVGDrawable) {
				final Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(),
						faceSVGDrawable.getDrawOptions());
				getOffsets()[1] += faceBox.getHeight();
				final double width = faceBox.getWidth() > getViewBox().getWidth() ? faceBox.getWidth()
						: getViewBox().getWidth();
				getViewBox().setRect(0, 0, width, getOffsets()[1]);
				getOffsets()[1] += separation;
			}
		};
		frontView.getElement().setAttribute("id", "front view");

		final double[] frontNormal = { 0, -1, 0 };

		if (isPanel) {
			return;
		}

		faces.stream().filter(face -> !(processedFaces.contains(face))).map(f -> {
			return FaceRotations.createAssemblyRotations(f, frontNormal);
		}).filter(FaceRotations::isXOnlyRotation).filter(fR -> {
			return fR.getXRot() < 90 && fR.getXRot() > -90;
		}).sorted((f1, f2) -> {
			// Unlike the other X-rotation views, the order here is descending. Rotations -30, 0
			// and 45 are stacked 45, 0, -30 from y = 0 downward.
			return Double.compare(f2.getXRot(), f1.getXRot());
		}).map(FaceRotations::getFace).map(f -> new FaceSVGDrawable(f, drawOptions)).forEachOrdered((faceSvg) -> {
			appendFaceView(frontView, faceSvg);
		});
	}

	@Override
	public void generateTopView() {
		topView = new SVGView(svgDoc) {

			@Override
			public void update(final FaceSVGDrawable faceSVGDrawable) {
				final Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(),
						faceSVGDrawable.getDrawOptions());
				getOffsets()[1] += faceBox.getHeight();
				final double width = faceBox.getWidth() > getViewBox().getWidth() ? faceBox.getWidth()
						: getViewBox().getWidth();
				getViewBox().setRect(0, 0, width, getOffsets()[1]);
				getOffsets()[1] += separation;
			}
		};
		topView.getElement().setAttribute("id", "top view");

		final double[] topNormal = { 0, 0, 1 };

		// A panel's top view holds only the first face the set yields. This branch ignores
		// processedFaces, so the same face can also fill the bottom view.
		if (isPanel) {
			faces.stream().findFirst().ifPresent((f) -> {
				// drawOptions is shared with every later FaceSVGDrawable and
				// getFaceRectInStandardView call, so this setting persists. generateView builds
				// the bottom view before this one, so true is the value left at the end.
				drawOptions.setShowingBottom(true);
				appendFaceView(topView, new FaceSVGDrawable(f, drawOptions));
			});
			return;
		}

		faces.stream().filter(face -> !(processedFaces.contains(face))).map(f -> {
			return FaceRotations.createAssemblyRotations(f, topNormal);
		}).filter(FaceRotations::isXOnlyRotation).filter(fR -> {
			return fR.getXRot() < 90 && fR.getXRot() > -90;
		}).sorted((f1, f2) -> {
			return Double.compare(f1.getXRot(), f2.getXRot());
		}).map(FaceRotations::getFace).map(f -> new FaceSVGDrawable(f, drawOptions)).forEachOrdered((faceSvg) -> {
			appendFaceView(topView, faceSvg);
		});
	}

	@Override
	public void generateBottomView() {
		// Same downward stacking as the front view. addBottomShifts later turns the whole view
		// 180°.
		bottomView = new SVGView(svgDoc) {

			@Override
			public void update(final FaceSVGDrawable faceSVGDrawable) {
				final Rectangle2D faceBox = getFaceRectInStandardView(faceSVGDrawable.getFace(),
						faceSVGDrawable.getDrawOptions());
				getOffsets()[1] += faceBox.getHeight();
				final double width = faceBox.getWidth() > getViewBox().getWidth() ? faceBox.getWidth()
						: getViewBox().getWidth();
				getViewBox().setRect(0, 0, width, getOffsets()[1]);
				getOffsets()[1] += separation;
			}
		};
		bottomView.getElement().setAttribute("id", "bottom view");

		final double[] bottomNormal = { 0, 0, -1 };

		if (isPanel) {
			faces.stream().findFirst().ifPresent((f) -> {
				// The panel's bottom view uses the same face drawn with showingBottom off.
				drawOptions.setShowingBottom(false);
				appendFaceView(bottomView, new FaceSVGDrawable(f, drawOptions));
			});
			return;
		}

		faces.stream().filter(face -> !(processedFaces.contains(face))).map(f -> {
			return FaceRotations.createAssemblyRotations(f, bottomNormal);
		}).filter(FaceRotations::isXOnlyRotation).filter(fR -> {
			return fR.getXRot() < 90 && fR.getXRot() > -90;
		}).sorted((f1, f2) -> {
			return Double.compare(f1.getXRot(), f2.getXRot());
		}).map(FaceRotations::getFace).map(f -> new FaceSVGDrawable(f, drawOptions)).forEachOrdered((faceSvg) -> {
			appendFaceView(bottomView, faceSvg);
		});
	}

	private void appendFaceView(final SVGView view, final FaceSVGDrawable faceSvgDrawable) throws DOMException {

		final ThickFace face = faceSvgDrawable.getFace();
		// The face is recorded before the graphics check. A face with nothing to draw is still
		// claimed and kept out of later views, while this view's offsets and box stay unchanged.
		processedFaces.add(face);

		if (!ThingInterrogator.hasGraphicsOnSide(face, true)) {
			return;
		}

		opStatus.ifPresent(op -> {
			op.appendStatus("Adding Face To View " + face.getDisplayName());
		});

		// The face's flats are swapped for a filtered, type-grouped copy only while its SVG is
		// built. The original flats are put back at the end of the method.
		final FaceFlats oldFaceFlats = face.getFlats().copy();
		Thing2D copyRemoved = SVGWriter.removeThing2DByLayerDrawWithCopy(faceSvgDrawable.getThing2DToDraw(), faceSvgDrawable.getDrawOptions());
		Thing2D copyGrouped = SVGWriter.groupChildrenByTypeWithCopy(copyRemoved);
		face.setFlats((FaceFlats) copyGrouped);

		final Element svgFaceView = svgDoc.createElement("svg");
		final Element translationFaceView = svgDoc.createElement("g");

		final Element faceView = SVGWriter.createSVGThingView(svgDoc, options, faceSvgDrawable);

		// The offsets are formatted before view.update advances them, so this face sits in the
		// slot left by earlier faces. Updating first would push the face past its own slot.
		double[] offsets = view.getOffsets();
		final Rectangle2D faceBox = getFaceRectInStandardView(faceSvgDrawable.getFace(), faceSvgDrawable.getDrawOptions());
		// The outer group moves the face to its slot and scales it by 1/72 on both axes.
		translationFaceView.setAttribute("transform",
				String.format(Locale.ROOT, "translate(%f, %f)scale(%f, %f)",
						offsets[0], offsets[1], 1/exportDPI(), 1/exportDPI()));
		// Moves the face's standard-view bounds so their corner lands at the inner svg origin,
		// matching the (0, 0, w, h) view box set below. For example, bounds at (3, -4) get
		// translate(-3, 4).
		faceView.setAttribute("transform",
				String.format(Locale.ROOT, "translate(%f, %f)",
						-faceBox.getX(), -faceBox.getY()));
		
		view.update(faceSvgDrawable);

		SVGWriter.setViewBox(svgFaceView, new Rectangle2D.Double(0, 0, faceBox.getWidth(), faceBox.getHeight()));

		svgFaceView.appendChild(faceView);
		translationFaceView.appendChild(svgFaceView);
		view.getElement().appendChild(translationFaceView);

		face.setFlats(oldFaceFlats);
	}

	/*
	 * View Shifters
	 */
	private void addLeftShifts() {
		// The left view drops below the top view only when both exist. Otherwise it stays at the
		// origin.
		if (topView.isEmpty() || leftView.isEmpty()) {
			return;
		}

		leftView.getElement().setAttribute("transform",
				String.format(Locale.ROOT, "translate(%f, %f)", 0.0, topView.getHeight() + separation));
	}

	private void addTopShifts() {
		if (topView.isEmpty() || leftView.isEmpty()) {
			return;
		}

		// The top view moves right past the left view, under the same condition.
		topView.getElement().setAttribute("transform",
				String.format(Locale.ROOT, "translate(%f, %f)", leftView.getWidth() + separation, 0.0));
	}

	private void addFrontShifts() {
		if (frontView.isEmpty()) {
			return;
		}
		// Unset entries stay 0, so a missing neighbour adds no shift on that axis.
		final double[] offsets = new double[2];

		if (!topView.isEmpty()) {
			offsets[1] = topView.getHeight() + separation;
		}
		if (!leftView.isEmpty()) {
			offsets[0] = leftView.getWidth() + separation;
		}

		frontView.getElement().setAttribute("transform",
				String.format(Locale.ROOT, "translate(%f, %f)", offsets[0], offsets[1]));
	}

	private void addBottomShifts() {
		if (bottomView.isEmpty()) {
			return;
		}
		final double[] offsets = new double[2];

		if (!topView.isEmpty()) {
			offsets[1] = topView.getHeight() + separation;
		}
		if (!frontView.isEmpty()) {
			offsets[1] += frontView.getHeight() + separation;
		}
		if (!leftView.isEmpty()) {
			offsets[0] = leftView.getWidth() + separation;
		}

		// The bottom view sits below top and front and is turned 180° about its own box centre, so
		// it keeps the same rectangle. A 30 by 5 box turns about (15, 2.5).
		bottomView.getElement().setAttribute("transform",
				String.format(Locale.ROOT, "translate(%f, %f) rotate(180, %f, %f)", offsets[0], offsets[1],
						bottomView.viewBox.getWidth() / 2, bottomView.viewBox.getHeight() / 2));
	}

	private void addBackShifts() {
		if (backView.isEmpty()) {
			return;
		}
		final double[] offsets = new double[2];

		if (!topView.isEmpty()) {
			offsets[1] = topView.getHeight() + separation;
		}
		if (!frontView.isEmpty()) {
			offsets[1] += frontView.getHeight() + separation;
		}
		if (!bottomView.isEmpty()) {
			offsets[1] += bottomView.getHeight() + separation;
		}
		if (!leftView.isEmpty()) {
			offsets[0] = leftView.getWidth() + separation;
		}

		// The back view sits below top, front and bottom and is turned 180° about its own box
		// centre.
		backView.getElement().setAttribute("transform", String.format(Locale.ROOT, "translate(%f, %f) rotate(180, %f, %f)",
				offsets[0], offsets[1], backView.viewBox.getWidth() / 2, backView.viewBox.getHeight() / 2));
	}

	private void addRightShifts() {
		if (rightView.isEmpty()) {
			return;
		}
		final double[] offsets = new double[2];

		if (!topView.isEmpty()) {
			offsets[1] = topView.getHeight() + separation;
		}
		if (!leftView.isEmpty()) {
			offsets[0] = leftView.getWidth() + separation;
		}

		// The right view moves past the left view and the widest middle view, plus a gap.
		if (!topView.isEmpty() || !frontView.isEmpty() || !bottomView.isEmpty() || !backView.isEmpty()) {
			final double w = ScalarMath.max(new double[] { topView.getWidth(), frontView.getWidth(), bottomView.getWidth(), backView.getWidth() });
			offsets[0] += w + separation;
		}
		
		rightView.getElement().setAttribute("transform",
				String.format(Locale.ROOT, "translate(%f, %f)", offsets[0], offsets[1]));
	}

	/**
	 * Returns the face's axis-aligned bounds in the standard view. concatenate makes the
	 * orientation apply first and the y mirror second, and showingBottom selects which side's
	 * orientation is used. Example: with an identity orientation, a boundary from (0, 0) to (10,
	 * 4) yields (0, -4, 10, 4).
	 */
	public static Rectangle2D getFaceRectInStandardView(final ThickFace face, final LayerDrawOptions drawOptions) {

		final AffineTransform at = AffineTransform.getScaleInstance(1, -1);
		at.concatenate(face.getFlats().getFaceTrans().getOrientationAffineTransformFaceToStandardView(drawOptions.isShowingBottom()));
		LayerDrawOptions noViewThing3DDrawOptions = drawOptions.copy();
		noViewThing3DDrawOptions.showViewThing3Ds = false;
		noViewThing3DDrawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
		final Rectangle2D viewBox = face.getFlats().getLocalBoundaryComponent().getSurroundingRect();
		return at.createTransformedShape(viewBox).getBounds2D();
	}

	private double exportDPI() {
		return 72;
	}

	/**
	 * Holds one view's group element, its growing box and the offsets for the next face. Each
	 * subclass's update sets the direction of growth. getViewBox and getOffsets return the live
	 * objects, which update changes in place.
	 */
	abstract class SVGView {

		private final Rectangle2D viewBox;
		private final Element element;
		private final double[] offsets;

		public SVGView(final Document doc) {
			this.viewBox = new Rectangle2D.Double();
			this.element = doc.createElement("g");
			this.offsets = new double[2];
		}

		public abstract void update(FaceSVGDrawable faceSVGDrawable);

		public Element getElement() {
			return element;
		}

		public Rectangle2D getViewBox() {
			return viewBox;
		}

		public double[] getOffsets() {
			return offsets;
		}

		public double getWidth() {
			return viewBox.getWidth();
		}

		public double getHeight() {
			return viewBox.getHeight();
		}

		public boolean isEmpty() {
			// True until a face with positive width and height has grown the box.
			return getViewBox().isEmpty();
		}

	}

}
