package com.melrivel.designer.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class, or a field of it, that the YAMLPersister writes and reads. On a class, refName is
 * the key it is written under (the simple class name when empty) and SINGLE writes the value of
 * its one persisted field in place of a map. On a field, refName is the key of the field (its
 * name when empty) and useGetter reads the value through the field's getter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Persist {

    // YAMLPersister tests only for SINGLE, so DEFAULT and MAP both write a map of the persisted
    // fields.
    enum PersistType {
        DEFAULT,
        SINGLE,
        MAP
    }

    PersistType type() default PersistType.DEFAULT;

    // The getter is looked up as "get" plus the capitalised field name; with none found the field
    // is read directly.
    boolean useGetter() default false;

    String refName() default "";
}
