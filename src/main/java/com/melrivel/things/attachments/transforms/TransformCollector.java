package com.melrivel.things.attachments.transforms;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.faces.FaceContainingPtVisitor;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.structure.PathFinder;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.viewer.EventQueueProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Static helpers that collect the transforms between things.
 */
public class TransformCollector {

    /**
     * Collects all the transforms between a parent and child without view transforms.
     * If the parent and child are the same, an empty list is returned unless the child is an Assembly.
     *
     * @param parent
     * @param child
     * @param connectionType
     * @return the transforms from the parent down to the child
     * @throws ObjectNotFoundException if the parent or child is null or they share no common parent
     */
    public static List<Transform3D> getTransformsBetween(Thing parent, Thing child, CONNECTION_TYPE connectionType) throws ObjectNotFoundException {
        return getTransformsBetween(parent, child, connectionType, false);
    }

    /**
     * Collects all the transforms between a parent and child.
     * If the parent and child are the same, an empty list is returned unless view transforms are applied
     * or the child is an Assembly.
     *
     * @param parent
     * @param child
     * @param connectionType
     * @param applyViewTransforms - whether to take the top assembly's transforms into the equation.
     * @return the transforms from the parent down to the child
     * @throws ObjectNotFoundException if the parent or child is null or they share no common parent
     */
    public static List<Transform3D> getTransformsBetween(ITransformable parent, ITransformable child, CONNECTION_TYPE connectionType, boolean applyViewTransforms) throws ObjectNotFoundException {
        if (parent == null) {
            throw new ObjectNotFoundException("Parent is null");
        }
        if (child == null) {
            throw new ObjectNotFoundException("Child is null");
        }
        // Identity is checked by reference here, but the top-assembly and common-parent checks
        // below use equals().
        if (child == parent) {
            // Same object with no view transforms: nothing lies between them unless the thing is
            // an Assembly, whose own transforms are collected through the path below.
            if (!applyViewTransforms && !(child instanceof Assembly)) {
                return new ArrayList<>();
            } else {
                 Optional<Assembly> assembly = child.getTopAssembly();
                // When the thing is its own top assembly and view transforms are wanted, its own
                // transforms to the connection type are the whole answer.
                if (applyViewTransforms && assembly.isPresent() && child.equals(assembly.get())) {
                     // child is the top assembly
                    return child.getTransformsTo(connectionType);
                }
            }
        }
        List<Transform3D> descendingTransforms = new ArrayList<>();
        
        // Path finding runs even when parent equals child, so an Assembly, or a non-top thing
        // asking for view transforms, still gets its own path transforms.
        PathFinder pathFinder = PathFinder.findPathBetween(parent, child);
        Optional<ITransformable> oCommonParent = pathFinder.getCommonParent();
        if (!oCommonParent.isPresent()) {
            throw new ObjectNotFoundException("No common parent found between parent " + parent.getDisplayName() + " and child " + child.getDisplayName());
        }
        ITransformable commonParent = oCommonParent.get();

        Optional<Assembly> topAssembly = parent.getTopAssembly();
        // The top assembly's view transforms are prepended only when the walk starts at the top
        // assembly itself; starting lower, they are not part of the chain.
        if (topAssembly.isPresent() && applyViewTransforms && commonParent.equals(topAssembly.get()) && parent.equals(topAssembly.get())) {
            descendingTransforms.addAll(topAssembly.get().getTransformsTo(connectionType));
        }

        // Transforms are appended in path order from the common parent down to the destination,
        // each item contributing its own list in order.
        pathFinder.getCommonParentToDestinationPath().stream()
                .flatMap(pathItem -> pathItem.getTransformsTo(connectionType).stream())
                .forEach(descendingTransforms::add);
        return descendingTransforms;
    }

    /**
     * Get the Transforms that will take the transformed object and bring it down to the origin of this object in transformed or flat state.
     * The order is that we return transforms from lowest to highest (going up) and each transform is inverted.
     * Transforms without an inverse are skipped.
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @return the inverted transforms, lowest first
     * @throws ObjectNotFoundException 
     */
    public static List<Transform3D> getInverseTransformsBetween(ITransformable higherThing, ITransformable lowerThing, CONNECTION_TYPE connectableType) throws ObjectNotFoundException {
        return getInverseTransformsBetween(higherThing, lowerThing, connectableType, false);
    }
    /**
     * Get the Transforms that will take the transformed object and bring it down to the origin of this object in transformed or flat state.
     * The order is that we return transforms from lowest to highest (going up) and each transform is inverted.
     * Transforms without an inverse are skipped.
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @param applyViewTransforms
     * @return the inverted transforms, lowest first
     * @throws ObjectNotFoundException 
     */
     public static List<Transform3D> getInverseTransformsBetween(ITransformable higherThing, ITransformable lowerThing, CONNECTION_TYPE connectableType, boolean applyViewTransforms) throws ObjectNotFoundException {
        // get all transforms, then invert them and order.
         List<Transform3D> transform3Ds = TransformCollector.getTransformsBetween(higherThing, lowerThing, connectableType, applyViewTransforms);
         List<Transform3D> inverseTransform3Ds = new ArrayList<>();
         // Walk backwards so the result runs lowest-first; reversing the order and inverting each
         // transform undoes the whole chain.
         int idx = transform3Ds.size();
         while(--idx >= 0) {
             // A transform with no inverse is dropped without notice, so the result can be shorter
             // than the forward list and is then no longer an exact inverse.
             transform3Ds.get(idx).getInverseTransform()
                           .ifPresent(inverse -> inverseTransform3Ds.add(inverse));
         }
         return inverseTransform3Ds;
    }
 
     /**
      * Filters .affectsOrientation() -> true
      * @param higherThing
      * @param lowerThing
      * @param connectionType
      * @param applyViewTransforms
      * @return the transforms that affect orientation
      * @throws ObjectNotFoundException 
      */
     public static List<Transform3D> getOrientableTransformsBetween(Thing higherThing, Thing lowerThing, CONNECTION_TYPE connectionType, boolean applyViewTransforms) throws ObjectNotFoundException {
         return TransformCollector.getTransformsBetween(higherThing, lowerThing, connectionType, applyViewTransforms).stream()
                 .filter(transform -> transform.affectsOrientation())
                 .collect(Collectors.toList());
     }
     
    /**
     * Filters .affectsOrientation() -> true on the inverse transforms.
     * @param higherThing
     * @param lowerThing
     * @param connectionType 
     * @return the inverse transforms that affect orientation
     * @throws ObjectNotFoundException
     */
    public static List<Transform3D> getInverseOrientableTransformsBetween(Thing higherThing, Thing lowerThing, CONNECTION_TYPE connectionType) throws ObjectNotFoundException {
         return TransformCollector.getInverseTransformsBetween(higherThing, lowerThing, connectionType).stream()
                 .filter(transform -> transform.affectsOrientation())
                 .collect(Collectors.toList());
    }
    /**
     * Convenience method, no exception returns an empty list instead
     * 
     * @param higherThing
     * @param lowerThing
     * @param connectionType
     * @param inAssemblyView
     * @return the inverse transforms that affect orientation
     */
    public static List<Transform3D> getInverseOrientableTransformsBetween(Thing higherThing, Thing lowerThing, CONNECTION_TYPE connectionType, boolean inAssemblyView) {
    	// Failure is logged with its stack trace and turned into an empty list, so callers cannot
    	// tell "no transforms" from "no path".
    	try {
    	return TransformCollector.getInverseTransformsBetween(higherThing, lowerThing, connectionType, inAssemblyView).stream()
				 .filter(transform -> transform.affectsOrientation())
				 .collect(Collectors.toList());
    	} catch (ObjectNotFoundException ex) {
    		EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to get inverse transforms");
    		return new ArrayList<>();
    	}
    }

    /**
     * Keeps only transforms that are Rotation3D instances, in path order, without view transforms.
     */
    public static List<Rotation3D> getRotationsBetween(Thing higherThing, Thing lowerThing, CONNECTION_TYPE connectableType) throws ObjectNotFoundException {
        return TransformCollector.getTransformsBetween(higherThing, lowerThing, connectableType).stream()
                .filter(transform -> transform instanceof Rotation3D)
                .map(transform -> (Rotation3D)transform)
               .collect(Collectors.toList());
    }
    /**
     * Constructs an ordered list of Transform3Ds that will transform pt from flat Coordinates into the children.
     * Works only for flat pts.
     * @param parent
     * @param flatPt
     * @param type
     * @return the transforms, or an empty list if no face contains the point
     */
    public static List<Transform3D> getTransformsToFlatPointIn(Thing3D parent, double[] flatPt, CONNECTION_TYPE type) {
        List<Transform3D> transforms = new ArrayList<>();

        // Only the first two coordinates are used to find the face, and it is searched in the flat
        // state whatever the requested type.
        ThickFace face = FaceContainingPtVisitor.getFaceAtPointIn(parent, Arrays.copyOf(flatPt, 2), CONNECTION_TYPE.FLAT);
        if (face != null) {
            try {
                // If no path to the face exists, the error is only logged and the translation and
                // rotation are still added, giving a partial list.
                transforms.addAll(TransformCollector.getTransformsBetween(parent, face, type));
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
            double[] locInFace = parent.getCoordinateTransformerD().getLocationRelativeTo(flatPt, face, CONNECTION_TYPE.FLAT);
            
            // Now, get the translation between locInFace and <0,0,0>
            Translation3D translation3D = new Translation3D(locInFace);
            // Identity steps are left out so an untransformed point adds nothing to the list.
            if (!translation3D.isIdentity()) {
                transforms.add(translation3D);
            }

            double[] rotVec = Arrays.copyOf(locInFace, 2);
            // A copy is oriented counter-clockwise so the face's own profile is not changed and
            // edge angles follow one winding.
            CompositePath profile = face.getProfileComponent().getAdjustedProfile().copy();
            profile.orientCCW();
            
            // The point is expected to sit at the start point of an existing profile segment; its
            // edge sets the rotation.
            int idx = profile.getExistingIndexAtStartPt(rotVec);
            PathSegment segment = profile.getExistingBaseSegmentByIndex(idx);
            // A point at the end of an arc takes the angle of the following edge.
            if (segment.isArc()) {
                // Tolerance of 1e-09 treats floating-point near-misses at the arc end as on it.
                if (VecMath.equal2D(rotVec, segment.fromSegmentLocalCoords(segment.getEnd().getPt()), 1e-09)) {
                    idx++;
                }
            }
            // The edge angle is wrapped into a 0 to 360 range before it becomes a rotation about
            // the z axis.
            double rot = Conversions.mod360(profile.getEdgeAngle(Integer.valueOf(idx)), true);
            Rotation3D rotation3D = new Rotation3D(rot, new double[]{0, 0, 1});
            if (!rotation3D.isIdentity()) {
                transforms.add(rotation3D);
            }
        } else {
            // No face found - return an empty list.
            Logger.getInstance().addEntry("debug", "Found no face in " + parent + " containing pt: " + VecMath.displayVector(flatPt));
        }
        return transforms;
    }

}
