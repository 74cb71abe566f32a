/*
 * Builds the personal-library view of the parts library: a tree holding the personal category, a
 * row of edit buttons under the tree, and a column of action buttons beside it. The panel only
 * lays out and enables buttons. PersonalLibraryPanelController attaches the listeners through the
 * getters and does the work. The tree is filled from the PartsManager root when the panel is built
 * and again on each refresh. setButtonsOnToolbar sets which buttons are active for the current
 * selection, based on whether it is a leaf, whether it lies under the main library, and whether
 * the user is a mechanical admin.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.viewer.DesignerButton;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jdesktop.swingx.HorizontalLayout;

public class PersonalLibraryPanel extends AbstractLibraryPanel {
    /**
     * Each panel gets its own controller; the constructor hands it this panel, and getThingToPlace
     * forwards to it.
     */
    private PersonalLibraryPanelController controller = new PersonalLibraryPanelController();

    private DesignerButton newCatBtn;
    private DesignerButton newItemBtn;
    private DesignerButton editItemBtn;
    private DesignerButton removeItemBtn;
    private DesignerButton importItemFromFileBtn;
    private DesignerButton editItemByUploadingNewFileBtn;
    
    public PersonalLibraryPanel(Window parent, boolean canPlace) {
        super(parent, canPlace);
        // The personal category is added as the branch item, then the model is told the structure
        // changed so the view rebuilds before the tree is expanded.
        populatePersonalLibraryGuiTree();
        getLibraryTreeModel().fireTreeStructureChanged(mainLibraryBranch);
        getItemTreePanel().expandTreeStructure(null);
        // Registration comes last, so the controller is handed a panel whose tree is already
        // populated and expanded.
        controller.register(this);
    }

    private void populatePersonalLibraryGuiTree() {
        PartsManager partsManager = PartsManager.Instance();
        FileTreeNode personalLibrary = partsManager.getTreeRoot().getPersonalCategory();
        // Only the personal category root is wrapped here; its children are reached through that
        // node rather than being added one by one.
        mainLibraryBranch.addItem(new LibraryItem(personalLibrary));
    }
    
    @Override
    public void refresh() {
        // Clearing first keeps repeated refreshes from stacking a second copy of the personal
        // category under the branch.
        mainLibraryBranch.clearItems();
        populatePersonalLibraryGuiTree();
        
        getLibraryTreeModel().fireTreeStructureChanged(mainLibraryBranch);
        // Expanding to the current selection path keeps the user's place after the rebuild; the
        // constructor passes null instead.
        getItemTreePanel().expandTreeStructure(getTree().getSelectionPath());
    }

    @Override
    protected JPanel createCanvasButtonPanel() {
        JPanel canvasButtonPanel = new JPanel(new GridBagLayout());
        canvasButtonPanel.setBackground(Color.WHITE);

        GridBagConstraints c = new GridBagConstraints();
        // All buttons share one column and one constraints object, and only gridy changes. Each
        // add below therefore lands one row lower, with a 5-pixel gap beneath and an 80-pixel
        // right margin.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 5, 80);
        c.anchor = GridBagConstraints.WEST;
        // The place, export and contribute buttons and the progress bar come from the base panel.
        // Edit, upload-new-file and remove are created in this method.
        canvasButtonPanel.add(placeItemBtn, c);

        editItemBtn = new DesignerButton();
        String editItemBtnPath = "com/melrivel/icons/edit-cutout.png";
        editItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(editItemBtnPath));
        c.gridy++;
        canvasButtonPanel.add(editItemBtn, c);

        editItemByUploadingNewFileBtn = new DesignerButton();
        String editWithNewFileBtnPath = "com/melrivel/icons/update-with-file.png";
        editItemByUploadingNewFileBtn.setforGroundDecorator(new CustomButtonImageDecorator(editWithNewFileBtnPath));
        c.gridy++;
        canvasButtonPanel.add(editItemByUploadingNewFileBtn, c);

        c.gridy++;
        canvasButtonPanel.add(exportItemBtn, c);

        removeItemBtn = new DesignerButton();
        String deleteItemBtnPath = "com/melrivel/icons/library-delete.png";
        removeItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(deleteItemBtnPath));
        c.gridy++;
        canvasButtonPanel.add(removeItemBtn, c);

        c.gridy++;
        // The contribute button and its progress bar share the last row side by side.
        JPanel contributePanel = new JPanel(new HorizontalLayout());
        contributePanel.add(contributeItemBtn);
        contributePanel.add(contributeProgressBar);
        canvasButtonPanel.add(contributePanel, c);

        return canvasButtonPanel;
    }    

    @Override
    protected JPanel layoutTreePanel() {
        // The tree sits on top, with the new item, new category and import buttons stacked beneath
        // it.
        JPanel treeEditButtonsPanel = createTreeEditButtonsPanel();
        JPanel treePanel = new JPanel();
        treePanel.setBackground(Color.WHITE);
        treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
        treePanel.add(getItemTreePanel());
        treePanel.add(treeEditButtonsPanel);
        return treePanel;
    }

    @Override
    public void setButtonsOnToolbar(FileTreeNode item) {
        //make sure the new item and new cat btns are enabled
        newItemBtn.setEnabled(true);
        newCatBtn.setEnabled(true);
        importItemFromFileBtn.setEnabled(true);

        // unRestricted stays false when nothing is selected. For a selection it is true unless the
        // top-level category is named "main library" and the user is not a mechanical admin. For
        // example, a non-admin selecting a leaf under the main library gets false, so
        // upload-new-file is disabled. The cast assumes every non-null item here is a LibraryItem.
        boolean unRestricted = false;
        if (item != null) {
            String topLevelParentName = ((LibraryItem) item).getLibraryItem().getTopLevelParentCategory().getName();
            unRestricted = !topLevelParentName.equals("main library") || Config.Instance().isMechanicalAdmin();
        }
        
        // With no selection, every selection-dependent button is inactive, including place
        // regardless of canPlace.
        if (item == null) {
            editItemBtn.setActive(false);
            removeItemBtn.setActive(false);
            placeItemBtn.setActive(false);
            exportItemBtn.setActive(false);
            editItemByUploadingNewFileBtn.setActive(false);
            contributeItemBtn.setActive(false);
        } else {        
            // Contribute and export apply only to leaf items, not to categories.
            contributeItemBtn.setActive(item.isLeaf());
            exportItemBtn.setActive(item.isLeaf());
            
            if (item.isLeaf()) {
                if(canPlace) { //we may only be browsing the library and not placed parts, eg block gen screen
                    placeItemBtn.setActive(true);
                }
                // Edit stays active even for restricted leaves; the controller then decides
                // between editing in place and copying into the personal library.
                editItemBtn.setActive(true);
            } else {
                editItemBtn.setActive(false);
                if(canPlace) { //we may only be browsing the library and not placed parts, eg block gen screen
                    placeItemBtn.setActive(false);
                }
            }
            
            // Replacing an item's file needs both a leaf and the unRestricted rule above.
            if (unRestricted){
                editItemByUploadingNewFileBtn.setActive(item.isLeaf());
            } else {
                editItemByUploadingNewFileBtn.setActive(false);
            }
            
            // Deletability is asked of the wrapped tree node, not of the LibraryItem wrapper.
            if (item instanceof LibraryItem) {
                item = ((LibraryItem) item).getLibraryItem();
            }
            
            if (item.isDeletable()) {
                removeItemBtn.setActive(true);
            } else {
                removeItemBtn.setActive(false);
            }
        }
    }
    
    /**
     * Lays the three buttons out on a two-column grid. New item and new category sit side by side
     * on row 0 with a 20-pixel gap between them, and import from file sits alone under new item on
     * row 1. Every cell has weightx 1, so the columns share extra width. These button fields must
     * be assigned before setButtonsOnToolbar or the controller's getters use them.
     */
    private JPanel createTreeEditButtonsPanel() {
        // treePanel has 3 buttons under it - new item, new category and import item from file
        JPanel treeEditButtonsPanel = new JPanel();
        treeEditButtonsPanel.setBackground(Color.WHITE);
        treeEditButtonsPanel.setLayout(new GridBagLayout());
        newItemBtn = new DesignerButton();
        String newItemBtnPath = "com/melrivel/icons/create-cutout.png";
        newItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(newItemBtnPath));

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 5, 20);
        treeEditButtonsPanel.add(newItemBtn, c);

        newCatBtn = new DesignerButton();
        String newCatBtnPath = "com/melrivel/icons/new-category.png";
        newCatBtn.setforGroundDecorator(new CustomButtonImageDecorator(newCatBtnPath));

        GridBagConstraints c1 = new GridBagConstraints();
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.weightx = 1;
        c1.gridx = 1;
        c1.gridy = 0;
        c1.insets = new Insets(0, 0, 5, 0);
        treeEditButtonsPanel.add(newCatBtn, c1);

        importItemFromFileBtn = new DesignerButton();
        String importItemBtnPath = "com/melrivel/icons/new-item-from-file.png";
        importItemFromFileBtn.setforGroundDecorator(new CustomButtonImageDecorator(importItemBtnPath));

        GridBagConstraints c2 = new GridBagConstraints();
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.weightx = 1;
        c2.gridx = 0;
        c2.gridy = 1;
        c2.insets = new Insets(0, 0, 0, 20);
        treeEditButtonsPanel.add(importItemFromFileBtn, c2);
        return treeEditButtonsPanel;
    }

    /**
     * These getters expose the buttons this class creates so the controller can attach listeners
     * to them.
     */
    public DesignerButton getNewCatBtn() {
        return newCatBtn;
    }

    public DesignerButton getNewItemBtn() {
        return newItemBtn;
    }

    public DesignerButton getEditItemBtn() {
        return editItemBtn;
    }

    public DesignerButton getRemoveItemBtn() {
        return removeItemBtn;
    }

    public DesignerButton getImportItemFromFileBtn() {
        return importItemFromFileBtn;
    }

    public DesignerButton getEditItemByUploadingNewFileBtn() {
        return editItemByUploadingNewFileBtn;
    }

    /**
     * The panel holds no placement state itself; the controller supplies the answer.
     */
    @Override
    public Optional<Thing2D> getThingToPlace() {
        return controller.getThingToPlace();
    }    
}
