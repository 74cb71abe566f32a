/*
 * Translates a 2D thing tree into IGES representation entities, acting only on footprints that
 * carry an assembly. For each such footprint it runs a fresh 2D-on-3D translator strategy over the
 * assembly, passing it this object's transform list and the definitions map, then appends that
 * strategy's representations to the shared output list. It also adds one group-associativity
 * representation per footprint that gathers every entity those representations hold, labelled with
 * the footprint's part number. Transforms set before the visit apply to every footprint visited
 * afterwards.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.IgesRepresentationEntity;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesGroupAssociativity_Form15;
import com.melrivel.iges.objects.internal.IgesSubfigureDefinition;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;
import com.melrivel.things.visitors.Thing3DVisitor_v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class IgesTranslatorVisitorStrategy2D implements Thing2DVisitorStrategy {

    /**
     * Output list supplied by the caller; this class only appends to it.
     */
    private final List<IgesRepresentationEntity> igesReps;
    private final Map<String, IgesSubfigureDefinition> definitions;
    private final List<Transform3D> transforms;

    public IgesTranslatorVisitorStrategy2D(List<IgesRepresentationEntity> igesReps, Map<String, IgesSubfigureDefinition> definitions) {
        this.igesReps = igesReps;
        // This class creates its own list here, so setTransforms can replace the contents while
        // the field stays final.
        transforms = new ArrayList<>();
        this.definitions = definitions;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit, int depth) {
        if (thing2DToVisit instanceof Footprint && isProperFootprint((Footprint) thing2DToVisit)) {
            runOnFootprint((Footprint) thing2DToVisit);
        }
    }
    
    private boolean isProperFootprint(Footprint footprint) {
        return true;
    }

    private void runOnFootprint(Footprint footprint) {
        Assembly assembly = footprint.getAssembly();
        if (null != assembly) {
            // A new empty list per footprint keeps the inner strategy's representations separate,
            // so the group built below covers only this footprint's entities.
            IgesTranslatorThing2DOnThing3DVisitorStrategy strategy = new IgesTranslatorThing2DOnThing3DVisitorStrategy(new ArrayList<>(), definitions);
            strategy.setTransforms(transforms);
            strategy.setVisitDerivedConnections(true);
            Thing3DVisitor_v1.visit(strategy, assembly, false);
            // These representations are added here, and their entities are also placed in the
            // group built next, so each entity appears in both.
            igesReps.addAll(strategy.getIgesReps());
            createIgesGroupAssociativityRep(footprint, strategy);
        }

    }

    private void createIgesGroupAssociativityRep(Footprint footprint, IgesTranslatorThing2DOnThing3DVisitorStrategy strategy) {
        String partnumber = footprint.getPartnumber();
        String groupName = "Group for Partnumber: " + partnumber;
        IgesRepresentationEntity groupRepEntity = new IgesRepresentationEntity("IgesRep for " + groupName);
        IgesGroupAssociativity_Form15 igesGroup = new IgesGroupAssociativity_Form15(footprint.getAssembly());
        igesGroup.addEntities(strategy
                .getIgesReps()
                .stream()
                .flatMap(igesRep -> igesRep.getEntities().stream())
                .collect(Collectors.toList()));
        IgesEntity nameProp = igesGroup.addNameProperty(groupName);
        groupRepEntity.addEntity(igesGroup);
        groupRepEntity.addEntity(nameProp);
        igesReps.add(groupRepEntity);
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment) {
        return Attachment2D.isExistingAttachment(attachment);
    }
   
    public void setTransforms(List<Transform3D> transforms) {
        this.transforms.clear();
        this.transforms.addAll(transforms);
    }
}
