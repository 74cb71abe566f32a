/*
 * Builds the "Getting Started" page of the information viewer: an HTML header, then three
 * sections, each an underlined bold title over a row holding an icon button and a description.
 * Each button runs its new, open or tutorial action and also closes the hosting viewer. Spacing
 * comes from rigid areas sized by AWTUtils for the current resolution. Everything is appended to
 * the inherited content panel in constructor order, so that order is the on-screen order from top
 * to bottom.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.informationalviewer.InformationContainer;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.dialogs.informationalviewer.SingleViewStyle;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.actions.LoadEnclosureAction;
import com.melrivel.viewer.actions.NewEnclosureAction;
import com.melrivel.viewer.actions.QuickTutorialLaunchAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class GettingStartedPanel extends InformationContainer{

	public GettingStartedPanel(DesignerApplication app) {
		super("Getting Started");
		// The content panel stacks children vertically and must exist before any add helper runs,
		// because they all append to it.
		content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		
		addSpecialHeader();
        content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(0, 10)));
		
		// Descriptions use the plain default UI font and titles use the bold variant; both fonts
		// are shared across all three sections.
		Font labelDiscriptionFont = FontFamilies.getDefaultUIFont();
		Font labelFont = FontFamilies.getBoldDefaultUIFont();

		labelFont = labelFont.deriveFont( Font.BOLD);

// The application goes to the new and open actions; the tutorial action is built without it.
addNewFileSection(labelFont, app, labelDiscriptionFont);
		
addOpenExistingSection(labelFont, app, labelDiscriptionFont);
		
addQuickStartSection(labelFont, labelDiscriptionFont);
	}

	private void addNewFileSection(Font labelFont, DesignerApplication app, Font labelDiscriptionFont) {
		JLabel newFileTitleLabel = new JLabel("<HTML><U>Start with a New File:</U></HTML>");
		newFileTitleLabel.setFont(labelFont);
		newFileTitleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		content.add(newFileTitleLabel);
        content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(0, 10)));
		
		JPanel newFilePanel = new JPanel();
		// Left alignment keeps the row flush with the titles, since a vertical BoxLayout offsets
		// children whose X alignments differ.
		newFilePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		newFilePanel.setLayout(new BoxLayout(newFilePanel, BoxLayout.X_AXIS));
		
		DesignerButton newFileButton = new DesignerButton("com/melrivel/icons/editor3d/file-new.png", new NewEnclosureAction(app));
		// This extra listener closes the viewer when the button is pressed, alongside the
		// NewEnclosureAction given to the button.
		newFileButton.addActionListener(ae -> getViewer().close());
		newFilePanel.add(newFileButton);
		
        // Horizontal gap between the button and its description.
        newFilePanel.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(15, 15)));
		
		JLabel newFileDiscribtionLabel = new JLabel("<HTML>Melrivel Designer comes with dozens of the most common "
				+ "enclosures and component templates, "
				+ "pre-installed for your convenience."
				+ "</HTML>");
		newFileDiscribtionLabel.setFont(labelDiscriptionFont);
		newFilePanel.add(newFileDiscribtionLabel);

		content.add(newFilePanel);
        content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(0, 20)));
	}
	
	private void addOpenExistingSection(Font labelFont, DesignerApplication app, Font labelDiscriptionFont) {
		JLabel openExistingFileLabel = new JLabel("<HTML><U>Open an Existing File:</U></HTML>");
		openExistingFileLabel.setFont(labelFont);
		openExistingFileLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		content.add(openExistingFileLabel);
        content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(0, 10)));
		
		JPanel openExistingFilePanel = new JPanel();
		openExistingFilePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		openExistingFilePanel.setLayout(new BoxLayout(openExistingFilePanel, BoxLayout.X_AXIS));
		
		DesignerButton openExistingFileButton = new DesignerButton("com/melrivel/icons/editor3d/file-open.png", new LoadEnclosureAction(app));
		// Same close-on-press behaviour as the new-file button, here next to LoadEnclosureAction.
		openExistingFileButton.addActionListener(ae -> getViewer().close());
		openExistingFilePanel.add(openExistingFileButton);
		
        openExistingFilePanel.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(15, 15)));
		
		JLabel openExistingFileDiscription = new JLabel("<HTML>Open and start editing a file you previously created in "
				+ "Melrivel Designer."
				+ "</HTML>");
		openExistingFileDiscription.setFont(labelDiscriptionFont);
		openExistingFilePanel.add(openExistingFileDiscription);

		content.add(openExistingFilePanel);
        content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(0, 20)));
	}
	
	private void addQuickStartSection(Font labelFont, Font labelDiscriptionFont) {
		
		JLabel quickStartLabel = new JLabel("<HTML><U>Quick Start Tutorial:</U></HTML>");
		quickStartLabel.setFont(labelFont);
		quickStartLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		content.add(quickStartLabel);
        content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(0, 10)));
		
		JPanel quickStartPanel = new JPanel();
		quickStartPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		quickStartPanel.setLayout(new BoxLayout(quickStartPanel, BoxLayout.X_AXIS));
		
		DesignerButton quickStartButton = new DesignerButton("com/melrivel/icons/editor3d/view-reset.png", new QuickTutorialLaunchAction());
		// Pressing the tutorial button also closes the viewer.
		quickStartButton.addActionListener(ae -> getViewer().close());
		quickStartPanel.add(quickStartButton);
		
        quickStartPanel.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(15, 15)));

		JLabel quickStartDiscriptionLabel = new JLabel("<HTML>Melrivel Designer comes with dozens of the most common "
				+ "enclosures and component templates, "
				+ "pre-installed for your convenience."
				+ "</HTML>");
		quickStartDiscriptionLabel.setFont(labelDiscriptionFont);
		quickStartPanel.add(quickStartDiscriptionLabel);
		
		content.add(quickStartPanel);
        // The last section ends with a 15 gap instead of the 20 used after the others.
        content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(0, 15)));
	}
	
	private void addSpecialHeader() {
		JTextPane specialHeader = new JTextPane();
		// With no highlighter and editing off, the HTML pane behaves as a static label.
		specialHeader.setHighlighter(null);
		specialHeader.setEditable(false);
        specialHeader.setContentType("text/html");
        
        // Both sizes are scaled for the current resolution; their family and sizes go into the CSS
        // below, so the header follows the UI font.
        Font font = FontFamilies.getDefaultUIFontForCurrentResolution(12);
        Font fontB = FontFamilies.getDefaultUIFontForCurrentResolution(18);

        // The style block gives body text and paragraphs the smaller size and the h2 title the
        // larger one, in a fixed colour on white.
        specialHeader.setText(
				 "<style>\n  body {"
				 + "font-family:'"
				 + font.getFamily()
				 + "',sans-serif;"
				 + "font-size: "
				 + font.getSize()
				 + "; line-height: 16px;"
				 + "background: #ffffff; color: #000000; padding: 0px;}\n"
				 + "  body h2 {font-size: "
				 + fontB.getSize()
				 + "; font-weight: bold; margin: 0px 0px 0px 0px; padding: 0px; color: "
				 + "#285272"
				 + "}\n"
				 + "  body p {font-size: "
				 + font.getSize()
				 + "; font-weight: normal; margin: 0px; padding: 0px;}\n"
				 + "</style>"
          		 + "<html>"
          		 + "  <body>"
          		 + "    <h2>Set-up Complete!</h2>"
          		 + "    <br>"
          		 + "    <p>"
          		 + "      Start using Melrivel Designer by selecting one of the options below."
          		 + "    </p>"
          		 + "  </body>"
          		 + "</html>");
          // The header holder is capped at a resolution-scaled 600 by 60 so the vertical layout
          // cannot stretch it.
          specialHeaderInformation.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(600, 60));
          specialHeaderInformation.setMaximumSize(AWTUtils.getDimensionInCurrentResolution(600, 60));
          specialHeaderInformation.add(specialHeader);
          specialHeaderInformation.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		content.add(specialHeaderInformation);
	}
	
	public void setBackGroundColor(Color background) {
		super.setBackGroundColor(background);
		// Also applies the colour to every component nested in content, so child panels and labels
		// take the same background.
		AWTUtils.getAllComponents(content).stream().forEach(comp ->	comp.setBackground(background));
	}

	/**
	 * Standalone launcher that shows this panel alone in a modal single-view viewer, with a null
	 * application, and exits once showViewer returns.
	 */
	public static void main(String[] args) {
		Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder().addInfoContainer(new GettingStartedPanel(null))
				.corpLabel(InformationViewer.createDefaultCorpLabel_1())
				.modalType(Dialog.ModalityType.APPLICATION_MODAL)
				.title("Open")
				.viewerStyle(new SingleViewStyle())
				.build();
		
		// If build yields no viewer, nothing is shown and System.exit is not called.
		if(viewer.isPresent()) {
			viewer.get().showViewer();
			System.exit(0);
		}
	}
}
