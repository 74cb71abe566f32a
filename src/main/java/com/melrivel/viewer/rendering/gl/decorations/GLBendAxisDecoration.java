/*
 * Magenta axis marker for a bend face. The constructor runs initAxisDecoration right after the
 * base constructor, setting fixed sizes and building the sphere and six cylinders that the base
 * class renders. Shafts pass axisDiam twice, while arrows pass arrowDiam and 0.0. Each solid is
 * given an override color that is used for fill, a fixed VBO id and a display name, and is made
 * unpickable; the cylinders also get a zero offset distance.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.solids.faces.ThickFace;

import java.awt.Color;

public class GLBendAxisDecoration extends AbstractGLAxisDecoration {

    public GLBendAxisDecoration(ThickFace bend) {
        super(bend);
        // The base constructor only stores the reference, so the solids have to be built here;
        // making the method final stops subclasses from replacing it.
        initAxisDecoration();
    }

    @Override
    protected final void initAxisDecoration() {
        // At scale 1, the arrows start at 0.25 along each axis, because the base class moves by
        // length before drawing them.
        scale = 1.0;
        arrowSize = 0.125;
        length = 0.25;
        pointDiam = 0.028;
        axisDiam = 0.025;
        arrowDiam = 0.1;

        // Each darker() call multiplies the channels by 0.7, so Z is (60,0,60), Y is (124,0,124)
        // and X is full magenta (255,0,255).
        zAxisColor = Color.MAGENTA.darker().darker().darker().darker();
        yAxisColor = Color.MAGENTA.darker().darker();
        xAxisColor = Color.MAGENTA;
        originColor = Color.MAGENTA;

        axisOriginSphere = new Sphere(new Value(pointDiam, new Parser()));

        xAxisCylinder = new Cylinder("X-AXIS-BEND", length, axisDiam, axisDiam, 0.0, false, new Parser());
        yAxisCylinder = new Cylinder("Y-AXIS-BEND", length, axisDiam, axisDiam, 0.0, false, new Parser());
        zAxisCylinder = new Cylinder("Z-AXIS-BEND", length, axisDiam, axisDiam, 0.0, false, new Parser());

        xAxisArrow = new Cylinder("X-AXIS-ARROW-BEND", arrowSize, arrowDiam, 0.0, 0.0, false, new Parser());
        yAxisArrow = new Cylinder("Y-AXIS-ARROW-BEND", arrowSize, arrowDiam, 0.0, 0.0, false, new Parser());
        zAxisArrow = new Cylinder("Z-AXIS-ARROW-BEND", arrowSize, arrowDiam, 0.0, 0.0, false, new Parser());

        xAxisCylinder.getColorComponent().setColorOverride(xAxisColor);
        xAxisArrow.getColorComponent().setColorOverride(xAxisColor);
        yAxisCylinder.getColorComponent().setColorOverride(yAxisColor);
        yAxisArrow.getColorComponent().setColorOverride(yAxisColor);
        zAxisCylinder.getColorComponent().setColorOverride(zAxisColor);
        zAxisArrow.getColorComponent().setColorOverride(zAxisColor);

        axisOriginSphere.getColorComponent().setColorOverride(originColor);

        axisOriginSphere.getColorComponent().setUseOverrideColorForFill(true);
        xAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        yAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        zAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        xAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        yAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        zAxisArrow.getColorComponent().setUseOverrideColorForFill(true);

        // Every instance sets these same fixed ids.
        xAxisCylinder.setSolidsVBOID("xAxisCylinderBend");
        xAxisArrow.setSolidsVBOID("xAxisArrowBend");

        yAxisCylinder.setSolidsVBOID("yAxisCylinderBend");
        yAxisArrow.setSolidsVBOID("yAxisArrowBend");

        zAxisCylinder.setSolidsVBOID("zAxisCylinderBend");
        zAxisArrow.setSolidsVBOID("zAxisArrowBend");

        axisOriginSphere.setSolidsVBOID("axisOriginSphereBend");

        xAxisCylinder.setDisplayName("xAxisCylinderBendt");
        xAxisArrow.setDisplayName("xAxisArrowBend");

        yAxisCylinder.setDisplayName("yAxisCylinderBend");
        yAxisArrow.setDisplayName("yAxisArrowBend");

        zAxisCylinder.setDisplayName("zAxisCylinderBend");
        zAxisArrow.setDisplayName("zAxisArrowBend");

        axisOriginSphere.setDisplayName("axisOriginSphereBend");

        // Unpickable solids; the bend decorator also skips selection passes entirely.
        xAxisCylinder.setPickable(false);
        xAxisArrow.setPickable(false);

        yAxisCylinder.setPickable(false);
        yAxisArrow.setPickable(false);

        zAxisCylinder.setPickable(false);
        zAxisArrow.setPickable(false);

        axisOriginSphere.setPickable(false);

        // Every shaft and arrow gets a zero offset distance.
        xAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        xAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));

        yAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        yAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));

        zAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        zAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
    }

}
