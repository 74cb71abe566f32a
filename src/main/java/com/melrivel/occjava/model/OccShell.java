package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadShell;
import com.melrivel.cad.model.CadSolid;
import com.melrivel.occjava.ShapeOperations;

import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Solid;

/**
 * Shell wrapper; normal, overlap and solid conversion all work face by face.
 */
public class OccShell extends OccShape implements CadShell {

	/**
	 * Returns the normal of the shape at the specified 3d point.
	 * @param pnt
	 * @return 
	 */
	@Override
	public double[] getNormalAt(double[] pnt) {
		OccPnt pt3d = new OccPnt(pnt);
		// The normal comes from the first face containing the point; null if no face contains it.
		for(CadFace face : this.getFaces())
			if(face.isPointOn(pt3d))
				return face.getNormalAt(pnt);
		return null;
	}

	/**
	 * Returns true if the two shapes share the same space.
	 * @param otherShape
	 * @return 
	 */
	@Override
	public boolean overlaps(CadShape otherShape) {
		// Only another shell is accepted; any other type throws rather than returning false.
		if(!(otherShape instanceof OccShell)) throw new IllegalArgumentException("Can only check overlap of the same type.");
		OccShell otherShell = (OccShell)otherShape;
		// True as soon as any pair of faces overlaps; with n and m faces this is at most n×m
		// checks.
		for(CadFace face : getFaces())
			for(CadFace otherFace : otherShell.getFaces())
				if(face.overlaps(otherFace))
					return true;
		return false;
	}

	/**
	 * Converts to a solid.  If it cannot be converted, the optional will be empty.
	 * @return 
	 */
	@Override
	public Optional<CadSolid> tryToConvertToSolid() {
		TopoDS_Solid occSolid = ShapeOperations.convertToSolid(getOccShape());
		if(null == occSolid) return Optional.empty();
		return Optional.of((CadSolid)CadShapeFactory.getFactory().newShape(occSolid));
	}
}
