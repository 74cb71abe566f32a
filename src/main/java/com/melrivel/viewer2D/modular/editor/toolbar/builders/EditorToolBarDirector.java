/*
 * Drives a builder in a fixed order: the builder produces the five tool groups, then the director
 * styles the builder's toolbar, adds an optional symmetry button and the groups, and validates the
 * toolbar.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;

import java.awt.Color;

public class EditorToolBarDirector {

    private final EditorToolBarBuilder builder;

    public EditorToolBarDirector(EditorToolBarBuilder builder) {
      this.builder = builder;
    }

    public void makeToolBar(Editor editor) {
      // Groups are built before the admin check, so their side effects, such as the default
      // builder's root-thing listeners, happen for every user.
      ToolGroup changesGroup = builder.buildChangesGroupTool(editor);
      ToolGroup viewGroup = builder.buildViewGroupTool(editor);
      ToolGroup editGroup = builder.buildEditGroupTool(editor);
      ToolGroup partViewGroup = builder.buildPartViewGroupTool(editor);
      ToolGroup gridGroup = builder.buildGridGroupTool(editor);

      EditorToolBar toolBar = getToolBar();

      toolBar.getComponent().setOpaque(true);
      toolBar.getComponent().setBackground(Color.decode("#D5D5D5"));

      // Only program admins get the symmetry button, added to the toolbar itself before any group;
      // for other users buildSymmetryButton is never called.
      if (Config.Instance().isProgramAdmin()) {
        Editor2DTool symmetryButton = builder.buildSymmetryButton(editor);
        toolBar.addTool(symmetryButton);
      }
      toolBar.addToolGroup(changesGroup);
      toolBar.addToolGroup(viewGroup);
      toolBar.addToolGroup(editGroup);
      toolBar.addToolGroup(partViewGroup);
      toolBar.addToolGroup(gridGroup);

      // Runs after every tool and group has been added.
      toolBar.postAddValidation();
    }

    public EditorToolBar getToolBar() { return builder.getToolBar(); }

}
