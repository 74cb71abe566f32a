/*
 * Top-level dialog that hosts a list of InformationContainer panels and a style that arranges
 * them. A ViewerBuilder collects the owner, title, modality, style, corp label and containers, and
 * build wires them together. showViewer applies the style, packs, centres and shows the dialog,
 * then returns whether the shown containers are valid. The Finish button calls onFinish, which
 * either accepts every shown container, writes the config and closes, or lists the problems and
 * lets the user fix them or give up. Each container links back to the viewer through setViewer,
 * and closing the window only hides the dialog.
 */
package com.melrivel.utils.dialogs.informationalviewer;

import com.melrivel.config.Config;
import com.melrivel.io.HttpPrivacyPolicy;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.informationalviewer.panel.PrivacyPolicyPanel;
import com.melrivel.utils.dialogs.informationalviewer.panel.RegistrationPanel;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class InformationViewer extends InformationContainer {

	private final JDialog dialog;
	private InformationViewStyle viewerStyle;
	private final List<InformationContainer> infoContainers;

	private JPanel corpLabel;

	/**
	 * Private, so instances come only from ViewerBuilder.build; the title serves as both the
	 * container name and the dialog title.
	 */
	private InformationViewer(Window owner, String title, Dialog.ModalityType modalType,
			InformationViewStyle viewStyle) {
		super(title);
		dialog = new JDialog(owner, title, modalType);
		DialogHelper.setDesignerWindowThumbNail(dialog);
		viewerStyle = viewStyle;
		infoContainers = new ArrayList<>();

		// The window close button goes to close, which hides the dialog without accepting, so
		// edits are not saved.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				InformationViewer.this.close();
			}
		});
	}

	/**
	 * Duplicates are found with equals, and the back-link is set only on the first add.
	 */
	public void addInformationContainer(InformationContainer container) {
		if (!infoContainers.contains(container)) {
			infoContainers.add(container);
			container.setViewer(this);
		}
	}
	
	/**
	 * setViewer(null) runs even when the container was not in the list.
	 */
	public void removeInformationContianer(InformationContainer container) {
		infoContainers.remove(container);
		container.setViewer(null);
	}

	/**
	 * If the style marked no container as shown, the dialog is never displayed. For example, with
	 * every showOverride false, this returns true at once, because isInfoValid skips hidden
	 * containers. With a modal type, setVisible blocks, so the result reflects the state after the
	 * user is done.
	 */
	public boolean showViewer() {
		viewerStyle.apply(this);
		if (!getShownInfoContainers().isEmpty()) {
			dialog.pack();
			DialogHelper.centerJDialog(dialog);
			
			dialog.setVisible(true);
		}
		return isInfoValid();
	}

	public JPanel getCorpLabel() {
		return corpLabel;
	}

	public void setCorpLabel(JPanel corpLabel) {
		this.corpLabel = corpLabel;
		// This dereferences the argument, so corpLabel must be non-null.
		corpLabel.setAlignmentX(0.0f);//Force alignment to left
	}

	public InformationViewStyle getViewStyle() {
		return viewerStyle;
	}

	public void setViewStyle(InformationViewStyle viewStyle) {
		this.viewerStyle = viewStyle;
	}

	public List<InformationContainer> getInfoContainers() {
		return infoContainers;
	}

	/**
	 * Delegates to the style, so the list stays empty until apply has run.
	 */
	public List<InformationContainer> getShownInfoContainers() {
		return viewerStyle.getShownContainers();
	}

	/**
	 * Adds each container through addInformationContainer, so duplicates are dropped and the
	 * back-link is set; existing entries are kept rather than replaced.
	 */
	public void setInfoContainers(List<InformationContainer> infoContainers) {
		infoContainers.forEach(container -> addInformationContainer(container));
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Overrides the parent to check the hosted containers, not infoComponents, and only those that
	 * are shown.
	 */
	public boolean isInfoValid() {
		return !infoContainers.stream().filter(container -> container.shouldShowContainerToViewer())
				.anyMatch(container -> !container.isInfoValid());
	}

	/**
	 * Concatenates the messages of all containers, hidden ones included; each container's lines
	 * already end in Constants.eol.
	 */
	public String getInValidInfoResponse() {
		final StringBuilder strBuilder = new StringBuilder();
		infoContainers.forEach(container -> strBuilder.append(container.getInValidInfoResponse()));
		return strBuilder.toString();
	}

	/**
	 * Shows a wait cursor while the shown containers accept and the config is written once at the
	 * end; when not acceptable, nothing is accepted or written.
	 */
	public void acceptInfo() {
		if (isAcceptable()) {
			dialog.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			viewerStyle.getShownContainers().stream().filter(container -> container.shouldShowContainerToViewer())
					.forEach(InformationContainer::acceptInfo);
			Config.Instance().writeConfig(Config.getFileForConfig());
			dialog.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void acceptAndClose() {
		acceptInfo();
		close();
	}

	
	/**
	 * Only hides the dialog; the owner is revalidated and repainted so the window beneath redraws.
	 */
	public void close() {
		dialog.setVisible(false);
		if(null != dialog.getOwner()) {
			dialog.getOwner().revalidate();
			dialog.getOwner().repaint();
		}
	}

	/**
	 * If any shown container is invalid, the user sees the messages and a Yes/No question. Yes
	 * returns and leaves the dialog open for fixes. No, or closing the prompt (anything other than
	 * YES_OPTION), shows a registration note and closes without accepting. If everything is valid,
	 * the viewer accepts and closes.
	 */
	public void onFinish(final ActionEvent evt) {
		boolean canContinue = isInfoValid();
		if (!canContinue) {
			String message = getInValidInfoResponse();
			message += Constants.eol + "Do you wish to fix these now?";
			int userResponse = JOptionPane.showConfirmDialog(getComponent(), message, "Incomplete Values",
					JOptionPane.YES_NO_OPTION);
			if (userResponse != JOptionPane.YES_OPTION) {
				message = "Registration must be completed to create an instant quote or place an order."
						+ "You can access the Registration screen under File->Register.";
				JOptionPane.showMessageDialog(getComponent(), message);
				close();
			}
		} else {
			acceptAndClose();
		}
	}


	/**
	 * The title depends on whether the privacy policy was already accepted, and the registration
	 * panel is hidden when the config says not to prompt for it; the card style arranges the
	 * panels.
	 */
	public static Optional<InformationViewer> buildPrivacyPolicyViewer(Window window) {
		String title = Config.Instance().isAcceptedPrivacyPolicy() ? "Registration"
				: "Privacy Policy and Registration";
		return new ViewerBuilder()
				.addInfoContainer(new PrivacyPolicyPanel(new HttpPrivacyPolicy(Config.Instance()),
						"Privacy Policy: "))
				.addInfoContainer(new RegistrationPanel("Register an Account: ")
						.setShowOverride(!Config.Instance().isDoNotPromptRegistration()))
				.corpLabel(createDefaultCorpLabel_1())
				.modalType(Dialog.ModalityType.APPLICATION_MODAL)
				.title(title)
				.owner(window)
				.viewerStyle(new InformationCardStyle())
				.build();
	}

	public static class ViewerBuilder {

		private final List<InformationContainer> containers;
		private InformationViewStyle viewerStyle;
		private JPanel corpLabel;
		private String title;
		private Window owner;
		private Dialog.ModalityType modalType;

		public ViewerBuilder() {
			containers = new ArrayList<>();
		}

		/**
		 * Returns empty when there are no containers or no style; owner, title, modality and corp
		 * label may still be null at this point.
		 */
		public Optional<InformationViewer> build() {
			if (containers.size() > 0 && null != viewerStyle) {
				InformationViewer viewer = new InformationViewer(owner, title, modalType, viewerStyle);
				viewer.setCorpLabel(corpLabel);
				viewer.setInfoContainers(containers);
				return Optional.of(viewer);
			}
			return Optional.empty();
		}

		public ViewerBuilder addInfoContainer(InformationContainer container) {
			// Duplicates are found with equals and dropped silently.
			if (!containers.contains(container)) {
				containers.add(container);
			}
			return this;
		}

		public ViewerBuilder viewerStyle(InformationViewStyle viewerStyle) {
			this.viewerStyle = viewerStyle;
			return this;
		}

		public ViewerBuilder corpLabel(JPanel label) {
			this.corpLabel = label;
			return this;
		}

		public ViewerBuilder title(String title) {
			this.title = title;
			return this;
		}

		public ViewerBuilder owner(Window owner) {
			this.owner = owner;
			return this;
		}

		public ViewerBuilder modalType(Dialog.ModalityType modalType) {
			this.modalType = modalType;
			return this;
		}

	}

	/**
	 * Returns null when the image cannot be loaded, so callers must check for it.
	 */
	public static JLabel createDefaultCorpIcon() {
		JLabel pdIconLabel = null;
		Optional<Image> pdIcon = ImageHelpers.getImageFromPath("com/melrivel/res/Melrivel Designer.png");
		if (pdIcon.isPresent()) {
			pdIconLabel = new JLabel(new ImageIcon(pdIcon.get()));
		}
		return pdIconLabel;
	}

	/**
	 * The HTML styles use the family and size of a resolution-scaled 30-point UI font; the icon is
	 * placed in front of the text only when it loaded.
	 */
	public static JPanel createDefaultCorpLabel() {
		JPanel defaultCorpLabel = new JPanel();
		defaultCorpLabel.setLayout(new BoxLayout(defaultCorpLabel, BoxLayout.X_AXIS));
		JTextPane PDTextPane = new JTextPane();
		Font font = FontFamilies.getDefaultUIFontForCurrentResolution(30);
		PDTextPane.setEditable(false);
		PDTextPane.setContentType("text/html");
		PDTextPane.setText("<style>\n"
				+ "  .outer { outline: 1px solid #eee; }\n"
				+ "  .outer > p { display: table-cell; vertical-align: middle; }"
				+ "  .protoblue { color:#285272;font-weight:bold;font-family:'" + font.getFamily() + "',sans-serif;"
				+ "font-size:" + font.getSize() + ";}"
				+ "  .black { color:#000000;font-weight:bold;font-family:'" + font.getFamily() + "',sans-serif;"
				+ "font-size:" + font.getSize() + ";}"
				+ "</style>"
				+ "<html>"
				+ "  <div>"
				+ "    <p class=\"wrap\">"
				+ "      <span class=\"black\"> MELRIVEL </span>&nbsp;<span class=\"protoblue\">DESIGNER</span>"
				+ "    </p>"
				+ "  </div>"
				+ "</html>");
		JLabel pdIcon = createDefaultCorpIcon();
		if (null != pdIcon) {
			defaultCorpLabel.add(pdIcon);
		}
		defaultCorpLabel.add(PDTextPane);
		return defaultCorpLabel;
	}

	/**
	 * The panel is left empty when the brand image cannot be loaded.
	 */
	public static JPanel createDefaultCorpLabel_1() {
		JPanel defaultCorpLabel = new JPanel();
		defaultCorpLabel.setLayout(new BoxLayout(defaultCorpLabel, BoxLayout.X_AXIS));
		defaultCorpLabel.setAlignmentX(0.0f);//Force alignment to left
		JLabel pdBrand = null;
		Optional<Image> oPdBrand = ImageHelpers.getImageFromPath("com/melrivel/icons/PD-brand-dialog.png");
		if (oPdBrand.isPresent()) {
			pdBrand = new JLabel(new ImageIcon(oPdBrand.get()));
		}
		if (null != pdBrand) {
			pdBrand.setHorizontalAlignment(SwingConstants.LEFT);
			defaultCorpLabel.add(pdBrand);
		}
		return defaultCorpLabel;
	}

	/**
	 * The text and font are applied only when the image loads; otherwise the panel is empty and
	 * the text is dropped. Bold is OR-ed into the existing style, so a plain font becomes BOLD and
	 * an italic one becomes BOLD|ITALIC.
	 */
	public static JPanel createDefaultCorpLabel_1(String text, Font f) {
		JPanel defaultCorpLabel = new JPanel();
		defaultCorpLabel.setLayout(new BoxLayout(defaultCorpLabel, BoxLayout.X_AXIS));
		defaultCorpLabel.setAlignmentX(0.0f);//Force alignment to left
		JLabel pdBrand = null;
		Optional<Image> oPdBrand = ImageHelpers.getImageFromPath("com/melrivel/icons/PD-brand-dialog.png");
		if (oPdBrand.isPresent()) {
			pdBrand = new JLabel(new ImageIcon(oPdBrand.get()));
			pdBrand.setText(text);
		}
		if (null != pdBrand) {
			pdBrand.setFont(f.deriveFont(f.getStyle() | Font.BOLD));
			pdBrand.setHorizontalAlignment(SwingConstants.LEFT);
			defaultCorpLabel.add(pdBrand);
		}
		return defaultCorpLabel;
	}

	/**
	 * Same pattern as createDefaultCorpLabel_1, using a different image; the panel stays empty if
	 * that image is missing.
	 */
	public static JPanel createLibraryTitleLabel() {
		JPanel defaultCorpLabel = new JPanel();
		defaultCorpLabel.setLayout(new BoxLayout(defaultCorpLabel, BoxLayout.X_AXIS));
		defaultCorpLabel.setAlignmentX(0.0f);//Force alignment to left
		JLabel pdBrand = null;
		Optional<Image> oPdBrand = ImageHelpers.getImageFromPath("com/melrivel/icons/Library-Manager-title.png");
		if (oPdBrand.isPresent()) {
			pdBrand = new JLabel(new ImageIcon(oPdBrand.get()));
		}
		if (null != pdBrand) {
			pdBrand.setHorizontalAlignment(SwingConstants.LEFT);
			defaultCorpLabel.add(pdBrand);
		}
		return defaultCorpLabel;
	}
}
