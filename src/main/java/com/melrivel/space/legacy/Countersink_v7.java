/*
 * Holds a countersink's angle, outer radius, inner radius and screw size as parser-backed Values,
 * plus a metric flag, and converts itself to Countersink through upgradeVersion. Instances are
 * read either from an XML Element or from a YAML attribute map. Both readers require an
 * outerRadius entry, otherwise they log a minor entry and return null. Each reader then copies
 * angle, outerRadius and screwSize in that order, replacing only the fields whose keys are
 * present.
 */
package com.melrivel.space.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.Value;

import java.util.Map;

import org.w3c.dom.Element;

public class Countersink_v7 {
	private Value angle;
	private Value outerRadius;
	private Value innerRadius;
	private Value screwSize;
	private Parser parser;
	private boolean metric;

	public Parser getParser() {
		return parser;
	}

	public void setParser(Parser parser) {
		this.parser = parser;
	}

	public Value getAngle() {
		return angle;
	}

	public void setAngle(Value angle) {
		this.angle = angle;
	}

	public Value getOuterRadius() {
		return outerRadius;
	}

	public void setOuterRadius(Value outerRadius) {
		this.outerRadius = outerRadius;
	}

	public boolean isMetric() {
		return metric;
	}

	public void setMetric(boolean metric) {
		this.metric = metric;
	}

	public Value getScrewSize() {
		return screwSize;
	}

	public void setScrewSize(Value screwSize) {
		this.screwSize = screwSize;
	}

    public Value getInnerRadius() {
        return innerRadius;
    }

	/**
	 * Every Value starts blank with the same parser. This class has no setter or importer for
	 * innerRadius, so it keeps this initial Value unless it is replaced through clone.
	 */
	public Countersink_v7(Parser p) {
		angle = new Value(p);
		outerRadius = new Value(p);
        innerRadius = new Value(p);
		screwSize = new Value(p);
		parser = p;
	}

	public Countersink upgradeVersion() {
		return new Countersink(this);
	}

	/**
	 * Callers must handle a null result when the element has no outerRadius attribute.
	 */
	public static Countersink_v7 importPD(Element el, Parser parser) {
		Countersink_v7 cs = null;

		if (el.hasAttribute("outerRadius")) {
			cs = new Countersink_v7(parser);
			importHelper(cs, el, parser);
		} else {
			Logger.getInstance().addEntry("minor","failed to import countersink outerRadius");
		}
		return cs;
	}

	public static Countersink_v7 importYAML(Map<String, Object> attributeMap, Parser parser) {
        Countersink_v7 cs = null;
        
        if (attributeMap.containsKey("outerRadius")) {
            cs = new Countersink_v7(parser);
            importHelperYAML(cs, attributeMap, parser);
        } else {
            Logger.getInstance().addEntry("minor","failed to import countersink outerRadius");
        }
        return cs;
    }

	/**
	 * The new Value is assigned only after setValStr succeeds, so a BadFormulaException leaves the
	 * previous outerRadius in place.
	 */
	public void importOuterRadius(Element e, Parser parser) throws BadFormulaException {
		if (e.hasAttribute("outerRadius")){
			Value val = new Value(parser);
			val.setValStr(e.getAttribute("outerRadius"));
			outerRadius = val;
		}
	}

    public void importOuterRadiusYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("outerRadius")){
            Value val = new Value(parser);
            // The map value is turned into text with toString, so a numeric YAML entry such as
            // 0.25 is parsed from the string "0.25".
            val.setValStr(attributeMap.get("outerRadius").toString());
            outerRadius = val;
        }
    }

	public void importScrewSize(Element e, Parser parser) throws BadFormulaException {
		if (e.hasAttribute("screwSize")) {
			Value val = new Value(parser);
			val.setValStr(e.getAttribute("screwSize"));
			screwSize = val;
		}
	}

    public void importScrewSizeYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("screwSize")) {
            Value val = new Value(parser);
            val.setValStr(attributeMap.get("screwSize").toString());
            screwSize = val;
        }
    }

	public void importAngle(Element e, Parser parser) throws BadFormulaException {
		if (e.hasAttribute("angle")) {
			Value val = new Value(parser);
			val.setValStr(e.getAttribute("angle"));
			angle = val;
		}
	}

    public void importAngleYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("angle")) {
            Value val = new Value(parser);
            val.setValStr(attributeMap.get("angle").toString());
            angle = val;
        }
    }

	public static void importHelper(Countersink_v7 cs, Element el, Parser parser) {
		cs.setParser(parser);
		// A BadFormulaException from one attribute skips the attributes after it. For example, a
		// bad angle leaves outerRadius and screwSize at their constructor defaults, while the
		// partly filled object is still returned by importPD.
		try {
			cs.importAngle(el,parser);
			cs.importOuterRadius(el,parser);
			cs.importScrewSize(el,parser);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("silly","unable to import Countersink from "+el.toString());
			Logger.getInstance().addEntry("silly",ex.getMessage());
		}
		cs.setParser(parser);
	}

	public static void importHelperYAML(Countersink_v7 cs, Map<String, Object> attributeMap, Parser parser) {
        cs.setParser(parser);
        // Follows the same order and failure handling as the XML helper.
        try {
            cs.importAngleYAML(attributeMap, parser);
            cs.importOuterRadiusYAML(attributeMap, parser);
            cs.importScrewSizeYAML(attributeMap, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly","unable to import Countersink from "+attributeMap.toString());
            Logger.getInstance().addEntry("silly",ex.getMessage());
        }
    }

	@Override
	public Countersink_v7 clone() {
		// The copy gets new Value objects built from this instance's fields and shares the same
		// parser.
		Countersink_v7 cs = new Countersink_v7(getParser());
		cs.setAngle(new Value(angle));
		cs.metric = metric;
		cs.outerRadius = new Value(outerRadius);
		cs.parser = parser;
		cs.screwSize = new Value(screwSize);
		cs.innerRadius = new Value(innerRadius);
		return cs;
	}


	@Override
	public String toString() {
		// Produces the angle text, a degree sign and the screw size text, so angle "82" and screw
		// size "#8" give "82° #8".
		return angle.getValStr() + "\u00b0 " + screwSize.getValStr();

	}

}
