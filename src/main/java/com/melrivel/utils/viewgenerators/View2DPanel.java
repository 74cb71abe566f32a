/*
 * Swing panel showing one View2D image above an initially unchecked check box, its preferred size
 * taken from the view's width and height; isSelected reports the box's state.
 */
package com.melrivel.utils.viewgenerators;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class View2DPanel extends JPanel {
  private final View2D view2D;
  private final JCheckBox box;

  public View2D getView2D() {
    return view2D;
  }

  public JCheckBox getBox() {
    return box;
  }

  public boolean isSelected() {
    return box.isSelected();
  }
  public View2DPanel(View2D view2D) {
    setPreferredSize(new Dimension(view2D.getWidth(), view2D.getHeight()));
    setBorder(BorderFactory.createLineBorder(Color.BLACK));
    setLayout(new BorderLayout());
    this.view2D = view2D;
    JLabel label = new JLabel(new ImageIcon(view2D.getView()));
    add(label, BorderLayout.CENTER);
    this.box = new JCheckBox();
    this.box.setSelected(false);
    add(this.box, BorderLayout.SOUTH);
  }
}
