/*
 * A flat face whose geometry is the polygon set of a PlanarSurface, with an optional FaceFlats
 * child holding its 2D flat bounds. Geometry queries go to the surface: corners come from its
 * bounding box and normals are re-expressed in the top assembly's frame, with an extra 2D rotation
 * for extruded side parts. The flats are created once the surface has polygons and are resynced
 * from the boundary component's flat bounds whenever polygons change, and they are streamed as the
 * face's one child. Selection, hover and pick state are plain flags, and the drawing methods do
 * nothing and return false.
 */
package com.melrivel.things;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.geom.EdgeGraph;
import com.melrivel.geom.PlanarSurface;
import com.melrivel.geom.Surface;
import com.melrivel.geom.threedimensional.EulerAngles;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryBox;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

import eu.mihosoft.jcsg.Polygon;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class ThingPlanarFace extends Thing3D implements Face, Selectable3D {

    /**
     * Some methods read this field directly while getSurface creates a surface when it is null.
     */
    private PlanarSurface planarSurface;
    /**
     * Null until createFlats runs; the PlanarSurface constructor leaves it null for a surface
     * without polygons.
     */
    private FaceFlats flats;
    private boolean pickable;
    private boolean selected;
    private boolean hovered;

    /**
     * Flats are created at once here even though the new surface has no polygons.
     */
    public ThingPlanarFace() {
        Parser p = new Parser();
        setParser(p, true);
        // The random name also prefixes the flats' name.
        setName(UUID.randomUUID().toString());
        planarSurface = new PlanarSurface();
        createFlats();

    }

    /**
     * Flats are created only when the given surface already has polygons; otherwise
     * setPlanerPolygons creates them later.
     */
    public ThingPlanarFace(PlanarSurface planarSurface) {
        this.planarSurface = planarSurface;
        Parser p = new Parser();
        setParser(p, true);
        setName(UUID.randomUUID().toString());
        if (!planarSurface.getPolygons().isEmpty()) {
            createFlats();
        }
    }

    public ThingPlanarFace(ThingPlanarFace other) {
        super(other);
        Parser p = new Parser();
        // The copy gets a new Parser instead of the source's.
        setParser(p, true);
        // The surface and flats are deep-copied so that edits to the copy do not reach the source.
        // Flats are copied only when the source has them.
        planarSurface = other.planarSurface.copy();
        if (other.flats != null) {
            flats = other.flats.copy();
            flats.setName(this.getName() + " Planar Flats");
        }
    }

    @Override
    public ThingPlanarFace copy() {
        return new ThingPlanarFace(this);
    }

    @Override
    public String getSelectableID() {
        return getID();
    }

    @Override
    public List<PathSegmentAbsolute> getBoundary() {
        // No boundary segments are reported; each call returns a new empty list.
        return new ArrayList<>();

    }

    @Override
    public double[] getFaceNormalInAssembly(boolean onBottom) {
        // Without a top assembly the normal defaults to +Z.
        return getTopAssembly().map(a -> getNormalRelativeTo(a, onBottom)).orElse(new double[]{0.0, 0.0, 1.0});
    }

    @Override
    public double[] getNormalRelativeTo(Thing thing, boolean onBottom) {
        // The surface normal for the chosen side is re-expressed relative to thing using the AS_IS
        // connection type.
        var normal = transformationComponent.getCoordinateTransformerD()
                .getOrientationRelativeTo(planarSurface.getNormalVector(onBottom), thing, Connectable.CONNECTION_TYPE.AS_IS, false);

        // For extruded side parts the normal is cut to two components and rotated +90 degrees for
        // a part number containing "Left" or -90 for "Right"; a normal of {1, 0, 0} becomes {1, 0}
        // before rotating, so callers get a 2-element array in those cases and 3 elements
        // otherwise.
        return getParentPart().filter(Objects::nonNull)
                .filter(ThingInterrogator::isExtrudedSidePart)
                .map(part -> {
                    double[] n = Arrays.copyOf(normal, 2);
                    String partNumber = part.getPartnumber();
                    if (partNumber.contains("Left")) {
                        return VecMath.apply2DRotationDegrees(90.0, n);
                    } else if (partNumber.contains("Right")) {
                        return VecMath.apply2DRotationDegrees(-90.0, n);
                    }
                    return normal;
                }).orElse(normal);

    }

    @Override
    public FaceFlats getFlats() {
        return flats;
    }

    public void setFlats(FaceFlats flats) {
        this.flats = flats;
    }

    protected void createFlats() {
        flats = new FaceFlats(this.getName() + " Planar Flats");
        syncFlats();

    }

    public void syncFlats() {
        // Does nothing until both flats and a parser exist.
        if (null == flats || null == getParser()) {
            return;
        }
        flats.setContainingPlanarFace(this);
        flats.setFileVersion(getFileVersion());
        flats.setParser(getParser(), true);

        try {
            // Uses a 0,0,1,1 rectangle when there is no boundary component; a bounds rectangle
            // with minimum corner (2, 3) and size 4 by 5 gives flats x 2, y 3, width 4, height 5.
            Rectangle2D.Double extrema = getBoundaryComponent().map(boundary -> boundary.getFlat2DBounds()).orElse(new Rectangle2D.Double(0, 0, 1, 1));
            flats.setX(new Value(extrema.getMinX(), getParser()));
            flats.setY(new Value(extrema.getMinY(), getParser()));
            double width = extrema.getWidth();
            double height = extrema.getHeight();
            flats.setWidth(new Value(width, getParser()));
            flats.setHeight(new Value(height, getParser()));
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "bad entity in flats");
        }
    }

    @Override
    public boolean hasDrawnTextures(ThickFace.SIDE_SEARCH_FLAG sideFlag) {
        return false;
    }

    @Override
    public Double getWidth() {
        return getSurface().getWidth();
    }

    @Override
    public Double getHeight() {
        return getSurface().getHeight();
    }

    @Override
    public List<double[]> getCorners() {
        return planarSurface.getBounds().getBoxCorners();
    }

    /**
     * A planar face does not bend, so its corners are the same for every connection type.
     */
    @Override
    public List<double[]> getCorners(Connectable.CONNECTION_TYPE connection_type) {
        return getCorners();
    }

    @Override
    public double[] getNormalVector(boolean onBottom) {
        return getFaceNormalInAssembly(onBottom);
    }

    @Override
    public double[] getNormalVector(Solid.EDGE_TYPE edgeType) {
        return getNormalVector(edgeType == Solid.EDGE_TYPE.BOTTOM);
    }

    @Override
    public EulerAngles getRotation() {
        return getSurface().getRotation();
    }

    @Override
    public double[] getCenter() {
        return getSurface().getCenter();
    }

    @Override
    public Thing3D getThing() {
        return this;
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connection_type) {
        return Bounds3D.get3DBounds(getCorners()).getMinPt();
    }

    @Override
    public double[] getRealMaxima(Connectable.CONNECTION_TYPE connection_type) {
        return Bounds3D.get3DBounds(getCorners()).getMaxPt();
    }

    /**
     * A planar face has no thickness, so its top corners are its corners.
     */
    @Override
    public List<double[]> getTopCorners(Connectable.CONNECTION_TYPE connection_type) {
        return getCorners(connection_type);
    }


    @Override
    public void generateTextureImages() {

    }

    // ***  graphics functions ***
    public List<float[]> getCornersF() {
        // Vertex positions come from the surface edge graph as floats.
        return getSurface().getEdgeGraph().getVertsF();
    }

    @Override
    public String getDescriptiveLabel() {
        return "PlanarFace";
    }

    @Override
    public GLBoundaryShape get3DBounds(GLInstance glInstance) {
        // The GL bounds are the same box corners as getCorners.
        return new GLBoundaryBox(getCorners());
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean draw3D(GLInstance glInstance, boolean selectionRender) {
        return false;
    }

    @Override
    public boolean delete(GLInstance gLInstance) {
        return false;
    }

    @Override
    public Stream<Thing> streamOneLevel(Predicate<IsAttachment>... attachmentFilters) {
        // Flats are streamed as a child. Nothing is added when flats has not been created.
        return Stream.concat(super.streamOneLevel(attachmentFilters), Stream.ofNullable(flats));
    }

    @Override
    public Stream<Thing> streamExistingOneLevel(Predicate<IsAttachment>... attachmentFilters) {
        return Stream.concat(super.streamExistingOneLevel(attachmentFilters), Stream.ofNullable(flats));
    }

    @Override
    public boolean isPickable() {
        return this.pickable;
    }

    @Override
    public Stream<Polygon> streamPolygons() {
        return getSurface().streamPolygons();
    }

    public EdgeGraph getEdgeGraph() {
        return getSurface().getEdgeGraph();
    }

    public void setPlanerPolygons(HashSet<Polygon> polygons) {
        // Flats are synced or created only for a non-empty set; an empty set leaves any existing
        // flats with their previous bounds.
        this.planarSurface.setPolygons(polygons);
        if (!polygons.isEmpty()) {
            if (flats != null) {
                syncFlats();
            } else {
                createFlats();
            }

        }
    }

    public HashSet<Polygon> getPlanerPolygons() {
        return getSurface().getPolygons();
    }

    public Surface getSurface() {
        // Creates an empty surface on first use when none is set.
        if (null == this.planarSurface) {
            this.planarSurface = new PlanarSurface();
        }
        return this.planarSurface;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public boolean isHovered() {
        return this.hovered;
    }

    @Override
    public boolean isHoverable() {
        return true;
    }

    @Override
    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    @Override
    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
