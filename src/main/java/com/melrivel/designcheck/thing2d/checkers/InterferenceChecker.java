/*
 * Reports items that intersect other items of the same root when their combination is not allowed.
 * For each checked item, checkThing2D gathers every existing child of the root, drops the item and
 * its non-transient children, filters out omitted types, then runs checkForInterference, whose
 * chain of exclusion rules ends in a path intersection test. Every pair that survives is added to
 * one InterferenceCheckerResult, which is reported only if non-empty. The class also keeps a
 * root-children cache that is filled on demand and reset when the root changes.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternProfile;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.PathIntersectionUtils;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.workstations.entities.IsWITag;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Checks everything for interference against each other. Some pairs of pathTypes can interfere, some cilently can't.
 * This checker complains when there is an illegal interference.
 * 
 *
 */
public class InterferenceChecker extends Thing2DChecker implements HasCachedChildren {

    /**
     * When false, the type-pair rule is skipped and any intersecting pair that passes the other
     * rules is flagged.
     */
    private final boolean considerType;
    /**
     * Types excluded among the candidates; the checked item's own type is not tested against this
     * set.
     */
    private final Set<PathType> omittedTypes;
    private LinkedHashSet<Thing2D> cachedChildren;

    /**
     * Calls the base no-argument constructor and keeps type rules on.
     */
    public InterferenceChecker() {
        considerType = true;
        omittedTypes = new HashSet<>();
        cachedChildren = new LinkedHashSet<>();
    }

    public InterferenceChecker( Thing2D rootThing2D ) {
        this( rootThing2D, true );
    }

    public InterferenceChecker( Thing2D rootThing2D, boolean considerType ) {
        super( rootThing2D );
        this.considerType = considerType;
        omittedTypes = new HashSet<>();
        cachedChildren = new LinkedHashSet<>();
        // Only the root-taking constructors choose the MERGED flats type.
        this.flatsType = Thing2DDesignCheckStrategy.FLATS_TYPE.MERGED;
    }

    public void addTypesToOmit( PathType typeToOmit ) {
        this.omittedTypes.add( typeToOmit );
    }

    /**
     * Replaces the current set rather than adding to it.
     */
    public void setTypesToOmit( List<PathType> typesToOmit ) {
        this.omittedTypes.clear();
        typesToOmit.forEach( this::addTypesToOmit );
    }

    @Override
    public void checkThing2D( Thing2D thing2DToCheck, DesignCheckResults designCheckInfo ) {
        // check to see if we are supposed to check item
        if ( this.checkTemplateObjects || ( ! thing2DToCheck.getDesignTraits().isTemplate() ) ) {

            // One result collects every partner; its message is rewritten for each, so the last
            // partner's type ends up in the text.
            InterferenceCheckerResult interferenceResult = new InterferenceCheckerResult();

            Thing2D rootThing = thing2DToCheck.getRootThing2D();

            List<Thing2D> rootChildren = Thing2DExplorer.getAllExistingChildren( rootThing );
            List<Thing2D> childrenOfCheckedThing = Thing2DExplorer.getNonTransientChildren( thing2DToCheck );
            // List.remove(Object) drops the first equal entry only.
            childrenOfCheckedThing.forEach( child -> rootChildren.remove( child ) );
            rootChildren.remove( thing2DToCheck );
            
            rootChildren.stream()
                    .filter( checkIfOmittedType() )
                    .filter( interferenceFilter( thing2DToCheck ) )
                    .forEach( t -> addInterferenceResult( thing2DToCheck, t, interferenceResult ) );
            if ( interferenceResult.hasErrorSubjects() ) {
                designCheckInfo.addResult( interferenceResult );
            }
        }
    }

    private Predicate<Thing2D> checkIfOmittedType() {
        return t -> omittedTypes.isEmpty() || ! omittedTypes.contains( t.getType() );
    }

    private Predicate<Thing2D> interferenceFilter( Thing2D thing2DToCheck ) {
        return t -> checkForInterference( thing2DToCheck, t );
    }

    /**
     * Cheap exclusions run before the geometric test, so the intersection is computed only for
     * pairs that pass every rule. Returns true only for an intersecting pair that no rule excuses.
     */
    private boolean checkForInterference( Thing2D t1, Thing2D t2 ) {
        if ( t1 instanceof MergedThing2D || t2 instanceof MergedThing2D ) {
            return false;
        }
        if ( t1 instanceof FlatpatternProfile || t2 instanceof FlatpatternProfile ) {
            return false;
        }
        if ( t1 instanceof IsWITag || t2 instanceof IsWITag ) {
            return false;
        }
        PathType p1 = t1.getType();
        PathType p2 = t2.getType();
        // A null type skips this rule and is left to the later ones.
        if ( ( p1 != null && p1.neverInterferes() ) || ( p2 != null && p2.neverInterferes() ) ) {
            return false;
        }
        if ( Thing2DInterrogator.isEphemeral( t1 ) || Thing2DInterrogator.isEphemeral( t2 ) ) {
            return false;
        }
        // anything on the template can interfer with each other
        if ( t1.getDesignTraits().isTemplate() && t2.getDesignTraits().isTemplate() ) {
            return false;
        }
        if ( t1.equals( t2 ) ) {
            return false;
        }
        // With type rules on, a pair whose types may intersect is excused; see
        // notAllowedToInterfere for null types and unattached items.
        if ( this.considerType && allowedToInterfere( t1, t2 ) ) {
            return false;
        }
        if ( null != t1.getParent() && null != t2.getParent() &&
             ( t1.getParent().equals( t2 ) || t2.getParent().equals( t1 ) ) ) {
            // things can't interfere with thier direct parents and chidlren
            return false;
        }
        
        // Items under a common Footprint ancestor are excused.
        if ( checkForCommonFootprint( t1, t2 ) ) {
            return false;
        }
        
        // Siblings under a shared parent are excused, except when that parent is the root, so
        // direct children of the root are still tested against each other.
        if ( t1.getParent() != null && t1.getParent().equals( t2.getParent()) && ! (t1.getParent().equals( t1.getRootThing2D())) ) {
            return false;
        }

        // if we have drawOptions, lets consider visibility options for t1 and t2
        // if either one is not drawn, they don't interfere
        if ( null != this.drawOptions && ( ( ! t1.isDrawn( this.drawOptions ) ) || ( ! t2.isDrawn( this.drawOptions ) ) ) ) {
            // Without drawOptions every item is treated as drawn for this rule.
            return false;
        }

        // ignore a notched cutout and the auto exclusion on its path, whichever of the two is checked
        if ( ( Thing2DInterrogator.isSameType( t1, PathType.CUTOUT ) && ThingInterrogator.isAutoExclusion( t2 ) && t1.getProperties().has( "Notched", Boolean.valueOf( true ) ) )
             || ( Thing2DInterrogator.isSameType( t2, PathType.CUTOUT ) && ThingInterrogator.isAutoExclusion( t1 ) && t2.getProperties().has( "Notched", Boolean.valueOf( true ) ) ) ) {
            return false;
        }

        // at this point, if they intesect, flag it
        return PathIntersectionUtils.doPathsIntersect( t1, t2 );
    }

    /**
     * Adds both items as subjects and sets the message from their type names, for example a CUTOUT
     * checked against a PROFILE gives "CUTOUTs should not intersect PROFILEs."
     */
    private InterferenceCheckerResult addInterferenceResult( Thing2D thing2DToCheck, Thing2D t, InterferenceCheckerResult interferenceResult ) {
        String errorMessage = thing2DToCheck.getType().name() + "s should not intersect " + t.getType().name() + "s.";
        interferenceResult.setErrorMessage( errorMessage );
        interferenceResult.addErrorSubject( thing2DToCheck );
        interferenceResult.addErrorSubject( t );
        return interferenceResult;
    }
    
    /**
     * Collects the Footprint ancestors of each item and reports true only when both lists are
     * non-empty and share at least one entry.
     */
    private boolean checkForCommonFootprint( Thing2D t1, Thing2D t2 ) {

        List<Thing> t1Footprints = t1.streamParents().filter( p -> p instanceof Footprint ).collect( Collectors.toList() );
        List<Thing> t2Footprints = t2.streamParents().filter( p -> p instanceof Footprint ).collect( Collectors.toList() );

        Optional<Thing> t1Result = t1Footprints.stream().filter( t2Footprints::contains ).findAny();
        Optional<Thing> t2Result = t2Footprints.stream().filter( t1Footprints::contains ).findAny();

        return ! t1Footprints.isEmpty() && ! t2Footprints.isEmpty() && (t1Result.isPresent() || t2Result.isPresent() );
    }

    private static boolean allowedToInterfere( Thing2D t1, Thing2D t2 ) {
        return ! notAllowedToInterfere( t1, t2 );
    }

    /**
     * Returns false when either type is null or either item has no 2D attachment, which makes
     * allowedToInterfere true and excuses the pair. Profiles pass the real side relation, so a top
     * profile and a bottom item are tested with onSameSide false; other pairs always pass true.
     */
    private static boolean notAllowedToInterfere( Thing2D t1, Thing2D t2 ) {
        PathType type1 = t1.getType();
        PathType type2 = t2.getType();
        if ( type1 == null || type2 == null ) {
            return false;
        }
        if ( t1.getAttach2D() == null || t2.getAttach2D() == null ) {
            return false;
        }
        // profiles take the sides into account; other types are treated as being on the same side
        if ( type1 == PathType.PROFILE || type2 == PathType.PROFILE ) {
            boolean onSameSide = ( t1.isOnBottom() == t2.isOnBottom() );
            return type1.notAllowedToIntersect( type2, onSameSide );
        }
        return type1.notAllowedToIntersect( type2, true );

    }

    @Override
    public Optional<Thing2D> getRoot2D() {
        // Empty when rootThing2D is null.
        return Optional.ofNullable( rootThing2D );
    }

    @Override
    public void setRootThing2D( Thing2D rootThing2D ) {
        super.setRootThing2D( rootThing2D );
        // Clears the cache so the next getCachedChildren call refills it from the new root.
        resetChildrenCache();
    }

    @Override
    public LinkedHashSet<Thing2D> getCachedChildren() {
        // An empty set is treated as unfilled and refilled from the root.
        if (null == cachedChildren || cachedChildren.isEmpty() ) {
            cacheChildrenFromRoot();
        }
        return cachedChildren;
    }

    @Override
    public void cacheChildren( Stream<Thing2D> things ) {
        if (null == cachedChildren) {
            cachedChildren = new LinkedHashSet<>();
        }
        cachedChildren.clear();
        things.forEach( cachedChildren::add );
        // The root is never kept among its own cached children.
        cachedChildren.remove( rootThing2D );
    }

    @Override
    public Stream<Thing2D> streamRootChildren( Thing2D root ) {
        return root.streamExistingNonTransientIn2D();
    }
}
