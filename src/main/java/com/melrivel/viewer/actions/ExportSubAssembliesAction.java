/*
 * Exports each sub-assembly of the rendered design to its own ".pda" file, placed in the same
 * directory as the design's current save file. actionPerformed finds every Assembly under the
 * render root except the root itself and passes them to saveAssemblies. saveAssemblies drops any
 * assembly that holds hardware parts and hands the rest to saveAssemblyToFile. Before each write,
 * that method detaches the assembly's parent footprint and, when there is a top assembly, its
 * parser, then restores both afterwards. The shared saveFiles list gathers the names already used,
 * so createFileName can keep names unique and the closing dialog can list them.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.PDWriter;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ExportSubAssembliesAction extends AbstractAction {

	/**
	 * Transient, so the application reference is left out if the action is serialized.
	 */
	private transient DesignerApplication app;

	public ExportSubAssembliesAction(DesignerApplication app) {
		this.app = app;

		putValue(Action.SHORT_DESCRIPTION, "Exports all sub-assemblies to individual files");
		putValue(Action.NAME, "Export Sub Assemblies");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		IFileManager fileManager = Guicer.make(IFileManager.class);
		File saveFile = fileManager.getSaveFile();
		// A save file is required because every exported file is written into its parent
		// directory. If nothing is being rendered, the action does nothing and shows no message.
		if (null != saveFile) {
			if (app.getRenderer().getThingToRender().isPresent()) {
				Thing3D root = app.getRenderer().getThingToRender().get();
				List<Assembly> assems = ClassCollector.getThingsByClassIn(root, Assembly.class);
				// The collector can return the render root itself when the root is an Assembly, so
				// it is removed to leave only sub-assemblies.
				assems.remove(root);
				if (assems.isEmpty()) {
					DialogHelper.showMessageDialog(app.getParentAwtWindow(), "No Sub Assemblies", "Assembly Export", JOptionPane.INFORMATION_MESSAGE);
				} else {
					List<String> saveFiles = new LinkedList<>();
					// saveFiles is filled as a side effect with the names that were written,
					// without the extension. An assembly skipped for holding hardware parts adds
					// no entry, so the list shown can be empty.
					saveAssemblies(assems, saveFile, saveFiles);
					StringBuilder labelStr = new StringBuilder("<html>The following assemblies were exported:<ul>");
					for (String name : saveFiles) {
						labelStr.append("<li>").append(name).append("</li>");
					}
					labelStr.append("</ul></html>");
					JOptionPane.showMessageDialog(app.getParentAwtWindow(), new JLabel(labelStr.toString()), "Assembles Exported", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		else {
			DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Must first save file before exporting assemblies.", "Save File Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Public and static, so it can be called without the action. Callers pass saveFiles, which may
	 * already hold names that must not be reused.
	 */
	public static void saveAssemblies(List<Assembly> assems, File saveFile, List<String> saveFiles) {
		for (Assembly assem : assems) {
			boolean hasHardwareParts = checkForHardwareParts(assem);
			if (hasHardwareParts) {
				continue;
			}
			saveAssemblyToFile(saveFile, assem, saveFiles);
		}
	}

	/**
	 * The name goes through createFileName and is recorded in saveFiles before ".pda" is added.
	 * Later calls therefore compare against base names. For example, a second "Frame" is written
	 * as "Frame (2).pda".
	 */
	private static void saveAssemblyToFile(File saveFile, Assembly assem, List<String> saveFiles) {
		String fileName = assem.getName();
		fileName = createFileName(fileName, saveFiles);
		saveFiles.add(fileName);
		fileName = fileName + ".pda";
		File file = new File(saveFile.getParentFile(), fileName);
		// detach from the parent footprint while writing, restored afterwards
		Optional<Footprint> parentFootprint = assem.getParentFootprint();
		// The footprint is read before it is cleared. The restore below only puts it back when the
		// Optional was present.
		assem.setParentFootprint(null);
		if (assem.getTopAssembly().isPresent()) {
			Assembly topAssembly = assem.getTopAssembly().get();
			// The sub-assembly is written with a top-level parser of its own that also holds the
			// top assembly's parameters and full inline formula set, so the parameters and formulas
			// it borrows still resolve in the separate file; its own parser is restored afterwards.
			Parser oldParser = assem.getParser();
			Parser fileParser = oldParser.copy();
			fileParser.setTopLevel(true);
			// A parameter from the top assembly is copied only when the copied parser has no
			// parameter with the same label. The sub-assembly's own value therefore wins on a
			// clash, and the top assembly's objects are copied rather than shared.
			topAssembly.getParser().streamParameters().filter(p -> fileParser.getParamByName(p.getLabel()) == null)
					.forEach(p -> fileParser.getParameterSet().add(p.copy()));
			topAssembly.getParser().getAllInlineFormulas().stream().filter(f -> fileParser.getInlineFormulaByName(f.getName()) == null)
					.forEach(f -> fileParser.addInlineFormula(f.copy()));
			assem.setParser(fileParser, false);
			PDWriter.writePD(assem, file.getPath(), PDWriter.WRITE_REASON.USER);
			// Both the footprint and the original parser are put back only after writePD returns.
			// If the write throws, the assembly stays detached and keeps the file parser.
			parentFootprint.ifPresent(ftPrint -> assem.setParentFootprint(ftPrint));
			assem.setParser(oldParser, false);
		} else {
			PDWriter.writePD(assem, file.getPath(), PDWriter.WRITE_REASON.USER);
			parentFootprint.ifPresent(ftPrint -> assem.setParentFootprint(ftPrint));
		}
	}

	/**
	 * Names longer than 28 characters keep only their last 27 characters plus "~". For example, a
	 * 30-character name loses its first 3 characters. Quotes are stripped only in that branch. On
	 * a clash, the counter starts at 2 and rises until "name (n)" is unused. For example, with "A"
	 * and "A (2)" already taken, the result is "A (3)".
	 */
	public static String createFileName(String fileName, List<String> saveFiles) {
		if (fileName.length() > 28) {
			fileName = fileName.substring(fileName.length() - 27, fileName.length()) + "~";
			fileName = fileName.replace("\"", "");
			fileName = fileName.replace("'", "");
		}
		if (saveFiles.contains(fileName)) {
			int fileNum;
			for (fileNum = 2; saveFiles.contains(String.format("%s (%d)", fileName, fileNum)); fileNum++) {
			}
			fileName = String.format("%s (%d)", fileName, fileNum);
		}
		return fileName;
	}

	/**
	 * Only the children returned by get3DChildren are checked, and only those that are Part
	 * instances. One hardware part is enough to return true.
	 */
	private static boolean checkForHardwareParts(Assembly assem) {
		return assem.get3DChildren().stream().filter(t -> t instanceof Part).map(t -> (Part) t).anyMatch(p -> p.isHardware());
	}
}
