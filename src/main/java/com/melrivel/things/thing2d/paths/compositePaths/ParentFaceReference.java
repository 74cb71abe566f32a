/*
 * Holds one face with an edge index on it, plus an optional map of further faces to their edge
 * indices, which stays null until something is put in it. getFaceEdgeIndexMap merges both into a
 * fresh map. The auxiliary entries are put second, so an auxiliary entry for the main face
 * overrides edgeIndex. copy gets its own map of the auxiliary entries but refers to the same face
 * objects.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.things.solids.faces.ThickFace;

import java.util.HashMap;
import java.util.Map;

/**
 * References a main face and one of its edges, plus optional auxiliary faces with their edge indices.
 */
public class ParentFaceReference {

    private ThickFace mainFace;
    private int edgeIndex;
    private Map<ThickFace, Integer> auxillaryFaces;

    public ParentFaceReference() {
        mainFace = null;
        edgeIndex = 0;
    }

    public ParentFaceReference(ThickFace face, int edgeIndex) {
        mainFace = face;
        this.edgeIndex = edgeIndex;
    }

    /**
     * A null or empty map leaves auxillaryFaces null, so copying an instance whose map is empty
     * drops that map.
     */
    private ParentFaceReference(ThickFace mainFace, int edgeIndex, Map<ThickFace, Integer> faceEdgeIndexMap) {
        this.mainFace = mainFace;
        this.edgeIndex = edgeIndex;
        if (null != faceEdgeIndexMap) {
            if (!faceEdgeIndexMap.isEmpty()) {
                auxillaryFaces = new HashMap<>();
                auxillaryFaces.putAll(faceEdgeIndexMap);
            }
        }
    }

    public ParentFaceReference copy() {
        return new ParentFaceReference(mainFace, edgeIndex, auxillaryFaces);
    }

    public ThickFace getMainFace() {
        return mainFace;
    }

    public void setMainFace(ThickFace mainFace) {
        this.mainFace = mainFace;
    }

    public int getEdgeIndex() {
        return edgeIndex;
    }

    public void setEdgeIndex(int edgeIndex) {
        this.edgeIndex = edgeIndex;
    }

    public Map<ThickFace, Integer> getFaceEdgeIndexMap() {
        Map<ThickFace, Integer> faceEdgeIndexMap = new HashMap<>();
        faceEdgeIndexMap.put(mainFace, edgeIndex);
        if (null != auxillaryFaces) {
            faceEdgeIndexMap.putAll(auxillaryFaces);
        }
        return faceEdgeIndexMap;
    }

    /**
     * When the field is null, each call returns a new empty map, so entries added to it are not
     * kept. Otherwise the stored map itself is returned.
     */
    public Map<ThickFace, Integer> getAuxillaryFaces() {
        if (null == auxillaryFaces) {
            return new HashMap<>();
        }
        return auxillaryFaces;
    }

    /**
     * Stores the given map itself, so later changes through either reference are shared.
     */
    public void setAuxillaryFaces(Map<ThickFace, Integer> faceEdgeIndexMap) {
        auxillaryFaces = faceEdgeIndexMap;
    }

    /**
     * Creates the map on first use and returns this so calls can be chained. Adding a face that is
     * already present replaces its earlier index.
     */
    public ParentFaceReference withAuxillaryFace(ThickFace face, int edgeIndex) {
        if (null == auxillaryFaces) {
            auxillaryFaces = new HashMap<>();
        }
        auxillaryFaces.put(face, edgeIndex);
        return this;
    }

}
