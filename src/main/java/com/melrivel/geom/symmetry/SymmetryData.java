/*
 * Bundles a list of Symmetry objects, segment lists for the second and third lines of inertia,
 * three axis directions and a centre of mass. The lists can be replaced through fluent with*
 * methods that return this, while the axes and centre are final. Getters hand out the stored
 * references, so changes made by callers show up here. The line helpers turn an axis into a long
 * segment through the centre, and the vertical and horizontal checks look only at LineSymmetry
 * entries.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.space.VecMath;
import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

public class SymmetryData {

  private List<Symmetry> symmetries;
  private List<PathSegmentAbsolute> nonSymmetricSegmentsAboutSecondLineOfInertia;
  private List<PathSegmentAbsolute> nonSymmetricSegmentsAboutThirdLineOfInertia;
  private final double[] firstAxisOfInertia;
  private final double[] secondAxisOfInertia;
  private final double[] thirdAxisOfInertia;
  private final double[] centerOfMass;

  /**
   * Stores the given lists and arrays as they are; the *AxisSymmetry parameters fill the
   * *AxisOfInertia fields, and addSymmetry then works only if the given symmetries list is
   * mutable.
   */
  public SymmetryData(
      List<Symmetry> symmetries,
      List<PathSegmentAbsolute> nonSymmetricSegmentsAboutSecondLineOfInertia,
      List<PathSegmentAbsolute> nonSymmetricSegmentsAboutThirdLineOfInertia,
      double[] firstAxisSymmetry,
      double[] secondAxisSymmetry,
      double[] thirdAxisSymmetry,
      double[] centerOfMass
  ) {
    this.symmetries = symmetries;
    this.nonSymmetricSegmentsAboutSecondLineOfInertia = nonSymmetricSegmentsAboutSecondLineOfInertia;
    this.nonSymmetricSegmentsAboutThirdLineOfInertia = nonSymmetricSegmentsAboutThirdLineOfInertia;
    this.firstAxisOfInertia = firstAxisSymmetry;
    this.secondAxisOfInertia = secondAxisSymmetry;
    this.thirdAxisOfInertia = thirdAxisSymmetry;
    this.centerOfMass = centerOfMass;
  }

  /**
   * Starts with empty ArrayLists, so addSymmetry and the has* checks work without further setup.
   */
  public SymmetryData(
      double[] firstAxisSymmetry,
      double[] secondAxisSymmetry,
      double[] thirdAxisSymmetry,
      double[] centerOfMass
  ) {
    this.symmetries = new ArrayList<>();
    this.nonSymmetricSegmentsAboutSecondLineOfInertia = new ArrayList<>();
    this.nonSymmetricSegmentsAboutThirdLineOfInertia = new ArrayList<>();
    this.firstAxisOfInertia = firstAxisSymmetry;
    this.secondAxisOfInertia = secondAxisSymmetry;
    this.thirdAxisOfInertia = thirdAxisSymmetry;
    this.centerOfMass = centerOfMass;
  }

  public List<Symmetry> getSymmetries() {
    return symmetries;
  }

  public void addSymmetry(Symmetry symmetry) {
    this.symmetries.add(symmetry);
  }

  /**
   * Replaces the list rather than copying it, so later addSymmetry calls append to the caller's
   * list; passing null makes hasSymmetry and the has* checks throw NullPointerException.
   */
  public SymmetryData withSymmetries(List<Symmetry> symmmetries) {
    this.symmetries = symmmetries;
    return this;
  }

  public List<PathSegmentAbsolute> getNonSymmetricSegmentsAboutSecondLineOfInertia() {
    return nonSymmetricSegmentsAboutSecondLineOfInertia;
  }

  public SymmetryData withNonSymmetricSegmentsAboutSecondLineOfInertia(List<PathSegmentAbsolute> nonSymmetricSegmentsAboutSecondLineOfInertia) {
    this.nonSymmetricSegmentsAboutSecondLineOfInertia = nonSymmetricSegmentsAboutSecondLineOfInertia;
    return this;
  }

  public List<PathSegmentAbsolute> getNonSymmetricSegmentsAboutThirdLineOfInertia() {
    return nonSymmetricSegmentsAboutThirdLineOfInertia;
  }

  public SymmetryData withNonSymmetricSegmentsAboutThirdLineOfInertia(List<PathSegmentAbsolute> nonSymmetricSegmentsAboutThirdLineOfInertia) {
    this.nonSymmetricSegmentsAboutThirdLineOfInertia = nonSymmetricSegmentsAboutThirdLineOfInertia;
    return this;
  }

  public double[] getFirstAxisOfInertia() {
    return firstAxisOfInertia;
  }

  public double[] getSecondAxisOfInertia() {
    return secondAxisOfInertia;
  }

  public double[] getThirdAxisOfInertia() {
    return thirdAxisOfInertia;
  }

  public double[] getCenterOfMass() {
    return centerOfMass;
  }

  /**
   * True for any kind of Symmetry, not only line symmetries.
   */
  public boolean hasSymmetry() {
    return !symmetries.isEmpty();
  }

  public LineSegmentAbsolute createFirstLineOfInertia() {
    return createLineSegmentThroughCenterOfMass(firstAxisOfInertia);
  }

  public LineSegmentAbsolute createSecondLineOfInertia() {
    return createLineSegmentThroughCenterOfMass(secondAxisOfInertia);
  }

  public LineSegmentAbsolute createThirdLineOfInertia() {
    return createLineSegmentThroughCenterOfMass(thirdAxisOfInertia);
  }

  /**
   * Endpoints are centerOfMass plus and minus 100 times direction, which is not normalized here:
   * centre (1,2,0) with direction (1,0,0) gives (101,2,0) to (-99,2,0).
   */
  private LineSegmentAbsolute createLineSegmentThroughCenterOfMass(double[] direction) {
    return new LineSegmentAbsolute(
        VecMath.add(centerOfMass, VecMath.scale(direction, 100)),
        VecMath.add(centerOfMass, VecMath.scale(direction, -100))
    );
  }

  /**
   * Entries that are not LineSymmetry never count; a single vertical LineSymmetry is enough.
   */
  public boolean hasVerticalSymmetry() {
    return symmetries.stream().anyMatch(this::isVerticalSymmetry);
  }

  private boolean isVerticalSymmetry(Symmetry symmetry) {
    return symmetry instanceof LineSymmetry && ((LineSymmetry) symmetry).isVertical();
  }

  /**
   * Same rule as the vertical check, using the horizontal test instead.
   */
  public boolean hasHorizontalSymmetry() {
    return symmetries.stream().anyMatch(this::isHorizontalSymmetry);
  }

  private boolean isHorizontalSymmetry(Symmetry symmetry) {
    return symmetry instanceof LineSymmetry && ((LineSymmetry) symmetry).isHorizontal();
  }
}
