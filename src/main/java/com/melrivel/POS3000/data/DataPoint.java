/*
 * Holds one bend record (width, side length, thickness, inner radius, angle, k-factor and bend
 * shortening) and derives the k-factor from the bend shortening once the inputs it needs are
 * present. getPointND passes the geometric inputs on as a five-coordinate point, and the sort
 * helpers read single fields through the getters. copy, equals and hashCode work over the same
 * seven fields. writeCSVFile divides lengths by 25.4 and readCSVFile multiplies them back, while
 * angle and k-factor pass through unchanged.
 */
package com.melrivel.POS3000.data;

import com.melrivel.POS3000.interpolators.PointND;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DataPoint {
    
    private Double bendWidth;
    private Double bendSideLength;
    private Double thickness;
    private Double innerRadius;
    private Double bendAngle;
    private Double kfactor;
    private Double bendShortening;
    
    /**
     * Only its own setter touches this field: the constructors, copy, the CSV methods, equals and
     * hashCode ignore it, so it starts null.
     */
    private Double bendAllowanceAdjustment;
    
    /**
     * writeCSVFile follows this heading with a space and the material name, which is why
     * readCSVFile only checks that the first line starts with it.
     */
    private static String csvFileHeading = "Bend Width (in), Bend Side Length (in), Thickness (in), Inner Radius (in), Bend Angle (deg), K-Factor, Bend Shortening (in)";
    
    public Double getKfactor(){
        return kfactor;
    }
    
    public void setKfactor(Double kfactor){
        this.kfactor = kfactor;
    }
    
    public Double getBendAngle(){
        return bendAngle;
    }
    
        public void setBendAngle(double bendAngle){
        this.bendAngle = bendAngle;
    }
    
    public Double getBendSideLength(){
        return bendSideLength;
    }
    
    public void setBendSideLength(double bendSideLength){
        this.bendSideLength = bendSideLength;
    }
    
    public Double getBendWidth(){
        return bendWidth;
    }
    
    public void setBendWidth(double bendWidth){
        this.bendWidth = bendWidth;
    }
    
    public Double getInnerRadius(){
        return innerRadius;
    }
    
    public void setInnerRadius(double innerRadius){
        this.innerRadius = innerRadius;
    }

    public Double getThickness(){
        return thickness;
    }
    
    public void setThickness(double thickness){
        this.thickness = thickness;
    }
    
    public Double getBendShortening(){
        return bendShortening;
    }
    
    public void setBendShortening(Double bendShortening){
        this.bendShortening = bendShortening;
        // The k-factor is recomputed only when all four inputs are non-null. NaN defaults count as
        // present, so an unset field gives a NaN k-factor. Passing null stores null and keeps the
        // previous k-factor.
        if (this.innerRadius != null && this.thickness != null && this.bendShortening != null && this.bendAngle != null){ 
            this.kfactor = convertBsToKFactor();
        }
    }
    
    /**
     * Works like the one-argument form, but the given thickness stands in for the stored one, so
     * the thickness field need not be set and stays unchanged.
     */
    public void setBendShortening(Double bendShortening, double actualPartThickness){
        this.bendShortening = bendShortening;
        if (this.innerRadius != null && this.bendShortening != null && this.bendAngle != null){ 
            this.kfactor = convertBsToKFactor(actualPartThickness);
        }
    }
    
    public Double getBendAllowanceAdjustment() {
        return bendAllowanceAdjustment;
    }
    
    public void setBendAllowanceAdjustment(Double bendAllowanceAdjustment) {
        this.bendAllowanceAdjustment = bendAllowanceAdjustment;
    }
    
    /**
     * Bend allowance is 2(r+t) plus the shortening at 90 degrees or more, and 2(r+t)·tan(angle/2)
     * plus it below that; then k = (allowance / angle in radians − r) / t. Example: r=1, t=2,
     * angle 90, shortening −1.5 gives allowance 4.5; 4.5/1.5708 = 2.865, minus 1 is 1.865, over 2
     * is about 0.932. The angle's sign is dropped, and an angle of 0 divides by zero radians,
     * giving an infinite or NaN result.
     */
    private Double convertBsToKFactor(){
        double radius = this.innerRadius;
        double thickness = this.thickness;
        double angle = Math.abs(this.bendAngle);
        Double bendAllowance;
        if (angle >= 90){
            bendAllowance = 2 * (radius + thickness) + this.bendShortening;
        } else {
            bendAllowance = 2 * (radius + thickness) * Math.tan(Math.toRadians(angle) / 2) + this.bendShortening;
        }
        Double kfactor = (-radius + (bendAllowance / Math.toRadians(angle))) / thickness;
        return kfactor;
    }

    /**
     * Same arithmetic as the no-argument version, with actualPartThickness as t in both the
     * allowance and the final division.
     */
    private Double convertBsToKFactor(double actualPartThickness){
        double radius = this.innerRadius;
        double thickness = actualPartThickness;
        double angle = Math.abs(this.bendAngle);
        Double bendAllowance;
        if (angle >= 90){
            bendAllowance = 2 * (radius + thickness) + this.bendShortening;
        } else {
            bendAllowance = 2 * (radius + thickness) * Math.tan(Math.toRadians(angle) / 2) + this.bendShortening;
        }
        Double kfactor = (-radius + (bendAllowance / Math.toRadians(angle))) / thickness;
        return kfactor;
    }
    
    /**
     * Coordinate order is width, side length, angle, thickness, inner radius, which differs from
     * the field and CSV column order.
     */
    public PointND getPointND(){
        return new PointND(new double[]
                      {this.getBendWidth(), this.getBendSideLength(), this.getBendAngle(), this.getThickness(), this.getInnerRadius()});
    }
    
    /** Creates a new instance of DataPoint */
    public DataPoint() {
        // NaN marks a field as unset while keeping it non-null. The null checks in
        // setBendShortening therefore pass, and arithmetic on unset fields yields NaN instead of
        // failing.
        this.bendWidth = Double.NaN;
        this.bendSideLength = Double.NaN;
        this.thickness = Double.NaN;
        this.innerRadius = Double.NaN;
        this.bendAngle = Double.NaN;
        this.kfactor = Double.NaN;
        this.bendShortening = Double.NaN;
    }
    
    /**
     * Each cast unboxes a field, so a null kfactor or bendShortening (reachable through their
     * Double setters) throws NullPointerException. bendAllowanceAdjustment isn't copied.
     */
    private DataPoint(DataPoint data) {
        this.bendWidth = (double) data.bendWidth;
        this.bendSideLength = (double) data.bendSideLength;
        this.thickness = (double) data.thickness;
        this.innerRadius = (double) data.innerRadius;
        this.bendAngle = (double) data.bendAngle;
        this.kfactor = (double) data.kfactor;
        this.bendShortening = (double) data.bendShortening;
    }
    
    public DataPoint copy(){
        return new DataPoint(this);
    }
    
    /**
     * The first line holds the heading, a space and the material. Each point then follows as one
     * row with six decimals per value. Locale.ROOT keeps the decimal separator a period, so the
     * commas still split into seven columns; for example, a width of 254 is written as 10.000000.
     */
    public static void writeCSVFile(File f, List<DataPoint> data, String material) throws IOException{
        PrintWriter out;
        
        out = new PrintWriter(new FileWriter(f));
        out.print(csvFileHeading);
        out.print(" ");
        out.println(material);
        
        for(DataPoint dp : data){
            out.println(String.format(Locale.ROOT, "%f,%f,%f,%f,%f,%f,%f", dp.getBendWidth() / 25.4, dp.getBendSideLength() / 25.4, dp.getThickness() / 25.4, dp.getInnerRadius() / 25.4, dp.getBendAngle(), dp.getKfactor(), dp.getBendShortening() / 25.4));
        }
        
        out.close();
    }

    
    /**
     * Reads rows back as written; lengths are turned from inches back into millimetres.
     */
    public static List<DataPoint> readCSVFile(File f) throws IOException{
        List<DataPoint> data = new ArrayList<DataPoint>();
        String line;
        BufferedReader br = new BufferedReader(new FileReader(f));

        
        line = br.readLine();
        if (line == null || !line.startsWith(csvFileHeading)){
            br.close();
            throw new IOException("File " + f + " does not have the correct heading " + System.getProperty("line.separator") + "heading: " + line);
        }
        Integer index = 1;
        String[] split;
        while((line = br.readLine()) != null){
            index++;
            // String.split drops trailing empty strings, so a blank line yields one field and a
            // row ending in a comma yields six. Both are rejected, including a blank last line.
            split = line.split(",");
            
            if (split.length != 7){
                br.close();
                throw new IOException("File " + f + " does not have the correct number of columns at line " + index + System.getProperty("line.separator") + "line: " + line);
            }
            
            try {
                DataPoint dp = new DataPoint();
                dp.setBendWidth(Double.parseDouble(split[0].trim()) * 25.4);
                dp.setBendSideLength(Double.parseDouble(split[1].trim()) * 25.4);
                dp.setThickness(Double.parseDouble(split[2].trim()) * 25.4);
                dp.setInnerRadius(Double.parseDouble(split[3].trim()) * 25.4);
                dp.setBendAngle(Double.parseDouble(split[4].trim()));
                dp.setKfactor(Double.parseDouble(split[5].trim()));
                // This runs last and recomputes the k-factor from the thickness, radius and angle
                // set above, so the k-factor column just read is replaced by the derived value.
                dp.setBendShortening(Double.parseDouble(split[6].trim()) * 25.4);
                data.add(dp);
            }
            catch(NumberFormatException ex) {
                br.close();
                throw new IOException("File " + f + " has a bad value at line " + index + System.getProperty("line.separator") + "line: " + line);
            }
        }
        br.close();
        
        return data;
    }
    
    
    @Override
    public boolean equals(Object obj){
        if (obj instanceof DataPoint){
            DataPoint od = (DataPoint)obj;
            // Objects.equals uses Double.equals, so NaN fields match each other and 0.0 differs
            // from -0.0. Two default-constructed points are therefore equal.
            return Objects.equals(this.bendAngle, od.bendAngle) &&
                   Objects.equals(this.bendShortening, od.bendShortening) &&
                   Objects.equals(this.bendSideLength, od.bendSideLength) &&
                   Objects.equals(this.bendWidth, od.bendWidth) &&
                   Objects.equals(this.innerRadius, od.innerRadius) &&
                   Objects.equals(this.kfactor, od.kfactor) &&
                   Objects.equals(this.thickness, od.thickness);           
        }
        return false;
    }
    
    @Override
    public int hashCode(){
        // Hashes the same seven fields as equals, so equal points hash alike; a null field throws
        // NullPointerException here.
        int hash = 5;
        hash = 47 * hash + this.bendWidth.hashCode();
        hash = 47 * hash + this.bendSideLength.hashCode();
        hash = 47 * hash + this.thickness.hashCode();
        hash = 47 * hash + this.innerRadius.hashCode();
        hash = 47 * hash + this.bendAngle.hashCode();
        hash = 47 * hash + this.kfactor.hashCode();
        hash = 47 * hash + this.bendShortening.hashCode();
        return hash;
    }
    
    @Override
    public String toString(){
        return String.format("BendAngle: %f BendSideLength: %f BendWidth: %f InnerRadius: %f Thickness: %f kFac: %f shortening: %f", this.bendAngle, this.bendSideLength, this.bendWidth, this.innerRadius, this.thickness, this.kfactor, this.bendShortening);
    }

}
