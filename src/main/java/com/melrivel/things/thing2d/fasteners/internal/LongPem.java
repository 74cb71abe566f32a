/*
 * Lets a PEM body description carry a length Value, with a setter that returns the object for
 * chaining.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.space.Value;

public interface LongPem {

	Value getLength();

	LongPem setLength(Value length);

}
