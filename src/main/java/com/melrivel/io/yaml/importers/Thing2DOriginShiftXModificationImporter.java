/*
 * Turns a stored revision record into a Thing2DOriginShiftXModification that holds a base revision
 * number and a value string. The record can come as a YAML map or as an XML element. canImport
 * chooses this importer by a case-insensitive match on the record's name, so "Thing2DOriginShiftX"
 * and "THING2DORIGINSHIFTX" both match. A bad base revision never throws to the caller; it is
 * logged and null is returned.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.Thing2DOriginShiftXModification;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class Thing2DOriginShiftXModificationImporter implements IRevisionChangeImporter {

	@Override
	public boolean canImport(Map<String, Object> revision) {
		return ((String) revision.get("name")).equalsIgnoreCase("thing2DOriginShiftX");
	}

	@Override
	public Thing2DOriginShiftXModification importYAML(Map<String, Object> revision, Parser parser) {
		try {
			// toString accepts the base revision as either a YAML integer or a string, so 7 and
			// "7" both give 7. Text such as "seven" ends in the catch below.
			int baseRevision =  Integer.parseInt(revision.get("baseRevision").toString());
			String value = (String) revision.get("value");
			return new Thing2DOriginShiftXModification(baseRevision, value);
		} catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "importYAML", "failed to import base version for revision from " + revision.get("baseRevision"));
			return null;
		}
	}

	public static Thing2DOriginShiftXModification importPD( Element e ) {
		try{
			// An absent or non-numeric baseRevision attribute makes parseInt throw, so this path
			// also logs and returns null.
			int baseRevision =  Integer.parseInt( e.getAttribute("baseRevision") );
			String value = e.getAttribute("value");
			return new Thing2DOriginShiftXModification(baseRevision, value );
		} catch( NumberFormatException ex ) {
			Logger.getInstance().addEntry("minor", "failed to import base version for revision from "+e.getAttribute("baseRevision"));
			return null;
		}
	}

}
