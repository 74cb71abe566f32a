/*
 * Exports flat patterns of sheet parts as DXF, either as files written to a directory or as
 * in-memory DxfFileReturn objects, and builds an HTML summary of the written files. For a .pda
 * name, the file path builds one base file name per sheet part. It then writes folder, laser and
 * router patterns in that order, recording each File in partsExported and its warnings in
 * warningsMap. createFlatpatternsExportedMessage reads those two collections to list each file
 * together with its warnings. The Part overload writes nothing to disk and returns one
 * DxfFileReturn for each pattern type enabled in the options.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.designerAPI.Folder.DxfFileReturn;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.dxf.DxfFlatPatternExportOptions;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.utils.dialogs.status.StatusDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlatpatternDXFExporter {

	public static List<File> exportFlatpatterns(Assembly a, String name, File directory,
			Map<File, List<DXFCreationWarnings>> warningsMap, FileStatusDialog dialog) {
		// name must contain a dot; without one, lastIndexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException. Names not ending in .pda, in any case, export nothing
		// and return an empty list.
		String ext = name.substring(name.lastIndexOf('.'));
		List<File> partsExported = new ArrayList<>();
		if (ext != null && ext.equalsIgnoreCase(".pda")) {
			// The extension is removed here: "Bracket.pda" becomes the base name "Bracket".
			name = name.substring(0, name.lastIndexOf('.'));
			List<Part> parts = ThingInterrogator.getSheetParts(a);
			for (Part part : parts) {
				exportPartFlatpatterns(part, name, directory, dialog, partsExported, warningsMap);
			}
		}

		return partsExported;
	}

	private static void exportPartFlatpatterns(Part part, String name,
			File directory, FileStatusDialog dialog, List<File> partsExported,
			Map<File, List<DXFCreationWarnings>> warningsMap) {
		List<DXFCreationWarnings> warnings = new ArrayList<>();
		// A part named "Lid part" yields "Lid"; with the base name "Box" the file name becomes
		// "Box - Lid", while a base name that already contains "Lid" is kept as is.
		int indexOfPartSuffix = part.getName().lastIndexOf(" part");
		String fileName = name;
		String partName = part.getName();
		if (-1 != indexOfPartSuffix) {
			partName = part.getName().substring(0, part.getName().lastIndexOf(" part"));
		}
		if (!fileName.contains(partName)) {
			fileName = fileName + " - " + partName;
		}

		// Every occurrence of TEMPORARY is removed after the part name is appended, so it is
		// cleared from both the base name and the part name.
		fileName = fileName.replace("TEMPORARY", "");

		// Each part gets three or four files: folder, laser, router good side, and router bad side
		// when the part has pockets.
		exportFolderDXF(directory, fileName, dialog, warnings, part, partsExported, warningsMap);
		exportLaserDXF(directory, fileName, dialog, warnings, part, partsExported, warningsMap);
		exportRouterDXF(directory, fileName, dialog, warnings, part, partsExported, warningsMap);
	}

	/**
	 * does one (or both, good + bad sides) router File.
	 * The bad side is only written if the part has pockets
	 */
	private static void exportRouterDXF(File directory, String fileName, FileStatusDialog dialog,
			List<DXFCreationWarnings> warnings, Part part, List<File> partsExported,
			Map<File, List<DXFCreationWarnings>> warningsMap) {
		// The status dialog shows each file before it is written, and every written file is added
		// to partsExported whether or not it produced warnings.
		File f = new File(directory, fileName + " Router Pattern Good Side.dxf");
		FileStatusDialog.updateStatusDialog(f, dialog);
		warnings.addAll(DXFWriter.writeRouterFlatDXFGoodSide(part, f));
		partsExported.add(f);
		if (!warnings.isEmpty()) {
			warningsMap.put(f, warnings);
		}

		if(ThingInterrogator.hasPockets(part) ) {
			f = new File(directory, fileName + " Router Pattern Bad Side.dxf");
			FileStatusDialog.updateStatusDialog(f, dialog);
			warnings.addAll(DXFWriter.writeRouterFlatDXFBadSide(part, f));
			partsExported.add(f);
			if (!warnings.isEmpty()) {
				warningsMap.put(f, warnings);
			}
		}
	}

	private static void exportLaserDXF(File directory, String fileName, FileStatusDialog dialog, List<DXFCreationWarnings> warnings, Part part,
			List<File> partsExported, Map<File, List<DXFCreationWarnings>> warningsMap) {
		File f = new File(directory, fileName + " Laser Pattern.dxf");
		FileStatusDialog.updateStatusDialog(f, dialog);
		warnings.addAll(DXFWriter.writeLaserFlatDXF(part, f));
		partsExported.add(f);
		if (!warnings.isEmpty()) {
			warningsMap.put(f, warnings);
		}
	}

	private static void exportFolderDXF(File directory, String fileName, FileStatusDialog dialog, List<DXFCreationWarnings> warnings, Part part,
			List<File> partsExported, Map<File, List<DXFCreationWarnings>> warningsMap) {
		File f = new File(directory, fileName + " Folder Pattern.dxf");
		FileStatusDialog.updateStatusDialog(f, dialog);
		warnings.addAll(DXFWriter.writePOS3000FlatDXF(part, f));
		partsExported.add(f);
		if (!warnings.isEmpty()) {
			warningsMap.put(f, warnings);
		}
	}

	public static List<DxfFileReturn> exportFlatpatterns(Part part, String name,
																											 DxfFlatPatternExportOptions options, FileStatusDialog dialog) throws FileNotFoundException {
		List<DxfFileReturn> returnFiles = new ArrayList<>();

		// The same dot requirement applies as in the directory overload; non-.pda names and
		// hardware parts return an empty list.
		String ext = name.substring(name.lastIndexOf('.'));
		if (ext != null && ext.equalsIgnoreCase(".pda")) {
			List<DXFCreationWarnings> warnings = new ArrayList<>();
			if (part.isHardware()) {
				return returnFiles;
			} else {
				if (options.hasFolderFile()) {
					StatusDialog.appendStatus("  - creating folder pattern", dialog);
					// Each enabled type is labelled Folder, Laser or Router through setDxfFileType
					// and added in that order, so the list holds zero to three entries.
					DxfFileReturn folderPattern = DXFWriter.writePOS3000FlatDXF(part);
					String dxfFile = "Folder";
					folderPattern.setDxfFileType(dxfFile);
					for (Map.Entry<String, List<DXFCreationWarnings>> dxfFileInfo : folderPattern.getDxfFileInfo().entrySet()) {
						dxfFileInfo.getValue().addAll(warnings);
					}
					returnFiles.add(folderPattern);
				}
				if (options.hasLaserFile()) {
					StatusDialog.appendStatus("  - creating laser pattern", dialog);
					DxfFileReturn laserPattern = DXFWriter.makeLaserFlatDXFString(part);
					String dxfFile = "Laser";
					laserPattern.setDxfFileType(dxfFile);
					for (Map.Entry<String, List<DXFCreationWarnings>> dxfFileInfo : laserPattern.getDxfFileInfo().entrySet()) {
						dxfFileInfo.getValue().addAll(warnings);
					}
					returnFiles.add(laserPattern);
				}
				if (options.hasRouterFile()) {
					StatusDialog.appendStatus("  - creating router pattern", dialog);
					DxfFileReturn routerPattern = DXFWriter.makeRouterFlatDXFStringCurrentView(part);
					String dxfFile = "Router";
					routerPattern.setDxfFileType(dxfFile);
					for (Map.Entry<String, List<DXFCreationWarnings>> dxfFileInfo : routerPattern.getDxfFileInfo().entrySet()) {
						dxfFileInfo.getValue().addAll(warnings);
					}
					returnFiles.add(routerPattern);
				}
			}
		}
		return returnFiles;
	}

	/**
	 * Constructs a string for each file exported and any warnings from its creation
	 *
	 * @param partsExported the file info for each dxf exported
	 * @param warningsMap   the warnings for each dxf exported
	 * @return string exported message
	 */
	public static String createFlatpatternsExportedMessage(List<File> partsExported,
																												 Map<File, List<DXFCreationWarnings>> warningsMap) {
		StringBuilder sb
				= new StringBuilder("<html>" + "The following flat patterns were exported:");
		// Files appear in partsExported order, each as an li item. A file with a non-empty
		// warnings entry gets a nested list, for example <li>Box - Lid Laser Pattern.dxf<ul><li>S:
		// M</li></ul></li> for subject S and message M.
		for (File f : partsExported) {
			String s = f.getName();
			sb.append("<li>");
			sb.append(s);
			if (warningsMap.containsKey(f)) {
				List<DXFCreationWarnings> warnings = warningsMap.get(f);
				if (!warnings.isEmpty()) {
					sb.append("<ul>");
					for (DXFCreationWarnings warn : warnings) {
						sb.append("<li>");
						// A null subject drops the "subject: " prefix, leaving only the message.
						if (warn.getSubject() != null) {
							sb.append(warn.getSubject().toString());
							sb.append(": ");
						}
						sb.append(warn.getMessage());
						sb.append("</li>");
					}
					sb.append("</ul>");
				}
			}
			sb.append("</li>");
		}

		return sb.toString();
	}

}
