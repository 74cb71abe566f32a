/*
 * Builds render surfaces for a Solid by wrapping its CAD shape, obtained through getCadShape, in
 * an OccThing and reading fill, wire or dynamic surfaces from its geometry component. When that
 * component is absent, each method falls back to an empty set or stream. Only fill surfaces are
 * post-processed: each gets the solid as parent, and the topmost and bottommost surfaces found are
 * tagged TOP and BOTTOM.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.geom.SurfaceInterrogator;
import com.melrivel.io.NativesLoader;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.things.solids.OccThing;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public class SolidBrepSurfaceFactory implements ISurfaceFactory<Solid> {

  @Override
  public Stream<GLSurface> regenerateFillSurfaces(Solid solid) {
    NativesLoader.initOcc();
    // An absent geometry component yields an empty set, which turns the parenting and tagging
    // below into no-ops.
    Set<GLSurface> actualSurfs = (Set) new OccThing(getCadShape(solid))
        .getGeometryComponent()
        .map(geom -> geom.getFillSurfaces())
        .orElse(new HashSet<>());

    actualSurfs.forEach(surf -> surf.setParent(solid));
    // Tagging runs after parenting; if one surface is both most top and most bottom, it ends up
    // BOTTOM because that tag is set last.
    SurfaceInterrogator.findMostTopSurface(actualSurfs).ifPresent(surf -> surf.setEdgeType(Solid.EDGE_TYPE.TOP));
    SurfaceInterrogator.findMostBottomSurface(actualSurfs).ifPresent(surf -> surf.setEdgeType(Solid.EDGE_TYPE.BOTTOM));

    return actualSurfs.stream();
  }

  @Override
  public Stream<GLSurface> regenerateWireSurfaces(Solid solid) {
    return (Stream) new OccThing(getCadShape(solid))
        .getGeometryComponent()
        .map(geom -> geom.getWireSurfaces().stream())
        .orElse(Stream.empty());
  }

  @Override
  public Set<GLSurface> rengerateDynamicSurfaces(Solid solid, Matrix m) {
    return (Set) new OccThing(getCadShape(solid))
        .getGeometryComponent()
        .map(geom -> geom.getDynamicSurfaces())
        .orElse(new HashSet<>());
  }

  @Override
  public OccShape getCadShape(Solid solid) {
    // The cast fails with a ClassCastException if the interface default returns anything other
    // than an OccShape.
    return (OccShape) ISurfaceFactory.super.getCadShape(solid);
  }
}
