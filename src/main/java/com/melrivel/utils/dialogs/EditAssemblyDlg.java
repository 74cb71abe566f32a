/*
 * Builds a document-modal editor for an assembly's parameters. It shows a library description and
 * picture found by the assembly's part number, the assembly's design classification, and a
 * parameter panel driven by the assembly's parser. The assembly is held through a WeakObserver and
 * looked up again at each button press. OK regenerates the view when there is a renderer, then
 * runs the design check, the manufacturing constraints and the warnings; any failure leaves the
 * dialog open. showModal blocks until the dialog hides and returns the assembly only when OK got
 * through.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.files.IFileManager;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.Parser;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.guice.Guicer;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.dialogs.designcheck.DesignCheckErrorsDialog;
import com.melrivel.utils.gui.DesignClassificationPanel;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;

/**
 * Modal editor for a template assembly's parameters. Cancel, closing the window, or a failed design
 * check on OK, puts every template parameter's formula back to its value from when the dialog opened.
 */
public class EditAssemblyDlg extends JDialog {

	/**
	 * Handed to ParameterHelperPanel, which fills it; it is shown inside a scroll pane below the
	 * classification panel.
	 */
	private final JPanel parameterPanel;
	/**
	 * Looked up with getObserver at each use, and every use checks that the assembly is present.
	 * When the assembly is gone, OK skips all checks and showModal returns null.
	 */
	private final WeakObserver<Assembly> assembly;
	/**
	 * Maps each template parameter to the formula it had when the dialog opened. It stays empty
	 * when the assembly has no parser, and then Cancel restores nothing.
	 */
	private final Map<Parameter, String> undoValues;
	/**
	 * Stays CANCEL until OK passes its checks, so closing the window is treated like Cancel by showModal.
	 */
	private int retVal = JOptionPane.CANCEL_OPTION;
	private final RendererParent parentRenderer;
	private final Window parentWindow;
	private ParameterHelperPanel helperPanel;
	private final PopUpImageLabel thumbnail;
	private Image image;
	private final JTextPane descriptionTxt;
	private final JScrollPane descriptionScroller;
	private final JPanel descriptionPanel;

	/**
	 * Field initializers run after super() and before the constructor body, so these sizes are
	 * ready when the panels are laid out. Each base size is scaled on its own, and the panel sizes
	 * below are sums of scaled values.
	 */
	public int DESCRIPTION_TEXT_WIDTH = AWTUtils.getWidthForCurrentResolution(200);
	public int DESCRIPTION_TEXT_HEIGHT = AWTUtils.getHeightForCurrentResolution(200);
	public int DESCRIPTION_IMAGE_WIDTH = AWTUtils.getWidthForCurrentResolution(600);
	private int TITLE_PANEL_HEIGHT = AWTUtils.getHeightForCurrentResolution(100);
	private int TITLE_PANEL_WIDTH = DESCRIPTION_TEXT_WIDTH + DESCRIPTION_IMAGE_WIDTH;
	public int PARAMETER_PANEL_WIDTH = TITLE_PANEL_WIDTH;
	public int PARAMETER_PANEL_HEIGHT = AWTUtils.getHeightForCurrentResolution(400);
	private int BUTTON_PANEL_HEIGHT = AWTUtils.getHeightForCurrentResolution(60);

	public int DESCRIPTION_PANEL_WIDTH = DESCRIPTION_IMAGE_WIDTH + DESCRIPTION_TEXT_WIDTH;
	public int DESCRIPTION_PANEL_HEIGHT = DESCRIPTION_TEXT_HEIGHT;
	public int CONTENT_PANEL_WIDTH = TITLE_PANEL_WIDTH;
	/**
	 * If each scaling call returned its argument, the content panel would be 200 + 600 = 800 wide
	 * and 100 + 200 + 60 + 400 = 760 tall.
	 */
	public int CONTENT_PANEL_HEIGHT = TITLE_PANEL_HEIGHT + DESCRIPTION_TEXT_HEIGHT + BUTTON_PANEL_HEIGHT
			+ PARAMETER_PANEL_HEIGHT;

	/**
	 * Uses the renderer's window as the owner and puts the assembly's name in the title, so OK can
	 * regenerate and redisplay that renderer.
	 */
	public EditAssemblyDlg(Assembly assemblyToEdit, RendererParent parentRenderer) {
		this(assemblyToEdit, parentRenderer, parentRenderer.getParentAwtWindow(),
				"Edit Assembly - " + assemblyToEdit.getName());
	}

	public EditAssemblyDlg(Assembly assemblyToEdit, RendererParent parentRenderer, String title) {
		this(assemblyToEdit, parentRenderer, parentRenderer.getParentAwtWindow(), title);
	}

	public EditAssemblyDlg(Assembly assemblyToEdit, Window parentWindow, String title) {
		// With no RendererParent here, OnOk has no 3D view to regenerate or redisplay.
		this(assemblyToEdit, null, parentWindow, title);
	}

	/**
	 * Builds the layout from top to bottom: a description row (text, then image), the
	 * classification panel, the scrolling parameter panel, and then OK and Cancel. Each component
	 * field is created just before the helper that adds it, because those helpers read the field.
	 */
	private EditAssemblyDlg(Assembly assemblyToEdit, RendererParent parentRenderer, Window parentWindow, String title) {
		super(parentWindow, title, Dialog.ModalityType.DOCUMENT_MODAL);
		DialogHelper.setDesignerWindowThumbNail(this);
		setResizable(false);
		// 2 is DISPOSE_ON_CLOSE. Closing the window first runs OnCancel, which restores the formulas.
		setDefaultCloseOperation(2);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				OnCancel();
			}
		});
		this.parentWindow = parentWindow;
		this.parentRenderer = parentRenderer;
		this.assembly = new WeakObserver<Assembly>().setObserver(assemblyToEdit);
		JPanel viewPanel = new JPanel();
		// Axis 1 is BoxLayout.Y_AXIS, which stacks the sections vertically.
		viewPanel.setLayout(new BoxLayout(viewPanel, 1));
		Dimension viewPanelDim = new Dimension(CONTENT_PANEL_WIDTH, CONTENT_PANEL_HEIGHT);
		viewPanel.setPreferredSize(viewPanelDim);
		this.undoValues = new HashMap<>();

		this.descriptionPanel = new JPanel();
		addDescriptionPanel(viewPanel);

		this.descriptionTxt = new JTextPane();
		this.descriptionScroller = new JScrollPane(descriptionTxt);
		addDescriptionText();

		viewPanel.add((new DesignClassificationPanel(assemblyToEdit)).getPanel());

		this.thumbnail = new PopUpImageLabel();
		addDescriptionImage();

		this.parameterPanel = new JPanel();

		if (assemblyToEdit != null) {
			// The library entry is found by part number. Only a FileTreeItem supplies a
			// description and an image, so for any other node both stay empty.
			FileTreeNode fileTreeNode = PartsManager.Instance().getItemByPartNum(assemblyToEdit.getPartnumber());
			if (fileTreeNode instanceof FileTreeItem) {
				FileTreeItem fileTreeItem = (FileTreeItem) fileTreeNode;
				File imageFile = FileTreeItem.getImageFile(fileTreeItem);
				descriptionTxt.setText(NewAssemblyDlg.getDescriptionText(fileTreeItem));

				// A missing or unreadable image is only logged; the thumbnail then stays blank and
				// the dialog still opens.
				if (imageFile.exists()) {
					try {
						this.image = Imaging.getBufferedImage(imageFile);
						if (null != this.image) {
							this.thumbnail.setImage(this.image);
						}
					} catch (ImageReadException ex) {
						Logger.getInstance().addEntry("minor", "Image read exception reading " + imageFile.getPath());
					} catch (IOException ex) {
						Logger.getInstance().addEntry("minor", "IO Exception reading " + imageFile.getPath());
					}
				} else {
					Logger.getInstance().addEntry("silly",
							"No Image for item " + fileTreeItem.getFileForThisItem().getPath());
				}
			}

			Parser parser = assemblyToEdit.getParser();
			if (parser != null) {
				// Only template parameters are recorded, so Cancel and a failed design check
				// restore those and no others.
				for (Parameter parameter : parser.getParameterSet().getTemplateParams()) {
					this.undoValues.put(parameter, parameter.getFormula());
				}
				// helperPanel is set only when the assembly has a parser.
				this.helperPanel = new ParameterHelperPanel(this.parameterPanel, parser);
			}
		}

		// Puts the caret at the start so the description is shown from its top.
		descriptionTxt.setCaretPosition(0);

		// 20 and 30 are the AS_NEEDED policies for the vertical and horizontal scroll bars.
		JScrollPane scroller = new JScrollPane(this.parameterPanel, 20, 30);
		Dimension paramterDim = new Dimension(PARAMETER_PANEL_WIDTH, PARAMETER_PANEL_HEIGHT);
		scroller.setPreferredSize(paramterDim);
		scroller.setBorder(BorderFactory.createEmptyBorder());
		scroller.setViewportBorder(null);
		viewPanel.add(scroller);

		// Alignment 1 is FlowLayout.CENTER.
		JPanel buttonPane = new JPanel(new FlowLayout(1));

		JButton button = new JButton("OK");
		button.setMaximumSize(new Dimension(200, 50));
		button.addActionListener((e) -> {
			OnOk();
		});
		buttonPane.add(button);

		button = new JButton("Cancel");
		button.addActionListener((e) -> {
			OnCancel();
		});
		buttonPane.add(button);
		viewPanel.add(buttonPane);

		getContentPane().add(viewPanel);
		pack();
		this.helperPanel.notifyEverything();
	}

	/**
	 * Adds the still-empty description row to the content panel first, so it sits at the top. The
	 * text and the image are added to it afterwards, from left to right.
	 */
	private void addDescriptionPanel(JPanel contentPanel) {

		this.descriptionPanel.setLayout(new BoxLayout(this.descriptionPanel, BoxLayout.X_AXIS));
		Dimension descriptionPanelDim = new Dimension(DESCRIPTION_PANEL_WIDTH, DESCRIPTION_PANEL_HEIGHT);
		this.descriptionPanel.setPreferredSize(descriptionPanelDim);
		contentPanel.add(this.descriptionPanel);
	}

	/**
	 * Makes the description a read-only HTML pane with a transparent background over a white
	 * viewport, and opens clicked links through BareBonesBrowserLaunch.
	 */
	private void addDescriptionText() {
		descriptionTxt.setContentType("text/html");
		descriptionTxt.setEditable(false);
		descriptionTxt.setOpaque(false);
		descriptionTxt.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
		descriptionTxt.addHyperlinkListener(new BareBonesBrowserLaunch());

		Dimension descriptionDim = new Dimension(DESCRIPTION_TEXT_WIDTH, DESCRIPTION_TEXT_HEIGHT);
		descriptionScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		descriptionScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		descriptionScroller.setPreferredSize(descriptionDim);
		descriptionScroller.setBorder(BorderFactory.createEmptyBorder());
		descriptionScroller.setViewportBorder(null);
		descriptionScroller.getViewport().setBackground(Color.WHITE);
		descriptionPanel.add(descriptionScroller);
	}

	/**
	 * The image area has the same height as the text, so the row is DESCRIPTION_TEXT_WIDTH plus
	 * DESCRIPTION_IMAGE_WIDTH wide.
	 */
	private void addDescriptionImage() {
		Dimension descriptionImageDim = new Dimension(DESCRIPTION_IMAGE_WIDTH, DESCRIPTION_TEXT_HEIGHT);
		thumbnail.getComponent().setPreferredSize(descriptionImageDim);
		thumbnail.getComponent().setBackground(Color.white);
		descriptionPanel.add(thumbnail.getComponent());
		descriptionPanel.setBackground(Color.WHITE);
	}

	/**
	 * There are three outcomes. A failed design check restores the opening formulas and returns
	 * with the dialog still open. A failing constraint or a cancelled warning returns with the
	 * edits kept and the dialog open. Otherwise retVal becomes OK and the dialog hides, which
	 * releases showModal.
	 */
	private void OnOk() {

		if (null != parentWindow) {
			parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// parentRenderer is null when the dialog was opened on a plain window, as for DXF import defaults.
		Renderer3D renderer = null == parentRenderer ? null : parentRenderer.getRenderer();

		Optional<Assembly> oAssembly = assembly.getObserver();
		if (oAssembly.isPresent()) {
			Assembly currentAssembly = oAssembly.get();

			// Called before the regeneration and the checks below; OnCancel calls it too, after
			// restoring.
			currentAssembly.getParser().checkListeners();

			// make sure caches are in sync
			if (null != renderer) {
				renderer.getGLDrawOptions().doRegenOnSolids();
				GLDrawOptions.GL_DRAW_STATE drawState = renderer.getGLDrawOptions().getGLDrawState();
				BeforeRenderingFirstTimeVisitor.performOn(currentAssembly, true, drawState);
			}

			// design check errors shown for template after update
			Dialog dlg = DialogHelper.getModalDialogShowing("Design Errors");
			// The check runs on every OK. An already showing "Design Errors" dialog is looked up
			// first so that it can refresh its results in place instead of a second pop-up
			// opening.
			DesignCheckResults designCheckResults = Thing3DDesignChecker.doInitialLoadDesignCheck(currentAssembly);
			// The open errors dialog is reused only when this check found something. With no
			// results, or with no such dialog, the results go through viewDesignCheckInfo, and a
			// FAILED answer rejects the edit.
			if (null != dlg && !designCheckResults.isEmpty() && dlg instanceof DesignCheckErrorsDialog) {
				((DesignCheckErrorsDialog) dlg).onRecheck(null);
			} else {
				// Create a pop up - design check errors
				if (DesignCheckResults.RESULT.FAILED == HelperDialogs.viewDesignCheckInfo(parentWindow, parentRenderer,
						designCheckResults)) {
					// restore all formulae to their previous values
					undoValues.keySet().stream().forEach(parameter -> {
						// Reverts to the formulas captured when the dialog opened, so a rejected
						// OK leaves the parameters as they were before the dialog, not just before
						// this press.
						parameter.setFormula(undoValues.get(parameter));
					});
					// Each parameter component is told that its parameter changed, so the fields
					// show the restored formulas.
					helperPanel.getjParameterComponents().forEach(comp -> comp.onParameterChanged(comp.getParam()));

					parentRenderer.repaintRenderer();

					parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
					this.setCursor(Cursor.getDefaultCursor());

					return;
				}
			}

			// A true result leaves the dialog open with the edited values still in place, so the
			// user can adjust them and press OK again.
			if (hasManufactureConstraintsAndWarnings()) {
				return;
			}
		}

		// Also reached when the assembly no longer exists. In that case no check runs, and
		// showModal still returns null because the observer is empty.
		retVal = JOptionPane.OK_OPTION;
		Guicer.make(IFileManager.class).setNeedsSaving(true);
		if (null != renderer) {
			renderer.redisplay();
		}
		// Hiding the modal dialog returns control to the setVisible(true) call in showModal.
		setVisible(false);
	}

	/**
	 * Checks the manufacturing constraints and warnings, asking the user whether
	 * to continue past each active warning.
	 * 
	 * @return true if a constraint failed or the user cancelled on a warning
	 */
	private boolean hasManufactureConstraintsAndWarnings() {
		// With no parent window, every constraint and warning is skipped and false is returned.
		if (parentWindow != null) {

			Optional<Assembly> oAssembly = assembly.getObserver();
			if (oAssembly.isPresent()) {
				Assembly currentAssembly = oAssembly.get();

				// check constraints
				for (Constraint constraint : currentAssembly.getParser().getParameterSet().getAllConstraints()) {
					// Stops at the first failing constraint: only its message is shown, and later
					// constraints are not checked.
					if (constraint.CheckConstraint() == false) {
						JOptionPane.showMessageDialog(parentWindow, constraint.getMessage(), "Constraint Error",
								JOptionPane.ERROR_MESSAGE);
						parentWindow.setCursor(Cursor.getDefaultCursor());
						this.setCursor(Cursor.getDefaultCursor());
						return true;
					}
				}

				// check warnings
				List<Warning> warnings = new ArrayList<>(currentAssembly.getParser().getParameterSet().getAllWarnings());
				for (Warning warning : warnings) {

					// Only warnings whose check returns true are asked about. Pressing OK moves on
					// to the next one, so several prompts can appear for one press.
					if (warning.CheckWarning()) {
						int done = DialogHelper.showConfirmDialog(parentWindow, warning.getMessage(),
								"Manufacturing Warning", JOptionPane.OK_CANCEL_OPTION);
						// Only CANCEL_OPTION stops; any other returned value goes on to the next
						// warning.
						if (done == JOptionPane.CANCEL_OPTION) {
							parentWindow.setCursor(Cursor.getDefaultCursor());
							setCursor(Cursor.getDefaultCursor());
							return true;
						}
					}

				}
			}
		}
		return false;
	}

	/**
	 * Also reached from windowClosing before the dialog is disposed. It restores every recorded
	 * formula, runs the parser's listeners on the restored values if the assembly still exists,
	 * then hides the dialog so showModal returns null.
	 */
	private void OnCancel() {
		retVal = JOptionPane.CANCEL_OPTION;

		// reset values
		for (Iterator i = undoValues.keySet().iterator(); i.hasNext();) {
			Parameter p = (Parameter) i.next();
			p.setFormula(undoValues.get(p));
		}
		assembly.getObserver().ifPresent(currentAssembly -> {
			currentAssembly.getParser().checkListeners();
		});

		setVisible(false);
	}

	/**
	 * Blocks in setVisible(true) until OK or Cancel hides the dialog. It returns the assembly only
	 * when OK completed and the assembly still exists; otherwise it returns null.
	 */
	public Assembly showModal() {
		setVisible(true);
		if (retVal == JOptionPane.OK_OPTION && assembly.observerExists()) {
			Assembly currentAssembly = assembly.getObserver().get();
			// On success, each existing solid gets a new version ID and the template flag is
			// cleared before the assembly is returned.
			currentAssembly.streamExistingByClass(Solid.class).forEach(solid -> {
				solid.setNewVersionID();
			});
			currentAssembly.getDesignTraits().setTemplate(false);
			return currentAssembly;
		}
		return null;
	}
}
