/*
 * Shows the weld setup editor panel for an assembly in a modal window that is 200 pixels smaller
 * than the screen size in Constants in each direction, and centres it. showDialog blocks until the
 * window is hidden and then returns the setups held in the panel's tree, so callers get the result
 * only after the dialog closes.
 */
package com.melrivel.utils.dialogs.weldSetup;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.things.Assembly;
import com.melrivel.things.welds.setups.WeldSetup;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JDialog;

public class WeldSetupCreatorDialog extends JDialog
{

    private WeldSetupCreatorPanel panel;

    public WeldSetupCreatorDialog(Assembly assembly)
    {
        panel = new WeldSetupCreatorPanel(assembly);
        setTitle("Weld Setups Creator");
        setModal(true);
        setLayout(new BorderLayout());

        Dimension windowDim = new Dimension((int) Constants.FullScreenSize.getWidth() - 200, (int) Constants.FullScreenSize.getHeight() - 200);
        setPreferredSize(windowDim);
        setSize(windowDim);

        add(panel, BorderLayout.CENTER);

        pack();
        DialogHelper.centerJDialog(this);
    }

    /**
     * Because the dialog is modal, setVisible(true) returns only once it is hidden, so the list
     * reflects the tree as it stood at close.
     */
    public List<WeldSetup> showDialog()
    {
        setVisible(true);

        return getSetupsTree().getWeldSetups();

    }

    public WeldSetupsTree getSetupsTree()
    {
        return panel.getSetupsTree();
    }

    //test method
    public static void main(String[] args)
    {
        // Loads a template assembly by part number and opens the dialog on it.
        WeldSetupCreatorDialog dialog = new WeldSetupCreatorDialog(FileReader.importTemplateByPartNum("5-Sided Enclosure Template"));
        dialog.setModal(true);
        dialog.showDialog();
    }

}
