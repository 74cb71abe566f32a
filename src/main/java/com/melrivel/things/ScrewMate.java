/*
 * Models a screw as a hardware part made of a head solid and a shaft solid, with sizes held as
 * formula-backed Values evaluated through a shared Parser. The full constructor, normally reached
 * through importYAML, turns size strings into Values and then calls generatePaths. generatePaths
 * builds either a tapered Cylinder head (countersunk) or a revolved profile head, plus a straight
 * Cylinder shaft sized from the thread diameter. It colors both solids from the finish and places
 * them through setHeadAndShaftMatePts. importYAML reads an attribute map, fills in defaults,
 * rewrites the map's partnumber entry to include the drive style, constructs the screw, applies
 * shared Thing2D import handling and builds the solids again. setParser passes the parser down to
 * each Value and solid that exists.
 */
package com.melrivel.things;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.FastenerThread;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Handles screw generation.  Can either take some sizes or look them up later. <br>
 */
public class ScrewMate extends Part {

    /**
     * Surface finish of a screw; in this class it only sets the color override that generatePaths
     * puts on the head and shaft solids.
     */
    public enum SCREW_FINISH {

        BLACK, NATURAL, STAINLESS;

        /**
         * Gives each finish a fixed color: black, a gray built from float components in the 0 to 1
         * range (0.6 each), or a color built from int components in the 0 to 255 range. The switch
         * covers all three constants, so the log-and-return-null path is reached only if a
         * constant is added without a case.
         */
        public Color getColor() {
            switch (this) {
                case BLACK:
                    return Color.BLACK;
                case NATURAL:
                    return new Color(.6f, .6f, .6f);
                case STAINLESS:
                    return new Color(224, 223, 219);
            }
            Logger.getInstance().addEntry("debug", "programmer forgot a case");
            return null;
        }
    }
    /**
     * Thread name to diameter table, filled once by the static block below; metric names are
     * entered in both lower and upper case so that "m3" and "M3" each find an entry.
     */
    public static final Map<String, Double> threadDiams = new HashMap();

    static {
        // basic fractional threads
        threadDiams.put("1/4-20", .2489);
        threadDiams.put("3/8-16", .375);
        // basic small threads
        threadDiams.put("2-56", .086);
        threadDiams.put("2-64", .086);
        threadDiams.put("3-48", .099);
        threadDiams.put("3-56", .099);
        threadDiams.put("4-40", .112);
        threadDiams.put("4-48", .112);
        threadDiams.put("5-40", .125);
        threadDiams.put("5-44", .125);
        threadDiams.put("6-32", .138);
        threadDiams.put("6-40", .138);
        threadDiams.put("8-32", .164);
        threadDiams.put("8-36", .164);
        threadDiams.put("10-24", .19);
        threadDiams.put("10-32", .19);
        // basic metric threads
        threadDiams.put("m1.6", .0622);
        threadDiams.put("m2", .078);
        threadDiams.put("m2.5", .0976);
        threadDiams.put("m3", .1173);
        threadDiams.put("m3.5", .137);
        threadDiams.put("m4", .1566);
        threadDiams.put("m5", .196);
        threadDiams.put("m6", .2352);
        threadDiams.put("m8", .3139);
        threadDiams.put("m10", .3924);
        // upper case metric threads
        threadDiams.put("M1.6", .0622);
        threadDiams.put("M2", .078);
        threadDiams.put("M2.5", .0976);
        threadDiams.put("M3", .1173);
        threadDiams.put("M3.5", .137);
        threadDiams.put("M4", .1566);
        threadDiams.put("M5", .196);
        threadDiams.put("M6", .2352);
        threadDiams.put("M8", .3139);
        threadDiams.put("M10", .3924);
    }
    /**
     * Drive-style names, each mapped to itself, so getDriveStyle either hands back the same string
     * or returns null for a combination not listed here.
     */
    public static final Map<String, String> DRIVE_STYLES = new HashMap();

    static {
        DRIVE_STYLES.put("phillips flathead", "phillips flathead");
        DRIVE_STYLES.put("phillips panhead", "phillips panhead");
        DRIVE_STYLES.put("hex flathead", "hex flathead");
        DRIVE_STYLES.put("hex panhead", "hex panhead");
    }

    public Value getAngle() {
        return angle;
    }

    public void setAngle(Value angle) {
        this.angle = angle;
    }

    /**
     * Looks the thread name up in Screw.threadDiams and throws NumberFormatException naming the
     * thread when there is no entry; generatePaths relies on that exception being caught and
     * logged.
     */
    public Double getThreadDiam() throws NumberFormatException {
        if (Screw.threadDiams.containsKey(thread)) {
            return Screw.threadDiams.get(thread);
        } else {
            throw new NumberFormatException("Could not find " + thread + " in thread diameters");
        }
    }

    public Value getCutoutDiam() {
        return cutoutDiam;
    }

    public void setCutoutDiam(Value CutoutDiam) {
        this.cutoutDiam = CutoutDiam;
    }
    /**
     * Straight cylinder along the thread, built by generatePaths and placed with a flip by
     * setHeadAndShaftMatePts.
     */
    public Cylinder shaft;

    public Cylinder getShaft() {
        return shaft;
    }

    public void setShaft(Cylinder shaft) {
        this.shaft = shaft;
    }
    /**
     * Either a tapered Cylinder or a RotationalSolid, depending on the countersunk flag when
     * generatePaths last ran.
     */
    public Solid head;

    public Solid getHead() {
        return head;
    }

    public void setHead(Solid head) {
        this.head = head;
    }
    private Value headDiam;

    public Value getHeadDiam() {
        return headDiam;
    }

    public void setHeadDiam(Value headDiam) {
        this.headDiam = headDiam;
    }

    /**
     * Half of the currently evaluated head diameter, e.g. a head diameter of 0.25 gives 0.125;
     * headDiam must already be set.
     */
    public double getHeadRad() {
        return headDiam.getVal() * .5;
    }
    private Value headHeight;

    public Value getHeadHeight() {
        return headHeight;
    }

    public void setHeadHeight(Value headHeight) {
        this.headHeight = headHeight;
    }
    private Value length;

    public Value getLength() {
        return length;
    }

    public void setLength(Value length) {
        this.length = length;
    }
    /**
     * generatePaths treats a non-null cutoutDiam as the sign that sizes were supplied, so a screw
     * made from the part number alone gets no solids.
     */
    private Value cutoutDiam;
    private Value minDist;
    private Value minThickness;
    private String thread;
    private Circle hole;
    private Circle keepAway;
    private boolean countersunk;
    private SCREW_FINISH finish;
    /**
     * Angle formula; importYAML supplies a guessed one when the attribute map has none.
     */
    private Value angle;
    private boolean selfTapping;
    private String driveStyle;
    private boolean regeneratePaths;

    public boolean isCountersunk() {
        return countersunk;
    }

    public void setCountersunk(boolean countersunk) {
        this.countersunk = countersunk;
    }

    public SCREW_FINISH getFinish() {
        return finish;
    }

    public void setFinish(SCREW_FINISH finish) {
        this.finish = finish;
    }

    public boolean isSelfTapping() {
        return selfTapping;
    }

    public void setSelfTapping(boolean selfTapping) {
        this.selfTapping = selfTapping;
    }

    /**
     * A leading 'm' or 'M' counts as metric, so "M3" and "m3" both return true, as importYAML
     * guesses the angle from either case.
     */
    public boolean isMetric() {
        return FastenerThread.isMetricName(thread);
    }

    /**
     * Each Value and solid is checked for null because the full constructor calls this method
     * before any Value exists, and the part-number constructor never creates them.
     */
    @Override
    public void setParser(Parser f, boolean changeAllChildren) {
        super.setParser(f, changeAllChildren);
        if (length != null) {
            length.setParser(f);
        }
        if (cutoutDiam != null) {
            cutoutDiam.setParser(f);
        }
        if (minDist != null) {
            minDist.setParser(f);
        }
        if (minThickness != null) {
            minThickness.setParser(f);
        }
        if (headDiam != null) {
            headDiam.setParser(f);
        }
        if (shaft != null) {
            shaft.setParser(f, changeAllChildren);
        }
        if (head != null) {
            head.setParser(f, changeAllChildren);
        }
        if (angle != null) {
            angle.setParser(f);
        }

    }

    public Value getMinDist() {
        return minDist;
    }

    public void setMinDist(Value minDist) {
        this.minDist = minDist;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public Value getMinThickness() {
        return minThickness;
    }

    public void setMinThickness(Value minThickness) {
        this.minThickness = minThickness;
    }

    @Override
    public String getDescriptiveLabel() {
        return "fastener";
    }

    public String getDriveStyle() {
        return driveStyle;
    }

    public void setDriveStyle(String driveStyle) {
        this.driveStyle = driveStyle;
    }
    private volatile List<Connectable> pieces;

    /**
     * constructor from the part number alone. <br>
     *
     * @param partnumber
     */
    public ScrewMate(String partnumber) {
        // Only identity and defaults are set here: a fixed partnumber, a random UUID as the ID,
        // the hardware flag and the NATURAL finish. All size Values stay null.
        super();
        setPartnumber(new FixedPartnumber(partnumber));
        setName(null);
        setID(UUID.randomUUID().toString());
        setHardware(true);
        finish = SCREW_FINISH.NATURAL;
        pieces = new ArrayList<>();

    }

    /**
     * Each size string is parsed as a formula into a Value with the given parser, so a bad formula
     * throws BadFormulaException before the ID is assigned or any solid is built. setParser runs
     * while the Values are still null. generatePaths runs last because it reads every size, the
     * thread, the finish and the countersunk flag.
     */
    public ScrewMate(String _name, String _height, String _headHeight, String _headDiam, String _cutoutDiam, String _minThickness, String _minDist, String _thread, String _angle, boolean _countersunk, SCREW_FINISH _finish, String driveStyle, Parser parser) throws BadFormulaException {
        pieces = new ArrayList<>();
        setName(_name);
        setParser(parser, true);
        setHardware(true);

        // length, head height cutoutDiam, headDiam and minThickness are all variables
        length = new Value(_height, parser);
        headHeight = new Value(_headHeight, parser);
        headDiam = new Value(_headDiam, parser);
        thread = _thread;
        cutoutDiam = new Value(_cutoutDiam, parser);
        minDist = new Value(_minDist, parser);
        minThickness = new Value(_minThickness, parser);
        angle = new Value(_angle, parser);

        setID(UUID.randomUUID().toString());

        finish = _finish;
        countersunk = _countersunk;
        this.driveStyle = driveStyle;

        generatePaths();
    }

    /**
     * Tries to create the head and shaft solids for the screw.  Requires a parser be set.
     *
     * Nothing is built for placeholders or when cutoutDiam is not set; failures are logged.
     */
    private void generatePaths() {
        // Any exception while building, such as an unknown thread from getThreadDiam or a size
        // that fails to evaluate, is caught below and logged with its stack trace, so construction
        // does not fail for geometry reasons. In the non-countersunk case the head may then be
        // rebuilt while the shaft is not.
        try {
            // if cutoutDiam is not null - data has been properly imported
            if (!isPlaceholder() && cutoutDiam != null) {


                // build the head.
                if (countersunk) {
                    // tapered cylinder from head diameter down to thread diameter
                    head = new Cylinder(getName() + "-head", headHeight.getVal(),
                            headDiam.getVal(), getThreadDiam(),
                            0, false, getParser());
                } else {
                    // The non-countersunk head is a profile that gets revolved. The path is
                    // attached a quarter of the head diameter along the first axis, e.g. a head
                    // diameter of 0.25 gives 0.0625.
                    CompositePath path = new CompositePath();
                    path.setAttach2D(new Attachment2D(headDiam.getVal() / 4, 0, 0, getParser()));
                    // x and y are both half the head height, and r2o2 is √2/2, about 0.7071. With
                    // a head height of 0.1, the arc segment gets (0.05, -0.05, 0.0354, -0.0146)
                    // and the line segment ends at (0, -0.05).
                    double x = headHeight.getVal() * .5;
                    double y = headHeight.getVal() * .5;
                    double r2o2 = Math.sqrt(2) / 2;
                    path.addSegment(new ArcSegment(x, -y, x * r2o2, -y + (y * r2o2), getParser()));
                    path.addSegment(new LineSegment(0.0, -headHeight.getVal() * .5, getParser()));
                    head = new RotationalSolid(getName() + "-head", path);

                }




                // The thread diameter is used at both ends, so the shaft is a straight cylinder as
                // long as the screw length.
                shaft = new Cylinder(getName() + "-shaft", length.getVal(),
                        getThreadDiam(), getThreadDiam(),
                        0, false, getParser());

                // Both solids take the finish color as an override; a null finish would throw here
                // and be caught below.
                head.getColorComponent().setColorOverride(finish.getColor());
                shaft.getColorComponent().setColorOverride(finish.getColor());

                // Placement needs both solids, so it runs only after the head and shaft exist.
                setHeadAndShaftMatePts();
            }
        } catch (Exception ex) {
            Logger.getInstance().addEntry("silly", "Unable to generate paths for " + getPartnumber() + " name: " + getName());
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "couldn't generate paths for screw");
        }
    }

    /**
     * Value construction here can throw BadFormulaException, which propagates to generatePaths and
     * is caught there.
     */
    private void setHeadAndShaftMatePts() throws BadFormulaException {

        // leave head at origin
        AbsolutePlace ap = new AbsolutePlace(this, head);

        // flip shaft so it's pointin' down
        List<ValueTransform3D> transformsForFlip = new ArrayList<>();
        // The shaft is rotated 180 degrees about the x axis (1, 0, 0), which maps a point (x, y,
        // z) to (x, -y, -z), so anything extending along +z ends up along -z. Each Value is built
        // with this screw's parser.
        ValuePoint3D xDir = new ValuePoint3D(new Value(1.0, getParser()), new Value(0.0, getParser()), new Value(0.0, getParser()));
        Value rotation = new Value(180.0, getParser());
        transformsForFlip.add(new ValueRotation3D(rotation, xDir));
        ap = new AbsolutePlace(this, shaft, transformsForFlip, new Value("true", getParser()));
    }

    public Countersink getCountersink() {
        // Returns null, without asking the hole for a countersink, when the hole reports that it
        // has none.
        if (hole.hasCountersink()) {
            return hole.getCountersink();
        }
        return null;
    }

    @Override
    public void conversionsAfterImport6to7() {
        // Adds nothing of its own to the Part conversion.
        super.conversionsAfterImport6to7();

    }

    /**
     * The keys height, head height, head diameter, cutout diameter, name, min distance, thread,
     * head style and partnumber are required. If one is missing, get returns null and toString
     * throws NullPointerException. The caller's map is also modified, because the partnumber entry
     * is rewritten before the map is passed to Thing2D.importHelperYAML.
     */
    public static ScrewMate importYAML(Map<String, Object> attributeMap, Parser parser) {
        ScrewMate newScrew = null;

        // retrieve the metadata from the attributes
        String height = attributeMap.get("height").toString();
        String headHeight = attributeMap.get("head height").toString();
        String headDiam = attributeMap.get("head diameter").toString();
        String cutoutDiam = attributeMap.get("cutout diameter").toString();
        String name = attributeMap.get("name").toString();
        String minimumDistance = attributeMap.get("min distance").toString();
        String thread = attributeMap.get("thread").toString();

        String angle;
        // Without an angle entry, any thread containing M or m anywhere in its name gets "90" and
        // every other thread gets "82"; for example "m4" gives "90" and "10-32" gives "82".
        if (attributeMap.containsKey("angle")) {
            angle = attributeMap.get("angle").toString();
        } else {
            // guess based on thread
            if (thread.contains("M") || thread.contains("m")) {
                angle = "90";
            } else {
                // assume US screw
                angle = "82";
            }
        }
        boolean countersunk;
        // Only a head style equal to "flat", ignoring case, makes the screw countersunk; any other
        // style gets the revolved head.
        countersunk = attributeMap.get("head style").toString().equalsIgnoreCase("flat");

        boolean selfTapping = false;
        if (attributeMap.containsKey("selfTapping")) {
            // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1"
            // import as not self-tapping.
            selfTapping = Boolean.valueOf(attributeMap.get("selfTapping").toString());
        } else {
            selfTapping = false;
        }

        // minimum thickness is 0 by default
        String minimumThickness = "0";
        if (attributeMap.containsKey("min thickness")) {
            minimumThickness = attributeMap.get("min thickness").toString();
        }

        // default to natural color
        ScrewMate.SCREW_FINISH finish = ScrewMate.SCREW_FINISH.NATURAL;
        if (attributeMap.containsKey("finish")) {
            // valueOf needs the exact constant name, e.g. "BLACK"; "black" or an unknown name
            // throws IllegalArgumentException, which this method does not catch.
            finish = ScrewMate.SCREW_FINISH.valueOf(attributeMap.get("finish").toString());
        }

        // default to phillips if the driver is missing
        String driveStyle;
        if (attributeMap.containsKey("drive style")) {
            driveStyle = attributeMap.get("drive style").toString();
        } else {
            driveStyle = "phillips";
        }

        // check to see if we are requesting a style of driver
        if (driveStyle != null) {
            // The partnumber changes only when it contains neither "phillips" nor "hex". In that
            // case the head word is replaced by the drive style plus that word, e.g. driveStyle
            // "hex" turns "screw flathead 4-40" into "screw hex flathead 4-40". A partnumber
            // containing neither flathead nor panhead is written back unchanged.
            String tempPartNumber = attributeMap.get("partnumber").toString();
            if (tempPartNumber.contains("phillips") || tempPartNumber.contains("hex")) {
                // we have phillips or hex - nothing to do here
            } else {
                // insert the drive style in front of the head style
                if (tempPartNumber.contains("flathead")) {
                    tempPartNumber = tempPartNumber.replace("flathead", getDriveStyle(driveStyle + " flathead"));

                } else if (tempPartNumber.contains("panhead")) {
                    tempPartNumber = tempPartNumber.replace("panhead", getDriveStyle(driveStyle + " panhead"));

                }
            }

            // change the partnumber with the style of driver
            attributeMap.put("partnumber", tempPartNumber);
        }

        try {
            // The constructor already builds the solids once; a BadFormulaException from any size
            // formula ends the import with a null result.
            newScrew = new ScrewMate(name, height, headHeight, headDiam, cutoutDiam, minimumThickness, minimumDistance, thread, angle, countersunk, finish, driveStyle, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Failed to import Screw " + name);
            return null;
        }

        newScrew.setSelfTapping(selfTapping);
        // Shared Thing2D attributes are applied after construction. generatePaths then runs again,
        // so the head and shaft are built from the screw as it stands after that call.
        Thing2D.importHelperYAML(newScrew, attributeMap);

        newScrew.generatePaths();

        return newScrew;
    }

    public static String getDriveStyle(String driveStyle) {
        // Looks up the registered name, e.g. "hex panhead" returns "hex panhead", and returns null
        // for any combination not in DRIVE_STYLES.
        if (DRIVE_STYLES.containsKey(driveStyle)) {
            return DRIVE_STYLES.get(driveStyle);
        }
        return null;
    }

    @Override
    public String toString() {
        // headHeight, cutoutDiam and angle are not part of this summary.
        return "Screw" + getPartnumber()
                + "{" + "head diam=" + headDiam
                + ", length=" + length
                + ", minDist=" + minDist
                + ", minThickness=" + minThickness
                + ", thread=" + thread
                + ", height=" + length
                + ", countersunk=" + countersunk
                + ", drive style" + driveStyle
                + '}';
    }
}
