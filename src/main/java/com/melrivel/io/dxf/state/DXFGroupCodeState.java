package com.melrivel.io.dxf.state;

import com.melrivel.io.dxf.DXFImportError;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.groupcodehandlers.DXFGroupCodeHandler;

import java.util.Collections;
import java.util.List;

/**
 * Reads a group code inside a section. The first handler that knows the code pushes an object for
 * it and the value line that follows is read into that object; the value of an unknown code is
 * skipped.
 */
public class DXFGroupCodeState implements DXFState {

	@Override
	public DXFReader.DXF_STATE getStateName() {
		return DXFReader.DXF_STATE.GROUP;
	}

	@Override
	public List<DXFImportError> parseToDXFObject(DXFReader reader, String line) {
		// Handlers are tried in the order the reader lists them. The first one that accepts the
		// line wins, and the rest are not asked.
		for (DXFGroupCodeHandler handler : DXFReader.getGroupCodeHandlers()) {
			if (handler.handle(reader, line)) {
				reader.setState(DXFReader.DXF_STATE.VALUE);
				return Collections.emptyList();
			}
		}
		// An unknown code sends the reader to IDLE, which skips exactly one value line.
		reader.setState(DXFReader.DXF_STATE.IDLE);
		return Collections.emptyList();
	}
}
