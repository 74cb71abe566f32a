package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

/******************************************************************
 * A boundary checker for faces.  Not a checker for the whole part.
 * 
 * This works by building the face flats, then building a 2D Checker
 * manager to deal with boundary checking, and finally using the 
 * visitor pattern to check.
 *
 ******************************************************************/

public class FaceBoundaryChecker extends AbstractThing3DChecker {

	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if (thing3DToCheck instanceof ThickFace) {
			ThickFace f = (ThickFace) thing3DToCheck;
			designCheckInfo.addResults(checkThisFace(f));
		}
	}

	/**
	 * Builds a fresh checker manager holding only the boundary checker, so this face check runs no
	 * other 2D checks.
	 */
	private DesignCheckResults checkThisFace(ThickFace face) {
		FaceFlats faceflats = face.getFlats();
		Thing2DCheckerManager checkerManager = new Thing2DCheckerManager(faceflats);
		checkerManager.addToEnd(new FaceFlatsBoundaryChecker(faceflats, false));
		Thing2DDesignCheckStrategy checkerStrategy = new Thing2DDesignCheckStrategy(checkerManager);
                
                // Snap points are skipped during the visit, so they are never boundary checked.
                Thing2DVisitor.visitNonSnapPt(checkerStrategy, faceflats);
		return checkerStrategy.getDesignCheckResults();
		
	}

	
}
