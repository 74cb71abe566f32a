/*
 * Holds the colors used to paint a 2D display (background, metal fill, cutout and outline) and
 * notifies listeners when the metal color changes. The three-color constructor and setMetalColor
 * derive the outline from the metal color: gray on dark metal, black otherwise. The four-color
 * constructor and setOutlineColor set the outline directly. Per-thing colors are chosen by each
 * thing's path type, which receives this manager.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.canvas.listeners.MetalColorChangedListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class DisplayColorManager {
    private Color backgroundColor;
    /**
     * Stores the metal color read and written by getMetalColor and setMetalColor.
     */
    private Color fillColor;
    private Color cutoutColor;
    private Color outlineColor;

    /**
     * Listeners in registration order; addMetalColorChangedListener keeps out nulls and
     * duplicates.
     */
    private final List<MetalColorChangedListener> metalColorChangedListeners;

    public DisplayColorManager(Color backgroundColor, Color metalColor, Color cutoutColor) {
        this.backgroundColor = backgroundColor;
        this.fillColor = metalColor;
        this.cutoutColor = cutoutColor;
        this.metalColorChangedListeners = new ArrayList<MetalColorChangedListener>();

        setOutlineColorFromMetalColor();
    }

    public DisplayColorManager(Color backgroundColor, Color metalColor, Color cutoutColor, Color outlineColor) {
        this.backgroundColor = backgroundColor;
        this.fillColor = metalColor;
        this.cutoutColor = cutoutColor;
        this.outlineColor = outlineColor;
        this.metalColorChangedListeners = new ArrayList<MetalColorChangedListener>();
    }

    /**
     * Colors are copied by reference and the listener list into a new list. The copy notifies the
     * same listeners, but registering on one manager does not affect the other.
     */
    public DisplayColorManager(DisplayColorManager other) {
        this.backgroundColor = other.backgroundColor;
        this.fillColor = other.fillColor;
        this.cutoutColor = other.cutoutColor;
        this.outlineColor = other.outlineColor;
        this.metalColorChangedListeners = new ArrayList<MetalColorChangedListener>(other.metalColorChangedListeners);
    }

    public DisplayColorManager copy() {
        return new DisplayColorManager(this);
    }

    private void setOutlineColorFromMetalColor() {
        if(isDarkColor(getMetalColor())) {
            setOutlineColor(Color.GRAY);
        }else{
            setOutlineColor(Color.BLACK);
        }
    }

    /**
     * Delegates to the thing's path type. A thing with no type is logged and gets magenta.
     */
    public final Color getColorForThing2D(Thing2D thing2D) {
        PathType pathType = thing2D.getType();
        if (pathType == null) {
            Logger.getInstance().addEntry("minor", "tried to get color of non-typed thing2D");
            return Color.magenta;
        }
        
        return pathType.getColorForThing2D(thing2D, this);
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Dark means nearly opaque (alpha above 200) with every channel below 50. Example: (30, 30,
     * 30, 255) is dark, while (30, 30, 60, 255) and (10, 10, 10, 150) are not.
     */
    public static boolean isDarkColor(Color color) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        int alpha = color.getAlpha();
        return alpha > 200 && red < 50 && green < 50 && blue < 50;
    }

    public static boolean isDarkMetal(ThickFace f){
        return isDarkColor(f.getMetal().getColor());
    }

    /**
     * @param f
     * @return if the face is dark it returns gray; otherwise, returns black
     */
    public static Color getOutlineColor(ThickFace f){
        if (isDarkMetal(f)){
            return Color.GRAY;
        }
        else{
            return Color.BLACK;
        }
    }

    public Color getMetalColor() {
        return fillColor;
    }

    /**
     * The outline is recomputed before listeners fire, so it already matches the new metal color
     * when they are called.
     */
    public void setMetalColor(Color metalColor) {
        this.fillColor = metalColor;

        setOutlineColorFromMetalColor();
        fireMetalColorChangedListeners();
    }

    public Color getCutoutColor() {
        return cutoutColor;
    }

    public void setCutoutColor(Color cutoutColor) {
        this.cutoutColor = cutoutColor;
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public List<MetalColorChangedListener> getMetalColorChangedListeners() {
        return metalColorChangedListeners;
    }

    /**
     * The duplicate check uses contains, so equality is decided by equals.
     */
    public void addMetalColorChangedListener(MetalColorChangedListener listener) {
        if(null != listener && !this.metalColorChangedListeners.contains(listener)) {
            this.metalColorChangedListeners.add(listener);
        }
    }

    public void removeMetalColorChangedListener(MetalColorChangedListener listener) {
        this.metalColorChangedListeners.remove(listener);
    }

    /**
     * Empties the whole listener list.
     */
    public void clearMetalColorChangedListener(MetalColorChangedListener listener) {
        this.metalColorChangedListeners.clear();
    }

    /**
     * Each listener receives the current fill color, in registration order.
     */
    public void fireMetalColorChangedListeners() {
        for(MetalColorChangedListener listener : metalColorChangedListeners) {
            listener.onMetalColorChanged(fillColor);
        }
    }
}
