/*
 * Context-bar tool that edits the radius used to round every corner of the path objects inside a
 * single selected Thing2D. The candidate paths are the non-transient path objects that have
 * consecutive line segments, and the tool is shown only when at least one exists. A refresh shows
 * the first path's radius converted from inches to display units. Applying the typed value
 * converts it back to inches, checks it against the line lengths, stores it in a RoundAllMod, and
 * rolls it back if the rounded path self-intersects. A placement design check then runs on the
 * selected object.
 */
package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.paths.mods.RoundAllMod;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class CornerRadiusTool extends ContextSetTextField {

  public CornerRadiusTool(final Editor editor) {
    super(editor);
    this.nameLabel.setText("Corner Radius:");
  }

  @Override
  public void checkVisible() {
    this.setComponentVisible(!getPossibleSelectedCornerRadObjects().isEmpty());
  }

  @Override public DesignCheckResults doUpdateToSelectedObject() {
    DesignCheckResults designCheckResults = new DesignCheckResults();
    // The same typed text is applied to each candidate path. A parse failure shows an error dialog
    // for that path and the loop carries on.
    getPossibleSelectedCornerRadObjects().forEach(path -> {
      try {
        setNewRoundAllPathMod(path);
      } catch (ParseException ex) {
        Logger.getInstance().addEntry("minor", "bad data entry ");
        JOptionPane.showMessageDialog(this.editor, "Can only enter numbers " + ex, "Data Entry Error", JOptionPane.ERROR_MESSAGE);
      }
      // The refresh and the context-bar check run once per path, inside the loop.
      this.refreshTool();
      if (null != this.editor.getContextBar()) {
        this.editor.getContextBar().checkContext();
      }
    });
    // The design check targets the first selectable 2D object, cast to Thing2D.
    Thing2D selected = (Thing2D) getEditor().getSelectionManager().getSelectable2Ds().get(0);
    designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(this.editor.getThing2DToDraw(), selected, false));
    return designCheckResults;
  }

  @Override
  public void onRefreshTool() {
    Config c = Config.Instance();
    Units.UNITS dUnits = c.getDisplayUnits();
    List<PathObject> paths = getPossibleSelectedCornerRadObjects();
    if (paths.isEmpty()) {
      return;
    }
    // The stored radius is in inches, so it is converted into the configured display units and
    // formatted without a unit label.
    this.textField.setText(dUnits.formatNumNoLabel(
      dUnits.convert(getCornerRadius(paths.get(0)), Units.UNITS.INCHES),
      c.getDecimalDigitsForDisplay()));
  }


  private void setNewRoundAllPathMod(PathObject path) throws ParseException {
    // Parses the localized text and converts it from display units into inches. A ParseException
    // propagates to doUpdateToSelectedObject.
    Double newVal = Units.UNITS.INCHES.convert(
        Conversions.localizedStrToDouble(this.textField.getText()),
        Config.Instance().getDisplayUnits());
    // Rejects a radius too large for the line lengths before anything on the path is modified.
    if (!this.canDoCornerRadiusWith(path, newVal)) {
      showCornerRadiusTooLargeDialog();
      return;
    }
    // Reuses the path's existing rounding mod, or starts a fresh one at 0.0, so the rollback value
    // is 0.0 for a path that had no rounding.
    RoundAllMod mod = PathObjectInterrogator.getRoundAllModFrom(path)
        .orElse(new RoundAllMod(0.0));
    double oldRadius = mod.getRadius().getVal();
    mod.getRadius().setVal(newVal);
    path.addModification(mod, true);
    List<PathSegmentAbsolute> absPaths = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(path);
    // When the rounded outline crosses itself, the dialog is shown and the previous radius is
    // written back and re-added.
    if (PathSegmentAbsolutesManager.intersectsNontrivially(absPaths)) {
      showCornerRadiusTooLargeDialog();
      mod.getRadius().setVal(oldRadius);
      path.addModification(mod, true);
    }
  }

  private void showCornerRadiusTooLargeDialog() {
    DialogHelper.showMessageAndGetNeverShowDialog(
        this.getComponent(),
        "The corner radius is to large and causes overlaps in the path which cannot be " +
            "handled at this time. We are going to set it back to the previous corner radius for you.",
        "Corner Radius To Large For Path");
  }

  /**
   * For each cyclic pair of adjacent line segments, both lengths minus the radius must stay at or
   * above Constants.eps. A segment shared with the previous pair reuses its already-reduced
   * length, so it loses the radius once per corner. For example, in a square of side 2, a radius
   * of 0.9 leaves 2-0.9-0.9=0.2 on the second side and passes, while 1.0 leaves 0 and fails.
   * Returns false when the path has no pair of adjacent lines.
   */
  private boolean canDoCornerRadiusWith(PathObject path, double radius) {
    PathSegment lastSeg = null;
    double lastLength = 0;
    boolean foundLineSegPair = false;
    List<PathSegment> segs = path.getCompositePath().getBaseSegments();
    for (int i = 0; i < segs.size(); i++) {
      // The modulo wraps the last segment onto the first, so the closing corner is checked as
      // well.
      int j = (i + 1) % segs.size();
      PathSegment currentSeg = segs.get(i);
      PathSegment nextSeg = segs.get(j);
      if (currentSeg instanceof LineSegment &&
          nextSeg instanceof LineSegment) {
        foundLineSegPair = true;
        double nextLength = nextSeg.pathLength(),
            currentLength = currentSeg.pathLength();
        if (currentSeg == lastSeg) {
          currentLength = lastLength;
        }
        nextLength -= radius;
        currentLength -= radius;
        if (nextLength < Constants.eps || currentLength < Constants.eps) {
          return false;
        }
        lastSeg = nextSeg;
        lastLength = nextLength;
      }
    }
    return foundLineSegPair;
  }

  private List<PathObject> getPossibleSelectedCornerRadObjects() {
    List<Thing2D> selections = getEditor().getSelectionManager().getSelectedThing2Ds();
    // Anything other than exactly one selected Thing2D yields an empty list, which hides the tool
    // and makes an update a no-op.
    if (selections.size() != 1) {
      return new ArrayList<>();
    }
    return selections.get(0).streamExistingNonTransientIn2D()
      .filter(PathObject.class::isInstance)
      .map(PathObject.class::cast)
      .filter(PathObject::hasConsecutiveLineSegments)
      .collect(Collectors.toList());
  }

  /**
   * Reports 0.0 for a path that has no rounding mod.
   */
  private double getCornerRadius(PathObject path) {
    return PathObjectInterrogator.getRoundAllModFrom(path)
        .map(mod -> mod.getRadius().getVal())
        .orElse(0.0);
  }

}
