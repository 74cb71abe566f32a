/*
 * Walks the subshapes of a shape, either through a TopExp_Explorer for a given shape type or, for
 * COMPOUND, through a list of nested compounds built up front. Each shape found is wrapped with
 * OccShapeFactory. Callers call init, then loop over more, current and next; a null compounds
 * field selects the explorer path. Static helpers gather the subshapes of a raw TopoDS_Shape,
 * recursively or one level deep, optionally filtered by class, and return them as lists or
 * streams.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadExplorer;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeEnum;
import com.melrivel.io.NativesLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopExp_Explorer;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Iterator;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class OccExplorer implements CadExplorer {

    static {
        // Native libraries are loaded before any instance exists, since the field initializer
        // below creates a native TopExp_Explorer.
        NativesLoader.initOcc();
    }

    private final TopExp_Explorer occExp = new TopExp_Explorer();
    /**
     * Null while iterating with occExp; otherwise the compounds from getCompounds in depth-first
     * order, indexed by compId.
     */
    private List<TopoDS_Shape> compounds;
    private int compId;

    @Override
    public void init(CadShape s, CadShapeEnum t) {
        OccShape shape = (OccShape) s;
        // COMPOUND takes the list path: the root and every compound reached through compounds are
        // collected at once.
        if (t == CadShapeEnum.COMPOUND) {
            compId = 0;
            compounds = new ArrayList<>();
            getCompounds(shape.getOccShape(), compounds);
        } else {
            compounds = null;
            // Any other type must be an OccShapeEnum, or the cast fails.
            OccShapeEnum type = (OccShapeEnum) t;
            occExp.init(shape.getOccShape(), type.asType());
        }
    }

    @Override
    public boolean more() {
        if (compounds == null) {
            return occExp.more();
        } else {
            return compId < compounds.size();
        }
    }

    @Override
    public void next() {
        if (compounds == null) {
            occExp.next();
        } else {
            compId++;
        }
    }

    @Override
    public CadShape current() {
        TopoDS_Shape s;
        if (compounds == null) {
            s = occExp.current();
        } else {
            s = compounds.get(compId);
        }
        return OccShapeFactory.newShape(s);
    }

    @Override
    public <T extends CadShape> LinkedHashSet<T> getAll(Class<T> shapeClazz) {
        LinkedHashSet<T> shapes = new LinkedHashSet<>();
        // Consumes the iteration from its current position; afterwards more() stays false until
        // init is called again.
        while (more()) {
            if (shapeClazz.isInstance(current())) {
                shapes.add(shapeClazz.cast(current()));
            }
            next();
        }
        return shapes;
    }

    private static void getCompounds(TopoDS_Shape root, List<TopoDS_Shape> result) {
        // Only compounds are collected and descended into, so a non-compound child ends the
        // recursion on its branch.
        if (root instanceof TopoDS_Compound) {

            result.add(root);
            TopoDS_Iterator it = new TopoDS_Iterator(root);
            while (it.more()) {
                getCompounds(it.value(), result);
                it.next();
            }

        }
    }

    /**
     * Depth-first pre-order: the parent comes before its descendants, a null parent gives an empty
     * list, and passing no classes keeps every shape. A subshape reached through several parents
     * appears once per path.
     */
    public static <T extends TopoDS_Shape> List<T> getShapesIn(
            final TopoDS_Shape parentShape, final Class<T>... shapeClass) {
        final List<T> shapes = new ArrayList<T>();
        if (null == parentShape) {
            return shapes;
        }

        addShape(shapes, parentShape, shapeClass);
        final TopoDS_Iterator iterator = new TopoDS_Iterator(parentShape);
        while (iterator.more()) {
            shapes.addAll(getShapesIn(iterator.value(), shapeClass));
            iterator.next();
        }
        return shapes;
    }

    /**
     * The same walk, with no filter and no null check.
     */
    public static List<TopoDS_Shape> getShapesIn(
            final TopoDS_Shape parentShape) {
        final List<TopoDS_Shape> shapes = new ArrayList<TopoDS_Shape>();

        shapes.add(parentShape);
        final TopoDS_Iterator iterator = new TopoDS_Iterator(parentShape);
        while (iterator.more()) {
            shapes.addAll(getShapesIn(iterator.value()));
            iterator.next();
        }
        return shapes;
    }

    /**
     * The parent and its direct children only, each filtered as in getShapesIn.
     */
    public static <T extends TopoDS_Shape> List<T> getShapesInOneLevel(
            final TopoDS_Shape parentShape, final Class<T>... shapeClass) {
        final List<T> shapes = new ArrayList<>();
        addShape(shapes, parentShape, shapeClass);
        final TopoDS_Iterator iterator = new TopoDS_Iterator(parentShape);
        while (iterator.more()) {
            addShape(shapes, iterator.value(), shapeClass);
            iterator.next();
        }
        return shapes;
    }

    private static <T extends TopoDS_Shape> void addShape(
            final List<T> shapes, final TopoDS_Shape shape,
            final Class<T>... shapeClasses) {
        // With an empty filter every shape is kept; the unchecked cast to T is not checked at
        // runtime.
        if (shapeClasses.length == 0) {
            shapes.add((T) shape);
            return;
        }

        // isAssignableFrom lets a subclass match a filter for its superclass, e.g. a
        // TopoDS_Compound passes a TopoDS_Shape filter.
        final boolean matchesClass = Stream.of(shapeClasses).anyMatch(
                (shapeClass) -> (shapeClass.isAssignableFrom(shape.getClass())));
        if (matchesClass) {
            shapes.add((T) shape);
        }
    }

    public static <T extends TopoDS_Shape> Stream<T> streamShapesIn(
            final TopoDS_Shape parentShape, final Class<T>... shapeClass) {
        return getShapesIn(parentShape, shapeClass).stream();
    }

    public static <T extends TopoDS_Shape> Stream<T> streamShapesInOneLevel(
            final TopoDS_Shape parentShape, final Class<T>... shapeClass) {
        return getShapesInOneLevel(parentShape, shapeClass).stream();
    }

    /**
     * True when the shape has at least one direct subshape.
     */
    public static boolean hasChildren(final TopoDS_Shape shape) {
        final TopoDS_Iterator iterator = new TopoDS_Iterator(shape);
        return iterator.more();
    }
}
