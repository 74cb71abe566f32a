/*
 * Builds the string identity of a snap point from an identifier string plus a collection of
 * IDDescriptions. The ID string is cached and built lazily on first request. Every method that
 * changes the identifier or the descriptions resets the cache, so the next getID rebuilds it. The
 * setters for assembly, part, face, 2D thing and visibility update only an existing description of
 * matching class and object. copy duplicates the identifier and descriptions but not the cached
 * string.
 */
package com.melrivel.things.snappoints;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.SnapPtAssemblyIDDescription;
import com.melrivel.things.id.descriptions.SnapPtFaceIDDescription;
import com.melrivel.things.id.descriptions.SnapPtNonSheetPartIDDescription;
import com.melrivel.things.id.descriptions.SnapPtPartIDDescription;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.id.descriptions.SnapPtVisibilityIDDescription;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SnapPtID {

    /**
     * Cached ID string; null means it must be rebuilt from the identifier and descriptions.
     */
    private String id = null;

    private String snapPtIdentifier;
    private IDDescriptions snapPtIDDescriptions;

    public SnapPtID() {
        snapPtIDDescriptions = new IDDescriptions();
        snapPtIdentifier = "";
    }

    public SnapPtID(String snapPtIdentifier) {
        snapPtIDDescriptions = new IDDescriptions();
        this.snapPtIdentifier = snapPtIdentifier;
    }

    /**
     * The cached ID stays null here, so a copy always rebuilds its ID on first use.
     */
    private SnapPtID(SnapPtID other) {
        this.snapPtIdentifier = other.snapPtIdentifier;
        copyDescriptions(other);
    }

    private void copyDescriptions(SnapPtID other) {
        snapPtIDDescriptions = other.snapPtIDDescriptions.copy();
    }

    public SnapPtID copy() {
        return new SnapPtID(this);
    }

    public void exportPD(Map<String, Object> attributeMap) {
    }

    public void addDescription(IDDescription description) {
        snapPtIDDescriptions.addDescription(description);
        clearID();
    }

    public void addDescriptions(List<IDDescription> descriptions) {
        snapPtIDDescriptions.addDescriptions(descriptions);
        clearID();
    }

    /**
     * Builds the ID only when the cache is empty; if the descriptions still produce null, it logs
     * an error entry and returns null.
     */
    public String getID() {
        if (id == null) {
            createID();
        }
        if(id == null){
            Logger.getInstance().addEntry("error", "ID was null. Wasn't initialized properly!.");
        }
        return id;
    }
    
    /**
     * Sets the cache directly; any later change to the identifier or the descriptions discards
     * this value.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Rebuilds unconditionally, replacing any cached value, including one set through setId.
     */
    public void createID() {
        id = snapPtIDDescriptions.createID(snapPtIdentifier);
    }

    private void clearID() {
        id = null;
    }

    /**
     * Appends the other ID's descriptions but not its identifier string, then clears the cache.
     */
    public void combineWith(SnapPtID other) {
        addDescriptions(other.snapPtIDDescriptions.getDescriptions());
    }

    /**
     * Looks up an existing assembly description for this class and object; if none matches,
     * nothing changes and the cached ID is kept. The setters below follow the same rule.
     */
    public void setAssembly(Assembly assembly) {
        SnapPtAssemblyIDDescription assemblyDescription
                = (SnapPtAssemblyIDDescription) snapPtIDDescriptions.getIDDescriptionByClassAndDescribableObj(
                        SnapPtAssemblyIDDescription.class, assembly
                );
        if (null != assemblyDescription) {
            assemblyDescription.setAssembly(assembly);
            clearID();
        }
    }

    public void setPart(Part part) {
        SnapPtPartIDDescription partDescription
                = (SnapPtPartIDDescription) snapPtIDDescriptions.getIDDescriptionByClassAndDescribableObj(
                        SnapPtPartIDDescription.class, part
                );
        if (null != partDescription) {
            partDescription.setPart(part);
            clearID();
        }
    }
    
    public void setNonSheetPart(Part part) {
        SnapPtNonSheetPartIDDescription nonSheetPartDescription
                = (SnapPtNonSheetPartIDDescription) snapPtIDDescriptions.getIDDescriptionByClassAndDescribableObj(
                        SnapPtNonSheetPartIDDescription.class, part
                );
        if (null != nonSheetPartDescription) {
            nonSheetPartDescription.setPart(part);
            clearID();
        }
    }

    public void setFace(ThickFace face) {
        SnapPtFaceIDDescription faceDescription
                = (SnapPtFaceIDDescription) snapPtIDDescriptions.getIDDescriptionByClassAndDescribableObj(
                        SnapPtFaceIDDescription.class, face
                );
        if (null != faceDescription) {
            faceDescription.setFace(face);
            clearID();
        }
    }
    
    public void setThing2D(Thing2D thing2D) {
        SnapPtThing2DIDDescription thing2DDescription
                = (SnapPtThing2DIDDescription) snapPtIDDescriptions.getIDDescriptionByClassAndDescribableObj(
                        SnapPtThing2DIDDescription.class, thing2D
                );
        if (null != thing2DDescription) {
            thing2DDescription.setThing2D(thing2D);
            clearID();
        }
    }
    
    public void setVisibility(Visibility visibility) {
        SnapPtVisibilityIDDescription visibilityDescription
                = (SnapPtVisibilityIDDescription) snapPtIDDescriptions.getIDDescriptionByClassAndDescribableObj(
                        SnapPtVisibilityIDDescription.class, visibility
                );
        if (null != visibilityDescription) {
            visibilityDescription.setVisibility(visibility);
            clearID();
        }
    }

    public String getSnapPtIdentifier() {
        return snapPtIdentifier;
    }

    public void setSnapPtIdentifier(String identifier) {
        this.snapPtIdentifier = identifier;
        clearID();
    }

    /**
     * For example, identifier "A" with "1" appended becomes "A1", and the ID is rebuilt on next
     * use.
     */
    public void appendToSnapPtIdentifier(String s) {
        snapPtIdentifier += s;
        clearID();
    }

    public Optional<SnapPtThing2DIDDescription> getDescriptionByClass(Class<SnapPtThing2DIDDescription> aClass) {
        return snapPtIDDescriptions.getIDDescriptionByClass(aClass);
    }

}
