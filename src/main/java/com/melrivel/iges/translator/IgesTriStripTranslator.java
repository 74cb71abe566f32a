/*
 * Turns a triangle-strip GL surface into a single IGES rational B-spline surface. It builds a
 * point net from the surface, interpolates a NURBS surface through that net, and copies the
 * surface's control net, degrees and knot vectors into the IGES entity. An interpolation failure
 * is logged and yields an empty list instead of an exception.
 */
package com.melrivel.iges.translator;

import com.melrivel.geom.NurbsSurfaceHelpers;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesRationalBSplineSurface;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.NurbsSurface;
import net.jgeom.nurbs.util.InterpolationException;
import net.jgeom.nurbs.util.NurbsCreator;

public class IgesTriStripTranslator implements IgesGLSurfaceTranslator {

    public IgesTriStripTranslator() {

    }

    @Override
    public boolean canTranslate(GLSurface surface) {
        return surface.getType() == GLSurface.PolyType.TRISTRIP;
    }

    @Override
    public List<IgesEntity> translate(GLSurface surface) {
        try {
            Point3f[][] pts = NurbsSurfaceHelpers.createNet(surface);
            // Degree is one less than the net's row count up to four rows, then capped at 3; e.g.
            // 3 rows give 2, 10 rows give 3. U (the first index) uses the row count, V the number
            // of points per row.
            int orderV = pts[0].length <= 4 ? pts[0].length - 1 : 3;
            int orderU = pts.length <= 4 ? pts.length - 1 : 3;
            // globalSurfaceInterpolation throws InterpolationException when it cannot fit the net;
            // the catch below turns that into an empty result.
            NurbsSurface nurbsSurf = NurbsCreator.globalSurfaceInterpolation(pts, orderU, orderV);

            IgesRationalBSplineSurface rbss = new IgesRationalBSplineSurface();
            rbss.getDirectoryEntry().getStatus().setValStr("00000000");
            rbss.setControlPts(nurbsSurf.getControlNet());
            // The same control net supplies both the control points and the weights.
            rbss.setWeightsPTs(nurbsSurf.getControlNet());
            rbss.setDegreeBasisU(nurbsSurf.getUDegree());
            rbss.setDegreeBasisV(nurbsSurf.getVDegree());
            rbss.setKnotSequenceU(nurbsSurf.getUKnots());
            rbss.setKnotSequenceV(nurbsSurf.getVKnots());
            // The IGES counts are stored as upper indices, one less than the net size; e.g. a net
            // 5 points long in U is written as 4.
            rbss.getNumCPTsU().setValStr(nurbsSurf.getControlNet().uLength() - 1);
            rbss.getNumCPTsV().setValStr(nurbsSurf.getControlNet().vLength() - 1);

            List<IgesEntity> entities = new ArrayList<>();
            entities.add(rbss);
            return entities;
        } catch (InterpolationException ex) {
            Logger.getInstance().addEntry("error", "Unable to interpolate net");
        }
        return new ArrayList<>();
    }
}
