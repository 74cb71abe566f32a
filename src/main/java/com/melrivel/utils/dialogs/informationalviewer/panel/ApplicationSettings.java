/*
 * Builds the application settings page: a GridBagLayout panel filled top to bottom with an HTML
 * header, three titled sections of setting components and a trailing glue filler. One
 * GridBagConstraints object is passed through every add call and each helper changes it, so call
 * order decides rows and columns. A listener ties the display-units combo box to the
 * decimal-places and grid size spinners. main shows the page alone in a modal viewer.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.informationalviewer.InformationCardStyle;
import com.melrivel.utils.dialogs.informationalviewer.InformationContainer;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class ApplicationSettings extends InformationContainer {

  public ApplicationSettings() {
    super("Application Settings");
    content = new JPanel();
    content.setLayout(new GridBagLayout());
    // Every add below reads and advances this one object; HORIZONTAL fill stretches each widget
    // across its cell.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    
    // The inset is scaled by AWTUtils for the current resolution and used on all four sides.
    int insetSize = AWTUtils.getHeightForCurrentResolution(3);
    c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);

    addSpecialHeader(c);
    
    addSectionSeparator("Unit Preferences", c);
    DisplayUnitsComponent displayUnits = new DisplayUnitsComponent();
    addComponent(displayUnits, c);
    DecimalPlacesComponent decimalPlaces = new DecimalPlacesComponent();
    addComponent(decimalPlaces, c);

    addSectionSeparator("Default Font", c);
    FontFamilyComponent family = new FontFamilyComponent();
    addComponent(family, c);
    FontSizeComponent size = new FontSizeComponent(); 
    addComponent(size, c);
    FontStyleComponent style = new FontStyleComponent();
    addComponent(style, c);

    addSectionSeparator("Grid", c);
    GridOpacityComponent opacity = new GridOpacityComponent();
    addComponent(opacity, c); 
    GridWidthComponent gridWidth = new GridWidthComponent();
    addComponent(gridWidth, c); 
    GridHeightComponent gridHeight = new GridHeightComponent();
    addComponent(gridHeight, c);

    // The listener is created after the three spinners exist because it holds them; setActive is
    // called only once it is attached to the units combo box.
    UnitsSelectedListener usl = new UnitsSelectedListener(decimalPlaces.getSpinner(), gridWidth.getSpinner(), gridHeight.getSpinner());
    displayUnits.getComboBox().addActionListener(usl);
    usl.setActive();
    
    addFiller(c);
  }
  
  private void addFiller(GridBagConstraints gbcFiller) {
    gbcFiller.weightx = 1.0;
    gbcFiller.weighty = 1.0;
    gbcFiller.fill = GridBagConstraints.BOTH;
    // The filler goes one row past the last component, in column 5, right of the four columns the
    // header spans. Weights of 1 give this glue all the spare space, so the rows stay packed at
    // the top left.
    gbcFiller.gridy = gbcFiller.gridy + 1;
    gbcFiller.gridx = 5;
    content.add(Box.createGlue(), gbcFiller);
  }
  
  private void addSpecialHeader(GridBagConstraints c) {
    JTextPane specialHeader = new JTextPane();
    // With no highlighter and editing off, the text cannot be visibly selected or changed.
    specialHeader.setHighlighter(null);
    specialHeader.setEditable(false);
    specialHeader.setContentType("text/html");
    Font font = FontFamilies.getDefaultUIFontForCurrentResolution(12);
    Font fontB = FontFamilies.getDefaultUIFontForCurrentResolution(18);
    // The style block takes its font family and sizes from the resolution-scaled UI fonts, so the
    // HTML text scales with the rest of the dialog.
    specialHeader.setText("" +
                          "<style>\n" +
                          "  body {font-family:'" + font.getFamily() + "',sans-serif;" + 
                          "font-size: " + font.getSize() + "; line-height: 16px;" + 
                          "background: #ffffff; color: #000000; padding: 0px;}\n" +
                          "  body h2 {font-size: " + fontB.getSize() + "; font-weight: bold; " + 
                          "margin: 0px 0px 0px 0px; padding: 0px; color: " + "#285272" + "}\n" +
                          "  body p {font-size: " + font.getSize() + "; font-weight: normal; " + 
                          "margin: 0px; padding: 0px;}\n" + 
                          "</style>" + 
                          "<html>" + 
                          "  <body>" + 
                          "    <h2>Getting Started - Review Settings 1/3: </h2>" + 
                          "    <br>" +
                          "    <p>" + 
                          "      You can change these at any time by going to <b>Edit" + (char)0x2192 + "Preferences</b> in the Designer menu."+ 
                          "    </p>" + 
                          "  </body>" + 
                          "</html>");
    
    specialHeaderInformation.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(600, 60));
    specialHeaderInformation.add(specialHeader);

    // The header spans four columns, and the width is then reset to 1 so later rows start
    // single-width.
    c.gridwidth = 4;
    c.anchor = GridBagConstraints.LINE_START;
    content.add(specialHeaderInformation, c);
    c.gridwidth = 1;
  }

  @Override
  public void setBackGroundColor(Color background) {
    super.setBackGroundColor(background);
    // The content panel is painted as well, on top of whatever the superclass colors.
    content.setBackground(background);
  }
  
  public static void main(String[] args) {
    Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder()
        .addInfoContainer(new ApplicationSettings()).corpLabel(InformationViewer.createDefaultCorpLabel())
        .modalType(Dialog.ModalityType.APPLICATION_MODAL).title("Open").viewerStyle(new InformationCardStyle()).build();
    // If build returns an empty Optional, nothing is shown and main simply returns. Otherwise the
    // process exits once showViewer returns.
    if (viewer.isPresent()) {
      viewer.get().showViewer();
      System.exit(0);
    }
  }
}
