/*
 * Models an older-format sheet-metal bend face. It keeps its k-factor, angle, length, inner radius
 * and optional far-edge tapers as formula Values, and calcBendDistortion turns them into radii,
 * arc lengths, setbacks and compensations. getCorners, getTopCorners, getLocOnEdge and getRotation
 * use those derived values to place the face in 3D, and its flat width is the bend allowance.
 * importVAny sends an XML element to a reader chosen by file version, and each reader sets kfactor
 * and angle before the inner radius because setting the radius runs the distortion calculation.
 * After import, conversionsAfterImport rewrites child seam positions, and upgradeFromV6 wraps the
 * face in the current Bend type.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Connectable_v6.CONNECTION_TYPE;
import com.melrivel.things.solids.faces.Bend;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * getWidth is overridden here to return the bend allowance, so the inherited face logic sees the
 * unrolled neutral-axis length as this face's width.
 */
public class Bend_v6 extends Face_v6 {

    /**
     * Shared by reference in the copy constructor and copyNonThingAttributes; every import reader
     * defaults it to 0.5 when the attribute is missing or fails to parse.
     */
    private Value kFac;        //the kfactor definition for the bend
    /**
     * The sign picks the geometry: a non-negative angle places the far edge on the outer radius
     * for the bottom face, and a negative one places it on the inner radius.
     */
    private Value bAng;        //this is the bend angle in degrees
    private Value length;      // this is the length of the side adjacent to the bend
    //angle that is drawn perpendicular to the bend axis.
    private Value Taper0; //taper taken off the start of the far edge; can be null
    private Value Taper1; //taper taken off the end of the far edge; can be null
    /**
     * Set by calcBendDistortion to the inner radius times the angle in radians, so it always
     * equals bInArcLength after a recalculation.
     */
    private Double widthKFac0;      //this is the width calculated with a kfactor of 0

    //-------------derived properties, set by calcBendDistortion    
    private Double bAllow;     //this is the length along the neutral axis - THIS IS CALCULATED AFTER BEND["KFAC"]
    /**
     * Set only through setiRad, which recalculates every derived field in this group once kFac is
     * also present.
     */
    private Value iRad;        // this is the inner radius of the bend
    private Double oRad;       //this is the outer radius of the bend - THIS IS CALCULATED AFTER BEND["KFAC"]
    private Double neuRad;     //this is the nuetral axis radius of the bend - THIS IS CALCULATED AFTER BEND["KFAC"]
    private Double bInArcLength;   //this is the length of the arc along the inside radius, as if it was still a straight rectangle
    private Double bOutArcLength;  //this is the length of the arc along the outside radius, as if it was still a straight rectangle
    private Double bInSetBack;     //this is the length from a corner to the center of a bend, along the inside radius.
    private Double bOutSetBack;    //this is the length form a corner to the center of a bend, along the outside radius.
    private Double bInComp;     //this is the amount to be chopped from each end to account for the bend on the inside wall
    private Double bOutComp;    // this is the amount to be chopped to account for the bend on the outside wall
    /**
     * Axis that getRotation turns about; the constructor and every import reader set it to the x
     * direction, which runs along the bend length.
     */
    private ValuePoint3D bAxis;

    public Value getkFac() {
        return kFac;
    }

    public void setkFac(Value kFac) {
        this.kFac = kFac;
    }

    public void setkFac(String kFac, Parser p) throws BadFormulaException {
        this.kFac = new Value(kFac, p);
    }

    public Value getbAng() {
        return bAng;
    }

    public void setbAng(Value bAng) {
        this.bAng = bAng;
    }

    public void setbAng(String bAng, Parser p) throws BadFormulaException {
        this.bAng = new Value(bAng, p);
    }

    public Value getLength() {
        return length;
    }

    public void setLength(Value length) {
        this.length = length;
    }

    public void setLength(String length, Parser p) throws BadFormulaException {
        this.length = new Value(length, p);
    }

    public Value getTaper0() {
        return Taper0;
    }

    public void setTaper0(Value Taper0) {
        this.Taper0 = Taper0;
    }

    public Value getTaper1() {
        return Taper1;
    }

    public void setTaper1(Value Taper1) {
        this.Taper1 = Taper1;
    }

    public Double getwidthKFac0() {
        return widthKFac0;
    }

    /**
     * Returns the bend allowance, which stays null until calcBendDistortion has run; callers that
     * unbox it to a double (the flat branches of getCorners, getTopCorners and getLocOnEdge, and
     * getGeneralPath) need that calculation done first.
     */
    @Override
    public Double getWidth() {
        return bAllow;
    }

    public Double getbInArcLength() {
        return bInArcLength;
    }

    public Double getbOutArcLength() {
        return bOutArcLength;
    }

    public Double getbInSetBack() {
        return bInSetBack;
    }

    public Double getbOutSetBack() {
        return bOutSetBack;
    }

    public Double getbInComp() {
        return bInComp;
    }

    public Double getbOutComp() {
        return bOutComp;
    }

    public Value getiRad() {
        return iRad;
    }

    /**
     * Recalculates the derived values only when both the new radius and kFac are non-null, and
     * reads the metal thickness only in that case; bAng must already be set, because the
     * calculation dereferences it.
     */
    public void setiRad(Value iRad, MetalInfo metal) {
        this.iRad = iRad;

        if (this.iRad != null && kFac != null) {
            calcBendDistortion(iRad, metal.getThickness(), kFac);
        }
    }

    /**
     * Worked example with inner radius 2, thickness 1, kFac 0.5 and 90° (π/2 radians): oRad 3,
     * neuRad 2.5, inner arc 3.1416, bend allowance 3.927, outer arc 4.712, tan 45° = 1 so setbacks
     * 2 and 3, giving bInComp 0.073 and bOutComp 2.073. The neutral radius reads the kFac field.
     */
    public void calcBendDistortion(Value iRad, double thickness, Value kfactor) {
        oRad = iRad.getVal() + thickness;
        neuRad = iRad.getVal() + thickness * kFac.getVal();
        widthKFac0 = Math.abs(iRad.getVal() * Conversions.deg2rad(bAng.getVal()));
        bAllow = Math.abs(neuRad * Conversions.deg2rad(bAng.getVal()));
        bInArcLength = Math.abs(iRad.getVal() * Conversions.deg2rad(bAng.getVal()));
        bOutArcLength = Math.abs(oRad * Conversions.deg2rad(bAng.getVal()));
        // Setback is radius times the tangent of half the angle, the distance from the tangent
        // point to where the two straight edges would meet.
        bInSetBack = Math.abs(iRad.getVal() * Math.tan(Conversions.deg2rad(bAng.getVal()) / 2));
        bOutSetBack = Math.abs(oRad * Math.tan(Conversions.deg2rad(bAng.getVal()) / 2));
        // Compensation is the two setbacks minus the allowance, which is the length to remove from
        // the straight legs so the sharp-corner dimensions match the unrolled bend.
        bInComp = 2 * bInSetBack - bAllow;
        bOutComp = 2 * bOutSetBack - bAllow;
    }

    /**
     * The Value is parsed before anything is assigned, so a BadFormulaException leaves the radius
     * and derived values unchanged.
     */
    public void setiRad(String iRad, Parser p, MetalInfo metal) throws BadFormulaException {
        setiRad(new Value(iRad, p), metal);
    }

    public Double getoRad() {
        return oRad;
    }

    public Double getneuRad() {
        return neuRad;
    }

    public ValuePoint3D getbAxis() {
        return bAxis;
    }

    public void setbAxis(ValuePoint3D bAxis) {
        this.bAxis = bAxis;
    }

    /**
     * A bend counts as bent exactly when the inherited face state is not flat; the geometry
     * methods switch between bent and flat placement on this.
     */
    public Boolean isBent() {
        return !isFlat();
    }

    @Override
    public void flatten() {
        super.flatten();
    }

    @Override
    public void unflatten() {
        super.unflatten();
    }

    @Override
    public String getDescriptiveLabel() {
        return "bend";
    }

    @Override
    public int getNumBends() {
        int num = super.getNumBends();
        if (this.isExist()) {
            num++;
        }
        return num;
    }

//----------3D things    
    public Bend_v6(Parser p) {
        super();
        kFac = null;
        bAng = null;
        length = null;
        bAllow = null;
        iRad = null;
        oRad = null;
        // Leaves every formula and derived value null, so setkFac, setbAng and setiRad must run
        // before any geometry call.
        bAxis = new ValuePoint3D(1.0, 0.0, 0.0, p);
        Taper0 = null; //no taper ever by default
        Taper1 = null; //no taper ever by default
    }

    //copy constructor
    private Bend_v6(Bend_v6 b) {
        super(b);
        // kFac and bAxis end up as the same objects as the source's, while bAng, length, iRad and
        // the tapers are built as new Values; only bAllow and oRad among the derived values are
        // carried over, and the rest stay null until calcBendDistortion runs.
        kFac = b.kFac;
        if (b.bAng == null) {
            bAng = null;
        } else {
            bAng = new Value(b.bAng);
        }
        if (b.length == null) {
            length = null;
        } else {
            length = new Value(b.length);
        }
        bAllow = b.bAllow;
        if (b.iRad == null) {
            iRad = null;
        } else {
            iRad = new Value(b.iRad);
        }

        oRad = b.oRad;
        bAxis = b.bAxis;
        if (b.Taper0 == null) {
            Taper0 = null;
        } else {
            Taper0 = new Value(b.Taper0);
        }
        if (b.Taper1 == null) {
            Taper1 = null;
        } else {
            Taper1 = new Value(b.Taper1);
        }
    }

    public static Bend_v6 importVAny(Thing3D_v6 parent, Element e, Parser p, MetalInfo metal, int parentVer) {
        // A version of 0 means the element carries no version of its own, so the parent's version
        // decides which reader runs.
        int version = getFileVersion(e);
        Bend_v6 b = null;
        if (version == 0) {
            version = parentVer;
        }

        // Versions 0 through 2 all use the oldest reader.
        if (version <= 2) {
            b = Bend_v6.importV2(parent, e, p, metal);
        } else if (version == 3) {
            b = Bend_v6.importV3(parent, e, p, metal);
        } else if (version == 4) {
            b = Bend_v6.importV4(parent, e, p, metal);
        } else if (version == 5) {
            b = Bend_v6.importV5(parent, e, p, metal);
        }
        else if (version == 6) {
            // Version 6 elements are read by importV5 as well.
            b = Bend_v6.importV5(parent, e, p, metal);
        }
        else {
            // Any other version leaves b null and logs; the anonymous classes supply the enclosing
            // class and method names for the log entry.
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "missing version import");
        }

        return b;
    }

    /**
     * Reads a version 2 or older element into a new bend, using a parser imported from the element
     * when that parser defines parameters and the passed parser otherwise. A bad kfactor or exists
     * value is logged and replaced with a default. A bad length, angle or irad formula aborts the
     * whole read, logs it and returns null, so callers must handle a null result.
     */
    public static Bend_v6 importV2(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            NodeList nodes = doc.getChildNodes();
            Node n = null;

            Bend_v6 f = new Bend_v6(parent.getParser());

            Element compElem = null;
            Element apNode = null;
            Element conEl = null;

            Parser p = Parser.importV2(doc, parser);
            if (p.getParameterSet().size() > 0) {
                // The second argument is passed as true in both branches.
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }

            // A missing or unparsable kfactor falls back to 0.5.
            if (doc.hasAttribute("kfactor")) {
                try {
                    f.setkFac(new Value(doc.getAttribute("kfactor"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", "importV2",
                            "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    f.setkFac(new Value(0.5, f.getParser()));
                }
            } else {
                f.setkFac(new Value(0.5, f.getParser()));
            }

            try {
                // If exists fails to parse, the bend is forced to exist (1.0), so it still counts
                // in getNumBends.
                f.importExists(doc);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "bend", "importV2", "Bad Formula Exception importing Exists in bend: " + ex.getMessage());
                f.setExist(new Value(1.0, f.getParser()));
            }

            Thing3D_v6.importIsTemplate(f, doc);

            // Length and angle are set before irad on purpose, because setiRad triggers
            // calcBendDistortion, which reads kFac and bAng.
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setbAng(new Value(doc.getAttribute("angle"), f.getParser()));
            f.setiRad(new Value(doc.getAttribute("irad"), f.getParser()), metal);
            f.setName(doc.getAttribute("name"));
            // The axis is always reset to x, whatever the element holds.
            f.setbAxis(new ValuePoint3D("1", "0", "0", f.getParser()));

            // Only direct children are scanned, names match case-insensitively, and if a name
            // appears twice the last element wins.
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Components")) {
                    compElem = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                    conEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    apNode = (Element) n;
                }

            }

            if (compElem != null) {
                // Components attach to the bend itself, attach points to the parent, and
                // connections link the parent with this bend.
                importComponentsV2(f, compElem, f.getParser(), metal);
            }
            if (apNode != null) {
                importAttachPtsV2(parent, apNode, f.getParser());
            }
            if (conEl != null) {
                importConnectionsV2(parent, f, conEl, f.getParser());
            }

            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bend", "importV2", "Bad Formula Exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same flow as importV2 with the version 3 helpers, plus optional taper0 and taper1 attributes
     * read before the kfactor.
     */
    public static Bend_v6 importV3(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            NodeList nodes = doc.getChildNodes();
            Node n = null;

            Bend_v6 f = new Bend_v6(parent.getParser());

            Element compElem = null;
            Element apNode = null;
            Element conEl = null;

            Parser p = Parser.importV3(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }

            // A bad taper formula is logged and that taper stays null, so the geometry treats it
            // as no taper rather than failing the import.
            if (doc.hasAttribute("taper0")) {
                try {
                    f.setTaper0(new Value(doc.getAttribute("taper0"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", "importV3", "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
                }
            }
            if (doc.hasAttribute("taper1")) {
                try {
                    f.setTaper1(new Value(doc.getAttribute("taper1"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", "importV3", "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
                }
            }

            if (doc.hasAttribute("kfactor")) {
                try {
                    f.setkFac(new Value(doc.getAttribute("kfactor"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", "importV3", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    f.setkFac(new Value(0.5, f.getParser()));
                }
            } else {
                f.setkFac(new Value(0.5, f.getParser()));
            }

            try {
                f.importExists(doc);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "bend", "importV3", "Bad Formula Exception importing Exists in bend: " + ex.getMessage());
                f.setExist(new Value(1.0, f.getParser()));
            }

            Thing3D_v6.importIsTemplate(f, doc);

            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setbAng(new Value(doc.getAttribute("angle"), f.getParser()));
            f.setiRad(new Value(doc.getAttribute("irad"), f.getParser()), metal);
            f.setName(doc.getAttribute("name"));
            f.setbAxis(new ValuePoint3D("1", "0", "0", f.getParser()));

            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Components")) {
                    compElem = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                    conEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    apNode = (Element) n;
                }

            }

            if (compElem != null) {
                importComponentsV3(f, compElem, f.getParser(), metal);
            }
            if (apNode != null) {
                importAttachPtsV3(parent, apNode, f.getParser());
            }
            if (conEl != null) {
                importConnectionsV3(parent, f, conEl, f.getParser());
            }

            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bend", "importV3", "Bad Formula Exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same flow as importV3 with the version 4 parser and helpers; log entries take the method
     * name through reflection on an anonymous class.
     */
    public static Bend_v6 importV4(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            NodeList nodes = doc.getChildNodes();
            Node n = null;

            Bend_v6 f = new Bend_v6(parent.getParser());

            Element compElem = null;
            Element apNode = null;
            Element conEl = null;

            Parser p = Parser.importV4(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }

            if (doc.hasAttribute("taper0")) {
                try {
                    f.setTaper0(new Value(doc.getAttribute("taper0"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
                }
            }
            if (doc.hasAttribute("taper1")) {
                try {
                    f.setTaper1(new Value(doc.getAttribute("taper1"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
                }
            }

            if (doc.hasAttribute("kfactor")) {
                try {
                    f.setkFac(new Value(doc.getAttribute("kfactor"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    f.setkFac(new Value(0.5, f.getParser()));
                }
            } else {
                f.setkFac(new Value(0.5, f.getParser()));
            }

            try {
                f.importExists(doc);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "bend", new Object() {
                }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing Exists in bend: " + ex.getMessage());
                f.setExist(new Value(1.0, f.getParser()));
            }

            Thing3D_v6.importIsTemplate(f, doc);

            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setbAng(new Value(doc.getAttribute("angle"), f.getParser()));
            f.setiRad(new Value(doc.getAttribute("irad"), f.getParser()), metal);
            f.setName(doc.getAttribute("name"));
            f.setbAxis(new ValuePoint3D("1", "0", "0", f.getParser()));

            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Components")) {
                    compElem = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                    conEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    apNode = (Element) n;
                }

            }

            if (compElem != null) {
                importComponentsV4(f, compElem, f.getParser(), metal);
            }
            if (apNode != null) {
                importAttachPtsV4(parent, apNode, f.getParser());
            }
            if (conEl != null) {
                importConnectionsV4(parent, f, conEl, f.getParser());
            }

            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bend", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same flow as importV4 with the version 5 parser and helpers; the shorter log calls pass only
     * the level and the message.
     */
    public static Bend_v6 importV5(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            NodeList nodes = doc.getChildNodes();

            Bend_v6 f = new Bend_v6(parent.getParser());

            Element compElem = null;
            Element apNode = null;
            Element conEl = null;

            Parser p = Parser.importV5(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }

            if (doc.hasAttribute("taper0")) {
                try {
                    f.setTaper0(new Value(doc.getAttribute("taper0"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
                }
            }
            if (doc.hasAttribute("taper1")) {
                try {
                    f.setTaper1(new Value(doc.getAttribute("taper1"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
                }
            }

            // A missing or unparsable kfactor attribute falls back to the default 0.5.
            if (doc.hasAttribute("kfactor")) {
                try {
                    f.setkFac(new Value(doc.getAttribute("kfactor"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    f.setkFac(new Value(0.5, f.getParser()));
                }
            } else {
                f.setkFac(new Value(0.5, f.getParser()));
            }

            try {
                f.importExists(doc);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad Formula Exception importing Exists in bend: " + ex.getMessage());
                f.setExist(new Value(1.0, f.getParser()));
            }

            Thing3D_v6.importIsTemplate(f, doc);

            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setbAng(new Value(doc.getAttribute("angle"), f.getParser()));
            f.setiRad(new Value(doc.getAttribute("irad"), f.getParser()), metal);
            f.setName(doc.getAttribute("name"));
            f.setbAxis(new ValuePoint3D("1", "0", "0", f.getParser()));

            for (int i = 0; i < nodes.getLength(); i++) {
                // Scoped inside the loop, unlike the older readers, but the selection rule is the
                // same: last matching child of each name wins.
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Components")) {
                    compElem = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                    conEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    apNode = (Element) n;
                }

            }

            if (compElem != null) {
                importComponentsV5(f, compElem, f.getParser(), metal);
            }
            if (apNode != null) {
                importAttachPtsV5(parent, apNode, f.getParser());
            }
            if (conEl != null) {
                importConnectionsV5(parent, f, conEl, f.getParser());
            }

            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Reads tapers, kfactor, length, angle, radius and name like importV5, using the version 5
     * parser reader; the child elements are handed to Face_v6.importHelperV6 rather than scanned
     * here.
     */
    public static Bend_v6 importV6(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {

            Bend_v6 f = new Bend_v6(parent.getParser());
            Parser p = Parser.importV5(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }

            if (doc.hasAttribute("taper0")) {
                try {
                    f.setTaper0(new Value(doc.getAttribute("taper0"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
                }
            }
            if (doc.hasAttribute("taper1")) {
                try {
                    f.setTaper1(new Value(doc.getAttribute("taper1"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
                }
            }

            if (doc.hasAttribute("kfactor")) {
                try {
                    f.setkFac(new Value(doc.getAttribute("kfactor"), f.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bend", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    f.setkFac(new Value(0.5, f.getParser()));
                }
            } else {
                f.setkFac(new Value(0.5, f.getParser()));
            }

            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setbAng(new Value(doc.getAttribute("angle"), f.getParser()));
            f.setiRad(new Value(doc.getAttribute("irad"), f.getParser()), metal);
            f.setName(doc.getAttribute("name"));
            f.setbAxis(new ValuePoint3D("1", "0", "0", f.getParser()));

            // Runs after the radius is set, so the derived values already exist when child parts
            // are attached.
            Face_v6.importHelperV6(parent, f, doc, f.getParser(), metal);
            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bend", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception: " + ex.getMessage());
            return null;
        }
    }

    @Override
    public Bend upgradeFromV6() {
        return new Bend(this);
    }

    @Override
    public void conversionsAfterImport() {
        // Every Seam_v6 child is moved to parent side 2 and its location is rewritten to be
        // measured from the far end of the bend.
        super.conversionsAfterImport();
        for (Connectable_v6 c : this.getChildConnections()) {
            if (c instanceof Seam_v6) {
                Seam_v6 s = (Seam_v6) c;
                s.setParentSide(new Value(2.0, getParser()));

                // Example: length "10" and location "3" give "(10) - (3)"; with Taper1 "1" this
                // becomes "((10) - (3)) - (1)", which evaluates to 6. The parentheses keep
                // compound formulas grouped.
                String valStr = "(" + length.getValStr() + ") - (" + s.getParentSideLoc().getValStr() + ")";
                if (Taper1 != null) {
                    valStr= "(" + valStr + ") - (" + Taper1.getValStr() + ")";
                }
                try {
                    s.getParentSideLoc().setValStr(valStr);
                } catch (BadFormulaException ex) {
                    // If the rewritten formula fails to parse, the seam keeps its old location and
                    // only a debug entry is logged.
                    Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "failed to correct the seam location for v7");
                }
            }
        }
    }

    @Override
    public List<double[]> getCorners() {
        // Returns the bottom face as four points in a fixed loop order: near-start, near-end,
        // far-end pulled in by Taper1, far-start pulled in by Taper0. The near edge lies on the x
        // axis from 0 to length.
        List<double[]> corners = new ArrayList<double[]>();
        corners.add(new double[]{0.0, 0.0, 0.0});  //bottom of bend
        corners.add(new double[]{length.getVal(), 0.0, 0.0});  // length of bend
        double taper0 = 0.0, taper1 = 0.0;
        if (Taper0 != null) {
            taper0 = Taper0.getVal();
        }
        if (Taper1 != null) {
            taper1 = Taper1.getVal();
        }
        // When bent, the far edge lies on a circle about the bend centre; at 0° both branches put
        // it back on the near edge (y 0, z 0).
        if (this.isBent()) {
            double s = Math.sin(Conversions.deg2rad(bAng.getVal()));
            double c = Math.cos(Conversions.deg2rad(bAng.getVal()));
            if (bAng.getVal() >= 0.0) {
                // Example: 90° with oRad 3 gives y = 3 and z = 3 - 0 = 3, so the far edge sits one
                // outer radius up and across.
                corners.add(new double[]{length.getVal() - taper1, s * oRad, oRad - c * oRad});  //taper1 version
                corners.add(new double[]{taper0, s * oRad, oRad - c * oRad});//taper0 version
            } else {
                // Negating the sine makes y positive for negative angles, and the inner radius is
                // used so z goes down. Example: -90° with iRad 2 gives y 2 and z -2.
                s = -s;
                corners.add(new double[]{length.getVal() - taper1, s * iRad.getVal(), -iRad.getVal() + c * iRad.getVal()});//taper1 version
                corners.add(new double[]{taper0, s * iRad.getVal(), -iRad.getVal() + c * iRad.getVal()});//taper0 version
            }
        } else {
            // When flat, the far edge sits at the bend allowance in y, so the face is the unrolled
            // rectangle.
            corners.add(new double[]{length.getVal() - taper1, this.getWidth(), 0.0});  //taper1 version                                    
            corners.add(new double[]{taper0, this.getWidth(), 0.0}); //taper0 version
        }
        return corners;
    }

    @Override
    public List<double[]> getTopCorners(MetalInfo metal) {
        // Mirrors getCorners for the top surface, with the near edge raised by the sheet
        // thickness; the radii swap roles because the top surface is on the other side of the
        // sheet.
        List<double[]> corners = new ArrayList<double[]>();
        corners.add(new double[]{0.0, 0.0, metal.getThickness()});  //bottom of bend
        corners.add(new double[]{length.getVal(), 0.0, metal.getThickness()});  // length of bend
        double taper0 = 0.0, taper1 = 0.0;
        if (Taper0 != null) {
            taper0 = Taper0.getVal();
        }
        if (Taper1 != null) {
            taper1 = Taper1.getVal();
        }
        if (this.isBent()) {
            double s = Math.sin(Conversions.deg2rad(bAng.getVal()));
            double c = Math.cos(Conversions.deg2rad(bAng.getVal()));
            if (bAng.getVal() >= 0.0) {
                // Example: 90° with iRad 2 and oRad 3 gives y 2 and z 3.
                corners.add(new double[]{length.getVal() - taper1, s * iRad.getVal(), oRad - c * iRad.getVal()});//taper1 version
                corners.add(new double[]{taper0, s * iRad.getVal(), oRad - c * iRad.getVal()});//taper0 version
            } else {
                s = -s;
                // Example: -90° with iRad 2 and oRad 3 gives y 3 and z -2.
                corners.add(new double[]{length.getVal() - taper1, s * oRad, -iRad.getVal() + oRad * c});
                corners.add(new double[]{taper0, s * oRad, -iRad.getVal() + oRad * c});
            }
        } else {
            // Flat top corners are placed at sheet thickness in z, above the bottom ones.
            corners.add(new double[]{length.getVal() - taper1, this.getWidth(), metal.getThickness()});                   
            corners.add(new double[]{taper0, this.getWidth(), metal.getThickness()});
        }
        return corners;
    }

    @Override
    public Rotation getRotation(CONNECTION_TYPE type) {
        // Stays 0, so a flat connection gets no turn.
        Double angle = 0.0;
        // Parsed as BENT or (AS_IS and bent): a BENT connection always uses the bend angle, and
        // AS_IS uses it only while the bend is bent.
        if (type.equals(CONNECTION_TYPE.BENT) || (type.equals(CONNECTION_TYPE.AS_IS)) && (this.isBent())) {
            angle = bAng.getVal();
        }
        return new Rotation(this.getbAxis(), angle);
    }

    @Override
    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing, CONNECTION_TYPE type) {
        // Returns a zero-angle rotation for every edge, direction and connection type.
        return new Rotation(new double[]{0.0, 0.0, 1.0}, 0.0);
    }

    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, CONNECTION_TYPE type) {
        // Incoming positions lie on the near edge, with whereAt measured along x; edgeNum is not
        // used.
        if (!Outgoing) {
            return new double[]{whereAt, 0.0, 0.0};
        } else if (type.equals(CONNECTION_TYPE.BENT) || (type.equals(CONNECTION_TYPE.AS_IS)) && (this.isBent())) {
            double y = 0.0, z = 0.0;
            double s = Math.sin(Conversions.deg2rad(bAng.getVal()));
            double c = Math.cos(Conversions.deg2rad(bAng.getVal()));
            if (bAng.getVal() >= 0.0) {
                y = oRad * s;
                z = oRad - oRad * c;
            } else {
                s = -s;
                y = iRad.getVal() * s;
                z = -iRad.getVal() + c * iRad.getVal();
            }
            return new double[]{whereAt, y, z};
        } else {
            // Otherwise the position lies on the flat far edge at the bend-allowance width.
            return new double[]{whereAt, getWidth(), 0.0};
        }
    }

    @Override
    public boolean isEdgeAttached(Integer edgeNum) {
        return true;
    }

    /**
     * Reports every edge as attached and adds no important points, so these two methods give
     * nothing edge-specific.
     */
    @Override
    public void AddImportantPointsToList(List<double[]> pts) {
    }

    @Override
    public GeneralPath getGeneralPath() {
        // Returns the flat outline as a closed length-by-allowance rectangle starting at the
        // origin, or an empty path when the length is null.
        GeneralPath gp = new GeneralPath();

        // The local shadows the field but holds the same reference, read through the getter.
        Value length = this.getLength();
        if (length != null) {
            double l = this.getLength().getVal();
            double w = this.getWidth();
            gp.moveTo(0.0, 0.0);
            gp.lineTo(l, 0.0);
            gp.lineTo(l, w);
            gp.lineTo(0.0, w);
            gp.lineTo(0.0, 0.0);
        }
        return gp;
    }

    @Override
    public Bend_v6 copy() {
        // The copy constructor handles the fields, then the connections are copied from this bend
        // onto the new one.
        Bend_v6 b = new Bend_v6(this);
        b.deepCopyConnections(this);
        return b;
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        // Unlike the copy constructor, every field here, tapers included, is assigned by
        // reference, so both bends then share the same Value objects; a non-bend argument changes
        // only the inherited attributes.
        super.copyNonThingAttributes(t);
        if (t instanceof Bend_v6) {
            Bend_v6 b = (Bend_v6) t;
            kFac = b.kFac;
            bAng = b.bAng;
            length = b.length;
            bAllow = b.bAllow;
            iRad = b.iRad;
            oRad = b.oRad;
            bAxis = b.bAxis;
            Taper0 = b.Taper0;
            Taper1 = b.Taper1;
        }
    }

    @Override
    public void onParserModified(Parser p) {
        // Re-evaluates the derived values after a parser change when metal is set; iRad, kFac and
        // bAng must be non-null by then, because calcBendDistortion dereferences all three.
        super.onParserModified(p);
        if (this.getMetal() != null) {
            this.calcBendDistortion(iRad, this.getMetal().getThickness(), kFac);
        }
    }
}
