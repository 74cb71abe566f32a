/*
 * Models a TEXT entity's horizontal and vertical justification on top of AbstractDXFText, and
 * keeps the inherited attachment point in step with them. Alignment can be set through the
 * setters, the full constructors or consume, which reads group codes one at a time from a parsed
 * DXF stream. Each of these paths, apart from the no-argument constructor, ends in
 * recalcAttachmentPointType, which folds the two alignments into one attachment point. consume
 * also reads the second alignment point and the mirror flags, after first handing every code to
 * the parent.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class DXFText extends AbstractDXFText
{

    public static enum HORIZONTAL_ALIGNMENT_TYPE {
        LEFT, CENTER, RIGHT, ALIGNED, MIDDLE, FIT;

        /**
         * Returns the DXF group 72 number for this alignment; the numbers equal the string keys of
         * horizontalHandler, so CENTER gives 1 and "1" maps back to CENTER.
         */
        public Integer getKey() {
            switch(this) {
                case LEFT: return 0;
                case CENTER: return 1;
                case RIGHT: return 2;
                case ALIGNED: return 3;
                case MIDDLE: return 4;
                case FIT: return 5;
                default:
                    Logger.getInstance().addEntry("silly", "oops. forgot to implement an enum!");
                    return -1;
            }
        }
    }

    public static enum VERTICAL_ALIGNMENT_TYPE {
        BASELINE, BOTTOM, MIDDLE, TOP;

        /**
         * Returns the DXF group 73 number, the inverse of verticalHandler: TOP gives 3 and "3"
         * maps back to TOP.
         */
        public Integer getKey() {
            switch(this) {
                case BASELINE: return 0;
                case BOTTOM: return 1;
                case MIDDLE: return 2;
                case TOP: return 3;
                default:
                    Logger.getInstance().addEntry("silly", "oops. forgot to implement an enum!");
                    return -1;
            }
        }
    }

    /**
     * These maps turn the raw group 72 and 73 strings into enum values; consume reads an unlisted
     * string as the default LEFT or BASELINE.
     */
    private static final Map<String, HORIZONTAL_ALIGNMENT_TYPE> horizontalHandler;
    private static final Map<String, VERTICAL_ALIGNMENT_TYPE> verticalHandler;
    static {
        horizontalHandler = new HashMap<String, HORIZONTAL_ALIGNMENT_TYPE>();
        horizontalHandler.put("0", HORIZONTAL_ALIGNMENT_TYPE.LEFT);
        horizontalHandler.put("1", HORIZONTAL_ALIGNMENT_TYPE.CENTER);
        horizontalHandler.put("2", HORIZONTAL_ALIGNMENT_TYPE.RIGHT);
        horizontalHandler.put("3", HORIZONTAL_ALIGNMENT_TYPE.ALIGNED);
        horizontalHandler.put("4", HORIZONTAL_ALIGNMENT_TYPE.MIDDLE);
        horizontalHandler.put("5", HORIZONTAL_ALIGNMENT_TYPE.FIT);

        verticalHandler = new HashMap<String, VERTICAL_ALIGNMENT_TYPE>();
        verticalHandler.put("0", VERTICAL_ALIGNMENT_TYPE.BASELINE);
        verticalHandler.put("1", VERTICAL_ALIGNMENT_TYPE.BOTTOM);
        verticalHandler.put("2", VERTICAL_ALIGNMENT_TYPE.MIDDLE);
        verticalHandler.put("3", VERTICAL_ALIGNMENT_TYPE.TOP);
    }

    /**
     * recalcAttachmentPointType switches on both fields, so neither may be null when it runs, or
     * the switch throws NullPointerException.
     */
    private HORIZONTAL_ALIGNMENT_TYPE horizontalAlignmentType;
    private VERTICAL_ALIGNMENT_TYPE verticalAlignmentType;

    public HORIZONTAL_ALIGNMENT_TYPE getHorizontalAlignmentType() {
        return horizontalAlignmentType;
    }

    public void setHorizontalAlignmentType(HORIZONTAL_ALIGNMENT_TYPE horizontalAlignmentType) {
        this.horizontalAlignmentType = horizontalAlignmentType;
        // Recalculates right away so the attachment point reflects the current pair.
        recalcAttachmentPointType();
    }

    public VERTICAL_ALIGNMENT_TYPE getVerticalAlignmentType() {
        return verticalAlignmentType;
    }

    public void setVerticalAlignmentType(VERTICAL_ALIGNMENT_TYPE verticalAlignmentType) {
        this.verticalAlignmentType = verticalAlignmentType;
        recalcAttachmentPointType();
    }

    /**
     * Starts from BOTTOM_LEFT and overrides it only for the listed pairs, so LEFT with BASELINE or
     * BOTTOM ends at BOTTOM_LEFT, as does every pair whose horizontal value is ALIGNED, MIDDLE or
     * FIT. For example, CENTER with TOP gives TOP_CENTER, while MIDDLE with TOP still gives
     * BOTTOM_LEFT.
     */
    private void recalcAttachmentPointType() {
        ATTACHMENT_POINT_TYPE aType = ATTACHMENT_POINT_TYPE.BOTTOM_LEFT;
        switch(horizontalAlignmentType) {
            case LEFT:
                switch(verticalAlignmentType) {
                    case MIDDLE:
                        aType = ATTACHMENT_POINT_TYPE.MIDDLE_LEFT;
                        break;
                    case TOP:
                        aType = ATTACHMENT_POINT_TYPE.TOP_LEFT;
                        break;
                }
                break;
            case CENTER:
                switch(verticalAlignmentType) {
                    // BASELINE and BOTTOM give the same attachment point here, as they do for
                    // RIGHT below.
                    case BASELINE:
                        aType = ATTACHMENT_POINT_TYPE.BOTTOM_CENTER;
                        break;
                    case BOTTOM:
                        aType = ATTACHMENT_POINT_TYPE.BOTTOM_CENTER;
                        break;
                    case MIDDLE:
                        aType = ATTACHMENT_POINT_TYPE.MIDDLE_CENTER;
                        break;
                    case TOP:
                        aType = ATTACHMENT_POINT_TYPE.TOP_CENTER;
                        break;
                }
                break;
            case RIGHT:
                switch(verticalAlignmentType) {
                    case BASELINE:
                        aType = ATTACHMENT_POINT_TYPE.BOTTOM_RIGHT;
                        break;
                    case BOTTOM:
                        aType = ATTACHMENT_POINT_TYPE.BOTTOM_RIGHT;
                        break;
                    case MIDDLE:
                        aType = ATTACHMENT_POINT_TYPE.MIDDLE_RIGHT;
                        break;
                    case TOP:
                        aType = ATTACHMENT_POINT_TYPE.TOP_RIGHT;
                        break;
                }
                break;
        }
        setAttachmentPointType(aType);
    }

    @Override
    public Double getTextRotation() {
        // A null rotation reads as 0.0, so callers of this override never see null.
        if (textRotation == null) return 0.0; else return textRotation;
    }

    public DXFText() {
        super("0", "TEXT");
        // Fields are set directly rather than through the setters, so no attachment point is
        // recalculated here.
        horizontalAlignmentType = HORIZONTAL_ALIGNMENT_TYPE.LEFT;
        verticalAlignmentType = VERTICAL_ALIGNMENT_TYPE.BASELINE;
    }

    public DXFText(StringBuilder text,
                   String textStyle,
                   Double textWidth,
                   Double textHeight,
                   Double textRotation,
                   Double alignX1,
                   Double alignY1,
                   Double alignZ1,
                   Double alignX2,
                   Double alignY2,
                   Double alignZ2,
                   Double xScale,
                   Double yScale,
                   HORIZONTAL_ALIGNMENT_TYPE horizontalAlignmentType,
                   VERTICAL_ALIGNMENT_TYPE verticalAlignmentType,
                   String lineType)
    {
        super("0", "TEXT", text, textStyle, textWidth, textHeight, textRotation, alignX1, alignY1, alignZ1, alignX2, alignY2, alignZ2, xScale, yScale, lineType);
        // Both fields are assigned before the single recalculation; calling the setters in turn
        // would recalculate while the second field was still null and could throw.
        this.horizontalAlignmentType = horizontalAlignmentType;
        this.verticalAlignmentType = verticalAlignmentType;
        recalcAttachmentPointType();
    }

    public DXFText(String text,
                   String textStyle,
                   Double textWidth,
                   Double textHeight,
                   Double textRotation,
                   Double alignX1,
                   Double alignY1,
                   Double alignZ1,
                   Double alignX2,
                   Double alignY2,
                   Double alignZ2,
                   Double xScale,
                   Double yScale,
                   HORIZONTAL_ALIGNMENT_TYPE horizontalAlignmentType,
                   VERTICAL_ALIGNMENT_TYPE verticalAlignmentType,
                   String lineType)
    {
        // new StringBuilder(text) throws NullPointerException for a null text, so this overload
        // needs a non-null string; the builder is then passed to the main constructor.
        this(new StringBuilder(text), textStyle, textWidth, textHeight, textRotation, alignX1, alignY1, alignZ1, alignX2, alignY2, alignZ2, xScale, yScale, horizontalAlignmentType, verticalAlignmentType, lineType );
    }

    @Override
    public void consume(DXFObject dxfObject) {
        // The codes below are read after the parent's handling, so any code read in both places
        // ends with the value set here.
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();

        // get the next point for 2 point text
        if (groupCode.equals("11")) {
            // Groups 11, 21 and 31 fill the second alignment point; a value that isn't a number
            // makes Double.parseDouble throw NumberFormatException.
            this.alignX2 = Double.parseDouble(groupVal);
        } else if (groupCode.equals("21")) {
            this.alignY2 = Double.parseDouble(groupVal);
        } else if (groupCode.equals("31")) {
            this.alignZ2 = Double.parseDouble(groupVal);
        }
        // get the flip flags
        else if (groupCode.equals("71")) {
            // The flag only overwrites a scale with -1.0 and never restores it: value 2 sets
            // xScale and value 4 sets yScale, while any other value, 0 included, leaves both
            // scales as they were.
            if (groupVal.equals("2")) {
                this.xScale = -1.0;
            } else if (groupVal.equals("4")) {
                this.yScale = -1.0;
            } // nothing about a 6. weird.
        }
        // get the horizontal alignment point
        else if (groupCode.equals("72")) {
            // Recalculating after both 72 and 73 means the attachment point matches the pair in
            // whichever order the two codes arrive; until the second one arrives, the other
            // field's current value is used.
            horizontalAlignmentType = horizontalHandler.getOrDefault(groupVal, HORIZONTAL_ALIGNMENT_TYPE.LEFT);
            recalcAttachmentPointType();
        }
        // get the vertical alignment point
        else if (groupCode.equals("73")) {
            verticalAlignmentType = verticalHandler.getOrDefault(groupVal, VERTICAL_ALIGNMENT_TYPE.BASELINE);
            recalcAttachmentPointType();
        }
    }
}
