/*
 * Shared abstract base for the router checkers; adds no members.
 */
package com.melrivel.designcheck.thing3d.checkers;

public abstract class Routerable3DChecker extends AbstractThing3DChecker {}
