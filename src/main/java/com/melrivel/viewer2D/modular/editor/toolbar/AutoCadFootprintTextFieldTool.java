/*
 * Parses the localized number typed into a toolbar text field and passes it to the subclass's
 * apply for every AutoCadSolidFootprint in the editor's selection. The field shows only while the
 * selection yields at least one such footprint. After each footprint is changed, a placement
 * design check runs on it, and the combined results are returned. A parse failure logs the entry
 * and shows an error dialog instead.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.context.ContextSetTextField;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AutoCadFootprintTextFieldTool extends ContextSetTextField {

  public AutoCadFootprintTextFieldTool(IEditor2D editor) {
    super((Editor) editor);
  }

  @Override
  public void checkVisible() {
    // The footprint search runs again on each visibility check, so the field hides as soon as no
    // footprint is selected.
    setComponentVisible(!findSelectedFootprints().isEmpty());
  }

  protected List<AutoCadSolidFootprint> findSelectedFootprints() {
    IEditor2D editor = getEditor();
    if (null == editor) {
      // An empty list here hides the field and makes an update change nothing.
      return new ArrayList<>(0);
    }
    SelectionManager selections = editor.getSelectionManager();
    if (null == selections) {
      return new ArrayList<>(0);
    }
    // Each selected thing is expanded with streamAllIn2D, and only AutoCadSolidFootprint instances
    // are kept.
    return selections.getSelectedThing2Ds().stream()
            .flatMap(Thing2D::streamAllIn2D)
            .filter(AutoCadSolidFootprint.class::isInstance)
            .map(AutoCadSolidFootprint.class::cast)
            .collect(Collectors.toList());
  }

  @Override
  public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
    return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
  }

  @Override
  public DesignCheckResults doUpdateToSelectedObject() {
    DesignCheckResults designCheckResults = new DesignCheckResults();
    try {
      // The text is parsed once, before any footprint changes, so a bad entry leaves every
      // footprint untouched.
      Double amount = Conversions.localizedStrToDouble(textField.getText());
      findSelectedFootprints().forEach(footprint -> {
        apply(footprint, amount);
        designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(
          editor.getThing2DToDraw(), footprint, false));
      });
      refreshTool();
      // The context is rechecked only when the editor has a context bar.
      if (null != editor.getContextBar()) {
        editor.checkContext();
      }
    } catch (ParseException ex) {
      Logger.getInstance().addEntry("minor", "bad data entry ");
      editor.showErrorDialog("Can only enter numbers " + ex, "Data Entry Error");
    }
    return designCheckResults;
  }

  /**
   * Apply the value to the given footprint.
   *
   * @param autoCadSolidFootprint The footprint to apply the value to.
   * @param amount        The double amount entered in the field.
   */
  abstract void apply(AutoCadSolidFootprint autoCadSolidFootprint, double amount);

}
