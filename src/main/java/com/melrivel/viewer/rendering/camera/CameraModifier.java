/*
 * Points a camera straight at one or more 2D things as they sit inside a destination thing, and
 * can tilt the current view into an axonometric one. Callers set sources, destination and focus
 * side through the chained with-methods, then call focusCameraStraightOn. Sources must be set
 * first, since a null list fails at the emptiness check. The look point is the average of the
 * sources' boundary centers, moved into destination space. The camera sits along the first
 * source's local z normal, at a distance taken from the destination's 3D bounds.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CameraModifier {

  private final Camera camera;

  private List<Thing2D> sources;
  private Thing destination;
  /**
   * Side the camera should face; each source's isOnBottom is compared with it to choose the sign
   * of the normal.
   */
  private boolean focusOnBottom;

  public CameraModifier(Camera camera) {
    this.camera = camera;
  }

  public void focusCameraStraightOn() {
    focusCameraStraightOn(new SolidsToNotDraw());
  }

  public void focusCameraStraightOn(SolidsToNotDraw solidsToNotDraw) {
    // With no sources there is nothing to frame, so the camera is left unchanged.
    if (sources.isEmpty()) {
      return;
    }

    Thing2D source = sources.get(0);
    // Assembly view holds only when the first source's top assembly is the destination object
    // itself; the flag picks assembly-view transforms and bounds in every helper below.
    boolean inAssemblyView = source.getTopAssembly()
        .map((topAssembly) -> topAssembly == destination)
        .orElse(false);

    final double[] upAxis = calcUpAxis(source, inAssemblyView);
    final double[] lookPt = calcLookPt(source, inAssemblyView);
    final double[] cameraOffset = calcCameraOffset(source, inAssemblyView);
    // Adding the offset to the look point places the camera on the normal line, one look distance
    // away from the focus.
    final double[] cameraPt = VecMath.add(cameraOffset, lookPt);

    ViewPoint viewPoint = new ViewPoint();
    viewPoint.setCameraPoint(cameraPt);
    viewPoint.setUpDir(upAxis);
    viewPoint.setLookPoint(lookPt);

    camera.setViewPoint(destination, viewPoint, solidsToNotDraw);
  }

  private double[] calcUpAxis(Thing2D source, boolean inAssemblyView) {
    // The source's local +y, transformed as a direction into destination space, becomes the
    // camera's up direction.
    return source.getCoordinateTransformerD()
        .getOrientationRelativeTo(
            new double[]{0, 1, 0},
            destination,
            Connectable.CONNECTION_TYPE.AS_IS,
            inAssemblyView);
  }

  private double[] calcCameraOffset(Thing2D source, boolean inAssemblyView) {
    final double[] normal = source.getCoordinateTransformerD()
        .getOrientationRelativeTo(
            getLocalNormal(),
            destination,
            Connectable.CONNECTION_TYPE.AS_IS,
            inAssemblyView);

    // Without a BoundaryComponent3D the normal stays unscaled, so the camera sits one unit from
    // the look point.
    return destination
        .getComponent(BoundaryComponent3D.class)
        .map(boundaryComponent -> inAssemblyView ?
            boundaryComponent.get3DBoundsInAssemblyView(new SolidsToNotDraw())
            : boundaryComponent.get3DBounds())
        .map(Bounds3D::getCorners)
        .map(camera.getProjState()::calcLookDistance)
        .map(lookDistance -> VecMath.scale(normal, lookDistance))
        .orElse(normal);
  }

  private double[] calcLookPt(Thing2D source, boolean inAssemblyView) {
    final double[] centerOfMass = getAverageCenter();
    // Centers are averaged in 2D root coordinates, so the first source's 2D root does the
    // transform into the destination.
    return getCenterOfMassRelativeTo(source.get2DRoot(), centerOfMass, inAssemblyView);
  }

  private double[] getLocalNormal() {
    double[] normal = new double[]{0, 0, 1};
    boolean allSourcesOnFocusSide = hasAllSourcesOnFocusSide();
    // For example, with one source on the bottom, one not, and focusOnBottom false, not all match,
    // so the camera looks from -z.
    if (!allSourcesOnFocusSide) {
      normal = new double[]{0, 0, -1};
    }
    return normal;
  }

  /**
   * Transform the current viewpoint into an axonometric viewpoint - a common one
   * is an isometric view - by rotating the view 30 degrees around the up axis and
   * -30 degrees around the rotated left axis, then computing the normal.
   */
  public void makeIsometric() {
    ViewPoint currentViewPoint = camera.getProperties().getCurrentViewPoint();
    double[] leftAxis = currentViewPoint.getLeftAxis();
    double[] upAxis = currentViewPoint.getUpDir();
    // The up axis is rotated about the already rotated left axis, and the cross product keeps the
    // new normal perpendicular to both.
    double[] isoLeftAxis = VecMath.applyRotationDegrees(30, upAxis, leftAxis);
    double[] isoUpAxis = VecMath.applyRotationDegrees(-30, isoLeftAxis, upAxis);
    double[] isoNormal = VecMath.cross(isoLeftAxis, isoUpAxis);
    currentViewPoint.setNormal(isoNormal);
    currentViewPoint.setUpDir(isoUpAxis);
  }

  // Builder

  public CameraModifier withSource2D(Thing2D source) {
    // Replaces any earlier sources with a one-element list.
    sources = ListHelpers.asArrayList(source);
    return this;
  }

  public CameraModifier withSources(List<Thing2D> sources) {
    // The list is kept as given, not copied.
    this.sources = sources;
    return this;
  }

  public CameraModifier withDestination(Thing destination) {
    this.destination = destination;
    return this;
  }

  public CameraModifier withFocusOnBottom(boolean focusOnBottom) {
    this.focusOnBottom = focusOnBottom;
    return this;
  }

  // Source things

  private boolean hasAllSourcesOnFocusSide() {
    return sources.stream()
        .map(Thing2D::isOnBottom)
        .allMatch(onBottom -> onBottom == focusOnBottom);
  }

  private double[] getAverageCenter() {
    List<double[]> centers = sources.stream()
        .map(this::getCenterInRoot2DCoords)
        .collect(Collectors.toList());

    return VecMath.getAverage(centers);
  }

  private double[] getCenterInRoot2DCoords(Thing2D thing) {
    return thing.toRoot2DCoords(thing.getLocalBoundaryComponent().getCenter());
  }

  // Destination model

  private double[] getCenterOfMassRelativeTo(
      Thing2D source, double[] centerOfMass, boolean inAssemblyView) {

    // Copying to length 3 pads a shorter point with zeros, e.g. {x, y} becomes {x, y, 0}, and
    // leaves the averaged array untouched.
    centerOfMass = Arrays.copyOf(centerOfMass, 3);

    return source.getCoordinateTransformerD()
        .getLocationRelativeTo(centerOfMass, destination, Connectable.CONNECTION_TYPE.AS_IS, inAssemblyView);
  }
}
