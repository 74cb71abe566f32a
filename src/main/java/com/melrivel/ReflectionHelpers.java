/*
 * Static helpers built on Java reflection, bean introspection and the Reflections scanning
 * library: they read fields and bean properties, call methods by name, and create an instance of
 * each subtype of a class found in a package. Failures are caught and turned into an empty
 * Optional, a null or an empty map instead of being thrown, usually after a debug entry through
 * the Logger singleton. Subtype lookups share two static caches, one of Reflections scanners per
 * package and one of class lists per key. gatherAllSubInstancesFor fills them through
 * getSubClassesOf, and nothing here ever clears them.
 */
package com.melrivel;

import com.melrivel.logger.Logger;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.reflections.Reflections;

public class ReflectionHelpers
{
    /**
     * Class lists keyed by package name plus canonical class name; the raw List type lets one map
     * hold lists for any T, so getSubClassesOf casts on read.
     */
    private final static Map<String, List> cachedSubClasses = new HashMap();
    /**
     * One Reflections scanner per package name, reused for every class looked up in that package
     * so the package is scanned once.
     */
    private final static Map<String, Reflections> cachedReflections = new HashMap();

    /**
     * Retrieves the value of a declared field from an object, or from a class
     * when a Class is given.
     *
     * @param obj
     * @param fieldName
     * @param clazz
     */
    public static <T> Optional<T> getDeclaredFiledIn(Object obj, String fieldName, Class<T> clazz)
    {
        try
        {
            Field f;

            // A Class argument means the field is searched on that class itself, not on
            // java.lang.Class; Field.get ignores its argument when the field is static.
            if (obj instanceof Class)
            {
                f = ((Class) obj).getDeclaredField(fieldName);
            }
            else
            {
                // Only fields declared directly on the runtime class are found; inherited ones
                // raise NoSuchFieldException, unlike getField below, which walks superclasses.
                f = obj.getClass().getDeclaredField(fieldName);
            }
            // Needed so private and protected fields can be read.
            f.setAccessible(true);
            return Optional.of((T) f.get(obj));
        }
        catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException | ClassCastException ex)
        {
            Logger.getInstance().addEntry("debug", "failed to get field " + fieldName + " from " + obj.getClass().getSimpleName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return Optional.empty();
    }

    /**
     * Object is the stop class, so the class property that comes from Object.getClass is left out
     * of the map.
     */
    public static Map<String, Object> beanProperties(Object bean)
    {
        return beanProperties(bean, Object.class);
    }

    /**
     * Collects each readable property from the bean's class down to, but excluding, clazzDownTo
     * into a name-to-value map; values may be null, which HashMap accepts, and an introspection
     * failure yields an empty immutable map.
     */
    public static Map<String, Object> beanProperties(Object bean, Class clazzDownTo)
    {
        try
        {
            return Arrays
                    .asList(Introspector.getBeanInfo(
                            bean.getClass(), clazzDownTo
                    ).getPropertyDescriptors())
                    .stream()
                    .filter(isPropertyWithGetter())
                    .<Map<String, Object>>collect(HashMap::new,
                            (m, pd) -> m.put(pd.getName(), getValueFunction(bean, clazzDownTo).apply(pd)),
                            Map::putAll);
        }
        catch (IntrospectionException e)
        {
        }

        return Collections.emptyMap();
    }

    /**
     * Per-property reader for beanProperties: it invokes the getter on bean and maps any exception
     * to a null value, logging the stop class name rather than the bean's class.
     */
    private static Function<PropertyDescriptor, Object> getValueFunction(Object bean, Class clazzDownTo)
    {
        return pd ->
        {
            try
            {
                Object value = pd.getReadMethod().invoke(bean);
                if (value == null)
                {
                    return null;
                }
                return value;
            }
            catch (Exception ex)
            {
                Logger.getInstance().addEntry("debug", "failed to get value from " + clazzDownTo.getName());
                Logger.getInstance().addEntry("debug", ex.getMessage());
                return null;
            }
        };
    }

    /**
     * Drops write-only properties so getValueFunction always has a read method to invoke.
     */
    private static Predicate<PropertyDescriptor> isPropertyWithGetter()
    {
        return pd -> Objects.nonNull(pd.getReadMethod());
    }

    /**
     * Returns fresh instances on every call, while the class list comes from the cache; package
     * com.acme and class com.acme.Tool give the key com.acmecom.acme.Tool, since the parts are
     * joined with no separator. Subtypes without a public no-argument constructor, such as
     * interfaces or abstract classes, are skipped.
     */
    public static <T> List<T> gatherAllSubInstancesFor(String packageName, Class<T> clazz)
    {
        String key = packageName + clazz.getCanonicalName();
        List<Class<T>> classes = getSubClassesOf(key, packageName, clazz);
        return classes.stream()
                .map(clz -> createNewInstance(clz))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Scans packageName only on a cache miss; later calls hand back the same list instance, so a
     * caller that modifies it changes the cache.
     */
    public static <T> List<Class<T>> getSubClassesOf(String key, String packageName, Class<T> clazz)
    {
        List<Class<T>> classes = (List<Class<T>>) cachedSubClasses.get(key);

        if (null == classes)
        {
            classes = new ArrayList();
            Reflections reflections = cachedReflections.get(packageName);
            if (null == reflections)
            {
                reflections = new Reflections(packageName);
                cachedReflections.put(packageName, reflections);
            }
            // The raw Set lets the Class<? extends T> entries from Reflections go into the
            // List<Class<T>>.
            Set subClasses = reflections.getSubTypesOf(clazz);
            classes.addAll(subClasses);

            cachedSubClasses.put(key, classes);
        }

        return classes;
    }

    /**
     * Requires a public no-argument constructor; any other case is logged and becomes an empty
     * Optional.
     */
    private static <T> Optional<T> createNewInstance(Class<T> clazz)
    {
        try
        {
            return Optional.of(clazz.getConstructor().newInstance());
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex)
        {
            Logger.getInstance().addEntry("debug", "failed to create a new clazz instance of " + clazz.getSimpleName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return Optional.empty();
    }

    /**
     * Searches klass and then each superclass below Object for a declared field of that name, so a
     * subclass field hides a same-named one higher up; returns null when none matches.
     */
    public static Field getField(Class klass, String fieldName)
    {
        Field field = null;
        try
        {
            field = klass.getDeclaredField(fieldName);
        }
        catch (NoSuchFieldException e)
        {
        }
        if (null == field && klass.getSuperclass() != Object.class)
        {
            field = getField(klass.getSuperclass(), fieldName);
        }
        return field;
    }

    /**
     * A null result can mean no such field, a null field value or a failed read, and callers can't
     * tell these apart.
     */
    public static Object getValue(Object obj, String fieldName)
    {
        Field field = getField(obj.getClass(), fieldName);
        if (null == field)
        {
            return null;
        }

        field.setAccessible(true);
        Object value = null;
        try
        {
            value = field.get(obj);
        }
        catch (IllegalArgumentException | IllegalAccessException ex)
        {
            Logger.getInstance().addEntry("debug", "failed to get field from " + obj.getClass().getSimpleName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return value;
    }

    public static Object callStaticMethod(String className, String methodName, Object... args)
    {
        // Method.invoke takes a null receiver for a static method.
        return callMethod(className, methodName, null, args);
    }

    public static Object callMethod(String className, String methodName, Object obj, Object... args)
    {
        try
        {
            Class<?> loadedClass = Class.forName(className);
            // Parameter types come from the arguments' runtime classes, so getMethod needs an
            // exact public match: passing Integer 5 looks for an Integer parameter and won't find
            // a method declared with int or Number.
            Class[] argClasses = new Class[args.length];
            for (int i = 0; i < args.length; i++)
            {
                argClasses[i] = args[i].getClass();
            }
            Method method = loadedClass.getMethod(methodName, argClasses);
            method.setAccessible(true);

            // For a void method invoke returns null, the same value returned below on failure.
            Object result = method.invoke(obj, args);
            return result;
        }
        catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException | NoSuchMethodException ex)
        {
            Logger.getInstance().addEntry("debug", "failed to call method" + methodName + " from " + className);
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return null;
    }
}
