/*
 * Turns a toggle button press into 3D outlines for one named group of highlighted things.
 * actionPerformed reads the pressing component's selected state and hands the event to the shared
 * post-action consumer. Only when the press left the button selected does it re-select the button
 * and draw the group; observers are notified in every case. onToggleSelected adds one decoration
 * per solid, then rebuilds and redraws once at the end.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.rendering.gl.decorations.GLHighLightDecoration;
import com.melrivel.viewer.rendering.gl.decorations.GLHighLightDecorator;
import com.melrivel.viewer2D.modular.decorations.HighLightedThings;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.interrogators.Editor3DInterrogator;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

/**
 * Toggle for one group of highlighted things in the 3D editor. Each press first runs the
 * post-action consumer (which clears the buttons and highlights); a press that selects the button
 * then selects it again and outlines the group's solids in their outline colours.
 */
public class HighLightedThingsToggleAction extends Editor3DAction {

    private final HighLightedThings highLightedThings;
    private final Consumer<DesignerActionEvent> postActionConsumer;

    public HighLightedThingsToggleAction(IEditor3D editor, HighLightedThings highLightedThings, Consumer<DesignerActionEvent> postActionConsumer) {
        super(editor, "HighLightedThingsToggleAction");
        this.highLightedThings = highLightedThings;
        this.postActionConsumer = postActionConsumer;
        setName(highLightedThings.getName());
        setShortDescription("Highlight " + highLightedThings.getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read before the consumer runs, because the consumer may change the buttons' state; a
        // source that is not an ActionableComponent counts as unselected.
        boolean selected = e.getSource() instanceof ActionableComponent && ((ActionableComponent) e.getSource()).isSelected();
        // Plain ActionEvents reach the consumer as null.
        postActionConsumer.accept(e instanceof DesignerActionEvent ? (DesignerActionEvent) e : null);
        if (selected) {
            setComponentsSelected(true);
            onToggleSelected();
        }
        notifyObserver();
    }

    public void onToggleSelected() {
        GLHighLightDecorator highLightDecorator = Editor3DInterrogator.getGLHighLightDecorator(getEditor());
        // Entries without a thing are skipped; for each remaining thing, every existing Solid
        // under it gets a decoration in that entry's outline colour.
        highLightedThings.get().stream()
                .filter(highLightedThing -> null != highLightedThing.getThing())
                .forEach(highLightedThing -> highLightedThing.getThing().<Solid>streamExistingByClass(Solid.class)
                        .forEach(solid -> highLightDecorator.addDecoration(new GLHighLightDecoration(solid, highLightedThing.getOutLineColor()))));
        // Decorations are rebuilt once after all are added, then the view is redrawn to show them.
        highLightDecorator.remakeDecorations();
        getEditor().getRenderer().redisplay();
    }
}
