package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.occjava.Trianglulation;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.utils.ArrayHelpers;

import java.awt.geom.Rectangle2D;
import javafx.scene.shape.TriangleMesh;
import java.util.ArrayList;
import java.util.List;

public class JavaFxTriangles {
    
    /**
     * Builds a mesh whose texture index always equals its point index. A null triangulation gives
     * an empty mesh.
     */
    public static TriangleMesh toJavaFXMeshSimple(Trianglulation trianglulation) {
        TriangleMesh mesh=new TriangleMesh();
        if(null==trianglulation) return mesh;

        mesh.getPoints().setAll(ArrayHelpers.asFloatArray(trianglulation.points));

        // its required to provide at least one texture coordinate
        float[] texTuv = new float[(trianglulation.points.length/3)*2];
        mesh.getTexCoords().setAll(texTuv);

        // each face vertex holds a point index and a texture index, both the same here.. so 2 times as many
        int[] faces = new int[trianglulation.faces.length*2];
        // For example, faces {0,1,2} become {0,0,1,1,2,2}.
        for(int i=0; i<trianglulation.faces.length;i++){
            faces[2*i] = trianglulation.faces[i];
            faces[2*i+1] = trianglulation.faces[i];
        }        
        mesh.getFaces().setAll(faces);        

        return mesh;
    }
    
    public static TriangleMesh toJavaFXMeshSimple( List<List<double[]>> triangles, CadFace face){
        TriangleMesh mesh=new TriangleMesh();

        // index of the first point of the current triangle
        int counter = 0;
        // Each triangle gets three points of its own, with no sharing. Adding them in the order
        // 2,1,0 reverses the input winding.
        for(List<double[]> p : triangles) {
            addTriangle(mesh, p, 2);
            addTriangle(mesh, p, 1);
            addTriangle(mesh, p, 0);
            // three vertices, each with a point and a texture index
            mesh.getFaces().addAll(new int[]{counter, counter,counter+1,counter+1,counter+2,counter+2 });

            counter = counter + 3;
        }

        // its required to provide at least one texture coordinate
        mesh.getTexCoords().addAll(new float[]{0,0} );
        return mesh;
    }

        
    /**
     * Replaces the texture coordinates with each point's surface parameters, normalised to 0..1
     * over their bounding rectangle. For example, if u spans 2..6, then u=3 becomes 0.25. A
     * zero-width or zero-height range gives non-finite values.
     */
    public static void textureCoordinates(TriangleMesh mesh, CadGeomSurface face) {
        mesh.getTexCoords().clear();

        List<double[]> textureCoordinates = new ArrayList<double[]>();
        // Steps over x,y,z triples, giving one coordinate per point in point order to keep texture
        // and point indices aligned.
        for(int i=0; i<mesh.getPoints().size(); i+=3) {
            double[] ptuv = face.nearestParams(new double[]{mesh.getPoints().get(i), mesh.getPoints().get(i+1), mesh.getPoints().get(i+2)}).getArray();
            textureCoordinates.add(ptuv);
        }

        Rectangle2D rect = Bounds2D.getRectFrom(textureCoordinates);

        for(double[] ptuv : textureCoordinates) {
            ptuv[0] = (ptuv[0] -rect.getMinX() )/rect.getWidth();
            ptuv[1] = 1.0 -( (ptuv[1] -rect.getMinY() ))/rect.getHeight(); //Y coords in viewer have inverted coords
        }

        for(double[] ptuv : textureCoordinates) {
            mesh.getTexCoords().addAll(new float[]{(float) ptuv[0], (float) ptuv[1]});
        }        
    }

    private static void addTriangle( TriangleMesh mesh, List<double[]> p, int i ) {
        double[] p0 = p.get(i);
        mesh.getPoints().addAll(new float[]{ (float) p0[0], (float) p0[1], (float) p0[2] });
        mesh.getTexCoords().addAll(new float[]{0,0} );        
    }
}
