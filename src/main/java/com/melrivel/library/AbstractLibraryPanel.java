package com.melrivel.library;

import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.utils.gui.EditedFieldsWatcher;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.PreviewCanvasBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.HorizontalLayout;

/**
 * Shared library browser layout: search field, category tree, preview canvas and item details,
 * with subclasses supplying the button column and toolbar visibility rules.
 */
public abstract class AbstractLibraryPanel extends JPanel implements ILibraryPanel
{
	/** represents all items that are in libraries */
	protected final LibraryItem mainLibraryBranch;

	/* jtree model handles building the tree and keeping track of selected items */
	private final LibraryTreeModel libraryTreeModel;

	/* JTree that appears on left side of panel */
	private final JTree tree;

	/* Panel that contains the tree and scrollbars */
	private final LibraryTreePanel itemTreePanel;

	/* search text field and buttons located at the top of panel */
	private final SearchPanel searchPanel;

	/* parent window */
	private final Window parent;

	/* Panel where reference information for the current item is shown */
	private FileTreeNodePanel itemEditPanel;

	/**
	 * When false, subclasses never show the place button.
	 */
	protected boolean canPlace;//actually displays the place button

	protected DesignerButton exportItemBtn;
	protected DesignerButton placeItemBtn;
	protected DesignerButton contributeItemBtn;
	protected JProgressBar contributeProgressBar;

	EditedFieldsWatcher editedFieldsWatcher; // Keeps track of the fields that have been changed by editor
	private Canvas preview;

	AbstractLibraryPanel(Window parent, boolean CanPlace) {
		super();

		this.parent = parent;
		this.canPlace = CanPlace;

		setLayout( new BorderLayout() );
		setBackground( Color.WHITE );
		setBorder( new MatteBorder(1,0,0,0,Color.BLACK));

		// The wait cursor is shown only while the panel is built and reset at the end of the
		// constructor; a null parent skips both.
		if( parent != null )
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		//Create library root node and the main library branch
		mainLibraryBranch = new LibraryItem( new FileTreeCategory("main library", "main library") );

		//create tree model to handle the tree and create and add the tree to the top of this panel
		libraryTreeModel = new LibraryTreeModel(mainLibraryBranch);

		tree = new JTree( libraryTreeModel );
		tree.setBackground(Color.decode("#EBEBEB"));

		// The tree panel and the JTree above share one model, so structure changes fired on it
		// reach both.
		itemTreePanel = new LibraryTreePanel(libraryTreeModel);
		placeItemBtn = new DesignerButton();
		placeItemBtn.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/place-cutout.png"));
		exportItemBtn = new DesignerButton();
		exportItemBtn.setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/export-file.png"));
		contributeItemBtn = new DesignerButton("com/melrivel/icons/button-contribute-add.png");
		contributeProgressBar = new JProgressBar();
		contributeProgressBar.setVisible( false );
		contributeProgressBar.setStringPainted( true );
		// The preview is created before createInfoPanel runs, since the canvas panel adds its
		// component.
		preview = CanvasFactory.createCanvas(new PreviewCanvasBuilder());
		preview.getComponent().setPreferredSize(new Dimension(200, 200));

		editedFieldsWatcher = new EditedFieldsWatcher(); //start watching for edit events

		// itemEditPanel must exist before createInfoPanel, which wraps it in the details scroller.
		itemEditPanel = new FileTreeNodePanel( editedFieldsWatcher );//displays reference, metric, etc
		itemEditPanel.addMouseListener( editedFieldsWatcher );
		// Edits in the item panel update the tree row text, and selecting a row refreshes the item
		// panel.
		itemEditPanel.addTreeItemModifyListener( itemTreePanel ); // listen to changes to modify text in the category panle
		itemTreePanel.addTreeRowSelectionListener( itemEditPanel ); //listen to changes to the selected item to update the info panel displayed

		itemTreePanel.addComponentListener(new ComponentListener() { // to set tree node text length according to panel

			@Override
			public void componentResized(ComponentEvent e) {
				// Row text length follows the tree panel width, so narrowing the panel shortens
				// node labels.
				LibraryItem.setStringLength((int) e.getComponent().getSize().getWidth());
				updateUI();
			}
			@Override
			public void componentMoved(ComponentEvent e) {}
			@Override
			public void componentShown(ComponentEvent e) {}
			@Override
			public void componentHidden(ComponentEvent e) {}

		});
		//keep search result nodes collapsed
		Librarian.setExpandSearchNodes(false);

		// searchPanel is assigned before createInfoPanel, which adds it to the layout.
		searchPanel = new SearchPanel();//set up the SearchField and Buttons

		//Initialize components out to the frame
		this.add(createInfoPanel(), BorderLayout.CENTER);

		//Set up listener for changing values in Library Branches
		addMouseListener(editedFieldsWatcher);
		itemTreePanel.addMouseListener( editedFieldsWatcher );
		// This adds the watcher a second time, so the item panel sends each mouse event to it
		// twice.
		itemEditPanel.addMouseListener( editedFieldsWatcher );
		// Item edits are sent to the tree model as well as the tree panel.
		itemEditPanel.addTreeItemModifyListener( libraryTreeModel ); // listen to changes to modify text in the category panle

		//Set program cursor back to the default arrow
		if( parent != null )
			parent.setCursor(Cursor.getDefaultCursor());

		tree.setVisibleRowCount(21);
		this.setPreferredSize(new Dimension(1012, 736));
		//set the initial button state for no selected item
		this.setButtonsOnToolbar(null);
	}

	@Override
	public LibraryItem getMainLibraryBranch() {
		return mainLibraryBranch;
	}

	public EditedFieldsWatcher getEditedFieldsWatcher() {
		return this.editedFieldsWatcher;
	}

	public JTree getTree() {
		return tree;
	}

	public SearchPanel getSearchPanel() {
		return searchPanel;
	}

	@Override
	public Window getParentWindow() {
		return parent;
	}

	public FileTreeNodePanel getItemEditPanel() {
		return itemEditPanel;
	}

	@Override
	public LibraryItem getSelectedItem() {
		return this.getItemTreePanel().getSelectedItem();
	}

	public Canvas getPreview() {
		return preview;
	}

	@Override
	public javax.swing.JPanel getPanel() {
		return this;
	}

	public LibraryTreeModel getLibraryTreeModel() {
		return libraryTreeModel;
	}

	public LibraryTreePanel getItemTreePanel() {
		return itemTreePanel;
	}

	/**
	 * Two columns: labels on row 0, search on row 1 under the left label, then tree and preview
	 * sharing spare space equally on row 2.
	 */
	private JPanel createInfoPanel() {
		JPanel infoPanel;
		GridBagConstraints c;

		infoPanel = new JPanel(new GridBagLayout());
		infoPanel.setBackground(Color.WHITE);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0,0, 10, 0);
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		final JLabel findItemLabel = new JLabel("<html><span style='font-size:20px'>Find an item: </span>Browse or Search the categories below</html>");
		infoPanel.add(findItemLabel, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(0,20, 10, 0);
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		final JLabel previewLabel = new JLabel("<html><span style='font-size:20px'>Preview:</span></html>");
		infoPanel.add(previewLabel, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		infoPanel.add( searchPanel, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.5;
		c.weighty = 0.5;
		c.gridx = 0;
		c.gridy = 2;
		infoPanel.add( layoutTreePanel(), c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.5;
		c.weighty = 0.5;
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		infoPanel.add( createPreviewPanel(), c);
		infoPanel.setBorder(BorderFactory.createEmptyBorder(0,50,0,20));
		// A zero minimum height lets the panel shrink vertically.
		infoPanel.setMinimumSize(new Dimension(200, 0));

		return infoPanel;
	}

	private JPanel createPreviewPanel() {
		JScrollPane editPanelScroller;
		JPanel previewPanel;
		JPanel canvasPanel;
		GridBagConstraints c;
		canvasPanel = createCanvasPanel();
		previewPanel = new JPanel();
		previewPanel.setBackground(Color.white);
		previewPanel.setLayout( new GridBagLayout() );

		c = new GridBagConstraints();
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 0;
		c.weighty = 0;
		previewPanel.add( canvasPanel, c);

		//insert rigid area
		c = new GridBagConstraints();
		c.gridy = 1;
		previewPanel.add(Box.createRigidArea(new Dimension(15, 15)), c);

		//insert part details
		c = new GridBagConstraints();
		c.gridy = 2;
		c.fill = GridBagConstraints.VERTICAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 1;

		// Horizontal scrolling is off, so details wrap to the scroller width instead.
		editPanelScroller =
				new JScrollPane( createItemEditPanelWithGlue(),
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		editPanelScroller.setBackground(Color.WHITE);
		// The item panel is handed the scroller it sits in.
		itemEditPanel.setScroller(editPanelScroller);
		editPanelScroller.getVerticalScrollBar().setUnitIncrement(16);
		editPanelScroller.setBorder(BorderFactory.createEmptyBorder());
		previewPanel.add(editPanelScroller, c);

		Border padding = BorderFactory.createEmptyBorder(0,20,0,0);
		previewPanel.setBorder(padding);
		return previewPanel;
	}

	/**
	 * Create the object that will show the reference information for Items in the library
	 */
	private JPanel createItemEditPanelWithGlue(){
		JPanel pane;
		GridBagConstraints c;

		pane = new JPanel();
		pane.setBackground(Color.white);
		pane.setLayout(new GridBagLayout());

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		// Added without the constraints prepared above, so the item panel gets default placement.
		pane.add(itemEditPanel);

		c.fill = GridBagConstraints.BOTH;
		c.gridy = 1;
		// Rigid area and glue share row 1 with fill BOTH to push the item panel to the top.
		pane.add(Box.createRigidArea(new Dimension(1, 1)), c);
		pane.add(Box.createGlue(),c);

		return pane;
	}

	private JPanel createCanvasPanel() {
		JPanel canvasPanel = new JPanel();
		canvasPanel.setBackground(Color.white);
		canvasPanel.setLayout( new HorizontalLayout(15) );
		canvasPanel.add( preview.getComponent() );

		canvasPanel.add( createCanvasButtonPanel());
		return canvasPanel;
	}

	/**
	 * Create the "Place", "Export", etc. buttons that appear to the right of the preview panel.
	 */
	abstract JPanel createCanvasButtonPanel();

	protected JPanel layoutTreePanel() {

		JPanel treePanel = new JPanel();
		treePanel.setBackground(Color.white);
		treePanel.setLayout( new BoxLayout(treePanel, BoxLayout.Y_AXIS));

		treePanel.add( getItemTreePanel() );
		return treePanel;
	}

	public DesignerButton getExportItemBtn() {
		return exportItemBtn;
	}

	public DesignerButton getPlaceItemBtn() {
		return placeItemBtn;
	}

	public DesignerButton getContributeItemBtn() {
		return contributeItemBtn;
	}

	public JProgressBar getContributeProgressBar() {
		return contributeProgressBar;
	}

	@Override
	public abstract void setButtonsOnToolbar(FileTreeNode item);
}
