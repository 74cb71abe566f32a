/*
 * Ties a bend line to a composite path: once a path is set, the center line, incoming and outgoing
 * segments and the end point are all derived from it, and the three geometry overrides (composite
 * path, corners, general path) return the path's own shape instead of the inherited one. Building
 * from a PathBend copies the bend's base profile, finds the center line at half the bend
 * allowance, then rebuilds a five-segment loop relative to the center-line start and attaches the
 * line to the bend's flats. While no path is set, each geometry override falls back to the
 * superclass.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.InfiniteLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.sort.SortByXValues;

import java.awt.geom.Path2D;
import java.util.Collections;
import java.util.List;

/**
 *
 * This is a combination of Bendline and PathObject - it represents the line which is used as a path to bend a PathBend. 
*/

public class PathBendLine extends BendLine 
{
    /**
     * Stays null for the string and numeric constructors; it is set when building from a PathBend,
     * a BendLine or a copy that has one, and while null the geometry overrides use the inherited
     * shape.
     */
    private CompositePath path;

    public PathBendLine(String bendAngleStr, String innerRadiusStr, String lengthXStr, String lengthYStr, Parser parser) throws BadFormulaException
    {
        super(bendAngleStr, innerRadiusStr, lengthXStr, lengthYStr, parser);
    }

    public PathBendLine(String bendAngle, String innerRadius, ValuePoint2D end) throws BadFormulaException 
    {
        super(bendAngle, innerRadius, end);
    }

    public PathBendLine(double bendAngle, double innerRadius, double lengthX, double lengthY, Parser parser) 
    {
        super(bendAngle, innerRadius, lengthX, lengthY, parser);
    }
    
    public PathBendLine(PathBend pathBend)
    {
        super(pathBend);
        // Derives the path, center line, incoming and outgoing segments and end from the bend's
        // base profile after the superclass has copied its bend state.
        setPathFromPathBend(pathBend);
    }
    
    public PathBendLine(BendLine bendLine)
    {
        super(bendLine);
        // Adopts the bend line's composite path unchanged, and setPath derives the center line,
        // incoming/outgoing and end from it.
        setPathFromBendLine(bendLine);
    }
    
    public PathBendLine(PathBendLine orig)
    {
        super(orig);
        // A source without a path leaves this copy without one as well.
        if (null != orig.path)
        {
            this.path = orig.path.copyWithAttach2D();
        }
    }
    
    @Override
    public PathBendLine copy()
    {
        return new PathBendLine(this);
    }
    
    @Override
    public void unClone(Object newObj)
    {
        super.unClone(newObj);
        // The assert only runs when assertions are enabled; otherwise a wrong type fails at the
        // cast below with a ClassCastException.
        assert(newObj instanceof PathBendLine) : "Trying to unclone a PathBendLine from a non-PathBendLine";
        PathBendLine newPBL = (PathBendLine)newObj;
        // Takes the other object's path reference directly, so both objects hold the same path
        // object afterwards.
        this.path = newPBL.getPath();
    }
    
    @Override
    protected void cloneAttributes(BendLine staticClone) throws CloneNotSupportedException
    {
        super.cloneAttributes(staticClone);
        // Only a PathBendLine target receives the path; any other BendLine clone keeps just the
        // superclass attributes.
        if (staticClone instanceof PathBendLine)
        {
            PathBendLine pbl = (PathBendLine) staticClone;
            if (null != this.path)
            {
                // Hands the clone this same path object, and setPath re-derives the clone's center
                // line, incoming/outgoing and end from it.
                pbl.setPath(this.path);
            }
        }
    }
    
    @Override
    public PathBendLine clone() throws CloneNotSupportedException
    {
        return (PathBendLine)super.clone();
    }
    
    @Override
    public PathBendLine copyWithAttach2D() 
    {
        PathBendLine copy = copy();
        // Without an attachment the copy is returned exactly as copy() built it.
        if (getAttach2D() != null)
            copy.setAttach2D(getAttach2D().copy());
        return copy;
    }
    
    /**
     * Builds the center line from the two points where the path crosses half the bend allowance.
     */
    public void initCenterLineFromPathBend()
    {
        if (null != this.path)
        {
            double bendAllowance = this.getBendAllowance();
            double halfBend = bendAllowance/2.0;
            // Crosses the path with the horizontal line y = half the bend allowance, in the path's
            // own coordinates; an allowance of 4.0 gives y = 2.0.
            List<double[]> intersectionPts = path.getPointsAtY(halfBend);
            // Any count other than two is logged and returns early, leaving the current center
            // line and its infinite line untouched.
            if (intersectionPts.size() != 2)
            {
                Logger.getInstance().addEntry("error", "There should always be 2 centerline intersections");
                return;
            }
            // Ordering the crossings with SortByXValues fixes which one becomes the start and
            // which the end.
            Collections.sort(intersectionPts, new SortByXValues());
            double[] firstPt = intersectionPts.get(0);
            double[] secondPt = intersectionPts.get(1);
            // The crossings are converted to root 2D coordinates before building the segment, so
            // the center line is stored in root space.
            firstPt = this.getCoordinate2DTransformer().toRoot2DCoords(firstPt);
            secondPt = this.getCoordinate2DTransformer().toRoot2DCoords(secondPt);
            this.centerLine = new LineSegmentAbsolute(firstPt, secondPt, PathSegmentAbsolute.SEG_TYPE.BENDSEG);
            this.infiniteCenterLine = new InfiniteLine(this.centerLine);
        }
    }
    
    @Override
    public void setIncomingAndOutgoing()
    {
        // Walks the absolute segments in order: the first line with |slope| below Constants.eps
        // becomes incoming and the next such line becomes outgoing, while arcs and sloped lines
        // are skipped. Fields that are already set are never reset, so a second call keeps the old
        // incoming and stops at the first line once both exist.
        List<PathSegmentAbsolute> segs = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(this);
        for (PathSegmentAbsolute seg : segs)
        {
            if (seg instanceof LineSegmentAbsolute)
            {
                LineSegmentAbsolute lineSeg = (LineSegmentAbsolute)seg;
                if (null == incoming)
                {
                    double mag = lineSeg.slope().doubleValue();
                    mag = Math.abs(mag);
                    // Taking the absolute value makes the test symmetric, so a near-zero negative
                    // slope counts as horizontal just as a positive one does.
                    if (mag < Constants.eps)
                    {
                        this.incoming = lineSeg;
                        this.infiniteIncoming = new InfiniteLine(incoming);
                    }
                    // Skipping to the next segment keeps the line just checked from also becoming
                    // the outgoing one.
                    continue;
                }
                else if (null != outgoing)
                {
                    break; // both incoming and outgoing have been found
                }
                else
                {
                    double mag = lineSeg.slope().doubleValue();
                    mag = Math.abs(mag);
                    if (mag < Constants.eps)
                    {
                        this.outgoing = lineSeg;
                        this.infiniteOutgoing = new InfiniteLine(outgoing);
                    }
                }
            }
        }
    }
    
    public CompositePath getPath()
    {
        return this.path;
    }
    
    private void setPathFromPathBend(PathBend pathBend)
    {
        CompositePath outline = pathBend.getProfileComponent().getBaseProfile();
        if (null != outline)
        {
            // A copy of the profile serves only to locate the center line and the incoming and
            // outgoing segments; the rebuilt path replaces it at the end.
            initTemporaryPath(outline.copy());
        }
                
        // On a missing center line this stops before building anything, leaving this.path as the
        // temporary profile copy and making no attachment.
        if (centerLine == null)
        {
            Logger.getInstance().addEntry("error", "CenterLine is Null!");
            return;
        }
        double[] centerLineStart = centerLine.getStart();
        // Starting from a copy of the temporary path keeps its parser for the new segments; its
        // segments are then cleared.
        CompositePath newPath = this.path.copy();
        newPath.clearSegments();
        Parser parser = newPath.getParser();
        // Each LineSegment is a relative offset: center-line start to incoming start, along
        // incoming, across to outgoing, along outgoing, then back to the center-line start, so the
        // five offsets sum to zero. With center start (2,0) and incoming (0,0)-(4,0) the first two
        // offsets are (-2,0) and (4,0).
        double[] lineSegStart = VecMath.subtract(incoming.getStart(), centerLineStart);
        PathSegment seg = new LineSegment(lineSegStart[0], lineSegStart[1], parser);
        newPath.addSegmentQuietly(seg);
        lineSegStart = VecMath.subtract(incoming.getEnd(), incoming.getStart());
        seg = new LineSegment(lineSegStart[0], lineSegStart[1], parser);
        newPath.addSegmentQuietly(seg);
        lineSegStart = VecMath.subtract(outgoing.getStart(), incoming.getEnd());
        seg = new LineSegment(lineSegStart[0], lineSegStart[1], parser);
        newPath.addSegmentQuietly(seg);
        lineSegStart = VecMath.subtract(outgoing.getEnd(), outgoing.getStart());
        seg = new LineSegment(lineSegStart[0], lineSegStart[1], parser);
        newPath.addSegmentQuietly(seg);
        lineSegStart = VecMath.subtract(centerLineStart, outgoing.getEnd());
        seg = new LineSegment(lineSegStart[0], lineSegStart[1], parser);
        newPath.addSegmentQuietly(seg);
        // Regenerates once after the five quiet adds.
        newPath.regenerateSegments();
        // The attachment point is the center-line start, the same origin that the rebuilt segment
        // offsets are measured from.
        Attachment2D.makeAttachment(pathBend.getFlats(), this, centerLineStart[0], centerLineStart[1], 0.0);
        // setPath then re-derives the center line, incoming/outgoing and end from the rebuilt
        // loop.
        setPath(newPath);
    }
    
    private void setPathFromBendLine(BendLine bendLine)
    {
        CompositePath outline = bendLine.getCompositePath();
        setPath(outline);
    }
    
    public void initTemporaryPath(CompositePath path)
    {
        this.path = path;
        // Uses the half-allowance crossing, whereas setPath uses the inherited initCenterLine.
        initCenterLineFromPathBend();
        setIncomingAndOutgoing();

        // A missing center line is logged and the end point is left unchanged.
        if (centerLine == null)
        {
            Logger.getInstance().addEntry("error", "CenterLine is Null!");
            return;
        }
        // The end holds the center line as a vector from its start; start (1,2) and end (5,2) give
        // (4,0).
        double[] cl = VecMath.subtract(centerLine.getEnd(), centerLine.getStart());
        getEnd().setInPlace(cl);
    }
    
    public void setPath(CompositePath path)
    {
        this.path = path;
        initCenterLine();
        setIncomingAndOutgoing();
        double[] cl = VecMath.subtract(centerLine.getEnd(), centerLine.getStart());
        getEnd().setInPlace(cl);
    }
    
    @Override
    public CompositePath makeCompositePath() 
    {
        CompositePath compPath;
        if (null == this.path)
        {
            compPath = super.makeCompositePath();
        }
        else
        {
            // Returns the stored path itself, so a caller editing it changes this line's shape.
            compPath = this.path;
        }
        return compPath;
    }
    
    @Override
    public List<double[]> getCorners()
    {
        List<double[]> corns;
        if (null == this.path)
        {
            corns = super.getCorners();
        }
        else 
        {
            corns = this.path.getCorners();
        }
        return corns;
    }
    
    @Override
    public Path2D.Double makeGeneralPath()
    {
        Path2D.Double gp;
        if (null == this.path)
        {
            gp = super.makeGeneralPath();
        }
        else
        {
            gp = this.path.getGeneralPath();
        }
        return gp;
    }
    
}
