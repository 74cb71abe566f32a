/*
 * Null-object reference that never holds a target. getRef is always empty, and every mutator and
 * listener method does nothing. getIdStr returns a fixed string, and getId builds a new DesignerID
 * from "EMPTY" on each call.
 */
package com.melrivel.reference;

import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;

import java.util.Optional;

class EmptyReference implements IReference<IReferable>{

    @Override
    public Optional<IReferable> getRef() {
        return Optional.empty();
    }

    @Override
    public void fixRef(final IReferable ref) {}

    @Override
    public void addListener(final ReferenceChangedListener listener) {}

    @Override
    public void removeListener(final ReferenceChangedListener listener) {}

    @Override
    public void clearListener() {}

    @Override
    public void fireListeners() {}

    @Override
    public void cleanListeners() {}

    @Override
    public void clearRef() {}

    @Override
    public String getIdStr() {
        return "";
    }
    
    @Override
    public void setId(String id){}

    @Override
    public ID getId() {
        // A fresh ID is built on every call, so two calls never return the same instance.
        return new DesignerID("EMPTY");
    }
    
}
