/*
 * Builds a wireframe mesh that follows a list of 3D points and wraps it in a group that ignores
 * input. RIBBON mode stands each point up as a vertical pair and joins consecutive pairs with
 * triangles. TRIANGLE mode puts a small triangular outline around each point and joins consecutive
 * outlines into prisms. In TRIANGLE mode the SPLIT_POINT marker breaks the points into separate
 * tubes. Every face uses the single texture coordinate at index 0.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point3D;
import javafx.scene.DepthTest;
import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.CullFace;
import javafx.scene.shape.DrawMode;

/**
 * Renders a polyline as a line-drawn mesh, either as a flat ribbon or as a triangular tube.
 */
public class PolyLine3D extends Group {

    private List<Point3D> points;
    private final List<Point3D> normals;
    private float width;
    private javafx.scene.shape.TriangleMesh mesh;
    private javafx.scene.shape.MeshView meshView;

    public enum LineType {RIBBON, TRIANGLE}

    /**
     * TRIANGLE mode compares points to this marker with equals; each occurrence ends the current
     * tube and starts a new one and adds no vertex of its own.
     */
    public static Point3D SPLIT_POINT = new Point3D(999,999,999);

    public PolyLine3D(List<Point3D> points, int width, Color color) {
        this(points, new Integer(width).floatValue(), color);
    }

    public PolyLine3D(List<Point3D> points, float width, Color color) {
        // These constructors pass empty normals. RIBBON never reads normals; TRIANGLE then takes
        // +Z as every point's normal.
        this(points, new ArrayList<>(), width, color, LineType.RIBBON);
    }

    @Deprecated
    public PolyLine3D(List<Point3D> points, int width, Color color, LineType lineType) {
        this(points, new ArrayList<>(), new Integer(width).floatValue(), color, lineType);
    }

    public PolyLine3D(List<Point3D> points, List<Point3D> normals, float width, Color color, LineType lineType) {

        this.points = points;
        this.normals = normals;
        this.width = width;

        // Disabled and mouse transparent, so the line never takes input or picks and events reach
        // nodes behind it.
        setDisable(true);
        setMouseTransparent(true);
        setDepthTest(DepthTest.ENABLE);

        this.mesh = new javafx.scene.shape.TriangleMesh();
        // RIBBON and any other value fall to the default branch.
        switch (lineType) {
            case TRIANGLE:
                buildTriangleTube();
                break;
            default:
                buildRibbon();
        }


        meshView = new javafx.scene.shape.MeshView(mesh);
        PhongMaterial material = new PhongMaterial(color);
        // LINE mode draws only triangle edges, and back culling hides triangles turned away from
        // the camera, which is why the ribbon adds each triangle in both windings.
        meshView.setDrawMode(DrawMode.LINE);
        meshView.setMaterial(material);
        meshView.setCullFace(CullFace.BACK);

        getChildren().add(meshView);

    }

    public void setColor(Color color) {
        // Only the material is replaced; the mesh and its geometry stay as built.
        PhongMaterial material = new PhongMaterial(color);
        meshView.setMaterial(material);
    }


    private void buildTriangleTube() {
        float half = width / 2;

        // its required to provide at least one texture coordinate
        mesh.getTexCoords().addAll(new float[]{0, 0});

        List<Point3D> splitPoints = new ArrayList<>();
        List<Point3D> splitNormals = new ArrayList<>();
        for (int i=0; i<points.size(); i++){
            Point3D p2 = points.get(i);
            // Normals are indexed like points, marker positions included, so a non-empty normals
            // list must be at least as long as the points list.
            Point3D normal = normals.isEmpty() ? new Point3D(0, 0, 1) : normals.get(i);
            if (SPLIT_POINT.equals(p2)){
                buildTriangleTubeFromSplit( splitPoints, splitNormals, half );
                splitPoints.clear();
                splitNormals.clear();
            } else {
                splitPoints.add(p2);
                splitNormals.add(normal);
            }
        }
        if (!splitPoints.isEmpty()){
            buildTriangleTubeFromSplit( splitPoints, splitNormals, half );
        }
    }

    /**
     * Holds the index of the first vertex of the tube being built, so face indices of later tubes
     * land after the vertices already in the mesh; after one two-point tube (6 vertices) the next
     * one starts at 6.
     */
    int faceOffsetIndex = 0;
    private void buildTriangleTubeFromSplit( List<Point3D> splitPoints, List<Point3D> splitNormals, float half ) {

        faceOffsetIndex = mesh.getPoints().size()/3;

        // define a triangular outline for each point
        for (int i=0; i < splitPoints.size(); i++) {
            Point3D point = splitPoints.get(i);
            Point3D normal = splitNormals.get(i);

            // The last point has no successor, so it takes its direction from the previous point,
            // which makes the direction point backwards.
            int j = i+1;
            if (j==splitNormals.size()) j = i-1;
            Point3D nextPoint = splitPoints.get(j);
            Point3D dir = nextPoint.subtract( point );

            double[] normal1 = {normal.getX(), normal.getY(), normal.getZ()};
            double[] rotateAxis = {dir.getX(), dir.getY(), dir.getZ()};
            // The normal rotated by 0, 120 and 240 degrees about the line direction gives three
            // evenly spaced corners of the outline.
            double[] normal2 = VecMath.applyRotationDegrees(120, rotateAxis, normal1);
            double[] normal3 = VecMath.applyRotationDegrees(240, rotateAxis, normal1);

            // 0.57735 is about 1/√3, so r is the circumradius of an equilateral triangle whose
            // side is half; for width 2, half is 1, r is about 0.577 and the side is 1.
            double r = 0.57735 * half;
            double[] p1 = {point.getX() + normal1[0] * r, point.getY() + normal1[1] * r, point.getZ() + normal1[2] * r};
            double[] p2 = {point.getX() + normal2[0] * r, point.getY() + normal2[1] * r, point.getZ() + normal2[2] * r};
            double[] p3 = {point.getX() + normal3[0] * r, point.getY() + normal3[1] * r, point.getZ() + normal3[2] * r};

            mesh.getPoints().addAll(new float[]{(float) p1[0], (float) p1[1], (float) p1[2]});
            mesh.getPoints().addAll(new float[]{(float) p2[0], (float) p2[1], (float) p2[2]});
            mesh.getPoints().addAll(new float[]{(float) p3[0], (float) p3[1], (float) p3[2]});
        }

        // connect consecutive outlines to form prisms
        for (int i=3; i<splitPoints.size()*3; i+=3) {
            int i1 = i + faceOffsetIndex;
            mesh.getFaces().addAll(new int[]{i1+2,0, i1-2,0, i1+1,0 });
            mesh.getFaces().addAll(new int[]{i1+2,0, i1-1,0, i1-2,0 });
            mesh.getFaces().addAll(new int[]{i1+2,0, i1-3,0, i1-1,0 });
            mesh.getFaces().addAll(new int[]{i1,0, i1-3,0, i1+2,0 });
            mesh.getFaces().addAll(new int[]{i1,0, i1+1,0, i1-3,0 });
            mesh.getFaces().addAll(new int[]{i1+1,0, i1-2,0, i1-3,0 });
        }
    }
    
    private void buildRibbon() {

        // Split the point array to 2 entries to make space for the side of the line
        for (Point3D point : points)  {
            mesh.getPoints().addAll(new float[] {(float)point.getX(), (float)point.getY(),(float)point.getZ()});
            mesh.getPoints().addAll(new float[] {(float)point.getX(), (float)point.getY(),(float)point.getZ()+width});
        }

        // its required to provide at least one texture coordinate
        mesh.getTexCoords().addAll(new float[]{0,0} );

        // Each step joins the previous pair (i-2, i-1) to the current pair (i, i+1). Faces 1 and 2
        // cover that quad along the diagonal i-2 to i+1, and the up and down faces repeat them in
        // reverse winding so the ribbon survives back culling from either side.
        for(int i=2; i<points.size()*2;i+=2) {

            // face 1
            mesh.getFaces().addAll(new int[]{i,0, i-2,0, i+1,0});
            // face 2
            mesh.getFaces().addAll(new int[]{i+1,0, i-2,0, i-1,0});
            // face up
            mesh.getFaces().addAll(new int[]{i+1,0, i-2,0, i,0});
            // face down
            mesh.getFaces().addAll(new int[]{i-1,0, i-2,0, i+1,0});
        }
    }
}
