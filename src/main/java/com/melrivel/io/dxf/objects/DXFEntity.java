/*
 * Base for DXF drawing entities: keeps a start and end point, an extrusion vector, line type,
 * layer name, color and on/off state, plus a padded 2D bounding box. consume(Stack) pops the
 * group-code pairs rated below 100 that follow the entity and routes each through
 * consume(DXFObject), which subclasses extend. It then calls computeEndPoints, so a subclass
 * derives its geometry and extrema from the values just read. consumeLayerEntry then fills in
 * color, on/off state and a BYLAYER line type from a matching layer. Static and instance helpers
 * map the line type to a PathType and the color to a palette string.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.DXFColors;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;
import java.util.Arrays;
import java.util.Stack;

/**
 * The entity object is the most fundamental of the objects that make
 * up the body of the file.
 *
 */
public class DXFEntity extends DXFObject implements DXFConsumer, UsesDXFUnits {
    /**
     * Boxed Doubles; computeExtrema does nothing while any x or y here is null.
     */
    protected Double x1, y1, z1;
    protected Double x2, y2, z2;

    /**
     * Extrusion direction from codes 210, 220 and 230; constructors that do not take it set zeros.
     */
    protected Double extrusionX, extrusionY, extrusionZ;

    /**
     * lineType defaults to "BYLAYER", which consumeLayerEntry replaces with the layer's type;
     * layerName defaults to empty, which matches no layer.
     */
    protected String lineType;
    protected String layerName;

    /**
     * Set by a negative color number or by an off layer.
     */
    protected boolean turnedOff;

    /**
     * Null until a color code or a layer supplies one; consumeLayerEntry reads null as no color of
     * the entity's own.
     */
    protected Color color;

    /* Bounding Box Extrema */
    protected double minX, minY, maxX, maxY;

    public Double getX1() {
        return x1;
    }

    public void setX1(Double x1) {
        // The x and y setters rebuild the box; setZ1 and setZ2 do not, as the box is 2D.
        this.x1 = x1;
        recalcExtrema();
    }

    public Double getX2() {
        return x2;
    }

    public void setX2(Double x2) {
        this.x2 = x2;
        recalcExtrema();
    }

    public Double getY1() {
        return y1;
    }

    public void setY1(Double y1) {
        this.y1 = y1;
        recalcExtrema();
    }

    public Double getY2() {
        return y2;
    }

    public void setY2(Double y2) {
        this.y2 = y2;
        recalcExtrema();
    }

    public Double getZ1() {
        return z1;
    }

    public void setZ1(Double z1) {
        this.z1 = z1;
    }

    public Double getZ2() {
        return z2;
    }

    public void setZ2(Double z2) {
        this.z2 = z2;
    }

    public double[] getStart2D() {
        return new double[] { x1, y1 };
    }

    public double[] getEnd2D() {
        return new double[] { x2, y2 };
    }

    public double[] getStart3D() {
        return new double[] { x1, y1, z1 };
    }

    public double[] getEnd3D() {
        return new double[] { x2, y2, z2 };
    }

    public double[] getExtrusion3D() {
        return new double[] { extrusionX, extrusionY, extrusionZ };
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public boolean isTurnedOff() {
        return turnedOff;
    }

    public void setTurnedOff(boolean turnedOff) {
        this.turnedOff = turnedOff;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Sets the entity color.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the entity color to a color derived from the supplied color number.
     */
    public void setColor(int colorNumber) {
        // A negative number turns the entity off and the pen is its absolute value, so -5 means
        // off with pen 5's color.
        turnedOff = ScalarMath.isNegative(colorNumber);
        this.color = DXFColors.getColorForPen(Math.abs(colorNumber));
    }

    protected void recalcExtrema() {
        // Dispatches to any subclass override, so an ellipse rebuilds its box from its radii, not
        // from x1..y2.
        computeExtrema();
    }

    /**
     * Default behavior is a simple, painless method that ensures that geometry
     * that consists of only two points in space has a bounding box.
     *
     * Ideally, this behavior should be replaced by child class extrema calculation
     * for greater accuracy.
     */
    protected void computeExtrema() {
        // While any coordinate is missing the previous extrema are left as they are.
        if (x1 == null || y1 == null || x2 == null || y2 == null)
            return;
        // The margin keeps a flat segment from having a flat box: (0, 0) to (3, 0) gives x
        // -0.05..3.05 and y -0.05..0.05.
        double border = 0.05;
        minX = Math.min(x1, x2) - border;
        minY = Math.min(y1, y2) - border;
        maxX = Math.max(x1, x2) + border;
        maxY = Math.max(y1, y2) + border;
    }

    protected void computeEndPoints() {
        // Two-point entities hold their endpoints directly, so only the box needs rebuilding;
        // subclasses derive endpoints first.
        computeExtrema();
    }

    public DXFEntity() {
        // Constructors without points leave the box at zero until computeEndPoints or a setter
        // runs.
        super("0");
        x1 = y1 = z1 = 0.0;
        x2 = y2 = z2 = 0.0;
        extrusionX = extrusionY = extrusionZ = 0.0;
        lineType = "BYLAYER";
        layerName = "";
        this.color = null;
    }

    public DXFEntity(String groupCode, String val) {
        super(groupCode, val);
        x1 = y1 = z1 = 0.0;
        x2 = y2 = z2 = 0.0;
        extrusionX = extrusionY = extrusionZ = 0.0;
        lineType = "BYLAYER";
        layerName = "";
        this.color = null;
    }

    public DXFEntity(String groupCode, String val, String lineType) {
        super(groupCode, val);
        x1 = y1 = z1 = 0.0;
        x2 = y2 = z2 = 0.0;
        extrusionX = extrusionY = extrusionZ = 0.0;
        this.lineType = lineType;
        layerName ="";
        this.color = null;
    }

    public DXFEntity(String groupCode, String val, String lineType, double extrusionX, double extrusionY, double extrusionZ) {
        super(groupCode, val);
        x1 = y1 = z1 = 0.0;
        x2 = y2 = z2 = 0.0;
        this.extrusionX = extrusionX;
        this.extrusionY = extrusionY;
        this.extrusionZ = extrusionZ;
        this.lineType = lineType;
        layerName ="";
        this.color = null;
    }

    public DXFEntity(String groupCode, String val, Double x1, Double y1, Double z1, Double x2, Double y2, Double z2, String lineType) {
        super(groupCode, val);
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        extrusionX = extrusionY = extrusionZ = 0.0;
        this.lineType = lineType;
        layerName = "";
        this.color = null;
        computeExtrema();
    }

    public DXFEntity(String groupCode, String val, double[] start, double[] end) {
        super(groupCode, val);
        // Copying to length 3 pads a 2D point with z = 0 and drops entries past the third.
        start = Arrays.copyOf(start, 3);
        end = Arrays.copyOf(end, 3);
        this.x1 = start[0];
        this.y1 = start[1];
        this.z1 = start[2];
        this.x2 = end[0];
        this.y2 = end[1];
        this.z2 = end[2];
        extrusionX = extrusionY = extrusionZ = 0.0;
        lineType = "BYLAYER";
        layerName = "";
        this.color = null;
        computeExtrema();
    }

    public DXFEntity(String groupCode, String val, String lineType, double[] start, double[] end) {
        super(groupCode, val);
        start = Arrays.copyOf(start, 3);
        end = Arrays.copyOf(end, 3);
        this.x1 = start[0];
        this.y1 = start[1];
        this.z1 = start[2];
        this.x2 = end[0];
        this.y2 = end[1];
        this.z2 = end[2];
        extrusionX = extrusionY = extrusionZ = 0.0;
        this.lineType = lineType;
        layerName = "";
        this.color = null;
        computeExtrema();
    }

    public DXFEntity(DXFEntity entity) {
        // Copies every field, sharing the same Color instance, then rebuilds the box.
        super(entity.getGroupCode(), entity.getGroupVal());
        this.x1 = entity.x1;
        this.y1 = entity.y1;
        this.z1 = entity.z1;
        this.x2 = entity.x2;
        this.y2 = entity.y2;
        this.z2 = entity.z2;
        this.extrusionX = entity.extrusionX;
        this.extrusionY = entity.extrusionY;
        this.extrusionZ = entity.extrusionZ;
        this.lineType = entity.lineType;
        this.layerName = entity.layerName;
        this.turnedOff = entity.turnedOff;
        this.color = entity.color;
        computeExtrema();
    }

    @Override
    public Integer getConsumableRating() {
        // Any rating of 100 or more ends another object's consume loop, so a following entity is
        // never taken as a group code.
        return 1000;
    }

    @Override
    public void consume(Stack<DXFObject> objectQueue) {
        // Pops while the top is rated below 100, such as flags and handle codes at 0, handing each
        // to the possibly overridden consume(DXFObject); an empty stack also ends it. Endpoints
        // are rebuilt once, after every value is in.
        while (!objectQueue.isEmpty() && objectQueue.peek().getConsumableRating() < 100)
            this.consume(objectQueue.pop());
        computeEndPoints();
    }

    public void consume(DXFObject dxfObject) {
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();

        // Only layer (8), line type (6), color (62) and extrusion (210 to 230) are read here;
        // other codes are left to subclasses, and non-numeric text throws.
        if (groupCode.equals("8")) //Layer name
            layerName = groupVal;
        else if (groupCode.equals("6")) //line type
            lineType = groupVal;
        else if (groupCode.equals("62"))
            setColor(Integer.parseInt(groupVal));
        else if (groupCode.equals("210"))
            extrusionX = Double.parseDouble(groupVal);
        else if (groupCode.equals("220"))
            extrusionY = Double.parseDouble(groupVal);
        else if (groupCode.equals("230"))
            extrusionZ = Double.parseDouble(groupVal);
    }

    public void consumeLayerEntry(DXFLayerEntry entry) {
        // Applies only to an entity naming this layer; an empty name never matches.
        if (!layerName.isEmpty() && layerName.equals(entry.getEntryName())) {
            // Layer color and state are taken when the entity has no color, or when the layer is
            // off, which then overrides the entity's own. A 62 code consumed afterwards would
            // overwrite them.
            if (color == null || entry.isTurnedOff()) {
                turnedOff = entry.isTurnedOff();
                color = entry.getColor();
            }
            // BYLAYER is matched case-sensitively.
            if (lineType.equals("BYLAYER"))
                lineType = entry.getLineType();
        }
    }

    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && other instanceof DXFEntity && equalEntities((DXFEntity)other);
    }

    private boolean equalEntities(DXFEntity other) {
        double tolerance = Constants.eps;
        // Also needs the extrusion within Constants.eps and an identical line type string.
        if (!equalEndpoints(other, tolerance))
            return false;
        if (this.getExtrusion3D() == null? other.getExtrusion3D() != null: !VecMath.eq(this.getExtrusion3D(), other.getExtrusion3D(), tolerance))
            return false;
        return this.lineType.equals(other.getLineType());
    }

    public boolean equalEndpoints(DXFEntity other, double tolerance) {
        double[] s = getStart3D();
        double[] e = getEnd3D();
        if (s == null)
            return e == null;
        if (e == null)
            return false;
        // Start is compared with start and end with end, so an entity and a reversed copy do not
        // match.
        return VecMath.eq(this.getStart3D(), other.getStart3D(), tolerance) && VecMath.eq(this.getEnd3D(), other.getEnd3D(), tolerance);
    }

    /**
     * Returns a new version of this DXFEntity in the reverse direction.
     * THIS METHOD IS INTENDED TO BE OVERRIDDEN BY COMPATIBLE SUBCLASSES!
     * @return - A new version of this entity in reverse.
     */
    public DXFEntity reverse() {
        // Returns a copy with the same start and end; DXFEllipse overrides this with a reversed
        // instance.
        return new DXFEntity(this);
    }

    /**
     * Translates all points in this object by the supplied vector.
     * THIS METHOD IS INTENDED TO BE OVERRIDDEN IN SUBCLASSES!
     * @param t - The translation vector.
     */
    public void translate(double[] t) {
        // Padding to length 3 gives a 2D vector a zero z shift.
        t = Arrays.copyOf(t, 3);
        x1 += t[0]; y1 += t[1]; z1 += t[2];
        x2 += t[0]; y2 += t[1]; z2 += t[2];
        recalcExtrema();
    }

    public static PathType convertToPathType(String lineType) {
        // Matching ignores case; any other name, BYLAYER included, becomes CUTOUT.
        if (lineType.equalsIgnoreCase("CENTER") || lineType.equalsIgnoreCase("CENTERX2"))
            return PathType.EXCLUSION;
        else if (lineType.equalsIgnoreCase("HIDDEN"))
            return PathType.CONSTRUCT;
        else if (lineType.equalsIgnoreCase("DOTTED"))
            return PathType.PROFILE;
        else if (lineType.equalsIgnoreCase("PHANTOM"))
            return PathType.GRAPHIC;
        else
            return PathType.CUTOUT;
    }

    public String convertToThing2DColorString() {
        // Unpacks red, green and blue from the packed RGB, e.g. 0x336699 gives 51, 102, 153, snaps
        // them to the nearest palette color and returns its string; color must be non-null.
        int entityColor = color.getRGB();
        int[] thing2DColor = ProtoSilkColor.getNearest(new int[] { (entityColor >> 16) & 0xFF, (entityColor >> 8) & 0xFF, entityColor & 0xFF });
        return ProtoSilkColor.getString(new Color(thing2DColor[0], thing2DColor[1], thing2DColor[2]));
    }
}
