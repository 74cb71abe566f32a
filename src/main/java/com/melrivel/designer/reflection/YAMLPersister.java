/*
 * Turns objects marked with Persist into nested maps and lists for YAML, and builds objects back
 * from such maps by reflection. Writing starts at exportToYAML, which collects the persisted
 * fields of the class chain and converts each value with exportValue, recursing into nested
 * persisted objects. Reading starts at importFromYAML, which looks each key up in
 * classesByRefName, creates the object with its no-argument constructor and sets its fields
 * through writeField and importValue. The name table is the only state the two directions share:
 * it is filled from the class list at construction and by every export, so a class can be read
 * only once it is listed or has been written by this instance.
 */
package com.melrivel.designer.reflection;

import com.melrivel.logger.Logger;
import org.yaml.snakeyaml.Yaml;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes objects of classes marked with {@link Persist} to YAML maps and reads them back. An object
 * is written as a one-entry map from its class's reference name to its body: the value of its one
 * persisted field for a SINGLE class, else a map of its persisted fields. Reading looks the
 * reference names up among the classes named in the persistent class file.
 */
public class YAMLPersister {

    /**
     * Maps a reference name to its class; the first class registered under a name keeps it, so a
     * later class with the same simple name cannot be read back.
     */
    private final Map<String, Class<?>> classesByRefName = new HashMap<>();

    /**
     * @param persistentClasses a YAML list of the fully qualified names of the persisted classes;
     *                          null gives a persister that knows only the classes it has written.
     */
    public YAMLPersister(InputStream persistentClasses) {
        if (null == persistentClasses) {
            return;
        }
        // A top level that is not a collection, such as a map or a single name, registers nothing.
        Object names = new Yaml().load(persistentClasses);
        if (names instanceof Collection) {
            for (Object name : (Collection<?>) names) {
                try {
                    // Loads the class without initialising it; only its annotations and name are
                    // needed here.
                    register(Class.forName(name.toString(), false, YAMLPersister.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A missing class is logged and skipped, and the remaining names are still
                    // registered.
                    Logger.getInstance().addEntry("error", "Persistent class not found: " + name);
                }
            }
        }
    }

    private void register(Class<?> cls) {
        classesByRefName.putIfAbsent(getRefName(cls), cls);
    }

    private static Persist getClassPersist(Class<?> cls) {
        // Persist is looked up class by class up the chain, so an unannotated subclass takes the
        // type, such as SINGLE, of its nearest annotated superclass.
        for (Class<?> c = cls; null != c; c = c.getSuperclass()) {
            Persist persist = c.getAnnotation(Persist.class);
            if (null != persist) {
                return persist;
            }
        }
        return null;
    }

    private static String getRefName(Class<?> cls) {
        // Unlike the type, the reference name comes only from the class's own annotation. For
        // example, PartWorkInstructionData gives PartWorkInstruction, while an unannotated
        // subclass gives its simple name.
        Persist persist = cls.getAnnotation(Persist.class);
        return (null == persist || persist.refName().isEmpty()) ? cls.getSimpleName() : persist.refName();
    }

    private static boolean isSingle(Class<?> cls) {
        Persist persist = getClassPersist(cls);
        return null != persist && persist.type() == Persist.PersistType.SINGLE;
    }

    /**
     * The persisted fields of the class and its superclasses, the superclasses' first.
     */
    private static List<Field> getPersistedFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        if (null == cls || Object.class.equals(cls)) {
            return fields;
        }
        // Superclass fields come first, so the SINGLE value is the first persisted field of the
        // topmost annotated class; the recursion stops at Object or at a null superclass.
        fields.addAll(getPersistedFields(cls.getSuperclass()));
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())
                    && (field.isAnnotationPresent(Persist.class) || field.isAnnotationPresent(PersistList.class))) {
                // Lets private fields be read and written.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String getKey(Field field) {
        Persist persist = field.getAnnotation(Persist.class);
        PersistList persistList = field.getAnnotation(PersistList.class);
        // persistList cannot be null here, because getPersistedFields keeps only fields that carry
        // one of the two annotations.
        String refName = null != persist ? persist.refName() : persistList.refName();
        return refName.isEmpty() ? field.getName() : refName;
    }

    public Map<String, Object> exportToYAML(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (null == object) {
            return map;
        }
        Class<?> cls = object.getClass();
        // Registering on export lets this instance read back what it wrote, even when the class is
        // not in the class file.
        register(cls);
        List<Field> fields = getPersistedFields(cls);
        // A SINGLE class with no persisted field falls through and is written as an empty field
        // map.
        if (isSingle(cls) && !fields.isEmpty()) {
            Object value = exportValue(readField(object, fields.get(0)));
            // A null single value yields an empty map, which importFromYAML turns into no object.
            if (null != value) {
                map.put(getRefName(cls), value);
            }
            return map;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        for (Field field : fields) {
            Object value = exportValue(readField(object, field));
            // Null fields are left out, so on reading their keys are absent and the fields keep
            // their constructor defaults.
            if (null != value) {
                body.put(getKey(field), value);
            }
        }
        map.put(getRefName(cls), body);
        return map;
    }

    private static Object readField(Object object, Field field) {
        try {
            Persist persist = field.getAnnotation(Persist.class);
            if (null != persist && persist.useGetter()) {
                String name = field.getName();
                // Builds the getter name from the field name, so imageString gives getImageString.
                // Only a getter with no parameters matches; without one, the field is read
                // directly.
                Method getter = findGetter(object.getClass(), "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (null != getter) {
                    return getter.invoke(object);
                }
            }
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            Logger.getInstance().addEntry("error", "Can not read " + field + ": " + e);
            return null;
        }
    }

    private static Method findGetter(Class<?> cls, String name) {
        // getDeclaredMethod sees only the class's own methods, so the search climbs the
        // superclasses and finds private getters too.
        for (Class<?> c = cls; null != c; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private Object exportValue(Object value) {
        // Scalars pass through unchanged, so SnakeYAML writes them as YAML scalars.
        if (null == value || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Enum) {
            // by name, as importValue reads it back with valueOf
            return ((Enum<?>) value).name();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        // Arrays and collections both become lists, converted entry by entry.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(exportValue(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach(entry -> list.add(exportValue(entry)));
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), exportValue(v)));
            return map;
        }
        // A persisted object is nested as its own one-entry map, so importValue can recover its
        // exact class from the key.
        if (null != getClassPersist(value.getClass())) {
            return exportToYAML(value);
        }
        // Any other value is kept only as its string, and it is read back as that string.
        return value.toString();
    }

    /**
     * Builds one object for each entry of the map whose key names a known persisted class; other
     * entries are skipped.
     */
    public List<Object> importFromYAML(Map<String, Object> attributeMap) {
        List<Object> objects = new ArrayList<>();
        if (null == attributeMap) {
            return objects;
        }
        attributeMap.forEach((refName, body) -> {
            // Keys that name no registered class are skipped without logging.
            Class<?> cls = classesByRefName.get(refName);
            if (null != cls) {
                Object object = importObject(cls, body);
                if (null != object) {
                    objects.add(object);
                }
            }
        });
        return objects;
    }

    private Object importObject(Class<?> cls, Object body) {
        try {
            // Needs a no-argument constructor; it may be private, since access is forced.
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            List<Field> fields = getPersistedFields(cls);
            // For SINGLE, the body is the value itself rather than a map.
            if (isSingle(cls) && !fields.isEmpty()) {
                writeField(object, fields.get(0), body);
            } else if (body instanceof Map) {
                Map<?, ?> bodyMap = (Map<?, ?>) body;
                for (Field field : fields) {
                    String key = getKey(field);
                    // Missing keys leave the field's default in place.
                    if (bodyMap.containsKey(key)) {
                        writeField(object, field, bodyMap.get(key));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.getInstance().addEntry("error", "Can not read a " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    private void writeField(Object object, Field field, Object value) throws IllegalAccessException {
        PersistList persistList = field.getAnnotation(PersistList.class);
        // Only PersistList fields carry an entry type; other fields convert their list entries as
        // Object.
        Class<?> elementType = null != persistList ? persistList.argType() : Object.class;
        field.set(object, importValue(field.getType(), elementType, value));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object importValue(Class<?> type, Class<?> elementType, Object value) {
        if (null == value) {
            return null;
        }
        // A map going into a field that is not a Map is read as a nested persisted object. Its key
        // names the concrete class, which can be a subclass of the field's type.
        if (value instanceof Map && !Map.class.isAssignableFrom(type)) {
            // A persisted object, written under the name of its own class, which may be a
            // subclass of the field's type.
            List<Object> imported = importFromYAML((Map<String, Object>) value);
            // Only the first entry counts; exportToYAML always writes one entry.
            return imported.isEmpty() ? null : imported.get(0);
        }
        if (String.class.equals(type)) {
            // A String field takes the string form of any value, so a YAML number 5 becomes "5".
            return value.toString();
        }
        if (type.isEnum()) {
            // Enums are matched by the name exportValue wrote; an unknown name throws.
            return Enum.valueOf((Class<Enum>) type, value.toString());
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) {
            return importScalar(type, value);
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (type.isArray()) {
                Object array = Array.newInstance(type.getComponentType(), list.size());
                for (int i = 0; i < list.size(); i++) {
                    // Array elements are converted with the component type, so a list [1, 2] in a
                    // double[] field becomes 1.0 and 2.0.
                    Array.set(array, i, importValue(type.getComponentType(), Object.class, list.get(i)));
                }
                return array;
            }
            List<Object> imported = new ArrayList<>();
            // List entries use the PersistList entry type; lists nested inside them get Object and
            // stay as loaded.
            list.forEach(entry -> imported.add(importValue(elementType, Object.class, entry)));
            return imported;
        }
        // Remaining values, such as a loaded map going into a Map field, are stored as loaded.
        return value;
    }

    private static Object importScalar(Class<?> type, Object value) {
        // SnakeYAML gives whole numbers as Integer or Long and decimals as Double, so each is
        // widened or narrowed to the field type; 3.7 in an int field becomes 3.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (double.class.equals(type) || Double.class.equals(type)) {
                return number.doubleValue();
            } else if (float.class.equals(type) || Float.class.equals(type)) {
                return number.floatValue();
            } else if (int.class.equals(type) || Integer.class.equals(type)) {
                return number.intValue();
            } else if (long.class.equals(type) || Long.class.equals(type)) {
                return number.longValue();
            }
        } else if (value instanceof String && (double.class.equals(type) || Double.class.equals(type))) {
            // Covers doubles loaded as strings; an unparsable string throws NumberFormatException,
            // which drops the object.
            return Double.parseDouble((String) value);
        } else if (value instanceof String && (boolean.class.equals(type) || Boolean.class.equals(type))) {
            // Any string other than a case-insensitive true gives false.
            return Boolean.parseBoolean((String) value);
        } else if (value instanceof String && (char.class.equals(type) || Character.class.equals(type))) {
            // Takes the first character of the one-character string exportValue wrote; an empty
            // string throws, and the object is dropped.
            return ((String) value).charAt(0);
        }
        // Other pairs, such as a Boolean for a boolean field, are returned unchanged for field.set
        // to accept or reject.
        return value;
    }
}
