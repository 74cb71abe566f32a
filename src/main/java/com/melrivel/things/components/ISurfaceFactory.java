/*
 * Produces render and modelling data for a Thing3D. Implementations supply the fill, wire and
 * matrix-dependent surfaces. The default methods add surfaces with their point order fixed, turn a
 * thing's fill surfaces into a CSG solid tagged with its metal, and build or reuse an OpenCascade
 * shape cached in the thing's "OCC_SURFACE" property. promptForRegen drops that cache, so the next
 * getCadShape call converts the thing again.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.occjava.AllThingsToShapeConverter;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Polygon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public interface ISurfaceFactory<Thing3DType extends Thing3D> {
    public Stream<GLSurface> regenerateFillSurfaces(Thing3DType thing);
    public Stream<GLSurface> regenerateWireSurfaces(Thing3DType thing);
    public Set<GLSurface> rengerateDynamicSurfaces(Thing3DType thing, Matrix m);

    /**
     * Null surfaces are skipped; every other surface has its point order fixed before it is added.
     */
    public default <T extends GLSurface> void addSurface(Set<T> surfaces, T surf) {
        if(surf != null) {
            this.ensureOrderOfPoints(surf);
            surfaces.add(surf);
        }
    }

    /**
     * SIDE surfaces keep their order; every other surface is reordered, with the flag true only
     * for TOP.
     */
    public default void ensureOrderOfPoints(GLSurface surf) {
        final Solid.EDGE_TYPE edgeType = surf.getEdgeType();
        if (edgeType == Solid.EDGE_TYPE.SIDE) { //should this be added by the surface itself instead of by these rando spots?
        } else {
            surf.ensureOrderOfPoints(
                    (
                            surf.getEdgeType() == Solid.EDGE_TYPE.TOP
                    )
            );
        }
    }

    public default <T extends GLSurface> void addSurfaces(Set<T> surfaces, Collection<T> surfsToAdd) {
        for (final T surf : surfsToAdd) {
            this.addSurface(surfaces, surf);
        }
    }

    /**
     * Polygons come from the thing's geometry component fill surfaces, which triggers that
     * component's update, or from an empty list when the thing has no such component.
     */
    public default CSG createCSG(Thing3DType thing) {
        final List<Polygon> polygons = thing.getGeometryComponent()
                .map(GeometryComponent3D::streamFillSurfaces)
                .map(CSGInterop::createPolygons)
                .orElse(new ArrayList<>());

        final CSG csgMainSolid = CSG.fromPolygons(polygons);


        if (null != thing.getMetal()) {
            final Color metalColor = thing.getMetal().getColor();
            final String metalType = thing.getMetal().getMaterial();

            csgMainSolid.getPolygons().forEach(polygon -> {
                // Polygon.getStorage is the map containing per-polygon attributes
                polygon.getStorage().set("material:name", metalType);
                // The color is stored as space-separated decimal channels, for example red 255,
                // green 0, blue 0 gives "255 0 0".
                polygon.getStorage().set("material:color",
                        "" + metalColor.getRed() + " " + metalColor.getGreen() + " " + metalColor.getBlue());
            });
        }

        return csgMainSolid;
    }

    /**
     * A cached TopoDS_Shape is wrapped directly. Otherwise the thing is converted and the result
     * is stored under "OCC_SURFACE" before wrapping; when the conversion yields nothing, null is
     * what gets stored and wrapped.
     */
    public default CadShape getCadShape(Thing3DType thing3D) {
        return thing3D.getProperties().getRawProperty("OCC_SURFACE", TopoDS_Shape.class)
                .map(cached -> CadShapeFactory.getFactory().newShape(cached))
                .orElseGet(() -> {
                    final TopoDS_Shape shape = new AllThingsToShapeConverter().runAllConversionsRelativeToSelf(thing3D).orElse(null);
                    thing3D.getProperties().add("OCC_SURFACE", shape);

                    return CadShapeFactory.getFactory().newShape(shape);
                });
    }

    public default void promptForRegen(Thing3DType thing3D) {
        thing3D.getProperties().remove("OCC_SURFACE");
    }
}
