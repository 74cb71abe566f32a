/*
 * Reports which bends are bent after a model change and which were bent before it.
 */
package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.viewer.IEditor;

import java.util.HashSet;
import java.util.Set;

public class ModelBendsChangedActionEvent extends DesignerActionEvent {
    
    private final Set<PathBend> newBentBends;
    private final Set<PathBend> oldBentBends;
    
    public ModelBendsChangedActionEvent(IEditor editor, Set<PathBend> newBentBends, Set<PathBend> oldBentBends)
    {
        super(editor);
        // Both sets are copied into new HashSets, so later changes to the caller's sets do not
        // alter this event. A null argument throws NullPointerException here.
        this.newBentBends = new HashSet<>(newBentBends);
        this.oldBentBends = new HashSet<>(oldBentBends);
    }

    public Set<PathBend> getNewBentBends()
    {
        return newBentBends;
    }

    public Set<PathBend> getOldBentBends()
    {
        return oldBentBends;
    }
}
