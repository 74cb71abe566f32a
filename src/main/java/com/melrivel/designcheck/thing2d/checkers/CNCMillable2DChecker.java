/*
 * Abstract base for the CNC mill pocket checks, adding nothing to Thing2DChecker.
 */
package com.melrivel.designcheck.thing2d.checkers;

public abstract class CNCMillable2DChecker extends Thing2DChecker {

}
