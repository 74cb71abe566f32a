/*
 * Shows a titled, scrolling list of status rows next to a loading image, and registers itself as a
 * processor on a status collector. Messages appended here go to the collector rather than straight
 * into the panel. Rows arrive through processStatus, which adds the components an IStatusable
 * builds to a grid-bag text panel, one row per status. It then queues a relayout and a scroll to
 * the bottom onto the event thread. A single shared constraints object carries the next row index
 * from call to call, so rows stack in arrival order.
 */
package com.melrivel.utils.gui;

import com.melrivel.files.FileHelpers;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.status.IStatusProcessor;
import com.melrivel.utils.dialogs.status.IStatusable;
import com.melrivel.utils.dialogs.status.StatusCollector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class StatusPanel extends JPanel implements IStatusProcessor {

  private JPanel textPanel;
  /**
   * Reused for every row; gridy holds the index of the next free row and only grows.
   */
  private GridBagConstraints constraints;
  private JScrollPane scrollPane;
  /**
   * Used, truncated to int, as the pixel height of the vertical strut added after each row.
   */
  private float lineSpacing;
  private String title;
  private JPanel imagePanel;
  protected StatusCollector collector = new StatusCollector();
  
  public StatusPanel() {
    this("Process Status", 2.0f);
  }
  
  public StatusPanel(String title, float lineSpacing) {
    super(new BorderLayout());
    // Registered before the text area is built, because building it appends the first message
    // through the collector.
    this.collector.addProcessor(this);
    this.title = title;
    this.lineSpacing = lineSpacing;
    addScrollableStatusTextArea();
    // Must come after addScrollableStatusTextArea, which creates imagePanel inside the title
    // panel; called earlier, imagePanel would still be null.
    setImage(FileHelpers.getResourseAsURL("com/melrivel/images/PD loading.gif"));

  }
  
  public void setCollector(StatusCollector collector) {
    if(null != collector) {
      this.collector.removeProcessor(this);
      this.collector.onDone();
    }
    
    this.collector = collector;
    this.collector.addProcessor(this);
  }

  private JPanel createTitlePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    Font font = new Font("Dialog", Font.BOLD, 24);
    JLabel titleLbl = new JLabel(title + ": Please Wait....");
    titleLbl.setFont(font);
    titleLbl.setAlignmentX(2.0f);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    panel.add(Box.createHorizontalStrut(50), c);
    c.gridx++;
    panel.add(titleLbl, c);
    c.gridx++;
    // The glue takes all extra width, pushing the image panel to the right between the title and
    // the closing strut.
    c.weightx = 1.0;
    panel.add(Box.createHorizontalGlue(), c);
    imagePanel = new JPanel(new BorderLayout());
    c.gridx++;
    c.weightx = 0;
    panel.add(imagePanel, c);
    c.gridx++;
    panel.add(Box.createHorizontalStrut(50), c);
    return panel;
  }

  private void addScrollableStatusTextArea() {
    textPanel = AWTUtils.makeNorthWestGridBagLayoutPanel();
    textPanel.setBackground(Color.WHITE);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 4;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    textPanel.add(Box.createVerticalStrut((int) lineSpacing));
    // The first status row therefore lands at gridy 1.
    constraints.gridy++;
    scrollPane = new JScrollPane(textPanel);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    Dimension fullDim = Constants.FullScreenSize;
    int w = (int) fullDim.getWidth() / 4;
    // A quarter of the screen each way, less 100 pixels in height; a 1920 by 1080 screen gives 480
    // by 170.
    int h = (int) (fullDim.getHeight() / 4 - 100);
    scrollPane.setPreferredSize(new Dimension(w,h));
    add(createTitlePanel(), BorderLayout.NORTH);
    add(Box.createHorizontalStrut(50), BorderLayout.EAST);
    add(Box.createHorizontalStrut(50), BorderLayout.WEST);
    add(scrollPane, BorderLayout.CENTER);
    // Routed through the collector like any other message, not added to textPanel directly.
    appendMessageStatus("Processing ... Please Wait");
  }

  public void closeQuitely() {
    // Only notifies the collector; this panel's own onDone is empty, so the panel is neither
    // closed nor cleared here.
    collector.onDone();
  }
  
  protected final void setImage(URL imageURL) {
    ImageIcon imageIcon = new ImageIcon(imageURL);
    // Replaces any earlier image, so only one label sits in the image panel.
    imagePanel.removeAll();
    imagePanel.add(new JLabel(imageIcon), BorderLayout.CENTER);
  }
  
  private void revalidateTextPanel() {
    // Queued onto the event thread so the font change, relayout and scrolling happen there
    // whatever thread called; the relayout is requested before the scrollbar is moved to its
    // maximum to show the newest row.
    EventQueue.invokeLater(() -> {
      AWTUtils.changeFont(textPanel, 14);
      AWTUtils.revalidateComponent(textPanel);
      JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
      scrollBar.setValue(scrollBar.getMaximum());
    });
  }
  
  public void appendMessageStatus(String message) {
    appendMessageStatus(Color.BLACK, message);
  }

  @Override
  public synchronized void processStatus(IStatusable status) {
    // Width budget is two thirds of the text panel width in integer math, e.g. 600 gives 400;
    // before the panel is laid out, the width and therefore the budget are 0.
    List<JComponent> statusComponents = status.getComponents((int)Math.floor(textPanel.getWidth() * 2/3));
    
    if(!statusComponents.isEmpty()) {
      constraints.gridx = 0;
      constraints.anchor = GridBagConstraints.WEST;
      // The first component goes left-anchored in column 0; only when exactly two come back is the
      // second placed right-anchored in column 4, and any further components are not added.
      textPanel.add(statusComponents.get(0), constraints);
      if(statusComponents.size() == 2) {
        constraints.gridx = 4;
        constraints.anchor = GridBagConstraints.EAST;
        textPanel.add(statusComponents.get(1), constraints);
      }

      // Advances to the next row and restores the left defaults; the spacer strut below is added
      // with default constraints, not these.
      constraints.gridy++;
      constraints.gridx = 0;
      constraints.anchor = GridBagConstraints.WEST;
      textPanel.add(Box.createVerticalStrut((int) lineSpacing));
    }
    // Runs even when the status produced no components.
    revalidateTextPanel();
  }
  
  public void appendMessageStatus(Color messageColor, String message) {
    collector.appendStatus(message, messageColor);
  }

  @Override
  public synchronized void onDone() {
    
  }
  
  public StatusCollector getCollector() {
    return collector;
  }

}
