/*
 * Creates a backup of a 3D thing and everything reachable through its non-derived connections,
 * using fresh 3D and 2D creator strategies on each call. Connections that cannot be copied during
 * the walk are established only after the walk finishes. Top-level assemblies also have their
 * parsers replaced with deep copies matched by ID. Unless told otherwise, the before-rendering
 * step is then run on the backup and its parser's listeners are checked.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;

import java.util.ArrayList;
import java.util.List;

public class Thing3DBackUpCreator {

  public static <T extends Thing3D> T createThing3DBackup(T thingToBackup)
      throws CloneNotSupportedException {
    // Runs the before-rendering step by default.
    return createThing3DBackup(thingToBackup, true);
  }

  public static <T extends Thing3D> T createThing3DBackup(T thingToBackup, boolean doBeforeRenderering)
      throws CloneNotSupportedException {
    Thing3D backup = doBackUp(thingToBackup);

    if (doBeforeRenderering) {
      // The type test is made on the original, and the backup is then cast to ThickFace on that
      // basis.
      if(thingToBackup instanceof ThickFace) {
        BeforeRenderingFirstTimeVisitor.performOnFace((ThickFace) backup, true);
      } else {
        BeforeRenderingFirstTimeVisitor.performOn(backup, true);
      }
      backup.getParser().checkListeners();
    }
    return (T) backup;
  }

  private static <T extends Thing3D> T doBackUp(T thingToBackup)
      throws CloneNotSupportedException {
    Thing backUpThing;
    if (thingToBackup instanceof Assembly) {  // first need to check for assembly
      backUpThing = doTopLevelAssemblyBackUp((Assembly) thingToBackup);
    } else {
      backUpThing = doNonTopLevelAssemblyBackUp(thingToBackup);
    }

    return (T) backUpThing;
  }

  private static Assembly doTopLevelAssemblyBackUp(Assembly assembly)
      throws CloneNotSupportedException {
    // An assembly with a parent footprint takes the non-top-level path, so it gets no parser
    // resync.
    if (assembly.hasParentFootprint()) {
      return doNonTopLevelAssemblyBackUp(assembly);
    }
    Thing3DBackUpCreatorStrategy strategy3D;
    Thing2DBackUpCreatorStrategy strategy2D;
    strategy2D = new Thing2DBackUpCreatorStrategy();
    strategy3D = new Thing3DBackUpCreatorStrategy(strategy2D);
    Thing3DBackUpCreatorVisitor.visit(strategy3D, assembly);

    // This runs after the whole walk, so every backup thing exists before the deferred connections
    // are made.
    strategy3D.establishDelegatedConnections();

    Assembly backUpAssembly = (Assembly) strategy3D.getTopLevelBackUp();
    doParserBackUp(backUpAssembly);
    return backUpAssembly;
  }

  private static <T extends Thing3D> T doNonTopLevelAssemblyBackUp(T thingToBackUp)
      throws CloneNotSupportedException {
    Thing3DBackUpCreatorStrategy strategy3D;
    Thing2DBackUpCreatorStrategy strategy2D;
    strategy2D = new Thing2DBackUpCreatorStrategy();
    strategy3D = new Thing3DBackUpCreatorStrategy(strategy2D);

    Thing parent = thingToBackUp.getParent();
    if (parent instanceof Thing3D) {
      // The parent is backup-cloned only so the child's parent connection has something to copy
      // to. The walk still starts at the thing itself, so the top-level backup is the thing's
      // clone, not the parent's.
      Thing3DBackUpCreatorVisitor.visit(strategy3D, thingToBackUp, (Thing3D) parent.backUpClone());
    } else {
      Thing3DBackUpCreatorVisitor.visit(strategy3D, thingToBackUp);
    }

    strategy3D.establishDelegatedConnections();

    T backUpThing3D = (T) strategy3D.getTopLevelBackUp();
    return backUpThing3D;
  }

  private static void doParserBackUp(Thing3D backUpThing) {
    List<Parser> thingParsers = getThingParsers(backUpThing);
    // replace the parsers in the backup with their deep-copied counterparts, matched by ID
    SyncBackUpParserVisitor.syncBackUpParserFor(backUpThing, thingParsers);
  }

  private static List<Parser> getThingParsers(Thing3D backUpThing) {
    List<Parser> backUpThingParsers = new ArrayList<>();
    // Parsers are collected from the backup tree and each one is deep-copied in turn, keeping the
    // collector's order.
    List<Parser> thingParsers = ParserCollector.getThingParsersIn(backUpThing);
    for (Parser thingParser : thingParsers) {
      backUpThingParsers.add(thingParser.deepCopy());
    }
    return backUpThingParsers;
  }
}
