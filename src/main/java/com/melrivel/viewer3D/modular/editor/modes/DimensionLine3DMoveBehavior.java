/*
 * Lets a mouse drag set the perpendicular offset of a selected dimension line. Each drag
 * intersects the mouse ray with the line's working plane and converts the hit point into the
 * line's frame. Only the part along the current perpendicular is kept; it replaces the
 * perpendicular, and the line's geometry is regenerated.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.VecMath;
import com.melrivel.things.Selectable;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.coordinates.CoordinateTransformerD;
import com.melrivel.viewer.rendering.camera.MouseRay;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class DimensionLine3DMoveBehavior implements MouseBehavior {

    @Override
    public void onDrag(DesignerActionEvent evt) {
        Selectable selection = evt.getSelectionManager().getSelected();
        if (!(selection instanceof DimensionLine3D)) {
            return;
        }

        DimensionLine3D dimensionLine = (DimensionLine3D) selection;
        Editor3D editor = (Editor3D) evt.getSource();

        GLInstance glInstance = editor.getRenderer().getGLInstance();

        double[] perp = calculateNewPerpendicular(glInstance, evt.getSelectionManager().getCurrentMousePosition(), dimensionLine);

        dimensionLine.setPerpendicular(perp);

        dimensionLine.getGeometryComponent().get().doRegen();

    }

    /**
     * For example, with p1 at the origin, a hit at (2, 3, 0) and a perpendicular along (0, 1, 0),
     * the offset (2, 3, 0) projects to (0, 3, 0). A drag therefore changes the perpendicular's
     * length and sign but not its axis.
     */
    public double[] calculateNewPerpendicular(GLInstance glInstance, int[] currentMousePos, DimensionLine3D dimensionLine) {

        Plane plane = dimensionLine.createWorkingPlane(glInstance.getTopThingToRender().get());

        MouseRay mouseRay = new MouseRay();
        mouseRay.updateRay(currentMousePos, glInstance);

        double[] mousePositionOnPlane = mouseRay.getIntersection(plane);

        CoordinateTransformerD coordTransformer = glInstance.getTopThingToRender().get().getTransformationComponent().getCoordinateTransformerD();
        // The plane hit is in the top thing's frame, so it is moved into the dimension line's
        // frame before p1 is subtracted.
        double[] mousePositionInDimesnionLine = coordTransformer.getLocationRelativeTo(mousePositionOnPlane, dimensionLine, true);

        // subtract p1 to get vector
        mousePositionInDimesnionLine = VecMath.subtract(mousePositionInDimesnionLine, dimensionLine.getP1());

        mousePositionInDimesnionLine = VecMath.project(mousePositionInDimesnionLine, dimensionLine.getPerpendicular());

        return mousePositionInDimesnionLine;

    }

}
