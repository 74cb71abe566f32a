/*
 * Builds the third "Getting Started" review page on one GridBagLayout panel. The page has an HTML
 * header, a User Preferences section of preference controls and a Proxy Settings section. All rows
 * share and mutate a single GridBagConstraints object. The proxy check box controls whether the
 * proxy address and port text fields are enabled. A glue cell with full weights is added last to
 * take up the spare space, and main opens the page on its own in a modal viewer.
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
import java.awt.event.ItemListener;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class EditorSettings extends InformationContainer {
  public EditorSettings() {
    super("Editor Settings");

    content = new JPanel();
    content.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;

    int insetSize = AWTUtils.getHeightForCurrentResolution(3);
    c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);

    addSpecialHeader(c);


    addSectionSeparator("User Preferences", c);

    HomeDirComponent homeDir = new HomeDirComponent();
    addComponent(homeDir, c);

    RememberLastDirComponent rememberLastDir = new RememberLastDirComponent();
    addComponent(rememberLastDir, c);

    PropertyAcceptChangesComponent acceptProps = new PropertyAcceptChangesComponent();
    addComponent(acceptProps, c);

    ErrorResponseComponent errorResponse =  new ErrorResponseComponent();
    addComponent(errorResponse, c);

    FreeEditComponent freeEdit = new FreeEditComponent();
    addComponent(freeEdit, c);

    CutFaceComponent cutFace = new CutFaceComponent();
    addComponent(cutFace, c);

    NeverShowWhatsNewComponent neverShowWhatsNew = new NeverShowWhatsNewComponent();
    addComponent(neverShowWhatsNew, c);

    GraphicsTypeComponent graphicsType = new GraphicsTypeComponent();
    addComponent(graphicsType, c);

    Draw3DAxisComponent draw3D = new Draw3DAxisComponent();
    addComponent(draw3D, c);

    addSectionSeparator("Proxy Settings", c);
    UseProxyComponent useProxy = new UseProxyComponent();
    addComponent(useProxy, c);
    
    ProxyAddressComponent address = new ProxyAddressComponent();
    addComponent(address, c);

    // Runs on every item state change and copies the check box's selection onto both the address
    // field and its port field. Because it runs only on changes, the fields keep whatever enabled
    // state the components gave them until the first toggle.
    ItemListener proxyCheckBoxListener = (e) -> {
      address.getTextField().setEnabled(useProxy.getCheckBox().isSelected());
      address.getPort().getTextField().setEnabled(useProxy.getCheckBox().isSelected());
    };
    useProxy.getCheckBox().addItemListener(proxyCheckBoxListener);

    addFiller(c);
  }

  /**
   * Adds invisible glue one row below the current gridy, at column 5, with weight 1 in both
   * directions and BOTH fill. The glue absorbs extra width and height so the real rows stay
   * packed. The changes to the constraints are not undone, so this must be the last add.
   */
  private void addFiller(GridBagConstraints gbcFiller) {
    gbcFiller.weightx = 1.0;
    gbcFiller.weighty = 1.0;
    gbcFiller.fill = GridBagConstraints.BOTH;
    gbcFiller.gridy += 1;
    gbcFiller.gridx = 5;
    content.add(Box.createGlue(), gbcFiller);
  }

  private void addSpecialHeader(GridBagConstraints c) {
    JTextPane specialHeader = new JTextPane();
    specialHeader.setHighlighter(null);
    specialHeader.setEditable(false);
    specialHeader.setContentType("text/html");

    // The body and paragraph text use size 14 and the heading uses 20, both scaled for resolution.
    Font font = FontFamilies.getDefaultUIFontForCurrentResolution(14);
    Font fontB = FontFamilies.getDefaultUIFontForCurrentResolution(20);

    specialHeader.setText("<style>\n" + "  body {" + "font-family:'" + font.getFamily() + "',sans-serif;font-size: " + font.getSize() + "; line-height: 16px;background: #ffffff; color: #000000; padding: 0px;}\n" +
    "  body h2 {font-size: " + fontB.getSize() + "; font-weight: bold; margin: 0px 0px 0px 0px; padding: 0px; color: " + "#285272" + "}\n" +
    "  body p {font-size: " + font.getSize() + "; font-weight: normal; margin: 0px; padding: 0px;}\n" + "</style><html>" + "  <body>" +
    "    <h2>Getting Started - Review Settings 3/3: </h2>" + "    <br>" + "    <p>" + "      You can change these at any time by going to <b>Edit" + (char)8594 + "Preferences</b> in the Designer menu." + "    </p>" + "  </body>" +
    "</html>");

    specialHeaderInformation.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(600, 60));
    specialHeaderInformation.add(specialHeader);

    // The header spans four columns and two rows. Both spans are reset to 1 afterwards, and gridy
    // is advanced by one before returning.
    c.gridwidth = 4;
    c.gridheight = 2;
    c.anchor = GridBagConstraints.LINE_START;
    content.add(specialHeaderInformation, c);
    c.gridwidth = 1;
    c.gridheight = 1;

    c.gridy += 1;
  }

  @Override
  public void setBackGroundColor(Color background) {
    super.setBackGroundColor(background);
    content.setBackground(background);
  }

  /**
   * Shows only this page in an application-modal viewer and exits once showViewer returns. Nothing
   * happens if build yields an empty Optional.
   */
  public static void main(String[] args) {
    Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder()//
        .addInfoContainer(new EditorSettings())//
        .corpLabel(InformationViewer.createDefaultCorpLabel())//
        .modalType(Dialog.ModalityType.APPLICATION_MODAL).title("Open")//
        .viewerStyle(new InformationCardStyle())//
        .build();
    if (viewer.isPresent()) {
      viewer.get().showViewer();
      System.exit(0);
    }
  }
}
