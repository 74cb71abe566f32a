package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.MetalType;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Cylinder_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.UUID;

import java.awt.geom.GeneralPath;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Legacy fastener footprint: a cutout circle of CutoutDiam and an exclusion circle of radius
 * minDist, both attached at this PEM's origin, plus a 3D cylinder.
 */
public class PEM_v6 extends Footprint_v6
{

    /**
     * Keys must match the stored name exactly, including the double space before inch threads; a
     * name that is not listed gives a null part number.
     */
    private static final Map<String, String> pd3To4Conversion = new HashMap<String, String>();
    public Face_v6 pem3D;
    private static final Map<String, Double> threadDiam;
    private Value Diam;
    private Value CutoutDiam;
    private Value minDist;
    private Value minThickness;
    private String thread;
    private String length;
    private Set<String> materialCompat;
    private Circle_v6 hole;
    private Circle_v6 keepAway;

    // pd3 names mapped to part numbers
    static
    {
        pd3To4Conversion.put("Nut M3", "F-M3-1");
        pd3To4Conversion.put("Nut M4", "F-M4-1");
        pd3To4Conversion.put("Nut M5", "SS-M5-0ZI");
        pd3To4Conversion.put("Nut M6", "S-M6-0ZI");
        pd3To4Conversion.put("Nut  2-56", "S-256-0ZI");
        pd3To4Conversion.put("Nut  4-40", "S-440-0ZI");
        pd3To4Conversion.put("Nut  6-32", "S-632-0ZI");
        pd3To4Conversion.put("Nut  8-32", "S-832-0ZI");
        pd3To4Conversion.put("Nut  10-24", "SS-024-0ZI");
        pd3To4Conversion.put("Nut  10-32", "F-032-1");


        pd3To4Conversion.put("Stud M3 x 8mm", "FH-M3-8ZI");
        pd3To4Conversion.put("Stud M3 x 10mm", "FH-M3-10ZI");
        pd3To4Conversion.put("Stud M3 x 12mm", "FH-M3-12ZI");
        pd3To4Conversion.put("Stud M3 x 15mm", "FH-M3-15ZI");
        pd3To4Conversion.put("Stud M3 x 18mm", "FH-M3-18ZI");
        pd3To4Conversion.put("Stud M4 x 8mm", "FH-M4-8ZI");
        pd3To4Conversion.put("Stud M4 x 10mm", "FH-M4-10ZI");
        pd3To4Conversion.put("Stud M4 x 12mm", "FH-M4-12ZI");
        pd3To4Conversion.put("Stud M4 x 15mm", "FH-M4-15ZI");
        pd3To4Conversion.put("Stud M4 x 18mm", "FH-M4-18ZI");
        pd3To4Conversion.put("Stud M5 x 12mm", "FH-M5-12ZI");
        pd3To4Conversion.put("Stud M6 x 12mm", "FH-M6-12ZI");
        pd3To4Conversion.put("Stud  2-56 x 1/4\"", "FH-256-4ZI");
        pd3To4Conversion.put("Stud  2-56 x 1/2\"", "FH-256-8ZI");
        pd3To4Conversion.put("Stud  4-40 x 1/4\"", "FH-440-4ZI");
        pd3To4Conversion.put("Stud  4-40 x 3/8\"", "FH-440-6ZI");
        pd3To4Conversion.put("Stud  4-40 x 1/2\"", "FH-440-8ZI");
        pd3To4Conversion.put("Stud  4-40 x 5/8\"", "FH-440-10ZI");
        pd3To4Conversion.put("Stud  4-40 x 3/4\"", "FH-440-12ZI");
        pd3To4Conversion.put("Stud  6-32 x 1/4\"", "FH-632-4ZI");
        pd3To4Conversion.put("Stud  6-32 x 3/8\"", "FH-632-6ZI");
        pd3To4Conversion.put("Stud  6-32 x 1/2\"", "FH-632-8ZI");
        pd3To4Conversion.put("Stud  6-32 x 5/8\"", "FH-632-10ZI");
        pd3To4Conversion.put("Stud  6-32 x 3/4\"", "FH-632-12ZI");
        pd3To4Conversion.put("Stud  8-32 x 1/4\"", "FH-832-4ZI");
        pd3To4Conversion.put("Stud  8-32 x 3/8\"", "FH-832-6ZI");
        pd3To4Conversion.put("Stud  8-32 x 1/2\"", "FH-832-8ZI");
        pd3To4Conversion.put("Stud  8-32 x 5/8\"", "FH-832-10ZI");
        pd3To4Conversion.put("Stud  8-32 x 3/4\"", "FH-832-12ZI");
        pd3To4Conversion.put("Stud  10-24 x 3/8\"", "FH-024-6ZI");
        pd3To4Conversion.put("Stud  10-24 x 1/2\"", "FH-024-8ZI");
        pd3To4Conversion.put("Stud  10-32 x 3/8\"", "FH-032-6ZI");
        pd3To4Conversion.put("Stud  10-32 x 1/2\"", "FH-032-8ZI");
        pd3To4Conversion.put("Stud  1/4-20 x 1/2\"", "FH-0420-8ZI");
        pd3To4Conversion.put("Stud  1/4-20 x 1\"", "FH-0420-16ZI");

        pd3To4Conversion.put("Standoff M3 x 3mm", "SO-M3-3ZI");
        pd3To4Conversion.put("Standoff M3 x 4mm", "SO-M3-4ZI");
        pd3To4Conversion.put("Standoff M3 x 6mm", "SO-M3-6ZI");
        pd3To4Conversion.put("Standoff M3 x 8mm", "SO-M3-8ZI");
        pd3To4Conversion.put("Standoff M3 x 14mm", "SO-M3-14ZI");
        pd3To4Conversion.put("Standoff M4 x 6mm", "SO-M4-6ZI");
        pd3To4Conversion.put("Standoff M4 x 12mm", "SO-M4-12ZI");
        pd3To4Conversion.put("Standoff M5 x 12mm", "SO-M5-12ZI");
        pd3To4Conversion.put("Standoff  4-40 x 1/4\"", "SO-440-8ZI");
        pd3To4Conversion.put("Standoff  4-40 x 5/16\"", "SO-440-10ZI");
        pd3To4Conversion.put("Standoff  4-40 x 3/8\"", "SO-440-12ZI");
        pd3To4Conversion.put("Standoff  4-40 x 7/16\"", "SO-440-14ZI");
        pd3To4Conversion.put("Standoff  4-40 x 1/2\"", "SO-440-16ZI");
        pd3To4Conversion.put("Standoff  4-40 x 9/16\"", "SO-440-18ZI");
        pd3To4Conversion.put("Standoff  6-32 x 1/4\"", "SO-632-8ZI");
        pd3To4Conversion.put("Standoff  6-32 x 5/16\"", "SO-632-10ZI");
        pd3To4Conversion.put("Standoff  6-32 x 3/8\"", "SO-632-12ZI");
        pd3To4Conversion.put("Standoff  6-32 x 7/16\"", "SO-632-14ZI");
        pd3To4Conversion.put("Standoff  6-32 x 1/2\"", "SO-632-16ZI");
        pd3To4Conversion.put("Standoff  6-32 x 9/16\"", "SO-632-18ZI");
        pd3To4Conversion.put("Standoff  8-32 x 1/4\"", "SO-832-8ZI");
        pd3To4Conversion.put("Standoff  8-32 x 3/8\"", "SO-832-12ZI");
        pd3To4Conversion.put("Standoff  8-32 x 1/2\"", "SO-832-16ZI");
        // This key has no inch mark, unlike the other inch standoffs, so a name with the mark will
        // not be found.
        pd3To4Conversion.put("Standoff  10-32 x 1/2", "SO-032-16ZI");

    }

    static
    {
        // Values are in inches; metric sizes are listed in both lower and upper case because the
        // lookup is case sensitive.
        threadDiam = new HashMap<String, Double>();
        //inches
        threadDiam.put("1/4-20", .2489);
        threadDiam.put("3/8-16", .3750);

        //numbers
        threadDiam.put("2-56", .086);
        threadDiam.put("2-64", .086);
        threadDiam.put("3-48", .099);
        threadDiam.put("3-56", .099);
        threadDiam.put("4-40", .112);
        threadDiam.put("4-48", .112);
        threadDiam.put("5-40", .125);
        threadDiam.put("5-44", .125);
        threadDiam.put("6-32", .138);
        threadDiam.put("6-40", .138);
        threadDiam.put("8-32", .164);
        threadDiam.put("8-36", .164);
        threadDiam.put("10-24", .19);
        threadDiam.put("10-32", .19);

        //metric
        threadDiam.put("m1.6", .0622);
        threadDiam.put("m2", .078);
        threadDiam.put("m2.5", .0976);
        threadDiam.put("m3", .1173);
        threadDiam.put("m3.5", .137);
        threadDiam.put("m4", .1566);
        threadDiam.put("m5", .196);
        threadDiam.put("m6", .2352);
        threadDiam.put("m8", .3139);
        threadDiam.put("m10", .3924);

        threadDiam.put("M1.6", .0622);
        threadDiam.put("M2", .078);
        threadDiam.put("M2.5", .0976);
        threadDiam.put("M3", .1173);
        threadDiam.put("M3.5", .137);
        threadDiam.put("M4", .1566);
        threadDiam.put("M5", .196);
        threadDiam.put("M6", .2352);
        threadDiam.put("M8", .3139);
        threadDiam.put("M10", .3924);
    }

    /**
     * Returns the diameter (in inches) of a thread.
     * @param thread String of thread (ie 6-32 or M3)
     * @return Diameter of thread, in inches.
     * @throws NumberFormatException if the parameter is not recognized.
     */
    public static Double getThreadDiam(String thread) throws NumberFormatException
    {
        // The lookup is exact, so "#6-32" or " M3" will not match.
        if (threadDiam.containsKey(thread))
        {
            return threadDiam.get(thread);
        }
        else
        {
            throw new NumberFormatException("Could not find "+thread+" in thread diameters");
        }
    }

    /**
     * @return the diameter of the standoff (Hex or Round)
     */
    public Value getDiam()
    {
        return Diam;
    }

    /**
     * @param Diam the diameter to set the standoff
     */
    public void setDiam(Value Diam)
    {
        this.Diam = Diam;
    }

    /**
     * @return the diameter of the cutout
     */
    public Value getCutoutDiam()
    {
        return CutoutDiam;
    }

    /**
     * @param CutoutDiam the new cutout diameter
     */
    public void setCutoutDiam(Value CutoutDiam)
    {
        this.CutoutDiam = CutoutDiam;
    }

    /**
     * @return the set of materials compatible with this PEM
     */
    public Set<String> getMaterialCompat()
    {
        return materialCompat;
    }

    /**
     * @param materialCompat the set of materials compatible with
     *                this PEM.
     */
    public void setMaterialCompat(Set<String> materialCompat)
    {
        this.materialCompat = materialCompat;
    }

    /**
     * See if this PEM is compatible with the argument material
     * @param material the material name
     * @return true if compatible (not checking thickness)
     */
    public boolean isCompatible(String material)
    {
        return materialCompat.contains(material);
    }

    /**
     * @return the minimum distance of the PEM to other Thing2D objects
     *           this is used to create a buffer distance, to make the PEM
     *           easily insertable
     */
    public Value getMinDist()
    {
        return minDist;
    }

    /**
     * @param minDist - set the minimum distance from other Thing2D objects
     *                  this is used to create a buffer distance, to make the
     *                  PEM insertable.
     */
    public void setMinDist(Value minDist)
    {
        this.minDist = minDist;
    }

    /**
     * @return  the length of the PEM. This is the thickness of the material
     *          into which the PEM can be inserted.
     */
    public String getLength()
    {
        return length;
    }

    /**
     * @param length  the length of the PEM.  This is the thickness of the
     *          material into which the PEM can be inserted.
     */
    public void setLength(String length)
    {
        this.length = length;
    }

    /**
     * @return the thread size (ex. 4-40) string; thread can also be a
     *              number/letter combination
     */
    public String getThread()
    {
        return thread;
    }

    /**
     * See getThread()
     * @param thread the thread size string (ex. 6-32, M3, #6-32)
     */
    public void setThread(String thread)
    {
        this.thread = thread;
    }

    /**
     * @return the minumum thickness of material in which the PEM can be inserted
     */
    public Value getMinThickness()
    {
        return minThickness;
    }

    /**
     * @param minThickness the minimum thickness of material in which the PEM can be inserted
     */
    public void setMinThickness(Value minThickness)
    {
        this.minThickness = minThickness;
    }

    @Override
    public String getDescriptiveLabel()
    {
        return "fastener";
    }

    @Override
    public int getNumSilkscreenSides()
    {
        return 0;
    }

    @Override
    public void setColor(final String color) throws InvalidFinishException
    {
        super.setColor(color);
        // pem3D is only set by some constructors, so a PEM created by the default or part-number
        // constructor has no 3D face to colour.
        if (pem3D != null)
        {
            pem3D.setColor(color);
        }
    }

    @Override
    public boolean duplicates(final Thing2D_v6 t)
    {
        // Only PEMs with equal part numbers count as duplicates, whatever their position.
        if (t != null && t instanceof PEM_v6)
        {
            return getPartnumber().equals(t.getPartnumber());
        }
        else
        {
            return false;
        }
    }

    /**
     * Default Constructor
     */
    public PEM_v6()
    {
        // This placeholder has no geometry; Diam, CutoutDiam and minDist stay null until they are
        // copied in.
        super();
        setPartnumber(AbstractPartnumber.empty());
        setName(null);
        setType(PATH_TYPE.PEM);
        setID(UUID.randomUUID().toString());
    }

    public PEM_v6(final AbstractPartnumber partNumber)
    {
        super();
        setPartnumber(partNumber);
        setName(null);
        setType(PATH_TYPE.PEM);
        setID(UUID.randomUUID().toString());
    }

    /**
     * Copy Constructor
     * @param p  the PEM to copy.
     */
    public PEM_v6(PEM_v6 p)
    {
        super();
        setType(PATH_TYPE.PEM);
        setID(UUID.randomUUID().toString());
        // The display name is taken even when the name is null.
        setDisplayName(p.getName());
        // A null name marks a part-number-only PEM, so only identity and placement are copied.
        if (p.getName() == null)
        {
            setPartnumber(p.getPartnumber());
            setName(null);
        }
        else
        {
            setName(p.getName());
            setParser(p.getParser(), true);
            setPartnumber(p.getPartnumber());
            setManufacturer(p.getManufacturer());
            setDescription(p.getDescription());
            // This cast fails if the source's 3D face is not a Cylinder_v6.
            pem3D = new Cylinder_v6((Cylinder_v6) p.pem3D);
            Diam = new Value(p.getDiam());
            CutoutDiam = new Value(p.getCutoutDiam());
            minDist = new Value(p.minDist);
            setVerified(p.isVerified());
            thread = p.thread;
            length = p.length;
            // The compatibility set is shared with the source, not copied, so changes through
            // either PEM show in both.
            materialCompat = p.materialCompat;
            minThickness = new Value(p.getMinThickness());
            // Paths are rebuilt so the cutout and exclusion belong to this copy, not to the
            // source.
            generatePaths();
        }
        // These placement flags are copied for both named and unnamed sources.
        setTemplate(p.isTemplate());
        setExist(p.getExist());
        setOnBottom(p.isOnBottom());
    }

    /**
     * Copy constructor for importing PEMs_v5
     * @param p
     */
    public PEM_v6(final PEM_v5 p)
    {
        super();
        setType(PATH_TYPE.PEM);
        setID(UUID.randomUUID().toString());
        if (p.getName() == null)
        {
            setPartnumber(p.getPartnumber());
            setName(null);
        }
        else
        {
            setName(p.getName());
            setParser(p.getParser(), true);
            setPartnumber(p.getPartnumber());
            setManufacturer(p.getManufacturer());
            setDescription(p.getDescription());
            pem3D = new Cylinder_v6((Cylinder_v6) p.pem3D);
            Diam = new Value(p.getDiam());
            CutoutDiam = new Value(p.getCutoutDiam());
            minDist = new Value(p.getMinDist());
            setVerified(p.isVerified());
            thread = p.getThread();
            length = p.getLength();
            // The set is shared with the v5 object.
            materialCompat = p.getMaterialCompat();
            minThickness = new Value(p.getMinThickness());
            generatePaths();
        }
        setTemplate(p.isTemplate());
        setExist(p.getExist());
        setOnBottom(p.isOnBottom());
        // Only the v5 import copies notes; the v6 copy constructor does not.
        this.copyNotesFrom(p);
    }

    /**
     * The main PEM constructor
     * @param name           name of the PEM;
     * @param Height         height of the cylinder.
     * @param Diam           diameter of the PEM standoff
     * @param CutoutDiam     diameter of the finished hole.
     * @param HoleDiam       diameter of the technical drawing
     *                       bounding-box representation of the hole.  Not used in
     *                       3D
     * @param minThickness   minimum material thickness; The PEM can be swaged into
     * 						    material as this thickness or thicker.
     * @param blindHole      whether or not the drilled hole is blind
     * @param MinDist        minimum distance between this and other Thing2D objects
     * @param parser         the variable parse
     * @throws BadFormulaException when one of the parameters contains a formula that cannot
     *                             be parsed
     */
    public PEM_v6(final String name, final String Height, final String Diam,
                  final String CutoutDiam, final String HoleDiam, final String minThickness, boolean blindHole,
                  final String MinDist, final Parser parser) throws
            BadFormulaException
    {
        super();

        setName(name);
        // HoleDiam only feeds the cylinder; the 2D cutout uses CutoutDiam.
        pem3D = new Cylinder_v6(name, Height, Diam, HoleDiam, blindHole, parser);
        this.Diam = new Value(Diam, parser);
        this.CutoutDiam = new Value(CutoutDiam, parser);
        this.minDist = new Value(MinDist, parser);
        this.minThickness = new Value(minThickness, parser);
        // Starts empty, so isCompatible rejects every material until the set is filled.
        materialCompat = new HashSet<String>();

        // This constructor does not set the part number or type; the import methods set the part
        // number afterwards.
        setID(UUID.randomUUID().toString());

        generatePaths();
    }

    /**
     * Generates paths that will be returned as the absolute 2d paths.
     */
    private void generatePaths()
    {
        // This radius is worked out but never used by the paths below.
        Value radius = Diam;
        radius = radius.divide(2.0);

        // The cutout is built from the value evaluated now, e.g. CutoutDiam 0.166 gives radius
        // 0.083, so later changes to its formula do not resize it.
        hole = new Circle_v6(CutoutDiam.getVal() / 2.0, getParser());
        hole.setName("Hole Cutout for " + getPartnumber());
        hole.setType(PATH_TYPE.CUTOUT);
        hole.setTemplate(isTemplate());
        // Creating the attachment links the hole to this PEM; the local variable itself is not
        // needed.
        Attachment2D_v6 attach = new Attachment2D_v6(this, hole, 0.0, 0.0, 0.0, getParser());

        // minDist is used directly as the radius, not halved, so it is the clearance measured from
        // the centre.
        keepAway = new Circle_v6(minDist.getVal(), getParser());
        keepAway.setName("Hole Exclusion for " + getPartnumber());
        keepAway.setType(PATH_TYPE.EXCLUSION);
        // The template flag is copied now, so changing it later does not reach the existing
        // circles.
        keepAway.setTemplate(isTemplate());
        attach = new Attachment2D_v6(this, keepAway, 0.0, 0.0, 0.0, getParser());
    }

    @Override
    public PEM upgradeFromV6()
    {
        return PEMLegacyUpgrader.upgrade(this);
    }

    /**
     * Imports a PEM from an ASCII import file.
     * Static utility method.
     *
     * @param name           fastener name
     * @param Height         length of the fastener
     * @param Diam           fastener diameter
     * @param CutoutDiam     hole diameter
     * @param HoleDiam       hole diameter (for 2D panel)
     * @param Thread         thread of the fastener
     * @param materialCompat the material compatibility
     * @param minThickness   minimum material thickness
     * @param blindHole      whether or not the drilled hole is blind
     * @param MinDist        minimum distance from the PEM
     * @param parser         the Variable parser
     * @param metric         whether the dimensions are given in millimetres
     * @param partNum        the part number of the PEM
     * @param manufacturer   the manufacturer of the fastener
     * @param description    part description
     * @return the imported fastener
     * @throws com.melrivel.exceptions.BadFormulaException if a required value is missing
     *                             or a formula cannot be parsed
     */
    public static PEM_v6 importFromOurPEMsDatabase
            (final String name, String Height, String Diam,
             String CutoutDiam, String HoleDiam, final String Thread,
             final Set<String> materialCompat, String minThickness,
             boolean blindHole, String MinDist,
             final Parser parser, final boolean metric, final String partNum,
             final String manufacturer, final String description)
            throws BadFormulaException
    {
        // length keeps the original text, "mm" suffix included, while Height is stripped and
        // converted below.
        String length = Height;
        if (name == null || Height == null || Diam == null || HoleDiam == null
            || MinDist == null)
        {
            // CutoutDiam and minThickness are not checked here; a null one becomes the text "null"
            // when metric is set.
            throw new BadFormulaException("Bad PEM: " + name + " length: " + Height + " diam: " + Diam + " hole: " + HoleDiam + " minDist: " + MinDist + " ");
        }
        else
        {
            if (Diam.contains("mm"))
            {
                // Cuts at the first "m", so "3.2 mm" becomes "3.2"; the value is assumed to hold
                // no other "m" before the unit.
                Diam = Diam.substring(0, Diam.indexOf("m")).trim();
            }
            if (HoleDiam.contains("mm"))
            {
                HoleDiam = HoleDiam.substring(0, HoleDiam.indexOf("m")).trim();
            }
            // Height was already checked for null above, so only the empty test matters.
            if (Height != null && !Height.isEmpty() && Height.contains("mm"))
            {
                Height = Height.substring(0, Height.indexOf("m")).trim();
            }
            if (MinDist.contains("mm"))
            {
                MinDist = MinDist.substring(0, MinDist.indexOf("m")).trim();
            }

            // Converts mm to inches by adding to the formula text, e.g. "6" becomes "6/25.4",
            // about 0.236. HoleDiam is converted too, and CutoutDiam and minThickness are
            // converted even though no "mm" was removed from them.
            if (metric)
            {
                Diam += "/25.4";
                HoleDiam += "/25.4";
                CutoutDiam += "/25.4";
                if (Height != null && !Height.isEmpty())
                {
                    Height += "/25.4";
                }

                MinDist += "/25.4";
                minThickness += "/25.4";

            }

            // An empty height becomes a 0.01 inch cylinder so the 3D part still has a size; the
            // stored length is also set to ".01".
            if (Height == null || Height.isEmpty())
            {
                length = Height = ".01";
            }
            PEM_v6 p = new PEM_v6(name, Height, Diam, CutoutDiam, HoleDiam, minThickness,
                               blindHole, MinDist, parser);

            p.setPartnumber(partNum);
            // The manufacturer argument is ignored and an empty string is stored.
            p.setManufacturer("");
            p.setDescription(description);
            // Entries from this import are marked verified.
            p.setVerified(true);
            p.length = length;
            p.materialCompat = materialCompat;
            p.thread = Thread;
            return p;
        }
    }

    @Override
    public PEM_v6 copy()
    {
        return new PEM_v6(this);
    }

    @Override
    public Map<Thing2D_v6, GeneralPath> getAbsolutePaths(boolean templateItemsAlso)
    {
        Map<Thing2D_v6, GeneralPath> map = new HashMap<Thing2D_v6, GeneralPath>();
        // A PEM that does not exist gives an empty map, not null.
        if (isExist())
        {
            // Paths are built lazily for PEMs created without generatePaths; this needs CutoutDiam
            // and minDist to be set.
            if (keepAway == null)
            {
                generatePaths();
            }
            // Exclusion is added first, then the hole; each map is keyed by its own circle, so
            // neither entry replaces the other.
            map.putAll(keepAway.getAbsolutePaths(templateItemsAlso));
            map.putAll(hole.getAbsolutePaths(templateItemsAlso));
        }
        return map;
    }

    public static PEM_v6 importVany(final Thing2D_v6 parent, final Element element, final Parser p, final int parentVer)
    {
        PEM_v6 pem = null;
        if (element.getNodeName().equalsIgnoreCase("PEM"))
		{
			// A partNum attribute takes priority over id and over full definitions; the result is
			// a placeholder with no geometry.
			if (element.hasAttribute("partNum")){ //imports all simple pems
				
					pem = new PEM_v6( new FixedPartnumber(element.getAttribute("partNum")) );
					pem.setParser(p, true);
					Thing2D_v6.importHelperPD(pem, element);
					pem.setPlaceholder(true);
			}
            else if ( element.hasAttribute("id") ) { // placeholder identified by id
				pem = new PEM_v6();
				pem.setID( element.getAttribute("id") );
				pem.setParser(p, true);
				Thing2D_v6.importHelperPD(pem, element);
				pem.setPlaceholder(true);
            } else {
				// Files of version 5 or lower go through the v5 importer; newer ones are read from
				// their attributes.
				int version = Thing3D_v6.getFileVersion(element);
				if (version <= 5)
				{
					pem = PEM_v5.importVany(parent, element, p, parentVer);
				}
				else
				{
					pem = importPD(parent, element, p);
				}

				// If the full import fails, the PartNumber child is used instead.
				if (pem == null)
				{
					//get fastener from parts manager.
					NodeList nl = element.getChildNodes();
					for (int i = 0; i < nl.getLength(); i++)
					{
						Node n = nl.item(i);

						if (n.getNodeName().equalsIgnoreCase("PartNumber"))
						{
							PartsManager pm = PartsManager.Instance();
							FileTreeNode m = null;
							String partNum = StringHelpers.getTextBody((Element) n);
							m = pm.getItemByPartNum(partNum);
							// A library hit that is not a PEM is treated like a part missing
							// from the database.
							if (m != null && m instanceof FileTreeItem)
							{
								Thing_v6 t = ((FileTreeItem) m).getItemCopy_v6();
								if (t instanceof PEM_v6)
								{
									pem = (PEM_v6) t;
								}
								else
								{
									pem = new PEM_v6( new FixedPartnumber(partNum));
								}
							} else {
								// not in database, create from the part number only
								pem = new PEM_v6( new FixedPartnumber(partNum));
							}
							pem.setParser(p, true);
							Thing2D_v6.importHelperPD(pem, element);
							break; //don't keep looking
						}
					}
				}				
			}
            // This runs for every PEM branch, and pem may still be null if no PartNumber child was
            // found.
            try
            {
                Thing2D_v6.importAttachment(parent, pem, element);
            }
            catch (BadFormulaException ex)
            {
                Logger.getInstance().addEntry("minor",
                        new Object() { }.getClass().getEnclosingClass().getCanonicalName(),
                        new Object() { }.getClass().getEnclosingMethod().getName(),
                        "could not attach thing "+ pem +" t parent with " + element.toString());
            }
        }
        // Returns null when the element is not named PEM.
        return pem;
    }

    public static PEM_v6 importPD(final Thing2D_v6 parent, final Element element, final Parser p)
    {
        PEM_v6 newPem;

        NodeList nodes = element.getChildNodes();
        Node n;
        Element materialNode = null;
        Element notesEl = null;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("materialCompatibility"))
            {
                materialNode = (Element) n;
            }
            else if (n.getNodeName().equalsIgnoreCase("Notes"))
            {
                notesEl = (Element) n;
            }
        }

        //import stud attributes
        String Height = element.getAttribute("Height");
        String Diam = element.getAttribute("Diameter");
        String CutoutDiam = element.getAttribute("CutoutDiameter");
        String HoleDiam = element.getAttribute("HoleDiameter");
        String name = element.getAttribute("name");
        String MinDist = element.getAttribute("MinDist");
        String Length = element.getAttribute("Length");
        String Thread = element.getAttribute("Thread");
        String MinimumThickness = element.getAttribute("MinimumThickness");
        // Any value other than "true", including a missing attribute, means a through hole.
        boolean blindHole = element.getAttribute("blindHole").equalsIgnoreCase("true");

        try
        {
            // Missing attributes come back as empty strings, not null, so a failure shows up as
            // BadFormulaException and the method returns null.
            newPem = new PEM_v6(name, Height, Diam, CutoutDiam, HoleDiam,
                             MinimumThickness, blindHole, MinDist, p);

            newPem.setLength(Length);
            newPem.setThread(Thread);
        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", "Failed to import PEM "+name);
            return null;
        }

        // The Notes element is found but never used here.
        if (materialNode != null)
        {
            newPem.importMaterialNode(materialNode);
        }

        Thing2D_v6.importHelperPD(newPem, element);

        return newPem;
    }

    /**
     * Reads the compatible materials of this PEM from a materialCompatibility element.
     *
     * @param material the materialCompatibility element
     */
    public void importMaterialNode(final Element material)
    {
        NodeList nodes = material.getChildNodes();
        Node n;
        Set<String> materialCompat = new HashSet<String>();

        for (int i = 0; i < nodes.getLength(); i++)
        {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("compatible"))
            {
                // A missing material attribute adds an empty string to the set.
                materialCompat.add(((Element) n).getAttribute("material"));
            }
        }

        // This replaces the whole set rather than merging into it.
        setMaterialCompat(materialCompat);
    }

    public static Thing2D_v6 importVer3PD(final Element e, final Parser p)
    {
        Element originEl = null;

        NodeList nodes = e.getChildNodes();
        Node n;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            n = nodes.item(i);
            if (n.getNodeName().equals("origin"))
            {
                // Only the first origin child is used; if there is none, the reads below throw
                // NullPointerException.
                originEl = (Element) n;
                break;
            }
        }

        PEM_v6 pem = new PEM_v6();
        pem.setPartnumber(pd3To4Conversion.get(e.getAttribute("name")));
        pem.setName(null);
        pem.setPlaceholder(true);

        // In pd3 files "direction" true means mounted on the bottom.
        pem.setOnBottom(e.getAttribute("direction").equalsIgnoreCase("true"));
        // pd3 coordinates are in centimetres, e.g. x = 2.54 gives 1.0 inch.
        double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
        double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
        Attachment2D_v6 attach = new Attachment2D_v6(originX, originY, 0.0, p);
        pem.setAttach2D(attach);

        return pem;
    }

    @Override
    public int getNumCutouts(boolean All)
    {
        // A template PEM counts as having a cutout only when All is requested.
        if (All || ! isTemplate())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    public boolean isCompatible(MetalInfo metal)
    {
        // Missing metal info is treated as compatible, so a check without data never blocks
        // placement.
        if (metal == null)
        {
            Logger.getInstance().addEntry("debug", "null metal info in pem compatibility check");
            return true;
        }

        // The material name is first mapped through MetalTypes; an unmapped name gives null and so
        // fails the check.
        if (getMaterialCompat().contains(MetalType.MetalTypes.get(metal.getMaterialName())))
        {
            // The sheet must be at least minThickness, e.g. 0.040 needed against 0.060 stock
            // passes.
            if (getMinThickness().getVal() <= metal.getThickness())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 t)
    {
        super.copyNonThingAttributes(t);
        if (t instanceof PEM_v6)
        {
            PEM_v6 p = (PEM_v6) t;

            // Geometry values are copied; thread, length and material compatibility are not.
            pem3D = new Cylinder_v6((Cylinder_v6) p.pem3D);
            CutoutDiam = new Value(p.CutoutDiam);
            Diam = new Value(p.getDiam());
            minDist = new Value(p.minDist);
            setVerified(p.isVerified());
            generatePaths();
        }
    }
}
