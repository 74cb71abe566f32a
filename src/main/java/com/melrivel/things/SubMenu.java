/*
 * A category node on the legacy Thing_v6 type that carries only a name, description, partnumber,
 * manufacturer, manufacturer URL, ID and verified flag. It is built from explicit values, as a
 * blank "New Category", or from an XML Element through importV2 or importV3, which read the same
 * attributes. copy produces another SubMenu with identical values. Its descriptive label is the
 * constant "sub menu".
 */
package com.melrivel.things;

import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Part_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.notes.Note;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

public class SubMenu extends Thing_v6 {


    @Override
    public Thing upgradeFromV6() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Thing_v6> getTreeChildren() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Thing_v6 getParent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Assembly_v6 getParentAssembly() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Part_v6 getParentPart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addSubParts(Set<Part_v6> partList) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Thing_v6> getThingsOfType(Thing_v6 thingType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDescriptiveLabel() {
        return "sub menu";
    }

    @Override
    public int getNumCutouts(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumHardwares(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumPEMs(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<String> getCutoutsNotLoaded() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void conversionsAfterImport() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Note> getAllNotesIncludingChildNotes() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public MetalInfo getMetal() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public TreePath getTreePath() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumBends() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumSilkscreenSides() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    

    /**
     * Stores every value as given, including the ID, so the caller decides whether the ID is fresh
     * or reused.
     */
    public SubMenu(String name, String description, String partnum, String manufacturer, String manufacturerPartUrl, String id, boolean verified) {
        super();
        setName(name);
        setDescription(description);
        setPartnumber(partnum);
        setManufacturer(manufacturer);
        setManufacturerPartUrl(manufacturerPartUrl);
        setID(id);
        setVerified(verified);
    }

        /**
         * A new category gets empty text fields, is unverified and receives a random UUID, so two
         * blank categories never share an ID.
         */
        public SubMenu() {
        setName("New Category");
        setDescription("");
        setPartnumber("");
        setManufacturer("");
        setManufacturerPartUrl("");
        setVerified(false);
        setID(UUID.randomUUID().toString());
    }

    /**
     * Reads the attributes name, description, partnum, manufacturer, manufacturerPartUrl, id and
     * verified from the element. verified counts as true only when it equals "true" ignoring case,
     * e.g. "TRUE" gives true and "yes" gives false.
     */
    public static SubMenu importV2(Element doc) {
        boolean v = doc.getAttribute("verified").equalsIgnoreCase("true");
        return new SubMenu(doc.getAttribute("name"), doc.getAttribute("description"), doc.getAttribute("partnum"), doc.getAttribute("manufacturer"), doc.getAttribute("manufacturerPartUrl"), doc.getAttribute("id"), v);
    }

        /**
         * Reads exactly the same attributes, with the same verified rule, as importV2.
         */
        public static SubMenu importV3(Element doc) {
        boolean v = doc.getAttribute("verified").equalsIgnoreCase("true");
        return new SubMenu(doc.getAttribute("name"), doc.getAttribute("description"), doc.getAttribute("partnum"), doc.getAttribute("manufacturer"), doc.getAttribute("manufacturerPartUrl"), doc.getAttribute("id"), v);
    }

    /**
     * The copy reuses getID(), so the copy and the original report the same ID.
     */
    @Override
    public Thing_v6 copy() {
        return new SubMenu(getName(), getDescription(), getPartnumber(), getManufacturer(), getManufacturerPartUrl(), getID(), isVerified());
    }

}
