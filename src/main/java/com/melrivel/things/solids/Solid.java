/*
 * Defines the shared base for 3D solid things. The nested edge-type enum supplies each face kind's
 * default normal, its side-search flag and its centroid object, and the normal methods turn those
 * defaults into orientations relative to an assembly or another thing. Instances also keep pick,
 * hover and select flags, an optional offset distance tied to the formula parser, and a VBO
 * identifier that keys GPU buffers and cached boundaries in the solid boundary manager. Texture
 * and flat-pattern queries return empty or null here, so subclasses supply them. A static helper
 * reads pickable, exist, attach-point and connection data from parsed YAML maps.
 */
package com.melrivel.things.solids;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.components.SnapPt3DComponent;
import com.melrivel.things.legacy.Solid_v6;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.solids.faces.FaceCentroid;
import com.melrivel.things.solids.faces.FaceSideCentroid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;
import com.melrivel.viewer2D.GraphicTexturer;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class Solid extends Thing3D implements ParserChangedListener, Selectable3D
{

    /**
     * Names the faces or edges of a solid; each constant maps to a default normal, a face search
     * flag and a centroid kind.
     */
    public enum EDGE_TYPE
    {

        TOP, BOTTOM, SUB_TOP, SUB_BOTTOM, SIDE, INCOMING, OUTGOING;

        /**
         * Only TOP and BOTTOM have their own search flags; SIDE, INCOMING, OUTGOING, SUB_TOP and
         * SUB_BOTTOM all fall through to NONE.
         */
        public ThickFace.SIDE_SEARCH_FLAG getSearchType()
        {
            switch (this)
            {
                case BOTTOM:
                {
                    return ThickFace.SIDE_SEARCH_FLAG.BOTTOM;
                }
                case TOP:
                {
                    return ThickFace.SIDE_SEARCH_FLAG.TOP;
                }
            }
            return ThickFace.SIDE_SEARCH_FLAG.NONE;
        }

        /**
         * Returns a new array on each call, so callers may change it freely. SIDE, SUB_TOP and
         * SUB_BOTTOM all get +z, the same as TOP; INCOMING and OUTGOING point along +x and -x.
         */
        public double[] getNormal()
        {
            switch (this)
            {
                case BOTTOM:
                {
                    return new double[]
                    {
                        0., 0., -1.
                    };
                }
                case TOP:
                {
                    return new double[]
                    {
                        0., 0., 1.
                    };
                }
                case SIDE:
                {
                    return new double[]
                    {
                        0., 0., 1.
                    };
                }
                case INCOMING:
                {
                    return new double[]
                    {
                        1., 0., 0.
                    };
                }
                case OUTGOING:
                {
                    return new double[]
                    {
                        -1., 0., 0.
                    };
                }

            }
            return new double[]
            {
                0., 0., 1.
            };
        }

        /**
         * TOP and BOTTOM get a plain centroid bound to the face and edge type, SIDE gets the
         * side-specific subclass, and every other constant gets an unbound default centroid.
         */
        public FaceCentroid makeFaceCentroid(ThickFace face)
        {
            switch (this)
            {
                case BOTTOM:
                case TOP:
                {
                    return new FaceCentroid(face, this);
                }
                case SIDE:
                {
                    return new FaceSideCentroid(face, this);
                }
            }
            return new FaceCentroid();
        }
    }
    /**
     * Set from the YAML "pickable" key or copied from another solid; reported through isPickable.
     */
    protected boolean pickable = false;
    /**
     * Null means no offset was set; the getter then reports zero.
     */
    private Value offsetDistance;
    /**
     * Keys this solid's vertex buffers; it starts equal to the version ID and is copied unchanged
     * into copies, so a copy hashes to the same buffers.
     */
    private String solidsVBOID;
    protected Optional<SnapPt3DComponent> snapPt3DComponent;
    
    //render bits
    private final int solidID;
    private boolean hovered = false;
    private boolean selected = false;

    /**
     * When no offset is set, a new zero Value is built on each call and never stored, so changes
     * made to that returned object are lost.
     */
    public Value getOffsetDistance()
    {
        if (offsetDistance == null)
        {
            return new Value(0.0, getParser());
        }
        return offsetDistance;
    }

    public void setOffsetDistance(Value offsetDistance)
    {
        this.offsetDistance = offsetDistance;
    }

    /**
     * Any change to the parser's formulas triggers a redraw, because offsets and dimensions may
     * depend on them.
     */
    @Override
    public void onParserModified(Parser p)
    {
        redraw();
    }

    @Override
    public boolean deferRecalcToLast()
    {
        return false;
    }

    // shouldn't this be abstract?
    public Rectangle2D.Double getFlatBounds()
    {
        return new Rectangle2D.Double(0, 0, 1, 1);
    }

    /**
     * The offset Value is moved onto the new parser as well, so its formula resolves against the
     * same variables as the rest of the solid.
     */
    public void setParser(Parser parser, boolean deep)
    {
        super.setParser(parser, deep);
        if (offsetDistance != null)
        {
            offsetDistance.setParser(parser);
        }
    }

    @Override
    public boolean isPickable()
    {
        return pickable;
    }

    @Override
    public boolean isSelectable()
    {
        return true;
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public boolean isHovered()
    {
        return hovered;
    }

    @Override
    public boolean isHoverable()
    {
        return true;
    }

    @Override
    public void setHovered(boolean hovered)
    {
        this.hovered = hovered;
    }

    @Override
    public void setPickable(boolean pickable)
    {
        this.pickable = pickable;
    }

    @Override
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    
    public void generateTextureImages()
    {

    }

    public Optional<BufferedImage> getTopTextureImage()
    {
        return Optional.empty();
    }

    public Optional<BufferedImage> getBottomTextureImage()
    {
        return Optional.empty();
    }

    /**
     * Returns false when the solid has no flats, which is the default here.
     */
    public boolean hasTextures(ThickFace.SIDE_SEARCH_FLAG sideFlag)
    {
        return Optional.ofNullable(getFlats()).map(f -> f.hasTexturableObject(sideFlag)).orElse(false);
    }

    /**
     * Checks the layer pass first and then the masking pass; because of the short-circuit OR, the
     * masking check runs only when the layer pass found nothing.
     */
    public boolean hasDrawnTextures(ThickFace.SIDE_SEARCH_FLAG sideFlag)
    {
        FaceFlats flats = getFlats();
        GraphicTexturer texturer = getTexturer();
        if (null != flats && null != texturer)
        {
            LayerDrawOptions lopts = texturer.getLayerDrawOptions();
            // The options object is shared with the texturer, so the bottom/top choice set here is
            // what the flats checks read.
            lopts.setShowingBottom(sideFlag == ThickFace.SIDE_SEARCH_FLAG.BOTTOM);
            LayerDrawOptions.LAYER_OR_SPECIAL oldLayer = lopts.getLayerOrSpecial();
            lopts.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
            boolean hasDrawnTexture = flats.hasDrawnTexturableObject(lopts, sideFlag);
            lopts.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.MASKING);
            hasDrawnTexture = hasDrawnTexture || flats.hasDrawnTexturableObject(lopts, sideFlag);
            // Puts the caller's layer-or-special mode back after both probe passes.
            lopts.setLayerOrSpecial(oldLayer);
            return hasDrawnTexture;
        }
        return false;
    }

    public FaceFlats getFlats()
    {
        return null;
    }

    /**
     * Appends the flats' 2D attachment, when flats exist, and each 3D segment's parent attachment
     * to the list that the superclass returns.
     */
    @Override
    public List<IsAttachment> getAttachments()
    {
        List<IsAttachment> attachment = super.getAttachments();
        if (null != this.getFlats())
        {
            attachment.add(getFlats().getAttach2D());
        }
        for (Segment3D cp : getSegment3Ds())
        {
            attachment.add(cp.getParentAttachment());
        }
        return attachment;
    }

    public GraphicTexturer getTexturer()
    {
        return null;
    }

    public boolean hasTexturer()
    {
        return getTexturer() != null;
    }

    @Override
    public ToViewCoordinateTransform getFaceTrans()
    {
        return null;
    }


    
    public double[] getNormalVector(EDGE_TYPE getNormalFor)
    {
        return getNormalFor.getNormal();
    }

    /**
     * In an assembly, the default normal is re-expressed in the assembly's orientation using bent
     * connections; otherwise the local normal is used. In both cases the interval's two bounds are
     * the same vector.
     */
    public NormalVectorInterval getNormalVectorInterval(EDGE_TYPE flag, double[] up)
    {
        double[] normal = getNormalVector(flag);

        return getParentAssembly().map(a ->
        {
            double[] n = transformationComponent.getCoordinateTransformerD().getOrientationRelativeTo(normal, a, Connectable.CONNECTION_TYPE.BENT, true);               
            return new NormalVectorInterval(n, n, up);
        }).orElseGet(() -> {
            return new NormalVectorInterval(normal, normal, up);
        });
    }

    public Point3D getRootNormal(EDGE_TYPE flag)
    {
        return getNormalRelativeTo(getRoot(), flag, true);
    }

    /**
     * Orients the edge's default normal relative to ref using as-is connections. If the parent
     * part is an extruded side part, only the first two components are kept, so the z part is
     * dropped, and they are turned 90 degrees for a part number containing "Left", -90 for
     * "Right", and left unturned otherwise.
     */
    public Point3D getNormalRelativeTo(Thing ref, EDGE_TYPE flag, boolean inAssembly)
    {
        double[] normal = transformationComponent.getCoordinateTransformerD().getOrientationRelativeTo(getNormalVector(flag), ref, Connectable.CONNECTION_TYPE.AS_IS, inAssembly);

        return getParentPart().filter(Objects::nonNull)
                .filter(ThingInterrogator::isExtrudedSidePart)
                .map(p ->
                {
                    double[] toRotate = Arrays.copyOf(normal, 2);
                    String pn = p.getPartnumber();
                    if (pn.contains("Left"))
                    {
                        return VecMath.apply2DRotationDegrees(90., toRotate);
                    }
                    else if (pn.contains("Right"))
                    {
                        return VecMath.apply2DRotationDegrees(-90., toRotate);
                    }
                    else
                    {
                        return toRotate;
                    }
                })
                .map(Point3D::new)
                .orElse(new Point3D(normal));
    }

    public Point3D getNormalRelativeTo(Thing ref, boolean top, boolean inAssembly)
    {
        double[] normal = getNormalVector(top);
        return getNormalRelativeTo(ref, normal, inAssembly);
    }

    /**
     * Applies the same orientation and left/right side-part rotation as the edge-type overload,
     * but to a caller-supplied normal instead of an edge default.
     */
    public Point3D getNormalRelativeTo(Thing ref, double[] normal, boolean inAssembly)
    {
        double[] newNormal = transformationComponent.getCoordinateTransformerD().getOrientationRelativeTo(normal, ref, Connectable.CONNECTION_TYPE.AS_IS, inAssembly);

        return getParentPart().filter(Objects::nonNull)
                .filter(ThingInterrogator::isExtrudedSidePart)
                .map(p ->
                {
                    double[] toRotate = Arrays.copyOf(newNormal, 2);
                    String pn = p.getPartnumber();
                    if (pn.contains("Left"))
                    {
                        return VecMath.apply2DRotationDegrees(90., toRotate);
                    }
                    else if (pn.contains("Right"))
                    {
                        return VecMath.apply2DRotationDegrees(-90., toRotate);
                    }
                    else
                    {
                        return toRotate;
                    }
                })
                .map(Point3D::new)
                .orElse(new Point3D(newNormal));
    }

    /**
     * Changes the path segments in place and returns the same list. If there is no parent part, or
     * the transform lookup fails and the failure is logged, the transform list is empty and the
     * segments are left unchanged.
     */
    public List<PathSegmentAbsolute> toPartCoords(Connectable.CONNECTION_TYPE type, List<PathSegmentAbsolute> path)
    {
        getParentPart().filter(Objects::nonNull)
                .map(p ->
                {
                    try
                    {
                        return TransformCollector.getInverseTransformsBetween(p, this, type);
                    }
                    catch (ObjectNotFoundException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Shouldn't get this");
                        return new ArrayList<com.melrivel.space.Transform3D>();
                    }
                })
                .filter(l -> !l.isEmpty())
                .ifPresent(list ->
                {
                    path.forEach(s -> s.applyInverseTransformsToSegment(list));
                });

        return path;
    }

    /**
     * The VBO ID starts equal to the version ID, and the snap-point component is created for this
     * instance.
     */
    public Solid()
    {
        this.getColorComponent().setColorOverride(Color.gray);
        this.offsetDistance = null;
        this.solidsVBOID = getVersionID();
        this.solidID = UUID.randomUUID().hashCode();
        this.snapPt3DComponent = Optional.of(new SnapPt3DComponent(this));
    }

    /**
     * The offset Value is duplicated through its copy constructor rather than shared, while the
     * VBO ID is shared, so the copy reuses the original's buffers but gets its own solid ID and
     * components.
     */
    protected Solid(Solid solid)
    {
        super(solid);
        pickable = solid.isPickable();
        if(solid.offsetDistance == null)
            this.offsetDistance = null;
        else
            this.offsetDistance = new Value(solid.offsetDistance);

        this.solidsVBOID = solid.solidsVBOID;
        
        this.solidID = UUID.randomUUID().hashCode();
        this.snapPt3DComponent = Optional.of(new SnapPt3DComponent(this));
        this.boundaryComponent = Optional.of(new BoundaryComponent3D(this));
    }

    /**
     * Converts a legacy solid; the offset is left unset and the VBO ID is taken from the new
     * version ID.
     */
    public Solid(Solid_v6 solid)
    {
        super(solid);
        pickable = solid.isPickable();
        this.offsetDistance = null;

        this.solidsVBOID = getVersionID();
        
        this.solidID = UUID.randomUUID().hashCode();
        this.snapPt3DComponent = Optional.of(new SnapPt3DComponent(this));
        this.boundaryComponent = Optional.of(new BoundaryComponent3D(this));
    }

    /**
     * Exist-flag formula errors are logged and skipped so the rest of the import still runs.
     * Pickable becomes true only when the value's text equals "true", ignoring case; a missing key
     * or any other value sets it to false.
     */
    public static void importHelperYAML(Thing3D parent, Solid solid, Map<String, Object> attribs, Parser p)
    {
        try
        {
            solid.importExistsYAML(attribs);
        } catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("debug", "Face", "importHelperYAML", "Bad exist flag in object " + attribs.toString());
        }

        if (attribs.containsKey("pickable") && attribs.get("pickable").toString().equalsIgnoreCase("true"))
        {
            solid.setPickable(true);
        }
        else
        {
            solid.setPickable(false);
        }

        Thing3D.importHelperYAML(solid, attribs);

        // these are attachPrimitives
        if (attribs.containsKey("AttachPts") && attribs.get("AttachPts") != null)
        {
            Thing3D.importAttachPtsYAML(solid, (List) attribs.get("AttachPts"), p);
        }

        // Connections are imported only when a parent is given, since they are resolved against
        // it.
        if (parent != null && attribs.containsKey("Connections") && attribs.get("Connections") != null)
        {
            Thing3D.importConnectionsYAML(parent, solid, (List) attribs.get("Connections"), p);
        }
    }

    /**
     * Unlike the copy constructor, this shares the source's offset Value object by reference.
     */
    @Override
    public void copyNonThingAttributes(Thing t)
    {
        super.copyNonThingAttributes(t);
        if (t instanceof Solid)
        {
            Solid s = (Solid) t;
            this.pickable = s.pickable;
            this.offsetDistance = s.offsetDistance;
        }
    }

    /**
     * Cached bounds are dropped before the ID changes, while the manager can still look them up
     * under the old key; the VBO ID is then re-synced to the new version ID.
     */
    @Override
    public void setVersionID(String ID)
    {
        SolidBoundaryManager.RemoveBoundsFor(this);
        super.setVersionID(ID);
        setSolidsVBOID(getVersionID());
    }

    public String getSolidsVBOID()
    {
        return solidsVBOID;
    }

    public void setSolidsVBOID(String solidsVBOID)
    {
        this.solidsVBOID = solidsVBOID;
    }

    /**
     * Depends only on the VBO ID, so solids that share that ID produce the same hash.
     */
    public int vboHashCode()
    {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(this.solidsVBOID);
        return hcb.toHashCode();
    }

    public int getSolidID()
    {
        return solidID;
    }
    

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    @Override
    public String getSelectableID()
    {
        return getID();
    }
 

    @Override
    public GLBoundaryShape get3DBounds(GLInstance inst)
    {
        return SolidBoundaryManager.getInstance().getGLBoundaryFor(this, inst);
    }
    

    /**
     * Only refreshes snap points and reports success; the solid's geometry is not drawn here.
     */
    @Override
    public boolean draw3D(GLInstance inst, boolean forSelection)
    {
        snapPt3DComponent.ifPresent(c -> c.update());
        return true;
    }

    @Override
    public int getPriority()
    {
        return 1;
    }

    /**
     * Detaches the solid, flags a regeneration of all solids, drops its cached bounds and queues
     * its buffers for destruction on that GL instance.
     */
    @Override
    public boolean delete(GLInstance inst)
    {
        this.removeFromParent();
        inst.getGlDrawOptions().doRegenOnSolids();
        SolidBoundaryManager.RemoveBoundsFor(this);
        inst.addThingVBOsToDestroy(this);
        return true;
    }
    
    /**
     * Yields a value only when the parent assembly exists, has a parent footprint, and that
     * footprint lookup returns one.
     */
    public Optional<Footprint> getFootPrint()
    {
        return getParentAssembly().filter(Objects::nonNull).filter(a -> a.hasParentFootprint()).map(a -> a.getParentFootprint()).filter(Optional::isPresent).map(f -> f.get());
    }

    /**
     * Returns null when no footprint is found.
     */
    public ThickFace getContainingFace()
    {
        return getFootPrint().map(f -> f.getConnectingFace()).orElse(null);
    }

    public Optional<SnapPt3DComponent> getSnapPt3DComponent()
    {
        return snapPt3DComponent;
    }

    public void setSnapPt3DComponent(Optional<SnapPt3DComponent> snapPt3DComponent)
    {
        this.snapPt3DComponent = snapPt3DComponent;
    }

    /**
     * Refreshes snap points, the transform, bounds and geometry in that order; the optional
     * components are skipped when absent.
     */
    public void update3DModelComponents()
    {
        snapPt3DComponent.ifPresent(c -> c.update());
        transformationComponent.update();
        boundaryComponent.ifPresent(c -> c.update());
        geometryComponent.ifPresent(c -> c.update());
    }
    
    @Override
    public void invalidateJustThisComponent()
    {
        super.invalidateJustThisComponent();
        // The setter can store null instead of an empty Optional, hence this check.
        if (null != snapPt3DComponent)
        {
            snapPt3DComponent.ifPresent(c -> c.doRegen());
        }
    }

}
