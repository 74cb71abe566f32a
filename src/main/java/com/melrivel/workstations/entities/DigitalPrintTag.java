/*
 * A fixed tag reading "Digital Print" with color (0, 0, 255), built from font settings. It can be
 * copied or imported from a YAML attribute map, and AbstractWITag supplies all other behavior.
 */
package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.Map;

public class DigitalPrintTag extends AbstractWITag {

	public DigitalPrintTag(String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException, InvalidFinishException {
		super("Digital Print", fontFamily, fontStyle, fontSize, parser);
		
		getColorComponent().setColorStr("(0, 0, 255)");
	}
	
	public DigitalPrintTag(DigitalPrintTag digitalPrintTag) {
		super(digitalPrintTag);
	}

	@Override
	public DigitalPrintTag copy() {
		return new DigitalPrintTag(this);
	}

	public static DigitalPrintTag importYAML(Map<String, Object> attributeMap, Parser p) {
		DigitalPrintTag t = makeInstanceForImport(attributeMap, p);
		importText2DHelper(attributeMap, t, p);
		return t;
	}
	
	/**
	 * Make instance of the correct type with parameters filled
	 * from attributeMap.
	 */
	protected static DigitalPrintTag makeInstanceForImport(Map<String, Object> attributeMap, Parser p) {
		DigitalPrintTag t = null;

		// All three font keys must be present, or toString on the missing value throws a
		// NullPointerException.
		String fontFamily = attributeMap.get("fontFamily").toString();
		String fontStyleStr = attributeMap.get("fontStyle").toString();
		String fontSize = attributeMap.get("fontSize").toString();
		
		try {
			t = new DigitalPrintTag(fontFamily, fontStyleStr, fontSize, p);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
		} catch (InvalidFinishException ex) {
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}

		return t;
	}

	@Override
	public String toString() {
		return "DigitalPrintTag{" +
				"color=" + getText() +
				'}';
	}

	

	
}
