package com.melrivel.io.eps;

import com.melrivel.things.solids.faces.ThickFace;

/**
 * What EPSWriter writes: the face to draw and the path of the file to write.
 */
public class EPSWriterOptions {
	/**
	 * Both fields must be set before EPSWriter.write is called.
	 */
	public ThickFace thing;
	public String saveFilePath;
}
