/*
 * Collects IGES representation entities for a 3D thing tree and marks which of them become group
 * entities once their branch has been visited. actOn makes one rep for each Assembly, Part and
 * Solid, translating a Solid's surfaces through the first matching translator and placing them
 * with the transforms from its top assembly. Top-level assemblies, sheet parts and ThickFace
 * solids are recorded in groupReps, and onBranchVisited later adds a Form 15 group holding that
 * rep's entities. An assembly reached through a RelativePlace is instead visited by a nested
 * strategy that shares thingsVisited and definitions, and its entities are grouped under the
 * footprint's part number. thingsVisited keeps a thing from being acted on or followed twice.
 */
package com.melrivel.iges.translator;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.objects.IgesRepresentationEntity;
import com.melrivel.iges.objects.internal.IgesColor;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesGroupAssociativity_Form15;
import com.melrivel.iges.objects.internal.IgesSubfigureDefinition;
import com.melrivel.iges.objects.internal.IgesSubfigureInstance;
import com.melrivel.iges.objects.internal.IgesTransform;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Assembly;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.things.visitors.Thing3DVisitor_v1;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class IgesTranslatorVisitorStrategy implements Thing3DVisitorStrategy {

  /**
   * Order matters: runTranslator takes the first entry whose canTranslate accepts a surface, so an
   * earlier translator wins when two accept the same type.
   */
  private static final List<IgesGLSurfaceTranslator> SURFACE_TRANSLATORS = new ArrayList<>();
  private final List<IgesRepresentationEntity> igesReps;
  /**
   * Only reps recorded here get a group in onBranchVisited; lookups use the things' equals and
   * hashCode.
   */
  private final Map<Thing3D, IgesRepresentationEntity> groupReps;
  private final Map<String, IgesSubfigureDefinition> definitions;
  /**
   * Shared with nested footprint strategies, so a thing visited inside one is skipped by the outer
   * walk as well.
   */
  private final List<Thing> thingsVisited;
  private boolean skipFirstIter;
  private boolean inFootprint;
  private final Optional<? extends IStatusCollector> statusCollector;
  
  

  static {
    SURFACE_TRANSLATORS.add(new IgesPolygonToTrimmedSurfaceTranslator());
    SURFACE_TRANSLATORS.add(new IgesLineTranslator());
    SURFACE_TRANSLATORS.add(new IgesQuadStripTranslator());
    SURFACE_TRANSLATORS.add(new IgesTriStripTranslator());
    SURFACE_TRANSLATORS.add(new IgesTriFanTranslator());
  }

  public IgesTranslatorVisitorStrategy() {
    this(Optional.empty());
  }

  public IgesTranslatorVisitorStrategy(Optional<? extends IStatusCollector> statusCollector) {
    // Definitions go into a LinkedHashMap so they keep insertion order.
    this(new ArrayList<>(), new HashMap<>(),
            new LinkedHashMap<>(), new ArrayList<>(), statusCollector);
  }

  public IgesTranslatorVisitorStrategy(List<IgesRepresentationEntity> igesReps,
          Map<Thing3D, IgesRepresentationEntity> groupReps,
          Map<String, IgesSubfigureDefinition> definitions,
          List<Thing> thingsVisited,
          Optional<? extends IStatusCollector> statusCollector) {
    this.igesReps = igesReps;

    this.groupReps = groupReps;
    this.definitions = definitions;
    this.thingsVisited = thingsVisited;
    this.statusCollector = statusCollector;
  }

  @Override
  public void actOn(Thing3D thingToVisit) {
    // Checked here as well as in followThisConnection, so a thing that is reached twice, the root
    // included, is exported once.
    if (!thingsVisited.contains(thingToVisit)) {
      addThingVisited(thingToVisit);

      // an assembly placed through a relative place is exported as its own group
      Connectable c = thingToVisit.getParentConnection();
      // The nested visit exports the whole subtree and marks its things visited in the shared
      // list, so returning skips the usual Assembly rep and keeps this walk from exporting those
      // things again.
      if ((c instanceof RelativePlace) && (thingToVisit instanceof Assembly)) {
        createIgesGroupForFootprintAssembly((Assembly) thingToVisit);
        return; // well if this is relative place and an assembly then we have to treat this thing as special
      }

      if (thingToVisit instanceof Assembly) {
        IgesRepresentationEntity assemblyRep = new IgesRepresentationEntity("Assembly Rep: "
                + thingToVisit.getDisplayName());
        igesReps.add(assemblyRep);
        // Only a top-level assembly gets a group; nested assemblies get a rep but no group.
        if (ThingInterrogator.isTopLevelAssembly((Assembly) thingToVisit)) {
          groupReps.put(thingToVisit, assemblyRep);
        }
      }

      if (thingToVisit instanceof Part) {
        // Sheet parts are reported by display name and other parts by part number, but every
        // part's rep is named by display name.
        String name = ThingInterrogator.isSheetPart((Part) thingToVisit) ? 
                thingToVisit.getDisplayName() : 
                thingToVisit.getPartnumber();
        statusCollector.ifPresent(s -> s.appendStatus("Exporting Part: " + name));
        IgesRepresentationEntity partRep = new IgesRepresentationEntity("Part Rep: "
                + thingToVisit.getDisplayName());
        igesReps.add(partRep);
        // Only sheet parts get a group of their own.
        if (ThingInterrogator.isSheetPart((Part) thingToVisit)) {
          groupReps.put(thingToVisit, partRep);
        }
      }

      if (thingToVisit instanceof Solid) {
        statusCollector.ifPresent(s -> s.appendStatus("Exporting Solid: " + thingToVisit.getDisplayName()));
        actOnSolid((Solid) thingToVisit);
      }
    }
  }

  private void actOnSolid(Solid solid) {
    List<GLSurface> surfaces = new ArrayList<>();
    solid.getGeometryComponent().ifPresent(component ->
    {
      // update runs before the surfaces are read, so the surfaces match the current geometry.
      component.update();
      surfaces.addAll(component.getSurfaces());
    });

    IgesRepresentationEntity igesRep = new IgesRepresentationEntity("Solid: " + solid.getDisplayName());

    surfaces.forEach(surf -> igesRep.addEntities(runTranslator(surf)));

    // A solid with no top assembly keeps a rep with no transform.
    Optional<Assembly> a = solid.getTopAssembly();
    if (a.isPresent()) {
      TransformationComponent component = solid.getTransformationComponent();
      component.update();
      try {
        // Transforms run from the top assembly down to the solid, taken as-is, and are folded into
        // one matrix; if a thing on that path can't be found, the error is logged and the rep is
        // kept without a transform.
        List<Transform3D> transform3Ds = TransformCollector.getTransformsBetween((ITransformable) a.get(), solid,
                Connectable.CONNECTION_TYPE.AS_IS, true);
        igesRep.setTransform(new IgesTransform(Transform3DHelpers.getMatrixTransform(transform3Ds)));
      } catch (ObjectNotFoundException ex) {
        Logger.getInstance().addEntry("error", ex.getMessage());
      }
    }

    // Colour comes from the solid's metal, not from its surfaces.
    igesRep.setColor(new IgesColor(solid.getMetal().getColor()));
    // Among solids, only a ThickFace gets its own group.
    if (solid instanceof ThickFace) {
      groupReps.put(solid, igesRep);
    }
    igesReps.add(igesRep);
  }

  private void addThingGroup(Thing3D thing, IgesRepresentationEntity igesRep) {
    // An Assembly named "Frame", for example, gives the group name "Assembly: Frame".
    String groupName = thing.getClass().getSimpleName() + ": " + thing.getDisplayName();
    // A copy of the rep's entities taken before the name property and the group are added, so the
    // group never contains itself or its name.
    List<IgesEntity> subEntities = igesRep.getEntities()
            .stream()
            .collect(Collectors.toList());
    addThingGroup(thing, igesRep, subEntities, groupName);
  }

  private void addThingGroup(Thing3D thing, IgesRepresentationEntity igesRep,
          List<IgesEntity> subEntities, String groupName) {
    // The thing becomes the group's parent, and that parent is what IgesTranslator's lookup
    // compares against.
    IgesGroupAssociativity_Form15 igesGroup = new IgesGroupAssociativity_Form15(thing);
    igesGroup.addEntities(subEntities);
    IgesEntity nameProp = igesGroup.addNameProperty(groupName);
    // The name property entity goes into the rep next to the group, so it is written out as well.
    igesRep.addEntity(nameProp);
    igesRep.addEntity(igesGroup);
  }

  private void createIgesGroupForFootprintAssembly(Assembly assembly) {
    if (null != assembly) {
      // Fresh reps and groupReps keep the footprint subtree separate, while definitions and
      // thingsVisited are shared with this strategy.
      IgesTranslatorVisitorStrategy strategy = new IgesTranslatorVisitorStrategy(new ArrayList<>(),
              new HashMap<>(), definitions, thingsVisited, statusCollector);
      Thing3DVisitor_v1.visit(strategy, assembly, false);
      List<IgesRepresentationEntity> subReps = strategy.getIgesReps();

      // An assembly whose visit produced no reps gets no group and adds nothing.
      if (!subReps.isEmpty()) {
        // Every entity of every sub rep goes into the one group.
        List<IgesEntity> entities = strategy.getIgesReps()
                .stream()
                .flatMap(rep -> rep.getEntities().stream())
                .collect(Collectors.toList());

        Optional<Footprint> fp = assembly.getParentFootprint();
        // The group is named by the parent footprint's part number when there is one, and by the
        // assembly's ID otherwise.
        String groupName = (fp.isPresent())
                ? fp.get().getPartnumber()
                : assembly.getID();
        // The group and its name property are appended to the last sub rep, and then all sub reps
        // are added to this strategy's list.
        addThingGroup(assembly, ListHelpers.getLast(subReps), entities, groupName);
        igesReps.addAll(subReps);
      }
    }
  }

  private IgesSubfigureDefinition makeIgesSubfigureDefinition(String definitionName,
          List<IgesRepresentationEntity> igesReps) {
    IgesSubfigureDefinition definition = new IgesSubfigureDefinition(definitionName, igesReps);
    // Marked as a physically dependent definition; it is stored under its name in definitions,
    // replacing any earlier definition with that name.
    definition.setDirectoryEntryStatus(IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE,
            IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT,
            IgesDirectoryEntryStatus.ENTITY_USE_FLAG.DEFINITION,
            IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_DEFER);
    definitions.put(definitionName, definition);
    return definition;
  }

  private IgesSubfigureInstance makeIgesSubfigureInstance(IgesSubfigureDefinition definition) {
    IgesSubfigureInstance instance = new IgesSubfigureInstance(definition);
    // The instance is marked as independent geometry, unlike the definition it refers to.
    instance.setDirectoryEntryStatus(IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE,
            IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.INDEPENDENT,
            IgesDirectoryEntryStatus.ENTITY_USE_FLAG.GEOMETRY,
            IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_DEFER);
    return instance;
  }

  private List<IgesEntity> runTranslator(GLSurface surf) {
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
    // A connection is followed only if it exists, is neither virtual nor transient, has a child,
    // and that child has not been visited yet.
    return null != connection
            && !connection.isVirtual()
            && !connection.isTransientAttachment()
            && connection.isExist()
            && null != connection.getChild()
            && !thingsVisited.contains(connection.getChild());
  }

  @Override
  public void onBranchVisited(Thing3D thing3DToVisit, int depth) {
    // Runs once the thing's branch is done; the group takes the rep's entities at that moment, and
    // IgesTranslator may nest further groups in it afterwards.
    if (groupReps.containsKey(thing3DToVisit)) {
      addThingGroup(thing3DToVisit, groupReps.get(thing3DToVisit));
    }
  }

  List<IgesRepresentationEntity> getIgesReps() {
    return igesReps;
  }

  public void addThingVisited(Thing thingVisited) {
    // Nulls are ignored; duplicates are not checked here.
    if (null != thingVisited) {
      this.thingsVisited.add(thingVisited);
    }
  }
  public void addThingsVisited(List<? extends Thing> visitedThings) {
      visitedThings.forEach(visitedThing -> addThingVisited(visitedThing));
  }
  
  public void setThingsVisited(List<Thing> visitedThings) {
      // Clears the list in place, which also clears it for any strategy sharing it.
      this.thingsVisited.clear();
      addThingsVisited(visitedThings);
  }

  public boolean isSkipFirstIter() {
    return skipFirstIter;
  }

  public void setSkipFirstIter(boolean skipFirstIter) {
    this.skipFirstIter = skipFirstIter;
  }

  public boolean isInFootprint() {
    return inFootprint;
  }

  public void setInFootprint(boolean inFootprint) {
    this.inFootprint = inFootprint;
  }

}
