/*
 * Contract for changing a thing's geometry by reflection or rotation.
 */
package com.melrivel.things.thing2d.components.modifiers.local;

public interface ILocalGeometryModifier {
	abstract void reflectX();
	abstract void reflectY();
	abstract void rotate(double theta);
}
