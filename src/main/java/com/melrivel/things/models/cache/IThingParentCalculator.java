/*
 * Three lookups for a thing's parent assembly, top assembly and parent part, each empty when
 * undetermined.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;

import java.util.Optional;

public interface IThingParentCalculator {
    public abstract Optional<Assembly> calcParentAssembly();
    public abstract Optional<Assembly> calcTopAssembly();
    public abstract Optional<Part> calcParentPart();
}
