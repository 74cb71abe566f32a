/*
 * Collects the chain of 3D transforms linking a higher thing to a lower one, using a visitor that
 * asks each visited 2D or 3D thing for its transforms to the chosen connection type and appends
 * the non-identity ones to a single list. The static getTransformsBetween overloads build a fresh
 * collector per call, pick the 2D or 3D walk by the lower thing's runtime type, and return the
 * collector's list. The other static helpers post-process that list: they reverse and invert it,
 * or keep only rotations, only orientation-changing transforms, the rest, or one exact class.
 * getTransformsToFlatPointIn adds a translation and a z rotation that place a frame at a point on
 * a face's profile edge.
 */
package com.melrivel.things.attachments.transforms;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.CoordinateChangeFactory_v1;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.faces.FaceContainingPtVisitor;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.visitors.AbstractBottomUpThing2DVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class TransformCollector_v1 extends AbstractBottomUpThing2DVisitor
{
    /**
     * Connection type passed to every visited thing's getTransformsTo; the constructors that take
     * none use FLAT.
     */
    private final CONNECTION_TYPE connectableType;
    /**
     * Accumulates transforms in visit order; only add() appends to it, so identity transforms
     * never enter it.
     */
    private final List<Transform3D> transforms;
    
    /**
     * Returns the collector's own list rather than a copy, which is why the filtering helpers
     * below can remove entries from the result in place; each static call builds its own
     * collector, so nothing else sees those removals.
     */
    public List<Transform3D> getTransforms()
    {
        return transforms;
    }
    
    /**
     * Drops identity transforms so the chain holds no no-op steps; a null TRANSFORM throws a
     * NullPointerException here.
     */
    public void add( final Transform3D TRANSFORM )
    {
        if ( !TRANSFORM.isIdentity() )
        {
            transforms.add( TRANSFORM );
        }
    }
    
    public void addAll( final List<Transform3D> TRANSFORMS )
    {
        for ( final Transform3D TRANSFORM : TRANSFORMS )
        {
            this.add( TRANSFORM );
        }
    }
    
    /**
     * Uses FLAT as the connection type and the one-argument superclass constructor, so the
     * view-transform choice is the superclass default.
     */
    private TransformCollector_v1( final Thing ROOT )
    {
        super( ROOT );
        connectableType = CONNECTION_TYPE.FLAT;
        transforms = new ArrayList();
    }
    
    private TransformCollector_v1( final Thing ROOT, final CONNECTION_TYPE CONNECTABLE_TYPE )
    {
        super( ROOT );
        connectableType = CONNECTABLE_TYPE;
        transforms = new ArrayList();
    }
    
    private TransformCollector_v1( final Thing ROOT, final boolean APPLY_VIEW_TRANSFORMS )
    {
        super( ROOT, APPLY_VIEW_TRANSFORMS );
        connectableType = CONNECTION_TYPE.FLAT;
        transforms = new ArrayList();
    }
    
    private TransformCollector_v1( final Thing ROOT, final CONNECTION_TYPE CONNECTABLE_TYPE,
            final boolean APPLY_VIEW_TRANSFORMS )
    {
        super( ROOT, APPLY_VIEW_TRANSFORMS );
        connectableType = CONNECTABLE_TYPE;
        transforms = new ArrayList();
    }
    
    /**
     * Called by the base visitor for each 2D thing it reaches; that thing's transforms to
     * connectableType are appended in the order the thing returns them, minus identities.
     */
    @Override
    protected void visitOneThing2D( final Thing2D thing2DToVisit )
            throws ObjectNotFoundException
    {
        this.addAll( thing2DToVisit.getTransformsTo( connectableType ) );
    }
    
    @Override
    protected void visitOneThing3D( final Thing3D thing3DToVisit )
    {
        // Same as the 2D case, for 3D things on the walk.
        this.addAll( thing3DToVisit.getTransformsTo( connectableType ) );
    }
    
    public static List<Transform3D> getTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE )
            throws ObjectNotFoundException
    {
        return getTransformsBetween( HIGHER_THING, LOWER_THING, CONNECTABLE_TYPE, false );
    }

    /**
     * Dispatches on the runtime type of LOWER_THING so the matching 2D or 3D walk is used;
     * anything else, including null, yields an empty mutable list.
     */
    public static List<Transform3D> getTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE,
            final boolean APPLY_VIEW_TRANSFORMS )
            throws ObjectNotFoundException
    {
        if ( LOWER_THING instanceof Thing2D )
        {
            return getTransformsBetween( HIGHER_THING, ( Thing2D ) LOWER_THING,
                    CONNECTABLE_TYPE, APPLY_VIEW_TRANSFORMS );
        }
        else if ( LOWER_THING instanceof Thing3D )
        {
            return getTransformsBetween( HIGHER_THING, ( Thing3D ) LOWER_THING,
                    CONNECTABLE_TYPE, APPLY_VIEW_TRANSFORMS );
        }
        else
        {
            return new ArrayList();
        }
    }

    public static List<Transform3D> getTransformsBetween(
            final Thing HIGHER_THING, final Thing2D LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE )
            throws ObjectNotFoundException
    {
        return getTransformsBetween( HIGHER_THING, LOWER_THING, CONNECTABLE_TYPE, false );
    }

    public static List<Transform3D> getTransformsBetween(
            final Thing HIGHER_THING, final Thing2D LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE,
            final boolean APPLY_VIEW_TRANSFORMS )
            throws ObjectNotFoundException
    {
        // A new collector per call keeps the results of separate queries from mixing in one
        // transforms list.
        final TransformCollector_v1 COLLECTOR = new TransformCollector_v1( HIGHER_THING,
                CONNECTABLE_TYPE, APPLY_VIEW_TRANSFORMS );
        COLLECTOR.visitThing2Ds( LOWER_THING );
        return COLLECTOR.getTransforms();
    }
    
    public static List<Transform3D> getTransformsBetween(
            final Thing HIGHER_THING, final Thing3D LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE )
            throws ObjectNotFoundException
    {
        return getTransformsBetween( HIGHER_THING, LOWER_THING, CONNECTABLE_TYPE, false );
    }
    
    public static List<Transform3D> getTransformsBetween(
            final Thing HIGHER_THING, final Thing3D LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE,
            final boolean APPLY_VIEW_TRANSFORMS )
            throws ObjectNotFoundException
    {
        final TransformCollector_v1 COLLECTOR = new TransformCollector_v1( HIGHER_THING,
                CONNECTABLE_TYPE, APPLY_VIEW_TRANSFORMS );
        COLLECTOR.visitThing3Ds( LOWER_THING );
        return COLLECTOR.getTransforms();
    }

    public static List<Transform3D> getInverseTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE )
            throws ObjectNotFoundException
    {
        return getInverseTransformsBetween( HIGHER_THING, LOWER_THING, CONNECTABLE_TYPE, false );
    }

    public static List<Transform3D> getInverseTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE,
            final boolean APPLY_VIEW_TRANSFORMS )
            throws ObjectNotFoundException
    {
        final List<Transform3D> transform3Ds = getTransformsBetween( HIGHER_THING, LOWER_THING,
                CONNECTABLE_TYPE, APPLY_VIEW_TRANSFORMS );
        final List<Transform3D> inverseTransform3Ds = new ArrayList();
        // Walks the forward list backwards so the inverses come out in reverse order, as undoing a
        // chain needs: forward [A, B, C] gives [C⁻¹, B⁻¹, A⁻¹]. A transform whose
        // getInverseTransform is empty is skipped silently, so the result can be shorter than the
        // forward chain.
        int idx = transform3Ds.size();
        while ( --idx >= 0 )
        {
            transform3Ds.get( idx ).getInverseTransform().ifPresent( inverse -> inverseTransform3Ds.add( inverse ));
        }
        return inverseTransform3Ds;
    }
    
    public static List<Rotation3D> getRotationsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE )
            throws ObjectNotFoundException
    {
        final List<Rotation3D> rotations = new ArrayList();
        for ( final Transform3D TRANSFORM : getTransformsBetween( HIGHER_THING, LOWER_THING,
                CONNECTABLE_TYPE ) )
        {
            // Keeps Rotation3D instances, subclasses included, in their original order; this uses
            // the overload without view transforms.
            if ( TRANSFORM instanceof Rotation3D )
            {
                rotations.add( ( Rotation3D ) TRANSFORM );
            }
        }
        return rotations;
    }

    public static List<Rotation3D> getInverseRotationsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE )
            throws ObjectNotFoundException
    {
        final List<Rotation3D> rotations = new ArrayList();
        for ( final Transform3D TRANSFORM : getInverseTransformsBetween( HIGHER_THING, LOWER_THING,
                CONNECTABLE_TYPE ) )
        {
            if ( TRANSFORM instanceof Rotation3D )
            {
                rotations.add( ( Rotation3D ) TRANSFORM );
            }
        }
        return rotations;
    }
    
    public static List<Transform3D> getOrientableTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTION_TYPE )
            throws ObjectNotFoundException
    {
        return getOrientableTransformsBetween( HIGHER_THING, LOWER_THING, CONNECTION_TYPE, false );
    }
    
    public static List<Transform3D> getOrientableTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTION_TYPE, final boolean APPLY_VIEW_TRANSFORMS )
            throws ObjectNotFoundException
    {
        final List<Transform3D> transform3Ds = getTransformsBetween( HIGHER_THING, LOWER_THING,
                CONNECTION_TYPE, APPLY_VIEW_TRANSFORMS );
        // Iterates from the end so that remove(idx) only shifts elements already checked; a
        // forward loop would skip the entry after each removal.
        int idx = transform3Ds.size();
        while ( --idx >= 0 )
        {
            if ( !transform3Ds.get( idx ).affectsOrientation() )
            {
                transform3Ds.remove( idx );
            }
        }
        return transform3Ds;
    }
    
    public static List<Transform3D> getInverseOrientableTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTION_TYPE )
            throws ObjectNotFoundException
    {
        // Starts from the inverse chain without view transforms, then filters it with the same
        // backward removal as getOrientableTransformsBetween.
        final List<Transform3D> transform3Ds = getInverseTransformsBetween( HIGHER_THING, LOWER_THING,
                CONNECTION_TYPE );
        int idx = transform3Ds.size();
        while ( --idx >= 0 )
        {
            if ( !transform3Ds.get( idx ).affectsOrientation() )
            {
                transform3Ds.remove( idx );
            }
        }
        return transform3Ds;
    }
    
    public static List<Transform3D> getTranslationsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTION_TYPE )
            throws ObjectNotFoundException
    {
        // Keeps the complement of the orientable filter, that is, every transform whose
        // affectsOrientation is false, whatever its class, not only Translation3D.
        final List<Transform3D> transform3Ds = getTransformsBetween( HIGHER_THING, LOWER_THING, CONNECTION_TYPE );
        int idx = transform3Ds.size();
        while ( --idx >= 0 )
        {
            if ( transform3Ds.get( idx ).affectsOrientation() )
            {
                transform3Ds.remove( idx );
            }
        }
        return transform3Ds;
    }
    
    public static <T extends Transform3D> List<T> getTransformsBetween(
            final Thing HIGHER_THING, final Thing LOWER_THING,
            final CONNECTION_TYPE CONNECTABLE_TYPE, final Class TRANSFORM_CLASS )
            throws ObjectNotFoundException
    {
        final List<Transform3D> TRANSFORMS = getTransformsBetween( HIGHER_THING, LOWER_THING, CONNECTABLE_TYPE );
        final List<T> DESIRED_TRANSFORMS = new ArrayList();
        for ( final Transform3D TRANSFORM : TRANSFORMS )
        {
            // Requires an exact class match, so subclasses of TRANSFORM_CLASS are left out; the
            // cast to T is unchecked and relies on the caller choosing a T that matches
            // TRANSFORM_CLASS.
            if ( TRANSFORM.getClass().getName().equals( TRANSFORM_CLASS.getName() )
                    && TRANSFORM.getClass().equals( TRANSFORM_CLASS ) )
            {
                DESIRED_TRANSFORMS.add( (T)TRANSFORM );
            }
        }
        return DESIRED_TRANSFORMS;
    }
    
    public static List<Transform3D> getTransformsToFlatPointIn( final Thing3D PARENT,
            final double[] FLAT_PT, final CONNECTION_TYPE TYPE )
    {
        final List<Transform3D> transforms = new ArrayList();
        // The face lookup uses only the first two coordinates of FLAT_PT and always the FLAT
        // connection, whatever TYPE is.
        final ThickFace FACE = FaceContainingPtVisitor.getFaceAtPointIn( PARENT, Arrays.copyOf( FLAT_PT, 2 ),
                CONNECTION_TYPE.FLAT );
        if ( FACE != null )
        {
            try
            {
                // A failed lookup is only logged, so the result then holds just the translation
                // and rotation appended below.
                transforms.addAll( TransformCollector_v1.getTransformsBetween( PARENT, FACE,
                        TYPE ) );
            }
            catch ( final ObjectNotFoundException EX )
            {
                Logger.getInstance().addEntry( "debug", EX.getMessage() );
            }
            // Re-expresses the point in the face's own coordinates; the translation then moves the
            // origin to that location.
            final double[] LOC_IN_FACE = CoordinateChangeFactory_v1.descend( FLAT_PT,
                    PARENT, FACE, CONNECTION_TYPE.FLAT );
            final Translation3D TRANSLATION_3D = new Translation3D( LOC_IN_FACE );
            if ( !TRANSLATION_3D.isIdentity() )
            {
                transforms.add( TRANSLATION_3D );
            }
            final double[] ROT_VEC = Arrays.copyOf( LOC_IN_FACE, 2 );
            
            // Orienting the profile counter-clockwise fixes which way each edge runs, so the edge
            // angle below is measured along that winding.
            CompositePath profile = FACE.getProfileComponent().getAdjustedProfile().copy();
            profile.orientCCW();
            
            // Finds the profile segment that starts at the point; the angle of the edge at idx
            // becomes the rotation about z.
            int idx = profile.getExistingIndexAtStartPt( ROT_VEC );
            
            PathSegment segment = profile.getExistingBaseSegmentByIndex( idx );
            // point sits at the end of an arc segment, so take the following edge
            if ( segment.isArc() && VecMath.equal2D( ROT_VEC,
                    segment.fromSegmentLocalCoords( segment.getEnd().getPt() ), 1e-9 ) )
            {
                idx = idx + 1;
            }
            
            // Normalises the edge angle with mod360 before building the rotation.
            final double ROT = Conversions.mod360( profile.getEdgeAngle( idx ),
                    true );
            
            // Rotation by ROT about the z axis (0, 0, 1), appended after the translation and
            // skipped when it is the identity.
            final Rotation3D ROTATION_3D = new Rotation3D( ROT, new double[]
            {
                0.0, 0.0, 1.0
            } );
            if ( !ROTATION_3D.isIdentity() )
            {
                transforms.add( ROTATION_3D );
            }
        }
        else
        {
            // With no face found, the returned list is empty.
            Logger.getInstance().addEntry( "debug", "Found no face in " + PARENT + " containing pt: "
                    + VecMath.displayVector( FLAT_PT ) );
        }
        return transforms;
    }
}
