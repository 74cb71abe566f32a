/*
 * Abstract base for DXF text entities. It gathers text, style, size, rotation and two alignment
 * points from group code/value pairs passed to consume. It keeps the inherited endpoints x1, y1,
 * x2, y2 derived from those fields through computeEndPoints, which the geometry setters, the full
 * constructor, unit conversion and translation all call. The attachment point type sets the offset
 * between an alignment point and the text's bottom-left corner. That offset feeds the endpoints,
 * equality and the insertion point used when building a Text2D. Subclasses supply the rotation
 * through getTextRotation.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToThing2D;
import com.melrivel.io.dxf.objects.interfaces.IsDXFText;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.colors.SilkColor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDXFText extends DXFEntity implements DXFConsumer, IsDXFText, IsConvertableToThing2D, UsesDXFUnits {

    /**
     * Nine positions on a three-by-three grid over the text box.
     */
    public static enum ATTACHMENT_POINT_TYPE {

        TOP_LEFT, TOP_CENTER, TOP_RIGHT,
        MIDDLE_LEFT, MIDDLE_CENTER, MIDDLE_RIGHT,
        BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

        /**
         * Returns the {x, y} offset of this position from the bottom-left corner, scaled by the
         * text's width and height. For example, MIDDLE_CENTER with width 4 and height 2 gives {2,
         * 1}.
         */
        public double[] getOffset(IsDXFText text) {
            double h = text.getTextHeight();
            double w = text.getTextWidth();
            switch (this) {
                case TOP_LEFT:
                    return new double[]{0, h};
                case TOP_CENTER:
                    return new double[]{0.5 * w, h};
                case TOP_RIGHT:
                    return new double[]{w, h};
                case MIDDLE_LEFT:
                    return new double[]{0, 0.5 * h};
                case MIDDLE_CENTER:
                    return new double[]{0.5 * w, 0.5 * h};
                case MIDDLE_RIGHT:
                    return new double[]{w, 0.5 * h};
                case BOTTOM_LEFT:
                    return new double[]{0, 0};
                case BOTTOM_CENTER:
                    return new double[]{0.5 * w, 0};
                case BOTTOM_RIGHT:
                    return new double[]{w, 0};
                // Reached only by a constant that has no case above; it logs and falls through to
                // the zero offset below.
                default:
                    Logger.getInstance().addEntry("silly", "oops! Programmer forget an enum here!");
            }
            return new double[]{0, 0};
        }
    }

    /**
     * Maps the string codes "1" to "9" to the nine positions row by row, top to bottom and left to
     * right, so "5" gives MIDDLE_CENTER.
     */
    protected static final Map<String, ATTACHMENT_POINT_TYPE> attachHandler = new HashMap<>();

    static {
        attachHandler.put("1", ATTACHMENT_POINT_TYPE.TOP_LEFT);
        attachHandler.put("2", ATTACHMENT_POINT_TYPE.TOP_CENTER);
        attachHandler.put("3", ATTACHMENT_POINT_TYPE.TOP_RIGHT);
        attachHandler.put("4", ATTACHMENT_POINT_TYPE.MIDDLE_LEFT);
        attachHandler.put("5", ATTACHMENT_POINT_TYPE.MIDDLE_CENTER);
        attachHandler.put("6", ATTACHMENT_POINT_TYPE.MIDDLE_RIGHT);
        attachHandler.put("7", ATTACHMENT_POINT_TYPE.BOTTOM_LEFT);
        attachHandler.put("8", ATTACHMENT_POINT_TYPE.BOTTOM_CENTER);
        attachHandler.put("9", ATTACHMENT_POINT_TYPE.BOTTOM_RIGHT);
    }

    // text 'data' fields
    protected StringBuilder text;
    /**
     * Defaults to "STANDARD" until a group code 7 value arrives.
     */
    protected String textStyle;
    /**
     * Parsed from group code 41, but convertToThing2D replaces it with the rendered width.
     */
    protected Double textWidth;
    protected Double textHeight;
    /**
     * Degrees; null leaves the endpoints unrotated in computeEndPoints.
     */
    protected Double textRotation;

    protected Double alignX1, alignY1, alignZ1; // first point -- typically words are written with lower left corner at this point
    protected Double alignX2, alignY2, alignZ2; // second point

    /**
     * Multiplied componentwise into the points before rotation; default 1.0.
     */
    protected Double xScale, yScale;

    protected ATTACHMENT_POINT_TYPE attachmentPointType;

    /**
     * Keeps the given builder itself, so later appends in consume go into that same object.
     */
    public void setText(StringBuilder text) {
        this.text = text;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Unlike the alignment and scale setters, this does not recompute the endpoints, although the
     * offset of any attachment other than the left-hand ones depends on width.
     */
    public void setTextWidth(Double textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextHeight(Double textHeight) {
        this.textHeight = textHeight;
    }

    public void setTextRotation(Double textRotation) { // in degrees
        this.textRotation = textRotation;
        computeEndPoints();
    }

    /**
     * Each alignment, scale, rotation and attachment setter recomputes the endpoints at once, so
     * x1 through y2 follow the newest value.
     */
    public void setAlignX1(Double alignX1) {
        this.alignX1 = alignX1;
        this.computeEndPoints();
    }

    public void setAlignX2(Double alignX2) {
        this.alignX2 = alignX2;
        this.computeEndPoints();
    }

    public void setAlignY1(Double alignY1) {
        this.alignY1 = alignY1;
        this.computeEndPoints();
    }

    public void setAlignY2(Double alignY2) {
        this.alignY2 = alignY2;
        this.computeEndPoints();
    }

    public void setAlignZ1(Double alignZ1) {
        this.alignZ1 = alignZ1;
        this.computeEndPoints();
    }

    public void setAlignZ2(Double alignZ2) {
        this.alignZ2 = alignZ2;
        this.computeEndPoints();
    }

    public void setxScale(Double xScale) {
        this.xScale = xScale;
        this.computeEndPoints();
    }

    public void setyScale(Double yScale) {
        this.yScale = yScale;
        this.computeEndPoints();
    }

    public ATTACHMENT_POINT_TYPE getAttachmentPointType() {
        return attachmentPointType;
    }

    public void setAttachmentPointType(ATTACHMENT_POINT_TYPE attachmentPointType) {
        this.attachmentPointType = attachmentPointType;
        this.computeEndPoints();
    }

    /**
     * Defaults are empty text, zero size, both points at the origin, unit scale, no rotation and a
     * bottom-left attachment; the endpoints are not computed here.
     */
    public AbstractDXFText(String groupCode, String groupVal) {
        super(groupCode, groupVal);
        this.text = new StringBuilder();
        this.textStyle = "STANDARD";
        this.textHeight = this.textWidth = 0.0;
        this.alignX1 = this.alignY1 = this.alignZ1 = 0.0;
        this.alignX2 = this.alignY2 = this.alignZ2 = 0.0;
        this.xScale = this.yScale = 1.0;
        this.textRotation = null;
        this.attachmentPointType = ATTACHMENT_POINT_TYPE.BOTTOM_LEFT;
    }

    /**
     * Sets the same defaults as the constructor above, but passes a line type to the parent.
     */
    public AbstractDXFText(String groupCode, String groupVal, String lineType) {
        super(groupCode, groupVal, lineType);
        this.text = new StringBuilder();
        this.textStyle = "STANDARD";
        this.textHeight = this.textWidth = 0.0;
        this.alignX1 = this.alignY1 = this.alignZ1 = 0.0;
        this.alignX2 = this.alignY2 = this.alignZ2 = 0.0;
        this.xScale = this.yScale = 1.0;
        this.textRotation = null;
        this.attachmentPointType = ATTACHMENT_POINT_TYPE.BOTTOM_LEFT;
    }

    /**
     * Ends by computing the endpoints, so every Double argument except textRotation must be
     * non-null; unboxing in the point, scale and offset getters would throw a NullPointerException
     * on null.
     */
    public AbstractDXFText(String groupCode, String groupVal, StringBuilder text, String textStyle, Double textWidth,
            Double textHeight, Double textRotation, Double alignX1, Double alignY1, Double alignZ1, Double alignX2, Double alignY2, Double alignZ2, Double xScale, Double yScale,
            String lineType) {
        super(groupCode, groupVal, lineType);
        this.text = text;
        this.textStyle = "STANDARD";
        this.textWidth = textWidth;
        this.textHeight = textHeight;
        this.textRotation = textRotation;
        this.alignX1 = alignX1;
        this.alignY1 = alignY1;
        this.alignZ1 = alignZ1;
        this.alignX2 = alignX2;
        this.alignY2 = alignY2;
        this.alignZ2 = alignZ2;
        this.xScale = xScale;
        this.yScale = yScale;
        this.attachmentPointType = ATTACHMENT_POINT_TYPE.BOTTOM_LEFT;
        this.computeEndPoints();
    }

    /**
     * Shifts both alignment points by the attachment offset, applies the scale factors, and
     * rotates them when a rotation is set. For example, first point (1, 1) with TOP_RIGHT, width
     * 2, height 0.5, unit scale and no rotation gives x1 = 3 and y1 = 1.5.
     */
    @Override
    protected void computeEndPoints() {

        double[] s = VecMath.add(this.getFirstAlignPt2D(), this.attachmentPointType.getOffset(this));
        double[] e = VecMath.add(this.getSecondAlignPt2D(), this.attachmentPointType.getOffset(this));

        s = VecMath.applyScaleFactors(s, this.getScaleFactors());
        e = VecMath.applyScaleFactors(e, this.getScaleFactors());

        if (this.getTextRotation() != null) {
            s = VecMath.apply2DRotationDegrees(this.getTextRotation(), s);
            e = VecMath.apply2DRotationDegrees(this.getTextRotation(), e);
        }

        this.x1 = s[0];
        this.y1 = s[1];
        this.x2 = e[0];
        this.y2 = e[1];

        // Runs after the four endpoint fields are written, so it sees the new values.
        this.recalcExtrema();
    }

    /**
     * Lets the parent handle shared codes first, then reads the text-specific ones: 1 text, 7
     * style, 10/20/30 first point, 40 height, 41 width, 50 rotation. Values are stored directly
     * without recomputing the endpoints. A non-numeric value for a numeric code throws
     * NumberFormatException from Double.parseDouble.
     */
    @Override
    public void consume(DXFObject dxfObject) {
        super.consume(dxfObject);

        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();

        if (groupCode.equals("1")) {
            // Puts a line separator only between pieces, so "A" then "B" becomes "A", eol, "B"
            // with nothing before the first piece.
            if (this.text.length() > 0) {
                this.text.append(Constants.eol);
            }
            this.text.append(groupVal);
        } else if (groupCode.equals("7")) {
            this.textStyle = groupVal;
        } else if (groupCode.equals("10")) {
            this.alignX1 = Double.parseDouble(groupVal);

        } else if (groupCode.equals("20")) {
            this.alignY1 = Double.parseDouble(groupVal);

        } else if (groupCode.equals("30")) {
            this.alignZ1 = Double.parseDouble(groupVal);

        } else if (groupCode.equals("40")) {
            this.textHeight = Double.parseDouble(groupVal);

        } else if (groupCode.equals("41")) {
            this.textWidth = Double.parseDouble(groupVal);

        } else if (groupCode.equals("50")) {
            this.textRotation = Double.parseDouble(groupVal);

        }
    }

    /**
     * Value equality with floating-point fields compared within Constants.eps.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof AbstractDXFText
                && this.equalTexts((AbstractDXFText) other);
    }

    /**
     * Returns false at the first field pair that differs; each pair is null-checked before it is
     * compared.
     */
    private boolean equalTexts(AbstractDXFText other) {

        double tolerance = Constants.eps;

        if (this.text == null ? other.text != null : !(this.text.toString().equals(other.text.toString()))) {
            return false;
        }

        if (this.textStyle == null ? other.textStyle != null : !this.textStyle.equals(other.textStyle)) {
            return false;
        }

        if (this.textWidth == null ? other.textWidth != null : !ScalarMath.equal(this.textWidth, other.textWidth, tolerance)) {
            return false;
        }

        if (this.textHeight == null ? other.textHeight != null : !ScalarMath.equal(this.textHeight, other.textHeight, tolerance)) {
            return false;
        }

        if (this.getTextRotation() == null ? other.getTextRotation() != null : !ScalarMath.equal(this.textRotation, other.textRotation, tolerance)) {
            return false;
        }

        // The point and scale getters always build new arrays, so these null branches never apply
        // and VecMath.eq always runs.
        if (this.getFirstAlignPt3D() == null ? other.getFirstAlignPt3D() != null : !VecMath.eq(this.getFirstAlignPt3D(), other.getFirstAlignPt3D(), tolerance)) {
            return false;
        }

        if (this.getSecondAlignPt3D() == null ? other.getSecondAlignPt3D() != null : !VecMath.eq(this.getSecondAlignPt3D(), other.getSecondAlignPt3D(), tolerance)) {
            return false;
        }

        if (this.getScaleFactors() == null ? other.getScaleFactors() != null : !VecMath.eq(this.getScaleFactors(), other.getScaleFactors(), tolerance)) {
            return false;
        }

        // The attachment type is not compared directly; it counts through this point, which folds
        // in the offset, width, height, scale and rotation.
        if (this.getInsertionPoint2D() == null ? other.getInsertionPoint2D() != null : !VecMath.eq(this.getInsertionPoint2D(), other.getInsertionPoint2D(), tolerance)) {
            return false;
        }

        return true;
    }

    @Override
    public StringBuilder getText() {
        return this.text;
    }

    @Override
    public String getTextStyle() {
        return this.textStyle;
    }

    @Override
    public Double getTextWidth() {
        return this.textWidth;
    }

    @Override
    public Double getTextHeight() {
        return this.textHeight;
    }

    /**
     * Supplied by subclasses; computeEndPoints treats null as no rotation.
     */
    @Override
    abstract public Double getTextRotation();

    /**
     * Each point getter builds a fresh array on every call, so callers may change it freely; a
     * null coordinate field throws on unboxing.
     */
    @Override
    public double[] getFirstAlignPt2D() {
        return new double[]{this.alignX1, this.alignY1};
    }

    @Override
    public double[] getFirstAlignPt3D() {
        return new double[]{this.alignX1, this.alignY1, this.alignZ1};
    }

    @Override
    public double[] getSecondAlignPt2D() {
        return new double[]{this.alignX2, this.alignY2};
    }

    @Override
    public double[] getSecondAlignPt3D() {
        return new double[]{this.alignX2, this.alignY2, this.alignZ2};
    }

    @Override
    public double[] getScaleFactors() {
        return new double[]{this.xScale, this.yScale};
    }

    /**
     * Gets the insertion point of the text used to actually build the Text2D object based on the entered
     * attachment point type
     *
     * @return the 2D insertion point for the text
     */
    @Override
    public double[] getInsertionPoint2D() {
        // Scales and rotates the attachment offset, then subtracts it from the first point to
        // reach the bottom-left corner. For example, BOTTOM_CENTER with width 4, height 1, unit
        // scale, rotation 0 and first point (10, 5) gives offset (2, 0) and insertion point (8,
        // 5).
        double[] offset = this.attachmentPointType.getOffset(this);
        offset = VecMath.applyScaleFactors(offset, this.getScaleFactors());
        offset = VecMath.apply2DRotationDegrees(this.getTextRotation(), offset);
        return VecMath.subtract(this.getFirstAlignPt2D(), offset);
    }

    /**
     * Accepts exactly four whitespace-separated tokens: UP or DOWN, a number that may have
     * trailing characters, R, then a plain number. "UP 90 R 0.125" passes. Leading whitespace adds
     * an empty first token, which makes five pieces, so the check fails.
     */
    @Override
    public boolean isBendText() {
        if (this.text == null) {
            return false;
        }
        String[] pieces = this.text.toString().split("\\s+");
        if (pieces.length != 4) {
            return false;
        }

        if (!(pieces[0].equals("DOWN") || pieces[0].equals("UP"))) {
            return false;
        }
        if (!pieces[2].equals("R")) {
            return false;
        }
        if (Double.isNaN(StringHelpers.parseDoubleWithJunkOnEnd(pieces[1]))) {
            return false;
        }

        // A non-numeric last token means this is not bend text.
        try {
            // Double.parseDouble accepts the literal "NaN", so this check rejects that token as
            // well.
            if (Double.isNaN(Double.parseDouble(pieces[3]))) {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    /**
     * Builds an Arial Regular Text2D at the computed point size with this entity's colour. On
     * BadFormulaException it logs and returns null with no attachment.
     */
    @Override
    public Text2D convertToThing2D() {
        Text2D text2D = null;
        Parser p = new Parser();
        try {
            Integer fontSize = calcFontSize();
            text2D = new Text2D(this.text.toString(), "Arial", "Regular",
                    fontSize.toString(), p);
            text2D.getColorComponent().setSilkColor(new SilkColor(this.convertToThing2DColorString(), p));
        } catch (BadFormulaException bex) {
            Logger.getInstance().addEntry("debug", "Cannot convert to Text2D object!");
            Logger.getInstance().addEntry("minor", bex.getMessage());
        }

        if (text2D != null) {
            // Width must be replaced before the insertion point is computed, because the centre
            // and right offsets read it; this assignment does not recompute the endpoints.
            this.textWidth = text2D.getDWidth();
            double[] attachPt = this.getInsertionPoint2D();
            Attachment2D attach2D = new Attachment2D(attachPt[0], attachPt[1],
                    this.getTextRotation(), p);
            text2D.setAttach2D(attach2D);
        }
        return text2D;
    }

    /**
     * Returns 0 with a log entry when the height is null, NaN or infinite. Otherwise it treats the
     * height as inches and rounds to whole points: 0.25 gives 18, and 0.1 gives 7.2, which rounds
     * to 7.
     */
    private Integer calcFontSize() {
        if (this.textHeight == null) {
            Logger.getInstance().addEntry("debug", "Can't calculate font size when text height is null!");
            return 0;
        }
        if (Double.isNaN(this.textHeight)) {
            Logger.getInstance().addEntry("debug", "Can't calculate font size when text height is NaN!");
            return 0;
        }
        if (Double.isInfinite(this.textHeight)) {
            Logger.getInstance().addEntry("debug", "Can't calculate font size when text height is infinite!");
            return 0;
        }

        //1" = 72pt
        // 1pt = 1/72"
        Double pt = this.textHeight * 72;
        return (int) Math.round(pt);
    }

    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
        this.textWidth = fromUnits.convertToInches(this.textWidth);
        this.textHeight = fromUnits.convertToInches(this.textHeight);
        this.alignX1 = fromUnits.convertToInches(this.alignX1);
        this.alignY1 = fromUnits.convertToInches(this.alignY1);
        this.alignZ1 = fromUnits.convertToInches(this.alignZ1);
        this.alignX2 = fromUnits.convertToInches(this.alignX2);
        this.alignY2 = fromUnits.convertToInches(this.alignY2);
        this.alignZ2 = fromUnits.convertToInches(this.alignZ2);
        this.computeEndPoints();

        // Extrusion is converted after the recompute, which does not read it.
        this.extrusionX = fromUnits.convertToInches(this.extrusionX);
        this.extrusionY = fromUnits.convertToInches(this.extrusionY);
        this.extrusionZ = fromUnits.convertToInches(this.extrusionZ);
    }

    @Override
    public void translate(double[] t) {
        // Pads a shorter vector with zeros, so a 2D shift leaves z unchanged; extra components are
        // dropped.
        t = Arrays.copyOf(t, 3);

        // Both points move by the same vector, so the text keeps its shape before the endpoints
        // are rebuilt.
        this.alignX1 = this.alignX1 + t[0];
        this.alignY1 = this.alignY1 + t[1];
        this.alignZ1 = this.alignZ1 + t[2];
        this.alignX2 = this.alignX2 + t[0];
        this.alignY2 = this.alignY2 + t[1];
        this.alignZ2 = this.alignZ2 + t[2];

        this.computeEndPoints();
    }
}
