/*
 * Declares the color settings a component keeps for a Thing: a base color settable as a Color or a
 * string, an optional override color, two flags for how fill is colored, and the resolved line and
 * fill colors for the selected or unselected state.
 */
package com.melrivel.things.components;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.things.Thing;

import java.awt.Color;

public interface IColorComponent{

    public Color getColor();
    public void setColor(Color color) throws InvalidFinishException;
    public String getColorStr();
    public void setColorStr(String colorStr) throws InvalidFinishException;
    
    public Color getColorOverride();
    public void setColorOverride(Color colorOverride);
    public boolean isUseOverrideColorForFill();
    public void setUseOverrideColorForFill(boolean useOverrideColorForFill);
    public boolean isUseLineColorForFill();
    public void setUseLineColorForFill(boolean useLineColorForFill);
    public Color getVisibleLineColor(boolean selected);
    public Color getFillColor(boolean selected);
    
    /**
     * An override counts as present exactly when getColorOverride returns non-null.
     */
    public default boolean hasColorOverride(){
        return null!=this.getColorOverride();
    }
    
    public void setThing(Thing t);
    
    public IColorComponent copy();

}
