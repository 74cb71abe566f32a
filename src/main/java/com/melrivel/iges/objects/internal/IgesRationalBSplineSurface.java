/*
 * Represents a rational B-spline surface, entity type 128, as padded values ready for output.
 * createFrom interpolates a NURBS surface through a grid of mesh points with the jgeom library. It
 * then copies the control net, degrees, knot vectors and control-point counts into a new instance.
 * The control net is stored twice: control points as [u][v][x, y, z, w] and weights as [u][v][w].
 * validateParameterData writes counts, degrees, five flags, U knots, V knots, all weights, the x,
 * y, z of every control point and both parameter ranges, walking the grid U-major.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.ControlNet;
import net.jgeom.nurbs.NurbsSurface;
import net.jgeom.nurbs.util.InterpolationException;
import net.jgeom.nurbs.util.NurbsCreator;

/**
 * Entity Type: 128 (NURBS Surface)
 *
 */
public class IgesRationalBSplineSurface extends IgesSurface {
    private final PaddedVariable form;
    /**
     * Stores the control-point count along U minus one, as set by createFrom; a net four points
     * long in U gives 3.
     */
    private final PaddedVariable numCPTsU;
    private final PaddedVariable numCPTsV;
    private final PaddedVariable degreeBasisU;
    private final PaddedVariable degreeBasisV;
    private final PaddedVariable prop1;
    private final PaddedVariable prop2;
    private final PaddedVariable prop3;
    private final PaddedVariable prop4;
    private final PaddedVariable prop5;
    private final List<PaddedVariable> knotSequenceU;
    private final List<PaddedVariable> knotSequenceV;
    private final List<List<List<PaddedVariable>>> weightsPTs;// hierarchy Uidx[Vidx[weight]]
    private final List<List<List<PaddedVariable>>> controlPTs;// hierarchy Uidx[Vidx[coordinate(x,y,z,w)]]

    /**
     * The parameter ranges default to 0 to 1 in both directions and have no setters, so any change
     * goes through the returned padded values.
     */
    private final PaddedVariable startValU;
    private final PaddedVariable endValU;
    private final PaddedVariable startValV;
    private final PaddedVariable endValV;

    // surface settings
    public static enum FORM {
        PARAMETER_DETERMINED, PLANE, RIGHT_CIRCULAR_CYLINDER,
        CONE, SPHERE, TORUS, SURFACE_OF_REVOLUTION,
        TABULATED_CYLINDER, RULED_SURFACE, GENERAL_QUADRIC_SURFACE;

        /**
         * Returns the constant's position in the declaration, from 0 for PARAMETER_DETERMINED to 9
         * for GENERAL_QUADRIC_SURFACE. The default branch is reached only if a constant is added
         * without a case, and it throws AssertionError.
         */
        public int getFormNum() {
            switch (this) {
                case PARAMETER_DETERMINED:
                    return 0;
                case PLANE:
                    return 1;
                case RIGHT_CIRCULAR_CYLINDER:
                    return 2;
                case CONE:
                    return 3;
                case SPHERE:
                    return 4;
                case TORUS:
                    return 5;
                case SURFACE_OF_REVOLUTION:
                    return 6;
                case TABULATED_CYLINDER:
                    return 7;
                case RULED_SURFACE:
                    return 8;
                case GENERAL_QUADRIC_SURFACE:
                    return 9;
                default:
                    throw new AssertionError(this.name());
            }
        }
    }

    public IgesRationalBSplineSurface() {
        super(new PaddedVariable("128"));

        // Flags 1 and 2 start at 1 and flags 3 to 5 at 0; counts and degrees start from the
        // no-argument value until createFrom or the setters fill them.
        this.form = new PaddedVariable("0");
        this.numCPTsU = new PaddedVariable();
        this.numCPTsV = new PaddedVariable();
        this.degreeBasisU = new PaddedVariable();
        this.degreeBasisV = new PaddedVariable();
        this.prop1 = new PaddedVariable("1");
        this.prop2 = new PaddedVariable("1");
        this.prop3 = new PaddedVariable("0");
        this.prop4 = new PaddedVariable("0");
        this.prop5 = new PaddedVariable("0");
        this.knotSequenceU = new ArrayList<>();
        this.knotSequenceV = new ArrayList<>();
        this.weightsPTs = new ArrayList<>();
        this.controlPTs = new ArrayList<>();
        this.startValU = new PaddedVariable("0");
        this.endValU = new PaddedVariable("1");
        this.startValV = new PaddedVariable("0");
        this.endValV = new PaddedVariable("1");
    }

    public PaddedVariable getForm() {
        return form;
    }

    public PaddedVariable getNumCPTsU() {
        return numCPTsU;
    }

    public PaddedVariable getNumCPTsV() {
        return numCPTsV;
    }

    public void setDegreeBasisU(int degree) {
        this.degreeBasisU.setValStr(degree);
    }

    public PaddedVariable getDegreeBasisU() {
        return degreeBasisU;
    }

    public void setDegreeBasisV(int degree) {
        this.degreeBasisV.setValStr(degree);
    }

    public PaddedVariable getDegreeBasisV() {
        return degreeBasisV;
    }

    public void setProp1(int num) {
        this.prop1.setValStr(num);
    }

    public PaddedVariable getProp1() {
        return prop1;
    }

    public void setProp2(int num) {
        this.prop2.setValStr(num);
    }

    public PaddedVariable getProp2() {
        return prop2;
    }

    public void setProp3(int num) {
        this.prop3.setValStr(num);
    }

    public PaddedVariable getProp3() {
        return prop3;
    }

    public void setProp4(int num) {
        this.prop4.setValStr(num);
    }

    public PaddedVariable getProp4() {
        return prop4;
    }

    public void setProp5(int num) {
        this.prop5.setValStr(num);
    }

    public PaddedVariable getProp5() {
        return prop5;
    }

    /**
     * A null array leaves the U knot list empty instead of throwing; otherwise the old knots are
     * replaced.
     */
    public void setKnotSequenceU(float[] knots) {
        this.knotSequenceU.clear();
        if (null != knots) {
            for (float knot : knots) {
                this.knotSequenceU.add(new PaddedVariable(Float.toString(knot)));
            }
        }
    }

    public List<PaddedVariable> getKnotSequenceU() {
        return knotSequenceU;
    }

    public void setKnotSequenceV(float[] knots) {
        this.knotSequenceV.clear();
        if (null != knots) {
            for (float knot : knots) {
                this.knotSequenceV.add(new PaddedVariable(Float.toString(knot)));
            }
        }
    }

    public List<PaddedVariable> getKnotSequenceV() {
        return knotSequenceV;
    }

    /**
     * Rebuilds the nested lists from the control net; null just clears them.
     */
    public void setControlPts(ControlNet cpnet) {
        this.controlPTs.clear();
        if (null != cpnet) {
            for (int k1 = 0; k1 < cpnet.uLength(); k1++) {
                for (int k2 = 0; k2 < cpnet.vLength(); k2++) {
                    // Because k1 and k2 only ever grow by one, each check adds exactly one list
                    // the first time an index is reached: the outer list on k2 == 0, the inner one
                    // on every step. A 2 by 3 net yields 2 lists of 3 lists of 4 values. If
                    // vLength is 0, no U lists are created at all.
                    if (this.controlPTs.size() - 1 < k1) {
                        this.controlPTs.add(new ArrayList<>());
                    }
                    if (this.controlPTs.get(k1).size() - 1 < k2) {
                        this.controlPTs.get(k1).add(new ArrayList<>());
                    }
                    // Entries are x, y, z, then w; validateParameterData emits indices 0 to 2 and
                    // takes the weights from weightsPTs.
                    this.controlPTs.get(k1).get(k2).add(new PaddedVariable(Float.toString(cpnet.get(k1, k2).getX())));
                    this.controlPTs.get(k1).get(k2).add(new PaddedVariable(Float.toString(cpnet.get(k1, k2).getY())));
                    this.controlPTs.get(k1).get(k2).add(new PaddedVariable(Float.toString(cpnet.get(k1, k2).getZ())));
                    this.controlPTs.get(k1).get(k2).add(new PaddedVariable(Float.toString(cpnet.get(k1, k2).getW())));
                }
            }
        }
    }

    public List<List<List<PaddedVariable>>> getControlPTs() {
        return controlPTs;
    }

    /**
     * Follows the same loop as setControlPts but keeps only w, so each [u][v] slot gets a
     * single-element list; null leaves the weights empty.
     */
    public void setWeightsPTs(ControlNet cpnet) {
        this.weightsPTs.clear();
        if (null != cpnet) {
            for (int k1 = 0; k1 < cpnet.uLength(); k1++) {
                for (int k2 = 0; k2 < cpnet.vLength(); k2++) {
                    if (this.weightsPTs.size() - 1 < k1) {
                        this.weightsPTs.add(new ArrayList<>());
                    }
                    if (this.weightsPTs.get(k1).size() - 1 < k2) {
                        this.weightsPTs.get(k1).add(new ArrayList<>());
                    }
                    this.weightsPTs.get(k1).get(k2).add(new PaddedVariable(Float.toString(cpnet.get(k1, k2).getW())));
                }
            }
        }
    }

    public List<List<List<PaddedVariable>>> getWeightsPTs() {
        return weightsPTs;
    }

    public PaddedVariable getStartValU() {
        return startValU;
    }

    public PaddedVariable getEndValU() {
        return endValU;
    }

    public PaddedVariable getStartValV() {
        return startValV;
    }

    public PaddedVariable getEndValV() {
        return endValV;
    }

    @Override
    public void validateParameterData() {

        // Starting from an empty list keeps repeated calls from duplicating entries; everything
        // below is appended in one fixed sequence.
        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar(numCPTsU);
        getParameterData().addEntityParamVar(numCPTsV);
        getParameterData().addEntityParamVar(degreeBasisU);
        getParameterData().addEntityParamVar(degreeBasisV);
        getParameterData().addEntityParamVar(prop1);
        getParameterData().addEntityParamVar(prop2);
        getParameterData().addEntityParamVar(prop3);
        getParameterData().addEntityParamVar(prop4);
        getParameterData().addEntityParamVar(prop5);
        this.knotSequenceU.forEach((knotVarU) -> {
            getParameterData().addEntityParamVar(knotVarU);
        });
        this.knotSequenceV.forEach((knotVarV) -> {
            getParameterData().addEntityParamVar(knotVarV);
        });
        // Every [u][v] slot must hold at least one entry, as setWeightsPTs guarantees; get(0)
        // throws on an empty slot.
        for (int k1 = 0; k1 < weightsPTs.size(); k1++) {
            for (int k2 = 0; k2 < weightsPTs.get(k1).size(); k2++) {
                getParameterData().addEntityParamVar(weightsPTs.get(k1).get(k2).get(0));
            }
        }
        // Control points follow the weights in the same U-major order, and each slot needs at
        // least three entries.
        for (int k1 = 0; k1 < controlPTs.size(); k1++) {
            for (int k2 = 0; k2 < controlPTs.get(k1).size(); k2++) {
                getParameterData().addEntityParamVar(controlPTs.get(k1).get(k2).get(0));
                getParameterData().addEntityParamVar(controlPTs.get(k1).get(k2).get(1));
                getParameterData().addEntityParamVar(controlPTs.get(k1).get(k2).get(2));
            }
        }
        getParameterData().addEntityParamVar(startValU);
        getParameterData().addEntityParamVar(endValU);
        getParameterData().addEntityParamVar(startValV);
        getParameterData().addEntityParamVar(endValV);
    }

    public static IgesRationalBSplineSurface createFrom(Point3f[][] meshPoints, int uDegree, int vDegree) throws InterpolationException {
        // Interpolation failures from the library propagate as InterpolationException, since
        // nothing is caught here.
        NurbsSurface nurbsSurf = NurbsCreator.globalSurfaceInterpolation(meshPoints, uDegree, vDegree);

        IgesRationalBSplineSurface rbss = new IgesRationalBSplineSurface();
        // Both lists are filled from the same control net, so weights and control points share one
        // U by V shape.
        rbss.setControlPts(nurbsSurf.getControlNet());
        rbss.setWeightsPTs(nurbsSurf.getControlNet());
        rbss.setDegreeBasisU(nurbsSurf.getUDegree());
        rbss.setDegreeBasisV(nurbsSurf.getVDegree());

        rbss.setKnotSequenceU(nurbsSurf.getUKnots());
        rbss.setKnotSequenceV(nurbsSurf.getVKnots());

        // Counts are stored as length minus one, so a 4 by 5 net gives 3 and 4. Unlike the curve,
        // these counts are set here directly and not by setControlPts.
        rbss.getNumCPTsU().setValStr(nurbsSurf.getControlNet().uLength()-1);
        rbss.getNumCPTsV().setValStr(nurbsSurf.getControlNet().vLength()-1);

        return rbss;
    }
}
