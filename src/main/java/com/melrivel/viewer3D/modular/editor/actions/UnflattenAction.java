/*
 * Shows the design in the 3D editor as it would be bent, and reports which bends changed. It takes
 * a snapshot of the non-flat bends before and after the renderer's unflatten call, then hands both
 * sets to the editor's notifier.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;

public class UnflattenAction extends Editor3DAction {

    public UnflattenAction(Editor3D editor) {
        super(editor);
        setShortDescription("View your design as it would be bent");
        setName("Bend");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
        putValue(Action.ACCELERATOR_KEY,EditorKeyBindings.BEND);
    }


    public void actionPerformed(ActionEvent e) {
        // Requires an editor, a renderer and a present 3D thing; otherwise the click does nothing.
        if(null != getEditor() && null != getEditor().getRenderer() && getEditor().getThing3DToRender().isPresent()) {
            // Calling get() is safe here; a 3D thing was checked to be present above.
            Thing3D model = getEditor().getThing3DToRender().get();
            // This snapshot must be taken before unflatten, because both snapshots query the same
            // model. For example, if bends A and B start flat and only A is bent, the old set is
            // empty and the new set holds A.
            Set<PathBend> oldBentBends = ThingExplorer.getBends(model).stream().filter(modelBend -> !modelBend.isFlat())
                    .collect(Collectors.toCollection(HashSet::new));
            getEditor().getRenderer().unflatten();
            Set<PathBend> newBentBends = ThingExplorer.getBends(model).stream().filter(modelBend -> !modelBend.isFlat())
                    .collect(Collectors.toCollection(HashSet::new));
            // Passes the new set first and the old set second.
            getEditor().getNotifier().onModelBendsChangedNotification(newBentBends, oldBentBends);
            notifyObserver();
        }
    }

}
