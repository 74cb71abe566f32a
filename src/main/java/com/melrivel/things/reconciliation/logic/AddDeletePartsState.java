/*
 * Builds the step for parts deleted from or added to the model's main thing. Both kinds are
 * gathered into one list and shown in a single differences container instead of per-part tabs.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.reconciliation.ReconciliationController;
import com.melrivel.things.reconciliation.model.ReconciliationModel;
import com.melrivel.things.reconciliation.model.thingdifference.DeletedThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferencer;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;
import com.melrivel.things.reconciliation.ui.ThingDifferencesContainer;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

public class AddDeletePartsState extends AbstractReconciliationState {

    @Override
    public boolean isNeeded(ReconciliationModel model) {
        return model.hasAddedOrDeletedParts();
    }

    @Override
    public String getDisplayName() {
        return "Parts Added or Deleted";
    }

    @Override
    public Component getDisplayComponent(ReconciliationModel model, ReconciliationController controller) {
        List<ThingDifference> addedDeletedDifferences = new ArrayList<>();
        Thing3D mainThing = model.getMainThing();

        // Each deleted ID is looked up as a Part in the main thing by designer ID; IDs with no
        // matching part are dropped without notice.
        List<Part> deletedParts = model.getDeletedPartsByID()
                .stream()
                .map(id -> ThingByIDRetriever.getThingByID(mainThing, new DesignerID(id), Part.class))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
        deletedParts.stream()
                .map(part -> new DeletedThingDifference(part, mainThing))
                .forEach(addedDeletedDifferences::add);

        // findAddedChildren is handed the same list, so deleted-part differences come first,
        // followed by added children for each modified assembly in turn.
        model.getModifiedAssemblies().forEach(modified -> ThingDifferencer.findAddedChildren(mainThing, modified, addedDeletedDifferences));

        // The container is given the controller so its difference panels can call back to fire
        // differences and toggle callouts.
        ThingDifferencesContainer container = new ThingDifferencesContainer(new ThingDifferences(addedDeletedDifferences), controller);

        JTabbedPane tabbedPane = new JTabbedPane();
        return container.getComponent();
    }
}
