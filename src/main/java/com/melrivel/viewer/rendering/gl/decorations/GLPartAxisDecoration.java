/*
 * Sets up the sizes, colours and seven solids of an axis marker for a Part: a small origin sphere,
 * plus a cylinder shaft and a cylinder arrow for each of X, Y and Z. initAxisDecoration assigns
 * all of these into fields of AbstractGLAxisDecoration, and the constructor calls it right after
 * passing the part to the superclass. Each solid gets a colour override used for fill, its own VBO
 * id and display name, and is made unpickable.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;

import java.awt.Color;

public class GLPartAxisDecoration extends AbstractGLAxisDecoration {

    public GLPartAxisDecoration(final Part part) {
        super(part);
        // initAxisDecoration is final, so a subclass cannot change what runs here during
        // construction.
        this.initAxisDecoration();
    }

    @Override
    protected final void initAxisDecoration() {

        // Shafts are twice as long as arrows (length 0.5 against arrowSize 0.25), and the 0.028
        // sphere diameter is a little wider than the 0.025 shaft diameter.
        this.scale = 1;
        this.arrowSize = 0.25;
        this.length = 0.5;
        this.pointDiam = 0.028;
        this.axisDiam = 0.025;
        this.arrowDiam = 0.1;
        // All three axes share the cyan hue and differ only in brightness. Color.darker scales
        // each channel by 0.7 and truncates, so starting from (0,255,255), two steps give
        // (0,124,124) for Y and four steps give (0,60,60) for Z, while X stays full cyan.
        this.zAxisColor = Color.CYAN.darker().darker().darker().darker();
        this.yAxisColor = Color.CYAN.darker().darker();
        this.xAxisColor = Color.CYAN;
        this.originColor = Color.CYAN;

        axisOriginSphere = new Sphere(new Value(pointDiam, new Parser()));
        xAxisCylinder = new Cylinder("X-AXIS-PART", length, axisDiam, axisDiam, 0, false, new Parser());
        yAxisCylinder = new Cylinder("Y-AXIS-PART", length, axisDiam, axisDiam, 0, false, new Parser());
        zAxisCylinder = new Cylinder("Z-AXIS-PART", length, axisDiam, axisDiam, 0, false, new Parser());
        // Arrows use the same constructor as the shafts, but pass 0 where the shafts repeat
        // axisDiam, with arrowDiam 0.1 as the first diameter.
        xAxisArrow = new Cylinder("X-AXIS-ARROW-PART", arrowSize, arrowDiam, 0, 0, false, new Parser());
        yAxisArrow = new Cylinder("Y-AXIS-ARROW-PART", arrowSize, arrowDiam, 0, 0, false, new Parser());
        zAxisArrow = new Cylinder("Z-AXIS-ARROW-PART", arrowSize, arrowDiam, 0, 0, false, new Parser());

        //Override Color
        xAxisCylinder.getColorComponent().setColorOverride(xAxisColor);
        xAxisArrow.getColorComponent().setColorOverride(xAxisColor);

        yAxisCylinder.getColorComponent().setColorOverride(yAxisColor);
        yAxisArrow.getColorComponent().setColorOverride(yAxisColor);

        zAxisCylinder.getColorComponent().setColorOverride(zAxisColor);
        zAxisArrow.getColorComponent().setColorOverride(zAxisColor);

        axisOriginSphere.getColorComponent().setColorOverride(originColor);
        // The override-for-fill flag is set on all seven solids, so their fill comes from the
        // override colours chosen above.
        axisOriginSphere.getColorComponent().setUseOverrideColorForFill(true);

        xAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        yAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        zAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);

        xAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        yAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        zAxisArrow.getColorComponent().setUseOverrideColorForFill(true);

        // Every solid gets its own VBO id string, and the display names below reuse the same
        // strings.
        xAxisCylinder.setSolidsVBOID("xAxisCylinderPart");

        xAxisArrow.setSolidsVBOID("xAxisArrowPart");

        yAxisCylinder.setSolidsVBOID("yAxisCylinderPart");

        yAxisArrow.setSolidsVBOID("yAxisArrowPart");

        zAxisCylinder.setSolidsVBOID("zAxisCylinderPart");

        zAxisArrow.setSolidsVBOID("zAxisArrowPart");

        axisOriginSphere.setSolidsVBOID("partSpherePart");

        xAxisCylinder.setDisplayName("xAxisCylinderPart");

        xAxisArrow.setDisplayName("xAxisArrowPart");

        yAxisCylinder.setDisplayName("yAxisCylinderPart");

        yAxisArrow.setDisplayName("yAxisArrowPart");

        zAxisCylinder.setDisplayName("zAxisCylinderPart");

        zAxisArrow.setDisplayName("zAxisArrowPart");

        axisOriginSphere.setDisplayName("partSpherePart");

        xAxisCylinder.setPickable(false);

        xAxisArrow.setPickable(false);

        yAxisCylinder.setPickable(false);

        yAxisArrow.setPickable(false);

        zAxisCylinder.setPickable(false);

        zAxisArrow.setPickable(false);

        axisOriginSphere.setPickable(false);

        // Offset distance is set to zero on the six cylinders only; the sphere keeps whatever the
        // Sphere constructor gave it.
        xAxisCylinder.setOffsetDistance(new Value(0.0,new Parser()));

        xAxisArrow.setOffsetDistance(new Value(0.0,new Parser()));

        yAxisCylinder.setOffsetDistance(new Value(0.0,new Parser()));

        yAxisArrow.setOffsetDistance(new Value(0.0,new Parser()));

        zAxisCylinder.setOffsetDistance(new Value(0.0,new Parser()));

        zAxisArrow.setOffsetDistance(new Value(0.0,new Parser()));

    }

}
