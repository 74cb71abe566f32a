/*
 * Static stream helpers that split or test collections of SilkColor by SilkColor.isNonStock, and
 * test raw AWT colors with ProtoSilkColor.isNotStockColor. The Thing2D overload stores its answer
 * on the thing as a transient "hasNonStock" property and reuses it on later calls.
 */
package com.melrivel.utils.colors;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class SilkColorInterrogator {
    
    
    /**
     * getNonStockColors and getStockColors apply opposite filters with the same test, so together
     * they split the input with nothing lost and order kept.
     */
    public static List<SilkColor> getNonStockColors(Collection<SilkColor> silkColors){
        return silkColors.stream()
                .filter(SilkColor::isNonStock)
                .collect(Collectors.toList());
    }
    
    public static List<SilkColor> getStockColors(Collection<SilkColor> silkColors){
        return silkColors.stream()
                .filter(silkColor -> !silkColor.isNonStock())
                .collect(Collectors.toList());
    }
    
    /**
     * anyMatch stops at the first non-stock color and returns false for an empty collection.
     */
    public static boolean hasNonStockColors(Collection<SilkColor> silkColors){
        return silkColors.stream()
                .anyMatch(SilkColor::isNonStock);
    }
    
    public static boolean hasNonStockRawColors(Collection<Color> colors){
        return colors.stream()
                .anyMatch(ProtoSilkColor::isNotStockColor);
    }
    
    /**
     * Uses the cached "hasNonStock" property of the thing if present; otherwise
     * checks the colors and caches the result as a transient property.
     */
    public static boolean hasNonStockColors(Thing2D thing2DToCheck, Set<Color> colors){
         Optional<Boolean> hasNonStockColorsOp = thing2DToCheck.getProperties().getValueFor("hasNonStock", Boolean.class);
         boolean hasNonStockColors;
         // Once the property is cached, the colors argument is ignored, so a later call with
         // different colors still returns the first answer.
         if(hasNonStockColorsOp.isPresent()){
             hasNonStockColors = hasNonStockColorsOp.get();
         }else{
             hasNonStockColors = hasNonStockRawColors(colors);
             thing2DToCheck.getProperties().addTransient("hasNonStock", hasNonStockColors);
         }
        return hasNonStockColors;
    }
    
}
