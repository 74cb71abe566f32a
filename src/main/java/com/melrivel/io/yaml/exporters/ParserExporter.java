/*
 * Gathers a parser's saved state into one ordered map and wraps it under a "Parser" key. The
 * revision manager and the parameter set write their own entries straight into that map. The
 * helper methods add verified, version, units, topLevel and inline formulas, in the order export
 * calls them.
 */
package com.melrivel.io.yaml.exporters;

import com.melrivel.formula.AbstractInlineFunction;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.Unit;
import com.melrivel.io.yaml.exporters.thing3d.IThingExporter;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ParserExporter implements IThingExporter {

	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof Parser;
	}

	@Override
	public Map<String, ? extends Object> export(Object exportable) {
		
		final Map<String, Object> parserMap = new LinkedHashMap<>();
		final Parser p = (Parser)exportable;

		// Because it runs first, the revision manager's entries lead the ordered map. Later puts
		// replace earlier ones, so any key it shares with the fields written below is overwritten.
		p.getRevisionManager().exportPD(parserMap);
		
		exportVerified(p, parserMap);
		exportVersion(parserMap);
		exportUnits(p, parserMap);
		exportIsTopLevel(p, parserMap);
		exportParameterSet(p, parserMap);
		exportInlineFormulas(p, parserMap);
		
		// A plain HashMap is enough here because it only ever holds the one key.
		final Map<String, Map<String, Object>> parentMap = new HashMap<>();
		parentMap.put("Parser", parserMap);
		return parentMap;
	}
	
	private static void exportInlineFormulas(Parser p, final Map<String, Object> parserMap) {
		final List<AbstractInlineFunction> inlineFormulas = p.getInlineFormulas();

		// Like Units, InlineFormulas is left out entirely when empty rather than written as an
		// empty list.
		if (!inlineFormulas.isEmpty()) {
			final List<Map<String, Object>> formulaList = inlineFormulas.stream()
					.map(AbstractInlineFunction::exportPD)
					.collect(Collectors.toList());
			parserMap.put("InlineFormulas", formulaList);
		}
	}

	private static void exportParameterSet(Parser p, final Map<String, Object> parserMap) {
		p.getParameterSet().exportPD(parserMap);
	}

	private static void exportIsTopLevel(Parser p, final Map<String, Object> parserMap) {
		parserMap.put("topLevel", p.isTopLevel());
	}

	private static void exportUnits(Parser p, final Map<String, Object> parserMap) {
		final Map<String, Unit> units = p.getUserUnits();
		if (!p.getUserUnits().isEmpty()) {
			final List<Object> unitsList = new ArrayList<>();
			// Units come out in the key order of the map that getUserUnits returns, and each unit
			// is handed the shared list through exportPD. A key mapped to null would throw
			// NullPointerException.
			units.keySet().stream()
					.map(units::get)
					.forEachOrdered(u -> u.exportPD(unitsList));
			parserMap.put("Units", unitsList);
		}
	}

	private static void exportVersion(final Map<String, Object> parserMap) {
		parserMap.put("version", Constants.PDFileVersion);
	}

	private static void exportVerified(Parser p, final Map<String, Object> parserMap) {
		parserMap.put("verified", p.isVerified());
	}
	
}
