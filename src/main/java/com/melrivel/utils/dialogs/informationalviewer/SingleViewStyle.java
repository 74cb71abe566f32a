/*
 * Lays out an information dialog that shows one card, padding, a header label and a Finish button.
 * The constructor builds one BorderLayout panel with fixed side struts. Each apply method then
 * puts one piece in its own region: the corp label goes north, the first info container goes in
 * the centre and the button bar goes south. Because each piece has its own region, the order of
 * the apply calls does not move anything, but calling one twice replaces its earlier component.
 * applyToDialog is the only step that places the shared panel into the dialog.
 */
package com.melrivel.utils.dialogs.informationalviewer;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class SingleViewStyle implements InformationViewStyle{
	
	/**
	 * Sizes are in base units and are scaled by AWTUtils to the current resolution before use.
	 */
	private final static int MAX_WIDTH = 800;
	private final static int MAX_HEIGHT = 650;
	
	private final static int LEFT_PADDING = 70;
	private final static int RIGHT_PADDING = 50;
	
	private final static int BUTTON_PANEL_HEIGHT = 70;
	private final static int BUTTON_OFFSET = 100;
	private final static int BUTTON_FONT = 20;
	
	private final static int CORP_LABEL_BORDER = 10;
	
	/**
	 * Shared root panel that all apply methods add to. It is created once, so one style instance
	 * serves a single viewer.
	 */
	private JPanel content;
	
	private DesignerButton finishButton;
	
	private Color backGround;
	private Color buttonBackGround;
	private Color borderColor;
	
	/**
	 * Records the container actually placed in the centre, so it holds at most one entry per
	 * applyToInfoContainers call.
	 */
	private final List<InformationContainer> shownInfoContainers;
	
	public SingleViewStyle() {
		this.backGround =Color.white;
		this.buttonBackGround =Color.decode("#EBEBEB");
		this.borderColor =Color.decode("#285272");
		this.shownInfoContainers = new ArrayList<>();
		initContent();
	}
	
	/**
	 * Both struts sit in the WEST and EAST regions, so the centre card is inset by the scaled
	 * paddings, for example 70 and 50 at base scale.
	 */
	private void initContent() {
		this.content = new JPanel();
		this.content.setLayout(new BorderLayout());
		this.content.setBackground(backGround);
		this.content.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(LEFT_PADDING)),BorderLayout.WEST);
        this.content.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(RIGHT_PADDING)),BorderLayout.EAST);
	}

	@Override
	public void applyToButtonPanel(InformationViewer viewer) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(MAX_WIDTH,BUTTON_PANEL_HEIGHT));
        buttonPanel.setMaximumSize(AWTUtils.getDimensionInCurrentResolution(MAX_WIDTH,BUTTON_PANEL_HEIGHT));
        // Only the top edge gets a one-pixel line, which separates the buttons from the card
        // above.
        buttonPanel.setBorder(new MatteBorder(1, 0, 0, 0, borderColor));
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(buttonBackGround);

        // finish button
        finishButton = new DesignerButton();
        finishButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        finishButton.setText("Finish");
        finishButton.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(BUTTON_FONT));
        // The viewer's onFinish receives the button's ActionEvent directly.
        finishButton.addActionListener(viewer::onFinish);
        
        JPanel tempLayout1 = new JPanel();
        tempLayout1.setLayout(new BoxLayout(tempLayout1, BoxLayout.X_AXIS));

        JPanel tempLayout2 = new JPanel();
        tempLayout2.setLayout(new BoxLayout(tempLayout2, BoxLayout.X_AXIS));
        
        tempLayout2.add(finishButton);
        // The trailing strut holds the button the scaled BUTTON_OFFSET away from the right edge,
        // and the EAST region keeps it right-aligned.
        tempLayout2.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(BUTTON_OFFSET)));
        
        buttonPanel.add(tempLayout2, BorderLayout.EAST);
        buttonPanel.setBackground(buttonBackGround);
        
        content.add(buttonPanel,BorderLayout.SOUTH);
	}

	@Override
	public void applyToInfoContainers(InformationViewer viewer) {
		
		// Only the first container is shown. With an empty list, the centre stays empty and
		// getShownContainers returns an empty list.
		viewer.getInfoContainers().stream().findFirst().ifPresent(infoContainer->{
			//disable the special headers as there is only one card
			infoContainer.setBackGroundColor(backGround);
			infoContainer.setSpecialHeaderVisible(false);
            content.add(infoContainer.getComponent(),BorderLayout.CENTER);
            shownInfoContainers.add(infoContainer);
		});
	}

	@Override
	public void applyToCorpLabel(InformationViewer viewer) {
		
        int borderW = AWTUtils.getWidthForCurrentResolution(CORP_LABEL_BORDER);
        int borderH = AWTUtils.getWidthForCurrentResolution(CORP_LABEL_BORDER);
        
        JPanel corpLabel = viewer.getCorpLabel();
        corpLabel.setBackground(backGround);
        // No bottom inset, so the label sits directly on top of the card.
        corpLabel.setBorder(new EmptyBorder(borderH,borderW,0,borderW));
        corpLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        corpLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        content.add(corpLabel,BorderLayout.NORTH);
	}

	@Override
	public void applyToDialog(InformationViewer viewer) {
		JDialog dialog = viewer.getDialog();
		dialog.setBackground(backGround);
		Container dialogPane = dialog.getContentPane();
        //single viewer
        dialogPane.add(content);
	}
	
	@Override
	public List<InformationContainer> getShownContainers() {
		// Returns the field itself, so callers see later additions and can change it.
		return shownInfoContainers;
	}
	
	/**
	 * Demo entry point that builds a viewer with this style and shows it.
	 */
	public static void main(String[] args) {
		Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder().corpLabel(InformationViewer.createDefaultCorpLabel_1()).modalType(Dialog.ModalityType.APPLICATION_MODAL).title("Open").viewerStyle(new SingleViewStyle()).build();
		
		// build yields an Optional, so when it is empty nothing is shown and main just returns.
		if(viewer.isPresent()) {
	    	viewer.get().showViewer();
	    	// Ends the process once showViewer returns.
	    	System.exit(0);
	    }
	}

}
