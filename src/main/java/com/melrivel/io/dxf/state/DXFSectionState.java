package com.melrivel.io.dxf.state;

import com.melrivel.io.dxf.DXFImportError;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFSection;

import java.util.Collections;
import java.util.List;

/**
 * Reads the name of a new section: the group code 2 and then the name itself ("HEADER",
 * "ENTITIES", ...). The section is pushed on the reader's stack and the reader goes on to read its
 * groups.
 */
public class DXFSectionState implements DXFState {

	// set once the group code of the section name has been read
	private boolean nameCodeRead = false;

	@Override
	public DXFReader.DXF_STATE getStateName() {
		return DXFReader.DXF_STATE.SECTION;
	}

	@Override
	public List<DXFImportError> parseToDXFObject(DXFReader reader, String line) {
		// Lines before the group code 2 are skipped. Once it is seen, the very next line is taken
		// as the section name.
		if (!nameCodeRead) {
			nameCodeRead = line.trim().equals("2");
			return Collections.emptyList();
		}
		DXFSection section = new DXFSection("0", line.trim());
		// The section goes on the reader's stack before any of its groups are read, and the
		// current section name is set from it.
		reader.getDXFObjects().push(section);
		reader.setCurrentSection(section.getSectionName());
		reader.setState(DXFReader.DXF_STATE.GROUP);
		return Collections.emptyList();
	}
}
