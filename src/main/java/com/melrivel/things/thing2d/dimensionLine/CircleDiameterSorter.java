package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.paths.Circle;

/**
 * Sorts circles by how close their diameters are to a target diameter, nearest first.
 */
public class CircleDiameterSorter  implements ICircleSorter
{
   private final double desiredDiameter;
   
   public CircleDiameterSorter(double desiredDiameter)
   {
      this.desiredDiameter = desiredDiameter;
   }
   
   
   /**
    * orders the circles by how close their diameters are to the desired diameter
    * 
    * @param c1
    * @param c2
    * @return 
    */
   @Override
   public int compare (Circle c1, Circle c2)
   {
      double diff1 = ScalarMath.distance(desiredDiameter, c1.getDiam());
      double diff2 = ScalarMath.distance(desiredDiameter, c2.getDiam());
      double diff  = diff1 - diff2;
      
      // Differences under 1E-7 count as equal, so near-identical circles keep a stable order.
      return ScalarMath.signum(diff, 1E-7);
   }
   
   
}
