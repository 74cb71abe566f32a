/*
 * Pairs one Visibility with the ViewThing3D drawn for it. It can be read from a map under the
 * "ViewThing3DByVisibility" key, whose "Visibility" and "ViewThing3D" subentries are imported
 * separately. After import, the visibility is pushed into the view's visibility list. The manager
 * uses hasVisibility as its matching test, so an entry with a null visibility never matches
 * anything.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityFactory;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewThing3DByVisibility {

	private Visibility visibility;
	private ViewThing3D viewThing3D;

	public ViewThing3DByVisibility() {
		this.visibility = null;
		this.viewThing3D = null;
	}

	public ViewThing3DByVisibility (Visibility visibility, ViewThing3D viewThing3D) {
		this.visibility = visibility;
		this.viewThing3D = viewThing3D;
	}

	public static ViewThing3DByVisibility importYAML(Thing3D parent, Map<String, Object> attributeMap) {
		ViewThing3DByVisibility viewThing3DByVisibility = new ViewThing3DByVisibility();
		importVisibilityYAML(attributeMap, viewThing3DByVisibility);
		importViewThing3DYAML(parent, attributeMap, viewThing3DByVisibility);
		// This is skipped if the YAML had no "ViewThing3D" entry, since viewThing3D is still null.
		// Visibility can also be null here if the "Visibility" entry was absent.
		if(viewThing3DByVisibility.viewThing3D != null) {
			viewThing3DByVisibility.viewThing3D.getVisibilityList().setToVisibility(viewThing3DByVisibility.visibility);
		}
		return viewThing3DByVisibility;
	}

	private static void importVisibilityYAML(Map<String, Object> attributeMap, ViewThing3DByVisibility viewThing3DByVisibility) {

		// The visibility stays null unless the outer entry is a Map that contains a "Visibility"
		// key.
		if(attributeMap.containsKey("ViewThing3DByVisibility") && attributeMap.get("ViewThing3DByVisibility") instanceof Map) {
			Map<String,Object> visibilityMap = (Map<String,Object>) attributeMap.get("ViewThing3DByVisibility");
			if(visibilityMap.containsKey("Visibility")) {
				viewThing3DByVisibility.setVisibility(VisibilityFactory.createVisibilityFromYAML((Map<String, Object>) visibilityMap.get("Visibility")));
			}
		}
	}

	private static void importViewThing3DYAML(Thing3D parent, Map<String, Object> attributeMap, ViewThing3DByVisibility viewThing3DByVisibility) {

		if(attributeMap.containsKey("ViewThing3DByVisibility") && attributeMap.get("ViewThing3DByVisibility") != null) {
			Map<String, Object> viewThing3DByVisibilityMap = (Map<String, Object>) attributeMap.get("ViewThing3DByVisibility");
			if(viewThing3DByVisibilityMap.containsKey("ViewThing3D") && viewThing3DByVisibilityMap.get("ViewThing3D") != null) {
				// Each imported view receives its own new Parser.
				viewThing3DByVisibility.setViewThing3D(
						ViewThing3D.importViewThing3DYAML(
								parent,
								(Map<String,Object>) viewThing3DByVisibilityMap.get("ViewThing3D"),
								new Parser()
						)
				);
			}
		}
	}

	public ViewThing3D getViewThing3D() {
		return viewThing3D;
	}

	public void setViewThing3D(ViewThing3D viewThing3D) {
		this.viewThing3D = viewThing3D;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public void setVisibility(Visibility visibility) {
		this.visibility = visibility;
	}

	public boolean hasVisibility(Visibility other) {
		// Returns false when this holds no visibility.
		return visibility != null && visibility.equals(other);
	}

	public boolean canSetSnapPt3Ds(Thing3D parent, List<SnapPoint3D> snapPt3Ds, SolidsToNotDraw solidsToNotDraw) {
		// Returns false when there is no view or the view has no thing. Otherwise it compares
		// configurations built from the parent and from the view's thing, using the same
		// solidsToNotDraw.
		if(viewThing3D == null || viewThing3D.getThing() == null) return false;
		ThingConfiguration parentConfiguration = parent.createConfiguration(solidsToNotDraw);
		ThingConfiguration configuration = viewThing3D.getThing().createConfiguration(solidsToNotDraw);
		return parentConfiguration.equals(configuration);
	}

	public Set<IDParsable> conversionsAfterImport() {
		// Insertion order is kept and duplicates are merged. The set is empty when no view is
		// held.
		final Set<IDParsable> parsables = new LinkedHashSet<>();
		if(viewThing3D != null) {
			parsables.addAll(viewThing3D.conversionsAfterImport());
		}
		return parsables;
	}
}
