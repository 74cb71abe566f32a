/*
 * Sets up the green axis marker drawn on a face: a small origin sphere plus three shaft cylinders
 * and three arrow cylinders, sized in absolute units and tinted with shades of green. All seven
 * parts get a fill colour override, a fixed VBO id and display name, and are marked non-pickable.
 * The six cylinders also get a zero offset distance.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.solids.faces.ThickFace;

import java.awt.Color;

public class GLFaceAxisDecoration extends AbstractGLAxisDecoration {

    public GLFaceAxisDecoration(ThickFace face) {
        // Runs after super(face) returns, so the parent is set up before initAxisDecoration
        // assigns sizes and builds the parts.
        super(face);
        initAxisDecoration();
    }

    @Override
    protected final void initAxisDecoration() {
        // Shaft length is 0.25 with axisDiam 0.025; arrows are 0.125 long with arrowDiam 0.1, four
        // times axisDiam; pointDiam 0.028 sizes the origin sphere.
        this.scale = 1.0;
        this.arrowSize = 0.125;
        this.length = 0.25;
        this.pointDiam = 0.028;
        this.axisDiam = 0.025;
        this.arrowDiam = 0.100;

        // The axes differ only by shade: X and the origin use plain green, Y is darkened twice and
        // Z four times.
        zAxisColor = Color.GREEN.darker().darker().darker().darker();
        yAxisColor = Color.GREEN.darker().darker();
        xAxisColor = Color.GREEN;
        originColor = Color.GREEN;

        axisOriginSphere = new Sphere(new Value(pointDiam, new Parser()));
        axisOriginSphere.getColorComponent().setUseOverrideColorForFill(true);
        xAxisCylinder = new Cylinder("X-AXIS-FACE", length, axisDiam, axisDiam, 0.0, false, new Parser());
        yAxisCylinder = new Cylinder("Y-AXIS-FACE", length, axisDiam, axisDiam, 0.0, false, new Parser());
        zAxisCylinder = new Cylinder("Z-AXIS-FACE", length, axisDiam, axisDiam, 0.0, false, new Parser());
        // Arrows use the shaft constructor with arrowSize and arrowDiam, passing 0.0 where the
        // shafts repeat axisDiam.
        xAxisArrow = new Cylinder("X-AXIS-ARROW-FACE", arrowSize, arrowDiam, 0.0, 0.0, false, new Parser());
        yAxisArrow = new Cylinder("Y-AXIS-ARROW-FACE", arrowSize, arrowDiam, 0.0, 0.0, false, new Parser());
        zAxisArrow = new Cylinder("Z-AXIS-ARROW-FACE", arrowSize, arrowDiam, 0.0, 0.0, false, new Parser());

        // Fill override is enabled on all seven parts; the colours come from the setColorOverride
        // calls that follow.
        axisOriginSphere.getColorComponent().setUseOverrideColorForFill(true);
        xAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        yAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        zAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        xAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        yAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        zAxisArrow.getColorComponent().setUseOverrideColorForFill(true);

        xAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        xAxisCylinder.getColorComponent().setColorOverride(xAxisColor);
        xAxisArrow.getColorComponent().setColorOverride(xAxisColor);
        yAxisCylinder.getColorComponent().setColorOverride(yAxisColor);
        yAxisArrow.getColorComponent().setColorOverride(yAxisColor);
        zAxisCylinder.getColorComponent().setColorOverride(zAxisColor);
        zAxisArrow.getColorComponent().setColorOverride(zAxisColor);
        axisOriginSphere.getColorComponent().setColorOverride(originColor);

        //id and display names
        xAxisCylinder.setSolidsVBOID("xAxisCylinderFace");
        // Fixed VBO ids and display names per part; every decoration of this type reuses the same
        // seven ids.
        xAxisArrow.setSolidsVBOID("xAxisArrowFace");
        yAxisCylinder.setSolidsVBOID("yAxisCylinderFace");
        yAxisArrow.setSolidsVBOID("yAxisArrowFace");
        zAxisCylinder.setSolidsVBOID("zAxisCylinderFace");
        zAxisArrow.setSolidsVBOID("zAxisArrowFace");
        axisOriginSphere.setSolidsVBOID("axisOriginSphereFace");
        xAxisCylinder.setDisplayName("xAxisCylinderFacet");
        xAxisArrow.setDisplayName("xAxisArrowFace");
        yAxisCylinder.setDisplayName("yAxisCylinderFace");
        yAxisArrow.setDisplayName("yAxisArrowFace");
        zAxisCylinder.setDisplayName("zAxisCylinderFace");
        zAxisArrow.setDisplayName("zAxisArrowFace");
        axisOriginSphere.setDisplayName("axisOriginSphereFace");
        xAxisCylinder.setPickable(false);
        xAxisArrow.setPickable(false);
        yAxisCylinder.setPickable(false);
        yAxisArrow.setPickable(false);
        zAxisCylinder.setPickable(false);
        zAxisArrow.setPickable(false);
        axisOriginSphere.setPickable(false);

        // Only the six cylinders get a zero offset distance; the sphere keeps whatever offset its
        // constructor gives it.
        xAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        xAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
        yAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        yAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
        zAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        zAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
    }

}
