/*
 * Represents an SVG group element as a container that carries a list of Transform3D objects and
 * otherwise only the properties read by SVGElement. Copying builds a new list holding the same
 * transform objects, equality adds a comparison of the two transform lists to the base check, and
 * conversion yields an empty Thing2D attached at the origin.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.space.Transform3D;
import com.melrivel.space.lists.ListOfTransform3Ds;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.Element;

public class SVGGroupElement extends SVGElement {

	//methods
	@Override
	public boolean isContainerElement() {
		return true;
	}

	
	//construction
	public SVGGroupElement() {
		this.transforms = new ArrayList<Transform3D>();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public SVGGroupElement(List<Transform3D> transforms) {
		this.transforms = transforms;
	}

	/**
	 * The new list holds the same Transform3D instances, so changing a transform affects both
	 * groups, while adding to or removing from one list does not.
	 */
	public SVGGroupElement(SVGGroupElement group) {
		super(group);
		this.transforms = new ArrayList<Transform3D>();
		for (Transform3D transform:group.transforms)
			this.transforms.add(transform);
	}
	
	@Override
	public SVGGroupElement copy() {
		return new SVGGroupElement(this);
	}


	//processing
	@Override
	public void processProperties(Element element) {
		super.processProperties(element);
	}

	
	//test for equality
	@Override
	public boolean equals(SVGElement element, double precision) {
		return super.equals(element, precision)
				&& ((element instanceof SVGGroupElement) && equalGroups((SVGGroupElement)element));
	}
	private boolean equalGroups(SVGGroupElement group) {
		ListOfTransform3Ds lt3ds1 = new ListOfTransform3Ds(this.transforms);
		ListOfTransform3Ds lt3ds2 = new ListOfTransform3Ds(group.transforms);
		return lt3ds1.equals(lt3ds2);
	}

	
	//make import object
	@Override
	public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
		Thing2D t = new Thing2D("Group Thing2D", p);
		t.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, p));
		return t;
	}

	@Override
	public String getName() {
		return "Group";
	}

}
