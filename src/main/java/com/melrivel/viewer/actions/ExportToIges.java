/*
 * Exports the rendered 3D thing to an IGES file on a SwingWorker thread, with progress and errors
 * reported through a FileStatusDialog. Each time it runs, it first shows a compatibility warning,
 * unless the user has ticked never-show, which is stored in Config under a fixed key. The user
 * then picks a target in a file chooser that starts from the current save file. The worker pauses
 * the renderer's animator while exporting, and done() restarts it, clears the editor's
 * hidden-solid list and redraws.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.iges.utils.ExportIgesFile;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.IGSFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

public class ExportToIges extends AbstractAction {

	/**
	 * Key under which Config records that the warning should no longer be shown. Changing it makes
	 * the dialog reappear for users who had dismissed it.
	 */
	private static final String IGES_EXPORT_DIALOG_NEVER_SHOW_NAME = "IGESExportBeta";

	private final DesignerApplication app;
	/**
	 * Created once and reused, so each action call shows the same option pane instance.
	 */
	private final OptionPane betaMessageDialog;

	public ExportToIges(DesignerApplication app) {
		this.app = app;
		putValue(Action.SHORT_DESCRIPTION, "Exports the current assembly to an IGES file");
		putValue(Action.NAME, "Export Assembly to IGES");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);

		betaMessageDialog = new DefaultOptionPane();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window parentWindow = app.getParentAwtWindow();
		// The warning is informational only. Export goes ahead whether or not it is shown or
		// ticked.
		if (!Config.Instance().isDialogInListOfNeverShows(IGES_EXPORT_DIALOG_NEVER_SHOW_NAME)) {
			String message = getIgesSWCompatibilityWarning();
			boolean neverShow = DialogHelper.showMessageAndGetNeverShowDialog(parentWindow, message, "IGES Export", betaMessageDialog);
			if (neverShow) {
				Config.Instance().addDialogNameToListOfNeverShows(IGES_EXPORT_DIALOG_NEVER_SHOW_NAME);
			}
		}
		IFileManager fileManager = Guicer.make(IFileManager.class);
		File saveFile = fileManager.getSaveFile();
		JFileChooser fc = DialogHelper.getFileChooser(saveFile);
		fc.setFileFilter(new IGSFilter());
		int result = fc.showSaveDialog(app.getParentAwtWindow());
		if (result == JFileChooser.APPROVE_OPTION) {
			FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting to IGES", 2.0F);
			filesStatusDialog.setup();

			SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

				@Override
				public Boolean doInBackground() {
					// The override is set before stopping, presumably so that nothing restarts the
					// animator during export. done() clears it before calling startAnimator.
					app.getRenderer().setOverrideAnimatorStart(true);
					app.getRenderer().stopAnimator();
					File saveFile = fc.getSelectedFile();
					// With no selection, the user is asked to save the design, and that save file
					// becomes the base for the output name.
					if (null == saveFile) {
						fileManager.saveFileAs(parentWindow, app.getThingToRender());
						saveFile = fileManager.getSaveFile();
					}
					String directory = saveFile.getParentFile().getAbsolutePath();
					// The chosen name's extension is dropped and ".iges" is always appended.
					// Choosing "part.igs" in "C:/out" therefore writes "C:/out/part.iges".
					String baseFileName = StringHelpers.getNameNoExtension(saveFile);
					try {
						app.getEditor3D().getThing3DToRender().ifPresent(root -> ExportIgesFile.exportIgesFile2(root, directory + "/" + baseFileName + ".iges", Optional.of(filesStatusDialog)));
					} catch (Exception ex) {
						filesStatusDialog.getCollector().addError("Failed To Make Iges From " + baseFileName);
						Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
					}
					return true;
				}

				@Override
				protected void done() {
					// done() runs on the event dispatch thread, so the renderer and dialog updates
					// below happen there.
					super.done();
					app.getRenderer().setOverrideAnimatorStart(false);
					app.getRenderer().startAnimator();
					app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
					app.getRenderer().invalidateThingToRenderAndRedisplay();
					FileStatusDialog.onDone(filesStatusDialog);
				}
			};
			worker.execute();
		}
	}

	/**
	 * Builds an HTML table with a 600-pixel-wide cell, so the message wraps instead of making the
	 * dialog very wide. The third paragraph is centred and the others are left-aligned.
	 */
	private String getIgesSWCompatibilityWarning() {
		String start = "<html>" + "<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>" + "<TR>" + "<TD WIDTH=600>";
		String paragraph1 = "The IGES export feature has been tested and verified to work in both SolidWorks 2018 " + "and Siemens NX 9.0. Versions of SolidWorks 2017 and prior do not work with our IGES export. " + "All other CAD programs have not been tested, and therefore may or may not function correctly.<br><br>";
		String paragraph2 = "For Solidworks 2018 be sure to Enable 3D Interconnect via:";
		String paragraph3 = "Tools -> Options -> Import<br><br>";
		String end = "</TD></TR></TABLE></html>";
		return start + StringHelpers.getLeftAlignedParagraph(paragraph1) + StringHelpers.getLeftAlignedParagraph(paragraph2) + StringHelpers.getCenterAlignedParagraph(paragraph3) + end;
	}

}
