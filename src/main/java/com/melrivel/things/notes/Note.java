/*
 * Holds one text note for a HasNotes owner, together with a viewed flag, a string id and a
 * visibility list, and converts it to and from attribute maps and XML elements. Each constructor
 * except the copy constructor assigns a random UUID id. The importers build a note from a map or
 * element; the map importer with a parent and the XML importer add it to the parent only when its
 * text is not blank. equals and hashCode use the text, parent and visibility list, never the id or
 * the viewed flag.
 */
package com.melrivel.things.notes;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.things.HasNotes;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.utils.visibility.HasVisibilityList;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Simple container for notes an annotations on objects.
 */
@Persist
public class Note implements HasVisibilityList {

    @Persist
    private String note;

    /**
     * This is persisted under the name "viewed", the same key that exportPD writes and the
     * importers read.
     */
    @Persist(refName = "viewed") private boolean viewedByTech;

    @Persist
    private String id;

    private HasNotes parent;

    private VisibilityList visibilityList;






    public Note() {
        super();
        note = "";
        parent = null;
        viewedByTech = false;
        visibilityList = new VisibilityList(true);
        id = UUID.randomUUID().toString();
    }


    /**
     * Constructs a copy of a note.
     *
     * @param n note to copy
     */
    public Note(Note n) {
        note = n.note;
        parent = n.parent;
        viewedByTech = n.viewedByTech;
        // The list is taken from VisibilityList.copy() rather than by sharing the reference, while
        // the parent reference is shared.
        visibilityList = n.visibilityList.copy();
        // The id is kept, so a copy and its original carry the same id.
        id = n.id;
    }

    public Note(String note, HasNotes parent) {
        super();
        this.note = note;
        this.parent = parent;
        viewedByTech = false;
        visibilityList = new VisibilityList(true);
        id = UUID.randomUUID().toString();
    }



    public Note(String note) {
        super();
        this.note = note;
        this.parent = null;
        viewedByTech = false;
        visibilityList = new VisibilityList(true);
        id = UUID.randomUUID().toString();
    }

    /**
     * This list starts from VisibilityList(false) and then receives only the given visibility,
     * unlike the other constructors' VisibilityList(true).
     */
    public Note(String note, Visibility visibility) {
        super();
        this.note = note;
        this.parent = null;
        viewedByTech = false;
        visibilityList = new VisibilityList(false);
        visibilityList.addVisibility(visibility);
        id = UUID.randomUUID().toString();
    }

    public Note copy() {
        return new Note(this);
    }

    @Override
    public String toString() {
        return note;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The fields are combined with the multiplier 37, over the same three fields equals
        // compares, so equal notes hash alike.
        int hash = 5;
        hash = 37 * hash + Objects.hashCode(this.note);
        hash = 37 * hash + Objects.hashCode(this.parent);
        hash = 37 * hash + Objects.hashCode(this.visibilityList);
        return hash;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Note other = (Note) obj;
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        if (!Objects.equals(this.parent, other.parent)) {
            return false;
        }
        return Objects.equals(this.visibilityList, other.visibilityList);
    }

    /**
     * Adds this note, as a map of its attributes, to the given list if it is valid.
     *
     * @param notesList list the note's attribute map is added to
     */
    public void exportPD(List<Object> notesList) {

        // Blank or placeholder text fails isValid, so nothing is appended to notesList.
        if (null == note || !isValid()) {
            return;
        }
        
        Map<String, Object> noteInfo = new LinkedHashMap<>();

        // The "viewed" key is written only when true; the importers treat a missing key as not
        // viewed. The LinkedHashMap keeps the order viewed, note, visibility entries, id.
        if (viewedByTech) {
            noteInfo.put("viewed", viewedByTech);
        }
        
        noteInfo.put("note", note);

        visibilityList.exportToMap(noteInfo);

        noteInfo.put("id", id);

        notesList.add(noteInfo);
    }

    /**
     * A missing "note" key makes attributeMap.get return null, so the toString call throws
     * NullPointerException.
     */
    public static void importYAML(Map<String, Object> attributeMap, HasNotes parentThing) {

        Note note = new Note(attributeMap.get("note").toString(), parentThing);

        // Invalid text ends the import without adding anything to parentThing.
        if (!note.isValid()) {
            return;
        }

        if (attributeMap.containsKey("viewed")) {
            // Any value whose string form equals "true", ignoring case, counts as viewed; for
            // example, Boolean.TRUE or "TRUE".
            if (attributeMap.get("viewed").toString().equalsIgnoreCase("true")) {
                note.setViewedByTech();
            }
        }

        if (attributeMap.containsKey("id")) {
            note.id = attributeMap.get("id").toString();
        } else {
            note.id = UUID.randomUUID().toString();
        }

        if (!note.getNote().trim().isEmpty()) {
            // The map's visibility entries replace the default list before the note is handed to
            // the parent.
            note.visibilityList = VisibilityList.importFromMap(attributeMap);
            parentThing.addNote(note);
        }
    }

    /**
     * Unlike the parent variant, this returns the note even when its text is blank or a
     * placeholder. It keeps the default visibility list when the text is blank.
     */
    public static Note importYAML(Map<String, Object> attributeMap) {

        Note note;
        
        note = new Note(attributeMap.get("note").toString());

        if (attributeMap.containsKey("viewed")) {
            if (attributeMap.get("viewed").toString().equalsIgnoreCase("true")) {
                note.setViewedByTech();
            }
        }

        if (!note.getNote().trim().isEmpty()) {
            note.visibilityList = VisibilityList.importFromMap(attributeMap);
        }

        if (attributeMap.containsKey("id")) {
            note.id = attributeMap.get("id").toString();
        } else {
            note.id = UUID.randomUUID().toString();
        }

        return note;
    }

    /**
     * Creates a note from the XML element e and adds it to the parent if it is
     * not blank.
     *
     * @param e XML Element
     */
    public static void importPD(Element e, HasNotes parentThing) {

        // Only the element's text body and its "viewed" attribute are read; no visibility or id is
        // taken from the element.
        Note note = new Note(StringHelpers.getTextBody(e), parentThing);

        if (e.hasAttribute("viewed")) {
            if (e.getAttribute("viewed").equalsIgnoreCase("true")) {
                note.setViewedByTech();
            }
        }

        if (!note.getNote().trim().isEmpty()) {
            parentThing.addNote(note);
        }

        // The id is replaced after the note may already have been added to the parent, so the
        // stored note always gets a fresh random id.
        note.id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public VisibilityList getVisibilityList() {
        return visibilityList;
    }

    public boolean hasVisibility(Visibility visibility) {
        return visibilityList.hasVisibility(visibility);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }



    public HasNotes getParent() {
        return parent;
    }

    public void setParent(HasNotes parent) {
        this.parent = parent;
    }

    public boolean isViewedByTech() {
        return viewedByTech;
    }

    public void setViewedByTech() {
        setViewedByTech(true);
    }

    public void setViewedByTech(boolean viewedByTech) {
        this.viewedByTech = viewedByTech;
    }

    public void clearViewedByTech() {
        this.viewedByTech = false;
    }

    /**
     * Null, blank and three placeholder prompts, compared ignoring case, are rejected; for
     * example, "type a note" is invalid.
     */
    public boolean isValid() {
        return note != null
               && !note.trim().isEmpty()
               && !note.equalsIgnoreCase("Start Type...")
               && !note.equalsIgnoreCase("Type a note")
               && !note.equalsIgnoreCase("Start typing here...");
    }

    /**
     * This check is looser than isValid: "   " or "Type a note" passes here because only null or
     * empty text fails.
     */
    public static boolean validate(Note note) {
        if (null == note) {
            return false;
        }
        final String noteStr = note.getNote();
        return null != noteStr && !noteStr.isEmpty();
    }

    /**
     * This mutates the list returned by getVisibilityList, so the visibilities in this note
     * change.
     */
    public void addVisibility(Visibility visibility) {
        getVisibilityList().addVisibility(visibility);
    }


}
