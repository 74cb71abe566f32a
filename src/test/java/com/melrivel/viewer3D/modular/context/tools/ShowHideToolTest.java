/*
 * Checks that unticking one part's toggle button in the show/hide tool's component puts that part
 * in the tool's don't-shows list and keeps the other part in its shows list. An assembly with two
 * named parts reaches the tool through a stub manipulator, and the test finds the button by its
 * label in the Swing tree before reading both lists.
 */
package com.melrivel.viewer3D.modular.context.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class ShowHideToolTest {

    /**
     * Searches nested containers depth-first for the first toggle button whose text equals the
     * label; getText yields an Optional, hence Optional.of. Returns null on no match, so a missing
     * label fails the test at setSelected.
     */
    private static DesignerToggleButton textButton(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof DesignerToggleButton && Optional.of(text).equals(((DesignerToggleButton) child).getText())) {
                return (DesignerToggleButton) child;
            }
            if (child instanceof Container && textButton((Container) child, text) != null) {
                return textButton((Container) child, text);
            }
        }
        return null;
    }

    @Test
    void aPartWhoseButtonIsUntickedIsADontShowAndATickedOneAShow() {
        Assembly top = new Assembly();
        Part lid = new Part();
        lid.setDisplayName("Lid");
        // The AbsolutePlace itself is not kept; its construction is what puts lid under top, the
        // thing the tool renders.
        new AbsolutePlace(top, lid);
        Part base = new Part();
        base.setDisplayName("Base");
        new AbsolutePlace(top, base);
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        // Only getThing3DToRender and getDrawOptions supply real data; the update callbacks do
        // nothing, so the assertions read the lists from the tool itself.
        ShowHideTool tool = new ShowHideTool(new ShowHide3DManipulator() {
            public Optional<Thing3D> getThing3DToRender() { return Optional.of(top); }
            public void updateDndListForRenderedThing3D(List<ID> visible, List<ID> hidden) { }
            public void updateDndListForRenderedThing3D(ID id, ID id1) { }
            public LayerDrawOptions getDrawOptions() { return drawOptions; }
            public ThingConfiguration getDefaultThingConfiguration() { return null; }
            public Optional<ShowHideTool> getShowHideTool() { return Optional.empty(); }
        });

        // the user hides the lid
        textButton(tool.getComponent(), "Lid").setSelected(false);

        // Each list holds exactly one InParentID, since base was never unticked.
        assertEquals(List.of(new InParentID(lid.getInParentID())), tool.getDontShows());
        assertEquals(List.of(new InParentID(base.getInParentID())), tool.getShows());
    }
}
