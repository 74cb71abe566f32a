/*
 * Color component for a part tag, whose color string is accepted only as green or red.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.workstations.entities.PartTag;

import java.awt.Color;

public class PartTagColorComponent extends Color2DComponent{
  public PartTagColorComponent(PartTag pt) {
    super(pt);
  }

  @Override
  public void setColorStr(String colorStr){
    // Case-insensitive match; any other string leaves the color unchanged, observers are notified
    // either way, and a null string throws NullPointerException.
    if(colorStr.equalsIgnoreCase("green")){
      this.setColor(Color.GREEN);
    } else if(colorStr.equalsIgnoreCase("red")){
      this.setColor(Color.RED);
    }
    thing.changeObservers.notify(thing);
  }
}
