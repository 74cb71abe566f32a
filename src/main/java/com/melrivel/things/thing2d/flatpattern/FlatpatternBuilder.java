/*
 * Drives flat pattern creation for a Part through a fixed, ordered list of operators. Each
 * operator receives the builder and returns design check results, which the builder accumulates.
 * The operators share the builder as state: buildFlatpattern reads the flatpattern field after
 * they run, so one of them must store a flat pattern through setFlatpattern, or the later steps
 * fail on null. After the operators, each child streamed by streamExistingNonTransientIn2D has its
 * snap point component regenerated in 2D. References.fixRefs then runs over the whole flat
 * pattern.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.reference.References;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.LinkedList;
import java.util.stream.Collectors;

public class FlatpatternBuilder {

  private FlatpatternThing2D flatpattern = null;
  private DesignCheckResults designCheckResults;
  private final boolean rebuilding;

  // DO NOT CHANGE THIS ORDER WITHOUT STRICT SCRUTINY!!!
  private static final LinkedList<FlatpatternBuilderOperator> BUILDER_OPS = new LinkedList<>();

  static {
    // The profile operator runs first and the part-ops operator second; an operator whose
    // canOperateOn rejects the part is skipped.
    BUILDER_OPS.add(new FlatpatternProfileBuilderOperator());
    BUILDER_OPS.add(new FlatpatternPartOpsBuilderOperator());
  }

  private FlatpatternBuilder() {
    rebuilding = false;
    designCheckResults = new DesignCheckResults();
  }

  /**
   * Leaves designCheckResults null, so setDesignCheckResults must be called before addResults.
   */
  private FlatpatternBuilder(boolean rebuilding) {
    this.rebuilding = rebuilding;
  }

  /**
   * Builds the flatpattern of the given {@code Part} with all applicable operators
   */
  public static FlatpatternBuilder buildFlatpattern(Part part) {
    FlatpatternBuilder builder = new FlatpatternBuilder();

    // Operators run in list order on the same builder, and each operator's results are appended
    // before the next one starts.
    BUILDER_OPS.stream().filter(builderOp -> builderOp.canOperateOn(part))
        .forEach(builderOp -> builder.addResults(builderOp.operateOn(builder, part)));

    FlatpatternThing2D flatpattern = builder.flatpattern;
    // Children are collected into a list first, so their snap point components are updated only
    // after the stream over the flat pattern has finished.
    flatpattern.streamExistingNonTransientIn2D().collect(Collectors.toList())
        .forEach(FlatpatternBuilder::regenFlatpatternChildSnapPtComponent);

    // Runs once, after every collected child has fresh snap points.
    References.fixRefs(flatpattern);

    return builder;
  }

  private static void regenFlatpatternChildSnapPtComponent(Thing2D child) {
    // Children without a snap point component are skipped. For the others, 2D snap points are
    // regenerated, 3D ones are marked never to regenerate, and reference fixing is turned off
    // before the update with the show-everything layer options.
    child.getSnapPtComponent().ifPresent(component -> {
      LayerDrawOptions drawOptions = LayerDrawOptions.getShowEverythingDrawOptions();
      component.regenSnapPt2Ds();
      component.setNeverRegenSnapPt3Ds();
      component.withSnapPtRefFixing(false);
      component.update(child, drawOptions);
    });
  }

  /**
   * @return the flatpattern
   */
  public FlatpatternThing2D getFlatpattern() {
    return flatpattern;
  }

  /**
   * @param flatpattern the flatpattern to set
   */
  public void setFlatpattern(FlatpatternThing2D flatpattern) {
    this.flatpattern = flatpattern;
  }

  /**
   * @return the designCheckResults
   */
  public DesignCheckResults getDesignCheckResults() {
    return designCheckResults;
  }

  /**
   * appends designCheckResults
   * @param results the results to append
   */
  public void addResults(DesignCheckResults results) {
    // Appends into the existing results object, which throws NullPointerException if that object
    // is null, as it is after the rebuilding constructor.
    designCheckResults.addResults(results);
  }

  /**
   * @param designCheckResults the designCheckResults to set
   */
  public void setDesignCheckResults(DesignCheckResults designCheckResults) {
    this.designCheckResults = designCheckResults;
  }

  /**
   * @return the rebuilding
   */
  public boolean isRebuilding() {
    return rebuilding;
  }

}
