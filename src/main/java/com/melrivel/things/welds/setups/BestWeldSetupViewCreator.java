/*
 * Declares an empty class with no members in this package.
 */
package com.melrivel.things.welds.setups;

public class BestWeldSetupViewCreator {
  
  
  
  
}
