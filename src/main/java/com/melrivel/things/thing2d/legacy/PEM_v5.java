/*
 * Models a press-in fastener as a 2D circular outline that carries two child outlines built from
 * its diameters: a cutout hole and a keep-away exclusion zone. It also holds a 3D cylinder body
 * that follows the outline's colour and is copied along with it. The static import methods read
 * XML elements of several format versions into this class or into PEM_v6. An element with an "id"
 * or "partNum" attribute becomes a placeholder, which importVOld first tries to resolve through
 * the parts library. Two static tables support older data: one maps legacy fastener names to part
 * numbers, the other maps thread labels to diameters. Diam, CutoutDiam and minDist must all be set
 * before generatePaths runs, because it builds every derived outline from them.
 */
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
import com.melrivel.utils.Constants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PEM_v5 extends Thing2D_v5 {

    /**
     * Maps fastener names from an older design format to part numbers, and is read only by
     * importVer3PD. Lookup is an exact string match, so the doubled space before imperial sizes
     * and the quote marks in each key must match the stored name character for character.
     */
    private static final Map<String, String> pd3To4Conversion = new HashMap();

    static {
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
        pd3To4Conversion.put("Standoff  10-32 x 1/2", "SO-032-16ZI");
    }

    /**
     * Looks a thread label up in threadDiam and returns its stored diameter. For example "4-40"
     * gives 0.1120. A label with no entry, such as "m12", throws NumberFormatException with the
     * label in the message rather than returning null. Matching is case-sensitive, which is why
     * the table lists each metric size in both lowercase and uppercase.
     */
    public static Double getThreadDiam(String thread) throws NumberFormatException {
        if (threadDiam.containsKey(thread)) {
            return threadDiam.get(thread);
        } else {
            throw new NumberFormatException("Could not find " + thread + " in thread diameters");
        }
    }
    /**
     * The 3D cylinder body. It is set by the named constructor, by the copy constructor's
     * non-placeholder branch and by copyNonThingAttributes, and it stays null on placeholders.
     */
    public Face_v6 pem3D;
    /**
     * Diameter of the main 2D outline. generatePaths halves it to get the circle radius.
     */
    private Value Diam;
    /**
     * Diameter of the hole cutout child outline. generatePaths also halves it to get a radius.
     */
    private Value CutoutDiam;
    /**
     * Size of the keep-away exclusion circle. Unlike the two diameters, generatePaths passes it
     * straight to Circle_v5 without halving.
     */
    private Value minDist;
    /**
     * Smallest metal thickness this fastener accepts. isCompatible(MetalInfo) compares it against
     * the sheet thickness, and a thickness equal to it still passes.
     */
    private Value minThickness;
    private String thread;
    private String length;
    /**
     * Material names this fastener can be used with. The placeholder constructors leave it null,
     * so it must be set before either isCompatible method is called.
     */
    private Set<String> materialCompat;
    /**
     * Child outline of type CUTOUT, rebuilt by every call to generatePaths.
     */
    private Thing2D_v5 hole;
    /**
     * Child outline of type EXCLUSION, rebuilt together with hole.
     */
    private Thing2D_v5 keepAway;
    /**
     * Filled by the static block at the end of the class. Java runs static initializers when the
     * class is loaded, before any static method such as getThreadDiam can run.
     */
    private static final Map<String, Double> threadDiam;

    public Value getDiam() {
        return Diam;
    }

    public void setDiam(Value Diam) {
        this.Diam = Diam;
    }

    public Value getCutoutDiam() {
        return CutoutDiam;
    }

    public void setCutoutDiam(Value CutoutDiam) {
        this.CutoutDiam = CutoutDiam;
    }

    public Set<String> getMaterialCompat() {
        return materialCompat;
    }

    public void setMaterialCompat(Set<String> materialCompat) {
        this.materialCompat = materialCompat;
    }

    /**
     * Tests exact membership of the given string, with no change of case or mapping. This differs
     * from the MetalInfo overload, which maps the name first.
     */
    public boolean isCompatible(String material) {
        return materialCompat.contains(material);
    }

    public Value getMinDist() {
        return minDist;
    }

    public void setMinDist(Value minDist) {
        this.minDist = minDist;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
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

    /**
     * The 3D body must always get the same finish as the 2D outline. pem3D is only set by the
     * named and formula constructors, so a placeholder has no 3D body to colour.
     */
    @Override
    public void setColor(String color) throws InvalidFinishException {
        super.setColor(color);
        if (pem3D != null) {
            pem3D.setColor(color);
        }
    }

    @Override
    public boolean hasFillablePaths() {
        return false;
    }

    /**
     * Two fasteners count as duplicates only when both are PEM_v5 and their part numbers are
     * equal. A null argument fails the instanceof test and gives false.
     */
    public boolean duplicates(Thing2D_v5 t) {
        if ((t != null) && (t instanceof PEM_v5)) {
            return this.getPartnumber().equals(t.getPartnumber());
        }
        return false;
    }

    /**
     * Creates a placeholder with an empty part number and a null name. The copy constructor treats
     * a null name as the sign of a placeholder and copies only identity fields.
     */
    public PEM_v5() {
        super();
        setPartnumber(AbstractPartnumber.empty());
        setName(null);
        setType(PATH_TYPE.PEM);
    }

    /**
     * Creates a placeholder identified by part number alone. It has no geometry, no 3D body and no
     * material set.
     */
    public PEM_v5(AbstractPartnumber partNumber) {
        super();
        setPartnumber(partNumber);
        setName(null);
        setType(PATH_TYPE.PEM);
    }

    /**
     * Copies another fastener. A placeholder (null name) keeps only its part number, while a named
     * fastener gets new Value copies, a new cylinder and regenerated child outlines. The cylinder
     * cast requires p.pem3D to be a Cylinder_v6.
     */
    public PEM_v5(PEM_v5 p) {
        super();
        setType(PATH_TYPE.PEM);
        // The name decides which branch runs. Both branches then copy the template, exist and
        // onBottom flags at the end.
        if (p.getName() == null) {
            setPartnumber(p.getPartnumber());
            setName(null);
        } else {
            setName(p.getName());
            setDisplayName(p.getName());
            setParser(p.getParser(), true);
            setPartnumber(p.getPartnumber());
            setManufacturer(p.getManufacturer());
            setDescription(p.getDescription());

            // 3D objects
            pem3D = new Cylinder_v6((Cylinder_v6) p.pem3D);

            //invariants
            Diam = new Value(p.getDiam());
            // Each Value is copied with new Value, so later edits to the source's dimensions do
            // not reach this copy.
            CutoutDiam = new Value(p.getCutoutDiam());
            minDist = new Value(p.minDist);
            this.setVerified(p.isVerified());
            thread = p.thread;
            length = p.length;
            materialCompat = p.materialCompat; //should be fine since it is not mutated, just set to new sets
            minThickness = new Value(p.getMinThickness());

            // Must run after Diam, CutoutDiam and minDist are copied, because the new hole and
            // keep-away outlines are built from them. Sharing the old children would tie the two
            // objects together.
            generatePaths();
        }

        //invariants
        this.setTemplate(p.isTemplate());
        // These flags are copied for placeholders too, so a copied placeholder keeps its position
        // on the top or bottom side and its existence state.
        this.setExist(p.getExist());
        this.setOnBottom(p.isOnBottom());
    }

    /**
     * Sets this object's circle and then creates two new template children attached at offset 0,0
     * with rotation 0. Each call replaces hole and keepAway with new objects.
     */
    private void generatePaths() {
        Value r = Diam;
        // Example: a Diam of 0.25 gives a circle radius of 0.125.
        r = r.divide(2.0);
        this.setPath(new Circle_v5(r));

        // Both children get the same label, "Hole Cutout for" plus the part number. Only their
        // PATH_TYPE, CUTOUT or EXCLUSION, tells them apart.
        hole = new Thing2D_v5("Hole Cutout for " + this.getPartnumber(), getParser(), PATH_TYPE.CUTOUT);
        hole.setPath(new Circle_v5(CutoutDiam.divide(2.0)));

        hole.setTemplate(true);

        // The constructor receives both this outline and the child. The returned object is never
        // read, and the variable is reassigned below.
        Attachment2D_v5 a = new Attachment2D_v5(this, hole, 0.0, 0.0, 0.0, getParser());

		//Hole for keep away on base
        this.keepAway = new Thing2D_v5("Hole Cutout for " + this.getPartnumber(), getParser(), PATH_TYPE.EXCLUSION);
        // minDist is passed as the radius unchanged, so a MinDist of 0.2 gives an exclusion circle
        // of radius 0.2, not 0.1.
        this.keepAway.setPath(new Circle_v5(this.minDist));
        this.keepAway.setTemplate(true);
        a = new Attachment2D_v5(this, this.keepAway, 0.0, 0.0, 0.0, getParser());
    }

    /**
     * Every dimension string is parsed as a formula with the given parser. Any BadFormulaException
     * propagates to the caller, so no half-built fastener is returned.
     */
    public PEM_v5(String name, String Height,
            String Diam, String CutoutDiam, String HoleDiam, String minThickness,
            boolean blindHole, String MinDist, Parser parser) throws BadFormulaException {
        super();

        this.setName(name);
        // Height, HoleDiam and blindHole are used only by the 3D cylinder. Diam is passed to the
        // cylinder and is also stored for the 2D outline.
        this.pem3D = new Cylinder_v6(name, Height, Diam, HoleDiam, blindHole, parser);
        this.Diam = new Value(Diam, parser);
        this.CutoutDiam = new Value(CutoutDiam, parser);
        this.minDist = new Value(MinDist, parser);
        this.minThickness = new Value(minThickness, parser);
        // Starts with an empty material set, so the fastener matches no metal until
        // importMaterialNode or setMaterialCompat fills it.
        materialCompat = new HashSet<String>();

        // Runs last, once all three dimension Values exist.
        generatePaths();
    }

    /**
     * Delegates to the copy constructor, so placeholders come back as placeholders.
     */
    public PEM_v5 copy() {
        return new PEM_v5(this);
    }

    /**
     * Reads a PEM element into the newer PEM_v6 type. An element whose name is not "PEM" in any
     * letter case gives null. An id or partNum attribute gives a placeholder; otherwise the import
     * is chosen by format version. Only the placeholder branches reach the attachment step,
     * because the versioned branches return directly.
     */
    public static PEM_v6 importVany(Thing2D_v6 parent, Element element, Parser p, int parentVer) {
        PEM_v6 newPem = null;

        if (!element.getNodeName().equalsIgnoreCase("PEM")) {
            return null;
        }

        // The id placeholder gets the parser and helper attributes. The partNum placeholder below
        // gets the helper attributes but no setParser call.
        if (element.hasAttribute("id")) {
            newPem = new PEM_v6();
            newPem.setID(element.getAttribute("id"));
            newPem.setParser(p, true);
            Thing2D_v6.importHelperPD(newPem, element);
            newPem.setPlaceholder(true);
        } else if (element.hasAttribute("partNum")) {
            newPem = new PEM_v6(new FixedPartnumber(element.getAttribute("partNum")));
            Thing2D_v6.importHelperPD(newPem, element);
            newPem.setPlaceholder(true);
        } else {
            // A version of 0 is taken to mean the element records none, so the parent's version is
            // used instead. For example, an element without its own version inside a version-3
            // parent is read by importV3.
            int version = Thing3D_v6.getFileVersion(element);
            if (version == 0) {
                version = parentVer;
            }
            if (version == 2) {
                return importV2(parent, element, p);
            }
            if (version == 3) {
                return importV3(parent, element, p);
            }
            if (version == 4) {
                return importV4(parent, element, p);
            }
            // Versions 4 and 5 share the same reader.
            if (version == 5) {
                return importV4(parent, element, p);
            }
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("PEM has bad version number: ");
            errorMsg.append(element.getAttribute("version"));
            Logger.getInstance().addEntry("minor", "Footprint", "importVany", errorMsg.toString());
            return null;
        }
        // Attaches the placeholder to the parent only when a parent exists and both origin
        // attributes are present. Otherwise the fastener is returned without an attachment.
        if (parent != null && element.hasAttribute("OriginX") && element.hasAttribute("OriginY")) {
            String rot = element.getAttribute("rotation");
            // DOM getAttribute returns an empty string for an absent attribute, so a missing or
            // blank rotation becomes "0".
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            // A missing onBottom attribute defaults to true. When the attribute is present, only a
            // case-insensitive "true" sets the flag. Here the flag is set before the attachment is
            // tried, so it holds even if the attachment fails.
            if (element.hasAttribute("onBottom")) {
                newPem.setOnBottom(element.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                newPem.setOnBottom(true);
            }

            // A bad origin or rotation formula is logged as minor, and the placeholder is still
            // returned without an attachment.
            try {
                new Attachment2D_v6(parent, newPem, element.getAttribute("OriginX"),
                        element.getAttribute("OriginY"), rot, p);

            } catch (BadFormulaException ex) {
                StringBuilder sb = new StringBuilder();
                sb.append("Failed to import attachment to PEM ");
                sb.append("Name: ");
                sb.append(newPem.getName());
                sb.append(Constants.eol);
                sb.append("OriginX: ");
                sb.append(element.getAttribute("OriginX"));
                sb.append(" OriginY: ");
                sb.append(element.getAttribute("OriginY"));
                sb.append(" rot: ");
                sb.append(rot);
                Logger.getInstance().addEntry("minor", sb.toString());
            }
        }
        return newPem;
    }

    /**
     * Reads a PEM element into the older PEM_v5 type. Unlike importVany, it tries to replace an id
     * or part number with a full copy from the parts library, and it applies parser, attachment,
     * template and existence settings after every branch.
     */
    public static PEM_v5 importVOld(Thing2D_v5 parent, Element element, Parser p, int parentVer) {
        PEM_v5 pem = null;

        if (!element.getNodeName().equalsIgnoreCase("PEM")) {
            return null;
        }

        // The library item is used only when it is a FileTreeItem whose old-style copy is a
        // PEM_v5. Any other result falls through to a bare placeholder that keeps the id.
        if (element.hasAttribute("id")) {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = null;
            m = pm.getItemByID(element.getAttribute("id"));
            // The instanceof test also rejects null, so a failed lookup skips this block.
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 t = ((FileTreeItem) m).getOldItemCopy();
                if (t instanceof PEM_v5) {
                    pem = (PEM_v5) t;
                }
            }
            if (pem == null) {
                pem = new PEM_v5();
                pem.setID(element.getAttribute("id"));
            }
        } else if (element.hasAttribute("partNum")) {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode m = null;
            m = pm.getItemByPartNum(element.getAttribute("partNum"));
            if (m != null && m instanceof FileTreeItem) {
                Thing_v6 t = ((FileTreeItem) m).getOldItemCopy();
                if (t instanceof PEM_v5) {
                    pem = (PEM_v5) t;
                }
            }
            if (pem == null) {
                pem = new PEM_v5(new FixedPartnumber(element.getAttribute("partNum")));
            }
        } else {
            // Picks the reader from the same version rules as importVany: 0 falls back to
            // parentVer, 4 and 5 share a reader, and any other value is logged and returns null.
            int version = Thing3D_v6.getFileVersion(element);
            if (version == 0) {
                version = parentVer;
            }
            if (version == 2) {
                pem = importV2Old(parent, element, p);
            } else if (version == 3) {
                pem = importV3Old(parent, element, p);
            } else if (version == 4) {
                pem = importV4Old(parent, element, p);
            } else if (version == 5) {
                pem = importV4Old(parent, element, p);
            } else {
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append("PEM has bad version number: ");
                errorMsg.append(element.getAttribute("version"));
                Logger.getInstance().addEntry("minor", "PEM_v5", "importVOld", errorMsg.toString());
                return null;
            }
        }
        // The parser is set again here so that library copies also use the caller's parser.
        pem.setParser(p, true);
        if (parent != null && element.hasAttribute("OriginX") && element.hasAttribute("OriginY")) {
            String rot = element.getAttribute("rotation");
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            try {
                new Attachment2D_v5(parent, pem, element.getAttribute("OriginX"), element.getAttribute("OriginY"), rot, p);
                // onBottom is set only after the attachment is created without an exception, so a
                // formula failure leaves the flag as it was. importVany, by contrast, sets the
                // flag first.
                if (element.hasAttribute("onBottom")) {
                    pem.setOnBottom(element.getAttribute("onBottom").equalsIgnoreCase("true"));
                } else {
                    pem.setOnBottom(true);
                }
            } catch (BadFormulaException ex) {
                StringBuilder sb = new StringBuilder();
                sb.append("Failed to import attachment to PEM ");
                sb.append("Name: ");
                sb.append(pem.getName());
                sb.append(Constants.eol);
                sb.append("OriginX: ");
                sb.append(element.getAttribute("OriginX"));
                sb.append(" OriginY: ");
                sb.append(element.getAttribute("OriginY"));
                sb.append(" rot: ");
                sb.append(rot);
                // The anonymous Object instances are used only to look up the enclosing class and
                // method names for the log entry.
                Logger.getInstance().addEntry("minor", new Object() {
                }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), sb.toString());
            }
        }

        // Template and existence are read from the element for every branch, so they override
        // whatever a library copy carried.
        Thing3D_v6.importIsTemplate(pem, element);
        // If the existence flag fails to parse, the raw attribute is logged and the import is
        // tried once more. A second failure is ignored, and the fastener is still returned.
        try {
            pem.importExists(element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "PEM_v5", "importVOld", "Pem had bad existence flag");
            Logger.getInstance().addEntry("debug", "PEM_v5", "importVOld", element.getAttribute("exist"));
            try {
                pem.importExists(element);
            } catch (BadFormulaException e) {
            }
        }

        return pem;
    }

    /**
     * Version-2 reader into PEM_v5. Version 2 records no cutout diameter or minimum thickness, so
     * Diameter is passed as both the outline and the cutout diameter, and the minimum thickness is
     * set to "0". A thickness of 0 means isCompatible's thickness test always passes for these
     * parts.
     */
    public static PEM_v5 importV2Old(Thing2D_v5 parent, Element doc, Parser p) {
        PEM_v5 newPem = null;

        //Get Values
        String Height = doc.getAttribute("Height");
        String Diam = doc.getAttribute("Diameter");
        String HoleDiam = doc.getAttribute("HoleDiameter");
        String name = doc.getAttribute("name");
        String MinDist = doc.getAttribute("MinDist");
        boolean blindHole = doc.getAttribute("blindHole").equalsIgnoreCase("true");

        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element descNode = null, manNode = null, pnNode = null;

        try {
            // A construction failure is logged with every raw attribute and returns null before
            // any child elements are read.
            newPem = new PEM_v5(name, Height, Diam, Diam, HoleDiam, "0", blindHole, MinDist, p);
        } catch (BadFormulaException ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("Failed to import PEM");
            sb.append(Constants.eol);
            sb.append("Name: ");
            sb.append(name);
            sb.append(" Height: ");
            sb.append(Height);
            sb.append(" Diam: ");
            sb.append(Diam);
            sb.append(" HoleDiam: ");
            sb.append(HoleDiam);
            sb.append(" blindHole: ");
            sb.append(blindHole);
            sb.append(" MinDist: ");
            sb.append(MinDist);
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), sb.toString());

            return null;
        }

        // Scans the direct children. If a name occurs more than once, the last one wins, and each
        // match is cast to Element.
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("description")) {
                descNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                manNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                pnNode = (Element) n;
            }
        }

        // Description, part number and manufacturer are applied only when their child elements
        // exist. The object keeps its defaults otherwise.
        if (descNode != null) {
            Thing3D_v6.importDescriptionV2(newPem, descNode);
        }
        if (pnNode != null) {
            Thing3D_v6.importPartNumV2(newPem, pnNode);
        }
        if (manNode != null) {
            Thing3D_v6.importManufacturerV2(newPem, manNode);
        }

        // Reads the verified flag from the element's own attributes.
        newPem.importVerified(doc);

        return newPem;
    }

    /**
     * Same steps as importV2Old, but builds a PEM_v6, so a Diameter-only version-2 element also
     * gets a cutout equal to its outline.
     */
    public static PEM_v6 importV2(Thing2D_v6 parent, Element doc, Parser p) {
        PEM_v6 newPem = null;

        //Get Values
        String Height = doc.getAttribute("Height");
        String Diam = doc.getAttribute("Diameter");
        String HoleDiam = doc.getAttribute("HoleDiameter");
        String name = doc.getAttribute("name");
        String MinDist = doc.getAttribute("MinDist");
        boolean blindHole = doc.getAttribute("blindHole").equalsIgnoreCase("true");

        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element descNode = null, manNode = null, pnNode = null;

        try {
            // Passes Diam twice and a minimum thickness of "0", as in importV2Old.
            newPem = new PEM_v6(name, Height, Diam, Diam, HoleDiam, "0", blindHole, MinDist, p);
        } catch (BadFormulaException ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("Failed to import PEM");
            sb.append(Constants.eol);
            sb.append("Name: ");
            sb.append(name);
            sb.append(" Height: ");
            sb.append(Height);
            sb.append(" Diam: ");
            sb.append(Diam);
            sb.append(" HoleDiam: ");
            sb.append(HoleDiam);
            sb.append(" blindHole: ");
            sb.append(blindHole);
            sb.append(" MinDist: ");
            sb.append(MinDist);
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), sb.toString());

            return null;
        }

        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("description")) {
                descNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                manNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                pnNode = (Element) n;
            }
        }

        if (descNode != null) {
            Thing3D_v6.importDescriptionV2(newPem, descNode);
        }
        if (pnNode != null) {
            Thing3D_v6.importPartNumV2(newPem, pnNode);
        }
        if (manNode != null) {
            Thing3D_v6.importManufacturerV2(newPem, manNode);
        }

        newPem.importVerified(doc);

        return newPem;
    }

    /**
     * Version-3 reader into PEM_v5. It reads the cutout diameter and minimum thickness directly
     * and keeps Length and Thread as raw strings. Material compatibility comes from the child
     * element, and the other shared attributes come from importHelperV3.
     */
    public static PEM_v5 importV3Old(Thing2D_v5 parent, Element doc, Parser p) {
        //Get Values
        PEM_v5 newPem = null;

        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element materialNode = null, notesEl = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("materialCompatibility")) {
                materialNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        String Height = doc.getAttribute("Height");
        String Diam = doc.getAttribute("Diameter");
        String CutoutDiam = doc.getAttribute("CutoutDiameter");
        String HoleDiam = doc.getAttribute("HoleDiameter");
        String name = doc.getAttribute("name");
        String MinDist = doc.getAttribute("MinDist");
        String Length = doc.getAttribute("Length");
        String Thread = doc.getAttribute("Thread");
        String MinimumThickness = doc.getAttribute("MinimumThickness");
        boolean blindHole = doc.getAttribute("blindHole").equalsIgnoreCase("true");

        // Length and Thread are set only after construction succeeds. They are never parsed, so
        // getThreadDiam is never called on them here.
        try {
            newPem = new PEM_v5(
                    name,
                    Height,
                    Diam, CutoutDiam, HoleDiam, MinimumThickness, blindHole, MinDist, p);
            newPem.setLength(Length);
            newPem.setThread(Thread);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "PEM", "importV3", "Failed to import PEM " + name);
            return null;
        }

        // Runs after construction, so the helper works on the built object and sees its generated
        // outlines.
        Thing3D_v6.importHelperV3(newPem, doc);

        // Without a materialCompatibility child, the empty set from the constructor stays in
        // place.
        if (materialNode != null) {
            newPem.importMaterialNode(materialNode);
        }

        newPem.importVerified(doc);

        return newPem;
    }

    /**
     * Same steps as importV3Old, but builds a PEM_v6.
     */
    public static PEM_v6 importV3(Thing2D_v6 parent, Element doc, Parser p) {
        //Get Values
        PEM_v6 newPem = null;

        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element materialNode = null, notesEl = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("materialCompatibility")) {
                materialNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        String Height = doc.getAttribute("Height");
        String Diam = doc.getAttribute("Diameter");
        String CutoutDiam = doc.getAttribute("CutoutDiameter");
        String HoleDiam = doc.getAttribute("HoleDiameter");
        String name = doc.getAttribute("name");
        String MinDist = doc.getAttribute("MinDist");
        String Length = doc.getAttribute("Length");
        String Thread = doc.getAttribute("Thread");
        String MinimumThickness = doc.getAttribute("MinimumThickness");
        boolean blindHole = doc.getAttribute("blindHole").equalsIgnoreCase("true");

        try {
            newPem = new PEM_v6(
                    name,
                    Height,
                    Diam, CutoutDiam, HoleDiam, MinimumThickness, blindHole, MinDist, p);
            newPem.setLength(Length);
            newPem.setThread(Thread);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "PEM", "importV3", "Failed to import PEM " + name);
            return null;
        }

        Thing3D_v6.importHelperV3(newPem, doc);

        if (materialNode != null) {
            newPem.importMaterialNode(materialNode);
        }

        newPem.importVerified(doc);

        return newPem;
    }

    /**
     * Version-4 reader into PEM_v5, also used for version 5. It matches importV3Old except that
     * shared attributes come from importHelperV4.
     */
    public static PEM_v5 importV4Old(Thing2D_v5 parent, Element doc, Parser p) {
        //Get Values
        PEM_v5 newPem = null;

        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element materialNode = null, notesEl = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("materialCompatibility")) {
                materialNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        String Height = doc.getAttribute("Height");
        String Diam = doc.getAttribute("Diameter");
        String CutoutDiam = doc.getAttribute("CutoutDiameter");
        String HoleDiam = doc.getAttribute("HoleDiameter");
        String name = doc.getAttribute("name");
        String MinDist = doc.getAttribute("MinDist");
        String Length = doc.getAttribute("Length");
        String Thread = doc.getAttribute("Thread");
        String MinimumThickness = doc.getAttribute("MinimumThickness");
        boolean blindHole = doc.getAttribute("blindHole").equalsIgnoreCase("true");

        try {
            newPem = new PEM_v5(
                    name,
                    Height,
                    Diam, CutoutDiam, HoleDiam, MinimumThickness, blindHole, MinDist, p);
            newPem.setLength(Length);
            newPem.setThread(Thread);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "PEM", "importV3", "Failed to import PEM " + name);
            return null;
        }

        // The only step that differs from the version-3 reader.
        Thing3D_v6.importHelperV4(newPem, doc);

        if (materialNode != null) {
            newPem.importMaterialNode(materialNode);
        }

        newPem.importVerified(doc);

        return newPem;
    }

    /**
     * Version-4 and version-5 reader into PEM_v6, following the same order as importV4Old.
     */
    public static PEM_v6 importV4(Thing2D_v6 parent, Element doc, Parser p) {
        //Get Values
        PEM_v6 newPem = null;

        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element materialNode = null, notesEl = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("materialCompatibility")) {
                materialNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        String Height = doc.getAttribute("Height");
        String Diam = doc.getAttribute("Diameter");
        String CutoutDiam = doc.getAttribute("CutoutDiameter");
        String HoleDiam = doc.getAttribute("HoleDiameter");
        String name = doc.getAttribute("name");
        String MinDist = doc.getAttribute("MinDist");
        String Length = doc.getAttribute("Length");
        String Thread = doc.getAttribute("Thread");
        String MinimumThickness = doc.getAttribute("MinimumThickness");
        boolean blindHole = doc.getAttribute("blindHole").equalsIgnoreCase("true");

        try {
            newPem = new PEM_v6(
                    name,
                    Height,
                    Diam, CutoutDiam, HoleDiam, MinimumThickness, blindHole, MinDist, p);
            newPem.setLength(Length);
            newPem.setThread(Thread);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "PEM", "importV3", "Failed to import PEM " + name);
            return null;
        }

        Thing3D_v6.importHelperV4(newPem, doc);

        if (materialNode != null) {
            newPem.importMaterialNode(materialNode);
        }

        newPem.importVerified(doc);

        return newPem;
    }

    /**
     * Builds a new set from the "material" attribute of each "compatible" child and replaces the
     * current set rather than merging with it. Repeated materials collapse into one entry, and a
     * node with no compatible children leaves an empty set.
     */
    public void importMaterialNode(Element material) {
        NodeList nodes = material.getChildNodes();
        Set<String> materialCompat = new HashSet<String>();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node n = nodes.item(i);
            // The name test is case-insensitive, and each match is cast to Element before its
            // attribute is read.
            if (n.getNodeName().equalsIgnoreCase("compatible")) {
                materialCompat.add(((Element) n).getAttribute("material"));
            }
        }
        setMaterialCompat(materialCompat);
    }

    /**
     * Reads a fastener from an older design format. Its "name" attribute is translated through
     * pd3To4Conversion, and a library copy of the matching part gets the position from the
     * "origin" child. It returns null when no library item is found or the copy is not a PEM_v5.
     */
    public static Thing2D_v5 importVer3PD(Element e, Parser p) {
        PEM_v5 pem = null;
        Element originEl = null;
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node n = nodes.item(i);
            // Unlike the other scans, this comparison is case-sensitive, and it stops at the first
            // "origin" child.
            if (n.getNodeName().equals("origin")) {
                originEl = (Element) n;
                break;
            }
        }

        // The cast assumes the library returns a FileTreeItem for a part number.
        FileTreeItem item = (FileTreeItem) PartsManager.Instance().getItemByPartNum(pd3To4Conversion.get(e.getAttribute("name")));
        if (item == null) {
            return null;
        }

        // Uses the v6 copy method, unlike importVOld, which uses getOldItemCopy.
        Thing_v6 t = item.getItemCopy_v6();
        if (!(t instanceof PEM_v5)) {
            return null;
        }

        pem = (PEM_v5) t;
        // In this format the "direction" attribute decides the side, and only a case-insensitive
        // "true" places the fastener on the bottom.
        pem.setOnBottom(e.getAttribute("direction").equalsIgnoreCase("true"));
        // The x and y values are parsed as doubles, so non-numeric text throws
        // NumberFormatException. Each value passes through Conversions.cmToInches before use.
        double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
        double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
        // The attachment has rotation 0 and no parent. It is stored on the fastener with
        // setAttach2D, not linked to an owning outline.
        Attachment2D_v5 a = new Attachment2D_v5(originX, originY, 0.0, p);
        pem.setAttach2D(a);
        return pem;
    }

    /**
     * Tests to see if this PEM is compatible with a given metal
     *
     * @param metal the metal to check against
     * @return true if the metal is compatible, or if the given metal is null
     */
    public boolean isCompatible(MetalInfo metal) {
        //if we don't have metal info to test against, assume it is fine
        if (metal == null) {
            Logger.getInstance().addEntry("debug", "PEM", "isCompatible", "null metal info in pem compatibility check");
            return true;
        }
        //compatible if it has the material set and the minimum thickness is less than the thickness of the metal
        return getMaterialCompat().contains(MetalType.MetalTypes.get(metal.getMaterialName())) && getMinThickness().getVal() <= metal.getThickness();
    }

    /**
     * Replaces the 3D body, diameters, keep-away size and verified flag with copies from another
     * PEM_v5, then rebuilds the child outlines. Thread, length, minimum thickness and the material
     * set keep this object's values. A non-PEM argument gets only the superclass copy.
     */
    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        if (t instanceof PEM_v5) {
            PEM_v5 p = (PEM_v5) t;
            // As in the copy constructor, the cast requires the source's 3D body to be a
            // Cylinder_v6.
            this.pem3D = new Cylinder_v6((Cylinder_v6) p.pem3D);
            this.CutoutDiam = new Value(p.CutoutDiam);
            this.Diam = new Value(p.getDiam());
            this.minDist = new Value(p.minDist);
            this.setVerified(p.isVerified());
            // Must follow the three dimension copies, because the new outlines are built from
            // them.
            this.generatePaths();
        }
    }

    static {
        // Keys are matched exactly by getThreadDiam. Imperial labels have the form "number-count",
        // and metric labels use a lowercase or uppercase M.
        threadDiam = new HashMap<String, Double>();
        threadDiam.put("1/4-20", 0.2489);
        threadDiam.put("3/8-16", 0.3750);
        threadDiam.put("2-56", 0.0860);
        threadDiam.put("2-64", 0.0860);
        threadDiam.put("3-48", 0.0990);
        threadDiam.put("3-56", 0.0990);
        threadDiam.put("4-40", 0.1120);
        threadDiam.put("4-48", 0.1120);
        threadDiam.put("5-40", 0.1250);
        threadDiam.put("5-44", 0.1250);
        threadDiam.put("6-32", 0.1380);
        threadDiam.put("6-40", 0.1380);
        threadDiam.put("8-32", 0.1640);
        threadDiam.put("8-36", 0.1640);
        threadDiam.put("10-24", 0.1900);
        threadDiam.put("10-32", 0.1900);
        threadDiam.put("m1.6", 0.0622);
        threadDiam.put("m2", 0.0780);
        threadDiam.put("m2.5", 0.0976);
        threadDiam.put("m3", 0.1173);
        threadDiam.put("m3.5", 0.1370);
        threadDiam.put("m4", 0.1566);
        threadDiam.put("m5", 0.1960);
        threadDiam.put("m6", 0.2352);
        threadDiam.put("m8", 0.3139);
        threadDiam.put("m10", 0.3924);
        // Repeats the metric entries with an uppercase M, so lookups work in either letter case.
        threadDiam.put("M1.6", 0.0622);
        threadDiam.put("M2", 0.0780);
        threadDiam.put("M2.5", 0.0976);
        threadDiam.put("M3", 0.1173);
        threadDiam.put("M3.5", 0.1370);
        threadDiam.put("M4", 0.1566);
        threadDiam.put("M5", 0.1960);
        threadDiam.put("M6", 0.2352);
        threadDiam.put("M8", 0.3139);
        threadDiam.put("M10", 0.3924);
    }

}
