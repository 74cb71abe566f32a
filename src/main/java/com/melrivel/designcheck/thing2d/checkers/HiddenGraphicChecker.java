/*
 * Reports graphics that are almost fully covered by other items in the same root. checkThing2D
 * takes the graphic's area in root coordinates and subtracts the areas of cached items that could
 * cover it: cutouts on either side, and filled paths or other graphics on the same side with a
 * higher draw number. If under 10% of the area is left, a result is added; a second copy that
 * loses only cutout areas decides whether the cutout-specific result is used. The cached child set
 * is filled from the root on demand and cleared whenever the root changes.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicByCutoutResult;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Area;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * This checker determines whether any 2D visible graphics are almost completely covered (filled in, intersected, etc.) by
 * other items in the face.
 * 
 *
 */
public class HiddenGraphicChecker extends Thing2DChecker implements HasCachedChildren {

    /**
     * Existing non-transient 2D items of the root, without the root itself, in insertion order.
     */
    private LinkedHashSet<Thing2D> cachedChildren = new LinkedHashSet<>();

    public HiddenGraphicChecker( Thing2D root ) {
        super( root );
    }

    @Override
    public void checkThing2D( Thing2D thing2DToCheck, DesignCheckResults designCheckInfo ) {
        // only interested in Thing2Ds that are ThingGraphics
        if ( ThingInterrogator.isGraphic( thing2DToCheck ) ) {

            Thing2D rootThing = thing2DToCheck.getRootThing2D();
            boolean thing2DToCheckOnBottom = thing2DToCheck.isOnBottom();
            // Covering items must have a larger draw number than this one; see getDrawNumber for
            // how it is counted.
            int drawNumberToCheck = getDrawNumber( thing2DToCheck, rootThing );
            Area areaToCheck = thing2DToCheck.getRelativeGeometryComponent().getAreaCopy( rootThing );
            Area areaToCheckForCutout = thing2DToCheck.getRelativeGeometryComponent().getAreaCopy( rootThing );
            double areaBeforeMask = AreaMath.areaOf( areaToCheck );

            getCachedChildren().stream()
            .filter( thing2d -> relaventSideCheck( thing2d, thing2DToCheckOnBottom ) )
            .filter( thing2d -> thing2d != rootThing )
            .filter( thing2d -> couldCoverThing( thing2d, rootThing, drawNumberToCheck ) )
            .forEach( thing2d -> {
                thing2d.getRelativeGeometryComponent().subtractAreaFrom( areaToCheck, thing2d, rootThing );
                if ( thing2d.getType() == PathType.CUTOUT ) {
                    // Cutouts are also subtracted from the second copy in root coordinates.
                    thing2d.getRelativeGeometryComponent().subtractAreaFrom( areaToCheckForCutout, thing2d, rootThing );
                }
            } );

            double areaAfterMask = AreaMath.areaOf( areaToCheck );
            // The cutout test runs first. Example: a graphic of area 100 with cutouts removing 95
            // keeps 0.05 and gets the cutout result; if cutouts remove 50 and filled paths another
            // 45, the cutout copy keeps 0.5 but the full copy keeps 0.05, giving
            // HiddenGraphicResult.
            if ( Math.abs( AreaMath.areaOf( areaToCheckForCutout ) / areaBeforeMask ) < 0.1 ) {
                HiddenGraphicByCutoutResult result = new HiddenGraphicByCutoutResult();
                result.addErrorSubject( thing2DToCheck );
                designCheckInfo.addResult( result );
            } else if ( Math.abs( areaAfterMask / areaBeforeMask ) < 0.1 ) {
                HiddenGraphicResult result = new HiddenGraphicResult();
                result.addErrorSubject( thing2DToCheck );
                designCheckInfo.addResult( result );
            }
        }
    }

    /**
     * Cutouts count on both sides; any other item counts only when it is on the same side as the
     * graphic.
     */
    private static boolean relaventSideCheck( Thing2D thing2d, boolean thing2DToCheckOnBottom ) {
        return thing2d.isOnBottom() == thing2DToCheckOnBottom || thing2d.getType() == PathType.CUTOUT;
    }

    /**
     * Types are tested in order, so a cutout covers regardless of class or brush, construct and
     * exclusion items never cover, paths cover only when filled, and anything else only when it is
     * a graphic.
     */
    private boolean couldCoverThing( Thing2D thing2d, Thing2D rootThing, int drawNumberToCheck ) {
        if ( thing2d.getType() == PathType.CUTOUT ) {
            return true;
        } else if ( thing2d.getType() == PathType.CONSTRUCT || thing2d.getType() == PathType.EXCLUSION ) {
            return false;
        } else if ( thing2d instanceof PathObject ) {
            PathObject path = (PathObject) thing2d;
            return path.getBrush().isFilled() && getDrawNumber( thing2d, rootThing ) > drawNumberToCheck;
        }
        return thing2d.getType() == PathType.GRAPHIC && getDrawNumber( thing2d, rootThing ) > drawNumberToCheck;
    }

    /**
     * Walks the root's attachments from last to first, depth first, adding one for every child
     * visited. A level stops at its own match, but an outer level keeps walking its remaining
     * attachments after a nested call returns. Example: a root with childless attachments A, B, C
     * gives C 1, B 2 and A 3; a null root gives 0.
     */
    public static int getDrawNumber( Thing2D thing2d, Thing2D rootDraw ) {
        Counter count = new Counter();
        getDrawNumber( thing2d, rootDraw, count );
        return count.get();
    }

    private static void getDrawNumber( Thing2D thing2d, Thing2D rootDraw, Counter count ) {
        if ( null == rootDraw ) {
            return;
        }
        int idx = rootDraw.getAttachment2Ds().size();
        while ( --idx >= 0 ) {
            count.increment();
            Attachment2D nextAttachment = rootDraw.getAttachment2Ds().get( idx );
            Thing2D nextThing2dInDraw = nextAttachment.getChild();

            if ( nextThing2dInDraw == thing2d ) {
                return;
            }

            getDrawNumber( thing2d, nextThing2dInDraw, count );
        }
    }

    @Override
    public Optional<Thing2D> getRoot2D() {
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
        // An empty set is treated as not yet filled, so a root with no children triggers a refill
        // on every call.
        if ( null == cachedChildren || cachedChildren.isEmpty() ) {
            cacheChildrenFromRoot();
        }
        return cachedChildren;
    }

    @Override
    public void cacheChildren( Stream<Thing2D> things ) {
        if ( null == cachedChildren ) {
            cachedChildren = new LinkedHashSet<>();
        }
        cachedChildren.clear();
        things.forEach( cachedChildren::add );
        // The root itself is never kept as one of its children.
        cachedChildren.remove( rootThing2D );
    }

    @Override
    public Stream<Thing2D> streamRootChildren( Thing2D root ) {
        return root.streamExistingNonTransientIn2D();
    }
}
