/*
 * A bend face described by a length and two optional tapers, added on top of the angle, radius and
 * k-factor held by PathBend. Every setter here clears the profile component's adjusted profile, so
 * the next use rebuilds it from the new values. importPD reads an XML element and importYAML reads
 * a map; each returns null when a required formula fails. makeCompositePath turns the values into
 * a closed four-segment outline.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.Bend_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import java.util.Map;

import org.w3c.dom.Element;

public class Bend extends PathBend
{

    //constituent values for bend calculations
    private Value length;



    /**
     * Either taper may stay null; makeCompositePath then treats it as 0.
     */
    private Value Taper0;
    private Value Taper1;

    //get/set bend properties
    public Value getLength()
    {
        return length;
    }

    public void setLength(Value length)
    {
        this.length = length;
        // Clearing the adjusted profile forces it to be rebuilt from the new length.
        this.getProfileComponent().clearAdjustedProfile();
    }

    public void setLength(String length, Parser p) throws BadFormulaException
    {
        this.length = new Value(length, p);
        this.getProfileComponent().clearAdjustedProfile();
    }

    public void setLength(double length)
    {
        if (this.length != null)
        {
            // Changes the existing Value object in place, so any other holder of that same object,
            // such as a bend filled through copyNonThingAttributes, sees the new number too.
            this.length.setValStr(length);
        }
        else
        {
            this.length = new Value(length, this.getParser());
        }
        this.getProfileComponent().clearAdjustedProfile();
    }

    public Value getTaper0()
    {
        return Taper0;
    }

    public void setTaper0(Value Taper0)
    {
        this.Taper0 = Taper0;
        this.getProfileComponent().clearAdjustedProfile();
    }

    public Value getTaper1()
    {
        return Taper1;
    }

    public void setTaper1(Value Taper1)
    {
        this.Taper1 = Taper1;
        this.getProfileComponent().clearAdjustedProfile();
    }

    @Override
    public String getDescriptiveLabel()
    {
        return "bend";
    }

    public Bend()
    {
        super();
        length = null;
        Taper0 = null;
        Taper1 = null;
    }

    public Bend(Parser p)
    {
        super(p);
        length = null;
        Taper0 = null;
        Taper1 = null;
    }

    /**
     * Each non-null Value is duplicated through Value's copy constructor, so the two bends do not
     * share value objects.
     */
    public Bend(Bend b)
    {
        super(b);
        if (b.length == null)
        {
            length = null;
        }
        else
        {
            length = new Value(b.length);
        }
        if (b.Taper0 == null)
        {
            Taper0 = null;
        }
        else
        {
            Taper0 = new Value(b.Taper0);
        }
        if (b.Taper1 == null)
        {
            Taper1 = null;
        }
        else
        {
            Taper1 = new Value(b.Taper1);
        }
    }

    /**
     * Builds a current bend from a Bend_v6, copying its length and tapers the same way as the copy
     * constructor.
     */
    public Bend(Bend_v6 b)
    {
        super(b);
        if (b.getLength() == null)
        {
            length = null;
        }
        else
        {
            length = new Value(b.getLength());
        }
        if (b.getTaper0() == null)
        {
            Taper0 = null;
        }
        else
        {
            Taper0 = new Value(b.getTaper0());
        }
        if (b.getTaper1() == null)
        {
            Taper1 = null;
        }
        else
        {
            Taper1 = new Value(b.getTaper1());
        }
    }

    public static Bend importPD(Thing3D parent, Element doc, Parser parser, MetalInfo metal)
    {
        try
        {
            Bend f = new Bend();

            // A parser read from the element is used only if it defines at least one parameter;
            // otherwise the caller's parser is used.
            Parser p = Parser.importV5(doc, parser);

            if (p.getParameterSet().size() > 0)
            {
                f.setParser(p, true);
            }
            else
            {
                f.setParser(parser, true);
            }

            // The tapers are optional. A bad formula is logged and the taper stays null, which
            // counts as 0 when the path is built.
            if (doc.hasAttribute("taper0"))
            {
                try
                {
                    f.setTaper0(new Value(doc.getAttribute("taper0"), f.getParser()));
                }
                catch (BadFormulaException ex)
                {
                    // The anonymous class's enclosing method supplies the name "importPD" for the
                    // log entry.
                    Logger.getInstance().addEntry("minor", "bend", new Object()
                    {
                    }.getClass().getEnclosingMethod().getName(), "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
                }
            }
            if (doc.hasAttribute("taper1"))
            {
                try
                {
                    f.setTaper1(new Value(doc.getAttribute("taper1"), f.getParser()));
                }
                catch (BadFormulaException ex)
                {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
                }
            }
            // The k-factor falls back to 0.5 when the attribute is missing or its formula is bad.
            if (doc.hasAttribute("kfactor"))
            {
                try
                {
                    f.setkFac(new Value(doc.getAttribute("kfactor"), f.getParser()));
                }
                catch (BadFormulaException ex)
                {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    f.setkFac(new Value(0.5, f.getParser()));
                }
            }
            else
            {
                f.setkFac(new Value(0.5, f.getParser()));
            }

            // Unlike the optional values, a bad formula in length, angle or irad escapes to the
            // outer catch, so the whole import returns null.
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setbAng(new Value(doc.getAttribute("angle"), f.getParser()));
            f.setIRad(new Value(doc.getAttribute("irad"), f.getParser()));
            f.setName(doc.getAttribute("name"));

            // The shared ThickFace import runs only after the bend's own values and name are set.
            ThickFace.importHelperV6(parent, f, doc, f.getParser());

            return f;

        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
            return null;
        }

    }

    /**
     * Imports a bend from YAML
     *
     * @param parent
     * @param aMap
     * @param parser
     * @return
     */
    public static Bend importYAML(Thing3D parent, Map<String, Object> aMap, Parser parser)
    {
        try
        {
            Bend f = new Bend();

            Parser newParser = parser;

            // The Parser key is optional; without it the caller's parser is used. There is no
            // parameter-count check here, unlike importPD.
            if (aMap.containsKey("Parser"))
            {
                newParser = Parser.importYAML((Map<String, Object>) aMap.get("Parser"), parser);
            }

            f.setParser(newParser, true);

            if (aMap.containsKey("taper0"))
            {
                try
                {
                    f.setTaper0(new Value((String) aMap.get("taper0"), f.getParser()));
                }
                catch (BadFormulaException ex)
                {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper0 in bend: " + ex.getMessage());
                }
            }
            if (aMap.containsKey("taper1"))
            {
                try
                {
                    f.setTaper1(new Value((String) aMap.get("taper1"), f.getParser()));
                }
                catch (BadFormulaException ex)
                {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing taper1 in bend: " + ex.getMessage());
                }
            }
            // Same 0.5 k-factor fallback as importPD.
            if (aMap.containsKey("kfactor"))
            {
                try
                {
                    f.setkFac(new Value((String) aMap.get("kfactor"), f.getParser()));
                }
                catch (BadFormulaException ex)
                {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    f.setkFac(new Value(0.5, f.getParser()));
                }
            }
            else
            {
                f.setkFac(new Value(0.5, f.getParser()));
            }

            // Tooling and priority are read before the required values, so a later formula failure
            // discards them along with the bend.
            importTooling(aMap, f);

            importSwPriority(aMap, f);

            // A bad formula in any of these three values sends control to the outer catch, and
            // null is returned.
            f.setLength(new Value((String) aMap.get("length"), f.getParser()));
            f.setbAng(new Value((String) aMap.get("angle"), f.getParser()));
            f.setIRad(new Value((String) aMap.get("irad"), f.getParser()));
            f.setName((String) aMap.get("name"));

            ThickFace.importHelperYAML(parent, f, aMap, f.getParser());

            return f;

        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
            return null;
        }

    }

    @Override
    public CompositePath makeCompositePath()
    {
        // The outline is built from relative moves. With length 100, taper0 10, taper1 5 and width
        // 20, the moves are (100, 0), (-5, 20), (-85, 0) and (-10, -20). In general both
        // coordinates sum to zero, so the path closes.
        CompositePath cp = new CompositePath();

        try
        {
            double width;
            width = this.getProject2DBendWidth();

            double taper0 = 0;
            double taper1 = 0;
            if (Taper0 != null)
            {
                taper0 = Taper0.getVal();
            }
            if (Taper1 != null)
            {
                taper1 = Taper1.getVal();
            }

            LineSegment lineSegment = new LineSegment(this.length.getVal(), 0.0, this.getParser());
            // The segment IDs are the bend ID plus " Seg: n", numbered in build order.
            lineSegment.getSegID().setId(this.getID() + " Seg: 0");
            cp.addSegment(lineSegment);

            lineSegment = new LineSegment(-taper1, width, this.getParser());
            lineSegment.getSegID().setId(this.getID() + " Seg: 1");
            cp.addSegment(lineSegment);

            // The length is reduced by both tapers, so the top edge spans between the two tapered
            // ends.
            lineSegment = new LineSegment(-(length.getVal() - taper1 - taper0), 0.0, this.getParser());
            lineSegment.getSegID().setId(this.getID() + " Seg: 2");
            cp.addSegment(lineSegment);

            lineSegment = new LineSegment(-taper0, -width, this.getParser());
            lineSegment.getSegID().setId(this.getID() + " Seg: 3");
            cp.addSegment(lineSegment);

        }
        catch (NotFullyDefinedException ex)
        {
            Logger.getInstance().addEntry("minor", "tried to make general path for partially defined bend");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        catch (NullPointerException ex)
        {
            Logger.getInstance().addEntry("debug", "getting a null pointer error in bend: " + this.getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }

        return cp;

    }

    /**
     * creates a new bend object with the same settings as this bend
     *
     * @return a deep copy of the bend
     */
    @Override
    public Bend copy()
    {
        // The copy constructor copies the values, and deepCopyConnections then copies the
        // connections from this bend.
        Bend b = new Bend(this);
        b.deepCopyConnections(this);
        return b;
    }

    /**
     * like a copy constructor, but using any type of thing
     *
     * @param t
     */
    @Override
    public void copyNonThingAttributes(Thing t)
    {
        super.copyNonThingAttributes(t);
        // Only a Bend source supplies these fields. They are assigned by reference, so both bends
        // share the same Value objects, unlike in the copy constructor.
        if (t instanceof Bend)
        {
            Bend b = (Bend) t;
            this.length = b.length;
            this.Taper0 = b.Taper0;
            this.Taper1 = b.Taper1;
        }
    }
}
