/*
 * Picks display colors that stay visible on a metal color. When ColorSpaceHelper judges the two
 * colors too close, a line or grid color becomes light gray and an arrow outline becomes white. A
 * null metal color means no substitution is made.
 */
package com.melrivel.utils.colors;

import com.melrivel.viewer2D.ColorSwingInterop;

import com.melrivel.utils.ColorSpaceHelper;

import java.awt.Color;

public class ColorChooser {

    public static final String MELRIVEL_BLUE = "#285272";
    public static final String MELRIVEL_LIGHT_GRAY = "#EBEBEB";
    
    public static Color chooseVisibleLineColorOnMetalColor(Color lineColor, Color metalColor) {
       if(metalColor == null){
           return lineColor;
       }
       if(!ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(lineColor), ColorSwingInterop.convert(metalColor))){
           lineColor = Color.LIGHT_GRAY;
       }
       return lineColor;
    }
    
    /**
     * Applies the same light-gray rule as chooseVisibleLineColorOnMetalColor, then replaces the
     * alpha.
     */
    public static Color chooseGridColor(Color lineColor, Color metalColor, int alpha) {
            
       if(metalColor == null){
           return applyAlpha(lineColor, alpha);
       }
       if(!ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(lineColor), ColorSwingInterop.convert(metalColor))){
           lineColor = Color.LIGHT_GRAY;
       }
       return applyAlpha(lineColor, alpha);
}
    

    /**
     * Keeps RGB and discards the original alpha. An alpha outside 0 to 255 makes the Color
     * constructor throw IllegalArgumentException.
     */
    public static Color applyAlpha(Color c, int alpha) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        
        Color newLineColor = new Color(r,g,b,alpha);
         
        return newLineColor;  
    }
    
    public static Color chooseArrowOutlineColorOnMetal(Color metalColor) {
       
        Color black = Color.BLACK;
        if(metalColor == null){
           return black;
       }
        if(!ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(black), ColorSwingInterop.convert(metalColor))){
            return Color.WHITE;
        }
        return black;
    }
    
    /**
     * Returns the RGB of the line color, or of light gray if it is too close to the metal, as text
     * such as "(192, 192, 192)". Alpha is dropped.
     */
    public static String chooseVisibleLineRGBColorOnMetalColor(Color lineColor, Color metalColor) {
    
        if((metalColor != null) && (!ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(metalColor), ColorSwingInterop.convert(lineColor)))){
            
            lineColor = Color.LIGHT_GRAY;
                        
        }
        
        int r = lineColor.getRed();
        int g = lineColor.getGreen();
        int b = lineColor.getBlue();
        
        return "(" + r +", " + g + ", " + b + ")";
    
    }
    
   
}
