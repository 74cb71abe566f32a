package com.melrivel.designer.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a list field that the YAMLPersister writes and reads; argType is the type of its entries
 * and refName the key of the field (its name when empty).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PersistList {

    String refName() default "";

    /**
     * Entries are imported as this type; with the default Object, scalars stay as YAML read them.
     */
    Class<?> argType() default Object.class;
}
