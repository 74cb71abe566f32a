/*
 * Holds an ordered list of layer names with no duplicates added through add(). Copying through the
 * constructor, copy() or clone() gives an independent list, and unClone adopts another instance's
 * list.
 */
package com.melrivel.things.thing2d;

import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.List;

public class LayerList implements UnCloneable, Cloneable {
    /**
     * Never null in instances made by the constructors here; setLayerList can replace it with any
     * list.
     */
    private List<String> layerList;

    /**
     * A copy of the held list without "Masking"; the held list keeps it.
     */
    public List<String> getExportLayerList() {
        List<String> exportLayerList = new ArrayList<>(layerList);
        exportLayerList.remove("Masking");
        return exportLayerList;
    }

    /**
     * @return the layerList
     */
    public List<String> getLayerList() {
        return layerList;
    }

    /**
     * @param layerList the layerList to set
     */
    public void setLayerList(List<String> layerList) {
        this.layerList = layerList;
    }
    
    /**
     * Keeps names unique: a layer that is already present is ignored, so it keeps its original
     * position.
     */
    public void add(String layer) {
        if (!layerList.contains(layer)) {
            layerList.add(layer);
        }
    }
    
    /**
     * Removes the first occurrence only; a missing layer leaves the list unchanged.
     */
    public void remove(String layer) {
        layerList.remove(layer);
    }

    public int indexOf(String layer) {
        return layerList.indexOf(layer);
    }    

    public int size() {
        return layerList.size();
    }
    
    public boolean contains(String layer) {
        return layerList.contains(layer);
    }
    
    public String get(int i) {
        return layerList.get(i);
    }
    
    public LayerList() {
        this.layerList = new ArrayList<>();
    }
    
    /**
     * The new list holds the same names in the same order, so changes to one LayerList do not show
     * in the other.
     */
    public LayerList(LayerList ll) {
        this.layerList = new ArrayList<>(ll.layerList);
    }
    
    public LayerList copy() {
        return new LayerList(this);
    }
    
    /**
     * The superclass clone shares the list reference, so a fresh list is filled here through
     * add(), which also drops any duplicate names.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        LayerList l = (LayerList)super.clone();
        l.setLayerList(new ArrayList());
        for (String layer : layerList) {
            l.add(layer);
        }
        return l;
    }
    
    /**
     * Takes the copy's list object itself rather than a copy, so after this call both instances
     * share one list. Objects that are not a LayerList are ignored.
     */
    @Override
    public void unClone(Object copy) {
        if (copy instanceof LayerList) {
            LayerList l = (LayerList)copy;
            this.setLayerList(l.layerList);
        }
    }
}
