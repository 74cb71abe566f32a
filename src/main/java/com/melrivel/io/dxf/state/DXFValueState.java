package com.melrivel.io.dxf.state;

import com.melrivel.io.dxf.DXFImportError;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFEntity;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the value of the group code just read into the object pushed for it. A value handler may
 * replace that object with a more specific one (a "LINE" entity, a "$INSUNITS" header variable,
 * ...). "ENDSEC" closes the current section.
 */
public class DXFValueState implements DXFState {

	@Override
	public DXFReader.DXF_STATE getStateName() {
		return DXFReader.DXF_STATE.VALUE;
	}

	@Override
	public List<DXFImportError> parseToDXFObject(DXFReader reader, String line) {
		List<DXFImportError> errors = new ArrayList<>();
		// The GROUP state pushed an object for this value, so the stack is not empty here.
		DXFObject popped = reader.getDXFObjects().pop();
		String value = line.trim();

		// ENDSEC closes the section only when it follows a group code 0. The popped object is
		// dropped, not pushed back.
		if (popped.getGroupCode().trim().equals("0") && value.equals("ENDSEC")) {
			reader.setCurrentSection(DXFSection.SECTION_NAME.EMPTY);
			reader.setState(DXFReader.DXF_STATE.INIT_SECTION);
			return errors;
		}

		// When convert returns true, the popped object is not pushed back here. What is left on
		// the stack is then up to convert.
		if (!popped.convert(reader, line)) {
			popped.setGroupVal(value);
			reader.getDXFObjects().push(popped);
			// an entity of a type that is not read is kept, so that its group codes stay with it; the
			// SEQEND that closes a polyline's vertices is no entity of its own
			if (popped.getClass() == DXFEntity.class && reader.getCurrentSection() == DXFSection.SECTION_NAME.ENTITIES
					&& !value.equals("SEQEND")) {
				// Reported once for each entity of an unread type, with the type name as the
				// error's subject.
				errors.add(new DXFImportError(value, "The DXF entity " + value + " is not supported and was left out."));
			}
		}
		// Every value, known or not, is followed by another group code.
		reader.setState(DXFReader.DXF_STATE.GROUP);
		return errors;
	}
}
