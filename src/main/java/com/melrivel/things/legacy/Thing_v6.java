/*
 * Holds the common state of an abstract tree node (names, IDs, part number, manufacturer data,
 * tags, notes, finish, existence formula, parser and revision history) and fills it from several
 * XML layouts. Subclasses supply the tree structure through getParent and getTreeChildren, along
 * with counts, copying and upgradeFromV6, which returns a Thing. Concrete methods here such as
 * getRoot, findCommonParent and containsUnreadNotes build on those abstract hooks. The static
 * import helpers (V3, V4, V5 and PD) each scan an element's direct children once, keep the last
 * child of each recognized name, and then hand each one to a per-field importer in a fixed order.
 * Because of that order, revision changes see whatever parser the thing already holds. Every
 * helper leaves a VersionID in place and makes a random one when the XML has none.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.HasParser;
import com.melrivel.formula.revisions.AbstractRevisionChange;
import com.melrivel.formula.revisions.RevisionManager;
import com.melrivel.formula.revisions.Revisionable;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.HasNotes;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.notes.Note;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.UUID;
import com.melrivel.utils.colors.MelrivelPowderCoats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Thing_v6 implements HasNotes, HasParser, Revisionable {

    /**
     * The public constructor sets this to an empty string; the copy constructor, the importers and
     * copyThingAttributesFromThing can replace it.
     */
    private String name = null;
    /**
     * Each new instance gets a random UUID, including copies made by the copy constructor; import
     * and copyThingAttributesFromThing can overwrite it with stored text.
     */
    private String ID;
    private String DesignID;
    /**
     * Unlike ID, this is kept across the copy constructor and copyThingAttributesFromThing; the
     * import helpers replace it with a fresh UUID when the XML has no VersionID child.
     */
    private String VersionID;
    /**
     * The string setter wraps any text in a FixedPartnumber, so copies and imports always end up
     * holding that kind.
     */
    private AbstractPartnumber partNum = AbstractPartnumber.empty();
    private String manufacturer = "";
    private String manufacturerPartUrl = "";
    private String description = "";
    private boolean verified = false;
    private boolean template;
    private String color; //this is not part of the parsed file
    private Parser parser;
    /**
     * Formula that decides whether the thing exists. A null value counts as existing in isExist,
     * and importExists stores a constant "1" formula when the attribute is missing.
     */
    private Value exist = null;
    private boolean placeholder = false;
    /**
     * Both constructors create this list empty; setNotes makes the thing use the caller's list
     * object directly.
     */
    private List<Note> notes;
    /**
     * Import helpers fill this manager in place through getRevisionManager; the copy constructor
     * takes revisions.copy() instead of the same manager.
     */
    private RevisionManager revisions = new RevisionManager();
    /**
     * setTags and copyThingAttributesFromThing make this field refer to the given set itself, so
     * later tag changes show up in every holder of that set.
     */
    private Set<String> tags = new HashSet();

    @Override
    public RevisionManager getRevisionManager() {
        // Returns the live manager, which the revision importers update with setRevision,
        // conversions and modifications.
        return revisions;
    }

    @Override
    public void setEntireThingVerified(boolean verified) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public String getManufacturerPartUrl() {
        return manufacturerPartUrl;
    }

    @Override
    public void setManufacturerPartUrl(String manufacturerPartUrl) {
        this.manufacturerPartUrl = manufacturerPartUrl;
    }

    ///////// Name
    /**
     * Get the value of name
     *
     * @return the value of name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Set the value of name
     *
     * @param name new value of name
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the display name for most projects, this is just the "name" field
     *
     * @return
     */
    @Override
    public String getDisplayName() {
        return name;
    }

    //the display name is the name, so it is not set separately
    @Override
    public void setDisplayName(String name) {
    }

    @Override
    public AbstractPartnumber partnumber() {
        return partNum;
    }

    /**
     * Get the value of partNum
     *
     * @return the value of partNum
     */
    public String getPartnumber() {
        // Returns the text of whichever partnumber object is held; the copy paths pass this text
        // to setPartnumber(String), which rebuilds it as a FixedPartnumber.
        return partNum.getPartnumber();
    }

    @Override
    public void setPartnumber(AbstractPartnumber partNum) {
        this.partNum = partNum;
    }

    public void setPartnumber(String partnumber) {
        // Replaces any other AbstractPartnumber kind with a FixedPartnumber holding the given
        // text.
        partNum = new FixedPartnumber(partnumber);
    }

    public String getVersionID() {
        return VersionID;
    }

    public void setVersionID(String VersionID) {
        this.VersionID = VersionID;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Only finishes known to MelrivelPowderCoats are accepted. Anything else throws and leaves
     * the current color unchanged.
     */
    public void setColor(String color) throws InvalidFinishException {
        if (MelrivelPowderCoats.contains(color)) {
            this.color = color;
        } else {
            throw new InvalidFinishException();
        }
    }

    public void setNoColor() {
        // Bypasses the MelrivelPowderCoats check in setColor and stores this fixed label directly.
        color = "No Finish";
    }

    public Set<String> getTags() {
        // Returns the live set, so a caller that changes it changes this thing's tags.
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void clearTags() {
        // Replaces the set instead of emptying it, so a set shared through setTags or
        // copyThingAttributesFromThing keeps its contents for the other holders.
        tags = new HashSet();
    }

    public void addTag(String tag) {
        // Because tags is a set, adding "bent" twice leaves one entry.
        tags.add(tag);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * applies any conversions needed once an import has finished
     */
    public abstract void conversionsAfterImport();

    public String getColorStr() {
        return color;
    }

    public DesignerColor getColor() {
        // Looks up the stored finish name; a new instance still holds null here because the
        // constructor never sets color.
        return MelrivelPowderCoats.getColorValue(color);
    }

    ////
    ///////Note methods
    @Override
    public void addNote(String s) {
        // The new note already has this thing as parent, and it is skipped when notes already
        // holds an equal Note by Note.equals.
        Note newNote = new Note(s, this);
        if (!notes.contains(newNote)) {
            notes.add(newNote);
        }
    }

    @Override
    public void addNote(Note n) {
        // The parent is set before the duplicate check, so even a note that is not added
        // afterwards points at this thing.
        n.setParent(this);
        if (!notes.contains(n)) {
            notes.add(n);
        }
    }

    @Override
    public void removeNote(String s) {
        // Removal relies on equality: a fresh Note with the same text and parent is used to match,
        // so it only removes a stored note that Note.equals treats as equal.
        Note oldNote = new Note(s, this);
        notes.remove(oldNote);
    }

    @Override
    public void removeNote(Note n) {
        notes.remove(n);
    }

    @Override
    public List<Note> getNotes() {
        // Returns the live list; copyNotesFrom and the copy constructor read the source's notes
        // through it.
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void copyNotesFrom(Thing_v6 t) {
        // Each note is duplicated with the Note copy constructor and then reparented by
        // addNote(Note). The template flag and exist are taken over as well, and exist becomes the
        // same Value object as the source's, not a copy.
        for (Note n : t.getNotes()) {
            this.addNote(new Note(n));
        }
        this.setTemplate(t.isTemplate());
        this.setExist(t.getExist());
    }

    public abstract List<Note> getAllNotesIncludingChildNotes();

    public Rotation getRotation(Connectable_v6.CONNECTION_TYPE type) {
        // Returns a default Rotation for every connection type at this level.
        return new Rotation();
    }

    @Override
    public boolean containsUnreadNotes() {
        // Walks the notes from the subclass's getAllNotesIncludingChildNotes and stops at the
        // first one not viewed by a tech; an empty list gives false.
        for (Note n : getAllNotesIncludingChildNotes()) {
            if (!n.isViewedByTech()) {
                return true;
            }
        }
        return false;
    }

    public abstract int getNumSilkscreenSides();

    /**
     * Get the value of exist
     *
     * @return the value of exist
     */
    public Value getExist() {
        return exist;
    }

    /**
     * Set the value of exist
     *
     * @param exist new value of exist
     */
    public void setExist(Value exist) {
        this.exist = exist;
    }

    public boolean isExist() {
        // A null exist, as on a freshly constructed thing, counts as existing; otherwise the
        // formula's truth value decides.
        if (exist == null) {
            return true;
        } else {
            return exist.getTruth();
        }
    }

    ///////// DesignID
    /**
     * Get the value of DesignID
     *
     * @return the value of DesignID
     */
    public String getDesignID() {
        return DesignID;
    }

    /**
     * Set the value of DesignID
     *
     * @param DesignID new value of DesignID
     */
    public void setDesignID(String DesignID) {
        this.DesignID = DesignID;
    }

    @Override
    public String getInParentID() {
        // At this level the in-parent ID is the same as the thing's own ID.
        return ID;
    }

    ///////// ID
    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getRootID() {
        return ID; //there is no root above the root so we just return the this object's ID
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public abstract String getDescriptiveLabel();

    @Override
    public Parser getParser() {
        return parser;
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        this.parser = parser;
    }

    public Thing_v6() {
        // ID and VersionID get independent random UUIDs here, while DesignID, color and exist stay
        // null and the partnumber stays empty.
        name = "";
        ID = UUID.randomUUID().toString();
        notes = new ArrayList();
        VersionID = UUID.randomUUID().toString();
    }

    /**
     * Builds a copy that shares the parser object but gets its own exist Value, its own revision
     * manager copy and its own note list, plus a new random ID. VersionID, DesignID, color and
     * template are kept. Tags and placeholder are not assigned, so the copy starts with an empty
     * tag set and placeholder false.
     */
    protected Thing_v6(Thing_v6 t) {
        setName(t.getName());
        DesignID = t.DesignID;
        color = t.color;
        setDescription(t.getDescription());
        // A new Value is built from the source's, so a later change to one thing's existence
        // formula leaves the other's alone.
        if (t.exist != null) {
            exist = new Value(t.exist);
        } else {
            exist = null;
        }
        this.revisions = t.revisions.copy();
        VersionID = t.VersionID;
        ID = UUID.randomUUID().toString();
        setManufacturer(t.getManufacturer());
        setParser(t.getParser(), true);
        // Going through the string form turns any partnumber kind into a FixedPartnumber with the
        // same text.
        setPartnumber(t.getPartnumber());
        template = t.template;
        setVerified(t.isVerified());
        setManufacturerPartUrl(t.getManufacturerPartUrl());
        notes = new ArrayList();
        // Notes are rebuilt from their text through addNote(String), so every copied note's parent
        // is this thing and equal notes are added only once.
        for (Note note : t.notes) {
            this.addNote(note.getNote());
        }
    }

    public abstract Thing upgradeFromV6();

    /**
     * Reads the integer version attribute. A missing attribute gives 0, and a non-numeric one such
     * as "6a" is logged and also gives 0.
     */
    public static int getFileVersion(Element e) {
        int version = 0;
        if (e.hasAttribute("version")) {
            try {
                version = Integer.parseInt(e.getAttribute("version"));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("silly", "unable to parse file version from " + e.toString());
            }
        }
        return version;
    }

    /////////
    // import methods
    /////////////////////
    public static void importPartNumV2(Thing_v6 thing, Element doc) {
        // V2 files keep each field as the element's text body, read through
        // StringHelpers.getTextBody; the part number goes through the string setter and becomes a
        // FixedPartnumber.
        thing.setPartnumber(StringHelpers.getTextBody(doc));
    }

    public static void importDescriptionV2(Thing_v6 thing, Element doc) {
        thing.setDescription(StringHelpers.getTextBody(doc));
    }

    public static void importManufacturerV2(Thing_v6 thing, Element doc) {
        thing.setManufacturer(StringHelpers.getTextBody(doc));
    }

    public static void importManufacturerPartUrlV2(Thing_v6 thing, Element doc) {
        thing.setManufacturerPartUrl(StringHelpers.getTextBody(doc));
    }

    public static void importIDV2(Thing_v6 thing, Element doc) {
        thing.setID(StringHelpers.getTextBody(doc));
    }

    public static void importDIDV2(Thing_v6 thing, Element doc) {
        thing.setDesignID(StringHelpers.getTextBody(doc));
    }

    /////
    //v3 XML import
    ///////////////
    /**
     * common importer for information.<br> if you are building a thing, or
     * extending a thing, call this instead of the individual importers
     *
     * @param t
     * @param el
     */
    public static void importHelperV3(Thing_v6 t, Element el) {
        // The first pass only records elements, and names match ignoring case. If a name appears
        // twice the later child replaces the earlier, so two description children with text a then
        // b import b. A child is cast to Element only when its node name matches one of the cases.
        NodeList nodes = el.getChildNodes();
        Node n = null;
        Element descEl = null;
        Element manEl = null;
        Element pnEl = null;
        Element tagsEl = null;
        Element revEl = null;
        Element idEl = null;
        Element verIdEl = null;
        Element manPartUrlEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("description")) {
                descEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                manEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                pnEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("tags")) {
                tagsEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("revision")) {
                revEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("ID")) {
                idEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("VersionID")) {
                verIdEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                manPartUrlEl = (Element) n;
            }
        }
        // Fields are applied in a fixed order. Revision comes before ID, and its changes are
        // parsed with whatever parser the thing holds at this point.
        if (descEl != null) {
            importDescriptionV3(t, descEl);
        }
        if (tagsEl != null) {
            importTagsV3(t, tagsEl);
        }
        if (pnEl != null) {
            importPartNumV3(t, pnEl);
        }
        if (manEl != null) {
            importManufacturerV3(t, manEl);
        }
        if (revEl != null) {
            importRevisionV3(t, revEl);
        }
        if (idEl != null) {
            importIDV3(t, idEl);
        }
        if (manPartUrlEl != null) {
            importManufacturerPartUrlV3(t, manPartUrlEl);
        }
        if (verIdEl != null) {
            // VersionID comes from the file when it is present; otherwise a random UUID replaces
            // the one set by the constructor.
            importVersionID_xml(t, verIdEl);
        } else {
            t.VersionID = UUID.randomUUID().toString();
        }
    }

    public static void importPartNumV3(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        // Every direct text child overwrites the part number in turn, so only the last text
        // segment survives. The value is trimmed, so "  A-12 \n" becomes "A-12".
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setPartnumber(n.getNodeValue().trim());
            }
        }
    }

    public static void importVersionID_xml(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                // Unlike the part number, the VersionID text is stored without trimming.
                thing.setVersionID(n.getNodeValue());
            }
        }
    }

    public static void importDescriptionV3(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                // Description text is not trimmed, so whitespace around it in the XML is kept;
                // with several text children only the last one remains.
                thing.setDescription(n.getNodeValue());
            }
        }
    }

    public static void importRevisionV3(Thing_v6 thing, Element doc) {
        try {
            // The rev attribute is parsed before anything else, so a non-integer rev skips every
            // child change and only writes a minor log entry.
            thing.getRevisionManager().setRevision(Integer.parseInt(doc.getAttribute("rev")));
            NodeList nodes = doc.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n instanceof Element) {
                    // Each NewToOldPartNameConversion child maps its new attribute to its old
                    // attribute. Every other element child goes to
                    // AbstractRevisionChange.importPD, and a null result is dropped.
                    if (n.getNodeName().equals("NewToOldPartNameConversion")) {
                        Element e = (Element) n;
                        thing.getRevisionManager().putNewToOldPartNameConversion(e.getAttribute("new"), e.getAttribute("old"));
                    } else {
                        AbstractRevisionChange mod = AbstractRevisionChange.importPD((Element) n, thing.getParser());
                        if (mod != null) {
                            thing.getRevisionManager().addRevisionModification(mod);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.getInstance().addEntry("minor", "thing", "importRevisionV3", "failed to parse: " + doc.getAttribute("rev"));
        }
    }

    public static void importManufacturerV3(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturer(n.getNodeValue());
            }
        }
    }

    public static void importManufacturerPartUrlV3(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturerPartUrl(n.getNodeValue());
            }
        }
    }

    public static void importIDV3(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                // The stored ID text replaces the random one from the constructor, with no
                // trimming.
                thing.setID(n.getNodeValue());
            }
        }
    }

    public static void importDIDV3(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                // importHelperV3 has no design ID case, so this runs only when a caller invokes it
                // directly.
                thing.setDesignID(n.getNodeValue());
            }
        }
    }

    public static void importTagsV3(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Each child named tag, in any case, adds its name attribute to the set, so repeated
            // names are kept once.
            if (n.getNodeName().equalsIgnoreCase("tag")) {
                thing.addTag(((Element) n).getAttribute("name"));
            }
        }
    }

    public static void importNotesV3(Thing_v6 thing, Element e) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("note")) {
                // Only children named note, in any case, are passed with the thing to
                // Note.importPD.
                Note.importPD((Element) n, thing);
            }
        }
    }

    public static void importIsTemplate(Thing_v6 t, Element doc) {
        // Only a template attribute equal to true in any case, such as TRUE, sets the flag; any
        // other value clears it.
        if (doc.getAttribute("template").equalsIgnoreCase("true")) {
            t.setTemplate(true);
        } else {
            t.setTemplate(false);
        }
    }

    public void importExists(Element doc) throws BadFormulaException {
        // The attribute text is parsed as a formula with this thing's parser as set at call time.
        // Without the attribute, the thing gets a constant formula of 1.
        if (doc.hasAttribute("exist")) {
            try {
                setExist(new Value(doc.getAttribute("exist"), parser));
            } catch (NumberFormatException ne) {
                Logger.getInstance().addEntry("minor", "thing", "importExists", "Number Format Exception import exists from " + this.getName());
                setExist(new Value(doc.getAttribute("exist"), parser));
            }
        } else {
            setExist(new Value("1", parser));
        }
    }

    public void importVerified(Element doc) {
        if (doc.hasAttribute("verified")) {
            // Only the text true, in any case, marks the thing verified; a missing attribute
            // resets verified to false.
            verified = (doc.getAttribute("verified")).equalsIgnoreCase("True");
        } else {
            verified = false;
        }
    }

    //////
    //V4 XML import
    ///////
    /**
     * common importer for information.<br> if you are building a thing, or
     * extending a thing, call this instead of the individual importers
     *
     * @param t
     * @param el
     */
    public static void importHelperV4(Thing_v6 t, Element el) {
        // Uses the same scan-then-apply layout as importHelperV3 but routes to the V4 importers;
        // the last child of each name wins and names match ignoring case.
        NodeList nodes = el.getChildNodes();
        Node n = null;
        Element descEl = null;
        Element manEl = null;
        Element pnEl = null;
        Element tagsEl = null;
        Element revEl = null;
        Element idEl = null;
        Element verIdEl = null;
        Element manPartUrlEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("description")) {
                descEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                manEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                pnEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("tags")) {
                tagsEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("revision")) {
                revEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("ID")) {
                idEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("VersionID")) {
                verIdEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                manPartUrlEl = (Element) n;
            }
        }
        if (descEl != null) {
            importDescriptionV4(t, descEl);
        }
        if (tagsEl != null) {
            importTagsV4(t, tagsEl);
        }
        if (pnEl != null) {
            importPartNumV4(t, pnEl);
        }
        if (manEl != null) {
            importManufacturerV4(t, manEl);
        }
        // As in V3, the revision is applied before the ID and uses the parser already on the
        // thing.
        if (revEl != null) {
            importRevisionV4(t, revEl);
        }
        if (idEl != null) {
            importIDV4(t, idEl);
        }
        if (manPartUrlEl != null) {
            importManufacturerPartUrlV4(t, manPartUrlEl);
        }
        if (verIdEl != null) {
            importVersionID_xml(t, verIdEl);
        } else {
            t.VersionID = UUID.randomUUID().toString();
        }
    }

    public static void importPartNumV4(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setPartnumber(n.getNodeValue().trim());
            }
        }
    }

    public static void importDescriptionV4(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setDescription(n.getNodeValue());
            }
        }
    }

    public static void importRevisionV4(Thing_v6 thing, Element doc) {
        try {
            // A non-integer rev aborts the whole revision import after logging under
            // importRevisionV4.
            thing.getRevisionManager().setRevision(Integer.parseInt(doc.getAttribute("rev")));
            NodeList nodes = doc.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n instanceof Element) {
                    if (n.getNodeName().equals("NewToOldPartNameConversion")) {
                        Element e = (Element) n;
                        thing.getRevisionManager().putNewToOldPartNameConversion(e.getAttribute("new"), e.getAttribute("old"));
                    } else {
                        AbstractRevisionChange mod = AbstractRevisionChange.importPD((Element) n, thing.getParser());
                        if (mod != null) {
                            thing.getRevisionManager().addRevisionModification(mod);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.getInstance().addEntry("minor", "thing", "importRevisionV4", "failed to parse: " + doc.getAttribute("rev"));
        }
    }

    public static void importManufacturerV4(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturer(n.getNodeValue());
            }
        }
    }

    public static void importManufacturerPartUrlV4(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturerPartUrl(n.getNodeValue());
            }
        }
    }

    public static void importIDV4(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setID(n.getNodeValue());
            }
        }
    }

    public static void importDIDV4(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setDesignID(n.getNodeValue());
            }
        }
    }

    public static void importTagsV4(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("tag")) {
                thing.addTag(((Element) n).getAttribute("name"));
            }
        }
    }

    /////
    //notes import
    ////////////////
    public static void importNotesV4(Thing_v6 thing, Element e) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("note")) {
                Note.importPD((Element) n, thing);
            }
        }
    }

    /**
     * Common importer for information.<br> if you are building a thing, or
     * extending a thing, call this instead of the individual importers
     *
     * @param t
     * @param el
     */
    public static void importHelperV5(Thing_v6 t, Element el) {
        // Uses the same layout as the V3 and V4 helpers. It does not import name, notes, exist or
        // template; importHelperPD adds those on top of these V5 field importers.
        NodeList nodes = el.getChildNodes();
        Element descEl = null;
        Element manEl = null;
        Element pnEl = null;
        Element tagsEl = null;
        Element revEl = null;
        Element idEl = null;
        Element verIdEl = null;
        Element manPartUrlEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("description")) {
                descEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturer")) {
                manEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("partnumber")) {
                pnEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("tags")) {
                tagsEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("revision")) {
                revEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("ID")) {
                idEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("VersionID")) {
                verIdEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                manPartUrlEl = (Element) n;
            }
        }
        if (descEl != null) {
            importDescriptionV5(t, descEl);
        }
        if (tagsEl != null) {
            importTagsV5(t, tagsEl);
        }
        if (pnEl != null) {
            importPartNumV5(t, pnEl);
        }
        if (manEl != null) {
            importManufacturerV5(t, manEl);
        }
        if (revEl != null) {
            importRevisionV5(t, revEl);
        }
        if (idEl != null) {
            importIDV5(t, idEl);
        }
        if (manPartUrlEl != null) {
            importManufacturerPartUrlV5(t, manPartUrlEl);
        }
        if (verIdEl != null) {
            importVersionID_xml(t, verIdEl);
        } else { //files without a VersionID get a new one
            t.VersionID = UUID.randomUUID().toString();
        }
    }

    public static void importPartNumV5(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setPartnumber(n.getNodeValue().trim());
            }
        }
    }

    public static void importDescriptionV5(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setDescription(n.getNodeValue());
            }
        }
    }

    public static void importRevisionV5(Thing_v6 thing, Element doc) {
        try {
            // Here the log entry carries only the level and the message, without the class and
            // method labels used in the V3 and V4 versions.
            thing.getRevisionManager().setRevision(Integer.parseInt(doc.getAttribute("rev")));
            NodeList nodes = doc.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n instanceof Element) {
                    if (n.getNodeName().equals("NewToOldPartNameConversion")) {
                        Element e = (Element) n;
                        thing.getRevisionManager().putNewToOldPartNameConversion(e.getAttribute("new"), e.getAttribute("old"));
                    } else {
                        AbstractRevisionChange mod = AbstractRevisionChange.importPD((Element) n, thing.getParser());
                        if (mod != null) {
                            thing.getRevisionManager().addRevisionModification(mod);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.getInstance().addEntry("minor", "failed to parse: " + doc.getAttribute("rev"));
        }
    }

    public static void importManufacturerV5(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturer(n.getNodeValue());
            }
        }
    }

    public static void importManufacturerPartUrlV5(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturerPartUrl(n.getNodeValue());
            }
        }
    }

    public static void importIDV5(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setID(n.getNodeValue());
            }
        }
    }

    public static void importDIDV5(Thing_v6 thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setDesignID(n.getNodeValue());
            }
        }
    }

    public static void importTagsV5(Thing_v6 thing, Element e) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("tag")) {
                thing.addTag(((Element) n).getAttribute("name"));
            }
        }
    }

    public static void importNotesV5(Thing_v6 thing, Element e) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("note")) {
                Note.importPD((Element) n, thing);
            }
        }
    }

    public static void importHelperPD(Thing_v6 t, Element element) {
        // Most names here match case-sensitively (Description, Manufacturer, Tags, Revision, ID,
        // Notes), while Partnumber, VersionID and manufacturerPartUrl match in any case. So a
        // lowercase description child is ignored, but a PARTNUMBER child is used.
        NodeList nodes = element.getChildNodes();
        Element descEl = null;
        Element manEl = null;
        Element pnEl = null;
        Element tagsEl = null;
        Element revEl = null;
        Element idEl = null;
        Element notesEl = null;
        Element verIdEl = null;
        Element manPartUrlEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Text nodes are skipped before any name test; other non-element children, such as
            // comments, carry names that match none of the cases below.
            if (n.getNodeType() == Node.TEXT_NODE) {
                continue;
            }
            String nodeName = n.getNodeName();
            if (nodeName.equals("Description")) {
                descEl = (Element) n;
            } else if (nodeName.equals("Manufacturer")) {
                manEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("Partnumber")) {
                pnEl = (Element) n;
            } else if (nodeName.equals("Tags")) {
                tagsEl = (Element) n;
            } else if (nodeName.equals("Revision")) {
                revEl = (Element) n;
            } else if (nodeName.equals("ID")) {
                idEl = (Element) n;
            } else if (nodeName.equals("Notes")) {
                notesEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("VersionID")) {
                verIdEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("manufacturerPartUrl")) {
                manPartUrlEl = (Element) n;
            }
        }//end for

        // The name comes from an attribute on the element itself, not from a child.
        t.setName(element.getAttribute("name"));
        if (descEl != null) {
            importDescriptionV5(t, descEl);
        }
        if (tagsEl != null) {
            importTagsV5(t, tagsEl);
        }
        if (pnEl != null) {
            importPartNumV5(t, pnEl);
        }
        if (manEl != null) {
            importManufacturerV5(t, manEl);
        }
        // Unlike the V3 to V5 helpers, the manufacturer URL is applied before the revision.
        if (manPartUrlEl != null) {
            importManufacturerPartUrlV5(t, manPartUrlEl);
        }
        if (revEl != null) {
            importRevisionV5(t, revEl);
        }
        if (idEl != null) {
            importIDV5(t, idEl);
        }
        // Notes are imported after the ID, so each note element is handled while the thing already
        // carries its stored ID.
        if (notesEl != null) {
            importNotesV5(t, notesEl);
        }
        if (verIdEl != null) {
            importVersionID_xml(t, verIdEl);
        } else { //files without a VersionID get a new one
            t.VersionID = UUID.randomUUID().toString();
        }
        try {
            // If the exist attribute raises BadFormulaException, the error is logged and the thing
            // keeps whatever exist value it had before.
            t.importExists(element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad exist flag in " + t.toString());
        }
        importIsTemplate(t, element);
    }//end importHelper

    /**
     * build the treepath for use in jtrees
     */
    public abstract TreePath getTreePath();

    public Thing_v6 getRoot() {
        // Follows getParent until it returns null; a thing with no parent is its own root.
        Thing_v6 t = this;
        while (t.getParent() != null) {
            t = t.getParent();
        }
        return t;
    }

    /**
     * returns the children of this item for use in a jtree
     */
    public abstract List<Thing_v6> getTreeChildren();

    public abstract Thing_v6 getParent();

    public abstract Assembly_v6 getParentAssembly();

    public abstract Part_v6 getParentPart();

    public abstract MetalInfo getMetal();

    public abstract int getNumCutouts(boolean includeChildren);

    public abstract List<String> getCutoutsNotLoaded();

    public abstract int getNumPEMs(boolean includeChildren);

    /**
     * counts the number of hardware instances
     *
     * @param includeChildren
     * @return
     */
    public abstract int getNumHardwares(boolean includeChildren);

    public abstract int getNumBends();

    public abstract void addSubParts(Set<Part_v6> parts);

    public abstract List<Thing_v6> getThingsOfType(Thing_v6 type);

    public boolean isInParentTree(Thing_v6 t) {
        // Checks this thing and then each ancestor by recursing on getParent, comparing with
        // equals; unless a subclass overrides equals, that is an identity match.
        if (equals(t)) {
            return true;
        }
        if (getParent() == null) {
            return false;
        } else {
            return getParent().isInParentTree(t);
        }
    }

    public Thing_v6 findCommonParent(Thing_v6 t) {
        // Walks up from t, including t itself, and returns the first node on t's chain that is
        // also on this thing's chain. For example, if this is C with parents B then A, and t is D
        // with parent A, then D fails, A matches and A is returned. Chains that never meet give
        // null.
        while (t != null) {
            if (isInParentTree(t)) {
                return t;
            }
            t = t.getParent();
        }
        return null;
    }

    /**
     * Makes a copy of this thing.
     */
    public abstract Thing_v6 copy();

    public void copyThingAttributesFromThing(Thing_v6 t) {
        // Unlike the copy constructor, this takes over the ID as well, so both things share it.
        // The tags field becomes the same set object. Notes, color, exist, template and parser are
        // left as they were.
        setManufacturer(t.getManufacturer());
        setManufacturerPartUrl(t.getManufacturerPartUrl());
        setDescription(t.getDescription());
        setDesignID(t.DesignID);
        setID(t.ID);
        setVerified(t.isVerified());
        this.VersionID = t.VersionID;
        setName(t.getName());
        setPartnumber(t.getPartnumber());
        this.tags = t.getTags();
    }

    public void copyNonThingAttributes(Thing_v6 t) {
    }

    @Override
    public String toString() {
        // Combines the runtime class's simple name with the name, so a subclass named Panel whose
        // name is Door prints "Panel: Door".
        return this.getClass().getSimpleName() + ": " + name;
    }

}
