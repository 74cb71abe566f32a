/*
 * Turns a Sweep into GL surfaces by sampling its 2D area outline and carrying copies of it along
 * its sampled path. Both builders sum the area's pieces into base points and force one winding,
 * then emit a bottom cap and a degenerate surface. For each path step they rotate the base to face
 * the step, offset it by the running sum of steps, apply the sweep rotation, and stitch it to the
 * previous layer as a side strip. A top cap closes the final layer. The builders differ in side
 * surface type, in whether side normals get the sweep rotation, and in the degenerate surface's
 * edge type.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class SweepSurfaceFactory implements ISurfaceFactory<Sweep> {

  @Override
  public Stream<GLSurface> regenerateFillSurfaces(Sweep solid) {
    return createFillSurfaces(solid);
  }

  @Override
  public Stream<GLSurface> regenerateWireSurfaces(Sweep solid) {
    return createWireframeSurfaces(solid);
  }

  /**
   * No dynamic surfaces are built for sweeps; each call returns a fresh empty set.
   */
  @Override
  public Set<GLSurface> rengerateDynamicSurfaces(Sweep solid, Matrix m) {
    return new HashSet<>();
  }

  /**
   * Wireframe variant: sides become GLDynamicSurface quad strips whose normals are not turned by
   * the sweep rotation, and the degenerate surface is tagged SIDE.
   */
  private Stream<GLSurface> createWireframeSurfaces(Sweep sweep) {
    Set<GLSurface> surfs = new HashSet<>();

    MetalInfo metal = sweep.getMetal();
    // Without metal, or without an area or path, nothing is built and only a log entry is written,
    // so the caller gets an empty stream.
    if (metal == null) {
      Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");

    } else if (sweep.getArea() != null && sweep.getPath() != null) {

      //need to make the rotation here
      double angle = sweep.getSweepRotation().getVal();

      // The sweep rotation is in degrees; for 90 degrees cosa is 0 and sina is 1, so RSweep maps
      // (1,0,0) to (0,1,0).
      double cosa = Math.cos(Math.toRadians(angle));
      double sina = Math.sin(Math.toRadians(angle));
      // rotation of the swept area about the z-axis
      Matrix RSweep = Matrix.constructWithCopy(new double[][]{
              {cosa, -sina, 0},
              {sina, cosa, 0},
              {0, 0, 1}
      });

      // Every bottom-cap vertex gets this fixed -z normal appended after its position.
      double[] normal = new double[]{0, 0, -1};
      //rotate area
      PathObject sweepArea = sweep.getArea();
      sweepArea.setIterator(Constants.PointsInSweep);
      double[] pathPiece = sweepArea.getNextPathPiece();
      List<double[]> base = new ArrayList<>();
      double[] basePt = new double[]{0, 0, 0};
      // Area pieces are relative steps, so a running sum turns them into absolute points: steps
      // (1,0,0), (0,1,0), (-1,0,0), (0,-1,0) give (1,0,0), (1,1,0), (0,1,0), (0,0,0).
      while (pathPiece != null) {
        basePt = VecMath.add(basePt, pathPiece);
        base.add(basePt);
        pathPiece = sweepArea.getNextPathPiece();
      }
      // Forcing clockwise order fixes which side the (-dy, dx) neighbour difference below points
      // to, and gives both caps a known winding.
      if (VecMath.isCCW(base)) {
        Collections.reverse(base);
      }
      List<double[]> rotatedBase = new ArrayList<>();
      List<double[]> aLoop = new ArrayList<>();
      // rotatedBase, the sweep-rotated outline without normals, is the first layer the side strips
      // attach to; aLoop holds the same points with the -z normal for the bottom and degenerate
      // surfaces.
      for (double[] v : base) {
        basePt = VecMath.matrixMultiply3x3(RSweep, v);
        rotatedBase.add(basePt);
        basePt = VecMath.concatArrays(basePt, normal);
        aLoop.add(basePt);
      }

      GLSurface surf = new GLSelectableSurface(aLoop, sweep, Solid.EDGE_TYPE.BOTTOM, sweep.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
      addSurface(surfs, surf);

      // need to create a degenerate path
      addSurface(surfs, new GLDegenerateSurface(aLoop, sweep, Solid.EDGE_TYPE.SIDE, sweep.getColorComponent().getColor(), GLSurface.PolyType.POLYGON));

      // now we are going to cheat and temporarily move the CompoundPath cursor
      PathObject sweepPath = sweep.getPath();
      // Extruded-side sweeps with a composite path are sampled through a separate iterator; other
      // paths use the plain one, both at PointsInSweep samples.
      if (ThingInterrogator.isExtrudedSideSolid(sweep) && sweepPath instanceof CompositePath) {
        CompositePath sweepCP = (CompositePath) sweepPath;
        sweepCP.setExtrudedSideIterator(Constants.PointsInSweep);
      } else {
        sweepPath.setIterator(Constants.PointsInSweep);
      }
      pathPiece = sweepPath.getNextPathPiece();


      // Rup maps (x, y, z) to (x, -z, y), so a path step (0,1,0) becomes (0,0,1), parallel to up.
      Matrix Rup = Matrix.constructWithCopy(new double[][]{
          {1, 0, 0},
          {0, 0, -1},
          {0, 1, 0}
      }); // this smacks 'up' onto the y-axis, which is correct for gl

      // R is the orientation of the current layer; it starts as identity, so the first strip's
      // lower normals are unrotated.
      Matrix R = Matrix.identity(3, 3);
      double[] lastPathPiece = null;
      double[] translate = new double[]{0, 0, 0};
      double[] up = new double[]{0, 0, 1};
      double[] perpPt = new double[3];
      List<double[]> lastLayer = rotatedBase;
      List<double[]> newLayer;
      while (pathPiece != null) {
        aLoop = new ArrayList<>();
        // A step (1,0,0) stays (1,0,0) here and lies 90 degrees from up, so R rotates the base 90
        // degrees about the normal of up and the step.
        pathPiece = VecMath.matrixMultiply3x3(Rup, pathPiece);
        normal = VecMath.normalVector(up, pathPiece);
        angle = VecMath.angleDegrees(up, pathPiece);
        Matrix ROld = R; // keep a reference to the previous rotation
        // A step parallel or opposite to up has no usable normal. At 0 degrees the base is left as
        // is, while a downward step at 180 degrees is turned about the y-axis instead.
        if (normal == null || VecMath.isZeroVector(normal, 1e-8)) {
          if (Math.abs(Conversions.mod360(angle)) > Constants.eps) {
            R = VecMath.rotationMatrixViaDegrees(new double[]{0, 1, 0}, angle);
          } else {
            R = Matrix.identity(3, 3);
          }
        } else {
          R = VecMath.rotationMatrixViaDegrees(normal, angle);
        }
        // translate accumulates steps, so each layer sits at the path position reached so far
        // rather than one step from the previous layer.
        translate = VecMath.add(translate, pathPiece);
        newLayer = new ArrayList<>();
        int idx = 0;
        while (idx < base.size()) {
          basePt = VecMath.add(VecMath.matrixMultiply3x3(R, base.get(idx)), translate);
          // we wait until now to rotate
          basePt = VecMath.matrixMultiply3x3(RSweep, basePt);
          newLayer.add(basePt);
          // Neighbours wrap around the outline, so the first and last points also get normals.
          double[] prevPt = (idx == 0 ? base.get(base.size() - 1) : base.get(idx - 1));
          double[] nextPt = (idx == base.size() - 1 ? base.get(0) : base.get(idx + 1));
          // With clockwise order, (-dy, dx) points outward: at (0,1) in the square (0,0), (0,1),
          // (1,1), (1,0), neighbours (0,0) and (1,1) give (-1,1,0).
          perpPt[0] = -(nextPt[1] - prevPt[1]); // perpendicular, not vertical like in rotate script
          perpPt[1] = nextPt[0] - prevPt[0];
          perpPt[2] = 0.0;
          // The strip's lower edge takes its normal from the previous layer's rotation and the
          // upper edge from the current one, so shading follows the bend between layers.
          double[] normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(ROld, perpPt));
          if (normalForLighting == null) {
            Logger.getInstance().addEntry("minor", "normal not found in sweep");
            // When normalize yields null, for example if both neighbours coincide, a fixed x-axis
            // normal is used and a minor entry is logged.
            normalForLighting = new double[]{1, 0, 0};
          }
          aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normalForLighting));
          normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(R, perpPt));
          if (normalForLighting == null) {
            Logger.getInstance().addEntry("minor", "normal not found in sweep");
            normalForLighting = new double[]{1, 0, 0};
          }
          aLoop.add(VecMath.concatArrays(newLayer.get(idx), normalForLighting));
          ++idx;
        }
        // Repeating the first lower and upper vertices closes the strip: four base points give
        // eight vertices plus these two, ten in all.
        aLoop.add(aLoop.get(0));
        aLoop.add(aLoop.get(1));
        lastLayer = newLayer;
        // lastPathPiece keeps the final step so the top cap can use its direction.
        lastPathPiece = pathPiece;
        pathPiece = sweepPath.getNextPathPiece();
        addSurface(surfs, new GLDynamicSurface(aLoop, sweep, Solid.EDGE_TYPE.SIDE, sweep.getColorComponent().getColor(), GLSurface.PolyType.QUADSTRIP));
      }
      aLoop = new ArrayList<>();
      // Walking the last layer backwards gives the top cap the opposite winding to the bottom cap,
      // and every vertex gets the unit direction of the last path step as its normal.
      double[] normalForLighting = VecMath.normalize(lastPathPiece);
      int idx = lastLayer.size();
      while (--idx >= 0) {
        aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normalForLighting));
      }
      surf = new GLSelectableSurface(aLoop, sweep, Solid.EDGE_TYPE.TOP, sweep.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
      addSurface(surfs, surf);
    } else {
      // The area or path is missing here, so only a debug entry is written.
      Logger.getInstance().addEntry("debug", "trying to render an empty sweep");
    }
    return surfs.stream();

  }

  /**
   * Fill variant: same layering as the wireframe builder, but sides are selectable triangle
   * strips, side normals are also turned by RSweep, and the degenerate surface is tagged TOP.
   */
  private Stream<GLSurface> createFillSurfaces(Sweep sweep) {
    Set<GLSurface> surfs = new HashSet<>();

    MetalInfo metal = sweep.getMetal();
    if (metal == null) {
      Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");

    } else if (sweep.getArea() != null && sweep.getPath() != null) {

      //need to make the rotation here
      double angle = sweep.getSweepRotation().getVal();

      double cosa = Math.cos(Math.toRadians(angle));
      double sina = Math.sin(Math.toRadians(angle));
      // rotation of the swept area about the z-axis
      Matrix RSweep = Matrix.constructWithCopy(new double[][]{
          {cosa, -sina, 0},
          {sina, cosa, 0},
          {0, 0, 1}
      });

      double[] normal = new double[]{0, 0, -1};
      //rotate area
      PathObject sweepArea = sweep.getArea();
      sweepArea.setIterator(Constants.PointsInSweep);
      double[] pathPiece = sweepArea.getNextPathPiece();
      List<double[]> base = new ArrayList<>();
      double[] basePt = new double[]{0, 0, 0};
      while (pathPiece != null) {
        basePt = VecMath.add(basePt, pathPiece);
        base.add(basePt);
        pathPiece = sweepArea.getNextPathPiece();
      }
      // Winding is forced clockwise here too, which the outward (-dy, dx) side normals below rely
      // on.
      if (VecMath.isCCW(base)) {
        Collections.reverse(base);
      }
      List<double[]> rotatedBase = new ArrayList<>();
      List<double[]> aLoop = new ArrayList<>();
      for (double[] v : base) {
        basePt = VecMath.matrixMultiply3x3(RSweep, v);
        rotatedBase.add(basePt);
        basePt = VecMath.concatArrays(basePt, normal);
        aLoop.add(basePt);
      }

      GLSurface surf = new GLSelectableSurface(aLoop, sweep, Solid.EDGE_TYPE.BOTTOM, sweep.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
      addSurface(surfs, surf);

      // need to create a degenerate path
      addSurface(surfs, new GLDegenerateSurface(aLoop, sweep, Solid.EDGE_TYPE.TOP, sweep.getColorComponent().getColor(), GLSurface.PolyType.POLYGON));

      // now we are going to cheat and temporarily move the CompoundPath cursor
      PathObject sweepPath = sweep.getPath();
      if (ThingInterrogator.isExtrudedSideSolid(sweep) && sweepPath instanceof CompositePath) {
        CompositePath sweepCP = (CompositePath) sweepPath;
        sweepCP.setExtrudedSideIterator(Constants.PointsInSweep);
      } else {
        sweepPath.setIterator(Constants.PointsInSweep);
      }

      pathPiece = sweepPath.getNextPathPiece();

      Matrix Rup = Matrix.constructWithCopy(new double[][]{
          {1, 0, 0},
          {0, 0, -1},
          {0, 1, 0}
      }); // this smacks 'up' onto the y-axis, which is correct for gl

      Matrix R = Matrix.identity(3, 3);
      double[] lastPathPiece = null;
      double[] translate = new double[]{0, 0, 0};
      double[] up = new double[]{0, 0, 1};
      double[] perpPt = new double[3];
      List<double[]> lastLayer = rotatedBase;
      List<double[]> newLayer;
      while (pathPiece != null) {
        aLoop = new ArrayList<>();
        pathPiece = VecMath.matrixMultiply3x3(Rup, pathPiece);
        normal = VecMath.normalVector(up, pathPiece);
        angle = VecMath.angleDegrees(up, pathPiece);
        Matrix ROld = R; // keep a reference to the previous rotation
        // Unlike the wireframe builder, the zero-normal test here uses Constants.eps rather than
        // 1e-8.
        if (normal == null || VecMath.isZeroVector(normal, Constants.eps)) {
          if (Math.abs(Conversions.mod360(angle)) > Constants.eps) {
            R = VecMath.rotationMatrixViaDegrees(new double[]{0, 1, 0}, angle);
          } else {
            R = Matrix.identity(3, 3);
          }
        } else {
          R = VecMath.rotationMatrixViaDegrees(normal, angle);
        }
        translate = VecMath.add(translate, pathPiece);
        newLayer = new ArrayList<>();
        int idx = 0;
        while (idx < base.size()) {
          basePt = VecMath.add(VecMath.matrixMultiply3x3(R, base.get(idx)), translate);
          // we wait until now to rotate
          basePt = VecMath.matrixMultiply3x3(RSweep, basePt);
          newLayer.add(basePt);
          double[] prevPt = (idx == 0 ? base.get(base.size() - 1) : base.get(idx - 1));
          double[] nextPt = (idx == base.size() - 1 ? base.get(0) : base.get(idx + 1));
          perpPt[0] = -(nextPt[1] - prevPt[1]); // perpendicular, not vertical like in rotate script
          perpPt[1] = nextPt[0] - prevPt[0];
          perpPt[2] = 0.0;
          double[] normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(ROld, perpPt));
          // Applying RSweep after R keeps each normal in the same frame as its vertex, which was
          // also turned by RSweep.
          normalForLighting = VecMath.matrixMultiply3x3(RSweep, normalForLighting);
          if (normalForLighting == null) {
            Logger.getInstance().addEntry("minor", "normal not found in sweep");
            normalForLighting = new double[]{1, 0, 0};
          }
          aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normalForLighting));

          normalForLighting = VecMath.normalize(VecMath.matrixMultiply3x3(R, perpPt));
          normalForLighting = VecMath.matrixMultiply3x3(RSweep, normalForLighting);
          if (normalForLighting == null) {
            Logger.getInstance().addEntry("minor", "normal not found in sweep");
            normalForLighting = new double[]{1, 0, 0};
          }
          aLoop.add(VecMath.concatArrays(newLayer.get(idx), normalForLighting));
          ++idx;
        }
        aLoop.add(aLoop.get(0));
        aLoop.add(aLoop.get(1));
        lastLayer = newLayer;
        lastPathPiece = pathPiece;
        pathPiece = sweepPath.getNextPathPiece();
        // Each step adds one side strip; an outline of n points gives 2n + 2 strip vertices.
        addSurface(surfs, new GLSelectableSurface(aLoop, sweep, Solid.EDGE_TYPE.SIDE, sweep.getColorComponent().getColor(), GLSurface.PolyType.TRISTRIP));
      }
      aLoop = new ArrayList<>();
      // The final layer is capped as in the wireframe builder: points in reverse order, with the
      // last step's direction as the normal.
      double[] normalForLighting = VecMath.normalize(lastPathPiece);
      int idx = lastLayer.size();
      while (--idx >= 0) {
        aLoop.add(VecMath.concatArrays(lastLayer.get(idx), normalForLighting));
      }
      surf = new GLSelectableSurface(aLoop, sweep, Solid.EDGE_TYPE.TOP, sweep.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
      addSurface(surfs, surf);
    } else {
      Logger.getInstance().addEntry("debug", "trying to render an empty sweep");
    }
    return surfs.stream();
  }

}
