/*
 * Converts a revision record for a vertical origin shift into a Thing2DOriginShiftYModification
 * carrying a base revision and a value string. The input is either a YAML map or a DOM element.
 * canImport selects this importer when the record's name equals "thing2DOriginShiftY" ignoring
 * case. Parsing failures of the base revision are logged as minor and reported to the caller as
 * null.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.Thing2DOriginShiftYModification;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class Thing2DOriginShiftYModificationImporter implements IRevisionChangeImporter {

	@Override
	public boolean canImport(Map<String, Object> revision) {
		return ((String) revision.get("name")).equalsIgnoreCase("thing2DOriginShiftY");
	}

	@Override
	public Thing2DOriginShiftYModification importYAML(Map<String, Object> revision, Parser parser) {
		try {
			// Going through toString lets a YAML number or a quoted string both parse, for example
			// "12" becomes 12. The value field is passed on unparsed.
			int baseRevision =  Integer.parseInt(revision.get("baseRevision").toString());
			String value = (String) revision.get("value");
			return new Thing2DOriginShiftYModification(baseRevision, value);
		} catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("minor", "thing2DOriginShiftYModification", "importV3", "failed to import base version for revision from " + revision.get("baseRevision"));
			return null;
		}
	}

	public static Thing2DOriginShiftYModification importPD( Element e ) {
		try{
			// A missing or non-numeric attribute makes parseInt throw, which leads to the logged
			// null result.
			int baseRevision =  Integer.parseInt( e.getAttribute("baseRevision") );
			String value = e.getAttribute("value");
			return new Thing2DOriginShiftYModification(baseRevision, value );
		} catch( NumberFormatException ex ) {
			Logger.getInstance().addEntry("minor", "thing2DOriginShiftYModification", "importV3", "failed to import base version for revision from "+e.getAttribute("baseRevision"));
			return null;
		}
	}


}
