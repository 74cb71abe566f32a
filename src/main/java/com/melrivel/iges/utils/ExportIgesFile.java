package com.melrivel.iges.utils;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.awt.Color;
import java.util.Optional;

public class ExportIgesFile {

	public static void exportIgesFile2(Thing3D thing3D, String fileName,
			Optional<FileStatusDialog> statusDialog) {

		// early check to make sure we have a good thing.
		if (thing3D == null) {
			Logger.getInstance().addEntry("debug", "Empty Thing3D");
			return;
		}

		// make sure we have a filename.
		if (fileName == null) {
			// A null name falls back to a fixed default file name in the working directory.
			fileName = "MelrivelDesignerDefaultIgesFile" + ".igs";
		}

		// Status reporting is optional at two levels: no dialog, or a dialog with a null
		// collector.
		Optional<IStatusCollector> collector = Optional.empty();
		if (statusDialog.isPresent()) {
			collector = Optional
					.ofNullable(statusDialog.get().getCollector());
		}

		// process the provided thing.
		collector.ifPresent(s -> s.appendStatus("Process IGES Entities",
				Color.BLUE));

		// Writing goes ahead whether or not any status collector exists.
		CadExchange.writeIges(thing3D, fileName);

	}

}
