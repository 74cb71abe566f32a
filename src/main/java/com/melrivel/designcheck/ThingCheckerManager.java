/*
 * Runs one checker and tags every result it added through addResult with that checker;
 * prepForNewChecker has to come first so that earlier checkers' results are not tagged as this
 * checker's.
 */
package com.melrivel.designcheck;

import com.melrivel.things.Thing;

public class ThingCheckerManager {
  public static void runDesignChecker(ThingDesignChecker checker, Thing thing, DesignCheckResults results){
      results.prepForNewChecker();
      checker.checkThing(thing, results);
      results.getLastCheckedResults().forEach(result->result.setResponsibleChecker(checker));
  }
}
