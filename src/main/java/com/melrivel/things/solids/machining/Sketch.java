/*
 * A 2D outline Thing placed on a face of a machined solid. It keeps both the face and the face's
 * topological name, so after regeneration the face is found again by name in the MachinedThing's
 * Geometry. Its SKETCH path objects become UV wires. The wires are grouped by bounds containment
 * into outer wires with their inner wires, then mapped onto the sketch plane with outer wires
 * forward and inner ones reversed. uvTo3D and getSegment3Ds give 3D points and segments on that
 * plane; findSegment looks up a segment by ID.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWire;
import com.melrivel.things.Thing;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.profiles.SketchSegment3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Sketch extends Thing2D {

    /*
     * Rather than only keep the sketchFace, also keep the name of the face for reference after regen. The face is recovered
     * after regen using its name.
     */
    private CadFace sketchFace;
    /**
     * Lets getSketchFace find the matching face on the current shape after regeneration.
     */
    private String sketchFaceName;
    /**
     * Set by Sketches; while null, the stored face is used directly.
     */
    private MachinedThing machinedThing;
    private boolean visible;
    // For topological naming of sketches.
    private int topologicalCount;
    private boolean bottomDirectPrinting;
    private boolean topDirectPrinting;
    private boolean alreadyAskedAboutSilkscreensBottom;
    private boolean alreadyAskedAboutSilkscreensTop;
    
    public Sketch() {
        // Face and name stay null here, so the plane lookups need setSketchFace before use.
        super();
        setType(PathType.OUTLINE);
        getDesignTraits().setTemplate(true);
        setDisplayName("Sketch");
    }
    
    public Sketch(CadFace plane) {
        this.sketchFace = plane;
        // The plane must be non-null; its name is captured now for later lookup.
        this.sketchFaceName = plane.getTopologicalName();
        setType(PathType.OUTLINE);
        getDesignTraits().setTemplate(true);
        setDisplayName("Sketch");
    }
    
    private Sketch(Sketch other) {
        super(other);
        // The face reference is shared; the machined thing, visibility and topological count are
        // not copied.
        sketchFace = other.sketchFace;
        sketchFaceName = other.sketchFaceName;
    }
    
    @Override
    public Sketch copy() {
        return new Sketch(this);
    }
    
    public String getSketchFaceName() {
        return sketchFaceName;
    }
    
    public CadFace getSketchFace() {
        if (null == machinedThing) {
            return sketchFace;
        }

        // Scans the current shape's faces for the first named face matching sketchFaceName,
        // skipping unnamed faces; falls back to the stored face when there is no Geometry or no
        // match.
        return machinedThing.getComponent(Geometry.class)
                .map(Geometry::getShape)
                .map(shape -> shape.getFaces().stream())
                .orElse(Stream.empty())
                .filter(face -> null != face.getTopologicalName())
                .filter(face -> face.getTopologicalName().equals(sketchFaceName))
                .findFirst()
                .orElse(sketchFace);
    }

    public CadFace getSketchPlane() {
        // Builds a new finite face on the plane underlying the sketch face, spanning -1000 to 1000
        // in both parameter directions, on every call.
        return getSketchFace().getGeomSurface().Plane().createFace(-1000, 1000, -1000, 1000);
    }
    
    public void setSketchFaceName(String sketchFaceName) {
        this.sketchFaceName = sketchFaceName;
    }
    
    public void setSketchFace(CadFace sketchFace) {
        this.sketchFace = sketchFace;
        // The name is re-derived from the face so the two stay consistent; setSketchFaceName alone
        // changes only the name.
        this.sketchFaceName = sketchFace.getTopologicalName();
    }

    public MachinedThing getMachinedThing() {
        return machinedThing;
    }

    public void setMachinedThing(MachinedThing machinedThing) {
        this.machinedThing = machinedThing;
    }
    
    public Map<CadWire, List<CadWire>> wires() {
        // Groups wires in UV space first, then carries each group onto the sketch plane.
        return createOuterToInnerWiresOnFaceMap(createOuterToInnerWiresUVMap());
    }

    // Maps the UV wires onto the sketch plane; outer wires end up forward, inner wires reversed.
    private Map<CadWire, List<CadWire>> createOuterToInnerWiresOnFaceMap(Map<CadWire, List<CadWire>> outerToInnerWiresUVMap) {
        Map<CadWire, List<CadWire>> outerToInnerWiresMap = new HashMap<>();

        // The plane is built once here and reused for every wire in the map.
        CadFace face = getSketchPlane();
        for (Map.Entry<CadWire, List<CadWire>> outerToInnerUVWire : outerToInnerWiresUVMap.entrySet()) {
            CadWire outerWire = outerToInnerUVWire.getKey().to3D(face.getGeomSurface());
            // Outer wires are forced forward.
            if(!outerWire.isOrientationForward()) outerWire = (CadWire)outerWire.reverse();
            outerToInnerWiresMap.put(
                    outerWire,
                    outerToInnerUVWire.getValue().stream()
                            .map(wire -> wire.to3D(face.getGeomSurface()))
                            .map(wire -> {
                                // Inner wires are forced reversed, giving holes the opposite
                                // orientation to their boundary.
                                if(wire.isOrientationForward()) wire = (CadWire)wire.reverse();
                                return wire;
                            })
                            .collect(Collectors.toList())
            );
        }
        
        return outerToInnerWiresMap;
    }
    
    /*
    Groups the UV wires by containment of their bounds: each outermost wire is a key,
    mapped to the wires it contains.
     */
    private Map<CadWire, List<CadWire>> createOuterToInnerWiresUVMap() {
        Map<CadWire, List<CadWire>> outerToInnerWiresUVMap = new HashMap<>();
        
        // For example, nested wires C inside B inside A, streamed as C, B, A, give C:[], then
        // B:[C], then A:[C, B]; streamed as A, B, C, they give A:[B, C].
        streamUVWires().forEach(wire -> {
            boolean placed = false;
            List<CadWire> removed = new ArrayList<>();
            List<CadWire> added = new ArrayList<>();
            for (Map.Entry<CadWire, List<CadWire>> outerToInnerUVWire : outerToInnerWiresUVMap.entrySet()) {
                CadWire outerWire = outerToInnerUVWire.getKey();
                // The first key whose bounds contain the wire takes it, and the search stops.
                if (outerWire.getBounds().contians(wire.getBounds())) {
                    outerToInnerUVWire.getValue().add(wire);
                    placed = true;
                    break;
                } else if (wire.getBounds().contians(outerWire.getBounds())) {
                    added.addAll(outerToInnerUVWire.getValue());
                    added.add(outerWire);
                    removed.add(outerWire);
                    placed = true;
                }
            }
            // Removal waits until after the loop, so the map is not changed while its entries are
            // being iterated.
            if (!added.isEmpty()) {
                removed.forEach(outerToInnerWiresUVMap::remove);
                outerToInnerWiresUVMap.put(wire, added);
            }
            // A wire unrelated to every key becomes a new outer wire with no inner wires.
            if (!placed) {
                outerToInnerWiresUVMap.put(wire, new ArrayList<>());
            }
        });
        
        return outerToInnerWiresUVMap;
    }
    
    private Stream<CadWire> streamUVWires() {
        
        // Empty path objects and null factory results are skipped; the rest are cast to CadWire,
        // so the factory must return wires for these objects.
        return streamSketchPathObjects()
                .filter(pathObject -> !pathObject.isEmpty())
                .map(pathObject -> CadShapeFactory.getFactory().newShape(pathObject))
                .filter(Objects::nonNull)
                .map(CadWire.class::cast);
    }
    
    public Stream<PathObject> streamSketchPathObjects() {
        // Only SKETCH-type path objects count; other 2D children are ignored.
        return streamExistingByClassIn2D(PathObject.class)
                .filter(po -> po.getType() == PathType.SKETCH);
    }
    
    // Write the 3D coordinates into the vert array.
    public void uvTo3D(List<double[]> verts, Thing parentThing) {
        
        // Overwrites the first three entries of each array in place, so each vertex needs length
        // of at least three; parentThing must be a Thing2D.
        verts.forEach(vert -> {

            // First convert to UV coords in the 2D scope
            double[] vert2D = ((Thing2D) parentThing).getCoordinate2DTransformer().ascendPtTo(this, vert);
            
            // Next convert to XYZ coords on the OCC plane.
            double[] vertOnSketch = getSketchPlane().getGeomSurface()
                    .value(vert2D[0], vert2D[1])
                    .getArray();
            vert[0] = vertOnSketch[0];
            vert[1] = vertOnSketch[1];
            vert[2] = vertOnSketch[2];
        });
    }
    
    public Optional<PathSegment> findSegment(PathIDReference id) {
        // A one-element array lets the lambda store the match.
        PathSegment[] resultPtr = new PathSegment[1];
        
        // The second argument becomes false once a match is stored, which is how later candidates
        // are cut off.
        visitChildren(child -> {
            if(child instanceof PathObject && ((PathObject) child).getType() == PathType.SKETCH) {
                for (PathSegment childSegment : ((PathObject) child).getCompositePathForSegmentBuilding().getAdjustedSegments()) {
                    // Segments are matched by ID string equality.
                    if(childSegment.getSegID().getIdStr().equals(id.getIdStr())) {
                        resultPtr[0] = childSegment;
                        // Returns from the lambda for this child only; further skipping relies on
                        // the predicate below.
                        return;
                    }
                }
            }
        },
            candidate -> null == resultPtr[0]
        );
        
        return Optional.ofNullable(resultPtr[0]);
    }

    public List<Segment3D> getSegment3Ds() {
        // One SketchSegment3D per adjusted segment, across all SKETCH path objects, in stream
        // order.
        return streamSketchPathObjects()
                .flatMap(pathObject -> pathObject.getCompositePathForSegmentBuilding().getAdjustedSegments().stream())
                .map(segment -> new SketchSegment3D(segment, this))
                .collect(Collectors.toList());
    }

    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public int getTopologicalCount() {
        return topologicalCount;
    }

    public void setTopologicalCount(int topologicalCount) {
        this.topologicalCount = topologicalCount;
    }

    @Override
    public Thing getParent() {
        // The parent is the machined thing, so it is null until the sketch is attached.
        return getMachinedThing();
    }
}
