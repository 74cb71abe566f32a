/*
 * The operations a face of a 3D thing must offer: its corners, its boundary and flat patterns,
 * normals in several frames, transforms, textures, size, extents, connections and polygons. It
 * also gives access to the face's owning thing, root and part, and to its parser. getRotation is
 * the only method with a default.
 */
package com.melrivel.things;

import com.melrivel.formula.Parser;
import com.melrivel.geom.threedimensional.EulerAngles;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import eu.mihosoft.jcsg.Polygon;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public interface Face extends ITransformable
{
    List<double[]> getCorners();

    List<double[]> getCorners(Connectable.CONNECTION_TYPE connectionType);

    FaceFlats getFlats();

    void setFlats(FaceFlats flats);

    List<PathSegmentAbsolute> getBoundary();

    double[] getFaceNormalInAssembly(boolean inAssembly);

    double[] getNormalRelativeTo(Thing thing, boolean flipped);

    double[] getNormalVector(Solid.EDGE_TYPE edgeType);

    ToViewCoordinateTransform getFaceTrans();

    void invalidateComponents();

    TransformationComponent getTransformationComponent();

    boolean hasDrawnTextures(ThickFace.SIDE_SEARCH_FLAG sideSearchFlag);

    Double getWidth();

    Double getHeight();

    Optional<Part> getParentPart();

    Thing getRoot();

    Thing3D getThing();

    double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType);

    double[] getRealMaxima(Connectable.CONNECTION_TYPE connectionType);

    List<double[]> getTopCorners(Connectable.CONNECTION_TYPE connectionType);

    void generateTextureImages();

    String getName();

    Parser getParser();

    List<Connectable> getConnections();

    boolean isPickable();
    
    Stream<Polygon> streamPolygons();
    
    Face copy();
    
    double[] getCenter();
    
    /**
     * Unless an implementation overrides it, each call returns a new EulerAngles built with only
     * the XYZ rotation order.
     */
    default public EulerAngles getRotation()
    {
        return new EulerAngles(RotationOrder.XYZ);
    }
}
