package com.melrivel.things.solids.faces.absolute;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Base for a face's outline held in absolute coordinates, with optional seam data and the
 * ThickFace it belongs to. The profile list is kept as given, not copied.
 */
public abstract class FaceAbsolute
{

    private ThickFace face = null;

    final protected List<PathSegmentAbsolute> profile;
    private Value parentSide, parentSideLoc, childSideLoc;

    public FaceAbsolute(List<PathSegmentAbsolute> profile)
    {
        this.profile = profile;
    }

    public ThickFace getFace()
    {
        return face;
    }

    public void setFace(ThickFace face)
    {
        this.face = face;
    }

    public Value getParentSide()
    {
        return parentSide;
    }

    public Value getParentSideLoc()
    {
        return parentSideLoc;
    }

    public Value getChildSideLoc()
    {
        return childSideLoc;
    }

    public List<PathSegmentAbsolute> getProfile()
    {
        return profile;
    }

    /**
     * Stores the three seam values together; until this is called each getter returns null.
     */
    public void setSeamComponents(Value parentSide, Value parentSideLoc, Value childSideLoc)
    {
        this.parentSide = parentSide;
        this.parentSideLoc = parentSideLoc;
        this.childSideLoc = childSideLoc;
    }

    /**
     * True as soon as the midpoint of any segment of any given face lies on a boundary edge of
     * this profile. Arc edges of this profile are not tested. An empty list gives false.
     */
    public boolean hasSeamPotential(List<FaceAbsolute> absoluteFaces)
    {

        for (FaceAbsolute absoluteFace : absoluteFaces)
        {
            for (PathSegmentAbsolute segment : absoluteFace.getProfile())
            {
                if (hasPointOnBoundary(segment.getMid(), false))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public List<PathSegment> getRelativeProfile()
    {
        // Works on a copy so that translating and rotating never move this face's own profile.
        List<PathSegment> relativeSegs = new ArrayList<>();
        List<PathSegmentAbsolute> tmpSegs = PathSegmentAbsolutesManager.copyListOfSegments(profile);
        // Moves the first segment's start to the origin, e.g. a start of (5,2) gives a shift of
        // (-5,-2). An empty profile throws here.
        double[] start = VecMath.scale(tmpSegs.get(0).getStart(), -1);

        for (PathSegmentAbsolute seg : tmpSegs)
        {
            seg.translateBy(start);
        }

        // After the shift, the first segment's end gives its direction from the origin. Rotating
        // by the negative of that angle lays the first segment along the positive x axis.
        double[] end = tmpSegs.get(0).getEnd();
        double theta = Conversions.mod360(Math.toDegrees(-VecMath.angle2DRadians(end)), true);
        // Without an owning face a fresh Parser is used, so formulas cannot see the face's own
        // variables.
        Parser p = (face == null ? new Parser() : face.getParser());
        for (PathSegmentAbsolute seg : tmpSegs)
        {
            seg.rotate(theta);
            relativeSegs.add(seg.makeRelativeSegment(p));
        }
        return relativeSegs;
    }

    
    /**
     * Takes the first point of this profile and, unless f is the initial face
     * of its parent part, moves it into the parent part's space. Returns
     * true/false if it is the same as origin in 2D.
     *
     * @param f the face whose parent part location we need.
     * @param origin the origin we're trying to find
     * @param connectionType which type of parent part space to go into.
     * @return a flag indicating whether or not the relevant part of the parent
     * part has this location
     *
     */
    public boolean hasOrigin(ThickFace f, double[] origin, Connectable.CONNECTION_TYPE connectionType)
    {
        // Copies to length 3 so that the transform gets a 3D point and the profile's own start is
        // not changed.
        double[] start = Arrays.copyOf(profile.get(0).getStart(), 3);
        Optional<Part> partOp = f.getParentPart();
        if (partOp.isPresent()) {
            Part p = partOp.get();
            // The initial face already sits in part space, so no transform is applied to it.
            if (!f.equals(p.getInitialFace())) {
                start = f.getCoordinateTransformerD().getParentPartLocation(start, connectionType);
            }
        }
        return VecMath.equal2D(origin, start);
    }

    /**
     * Determine whether the pt lies on a segment that is part of the face's
     * boundary or not.
     */
    private boolean hasPointOnBoundary(double[] pt, boolean canBeArc) {
        // The Area is rebuilt on every call, so calls inside loops do the work again each time.
        Area a = AreaFactory.makeArea(profile);
        for (PathSegmentAbsolute segment : profile) {
            if (segment instanceof IsArcAbsolute && !canBeArc) {
                continue;
            } else {
                if ((segment.isOnPathSegment(pt)) && AreaInterrogator.isOnBoundary(a, segment)) {
                    return true;
                }
            }
        }
        return false;
    }

}
