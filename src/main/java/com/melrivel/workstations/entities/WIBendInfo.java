/*
 * Wraps a parsed bend line and caches three values from it: its center line in part coordinates,
 * its bend angle and its inner radius. initAttributes reads these once, when the object is built.
 * The copy constructor copies the bend line and derives the cached values again from that copy.
 * hasSameBendInfo counts two bends as matching when both angle and radius agree under
 * ScalarMath.equalAsPrimitives with Constants.eps as the tolerance. The center line plays no part
 * in that comparison.
 */
package com.melrivel.workstations.entities;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.utils.Constants;

public class WIBendInfo {
    private final ParsedBendLine bendLine;
    private LineSegmentAbsolute centerLine;
    private double bendAngle;
    private double bendRad;

    public WIBendInfo(ParsedBendLine bendLine) {
        this.bendLine = bendLine;
        initAttributes();
    }

    public WIBendInfo(WIBendInfo other) {
        this.bendLine = other.bendLine.copy();
        initAttributes();
    }

    /**
     * Nothing calls this again later, so the getters return the values the bend line held at
     * construction.
     */
    private void initAttributes() {
        this.centerLine = this.bendLine.getCenterLineInPartCoords();
        this.bendAngle = this.bendLine.getParsedBendAngle();
        this.bendRad = this.bendLine.getParsedInnerRad();
    }

    public WIBendInfo copy() {
        return new WIBendInfo(this);
    }

    public ParsedBendLine getBendLine() {
        return bendLine;
    }

    public String getBendLineID() { return bendLine.getID(); }

    public String getBendName() {
        return "";
    }

    public double getBendAngle() {
        return bendAngle;
    }

    private boolean hasSameBendAngle(WIBendInfo other) {
        return ScalarMath.equalAsPrimitives(this.bendAngle, other.bendAngle, Constants.eps);
    }

    public double getBendRad() {
        return bendRad;
    }

    private boolean hasSameBendRad(WIBendInfo other) {
        return ScalarMath.equalAsPrimitives(this.bendRad, other.bendRad, Constants.eps);
    }

    public boolean hasSameBendInfo(WIBendInfo other) {
        return hasSameBendAngle(other) && hasSameBendRad(other);
    }

    public LineSegmentAbsolute getCenterLine() {
        return centerLine;
    }
}
