/*
 * Lays the viewer out as a tabbed dialog: a white content panel with the corp label at the top,
 * one tab per shown container in the centre, and a grey bar holding a single Finish button at the
 * bottom. InformationViewStyle.apply calls the apply methods, and each adds its piece to the
 * shared content panel; applyToDialog places that panel in the dialog. A container whose
 * shouldShowContainerToViewer is false gets no tab and is left out of the shown list, which the
 * viewer uses to decide whether to show the dialog and which containers to accept.
 */
package com.melrivel.utils.dialogs.informationalviewer;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.informationalviewer.panel.ApplicationSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.DisplaySettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.EditorSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.MechAdminPanel;
import com.melrivel.utils.dialogs.informationalviewer.panel.ProgramAdminPanel;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class InformationTabStyle implements InformationViewStyle {

	/**
	 * Pixel values at the base resolution, passed through the AWTUtils resolution helpers where
	 * they are used.
	 */
	private static final int MAX_WIDTH = 700;
	private static final int MAX_HEIGHT = 650;
	private static final int BUTTON_PANEL_HEIGHT = 70;
	private static final int BUTTON_OFFSET = 100;
	private static final int BUTTON_FONT = 20;
	private static final int CORP_LABEL_BORDER = 10;
	private JPanel content;
	private JTabbedPane tabbedPane;
	private Color backGround;
	private Color buttonBackGround;
	private Color borderColor;
	/**
	 * Appended to in tab order by applyToInfoContainers and returned as it stands by
	 * getShownContainers.
	 */
	private List<InformationContainer> shownInfoContainers;

	public InformationTabStyle() {
		backGround = Color.white;
		buttonBackGround = Color.decode("#EBEBEB");
		borderColor = Color.decode("#285272");
		shownInfoContainers = new ArrayList<>();
		// Runs in the constructor so content and tabbedPane exist before any apply method adds to
		// them.
		initContent();
	}

	private void initContent() {
		content = new JPanel();
		content.setLayout(new BorderLayout());
		content.setBackground(backGround);

		tabbedPane = new JTabbedPane();
		tabbedPane.setForeground(borderColor);
		tabbedPane.setBackground(backGround);
		tabbedPane.setFont(FontFamilies.getDefaultUIFont());
		content.add(tabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void applyToButtonPanel(InformationViewer viewer) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(MAX_WIDTH, BUTTON_PANEL_HEIGHT));
		buttonPanel.setMaximumSize(AWTUtils.getDimensionInCurrentResolution(MAX_WIDTH, BUTTON_PANEL_HEIGHT));
		// A one-pixel top-only border in borderColor separates the button bar from the tabs.
		buttonPanel.setBorder(new MatteBorder(1, 0, 0, 0, borderColor));
		buttonPanel.setAlignmentX(0.0f);
		buttonPanel.setAlignmentY(0.0f);
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setBackground(buttonBackGround);

		DesignerButton finishButton = new DesignerButton();
		finishButton.setAlignmentX(1.0f);
		finishButton.setText("Finish");
		finishButton.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(BUTTON_FONT));
		// Give the finish button a listener that validates and finishes the viewer
		finishButton.addActionListener(viewer::onFinish);

		JPanel tempLayout1 = new JPanel();
		tempLayout1.setLayout(new BoxLayout(tempLayout1, BoxLayout.X_AXIS));

		JPanel tempLayout2 = new JPanel();
		tempLayout2.setLayout(new BoxLayout(tempLayout2, BoxLayout.X_AXIS));
		tempLayout2.add(finishButton);
		// Because tempLayout2 sits in EAST, this strut keeps the button a scaled BUTTON_OFFSET
		// away from the right edge.
		tempLayout2.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(BUTTON_OFFSET)));

		buttonPanel.add(tempLayout2, BorderLayout.EAST);
		buttonPanel.setBackground(buttonBackGround);

		content.add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void applyToInfoContainers(InformationViewer viewer) {
		// Walks the containers in viewer order; each tab is titled with getName.
		viewer.getInfoContainers().forEach(infoContainer -> {
			if (infoContainer.shouldShowContainerToViewer()) {
				infoContainer.setBackGroundColor(backGround);
				// The special header is hidden because the tab title already names the container.
				infoContainer.setSpecialHeaderVisible(false);
				tabbedPane.addTab(infoContainer.getName(), infoContainer.getComponent());
				shownInfoContainers.add(infoContainer);
			}
		});
	}

	@Override
	public void applyToCorpLabel(InformationViewer viewer) {
		int border = AWTUtils.getWidthForCurrentResolution(CORP_LABEL_BORDER);
		JPanel corpLabel = viewer.getCorpLabel();
		corpLabel.setBackground(backGround);
		// The border is on top, left and right only; the bottom is 0 so the label sits right on
		// the tabs.
		corpLabel.setBorder(new EmptyBorder(border, border, 0, border));
		corpLabel.setAlignmentX(0.0f);
		corpLabel.setAlignmentY(0.0f);
		content.add(corpLabel, BorderLayout.NORTH);
	}

	@Override
	public void applyToDialog(InformationViewer viewer) {
		JDialog dialog = viewer.getDialog();
		dialog.setBackground(backGround);
		// Not resizable; the size comes from the pack call in showViewer.
		dialog.setResizable(false);
		Container dialogPane = dialog.getContentPane();
		dialogPane.add(content);
	}

	public static void main(String[] args) {
		// Demo that opens a tabbed viewer with five settings panels. With application modality,
		// showViewer blocks until the dialog is hidden, and then the process exits.
		Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder()
				.addInfoContainer(new ApplicationSettings())
				.addInfoContainer(new DisplaySettings())
				.addInfoContainer(new EditorSettings())
				.addInfoContainer(new ProgramAdminPanel())
				.addInfoContainer(new MechAdminPanel())
				.corpLabel(InformationViewer.createDefaultCorpLabel_1())
				.modalType(Dialog.ModalityType.APPLICATION_MODAL)
				.title("Open")
				.viewerStyle(new InformationTabStyle())
				.build();
		// build returns empty only when there are no containers or no style, and both are supplied
		// here.
		if (viewer.isPresent()) {
			viewer.get().showViewer();
			System.exit(0);
		}
	}

	@Override
	public List<InformationContainer> getShownContainers() {
		return shownInfoContainers;
	}

}
