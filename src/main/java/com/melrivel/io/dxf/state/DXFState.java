package com.melrivel.io.dxf.state;

import com.melrivel.io.dxf.DXFImportError;
import com.melrivel.io.dxf.DXFReader;

import java.util.List;

/**
 * One state of the DXF reader. The reader hands each line of the file to its current state, which
 * turns it into DXF objects on the reader's stack and moves the reader to the next state.
 */
public interface DXFState {

	/**
	 * Each shown state returns a fixed constant, the same one the reader is switched to with
	 * setState. Lines passed in are untrimmed, and each state trims them itself.
	 */
	DXFReader.DXF_STATE getStateName();

	/**
	 * @param reader - the reader being fed
	 * @param line - one line of the file, as read
	 * @return the import errors found on this line, never null
	 */
	List<DXFImportError> parseToDXFObject(DXFReader reader, String line);
}
