/*
 * Draws the outlines of CAD solids from elsewhere in the same assembly as they project onto the
 * face shown on a canvas. On each paint it walks every existing descendant of the face's top
 * assembly, or of the face itself when there is no top assembly. For each footprint that belongs
 * to a different face, it builds the solid-to-face matrix, projects the solid's shape onto the
 * face plane and draws the resulting paths. Projections are cached per solid and reused while the
 * matrix is unchanged. The maximum dimension is cached too, and refresh() clears both caches.
 */
package com.melrivel.viewer2D.modular.decorations;

import Jama.Matrix;

import com.melrivel.cad.math.L3Space;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.occjava.ApproximateShapes;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Translation3D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.space.coordinatesystem.CoordinateChangeFactory;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.things.thing2d.paths.ProjectedPaths;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.List;

public class ComponentProjectionDecorator implements CanvasDecorator {
	private DesignerColor outlineColor = DesignerColor.MAGENTA;
	private DesignerColor fillColor = DesignerColor.MAGENTA;
	private DesignerColor metalColor;
	private boolean draw = true;
	/**
	 * The fraction of the assembly's largest width used as the projection distance tolerance, so
	 * 0.25 with a width of 40 allows 10.
	 */
	private double distanceAllowedBetweenFaceAndComponent = .25;
	private final HashMap<CadSolidThing,ProjectionOfCadShape> cadSolidToProjectionDataMap = new HashMap<>();
	/**
	 * Null means not yet computed; refresh() resets it to null so the next paint computes it
	 * again.
	 */
	private Double maxDimension;

	public ComponentProjectionDecorator() {
		super();
	}

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		if (!draw) {
			return;
		}
		calculateMaxDimensionIfNeeded(canvas);
		ThickFace face = canvas.getFace();
		Graphics2D g2 = drawAction.getGraphics();
		// The metal color is read again on every paint, so drawOutline compares against the
		// current display setting.
		metalColor = ColorSwingInterop.convert(canvas.getDisplayManager().getDisplayColorManager().getMetalColor());
		Thing topThing = face.getTopAssembly().map(Thing.class::cast).orElse(canvas.getFace());
		topThing.streamExisting().forEach(
			child -> {
				if (child instanceof AutoCadSolidFootprint) {
					AutoCadSolidFootprint fp = (AutoCadSolidFootprint)child;
					// Footprints on the face being drawn are skipped, because only components from
					// other faces are projected here.
					if (fp.getContainingFace() != face) {
						drawProjectedCadShape(getOrCreateProjectedPath(fp.getCadSolidThing(), face, topThing), g2);
					}
				}
			}
		);
	}

	private Double calculateMaxDimensionIfNeeded(Canvas canvas) {
		if (null == maxDimension) {
			// Falls back to 1.0 when there is no top assembly or no boundary component, which
			// makes the tolerance equal to distanceAllowedBetweenFaceAndComponent itself.
			maxDimension = 
					canvas.getThing2DToDraw().getTopAssembly().map(
							a -> a.getBoundaryComponent().map(BoundaryComponent3D::get3DBounds)
							.map(Bounds3D::getMaxWidth).orElse(1.0)
					)
					.orElse(1.0);
		}
		return maxDimension;
	}

	private void drawProjectedCadShape(List<CompositePath> pathsToDraw, Graphics2D g2) {
		for (CompositePath path : pathsToDraw) {
			double[] placement = path.getAttach2D().getDLocation();
			AffineTransform at = new AffineTransform();
			at.setToTranslation(placement[0], placement[1]);
			AffineTransform oldT = g2.getTransform();
			// Each path is drawn at its own 2D attachment location, and the transform is restored
			// after each path so the offsets do not add up.
			g2.translate(placement[0], placement[1]);
			drawDecoration(path.getGeneralPath(), g2);
			g2.setTransform(oldT);
		}
	}

	private List<CompositePath> getOrCreateProjectedPath(CadSolidThing autoCadSolidFootprint,
			ThickFace faceToProjectOnTo, Thing topThing) {
		double[][] projectionMatrix = getTransformToFace(autoCadSolidFootprint, faceToProjectOnTo, topThing);
		// A cache entry is reused only if its stored matrix matches the new one within
		// Constants.eps; otherwise the shape is projected again and the entry is replaced.
		ProjectionOfCadShape projectionOfCadShape = cadSolidToProjectionDataMap.get(autoCadSolidFootprint);
		if (null != projectionOfCadShape) {
			if (MatrixMath.equals(projectionOfCadShape.projectionMatrix, projectionMatrix, Constants.eps)) {
				return projectionOfCadShape.projectedPaths;
			}
		}
		// The solid's shape is moved into the face's coordinates first, so the projection plane
		// can be built from the face's own profile.
		CadShape cadShape = autoCadSolidFootprint.getCadShape().transform(projectionMatrix);
		List<CompositePath> projectedPaths = ProjectedPaths.createProjectedPaths(cadShape,
				createProjectionPlane(faceToProjectOnTo), distanceAllowedBetweenFaceAndComponent*maxDimension);
		projectionOfCadShape = new ProjectionOfCadShape();
		projectionOfCadShape.projectedPaths = projectedPaths;
		projectionOfCadShape.projectionMatrix = projectionMatrix;
		cadSolidToProjectionDataMap.put(autoCadSolidFootprint, projectionOfCadShape);
		return projectedPaths;
	}

	private CadFace createProjectionPlane(ThickFace faceToProjectOnTo) {
		CadFace plane = (CadFace) CadShapeFactory.getFactory().newShape(
				ApproximateShapes.createPlanarFace(
						ApproximateShapes.createBSplineWireFor(faceToProjectOnTo.getProfileComponent().getAdjustedProfile())));
		// Moves the plane so that its surface point at parameters (0, 0) lands on X = 0, Y = 0,
		// with Z unchanged, before the plane is taken from its center and normal.
		CadPnt planeShift = plane.getGeomSurface().value(0, 0);
		plane = (CadFace) plane.transform(new Translation3D(-planeShift.X(), -planeShift.Y(), 0));
		return L3Space.createPlane(plane.getNormalAtCenter(), plane.getCenter().getArray());
	}

	private double[][] getTransformToFace(CadSolidThing ea, ThickFace face, Thing topThing) {
		Matrix cadSolidToAssembly = CoordinateChangeFactory.getAscensionMatrix(ea, topThing, Connectable.CONNECTION_TYPE.AS_IS);
		// The face-to-assembly matrix is inverted and then multiplied by the solid-to-assembly
		// matrix, which maps solid coordinates through the assembly into face coordinates.
		Matrix assemblyToFace = CoordinateChangeFactory.getAscensionMatrix(face, topThing, Connectable.CONNECTION_TYPE.AS_IS).inverse();
		return assemblyToFace.times(cadSolidToAssembly).getArray();
	}

	private void drawDecoration(Shape shape, Graphics2D g2) {
		drawOutline(shape, g2);
	}

	private void drawOutline(Shape shape, Graphics2D g2) {
		Color oldColor = g2.getColor();
		Composite oldComp = g2.getComposite();
		// The SRC rule with alpha 1 replaces the pixels under the stroke instead of blending with
		// them.
		final int rule = AlphaComposite.SRC;
		Composite comp = AlphaComposite.getInstance(rule, (float) 1);
		g2.setComposite(comp);
		// White is used when the outline color is too close to the metal color to be seen against
		// it.
		if (ColorSpaceHelper.isColorDifferentEnough(outlineColor, metalColor)) {
			g2.setColor(ColorSwingInterop.convert(outlineColor));
		} else {
			g2.setColor(ColorSwingInterop.convert(DesignerColor.WHITE));
		}
		g2.draw(shape);
		g2.setColor(oldColor);
		g2.setComposite(oldComp);
	}

	public boolean isDraw() {
		return draw;
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
	}

	public double getDistanceAllowedBetweenFaceAndComponent() {
		return distanceAllowedBetweenFaceAndComponent;
	}

	public void setDistanceAllowedBetweenFaceAndComponent(double distanceAllowedBetweenFaceAndComponent) {
		this.distanceAllowedBetweenFaceAndComponent = distanceAllowedBetweenFaceAndComponent;
	}

	public void setOutLineColor(DesignerColor color) {
		outlineColor = color;
	}
	
	/**
	 * Clear the projection cache so that projections are recalculated if the
	 * layout or the faces have changed.
	 */
	public void refresh() {
		cadSolidToProjectionDataMap.clear();
		maxDimension = null;
	}

	/**
	 * A cache entry holds the projection matrix together with the paths computed from it, so a
	 * later paint can tell whether the paths are still valid.
	 */
	private class ProjectionOfCadShape {

		double[][] projectionMatrix;
		List<CompositePath> projectedPaths;

	}

}
