/*
 * Builds the second of three "Getting Started" review pages. The page is a GridBagLayout panel
 * with an HTML header, followed by titled sections of display controls and interface-size
 * controls. Every row is added through the inherited addComponent using one shared
 * GridBagConstraints object. The constructor wires the four interface-size buttons: Compact,
 * Standard and Large disable the font family, size, style and button size combo boxes, and only
 * Custom enables them. A main method opens this page on its own in a modal viewer.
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

import javax.swing.JPanel;
import javax.swing.JTextPane;

public class DisplaySettings extends InformationContainer {
  public DisplaySettings() {
    super("Display Settings");

    content = new JPanel();
    content.setLayout(new GridBagLayout());

    // One constraints object is reused for every add, so whatever a helper leaves on it carries
    // into the next row. addSpecialHeader changes gridwidth and sets it back to 1 before
    // returning.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;

    // The base inset of 3 is scaled for the current resolution, and the same value is used on all
    // four sides of every cell.
    int insetSize = AWTUtils.getHeightForCurrentResolution(3);
    c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);

    addSpecialHeader(c);

    addSectionSeparator("Display Settings", c);
    SilkDigitalRenderQualityComponent silkDigQuality = new SilkDigitalRenderQualityComponent();
    addComponent(silkDigQuality, c);

    Show3DOutLinesComponent outlines3D = new Show3DOutLinesComponent();
    addComponent(outlines3D, c);

    CircleMeasuremntComponent circleDiamRad = new CircleMeasuremntComponent();
    addComponent(circleDiamRad, c);

    BackgroundComponent background = new BackgroundComponent();
    addComponent(background, c);

    addSectionSeparator("Interface Settings - Buttons, Tools & Labels", c);
    InterfaceSizeComponent interfaceSize = new InterfaceSizeComponent();
    addComponent(interfaceSize, c);

    addSectionSeparator("UI Font and Button Size", c);
    FontFamilyUIComponent fontFamily = new FontFamilyUIComponent();
    addComponent(fontFamily, c);
    FontSizeUIComponent fontSize = new FontSizeUIComponent();
    addComponent(fontSize, c);
    FontStyleUIComponent fontStyle = new FontStyleUIComponent();
    addComponent(fontStyle, c);
    ButtonSizeComponent buttonSize = new ButtonSizeComponent();
    addComponent(buttonSize, c);

    // Each listener acts only when its own button ends up selected, so the combo boxes track the
    // size option last picked. Compact, Standard and Large all lead to the same disable call.
    interfaceSize.getButton("Compact").addActionListener((ae) -> {
      if (interfaceSize.getButton("Compact").isSelected()) {
        disableCustomUISizing(fontFamily, fontSize, fontStyle, buttonSize);
      }
    });
    interfaceSize.getButton("Standard").addActionListener((ae) -> {
      if (interfaceSize.getButton("Standard").isSelected()) {
        disableCustomUISizing(fontFamily, fontSize, fontStyle, buttonSize);
      }
    });
    interfaceSize.getButton("Large").addActionListener((ae) -> {
      if (interfaceSize.getButton("Large").isSelected()) {
        disableCustomUISizing(fontFamily, fontSize, fontStyle, buttonSize);
      }
    });
    // Custom is the only option that turns the four custom sizing combo boxes back on.
    interfaceSize.getButton("Custom").addActionListener((ae) -> {
      if (interfaceSize.getButton("Custom").isSelected()) {
        enableCustomUISizing(fontFamily, fontSize, fontStyle, buttonSize);
      }
    });

    AWTUtils.addGridBagFiller(content, c);
  }

  /**
   * Turns off all four custom sizing combo boxes together. enableCustomUISizing mirrors it
   * exactly. Both change only the enabled state and leave the selected values untouched.
   */
  private void disableCustomUISizing(FontFamilyUIComponent fontFamily, FontSizeUIComponent fontSize, FontStyleUIComponent fontStyle, ButtonSizeComponent buttonSize) {
    fontFamily.getComboBox().setEnabled(false);
    fontStyle.getComboBox().setEnabled(false);
    fontSize.getComboBox().setEnabled(false);
    buttonSize.getComboBox().setEnabled(false);
  }

  private void enableCustomUISizing(FontFamilyUIComponent fontFamily, FontSizeUIComponent fontSize, FontStyleUIComponent fontStyle, ButtonSizeComponent buttonSize) {
    fontFamily.getComboBox().setEnabled(true);
    fontStyle.getComboBox().setEnabled(true);
    fontSize.getComboBox().setEnabled(true);
    buttonSize.getComboBox().setEnabled(true);
  }

  /**
   * Renders the header as HTML in a read-only JTextPane with its highlighter removed. The pane is
   * placed inside the inherited specialHeaderInformation panel, which is added to content.
   */
  private void addSpecialHeader(GridBagConstraints c) {
    JTextPane specialHeader = new JTextPane();
    specialHeader.setHighlighter(null);
    specialHeader.setEditable(false);
    specialHeader.setContentType("text/html");

    // The body and paragraph text use the 12-point base size and the heading uses 18. Both are
    // scaled for the current resolution, and only their family and size are copied into the CSS.
    Font font = FontFamilies.getDefaultUIFontForCurrentResolution(12);
    Font fontB = FontFamilies.getDefaultUIFontForCurrentResolution(18);

    specialHeader.setText("<style>\n" + "  body {" + "font-family:'" + font.getFamily() + "',sans-serif;font-size: " + font.getSize() + "; line-height: 16px;background: #ffffff; color: #000000; padding: 0px;}\n" +
    "  body h2 {font-size: " + fontB.getSize() + "; font-weight: bold; margin: 0px 0px 0px 0px; padding: 0px; color: " + "#285272" + "}\n" +
    "  body p {font-size: " + font.getSize() + "; font-weight: normal; margin: 0px; padding: 0px;}\n" + "</style><html>" + "  <body>" +
    "    <h2>Getting Started - Review Settings 2/3: </h2>" + "    <br>" + "    <p>" + "      You can change these at any time by going to <b>Edit" + (char)8594 + "Preferences</b> in the Designer menu." + "    </p>" + "  </body>" +
    "</html>");

    // The 600 by 60 preferred size is scaled for resolution, so the header box grows along with
    // its scaled fonts.
    specialHeaderInformation.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(600, 60));
    specialHeaderInformation.add(specialHeader);

    // The header spans four columns. gridwidth is reset to 1 afterwards so that later rows sharing
    // these constraints start as single-column cells. gridy is not changed here.
    c.gridwidth = 4;

    c.anchor = GridBagConstraints.LINE_START;

    content.add(specialHeaderInformation, c);
    c.gridwidth = 1;
  }

  @Override
  public void setBackGroundColor(Color background) {
    super.setBackGroundColor(background);
    content.setBackground(background);
  }

  /**
   * Shows only this page in an application-modal viewer. The process exits once showViewer
   * returns. If build yields an empty Optional, nothing is shown and exit is not called here.
   */
  public static void main(String[] args) {
    Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder() //
        .addInfoContainer(new DisplaySettings()) //
        .corpLabel(InformationViewer.createDefaultCorpLabel()) //
        .modalType(Dialog.ModalityType.APPLICATION_MODAL).title("Open") //
        .viewerStyle(new InformationCardStyle()) //
        .build();
    if (viewer.isPresent()) {
      viewer.get().showViewer();
      System.exit(0);
    }
  }
}
