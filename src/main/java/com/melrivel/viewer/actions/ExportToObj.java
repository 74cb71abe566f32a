/*
 * Writes the rendered thing as a Wavefront OBJ. It builds a JCSG solid through CSGInterop, passing
 * the optional status collector, then writes it at the given path.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import eu.mihosoft.jcsg.ObjFile;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

public class ExportToObj extends ExportAssemblyToFileType {

	public ExportToObj(DesignerApplication app) {
		// The string is handed to the base class, which is not defined in this file.
		super(app,"obj");
	}

	@Override
	protected void exportFile(File file, Thing3D root, Optional<IStatusCollector> collector) throws IOException {
		// create the file and write things
		ObjFile objFile = CSGInterop.createCSG(root, collector).toObj();
		objFile.toFiles(file.toPath());
	}

}
