/*
 * On a mouse press, finds which component holds keyboard focus in the editor's parent window. If
 * that component is a text component nested anywhere inside one of the context manager's tools, it
 * calls that tool's update and repaints the editor. The context manager given to the constructor
 * supplies both the editor and the tool list. Each press walks the tools' component trees in list
 * order and stops at the first match.
 */
package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class ContextComponentHandler {

  public ContextComponentHandler(final EditorContextManager contextManager) {
    this.contextManager = contextManager;
  }

  private final EditorContextManager contextManager;

  public void handleMousePressed(MouseEvent e) {
    // If any link is missing (event, manager, editor, window or focus owner), the press is ignored
    // and no tool updates.
    if (null != e && null != contextManager && null != contextManager.getEditor()) {
      Window w = contextManager.getEditor().getParentAWTWindow();
      if (null != w) {
        Component focusedComponent = w.getFocusOwner();
        if (null != focusedComponent) {
          handleFocusedComponent(focusedComponent, e.getSource());
        }
      }
    }
  }

  private void handleFocusedComponent(Component focusedComponent, Object source) {
    // Only text components trigger an update; focus on buttons or other components does nothing.
    if (focusedComponent instanceof JTextComponent) {
      handleTextComponent((JTextComponent)focusedComponent);
    }
  }

  private void handleTextComponent(JTextComponent textField) {
    for (ContextTool tool : contextManager.getContextTools()) {
      List<Component> components = getAllComponents(tool.getComponent());
      for (Component toolComponent : components) {
        if (toolComponent.equals(textField)) {
          tool.update();
          contextManager.getEditor().repaint();
          // Returns after the first tool that contains the field, so at most one tool is updated
          // and one repaint is made per press.
          return;
        }
      }
    }
  }

  /**
   * Collects descendants recursively in depth-first pre-order, adding each child before its own
   * children. For example, a panel holding a sub-panel with a label and a field yields [sub-panel,
   * label, field].
   */
  public static List<Component> getAllComponents(final JComponent c) {
    Component[] comps = c.getComponents();
    List<Component> compList = new ArrayList<>();
    for (Component comp : comps) {
      compList.add(comp);
      if (comp instanceof JComponent) {
        compList.addAll(getAllComponents((JComponent) comp));
      }
    }
    return compList;
  }

}
