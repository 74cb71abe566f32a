/*
 * Presents a face profile as a 3D line object for the geometry factory. The vertex lists come from
 * the profile's adjusted composite path, and the labels and names come from the base profile. The
 * transformation comes from the profile's face. The top side is lifted by the Depth property, or
 * by the face's metal thickness when Depth is absent. The bottom side lies at z = 0.
 */
package com.melrivel.things.profiles;

import com.melrivel.things.Thing3D;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.PathObject3DGeometryFactory;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.solids.faces.FaceProfile;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FaceProfile2DTo3D extends PathObject3D {

    private FaceProfile faceProfile;
    
    public FaceProfile2DTo3D(FaceProfile faceProfile) {
        this.geometryComponent = Optional.of(new GeometryComponent3D(this, new PathObject3DGeometryFactory()));
        this.transformationComponent = new TransformationComponent(faceProfile.getFace());
        this.faceProfile = faceProfile;
    }

    @Override
    public Thing3D copy() {
        // The copy wraps the same FaceProfile instance, so the original and the copy read the same
        // profile.
        return new FaceProfile2DTo3D(faceProfile);
    }

    @Override
    public String getDescriptiveLabel() {
        return faceProfile.getBaseProfile().getDescriptiveLabel();
    }

    @Override
    public String getDisplayName() {
        return faceProfile.getBaseProfile().getDisplayName();
    }

    @Override
    public String getName() {
        return faceProfile.getBaseProfile().getName();
    }

    /**
     * Each call rebuilds a fresh list, so setting z here never touches stored data. Example: with
     * Depth absent and a face thickness of 2, the top vertices get z = 2.
     */
    public List<double[]> getVertices(boolean bottom) {
        List<double[]> verts = getVertices();
        
        PathObject pathObject = faceProfile.getAdjustedProfile();
        
        if (bottom) {
            verts.forEach((double[] vert) -> {
                vert[2] = 0;
            });
        } else {
            double depth = pathObject.getProperties().getValueFor("Depth", Double.class).orElse(faceProfile.getFace().getMetalThickness());
            verts.forEach((double[] vert) -> {
                vert[2] = depth;
            });
        }
        
        return verts;
    }

    @Override
    public List<double[]> getVertices() {
        List<double[]> verts = new ArrayList<>();
        
        PathObject path2d = faceProfile.getAdjustedProfile();
        
        CompositePath path = path2d.getCompositePath();
        double[] offset = path.getLocation().getPt();
        // Each segment is evaluated from the previous segment's last point, starting at the path
        // location, so the segments chain end to end.
        for (PathSegment segment : path.getAdjustedSegments()) {
            List<double[]> verts2d = segment.getVertices(offset);
            offset = verts2d.get(verts2d.size() - 1);

            // Emits endpoint pairs for line drawing: a segment yielding points a, b, c adds a, b,
            // b, c, which are two lines. Arrays.copyOf to 3 pads z with 0.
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
        // Each vertex is padded to six values; the last three, which getVertexs(boolean) fills
        // with a z direction, stay 0 here.
        return getVertices().stream()
                .map((vert) -> {
                    return Arrays.copyOf(vert, 6);
                })
                .collect(Collectors.toList());
    }

    public List<double[]> getVertexs(boolean bottom) {
        // The last three values are a unit z direction: -1 for the bottom side and +1 for the top
        // side.
        double zDir = bottom ? -1 : 1;
        return getVertices(bottom).stream()
                .map((vert) -> {
                    return new double[]{vert[0], vert[1], vert[2], 0, 0, zDir};
                })
                .collect(Collectors.toList());
    }

}
