/*
 * Keeps a 2D path as an ordered chain of segments whose points are relative, each one starting
 * where the previous one ended, placed in its parent through an attachment point plus an adjusted
 * translation. Base segments are the edited data. regenerateSegments copies the existing ones into
 * a separately linked adjusted list, runs the path modifications and recomputes closure. Drawing,
 * bounds, piece iteration and 3D profiles read that adjusted list. Many mutators regenerate at
 * once, while the quiet forms leave that to the caller after a batch. The class also imports and
 * exports legacy formats, answers geometric queries through absolute segments, turns closed paths
 * counter-clockwise after drags and placement, and regenerates when its parser reports a change.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.ListOfPoints;
import com.melrivel.space.Point2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.AscendCoordinateChanger;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.snappoints.calculators.CompositePathSnapPtCalculator;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.segments.legacy.SolidSegmentVerts_v1;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.CompositePathLocalPolygonCalculator;
import com.melrivel.things.thing2d.components.modifiers.local.CompositePathLocalGeometryModifier;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathSegment_v6;
import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.compositePaths.lists.ListOfPathSegments;
import com.melrivel.things.thing2d.paths.mods.PathExpander;
import com.melrivel.things.thing2d.paths.mods.PathModification;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.CompositePathSvgExporter;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLPathBySegmentProfile;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.CloseCompositePathTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ContinueEditingCompositePathTool;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * NOTE: in this composite path, the segment points are ALL RELATIVE.
 */
public class CompositePath extends PathObject implements HasOrderedPathSegments, ParserChangedListener
{
    /**
     * Set only by the boolean constructor and read back through hasEllipseOrigins; nothing else in
     * this class changes it.
     */
    private boolean originatesFromEllipse = false;
    /**
     * Two-element offset added to the relative segment points when the path is drawn, bounded,
     * cornered or profiled. It is transient, so it starts as (0,0) after deserialization until a
     * setter runs.
     */
    private transient double[] adjustedTranslation = new double[2];
    /**
     * Cached closure flag where null means not yet computed. isClosed fills it lazily,
     * regenerateSegments(true) recomputes it, and setClosed can overwrite it until the next
     * recomputation.
     */
    private transient Boolean closed;




    /**
     * Gives the path the default name "path"; segments and attachment are left for the caller to
     * supply.
     */
    public CompositePath()
    {
        setName("path");
    }

    /**
     * Chains to the default constructor first so the name is set before the ellipse flag is
     * recorded.
     */
    public CompositePath(boolean originatesFromEllipse)
    {
        this();
        this.originatesFromEllipse = originatesFromEllipse;
    }

    /**
     * This is the copy constructor, it should probably not be used.
     * if you want to make a new CompositePath then use the copyWithAttach2D() routine.
     * @param cp
     */
    public CompositePath(CompositePath cp)
    {
        super(cp);
        // A new array is built so that later writes to one path's translation array do not show up
        // in the copy.
        adjustedTranslation = new double[] {cp.adjustedTranslation[0], cp.adjustedTranslation[1]};

        if (null != cp.baseSegments)
        {
            // Segments are copied and appended without regenerating, so the adjusted list is
            // rebuilt once for the whole batch on the next line.
            cp.baseSegments.forEach(ps -> addSegmentQuietly(ps.copy()));
        }
        regenerateSegments();
    }


    public CompositePath(PathSegmentAbsolute absoluteSegment)
    {
        // The absolute segment is turned into a relative one against this path's parser, and the
        // attachment is put at its start point, so the segment's relative origin lands at the same
        // absolute place.
        addSegment(absoluteSegment.makeRelativeSegment(getParser()));
        double [] attachPt = absoluteSegment.getStart();
        setAttach2D(new Attachment2D (attachPt[0], attachPt[1], 0, getParser()));
        // addSegment has already regenerated once; this second regeneration runs after the
        // attachment is set.
        regenerateSegments();
    }


    public CompositePath(List<PathSegmentAbsolute> absoluteSegments)
    {
        // Delegates with a fresh Parser, so the new path does not share formulas with any existing
        // parser.
        this(absoluteSegments, new Parser());
    }


    public CompositePath(List<PathSegmentAbsolute> absoluteSegments, Parser parser)
    {
        // Each absolute segment is made relative, keeps its parent's segment ID when there is one,
        // and is appended quietly so that only one regeneration happens at the end.
        absoluteSegments.forEach(psa ->
        {
            PathSegment segment = psa.makeRelativeSegment(parser);
            copySegmentID(psa, segment);
            addSegmentQuietly(segment);
        });
        double [] attachPt;
        // The attachment goes at the first segment's start, or at (0,0) for an empty list, so
        // relative point (0,0) of the path matches that absolute start.
        if (!absoluteSegments.isEmpty())
        {
            attachPt = absoluteSegments.get(0).getStart();
        }
        else
        {
            attachPt = new double [] { 0.0 ,0.0};
        }
        setAttach2D(new Attachment2D (attachPt[0], attachPt[1], 0, parser));
        regenerateSegments();
    }

    /**
     * Copies the segment ID of the absolute segment's parent onto the new relative segment, if
     * both are present. A copy of the ID is stored, not the same reference.
     */
    private void copySegmentID(PathSegmentAbsolute psa, PathSegment segment)
    {
        if (null != psa.getParent())
        {
            PathIDReference segmentID = psa.getParent().getSegID();
            if (null != segmentID)
            {
                segment.setSegID(segmentID.copy());
            }
        }
    }


    /**
     * This is the CompositePath_v6 copy constructor
     * @param cp the CompositePath_v6 to copy
     */
    public CompositePath (CompositePath_v6 cp)
    {
        // Each legacy segment is upgraded and appended quietly, then the adjusted list is built
        // once.
        super(cp);
        for (PathSegment_v6 ps : cp.getSegments())
        {
            addSegmentQuietly(ps.upgradeFromV6());
        }
        regenerateSegments();
    }

    @Override
    protected void initComponents()
    {
        super.initComponents();
        
        // The local polygon calculator, geometry modifier, snap-point calculator and SVG exporter
        // are all bound to this instance, so they read its segments at the time they are asked.
        localGeometryComponent.setLocalPolygonCalculator(new CompositePathLocalPolygonCalculator(this));
        localGeometryComponent.setLocalGeometryModifier(new CompositePathLocalGeometryModifier(this));
        // A snap-point calculator is installed only when the snap-point component is present.
        snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new CompositePathSnapPtCalculator(this)));

        svgExporter = new CompositePathSvgExporter(this);

    }


    /**
     * Reads a document element whose "Line" and "CircleArc3" children are matched without regard
     * to case. Other children, text nodes included, are skipped. Shared path attributes are
     * applied by PathObjectFactory.importHelper before the single regeneration.
     */
    public static CompositePath importPD(Element element, Parser parser) throws BadFormulaException
    {

        CompositePath c = null;
        try
        {
            NodeList nodes = element.getChildNodes();
            c = new CompositePath();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                // The cast to Element is only reached for nodes named Line or CircleArc3, which
                // are element nodes.
                if (n.getNodeName().equalsIgnoreCase("Line")) {
                    c.addSegmentQuietly(LineSegment.importV5((Element) n, parser));
                } else if (n.getNodeName().equalsIgnoreCase("CircleArc3")) {
                    c.addSegmentQuietly(ArcSegment.import3PtsV5((Element) n, parser));
                }
            }
            
            PathObjectFactory.importHelper(c, element, parser);
            
            c.regenerateSegments();
        }
        catch (BadFormulaException ex)
        {
            throw ex;
        }

        return c;
        
        
    }

    /**
     * Returns null when the imported type is BEND_LINE_PATH, so callers must check for null before
     * using the result.
     */
    public static CompositePath importYAML(Map<String, Object> attributeMap, Parser parser)
    {
        CompositePath c = new CompositePath();
        importCompositePathHelperYAML(c, attributeMap, parser);
        if(c.getType() == PathType.BEND_LINE_PATH)
        {
            return null;
        }
        return c;
    }


    /**
     * Fills the given path from a YAML map. Shared attributes are read first, then each entry of
     * the "pathSegments" list is turned into a segment according to the key it contains.
     */
    protected static void importCompositePathHelperYAML(CompositePath c, Map<String, Object> attributeMap, Parser parser)
    {
        PathObject.importHelperYAML(c, attributeMap, parser);

        List<Map <String, Object>> segs = (List)attributeMap.get("pathSegments");
        
        // A missing "pathSegments" key only logs, which leaves a path with no segments and no
        // regeneration.
        if (segs == null)
        {
            Logger.getInstance().addEntry("silly", "found empty composite path");
        }
        else
        {
            try
            {
                for(Map<String, Object> seg : segs)
                {
                    // A "Line" entry passes the whole entry map to the importer, while
                    // "CircleArc3" and "EllipticArc" pass only the nested map stored under their
                    // key. Entries with other keys are ignored.
                    if (seg.containsKey("Line"))
                    {
                        c.addSegmentQuietly(LineSegment.importYAML(seg, parser));
                    } 
                    else if (seg.containsKey("CircleArc3"))
                    {
                        c.addSegmentQuietly(ArcSegment.import3PtsYAML((Map)seg.get("CircleArc3"), parser));
                    }
                    else if (seg.containsKey("EllipticArc"))
                    {
                        c.addSegmentQuietly(EllipticArcSegment.importYAML((Map)seg.get("EllipticArc"), parser));
                    }                     
                }

                // Regeneration is inside the try, so a BadFormulaException leaves the segments
                // imported so far in place without rebuilding the adjusted list.
                c.regenerateSegments();
            }
            catch (BadFormulaException ex)
            {
                    Logger.getInstance().addEntry("silly", "could not import composite path");
                    Logger.getInstance().addEntry("silly", ex.getMessage());
            }
        
        }
        
        
    }


    /**
     * Reads an older format in which segments are "lineSegment" and "arcSegment3" elements. Other
     * "arcSegment" variants are only logged. The path is forced to CUTOUT type with the given
     * parser applied deeply.
     */
    public static Thing2D importVer3PD(Element e, Parser p, int version)
    {
        PathSegment ps = null;

        CompositePath cp = new CompositePath();
        cp.setParser(p, true);
        cp.setType(PathType.CUTOUT);

        NodeList nodes = e.getChildNodes();

        Element originEl = null;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            // The origin is taken from the first supported segment's first point. It becomes the
            // attachment location, because the segments themselves are stored relative to it.
            if (n.getNodeName().equals("lineSegment"))
            {
                if (originEl == null)
                {
                    originEl = PathSegment.importVer3PDFirstPoint((Element) n);
                }
                ps  = LineSegment.importVer3PD((Element)n, p);
            } 
            else if (n.getNodeName().equals("arcSegment3"))
            {
                if (originEl == null)
                {
                    originEl = PathSegment.importVer3PDFirstPoint((Element) n);
                }
                ps  = ArcSegment.importVer3PD((Element)n, p, version);
            }
            else if (n.getNodeName().startsWith("arcSegment"))
            {
                Logger.getInstance().addEntry("debug", "CompositePath", "importVer3PD", "arc segment not supported");
                Logger.getInstance().addEntry("debug", "CompositePath", "importVer3PD", n.getNodeName());
            }

            // ps is reset after each append, so a node that produced no segment does not add the
            // previous one a second time.
            if (ps != null)
            {
                cp.addSegmentQuietly(ps);
                ps = null;
            }
                
        }

        cp.regenerateSegments();

        // No supported segment means no origin, and null is returned instead of a path without an
        // attachment.
        if (originEl == null)
        {
            return null;
        }

        // Coordinates in this format are converted from centimetres to inches before they become
        // the attachment.
        double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
        double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));

        Attachment2D a = new Attachment2D(originX, originY, 0, p);
        cp.setAttach2D(a);

        return cp;
    }
    
    /**
     * Writes a "contour" element holding line and arc segments that exist. Other segment types
     * produce no child.
     */
    @Override
    public Element exportVer3PD(Document doc)
    {
        Element e = doc.createElement("contour");

        PathSegment ps = null;

        List<PathSegment> segs = baseSegments;
        for (int i = 0; i < segs.size(); i++) {
            ps = segs.get(i);
            if (ps.isExist())
            {
                if (ps instanceof LineSegment) {
                    // The first and last flags come from the position in the full base list, not
                    // from the position among the exported segments.
                    e.appendChild(LineSegment.exportVer3PD(doc, (LineSegment) ps, (i == 0), (i == (segs.size() - 1)) ));
                } else if (ps instanceof ArcSegment) {
                    e.appendChild(ArcSegment.export3PtsVer3PD(doc, (ArcSegment) ps, (i == 0), (i == (segs.size() - 1)) ));
                }
            }
        }
        return e;
    }

    

    @Override
    public CompositePath clone() throws CloneNotSupportedException
    {
        // After the superclass clone, the segments are rebuilt so that the clone holds its own
        // segment objects.
        CompositePath c = (CompositePath) super.clone();
        cloneSegmentsTo(c);
        return c;
    }

    /**
     *
     * @return the clone reference
     * @throws java.lang.CloneNotSupportedException
     */
    @Override
    public CompositePath backUpClone() throws CloneNotSupportedException
    {
        CompositePath c = (CompositePath) super.backUpClone();
        cloneSegmentsTo(c);
        return c;
    }

    /**
     * clearSegments gives the target new lists first, so the segment clones are not appended into
     * lists the target might share with this path. Both paths are then regenerated.
     */
    private void cloneSegmentsTo(CompositePath c) throws CloneNotSupportedException
    {
        c.clearSegments();
        for (PathSegment ps : baseSegments)
        {
            c.addSegmentQuietly(ps.clone());
            ps.setParent(this);
        }
        
        regenerateSegments();
        c.regenerateSegments();
        
    }

    /**
     * This is where you need to restore your Velocity change
     * should not set variables that ultimately originate from other nuggets
     * i.e. nothing that ends up as a formula
     */
    @Override
    public void unClone(Object o)
    {
        // The segment objects of o are taken over directly, not copied, and then relinked into
        // this path by addSegmentQuietly.
        super.unClone(o);
        assert(o instanceof CompositePath): "trying to unclone a composite path from a non-composite path";
        CompositePath c = (CompositePath) o;
        clearSegments();

        // HACK This probably ends just as well... we've already cloned the segments and setting this, and later regenerate
        c.baseSegments.stream().forEach(ps -> addSegmentQuietly(ps)); 
        regenerateSegments();


    }

    @Override
    public CompositePath copy()
    {
        return new CompositePath(this);
    }

    /**
     * Differs from copy only by also copying the attachment when there is one.
     */
    @Override
    public CompositePath copyWithAttach2D()
    {
        CompositePath cp = copy();
        if (getAttach2D() != null)
        {
            cp.setAttach2D(getAttach2D().copy());
        }

        return cp;
    }

    /**
     * When t is a CompositePath, its segments are replaced by copies of this path's base segments,
     * along with whatever the superclass copies.
     */
    @Override
    public void copyNonThingAttributes(Thing t)
    {
        super.copyNonThingAttributes(t);
        if (t instanceof CompositePath)
        {
            CompositePath cp = (CompositePath) t;

            copySegmentsTo(cp);
            
        }
    }


    /**
     * Does nothing when this path has no base list. Otherwise the target loses all its segments
     * before receiving copies, and it is regenerated once.
     */
    private void copySegmentsTo(CompositePath cp)
    {
        if (baseSegments != null) {
            cp.clearSegments();
            baseSegments.stream().forEach(ps -> cp.addSegmentQuietly(ps.copy()));
            cp.regenerateSegments();
        }
    }

    public boolean hasEllipseOrigins() {
        return originatesFromEllipse;
    }

    /**
     * Links the segment behind the current last base segment, takes ownership by setting its
     * parent, drops cached draggables and regenerates. It always returns true.
     */
    public boolean addSegment(PathSegment p)
    {
        // TODO: is this all that is needed?
        if(baseSegments.size() > 0) {
            PathSegment last = baseSegments.get(baseSegments.size() - 1);
            p.setPrev(last);
            last.setNext(p);
        }
        baseSegments.add(p);
        p.setParent(this);
        clearDraggables();
        regenerateSegments();
        return true;
    }



    /**
     * Inserts before the segment now at idx and links it between that segment and its predecessor.
     * When the list is not empty, idx must be a valid existing index, so appending at the end is
     * not possible here. When it is empty, only 0 is accepted.
     */
    public boolean addSegment(PathSegment p, int idx) {
            if(baseSegments.size() > 0) {
            PathSegment old = baseSegments.get(idx);
            PathSegment oldPrev = old.getPrev();
            if(null != oldPrev) {
            oldPrev.setNext(p);
            p.setPrev(oldPrev);
        }
            p.setNext(old);
            old.setPrev(p);
        }
            baseSegments.add(idx, p);
            p.setParent(this);
            clearDraggables();
            regenerateSegments();
        return true;
    }

    /**
     * Same insertion as the public form but without regeneration, for callers that insert several
     * segments and regenerate once.
     */
    private void addSegmentQuietly(int idx, PathSegment p)
    {
        if(baseSegments.size() > 0) {
            PathSegment old = baseSegments.get(idx);
            PathSegment oldPrev = old.getPrev();
            if(null != oldPrev) {
                oldPrev.setNext(p);
                p.setPrev(oldPrev);
            }
            p.setNext(old);
            old.setPrev(p);
        }
        baseSegments.add(idx, p);
        p.setParent(this);
        clearDraggables();
    }

    // this method takes absolute coordinate segments
    public boolean addSegment(PathSegmentAbsolute segment)
    {
        // Absolute input is made relative with this path's parser before it is appended and
        // regenerated.
        return addSegment(segment.makeRelativeSegment(getParser()));
    }

    // do we need the return value?  should we check to see if the segment actually has thickness?
    public boolean addSegmentQuietly(PathSegment p)
    {
        // TODO: is this all that is needed?
        if(baseSegments.size() > 0) {
            // Quiet append that links the new segment to the last one and sets its parent but does
            // not regenerate. The caller must call regenerateSegments before reading adjusted
            // segments, bounds or closure.
            PathSegment last = baseSegments.get(baseSegments.size() - 1);
            p.setPrev(last);
            last.setNext(p);
        }
        baseSegments.add(p);
        p.setParent(this);
        clearDraggables();
        return true;
    }


    /**
     * Unlinks the second existing segment from the first, then removes base index 0 through
     * removeBaseSeg, which regenerates. It returns empty when no segment exists.
     */
    public Optional<PathSegment> removeFirstSegment()
    {
        int numSegments = getNumberOfExistingBaseSegments();
        if (numSegments > 0)
        {
            if (numSegments > 1)
            {
                getExistingBaseSegmentByIndex(1).setPrev(null);
            }
            clearDraggables();
            return Optional.of(removeBaseSeg(0));
        }
        return Optional.empty();
    }

    /**
     * Finds the last existing segment, clears the next link of the existing segment before it, and
     * removes it by its position in the full base list, which regenerates the path.
     */
    public Optional<PathSegment> removeLastSegment()
    {
        if (getNumberOfExistingBaseSegments() > 0)
        {
            int lastIndex = getNumberOfExistingBaseSegments() - 1;
            if (lastIndex > 0)
            {
                getExistingBaseSegmentByIndex(lastIndex - 1).setNext(null);
            }
            clearDraggables();
            return Optional.of(removeBaseSeg(baseSegments.indexOf(getExistingBaseSegmentByIndex(lastIndex))));
        }
        return Optional.empty();
    }


    /**
     * Returns the last existing base segment, or null when none exists.
     */
    @Override
    public PathSegment getLast()
    {
        if (getNumberOfExistingBaseSegments() > 0)
        {
            int lastIndex = getNumberOfExistingBaseSegments() - 1;
            PathSegment ps = getExistingBaseSegmentByIndex(lastIndex);
            if (!ps.isExist())
            {
                ps = ps.getPrev();
            }
            return ps;
        }
        return null;
    }


    /**
     * Adds up the relative end vectors of the existing segments, which gives the last end point
     * relative to the path start. For example, ends (2,0) and (0,3) give (2,3). It returns null
     * when no segment exists.
     */
    public ValuePoint2D getOffsetOfLastEnd()
    {
        if (getExistingBaseSegments().isEmpty())
        {
            return null;
        }
        ValuePoint2D offset = new ValuePoint2D( 0.0, 0.0, getFirst().getEnd().getParser());
        for (PathSegment p : getExistingBaseSegments())
        {
            offset.add( p.getEnd());
        }
        return offset;
    }

    /**
     * New lists replace the old ones, so a list handed out earlier by getBaseSegments or
     * getAdjustedSegments keeps its contents.
     */
    public void clearSegments()
    {
        baseSegments = new ArrayList<>();
        adjustedSegments = new ArrayList<>();
        clearDraggables();
    }

    /**
     * A null adjusted list is replaced and rebuilt on demand. Otherwise the current list is
     * returned as it stands, so it can be stale after quiet edits.
     */
    public List<PathSegment> getAdjustedSegments()
    {
        if (null == adjustedSegments) {
            adjustedSegments = new ArrayList<>();
            regenerateSegments();
        }
        return adjustedSegments;
    }

    /**
     * This is what is called all over the place" to get the segments for removing and adding duplicates
     * we should not really use this unless we are sure that the segments are regenerated.
     * @deprecated
     * @return the adjusted segments
     */
    @Deprecated
    public List<PathSegment> getSegments()
    {
        return getAdjustedSegments();
    }

    /**
     * Returns the live list. Adding or removing through it skips linking, parent setting and
     * regeneration.
     */
    public List<PathSegment> getBaseSegments()
    {
        return baseSegments;
    }

    public PathSegment getBaseSegment(int idx)
    {
        return baseSegments.get(idx);
    }


    /**
     * Rebuilds the adjusted segments in a fixed order. Segment types are corrected first so that
     * the copies inherit them. The old copies are disposed before the list is cleared. Fresh
     * copies of the existing base segments are then linked, and path modifications run over those
     * copies, unless there are no base segments. Closure is computed last.
     */
    public void regenerateSegments(boolean calcClosed)
    {
        correctSegType();
        // The old copies are disposed and the list is emptied before new copies are added, so no
        // stale copy stays linked into the new chain.
        adjustedSegments.forEach( seg -> seg.dispose());
        adjustedSegments.clear();
        // Copies are used so that disposing the adjusted list at the next regeneration never
        // disposes base segments. Segments that do not exist are left out, so adjusted indices may
        // differ from base indices.
        streamExistingBaseSegments().forEach( segment -> addAdjustedSeg(segment.copy()) );
        if (!baseSegments.isEmpty())
        {
            getModifications().stream().forEach(pathMod -> pathMod.modifyPath(this));
        }
        if (calcClosed)
        {
            calcClosed();
        }
        // Only this path's own component caches are invalidated here, after closure is known.
        invalidateJustThisComponent();
        
    }

    @Override
    public boolean addModification(PathModification mod, boolean regenSegments)
    {
        boolean addedMod = super.addModification(mod, regenSegments);
        // Regenerates when the caller asked for it or when the superclass reports that the
        // modification was added.
        if (regenSegments || addedMod)
        {
            regenerateSegments();
        }
        return addedMod;
    }
    
    @Override
    public boolean removeModification(PathModification mod)
    {
        boolean removedMod = super.removeModification(mod);
        if (removedMod)
        {
            regenerateSegments();
        }
        return removedMod;
    }

    @Override
    public void clearModifications()
    {
        super.clearModifications();
        regenerateSegments();    
    }
    
    /**
     * The plain form always recomputes closure. Passing false keeps the cached closed flag as it
     * was.
     */
    public void regenerateSegments()
    {
        regenerateSegments(true);
    }

    @Override
    public void setModifications(List<PathModification> mods)
    {
        super.setModifications(mods);
        regenerateSegments();    
    }
    
    /**
     * Drops empty base segments and relinks the rest in order. It does not regenerate, so the
     * adjusted list keeps the dropped segments until the next regenerateSegments.
     */
    public void cleanBaseSegments()
    {

        
        // The original list is copied before clearing, because the loop rebuilds baseSegments in
        // place.
        List<PathSegment> originalBaseSegments = new ArrayList<>(baseSegments);
        baseSegments.clear();
        for(PathSegment p : originalBaseSegments)
        {
            if (p.isEmpty()) {
                continue;
            }
            if(baseSegments.size() > 0) {
                PathSegment last = baseSegments.get(baseSegments.size() - 1);
                p.setPrev(last);
                last.setNext(p);
            }
            baseSegments.add(p);
            p.setParent(this);

        }

        clearDraggables();
    }


    /**
     * Links each copy behind the previous copy, so getNext on adjusted segments walks the adjusted
     * chain. getNextPathPiece depends on that when it moves from one segment to the next.
     */
    private boolean addAdjustedSeg(PathSegment p)
    {
        // TODO: is this all that is needed?
        if(adjustedSegments.size() > 0) {
            PathSegment last = adjustedSegments.get(adjustedSegments.size() - 1);
            p.setPrev(last);
            last.setNext(p);
        }
        adjustedSegments.add(p);
        p.setParent(this);

        clearDraggables();
        return true;
    }

    /**
     * Removal uses List.remove, so it matches by equals. The path regenerates only when something
     * was removed, and the neighbours' prev and next links are left unchanged.
     */
    public boolean removeBaseSeg(PathSegment segment)
    {

        boolean removedSeg = baseSegments.remove(segment);
        if (removedSeg)
        {
            regenerateSegments();
        }
        return removedSeg;
    }
    
    /**
     * An index outside the base list makes List.remove throw before any regeneration.
     */
    public PathSegment removeBaseSeg(int idx)
    {
        PathSegment removedSeg = baseSegments.remove(idx);
        if (null != removedSeg)
        {
            regenerateSegments();
        }
        return removedSeg;
    }
    
    /**
     * Builds a new list on every call and logs an error when it is empty. Loops that call it once
     * per index rebuild the list each time.
     */
    public List<PathSegment> getExistingBaseSegments()
    {
        List<PathSegment> existingbaseSegments = new ArrayList<>(baseSegments.size());
        for (PathSegment seg : baseSegments) {
            if (seg.isExist()) {
                existingbaseSegments.add(seg);
            }
        }
        if (existingbaseSegments.isEmpty())
        {
            Logger.getInstance().addEntry("error", "Trying to get existing base segments but none found!");
        }
        return existingbaseSegments;
    }
    
    public Stream<PathSegment> streamExistingBaseSegments()
    {
        return baseSegments.stream().filter(PathSegment::isExist);
    }

    
    /**
     * use this to set the base segments
     * @param segments
     */
    public void setSegments(List<PathSegment> segments)
    {
        // The caller's list is stored as it is, without copying, linking or setting parents. Later
        // changes to that list change this path.
        baseSegments = segments;
        regenerateSegments();
        clearDraggables();
    }


    /**
     * Like the list constructor, but it reuses the current parser and moves the existing
     * attachment through Thing2DModifier.updateLocation instead of creating a new one.
     */
    public void setSegmentsFromAbsolute(List<PathSegmentAbsolute> absoluteSegments)
    {
        Parser parser = getParser();
        clearSegments();
        absoluteSegments.forEach(psa ->
        {
            PathSegment segment = psa.makeRelativeSegment(parser);
            copySegmentID(psa, segment);
            addSegmentQuietly(segment);
        });
        double [] attachPt;
        if (!absoluteSegments.isEmpty())
        {
            attachPt = absoluteSegments.get(0).getStart();
        }
        else
        {
            attachPt = new double [] { 0.0 ,0.0};
        }
        Thing2DModifier.updateLocation(this, attachPt);
        regenerateSegments();
    }


    /**
     * sets the segment type of all of the segments
     * @param segType
     */
    public void setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE segType)
    {
        // Regeneration runs correctSegType afterwards, so on BEND_LINE, CUTOUT or OUTLINE paths
        // the type of existing segments is reset to match the path. For example, setting PROFILE
        // on a CUTOUT path ends with those segments back at CUTOUT.
        for (PathSegment segment : baseSegments)
        {
            segment.setSegType(segType);
        }
        regenerateSegments();
    }

    public int getNumberOfExistingBaseSegments()
    {
        int count = 0;
        for (PathSegment seg : baseSegments) {
            if (seg.isExist()) {
                count++;
            }
        }

        return count;
    }
    
    /**
     * Counts only segments that exist. With base segments [A exists, B does not, C exists], index
     * 1 returns C. It returns null for a negative or too large index.
     */
    public PathSegment getExistingBaseSegmentByIndex(int index)
    {
        if (index < 0)
        {
            return null;
        }

        int currentIndex = 0;
        for (PathSegment currentSegment : baseSegments)
        {
            if (currentSegment.isExist())
            {
                if (currentIndex == index)
                {
                    return currentSegment;
                }

                currentIndex++;
            }
        }

        return null;
    }


    /**
     * Walks the next links from the first existing base segment, so the result is the position
     * along the linked chain, or -1 when ps is not on it.
     */
    @Override
    public int getIndex(PathSegment ps)
    {
        PathSegment psTemp = getExistingBaseSegmentByIndex(0);
        int num = 0;
            while (psTemp != null)
            {
                if (psTemp.equals(ps))
                {
                    return num;
                }
                num++;
                psTemp = psTemp.getNext();
            }
        return -1;
    }

    @Override
    public CompositePath getCompositePathForSegmentBuilding()
    {
        return this;
    }

    /**
     * Appends absolute segments converted with the given parser, regenerates, and returns the
     * first start point so the caller can place the attachment. Segment IDs are not copied, and an
     * empty or null list changes nothing and returns (0,0).
     */
    public double[] makeCompositePath(List<PathSegmentAbsolute> segments, Parser parser)
    {
        if ((segments != null) && !segments.isEmpty())
        {
            segments.stream().forEach(segment -> addSegmentQuietly(segment.makeRelativeSegment(parser)));
            regenerateSegments();
            return segments.get(0).getStart();
        }
        else
        {
            return new double[] { 0.0 ,0.0};
        }
    }


    @Override
    public CompositePath makeCompositePath()
    {
        return new CompositePath(this);
    }


    @Override
    public void onPathModified()
    {
        regenerateSegments();
    }

    
    /**
     * Starts the outline at the adjusted translation, which is narrowed to float precision.
     */
    @Override
    public Path2D.Double makeGeneralPath()
    {
        return makeGeneralPath(new float[] {(float) adjustedTranslation[0], (float) adjustedTranslation[1]});
    }
    
    
    /**
     * Each existing adjusted segment draws itself from the running offset and returns the offset
     * at which the next segment starts.
     */
    public Path2D.Double makeGeneralPath(float[] off)
    {

        Path2D.Double gp = new Path2D.Double();        
        gp.moveTo(off[0], off[1]);

        double [] offset = new double[] {off[0],off[1]};
        for(PathSegment s : getAdjustedSegments())
        {
            if (s.isExist())
            {
                offset = s.addToGP(gp, offset);
            }
        }        

        return gp;
    }
    
    /**
     * Stores a two-element copy, and Arrays.copyOf fills missing entries with zero, so [3] becomes
     * [3, 0]. Unlike setAdjustedTranslation, it does not invalidate components.
     */
    public void setTranslate(double[] translation)
    {
        this.adjustedTranslation = Arrays.copyOf(translation, 2);
    }
    
    
    /**
     * Wraps makeGeneralPath in a new Path2D without connecting the appended path to anything
     * before it.
     */
    public Path2D.Double getThinGeneralPath()
    {
        Path2D.Double gp = new Path2D.Double();
        gp.append(makeGeneralPath(), false);

        return gp;        
    }
    
    public Path2D.Double getThickGeneralPath()
    {
        Path2D.Double gp = new Path2D.Double();
        // The brush line thickness is divided by 72 before expansion, so a thickness of 36 gives a
        // width of 0.5.
        gp.append(PathExpander.getThickArea(this, getBrush().getLineThicknessDouble().doubleValue() / 72.0), false);
        // The expanded area is built from the relative segments, so it is moved by the adjusted
        // translation to line up with makeGeneralPath.
        gp.transform(AffineTransform.getTranslateInstance(adjustedTranslation[0], adjustedTranslation[1]));
        return gp;
    }


    
    
    /**
     * Returns no surfaces unless the path is a CUTOUT. For each line segment it samples points
     * along the edge at the bottom and at metal thickness, then emits a cyan quad-strip cap at the
     * first and at the last sample.
     */
    @Override
    public List<GLSurface> getWireframeSideSurfaces(Matrix M)
    {
        List<GLSurface> surfs = new ArrayList<>();

        if (!Thing2DInterrogator.isSameType(this, PathType.CUTOUT))
        {
            return surfs;
        }

        // A missing metal only logs and puts the top points at z = 0, on the bottom points.
        MetalInfo metal = getMetal();
        double thickness;
        if (metal == null)
        {
            thickness = 0.0;
            Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
        }
        else
        {
            thickness = metal.getThickness();
        }



        double[] accumulatedPoint = new double[] {adjustedTranslation[0], adjustedTranslation[1], 0.0};

        // A copy is iterated, so the piece iterators set below do not disturb this path's own
        // iteration state.
        CompositePath cp = new CompositePath(this);
        // iterate through the segments and make face surface 
        for (int i=0; i<cp.getAdjustedSegments().size(); i++)
        {
            // make a clockwise loop of points to be triangulated
            List<double[]> sideTopPts = new ArrayList<>();
            List<double[]> sideBottomPts = new ArrayList<>();


            PathSegment pathSegment = cp.getAdjustedSegments().get(i);
            // The iterator splits the segment into pieces, and each getNextPathPiece call returns
            // one piece's delta or null when the segment is done.
            pathSegment.setIterator(Constants.PointsInPathFaceSeg);

            // The zero starting delta makes the first pass record the segment start. A segment of
            // n pieces then yields n+1 samples, for example 5 for 4 pieces.
            double[] pathSegmentPieceDeltaPoint = new double[] {0.0, 0.0, 0.0};
            boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
            while (hasNextPiece)
            {
                // accumulate the delta points that define this path face
                accumulatedPoint[0] +=  pathSegmentPieceDeltaPoint[0];
                accumulatedPoint[1] +=  pathSegmentPieceDeltaPoint[1];


                // The accumulated point is advanced before the non-line check, so skipped arcs
                // still move the start point of the segments that follow.
                pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
                hasNextPiece = (pathSegmentPieceDeltaPoint != null);


                // HACK
                if (!(pathSegment instanceof LineSegment)) {
                    continue;
                }

                //I think we should actually get the normal from the segment... (like in centerpoint)
                //still have to figure out where to put that in the inheritance...
                double[] sideNormal = pathSegment.getThisPathNormal();
                // A missing or near-zero normal drops the sample, so that side gets no points.
                if ((sideNormal == null) || VecMath.isZeroVector(sideNormal, 1.0e-8))
                {
                    Logger.getInstance().addEntry("debug", "side normal is parallel to composite path " + this.getName() + " and segment " + Integer.toString(i));
                    // HACK a bunch of face normals coming as 0,0,0 from pathSegment.getThisPathNormal(). And before I got them from PathSegment.getFormulaEdgeNormal(), so I'm guessing they're there.
                    // And they look correct when viewed in the FaceTool viewer.
                    continue;
                }
                // Each sample is turned into adjusted root coordinates and padded to three values,
                // and then the normal is appended. Every stored vertex therefore holds position
                // then normal.
                Coordinate2DTransformer transformer = getCoordinate2DTransformer();
                {
                    double[] bottomPt = new double[] {accumulatedPoint[0], accumulatedPoint[1]};
                    bottomPt = Arrays.copyOf(transformer.toAdjustedRoot2DCoords(bottomPt), 3);
                    sideBottomPts.add(VecMath.concatArrays(bottomPt, sideNormal));
                }
                {
                    double[] topPt = new double[] {accumulatedPoint[0], accumulatedPoint[1]};
                    topPt = Arrays.copyOf(transformer.toAdjustedRoot2DCoords(topPt), 3);
                    // Bottom points stay at z = 0 and top points are lifted to the metal
                    // thickness.
                    topPt[2] = thickness;
                    sideTopPts.add(VecMath.concatArrays(topPt, sideNormal));
                }

            }

            // Fewer than two samples, from an arc or from dropped normals, produce no caps for
            // that segment.
            if (sideBottomPts.size() > 1)
            {
                // The goal is to create a quadstrip surface, but GLDecorationSurface only supports
                // traingle fans and a set of surfaces. Solution: Create a start cap and an end cap of cyan colored faces.
                {
                    // The bottom and top pair is repeated to give the four vertices a quad strip
                    // needs, so the cap is a degenerate edge marker.
                    double[] v0 = sideBottomPts.get(0);
                    double[] v1 = sideTopPts.get(0);
                    List<double[]> sideLoop = new ArrayList<>();
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    surfs.add(new GLDecorationSurface(sideLoop, getContainingFace(), Solid.EDGE_TYPE.SIDE, Color.CYAN, GLSurface.PolyType.QUADSTRIP));
                }
                {
                    int last = sideBottomPts.size()-1;
                    double[] v0 = sideBottomPts.get(last);
                    double[] v1 = sideTopPts.get(last);
                    List<double[]> sideLoop = new ArrayList<>();
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    surfs.add(new GLDecorationSurface(sideLoop, getContainingFace(), Solid.EDGE_TYPE.SIDE, Color.CYAN, GLSurface.PolyType.QUADSTRIP));
                }
            }
        }

        return surfs;
    }
    
    /**
     * this appears to be where we get the surfaces of the 3d solids  I think this is done in 2D 
     * @param z
     * @param normal
     * @return the profile that defines the surfaces of the solid
     */
    public GLPathBySegmentProfile getBySegmentProfile(double z, double[] normal)
    {
        // Returns an empty profile for open paths without point thickness and for paths with no
        // adjusted segments. Otherwise each 3D segment is added with its vertices, in root
        // coordinates, tagged with z and the normal.
        GLPathBySegmentProfile profile = new GLPathBySegmentProfile();
        if (hasEmptySegmentProfile())
        {
            return profile;
        }
        List<PathSegment> segments = get3DSegments();
        try
        {
            List<CoordinateChanger> coordinateChangers = getCoordinateChangers();
            // lastVert starts at the adjusted translation and is advanced by getSegmentVerts, so
            // each segment's vertices begin at the previous segment's end. The stream must
            // therefore run in list order.
            Point2D lastVert = new Point2D(adjustedTranslation);
            // Coordinate changers are fetched once before the loop. If they cannot be found,
            // nothing is added and the empty profile is returned after logging.
            segments.forEach(segment -> profile.add(segment, getSegmentVerts(segment, lastVert, z, normal, coordinateChangers)));
        }
        catch (ObjectNotFoundException ex)
        {
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        
        return profile;
    }
    
    /**
     * Searches for use cases that result in an empty gl segment profile.
     * @return 
     */
    private boolean hasEmptySegmentProfile()
    {
        // An open path has no enclosed area, so it gives a profile only when the brush has point
        // thickness, which expands it into an outline.
        if (!isClosed() && !getBrush().hasPointThickness())
        {
            return true;
        }
        return adjustedSegments.size() < 1;
    }
    
    /**
     * Gets the list of segments for this composite path.  If the
     * composite path has a non-zero point brush, using a formula, then the
     * prototype this CompositePath is used to create the 3d segments.
     * @return 
     */
    private List<PathSegment> get3DSegments()
    {
        // With point thickness, the path is traced into an expanded outline of width thickness/72.
        // Any result other than exactly one path gives no segments. Without point thickness, the
        // live adjusted list is returned.
        List<PathSegment> segments;
        if (getBrush().hasPointThickness())
        {
            // BUG: this brush is good for the first update, but after a parser change, this returns a null pointer.
            // This is because this method is called before brush is updated.
            List<CompositePath> expandedPaths = PathExpander.tracePath(this, 
                                                                       getBrush().getLineThicknessDouble() / 72.0);
            if (expandedPaths.size() != 1)
            {
                segments = new ArrayList<>();
            }
            else
            {
                segments = expandedPaths.get(0).getAdjustedSegments();
            }
        }
        else
        {
            segments = adjustedSegments;
        }
        return segments;
    }
    
    /**
     * True when two line segments sit next to each other in the base list. For example, [Line,
     * Arc, Line] has lines at 0 and 2, which are not neighbours, but since they are the first and
     * last entries the answer is isClosed, because closure makes them meet.
     */
    @Override
    public boolean hasConsecutiveLineSegments()
    {
        if (baseSegments.size()<2)
        {
            return false;
        }
        List<LineSegment> lines = baseSegments.stream()
                                                 .filter(LineSegment.class::isInstance)
                                                 .map(LineSegment.class::cast)
                                                 .collect(Collectors.toList());
        if( lines.size()<2 )
        {
            return false;
        }
        // Positions come from indexOf, which matches by equals.
        int firstIndex = baseSegments.indexOf(lines.get(0));
        int lastIndex = firstIndex;
        for( int i=1; i<lines.size(); i++)
        {
            int currentIndex = baseSegments.indexOf(lines.get(i));
            if( currentIndex-lastIndex == 1)
            {
                return true;
            }
            lastIndex = currentIndex;
        }
        // lastIndex now holds the last line's position. Lines at both ends of the list join only
        // through the closing point.
        if(firstIndex == 0 && lastIndex == baseSegments.size()-1)
        {
            return isClosed();
        }
        return false;
    }
    
    /**
     * Updates lastVert to this segment's final vertex before the transformation, so the next
     * segment starts from an untransformed local point.
     */
    private List<double[]> getSegmentVerts(PathSegment segment, Point2D lastVert, double z, double[] normal, List<CoordinateChanger> coordinateChangers)
    {
        List<double[]> verts = segment.getVertices(lastVert.getArray());
        lastVert.setPoint(verts.get(verts.size() - 1));
        return pushVertsToRoot2DCoords(verts, z, normal, coordinateChangers);
    }
    
    /**
     * Maps each vertex through pushVertToRoot2DCoords, which gives six values per vertex.
     */
    private List<double[]> pushVertsToRoot2DCoords(List<double[]> verts, double z, double n[], List<CoordinateChanger> coordinateChangers)
    {
        return verts.stream()
                    .map(v -> pushVertToRoot2DCoords(v, z, n, coordinateChangers))
                    .collect(Collectors.toList());
    }
    
    /**
     * Wraps the existing segment at idx. An index with no segment logs and gives empty segment
     * vertices instead of null.
     */
    public SolidSegmentVerts_v1 getSolidSegmentVertsAt(int idx)
    {
        PathSegment segment = getExistingBaseSegmentByIndex(idx);
        if (segment != null)
        {
            return new SolidSegmentVerts_v1(segment);
        }
        Logger.getInstance().addEntry("debug", "Could not find existing segment at " + idx);
        return new SolidSegmentVerts_v1();
    }
    
    /**
     * The first corner is the adjusted translation. Each existing adjusted segment then gives
     * corners relative to its start p0, which are shifted by the translation, and p0 moves to the
     * segment's end.
     */
    @Override
    public List<double[]> getCorners()
    {
        ListOfPoints corners = new ListOfPoints();
        double[] p0 = new double[] {0.0, 0.0};
        corners.addPoint(getAdjustedTranslation());
        for (PathSegment ps : adjustedSegments)
        {
            if (ps.isExist())
            {
                ps.getCorners(p0).stream()
                                 .map(corner -> VecMath.add(corner, adjustedTranslation))
                                 .forEach(corner -> corners.addPoint(corner));
                p0 = VecMath.add(p0, ps.getEnd().getPt());
            }
        }
        return corners.getPointList();
    }

    /**
     * When this path is its own 2D root, one ascend changer carries the flat transforms. Otherwise
     * the chain of changers from this path to the root is used, with flat connections.
     */
    private List<CoordinateChanger> getCoordinateChangers() throws ObjectNotFoundException
    {
        Thing2D root = get2DRoot();
        if (this == root)
        {
            AscendCoordinateChanger ascendCoordinateChanger = new AscendCoordinateChanger();
            ascendCoordinateChanger.setTransforms(getTransformsTo(Connectable.CONNECTION_TYPE.FLAT));
            return Arrays.asList(ascendCoordinateChanger);
        }
        return CoordinateChanger.getCoordinateChangers(this, root, Connectable.CONNECTION_TYPE.FLAT, false);
    }


    /**
     * Arrays.copyOf pads a 2D vertex with z = 0 and keeps the caller's array as it is. The result
     * is x, y, the given z, then the three normal components.
     */
    private double[] pushVertToRoot2DCoords(double[] v, double z, double[] n, List<CoordinateChanger> coordinateChangers)
    {
        // copy to preserve input
        double [] u = Arrays.copyOf(v, 3);
        // transform to get to root of defining face/part
        for (CoordinateChanger coordinateChanger : coordinateChangers)
        {
            u = coordinateChanger.applyTo(u);
        }
        // tag the z value and the normal
        return new double[] { u[0], u[1], z, n[0], n[1], n[2] };
    }
    

    /**
     * Walks the adjusted segments from the adjusted translation, comparing slopes through
     * midpoints and end points with the first slope within Constants.eps. Any difference gives
     * false, and a path with no segments counts as flat.
     */
    @Override
    public boolean isFlat() 
    {
        double[] prevPoint = getAdjustedTranslation();
        double[] nextPoint = null;
        Double lastSlope = null;
        // lastSlope is null only for the first segment, so the first midpoint slope is the
        // reference that every later slope must match.
        for ( PathSegment p : getAdjustedSegments())
        {
            nextPoint = VecMath.add(prevPoint, p.getMidPt());
            double slope = VecMath.slope(prevPoint, nextPoint);
            if( ( null != lastSlope) && !ScalarMath.equal(slope, lastSlope, Constants.eps))
            {
                return false;
            }            
            lastSlope = slope;
            double[] tmpPoint = prevPoint;
            prevPoint = nextPoint;
            nextPoint = VecMath.add(tmpPoint, p.getEnd().getPt());
            slope = VecMath.slope(prevPoint, nextPoint);
            if( !ScalarMath.equal(slope, lastSlope, Constants.eps))
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Each adjusted segment adds its extent to the rectangle from the running offset and returns
     * the next offset. The brush thickness plays no part.
     */
    @Override
    public Rectangle2D createRectWithNoLineThickness()
    {
        double[] offset = getAdjustedTranslation();
        Rectangle2D r = new Rectangle2D.Double();
        for (PathSegment p : getAdjustedSegments())
        {
            offset = p.addToRect(r, offset);
        }

        return r;
    }



    /**
     * Same walk as createRectWithNoLineThickness, but from a given translation, and the rectangle
     * is returned as its four corners.
     */
    private List<double[]> createSegmentBounds(List<PathSegment> segments, double[] translate) {

        Rectangle2D r = new Rectangle2D.Double();
        double[] offset = new double[] {translate[0], translate[1]};
        for(PathSegment p : segments)
        {
            offset = p.addToRect(r, offset);
        }

        // x1 and y1 are the maxima, for example minX 1 and width 3 give x1 = 4.
        double x0 = r.getMinX();
        double x1 = x0 + r.getWidth();
        double y0 = r.getMinY();
        double y1 = y0 + r.getHeight();

        // Corner order is bottom-left, bottom-right, top-right, top-left in the rectangle's y
        // sense.
        ArrayList<double[]> b = new ArrayList<>();
        b.add(new double[] {x0, y0});
        b.add(new double[] {x1, y0});
        b.add(new double[] {x1, y1});
        b.add(new double[] {x0, y1});

        return b;
    }

    /**
     * Uses a zero translation, so the bounds are relative to the path start.
     */
    private List<double[]> createSegmentBounds(List<PathSegment> segments) {
        return createSegmentBounds(segments, new double[2]);
    }


    /**
     * sets the segment type of the existing base segments to match the path type
     */
    public void correctSegType() {
        // Only BEND_LINE, CUTOUT and OUTLINE paths force a segment type. Segments of other path
        // types keep their own, and segments that do not exist are left alone.
        streamExistingBaseSegments().forEach(segment ->
        {
            if (getType() == PathType.BEND_LINE)
            {
                segment.setSegType(PathSegmentAbsolute.SEG_TYPE.BENDSEG);
            }
            else if (getType() == PathType.CUTOUT)
            {
                segment.setSegType(PathSegmentAbsolute.SEG_TYPE.CUTOUT);
            }
            else if (getType() == PathType.OUTLINE)
            {
                segment.setSegType(PathSegmentAbsolute.SEG_TYPE.PROFILE);
            }
        });

    }

    /**
     * A null side matches either face side; otherwise the path's bottom flag must equal onBottom.
     */
    @Override
    public boolean hasCompositePath(Boolean onBottom)
    {
        if(onBottom == null)    { return true; }
        return (isOnBottom() == onBottom);
    }
    
    /**
     * Returns this path under the same side rule as hasCompositePath, or null on a mismatch.
     */
    @Override
    public CompositePath getFirstCompositePathChild(Boolean OnBottom)
    {
        if(OnBottom == null)
        {
            return this;
        }
        if( isOnBottom() ==  OnBottom)
        {
            return this;
        }
        return null;
    }

    /**
     * we need to override this to add and remove us to the parser on set parser calls.
     * @param p
     * @param deepSet
     */
    @Override
    public void setParser(Parser p, boolean deepSet)
    {
        // The listener moves from the old parser to the new one, so only the current parser
        // triggers onParserModified.
        if (null != getParser())
        {
            getParser().removeListener(this); // may need to do a null check or an override
        }
        super.setParser(p, deepSet);
        // Segments are moved to the new parser and the adjusted copies rebuilt, so formulas are
        // evaluated against it.
        if (baseSegments != null) {
            baseSegments.forEach( ps -> ps.setParser(p));
            regenerateSegments();
        }
        if (p != null)
        {
            p.addListener(this); // may need to do a null check or an override
        }
        
    }

    /**
     * calls the superclass setParser without the segment and listener handling
     * @param p
     * @param deepSet
     */
    public void superSetParser(Parser p, boolean deepSet)
    {
        super.setParser(p, deepSet);
    }


    /**
     * Computes closure on first use when the cached flag is null.
     */
    @Override
    public boolean isClosed()
    {
        if (closed == null)
        {
            calcClosed();
        }
        return closed;
    }


    /**
     * The value holds until the next regenerateSegments(true) or calcClosed replaces it.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }


    /**
     * Closure is decided from the full base list, including segments that do not exist.
     */
    public void calcClosed()
    {
        closed = CompositePathInterrogator.isClosed(getBaseSegments());
    }

    /**
     * Open paths only: sums the existing segments and compares the distance of the final offset
     * from the start against the tolerance. For example, an offset of (0, 0.01) passes a tolerance
     * of 0.05.
     */
    public boolean isCloseEnough(double tolerance)
    {
        // don't close a composite path with 2 lines
        int size = getExistingBaseSegments().size();
        if(size < 2) { return false; }
        // Two lines can at best go out and back, so such a pair is never reported as close enough.
        if(size == 2 && (getExistingBaseSegments().get(0) instanceof LineSegment) && (getExistingBaseSegments().get(1) instanceof LineSegment) )
        {
            return false;
        }

        Path2D.Double gp = new Path2D.Double();
        double[] offset = new double[] {0.0, 0.0};
        gp.moveTo((float) offset[0], (float) offset[0]);
        for (PathSegment p : getExistingBaseSegments())
        {
            if (p.isExist()) {
                offset = p.addToGP(gp, offset);
            }
        }
        return (VecMath.magnitude(offset) < tolerance);
    }

    /**
     * checks to see if an existing composite path is "close enough" to being a closed.
     * closes it automatically within the tolerance
     * NOTE: operates on un-translated (relative) coordinates.
     * @param tolerance
     * @return returns true if it was close enough
     */
    public boolean closeIfClose(double tolerance)
    {
        // Flat paths are never closed. Otherwise the final offset of the existing segments is
        // measured and, if it is within tolerance, the last segment's end is pulled back onto the
        // start.
        if (isFlat())
        {
            return false;
        }
        Path2D.Double gp = new Path2D.Double();
        double[] offset = new double[] {0.0, 0.0};
        PathSegment last = null;
        gp.moveTo((float) offset[0], (float) offset[1]);
        for (PathSegment p : getExistingBaseSegments())
        {
            if (p.isExist())
            {
                offset = p.addToGP(gp, offset);
                last = p;
            }
        }
        if (VecMath.magnitude(offset) < tolerance)
        {

            // Subtracting the gap moves the last end so the path ends at its start. A gap of
            // (0.002, -0.001) shifts that end by (-0.002, 0.001).
            last.getEnd().subtract(offset);
            // An arc's angles depend on its end point, so they are recomputed after the move.
            if (last instanceof ArcSegment)
            {
                ((ArcSegment)last).recalcThetas();
            }
            regenerateSegments();
            return true;
        }
        
        return false;
    }

    /**
     * Adds a line from the last segment's end back to the path origin and regenerates. A flat
     * path, or a line of zero length because the path already ends at its start, gives false with
     * nothing added.
     */
    public boolean closeWithLine()
    {
        if (isFlat())
        {
            return false;
        }
        PathSegment lastSeg = getLast();
        // The last end is expressed in path-local coordinates, so its negation is the vector back
        // to the origin. An end at (5, 2) gives a line of (-5, -2).
        double[] endLoc = lastSeg.getAbsoluteFromLocalSegmentCoordinates(lastSeg.getEnd().getPt());
        LineSegment newSegment = new LineSegment(-endLoc[0], -endLoc[1], getParser());
        newSegment.setSegType(lastSeg.getSegType());
        if (newSegment.isEmpty())
        {
            return false;
        }
        addSegment(newSegment);
        return true;
    }

    /**
     * Same as closeWithLine but appends without regenerating, so the caller must regenerate.
     */
    public boolean closeWithLineQuietly()
    {
        if (isFlat())
        {
            return false;
        }
        PathSegment lastSeg = getLast();
        double[] endLoc = lastSeg.getAbsoluteFromLocalSegmentCoordinates(lastSeg.getEnd().getPt());
        LineSegment newSegment = new LineSegment(-endLoc[0], -endLoc[1], getParser());
        newSegment.setSegType(lastSeg.getSegType());
        if (newSegment.isEmpty())
        {
            return false;
        }
        addSegmentQuietly(newSegment);
        return true;
    }


    /**
     * Empty when there are no existing base segments or when every existing one is itself empty.
     */
    @Override
    public boolean isEmpty()
    {
        List<PathSegment> existingBaseSegments = getExistingBaseSegments();
        if (existingBaseSegments.isEmpty() || (existingBaseSegments.get(0) == null))
        {
            return true;
        }

        return existingBaseSegments.stream().allMatch(PathSegment::isEmpty);
    }


    
    public boolean isCCW()
    {
        return isCCW(getExistingBaseSegments());
    }



    /**
     * Builds a polygon from the origin through each segment end. Angular segments also add their
     * midpoint before the end so arcs are not flattened. Lines ending at (1,0), (0,1) and (-1,-1)
     * give vertices (0,0), (1,0), (1,1), (0,0). An empty list gives false.
     */
    public static boolean isCCW(List<PathSegment> segments)
    {
        if (segments.isEmpty() || (segments.get(0) == null))
        {
            return false;
        }
        // A single angular segment has no polygon to test, so it answers for itself.
        if (segments.size() == 1 && segments.get(0) instanceof IsAngularSegment) {
            return ((IsAngularSegment) segments.get(0)).isCCW();
        }
        List<double[]> verts = new ArrayList<>();
        double[] v = { 0.0, 0.0 };
        verts.add(v);
        for (PathSegment ps : segments)
        {
            if (ps instanceof IsAngularSegment)
            {
                IsAngularSegment angularSegment = (IsAngularSegment) ps;
                verts.add(VecMath.add(v, angularSegment.getMidPt()));
            }
            v = VecMath.add(v, ps.getEnd().getPt());
            verts.add(v);
        }

        return VecMath.isCCW(verts);
    }

    /**
     * Like isCCW but with each segment's vertices moved into root 2D coordinates, so flips applied
     * by ancestors can reverse the answer.
     */
    public boolean isCCWInRootCoords() throws IndexOutOfBoundsException
    {
        List<PathSegment> existingBaseSegments = getExistingBaseSegments();
        if (existingBaseSegments.isEmpty())
        {
            Logger.getInstance().addEntry("debug", "can't get direction when no segments present");
            return false;
        }
        if ( (existingBaseSegments.size() == 1) && existingBaseSegments.get(0) instanceof IsAngularSegment) {
            return ((IsAngularSegment) existingBaseSegments.get(0)).isCCW();
        }
        List<double[]> verts = new ArrayList<>();
        double[] v = {0.0, 0.0};
        verts.add(v);
        for (PathSegment ps : existingBaseSegments)
        {
            if (ps.isExist())
            {
                List<double[]> tv = ps.getVertices(v);
                v = VecMath.add(v, ps.getEnd().getPt());
                // Vertex 0 repeats the segment's start, which the previous segment already
                // supplied, so it is skipped.
                for (int i=1; i<tv.size(); i++)
                {
                    verts.add(getCoordinate2DTransformer().toRoot2DCoords(tv.get(i)));
                }
            }
        }

        return VecMath.isCCW(verts);

    }

    /**
     * Open paths have no orientation and are left alone. Closed ones are reversed only when they
     * are found not to be counter-clockwise in local coordinates.
     */
    public void orientCCW()
    {
        if (!isClosed())
        {
            return;
        }
        if (!isCCW())
        {
            reverseSegments();
        }
    }

    public void orientCCWInRootCoords()
    {
        if (!isClosed())
        {
            return;
        }
        if (!isCCWInRootCoords())
        {
            reverseSegments();
        }
    }


    /**
     * The mirror of orientCCW for closed paths.
     */
    public void orientCW()
    {
        if (!isClosed())
        {
            return;
        }
        if (isCCW())
        {
            reverseSegments();
        }
    }

    /**
     * reverses the order and direction of the segments - used in the orient cw and ccw functions
     */
    public void reverseSegments()
    {
        // Removes segments from the end, reverses each, clears its links and collects it, so the
        // new order is the old order backwards. [A, B, C] becomes [C', B', A'] with fresh links
        // from addSegmentQuietly.
        List<PathSegment> segs = new ArrayList<>();
        int idx = baseSegments.size();
        while (--idx >= 0)
        {
            PathSegment ps = baseSegments.remove(idx);
            ps.reverse();
            ps.setPrev(null);
            ps.setNext(null);
            segs.add(ps);
        }
        clearSegments();
        segs.stream().forEach( seg -> addSegmentQuietly(seg));
        regenerateSegments();
        
    }

    /**
     * Reverses a copy, so this path is unchanged.
     */
    public CompositePath reverse()
    {
        CompositePath reversePath = new CompositePath(this);
        reversePath.reverseSegments();
        return reversePath;
    }


    /**
     * Besides the superclass check, the base lists must be the same size and pair up in order. The
     * same loop starting at a different segment counts as different.
     */
    @Override
    public boolean duplicates(Thing2D t)
    {
        if (!super.duplicates(t))
        {
            return false;
        }

        if (!(t instanceof CompositePath))
        {
            return false;
        }

        CompositePath cp = (CompositePath) t;
        if (baseSegments.size() == cp.baseSegments.size())
        {
            for (int i = 0; i < baseSegments.size(); i++)
            {
                if (!(baseSegments.get(i).duplicates(cp.baseSegments.get(i))))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
 

    
    /**
     * Types must match before the adjusted lists are compared through ListOfPathSegments equality.
     */
    @Override
    public boolean thingApproxEquals(Thing thing, double tolerance)
    {
        if (!(thing instanceof CompositePath))
        {
            return false;
        }

        CompositePath other = (CompositePath) thing;

        if (getType() != other.getType())
        {
            return false;
        }

        if (adjustedSegments == null)
        {
            regenerateSegments();
        }

        if (other.adjustedSegments == null)
        {
            other.regenerateSegments();
        }
        if ( (adjustedSegments == null) != (other.adjustedSegments == null)) 
        {
            return false;
        }

        // The adjusted lists are compared, so modifications take part in the result.
        ListOfPathSegments segments1 = new ListOfPathSegments(adjustedSegments );
        ListOfPathSegments segments2 = new ListOfPathSegments(other.adjustedSegments);

        return segments1.equals(segments2);
    }
    


    /**
     * Piece count passed to setIterator, reused when getNextPathPiece moves on to the next
     * segment.
     */
    private int iteratorNumber;
    /**
     * Adjusted segment whose pieces getNextPathPiece is currently returning; null once iteration
     * is exhausted or the path is empty.
     */
    private PathSegment currentIterSegment = null;

    /**
     * Sets every existing adjusted segment's iterator, gives the superclass the total piece count,
     * and starts iteration at the first adjusted segment.
     */
    @Override
    public void setIterator(int num)
    {
        int n = 0;
        for (PathSegment p : getAdjustedSegments())
        {
            if (p.isExist())
            {
                p.setIterator(num);
                n += p.getPreferredPieces(num);
            }
        }

        this.iteratorNumber = num;

        super.setIterator(n);

        // get the first segment and set it's iterator
        if (!isEmpty())
        {
            currentIterSegment = getAdjustedSegments().get(0);
            currentIterSegment.setIterator(num);
        }
        else
        {
            currentIterSegment = null;
        }
    }



    /**
     * Same set-up as setIterator, but through each segment's extruded-side iterator, and the piece
     * counts come from all adjusted segments.
     */
    public void setExtrudedSideIterator(int num) {
        int n = 0;
        n = getAdjustedSegments().stream()
            .map(p ->
                 {
                     p.setExtrudedSideIterator(num);
                     return p;
                 })
            .map(p -> p.getPreferredPieces(num) )
            .reduce(n, Integer::sum);

        this.iteratorNumber = num;

        super.setIterator(n);

        // get the first segment and set it's iterator
        if (!isEmpty()) {
            currentIterSegment = getAdjustedSegments().get(0);
            currentIterSegment.setExtrudedSideIterator(num);
        } else {
            currentIterSegment = null;
        }
    }

    @Override
    public double[] getNextPathPiece() {
        double[] retVal = null;

        if(currentIterSegment != null) {
        retVal = currentIterSegment.getNextPathPiece();
        // When the current segment runs out, iteration moves along the adjusted chain built by
        // addAdjustedSeg and resets the next segment's iterator before reading its first piece.
        if(retVal == null) {
            // get next segment
            currentIterSegment = currentIterSegment.getNext();
            if(currentIterSegment != null) {
            currentIterSegment.setIterator(iteratorNumber);
            retVal = currentIterSegment.getNextPathPiece();
            }
        }
        }

        return retVal;
    }

    /**
     * Reports the normal of the segment that produced the latest piece, or null when iteration has
     * not started or is finished.
     */
    @Override
    public double[] getThisPathNormal() {
        if(currentIterSegment == null) { return null; }
        return currentIterSegment.getThisPathNormal();
    }

    
    /**
     * This is a composite path so there can be formula points in each of the segments - these are important points.
     * also add in the cutout rectangle and the start/min point and the end
     * @param pts
     * @param drawOptions
     */
    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions)
    {
        // All points below are converted to root 2D coordinates. Points are added only when the
        // draw options include this path.
        super.addImportantPointsToList(pts, drawOptions);

        if (drawOptions.doDraw(this))
        {
            // An open path also adds its start, the relative origin, as an important point.
            if (!isClosed())
            {
                pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[2]));
            }
            // The centre of the local boundary rectangle is added for every drawn path.
            Rectangle2D.Double r = localBoundaryComponent.getRect(drawOptions);
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[] { r.getX() + r.getWidth() / 2.0, r.getY() + r.getHeight() / 2.0}));

            for (PathSegment ps : getExistingBaseSegments())
            {
                if (ps.isExist())
                {
                    for (double[] p : ps.getImportantPoints())
                    {
                        pts.add(getCoordinate2DTransformer().toRoot2DCoords(p));
                    }
                }
            }
        }
    }


    /**
     * Same points as addImportantPointsToList, but placed relative to the given parent through
     * addImportantPtRelativeTo.
     */
    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions)
    {
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        
        if (drawOptions.doDraw(this))
        {
            if (!isClosed())
            {
                addImportantPtRelativeTo(pts, new double[2], parent);
            }
            Rectangle2D.Double r = localBoundaryComponent.getRect(drawOptions);
            addImportantPtRelativeTo(pts, new double[] { r.getX() + r.getWidth() / 2.0, r.getY() + r.getHeight() / 2.0}, parent);

            for (PathSegment ps : getExistingBaseSegments())
            {
                if (ps.isExist())
                {
                    for (double[] p : ps.getImportantPoints())
                    {
                        addImportantPtRelativeTo(pts, p, parent);
                    }
                }
            }
        }
    }






    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor)
    {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        // Tools to close the path or keep extending it appear only while it is open.
        if (!isClosed())
        {
            propsPanel.addFixedTool( new CloseCompositePathTool( editor, false));
            propsPanel.addFixedTool( new ContinueEditingCompositePathTool( editor, false));
        }
        return propsPanel;
    }


    /**
     * Draggables come from the existing base segments, so dragging edits the base data, not the
     * adjusted copies.
     */
    @Override
    public List<Selectable2D> makeDraggables()
    {
        return getExistingBaseSegments().stream()
                                        .filter( ps -> ps.isExist())
                                        .flatMap(ps -> ps.makeDraggables().stream())
                                        .collect(Collectors.toList());
    }


    @Override
    public void drag(Drag drag)
    {
        super.drag(drag);
        // After a drag, a closed path is reoriented counter-clockwise in root coordinates.
        orientCCWInRootCoords();

    }

    /**
     * Compared with equals against the first existing segment; false when the path has none.
     */
    @Override
    public boolean isFirst(PathSegment ps)
    {
        PathSegment ps1 = getFirst();
        
        return ( (ps1 != null) && ps1.equals(ps));
    }

    @Override
    public boolean isLast(PathSegment ps)
    {
        PathSegment psl = getLast();
        return ( (psl != null) && psl.equals(ps));
    }

    @Override
    public PathSegment getFirst()
    {
        if (!getExistingBaseSegments().isEmpty())
        {
            return getExistingBaseSegments().get(0);
        }
        return null;
    }

    /**
     * Returns the position among existing segments of the first one whose absolute form contains
     * pt, or -1.
     */
    public int getIndexAt(double[] pt)
    {
        int index = -1;
        for (int i=0; i<getExistingBaseSegments().size(); i++)
        {
            PathSegment ps = getExistingBaseSegments().get(i);
            if (ps.isExist())
            {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (seg.isOnPathSegment(pt))
                {
                    index = i;
                    return index;
                }
            }
        }
        return index;
    }

    /**
     * Matches start points within 1.0e-9 in each coordinate and returns the position among
     * existing segments, or -1.
     */
    public int getIndexAtStartPt(double[] pt)
    {
        int index = -1;
        for (int i=0; i<getExistingBaseSegments().size(); i++)
        {
            PathSegment ps = getExistingBaseSegments().get(i);
            if (ps.isExist())
            {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (VecMath.equal2D(pt, seg.getStart(), 1.0e-9))
                {
                    index = i;
                    return index;
                }
            }
        }
        return index;
    }

    public int getExistingIndexAtStartPt(double[] pt)
    {
        int idx = 0;
        // Needs at least one existing segment, because get(0) throws on an empty list. After that
        // the next links are followed, so the count is the position along the chain.
        PathSegment ps = getExistingBaseSegments().get(0);
        while(ps != null)
        {
            PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
            if (VecMath.equal2D(pt, seg.getStart(), 1.0e-9))
            {
                return idx;
            }
            ps = ps.getNext();
            idx++;
        }
        return -1;
    }


    /**
     * can use this conditional form to do throw away an arc what isn't really what we want
     * tempting to combine with the previous one, but this helps to readability
     * @param pt
     * @param canBeArc
     * @return 
     */
    public int getIndexAt(double[] pt, boolean canBeArc)
    {
        for (int i=0; i<getExistingBaseSegments().size(); i++)
        {
            PathSegment ps = getExistingBaseSegments().get(i);
            if (ps.isExist())
            {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (seg instanceof IsArcAbsolute && canBeArc)
                {
                    if (seg.isOnPathSegment(pt))
                    {
                        return i;
                    }
                    
                }
                else if (seg.isOnPathSegment(pt))
                {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * tries to find a line that has a specified point on it and has the specified direction
     * @param pt
     * @param dir
     * @return 
     */
    public int getLineIndexAtByDirection(double[] pt, double[] dir)
    {
        // Only line segments are considered. A match must contain pt and have a relative direction
        // parallel to dir within Constants.eps.
        for (int i=0; i<getExistingBaseSegments().size(); i++)
        {
            PathSegment ps = getExistingBaseSegments().get(i);
            if (ps.isExist())
            {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (seg instanceof LineSegmentAbsolute &&
                    seg.isOnPathSegment(pt) &&
                    VecMath.parallel(dir, ps.getEnd().getPt(),Constants.eps) )
                {
                    return i;
                }
            }
        }
        return -1;
    }



    /**
     * Tests every segment of this path against every segment of cp, so the cost grows with the
     * product of their counts. Points that match exactly are removed at the end.
     */
    public List<double[]> findIntersectionsWith(CompositePath cp)
    {
        List<double[]> intersections = new ArrayList<>();
        for (PathSegmentAbsolute segA : PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(this))
        {
            // should this be screening out the arc segments - probably
            
            for (PathSegmentAbsolute segB : PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp))
            {
                // should this be screening out the arc segments - probably
                for (double[] pt : segA.findIntersections(segB) )
                {
                    intersections.add(pt);
                }
            }
        }
        removeDuplicatePts(intersections);
        return intersections;
    }

    /**
     * takes the absolute segments and finds the points on them at the given x
     * @param d
     * @return
     */
    public List<double[]> getPointsAtX(double d)
    {
        // Collects crossing points with the vertical x = d from each absolute segment, then
        // disposes those temporary segments before removing duplicates.
        List<PathSegmentAbsolute> segs = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(this);
        List<double[]> pts = segs.stream()
                                 .flatMap(segment -> segment.getPointsAtX(d).stream())
                                 .collect(Collectors.toList());

        segs.forEach(PathSegmentAbsolute::dispose);
        removeDuplicatePts(pts);
        return pts;
    }


    public List<double[]> getPointsAtY(double c)
    {
        List<PathSegmentAbsolute> segs = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(this);

        List<double[]> pts = segs.stream()
                                 .flatMap(segment -> segment.getPointsAtY(c).stream())
                                 .collect(Collectors.toList());

        segs.forEach(PathSegmentAbsolute::dispose);
        
        removeDuplicatePts(pts);
        return pts;
    }


    /**
     * Null entries returned by an intersection test are skipped before duplicates are removed.
     */
    public List<double[]> getPointsOnLine(LineSegmentAbsolute line)
    {
        List<double[]> pts = new ArrayList<>();
        for (PathSegmentAbsolute psa : PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(this) )
        {
            for (double[] pt : psa.findIntersections(line))
            {
                if (pt != null)
                {
                    pts.add(pt);
                }
            }
        }
        removeDuplicatePts(pts);
        return pts;
    }


    /**
     * Removes later copies in place and keeps the first of each. Points match only when
     * Double.toString of both coordinates is the same, so 0.0 and -0.0, or values that differ in
     * the last bit, stay separate. Null entries are kept.
     */
    public void removeDuplicatePts(List<double[]> pts)
    {
        int size = pts.size();
        for (int i = 0; i < size - 1; i++)
        {
            double[] ptI = pts.get(i);
            if (ptI == null)
            {
                continue;
            }
            String pIX = Double.toString(ptI[0]);
            String pIY = Double.toString(ptI[1]);
            for (int j = i + 1; j < size; j++)
            {
                double[] ptJ = pts.get(j);
                if (ptJ == null)
                {
                    continue;
                }
                String pJX = Double.toString(ptJ[0]);
                String pJY = Double.toString(ptJ[1]);
                if (pIX.equals(pJX) && pIY.equals(pJY))
                {
                    // The removal shifts the list left, so j and size go down to recheck the new
                    // element at j.
                    pts.remove(j);
                    j--;
                    size--;
                }
            }
        }
    }





    /**
     * Returns 0.0 when edgeNum is past the existing segments. A non-line segment is only logged,
     * and its own angle is still returned.
     */
    public double getEdgeAngle(final Integer edgeNum)
    {
        if (edgeNum >= getNumberOfExistingBaseSegments())
        {
            return 0.0;
        }
        PathSegment ps = getExistingBaseSegmentByIndex(edgeNum);
        if (!(ps instanceof LineSegment))
        {
            Logger.getInstance().addEntry("minor","edge angle for face " + getName() + " is asking for edgenumber " + edgeNum + " but that is a " + ps.getClass().getName());
        }
        return ps.getAngle();
    }
    
    
    /**
     * Moves the first base segment to the end idx times, so idx 2 turns [A, B, C, D] into [C, D,
     * A, B]. The prev and next links stay as they were, and the adjusted list is unchanged until
     * regenerateSegments.
     */
    public void reArrangeSegments(int idx)
    {
        while (--idx>=0)
        {
            baseSegments.add(baseSegments.remove(0));
        }
    }

    
    @Override
    public double calcArea()
    {
        // Area is taken from absolute segments in face coordinates, not from the relative ones.
        List<PathSegmentAbsolute> segs = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(this);
        return AreaFactory.calcArea(segs);
    }


    /**
     *      Corrections for parts placed in parts and the same for botton/regular faces
     * @param faceTrans
     * @param placedFromEditor
     * @param placedOnBottom
     */
    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom)
    {
        // Local presentation corrections come before the superclass placement, and orientation is
        // fixed last, once the root transforms apply.
        EditorPlacementUtils.doLocalPresentationCorrections(this, faceTrans);
        super.onPrinciplePlacementInRootThing2D(faceTrans, placedFromEditor, placedOnBottom);
        orientCCWInRootCoords();
    }


    /**
     * we redo this because we may have decided that the face is to be flipped over
     */
    @Override
    public void onDrewInFace()
    {
        // For each axis the face is flipped on, the local geometry is mirrored and the matching
        // scale factor negated, so the drawn path keeps its position on the flipped face.
        if (getContainingFace() != null)
        {
            boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();
            if (flips[0])
            {
                localGeometryComponent.getLocalGeometryModifier().reflectX();
                getAttach2D().getScaleFactor().getX().scale(-1.0);
            }
            if (flips[1])
            {
                localGeometryComponent.getLocalGeometryModifier().reflectY();
                getAttach2D().getScaleFactor().getY().scale(-1.0);
            }
        }
    }

    /**
     * Name, then one absolute segment per line, each followed by Constants.eol.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(getName());
        sb.append(": ");
        sb.append(Constants.eol);

        List<PathSegmentAbsolute> segs = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(this);
        for (PathSegmentAbsolute seg : segs)
        {
            sb.append(seg.toString());
            sb.append(Constants.eol);
        }
        return sb.toString();
    }


    /**
     * I don't think we need to care here
     * @param p
     */
    @Override
    public void onParserModified(Parser p)
    {
        // Any formula change can move segment points, so the adjusted copies and closure are
        // rebuilt.
        regenerateSegments();  // is this all
    }

    @Override
    public boolean deferRecalcToLast()
    {
        return false;
    }


    /**
     * True only when every adjusted segment is an ArcSegment, the arc angles add up to about 360,
     * and every radius approximately equals the first. Two 180-degree arcs of radius 2 qualify;
     * radii 2, 2 and 2.5 do not.
     */
    public boolean isCircle()
    {
        Value actualAngle = Value.zero(getParser());
        List<Value> radii = new ArrayList<>();
        for (PathSegment p : adjustedSegments)
        {
            if (!(p instanceof ArcSegment))
            {
                return false;
            }
            ArcSegment a = (ArcSegment) p;
                actualAngle = actualAngle.add(a.getTheta());
                radii.add(new Value(a.getRadiusD(false), getParser()));
            }


        Value circleAngle = new com.melrivel.space.Value(360.0, getParser());
        if (!actualAngle.approxEquals(circleAngle))
        {
            return false;
        }


        // Radii are compared with the first one, so a gradual drift that stays within tolerance
        // between neighbours still fails.
        return (radii.stream().allMatch(radius -> radius.approxEquals(radii.get(0))));
    }

    /**
     * Null or too-short input is ignored. The array is stored without copying, and components are
     * invalidated only when x or y moves by more than 1.0e-8.
     */
    public void setAdjustedTranslation(double[] adjustedTranslation) {
        if ((adjustedTranslation == null) || (adjustedTranslation.length < 2))
        {
            return;
        }
        double[] oldAdjustedTranslation = this.adjustedTranslation;
        this.adjustedTranslation = adjustedTranslation;
        
        if (!VecMath.equal2D(this.adjustedTranslation, oldAdjustedTranslation, 1.0e-8))
        {
            invalidateComponents();
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored translation through it.
     */
    public double[] getAdjustedTranslation() {
        return Arrays.copyOf(adjustedTranslation, 2);
    }

    
    /**
     * Disposes both segment lists and detaches from the parser. The lists themselves stay in
     * place.
     */
    public void dispose()
    {
        if (null!=baseSegments)
        {
            baseSegments.forEach(PathSegment::dispose);
        }
        
        if (null!=adjustedSegments)
        {
            adjustedSegments.forEach(PathSegment::dispose);
        }
        if (null != getParser())
        {
            getParser().removeListener(this);
        }
    }
    
    /**
     * Detaches the segments of both lists and this path from the parser without disposing them.
     */
    public void removeFromParser()
    {
        if (null!=baseSegments)
        {
            baseSegments.forEach(PathSegment::removeFromParser);
        }
        
        if (null!=adjustedSegments)
        {
            adjustedSegments.forEach(PathSegment::removeFromParser);
        }
        if (null != getParser())
        {
            getParser().removeListener(this);
        }
    }

    /**
     * Copies of the existing base segments, linked among themselves and changed by path
     * modifications. Rebuilt by regenerateSegments.
     */
    private List<PathSegment> adjustedSegments = new ArrayList<>();
    /**
     * Edited segments, each stored relative to the previous segment's end and linked to its
     * neighbours by the add methods.
     */
    private List<PathSegment> baseSegments = new ArrayList<>();


}
