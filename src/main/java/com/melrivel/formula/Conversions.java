package com.melrivel.formula;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Conversions
 * 
 * this class serves as a collection of conversion functions; some of these functions
 * take strings, some doubles, some integers
 * */
public final class Conversions {
    
    /**
     * Uses the default locale captured when the class loads; later locale changes are not seen.
     * NumberFormat is not thread-safe.
     */
    public static NumberFormat LOCALIZEDNUMBERFORMAT = DecimalFormat.getInstance(Locale.getDefault());

    public static double deg2rad(double theta){
        return theta*Math.PI/180.;        
    }
    
    public static double rad2deg(double theta){
        return theta*180./Math.PI;
    }
    
    public static String rad2deg(String theta){
        double thetainitial;
        thetainitial = Double.parseDouble(theta);
        thetainitial = thetainitial*180./Math.PI;
        return Double.toString(thetainitial);
    }
    
    public static double mod360(double theta){
        return mod360(theta, true);
    }
    
    /**
     * Loops by whole turns, so very large inputs take many steps. Range is [0,360) or, if not
     * positiveOnly, [-180,180); e.g. 180 maps to -180.
     */
    public static double mod360(double theta, boolean positiveOnly) {
        double lowerBound = 0.0;
        double upperBound = 360.0;

        if (!positiveOnly) {
            lowerBound = -180.00;
            upperBound = 180.0;
        }

        while (theta < lowerBound) {
            theta += 360.;
        }

        while (theta >= upperBound) {
            theta -= 360.;
        }

        return theta;
    }

    //keeps numbers that are exactly on the upper edge of the range
    public static double mod360Inclusive(double theta, boolean positiveOnly) {
        double lowerBound = 0.0;
        double upperBound = 360.0;

        if (!positiveOnly) {
            lowerBound = -180.00;
            upperBound = 180.0;
        }

        while (theta < lowerBound) {
            theta += 360.;
        }

        while (theta > upperBound) {
            theta -= 360.;
        }

        return theta;
    }
 
    //keeps the upper bound of 360 inclusive; when positiveOnly is false, values down to -360 are kept
    public static double mod360Negative(double theta, boolean positiveOnly) {
        double lowerBound = 0.0;
        double upperBound = 360.0;

        if (!positiveOnly) {
            lowerBound = -360.;
        }

        while (theta < lowerBound) {
            theta += 360.;
        }

        while (theta > upperBound) {
            theta -= 360.;
        }

        return theta;
    }

    /**
     * Compares with eps, so values within eps of the upper bound wrap too; e.g. 179.9999999 with
     * positiveOnly becomes about -0.0000001.
     */
    public static double mod180(double theta, boolean positiveOnly) {
        double lowerBound = 0.0;
        double upperBound = 180.0;

        if (!positiveOnly) {
            lowerBound = -90.0;
            upperBound = 90.0;
        }

        while (ScalarMath.lessThan(theta, lowerBound, Constants.eps)) {
            theta += 180.00;
        }

        while (ScalarMath.greaterThanEqual(theta, upperBound, Constants.eps)) {
            theta -= 180.0;
        }

        return theta;
    }

    public static double mod180Inclusive(double theta, boolean positiveOnly) {
        double lowerBound = 0.0;
        double upperBound = 180.0;

        if (!positiveOnly) {
            lowerBound = -90.0;
            upperBound = 90.0;
        }

        while (theta < lowerBound) {
            theta += 180.00;
        }

        while (theta > upperBound) {
            theta -= 180.0;
        }

        return theta;
    }

    public static double mod2Pi(double theta){
        return mod2Pi(theta, true);
    }
    
    /**
     * Range [0,2π) or [-π,π); e.g. 3π/2 with positiveOnly false becomes -π/2.
     */
    public static double mod2Pi(double theta, boolean positiveOnly){
        double upperBound = 2*Math.PI;
        double lowerBound = 0.0;
        
        if (!positiveOnly){
            upperBound = Math.PI;
            lowerBound = -Math.PI;
        }
        
        while (theta < lowerBound){
            theta += 2*Math.PI;
        }
        
        while (theta >= upperBound){
            theta -= 2*Math.PI;            
        }
        
        return theta;
    }
    
    /**
     * Half-turn period: range [0,π) or [-π/2,π/2).
     */
    public static double modPi(double theta, boolean positiveOnly) {
        double upperBound = Math.PI;
        double lowerBound = 0.0;

        if (!positiveOnly) {
            upperBound = Math.PI/2.;
            lowerBound = -Math.PI/2.;
        }

        while (theta < lowerBound) {
            theta += Math.PI;
        }

        while (theta >= upperBound) {
            theta -= Math.PI;
        }
        
        return theta;
    }



     
    /**
     * cmToInches converts a value in cm, given as a string, to inches
     * @param cm the value to be converted, expected as a string
     * @return the value in decimal inches as a string
     */
    public static String cmToInches(String cm){
        double centimeters = Double.parseDouble(cm);
        double inches = centimeters / 2.54;
        return Double.toString(inches);
    }
    
    /**
     * cmToInches converts a value in cm to inches
     * @param cm the value to be converted
     * @return the value in decimal inches
     */
    public static double cmToInches(double cm){
        double inches = cm / 2.54;
        return inches;
    }
    
    /**
     * inchesToCM converts a value in inches to cm
     * @param inches the value to be converted, expected as a double
     * @return the value in cm
     */
    public static double inchesToCM(double inches){
        double cm = inches * 2.54;
        return cm;
    }
    
    public static String inchesTomm(String val) {
        double inch = Double.parseDouble(val);
        double mm = inchesTomm(inch);
        // Rounds to two decimals using the default locale's separator.
        return String.format("%.2f", mm);
    }
    
    public static double inchesTomm(double inch) {
        double mm = inch * 25.4;
        return mm;
    }

    public static double mmtoinches(double mm){
        double inches = mm/25.4;
        return inches;
    }
    
    /**
     * cmToU converts a value in cm to rack units
     * @param cm the value to be converted
     * @return the value rounded to a whole number of U
     */
    public static int cmToU(double cm) {
        // 4.445 cm per rack unit; e.g. 8.89 cm gives 2. Math.round rounds halves upward.
        int u = (int) Math.round(cm/4.445);
        return u;
    }
    
     /**
      * Limit of 18 places keeps 10^places finite. Example: round(1.2345, 2) = 123/100 = 1.23;
      * large d*n saturates Math.round.
      */
     public static double round(double d, int places) {
        if ((places > 18) || (places < -18)) {
            throw new IllegalArgumentException("Argument is out of range.");
        }

        double n = Math.pow(10, places);
        return Math.round(d * n) / n;
    }

    public static double inchesToPixels(double inches) {
        return inches*Constants.ScreenResolution;
    }

    public static double pixelsToInches(double pixels){
        return pixels / Constants.ScreenResolution;
    }

    //read a double from a string according to the locale
    //countries which use . as the decimal place will read using .
    //countries that use a comma will read with a comma
    public static double localizedStrToDouble(String str) throws ParseException {
        return LOCALIZEDNUMBERFORMAT.parse(str).doubleValue();
    }

    /**
     * Two decimals fewer than it looks; gives three decimals in the default locale. A null input
     * prints "null".
     */
    public static String doubleToLocalizedStr(Double d) {
        return String.format("%.3f", d);
    }

    public static double inchesToPts(double inches){
        // TODO: if necessary add linear conversion to inches for vector to pts based off of graphics2d transform width
        return inches * 72.0;
    }

    public static double ptsToInches(double pts){
        return pts/72.0;
    }

    public static double ptsToInches(int pts){
        return pts/72.0;
    }

    /**
     * 96 units per inch rather than 72.
     */
    public static double inchesToPts96(double inches){
        // TODO: if necessary add linear conversion to inches for vector to pts based off of graphics2d transform width
        return inches * 96.0;
    }

    public static double ptsToInches96(double pts){
        return pts/96.0;
    }

    public static double ptsToInches96(int pts){
        return pts/96.0;
    }
}
