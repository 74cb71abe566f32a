package com.melrivel.io.dxf.state;

import com.melrivel.io.dxf.DXFImportError;
import com.melrivel.io.dxf.DXFReader;

import java.util.Collections;
import java.util.List;

/**
 * Skips the value of a group code that no handler reads, then goes back to reading group codes.
 */
public class DXFIdleState implements DXFState {

	@Override
	public DXFReader.DXF_STATE getStateName() {
		return DXFReader.DXF_STATE.IDLE;
	}

	@Override
	public List<DXFImportError> parseToDXFObject(DXFReader reader, String line) {
		// This line is the value of an unread code and is dropped. The next line is a group code
		// again.
		reader.setState(DXFReader.DXF_STATE.GROUP);
		return Collections.emptyList();
	}
}
