/*
 * Scroll pane that hosts a ProjectionTabbedPane of the given views, preferring the full screen
 * size less 100 pixels each way with a minimum of 500 by 400, and scrolling only as needed.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.utils.Constants;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class View2DScrollPane extends JScrollPane {
  private final ProjectionTabbedPane projPane;
  private final int containerWidth;
  private final int containerHeight;

  public View2DScrollPane(ListOfView2Ds views) {
    setMinimumSize(new Dimension(500, 400));

    Dimension d = com.melrivel.utils.Constants.FullScreenSize;
    containerWidth = d.width - 100;
    containerHeight = d.height - 100;
    setPreferredSize(new Dimension(containerWidth, containerHeight));
    this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    this.setVisible(true);

    // The tabbed pane is given the container width, not the screen width.
    projPane = new ProjectionTabbedPane(views, containerWidth);

    this.getViewport().add(projPane);
  }

  private void onTabChangedAction() {
  }

  public List<BufferedImage> getSelectedViews() {
    // Returns only the images ticked in the tab currently shown; ticks in other tabs are ignored.
    ProjectionTab currentTab = projPane.getCurrentTab();
    return currentTab.getSelectedViews();
  }
}
