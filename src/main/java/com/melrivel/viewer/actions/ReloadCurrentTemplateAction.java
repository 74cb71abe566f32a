/*
 * Reloads the part library and then rebuilds the design on screen from the library's fresh copy of
 * its template. The part number of the current root thing is looked up in the PartsManager. When
 * that lookup yields a file item whose copy is an Assembly, the old assembly's parameters are
 * carried across to the new one, and the file manager loads the result. The library reload comes
 * first so that the lookup sees the refreshed entries.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.utils.AssemblyTransferer;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.JOptionPane;

public class ReloadCurrentTemplateAction extends DesignerAction {

    private final DesignerApplication designer;

    public ReloadCurrentTemplateAction(DesignerApplication designer) {
        super("");
        this.designer = designer;
        setShortDescription("Reload Current Template");
        setName("Reload Current Template");
        setMnemonicKey(KeyEvent.VK_T);
    }

    @Override
    public void actionPerformed(DesignerActionEvent designerActionEvent) {
        PartsManager.Instance().reload();
        reloadCurrentTemplate();
        // The confirmation dialog appears even when nothing was replaced, for instance when the
        // part number is not in the library or its copy is not an Assembly.
        DialogHelper.showMessageDialog(designer.getParentAwtWindow(),
                "Current Template Reloaded.",
                "Template Reloaded",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void reloadCurrentTemplate() {
        Optional<Thing> root = designer.getRenderer().getThingToRender().map(Thing.class::cast);
        if (!root.isPresent()) {
            DialogHelper.showMessageDialog(designer.getParentAwtWindow(),
                    "tried to reload assembly when there is no assembly");
        } else {
            loadTemplateItem(root);
        }
    }

    private void loadTemplateItem(Optional<Thing> root) {
        FileTreeNode node = PartsManager.Instance().getItemByPartNum(root.get().getPartnumber());
        // A null lookup result or any node that is not a FileTreeItem falls through without a
        // message.
        if (node instanceof FileTreeItem) {
            FileTreeItem item = (FileTreeItem) node;
            IsExportable object = item.getItemCopy(null);
            if (object instanceof Assembly) {
                Assembly oldAssembly = (Assembly) root.get();
                Assembly newAssembly = (Assembly) object;
                transferAssemblyParameters(oldAssembly, newAssembly);

                IFileManager fileManager = Guicer.make(IFileManager.class);
                fileManager.loadAssembly(newAssembly);
            }
        }
    }

    private void transferAssemblyParameters(Assembly oldAssembly, Assembly newAssembly) {
        // The steps run in this order: the old parser is attached first, then the parameters are
        // copied, and checkListeners is called only after the copy.
        newAssembly.setParser(oldAssembly.getParser(), true);
        AssemblyTransferer.copyParametersFromSummaryToActualAssembly(oldAssembly, newAssembly);
        newAssembly.getParser().checkListeners();
    }
}
