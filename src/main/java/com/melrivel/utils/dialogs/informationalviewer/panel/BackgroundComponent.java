/*
 * Color button whose own background holds the pending color. The chooser updates it, and
 * acceptInfo copies it into Config.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalButton;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;

class BackgroundComponent extends InformationalButton {

  public BackgroundComponent() {
    super("Display Background Color");
    
    button.setBackground(Config.Instance().getBackgroundColor());
    button.addActionListener(e -> {
      Color newBC = JColorChooser.showDialog((JButton) e.getSource(), null, Config.Instance().getBackgroundColor());
      // A null result means the chooser was cancelled, so the pending color on the button stays as
      // it was.
      if (newBC != null)
        ((JButton) e.getSource()).setBackground(newBC);
    });
  }
  
  @Override
  public void acceptInfo() {
    Config.Instance().setBackgroundColor(button.getBackground());
  }
  
}
