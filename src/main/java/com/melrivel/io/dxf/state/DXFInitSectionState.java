package com.melrivel.io.dxf.state;

import com.melrivel.io.dxf.DXFImportError;
import com.melrivel.io.dxf.DXFReader;

import java.util.Collections;
import java.util.List;

/**
 * Outside of any section: waits for the group code 0 that starts the next "SECTION" (or "EOF").
 */
public class DXFInitSectionState implements DXFState {

	@Override
	public DXFReader.DXF_STATE getStateName() {
		return DXFReader.DXF_STATE.INIT_SECTION;
	}

	@Override
	public List<DXFImportError> parseToDXFObject(DXFReader reader, String line) {
		// Every line other than a group code 0 is ignored, so anything between sections is
		// skipped. Trimming lets padded codes such as " 0" still match.
		if (line.trim().equals("0")) {
			reader.setState(DXFReader.DXF_STATE.INIT_SECTION_VALUE);
		}
		return Collections.emptyList();
	}
}
