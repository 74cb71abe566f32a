/*
 * Builds the OpenGL surfaces that draw a cylinder, which may taper to a different top diameter and
 * may have an axial hole. Each public regenerate method first calls
 * preCalculateCylinderSurfaceValues, which fills the shared per-call fields (ring point arrays,
 * side normals, height, offsetZ and the hole path); the create methods only read those fields, so
 * they must run after it. Filled rendering returns bottom, top and triangulated side surfaces plus
 * an inner hole wall when there is a hole. Wire rendering swaps the side for an empty degenerate
 * surface. Dynamic rendering returns two silhouette edges placed from the view transform.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.formula.Parser;
import com.melrivel.space.RendererHelper;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class CylinderSurfaceFactory implements ISurfaceFactory<Cylinder> {

	/**
	 * Number of points around each ring; every per-point array and the normals list hold this many
	 * entries.
	 */
	private final int numPts = Constants.PointsInCylinder;
	/**
	 * Ring coordinates recomputed on each precalculation; index i lies at angle i*2*PI/numPts on
	 * its ring.
	 */
	private double[] xOuterBottom;
	private double[] yOuterBottom;
	private double[] xOuterTop;
	private double[] yOuterTop;
	private double[] xInner;
	private double[] yInner;
	/**
	 * Unit radial direction per ring point, shared by all radii; the hole wall negates it to face
	 * inward.
	 */
	private double[] xNormal;
	private double[] yNormal;

	private Circle innerHole;
	private ArcSegment outerHole;
	/**
	 * Z of the bottom face: the negated offset distance, or 0 when the cylinder has none.
	 */
	private double offsetZ;
	private double height;
	/**
	 * One outward side normal per ring point, stored as x, y, z.
	 */
	private List<double[]> normals;
	private double innerRad;
	private double outerRadBottom;
	private double outerRadTop;

	@Override
	public Stream<GLSurface> regenerateFillSurfaces(Cylinder solid) {
		preCalculateCylinderSurfaceValues(solid);
		Stream<GLSurface> surfs = Stream.of(
				createBottomSurface(solid),
				createTopSurface(solid)
				);
		return Stream.concat(surfs, createFillSideSurfaces(solid));
	}

	@Override
	public Stream<GLSurface> regenerateWireSurfaces(Cylinder solid) {
		preCalculateCylinderSurfaceValues(solid);
		Stream<GLSurface> surfs = Stream.of(
				createBottomSurface(solid),
				createTopSurface(solid)
				);
		return Stream.concat(surfs, createWireSideSurfaces(solid));
	}


	@Override
	public Set<GLSurface> rengerateDynamicSurfaces(Cylinder solid, Matrix M) {
		preCalculateCylinderSurfaceValues(solid);
		Set<GLSurface> surfs = new HashSet<>();
		addSurfaces(surfs, createDynamicSurfaces(solid, M));
		return surfs;
		
	}
	
	/**
	 * Needs the precalculated height, radii and offsetZ. With zero height or no silhouette
	 * vertices the set comes back empty.
	 */
	private Set<GLSurface> createDynamicSurfaces(Cylinder cylinder, Matrix M) {
		Set<GLSurface> surfs = new HashSet<>();
		if (height != 0) {
			List<double[]> verts = getCylinderWireframeSideVerts(cylinder, M);
			// A null list means the centerline points straight along z, so no silhouette edges are
			// drawn.
			if (verts != null && verts.size() == 4) {
				GLDynamicSurface dynamicSurface;
				// The bottom and top points are each added twice, so the four-vertex quad strip
				// collapses onto the single segment between them.
				List<double[]> aLoop = new ArrayList<double[]>();
				aLoop.add(verts.get(0));
				aLoop.add(verts.get(1));
				aLoop.add(verts.get(0));
				aLoop.add(verts.get(1));
				dynamicSurface = new GLDynamicSurface(aLoop, cylinder, Solid.EDGE_TYPE.SIDE, Color.BLACK,
						GLSurface.PolyType.QUADSTRIP);
				surfs.add(dynamicSurface);
				aLoop = new ArrayList<double[]>();
				aLoop.add(verts.get(2));
				aLoop.add(verts.get(3));
				aLoop.add(verts.get(2));
				aLoop.add(verts.get(3));
				dynamicSurface = new GLDynamicSurface(aLoop, cylinder, Solid.EDGE_TYPE.SIDE, Color.BLACK,
						GLSurface.PolyType.QUADSTRIP);
				surfs.add(dynamicSurface);
			}
		}
		return surfs;
	}

	/**
	 * gets the vertices to be used in the cylinder wireframe lines
	 * @param cylinder the cylinder being drawn
	 * @param M the transform to GL space
	 * @return the four side line vertices, or null if the centerline points straight in z
	 */
	private List<double[]> getCylinderWireframeSideVerts(Cylinder cylinder, Matrix M) {

		// get (in GL space) the "m" that is inplane with x and y and is perpendicular to the centercenter line
		double[] bottomCenter = RendererHelper.fromGLSpaceCoords(new double[] { 0, 0, 0 }, M, cylinder);
		// (-y, x, 0) is perpendicular within the xy plane to the mapped point, e.g. (3, 4, z)
		// gives (-0.8, 0.6, 0) after normalizing; a zero xy part cannot be normalized.
		double[] bottomCross = VecMath.normalize(new double[] { -bottomCenter[1], bottomCenter[0], 0 });
		if (bottomCross == null) {
			// will happen if centerline pointing straight in z direction
			return null;
		}

		double[] u, v, n, m;
		List<double[]> verts = new ArrayList<double[]>();

		// bottom segment vector
		n = bottomCross;
		m = new double[] { -n[0], -n[1], -n[2] };
		// The corners are placed at the angle of bottomCross, so they lie on the ring edge that
		// faces sideways to the view.
		double angle = VecMath.angle2DRadians(Arrays.copyOf(bottomCross, 2));
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);

		// first corner
		u = new double[] { outerRadBottom * cos, outerRadBottom * sin, offsetZ };
		// Vertices here and in the other surfaces hold six doubles: position x, y, z followed by
		// normal x, y, z.
		verts.add(new double[] { u[0], u[1], u[2], n[0], n[1], n[2] });

		// top corner
		v = new double[] { outerRadTop * cos, outerRadTop * sin, offsetZ + height };
		verts.add(new double[] { v[0], v[1], v[2], m[0], m[1], m[2] });

		// mirror image (rotated +PI in 2D space) of the above
		u = new double[] { -u[0], -u[1], u[2] };
		n = new double[] { -n[0], -n[1], n[2] };
		verts.add(new double[] { u[0], u[1], u[2], n[0], n[1], n[2] });

		v = new double[] { -v[0], -v[1], v[2] };
		m = new double[] { -m[0], -m[1], m[2] };
		verts.add(new double[] { v[0], v[1], v[2], m[0], m[1], m[2] });

		return verts;
	}

	private Stream<GLSurface> createWireSideSurfaces(Cylinder cylinder) {
		// The side is passed as a degenerate surface with no vertices, so wire mode draws only the
		// top and bottom outlines.
		return Stream.of(new GLDegenerateSurface(new ArrayList<double[]>(), cylinder, Solid.EDGE_TYPE.SIDE,
				cylinder.getColorComponent().getColor(), GLSurface.PolyType.QUADSTRIP));
	}
	
	private Stream<GLSurface> createFillSideSurfaces(Cylinder cylinder) {
		// SIDE
		List<double[]> sideLoop = new ArrayList<double[]>();
		int idx, idx1;
		double[] v1, v2, v4, v3;
		// Each step emits two triangles, (top i, bottom i, bottom i+1) and (top i, top i+1, bottom
		// i+1), giving 6*numPts vertices in all.
		for (int i = 0; i < numPts; i++) {
			idx = i; // ring 1 point index upper
			// The modulo wraps the last segment back to point 0, which closes the side, e.g. with
			// 4 points i=3 pairs with 0.
			idx1 = (i + 1) % numPts; // upper point on ring one, next along

			// Each point uses its own normal at both top and bottom, so shading blends smoothly
			// across segments.
			v1 = new double[] { xOuterBottom[idx], yOuterBottom[idx], offsetZ, normals.get(i)[0],
					normals.get(i)[1], normals.get(i)[2] };
			v2 = new double[] { xOuterBottom[idx1], yOuterBottom[idx1], offsetZ, normals.get(idx1)[0],
					normals.get(idx1)[1], normals.get(idx1)[2]};

			v4 = new double[] { xOuterTop[idx], yOuterTop[idx], height + offsetZ, normals.get(i)[0],
					normals.get(i)[1], normals.get(i)[2] };
			sideLoop.add(v4);
			sideLoop.add(v1);
			sideLoop.add(v2);

			v3 = new double[] { xOuterTop[idx1], yOuterTop[idx1], height + offsetZ, normals.get(idx1)[0],
					normals.get(idx1)[1], normals.get(idx1)[2] };
			sideLoop.add(v4);
			sideLoop.add(v3);
			sideLoop.add(v2);
		}

		GLSurface surf, sideSurf;
		surf = new GLSelectableSurface(sideLoop, cylinder, Solid.EDGE_TYPE.SIDE,
				cylinder.getColorComponent().getColor(), GLSurface.PolyType.TRIANGLES);

		if (cylinder.holeDiam > 0) {
			// inside of hole is only added if there is a hole
			sideLoop = new ArrayList<double[]>();
			// Alternating top and bottom points build the quad strip of the inner wall, with
			// normals pointing into the hole.
			for (int i = 0; i < numPts; i++) {
				sideLoop.add(new double[] { xInner[i], yInner[i], height + offsetZ, -xNormal[i], -yNormal[i], 0 });
				sideLoop.add(new double[] { xInner[i], yInner[i], offsetZ, -xNormal[i], -yNormal[i], 0 });
			}
			// Repeating point 0 closes the strip, giving 2*numPts+2 vertices.
			sideLoop.add(new double[] { xInner[0], yInner[0], height + offsetZ, -xNormal[0], -yNormal[0], 0 });
			sideLoop.add(new double[] { xInner[0], yInner[0], offsetZ, -xNormal[0], -yNormal[0], 0 });
			sideSurf = new GLSelectableSurface(sideLoop, cylinder, Solid.EDGE_TYPE.SIDE, cylinder.getColorComponent().getColor(),
					GLSurface.PolyType.QUADSTRIP);
			return Stream.of(surf, sideSurf);
		}
		return Stream.of(surf);
	}

	private GLSurface createTopSurface(Cylinder cylinder) {
		// TOP
		GLSelectableSurface topSurface = new GLSelectableSurface(cylinder, Solid.EDGE_TYPE.TOP,
				cylinder.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
		topSurface.setNormal(new double[] { 0, 0, 1 });
		List<double[]> topLoop = new ArrayList<double[]>();
		for (int i = 0; i < numPts; i++) {
			topLoop.add(new double[] { xOuterTop[i], yOuterTop[i], height + offsetZ, 0, 0, 1 });
		}
		topLoop.forEach(topSurface::addOuterVert);
		GLSurface surf;
		// A top diameter of zero within eps means the top shrinks to a point, so a degenerate
		// surface replaces the selectable face and no hole is cut in it.
		if (!ScalarMath.isZero(cylinder.topDiam, Constants.eps)) {
			if (cylinder.holeDiam > 0) {
				// The hole profile is placed at the top face height, height + offsetZ.
				topSurface.addGLSurfaceCutoutProfile(innerHole.getTopGLSurfacePathProfile(height + offsetZ));
			}
			surf = topSurface;
		} else {
			surf = new GLDegenerateSurface(topLoop, cylinder, Solid.EDGE_TYPE.TOP, cylinder
					.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
		}
		ensureOrderOfPoints(surf);
		return surf;
	}

	private GLSurface createBottomSurface(Cylinder cylinder) {
		GLSelectableSurface bottomSurface = new GLSelectableSurface(cylinder, Solid.EDGE_TYPE.BOTTOM,
				cylinder.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
		bottomSurface.setNormal(new double[] { 0, 0, -1 });
		List<double[]> bottomLoop = new ArrayList<double[]>();
		for (int i = 0; i < numPts; i++) {
			bottomLoop.add(new double[] { xOuterBottom[i], yOuterBottom[i], offsetZ, 0, 0, -1 });
		}
		bottomLoop.forEach(bottomSurface::addOuterVert);
		// When blindHole is set the bottom stays a full disc with no cutout.
		if ((cylinder.holeDiam > 0) && !cylinder.blindHole) {
			bottomSurface.addGLSurfaceCutoutProfile(innerHole.getBottomGLSurfacePathProfile());
		}
		ensureOrderOfPoints(bottomSurface);
		return bottomSurface;
	}
	
	/**
	 * Must run before any create method; it overwrites every shared field, so results from an
	 * earlier cylinder do not carry over.
	 */
	private void preCalculateCylinderSurfaceValues(Cylinder cylinder) {
		// Angular step between ring points, e.g. 4 points give PI/2, placing points at (r,0),
		// (0,r), (-r,0), (0,-r).
		double q = 2 * Math.PI / numPts;
		double temp;

		outerRadTop = 0.5 * cylinder.topDiam;
		outerRadBottom = 0.5 * cylinder.diam;
		innerRad = 0.5 * cylinder.holeDiam;

		xOuterBottom = new double[numPts];
		yOuterBottom = new double[numPts];

		xOuterTop = new double[numPts];
		yOuterTop = new double[numPts];

		xInner = new double[numPts];
		yInner = new double[numPts];

		xNormal = new double[numPts];
		yNormal = new double[numPts];

		for (int i = 0; i < numPts; i++) {
			// circumference starting at the right, going counterclockwise
			temp = i * q;
			xOuterBottom[i] = outerRadBottom * Math.cos(temp);
			yOuterBottom[i] = outerRadBottom * Math.sin(temp);

			xOuterTop[i] = outerRadTop * Math.cos(temp);
			yOuterTop[i] = outerRadTop * Math.sin(temp);

			xInner[i] = innerRad * Math.cos(temp);
			yInner[i] = innerRad * Math.sin(temp);

			xNormal[i] = Math.cos(temp);
			yNormal[i] = Math.sin(temp);
		}
		// The hole circle and outer arc are rebuilt each call from the radii just set.
		createInnerHole(innerRad);
		createOuterHole();

		// setup side normals, one per point around the circumference
		normals = new ArrayList<double[]>();
		height = cylinder.height;
		// The end points lack a neighbor on one side, so their tangent is taken across the wrap,
		// from the last point to point 1 here and from point numPts-2 to 0 below.
		double[] v1 = new double[] { xOuterBottom[numPts - 1] - xOuterBottom[1],
				yOuterBottom[1] - yOuterBottom[numPts - 1], 0 };
		double[] v2 = new double[] { xOuterTop[0] - xOuterBottom[0], yOuterTop[0] - yOuterBottom[0],
				height };
		// Each normal combines the slant from bottom to top ring with the tangent in the xy plane,
		// so tapered sides get tilted normals; the list ends with numPts entries.
		normals.add(VecMath.normalVector(v2, v1));

		for (int i = 1; i < numPts - 1; i++) {
			// Tangent at point i as the difference between its two neighbors on the bottom ring.
			v1 = new double[] { xOuterBottom[i + 1] - xOuterBottom[i - 1],
					yOuterBottom[i + 1] - yOuterBottom[i - 1], 0 };
			v2 = new double[] { xOuterTop[i] - xOuterBottom[i], yOuterTop[i] - yOuterBottom[i], height };

			normals.add(VecMath.normalVector(v2, v1));
		}

		v1 = new double[] { xOuterBottom[0] - xOuterBottom[numPts - 2],
				yOuterBottom[0] - yOuterBottom[numPts - 2], 0 };
		v2 = new double[] { xOuterTop[numPts - 1] - xOuterBottom[numPts - 1],
				yOuterTop[numPts - 1] - yOuterBottom[numPts - 1], height };
		normals.add(VecMath.normalVector(v2, v1));
		// set offset if the cylinder has an offset distance
		offsetZ = 0;
		if (cylinder.getOffsetDistance() != null) {
			offsetZ = -cylinder.getOffsetDistance().getVal();
		}
	}
	
	protected void createOuterHole() {
    double[] m = {0, 0};
    double[] e = {2 * outerRadBottom, 0};
    // Built as a full arc from the current bottom radius.
    outerHole = new ArcSegment(e[0], e[1], m[0], m[1], new Parser());
    outerHole.setFullArc(true);
  }
	
	private void createInnerHole(double innerRad) {
		// The hole is a circle of the inner radius marked as a cutout and given the identity 2D
		// attachment, so its profile stays centered on the axis.
		innerHole = new Circle(innerRad, new Parser());
		innerHole.setType(PathType.CUTOUT);
		Thing2DModifier.setIdentityAttach2D(innerHole); // set the xform of the hole line
	}


}
