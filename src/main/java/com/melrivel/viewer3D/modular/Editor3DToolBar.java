/*
 * Holds 3D editor tools in a container that reacts to root, mode and selection change events. A
 * nested builder decides which tools and groups get created. Each event arrives through one of the
 * three listener methods and is passed first to updateTools, then to checkToolVisibilities, both
 * inherited from ToolContainer. The Builder keeps one boolean switch per tool or group, and each
 * build method checks its switch before it either delegates to a shared Editor3DToolBarBuilderImpl
 * or returns null. Callers therefore set the switches before calling any build method and must
 * skip null results.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.tools.ToolContainer;
import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.SelectionObjectChangedListener;
import com.melrivel.viewer3D.modular.toolbar.builders.Editor3DToolBarBuilder;
import com.melrivel.viewer3D.modular.toolbar.builders.Editor3DToolBarBuilderImpl;
import com.melrivel.viewer3D.modular.toolbar.tools.SwitchProjectionTypeTool;

import java.awt.GridBagConstraints;
import javax.swing.border.EmptyBorder;

public class Editor3DToolBar extends ToolContainer<Editor3DTool, DesignerActionEvent> implements
  RootChangeListener, SelectionObjectChangedListener, ModeChangeListener {

  public Editor3DToolBar() {
    // Pads the panel by half the inherited group spacing on every side; integer division means a
    // spacing of 10 gives 5 pixels per side and a spacing of 7 gives 3.
    this.getComponent().setBorder(new EmptyBorder(
      this.groupSpacing / 2, this.groupSpacing / 2, this.groupSpacing / 2, this.groupSpacing / 2));
    // Components laid out with these constraints stretch to fill their cell's height but keep
    // their own width.
    this.getLayout().getConstraints().fill = GridBagConstraints.VERTICAL;
  }

  @Override
  public void onRootThing3DChange(RootThingChangeActionEvent evt) {
    // Tools are updated before visibility is rechecked, so each visibility decision runs after
    // every tool has already seen the new root event.
    this.updateTools(evt);
    this.checkToolVisibilities(evt);
  }

  @Override
  public void onModeChange(ModeChangeActionEvent evt) {
    // Same order as for a root change, so tools have taken in the new mode before their visibility
    // is judged against it.
    this.updateTools(evt);
    this.checkToolVisibilities(evt);
  }

  @Override
  public void onSelectionChanged(DesignerActionEvent evt) {
    // Same two-step handling for a selection change; the plain DesignerActionEvent is passed to
    // both steps unchanged.
    this.updateTools(evt);
    this.checkToolVisibilities(evt);
  }

  /**
   * Every switch defaults to false, so a new builder returns null from every build method until
   * the matching with-setter enables it. getToolBar is the only method that ignores the switches.
   */
  public static class Builder implements Editor3DToolBarBuilder {
    /**
     * Does the actual construction; it is created once per builder in the constructor and shared
     * by all build methods and getToolBar.
     */
    private final Editor3DToolBarBuilderImpl builderImpl;
    /**
     * One switch per tool or group; each is read only by the build method of the matching name.
     */
    private boolean withResetViewButton;
    private boolean withSaveViewButton;
    private boolean withUnFlattenButton;
    private boolean withFlattenButton;
    private boolean withShowPartTreeButton;
    private boolean withUndoButton;
    private boolean withRedoButton;
    private boolean withSaveEnclosureButton;
    private boolean withSaveAsEnclosureButton;
    private boolean withLoadEnclosureButton;
    private boolean withPopUpHelpButton;
    private boolean withNewEnclosureButton;
    private boolean withPanButton;
    private boolean withAxisTool;
    private boolean withSwitchProjectionTypeTool;
    private boolean withViewTool;
    private boolean withFileToolGroup;
    private boolean withViewToolGroup;
    private boolean withEnclosureToolGroup;
    private boolean withPartViewToolGroup;
    private boolean withHelpToolGroup;
    private boolean withEditToolGroup;
    private boolean withRotateButton;
    private boolean withRedGreenLazerButton;
    private boolean withLockViewButton;

    /**
     * Each setter stores its flag and returns this so calls can be chained; a second call keeps
     * the last value, and passing false turns a tool back off.
     */
    public Builder withLockViewButton(boolean withLockView) {
      this.withLockViewButton = withLockView;
      return this;
    }

    public Builder withResetViewButton(boolean withResetViewButton) {
      this.withResetViewButton = withResetViewButton;
      return this;
    }

    public Builder withSaveViewButton(boolean withSaveViewButton) {
      this.withSaveViewButton = withSaveViewButton;
      return this;
    }

    public Builder withUnFlattenButton(boolean withUnFlattenButton) {
      this.withUnFlattenButton = withUnFlattenButton;
      return this;
    }

    public Builder withFlattenButton(boolean withFlattenButton) {
      this.withFlattenButton = withFlattenButton;
      return this;
    }

    public Builder withShowPartTreeButton(boolean withShowPartTreeButton) {
      this.withShowPartTreeButton = withShowPartTreeButton;
      return this;
    }

    public Builder withUndoButton(boolean withUndoButton) {
      this.withUndoButton = withUndoButton;
      return this;
    }

    public Builder withRedoButton(boolean withRedoButton) {
      this.withRedoButton = withRedoButton;
      return this;
    }

    public Builder withSaveEnclosureButton(boolean withSaveEnclosureButton) {
      this.withSaveEnclosureButton = withSaveEnclosureButton;
      return this;
    }

    public Builder withSaveAsEnclosureButton(boolean withSaveAsEnclosureButton) {
      this.withSaveAsEnclosureButton = withSaveAsEnclosureButton;
      return this;
    }

    public Builder withLoadEnclosureButton(boolean withLoadEnclosureButton) {
      this.withLoadEnclosureButton = withLoadEnclosureButton;
      return this;
    }

    public Builder withPopUpHelpButton(boolean withPopUpHelpButton) {
      this.withPopUpHelpButton = withPopUpHelpButton;
      return this;
    }

    public Builder withNewEnclosureButton(boolean withNewEnclosureButton) {
      this.withNewEnclosureButton = withNewEnclosureButton;
      return this;
    }

    public Builder withPanButton(boolean withPanButton) {
      this.withPanButton = withPanButton;
      return this;
    }

    public Builder withRotateButton(boolean withRotateButton) {
      this.withRotateButton = withRotateButton;
      return this;
    }

    public Builder withRedGreenLazerButton(boolean withRedGreenLazerButton) {
      this.withRedGreenLazerButton = withRedGreenLazerButton;
      return this;
    }

    public Builder withAxisTool(boolean withAxisTool) {
      this.withAxisTool = withAxisTool;
      return this;
    }

    public Builder withSwitchProjectionTypeTool(boolean withSwitchProjectionTypeTool) {
      this.withSwitchProjectionTypeTool = withSwitchProjectionTypeTool;
      return this;
    }

    public Builder withViewTool(boolean withViewTool) {
      this.withViewTool = withViewTool;
      return this;
    }

    public Builder withFileToolGroup(boolean withFileToolGroup) {
      this.withFileToolGroup = withFileToolGroup;
      return this;
    }

    public Builder withViewToolGroup(boolean withViewToolGroup) {
      this.withViewToolGroup = withViewToolGroup;
      return this;
    }

    public Builder withEnclosureToolGroup(boolean withEnclosureToolGroup) {
      this.withEnclosureToolGroup = withEnclosureToolGroup;
      return this;
    }

    public Builder withPartViewToolGroup(boolean withPartViewToolGroup) {
      this.withPartViewToolGroup = withPartViewToolGroup;
      return this;
    }

    public Builder withHelpToolGroup(boolean withHelpToolGroup) {
      this.withHelpToolGroup = withHelpToolGroup;
      return this;
    }

    public Builder withEditToolGroup(boolean withEditToolGroup) {
      this.withEditToolGroup = withEditToolGroup;
      return this;
    }

    public Builder() {
      // Every builder gets its own implementation instance, so two builders never share built
      // state through this field.
      this.builderImpl = new Editor3DToolBarBuilderImpl();
    }

    /**
     * Returns the implementation's reset-view tool when enabled, otherwise null; the same
     * check-then-delegate pattern repeats in every build method below, and the editor reaches the
     * implementation only on the enabled path.
     */
    @Override
    public Editor3DTool buildResetViewButton(Editor3D editor) {
      if (this.withResetViewButton) {
        return this.builderImpl.buildResetViewButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildSaveViewButton(Editor3D editor) {
      if (this.withSaveViewButton) {
        return this.builderImpl.buildSaveViewButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildUnFlattenButton(Editor3D editor) {
      if (this.withUnFlattenButton) {
        return this.builderImpl.buildUnFlattenButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildFlattenButton(Editor3D editor) {
      if (this.withFlattenButton) {
        return this.builderImpl.buildFlattenButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildShowPartTreeButton(Editor3D editor) {
      if (this.withShowPartTreeButton) {
        return this.builderImpl.buildShowPartTreeButton(editor);
      }

      return null;
    }

    /**
     * Undo and redo have separate switches, so enabling one does not bring in the other.
     */
    @Override
    public Editor3DTool buildUndoButton(Editor3D editor) {
      if (this.withUndoButton) {
        return this.builderImpl.buildUndoButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildRedoButton(Editor3D editor) {
      if (this.withRedoButton) {
        return this.builderImpl.buildRedoButton(editor);
      }

      return null;
    }

    /**
     * Save, save-as, load and new enclosure buttons are each switched on their own.
     */
    @Override
    public Editor3DTool buildSaveEnclosureButton(Editor3D editor) {
      if (this.withSaveEnclosureButton) {
        return this.builderImpl.buildSaveEnclosureButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildSaveAsEnclosureButton(Editor3D editor) {
      if (this.withSaveAsEnclosureButton) {
        return this.builderImpl.buildSaveAsEnclosureButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildLoadEnclosureButton(Editor3D editor) {
      if (this.withLoadEnclosureButton) {
        return this.builderImpl.buildLoadEnclosureButton(editor);
      }

      return null;
    }

    /**
     * Reads the flag set by withLockViewButton.
     */
    @Override
    public Editor3DTool buildLockViewButton(Editor3D editor) {
      if (this.withLockViewButton) {
        return this.builderImpl.buildLockViewButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildPopUpHelpButton(Editor3D editor) {
      if (this.withPopUpHelpButton) {
        return this.builderImpl.buildPopUpHelpButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildNewEnclosureButton(Editor3D editor) {
      if (this.withNewEnclosureButton) {
        return this.builderImpl.buildNewEnclosureButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildPanButton(Editor3D editor) {
      if (this.withPanButton) {
        return this.builderImpl.buildPanButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildRotateButton(Editor3D editor) {
      if (this.withRotateButton) {
        return this.builderImpl.buildRotateButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildRedGreenLazerButton(Editor3D editor) {
      if (this.withRedGreenLazerButton) {
        return this.builderImpl.buildRedGreenLazerButton(editor);
      }

      return null;
    }

    @Override
    public Editor3DTool buildAxisTool(Editor3D editor) {
      if (this.withAxisTool) {
        return this.builderImpl.buildAxisTool(editor);
      }

      return null;
    }

    /**
     * Unlike the other button builders, this returns the concrete SwitchProjectionTypeTool type,
     * so callers can use it without a cast; null still means the switch is off.
     */
    @Override
    public SwitchProjectionTypeTool buildSwitchProjectionTypeTool(Editor3D editor) {
      if (this.withSwitchProjectionTypeTool) {
        return this.builderImpl.buildSwitchProjectionTypeTool(editor);
      }

      return null;
    }

    /**
     * Returns an Editor3DPanelTool rather than the base tool type; null when the view-tool switch
     * is off.
     */
    @Override
    public Editor3DPanelTool buildViewTool(Editor3D editor) {
      if (this.withViewTool) {
        return this.builderImpl.buildViewTool(editor);
      }

      return null;
    }

    /**
     * Group builders return a ToolGroupImpl rather than a single tool. Only the group's own switch
     * is checked here, so with it off the result is null whatever the individual button switches
     * say.
     */
    @Override
    public ToolGroupImpl buildFileToolGroup(Editor3D editor) {
      if (this.withFileToolGroup) {
        return this.builderImpl.buildFileToolGroup(editor);
      }

      return null;
    }

    @Override
    public ToolGroupImpl buildViewToolGroup(Editor3D editor) {
      if (this.withViewToolGroup) {
        return this.builderImpl.buildViewToolGroup(editor);
      }

      return null;
    }

    @Override
    public ToolGroupImpl buildEnclosureToolGroup(Editor3D editor) {
      if (this.withEnclosureToolGroup) {
        return this.builderImpl.buildEnclosureToolGroup(editor);
      }

      return null;
    }

    @Override
    public ToolGroupImpl buildPartViewToolGroup(Editor3D editor) {
      if (this.withPartViewToolGroup) {
        return this.builderImpl.buildPartViewToolGroup(editor);
      }

      return null;
    }

    @Override
    public ToolGroupImpl buildHelpToolGroup(Editor3D editor) {
      if (this.withHelpToolGroup) {
        return this.builderImpl.buildHelpToolGroup(editor);
      }

      return null;
    }

    @Override
    public ToolGroupImpl buildEditToolGroup(Editor3D editor) {
      if (this.withEditToolGroup) {
        return this.builderImpl.buildEditToolGroup(editor);
      }

      return null;
    }

    /**
     * Returns the implementation's toolbar whatever the switches are; this builder never adds
     * tools to it itself.
     */
    @Override
    public Editor3DToolBar getToolBar() {
      return this.builderImpl.getToolBar();
    }
  }
}
