/*
 * Exercises the IGES export helpers. IgesRationalBSplineCurve interpolates a cubic through points,
 * IgesRationalBSplineSurface interpolates a point grid, IgesQuadStripTranslator turns a GL quad
 * strip into one surface, and IgesProperty_Name splits a long Hollerith name across parameter
 * lines. The entities return their values as PaddedVariable text, so the helper below parses that
 * text into floats before comparing.
 */
package com.melrivel.iges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.iges.internal.PaddedVariable;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesProperty_Name;
import com.melrivel.iges.objects.internal.IgesRationalBSplineCurve;
import com.melrivel.iges.objects.internal.IgesRationalBSplineCurveProperties;
import com.melrivel.iges.objects.internal.IgesRationalBSplineSurface;
import com.melrivel.iges.translator.IgesQuadStripTranslator;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.util.InterpolationException;
import org.junit.jupiter.api.Test;

/**
 * IGES export turns outlines into rational B-spline curves (entity 126) through their points, and
 * meshes into rational B-spline surfaces (entity 128).
 */
class IgesRationalBSplineCurveTest {

    /**
     * Only the degree is set; every other property keeps the value the constructor gives it.
     */
    private static IgesRationalBSplineCurveProperties cubic() {
        IgesRationalBSplineCurveProperties properties = new IgesRationalBSplineCurveProperties();
        properties.setDegree(3);
        return properties;
    }

    /**
     * The string is trimmed before parsing because getValStr may carry surrounding spaces that
     * Float.parseFloat rejects.
     */
    private static List<Float> floats(List<PaddedVariable> variables) {
        return variables.stream().map(v -> Float.parseFloat(v.getValStr().trim())).collect(Collectors.toList());
    }

    @Test
    void curveThroughFivePointsIsClampedAndStartsAndEndsOnThem() throws InterpolationException {
        List<float[]> points = List.of(new float[]{0, 0, 0}, new float[]{1, 2, 0}, new float[]{3, 3, 0},
                new float[]{4, 0, 0}, new float[]{6, 1, 0});
        IgesRationalBSplineCurve curve = IgesRationalBSplineCurve.createFrom(points, cubic());

        // A clamped cubic through 5 points has 5 control points and 5 + 3 + 1 = 9 knots: four 0s,
        // one interior knot that is left unchecked, and four 1s, so the parameter runs over [0,
        // 1].
        List<Float> knots = floats(curve.getKnotSequence());
        assertEquals(9, knots.size());
        assertEquals(List.of(0f, 0f, 0f, 0f), knots.subList(0, 4));
        assertEquals(List.of(1f, 1f, 1f, 1f), knots.subList(5, 9));
        // With every weight at 1 the rational curve is an ordinary B-spline, and clamping makes
        // the first and last control points equal the first and last data points.
        assertEquals(List.of(1f, 1f, 1f, 1f, 1f), floats(curve.getWeights()));
        assertEquals(List.of(0f, 0f, 0f), floats(curve.getControlPts().get(0)));
        assertEquals(List.of(6f, 1f, 0f), floats(curve.getControlPts().get(4)));
    }

    @Test
    void surfaceThroughAGridKeepsItsCornersAndItsPlane() throws InterpolationException {
        // The grid is 4 points in u by 3 in v, with each point at (u squared, u + v, 0), so all
        // points lie in z = 0 and the corner grid[3][2] is (9, 5, 0).
        Point3f[][] grid = new Point3f[4][3];
        for (int u = 0; u < 4; u++) {
            for (int v = 0; v < 3; v++) {
                grid[u][v] = new Point3f(u * u, v + u, 0);
            }
        }
        // The two ints behave as degrees, because a clamped B-spline with n control points of
        // degree p has n + p + 1 knots: 4 + 3 + 1 = 8 in u and 3 + 2 + 1 = 6 in v. The count
        // fields read back as 3 and 2, one less than the 4 by 3 points.
        IgesRationalBSplineSurface surface = IgesRationalBSplineSurface.createFrom(grid, 3, 2);

        assertEquals("3", surface.getNumCPTsU().getValStr().trim());
        assertEquals("2", surface.getNumCPTsV().getValStr().trim());
        assertEquals(8, surface.getKnotSequenceU().size());
        assertEquals(6, surface.getKnotSequenceV().size());
        // The corner control point matches the corner grid point because the fit is clamped, and a
        // fourth entry of 1 follows x, y and z.
        assertEquals(List.of(9f, 5f, 0f, 1f), floats(surface.getControlPTs().get(3).get(2)));
        // Interpolating data whose z is all 0 solves a linear system whose z right-hand side is
        // all 0, so every control point's z stays 0 up to float rounding.
        surface.getControlPTs().forEach(row -> row.forEach(point -> assertEquals(0f, floats(point).get(2), 1e-6f)));
    }

    @Test
    void tooFewPointsForTheDegreeIsAnInterpolationError() {
        // A cubic needs at least degree + 1 = 4 points, so with three points createFrom throws
        // rather than fall back to a lower degree.
        List<float[]> points = List.of(new float[]{0, 0, 0}, new float[]{1, 0, 0}, new float[]{2, 1, 0});
        assertThrows(InterpolationException.class, () -> IgesRationalBSplineCurve.createFrom(points, cubic()));
    }

    @Test
    void quadStripAlongABendGetsACubicAlongTheStrip() {
        // A quarter bend as a quad strip: four pairs of points, each pair across the metal.
        List<double[]> verts = new ArrayList<>();
        // Angles of 0, 30, 60 and 90 degrees on a unit quarter circle in the x-z plane, with each
        // station adding one vertex at y = 0 and one at y = 1.
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 2 * i / 3;
            verts.add(new double[]{Math.cos(a), 0, Math.sin(a)});
            verts.add(new double[]{Math.cos(a), 1, Math.sin(a)});
        }
        GLSurface strip = new GLStaticSurface(verts, null, Solid.EDGE_TYPE.TOP, Color.GRAY, GLSurface.PolyType.QUADSTRIP);

        // Two points across each pair give degree 1 in u, and the four stations along the bend
        // give degree 3 in v, all in a single entity.
        List<IgesEntity> entities = new IgesQuadStripTranslator().translate(strip);

        assertEquals(1, entities.size());
        IgesRationalBSplineSurface surface = (IgesRationalBSplineSurface) entities.get(0);
        assertEquals("1", surface.getDegreeBasisU().getValStr().trim());
        assertEquals("3", surface.getDegreeBasisV().getValStr().trim());
    }

    @Test
    void aNameLongerThanOneParameterLineIsSplitAcrossLines() {
        // A group is named after the part, so a long part name gives a Hollerith string with no
        // separator in its first 64 characters.
        IgesProperty_Name name = new IgesProperty_Name("ThickFace: " + "Front panel of the rack enclosure left side rev B ".repeat(2));
        // The five-second preemptive timeout fails the test if splitting a string with no
        // separator in its first 64 characters does not finish.
        name.validateParameterData();

        List<String> lines = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> name.getParameterData().getLines());

        assertTrue(lines.size() > 1);
        // Under the IGES parameter-data layout each line holds at most 64 data columns, and the
        // joined pieces must still end in the record terminator ';'.
        lines.forEach(line -> assertTrue(line.length() <= 64, line));
        assertTrue(String.join("", lines).endsWith(";"));
    }
}
