package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.JTextField;

/**
 * Text field that registers a ContextTextFieldMouseListener for the given editor in both
 * constructors; the first constructor also sets the initial text and column width.
 */
public class ContextTextField extends JTextField {
  
  public ContextTextField(String label, int column, Editor editor) {
    super(label, column);
    this.addMouseListener(new ContextTextFieldMouseListener(editor));
  }

  public ContextTextField(Editor editor) {
    this.addMouseListener(new ContextTextFieldMouseListener(editor));
  }

}
