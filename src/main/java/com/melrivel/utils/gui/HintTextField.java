/*
 * A Swing text field that shows a hint in gray while it holds no user text, switches to black when
 * focused, and restores the hint on focus loss if it is left empty.
 */
package com.melrivel.utils.gui;

import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class HintTextField extends JTextField implements FocusListener {

  private Font gainFont = FontFamilies.getDefaultUIFont();
  private Font lostFont = FontFamilies.getDefaultUIFont();
  private String hint;

  public HintTextField(final String hint) {
    super();
    this.hint = hint;
    setFont(lostFont);
    setForeground(ColorSwingInterop.convert(ColorSpaceHelper.hex2Color("#7d7d7d")));
    setText(hint); //set initial text
    addFocusListener(this);
  }

  @Override
  public void setText(String t) {
    super.setText(t);

    // Null or the hint itself gets the hint style. An empty string calls this method again with
    // the hint, so setText never leaves the field blank.
    if (null == t || t.equals(hint)) {
      setFont(lostFont);
      setForeground(Color.GRAY);
    } else if (t.isEmpty()) {
      setText(hint);
    } else {
      setFont(gainFont);
      setForeground(Color.BLACK);
    }

  }

  @Override
  public void focusGained(FocusEvent e) {
    if (this.getText().equals(hint)) {
      // Uses super.setText because the overridden setText would turn the empty string back into
      // the hint.
      super.setText("");
      setFont(gainFont);
      setForeground(Color.BLACK);
    } else {
      super.setText(getText());
      setFont(gainFont);
      setForeground(Color.BLACK);
    }
  }

  @Override
  public void focusLost(FocusEvent e) {
    // Text equal to the hint counts as empty, even if the user typed it.
    if (this.getText().equals(hint) || this.getText().length() == 0) {
      super.setText(hint);
      setFont(lostFont);
      setForeground(Color.GRAY);

    } else {
      super.setText(this.getText());
      setFont(gainFont);
      setForeground(Color.BLACK);
    }
  }
}
