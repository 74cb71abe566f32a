/*
 * Serializes a PianoHinge into an attribute map under the key "PianoHinge". After the shared
 * footprint steps, it adds the color, angle and length, each stored as the formula of a named
 * parameter from the hinge assembly's parser. It then adds the length-editable flag and, when a
 * cover mate point exists, that point as "leftAttachPt".
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.hinges.PianoHinge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PianoHingeExporter extends FootprintExporter {

	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof PianoHinge;
	}

	@Override
	public Map<String, ? extends Object> export(Object exportable) {
		PianoHinge hinge = (PianoHinge)exportable;
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		exportHelper(hinge, attributeMap);
		exportBounds(hinge, attributeMap);
		exportAssembly(hinge, attributeMap);
		exportIsHardware(hinge, attributeMap);
		exportColor(hinge, attributeMap);
		exportAngle(hinge, attributeMap);
		exportLength(hinge, attributeMap);
		exportLengthEditable(hinge, attributeMap);
		exportAttachPts(hinge, attributeMap);
		Map<String, Map<String, Object> > topLevel = new HashMap<>();
		topLevel.put("PianoHinge", attributeMap);
		return topLevel;		
	}

	private void exportLengthEditable(PianoHinge hinge,
			Map<String, Object> attributeMap) {
		attributeMap.put("lengthEditable",hinge.isLengthEditable());
	}

	private void exportColor(PianoHinge hinge, Map<String, Object> attributeMap) {
		// The value written is the parameter's formula text, so an expression set on "HingeColor"
		// is exported as written rather than as a computed result.
		Parameter hingeColor = hinge.getAssembly().getParser()
				.getParameterSet().getParamByName("HingeColor");
		attributeMap.put("hingeColor", hingeColor.getFormula());
	}
	
	private void exportAngle(PianoHinge hinge, Map<String, Object> attributeMap) {
		Parameter hingeAngle = hinge.getAssembly().getParser()
				.getParameterSet().getParamByName("HingeAngle");
		attributeMap.put("angle", hingeAngle.getFormula());
	}

	private void exportLength(PianoHinge hinge, Map<String, Object> attributeMap) {
		Parameter hingeLength = hinge.getAssembly().getParser()
				.getParameterSet().getParamByName("HingeLength");
		attributeMap.put("length", hingeLength.getFormula());
	}

	private void exportAttachPts(PianoHinge hinge,
			Map<String, Object> attributeMap) {
		// exportPD fills this fresh, empty list, and only its first element is kept. Without a
		// cover mate point, the "leftAttachPt" key is left out entirely.
		ArrayList<Object> leftAttachments = new ArrayList<>();
		if (hinge.getCoverMatePt() != null) {
			hinge.getCoverMatePt().exportPD(leftAttachments);
			attributeMap.put("leftAttachPt", leftAttachments.get(0));
		}
	}

}
