/*
 * Pairs a binding name with its list of DesignerKeyStroke values. Equality and hashing use the
 * name alone, so two binders with the same name but different strokes are equal and collapse to
 * one entry in a hash set.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.viewer.designeractions.DesignerKeyStroke;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class KeyBinder {
    private String keyBindName;
    private List<DesignerKeyStroke> keyBindsList;

    public KeyBinder(){
        keyBindName = "";
        keyBindsList = new ArrayList<>();
    }
    /**
     * Keeps the caller's list object itself, so later changes to that list show through getValue.
     */
    public KeyBinder(String key, List<DesignerKeyStroke> value){
        this.keyBindName = key;
        this.keyBindsList = value;
    }

    public String getKey(){
        return this.keyBindName;
    }

    public List<DesignerKeyStroke> getValue(){
        return this.keyBindsList;
    }

    public void setKey(String keyFunctionName){
        this.keyBindName = keyFunctionName;
    }

    public void setValue(List<DesignerKeyStroke> keyBindsList){
        this.keyBindsList = keyBindsList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeyBinder keyBinder = (KeyBinder) o;
        return Objects.equals(keyBindName, keyBinder.keyBindName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyBindName);
    }
}
