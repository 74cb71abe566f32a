/*
 * Defines what a weld exposes: its assembly, a weld ID settable from an ID or a string, and
 * another part, both as an Optional and as an ID reference. getParentAssembly delegates to
 * getAssembly.
 */
package com.melrivel.things.welds;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.ID;

import java.util.Optional;

public interface IsWeld {

    public Optional<Assembly> getAssembly();

    default public Optional<Assembly> getParentAssembly() {
        return getAssembly();
    }

    public Optional<ID> getWeldID();

    public void setWeldID(ID id);

    public void setWeldID(String string);

    public Optional<Part> getOtherPart();

    public ThingIDReference<Part> getOtherPartRef();

}
