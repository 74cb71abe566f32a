package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.Constants;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A polygon and its vertices, and a boolean signifying whether this polygon is an edge polygon.
 */
public class Polygon {

    private Color color;
    /**
     * Constructors that take a list keep the caller's list itself. Later changes through either
     * reference are seen by both.
     */
    private final List<double[]> vertices;
    public type polyType;
    public boolean edge;

    public enum type { POLYGON, QUADSTRIP, TRISTRIP, TRIFAN }

    public Polygon(){
        vertices = new ArrayList<>();
        polyType = type.POLYGON;
        edge = false;
        color = null;
    }
    
    /**
     * Deep-copies every vertex array, so moving or scaling the result leaves old untouched. Color
     * is not carried over.
     */
    public Polygon(Polygon old, ThickFace f){
        this.polyType = old.polyType;
        this.edge = old.edge;
        vertices = new ArrayList<>();
        color = null;
        for (double[] v : old.getCopyOfVertices()){
            double[] tmp = new double[v.length];
            System.arraycopy( v, 0, tmp, 0, v.length );
            vertices.add(tmp);
        }
    }

    public Polygon(List<double[]> verts){
        vertices = verts;
        polyType = type.POLYGON;
        edge = false;
        color = null;
    }

    public Polygon(List<double[]> verts, Polygon.type pType){
        vertices = verts;
        polyType = pType;
        edge = false;
        color = null; 
    }

    public Polygon(List<double[]> verts, boolean isEdge){
        vertices = verts;
        polyType = type.POLYGON;
        edge = isEdge;
        color = null;
    }

    public Polygon(List<double[]> verts, Polygon.type pType, boolean isEdge){
        vertices = verts;
        polyType = pType;
        edge = isEdge;
        color = null;
    }

    /**
     * Only the list is new; the vertex arrays are shared with the original. An in-place move,
     * scale or rotate on either polygon changes both. Color is not copied.
     */
    private Polygon(Polygon other){
        vertices = new ArrayList<>(other.vertices);
        polyType = other.polyType;
        edge = other.edge;
        color = null;
    }

    public Polygon copy() {
        return new Polygon(this);
    }

    public List<double[]> getCopyOfVertices(){
        List<double[]> verts = new ArrayList<>();
        for (double[] p : vertices){
            verts.add(Arrays.copyOf(p, p.length));
        }
        return verts;
    }
    
    /**
     * Returns the live list, so edits here change this polygon.
     */
    public List<double[]> getVertices(){
        return vertices;
    }

    /**
     * Strip vertices alternate between two sides. The outline walks even indices forward, then odd
     * indices backward. For six vertices the order is 0,2,4,5,3,1. POLYGON and TRIFAN return a
     * deep copy, while strips return the shared arrays.
     */
    public List<double[]> getOutlineVertices(){
        List<double[]> verts = new ArrayList<>();

        if(polyType != type.POLYGON  &&  polyType != type.TRIFAN){
            if(polyType == type.QUADSTRIP || polyType == type.TRISTRIP){
                for(int idx = 0; idx < vertices.size(); idx+=2){
                    verts.add(vertices.get(idx));
                }
                for(int idx = vertices.size() - 1 - (vertices.size() % 2); idx > 0; idx-=2){
                    verts.add(vertices.get(idx));
                }
            }
            return verts;
        } else {
            return getCopyOfVertices();
        }

    }

    /** The area inside the outline, in x and y, whichever way the outline runs. */
    public double polygonArea() {
        List<double[]> outline = getOutlineVertices();
        double sum = 0;
        for (int i = 0; i < outline.size(); i++) {
            double[] p = outline.get(i);
            double[] q = outline.get((i + 1) % outline.size());
            sum += p[0] * q[1] - q[0] * p[1];
        }
        return Math.abs(sum) / 2;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Return a {@link GeneralPath} that represents the polygon.
     * 
     * @return the general path that represents the polygon
     */
    public GeneralPath getGeneralPath(){
        // Uses only x and y. Fewer than three outline vertices gives an empty path. The path is
        // closed by a line back to the first vertex.
        GeneralPath gp = new GeneralPath();
        List<double[]> verts = getOutlineVertices();
        if (verts.size() < 3){
            return gp;
        }
        double[] v = verts.get(0);
        gp.moveTo(v[0],v[1]);
        for(int i=1; i<verts.size(); i++){
            v = verts.get(i);
            gp.lineTo(v[0],v[1]);
        }
        v = verts.get(0);
        gp.lineTo(v[0], v[1]);

        return gp;
    }

    /**
     * Return true if the current polygon embeds the other polygon.
     * 
     * @param p the polygon to test for containment
     * @return true if the current polygon contains the other polygon, and false otherwise
     */
    public boolean contains(Polygon p){
        // p is unioned with this polygon, then this polygon is removed. Whatever remains is the
        // part of p lying outside this, so an empty result means containment.
        Area a0 = new Area(this.getGeneralPath());
        Area a1 = new Area(p.getGeneralPath());
        a1.add(a0);
        a1.subtract(a0);

        return a1.isEmpty();
    }


    /**
     * Move the polygon to adjust the current values of the vertices.
     * 
     * @param vec the amount to move this polygon
     */
    public void move(double[] vec){
        // A displacement whose squared length is at most eps is skipped. Two-entry vertices move
        // only in x and y.
        assert (vec.length == 3) : "Can only move a polygon by a 3-D vertex.";

        if(VecMath.magnitudeSquared(vec) > Constants.eps){
            for(int i=0; i< vertices.size(); i++){
                double[] v = vertices.get(i);
                v[0]+=vec[0];
                v[1]+=vec[1];
                if (v.length == 3 && vec.length == 3) {
                    v[2]+=vec[2];
                }
            }
        }
    }

    /**
     * Adjust the scale of all vertices in a polygon.
     * 
     * @param scaleFactors the scale factors to apply
     */
    public void applyScaleFactors(double[] scaleFactors){
        // Only the first three factors are used, and every vertex needs at least that many
        // entries. If all factors are within eps of 1, nothing changes.
        int length = Math.min(scaleFactors.length, 3);
        boolean hasScales = false;

        for (int i = 0; i < length; i++) {
            if(Math.abs(scaleFactors[i] - 1) > Constants.eps){
                hasScales = true;
                break;
            }
        }

        if (hasScales) {
            for(int i = 0; i < vertices.size(); i++){
                double[] v = vertices.get(i);
                for (int j = 0; j < length;  j++) {
                    v[j] *= scaleFactors[j];
                }
            }
        }
    }

    /**
     * Rotate the vertices of a polygon about the z axis.
     * 
     * @param rotCCW the counter-clockwise angle to rotate the polygon, in degrees.
     */
    public void rotate(double rotCCW){
        // Every vertex must have three entries, so a 2D vertex throws here. Call add3rdDim first.
        // Angles within eps of zero are skipped.
        Double theta = Conversions.deg2rad(rotCCW);

        if(Math.abs(theta) > Constants.eps){
            Matrix R = new Matrix(new double[][]{
                    {Math.cos(theta),-Math.sin(theta), 0},
                    { Math.sin(theta), Math.cos(theta), 0},
                    { 0, 0, 1}
            });
            for(int i=0; i< vertices.size(); i++){
                double[] v = vertices.get(i);
                double[][] vTrans = new double[][]{
                        {v[0]},
                        {v[1]},
                        {v[2]}
                };
                vTrans = R.times(new Matrix(vTrans)).getArray();
                v[0] = vTrans[0][0];
                v[1] = vTrans[1][0];
                v[2] = vTrans[2][0];
                vertices.set(i,v);
            }
        }
    }

    /**
     * Add an additional dimension, from 2D to 3D.
     * 
     * @param z the z coordinate
     */
    public void add3rdDim(double z){
        // Two-entry vertices are replaced by new arrays. Vertices that already have three entries
        // are left as they are.
        for (int i = 0; i < vertices.size(); i++) {
            double[] v = vertices.get(i);
            if (v.length == 2) {
                vertices.remove(i);
                vertices.add(i, new double[]{v[0], v[1], z});
            }
        }
    }

    /**
     * Apply the other 2D attachment to the current polygon.
     * @param a the other 2D attachment to apply to this polygon.
     */
    public void applyAttachment2D(Attachment2D a){
        // The order is scale, then rotate, then move. The location is padded with zeros to three
        // entries, as move requires.
        if(a != null) {
            applyScaleFactors(a.getScaleFactor().getPt());
            rotate(a.getDRotCCW());
            double[] loc = Arrays.copyOf(a.getDLocation(), 3);
            move(loc);
        }
    }

    /**
     * Apply the inverse of the other 2D attachment to the current polygon.
     * @param a the other 2D attachment whose inverse is applied to this polygon.
     */
    public void applyInverseAttachment2D(Attachment2D a){
        // Undoes the forward steps in reverse order: move back, rotate back, then unscale. Only
        // the x and y scales are inverted.
        if(a != null){
            double[] loc = VecMath.scale(a.getLocation().growDim().getDPoint(), -1);
            move(loc);
            rotate(-a.getDRotCCW());
            double[] scale = a.getScaleFactor().getPt();
            applyScaleFactors(new double[]{1/scale[0],1/scale[1]});
        }
    }

    /**
     * The new polygon shares this polygon's vertex list. The clear and addAll therefore replace
     * the vertices of both.
     */
    public Polygon transform( Transform3D transform ) {
        Polygon poly = new Polygon( vertices );
        List<double[]> transformedVerts = poly.vertices
                .stream()
                .map( vert -> transform.applyToVector( vert ) )
                .collect( Collectors.toList() );
        poly.vertices.clear();
        poly.vertices.addAll( transformedVerts );
        return poly;
    }

    /**
     * Same list sharing as the single-transform version. Each vertex goes through every transform
     * in the list.
     */
    public Polygon transform( List<Transform3D> transform ) {
        Polygon poly = new Polygon( vertices );

        List<double[]> transformedVerts = poly.vertices
                .stream()
                .map( vert -> Transform3DHelpers.applyEachToVert(vert, transform ) )
                .collect( Collectors.toList() );


        poly.vertices.clear();
        poly.vertices.addAll( transformedVerts );


        return poly;
    }


    public boolean isEmtpy() {
        return vertices == null || vertices.isEmpty();
    }
}
