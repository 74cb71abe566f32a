/*
 * Sets the flat state of hinges and path bends under a root thing by walking its existing
 * non-transient children. The one-argument performOn flattens every bend; the other flattens only
 * the bends named in the collection and sets all the rest to not flat.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Hinge;
import com.melrivel.things.solids.faces.PathBend;

import java.util.Collection;

public class FlattenVisitor {

	private final Collection<String> bendsToFlatten;

	/**
	 * A null collection means every bend is flattened.
	 */
	private FlattenVisitor() {
		this.bendsToFlatten = null;
	}

	public FlattenVisitor(Collection<String> bendsToFlatten) {
		this.bendsToFlatten = bendsToFlatten;
	}

	private void visitAThing3D(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof Hinge || thing3DToVisit instanceof PathBend) {
			// A bend matches by name, ID or in-parent ID. For example, with {"B2"} a bend whose ID
			// is B2 is flattened and every other bend is unflattened, and an empty collection
			// unflattens all of them.
			boolean newFlat = (bendsToFlatten == null
					|| bendsToFlatten.contains(thing3DToVisit.getName())
					|| bendsToFlatten.contains(thing3DToVisit.getID())
					|| bendsToFlatten.contains(thing3DToVisit.getInParentID()));
			thing3DToVisit.setFlat(newFlat);
		}
	}

	public static void performOn(Thing topLevelThing) {
		if (topLevelThing == null) {
			return;
		}
		FlattenVisitor visitor = new FlattenVisitor();

		topLevelThing.streamExistingNonTransient()
				.filter(child -> child instanceof Thing3D)
				.map(child -> (Thing3D) child)
				.forEach(child -> visitor.visitAThing3D(child));
	}

	public static void performOn(Thing topLevelThing, Collection<String> bendsToFlatten) {
		if (topLevelThing == null) {
			return;
		}
		FlattenVisitor visitor = new FlattenVisitor(bendsToFlatten);
		
		topLevelThing.streamExistingNonTransient()
				.filter(Thing3D.class::isInstance)
				.map(Thing3D.class::cast)
				.forEach(visitor::visitAThing3D);
	}
}
