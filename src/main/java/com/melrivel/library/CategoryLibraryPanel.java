/*
 * Library panel that shows one display category of the parts library as a tree, with a preview and
 * action buttons. The constructor copies the parts manager's category tree into LibraryItem nodes
 * under mainLibraryBranch. It keeps only subcategories whose display option matches the chosen
 * one, then hands the panel to a controller. refresh clears and repeats that rebuild.
 * setButtonsOnToolbar chooses which buttons show for the selected node, and placing is left to the
 * controller.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.DesignerButton;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.swingx.HorizontalLayout;

public class CategoryLibraryPanel extends AbstractLibraryPanel {

	private LibraryCategoryPanelController controller;
	private FileTreeCategory.CATEGORY_DISPLAY_OPTIONS category;

	private DesignerButton createNewPersonalCopyBtn;
	private DesignerButton downloadBtn;
	private DesignerButton deleteBtn;
	private JProgressBar downloadProgressBar;
	private JCheckBox approvedVerifiedCheckBox;


	/**
	 * Constructs the main Library Panel containing a search field, options, tree, and preview panel
	 */
	public CategoryLibraryPanel( FileTreeCategory.CATEGORY_DISPLAY_OPTIONS category, Window parent, boolean CanPlace) {
		// The base constructor builds the layout and calls createCanvasButtonPanel and
		// setButtonsOnToolbar(null) before this body runs. Because of that, category and
		// controller are still null during those calls.
		super(parent, CanPlace);

		this.category = category;
		controller = new LibraryCategoryPanelController();

		//Populate the tree with the available library nodes.
		populateLibraryItemsGuiTree( PartsManager.Instance().getTreeRoot().getMainCategory(), mainLibraryBranch );
		// The tree is filled first and only then is the model told that the whole branch changed,
		// so the JTree reloads once.
		getLibraryTreeModel().fireTreeStructureChanged( mainLibraryBranch );
		getItemTreePanel().expandTreeStructure( getTree().getSelectionPath() );
		controller.register( this );
	}

	/**
	 * This runs inside the base constructor, so the buttons made here exist before
	 * setButtonsOnToolbar(null) is called. These fields must keep having no initializers, or the
	 * values set here would be overwritten.
	 */
	@Override
	protected JPanel createCanvasButtonPanel() {
		JPanel canvasButtonPanel = new JPanel( new GridBagLayout() );
		canvasButtonPanel.setBackground(Color.white);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0,0,5,80);
		c.anchor = GridBagConstraints.WEST;
		canvasButtonPanel.add(placeItemBtn, c);

		// One constraints object is reused, and each control moves down one row.
		c.gridy++;
		canvasButtonPanel.add(exportItemBtn, c);
		c.gridy++;

		createNewPersonalCopyBtn = new DesignerButton( "com/melrivel/icons/button-personal-copy.png" );
		canvasButtonPanel.add( createNewPersonalCopyBtn, c);
		c.gridy++;

		JPanel downloadPanel = new JPanel( new HorizontalLayout() );
		downloadPanel.setBackground(Color.white);
		downloadBtn = new DesignerButton( "com/melrivel/icons/button-download.png" );
		deleteBtn = new DesignerButton( "com/melrivel/icons/library-delete.png" );
		downloadProgressBar = new JProgressBar();
		downloadProgressBar.setVisible( false );
		downloadProgressBar.setStringPainted( true );
		downloadPanel.add( downloadBtn );
		downloadPanel.add( downloadProgressBar );
		canvasButtonPanel.add( downloadPanel, c );

		approvedVerifiedCheckBox = new JCheckBox( "Approved" );
		approvedVerifiedCheckBox.setBackground(Color.WHITE);
		// The contribute row, the Approved checkbox and the delete button are added only for
		// company users. The checkbox and delete button are still created for everyone, so
		// setButtonsOnToolbar can change them without null checks.
		if( Config.Instance().isCompanyUser() ) {
			c.gridy++;
			JPanel contributePanel = new JPanel(new HorizontalLayout());
			contributePanel.setBackground(Color.white);
			contributePanel.add(contributeItemBtn);
			contributePanel.add(contributeProgressBar);
			canvasButtonPanel.add(contributePanel, c);

			c.gridy++;
			canvasButtonPanel.add(approvedVerifiedCheckBox, c);

			c.gridy++;
			canvasButtonPanel.add(deleteBtn, c);
		}
		return canvasButtonPanel;
	}

	public DesignerButton getCreateNewPersonalCopyBtn() {
		return createNewPersonalCopyBtn;
	}

	public DesignerButton getDownloadBtn() {
		return downloadBtn;
	}

	public DesignerButton getDeleteBtn() {
		return deleteBtn;
	}

	public JProgressBar getDownloadProgressBar() {
		return downloadProgressBar;
	}

	public JCheckBox getApprovedVerifiedCheckBox() {
		return approvedVerifiedCheckBox;
	}

	@Override
	public void setButtonsOnToolbar( FileTreeNode item ) {

		// With no selection, every action button is hidden and the checkbox is disabled rather
		// than hidden.
		if( item==null ) {
			placeItemBtn.setVisible(false);
			exportItemBtn.setVisible(false);
			createNewPersonalCopyBtn.setVisible(false);
			downloadBtn.setVisible(false);
			deleteBtn.setVisible(false);
			contributeItemBtn.setVisible(false);
			approvedVerifiedCheckBox.setEnabled(false);
		} else {
			approvedVerifiedCheckBox.setEnabled(true);

			// Delete shows only when all three hold: an admin user, a deletable item and an item
			// available online.
			if( Config.Instance().isLibraryAdmin() && item.isDeletable() && item.isAvailableOnline() )
				deleteBtn.setVisible( true );
			else
				deleteBtn.setVisible(false);

			// An item that exists only online can be downloaded but not placed, exported, copied
			// or contributed.
			if( item.isOnlyAvailableOnline() ) {
				downloadBtn.setVisible(true);
				contributeItemBtn.setVisible(false);
				exportItemBtn.setVisible(false);
				createNewPersonalCopyBtn.setVisible(false);
				placeItemBtn.setVisible(false);
			}else{
				// For a locally held item, export and personal copy follow leaf status, so
				// category nodes hide them.
				exportItemBtn.setVisible( item.isLeaf() );
				createNewPersonalCopyBtn.setVisible( item.isLeaf() );
				// when placing is allowed, only leaf items show the place button
				if (item.isLeaf()) {
					// When canPlace is false, the place button's visibility is not touched here.
					if (canPlace){
						placeItemBtn.setVisible(true);
					}
				}else{
					if (canPlace){
						placeItemBtn.setVisible(false);
					}
				}
				// Download is still offered for a local item that also has an online copy.
				downloadBtn.setVisible( item.isAvailableOnline() );
				contributeItemBtn.setVisible(true);
			}
		}
	}

	/**
	 * populates Categories and subcategories of the library in the gui
	 *
	 * @param categoryFileRoot the FileTreecategory to scan for Library Items and subcategories
	 * @param categoryGuiRoot the gui representation of the category scanned
	 */
	private void populateLibraryItemsGuiTree( FileTreeCategory categoryFileRoot, LibraryItem categoryGuiRoot) {
		// Depth-first: each accepted category gets its own node and is filled before the next
		// sibling. A rejected category drops its whole subtree.
		categoryFileRoot.getChildNodes().forEach( fileNode -> {
			if (fileNode instanceof FileTreeCategory ) {
				if( isCategoryToDisplay( (FileTreeCategory)fileNode)) {
					//Create a new category library entry for this category
					LibraryItem newCategoryGuiRoot = new LibraryItem(fileNode, false);
					categoryGuiRoot.addItem(newCategoryGuiRoot);
					populateLibraryItemsGuiTree( (FileTreeCategory)fileNode, newCategoryGuiRoot );// recurse down the tree
				}
			} else {
				//Add library item to the branch from the root of categoryFileRoot
				if( null != fileNode ) {
					// Any non-null child that is not a category is added to the current branch
					// with no display filtering.
					categoryGuiRoot.addItem(new LibraryItem(fileNode));
				}
			}
		});
	}

	@Override
	public void refresh(  ) {
		// Clearing first is needed because populating only adds, so a second refresh would
		// otherwise duplicate every entry.
		mainLibraryBranch.clearItems();
		populateLibraryItemsGuiTree( PartsManager.Instance().getTreeRoot().getMainCategory(), mainLibraryBranch );
		getLibraryTreeModel().fireTreeStructureChanged( mainLibraryBranch );
		getItemTreePanel().expandTreeStructure( getTree().getSelectionPath() );
	}

	private boolean isCategoryToDisplay( FileTreeCategory node ) {
		// Both kinds of user hide a category named Parsers in any letter case, and only
		// non-company users also hide Uncategorized. A matching "uncategorized" category therefore
		// shows for company users only.
		if( Config.Instance().isCompanyUser() )
			return (node.getDisplayOptions() == category) && !node.getName().equalsIgnoreCase("Parsers");
		return (node.getDisplayOptions() == category) && !node.getName().equalsIgnoreCase("Parsers") && !node.getName().equalsIgnoreCase("Uncategorized");
	}

	@Override
   public Optional<Thing2D> getThingToPlace(){
      // The controller registered in the constructor decides what, if anything, is placed.
      return controller.getThingToPlace();
   }
}
