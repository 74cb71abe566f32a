/*
 * Abstract base shared by the router checks; it adds no members of its own.
 */
package com.melrivel.designcheck.thing2d.checkers;

public abstract class Routerable2DChecker extends Thing2DChecker {
}
