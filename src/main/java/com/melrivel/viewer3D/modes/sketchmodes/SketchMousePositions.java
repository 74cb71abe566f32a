/*
 * Tracks the mouse position on the plane of a sketch across successive mouse events. Each call to
 * update casts a ray from the current screen position and intersects it with a working plane built
 * from the sketch in the top-level thing's frame. It converts the hit into the sketch's own
 * coordinates, then derives a 2D UV position that may be snapped to the grid and to nearby
 * important points. The previous values are kept so that getDelta reports the UV movement since
 * the last update. The getters hand out the internal arrays, which update replaces with new ones
 * rather than changing them.
 */
package com.melrivel.viewer3D.modes.sketchmodes;

import com.melrivel.config.Config;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.coordinates.CoordinateTransformerD;
import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.camera.MouseRay;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.util.Arrays;

public class SketchMousePositions {
    private double[] currentSketchMousePosition;
    private double[] lastSketchMousePosition;
    private double[] currentSketchUVMousePosition;
    private double[] lastSketchUVMousePosition;
    private double[] deltaUV;

    /**
     * All arrays start as length-3 zero vectors, so the first update measures the last position
     * and the delta from the origin.
     */
    public SketchMousePositions(){
        currentSketchMousePosition = new double[3];
        lastSketchMousePosition = new double[3];
        currentSketchUVMousePosition = new double[3];
        lastSketchUVMousePosition = new double[3];
        deltaUV = new double[3];
    }

    public void update(DesignerActionEvent<?> evt, Thing2D sketch) {
        MouseRay mouseRay = new MouseRay();
        IThingRenderer renderer = evt.getSource().getCanvas().getRenderer();
        mouseRay.updateRay(evt.getSelectionManager().getCurrentMousePosition(), renderer.getGLInstance());
        double[] mousePositionOnPlane = mouseRay.getIntersection(createWorkingPlane(sketch, evt.getTopThing3d().get()));
        CoordinateTransformerD cordTransformer = renderer.getThingToRender().get().getCoordinateTransformerD();
        // The old current array becomes the last one and a new array becomes current, so arrays
        // handed out earlier are not overwritten.
        lastSketchMousePosition = currentSketchMousePosition;
        currentSketchMousePosition = cordTransformer.getLocationRelativeTo(mousePositionOnPlane, sketch, Connectable.CONNECTION_TYPE.AS_IS, true);

        lastSketchUVMousePosition = currentSketchUVMousePosition;
        // For a plain Thing2D the local coordinates serve directly as UV; for a Sketch the UV
        // values are the surface parameters of the point nearest to the local position.
        if(!(sketch instanceof Sketch)){
            currentSketchUVMousePosition = currentSketchMousePosition;
        }
        else{
            currentSketchUVMousePosition = ((Sketch)sketch).getSketchPlane().getGeomSurface().nearestParams(currentSketchMousePosition).getArray();
        }

        // Copying gives each UV array its own storage, cut down to u and v. Without it, in-place
        // snapping could alter the 3D position, since for a non-Sketch both would be the same
        // array. On the first call the last UV becomes (0, 0).
        lastSketchUVMousePosition = Arrays.copyOf(lastSketchUVMousePosition, 2);
        currentSketchMousePosition = Arrays.copyOf(currentSketchMousePosition, 3);
        currentSketchUVMousePosition = Arrays.copyOf(currentSketchUVMousePosition, 2);

        // Grid snapping runs before important-point snapping, so an important point within range
        // overrides the grid position.
        if(Config.Instance().isSnapGrid()){
            snapToGrid();
        }

        snapToImportantPoints(sketch, evt.getSource().getCamera().getZoomDistance());
        // Taken after both snaps, e.g. last (2, 3) and current (5, 3) give a delta of (3, 0).
        deltaUV = VecMath.subtract(currentSketchUVMousePosition, lastSketchUVMousePosition);
    }

    private void snapToImportantPoints(Thing2D root, double zoomScale) {
        // One-element arrays let the lambdas below update the running minimum, since captured
        // locals must be effectively final.
        double[] distToImportantPoint = {Double.MAX_VALUE};
        double[] importantPoint = new double[2];
        // Only children that exist and are Thing2D are visited; the nearest point wins, and on a
        // tie the first one found is kept.
        root.visitChildren(child -> {
            ((Thing2D)child).getImportantPoints().forEach(point -> {
                double dist = VecMath.distance(currentSketchUVMousePosition, point);
                if(dist < distToImportantPoint[0]){
                    distToImportantPoint[0] = dist;
                    importantPoint[0] = point[0];
                    importantPoint[1] = point[1];
                }
            });
        }, treeEntry -> treeEntry.isExist() && treeEntry.getChild() instanceof Thing2D);
        // The snap radius grows with camera zoom distance: at zoom 50 any point closer than 0.5 is
        // taken. With no important points the distance stays at MAX_VALUE and the position is left
        // unchanged.
        if(distToImportantPoint[0] < (0.01 * zoomScale)){
            currentSketchUVMousePosition[0] = importantPoint[0];
            currentSketchUVMousePosition[1] = importantPoint[1];
        }
    }

    private void snapToGrid() {
        double gridX = Config.Instance().getGridSizeX();
        double gridY = Config.Instance().getGridSizeY();
        // Rounds to the nearest grid line, e.g. grid 5 and u 7.4 give 7.4 / 5 = 1.48, rounded to
        // 1, so 5. A u of 7.6 gives 1.52, rounded to 2, so 10. Math.round takes halves upward, so
        // 7.5 also gives 10.
        double currentSketchUVSnappedPositionX = Math.round(currentSketchUVMousePosition[0] / gridX) * gridX;
        double currentSketchUVSnappedPositionY = Math.round(currentSketchUVMousePosition[1] / gridY) * gridY;
        currentSketchUVMousePosition[0] = currentSketchUVSnappedPositionX;
        currentSketchUVMousePosition[1] = currentSketchUVSnappedPositionY;
    }

    public double[] getDelta() {
        return deltaUV;
    }

    public double[] getCurrentSketchMousePosition() {
        return currentSketchMousePosition;
    }

    public double[] getLastSketchMousePosition() {
        return lastSketchMousePosition;
    }

    public double[] getCurrentSketchUVMousePosition() {
        return currentSketchUVMousePosition;
    }

    public double[] getLastSketchUVMousePosition() {
        return lastSketchUVMousePosition;
    }

    /**
     * For a non-Sketch the plane has the thing's local origin as its point and +Z or -Z as its
     * normal, depending on isOnBottom. Its in-plane axes come from the face transform's x and y
     * directions, all expressed in root's frame.
     */
    private Plane createWorkingPlane(Thing2D thing2D, Thing root) {
        if(thing2D instanceof Sketch){
            return createWorkingPlaneSketch((Sketch) thing2D, root);
        }
        // A fresh double[2] is the local origin (0, 0).
        double[] p1 = thing2D.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(new double[2], root, Connectable.CONNECTION_TYPE.AS_IS, true);
        double[] planeNormal = thing2D.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(thing2D.isOnBottom()? VecMath.Z_NEG_DIR: VecMath.Z_DIR, root, Connectable.CONNECTION_TYPE.AS_IS, true);
        ToViewCoordinateTransform faceTrans = thing2D.getFaceTrans();
        double[] e1 = thing2D.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(faceTrans.getxDir().getPt(), root, Connectable.CONNECTION_TYPE.AS_IS, true);
        double[] e2 = thing2D.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(faceTrans.getyDir().getPt(), root, Connectable.CONNECTION_TYPE.AS_IS, true);
        return new Plane(p1, planeNormal, e1, e2);
    }

    /**
     * The plane passes through the surface point at parameters (0, 0), with the surface normal
     * there, both taken into root's frame. No in-plane axes are given; UV values come from
     * nearestParams in update instead.
     */
    private Plane createWorkingPlaneSketch(Sketch sketch, Thing root){
        double[] p1 = sketch.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(sketch.getSketchPlane().getGeomSurface().value(0,0).getArray(), root, Connectable.CONNECTION_TYPE.AS_IS, true);
        double[] planeNormal = sketch.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(sketch.getSketchPlane().getNormalAt(0,0), root, Connectable.CONNECTION_TYPE.AS_IS, true);
        return new Plane(p1, planeNormal);
    }
}
