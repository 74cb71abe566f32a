/*
 * Keeps an ordered list of visibility-to-view pairs and looks them up, adds, replaces and removes
 * them by Visibility. The add methods skip a pair whose visibility is already present; a null
 * visibility never counts as present, so such a pair is always appended. copy builds a new list
 * holding the same pair objects. resetViews detaches the existing non-transient 2D things of every
 * view and then notifies each affected parent once.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.things.Thing3D;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 *
 * A manager that houses useful behaviors for ViewThing3DByVisibilities
 *
 */


public class ViewThing3DManager {

	/**
	 * Insertion order decides which pair a lookup returns, since lookups take the first match.
	 */
	private final List<ViewThing3DByVisibility> viewThing3Ds;

	// constructors
	public ViewThing3DManager() {
		viewThing3Ds = new ArrayList<>();
	}
	/**
	 * Goes through the duplicate-checked add, so the copy drops repeated visibilities, and the
	 * pairs themselves are shared rather than cloned.
	 */
	private ViewThing3DManager(ViewThing3DManager other) {
		viewThing3Ds = new ArrayList<>();
		addViewThing3DsByVisibility(other);
	}

	// copy
	public ViewThing3DManager copy() {
		return new ViewThing3DManager(this);
	}

	// imports / export
	public static ViewThing3DManager importViewThing3DManagerYAML(Thing3D parent, List<Map<String, Object>> attributeMap) {
		ViewThing3DManager manager = new ViewThing3DManager();
		for(Map<String, Object> entry : attributeMap) {
			// Entries with a visibility that is already present are dropped, so the first one
			// wins; an entry without a view is dropped too.
			ViewThing3DByVisibility viewThing3DByVisibility = ViewThing3DByVisibility.importYAML(parent, entry);
			if(viewThing3DByVisibility.getViewThing3D() != null) {
				manager.addViewThing3DByVisibility(viewThing3DByVisibility);
			}
		}
		return manager;
	}

	public Set<IDParsable> conversionsAfterImport() {
		// Flattens the sets from every pair into one ordered set, with duplicates across pairs
		// merged.
		return viewThing3Ds
				.stream()
				.flatMap(viewThing3D -> viewThing3D.conversionsAfterImport().stream())
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	// getters and setters
	public List<ViewThing3DByVisibility> getViewThing3Ds() {
		// This is the live list, so callers who add to it directly bypass the duplicate check.
		return viewThing3Ds;
	}

	public Stream<ViewThing3D> streamViewThing3Ds() {
		return viewThing3Ds
				.stream()
				.map(view -> view.getViewThing3D());
	}

	// operations for the viewthing3d management
	public Optional<ViewThing3D> getViewThing3DByVisibility(Visibility visibility) {
		// The lookup has a side effect: if the first matching view does not yet satisfy the
		// visibility, the visibility is added to that view.
		Optional<ViewThing3D> viewThing3DOp = viewThing3Ds
				.stream()
				.filter(view -> view.hasVisibility(visibility))
				.map(ViewThing3DByVisibility::getViewThing3D)
				.findFirst();
		viewThing3DOp.ifPresent( viewThing3D -> {
			if(!viewThing3D.satifiesVisibility(visibility)) {
				viewThing3D.addVisibility(visibility);
			}
		});
		return viewThing3DOp;
	}

	public void addViewThing3DByVisibility(Visibility visibility, ViewThing3D viewThing3D) {
		// Does nothing when a pair with an equal visibility exists; a null visibility is always
		// appended.
		if(!hasViewWithVisibility(visibility)) {
			ViewThing3DByVisibility viewThing3DByVisibility = new ViewThing3DByVisibility(visibility, viewThing3D);
			viewThing3Ds.add(viewThing3DByVisibility);
		}
	}

	public void addViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility) {
		if(!hasViewThing3DByVisibility(viewThing3DByVisibility)) {
			viewThing3Ds.add(viewThing3DByVisibility);
		}
	}

	public void updateViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility) {
		// Every pair with the same visibility is removed and the new one is appended at the end,
		// so its position in the list changes.
		if(hasViewThing3DByVisibility(viewThing3DByVisibility)) {
			clearViewThing3DByVisibility(viewThing3DByVisibility);
		}
		viewThing3Ds.add(viewThing3DByVisibility);
	}

	private void addViewThing3DsByVisibility(ViewThing3DManager other) {
		for(ViewThing3DByVisibility viewThing3D : other.viewThing3Ds) {
			addViewThing3DByVisibility(viewThing3D);
		}
	}

	// clear viewthings 3D
	public boolean hasViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility) {
		return hasViewWithVisibility(viewThing3DByVisibility.getVisibility());
	}

	public boolean hasViewWithVisibility(Visibility visibility) {
		return viewThing3Ds.stream().anyMatch( viewThing3D -> viewThing3D.hasVisibility(visibility));
	}

	public void clearViewThing3Ds() {
		viewThing3Ds.clear();
	}

	public void clearViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility) {
		clearViewThing3Ds(viewThing3DByVisibility.getVisibility());
	}

	public void clearViewThing3Ds(Visibility visibility) {
		if(hasViewWithVisibility(visibility)) {
			int idx = viewThing3Ds.size();
			// Walking from the end means each removal by index leaves the positions still to be
			// visited unchanged.
			while( --idx >= 0) {
				ViewThing3DByVisibility viewThing3D = viewThing3Ds.get(idx);
				if(viewThing3D.hasVisibility(visibility)) {
					viewThing3Ds.remove(idx);
				}
			}
		}
	}

	public boolean isEmpty() {
		return viewThing3Ds.isEmpty();
	}

	public void resetViews() {
		// All children are collected before any are detached, so removing them from their parents
		// does not change the streams being read.
		List<Thing2D> children = getViewThing3Ds()
				.stream()
				.map(ViewThing3DByVisibility::getViewThing3D)
				.flatMap(viewThing3D -> viewThing3D.streamExistingNonTransientIn2D())
				.collect(Collectors.toList());
		Set<Thing2D> parents = new LinkedHashSet<>();

		int idx = children.size();
		while(--idx >= 0) {
			// A parent with several detached children enters the set once, so onChildrenChanged
			// runs once per parent, after all removals.
			children.get(idx).removeFromParentQuietly().ifPresent(parents::add);
		}
		parents.forEach(Thing2DModifier::onChildrenChanged);
	}

	public void removeVisibility(Visibility visibility) {
		// Removes every pair whose visibility equals the given one, in one pass.
		viewThing3Ds.removeIf( view -> view.hasVisibility(visibility));
	}

	public void replaceVisibilityWith(ViewThing3DByVisibility view) {
		Visibility visibility = view.getVisibility();
		// Any pair with this visibility is removed first, so the following add always appends the
		// new pair at the end.
		if(hasViewWithVisibility(view.getVisibility())) {
			removeVisibility(visibility);
		}
		addViewThing3DByVisibility(view);
	}
}
