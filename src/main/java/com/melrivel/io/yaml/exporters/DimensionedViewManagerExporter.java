/*
 * Turns a dimensioned-view manager into a single-key map whose value is a list with one nested map
 * per view. Each nested map is built by an IYamlMapCreator obtained from Guicer, and the views
 * keep the manager's own list order.
 */
package com.melrivel.io.yaml.exporters;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.thing3d.IThingExporter;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DimensionedViewManagerExporter implements IThingExporter {

	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof DimensionedViewManager;
	}

	@Override
	public Map<String, ? extends Object> export(Object exportable) {
		
		// The cast assumes canExport returned true, and any other type throws ClassCastException
		// here.
		final DimensionedViewManager manager = (DimensionedViewManager)exportable;		
		final Map<String, Object> parentMap = new LinkedHashMap<>();
		final IYamlMapCreator exporter = Guicer.make(IYamlMapCreator.class);
		
		// Elements that are not DimensionedView are dropped, nulls included. An empty manager
		// still writes the key, with an empty list.
		final List<Map<String, ? extends Object>> dimensionedViewsToExport = manager.getDimensionedViews().stream()
				.filter(DimensionedView.class::isInstance)
				.map(DimensionedView.class::cast)
				.map(exporter::createYamlMap)
				.collect(Collectors.toList());
		
		parentMap.put("DimensionedViewManager", dimensionedViewsToExport);
		return parentMap;
	}

}
