/*
 * Keeps the powder finish of one thing as a color name that is a key of
 * MelrivelPowderColor.powderColors, together with an override color and two flags that affect how
 * the fill is chosen. The setters accept only names or colors known to MelrivelPowderColor and
 * throw InvalidFinishException otherwise, while the constructors store the name as given.
 * getFillColor and getVisibleLineColor read the thing's metal, so a thing must be set through the
 * constructor or setThing before either is called with useMetalColor true.
 */
package com.melrivel.things.components;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.utils.colors.MelrivelPowderColor;

import java.awt.Color;

/**
 * Holds a powder color name, checked against MelrivelPowderColor, plus fill-color options for one
 * thing.
 */
public class ColorComponent implements IColorComponent {

    private String color;
    private Color colorOverride;
    /**
     * getFillColor does not read the override color or this flag; they are only stored, returned
     * and copied.
     */
    private boolean useOverrideColorForFill = false;
    private boolean useLineColorForFill = false; //when set, the fill uses the visible line color
    private Thing thing;

    public ColorComponent(Thing thing, String color) {
        this.color = color;
        this.thing = thing;
    }

    /**
     * The copy refers to the same thing as the source until setThing is called on it.
     */
    private ColorComponent(ColorComponent other) {
        this.color = other.color;
        this.colorOverride = other.colorOverride;
        this.useOverrideColorForFill = other.useOverrideColorForFill;
        this.thing = other.thing;
        this.useLineColorForFill = other.useLineColorForFill;
    }
    
    /**
     * Leaves thing null, so metal-based colors need setThing first.
     */
    public ColorComponent() {
        this.color = null;
    }

    @Override
    public void setThing(Thing thing) {
        this.thing = thing;
    }

    @Override
    public ColorComponent copy() {
        return new ColorComponent(this);
    }

    /**
     * @return the color
     */
    @Override
    public Color getColor() {
        return MelrivelPowderColor.powderColors.get(color);
    }

    /**
     * @param color
     * @throws com.melrivel.exceptions.InvalidFinishException
     */
    @Override
    public void setColor(Color color) throws InvalidFinishException {
        // A null from getString means the color matches no powder color, and the stored name is
        // then left unchanged.
        String colorStr = MelrivelPowderColor.getString(color);
        if (colorStr != null) {
            this.color = colorStr;
        } else {
            throw new InvalidFinishException();
        }
    }

    /**
     * @return the color
     */
    @Override
    public String getColorStr() {
        return color;
    }

    @Override
    public void setColorStr(String color) throws InvalidFinishException {
        if (MelrivelPowderColor.powderColors.containsKey(color)) {
            this.color = color;
        } else {
            throw new InvalidFinishException();
        }
    }

    @Override
    public Color getColorOverride() {
        return colorOverride;
    }

    @Override
    public void setColorOverride(Color color) {
        colorOverride = color;
    }

    /**
     * @return the useOverrideColorForFill
     */
    @Override
    public boolean isUseOverrideColorForFill() {
        return useOverrideColorForFill;
    }

    /**
     * @param useOverrideColorForFill the useOverrideColorForFill to set
     */
    @Override
    public void setUseOverrideColorForFill(boolean useOverrideColorForFill) {
        this.useOverrideColorForFill = useOverrideColorForFill;
    }

    @Override
    public boolean isUseLineColorForFill() {
        return useLineColorForFill;
    }

    @Override
    public void setUseLineColorForFill(boolean useLineColorForFill) {
        this.useLineColorForFill = useLineColorForFill;
    }

    /**
     * Gets the color useful for lines drawn on the thing.
     *
     * @param useMetalColor
     * @return the line color
     */
    @Override
    public Color getVisibleLineColor(boolean useMetalColor) {
        Color c = Color.BLACK;
        // Without metal color the result is always black; with metal color but no metal set, black
        // is returned as well.
        if (!useMetalColor) {
            return c;
        }

        MetalInfo m = thing.getMetal();
        if (m != null) {
            Color metalColor = m.getColor();
            // Black is passed in with the metal color, and ColorChooser returns the line color to
            // draw with.
            c = ColorChooser.chooseVisibleLineColorOnMetalColor(c, metalColor);
        }
        return c;
    }

    @Override
    public Color getFillColor(boolean useMetalColor) {

        // The checks run in a fixed order. The line-color flag wins over everything, then segments
        // and snap points are always magenta, then the natural metal color or the thing's metal
        // color is used. For example, a Segment3D with the flag off gives magenta even when
        // useMetalColor is true.
        if (this.isUseLineColorForFill()) {
            return getVisibleLineColor(useMetalColor);
        }

        if (thing instanceof Segment3D || thing instanceof SnapPt3D) {
            return Color.MAGENTA;
        } else {
            if (!useMetalColor) {
                return MelrivelPowderColor.naturalMetalColor;
            } else {
                MetalInfo m = thing.getMetal();
                // A missing metal writes an error log entry and falls back to magenta.
                if (m != null) {
                    return m.getColor();
                } else {
                    //Whenever this happens, it's a programming issue, so tell someone.
                    Logger.getInstance().addEntry("error", "Solid color not set properly!");
                    return Color.MAGENTA;
                }
            }
        }
    }
}
