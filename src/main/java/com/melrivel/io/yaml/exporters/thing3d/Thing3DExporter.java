package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.DimensionedViewManagerExporter;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.io.yaml.exporters.ParserExporter;
import com.melrivel.io.yaml.exporters.ViewThing3DManagerExporter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.IsTransient;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.viewThing3Ds.ViewThing3DManager;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Common helpers for exporting Thing3D objects.
 */
public abstract class Thing3DExporter extends ThingExporter {
	
	@Override
	public boolean canExport(final Object obj) {
		return obj instanceof Thing3D;
	}

	@Override
	public void exportParserIfNeededPD(Thing exportable, Map<String, Object> parentMap) {
		Parser p = exportable.getParser();
		if (p != null) {
			Thing parentThing = exportable.getParent();
			try {
				// The parser is written when the thing has no parent, when a top-level parser sits
				// under an Assembly, or when it differs from the parent's parser. This avoids
				// repeating a parser that is the same as the parent's.
				if (parentThing == null || (parentThing instanceof Assembly && p.isTopLevel()) || parentThing.getParser() == null || (!parentThing.getParser().equivalent(p))) {
					parentMap.put("Parser", (new ParserExporter()).export(p).get("Parser"));
				}
			} catch (NullPointerException ex) {
				Logger.getInstance().addEntry("error", "error exporting parser");
				Logger.getInstance().addEntry("error", ex.getMessage());
			}
		}
	}

	/** Generic helper method that grabs all the connections whose child is
	 * this thing3d and exports them in a generic way.
	 *
	 * @param thing the thing3d whose connections are exported
	 * @param parentMap the map to export to */
	static void exportConnectionsPD(final Thing3D thing, final Map<String, Object> parentMap) {
		final List<Object> connectionList = new ArrayList<>();
		thing.getConnections().stream()
				.filter(con -> thing.equals(con.getChild()))
				.forEachOrdered(con -> con.exportPD(connectionList));
		if ((connectionList.size() > 0) && (!connectionList.isEmpty())) {
			parentMap.put("Connections", connectionList);
		}
	}

	/** Generic helper method now tries to grab all children that belong to
	 * *this* thing3d, and export them in a generic way. calls the guice class
	 * as needed to use in the proper children. <br>
	 * call within exporters as needed.
	 *
	 * @param thing the thing3d whose children are exported
	 * @param parentMap the map to export to */
	static void exportComponentsPD(final Thing3D thing, final Map<String, Object> parentMap) {
		final IYamlMapCreator exporter = Guicer.make(IYamlMapCreator.class);
		final List componentList = thing.getConnections().stream()
				.filter(getConnectionFilter(thing))
				.map(Connectable::getChild)
				.map(exporter::createYamlMap)
				.filter(map -> !map.isEmpty())
				.collect(Collectors.toList());
		if (!componentList.isEmpty()) {
			parentMap.put("Components", componentList);
		}
	}

	private static Predicate<Connectable> getConnectionFilter(final Thing thing) {
		// Identity comparison: the parent must be the same object, not merely equal.
		return c -> (null != c)
				&& (c.getParent() == thing)
				&& (null != c.getChild())
				&& !c.isDerived()
				&& !c.isTransientAttachment();
	}

	/** Exports the non-transient attachPts of the thing.
	 *
	 * @param thing The thing3D to be exported
	 * @param parentMap The export map. */
	static void exportAttachPtsPD(final Thing3D thing, final Map<String, Object> parentMap) {

		final List<AttachPt> attachPts = thing.getAttachPts();

		if (attachPts.size() > 0) {

			final List<Object> attachments = new ArrayList<>();
			attachPts.stream()
					.filter(attachPt -> !(attachPt instanceof IsTransient))
					.forEach(ap -> ap.exportPD(attachments));

			if (!attachments.isEmpty()) {
				parentMap.put("AttachPts", attachments);
			}
		}
	}

	static void exportViewThing3DManager(final Thing3D thing, final Map<String, Object> thing3DMap) {

		final ViewThing3DManager viewThing3DManager = thing.getViewThing3DManager();

		// getViewThing3DManager() must be non-null. Its export is merged straight into this map
		// rather than nested under a key.
		if (!viewThing3DManager.isEmpty()) {
			thing3DMap.putAll(new ViewThing3DManagerExporter().export(viewThing3DManager));
		}
	}

	static void exportDimensionedViewManager(final Thing3D thing, final Map<String, Object> thing3DMap) {

		final DimensionedViewManager dimensionedViewManager = thing.getDimensionedViewManager();

		if (dimensionedViewManager.hasDimensionedViews()) {
			thing3DMap.putAll(new DimensionedViewManagerExporter().export(dimensionedViewManager));
		}
	}

	@Override
	public void exportHelper(final IsExportable thing, final Map<String, Object> parentMap) {
		// This adds "DeletedInstructions" after the base keys and assumes the object is a Thing3D;
		// anything else throws ClassCastException.
		super.exportHelper(thing, parentMap);

		exportDeletedInstructions((Thing3D) thing, parentMap);
	}

	static void exportDeletedInstructions(final Thing3D thing, final Map<String, Object> parentMap) {
		final Set<String> deletedInstructions = thing.getDeletedInstructions();
		if (!deletedInstructions.isEmpty()) {
			// The set is copied into a list so it is written as a list.
			parentMap.put("DeletedInstructions", ListHelpers.asArrayList(deletedInstructions));
		}
	}

	/** Exports the annotation manager.
	 *
	 * @param thing The thing being exported
	 * @param assemblyMap The map being exported into. */
	static void exportAnnotationManager(final Thing3D thing, final Map<String, Object> assemblyMap) {

		// The annotation manager writes into the given map itself.
		thing.getAnnotation3DManager().exportAnnotations(assemblyMap);

	}

}
