/*
 * An observer contract: changed receives the part number that changed, and valid tells the owner
 * whether to keep the observer after a notification round.
 */
package com.melrivel.things.partnumber;

public interface IPartnumberChangedObserver {
  void changed(AbstractPartnumber newPartnumber);

  boolean valid();
}
