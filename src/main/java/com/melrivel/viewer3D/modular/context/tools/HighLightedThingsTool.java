/*
 * Shows one toggle button per HighLightedThings entry, numbered from 1, under a bold title. The
 * buttons are rebuilt from highLightedThings whenever updateTool, updateToolNewMode or
 * withHighLightedThings runs. withHighLightedThings also deselects every button, clears the GL
 * highlight decorations, selects the first button and fires its toggle action. Each button's
 * action is given a consumer that deselects every button and clears the decorations after it acts.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.utils.gui.CustomButtonDecoration;
import com.melrivel.utils.gui.CustomButtonImageTextDecorator;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.rendering.gl.decorations.GLHighLightDecorator;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.decorations.HighLightedThings;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actions.HighLightedThingsToggleAction;
import com.melrivel.viewer3D.modular.editor.interrogators.Editor3DInterrogator;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HighLightedThingsTool extends Editor3DPanelTool {
  /**
   * Kept in the same order as highLightedThings; index 0 holds the entry labelled 1.
   */
  private final List<DesignerToggleButton> toggleButtons;
  private final IEditor3D editor3D;
  /**
   * Appended to by addHighLightedThing, and replaced by the caller's own list in
   * withHighLightedThings.
   */
  private List<HighLightedThings> highLightedThings;
  /**
   * Recreated on every rebuild, so the font set by updateToolFont lasts only until the next
   * rebuild.
   */
  private JLabel panelTitle;

  public HighLightedThingsTool(IEditor3D editor3D) {
    super("HighLightedThingsTool", Tool.TOOL_TYPE.HIGHLIGHTED_THINGS_CONTEXT);
    this.editor3D = editor3D;
    highLightedThings = new ArrayList<>();
    toggleButtons = new ArrayList<>();
    setToolLayout();
    buildTool();
  }

  private void setToolLayout() {
    getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
  }

  /**
   * The entry gets no button until the next rebuild through an update call or
   * withHighLightedThings.
   */
  public void addHighLightedThing(HighLightedThings highLightedThings) {
    this.highLightedThings.add(highLightedThings);
  }

  /**
   * Example: three entries named "Weld" give buttons "Weld 1", "Weld 2" and "Weld 3". All three
   * are deselected, then "Weld 1" is selected and its onToggleSelected runs. An empty list leaves
   * only the title, with nothing selected.
   */
  public HighLightedThingsTool withHighLightedThings(List<HighLightedThings> highLightedThings) {
    this.highLightedThings = highLightedThings;
    updateToggleButtons();
    if (!toggleButtons.isEmpty()) {
      setAllNonSelected();
      setFirstToggleButtonSelected();
    }
    return this;
  }

  private void setAllNonSelected() {
    toggleButtons.forEach(toggleButton -> toggleButton.setSelected(false));
    clearGLHighLightDecorations();
  }

  /**
   * Queues destruction of highlight decorations for the thing being rendered, or for null when
   * there is none, on the renderer's GL instance.
   */
  private void clearGLHighLightDecorations() {
    GLHighLightDecorator highLightDecorator = Editor3DInterrogator.getGLHighLightDecorator(editor3D);
    highLightDecorator.addDecorationDestroy(editor3D.getThing3DToRender().orElse(null), editor3D.getRenderer().getGLInstance());
  }

  private void setFirstToggleButtonSelected() {
    // Requires at least one button; withHighLightedThings checks this before calling.
    DesignerToggleButton firstToggleButton = toggleButtons.get(0);
    firstToggleButton.setSelected(true);
    DesignerAction action = firstToggleButton.getAction();
    // The toggle action fires only when the button's action is a HighLightedThingsToggleAction.
    if (action instanceof HighLightedThingsToggleAction) {
      ((HighLightedThingsToggleAction) action).onToggleSelected();
    }
  }

  private void buildTool() {
    addTitleLabel();

    // The number shown is the list index plus one, so entry 0 is labelled 1.
    for (int i = 0; i < highLightedThings.size(); i++) {
      addHighLightedThingsButton(highLightedThings.get(i), i + 1);
    }
  }

  private void addTitleLabel() {
    panelTitle = new JLabel("HighLighted Things");
    panelTitle.setFont(FontFamilies.getBoldDefaultUIFont());
    panelTitle.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    getComponent().add(panelTitle);
    getComponent().add(Box.createVerticalStrut(5));
  }

  private void addHighLightedThingsButton(HighLightedThings thingsToHighLight, int highLightedIndex) {
    // Runs after the action acts: every button is deselected and the highlight decorations are
    // cleared.
    Consumer<DesignerActionEvent> postActionConsumer = e -> setAllNonSelected();
    DesignerAction toggleHighLightedThingsAction = new HighLightedThingsToggleAction(editor3D, thingsToHighLight, postActionConsumer);
    // Only the action of the first entry starts with its components marked selected.
    if (highLightedIndex == 1) {
      toggleHighLightedThingsAction.setComponentsSelected(true);
    }

    DesignerToggleButton textButton = new DesignerToggleButton(toggleHighLightedThingsAction);
    // The label joins the entry name and its index with a space, for example "Weld 2".
    CustomButtonDecoration decorator = new CustomButtonImageTextDecorator("com/melrivel/icons/editor3d/blank-button.png",
            thingsToHighLight.getName() + " " + highLightedIndex,
            FontFamilies.getDefaultUIFont(),
            CustomButtonImageTextDecorator.TEXT_ALIGNMENT.LEFT);

    textButton.setforGroundDecorator(decorator);


    JPanel buttonPanel = new JPanel();
    buttonPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(textButton);

    // Every new button starts selected; withHighLightedThings deselects them all afterwards.
    textButton.setSelected(true);
    toggleButtons.add(textButton);

    getComponent().add(buttonPanel);
  }

  private void updateToggleButtons() {
    // removeAll also drops the title, which buildTool adds again before the buttons.
    getComponent().removeAll();
    toggleButtons.clear();
    buildTool();
  }


  @Override
  public void updateTool(DesignerActionEvent evt) {
    updateToggleButtons();
    // The panel is rebuilt before its visibility is decided.
    getComponent().setVisible(isToolVisible(evt));
  }

  @Override
  public void updateToolNewMode(ModeChangeActionEvent evt) {
    updateToggleButtons();
    getComponent().setVisible(isToolVisible(evt));
  }

  @Override
  public void refreshTool() {
    super.refreshTool();
    // Revalidates each button and the title so layout picks up size changes, such as a new font.
    toggleButtons.forEach(toggle -> toggle.revalidate());
    panelTitle.revalidate();
  }

  @Override
  public void updateToolFont(Font font) {
    super.updateToolFont(font);
    toggleButtons.forEach(toggle -> toggle.setFont(font));
    // The title uses a large bold variant of the given font, while the buttons take the font as
    // given.
    panelTitle.setFont(FontFamilies.getLargeBoldFont(font));
    refreshTool();
  }


  public JLabel getPanelTitle() {
    return panelTitle;
  }
}
