/*
 * An observer that, on a part-number change, replaces its Thing with the library item found for
 * it, then tracks the replacement. The Thing is held through a weak reference, so this observer
 * does not keep it alive. Once the Thing is collected, or no replacement is found, valid() returns
 * false and AbstractPartnumber.changed drops this observer.
 */
package com.melrivel.things.partnumber;

import com.melrivel.things.Thing;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;

import java.lang.ref.WeakReference;

public class ThingPartnumberChangedObserver implements IPartnumberChangedObserver {
  private WeakReference<Thing> subject;

  public ThingPartnumberChangedObserver(Thing subject) {
    this.subject = new WeakReference<Thing>(subject);
  }

  @Override
  public void changed(AbstractPartnumber newPartnumber) {
    if (subject != null && subject.get() != null) {
      // An empty result becomes a weak reference to null, which makes this observer invalid.
      subject =
              ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.replaceItemFromLibrary(
                      subject.get())
                  .map(t -> new WeakReference<Thing>(t))
                  .orElse(new WeakReference<>(null));
    }
  }

  @Override
  public boolean valid() {
    return subject != null && subject.get() != null;
  }
}
