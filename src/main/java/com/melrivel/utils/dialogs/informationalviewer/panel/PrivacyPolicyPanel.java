/*
 * Shows the message from an IPrivacyPolicy together with an acceptance check box, as a skippable
 * page of the information viewer. The constructor adds the HTML statement, then a separator, then
 * the check box, all on one shared GridBagConstraints. The page is offered only when the network
 * check succeeds and the policy is not yet accepted. Accepting stores the check box state in the
 * policy and hands the policy to Config, while skipping records the policy as not accepted.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.io.HttpPrivacyPolicy;
import com.melrivel.io.HttpWriter;
import com.melrivel.io.IPrivacyPolicy;
import com.melrivel.res.Strings;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.informationalviewer.InformationCardStyle;
import com.melrivel.utils.dialogs.informationalviewer.InformationContainer;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.designeractions.DesignerPrivacyPolicyAction;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.JTextPane;

public class PrivacyPolicyPanel extends InformationContainer {
	private final String headerStr;
	private final IPrivacyPolicy privacyPolicy;

	/**
	 * Uses the default "Getting Started" header.
	 */
	public PrivacyPolicyPanel(IPrivacyPolicy privacyPolicy) {
		this(privacyPolicy, "Getting Started - Privacy Policy: ");
	}

	public PrivacyPolicyPanel(IPrivacyPolicy privacyPolicy, String headerStr) {
		super("Privacy Policy");
		this.privacyPolicy = privacyPolicy;
		this.headerStr = headerStr;
		content = new JPanel();
		content.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		int insetSize = AWTUtils.getHeightForCurrentResolution(3);
		c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);
		c.fill = GridBagConstraints.BOTH;
		addPrivacyPolicyStatement(c);
		addSectionSeparator(c);
		addCheckBox(c);
		// Marks the page as skippable; onSkipped below then records the policy as not accepted.
		setSkipable(true);
	}

	private void addPrivacyPolicyStatement(GridBagConstraints c) {
		String policyStatement = privacyPolicy.getMessage();
		JTextPane specialHeader = new JTextPane();
		// With no highlighter, selected text is not highlighted, and setEditable(false) stops the
		// user from changing the statement.
		specialHeader.setHighlighter(null);
		specialHeader.setEditable(false);
		specialHeader.setContentType("text/html");

		Font font = FontFamilies.getDefaultUIFontForCurrentResolution(14);
		Font fontB = FontFamilies.getDefaultUIFontForCurrentResolution(18);
		// Both fonts come from FontFamilies scaled for the resolution: 14 for body and paragraph
		// text and 18 for the h2 header. headerStr and the policy message are inserted into the
		// HTML exactly as given.
		specialHeader.setText("<style>\n" + 
				"  body {font-family:'"+font.getFamily()+"',sans-serif;font-size: "+font.getSize()+"; line-height: 16px;"
				+ "background: #ffffff; color: #000000; padding: 0px;}\n" + 
				"  body h2 {font-size: "+fontB.getSize()+"; font-weight: bold; margin: 0px 0px 0px 0px; padding: 0px; color: "+"#285272"+"}\n" + 
				"  body p {font-size: "+font.getSize()+"; font-weight: normal; margin: 0px; padding: 0px;}\n" + 
				"</style>" +
				"<html>" + 
				"  <body>" + 
				"    <h2>"+headerStr+"    </h2>" + 
				"    <br>" + 
				"    <p>"+policyStatement+"    </p>" + 
				"  </body>" + 
				"</html>");
		specialHeaderInformation.add(specialHeader);
		c.gridx = 0;
		// Spanning five columns with BOTH fill lets the statement stretch across the full width of
		// the page.
		c.gridwidth = 5;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		int insetSize = AWTUtils.getHeightForCurrentResolution(3);
		// The large bottom inset (50, scaled) leaves a gap between the statement and the separator
		// added next.
		int bottomInset = AWTUtils.getHeightForCurrentResolution(50);
		c.insets = new Insets(insetSize, insetSize, bottomInset, insetSize);
		c.anchor = GridBagConstraints.LINE_START;
		content.add(specialHeaderInformation, c);
	}

	private void addCheckBox(GridBagConstraints c) {
		AcceptPrivacyPolicyCheckBox checkBox = new AcceptPrivacyPolicyCheckBox();
		checkBox.setCheckOnLeft(true);
		int insetSize = AWTUtils.getHeightForCurrentResolution(3);
		// The insets are reset because addPrivacyPolicyStatement left a 50-unit bottom inset on
		// the shared constraints.
		c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);
		addComponent(checkBox, c);
	}

	@Override
	public boolean shouldShowContainerToViewer() {
		Config config = Config.Instance();
		// do we have net ?
		return super.shouldShowContainerToViewer()
				&& HttpWriter.netIsAvailable("/jdesigner/privacyPolicyCheck.php")
				&& !privacyPolicy.isActuallyAccepted(config.getRegistration().getEmail());
	}

	@Override
	public void onSkipped() {
		super.onSkipped();
		// After the superclass handling, skipping records in Config that the policy was not
		// accepted.
		Config.Instance().setAcceptedPrivacyPolicy(false);
	}

	public static void main(String[] args) {
		// Opens only this page in a modal viewer backed by HttpPrivacyPolicy and exits after it is
		// shown, provided the builder produced a viewer.
		Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder()
				.addInfoContainer(new PrivacyPolicyPanel(new HttpPrivacyPolicy(Config.Instance())))
				.corpLabel(InformationViewer.createDefaultCorpLabel()).modalType(Dialog.ModalityType.APPLICATION_MODAL)
				.title("Open").viewerStyle(new InformationCardStyle()).build();
		if (viewer.isPresent()) {
			viewer.get().showViewer();
			System.exit(0);
		}
	}

	/**
	 * Acceptance check box whose label text comes from Strings rather than from the constructor
	 * argument. As an inner class, it reads and updates the enclosing panel's privacyPolicy.
	 */
	class AcceptPrivacyPolicyCheckBox extends InformationalCheckBox {
		public AcceptPrivacyPolicyCheckBox() {
			super("");
			
			// Starts checked when the policy is already accepted for the customer email held in
			// Config.
			checkBox.setSelected(
				privacyPolicy.isActuallyAccepted(Config.Instance().getCustomerEmail()));
						
			checkBox.setToolTipText(Strings.getPrivacyPolicyBlurb());
			checkBox.setAction(new DesignerPrivacyPolicyAction());
			textName.setText(Strings.getAcceptPrivacyPolicyBlurb());
		}

		@Override
		public void acceptInfo() {
			// The selection is stored on the shared policy first, and then that same policy is
			// passed to Config.
			privacyPolicy.setNewAccpeted((checkBox.isSelected()));
			Config.Instance().setPrivacyPolicy(privacyPolicy);
		}
	}

}
