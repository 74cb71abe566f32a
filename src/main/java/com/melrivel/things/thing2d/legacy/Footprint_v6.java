/*
 * Models a v6 footprint: a 2D thing that may own an Assembly_v6 whose parser, notes, bends,
 * matching things and sub-parts are folded into the footprint's own results. importVany reads a
 * "Footprint" XML element in one of three ways. It builds a placeholder from an "id" or "partNum"
 * attribute, hands version 5 and older elements to Footprint_v5.importVany, or builds a full
 * footprint through importPD. In each case it then calls importAttachment. setAssembly and
 * conversionsAfterImport both tie the assembly's parser to the footprint's, and upgradeFromV6
 * passes the finished object to FootprintUpgrader.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Part_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.legacy.FootprintUpgrader;

import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Footprint_v6 extends Thing2D_v6 {

    public Assembly_v6 getAssembly() {
        return this.assembly;
    }
    private Assembly_v6 assembly = null;

    @Override
    public Rotation getRotation(Connectable_v6.CONNECTION_TYPE type) {
        // The counter-clockwise rotation of the 2D attachment becomes a rotation about the z axis
        // (0, 0, 1) by that amount. A rotation of 0 skips this and returns a default Rotation.
        double rot = getAttach2D().getDRotCCW();
        if (rot != 0) {
            return new Rotation(new double[]{0, 0, 1}, rot);
        }
        return new Rotation();
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        // An assembly whose parser already holds parameters keeps them and takes the footprint's
        // parser as its parent, so its own values stay in place. An assembly with an empty
        // parameter set is given the footprint's parser outright, using the same deepSet flag.
        super.setParser(parser, deepSet);

        if (assembly != null) {
            if (assembly.getParser() != null && !assembly.getParser().getParameterSet().isEmpty()) {
                assembly.getParser().setParent(parser);
            } else {
                assembly.setParser(parser, deepSet);
            }
        }
    }

    @Override
    public List<Note> getAllNotesIncludingChildNotes() {
        // Notes are appended to the list that getNotes returns: the children's notes first, then
        // the assembly's.
        List<Note> notes = this.getNotes();

        for (Thing2D_v6 t : this.getChildren()) {
            notes.addAll(t.getAllNotesIncludingChildNotes());
        }

        if (assembly != null) {
            notes.addAll(assembly.getAllNotesIncludingChildNotes());
        }
        return notes;
    }

    @Override
    public int getNumBends() {
        // Bends are counted only while the footprint exists, so a non-existent footprint reports
        // 0. For example, children with 2 and 3 bends plus an assembly with 1 bend give 6.
        int numBends = 0;
        if (isExist()) {
            for (Thing2D_v6 t : getChildren()) {
                numBends += t.getNumBends();
            }

            if (assembly != null) {
                numBends += assembly.getNumBends();
            }
        }
        return numBends;
    }

    @Override
    public String getDescriptiveLabel() {
        return "footprint";
    }

    @Override
    public List<Thing_v6> getThingsOfType(Thing_v6 thingType) {
        List<Thing_v6> things = super.getThingsOfType(thingType);
        // The inherited matches are always returned, but the assembly's matches are added only
        // when the footprint exists.
        if (isExist() && assembly != null) {
            things.addAll(assembly.getThingsOfType(thingType));
        }
        return things;
    }

    /**
     * Adds the parts under this part to the partlist that is passed in.
     *
     * @param partList
     */
    @Override
    public void addSubParts(Set<Part_v6> partList) {
        super.addSubParts(partList);
        if (isExist() && assembly != null) {
            assembly.addSubParts(partList);
        }
    }

    /**
     * Set the new assembly and set up the parser and placement in the face.
     * @param assembly
     */
    public final void setAssembly(Assembly_v6 assembly) {
        // The field is assigned before setParser so the new assembly gets linked to this parser; a
        // null assembly is skipped by setParser's null check.
        this.assembly = assembly;
        setParser(getParser(), true);
        OnPlacementInFace();
    }


    public Footprint_v6() {
    }

    public Footprint_v6(String partNum) {
        this.setPartnumber(partNum);
        this.setName(null);
    }

    public Footprint_v6(Footprint_v6 f) {
        super(f);
        //check to see if placeholder
        if (f.getName() != null && f.assembly != null) {
            // The source's name decides whether an assembly is copied; a named source with a null
            // assembly leaves this copy without one.
            this.assembly = f.assembly.copy();
        }
    }

    @Override
    public void conversionsAfterImport() {
        if (assembly != null) {
            // The parser link is made again here, using the same empty-or-parent rule as
            // setParser, before the assembly runs its own conversions.
            if (assembly.getParser().getParameterSet().isEmpty()) {
                assembly.setParser(getParser(), false);
            } else {
                assembly.getParser().setParent(getParser());
            }
            assembly.conversionsAfterImport();
        }
    }

    public Footprint_v6(Footprint_v5 f) {
        super(f);
        //the backwards compatibility with footprint_v5 and older, 
        //handle the copy of the assembly
        if (!f.isPlaceholder() && f.getName() != null && f.getAssembly() != null) {
            setAssembly(f.getAssembly().copy());
        }

        this.copyNotesFrom(f);
    }

    public Footprint_v6(Thing2D_v6 t) {
        super(t);
        this.assembly = null;
    }

    public Footprint_v6(Thing2D_v6 footprint, Assembly_v6 assembly) {
        this(footprint);
        // The field is set directly, so unlike setAssembly this skips parser linking and
        // OnPlacementInFace.
        this.assembly = assembly;
    }

    @Override
    public Footprint upgradeFromV6() {
        return FootprintUpgrader.upgrade(this);
    }
    
    public static Footprint_v6 importVany(Thing2D_v6 parent, Element element, Parser p, boolean summary, int parentVer) {
        Footprint_v6 footprint = null;
        if (element.getNodeName().equalsIgnoreCase("Footprint")) {
            //new style footprint placeholder
            if (element.hasAttribute("id")) {
                footprint = new Footprint_v6();
                footprint.setName(null);
                footprint.setID(element.getAttribute("id"));
                setUpPlaceholder(footprint, p, element);
            } //old style footprint placeholder
            else if (element.hasAttribute("partNum")) {
                footprint = new Footprint_v6(element.getAttribute("partNum"));
                setUpPlaceholder(footprint, p, element);
            } else {
                Logger.getInstance().addEntry("silly", "importing a footprint");
                int ver = Thing3D_v6.getFileVersion(element);
                // A missing version reads as 0 and also takes this branch, where Footprint_v5
                // falls back to parentVer.
                if (ver <= 5) {
                    footprint = Footprint_v5.importVany(parent, element, p, summary, parentVer);
                } else {
                    footprint = importPD(parent, element, p, summary);
                }
            }
        }

        try {
            //If there was an import error, the return from any of the importXX methods will be null
            importAttachment(parent, footprint, element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to import attachment for " + element.toString());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return footprint;
    }

    private static void setUpPlaceholder(Footprint_v6 footprint, Parser p, Element element) {
        footprint.setPlaceholder(true);
        // An empty parameter set takes p deeply; otherwise p becomes the parent of the existing
        // parser.
        if (footprint.getParser().getParameterSet().isEmpty()) {
            footprint.setParser(p, true);
        } else {
            footprint.getParser().setParent(p);
        }
        Thing2D_v6.importHelperPD(footprint, element);
    }

    public static Footprint_v6 importPD(Thing2D_v6 parent, Element element, Parser p, boolean summary) {
        Footprint_v6 newPart = new Footprint_v6();
        newPart.setParser(p, true);

        importHelperPD(newPart, element);

        Assembly_v6 assembly = null;
        // In summary mode the assembly stays null and setAssembly(null) still runs. Otherwise the
        // loop does not break, so when there are several Assembly children the last one wins.
        if (!summary) {
            NodeList nodes = element.getChildNodes();

            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 6);  //versoin 6 for the version number in the old part template format
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                // Returning null here means importVany's caller receives null for a full,
                // non-summary footprint that has no Assembly child.
                return null;  // IMPORT ERROR
            }
        }
        newPart.setAssembly(assembly);

        return newPart;
    }

    @Override
    public Footprint_v6 copy() {
        return new Footprint_v6(this);
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Footprint_v6) {
            Footprint_v6 fp = (Footprint_v6)t;
            // A source without an assembly leaves this one without one. The children's attachments
            // are shared with the source, not copied.
            this.assembly = fp.assembly != null ? fp.assembly.copy() : null;
            for(Thing2D_v6 child: fp.getChildren()){
                this.addAttach2D(child.getAttach2D());
            }
        }
    }
}
