/*
 * Static entry points that run 2D design checks and return DesignCheckResults. Most methods follow
 * one pattern: make a Thing2DCheckerManagerFactory through Guicer, ask it for a checker manager,
 * wrap the manager in a Thing2DDesignCheckStrategy, hand the strategy to Thing2DVisitor at a start
 * point (a root, one thing, or a face's flats), clean the findings with ResultsCleaner, and return
 * the strategy's results. The single-item flatpattern and face variants skip the strategy, the
 * visitor and the cleaner and call checkThing2D on the manager directly. Editor methods reuse the
 * editor's own manager, merge results for the selection, then either accept the placement or pass
 * the results to result handlers, and finally notify existence listeners.
 */
package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.results.cleaner.ResultsCleaner;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.ThingExistenceListeners;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Has no fields; each call builds its own manager and strategy, except the editor paths, which
 * change settings on the editor's manager.
 */
public class Thing2DDesignChecker
{

    /**
     * The manager is built against rootThing2D, but the visit starts at thing2DToCheck, so only
     * what the visitor reaches from that thing is checked.
     */
    public static DesignCheckResults doFullCheckOnOneThing2D(Thing2D rootThing2D, Thing2D thing2DToCheck, boolean checkTemplateObjects)
    {
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(Guicer.make(Thing2DCheckerManagerFactory.class).createFullChecker(rootThing2D, checkTemplateObjects));
        Thing2DVisitor.visitNonSnapPt(strategy, thing2DToCheck);

        // Cleaning runs only after the whole visit, so it sees every finding the strategy
        // gathered.
        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Same as the single-thing full check, but the visit starts at the root.
     */
    public static DesignCheckResults doFullCheck(Thing2D rootThing2D, boolean checkTemplateObjects)
    {
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(Guicer.make(Thing2DCheckerManagerFactory.class).createFullChecker(rootThing2D, checkTemplateObjects));
        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Delegates to doThing2DDesignCheck, so these results get the interactive clean rather than
     * the full clean.
     */
    public static DesignCheckResults doPlacementCheckOnOneThing2D(Thing2D rootThing2D, Thing2D thing2DToCheck, boolean checkTemplateObjects)
    {
        Thing2DCheckerManager checkerManager = 	Guicer.make(Thing2DCheckerManagerFactory.class).createDefaultPlacementChecker(rootThing2D, checkTemplateObjects);
        return doThing2DDesignCheck(checkerManager,thing2DToCheck);

    }

    /**
     * Same as the overload above, except the draw options are set on the manager before the visit
     * starts.
     */
    public static DesignCheckResults doPlacementCheckOnOneThing2D(Thing2D rootThing2D, Thing2D thing2DToCheck, LayerDrawOptions layerDrawOptions, boolean checkTemplateObjects)
    {
        Thing2DCheckerManager checkerManager = 	Guicer.make(Thing2DCheckerManagerFactory.class).createDefaultPlacementChecker(rootThing2D, checkTemplateObjects);
        checkerManager.setDrawOptions(layerDrawOptions);
        return doThing2DDesignCheck(checkerManager,thing2DToCheck);

    }
    /**
     * Uses the checker manager the editor already holds instead of making a new one from the
     * factory.
     */
    public static DesignCheckResults doInteractiveEditorPlacementCheckOnOneThing2D(IEditor2D editor,Thing2D thing2DToCheck,
                                                                          boolean checkTemplateObjects) {
        Thing2DCheckerManager checkerManager = editor.getDesignCheckManager();
        // With no manager on the editor, no check runs and the caller gets a new, unfilled
        // DesignCheckResults.
        if (null==checkerManager) return new DesignCheckResults();
        // These setters write to the editor's shared manager, so the template flag and draw
        // options stay in place for later checks that use it.
        checkerManager.setCheckTemplateObjects(checkTemplateObjects);
        checkerManager.setDrawOptions(editor.getDrawOptions());

        return doThing2DDesignCheck(checkerManager,thing2DToCheck);
    }

    /**
     * Shared run for a manager the caller has already prepared. The visit starts at
     * thing2DToCheck, and the findings get the interactive clean.
     */
    public static DesignCheckResults doThing2DDesignCheck(Thing2DCheckerManager checkerManager, Thing2D thing2DToCheck) {

        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);
        Thing2DVisitor.visitNonSnapPt(strategy, thing2DToCheck);
        ResultsCleaner.doInteractiveClean(strategy.getDesignCheckResults());
        return strategy.getDesignCheckResults();
    }

    /**
     * Builds a fresh default placement manager and runs it over the whole root through
     * doThing2DDesignCheck, so it uses the interactive clean, unlike doPlacementCheck.
     */
    public static DesignCheckResults doInteractiveEditorPlacementCheck(Thing2D rootThing2D, boolean checkTemplateObjects) {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createDefaultPlacementChecker(rootThing2D, checkTemplateObjects);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        return doThing2DDesignCheck(checkerManager, rootThing2D);
    }

    /**
     * Same manager as doInteractiveEditorPlacementCheck, but the findings get the full clean.
     */
    public static DesignCheckResults doPlacementCheck(Thing2D rootThing2D, boolean checkTemplateObjects)
    {
        Thing2DCheckerManager checkerManager = 	Guicer.make(Thing2DCheckerManagerFactory.class).createDefaultPlacementChecker(rootThing2D, checkTemplateObjects);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * The manager's checkThing2D is called on the root directly, so no visitor walk and no
     * ResultsCleaner pass take place here.
     */
    public static DesignCheckResults doFullFlatpatternCheck(FlatpatternThing2D rootFlatpatternThing2D)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFullFlatpatternChecker(rootFlatpatternThing2D);

        return checkerManager.checkThing2D(rootFlatpatternThing2D);
    }

    /**
     * Only thing2D is checked, against a bend-line placement manager built from the flatpattern
     * root. The results are returned uncleaned.
     */
    public static DesignCheckResults doFlatpatternBendLineCheckOnOneThing2D(Thing2D thing2D, FlatpatternThing2D rootFlatpatternThing2D)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternBendLinePlacementChecker(rootFlatpatternThing2D);
        return checkerManager.checkThing2D(thing2D);
    }

    /**
     * Visits the whole flatpattern with the bend-line placement manager, then applies the full
     * clean.
     */
    public static DesignCheckResults doFlatpatternBendLineCheck(FlatpatternThing2D rootFlatpatternThing2D)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternBendLinePlacementChecker(rootFlatpatternThing2D);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootFlatpatternThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Checks a single thing2D against a manager built from the thick face. There is no visitor
     * walk and no cleaning.
     */
    public static DesignCheckResults doFaceBendLineCheckOnOneBendLine(Thing2D thing2D, ThickFace thickFace)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLinePlacementChecker(thickFace);
        return checkerManager.checkThing2D(thing2D);
    }

    /**
     * The walk starts at the face's flats rather than at a Thing2D root.
     */
    public static DesignCheckResults doFaceBendLineCheck(ThickFace thickFace)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLinePlacementChecker(thickFace);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, thickFace.getFlats());

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Passes false as the factory's second argument, which the other factory calls here use for
     * checkTemplateObjects.
     */
    public static DesignCheckResults doGraphicCheck(Thing2D rootThing2D)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createGraphicChecker(rootThing2D, false);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    public static DesignCheckResults doBadMergeCheck(Thing2D rootThing2D)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createMergeChecker(rootThing2D, false);
        // This is the only call here that uses the two-argument strategy constructor, passing
        // true.
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager, true);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Only thing2DToCheck is checked. Acceptance and undo handling still cover every selected
     * thing, and template checking is always off.
     */
    public static void  checkOneThing2DForMovedOrAlteredProblems(IEditor2D editor, Thing2D thing2DToCheck, boolean updateSnapPtsIfPlaced ) {

        DesignCheckResults results = new DesignCheckResults();

        DesignCheckResults oneResult = doInteractiveEditorPlacementCheckOnOneThing2D(editor, thing2DToCheck, false);
        results.addResults(oneResult);
        checkPlacementAndDealWithUndo (editor, results, editor.getSelectionManager().getSelectedThing2Ds(),updateSnapPtsIfPlaced);
        // The context check runs after the placement has been accepted or handed to result
        // handlers.
        editor.checkContext();
    }

    /**
     * Checks each selected thing on its own, with template checking off, and collects every
     * finding into one results object.
     */
    public static void checkThing2DsForMovedOrAlteredProblems(IEditor2D editor, boolean updateSnapPtsIfPlaced) {
        DesignCheckResults results = new DesignCheckResults();

        for (Thing2D thing:editor.getSelectionManager().getSelectedThing2Ds()) {
            DesignCheckResults oneResult = doInteractiveEditorPlacementCheckOnOneThing2D(editor, thing, false);
            results.addResults(oneResult);
        }
        // The other selected object, when there is one, is checked as well and its findings are
        // merged with those of the selected things.
        if (editor.getSelectionManager().hasSelectedOther()) {
            DesignCheckResults oneResult = doInteractiveEditorPlacementCheckOnOneThing2D(editor, editor.getSelectionManager().getSelectedOther().getThing2DOfInterest(), false);
            results.addResults(oneResult);
        }
        checkPlacementAndDealWithUndo (editor, results, editor.getSelectionManager().getSelectedThing2Ds(), updateSnapPtsIfPlaced);
        editor.checkContext();
    }

    /**
     * Wraps the single thing in a list and always asks for snap points to be updated if the
     * placement is accepted.
     */
    public static void checkPlacementAndDealWithUndo(IsEditor editor, DesignCheckResults results, Thing2D thing){
        checkPlacementAndDealWithUndo(editor,results,Arrays.asList(thing),true);
    }

    /**
     * Accepts the placement when there are no findings; otherwise it hands the findings to the
     * editor's result handlers. Existence listeners are notified in both cases.
     */
    public static void checkPlacementAndDealWithUndo(IsEditor editor, DesignCheckResults results, Collection<? extends Thing2D> thing2Ds,boolean updateSnapPtsIfPlaced) {

        // Things without a parent are dropped before anything else. For example, with three things
        // of which one has a null parent, only two are accepted, selected and notified.
        thing2Ds = thing2Ds.stream().filter(thing->{ return null != thing.getParent();}).collect(Collectors.toList());
        // Acceptance happens only when there are no findings at all, even if just one of several
        // things has a problem.
        if (results.isEmpty()) {
            onAcceptEditorPlacement(editor, thing2Ds, updateSnapPtsIfPlaced);
        } else {

            // If the editor has no result handler manager, the findings are not handed anywhere,
            // and the things are neither accepted nor selected.
            if (null!= editor.getResultHandlerManager()) {
                    ResultHandlerManager handlerManager = editor.getResultHandlerManager();
                handlerManager.useHandlers(results);
            }
        }
        // Notification runs after acceptance or handling, so each thing's parent is checked as it
        // stands by then, not as it was at filtering.
        thing2Ds.stream().forEach(thing->{
            notifyAfterPlacementAndDealWithUndoFor(thing,editor);
        });


    }
    /**
     * Reports ADD for a thing that has a parent at call time and REMOVE for one that does not.
     */
    private static void notifyAfterPlacementAndDealWithUndoFor(Thing thing, IsEditor editor) {
        if (thing.hasParent()) {
            editor.getThingExistenceListeners().notify(thing, ThingExistenceListeners.EXIST_CHANGE.ADD);
        } else {
            editor.getThingExistenceListeners().notify(thing, ThingExistenceListeners.EXIST_CHANGE.REMOVE);
        }
    }
    /**
     * The order is fixed: the held item is accepted, the tools are refreshed and the drawing is
     * updated before the things are selected, and snap points are updated last.
     */
    public static void onAcceptEditorPlacement(IsEditor editor, Collection<? extends Thing2D> thing2Ds,boolean updateSnapPtsIfPlaced){
        editor.acceptHeldItem();
        editor.refreshTools();
        editor.updateThingToDrawAfterPlace(thing2Ds);
        // A null collection skips only the selection loop. It is still passed to
        // updateThingToDrawAfterPlace and, when requested, to updateSnapPtsAfterPlace.
        if (thing2Ds!=null) {
            SelectionManager selectionManager = editor.getSelectionManager();
            thing2Ds.forEach(thing2D->{
                selectionManager.addSelectedObject(thing2D);
                // Each placed thing is passed to Thing2DInterrogator.wasMoved, and then its
                // draggables are cleared.
                Thing2DInterrogator.wasMoved(thing2D);
                thing2D.clearDraggables();
            });
        }

        if (updateSnapPtsIfPlaced) editor.updateSnapPtsAfterPlace(thing2Ds);
    }

    /**
     * conMark only supplies the containing face for the checker, and the walk starts at
     * rootThing2D.
     */
    public static DesignCheckResults doDigitalPrintConcentricShapesOnOneThing2DCheck(Thing2D rootThing2D, Thing2D conMark)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createDigitalPrintConcentricShapesChecker(conMark.getContainingFace());
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Builds the concentric-shapes checker from the face and walks that face's flats.
     */
    public static DesignCheckResults doDigitalPrintConcentricShapesCheck(ThickFace face)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createDigitalPrintConcentricShapesChecker(face);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, face.getFlats());

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * The manager comes from the static factory method createDirectPrintDimensionalCheck, and the
     * walk covers the whole root.
     */
    public static DesignCheckResults doDirectPrintDimensionalOnOneThing2DCheck(Thing2D rootThing2D)
    {
        Thing2DCheckerManagerFactory factory = Guicer.make(Thing2DCheckerManagerFactory.class);
        Thing2DCheckerManager checkerManager = Thing2DCheckerManagerFactory.createDirectPrintDimensionalCheck(rootThing2D);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);


        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Interference is checked for one thing against a manager built from the whole root.
     */
    public static DesignCheckResults doInterferenceCheckOnOneThing2D(Thing2D rootThing2D, Thing2D thing2DToCheck, boolean checkTemplateObjects)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createInterferenceChecker(rootThing2D, checkTemplateObjects);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, thing2DToCheck);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Adds the considerType flag to the factory call and sets the draw options before the walk.
     */
    public static DesignCheckResults doInterferenceCheckOnOneThing2D(Thing2D rootThing2D, Thing2D thing2DToCheck, boolean checkTemplateObjects, boolean considerType,LayerDrawOptions drawOptions)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createInterferenceChecker(rootThing2D, checkTemplateObjects, considerType);
        checkerManager.setDrawOptions(drawOptions);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, thing2DToCheck);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * omittedTypes go to the factory. The visitor covers only the side given by the thing's own
     * isOnBottom value.
     */
    public static DesignCheckResults doInterferenceCheckOnOneThing2D(Thing2D rootThing2D, Thing2D thing2DToCheck, boolean checkTemplateObjects, boolean considerType,LayerDrawOptions drawOptions, List<PathType> omittedTypes)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createInterferenceChecker(rootThing2D, checkTemplateObjects, considerType, omittedTypes);
        checkerManager.setDrawOptions(drawOptions);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPtOneSide(strategy, thing2DToCheck, thing2DToCheck.isOnBottom());

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Interference check over the whole root, using the factory's default type handling and draw
     * options.
     */
    public static DesignCheckResults  doInterferenceCheck(Thing2D rootThing2D, boolean checkTemplateObjects)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createInterferenceChecker(rootThing2D, checkTemplateObjects);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Here the draw options go into the factory call itself rather than being set on the manager
     * afterward.
     */
    public static DesignCheckResults  doInterferenceCheck(Thing2D rootThing2D, boolean checkTemplateObjects, boolean considerType,LayerDrawOptions drawOptions)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createInterferenceChecker(rootThing2D, checkTemplateObjects, considerType, drawOptions);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Boundary check for one thing against a manager built from the root, followed by the full
     * clean.
     */
    public static DesignCheckResults doBoundaryCheckOnOneThing2D(Thing2D rootThing2D, Thing2D thing2DToCheck, boolean checkTemplateObjects)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createBoundaryChecker(rootThing2D, checkTemplateObjects);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, thing2DToCheck);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Each thing gets its own manager, visit and full clean. The merged results are not cleaned
     * again across things. An empty list gives a new, unfilled results object.
     */
    public static DesignCheckResults doBoundaryCheckOnThing2Ds(Thing2D rootThing2D, List<? extends Thing2D> thingList,
                                                               boolean checkTemplateObjects) {
        DesignCheckResults results = new DesignCheckResults();

        for (Thing2D oneThing: thingList) {
            results.addResults(doBoundaryCheckOnOneThing2D(rootThing2D,oneThing,checkTemplateObjects));
        }
        return results;
    }

    /**
     * Collects the root's things of the given path type into a list and boundary-checks each one
     * separately.
     */
    public static DesignCheckResults doBoundaryCheckOnPathType(Thing2D rootThing2D,PathType pathType, boolean checkTemplateObjects) {
        List<Thing2D> thingsByPathType = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(rootThing2D, pathType));
        return doBoundaryCheckOnThing2Ds(rootThing2D, thingsByPathType, checkTemplateObjects);
    }

    /**
     * Boundary check over the whole root with a single manager and one full clean.
     */
    public static DesignCheckResults doBoundaryCheck(Thing2D rootThing2D, boolean checkTemplateObjects)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createBoundaryChecker(rootThing2D, checkTemplateObjects);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, rootThing2D);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Checks one thing against the face's outside-boundary checker, with no visitor walk and no
     * cleaning.
     */
    public static DesignCheckResults doFaceBendLineOutSideBoundaryCheckOnOneBendLine(ThickFace thickFace, Thing2D thing2DToCheck)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLineOutsideBoundaryChecker(thickFace);

        return checkerManager.checkThing2D(thing2DToCheck);
    }

    /**
     * Walks the face's flats with the outside-boundary checker, then applies the full clean.
     */
    public static DesignCheckResults doFaceBendLineOutsideBoundary(ThickFace thickFace)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLineOutsideBoundaryChecker(thickFace);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, thickFace.getFlats());

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }


    /**
     * Checks one thing against the face's inside-boundary checker, without a walk or cleaning.
     */
    public static DesignCheckResults doFaceBendLineInsideBoundaryCheckOnOneBendLine(ThickFace thickFace, Thing2D thing2DToCheck)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLineInsideBoundaryChecker(thickFace);

        return checkerManager.checkThing2D(thing2DToCheck);
    }

    /**
     * Walks the face's flats with the inside-boundary checker, then applies the full clean.
     */
    public static DesignCheckResults doFaceBendLineInsideBoundary(ThickFace thickFace)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLineInsideBoundaryChecker(thickFace);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, thickFace.getFlats());

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Checks one thing against the face's one-edge intersection checker, without a walk or
     * cleaning.
     */
    public static DesignCheckResults doFaceBendLineIntersectingBoundaryOneEdgeCheckOnOneBendLine(ThickFace thickFace, Thing2D thing2DToCheck)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLineIntersectingBoundaryOneEdgeChecker(thickFace);

        return checkerManager.checkThing2D(thing2DToCheck);
    }

    /**
     * Walks the face's flats with the one-edge intersection checker, then applies the full clean.
     */
    public static DesignCheckResults doFaceBendLineIntersectingBoundaryOneEdge(ThickFace thickFace)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFaceBendLineIntersectingBoundaryOneEdgeChecker(thickFace);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, thickFace.getFlats());

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Checks one thing against the flatpattern's outside-boundary checker, with results left
     * uncleaned.
     */
    public static DesignCheckResults doFlatpatternBendLineOutSideBoundaryCheckOnOneBendLine(FlatpatternThing2D flatpattern, Thing2D thing2DToCheck)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternOutSideBoundaryChecker(flatpattern);

        return checkerManager.checkThing2D(thing2DToCheck);
    }

    /**
     * Unlike the face variants, the walk starts at the flatpattern itself, not at a set of flats.
     */
    public static DesignCheckResults doFlatpatternBendLineOutSideBoundaryCheck(FlatpatternThing2D flatpattern)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternOutSideBoundaryChecker(flatpattern);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, flatpattern);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Checks one thing against the flatpattern's inside-boundary checker, with results left
     * uncleaned.
     */
    public static DesignCheckResults doFlatpatternBendLineInsideBoundaryCheckOnOneBendLine(FlatpatternThing2D flatpattern, Thing2D thing2DToCheck)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternInsideBoundaryChecker(flatpattern);

        return checkerManager.checkThing2D(thing2DToCheck);
    }

    /**
     * Walks the flatpattern itself with the inside-boundary checker, then applies the full clean.
     */
    public static DesignCheckResults doFlatpatternBendLineInsideBoundaryCheck(FlatpatternThing2D flatpattern)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternInsideBoundaryChecker(flatpattern);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, flatpattern);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }

    /**
     * Checks one thing against the flatpattern's one-edge intersection checker, without a walk or
     * cleaning.
     */
    public static DesignCheckResults doFlatpatternBendLineIntersectingBoundaryOneEdgeCheckOnOneBendLine(FlatpatternThing2D flatpattern, Thing2D thing2DToCheck)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternIntersectingBoundaryOneEdgeChecker(flatpattern);

        return checkerManager.checkThing2D(thing2DToCheck);
    }

    /**
     * Walks the flatpattern itself with the one-edge intersection checker, then applies the full
     * clean.
     */
    public static DesignCheckResults doFlatpatternBendLineIntersectingBoundaryOneEdgeCheck(FlatpatternThing2D flatpattern)
    {
        Thing2DCheckerManager checkerManager = Guicer.make(Thing2DCheckerManagerFactory.class).createFlatpatternIntersectingBoundaryOneEdgeChecker(flatpattern);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(checkerManager);

        Thing2DVisitor.visitNonSnapPt(strategy, flatpattern);

        ResultsCleaner.doFullClean(strategy.getDesignCheckResults());

        return strategy.getDesignCheckResults();
    }
}
