/*
 * Builds the outlines of a 3D thing from its ThickFaces. Each face outline is moved by the product
 * of the transforms on a stack, which the caller pushes and pops around nested things. It is then
 * added to the full path, and also to the faces or bends path by face kind. Before a PathFace is
 * transformed, the 2D strategy draws the face's flats into the face path, so both share one
 * transform.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.Stack;

class GeneralPathCreatorStrategy3D extends Thing2DOnThing3DVisitorStrategy {

	private final Path2D.Double fullPath = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	private final Path2D.Double facesPath = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	/**
	 * Unlike the other two paths, this one keeps the default non-zero winding.
	 */
	private final Path2D.Double bendsPath = new Path2D.Double();
	private final Stack<Transform3D> transformStack = new Stack<>();

	public GeneralPathCreatorStrategy3D(GeneralPathCreatorStrategy2D generalPathCreatorStrategy) {
		super(generalPathCreatorStrategy);
	}

	@Override
	public void actOn(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof ThickFace) {
			ThickFace f = (ThickFace) thing3DToVisit;
			Path2D.Double facePath = f.getGeneralPath();

			//this needs to be the face path before it gets transformed
			if ((null != this.getThing2DVisitorStrategy()) && (thing3DToVisit instanceof PathFace)) {
				GeneralPathCreatorStrategy2D strategy2D = this.getThing2DVisitorStrategy();
				strategy2D.setMainPath2D(facePath);
				Thing2DVisitor.visitNonSnapPt(strategy2D, f.getFlats());
			}

			AffineTransform at = makeAffineTransform();
			facePath = (Path2D.Double) facePath.createTransformedShape(at);
			if (thing3DToVisit instanceof PathFace) {
				facesPath.append(facePath, false);
			}
			// A ThickFace that is neither a PathFace nor a PathBend still goes into fullPath.
			if (thing3DToVisit instanceof PathBend) {
				bendsPath.append(facePath, false);
			}
			fullPath.append(facePath, false);
		}

	}

	/**
	 * AffineTransform.concatenate applies its argument first. Walking the stack from bottom to top
	 * gives T0·T1·…·Tn, so the top transform acts on points first and the bottom one last.
	 * Transforms with no affine form are skipped, and an empty stack yields the identity.
	 */
	private AffineTransform makeAffineTransform() {
		AffineTransform trans = new AffineTransform();
		transformStack.stream()
				.map(transform -> transform.getAffineTransform())
				.filter(oat -> oat.isPresent())
				.map(oat -> oat.get())
				.forEach(at -> trans.concatenate(at));
		return trans;
	}

	public void pushTransform(Transform3D transform) {
		transformStack.push(transform);
	}

	public void popTransform() {
		transformStack.pop();
	}

	public Transform3D peekAtTopTransform() {
		return transformStack.peek();
	}

	/**
	 * The live accumulating paths are handed over, not copies, so later visits would still change
	 * them.
	 */
	public CreatedPaths getCreatedPaths() {
		return new CreatedPaths(fullPath, facesPath, bendsPath);
	}

	//narrowing the return type spares callers a cast to the 2D strategy
	@Override
	public GeneralPathCreatorStrategy2D getThing2DVisitorStrategy() {
		return (GeneralPathCreatorStrategy2D) thing2DVisitorStrategy;
	}

}
