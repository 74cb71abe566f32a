/*
 * Builds a SolidProfile for a ThickFace: for each straight segment of the face's adjusted profile
 * it makes two thin black SolidLineSegments, one for the top side and one for the bottom. Each is
 * attached to the face at the segment's start point and rotated toward its direction. The
 * attachment is a pair of transient mate points joined by a transient RelativePlace. Any other
 * Thing gives an empty Optional, a PathBend gives an empty profile, and segments that are not
 * LineSegments produce nothing.
 */
package com.melrivel.things.solids.segments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.attachments.relativeplace.TransientSolidMatePt;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentInterragator;
import com.melrivel.utils.ArrayHelpers;

import java.awt.Color;
import java.util.Optional;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.threed.CardanEulerSingularityException;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public class SolidProfileFactory {
    public static Optional<SolidProfile> createProfileFor(Thing thing){
        if (thing instanceof ThickFace) {
            // The cast selects the ThickFace overload rather than recursing into this one.
            return Optional.ofNullable(createProfileFor((ThickFace)thing));
        } else {
            return Optional.empty();
        }
    }

    public static SolidProfile createProfileFor(ThickFace face) {
        SolidProfile profile = new SolidProfile();

        // A PathBend returns the empty profile before any of its segments are read.
        if (face instanceof PathBend) {
            return profile;
        }

        // Only LineSegment instances pass the filter, so arcs and other segment kinds get no
        // solid.
        face.getProfileComponent().getAdjustedProfile().getAdjustedSegments().stream()
                .filter(LineSegment.class::isInstance)
                .map(LineSegment.class::cast)
                .forEach((LineSegment lineSegment) -> {
                    
            // Top and bottom are built independently: if one fails, only that side is logged and
            // skipped, and the other side is still added.
            Optional<SolidLineSegment> solidLineSegmentTop = createLineSegmentFor(lineSegment);
            if (solidLineSegmentTop.isPresent()) {
                // Positions at distance 0 and at pathLength are the segment's two ends; the
                // boolean argument is true for the top pass and false for the bottom one.
                double[] startTop = PathSegmentInterragator.ascendPositionOnSegment(0, lineSegment, face, true, Connectable.CONNECTION_TYPE.AS_IS);
                double[] endTop = PathSegmentInterragator.ascendPositionOnSegment(lineSegment.pathLength(), lineSegment, face, true, Connectable.CONNECTION_TYPE.AS_IS);
                attachNOrientate(solidLineSegmentTop.get(), face, startTop, endTop);
                profile.addToProfile(solidLineSegmentTop.get());
            } else {
                Logger.getInstance().addEntry("Silly", "Failed to make a SolidLineSegment for the top of "+face.getDisplayName());
            }
            
            Optional<SolidLineSegment> solidLineSegmentBottom = createLineSegmentFor(lineSegment);
            if(solidLineSegmentBottom.isPresent()){
                double[] startBottom = PathSegmentInterragator.ascendPositionOnSegment(0, lineSegment, face, false, Connectable.CONNECTION_TYPE.AS_IS);
                double[] endBottom = PathSegmentInterragator.ascendPositionOnSegment(lineSegment.pathLength(), lineSegment, face, false, Connectable.CONNECTION_TYPE.AS_IS);
                attachNOrientate(solidLineSegmentBottom.get(), face, startBottom, endBottom);
                profile.addToProfile(solidLineSegmentBottom.get());
            }else{
                Logger.getInstance().addEntry("Silly", "Failed to make a SolidLineSegment for the bottom of "+face.getDisplayName());
            }
                });

        return profile;        
    }
    
    /**
     * Returns empty on a null segment, which is logged, or on a BadFormulaException from the
     * constructor, which is not logged.
     */
    private static Optional<SolidLineSegment> createLineSegmentFor(LineSegment segment){
        if (segment == null) {
            Logger.getInstance().addEntry("minor", "tried to create SolidLineSegment from null LineSegment");
            return Optional.empty();
        }
        
        try {
            SolidLineSegment solidLineSegment;
            solidLineSegment = new SolidLineSegment(segment);
            // The ID text depends only on the segment's ID, so the top and bottom solids for one
            // segment receive identical ID and in-parent ID strings.
            solidLineSegment.setID("SolidLineSegment: Segement ID: "+segment.getSegID().getIdStr());
            solidLineSegment.setInParentID("SolidLineSegment: Segement InParentID: "+segment.getSegID().getIdStr());
            solidLineSegment.getColorComponent().setUseOverrideColorForFill(true);
            solidLineSegment.getColorComponent().setColorOverride(Color.black);
            solidLineSegment.setDisplayName("Line Segment");
            solidLineSegment.setParser(segment.getParent().getParser(), true);
            return Optional.of(solidLineSegment);
        } catch (BadFormulaException ex) {
            return Optional.empty();
        }
    }

    // attaches the segment at start and rotates it to point along start - end
    private static void attachNOrientate(SolidLineSegment solidPathSegment, Solid parentSolid, double[] start, double[] end){
        // attach must run first, because it adds the mate point that the next line reads back.
        attach(solidPathSegment, parentSolid, start);
        // Follows the segment's first mate point to its connection's parent point, which is the
        // face-side TransientSolidMatePt, so the rotation is set on the face side.
        AttachPt attachPt = solidPathSegment.getAttachPts().get(0).getConnection().getParentPt();   //assumes only one attachPt
        
        try {
            // The Euler angles rotate the z axis onto start minus end in XYZ order and come back
            // in radians; each is turned into degrees by multiplying by 180/π, so π/2 becomes 90.
            float[] rotAround = VecMath.calcEulerRotations(new float[]{0,0,1}, ArrayHelpers.asFloatArray(VecMath.subtract(start, end)), RotationOrder.XYZ);
            ((SolidMatePt)attachPt).getRotAroundX().setValStr(rotAround[0]*180/Math.PI);
            ((SolidMatePt)attachPt).getRotAroundY().setValStr(rotAround[1]*180/Math.PI);
            ((SolidMatePt)attachPt).getRotAroundZ().setValStr(rotAround[2]*180/Math.PI);
        } catch (MathIllegalArgumentException ex) {
            // On either failure the face-side point keeps the zero rotations set in attach, so the
            // segment stays attached at start but unrotated.
            Logger.getInstance().addEntry("silly", "illegal math op");
        } catch(CardanEulerSingularityException ex){
            Logger.getInstance().addEntry("silly", "Gimbal Locked");
        }
        
    }
    
    /**
     * Creates a mate point at the segment's origin and one at start on the face's initial solid,
     * all six rotations zero, and links them with a RelativePlace whose Value is 0.
     */
    private static void attach(SolidPathSegment solidPathSegment, Solid parentSolid, double[] start) {
        Parser p = parentSolid.getParser();
        ValuePoint3D parentPoint = new ValuePoint3D(start, p);
        ValuePoint3D basePoint = new ValuePoint3D(0d, 0d, 0d, p);
        Value rotationX1 = new Value(0d, p);
        Value rotationY1 = new Value(0d, p);
        Value rotationZ1 = new Value(0d, p);
        Value rotationX2 = new Value(0d, p);
        Value rotationY2 = new Value(0d, p);
        Value rotationZ2 = new Value(0d, p);
        // The name joins the class's simple name and the ID, for example "SolidLineSegment Pt "
        // followed by the ID.
        SolidMatePt seamWeldPT = new TransientSolidMatePt(solidPathSegment, true, basePoint,
                solidPathSegment.getClass().getSimpleName() + " Pt " + solidPathSegment.getID(), 
                rotationX1, rotationY1, rotationZ1);
        solidPathSegment.addAttachPt(seamWeldPT);

        SolidMatePt tempPoint = new TransientSolidMatePt(parentSolid, true, parentPoint, "parent Pt " + solidPathSegment.getID(),
                rotationX2, rotationY2, rotationZ2);
        // The point goes onto getInitialSolid() rather than parentSolid itself, and the
        // RelativePlace below uses the same initial solid, so both must refer to the same object.
        parentSolid.getInitialSolid().addAttachPt(tempPoint);
        RelativePlace rp = new RelativePlace(tempPoint, seamWeldPT, parentSolid.getInitialSolid(), solidPathSegment, new Value(0.0, p), null);
        // Both mate points are transient, and the connection is flagged transient as well.
        rp.setTransientConnection(true);
    }
}
