/*
 * A rubber-stamp part marking: a part-marking Thing2D whose only state of its own is a stamp
 * colour string, which the copy constructor carries over and importYAML fills from YAML.
 */
package com.melrivel.things.thing2d.partmarking;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.List;
import java.util.Map;

public class RubberStampingThing2D extends AbstractPartMarking {
    private String stampColor;
    
    public RubberStampingThing2D() {
        super();
    }

    /**
     * Only this constructor sets the type to PART_MARKING; the no-argument constructor, which
     * importYAML uses, sets no type itself.
     */
    public RubberStampingThing2D(List<Attachment2D> paths) {
        super();
        setType(PathType.PART_MARKING);
        setAttachment2Ds(paths);
    }

    private RubberStampingThing2D(RubberStampingThing2D rubberStampingThing2D) {
        // stampColor is copied here along with the fields copied by the super constructor.
        super(rubberStampingThing2D);
        this.stampColor = rubberStampingThing2D.stampColor;
    }

    @Override
    public RubberStampingThing2D clone() throws CloneNotSupportedException {
        RubberStampingThing2D t = (RubberStampingThing2D) super.clone();

        return t;
    }

    @Override
    public RubberStampingThing2D copy() {
        return new RubberStampingThing2D(this);
    }
    @SuppressWarnings("unchecked")
    public static RubberStampingThing2D importYAML(Map<String, Object> attributeMap, Parser parser) {
        RubberStampingThing2D rs = new RubberStampingThing2D();
        String stampColor = (String) attributeMap.get("stampColor");
        rs.stampColor = stampColor;
        if (attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
            Thing2DImportHelper.importFlatsYAML(rs, (List<Map<String, Object>>) attributeMap.get("Attachment2Ds"));
        }

        Thing2DImportHelper.importHelperYAML(rs, attributeMap, parser);

        return rs;
    }

    public String getStampColor() {
        return stampColor;
    }

    public void setStampColor(String color) {
        this.stampColor = color;
    }
}
