/*
 * Collects ID strings under a Thing3D: it walks the Thing3D with Thing3DVisitor.visit using a 3D
 * ID-collecting strategy that wraps a 2D one, then returns the 3D strategy's list.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.List;

public class ThingIDsCollector
{
  public static List<String> getThingIDsIn(Thing3D thing3DToCheck)
  {
    Thing2DIDsCollectorStrategy strategy2D = new Thing2DIDsCollectorStrategy();
    ThingIDsCollectorStrategy strategy3D = new ThingIDsCollectorStrategy(strategy2D);

    Thing3DVisitor.visit(strategy3D, thing3DToCheck);
    
    return strategy3D.getThingIDs();
  }
}
