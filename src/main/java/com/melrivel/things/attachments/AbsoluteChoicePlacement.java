/*
 * Links a parent Thing3D to a child Thing3D through a placement that keeps separate lists of value
 * transforms for the FLAT and BENT connection types. The constructors and moveTo register the
 * placement with both ends through addConnection. Transforms come in through YAML import, the
 * addTransform family or setTransforms. They go out through exportPD, or through getTransform3Ds,
 * which picks the list that matches whether the connection is flat for the child. Copies get fresh
 * transform lists, and dispose releases every transform and clears the map.
 */
package com.melrivel.things.attachments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Value;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.welds.legacy.Weld_v1;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class AbsoluteChoicePlacement extends Connectable {
	/**
	 * Keyed by connection type. The default constructors fill it with empty FLAT and BENT lists,
	 * which are the two keys getTransform3Ds reads.
	 */
	private Map<CONNECTION_TYPE, List<ValueTransform3D>> transforms;
	
	public AbsoluteChoicePlacement(Thing3D p, Thing3D c) {
		this.parent = p;
		setChild(c);
		this.exist = null;
		initTransforms();
		// Registration runs after the parent and child fields are set, because addConnection is
		// handed this object.
		initConnections();
	}
	
	public AbsoluteChoicePlacement(Thing3D p, Thing3D c, Value e) {
		this.parent = p;
		setChild(c);
		this.exist = e;
		initTransforms();
		initConnections();
	}
	
	public AbsoluteChoicePlacement(Thing3D p, Thing3D c, Value e, Map<CONNECTION_TYPE, List<ValueTransform3D>> t) {
		// The delegated constructor has already registered with both ends and built empty lists.
		// initTransforms(t) then replaces that map with t's entries.
		this(p, c, e);
		initTransforms(t);
	}
	
	public AbsoluteChoicePlacement(AbsoluteChoicePlacement ap) {
		this.parent = ap.getParent();
		setChild(ap.getChild());
		if (ap.exist == null) {
			this.exist = null;
		} else {
			this.exist = new Value(ap.exist);
		}
		copyTransforms(ap);
		// Copies get their own transform lists.
		initConnections(ap);
	}
	
	/**
	 * Converts an AbsolutePlace. The parent, child and existence value carry over, but the
	 * transform lists start empty.
	 */
	public AbsoluteChoicePlacement(AbsolutePlace ap) {
		this.parent = ap.getParent();
		setChild(ap.getChild());
		if (ap.exist == null) {
			this.exist = null;
		} else {
			this.exist = new Value(ap.exist);
		}
		
		initTransforms();
		initConnections(ap);
	}
	
	//parent, child, attrs
	public static AbsoluteChoicePlacement importYAML(Thing3D p, Thing3D c, Map<String, Object> attrs, Parser parser) {
		AbsoluteChoicePlacement c2 = new AbsoluteChoicePlacement(p, c);

		try {
			if (attrs.containsKey("Transformations")) {
				Map<String, Object> transforms = (Map<String, Object>)attrs.get("Transformations");
				for (Map.Entry<String, Object> e : transforms.entrySet()) {
					CONNECTION_TYPE ct = CONNECTION_TYPE.valueOf(e.getKey());
					List<Map<String,Object>> transes = (List<Map<String,Object>>)e.getValue();
					c2.addTransforms(ct, ValueTransform3D.importListYAML(transes, parser));
				}
			}
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Could not import transformations for absolute choice placement" + c2.toString());
		}
		c2.importExistsYAML(attrs);
		return c2;
	}
	

	
	/*** Params ***/
	
	@Override
	public void exportPD(List<Object> l) {
		// Nothing is written when there is no child or when the placement reports itself as
		// derived.
		if (getChild() != null && !isDerived()) {
			Map<String, Object> pa = new LinkedHashMap<>();
			pa.put("className", "Absolute Choice");
			// A map built by initTransforms() always has both keys, so this block is written even
			// when both lists are empty.
			if (!transforms.isEmpty()) {
				Map<String, Object> transformations = new LinkedHashMap<>();
				for (Map.Entry<CONNECTION_TYPE, List<ValueTransform3D>> e : transforms.entrySet()) {
					transformations.put(e.getKey().toString(), ValueTransform3D.exportListYAML(e.getValue()));
				}
				pa.put("Transformations", transformations);
			}
			exportExists(pa);
		
			l.add(pa);
		}
	}
	
	private void initConnections() {
		if (getChild() != null) {
			getChild().addConnection(this);
		}
		if (parent != null) {
			parent.addConnection(this);
		}
	}

	private void initConnections(Connectable ap) {
		if (getChild() != null) {
			getChild().addConnection(this);
		}
		if (ap.getParent() != null) {
			parent.addConnection(this);
		}
	}

	private void initTransforms() {
		transforms = new EnumMap<>(CONNECTION_TYPE.class);
		transforms.put(CONNECTION_TYPE.FLAT, new ArrayList<ValueTransform3D>());
		transforms.put(CONNECTION_TYPE.BENT, new ArrayList<ValueTransform3D>());
	}
	
	/**
	 * Only the map is new. The lists stored are the caller's own, so later edits through either
	 * side are shared.
	 */
	private void initTransforms(Map<CONNECTION_TYPE, List<ValueTransform3D>> transforms) {
		this.transforms = new EnumMap<>(CONNECTION_TYPE.class);
		for (Map.Entry<CONNECTION_TYPE, List<ValueTransform3D>> e : transforms.entrySet()) {
			this.transforms.put(e.getKey(), e.getValue());
		}
	}
	
	private void copyTransforms(AbsoluteChoicePlacement ap) {
		initTransforms(ap.copyTransformLists());
	}
	
	/**
	 * Makes a deep copy: a new map with each list passed through ValueTransform3D.copyList. Both
	 * the copy constructor and copyTo use it.
	 */
	private Map<CONNECTION_TYPE, List<ValueTransform3D>> copyTransformLists() {
		Map<CONNECTION_TYPE, List<ValueTransform3D>> m = new EnumMap<>(CONNECTION_TYPE.class);
		for (Map.Entry<CONNECTION_TYPE, List<ValueTransform3D>> e : transforms.entrySet()) {
			m.put(e.getKey(), ValueTransform3D.copyList(e.getValue()));
		}
		return m;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map<CONNECTION_TYPE, List<ValueTransform3D>> getTransforms() {
		return transforms;
	}
	
	public void setTransforms(Map<CONNECTION_TYPE, List<ValueTransform3D>> v) {
		transforms = v;
	}
	
	/**
	 * Replaces the whole map, converting each Transform3D list into value transforms with the
	 * given parser.
	 */
	public void setTransforms(Map<CONNECTION_TYPE, List<Transform3D>> t, Parser p) {
		this.transforms = new EnumMap<>(CONNECTION_TYPE.class);
		for (Map.Entry<CONNECTION_TYPE, List<Transform3D>> e : t.entrySet()) {
			this.transforms.put(e.getKey(), Transform3DFactory.getValueTransformsFromTransforms(e.getValue(), p));
		}
	}
	
	public void addTransform(CONNECTION_TYPE ct, ValueTransform3D vt) {
		// Identity transforms are dropped, so adding one leaves the lists unchanged. A type that
		// has no list yet gets a new one.
		if (!vt.isIdentity()) {
			if (!transforms.containsKey(ct)) {
				transforms.put(ct, new ArrayList<ValueTransform3D>());
			}
			transforms.get(ct).add(vt);
		}
	}
	
	/**
	 * An empty Optional adds nothing.
	 */
	public void addTransform(CONNECTION_TYPE ct, Optional<? extends ValueTransform3D> vt) {
		vt.ifPresent(t-> addTransform(ct, t));
	}
	
	public void addTransform(CONNECTION_TYPE ct, Transform3D t, Parser p) {
		addTransform(ct, t.getValueTransform3D(p));
	}
	
	public void addTransforms(CONNECTION_TYPE ct, List<ValueTransform3D> vts) {
		for (ValueTransform3D vt : vts) {
			addTransform(ct, vt);
		}
	}
	
	public void addTransforms(CONNECTION_TYPE ct, List<Transform3D> ts, Parser p) {
		for (Transform3D t : ts) {
			addTransform(ct, t, p);
		}
	}
	
	/**
	 * Each list is handed to combineValueTransforms as it is. Nothing returned is kept, so the
	 * only effect is whatever that call does to the list.
	 */
	public void combineTransforms() {
		for (Map.Entry<CONNECTION_TYPE, List<ValueTransform3D>> e : transforms.entrySet()) {
			Transform3DFactory.combineValueTransforms(e.getValue());
		}
	}
	
	/*** Utilities ***/
	
	@Override
	public AbsoluteChoicePlacement copy() {
		return new AbsoluteChoicePlacement(this);
	}

	@Override
	public Connectable copyTo(Thing3D p, Thing3D c) {
		if (isDerived()) { // always return null if this placement is derived
			return null;
		}
		if (c != null) {
			// The child first drops its existing parent connections. The new placement's
			// constructor then registers itself with p and c.
			c.removeParentConnections();
		}
		if (this.exist == null) {
			// The new placement gets its own copies of the transform lists.
			return new AbsoluteChoicePlacement(p, c, null, copyTransformLists());
		} else {
			return new AbsoluteChoicePlacement(p, c, new Value(exist), copyTransformLists());
		}
	}

	@Override
	public boolean moveTo(Thing3D p, Thing3D c) {
		// Ends are compared by identity. The old end is deregistered before the field changes, and
		// then the new end is registered. The method always returns true.
		if (parent != p) {
			parent.removeConnection(this);
			parent = p;
			p.addConnection(this);
		}
		if (getChild() != c) {
			getChild().removeConnection(this);
			setChild(c);
			getChild().addConnection(this);
		}
		return true;
	}
	
	@Override
	public List<Transform3D> getTransform3Ds(CONNECTION_TYPE ct) {
		// Any connection type collapses to FLAT or BENT depending on ct.isFlat(child), so only
		// those two lists are ever read. For example, a type that is flat for this child returns
		// the FLAT list converted to Transform3Ds.
		ct = ct.isFlat(this.getChild()) ? CONNECTION_TYPE.FLAT : CONNECTION_TYPE.BENT;
		return Transform3DFactory.getTransformsFromValueTransforms(transforms.get(ct));
	}

	@Override
	public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE ct) {
		ct = ct.isFlat(this.getChild()) ? CONNECTION_TYPE.FLAT : CONNECTION_TYPE.BENT;
		return Transform3DFactory.getInverseTransformsFromValueTransforms(transforms.get(ct));
	}
	
	@Override
	public Weld_v1 getWeld() {
		return null;
	}
	
	@Override
	public boolean isDerived() {
		return false;
	}
	
	@Override
	public boolean isVirtual() {
		return false;
	}
			
	/**
	 * Builds the label used in the import failure log. A missing end shows as placeholder text.
	 */
	public String toString() {
		String parentName = "no parent";
		if (parent != null) {
			parentName = parent.getName();
		}
				
		String childName = "no child";
		if (getChild() != null) {
			childName = getChild().getName();
		}
		
		return "Absolute Choice Placement: " + parentName + " -> " + childName;
	}

	@Override
	public void dispose() {
		// The superclass cleanup runs first. Then every transform is disposed and the map is set
		// to null, so any later call that reads transforms throws NullPointerException.
		super.dispose();
		for (java.util.List<ValueTransform3D> l : transforms.values()) {
			for (ValueTransform3D v : l) {
				v.dispose();
			}
		}
		transforms = null;
	}
}
