/*
 * Converts between Swing colors, their display names and 15-pixel swatch icons for color choosers.
 * One static name table, filled at class load, serves both directions: colors find their names
 * directly, and names find their colors through a reversed copy built on each call. A null color
 * stands for the "Custom" choice and gets its own name and a red swatch.
 */
package com.melrivel.io.dxf;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ComboBoxColor
{
    /**
     * Thirteen named colors plus a null key for "Custom", which HashMap allows. Lookups use
     * Color.equals, which compares the packed RGB value including alpha, so new Color(0,0,0) finds
     * "Black".
     */
    static final Map<Color, String> colorsToTextMap = new HashMap<Color, String>();

    static
    {
        colorsToTextMap.put(Color.BLACK, "Black"); 
        colorsToTextMap.put(Color.BLUE, "Blue"); 
        colorsToTextMap.put(Color.CYAN, "Cyan"); 
        colorsToTextMap.put(Color.DARK_GRAY, "Dark Gray"); 
        colorsToTextMap.put(Color.GRAY, "Gray"); 
        colorsToTextMap.put(Color.LIGHT_GRAY, "Light Gray"); 
        colorsToTextMap.put(Color.GREEN, "Green"); 
        colorsToTextMap.put(Color.MAGENTA, "Magenta"); 
        colorsToTextMap.put(Color.ORANGE, "Orange"); 
        colorsToTextMap.put(Color.PINK, "Pink"); 
        colorsToTextMap.put(Color.RED, "Red"); 
        colorsToTextMap.put(Color.WHITE, "White"); 
        colorsToTextMap.put(Color.YELLOW, "Yellow"); 
        colorsToTextMap.put(null, "Custom"); 
    }
    
    /**
     * Colors pass through unchanged, strings are looked up by name, and anything else, null
     * included, gives white.
     */
    public static Color getColor(Object color)
    {
        if(color instanceof Color)
            return (Color)color;
        else if(color instanceof String)
            return getColor((String)color);
        else 
            return Color.WHITE;
    }
    
    /**
     * Matching is exact and case-sensitive: "Red" gives Color.RED, "red" or an unknown name gives
     * white, and "Custom" gives null. A null argument throws NullPointerException at equals.
     */
    public static Color getColor(String color)
    {   
        if(color.equals("Custom"))
            return null;
        
        Map<String,Color> textToColorsMap = reverse(colorsToTextMap);
         
        if(textToColorsMap.containsKey(color))
            return textToColorsMap.get(color);

        return Color.WHITE;
    }
    
    /**
     * Parallel to getDefaultColors: entry i of each array names the same choice, eight in all,
     * ending with "Custom" and null. Each call builds a fresh array.
     */
    public static String[] getDefaultColorStrings()
    {
        return new String[]{     "Black", 
                                 "Blue", 
                                 "Green", 
                                 "Orange", 
                                 "Red",
                                 "White", 
                                 "Yellow",
                                 "Custom"}; 
    }
    
    public static Color[] getDefaultColors()
    {
        return new Color[]{     Color.BLACK, 
                                Color.BLUE, 
                                Color.GREEN, 
                                Color.ORANGE, 
                                Color.RED,
                                Color.WHITE, 
                                Color.YELLOW,
                                null}; 
    }
    
    /**
     * A null argument gives null, not "Custom", because null fails both instanceof tests; only the
     * Color overload maps null to "Custom".
     */
    public static String getText(Object o)
    {
        if(o instanceof String)
            return (String)o;
        else if(o instanceof Color)
       return getText((Color)o);
        
        return null;
    }
   
     /**
      * Unnamed colors get their channels spelled out, so new Color(10,20,30) gives
      * "[r=10,g=20,b=30]"; alpha is left out.
      */
     private static String getText(Color color)
    {
        if(color == null)
            return "Custom";
        else if(colorsToTextMap.containsKey(color))
            return colorsToTextMap.get(color);
        else  
            return "[r=" + color.getRed() + ",g=" + color.getGreen() + ",b=" + color.getBlue() + "]";
    }

    /**
     * Strings go through getColor(String), so "Custom" yields the null swatch and an unknown name
     * a white one; other objects get no icon.
     */
    public static ImageIcon getImageIcon(Object o)
    {
        if(o instanceof Color)
            return getImageIcon((Color)o);
        else if(o instanceof String)
            return  getImageIcon(getColor((String)o));
        else
            return null;
    }
    
    private static ImageIcon getImageIcon(Color color)
    {
        BufferedImage image = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
        
        Rectangle2D.Double r = new Rectangle2D.Double(0, 0, 15.0,15.0);
        
        Graphics2D g2 = image.createGraphics();
        g2.clearRect(0, 0, 15, 15);
        
        if(color != null)
        {
            g2.setColor(color);
            g2.fill(r);
        }
        else
        {
            // The null color gets a red fill; the half-transparent SRC_OVER composite set here
            // stays active, so the black border drawn below is blended at 50% over the red.
            g2.setColor(Color.RED);
            g2.fill(r);
            
            g2.setColor(Color.BLUE);
            AlphaComposite ac;
            ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
            g2.setComposite(ac);
        }
        
        g2.setColor(Color.BLACK);
        
        g2.draw(r);
        
        return new ImageIcon(image);
    }
    
    /**
     * Builds one label per default name, in the same order, so index i matches
     * getDefaultColors()[i]. "Custom" maps to null in the reverse map, so its label is built from
     * null.
     */
    public static JLabel[] getColorLabels()
    {
        String[] defaultColors = getDefaultColorStrings();
        // Reversed once, before the loop, rather than once per label.
        Map<String, Color> textToColorMap = reverse(colorsToTextMap);
        int size = defaultColors.length;
        JLabel[] labels = new JLabel[size];
        for(int i = 0; i < size; i++)
        {
            labels[i] = getColorLabel(textToColorMap.get(defaultColors[i]));
        }
        return labels;
    }
    
    /**
     * Null gives a "Custom" label with the red swatch; the label is opaque so that its background
     * paints.
     */
    public static JLabel getColorLabel(Color color)
    {
            JLabel label = new JLabel();
            label.setOpaque(true);
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setIcon(getImageIcon(color));
            label.setText(getText(color));
            return label;
    }
    
        /**
         * Swaps keys and values; if two keys shared a value, the later one in iteration order
         * would win, but the table's names are distinct, so nothing is lost.
         */
        private static <K, V> HashMap<V, K> reverse(Map<K, V> map)
   {
      HashMap<V, K> rev = new HashMap<V, K>();
      for(Map.Entry<K, V> entry : map.entrySet())
        rev.put(entry.getValue(), entry.getKey());
      return rev;
   }
   

   
}
