/*
 * Decides, for one viewer pass, which 2D things get drawn, using toggle flags, a visibility
 * filter, lists of IDs and callout targets, and a layer-or-special mode. A caller builds an
 * instance from the constructor or a static preset. It then adjusts the public flags directly or
 * copies them from another instance with syncWithOptions, and asks doDraw or doDrawOnSnapPt about
 * each Thing2D. doDraw first runs rejection checks that apply to every mode, then a switch on the
 * mode, which for LAYER and EVERYTHING hands the decision to the thing's PathType with this
 * instance as an argument. The draw stack is mutable state that the caller fills and clears; in
 * MERGED_FLATS state it makes doDraw skip IDs already drawn. createImageCacheHashCode folds part
 * of this state into a key for cached images.
 */
package com.melrivel.viewer2D.drawOptions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.pathtype.TagType;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.HasVisibilityRestriction;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.modular.editor.BendCollection;
import com.melrivel.workstations.entities.AbstractWITag;
import com.melrivel.workstations.entities.PartTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Most flags are public fields that callers, and PathType.showForLayer/showForEverything (which
 * receive this instance), read directly, so changing a field takes effect on the next doDraw call
 * without any setter.
 */
public class LayerDrawOptions implements HasVisibilityRestriction, IDrawOptions {

    /**
     * In doDraw, REGULAR rejects every MergedThing2D, while MERGED_FLATS instead rejects any thing
     * whose ID string is already in the draw stack.
     */
    public enum DRAW_STATE {
        REGULAR, MERGED_FLATS
    };

    /**
     * Selects the branch taken in doDraw and drawThisRootThing2D; LAYER and EVERYTHING defer to
     * the PathType, while the other modes accept only a fixed set of path types.
     */
    public enum LAYER_OR_SPECIAL {
        LAYER, MASKING, EVERYTHING, CUTOUT, EXCLUSION, SILKSCREEN, BUILD_SHEET, INFO,
        GRAPHIC_PRESENTATION, UNKNOWN_PROJECTED_BODY, UNKNOWN_PROJECTED_BODY_HOLE, SNAP_PT
    };

    private LAYER_OR_SPECIAL layerOrSpecial;
    /**
     * Compared with a root thing's layer name in drawThisRootThing2D for every mode except
     * GRAPHIC_PRESENTATION; roots with a null or empty layer name pass whatever this holds. It
     * must stay non-null, since equals is called on it.
     */
    private String layerToDraw = "Default";
    /**
     * Read by onThisSide against each thing's isOnBottom, so with true, bottom-side things count
     * as on this side; the constructor sets it to true.
     */
    private boolean showingBottom;
    private DRAW_STATE currentDrawState;

    /**
     * Holds ID strings; the field is final and only cleared, so a set obtained from getDrawStack
     * stays live. Neither copy nor syncWithOptions carries it over, so a copy starts with an empty
     * stack.
     */
    private final Set<String> drawStack;
    /**
     * drawSnapPts gates doDrawOnSnapPt and the SNAP_PT mode; when doSideCheck is false, checkSide
     * accepts any side.
     */
    public boolean drawSnapPts, doSideCheck;

    /**
     * Kept free of duplicates by addThingToDraw; read by checkThingToDraw when followPEMsToDraw is
     * set, resolved to things by getThingsToDrawIn, and hashed in list order into the cache key.
     */
    private List<ID> thingIDsToDraw;
    private List<Thing> thingsToCallout; // we allow multiple things to have
                                           // callouts.

    private String calloutLabel;
    /**
     * Only read by hasBendInBendCollections; setBendCollections may replace it with a caller-owned
     * list.
     */
    private List<BendCollection> bendCollections;

    public boolean drawHardware,
            followPEMsToDraw, showAllVisibilities,
            showAxis,
            showAbsoluteAreas, showRectBounds, showAbsoluteSegments, showRelativeSegments,
            showCutouts, showGraphics, showGrainDirection,
            showConstructs,
            showPartMarking, showOutlines, showViewThing3Ds, showExclusions,
            showBendLines, showBendLinePaths, showAnchors, showDrawObjects,
            showMasking,
            showBuildSheets, showDimensionLines, showCallouts, showPEMs, showScrews,
            showProfiles,
            useMetalColor, showTagsIn3D,
            showMidSnapPts, showCenterSnapPts, showOriginSnapPts,
            showProfileSnapPts, showBoundingSnapPts, showPEMHoleBoundarySnapPts,
            showPEMExclusionBoundarySnapPts, showCaliperSnapPts, showTangentSnapPts,
            showAnnotations3D,
            showWIThings,
            showPen, showSketches, showDimensionsToBends,
            showProjectedBody, showProjectedBodyHole,
            doNotDrawChildren;

    /**
     * doDraw requires each thing's visibility list to satisfy this, unless showAllVisibilities is
     * set.
     */
    public Visibility visibility;
    /**
     * Not consulted by doDraw; it is copied by syncVisibilitiesWith and its entries are hashed
     * into the image cache key.
     */
    public VisibilityList creationVisibilityList;

    /**
     * Most show flags start true; bend lines, grain direction, the measurement overlays, every
     * snap-point kind, WI things, sketches, dimensions to bends and projected bodies start false.
     * Visibility is unrestricted, the state is REGULAR and all lists are empty. showAnnotations3D
     * is not set and keeps the Java default false.
     */
    public LayerDrawOptions( LAYER_OR_SPECIAL layerOrSpecial ) {
        this.layerOrSpecial = layerOrSpecial;

        showAllVisibilities = false;

        showAnchors = true;
        showBendLines = false;
        showBendLinePaths = false;
        showBuildSheets = true;
        showDimensionLines = true;
        showCallouts = true;

        showConstructs = true;

        showOutlines = true;
        showViewThing3Ds = true;
        showCutouts = true;
        showPartMarking = true;
        showDrawObjects = true;

        showExclusions = true;
        showGraphics = true;
        showGrainDirection = false;

        showMasking = true;

        showPEMs = true;
        showScrews = true;

        showProfiles = true;

        showAxis = true;
        showAbsoluteAreas = false;
        showRectBounds = false;
        showAbsoluteSegments = false;
        showRelativeSegments = false;

        visibility = new UnrestrictedVisibility();
        creationVisibilityList = new VisibilityList( new UnrestrictedVisibility() );

        showingBottom = true;
        useMetalColor = true;
        showTagsIn3D = false;

        showMidSnapPts = false;
        showCenterSnapPts = false;
        showOriginSnapPts = false;
        showProfileSnapPts = false;
        showBoundingSnapPts = false;
        showPEMHoleBoundarySnapPts = false;
        showPEMExclusionBoundarySnapPts = false;
        showCaliperSnapPts = false;
        showTangentSnapPts = false;
        showWIThings = false;

        showPen = true;
        showSketches = false;
        showDimensionsToBends = false;
        showProjectedBody = false;
        showProjectedBodyHole = false;
        doNotDrawChildren = false;

        drawSnapPts = true;
        doSideCheck = true;

        currentDrawState = DRAW_STATE.REGULAR;
        drawStack = new HashSet<>();

        drawHardware = true;
        followPEMsToDraw = false;
        thingIDsToDraw = new ArrayList<>();
        thingsToCallout = new ArrayList<>();
        bendCollections = new ArrayList<>();
    }

    /**
     * Builds a fresh instance in the same mode, then copies through syncWithOptions. Anything that
     * sync does not touch keeps its constructor value: the draw stack, currentDrawState,
     * showAnnotations3D and doNotDrawChildren.
     */
    public LayerDrawOptions copy() {
        LayerDrawOptions drawOptions = new LayerDrawOptions( getLayerOrSpecial() );
        drawOptions.syncWithOptions( this );
        return drawOptions;
    }

    /**
     * otherOptions must be non-null, because its fields are read before syncVisibilitiesWith's
     * null check. The three lists are copied into new ArrayLists, so adding to one instance does
     * not change the other, but the elements themselves are shared.
     */
    public void syncWithOptions( LayerDrawOptions otherOptions ) {
        layerToDraw = otherOptions.layerToDraw;
        layerOrSpecial = otherOptions.layerOrSpecial;

        syncShowsWithOptions( otherOptions );

        showingBottom = otherOptions.showingBottom;
        useMetalColor = otherOptions.useMetalColor;

        showMidSnapPts = otherOptions.showMidSnapPts;
        showCenterSnapPts = otherOptions.showCenterSnapPts;
        showOriginSnapPts = otherOptions.showOriginSnapPts;
        showProfileSnapPts = otherOptions.showProfileSnapPts;
        showBoundingSnapPts = otherOptions.showBoundingSnapPts;
        showPEMHoleBoundarySnapPts = otherOptions.showPEMHoleBoundarySnapPts;
        showPEMExclusionBoundarySnapPts = otherOptions.showPEMExclusionBoundarySnapPts;
        showCaliperSnapPts = otherOptions.showCaliperSnapPts;
        showTangentSnapPts = otherOptions.showTangentSnapPts;

        drawSnapPts = otherOptions.drawSnapPts;
        doSideCheck = otherOptions.doSideCheck;

        calloutLabel = otherOptions.calloutLabel;

        drawHardware = otherOptions.drawHardware;
        followPEMsToDraw = otherOptions.followPEMsToDraw;

        thingIDsToDraw = new ArrayList<>( otherOptions.thingIDsToDraw );
        thingsToCallout = new ArrayList<>( otherOptions.thingsToCallout );
        bendCollections = new ArrayList<>( otherOptions.bendCollections );

        syncVisibilitiesWith( otherOptions );
    }

    /**
     * Copies only the general show flags. The snap-point flags, the side, metal colour, hardware
     * flags, lists and visibilities stay as they were, so on their own these flags reproduce only
     * the visible-content part of another configuration.
     */
    public void syncShowsWithOptions( LayerDrawOptions otherOptions ) {
        showAllVisibilities = otherOptions.showAllVisibilities;
        showAnchors = otherOptions.showAnchors;
        showBendLines = otherOptions.showBendLines;
        showBendLinePaths = otherOptions.showBendLinePaths;
        showBuildSheets = otherOptions.showBuildSheets;
        showDimensionLines = otherOptions.showDimensionLines;
        showCallouts = otherOptions.showCallouts;

        showConstructs = otherOptions.showConstructs;

        showPartMarking = otherOptions.showPartMarking;
        showOutlines = otherOptions.showOutlines;
        showViewThing3Ds = otherOptions.showViewThing3Ds;
        showCutouts = otherOptions.showCutouts;
        showDrawObjects = otherOptions.showDrawObjects;
        showExclusions = otherOptions.showExclusions;
        showGraphics = otherOptions.showGraphics;
        showGrainDirection = otherOptions.showGrainDirection;
        showMasking = otherOptions.showMasking;

        showPEMs = otherOptions.showPEMs;
        showScrews = otherOptions.showScrews;

        showProfiles = otherOptions.showProfiles;

        showAxis = otherOptions.showAxis;
        showAbsoluteAreas = otherOptions.showAbsoluteAreas;
        showRectBounds = otherOptions.showRectBounds;
        showAbsoluteSegments = otherOptions.showAbsoluteSegments;
        showRelativeSegments = otherOptions.showRelativeSegments;

        showTagsIn3D = otherOptions.showTagsIn3D;

        showWIThings = otherOptions.showWIThings;

        showPen = otherOptions.showPen;
        showSketches = otherOptions.showSketches;
        showDimensionsToBends = otherOptions.showDimensionsToBends;
        showProjectedBody = otherOptions.showProjectedBody;
        showProjectedBodyHole = otherOptions.showProjectedBodyHole;
    }

    /**
     * A null argument leaves both fields unchanged; otherwise both are replaced with the results
     * of the other instance's copy() calls rather than with its own objects.
     */
    public void syncVisibilitiesWith( LayerDrawOptions other ) {
        if ( null != other ) {
            visibility = other.visibility.copy();
            creationVisibilityList = other.creationVisibilityList.copy();
        } // else don't modify (null option sent, so leave alone to avoid NPEs)
    }

    /**
     * Returns the live set, so whatever a caller adds or removes changes what doDraw skips in
     * MERGED_FLATS state.
     */
    public Set<String> getDrawStack() {
        return drawStack;
    }

    /**
     * doDraw consults this only in MERGED_FLATS state.
     */
    public boolean hasAlreadyBeenDrawn( String id ) {
        return drawStack.contains( id );
    }

    public void clearDrawStack() {
        drawStack.clear();
    }

    public void addToDrawStack( String id ) {
        drawStack.add( id );
    }

    /**
     * Adds each string in order; duplicates collapse because the stack is a set.
     */
    public void addToDrawStack( List<String> ids ) {
        ids.forEach( id -> addToDrawStack( id ) );
    }

    /**
     * Returns the live list; changes made through it bypass the duplicate check in addThingToDraw.
     */
    public List<ID> getThingIDsToDraw() {
        return thingIDsToDraw;
    }

    /**
     * Maps each stored ID to its string with getIdStr, then tests whether the thing's getID or
     * getInParentID is among them. With an empty list the result is false, so in doDraw every PEM
     * is hidden whenever followPEMsToDraw is set.
     */
    public boolean checkThingToDraw( Thing thingToCheck ) {
        List<String> iDsToDraw = getThingIDsToDraw().stream()
                .map( m -> m.getIdStr() )
                .collect( Collectors.toList() );
        return iDsToDraw.contains( thingToCheck.getID() ) || iDsToDraw.contains( thingToCheck.getInParentID() );
    }

    /**
     * Looks up each stored ID under rootThing and drops those with no match, so the result keeps
     * the list order but may be shorter. For example, three IDs of which one is absent give two
     * things.
     */
    public List<Thing> getThingsToDrawIn( Thing rootThing ) {
        return thingIDsToDraw.stream()
                .map( thingIDToDraw -> ThingByIDRetriever.getThingByID( rootThing, thingIDToDraw, Thing.class ) )
                .filter( thingToDraw -> thingToDraw.isPresent() )
                .map( thingToDraw -> thingToDraw.get() )
                .collect( Collectors.toList() );
    }

    /**
     * The argument must not be the live list from getThingIDsToDraw, since the clear would empty
     * it before it is read. Re-adding through addThingToDraw collapses duplicate IDs.
     */
    public void setThingIDsToDraw( List<ID> thingIDsToDraw ) {
        this.thingIDsToDraw.clear();
        addThingIDsToDraw( thingIDsToDraw );
    }

    /**
     * Each non-null thing is stored as an InParentID; null entries are skipped.
     */
    public void setThingsToDraw( List<Thing> thingsToDraw ) {
        thingIDsToDraw.clear();
        addThingsToDraw( thingsToDraw );
    }

    public void clearThingsToDraw() {
        thingIDsToDraw.clear();
    }

    /**
     * Stores an InParentID wrapper, so hasThingIDToDraw(ID) finds it only when given an ID that
     * equals that wrapper.
     */
    public void addThingToDraw( Thing thing ) {
        if ( thing != null ) {
            addThingToDraw( new InParentID( thing ) );
        }
    }

    /**
     * Detects duplicates with the ID's equals through a linear contains, so each add costs time
     * proportional to the list length.
     */
    public void addThingToDraw( ID id ) {
        if ( !thingIDsToDraw.contains( id ) )
            thingIDsToDraw.add( id );
    }

    public <T extends Thing> void addThingsToDraw( List<T> things ) {
        things.forEach( thing -> addThingToDraw( thing ) );
    }

    public void addThingIDsToDraw( List<ID> ids ) {
        ids.forEach( f -> addThingToDraw( f ) );
    }

    /**
     * Consumes the stream, which therefore cannot be reused by the caller.
     */
    public void addThingIDsToDraw( Stream<ID> ids ) {
        ids.forEach( f -> addThingToDraw( f ) );
    }

    public boolean hasThingIDToDraw( ID id ) {
        return thingIDsToDraw.contains( id );
    }

    /**
     * Tries both the DesignerID and the InParentID form, so it matches a thing stored under either
     * kind of ID.
     */
    public boolean hasThingIDToDraw( Thing thing ) {
        return thingIDsToDraw.contains( new DesignerID( thing ) ) ||
                thingIDsToDraw.contains( new InParentID( thing ) );
    }

    // callouts
    public List<Thing> getThingsToCallout() {
        return thingsToCallout;
    }

    /**
     * A null collection leaves the list empty, because addThingsToCallout ignores null after the
     * clear. As with setThingIDsToDraw, passing the live list from getThingsToCallout would empty
     * it before it is read.
     */
    public void setThingsToCallout( Collection<? extends Thing> thingsToCallout ) {
        this.thingsToCallout.clear();
        addThingsToCallout( thingsToCallout );
    }

    public void clearThingsToCallout() {
        thingsToCallout.clear();
    }

    /**
     * Skips nulls and things already present by equals, so each callout target appears once.
     */
    public void addThingToCallout( Thing thing ) {
        if ( thing != null )
            if ( !thingsToCallout.contains( thing ) )
                thingsToCallout.add( thing );
    }

    public <T extends Thing> void addThingsToCallout( Collection<T> things ) {
        if ( null != things )
            things.forEach( thing -> addThingToCallout( thing ) );
    }

    /**
     * Tests whether the Thing object itself is present with equals, not an ID derived from it.
     */
    public boolean hasThingIDToCallout( Thing thing ) {
        return thingsToCallout.contains( thing );
    }

    public List<BendCollection> getBendCollections() {
        return bendCollections;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes show up
     * here; syncWithOptions, by contrast, copies it.
     */
    public void setBendCollections( List<BendCollection> bendCollections ) {
        this.bendCollections = bendCollections;
    }

    /**
     * A linear scan over every bend in every collection, comparing by getID equals, so a different
     * BendLine object with the same ID counts as present. bend must be non-null, and empty
     * collections give false.
     */
    public boolean hasBendInBendCollections( BendLine bend ) {
        for ( BendCollection bendCollection : bendCollections ) {
            for ( BendLine bendInCollection : bendCollection.getBends() ) {
                if ( bend.getID().equals( bendInCollection.getID() ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDrawHardware() {
        return drawHardware;
    }

    public void setDrawHardware( boolean drawHardware ) {
        this.drawHardware = drawHardware;
    }

    /**
     * True when the side being shown matches the thing's side: showing bottom (true) with a bottom
     * thing (true) gives true, and showing top (false) with a top thing (false) also gives true.
     */
    public boolean onThisSide( Selectable2D thing2D ) {
        return ( showingBottom == thing2D.isOnBottom() );
    }

    public boolean isShowAllVisibilities() {
        return showAllVisibilities;
    }

    public void setShowAllVisibilities( boolean showAllVisibilities ) {
        this.showAllVisibilities = showAllVisibilities;
    }

    /**
     * onThisSide runs before the null check in the two-argument form, so a null t throws here
     * instead of returning false.
     */
    @Override
    public boolean doDraw( Thing2D t ) {
        return doDraw( t, onThisSide( t ) );
    }

    /**
     * A snap point draws only when drawSnapPts is set, it has a footprint parent, that parent
     * passes doDraw with its own computed side, the snap point reports itself visible for these
     * options, and checkSide accepts the given side. A snap point without a footprint never draws.
     */
    @Override
	public boolean doDrawOnSnapPt( SnapPoint2D snapPt, boolean onThisSide ) {
        if ( !drawSnapPts )
            return false;

        Optional<SnapPtFootprint> parent = snapPt.getSnapPtFootprint();
        if ( parent.isPresent() ) {
            if ( !doDraw( parent.get() ) ) {
                return false;
            } else {
                return hasVisibleSnapPt( snapPt ) && checkSide( onThisSide );
            }
        }
        return false;
    }

    /**
     * Checks that hold in every mode come first. showAllVisibilities returns true after the null,
     * parent, deleted, merged-state and grain checks, so it skips the visibility filter, the WI
     * and PEM rules, the tag rule and the whole mode switch.
     */
    @Override
    public boolean doDraw( Thing2D t, Boolean onThisSide ) {
        if ( t == null )
            return false;
        if ( !t.validParentForDraw() )
            return false;
        if ( t.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED )
            return false;
        // The caller must add IDs to the draw stack for the MERGED_FLATS check to have any effect;
        // an empty stack skips nothing.
        if ( ( currentDrawState == DRAW_STATE.REGULAR ) && ( t instanceof MergedThing2D ) )
            return false;
        if ( ( currentDrawState == DRAW_STATE.MERGED_FLATS ) && ( hasAlreadyBeenDrawn( t.getID() ) ) )
            return false;
        // Because this runs before showAllVisibilities, grain direction stays hidden even in
        // show-all mode unless showGrainDirection is set.
        if ( !showGrainDirection && t.getType() == PathType.GRAIN_DIRECTION )
            return false;
        if ( showAllVisibilities )
            return true;

        if ( !t.getVisibilityList().satisfies( visibility ) )
            return false;

        PathType type = t.getType();
        // A thing with no path type is accepted once its visibility passes, so it skips the WI,
        // PEM, tag and mode rules.
        if ( type == null )
            return true;

        if ( !showWIThings && ThingInterrogator.isWIThing( t ) )
            return false;

        // Only affects PEMs: with followPEMsToDraw set, a PEM draws only if it is listed in
        // thingIDsToDraw.
        if ( t instanceof PEM && followPEMsToDraw && !checkThingToDraw( t ) )
            return false;

        // Any tag-type thing must pass drawTagType in every mode; the BUILD_SHEET branch asks
        // again as part of its own condition.
        if ( type instanceof TagType ) {
            if ( !drawTagType( t ) ) {
                return false;
            }
        }

        // workstation tags are not drawn on flat patterns
        if ( t.getRootThing2D() instanceof FlatpatternThing2D ) {
            if ( t instanceof AbstractWITag ) {
                return false;
            }
        }

        // A null onThisSide means the side is unknown. CUTOUT, MASKING and BUILD_SHEET tags treat
        // null as this side. LAYER and EVERYTHING unbox it once the type check passes, so they
        // need a non-null value.
        switch ( layerOrSpecial ) {
        case CUTOUT:
            // A cutout on the far side still draws when its type reports it as present on both
            // sides.
            return ( showCutouts &&
                    ( type == PathType.CUTOUT ) &&
                    ( ( onThisSide == null ) || onThisSide || type.isOnBothSides( t ) )
            );
        case BUILD_SHEET:
            // With showBuildSheets on, callouts, grain direction and dimension lines always pass;
            // tags also need drawTagType, drawTags (already true here) and this side; bend line
            // text also needs showBendLinePaths.
            return ( showBuildSheets &&
                    ( ( type == PathType.CALLOUT ) ||
                            ( ( type == PathType.TAG ) &&
                                    drawTagType( t ) &&
                                    drawTags() &&
                                    ( ( onThisSide == null ) || onThisSide ) )
                            ||
                            ( type == PathType.GRAIN_DIRECTION ) ||
                            ( type == PathType.DIMENSION_LINES ) ||
                        ( type == PathType.BEND_LINE_TEXT && showBendLinePaths )
                    ) );
        // Dimension lines and callouts pass only under their own flags, and no side test is
        // applied.
        case INFO:
            if ( !showWIThings && ThingInterrogator.isWIThing( t ) ) {
                return false;
            }
            return ( ( showDimensionLines && ( type == PathType.DIMENSION_LINES ) ) ||
                    ( showCallouts && ( type == PathType.CALLOUT ) ) );
        // Accepts every type except exclusion, masking, construct and selection rectangles,
        // ignoring side and show flags.
        case GRAPHIC_PRESENTATION:
            if ( ( type == PathType.EXCLUSION ) ||
                    ( type == PathType.MASKING ) ||
                    ( type == PathType.CONSTRUCT ) ||
                    ( type == PathType.SELECTION_RECT ) ) {
                return false;
            }
            return true;
        // Masking also needs this side or an unknown side; exclusions below have no side test.
        case MASKING:
            return ( showMasking &&
                    ( type == PathType.MASKING ) &&
                    ( ( onThisSide == null ) || onThisSide ) );
        case EXCLUSION:
            return ( showExclusions &&
                    ( type == PathType.EXCLUSION ) );
        case UNKNOWN_PROJECTED_BODY:
            return ( showProjectedBody &&
                    ( type == PathType.UNKNOWN_PROJECTED_BODY ) );
        case UNKNOWN_PROJECTED_BODY_HOLE:
            return ( showProjectedBodyHole &&
                    ( type == PathType.UNKNOWN_PROJECTED_BODY_HOLE ) );
        // drawSnapPts was already checked by doDrawOnSnapPt for snap points drawn that way; here
        // it gates things whose path type is SNAP_PT.
        case SNAP_PT:
            return ( drawSnapPts &&
                    ( type == PathType.SNAP_PT ) );
        case EVERYTHING:
            // things that aren't on this side are still excluded
            return ( type.showForEverything( this, onThisSide ) &&
                    ( onThisSide || type.isOnBothSides( t ) ) );
        case LAYER:
            return ( type.showForLayer( this, onThisSide ) &&
                    ( onThisSide || type.isOnBothSides( t ) ) );
        // Reached only by a mode with no case above; it logs and hides the thing.
        default:
            Logger.getInstance().addEntry( "error", "programmer missed a case: " + layerOrSpecial );
            return false;
        }
    }

    /**
     * False only when doSideCheck is on and onThisSide is Boolean.FALSE; null counts as this side.
     */
    private boolean checkSide( Boolean onThisSide ) {
        return !doSideCheck ||
                onThisSide == null ||
                onThisSide;
    }

    /**
     * PartTags draw only under a flat-pattern root. Under a projected-view root, only WI tags
     * draw, and only with showTagsIn3D. Elsewhere every tag draws except a WI tag under a
     * flat-pattern root. For example, an AbstractWITag under a FlatpatternThing2D gives false.
     */
    protected boolean drawTagType( Thing2D tag ) {
        Thing2D root = tag.get2DRoot();
        if ( tag instanceof PartTag ) {
            return root instanceof FlatpatternThing2D;
        }
        if ( root instanceof IsProjectedView ) {
            return showTagsIn3D &&
                    tag instanceof AbstractWITag;
        }
        return !( root instanceof FlatpatternThing2D ) || !( tag instanceof AbstractWITag );
    }

    /**
     * Tags in the BUILD_SHEET branch need either build sheets or bend line paths shown.
     */
    public boolean drawTags() {
        return showBuildSheets || showBendLinePaths;
    }

    /**
     * Every mode except GRAPHIC_PRESENTATION is listed here, so a new mode needs a case or it logs
     * and refuses every root. For example, with layerToDraw "Default", a root on layer "Top" gives
     * false and a root with an empty layer name gives true.
     */
    public boolean drawThisRootThing2D( Thing2D t ) {
        switch ( layerOrSpecial ) {
        case CUTOUT:
        case BUILD_SHEET:
        case INFO:
        case MASKING:
        case EXCLUSION:
        case UNKNOWN_PROJECTED_BODY:
        case UNKNOWN_PROJECTED_BODY_HOLE:
        case SNAP_PT:
        case EVERYTHING:
        case LAYER:
            return ( t.getLayerName() == null ) || t.getLayerName().isEmpty() ||
                    ( layerToDraw.equals( t.getLayerName() ) );
        case GRAPHIC_PRESENTATION:
            return true;
        default:
            Logger.getInstance().addEntry( "error", "programmer forgot to add a case" );
            return false;
        }
    }

    /**
     * Keeps outlines and graphics on. Snap points, side, visibility, WI things, tags, part marking
     * and showViewThing3Ds are left unchanged.
     */
    public void setOnlyGraphicsToDraw() {
        showAnchors = false;
        showBendLines = false;
        showBendLinePaths = false;
        showBuildSheets = false;
        showDimensionLines = false;
        showCallouts = false;
        showConstructs = false;
        showOutlines = true;
        showCutouts = false;
        showDrawObjects = false;
        showExclusions = false;
        showGraphics = true;
        showGrainDirection = false;
        showMasking = false;
        showPEMs = false;
        showScrews = false;
        showProfiles = false;
        showAxis = false;
        showAbsoluteAreas = false;
        showRectBounds = false;
        showAbsoluteSegments = false;
        showRelativeSegments = false;
    }

    /**
     * Keeps outlines and masking on; the fields left unchanged are the same as in
     * setOnlyGraphicsToDraw.
     */
    public void setOnlyMaskingToDraw() {
        showAnchors = false;
        showBendLines = false;
        showBendLinePaths = false;
        showBuildSheets = false;
        showDimensionLines = false;
        showCallouts = false;
        showConstructs = false;
        showOutlines = true;
        showCutouts = false;
        showDrawObjects = false;
        showExclusions = false;
        showGraphics = false;
        showGrainDirection = false;
        showMasking = true;
        showPEMs = false;
        showScrews = false;
        showProfiles = false;
        showAxis = false;
        showAbsoluteAreas = false;
        showRectBounds = false;
        showAbsoluteSegments = false;
        showRelativeSegments = false;
    }

    /**
     * Keeps outlines, graphics and masking on; unlike the other setOnly presets it also turns
     * showViewThing3Ds off.
     */
    public void setOnlyTexturesToDraw() {
        showAnchors = false;
        showBendLines = false;
        showBendLinePaths = false;
        showBuildSheets = false;
        showDimensionLines = false;
        showCallouts = false;
        showConstructs = false;
        showOutlines = true;
        showCutouts = false;
        showDrawObjects = false;
        showExclusions = false;
        showGraphics = true;
        showGrainDirection = false;
        showMasking = true;
        showPEMs = false;
        showScrews = false;
        showProfiles = false;
        showAxis = false;
        showAbsoluteAreas = false;
        showRectBounds = false;
        showAbsoluteSegments = false;
        showRelativeSegments = false;

        showViewThing3Ds = false;
    }

    /**
     * Keeps on bend lines, cutouts, draw objects, graphics, masking, PEMs, screws, profiles and
     * outlines, and turns off the annotation-style flags.
     */
    public void setOnlyRealThingsToDraw() {
        showAnchors = false;
        showBendLines = true;
        showBendLinePaths = false;
        showBuildSheets = false;
        showDimensionLines = false;
        showCallouts = false;
        showConstructs = false;
        showOutlines = true;
        showCutouts = true;
        showDrawObjects = true;
        showExclusions = false;
        showGraphics = true;
        showGrainDirection = false;
        showMasking = true;
        showPEMs = true;
        showScrews = true;
        showProfiles = true;
        showAxis = false;
        showAbsoluteAreas = false;
        showRectBounds = false;
        showAbsoluteSegments = false;
        showRelativeSegments = false;
    }

    /**
     * Has the same effect as setSnapPtShows(true).
     */
    public void setShowAllSnapPts() {
        drawSnapPts = true;
        showOriginSnapPts = true;
        showBoundingSnapPts = true;
        showPEMHoleBoundarySnapPts = true;
        showPEMExclusionBoundarySnapPts = true;
        showCaliperSnapPts = true;
        showTangentSnapPts = true;
        showProfileSnapPts = true;
        showMidSnapPts = true;
        showCenterSnapPts = true;
    }

    public void setSnapPtShows( boolean show ) {
        drawSnapPts = show;
        showOriginSnapPts = show;
        showBoundingSnapPts = show;
        showPEMHoleBoundarySnapPts = show;
        showPEMExclusionBoundarySnapPts = show;
        showCaliperSnapPts = show;
        showTangentSnapPts = show;
        showProfileSnapPts = show;
        showMidSnapPts = show;
        showCenterSnapPts = show;
    }

    /**
     * Copies drawSnapPts and the nine snap-kind flags; doSideCheck is not copied.
     */
    public void setSnapPtShowsForm( LayerDrawOptions drawOptions ) {
        drawSnapPts = drawOptions.drawSnapPts;
        showOriginSnapPts = drawOptions.showOriginSnapPts;
        showBoundingSnapPts = drawOptions.showBoundingSnapPts;
        showPEMHoleBoundarySnapPts = drawOptions.showPEMHoleBoundarySnapPts;
        showPEMExclusionBoundarySnapPts = drawOptions.showPEMExclusionBoundarySnapPts;
        showCaliperSnapPts = drawOptions.showCaliperSnapPts;
        showTangentSnapPts = drawOptions.showTangentSnapPts;
        showProfileSnapPts = drawOptions.showProfileSnapPts;
        showMidSnapPts = drawOptions.showMidSnapPts;
        showCenterSnapPts = drawOptions.showCenterSnapPts;
    }

    public LAYER_OR_SPECIAL getLayerOrSpecial() {
        return layerOrSpecial;
    }

    /**
     * Changes the mode without touching any flag, so the next doDraw call and the cache key both
     * follow the new mode.
     */
    public void setLayerOrSpecial( LAYER_OR_SPECIAL layerOrSpecial ) {
        this.layerOrSpecial = layerOrSpecial;
    }

    public String getLayerToDraw() {
        return layerToDraw;
    }

    public void setLayerToDraw( String layerToDraw ) {
        this.layerToDraw = layerToDraw;
    }


    @Override
	public Visibility getVisibilityRestriction() {
        return visibility;
    }

    @Override
	public void setVisibilityRestriction( Visibility visibility ) {
        this.visibility = visibility;
    }

    /**
     * Keeps the given object itself, so later clearCreationVisibilityList and add calls change the
     * caller's list too.
     */
    public void setCreationVisibilityList( VisibilityList creationVisibilityList ) {
        this.creationVisibilityList = creationVisibilityList;
    }

    /**
     * Clears the existing list in place rather than replacing it.
     */
    public void clearCreationVisibilityList() {
        creationVisibilityList.clearVisibilities();
    }

    public void setCreationVisibility( Visibility visibility ) {
        creationVisibilityList.setToVisibility( visibility );
    }

    public void addCreationVisibility( Visibility visibility ) {
        creationVisibilityList.addVisibility( visibility );
    }

    @Override
	public boolean isShowingBottom() {
        return showingBottom;
    }

    @Override
	public void setShowingBottom( boolean showingBottom ) {
        this.showingBottom = showingBottom;
    }

    public DRAW_STATE getCurrentDrawState() {
        return currentDrawState;
    }

    public void setDrawState( DRAW_STATE drawState ) {
        this.currentDrawState = drawState;
    }

    /**
     * True if any of graphics, masking or 3D tags is shown.
     */
    public boolean drawTextures() {
        return showGraphics || showMasking || showTagsIn3D;
    }

    public boolean isUseMetalColor() {
        return useMetalColor;
    }

    public void setUseMetalColor( boolean useMetalColor ) {
        this.useMetalColor = useMetalColor;
    }

    public void setCalloutLabel( String label ) {
        this.calloutLabel = label;
    }

    /**
     * Empty when the label was never set or was set to null.
     */
    public Optional<String> getCalloutLabel() {
        return Optional.ofNullable( calloutLabel );
    }

    /**
     * Leaves the decision to the snap point, passing these options so it can read its own kind's
     * flag.
     */
    public boolean hasVisibleSnapPt( IsSnapPt snapPt ) {
        return snapPt.isVisible( this );
    }

    public boolean isDrawingSnapPts() {
        return drawSnapPts;
    }

    /**
     * The key covers only the flags appended here. Flags such as showAxis, showAnchors and the
     * snap-point flags do not change it, so two options differing only in those share a cached
     * image.
     */
    @Override
	public Integer createImageCacheHashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append( Boolean.hashCode( isUseMetalColor() ) );
        hashCodeBuilder.append( Boolean.hashCode( followPEMsToDraw ) );
        hashCodeBuilder.append( Boolean.hashCode( drawHardware ) );
        hashCodeBuilder.append( Boolean.hashCode( showGraphics ) );
        hashCodeBuilder.append( Boolean.hashCode( showGrainDirection ) );
        hashCodeBuilder.append( Boolean.hashCode( showMasking ) );
        hashCodeBuilder.append( Boolean.hashCode( showBendLinePaths ) );
        hashCodeBuilder.append( Boolean.hashCode( showBendLines ) );
        hashCodeBuilder.append( Boolean.hashCode( showBuildSheets ) );
        hashCodeBuilder.append( Boolean.hashCode( showCallouts ) );
        hashCodeBuilder.append( Boolean.hashCode( showConstructs ) );
        hashCodeBuilder.append( Boolean.hashCode( showCutouts ) );
        hashCodeBuilder.append( Boolean.hashCode( showDimensionLines ) );
        hashCodeBuilder.append( Boolean.hashCode( showDrawObjects ) );
        hashCodeBuilder.append( Boolean.hashCode( showExclusions ) );
        hashCodeBuilder.append( Boolean.hashCode( showOutlines ) );
        hashCodeBuilder.append( Boolean.hashCode( showPEMs ) );
        hashCodeBuilder.append( Boolean.hashCode( showPartMarking ) );
        hashCodeBuilder.append( Boolean.hashCode( showProfiles ) );
        hashCodeBuilder.append( Boolean.hashCode( showScrews ) );
        hashCodeBuilder.append( Boolean.hashCode( showWIThings ) );
        hashCodeBuilder.append( Boolean.hashCode( showAllVisibilities ) );
        hashCodeBuilder.append( Boolean.hashCode( showingBottom ) );
        // An enum uses Object's identity hash, so this part of the key is stable only within one
        // JVM run, unlike the toString-based state hash below.
        hashCodeBuilder.append( layerOrSpecial );
        hashCodeBuilder.append( layerToDraw );
        hashCodeBuilder.append( currentDrawState.toString().hashCode() );
        hashCodeBuilder.append( currentDrawState.toString().hashCode() );
        // IDs are appended in list order, so the same IDs in a different order give a different
        // key.
        thingIDsToDraw.forEach( hashCodeBuilder::append );
        // Each callout target contributes its configuration hash, computed against a fresh
        // SolidsToNotDraw.
        thingsToCallout.stream()
                .map( thingToCallout -> thingToCallout.getConfigurationHashCode( new SolidsToNotDraw() ) )
                .forEach( hashCodeBuilder::append );
        creationVisibilityList.getVisibilities().forEach( hashCodeBuilder::append );
        hashCodeBuilder.append( visibility );
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Constructor defaults, plus bend lines, bend line paths and WI things.
     */
    public static LayerDrawOptions getShowEverythingDrawOptions() {
        LayerDrawOptions drawOptions = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING );
        drawOptions.showBendLines = true;
        drawOptions.showBendLinePaths = true;
        drawOptions.showWIThings = true;
        return drawOptions;
    }

    /**
     * Turns on every show and snap flag except grain direction. Because showAllVisibilities
     * returns true before the PEM check in doDraw, followPEMsToDraw here changes only the cache
     * key and cannot hide PEMs.
     */
    public static LayerDrawOptions getShowEverythingDrawOptionsActual() {
        LayerDrawOptions drawOptions = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING );

        drawOptions.drawHardware = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showAllVisibilities = true;

        drawOptions.showAxis = true;
        drawOptions.showAbsoluteAreas = true;
        drawOptions.showRectBounds = true;
        drawOptions.showAbsoluteSegments = true;
        drawOptions.showRelativeSegments = true;

        drawOptions.showCutouts = true;
        drawOptions.showGraphics = true;
        drawOptions.showGrainDirection = false;
        drawOptions.showConstructs = true;
        drawOptions.showPartMarking = true;
        drawOptions.showOutlines = true;
        drawOptions.showViewThing3Ds = true;
        drawOptions.showExclusions = true;
        drawOptions.showBendLines = true;
        drawOptions.showBendLinePaths = true;
        drawOptions.showAnchors = true;
        drawOptions.showDrawObjects = true;
        drawOptions.showMasking = true;
        drawOptions.showBuildSheets = true;
        drawOptions.showDimensionLines = true;
        drawOptions.showCallouts = true;
        drawOptions.showPEMs = true;
        drawOptions.showScrews = true;
        drawOptions.showProfiles = true;
        drawOptions.useMetalColor = true;
        drawOptions.showTagsIn3D = true;

        drawOptions.showMidSnapPts = true;
        drawOptions.showCenterSnapPts = true;
        drawOptions.showOriginSnapPts = true;
        drawOptions.showProfileSnapPts = true;
        drawOptions.showBoundingSnapPts = true;
        drawOptions.showPEMHoleBoundarySnapPts = true;
        drawOptions.showPEMExclusionBoundarySnapPts = true;
        drawOptions.showCaliperSnapPts = true;
        drawOptions.showTangentSnapPts = true;

        drawOptions.showAnnotations3D = true;

        drawOptions.showWIThings = true;
        // setCreationVisibility resets the existing list's content through setToVisibility rather
        // than replacing the list.
        drawOptions.setVisibilityRestriction( new UnrestrictedVisibility() );
        drawOptions.setCreationVisibility( new UnrestrictedVisibility() );
        return drawOptions;
    }

    /**
     * Turns almost everything off but keeps outlines, view Thing3Ds and the bottom side.
     * drawSnapPts, showPen and showProfileSnapPts keep their constructor values.
     */
    public static LayerDrawOptions getShowViewOnlyDrawOptions() {
        LayerDrawOptions drawOptions = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING );

        drawOptions.showBendLines = false;
        drawOptions.showBendLinePaths = false;
        drawOptions.showDimensionLines = false;
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAllVisibilities = false;
        drawOptions.showAnchors = false;
        drawOptions.showBoundingSnapPts = false;
        drawOptions.showBuildSheets = false;
        drawOptions.showCaliperSnapPts = false;
        drawOptions.showAnnotations3D = false;
        drawOptions.showCallouts = false;
        drawOptions.showCenterSnapPts = false;

        drawOptions.showConstructs = false;
        drawOptions.showCutouts = false;
        drawOptions.showDrawObjects = false;
        drawOptions.showExclusions = false;
        drawOptions.showGraphics = false;
        drawOptions.showGrainDirection = false;

        drawOptions.showMasking = false;
        drawOptions.showMidSnapPts = false;
        drawOptions.showOriginSnapPts = false;
        drawOptions.showPEMExclusionBoundarySnapPts = false;
        drawOptions.showPEMHoleBoundarySnapPts = false;

        drawOptions.showPEMs = false;
        drawOptions.showPartMarking = false;
        drawOptions.showProfiles = false;
        drawOptions.showRectBounds = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showScrews = false;
        drawOptions.showTagsIn3D = false;
        drawOptions.showTangentSnapPts = false;
        drawOptions.showWIThings = false;
        drawOptions.showingBottom = true;
        drawOptions.showViewThing3Ds = true;
        drawOptions.showOutlines = true;

        return drawOptions;
    }

    /**
     * Keeps only cutouts and outlines, and sets showingBottom to false, so onThisSide is true for
     * things whose isOnBottom is false.
     */
    public static LayerDrawOptions getShowRealOnlyDrawOptions() {
        LayerDrawOptions drawOptions = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING );

        drawOptions.showBendLines = false;
        drawOptions.showBendLinePaths = false;
        drawOptions.showDimensionLines = false;
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAllVisibilities = false;
        drawOptions.showAnchors = false;
        drawOptions.showBoundingSnapPts = false;
        drawOptions.showBuildSheets = false;
        drawOptions.showCaliperSnapPts = false;
        drawOptions.showAnnotations3D = false;
        drawOptions.showCallouts = false;
        drawOptions.showCenterSnapPts = false;

        drawOptions.showConstructs = false;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = false;
        drawOptions.showExclusions = false;
        drawOptions.showGraphics = false;
        drawOptions.showGrainDirection = false;

        drawOptions.showMasking = false;
        drawOptions.showMidSnapPts = false;
        drawOptions.showOriginSnapPts = false;
        drawOptions.showPEMExclusionBoundarySnapPts = false;
        drawOptions.showPEMHoleBoundarySnapPts = false;

        drawOptions.showPEMs = false;
        drawOptions.showPartMarking = false;
        drawOptions.showProfiles = false;
        drawOptions.showRectBounds = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showScrews = false;
        drawOptions.showTagsIn3D = false;
        drawOptions.showTangentSnapPts = false;
        drawOptions.showWIThings = false;
        drawOptions.showingBottom = false;
        drawOptions.showViewThing3Ds = false;
        drawOptions.showOutlines = true;

        return drawOptions;
    }
}
