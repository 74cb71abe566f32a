/*
 * Contract for objects that carry an optional transform and an optional color; each can be set
 * from a plain value or from an Optional.
 */
package com.melrivel.iges.objects;

import com.melrivel.iges.objects.internal.IgesColor;
import com.melrivel.iges.objects.internal.IgesTransform;

import java.util.Optional;

public interface HasIgesEntityProperties {

    public abstract Optional<IgesTransform> getTransform();

    public abstract void setTransform(IgesTransform transform);

    public abstract void setTransform(Optional<IgesTransform> transform);

    public abstract Optional<IgesColor> getColor();

    public abstract void setColor(IgesColor color);

    public abstract void setColor(Optional<IgesColor> color);
}
