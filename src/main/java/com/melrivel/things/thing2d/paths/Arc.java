/*
 * Arc is a 2D shape whose geometry is one ArcSegment. The segment starts at the local origin and
 * is defined by its end and mid points. The brush line thickness, divided by 72, sets the width of
 * the stroke, and that stroke is turned into corner lists, a closed Path2D outline and a filled
 * CompositePath. A collinear arc is handled separately, as a thin rectangle or as a delegated
 * Line. Editor-facing setters forward to the segment and then notify changeObservers.
 * Constructors, copy, clone and import routes each rebuild the segment and link it back to this
 * arc with setParent.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.snappoints.calculators.ArcSnapPtCalculator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.calculators.local.ArcLocalPolygonCalculator;
import com.melrivel.things.thing2d.components.modifiers.local.ArcLocalGeometryModifier;
import com.melrivel.things.thing2d.draggable.DraggableArc;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Arc_v6;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.svg.exporters.ArcSvgExporter;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.LineThicknessTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.AngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.MidPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.StartingAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Length, radius, sweep angle and starting angle for the editor value tools are all read from and
 * written to the single ArcSegment below.
 */
public class Arc extends PathObject implements HasLength, HasRadius, HasAngle, HasStartingAngle {

    /**
     * The segment's start is the local origin (0,0), so its end and mid points are offsets from
     * it. The field can be null after copying an Arc that has none, or after an import that yields
     * none; some methods check for that.
     */
    private ArcSegment arcSegment;

    public static boolean validate(Object o) {
        // True only for a non-null Arc whose segment is present and passes ArcSegment.validate; a
        // null or non-Arc object fails before any cast is reached.
        return (o != null 
                && o instanceof Arc
                && ((Arc)o).arcSegment != null
                && ArcSegment.validate(((Arc)o).arcSegment));
    }

    /**
     * Returns a bounding box for the shape not including line thickness
     */
    @Override
    public Rectangle2D createRectWithNoLineThickness() {
        if(null==arcSegment){
            // The empty box sits at the origin with zero width and height.
            return new Rectangle2D.Double();//if theres no arcSegment, return the empty box
        }

        if(arcSegment.isCollinear()){
            // For a flat arc, the box runs from the origin with the end point's x and y used
            // directly as width and height; an end of (3,4) gives the box 0,0,3,4.
            double[] end = arcSegment.getEnd().getPt();
            return new Rectangle2D.Double(0,0,end[0], end[1]);
        }

        // The Arc2D is placed with its start at the origin, and its radius is fetched with the
        // recalculation flag set, so the bounds follow the current end and mid points.
        return arcSegment.getArc2D(new double[]{0,0}, arcSegment.getRadiusD(true)).getBounds2D();
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        // The segment gets the same parser, so formulas in its end and mid points are evaluated in
        // the same context as this arc's own values.
        super.setParser(p, deepSet);
        if (arcSegment != null) {
            arcSegment.setParser(p);
        }
    }

    @Override
    public void removeFromParser() {
        // The segment is disposed after the arc leaves the parser, so its points are released
        // together with the arc.
        super.removeFromParser();
        if (arcSegment != null) {
            arcSegment.dispose();
        }
    }

    @Override
    public boolean isFlat() {
        if(null==arcSegment){
            return false;
        }
        return arcSegment.isCollinear();
    }

    /**
     * The argument must be non-null because it is dereferenced at once; observers are told after
     * the parent link is set.
     */
    public void setArcSegment(ArcSegment arc) {
        this.arcSegment = arc;
        this.arcSegment.setParent(this);
        changeObservers.notify(this);
    }

    public ArcSegment getArcSegment() {
        return arcSegment;
    }

    /**
     * Flat arcs yield four corners of a rectangle one stroke wide around the line from the origin
     * to the end. Other arcs yield a fan that starts and ends at the origin. Example: end (2,0)
     * and thickness 72 give perp (0,-1,0) and the corners (0,0.5), (2,0.5), (2,-0.5), (0,-0.5).
     */
    @Override
    public List<double[]> getCorners() {

        List<double[]> verts = new ArrayList<>();

        // Padding to three components fills any added one with 0, so the 3D vector helpers below
        // can take the 2D end point.
        double[] endPt = Arrays.copyOf(arcSegment.getEnd().getPt(), 3);

        if(arcSegment.isCollinear()){// if flat arc just return rectangle
            // (y, -x) is the end vector turned a quarter turn; once normalized, it points across
            // the line.
            double[] perpPt = VecMath.normalize(new double[]{endPt[1], -endPt[0], 0});
            // A null from normalize is replaced by the zero vector, which then sends control to
            // the square branch below.
            if (perpPt == null) {
                perpPt = new double[]{0, 0, 0};
            }

            // Starting half a width to one side (thickness/144), the corners walk along the end
            // vector, step a full width (thickness/72) across, and walk back.
            if (perpPt != null && VecMath.magnitude(perpPt) > Constants.eps) {
                double[] tp = VecMath.scale(perpPt, -getBrush().getLineThicknessDouble() / 144.0);
                verts.add(tp);
                tp = VecMath.add(tp, endPt);
                verts.add(tp);
                tp = VecMath.add(tp, VecMath.scale(perpPt, getBrush().getLineThicknessDouble() / 72.0));
                verts.add(tp);
                tp = VecMath.subtract(tp, endPt);
                verts.add(tp);
            } else {
                // An end at the origin leaves no direction, so a square of side thickness/72
                // centred on the origin is used; thickness 72 gives corners at plus and minus 0.5.
                double d = getBrush().getLineThicknessDouble() / 144.0;
                double[] tp = {-d, -d, 0};
                verts.add(tp);
                tp = new double[]{d, -d, 0};
                verts.add(tp);
                tp = new double[]{d, d, 0};
                verts.add(tp);
                tp = new double[]{-d, d, 0};
                verts.add(tp);
            }
            
        }else{

            // The origin is added first and last so that the list closes on itself around the arc
            // vertices.
            verts.add(new double[]{0,0,0}); //start point
            //vertices along the arc
            List<double[]> arcSegVerts = arcSegment.get3DVerticesForArc(arcSegment.getTheta0(),
                    arcSegment.getTheta(), arcSegment.getRadiusD(true), getBrush().getLineThicknessDouble()/72.0);
            //flatten
            for(double[] vert : arcSegVerts){
                // Only x and y are kept; z is forced to 0 so that every corner lies in the drawing
                // plane.
                verts.add(new double[]{vert[0], vert[1], 0});
            }

            verts.add(new double[]{0,0,0}); //stop point
        }
        
        return verts;
    }

    @Override
    public boolean isClosed() {
        // This is reported as closed in every case, so callers treat the stroked outline as a
        // closed region.
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Empty means the end lies within Constants.eps of the start, or the stroke is thinner
        // than Constants.eps.
        return VecMath.magnitude(arcSegment.getEnd().getPt()) < Constants.eps
                || getBrush().getLineThicknessDouble() <= Constants.eps;
    }

    @Override
    public Path2D.Double makeGeneralPath() {
        Path2D.Double gp = new Path2D.Double();
        // The outline is built at zero offset, so its coordinates stay local to the arc.
        addToGeneralPathAt(gp, new double[]{0,0});
        return gp;
    }

    /**
     * Appends this arc's stroke outline to gp, shifted by offset[0] and offset[1]. A null
     * thickness only logs an entry; a zero thickness or a missing segment adds nothing to gp.
     */
    public void addToGeneralPathAt(Path2D.Double gp, double[] offset){

        double x = offset[0];
        double y = offset[1];

        if (getBrush().getLineThickness() == null) {
            Logger.getInstance().addEntry("minor", "cannot make path for null arc");
        } else if (arcSegment != null && getBrush().getLineThickness().getVal() != 0) {

            if(arcSegment.isCollinear()){

                // A flat arc traces the four corners from getCorners and then returns to the first
                // one to close the rectangle; the flat branch there always yields exactly four.
                List<double[]> corners = getCorners();
                double[] c = corners.get(0);
                gp.moveTo(c[0] + x , c[1] + y);
                c = corners.get(1);
                gp.lineTo(c[0] + x , c[1] + y);
                c = corners.get(2);
                gp.lineTo(c[0] + x , c[1] + y);
                c = corners.get(3);
                gp.lineTo(c[0] + x , c[1] + y);
                c = corners.get(0);
                gp.lineTo(c[0] + x , c[1] + y);

            } else{
                double[] startPt = {0,0};
                // lw is the full stroke width. Example: thickness 36 gives lw 0.5, so each edge
                // lies 0.25 from the centre line.
                double lw = getBrush().getLineThickness().getVal() / 72.0;
                // tmpPt will be perpendicular to the starting point of the arc and the path
                double[] tmpPt = VecMath.scale(VecMath.normalize(VecMath.subtract(startPt, arcSegment.getCenter())),
                        lw / 2);
                // The offset is applied only after the radial direction is worked out, because the
                // segment's center is in local coordinates measured from the unshifted origin.
                startPt[0] += x;
                startPt[1] += y;
                tmpPt[0] += x;
                tmpPt[1] += y;

                // The path starts on the outer edge at the arc start, half a width outward from
                // the center.
                gp.moveTo(tmpPt[0], tmpPt[1]);

                // The outer edge is drawn at radius plus lw/2; connect=true joins it to the
                // current point without a gap.
                gp.append(arcSegment.getArc2D(startPt, arcSegment.getRadiusD(true) + lw / 2.0), true);

                // tmpPt will be perpendicular to the endpoint of the arc and the path
                double[] tmpPt2 = VecMath.scale(
                        VecMath.normalize(VecMath.subtract(arcSegment.getCenter(), arcSegment.getEnd().getPt())),
                        lw / 2);
                // The end point is moved lw/2 toward the center, which puts it on the inner edge.
                tmpPt2 = VecMath.add(tmpPt2, arcSegment.getEnd().getPt());
                tmpPt2[0] += x;
                tmpPt2[1] += y;
                // This line forms the cap across the stroke at the arc's end.
                gp.lineTo(tmpPt2[0], tmpPt2[1]);

                // The inner edge is drawn at radius minus lw/2 in reverse, heading back toward the
                // start.
                gp.append(arcSegment.getReverseArc2D(startPt, arcSegment.getRadiusD(true) - lw / 2.0), true);

                // This line forms the start cap and closes the band back at the first point.
                gp.lineTo(tmpPt[0], tmpPt[1]);
            }

        }
    }

    @Override
    public CompositePath makeCompositePath() {
        // Builds a filled path that outlines the stroke. Name, parser, type and color are set
        // first; segments are then added for flat and curved arcs in different ways.
        CompositePath compPath = new CompositePath();

        // setup
        compPath.setName("Arc Path");
        compPath.setParser(getParser(), true);
        compPath.setType(this.getType());
        compPath.getBrush().setFilled(true);
        try {
            // An InvalidFinishException is only logged, and the path keeps whatever color it
            // already had.
            compPath.getColorComponent().setColorStr(getColorComponent().getColorStr());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }catch(NullPointerException e){
            // missing color component; the path keeps its default color
        }

        // A null thickness, a zero thickness or a missing segment leaves the path without segments.
        if (arcSegment != null && getBrush().getLineThickness() != null
                && getBrush().getLineThickness().getVal() != 0) {

            // A flat arc becomes a Line from the origin to the end with the same thickness. The
            // Line's path replaces compPath, so the setup above is not carried on; the name is
            // copied from the Line.
            if(arcSegment.isCollinear()){
                //degenerate arc
                double[] e = arcSegment.getEnd().getPt();
                Line line = new Line(e[0], e[1], getParser());
                line.setType(this.getType());
                line.setName("Degenerate Arc Path");
                line.getBrush().setLineThicknessDouble(getBrush().getLineThicknessDouble());
                compPath = line.makeCompositePath();
                //tag the first segment with an ID derived from this arc
                if(!compPath.getBaseSegments().isEmpty()){
                    // The segment ID contains this arc's ID, which ties the segment back to its
                    // source.
                    compPath.getBaseSegment(0).getSegID().setId("DegenerateArcSegment: { Arc: "+getID()+" }");
                }
                compPath.setName(line.getName());
            
            } else{

                // The loop is five relative segments: origin to outer start, outer arc, across the
                // end cap, inner arc back, and back to the origin. Each segment is measured from
                // where the previous one ended, which is why vs is subtracted from vm and ve.
                Parser p = this.getParser();
                double[] s = {0, 0};
                double[] m = arcSegment.getMid().getPt();
                double[] e = arcSegment.getEnd().getPt();
                double[] c = arcSegment.getCenter();
                // q is half the stroke width; thickness 36 gives q = 0.25.
                double q = .5 * (getBrush().getLineThickness().getVal() / 72.0);

                // Line1
                double[] vs = VecMath.nScale(VecMath.subtract(s, c), q);
                LineSegment lineSegment = new LineSegment(Double.valueOf(vs[0]), Double.valueOf(vs[1]), p);
                lineSegment.getSegID().setId("ArcLineSegment1: { Arc: "+getID()+" }");
                compPath.addSegment(lineSegment);

                // Arc 1
                double[] vm = VecMath.add(VecMath.nScale(VecMath.subtract(m, c), q), m);
                // The mid and end on the outer edge are made relative to the end of Line1 at vs.
                vm = VecMath.subtract(vm, vs);
                double[] ve = VecMath.add(VecMath.nScale(VecMath.subtract(e, c), q), e);
                ve = VecMath.subtract(ve, vs);
                ArcSegment arc = new ArcSegment(ve[0], ve[1], vm[0], vm[1], p);
                arc.getSegID().setId("ArcArcSegment1: { Arc: "+getID()+" }");
                compPath.addSegment(arc);
                arc.makeAbsoluteSegment();

                // Line2
                vs = VecMath.nScale(VecMath.subtract(e, c), -2 * q);
                LineSegment lineSegment2 = new LineSegment(Double.valueOf(vs[0]), Double.valueOf(vs[1]), p);
                lineSegment2.getSegID().setId("ArcLineSegment2: { Arc: "+getID()+" }");
                compPath.addSegment(lineSegment2);

                // Arc2
                vs = VecMath.add(VecMath.nScale(VecMath.subtract(e, c), -q), e);
                vm = VecMath.add(VecMath.nScale(VecMath.subtract(m, c), -q), m);
                vm = VecMath.subtract(vm, vs);
                ve = VecMath.nScale(VecMath.subtract(s, c), -q);
                ve = VecMath.subtract(ve, vs);
                ArcSegment arc2 = new ArcSegment(ve[0], ve[1], vm[0], vm[1], p);
                arc2.getSegID().setId("ArcArcSegment2: { Arc: "+getID()+" }");
                compPath.addSegment(arc2);

                // lines3
                LineSegment lineSegment3 = new LineSegment(lineSegment);
                lineSegment3.getSegID().setId("ArcLineSegment3: { Arc: "+getID()+" }");
                compPath.addSegment(lineSegment3);
            }
        }

        // This runs for both the flat path and the curved one.
        setModsAndFixLoc(compPath);

        return compPath;
    }

    public double[] getScaledNormalVector(double[] pointOnArc, double scalingFactor) {
        // Gives the radial direction from the center to pointOnArc, rescaled to scalingFactor.
        return VecMath.scale(VecMath.normalize(VecMath.subtract(pointOnArc, arcSegment.getCenter())), scalingFactor);
    }

    @Override
    public boolean duplicates(Thing2D t) {
        // Every check must pass: the shared attributes, the Arc type, both segments and both
        // thicknesses present, and then segment and thickness equal by their own duplicates
        // methods.
        if (!super.duplicates(t)) {
            return false;
        }

        if (!(t instanceof Arc)) {
            return false;
        }

        Arc arc = (Arc) t;

        if (arcSegment == null || arc.arcSegment == null) {
            return false;
        }

        if (getBrush().getLineThickness() == null || arc.getBrush().getLineThickness() == null) {
            return false;
        }
        
        return arcSegment.duplicates(arc.arcSegment)
                && getBrush().getLineThickness().duplicates(arc.getBrush().getLineThickness());
    }

    /********* constructors *********/
    public Arc() {
        super();
        // The default arc has its own Parser and starts with end and mid both at (1,1). recalcMid
        // and recalcThetas then derive the mid point and angles from that segment, and the
        // thickness is 5.
        this.setName("arc");
        Parser parser = new Parser();
        ValuePoint2D p = new ValuePoint2D(Double.valueOf(1.0), Double.valueOf(1.0), parser);
        ValuePoint2D p1 = new ValuePoint2D(Double.valueOf(1.0), Double.valueOf(1.0), parser);
        arcSegment = new ArcSegment(p, p1);
        arcSegment.setParent(this);
        this.setParser(p.getParser(), true);
        this.getBrush().setLineThicknessDouble(5.0);
        this.getArcSegment().recalcMid();
        this.getArcSegment().recalcThetas();
    }

    public Arc(ValuePoint2D p) {
        super();
        this.setName("arc");
        // The same point is passed as end and mid; the thickness default here is 4.
        arcSegment = new ArcSegment(p, p);
        arcSegment.setParent(this);
        this.setParser(p.getParser(), true);
        this.getBrush().setLineThicknessDouble(4.0);
    }

    public Arc(String xStr, String yStr, Parser p) throws BadFormulaException {
        super();
        this.setName("arc");
        // Two separate points are built from the same formula strings, and a bad formula throws
        // BadFormulaException before the arc is set up.
        arcSegment = new ArcSegment(new ValuePoint2D(xStr, yStr, p), new ValuePoint2D(xStr, yStr, p));
        arcSegment.setParent(this);
        this.setParser(p, true);
        this.getBrush().setLineThicknessDouble(4.0);
    }

    public Arc(double x, double y, Parser p) {
        super();
        this.setName("arc");
        // End and mid both start at (x, y); this constructor uses a thickness of 1.
        arcSegment = new ArcSegment(new ValuePoint2D(Double.valueOf(x), Double.valueOf(y), p),
                new ValuePoint2D(Double.valueOf(x), Double.valueOf(y), p));
        arcSegment.setParent(this);
        this.setParser(p, true);
        this.getBrush().setLineThicknessDouble(1.0);
    }

    public Arc(Arc r) {
        // The parser is set before the segment is copied, and the copy gets a fresh parent link to
        // this arc.
        super(r);
        this.setParser(r.getParser(), true);
        if (r.getArcSegment() != null) {
            arcSegment = new ArcSegment(r.getArcSegment());
            arcSegment.setParent(this);
        } else {
            arcSegment = null;
        }

        // A null thickness is kept as null; any other thickness is copied into a new Value.
        if (r.getBrush().getLineThickness() == null) {
            this.getBrush().setLineThickness(null);
        } else {
            this.getBrush().setLineThickness(new Value(r.getBrush().getLineThickness()));
        }
    }

    public Arc(Arc_v6 a) {
        super(a);

        // The superclass constructor may or may not have left a segment, so the legacy end and mid
        // are either used to build one or written into the existing one.
        if (arcSegment == null) {
            arcSegment = new ArcSegment(new ValuePoint2D(a.getArcSegment().getEnd()),
                    new ValuePoint2D(a.getArcSegment().getMid()));
        } else {
            arcSegment.setEnd(new ValuePoint2D(a.getArcSegment().getEnd()));
            arcSegment.setMid(new ValuePoint2D(a.getArcSegment().getMid()));
        }
        arcSegment.setParent(this);

        // The thickness is always set to 4 for arcs converted from Arc_v6.
        this.getBrush().setLineThicknessDouble(4.0);
    }

    /*****utilities and such for consturctors*********/
    @Override
    protected void initComponents() {
        // The arc-specific polygon, geometry-modifier and snap-point calculators replace the
        // generic ones; the snap component is checked for null and then used as an Optional.
        super.initComponents();
        localGeometryComponent.setLocalPolygonCalculator(new ArcLocalPolygonCalculator(this));
        localGeometryComponent.setLocalGeometryModifier(new ArcLocalGeometryModifier(this));
        if(null != snapPtComponent){
            snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new ArcSnapPtCalculator(this)));
        }
        
        svgExporter = new ArcSvgExporter(this);
    }

    public static Arc importPD(Element el, Parser parser) {
        // The default arc supplies components and a parser for importHelper; its placeholder
        // segment is then replaced by the imported one.
        Arc a = new Arc();
        PathObjectFactory.importHelper(a, el, parser);
        try {
            // The imported segment is assigned and linked back to this arc. On a formula error the
            // whole import yields null.
            a.arcSegment = ArcSegment.import3PtsV5(el, parser);
            // If import3PtsV5 returns null, the arc is still returned with no segment; only a
            // BadFormulaException makes the whole result null.
            if (a.arcSegment != null) {
                a.arcSegment.setParent(a);
            }
            return a;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import arc from element " + el.toString());
            return null;
        }
    }

    public static Arc importYAML(Map<String,Object> attributeMap, Parser parser) {
        // Same flow as importPD, reading the attribute map from YAML instead of an XML element.
        Arc a = new Arc();
        PathObjectFactory.importHelperYAML(a, attributeMap, parser);
        try {
            a.arcSegment = ArcSegment.import3PtsYAML(attributeMap, parser);
            if (a.arcSegment != null) {
                a.arcSegment.setParent(a);
            }
            return a;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import arc from element " + attributeMap.toString());
            return null;
        }
    }

    @Override
    public Element exportVer3PD(Document doc) {
        return null;
    }

    @Override
    public PathObject copy() {
        return new Arc(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);

        if (t instanceof Arc) {
            Arc arc = (Arc) t;
            // The end and mid of the other arc are copied into new point objects; for a non-Arc
            // argument, only the superclass attributes are copied.
            arcSegment.setEnd(new ValuePoint2D(arc.getArcSegment().getEnd()));
            arcSegment.setMid(new ValuePoint2D(arc.getArcSegment().getMid()));
        }
    }

    @Override
    public Arc clone() throws CloneNotSupportedException {
        Arc r = (Arc) super.clone();
        // The segment reference copied by super.clone is replaced with arcSegment.clone().
        r.arcSegment = this.arcSegment.clone();
        return r;
    }

    @Override
    public Arc backUpClone() throws CloneNotSupportedException {
        Arc r = (Arc) super.backUpClone();
        // Backups copy the segment with the ArcSegment copy constructor rather than clone.
        r.arcSegment = new ArcSegment(this.arcSegment);
        return r;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);

        assert o instanceof Arc : "Trying to unclone a rectangle from a non-rectangle";

        Arc r = (Arc) o;

        // Only the end and mid are restored from the backup, each copied into a new point written
        // into the existing segment.
        arcSegment.setEnd(new ValuePoint2D(r.getArcSegment().getEnd()));
        arcSegment.setMid(new ValuePoint2D(r.getArcSegment().getMid()));
    }

    // iterator stuff

    @Override
    public void setIterator(int num) {
        // The requested count is ignored; the arc is always walked with an iterator count of 1.
        super.setIterator(1);
    }

    @Override
    public double[] getNextPathPiece() {
        if (nextPiece < numPieces) {
            // A position short of 1.0 gives the origin, a position of 1.0 gives the end point, and
            // once numPieces pieces are used up, null is returned.
            double where = nextPiece / numPieces;
            nextPiece++;
            if (where < 1.0) {
                return new double[]{0,0,0};
            } else {
                return new double[]{arcSegment.getEnd().getX().getVal(), arcSegment.getEnd().getY().getVal(), 0};
            }
        } else {
            return null;
        }
    }

    @Override
    public double[] getThisPathNormal() {
        double[] v = this.arcSegment.getEnd().getPt();
        v = new double[]{v[0], v[1], 0};
        // The normal is taken from the end vector and the z axis. An end at the origin gives a
        // zero normal (tolerance 1e-8), which is logged, and null is returned.
        double[] normal = VecMath.normalVector(v, new double[]{0.0,0.0,1.0});
        if (VecMath.isZeroVector(normal, 1e-8)) {
            Logger.getInstance().addEntry("error", "Bad path normal!");
            return null;
        }
        return normal;
    }

    // How to draw
    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts, drawOptions);
        // The end point and every corner are converted to root 2D coordinates, but only when the
        // draw options draw this arc.
        if(drawOptions.doDraw(this)){
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(arcSegment.getEnd().getPt()));
            getCorners().stream().map((pt) -> getCoordinate2DTransformer().toRoot2DCoords(pt)).forEach((pt) -> {
                pts.add(pt);});
        } //else pts has not changed
    }
    
    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        if(drawOptions.doDraw(this)){
            // These are the same points as in addImportantPointsToList, expressed relative to
            // parent instead of the root.
            addImportantPtRelativeTo(pts, arcSegment.getEnd().getPt(), parent);
            for(double[] d : getCorners()){
                addImportantPtRelativeTo(pts, d, parent);
            }
        }
    }

    @Override
    public List<double[]> getPathPointsWithNoLineThickness() {
        List<double[]> points = new ArrayList<>();
        // The end point comes first, followed by all corners from getCorners.
        points.add(this.arcSegment.getEnd().getPt());
        this.getCorners().forEach((d) -> {
            points.add(d);
        });
        return points;
    }

    

    /******* Util for Editor and others ******/
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        // Mid point, end point, starting angle, sweep, fill and line thickness tools are added
        // after the inherited ones.
        propsPanel.addFixedTool(new MidPtTool(editor, false));
        propsPanel.addFixedTool(new EndPtTool(editor, false));
        propsPanel.addFixedTool(new StartingAngleTool(editor, false));
        propsPanel.addFixedTool(new AngleTool(editor, false));
        propsPanel.addFixedTool(new FillTool(editor, false));
        propsPanel.addFixedTool(new LineThicknessTool(editor, false));
        return propsPanel;
    }

    @Override
    public Double getLength() {
        if (arcSegment.getEnd() != null) {
            // This is the straight distance from the origin to the end, not the length along the
            // curve; an end of (3,4) gives 5.
            return VecMath.magnitude(arcSegment.getEnd().getPt());
        } else {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(), "tried to get length of null line end point");
            return 0.0;
        }
    }

    @Override
    public void setLength(double length) {
        if (arcSegment.getEnd() != null) {
            // The end is rescaled along its current direction, and the mid point is left as it is.
            // An end of (3,4) with length 10 becomes (6,8).
            double[] v = VecMath.scale(VecMath.normalize(arcSegment.getEnd().getPt()), length);
            arcSegment.getEnd().getX().setValStr(v[0]);
            arcSegment.getEnd().getY().setValStr(v[1]);
            changeObservers.notify(this);
        } else {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(), "tried to set length of line with no end point");
        }
    }

    @Override
    public void setLength(String val) throws BadFormulaException {
        try {
            // Text that does not parse as a double is reported as a BadFormulaException that
            // includes the text.
            double v = Double.parseDouble(val);
            setLength(v);
            changeObservers.notify(this);
        } catch (NumberFormatException nfe) {
            throw new BadFormulaException("String does not parse as double: " + val);
        }
    }

    @Override
    public double getRadiusD(boolean doThetaRecalc) {
        return arcSegment.getRadiusD(doThetaRecalc);
    }

    @Override
    public void setRadiusD(double val) {
        // Observers are notified after the segment has applied the new radius.
        arcSegment.setRadiusD(val);
        changeObservers.notify(this);
    }

    @Override
    public double getAngle() {
        double angle = arcSegment.getTheta();
        return angle;
    }

    @Override
    public void setAngle(double angle) {
        // The mid point is recalculated after the sweep changes, so the stored mid matches the new
        // angle.
        arcSegment.setTheta(angle);
        arcSegment.recalcMid();
        changeObservers.notify(this);
    }

    @Override
    public Optional<Thing2D> getReference() {
        // reference is pointer so returning this wont cause a copy in the application.
        return Optional.of(this);
    }

    @Override
    public double getStartingAngle() {
        return arcSegment.getTheta0();
    }

    @Override
    public void setStartingAngle(double angle) {
        // The attachment location is passed when there is one; with no attachment, the segment
        // receives null.
        ValuePoint2D location = null;
        if(null!=getAttach2D()){
            location = getAttach2D().getLocation();
        }
        arcSegment.setTheta0(angle, location);
        changeObservers.notify(this);

    }

    @Override
    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();
        // Four handles are created, one each for END, MID, ORIGIN and CENTER, each as a separate
        // DraggableArc.
        DraggableArc dl = new DraggableArc(this);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.END);
        draggables.add(dl);
        dl = new DraggableArc(this);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.MID);
        draggables.add(dl);
        dl = new DraggableArc(this);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.ORIGIN);
        draggables.add(dl);
        dl = new DraggableArc(this);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.CENTER);
        draggables.add(dl);
        return draggables;
    }

    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {

        // Local presentation corrections are applied before the inherited placement logic runs.
        EditorPlacementUtils.doLocalPresentationCorrections(this, faceTrans);
        super.onPrinciplePlacementInRootThing2D(faceTrans, placedFromEditor, placedOnBottom);
    }

    @Override
    public void onDrewInFace() {
        
        // Each axis that the containing face flips relative to 3D mirrors the geometry and negates
        // the matching attach scale component; both axes can apply. Without a containing face,
        // nothing changes.
        if(getContainingFace() != null){
            boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();
            if(flips[0]){
                this.localGeometryComponent.getLocalGeometryModifier().reflectX();
                this.getAttach2D().getScaleFactor().getX().scale(-1.0);
            }
            if(flips[1]){
                this.localGeometryComponent.getLocalGeometryModifier().reflectY();
                this.getAttach2D().getScaleFactor().getY().scale(-1.0);
            }
        }

    }

    @Override
    public double calcArea() {
        // Only a full arc encloses an area, πr²; r = 2 gives about 12.566. Any partial arc reports
        // 0.
        if(this.arcSegment.isFullArc()){
            return Math.PI * arcSegment.getRadiusD(true) * arcSegment.getRadiusD(true);
        } else{
            return 0;
        }
    }

    @Override
    public String toString() {
        return "Arc{" + "arc=" + arcSegment + '}';
    }

    @Override
    public boolean hasConsecutiveLineSegments() {
        return false;
    }

    public boolean hasConsecutiveLines() {
        return false;
    }
    
}
