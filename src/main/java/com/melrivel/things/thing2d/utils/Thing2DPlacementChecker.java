package com.melrivel.things.thing2d.utils;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.DrawAllOptions;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

/**
 * Utility class for checking Thing2D placement in a face
 */
public class Thing2DPlacementChecker {

  /**
   * Determines whether the given thing is in a valid location in the given face
   * @param f the face to check
   * @param t the thing to check
   * @return boolean true if valid, false otherwise
   */
  public static boolean hasValidPlacementInFace( ThickFace f, Thing2D t ){
    if( t == null ){
      return false;
    }
    
    // The check uses the all-layers draw options so that the whole thing is considered.
    IDrawOptions drawOptions = new DrawAllOptions();
    
    // A thing with no area is treated as an invalid placement.
    if( Thing2DInterrogator.hasEmptyArea(t, drawOptions) ){
      return false;
    }
    
    FaceFlats flats = f.getFlats();
    
    if( passesFaceFlatsBoundaryChecker( flats, t, drawOptions )){
      return true;
    }
    return false;
  }

  private static boolean passesFaceFlatsBoundaryChecker( FaceFlats flats, Thing2D t, IDrawOptions drawOptions){
    DesignCheckResults results = new DesignCheckResults();
    // A placement is valid only when the boundary checker reports no results at all.
    FaceFlatsBoundaryChecker checker = new FaceFlatsBoundaryChecker( flats, false );
    checker.setDrawOptions( drawOptions );
    checker.checkThing2D( t, results );
    return results.isEmpty();
  }
  
}
