/*
 * Context-bar tool that edits the Depth property of pocket cutouts, meaning CUTOUT path objects
 * with a Pocket property inside a single selected Thing2D. A refresh shows the first pocket's
 * depth in display units, falling back to its metal thickness when no Depth is stored. Applying
 * converts the typed value to inches and writes it to each pocket's Depth. It also gives each
 * pocket without one a RoundAllMod at the minimum pocket corner radius, then runs a placement
 * design check on the selected object.
 */
package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Units;
import com.melrivel.things.property.Properties;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.mods.RoundAllMod;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class DepthTool extends ContextSetTextField {

  public DepthTool(final Editor editor) {
    super(editor);
    this.nameLabel.setText("Depth:");
  }

  @Override public void checkVisible() {
    // Visible only while at least one pocket cutout exists in a single selection.
    getComponent().setVisible(!getPossibleSelectedObjects().isEmpty());
  }

  @Override public void refreshTool() {
    // Runs the base refresh first, then overwrites the field with the first pocket's depth.
    super.refreshTool();

    List<PathObject> possiblePaths = getPossibleSelectedObjects();
    if (possiblePaths.isEmpty()) {
      return;
    }
    // Uses the path's metal thickness when no Depth has been stored, so a new pocket shows a
    // full-thickness depth.
    double depth = possiblePaths.get(0).getProperties()
      .getValueFor("Depth", Double.class)
      .orElse(possiblePaths.get(0).getMetalThickness());
    Config c = Config.Instance();
    Units.UNITS dUnits = c.getDisplayUnits();
    this.textField.setText(dUnits.formatNumNoLabel(
      dUnits.convert(depth, Units.UNITS.INCHES),
      c.getDecimalDigitsForDisplay()));
  }

  @Override
  public DesignCheckResults doUpdateToSelectedObject() {
    DesignCheckResults designCheckResults = new DesignCheckResults();
    getPossibleSelectedObjects().forEach(path -> {
      try {
        this.setDepth(path);
      } catch (ParseException ex) {
        Logger.getInstance().addEntry("minor", "bad data entry ");
        JOptionPane.showMessageDialog(this.editor, "Can only enter numbers " + ex, "Data Entry Error", JOptionPane.ERROR_MESSAGE);
      }
      // Refreshing inside the loop rewrites the field from the first pocket after each path has
      // been processed.
      this.refreshTool();
    });
    // The design check targets the first selectable 2D object, cast to Thing2D.
    Thing2D selected = (Thing2D) getEditor().getSelectionManager().getSelectable2Ds().get(0);
    designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(this.editor.getThing2DToDraw(), selected, false));
    return designCheckResults;
  }

  private void setDepth(PathObject path) throws ParseException {
    Double newVal = Conversions.localizedStrToDouble(this.textField.getText());
    Properties props = path.getProperties();
    // Negative depths are refused unless the user is a program admin. The field is reset to the
    // stored Depth, or 0.0, as an unformatted number.
    if (ScalarMath.isNegative(newVal) && !Config.Instance().isProgramAdmin()) {
      DialogHelper.showMessageDialog("Negative depths are not allowed.");
      this.textField.setText(props.getValueFor("Depth", Double.class).orElse(0.0) + "");
      return;
    }
    // The typed value is in display units and is stored in inches.
    props.modify("Depth", Units.UNITS.INCHES.convert(newVal, Config.Instance().getDisplayUnits()));
    // A rounding mod is added only when the path has none, so an existing corner radius is kept.
    if (!PathObjectInterrogator.hasRoundAllMod(path)) {
      path.addModification(new RoundAllMod(Constants.minimumPocketCornerRad), true);
    }
  }

  private List<PathObject> getPossibleSelectedObjects() {
    List<Thing2D> selections = getEditor().getSelectionManager().getSelectedThing2Ds();
    if (selections.size() != 1) {
      return new ArrayList<>();
    }
    // Keeps only path objects of type CUTOUT that carry a Pocket property; other path types and
    // unmarked cutouts are excluded.
    return selections.get(0).streamExistingNonTransientIn2D()
        .filter(PathObject.class::isInstance)
        .map(PathObject.class::cast)
        .filter(path -> path.getType() == PathType.CUTOUT)
        .filter(path -> path.getProperties().has("Pocket"))
        .collect(Collectors.toList());
  }
}
