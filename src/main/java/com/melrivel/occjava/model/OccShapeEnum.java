package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadShapeEnum;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.welvalix.opencascade.jni.TopAbs_ShapeEnum;

/**
 * A shape kind backed by the kernel's TopAbs_ShapeEnum; one instance per kind.
 */
public final class OccShapeEnum extends CadShapeEnum {

    /**
     * In a class of its own, so the instances can be made while CadShapeEnum, the superclass,
     * is still being initialised.
     */
    private static final class Singletons {
        /**
         * Filled lazily by getSingleton, and only touched inside that synchronized method.
         */
        static final Map<TopAbs_ShapeEnum, OccShapeEnum> BY_TYPE = new EnumMap<>(TopAbs_ShapeEnum.class);
    }

    private final TopAbs_ShapeEnum type;

    private OccShapeEnum(TopAbs_ShapeEnum type) {
        this.type = type;
    }

    public TopAbs_ShapeEnum asType() {
        return type;
    }

    /**
     * Synchronized so two threads asking for the same kind get the same instance; a null type
     * throws NullPointerException.
     */
    static synchronized OccShapeEnum getSingleton(TopAbs_ShapeEnum type) {
        return Singletons.BY_TYPE.computeIfAbsent(type, OccShapeEnum::new);
    }

    /**
     * The instance for a kind's name, such as "FACE"; an unknown name throws.
     */
    static OccShapeEnum getSingleton(String name) {
        // The name must match a constant exactly, so "face" throws IllegalArgumentException.
        return getSingleton(TopAbs_ShapeEnum.valueOf(name));
    }

    /**
     * The kinds from start to end, both included, in the kernel's order (compound first).
     */
    static Iterator<CadShapeEnum> newShapeEnumIterator(OccShapeEnum start, OccShapeEnum end) {
        return new Iterator<CadShapeEnum>() {
            // Bounds are compared by ordinal: start after end gives an empty iterator, and start
            // equal to end gives one kind.
            private int next = start.type.ordinal();

            @Override
            public boolean hasNext() {
                return next <= end.type.ordinal();
            }

            @Override
            public CadShapeEnum next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Returns the shared instance, so results can be compared with ==.
                return getSingleton(TopAbs_ShapeEnum.values()[next++]);
            }
        };
    }

    @Override
    public String toString() {
        return type.name();
    }
}
