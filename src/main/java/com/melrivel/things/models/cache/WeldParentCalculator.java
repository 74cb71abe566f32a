/*
 * Finds the parent and top assemblies for a thing whose thingRef currently holds a Weld, using
 * that weld's assembly. When thingRef holds nothing, holds something other than a Weld, or the
 * weld has no assembly, each method falls back to the inherited Thing3DParentCalculator result.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.welds.Weld;

import java.util.Optional;

public class WeldParentCalculator
        extends Thing3DParentCalculator {

    public WeldParentCalculator(Thing thing) {
        super(thing);
    }

    @Override
    public Optional<Assembly> calcParentAssembly() {
        // This is empty when thingRef holds nothing, holds a non-Weld, or the weld's getAssembly
        // is empty.
        Optional<Assembly> assembly =
                thingRef.getObserver()
                        .filter(obs -> obs instanceof Weld)
                        .map(obs -> (Weld) obs)
                        .map(Weld::getAssembly)
                        .filter(Optional::isPresent)
                        .map(Optional::get);

        if (assembly.isPresent()) {
            return assembly;
        }
        // Without a weld-based assembly, the parent comes from the inherited Thing3D lookup.
        return super.calcParentAssembly();
    }

    @Override
    public Optional<Assembly> calcTopAssembly() {
        // The weld's assembly is followed to its getTopAssembly, so the result is also empty when
        // that assembly reports no top assembly.
        Optional<Assembly> assembly =
                thingRef.getObserver()
                        .filter(obs -> obs instanceof Weld)
                        .map(obs -> (Weld) obs)
                        .map(Weld::getAssembly)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .map(Thing::getTopAssembly)
                        .filter(Optional::isPresent)
                        .map(Optional::get);

        if (assembly.isPresent()) {
            return assembly;
        }
        return super.calcTopAssembly();
    }
}
