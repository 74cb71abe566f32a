package com.melrivel.utils;

public class ClassUtils {

    public static boolean areSameClasses(Class<?> clazz1, Class<?> clazz2) {
        // Two classes count as the same only when their names match and the Class objects are
        // equal.
        return clazz1.getName().equals(clazz2.getName()) && clazz1.equals(clazz2);
    }

    public static boolean areAssignable(Class<?> superClass, Class<?> subClass) {
        // True when subClass is the same class as superClass or a subtype of it.
        return superClass.isAssignableFrom(subClass);
    }
}
