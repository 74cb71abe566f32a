/*
 * Stores a rotation as an axis array plus an angle, which the ValuePoint3D constructor's comment
 * says must be in degrees; the vector-pair constructor derives both values from two directions.
 */
package com.melrivel.space;

/**
 * A class used for holding 3D rotation information.
 */
public class Rotation {
    
    private double[] normal = null; 
    private Double angle = null;
    
    public Rotation(){
        normal = new double[]{0,0,1};
        angle = 0.0;
    }
    
    public Rotation(ValuePoint3D vFrom, ValuePoint3D vTo){
        this(vFrom.getDPoint(), vTo.getDPoint());
    }

    public Rotation(ValuePoint3D normal, Value angle){
        this.normal = normal.getDPoint();
        this.angle = angle.getVal();
    }

    public Rotation(double[] normal, double angle){
        this.normal = normal;
        this.angle = angle;
    }

    public Rotation(double[] vFrom, double[] vTo){
        // An angle of exactly 0 or 360 falls back to the z axis, and exactly 180 needs a helper
        // axis because the cross product of opposite vectors is zero. For example, vFrom=(1,0,0)
        // and vTo=(0,1,0) take the last branch, which gives the axis (0,0,1).
        angle = VecMath.angleDegrees(vTo, vFrom);
        if(angle == 0 || angle == 360){
            normal = new double[]{0,0,1};
        } else if(angle == 180){
            // Opposite vectors: pick an axis not parallel to vFrom to build the rotation normal
            double[] v = new double[3];
            // For vFrom=(1,0,0), the x component dominates, so v=(0,1,1), and cross(v, vFrom)
            // gives (0,1,-1), which normalizes to about (0,0.707,-0.707), perpendicular to vFrom.
            if(Math.abs(vFrom[0]) > Math.abs(vFrom[1])){
                if(Math.abs(vFrom[0]) > Math.abs(vFrom[2])){
                    v = new double[]{0,1,1};
                } else {
                    v = new double[]{0,1,0};
                }
            } else {
                if(Math.abs(vFrom[1]) > Math.abs(vFrom[2])){
                    v = new double[]{1,0,1};
                } else {
                    v = new double[]{1,0,0};
                }
            }

            normal = VecMath.cross(v, vFrom);
        } else {
            normal = VecMath.cross(vFrom, vTo);
        }
        normal = VecMath.normalize(normal);
    }

    public Rotation(ValuePoint3D normal, double angle){
        //angle needs to be degrees
        
        this.normal = normal.getDPoint();
        this.angle = new Double(angle);
    }

    public Rotation(Rotation r){
        // The normal array is shared with r rather than copied, so changing the contents of one's
        // array changes both rotations.
        this.normal = r.normal;
        this.angle = r.angle;
    }

    public static Rotation makeXYrotation(double angle){
        return new Rotation(new double[]{0,0,1}, angle);
    }

    public static Rotation makeXZrotation(double angle){
        return new Rotation(new double[]{0,1,0}, angle);
    }

    public static Rotation makeYZrotation(double angle){
        return new Rotation(new double[]{1,0,0}, angle);
    }
    
    public double[] getNormal(){
        return normal;
    }
    
    public double getAngle(){
        return angle;
    }
    
    public void flip(){
        // Only the angle is negated and the axis stays the same, which reverses the direction of
        // the rotation.
        angle = angle * -1.0;
    }
    
    @Override
    public String toString(){
        return String.format("%f\u00b0 araound (%f,%f,%f)", angle, normal[0], normal[1], normal[2]);
    }
}
