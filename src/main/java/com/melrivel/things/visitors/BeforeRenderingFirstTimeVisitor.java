/*
 * Gets a tree of Thing3Ds ready for its first render by running a fixed sequence of optional
 * passes over it. Builder.run decides which passes run, always in the same order, and gathers the
 * sheet parts in the middle of the sequence. Each part is then handed to a new
 * BeforeRenderingPartFirstTime, which walks the part's non-transient Thing3Ds. That walk reassigns
 * repeated IDs, syncs face flats, creates placeholder footprints, redraws solids and feeds one
 * notes aggregator that all parts share. The later passes reuse the same part list. performOnFace
 * skips the Builder and runs a shorter sequence on a single face, using the visitor itself to walk
 * it.
 */
package com.melrivel.things.visitors;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.guice.Guicer;
import com.melrivel.reference.CircleDimensionLineReferenceFixer;
import com.melrivel.reference.References;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.ThingValidator;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.snappoints.references.CalloutInFaceFixerStrategy;
import com.melrivel.things.snappoints.references.CalloutInFlatpatternFixerStrategy;
import com.melrivel.things.snappoints.references.SnapPtDimensionLineInFaceFixerStrategy;
import com.melrivel.things.snappoints.references.SnapPtDimensionLineInFlatpatternFixerStrategy;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.DuplicateDimensionLinesRemover;
import com.melrivel.things.thing2d.visitors.NotesAggregatorStrategy;
import com.melrivel.things.thing2d.visitors.RegeneratePEMsStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.UniqueIDCreatorStrategy;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.things.welds.valdiators.WeldValidator;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLDrawOptions.GL_DRAW_STATE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Prepares a tree of Thing3Ds before it is rendered for the first time.
 */
public class BeforeRenderingFirstTimeVisitor extends AbstractTopDownThing3DVisitor {
    /**
     * When true, faces get placeholder footprints, flat syncing and parent-connection validation,
     * and only children that exist are followed; performOnFace, the only creator, always passes
     * true.
     */
    private final boolean existingPath;
    /**
     * Solids are redrawn only when this and existingPath are both true.
     */
    private final boolean renderGLSurfaces;
    /**
     * Only the constructor sets this, and always to FILL, so this visitor never redraws in any
     * other state.
     */
    private GL_DRAW_STATE glDrawState;

    /**
     * Private, so instances come only from performOnFace; the Builder does its per-part work
     * through BeforeRenderingPartFirstTime instead.
     */
    private BeforeRenderingFirstTimeVisitor(boolean existingPath, boolean renderGLSurfaces) {
        super(false);
        this.existingPath = existingPath;
        this.renderGLSurfaces = renderGLSurfaces;
        this.glDrawState = GL_DRAW_STATE.FILL;
    }

    /**
     * A connection is not followed if it is null, transient or has no child; with existingPath
     * false, every remaining child is followed whether it exists or not.
     */
    @Override
    protected boolean followThisConnection(Connectable connectable) {
        if (connectable == null || connectable.isTransientAttachment())
            return false;

        Thing3D child = connectable.getChild();
        if (child == null)
            return false;

        return !existingPath || (child.isExist());
    }

    /**
     * The two checks are independent, so a Thing3D that is both a ThingPlanarFace and a Solid gets
     * both preparations, planar first.
     */
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof ThingPlanarFace) {
            doThingPlanarFacePrep((ThingPlanarFace) thing3DToVisit);
        }

        if (thing3DToVisit instanceof Solid) {
            doSolidPrep((Solid) thing3DToVisit);
        }
    }

    /**
     * The redraw comes before the ThickFace preparation, so a ThickFace is redrawn before its
     * flats are synced.
     */
    private void doSolidPrep(Solid solid) {
        if (existingPath && renderGLSurfaces) {
            solid.redraw(glDrawState);
        }

        if (solid instanceof ThickFace) {
            doThickFacePrep((ThickFace) solid);
        }
    }

    /**
     * Footprints are attached before syncFlats so the sync sees them, and the adjusted profile is
     * initialised first. PathFace regeneration here runs even when existingPath is false, unlike
     * visitFace in the part pass, which requires it.
     */
    private void doThickFacePrep(ThickFace f) {
        if (existingPath) {
            createPlaceholderFootprints(f.getFlats());

            f.getProfileComponent().initAdjustedProfile();
            
            f.syncFlats();
            f.getFlats().onCreationOfFace();
            ThingValidator.validateParentConnection(f);
        }

        if (f instanceof PathFace) {
            f.regenerateMultiPathThing2Ds();
        }
    }

    /**
     * The same flat preparation as a ThickFace, but without profile adjustment or
     * parent-connection validation.
     */
    private void doThingPlanarFacePrep(ThingPlanarFace f) {
        if (existingPath) {
            createPlaceholderFootprints(f.getFlats());

            f.syncFlats();
            f.getFlats().onCreationOfFace();
        }
    }

    /**
     * Every existing, non-transient 2D child marked as a placeholder gets one new footprint
     * attached to the root; if there are no placeholders, nothing is attached.
     */
    private static void createPlaceholderFootprints(FaceFlats flats) {
        //collect first so the flats are not modified while being streamed
        List<PlaceholderFootprint> placeholderFootprints = flats.streamExistingNonTransientIn2D()
                .filter(child -> child.isPlaceholder())
                .map(placeholder -> createPlaceholderFootprint(placeholder))
                .collect(Collectors.toList());
        placeholderFootprints.forEach(placeholderFootprint -> placeholderFootprint.attachToRoot());
    }

    /**
     * Name and display name are identical, e.g. a placeholder with part number 42 gives
     * "Placeholder: 42" for both.
     */
    private static PlaceholderFootprint createPlaceholderFootprint(Thing2D placeholder) {
        PlaceholderFootprint placeholderFootprint = new PlaceholderFootprint(placeholder);
        placeholderFootprint.setName("Placeholder: " + placeholder.getPartnumber());
        placeholderFootprint.setDisplayName("Placeholder: " + placeholder.getPartnumber());
        return placeholderFootprint;
    }

    /**
     * Linked flats, face coordinate transforms and PEMs are regenerated before the visitor walks
     * the face with existingPath true. After that, every existing weld in the top assembly is
     * updated, but only when a top assembly is present and none of its welds are invalid.
     */
    public static void performOnFace(ThickFace face, boolean renderGLSurfaces) {
        Thing3DVisitor.visit(new ProcessLinkedFlatsStrategy(), face);
        GenerateAllFaceCoordinateTransformsStrategy.performOn(face);
        RegeneratePEMsStrategy.performOn(face);
        final BeforeRenderingFirstTimeVisitor visitor = new BeforeRenderingFirstTimeVisitor(true, renderGLSurfaces);
        visitor.visitThing3Ds(face);
        
        face.getTopAssembly().filter(topAssembly -> !WeldValidator.hasInvalidWelds(topAssembly)).ifPresent(topAssembly -> {
            final List<Weld> welds = WeldCollector.getExistingWeldsInThing3D(topAssembly);
            welds.stream().forEach(weld -> weld.update3DWeldRep());
        });
    }

    /**
     * Uses the FILL draw state.
     */
    public static void performOn(Thing3D topLevelThing3D, boolean renderGLSurfaces) {
        performOn(topLevelThing3D, renderGLSurfaces, GLDrawOptions.GL_DRAW_STATE.FILL);
    }

    /**
     * Runs the Builder with its default flags, so part coordinate transforms are not generated on
     * this path.
     */
    public static void performOn(Thing3D topLevelThing3D, boolean renderGLSurfaces, GL_DRAW_STATE glDrawState) {
        new BeforeRenderingFirstTimeVisitor.Builder(topLevelThing3D, renderGLSurfaces, glDrawState).run();
    }

    /**
     * Every flag defaults to true except generatePartCoordinateTransforms, which stays false
     * unless withGeneratePartCoordinateTransforms(true) is called; each with-method returns the
     * same Builder for chaining.
     */
    public static class Builder {
        private final Thing3D topLevelThing3D;
        private final boolean renderGLSurfaces;
        /**
         * A single instance is shared by every per-part pass, so notes from all parts go to one
         * aggregator.
         */
        private final NotesAggregatorStrategy notesAggregatorStrategy;
        private boolean invalidateComponents;
        private boolean processLinkedFlats;
        private boolean generateFaceCoordinateTransforms;
        private boolean generatePartCoordinateTransforms;
        private boolean generateAutoExclusionZones;
        private boolean fixReferences;
        private boolean update3DWeldReps;
        private boolean updateSnapPtComponents;
        private boolean conversionsAfterFirstTimeRender;
        private boolean removeDuplicateDimensionLines;
        private boolean snapPtIDFixing;
        private boolean fixIDs;
        private boolean removeDuplicateBoundingDims;
        /**
         * Passed to each per-part pass and used for every solid redraw.
         */
        private final GL_DRAW_STATE glDrawState;

        /**
         * Defaults the draw state to FILL.
         */
        public Builder(Thing3D topLevelThing3D, boolean renderGLSurfaces) {
            this(topLevelThing3D, renderGLSurfaces, GL_DRAW_STATE.FILL);
        }

        public Builder(Thing3D topLevelThing3D, boolean renderGLSurfaces, GL_DRAW_STATE glDrawState) {
            this.topLevelThing3D = topLevelThing3D;
            this.renderGLSurfaces = renderGLSurfaces;
            this.glDrawState = glDrawState;
            this.notesAggregatorStrategy = new NotesAggregatorStrategy();
            this.invalidateComponents = true;
            this.processLinkedFlats = true;
            this.generateFaceCoordinateTransforms = true;
            this.generateAutoExclusionZones = true;
            this.fixReferences = true;
            this.update3DWeldReps = true;
            this.updateSnapPtComponents = true;
            this.conversionsAfterFirstTimeRender = true;
            this.snapPtIDFixing = true;
            this.fixIDs = true;
            this.removeDuplicateDimensionLines = true;
            this.removeDuplicateBoundingDims = true;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withInvalidateComponents(boolean invalidateComponents) {
            this.invalidateComponents = invalidateComponents;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withFixIDs(boolean fixIDs) {
            this.fixIDs = fixIDs;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withProcessLinkedFlats(boolean processLinkedFlats) {
            this.processLinkedFlats = processLinkedFlats;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withGenerateFaceCoordinateTransforms(boolean generateFaceCoordinateTransforms) {
            this.generateFaceCoordinateTransforms = generateFaceCoordinateTransforms;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withGeneratePartCoordinateTransforms(boolean generatePartCoordinateTransforms) {
            this.generatePartCoordinateTransforms = generatePartCoordinateTransforms;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withGenerateAutoExclusionZones(boolean generateAutoExclusionZones) {
            this.generateAutoExclusionZones = generateAutoExclusionZones;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withFixReferences(boolean fixReferences) {
            this.fixReferences = fixReferences;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withUpdate3DWeldReps(boolean update3DWeldReps) {
            this.update3DWeldReps = update3DWeldReps;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withUpdateSnapPtComponents(boolean updateSnapPtComponents) {
            this.updateSnapPtComponents = updateSnapPtComponents;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withConversionsAfterFirstTimeRender(boolean conversionsAfterFirstTimeRender) {
            this.conversionsAfterFirstTimeRender = conversionsAfterFirstTimeRender;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withSnapPtIDFixing(boolean snapPtIDFixing) {
            this.snapPtIDFixing = snapPtIDFixing;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withRemoveDuplicateDimensionLines(boolean removeDuplicateDimensionLines) {
            this.removeDuplicateDimensionLines = removeDuplicateDimensionLines;
            return this;
        }

        public BeforeRenderingFirstTimeVisitor.Builder withRemoveDuplicateBoundingDimensionLines(boolean removeDuplicateBoundingDimensionLines) {
            this.removeDuplicateBoundingDims = removeDuplicateBoundingDimensionLines;
            return this;
        }

        /**
         * Bounding dimension duplicates are removed before any ID or transform work, and the
         * flatpatterns are cleared last, after the snap point fixers that read them.
         */
        public void run() {
            if (removeDuplicateBoundingDims) {
                DuplicateDimensionLinesRemover.removeDuplicateAutogeneratedDimensionLines(topLevelThing3D);
            }
            
            // For example, IDs A, A and B give counts {A=2, B=1}, so both A things get new random
            // IDs and B keeps its ID. distinct() keeps one instance reached twice from counting as
            // a duplicate. Things with a null ID are skipped.
            if (fixIDs) {
                //every thing whose ID is not unique in the tree gets a new random ID
                final Map<String, Long> counts = topLevelThing3D.streamAll().distinct().map(Thing::getID).filter(Objects::nonNull).collect(
                        Collectors.groupingByConcurrent(Function.identity(), Collectors.counting()));
                topLevelThing3D.streamAll().filter(t -> t.getID() != null).filter(t -> !checkForUnique(t, counts)).forEach(t -> t.setID(UUID.randomUUID().toString()));
            }

            // Transform components are invalidated and boundary bounds maps cleared before the
            // coordinate-transform and exclusion-zone passes rebuild from them.
            if (invalidateComponents) {
                setRegenAllTransforms();

                this.clearAllBoundsMaps();
            }

            if (processLinkedFlats) {
                Thing3DVisitor.visit(new ProcessLinkedFlatsStrategy(), topLevelThing3D);
            }

            if (generateFaceCoordinateTransforms) {
                GenerateAllFaceCoordinateTransformsStrategy.performOn(topLevelThing3D);
            }

            if (generateAutoExclusionZones) {
                new AutoExclusionZoneGenerator().generate(topLevelThing3D);
            }

            // Axis references are fixed before the parts are processed; the remaining references
            // are fixed later, after the part pass and the snap point update.
            if (fixReferences) {
                References.fixAxis3DRefs(topLevelThing3D);
            }

            // The list returned here is reused by snap point ID fixing, duplicate dimension
            // removal and flatpattern clearing.
            List<Part> parts = runOnParts();

            if (updateSnapPtComponents) {
                this.updateAllSnapPt3DComponents();
            }

            if (fixReferences) {
                References.fixRefs(topLevelThing3D);
            }

            if (update3DWeldReps) {
                this.updateAllWeld3DReps();
            }

            if (conversionsAfterFirstTimeRender) {
                topLevelThing3D.conversionsAfterFirstTimeRender();
            }

            if (snapPtIDFixing) {
                this.doSnapPtIDFixing(parts);
            }

            if (removeDuplicateDimensionLines) {
                parts.forEach(DuplicateDimensionLinesRemover::removeDuplicationIn);
            }

            // Runs no matter which flags are set.
            parts.forEach(Part::clearFlatpattern);
        }

        /**
         * True only when the ID occurs exactly once; an ID missing from the map gives a null count
         * and counts as not unique.
         */
        private static boolean checkForUnique(Thing t, Map<String, Long> counts) {
            return (counts.get(t.getID()) != null) && (1 == counts.get(t.getID()));
        }

        /**
         * Covers every non-transient Thing, not only Thing3Ds.
         */
        private void setRegenAllTransforms() {
            topLevelThing3D.streamAllNonTransient().forEach(Thing::invalidateTransformComponent);
        }

        /**
         * Clears the bounds maps of the boundary components of all
         * non-transient Thing3Ds.
         */
        private void clearAllBoundsMaps() {
            // Things without a boundary component are skipped.
            topLevelThing3D.streamAllNonTransient()
                    .filter(Thing3D.class::isInstance)
                    .map(thing -> (Thing3D) thing)
                    .filter(thing -> thing.getBoundaryComponent().isPresent())
                    .map(thing -> thing.getBoundaryComponent().get())
                    .forEach(boundary -> boundary.clearBoundsMap());
        }

        /**
         * Nothing is updated if there is no top assembly or if any of its welds are invalid.
         */
        private void updateAllWeld3DReps() {
            topLevelThing3D.getTopAssembly()
                    .filter(topAssembly -> !WeldValidator.hasInvalidWelds(topAssembly))
                    .ifPresent(topAssembly -> {
                        final List<Weld> welds = WeldCollector.getExistingWeldsInThing3D(topAssembly);
                        welds.stream().forEach(weld -> weld.update3DWeldRep());
                    });
        }

        /**
         * A Part at the top is processed alone. A top with a parent footprint uses its sheet
         * parts, and any other top uses sheet parts outside footprints.
         */
        private List<Part> runOnParts() {
            List<Part> parts;
            //get parts and regen
            if (topLevelThing3D instanceof Part) {
                parts = Arrays.asList((Part) topLevelThing3D);
            } else if (topLevelThing3D.hasParentFootprint()) {
                parts = PartCollector.getSheetParts(topLevelThing3D);
            } else {
                parts = PartCollector.streamNonFootprintSheetParts(topLevelThing3D).collect(Collectors.toList());
            }

            //for each part
            List<String> usedPartIDs = new ArrayList<>();
            parts.forEach(part -> runOnPart(usedPartIDs, part));
            return parts;
        }

        /**
         * Part IDs are deduplicated in list order: if two parts both have ID P1, the second gets a
         * random UUID, and that new ID is recorded.
         */
        private void runOnPart(List<String> usedPartIDs, Part part) {
            if (usedPartIDs.contains(part.getID())) {
                part.setID(UUID.randomUUID().toString()); //a part with an already used ID gets a new one
            }
            usedPartIDs.add(part.getID());

            // Part coordinate transforms are generated only when the flag is set and the part is a
            // sheet part.
            if (generatePartCoordinateTransforms && ThingInterrogator.isSheetPart(part)) {
                part.setPartTrans(PartCoordinateTransformGenerator.calculateFor(part));
            }

            // A new per-part pass is made for each part, so its set of used IDs starts empty for
            // every part.
            new BeforeRenderingPartFirstTime(this.notesAggregatorStrategy, renderGLSurfaces, glDrawState).runOn(part);
        }

        /**
         * Forces an update of the snap point component of every existing non-transient solid that
         * has one.
         */
        private void updateAllSnapPt3DComponents() {
            topLevelThing3D.streamExistingNonTransient()
                    .filter(Solid.class::isInstance)
                    .map(Solid.class::cast)
                    .map(Solid::getSnapPt3DComponent)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .forEach(IThingComponent::forceUpdate);
        }

        /**
         * Does nothing unless the admin preference reports a mechanical admin. In that case every
         * face of every part gets its dimension line, callout and circle reference fixers, and
         * then every part's flatpattern gets its own two fixers.
         */
        private void doSnapPtIDFixing(List<Part> parts) {
            if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
                parts.stream()
                        .flatMap(ThingExplorer::streamFaces)
                        .forEach(f -> {
                            new SnapPtDimensionLineInFaceFixerStrategy(f).run();
                            new CalloutInFaceFixerStrategy(f).run();
                            new CircleDimensionLineReferenceFixer().run(f);
                        });
                parts.stream()
                        .map(Part::getFlatpattern)
                        .forEach(flatpattern -> {
                            new SnapPtDimensionLineInFlatpatternFixerStrategy(flatpattern).run();
                            new CalloutInFlatpatternFixerStrategy(flatpattern).run();
                        });
            }
        }

        /**
         * Does the per-part work of the first render for a single part; its ID set covers that
         * part's Thing3Ds and flats, while the notes aggregator is shared.
         */
        class BeforeRenderingPartFirstTime {
            /**
             * Not final because runOn sets it for each part before the stream runs; the
             * connectable filter reads it lazily while streaming.
             */
            private boolean existingPath;
            private final boolean renderGLSurfaces;
            private final GL_DRAW_STATE glDrawState;
            private final Set<String> usedIDs;
            private final NotesAggregatorStrategy notesAggregatorStrategy;

            private BeforeRenderingPartFirstTime(NotesAggregatorStrategy notesAggregatorStrategy, boolean renderGLSurfaces, GL_DRAW_STATE glDrawState) {
                this.notesAggregatorStrategy = notesAggregatorStrategy;
                this.renderGLSurfaces = renderGLSurfaces;
                this.glDrawState = glDrawState;
                this.usedIDs = new HashSet<>();
            }

            private void runOn(Part part) {
                // Keeps the walk inside this part.
                Predicate<IsAttachment> partOnlyFilter = StreamFilters.partOnlyFilter(part);

                Predicate<IsAttachment> connectableFilter = getConnectableFilter();

                // A part with no parent connection counts as existing; otherwise the parent
                // connection's exist flag decides.
                this.existingPath = part.getParentConnection() == null ? true : part.getParentConnection().isExist();

                part.streamAllNonTransient(partOnlyFilter, connectableFilter)
                        .filter(Thing3D.class::isInstance)
                        .map(Thing3D.class::cast)
                        .forEach(this::visitThing);
            }

            /**
             * Follows the same rule as followThisConnection, but reads existingPath when
             * evaluated, so runOn must set it before the stream is consumed.
             */
            private Predicate<IsAttachment> getConnectableFilter() {
                return connectable -> {
                    if (connectable == null || connectable.isTransientAttachment())
                        return false;

                    Thing child = connectable.getChild();
                    if (child == null)
                        return false;

                    return !existingPath || (child.isExist());
                };
            }

            /**
             * The ID is checked first, so the flats and the aggregator see the final ID of the
             * thing.
             */
            private void visitThing(Thing3D thingToVisit) {
                this.checkForUsedIds(thingToVisit);

                if (thingToVisit instanceof ThingPlanarFace) {
                    visitThingPlanarFace((ThingPlanarFace) thingToVisit);
                }

                if (thingToVisit instanceof Solid) {
                    // Only Solids reach this call, so the cast inside flagRedraw matches.
                    this.flagRedraw(thingToVisit);
                    if (thingToVisit instanceof ThickFace) {
                        visitFace((ThickFace) thingToVisit);
                    }
                }

                notesAggregatorStrategy.aggregateNotes(thingToVisit);
            }

            /**
             * Notes aggregation and unique-ID creation run on the flats even when existingPath is
             * false; each new UniqueIDCreatorStrategy shares this part's usedIDs, so the IDs of
             * Thing3Ds and flats are checked against each other.
             */
            private void visitThingPlanarFace(ThingPlanarFace f) {
                if (existingPath) {
                    createPlaceholderFootprints(f.getFlats());

                    f.syncFlats();
                    f.getFlats().onCreationOfFace();
                }

                Thing2DVisitor.visitNonSnapPt(this.notesAggregatorStrategy, f.getFlats());
                Thing2DVisitor.visitNonSnapPt(new UniqueIDCreatorStrategy(this.usedIDs), f.getFlats());
            }

            /**
             * Matches doThickFacePrep, except that the PathFace regeneration here also requires
             * existingPath.
             */
            private void visitFace(ThickFace f) {
                if (existingPath) {
                    createPlaceholderFootprints(f.getFlats());
                    
                    f.getProfileComponent().initAdjustedProfile();
                    
                    f.syncFlats();
                    f.getFlats().onCreationOfFace();
                    ThingValidator.validateParentConnection(f);
                }

                Thing2DVisitor.visitNonSnapPt(this.notesAggregatorStrategy, f.getFlats());
                Thing2DVisitor.visitNonSnapPt(new UniqueIDCreatorStrategy(this.usedIDs), f.getFlats());

                if (existingPath && f instanceof PathFace) {
                    f.regenerateMultiPathThing2Ds();
                }
            }

            /**
             * Redraws only when the part's path exists and surface rendering was requested.
             */
            private void flagRedraw(Thing3D thingToVisit) {
                if (existingPath && this.renderGLSurfaces) {
                    Solid solid = (Solid) thingToVisit;
                    solid.redraw(this.glDrawState);
                }
            }

            /**
             * The first occurrence of an ID keeps it. A later thing in the same part with the same
             * ID gets a random UUID, e.g. X then X becomes X then a new UUID. A null ID is
             * recorded once, like any other value.
             */
            private void checkForUsedIds(Thing3D thingToVisit) {
                if (this.usedIDs.contains(thingToVisit.getID())) {
                    thingToVisit.setID(UUID.randomUUID().toString()); //a thing with an already used ID gets a new one
                }
                this.usedIDs.add(thingToVisit.getID());
            }
        }
    }
}
