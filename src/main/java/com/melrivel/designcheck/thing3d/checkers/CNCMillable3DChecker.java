/*
 * Abstract base with no members of its own, extended by the mill pocket checkers.
 */
package com.melrivel.designcheck.thing3d.checkers;

public abstract class CNCMillable3DChecker extends AbstractThing3DChecker {
}
