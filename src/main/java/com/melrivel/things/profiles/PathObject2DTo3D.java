/*
 * Presents a 2D path object as a 3D line object. The path is held through an ID reference, so it
 * may no longer resolve. Vertex lists are built from the path's adjusted composite-path segments,
 * and the name methods fall back to fixed strings when the reference is empty. Both sides are
 * placed at negative z, measured from the path object's metal thickness and its optional Depth
 * property. When the path cannot be resolved, the vertex methods return an empty list instead of
 * failing.
 */
package com.melrivel.things.profiles;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.PathObject3DGeometryFactory;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class PathObject2DTo3D extends PathObject3D {

    /**
     * The path is found by ID each time it is used instead of being held directly, which is why
     * every accessor has to handle an unresolved reference.
     */
    private final ThingIDReference<PathObject> pathObjectRef;
    
    public PathObject2DTo3D(PathObject segment) {
        this.geometryComponent = Optional.of(new GeometryComponent3D(this, new PathObject3DGeometryFactory()));
        this.transformationComponent = new TransformationComponent(segment);
        this.pathObjectRef = new ThingIDReference<>(segment);
    }

    @Override
    public Thing3D copy() {
        // The copy resolves the reference at copy time and builds a new reference from that
        // object.
        return new PathObject2DTo3D(pathObjectRef.get());
    }

    @Override
    public String getDescriptiveLabel() {
        return pathObjectRef.getRef().map(Thing::getDescriptiveLabel).orElse("No Descriptive Label");    
    }

    @Override
    public String getDisplayName() {
        return pathObjectRef.getRef().map(Thing::getDisplayName).orElse("No Display Name");
    }

    @Override
    public String getName() {
        return pathObjectRef.getRef().map(Thing::getName).orElse("No Name");
    }

    public List<double[]> getVertices(boolean bottom) {
        List<double[]> verts = getVertices();
        
        PathObject pathObject = pathObjectRef.get();
        
        // The list from getVertices() is already empty in this case, so returning it unchanged is
        // consistent.
        if (null == pathObject)
            return verts;
        
        // The top side sits at -Depth and the bottom side at -(thickness - Depth). Example:
        // thickness 2 and Depth 0.5 give top z = -0.5 and bottom z = -1.5. With Depth absent, they
        // give top -2 and bottom 0.
        if (!bottom) {
            double depth = pathObject.getProperties().getValueFor("Depth", Double.class).orElse(pathObject.getMetalThickness());
            verts.forEach((double[] vert) -> {
                vert[2] = -depth;
            });
        } else {
            double depth = pathObject.getMetalThickness() - pathObject.getProperties().getValueFor("Depth", Double.class).orElse(pathObject.getMetalThickness());
            verts.forEach((double[] vert) -> {
                vert[2] = -depth;
            });
        }
        
        return verts;
    }

    @Override
    public List<double[]> getVertices() {
        List<double[]> verts = new ArrayList<>();

        PathObject path2d = pathObjectRef.get();
        
        if (null == path2d)
            return verts;
        
        CompositePath path = path2d.getCompositePath();
        double[] offset = path.getLocation().getPt();
        // Each segment starts from the last point of the previous one, beginning at the path
        // location, so consecutive segments join.
        for (PathSegment segment : path.getAdjustedSegments()) {
            List<double[]> verts2d = segment.getVertices(offset);
            offset = verts2d.get(verts2d.size() - 1);

            // Writes endpoint pairs: points a, b, c become a, b, b, c, which are two line
            // segments. Each point is padded to z = 0.
            verts.add(Arrays.copyOf(verts2d.get(0), 3));
            for (int i = 1; i < verts2d.size() - 1; i++) {
                verts.add(Arrays.copyOf(verts2d.get(i), 3));
                verts.add(Arrays.copyOf(verts2d.get(i), 3));
            }
            verts.add(Arrays.copyOf(verts2d.get(verts2d.size() - 1), 3));
        }
        
        return verts;
    }

    @Override
    public List<double[]> getVertexs() {
        // Padded to six values, with zeros in the direction slots that getVertexs(boolean) fills
        // in.
        return getVertices().stream()
                .map((vert) -> {
                    return Arrays.copyOf(vert, 6);
                })
                .collect(Collectors.toList());
    }

    public List<double[]> getVertexs(boolean bottom) {
        // -1 marks the bottom side and +1 the top side, in the sixth value of each vertex.
        double zDir = bottom ? -1 : 1;
        return getVertices(bottom).stream()
                .map((vert) -> {
                    return new double[]{vert[0], vert[1], vert[2], 0, 0, zDir};
                })
                .collect(Collectors.toList());
    }
}
