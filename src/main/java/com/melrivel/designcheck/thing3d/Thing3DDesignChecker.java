/*
 * Entry points for running design checks on a Thing3D. Each one builds a Thing3DCheckerManager,
 * either from Thing3DCheckerManagerFactory or by hand, and wraps it in a
 * Thing3DDesignCheckStrategy. It then walks the thing with Thing3DVisitor so the strategy's
 * checkers fill its DesignCheckResults, and most methods then run a ResultsCleaner pass before
 * returning those results. The walk must finish before cleaning, because the cleaner works on
 * whatever the strategy has gathered. Each call builds its own manager and strategy, so results
 * from separate calls never mix; a few methods act on a single face, skip cleaning, or pass
 * results on to handlers.
 */
package com.melrivel.designcheck.thing3d;

import com.melrivel.designcheck.DesignCheckHelpers;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.results.cleaner.ResultsCleaner;
import com.melrivel.designcheck.thing3d.checkers.AbstractThing3DChecker;
import com.melrivel.designcheck.thing3d.checkers.FaceBoundaryChecker;
import com.melrivel.designcheck.thing3d.checkers.FaceProfileChecker;
import com.melrivel.designcheck.thing3d.checkers.Thing3DDesignCheckStrategy;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.Iterator;

/**
 * Has only static methods and no fields, so it keeps no state between calls and callers never need
 * an instance.
 */
public class Thing3DDesignChecker {

  /**
* Runs a single check (AbstractThing3DChecker) over the given thing.
*/
  public static DesignCheckResults doOneCheck(Thing3D all, AbstractThing3DChecker onlyCheck) {
    // A new, empty manager is used so that onlyCheck is the only checker the strategy runs.
    Thing3DCheckerManager checkers = new Thing3DCheckerManager();
    checkers.addToEnd(onlyCheck);

    Thing3DDesignCheckStrategy dcs = new Thing3DDesignCheckStrategy(checkers);
    // The strategy collects results while the visitor walks the tree, so getDesignCheckResults
    // below returns those results rather than an empty set.
    Thing3DVisitor.visit(dcs, all);
    // Cleaning happens in place on the strategy's results object, which is then returned as is.
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* If you've manually constructed a Checker Manager, this will return the results.
*/
  public static DesignCheckResults doManagerCheck(Thing3D all, Thing3DCheckerManager manager) {
    // The caller decides which checkers run; this method adds none and runs the manager exactly as
    // given.
    Thing3DDesignCheckStrategy dcs = new Thing3DDesignCheckStrategy(manager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Full design check over existing things; also drops unused records from the results.
*/
  public static DesignCheckResults doFullDesignCheck(Thing3D all) {
    Thing3DCheckerManager 	dcManager 	= Thing3DCheckerManagerFactory.createFullChecker();
    Thing3DDesignCheckStrategy dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    // Uses visitExisting instead of the visit call that the other tree-walking methods here use.
    Thing3DVisitor.visitExisting(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    // Runs after doFullClean and receives both the tree and the results, so record cleanup sees
    // the already cleaned results.
    DesignCheckHelpers.cleanUnUsedRecords(all, dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Checks run before work instructions, with the before-WI cleaning.
*/
  public static DesignCheckResults doBeforeWIDesignChecks(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createBeforeWorkInstructionsChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    // Uses the before-WI cleaning pass instead of doFullClean, so these results are cleaned
    // differently from most other methods here.
    ResultsCleaner.doBeforeWIClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Second version of the before-work-instructions check.
*/
  public static DesignCheckResults doBeforeWIDesignChecks_V2(Thing3D all) {
    // Identical to doBeforeWIDesignChecks except for the factory method that builds the manager.
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createBeforeWorkInstructionsChecker_V2();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doBeforeWIClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Check run when a file is loaded.
*/
  public static DesignCheckResults doInitialLoadDesignCheck(Thing3D all){
    // The manager is created inline and reached only through the strategy.
    Thing3DDesignCheckStrategy 	dcs = new Thing3DDesignCheckStrategy(Thing3DCheckerManagerFactory.createInitialLoadChecker());
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Face-focused design check. Will follow Parent-child structure
*/
  public static DesignCheckResults doFaceDesignCheck(Thing3D all){
    Thing3DDesignCheckStrategy 	dcs = new Thing3DDesignCheckStrategy(Thing3DCheckerManagerFactory.createFaceChecker());
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }


  /**
* Face-focused design check. Will follow Parent-child structure
* Checks only the face boundary.
*/
  public static DesignCheckResults doFaceBoundaryDesignCheck(Thing3D all){
    // Built by hand with FaceBoundaryChecker as its only checker.
    Thing3DCheckerManager 	dcManager 	= new Thing3DCheckerManager();

    FaceBoundaryChecker	faceBoundaryChecker 	= new FaceBoundaryChecker();
    dcManager.addToEnd(faceBoundaryChecker);

    Thing3DDesignCheckStrategy 	dcs = new Thing3DDesignCheckStrategy(dcManager);

    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Runs the face profile checker on a single face; results are not cleaned.
*/
  public static DesignCheckResults doFaceProfileDesignCheck(ThickFace currentFace) {
    // No strategy or visitor is involved: the checker writes straight into this fresh results
    // object, and no cleaning pass follows.
    DesignCheckResults results= new DesignCheckResults();
    FaceProfileChecker faceProfileChecker = new FaceProfileChecker();
    // Only currentFace is passed to the checker, so nothing is walked and no other thing is
    // visited.
    faceProfileChecker.checkThing3D(currentFace, results);
    return results;
  }


  /**
* Runs the strategy directly on the given face instead of visiting a structure.
*/
  public static DesignCheckResults doPrinterConstraintsDesignCheckOnFaceOnly(ThickFace currentFace) {

    // The manager holds the standard printer constraint checkers, which run on the face in actOn.
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createPrinterConstraintsChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);

    // Calls actOn directly rather than going through Thing3DVisitor, so no tree walk starts from
    // the face; only the strategy's handling of this one face produces results.
    dcs.actOn(currentFace);

    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Printer Constraints Check
*/
  public static DesignCheckResults doPrinterConstraintsDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createPrinterConstraintsChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Graphic Check
*/
  public static DesignCheckResults doGraphicConstraintsDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createGraphicChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard PEM Incompatibility Check
*/
  public static DesignCheckResults doIncompatiblePEMsDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createIncompatiblePEMsChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Pre-Export Check; results are returned uncleaned
*/
  public static DesignCheckResults doPreExportDesignCheck(Thing3D all) {
    // Unlike most methods here, no ResultsCleaner pass runs, so callers receive the results
    // exactly as the strategy gathered them.
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createPreExportDesignChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);

    // The export methods below hand these uncleaned results straight to the pre-export handlers.
    Thing3DVisitor.visit(dcs, all);
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Bend Check
*/
  public static DesignCheckResults doBendingConstraintsDesignCheck(Thing3D all) {
    // Same factory and steps as doBendDesignCheck, so the two methods return equivalent checks.
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createBendChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Direct Print Check
*/
  public static DesignCheckResults doDirectPrintDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createDirectPrintChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Graphic and Pem on same side Check
*/
  public static DesignCheckResults doGraphicAndPemOnSameSideCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createGraphicAndPemOnSameSideChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard SilkScreen Check
*/
  public static DesignCheckResults doSilkScreenDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createSilkScreenChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Graphic Planar Constraints Check
*/
  public static DesignCheckResults doGraphicPlanarConstraintsDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createGraphicPlanarConstraintsChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Metal Check
*/
  public static DesignCheckResults doMetalDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createMetalChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard PowderCoat Check
*/
  public static DesignCheckResults doPowderCoatDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createPowderCoatAllowedChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }


  /**
* Standard Default Color Check
*/
  public static DesignCheckResults doTopLevelDefaultColorDesignCheck(Thing3D all) {
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createTopLevelDefaultColorChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }

  /**
* Standard Bend Check
*/
  public static DesignCheckResults doBendDesignCheck(Thing3D all) {
    // Same body as doBendingConstraintsDesignCheck.
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createBendChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }


  /**
* Standard Face Boundary Check
*/
  public static DesignCheckResults doFaceBoundaryCheck(Thing3D all){
    //uses the same face checker factory as doFaceDesignCheck
    Thing3DCheckerManager 		dcManager 	= Thing3DCheckerManagerFactory.createFaceChecker();
    Thing3DDesignCheckStrategy 	dcs 		= new Thing3DDesignCheckStrategy(dcManager);
    Thing3DVisitor.visit(dcs, all);
    ResultsCleaner.doFullClean(dcs.getDesignCheckResults());
    return dcs.getDesignCheckResults();
  }


  /**
   * Runs the pre-export check and applies the pre-export handlers to its results, then discards
   * the results; the caller gets nothing back.
   */
  public static void checkAndRemoveExportErrors(Thing3D designer) {
    DesignCheckResults results = doPreExportDesignCheck(designer);
    // The handler manager comes from the Thing2D factory, not from
    // Thing3DResultHandlerManagerFactory.
    ResultHandlerManager manager = Thing2DResultHandlerManagerFactory.createPreExportManager();
    manager.useHandlers(results);
  }

  /**
   * Same steps as checkAndRemoveExportErrors, but returns the results object that was passed to
   * the handlers.
   */
  public static DesignCheckResults checkAndRemoveExportErrorsReportBack(Thing3D designer) {
    DesignCheckResults results = doPreExportDesignCheck(designer);
    ResultHandlerManager manager = Thing2DResultHandlerManagerFactory.createPreExportManager();
    // Handlers run before the return, so the caller receives the object after useHandlers has
    // finished with it.
    manager.useHandlers(results);
    return results;
  }


  //adds one result when a Consolet design contains a panhead part
  public static DesignCheckResults checkForConsoletAndPanHead(Thing3D designer) {
    // Begins from the initial-load results, so the returned set holds those results plus at most
    // one more.
    DesignCheckResults results = doInitialLoadDesignCheck(designer);

    // String.contains is case-sensitive, so an ID such as "consolet-A" would not match here and no
    // extra result would be added.
    if (designer.getDesignID().contains("Consolet")) {
      // A raw Iterator is used, so each element is cast to Thing below; a child that is not a
      // Thing would throw ClassCastException.
      Iterator iterator = designer.getAllChildren().iterator();
      while (iterator.hasNext()) {
        Thing pcb = (Thing) iterator.next();
        // Matches on the child's toString text, which is case-sensitive. For example, with design
        // ID "Consolet-A" and three children where the second's text contains "panhead", one
        // result is added and the third child is never looked at.
        if (pcb.toString().contains("panhead")) {
          // The added result is created with the no-argument constructor and nothing is set on it
          // before it is added.
          DesignCheckResult result = new DesignCheckResult();
          results.addResult(result);
          // Stopping at the first match caps the extra results at one, however many children
          // match.
          break;
        }
      }
    }

    return results;
  }
}
