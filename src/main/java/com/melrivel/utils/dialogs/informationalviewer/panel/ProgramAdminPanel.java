/*
 * Builds an admin page whose "Misc" section holds an auto-generation exclusions component and four
 * drawing components (important face points, local axis, FPS, 3D frustums). It is shown only when
 * Config reports a program admin. Every component is added in order through one shared
 * GridBagConstraints, which addFiller also changes, so the filler is added last. main opens this
 * page alone in a modal viewer.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.informationalviewer.InformationCardStyle;
import com.melrivel.utils.dialogs.informationalviewer.InformationContainer;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.JPanel;

public class ProgramAdminPanel extends InformationContainer {

	public ProgramAdminPanel() {
		super("ProgramAdmin");
		content = new JPanel();
		content.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Horizontal fill in column 0, with scaled 3-unit insets on all sides, lets each settings
		// row take the full column width.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		int insetSize = AWTUtils.getHeightForCurrentResolution(3);
		c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);
		addSectionSeparator("Misc", c);
		AutoGenExclusionsComponent autoGenExclusion = new AutoGenExclusionsComponent();
		addComponent(autoGenExclusion, c);
		DrawImportantFacePointsComponent drawImportantFacePoints = new DrawImportantFacePointsComponent();
		addComponent(drawImportantFacePoints, c);
		DrawLocalAxisComponent drawLocalAxis = new DrawLocalAxisComponent();
		addComponent(drawLocalAxis, c);
		DrawFPSComponent drawFPS = new DrawFPSComponent();
		addComponent(drawFPS, c);
		Draw3DFrustumsComponent draw3DFrustums = new Draw3DFrustumsComponent();
		addComponent(draw3DFrustums, c);
		
		addFiller(c);
	}

	private void addFiller(GridBagConstraints gbcFiller) {
		// Full weights make the glue absorb all spare space, so the settings rows stay packed
		// together; the glue sits in column 5, one row past the row c ends on.
		gbcFiller.weightx = 1.0;
		gbcFiller.weighty = 1.0;
		gbcFiller.fill = GridBagConstraints.BOTH;
		gbcFiller.gridy = gbcFiller.gridy + 1;
		gbcFiller.gridx = 5;
		content.add(Box.createGlue(), gbcFiller);
	}

	@Override
	public boolean shouldShowContainerToViewer() {
		// The superclass check is not consulted; Config's program-admin flag alone decides.
		return Config.Instance().isProgramAdmin();
	}

	public static void main(String[] args) {
		Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder().addInfoContainer(new ProgramAdminPanel())
				.corpLabel(InformationViewer.createDefaultCorpLabel()).modalType(Dialog.ModalityType.APPLICATION_MODAL)
				.title("Open").viewerStyle(new InformationCardStyle()).build();
		if (viewer.isPresent()) {
			viewer.get().showViewer();
			// System.exit runs only when build returned a viewer; otherwise main simply returns.
			System.exit(0);
		}
	}
}
