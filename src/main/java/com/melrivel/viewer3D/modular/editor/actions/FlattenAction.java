/*
 * Flattens the rendered 3D model and reports which bends changed. It collects the bends that are
 * not flat before and after the renderer's flatten call and hands both sets to the editor's
 * notifier, new set first. It is also bound to the F mnemonic and the flatten key binding.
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

public class FlattenAction extends Editor3DAction {
  
  public FlattenAction(Editor3D editor) {
    super(editor);
    setShortDescription("View your design as it would look before bending");
    setName("Flatten");
    putValue(MNEMONIC_KEY, KeyEvent.VK_F);
    putValue(ACCELERATOR_KEY, EditorKeyBindings.FLATTEN);
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // All three must hold, editor, renderer and a present 3D thing, or the press does nothing.
    if (null != getEditor() && null != getEditor().getRenderer() && getEditor().getThing3DToRender().isPresent()) {
      // Calling get() is safe here; a 3D thing was checked to be present above.
      Thing3D model = getEditor().getThing3DToRender().get();
      // The filter runs when the set is collected, so this set keeps bends that flatten() then
      // makes flat. For example, two bent bends before and none after give old = {both} and new =
      // {}.
      Set<PathBend> oldBentBends = ThingExplorer.getBends(model).stream().filter(modelBend -> !modelBend.isFlat()).collect(Collectors.toCollection(HashSet::new));
      getEditor().getRenderer().flatten();
      Set<PathBend> newBentBends = ThingExplorer.getBends(model).stream().filter(modelBend -> !modelBend.isFlat()).collect(Collectors.toCollection(HashSet::new));
      getEditor().getNotifier().onModelBendsChangedNotification(newBentBends, oldBentBends);
      notifyObserver();
    }
  }
  
}
