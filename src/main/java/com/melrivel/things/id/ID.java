/*
 * Abstract base holding one persisted identifier string; each subclass decides which identifier of
 * a referable it is copied from, filtered against and matched with. Equality and hashing use both
 * the concrete class and the string, so a DesignerID and an InParentID with the same value are
 * unequal.
 */
package com.melrivel.things.id;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.reference.IReferable;
import com.melrivel.things.Thing;
import com.melrivel.things.welds.IsWeld;
import com.melrivel.utils.StringHelpers;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class ID {
    @Persist
    protected String id;

    /**
     * With no argument a random UUID string is generated, so a new instance starts with a value
     * unlikely to collide.
     */
    protected ID() {
        this.id = UUID.randomUUID().toString();
    }

    protected ID(String idToSet) {
        this.id = idToSet;
    }

    public String getIdStr() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract void setIdFrom(IReferable referable);

    public abstract Predicate<Thing> getIdFilter();

    public abstract void setWeldID(IsWeld weld, String id);

    @Override
    public String toString() {
        return id;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 37 * hash + Objects.hashCode(this.id);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof keeps equality symmetric between
        // subclasses.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ID other = (ID) obj;
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Converts line-ending characters in the value to the system's own; matching compares strings
     * exactly, so differing line endings would otherwise fail to match.
     */
    public void fixEOLCharacters() {
        this.id = StringHelpers.replaceAllEOLCharactersWithSystemDependentEOLCharacter(id);
    }

    public abstract boolean matches(IReferable referable);

}
