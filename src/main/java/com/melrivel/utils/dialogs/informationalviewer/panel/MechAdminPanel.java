/*
 * Builds an admin page for the information viewer with a "Misc" section holding one revision
 * component, shown only to mechanical admins. The constructor passes one GridBagConstraints object
 * to addSectionSeparator, addComponent and addFiller, and each of them may change it, so the
 * filler has to be added last. main opens this page alone in a modal viewer.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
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

public class MechAdminPanel extends InformationContainer {
	public MechAdminPanel() {
		super("MechAdmin");
		content = new JPanel();
		content.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		// Insets of 3, scaled for the current screen resolution, go on all four sides of every
		// row.
		int insetSize = AWTUtils.getHeightForCurrentResolution(3);
		c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);
		addSectionSeparator("Misc", c);
		AskRevisionComponent askRevision = new AskRevisionComponent();
		addComponent(askRevision, c);

		addFiller(c);
	}

	private void addFiller(GridBagConstraints gbcFiller) {
		// Weights of 1.0 in both directions let the glue take all spare space, so the rows above
		// stay packed together instead of being spread out by GridBagLayout.
		gbcFiller.weightx = 1.0;
		gbcFiller.weighty = 1.0;
		gbcFiller.fill = GridBagConstraints.BOTH;
		// The glue goes in column 5, one row below whatever row c points at after the last
		// addComponent call.
		gbcFiller.gridy = gbcFiller.gridy + 1;
		gbcFiller.gridx = 5;
		content.add(Box.createGlue(), gbcFiller);
	}

	public static void main(String[] args) {
		Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder().addInfoContainer(new MechAdminPanel())
				.corpLabel(InformationViewer.createDefaultCorpLabel()).modalType(Dialog.ModalityType.APPLICATION_MODAL)
				.title("Open").viewerStyle(new InformationCardStyle()).build();
		if (viewer.isPresent()) {
			viewer.get().showViewer();
			// The exit runs only when the builder returned a viewer; an empty Optional just lets
			// main return.
			System.exit(0);
		}
	}

	@Override
	public boolean shouldShowContainerToViewer() {
		// The injected AdminPreferenceProvider alone decides visibility; the superclass check is
		// not consulted.
		return Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin();
	}

}
