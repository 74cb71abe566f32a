/*
 * Holds the items and current selection for a combo box in a plain array and tells registered
 * ListDataListeners about selection changes. Both selection setters go through getListDataEvent,
 * which records the item, appends it to the array when it is new, and builds a CONTENTS_CHANGED
 * event for the listeners. addData, removeData and setData change the array without notifying
 * anyone. The noFire flag is only stored here: it is true while setSelectedItemWithoutFiring
 * notifies, and otherwise it is set through setNoFire.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ComboSelectModel implements ComboBoxModel {
    private Object[] data;
    private int selectedIndex;
    private Object selectedItem;
    private final List<ListDataListener> listDataListeners;
    private boolean noFire;
        
    public ComboSelectModel(Object[] data){
        this.data = data;
        this.listDataListeners = new ArrayList<>();
        noFire = false;        
    }
    
    public Object[] getData(){
        return this.data;
    }
    
    /**
     * Grows the array by one copy per call; the selection is unchanged.
     */
    public void addData(Object item){
        data = Arrays.copyOf(data, data.length+1);
        data[data.length-1] = item;    
    }
    /**
     * Drops every element equal to item, not just the first, then installs the result through
     * setData. Elements are compared with data[i].equals, so the array must hold no nulls.
     */
    public void removeData(Object item){
        List<Object> newData = new ArrayList<>();
        for(int i = 0; i < data.length; i++){
            if(!data[i].equals(item)){
                newData.add(data[i]);                
            }
        }
        setData(newData.toArray());
    }
    
    
    /**
     * selectedIndex is lowered only when it exceeds the new length; selectedItem is kept even if
     * it is no longer in the array.
     */
    public void setData(Object[] data){
        this.data = data;
        if(this.selectedIndex > data.length){
            this.selectedIndex = data.length;
        }
    }
    
    public boolean isEmpty(){
        return this.data.length == 0;
    }
    
    @Override
    public Object getSelectedItem() {
        return this.selectedItem;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        try {
            ListDataEvent lde = getListDataEvent(anItem);

            // Listeners are copied before notifying, so a listener may add or remove listeners
            // during contentsChanged without breaking the loop.
            List<ListDataListener> listenersToChange = new ArrayList<>();
            for (ListDataListener l : this.listDataListeners) {
                listenersToChange.add(l);
            }
            for (ListDataListener l : listenersToChange) {
                l.contentsChanged(lde);
            }
        }  catch(NumberFormatException ex) {
            // A NumberFormatException thrown by any listener is logged and swallowed; the
            // selection already recorded by getListDataEvent stays in place.
            Logger.getInstance().addEntry("silly", "FileOrSizeTool", "MyComboModel.setSelectedItem", "tried to set a non-double size");
        }
    }
    
    public void setSelectedItemWithoutFiring(Object anItem){
        try {
            // noFire is true only for the duration of the notification and is reset afterwards,
            // including after a logged NumberFormatException.
            noFire = true;
            ListDataEvent lde = getListDataEvent(anItem);
                       
            for(ListDataListener l: this.listDataListeners){
                l.contentsChanged(lde);
            }
        }  catch(NumberFormatException ex) {
            Logger.getInstance().addEntry("silly", "FileOrSizeTool", "MyComboModel.setSelectedItem", "tried to set a non-double size");
        }
        noFire = false;
    }
    
    private ListDataEvent getListDataEvent(Object anItem) throws NumberFormatException{
        int idx = this.data.length;
        this.selectedItem = anItem;
        int indexOfData = -1;
        // Searches from the last element down, so with duplicates the highest matching index wins;
        // if nothing matches, the loop leaves idx at -1.
        while (--idx >= 0) {
            if (this.data[idx].equals(anItem)) {
                indexOfData = idx;
                break;
            }
        }
        // Unknown items are appended to the data
        if(indexOfData < 0 && anItem != null){
            this.data = Arrays.copyOf(data, data.length+1);
            indexOfData = this.data.length-1;
            this.data[indexOfData] = anItem;
        }
        
        // Example: with data {A, B, C}, selecting B gives idx 1 and an event from 1 to 1.
        // Selecting D appends it at index 3 while selectedIndex becomes -1, giving an event from
        // -1 to 3. Selecting null matches nothing, appends nothing and yields -1 for both indexes.
        this.selectedIndex = idx;
        ListDataEvent lde = new ListDataEvent(this, 0, this.selectedIndex, indexOfData);
        return lde;
    }
    
    @Override
    public void addListDataListener(ListDataListener l) {
        this.listDataListeners.add(l);
    }

    /**
     * There is no bounds check: index must lie between 0 and getSize() - 1.
     */
    @Override
    public Object getElementAt(int index) {
        return this.data[index];
    }
    
    @Override
    public int getSize() {
        return this.data.length;
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        this.listDataListeners.remove(l);
    }    

    public boolean isNoFire() {
        return noFire;
    }

    public void setNoFire(boolean noFire) {
        this.noFire = noFire;
    }
}
