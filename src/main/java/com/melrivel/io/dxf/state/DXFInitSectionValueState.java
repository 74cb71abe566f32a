package com.melrivel.io.dxf.state;

import com.melrivel.io.dxf.DXFImportError;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFSection;

import java.util.Collections;
import java.util.List;

/**
 * Reads the value after a group code 0 between sections: "SECTION" opens a section, anything else
 * (such as "EOF") leaves the reader outside of the sections.
 */
public class DXFInitSectionValueState implements DXFState {

	@Override
	public DXFReader.DXF_STATE getStateName() {
		return DXFReader.DXF_STATE.INIT_SECTION_VALUE;
	}

	@Override
	public List<DXFImportError> parseToDXFObject(DXFReader reader, String line) {
		if (line.trim().equals("SECTION")) {
			reader.setState(DXFReader.DXF_STATE.SECTION);
		} else {
			// Anything but SECTION, including EOF, clears the current section and goes back to
			// waiting for a group code 0.
			reader.setCurrentSection(DXFSection.SECTION_NAME.EMPTY);
			reader.setState(DXFReader.DXF_STATE.INIT_SECTION);
		}
		return Collections.emptyList();
	}
}
