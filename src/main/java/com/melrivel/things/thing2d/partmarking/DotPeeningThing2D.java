package com.melrivel.things.thing2d.partmarking;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.List;
import java.util.Map;

public class DotPeeningThing2D extends AbstractPartMarking {

    private String font;
    private double textHeight;

    public DotPeeningThing2D() {
        super();
    }
//This creates a new DotPeeningThing2D, and provides it with the paths, the font, and the text height

    public DotPeeningThing2D(List<Attachment2D> paths, String font, double textHeight) {
        super();
        setType(PathType.PART_MARKING);
        this.font = font;
        this.textHeight = textHeight;
        setAttachment2Ds(paths);
    }
// This creates a copy of a DotPeeningThing2D

    private DotPeeningThing2D(DotPeeningThing2D dotPeeningThing2D) {
        super(dotPeeningThing2D);
        this.font = dotPeeningThing2D.font;
        this.textHeight = dotPeeningThing2D.textHeight;
    }
//This will clone the DotPeeningThing2D

    @Override
    public Thing2D clone() throws CloneNotSupportedException {
        // super.clone gives a shallow copy, so font and textHeight are copied again here to be
        // explicit.
        DotPeeningThing2D t = (DotPeeningThing2D) super.clone();
        t.font = this.font;
        t.textHeight = this.textHeight;
        return t;
    }
// This will produce another copy of the DotPeeningThing2D

    @Override
    public DotPeeningThing2D copy() {
        return new DotPeeningThing2D(this);
    }
    @SuppressWarnings("unchecked")
    public static DotPeeningThing2D importYAML(Map<String, Object> attributeMap, Parser parser) {
        DotPeeningThing2D dp = new DotPeeningThing2D();
        String font = (String) attributeMap.get("font");
        dp.font = font;
        // textHeight must be present and stored as a floating-point number; a missing key throws
        // NullPointerException on unboxing, and an integer value throws ClassCastException.
        dp.textHeight = (Double) attributeMap.get("textHeight");
        // A key that is present but set to null is treated the same as a missing key.
        if (attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
            Thing2DImportHelper.importFlatsYAML(dp, (List<Map<String, Object>>) attributeMap.get("Attachment2Ds"));
        }

        Thing2DImportHelper.importHelperYAML(dp, attributeMap, parser);

        return dp;
    }

    // This returns the font
    public String getFont() {
        return font;
    }
// This will set the font
    public void setFont(String font) {
        this.font = font;
    }
// This will return the text height
    public double getTextHeight() {
        return textHeight;
    }
// This will set the text height
    public void setTextHeight(double textHeight) {
        this.textHeight = textHeight;
    }
}
