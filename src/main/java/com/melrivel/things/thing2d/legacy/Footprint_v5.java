package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Legacy 2D footprint that wraps an Assembly_v6; a footprint whose name is null is treated as a
 * placeholder carrying only a part number and no assembly.
 */
public class Footprint_v5 extends Thing2D_v5 {

    /**
     * A footprint carries no sheet metal of its own, so callers always get a fresh default
     * MetalInfo.
     */
    @Override
    public final MetalInfo getMetal() {
        return new MetalInfo();
    }

    @Override
    public final Rotation getRotation(Connectable_v6.CONNECTION_TYPE type) {
        // Requires an Attachment2D; a footprint that is not yet attached to a parent makes this
        // call fail.
        double rot = getAttach2D().getDRotCCW();
        Rotation returnValue = new Rotation();
        // A zero angle keeps the identity rotation; any other value turns about the Z axis, the
        // normal of the 2D face, counterclockwise.
        if (rot != 0) {
            returnValue = new Rotation(new double[]{0, 0, 1}, rot);
        }
        return returnValue;
    }

    @Override
    public final String getDescriptiveLabel() {
        return "footprint";
    }

    public void setAssembly(Assembly_v6 assembly) {
        this.assembly = assembly;
    }

    public Assembly_v6 getAssembly() {
        return assembly;
    }
    private Assembly_v6 assembly;

    /**
     * Placeholder constructor: the name is cleared so that the copy constructor and later import
     * steps can tell a placeholder from a full footprint.
     */
    public Footprint_v5(String partNum) {
        this.setPartnumber(partNum);
        this.setName(null);
    }

    public Footprint_v5(Footprint_v5 f) {
        super(f);
        //check to see if placeholder
        if (f.getName() != null && f.assembly != null) {
            this.assembly = f.assembly.copy();
        }
    }

    public Footprint_v5(Thing2D_v5 t) {
        super(t);
        // Conversion from a plain Thing2D never carries an assembly; callers attach one
        // afterwards.
        this.assembly = null;
    }

    public Footprint_v5(Thing2D_v5 footprint, Assembly_v6 assembly) {
        this(footprint);
        this.assembly = assembly;
    }

    /**
     * Reads a Footprint element of file version 5 or older and builds a Footprint_v6 from it.
     * Elements with another node name, and versions outside 2 to 5, give a null result.
     */
    public static Footprint_v6 importVany(Thing2D_v6 parent, Element element, Parser p, boolean summary, int parentVer) {
        Footprint_v6 footprint = null;
        if (element.getNodeName().equalsIgnoreCase("Footprint")) {

            // A partNum attribute marks a placeholder whose definition is not in this element, so
            // only the parser chain is set up here.
            if (element.hasAttribute("partNum")) {
                //if the footprint is a placeholder, in which case we don't have the definition yet
                footprint = new Footprint_v6(element.getAttribute("partNum"));
                // A placeholder that already has its own parameters keeps them and chains to p for
                // the rest; an empty one simply takes p.
                if (!footprint.getParser().getParameterSet().isEmpty()) {
                    footprint.getParser().setParent(p);
                } else {
                    footprint.setParser(p, true);
                }
            } else {
                Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "importing footprint_v5");
                int version = Thing3D_v6.getFileVersion(element);
                // Version 0 means the element carries no version of its own, so it inherits the
                // version of the enclosing file.
                if (version == 0) {
                    version = parentVer;
                }
                if (version == 2) {
                    footprint = importV2(parent, element, p, summary);
                } else if (version == 3) {
                    footprint = importV3(parent, element, p, summary);
                } else if (version == 4) {
                    footprint = importV4(parent, element, p, summary);
                } else if (version == 5) {
                    footprint = importV5(parent, element, p, summary);
                } else {
                    Logger.getInstance().addEntry("minor", "Footprint_v5", "importVAny", "footprint missing version: " + version);
                }
            }
        }

        //unless there was an import error, do the stuff that's the same in all versions
        if (footprint != null) {
            if (element.hasAttribute("onBottom")) {
                footprint.setOnBottom(element.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                // A missing onBottom attribute counts as true. Only a case-insensitive "true"
                // counts as true; any other value is false.
                footprint.setOnBottom(true);
            }
            try {
                footprint.importExists(element);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Footprint", "importV2", "Failed to import whether Existance of " + footprint.getName());
            }
            Thing3D_v6.importIsTemplate(footprint, element);
        }
        // Runs even after an import error, so footprint may be null when the attachment is built.
        if (parent != null && element.hasAttribute("OriginX") && element.hasAttribute("OriginY")) {
            String rot = element.getAttribute("rotation");
            // A missing rotation attribute comes back from getAttribute as an empty string, so it
            // is replaced by "0" before formula parsing.
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            try {
                // The attachment is built only for its side effect of linking footprint to parent,
                // so the new object is not kept.
                new Attachment2D_v6(parent, footprint, element.getAttribute("OriginX"), element.getAttribute("OriginY"), rot, p);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Footprint", new Object(){}.getClass().getEnclosingMethod().getName(), "failed to import attachment to footprint: " + footprint.getName());
            }
        }
        return footprint;
    }

    /**
     * Same flow as importVany, but it builds Footprint_v5 objects and Attachment2D_v5 attachments,
     * and it flags partNum placeholders explicitly.
     */
    public static Footprint_v5 importVOld(Thing2D_v5 parent, Element element, Parser p, boolean summary, int parentVer) {
        Footprint_v5 footprintv5 = null;
        if (element.getNodeName().equalsIgnoreCase("Footprint")) {

            if (element.hasAttribute("partNum")) {
                //if the footprint is a placeholder, in which case we don't have the definition yet
                footprintv5 = new Footprint_v5(element.getAttribute("partNum"));
                footprintv5.setPlaceholder(true);
                if (!footprintv5.getParser().getParameterSet().isEmpty()) {
                    footprintv5.getParser().setParent(p);
                } else {
                    footprintv5.setParser(p, true);
                }
            } else {
                int version = Thing3D_v6.getFileVersion(element);
                if (version == 0) {
                    version = parentVer;
                }
                Logger.getInstance().addEntry("silly", "importing old version " + version);
                if (version == 2) {
                    footprintv5 = importV2(parent, element, p, summary);
                } else if (version == 3) {
                    footprintv5 = importV3(parent, element, p, summary);
                } else if (version == 4) {
                    footprintv5 = importV4(parent, element, p, summary);
                } else if (version == 5) {
                    footprintv5 = importV5(parent, element, p, summary);
                } else {
                    Logger.getInstance().addEntry("minor", "footprint missing version: " + version);
                }
            }
        }

        //unless there was an import error, do the stuff that's the same in all versions
        if (footprintv5 != null) {
            if (element.hasAttribute("onBottom")) {
                footprintv5.setOnBottom(element.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                footprintv5.setOnBottom(true);
            }
            try {
                footprintv5.importExists(element);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to import whether Existance of " + footprintv5.getName());
            }
            Thing3D_v6.importIsTemplate(footprintv5, element);
        }
        if (parent != null && element.hasAttribute("OriginX") && element.hasAttribute("OriginY")) {
            String rot = element.getAttribute("rotation");
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            try {
                new Attachment2D_v5(parent, footprintv5, element.getAttribute("OriginX"), element.getAttribute("OriginY"), rot, p);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "failed to import attachment to footprint: " + footprintv5.getName());
            }
        }
        return footprintv5;
    }

    /**
     * Converts a version 2 element, which held a part, into a footprint. Outside summary mode the
     * result is null when no Assembly child exists.
     */
    public static Footprint_v5 importV2(Thing2D_v5 parent, Element doc, Parser p, boolean summary) {
        Footprint_v5 oldPart = null;

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v5 t = Thing2D_v5.importV2Old(parent, doc, p, summary);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        oldPart = new Footprint_v5(t);

        // The attachment made during the Thing2D import is removed from the parent so that the
        // caller can attach the footprint itself without a duplicate.
        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }

        if (summary) {
            oldPart.setAssembly(null);
        } else {
            // If there are several Assembly children, the last one wins, because each import
            // overwrites the previous result.
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 2);
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                // A null result tells importVany that the import failed.
                return null;  // IMPORT ERROR
            } else {
                oldPart.setAssembly(assembly);
            }
        }
        return oldPart;
    }

    //V6 version is same as V5 version just for different class
    public static Footprint_v6 importV2(Thing2D_v6 parent, Element doc, Parser p, boolean summary) {
        Footprint_v6 newPart = null;

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v6 t = Thing2D_v6.importVany(parent, doc, p, summary, 2);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        newPart = new Footprint_v6(t);

        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }

        if (summary) {
            newPart.setAssembly(null);
        } else {
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 2);
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                return null;  // IMPORT ERROR
            } else {

                newPart.setAssembly(assembly);
            }
        }
        return newPart;
    }

    public static Footprint_v5 importV3(Thing2D_v5 parent, Element doc, Parser p, boolean summary) {
        Footprint_v5 oldPart = null;

        Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "importing old style: " + doc.getAttribute("name"));

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v5 t = Thing2D_v5.importV3Old(parent, doc, p, summary);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        oldPart = new Footprint_v5(t);

        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }

        if (!summary) {
            // Unlike the other readers, this one stops at the first Assembly child.
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 3);
                    break;
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                return null;  // IMPORT ERROR
            }
            oldPart.setAssembly(assembly);
        } else {
            oldPart.setAssembly(null);
        }

        return oldPart;
    }

    //Identical to v5 except with non-v5 format
    public static Footprint_v6 importV3(Thing2D_v6 parent, Element doc, Parser p, boolean summary) {
        Footprint_v6 newPart = null;

        Logger.getInstance().addEntry("silly", "Footprint_v5", new Object(){}.getClass().getEnclosingMethod().getName(), "importing new style: " + doc.getAttribute("name"));

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v6 t = Thing2D_v5.importV3(parent, doc, p, summary);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        newPart = new Footprint_v6(t);

        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }

        if (summary) {
            newPart.setAssembly(null);
        } else {
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 3);
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                return null;  // IMPORT ERROR
            } else {
                newPart.setAssembly(assembly);
            }
        }
        return newPart;
    }

    /**
     * Version 4 conversion; when there are several Assembly children, the last one wins.
     */
    public static Footprint_v5 importV4(Thing2D_v5 parent, Element doc, Parser p, boolean summary) {
        Footprint_v5 oldPart = null;

        Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "importing old style: " + doc.getAttribute("name"));

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v5 t = Thing2D_v5.importV4Old(parent, doc, p, summary);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        Node n = null;

        oldPart = new Footprint_v5(t);

        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }


        if (summary) {
            oldPart.setAssembly(null);
        } else {
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 4);
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                return null;  // IMPORT ERROR
            } else {
                oldPart.setAssembly(assembly);
            }
        }
        return oldPart;
    }

    //Identical to v5 except with non-v5 format
    public static Footprint_v6 importV4(Thing2D_v6 parent, Element doc, Parser p, boolean summary) {
        Footprint_v6 newPart = null;

        Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "importing new style: " + doc.getAttribute("name"));

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v6 t = Thing2D_v5.importV4(parent, doc, p, summary);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        Node n = null;

        newPart = new Footprint_v6(t);

        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }


        if (summary) {
            newPart.setAssembly(null);
        } else {
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 4);
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                return null;  // IMPORT ERROR
            } else {

                newPart.setAssembly(assembly);
            }
        }
        return newPart;
    }

    /**
     * Version 5 conversion; in summary mode the assembly is skipped and left null.
     */
    public static Footprint_v5 importV5(Thing2D_v5 parent, Element doc, Parser p, boolean summary) {
        Footprint_v5 oldPart = null;
        Node n;

        Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "importing old style: " + doc.getAttribute("name"));

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v5 t = Thing2D_v5.importV5Old(parent, doc, p, summary);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        n = null;
        oldPart = new Footprint_v5(t);

        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }

        if (summary) {
            oldPart.setAssembly(null);
        } else {
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 5);
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                return null;  // IMPORT ERROR
            } else {
                oldPart.setAssembly(assembly);
            }
        }
        return oldPart;
    }

    public static Footprint_v6 importV5(Thing2D_v6 parent, Element doc, Parser p, boolean summary) {
        Footprint_v6 new_part = null;
        Node n;

        Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "importing new style: " + doc.getAttribute("name"));

        //this does most of the import work because the old style look much like the newer imports
        Thing2D_v6 t = Thing2D_v5.importV5(parent, doc, p, summary);

        Assembly_v6 assembly = null;

        //this was a part before, so get it's assembly and convert it to be a footprint
        NodeList nodes = doc.getChildNodes();
        n = null;
        new_part = new Footprint_v6(t);

        if (parent != null && t.getAttach2D() != null) {
            //get it off of parent, and will get added later
            parent.removeAttach2D(t.getAttach2D());
        }

        if (summary) {
            new_part.setAssembly(null);
        } else {
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    assembly = Assembly_v6.importVany(null, (Element) n, p, false, 5);
                }
            }
            //if the part exists (hasn't been renamed to zz...) then it should have an assembly
            if (assembly == null) {
                return null;  // IMPORT ERROR
            } else {

                new_part.setAssembly(assembly);
            }
        }
        return new_part;
    }

    @Override
    public void conversionsAfterImport() {
        if (assembly != null) {
            this.assembly.conversionsAfterImport();
        }
    }

    @Override
    public Footprint_v5 copy() {
        return new Footprint_v5(this);
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Footprint_v5) {
            Footprint_v5 fp = (Footprint_v5)t;
            this.assembly = fp.assembly != null ? fp.assembly.copy() : null;
            for(Thing2D_v5 child: fp.getChildren()){
                this.addAttach2D(child.getAttach2D());
            }
        }
    }
    
}
