/*
 * Collects what one DXF parse produced: the imported 2D things, the same things grouped by layer,
 * and the errors for entities that were skipped. The flat list and the layer map are filled by
 * separate methods and never kept in step with each other.
 */
package com.melrivel.io.dxf;

import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DXFImportReturnObject {

    /**
     * Raw ArrayLists, filled only through the add methods, which skip nulls and duplicates.
     */
    private final List<DXFImportError> importErrors = new ArrayList();
    private final List<Thing2D> thing2Ds = new ArrayList();
    // the imported things by the name of the DXF layer they were read from
    private final Map<String, List<Thing2D>> thing2DsToLayer = new LinkedHashMap<>();

    /**
     * @return the importErrors
     */
    public List<DXFImportError> getImportErrors() {
        return importErrors;
    }

    public void addImportError(DXFImportError importError) {
        // contains relies on DXFImportError.equals, which compares only the entity name, so a
        // second error for an entity name already listed is dropped.
        if (null != importError && !importErrors.contains(importError)) {
            importErrors.add(importError);
        }
    }

    public void addImportErrors(List<DXFImportError> importErrors) {
        for (DXFImportError importError : importErrors) {
            addImportError(importError);
        }
    }

    public boolean hasImportErrors() {
        return !importErrors.isEmpty();
    }

    public List<Thing2D> getThing2Ds() {
        return thing2Ds;
    }

    public void addThing2D(Thing2D t) {
        // Duplicates are found with the thing's own equals, so the list keeps the first of two
        // equal things.
        if (null != t && !thing2Ds.contains(t)) {
            thing2Ds.add(t);
        }
    }
    
    public Thing2D getMainThing2D() {
        // A result counts as a single main thing only when exactly one was imported; none or
        // several give null.
        if (thing2Ds.size() == 1) {
            return thing2Ds.get(0);
        } else {
            return null;
        }
    }

    public void addThing2Ds(List<Thing2D> otherThing2Ds) {
        for (Thing2D otherThing2D : otherThing2Ds) {
            addThing2D(otherThing2D);
        }
    }

    /**
     * Files the thing under its DXF layer; the things list itself is left as it is.
     */
    public void addThing2D(Thing2D t, String layerName) {
        if (null != t) {
            // Things in one layer keep the order they were added, and the LinkedHashMap keeps
            // layers in the order they first appear. Unlike addThing2D(Thing2D), this does not
            // skip duplicates.
            thing2DsToLayer.computeIfAbsent(layerName, layer -> new ArrayList<>()).add(t);
        }
    }

    public Map<String, List<Thing2D>> getThing2DsToLayer() {
        return thing2DsToLayer;
    }

    public void clearThing2Ds() {
        thing2Ds.clear();
    }

    /**
     * Lists only each error's text, without its entity name. With no errors the HTML wrapper is
     * still returned, holding no list items.
     */
    public String createImportErrorsString() {
        String text = "";
        for (DXFImportError importError : importErrors) {
            text += "<li>" + importError.getError() + "</li>";
        }
        return "<html><ul><TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD WIDTH=600><P ALIGN=LEFT>" + text + "</P></TD></TR></TABLE>";
    }
}
