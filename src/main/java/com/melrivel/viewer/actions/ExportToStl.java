/*
 * Writes the rendered thing as an STL file. It converts the root to a JCSG solid through
 * CSGInterop, passing the optional status collector, and hands that solid and the path to JCSG's
 * FileUtil.toStlFile.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import eu.mihosoft.jcsg.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

public class ExportToStl extends ExportAssemblyToFileType {

	public ExportToStl(DesignerApplication app) {
		// The "stl" string goes to the base class, which is not defined in this file.
		super(app, "stl");
	}

	@Override
	protected void exportFile(File file, Thing3D root, Optional<IStatusCollector> collector) throws IOException {
		// create the file and write things
		FileUtil.toStlFile(file.toPath(), CSGInterop.createCSG(root, collector));
	}

}
