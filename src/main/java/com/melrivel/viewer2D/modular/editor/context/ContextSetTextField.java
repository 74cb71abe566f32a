package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Base class for context-bar tools that edit one value through a labelled text field. The
 * constructor places the label above the field, the field in the centre and a Set button to the
 * right, inside the inherited panel. Both the button and the Enter key call the inherited update.
 * Subclasses set the label text and supply what gets applied, and each edit reports the MODIFIED
 * undo type.
 */
public abstract class ContextSetTextField extends ContextPanelTool {

  /**
   * Starts as "0.0" with a width of 5 columns until a subclass refresh writes the real value.
   */
  protected JTextField textField = new JTextField("0.0", 5);
  protected JLabel nameLabel;
  protected JButton setButton;

  public ContextSetTextField(final Editor editor) {
    super(editor, false);
    this.textField.addKeyListener(this.onAcceptByEnter());
    this.nameLabel = new JLabel();
    this.setButton = new JButton("Set");
    this.setButton.addActionListener(this.onAcceptBySetButton());

    this.panel.setLayout(new BorderLayout());
    this.panel.add(this.nameLabel, BorderLayout.NORTH);
    this.panel.add(this.textField, BorderLayout.CENTER);
    this.panel.add(this.setButton, BorderLayout.EAST);
  }

  @Override
  public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
    return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
  }

  @Override
  public void updateToolFont(Font font) {
    this.textField.setFont(font);
    // Adds bold to the font's existing style with a bitwise OR, so an italic base font gives a
    // bold italic label.
    this.nameLabel.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
    this.setButton.setFont(font);
    // Revalidates so the layout is recomputed for the new font sizes.
    getComponent().revalidate();
  }

  private ActionListener onAcceptBySetButton() {
    return ae -> update();
  }

  private KeyAdapter onAcceptByEnter() {
    return new KeyAdapter() {
      @Override public void keyPressed(KeyEvent e) {
        // Reacts only to Enter; every other key is left to the text field.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          update();
        }
      }
    };
  }

}
