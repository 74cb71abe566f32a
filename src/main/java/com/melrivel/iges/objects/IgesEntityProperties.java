/*
 * Bundles an optional color and an optional transform for an entity and writes them out. In both
 * the directory-entry and parameter-data passes the color goes first, then the transform, and an
 * absent value writes nothing.
 */
package com.melrivel.iges.objects;

import com.melrivel.iges.objects.internal.IgesColor;
import com.melrivel.iges.objects.internal.IgesEntityWritable;
import com.melrivel.iges.objects.internal.IgesTransform;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Optional;

public class IgesEntityProperties implements IgesEntityWritable {

    protected Optional<IgesTransform> transform = Optional.empty();
    protected Optional<IgesColor> color = Optional.empty();

    @Override
    public void writeDirectoryEntry(BufferedWriter writer) throws IOException {
        // Color then transform, the same order as in writeParameterData; changing the order here
        // without changing it there would list the two differently in the two passes.
        if(color.isPresent()){
            color.get().writeDirectoryEntry(writer);
        }
        if(transform.isPresent()){
            transform.get().writeDirectoryEntry(writer);
        }
    }

    @Override
    public void writeParameterData(BufferedWriter writer) throws IOException {
        if(color.isPresent()){
            color.get().writeParameterData(writer);
        }
        if(transform.isPresent()){
            transform.get().writeParameterData(writer);
        }
    }

    public Optional<IgesTransform> getTransform() {
        return transform;
    }

    /**
     * A null argument becomes an empty Optional, so a caller can clear the transform by passing
     * null; the Optional overload stores its argument as given.
     */
    public void setTransform(IgesTransform transform) {
        this.transform = Optional.ofNullable(transform);
    }

    public void setTransform(Optional<IgesTransform> transform) {
        this.transform = transform;
    }

    public Optional<IgesColor> getColor() {
        return color;
    }

    public void setColor(IgesColor color) {
        this.color = Optional.ofNullable(color);
    }

    public void setColor(Optional<IgesColor> color) {
        this.color = color;
    }
}
