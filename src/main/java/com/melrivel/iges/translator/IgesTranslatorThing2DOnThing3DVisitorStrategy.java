/*
 * Walks 3D things for IGES export while keeping a running stack of connection transforms, so each
 * Solid's surfaces are placed by the path that reached it. actOn pushes the parent connection's
 * transforms for the current depth, translates a Solid's surfaces through the first matching
 * surface translator, hands the current stack to the 2D strategy and then defers to the base
 * class. onBranchVisited pops that depth's transforms once the branch is done. Derived connections
 * are followed only to screw solids or when visitDerivedConnections is set, and every rep goes
 * into the igesReps list shared with the 2D strategy.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.IgesRepresentationEntity;
import com.melrivel.iges.objects.internal.IgesColor;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesSubfigureDefinition;
import com.melrivel.iges.objects.internal.IgesTransform;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class IgesTranslatorThing2DOnThing3DVisitorStrategy extends Thing2DOnThing3DVisitorStrategy {

  /**
   * Order matters: runTranslator uses the first entry whose canTranslate accepts a surface, so an
   * earlier translator wins when two accept the same type.
   */
  private static final List<IgesGLSurfaceTranslator> SURFACE_TRANSLATORS = new ArrayList<>();

  static {
    SURFACE_TRANSLATORS.add(new IgesPolygonToTrimmedSurfaceTranslator());
    SURFACE_TRANSLATORS.add(new IgesLineTranslator());
    SURFACE_TRANSLATORS.add(new IgesQuadStripTranslator());
    SURFACE_TRANSLATORS.add(new IgesTriStripTranslator());
    SURFACE_TRANSLATORS.add(new IgesTriFanTranslator());
  }

  private final List<IgesRepresentationEntity> igesReps;
  private final List<Transform3D> transforms;
  /**
   * Increased on each actOn call; this class never decreases it.
   */
  private int nestedLevel;
  /**
   * Keyed by depth, holding the transforms pushed at that depth so onBranchVisited can remove
   * exactly that many from the end of the stack.
   */
  private final Map<Integer, List<Transform3D>> transformsToRemove;
  /**
   * Holds the ID of the thing most recently acted on.
   */
  private String parentEntityId;
  private boolean visitDerivedConnections;
  private final Map<String, IgesSubfigureDefinition> definitions;

  public IgesTranslatorThing2DOnThing3DVisitorStrategy() {
    // Starts with an empty reps list and an insertion-ordered definitions map for the 2D strategy.
    this(new ArrayList<>(), new LinkedHashMap<>());
  }

  @Override
  public void actOn(Thing3D thingToVisit, int depth) {

    Connectable c = thingToVisit.getParentConnection();
    if (null != c) {
      // Pushed before the solid is exported, so its matrix includes this thing's own connection; a
      // thing with no parent connection pushes nothing and records no depth to pop.
      transformsToRemove.put(depth, c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS));
      transforms.addAll(transformsToRemove.get(depth));
    }

    if (thingToVisit instanceof Solid) {
      actOnSolid((Solid) thingToVisit);
    }

    // The 2D strategy is given the current stack before the base class visits, so it works with
    // this thing's placement.
    getThing2DVisitorStrategy().setTransforms(transforms);
    super.actOn(thingToVisit, depth);
    parentEntityId = thingToVisit.getID();
    nestedLevel++;
  }

  public IgesTranslatorThing2DOnThing3DVisitorStrategy(List<IgesRepresentationEntity> igesReps,
          Map<String, IgesSubfigureDefinition> definitions) {
    // The 2D strategy receives the same igesReps list, so 2D entities and solid reps collect in
    // one list.
    super(new IgesTranslatorVisitorStrategy2D(igesReps, definitions), true, false);
    this.igesReps = igesReps;

    this.transforms = new ArrayList<>();
    this.transformsToRemove = new LinkedHashMap<>();
    this.definitions = new LinkedHashMap<>();
    this.nestedLevel = 0;
  }

  @Override
  public IgesTranslatorVisitorStrategy2D getThing2DVisitorStrategy() {
    return (IgesTranslatorVisitorStrategy2D) thing2DVisitorStrategy;
  }

  public void setVisitDerivedConnections(boolean visitDerivedConnections) {
    this.visitDerivedConnections = visitDerivedConnections;
  }

  public boolean isVisitDerivedConnections() {
    return visitDerivedConnections;
  }

  private void actOnSolid(Solid solid) {
    List<GLSurface> surfaces = new ArrayList<>();
    // A solid with no geometry component still produces a rep, just one with no surface entities.
    solid.getGeometryComponent().ifPresent(component -> surfaces.addAll(component.getSurfaces()));

    IgesRepresentationEntity igesRep = new IgesRepresentationEntity("Solid: " + solid.getDisplayName());

    surfaces.forEach(surf -> igesRep.addEntities(runTranslator(surf)));

    // The whole stack, outermost connection first, is folded into one matrix; for example,
    // connections at depths 0 and 1 that each push one transform give a two-item list.
    igesRep.setTransform(new IgesTransform(Transform3DHelpers.getMatrixTransform(transforms)));
    // Colour comes from the first surface; a solid with no surfaces gets no colour.
    if (!surfaces.isEmpty()) {
      igesRep.setColor(new IgesColor(surfaces.get(0).getColor()));
    }
    igesReps.add(igesRep);
  }

  private List<IgesEntity> runTranslator(GLSurface surf) {
    // Surfaces not flagged for IGES export, and surfaces no translator accepts, both give an empty
    // list and so add no entities.
    if (surf.isExportableToIges()) {
      Optional<IgesGLSurfaceTranslator> translator = SURFACE_TRANSLATORS.stream()
              .filter(surfTranslator -> surfTranslator.canTranslate(surf))
              .findFirst();
      if (translator.isPresent()) {
        return translator.get().translate(surf);
      } else {
        Logger.getInstance().addEntry("silly", "No surface translator found for this surface "
                + surf.getType());
      }
    }
    return new ArrayList<>();
  }

  @Override
  public boolean followThisConnection(IsAttachment connection) {
    // The base class rule is checked first and can refuse any connection.
    if (!super.followThisConnection(connection)) {
      return false;
    }
    if (connection.isDerived()) {
      if (connection.getChild() instanceof Solid) {
        Solid solid = (Solid) connection.getChild();
        // A derived connection to a solid whose VBO ID contains "Screw" is followed whatever the
        // flag says.
        if (solid.getSolidsVBOID().contains("Screw")) {
          return true;
        }
      }
      // Other derived connections are followed only when visitDerivedConnections is set, and it
      // starts false.
      return visitDerivedConnections;
    } else {
      return true;
    }
  }

  @Override
  public void onBranchVisited(Thing3D thing3DToVisit, int depth) {
    // This level's transforms are the last ones in the list, since deeper levels have already
    // removed theirs, so they are removed by position.
    if (transformsToRemove.containsKey(depth)) {
      int count = transformsToRemove.remove(depth).size();
      transforms.subList(transforms.size() - count, transforms.size()).clear();
    }
  }

  List<IgesRepresentationEntity> getIgesReps() {
    return igesReps;
  }

  public void setTransforms(List<Transform3D> transforms) {
    // Refills the existing list instead of replacing it; entries in transformsToRemove are left
    // alone, so a later pop still removes its count from the end.
    this.transforms.clear();
    this.transforms.addAll(transforms);
  }

}
