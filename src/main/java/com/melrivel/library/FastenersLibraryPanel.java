/*
 * Builds a Swing panel where the user narrows fasteners by type, thread, length and part number,
 * then shows details for the chosen part. A type button fills the thread list, and selecting a
 * thread fills either the length list or, for nuts, the part number list directly. Selecting a
 * length fills the part number list, and selecting a part number resolves its tree item and
 * rebuilds the description panel. Every filtering step reads the shared non-stock flag, and
 * toggling it re-runs the chain from the current type. A controller registered at the end of
 * construction handles placing, reading the selected item back from this panel.
 */
package com.melrivel.library;

import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Units;
import com.melrivel.things.Units.UNITS;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.FastenerLengthComparator;
import com.melrivel.things.thing2d.fasteners.FastenerThread;
import com.melrivel.things.thing2d.fasteners.FastenerThreadComparator;
import com.melrivel.things.thing2d.fasteners.HasFastenerLength;
import com.melrivel.things.thing2d.fasteners.HasFastenerThread;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMExplorer;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.actions.observer.ActionGroup;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class FastenersLibraryPanel extends JPanel implements ILibraryPanel{


	private final FastenersLibraryPanelController controller;

	/**
	 * Constant names are turned into category strings with toString, so each name must match a
	 * category part number known to PartsManager and PEMExplorer.
	 */
	private enum PEM_TYPE {
		Nuts, Studs, Standoffs, Screws
	};

	private final DesignerButton placeButton;
	private DesignerToggleButton nutsButton;
	private DesignerToggleButton studsButton;
	private DesignerToggleButton standoffsButton;
	private final boolean screwsAvailable;
	/**
	 * While false, only stock threads and stock PEMs reach the lists.
	 */
	private boolean nonStockShowing;
	private JCheckBox nonStockCheckBox;
	private JList<FastenerThread> threadSelect;
	private JList<String> lengthSelect;
	private JList<Thing2D> pNSelect;
	private JPanel descriptionPanel;
	private FileTreeCategory typeCat;
	/**
	 * Set only when a selected part number resolves to a FileTreeItem; otherwise it keeps its
	 * previous value, and it is null until the first such selection.
	 */
	private FileTreeItem selectedItem;
	private PEM_TYPE currentType;
	/**
	 * Kept as a field so changeCurrentType can hide it for nuts.
	 */
	private JPanel lengthPanel;

	/**
	 * The two panel builders must run before changeCurrentType, because that call uses
	 * threadSelect and lengthPanel. The controller is registered last because it reads
	 * placeButton.
	 */
	public FastenersLibraryPanel(MetalInfo metalInfo, boolean screwsAvailable, boolean canPlace) {
		this.setBorder(new MatteBorder(1, 0, 0, 0, Color.black));
		this.controller = new FastenersLibraryPanelController();
		this.screwsAvailable = screwsAvailable;
		this.nonStockShowing = false;
		// Overwritten by the changeCurrentType(Nuts) call below, which repeats the same lookup.
		this.typeCat = (FileTreeCategory) PartsManager.Instance().getItemByPartNum("Nuts");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel toolPanel = new JPanel();
		toolPanel.setBackground(Color.white);
		toolPanel.setBorder(new EmptyBorder(20, 70, 20, 70));
		toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.Y_AXIS));
		toolPanel.add(createChangeToFastenerTypePanel());
		toolPanel.add(createSelectionPanel(metalInfo));
		placeButton = new DesignerButton();
		placeButton.setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/place-cutout.png"));
		placeButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		// canPlace only sets the initial enabled state of the button.
		placeButton.setEnabled(canPlace);
		toolPanel.add(placeButton);
		add(toolPanel);
		changeCurrentType(PEM_TYPE.Nuts);
		this.controller.register(this);
	}

	private JPanel createSelectionPanel(MetalInfo metalInfo) {
		JPanel selectionPane = new JPanel();
		selectionPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		selectionPane.setBackground(Color.white);
		selectionPane.setLayout(new BoxLayout(selectionPane, BoxLayout.X_AXIS));
		selectionPane.add(createThreadPanel());
		selectionPane.add(createLengthPanel());
		selectionPane.add(createPartNumPanel(metalInfo));
		selectionPane.add(createDescriptionPanel());
		return selectionPane;
	}

	private JPanel createDescriptionPanel() {
		this.descriptionPanel = new JPanel();
		this.descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.Y_AXIS));
		this.descriptionPanel.setBackground(Color.WHITE);
		descriptionPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		return this.descriptionPanel;
	}

	private JPanel createPartNumPanel(MetalInfo metalInfo) {
		JPanel partNumPanel = new JPanel(new BorderLayout());
		partNumPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
		partNumPanel.setBackground(Color.white);
		JLabel partNumLabel = new JLabel("Part Number");
		partNumLabel.setFont(FontFamilies.getLargeDefaultUIFont());
		partNumPanel.add(partNumLabel, BorderLayout.NORTH);
		pNSelect = new JList<Thing2D>();
		pNSelect.setBackground(Color.decode("#e6f2ff"));
		pNSelect.setCellRenderer(new PEMListRenderer(metalInfo));
		pNSelect.setBorder(BorderFactory.createLineBorder(Color.black));
		pNSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// JList fires this both for user clicks and for the setListData and setSelectedIndex calls
		// made elsewhere in this class, so the selection chain runs programmatically too.
		pNSelect.addListSelectionListener(e -> onPartNumberSelected());
		
		JScrollPane partNumScrollPane = new JScrollPane(pNSelect);
		partNumScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		partNumScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		partNumScrollPane.setPreferredSize(new Dimension(150, 150));
		partNumPanel.add(partNumScrollPane, BorderLayout.CENTER);
		return partNumPanel;
	}

	private JPanel createLengthPanel() {
		lengthPanel = new JPanel(new BorderLayout());
		lengthPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
		lengthPanel.setBackground(Color.white);
		JLabel lengthLabel = new JLabel("Length");
		lengthLabel.setFont(FontFamilies.getLargeDefaultUIFont());
		lengthPanel.add(lengthLabel, BorderLayout.NORTH);
		lengthSelect = new JList<String>();
		lengthSelect.setBackground(Color.decode("#e6f2ff"));

		lengthSelect.setBorder(BorderFactory.createLineBorder(Color.black));
		lengthSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lengthSelect.addListSelectionListener(e -> onLengthSelected());
		JScrollPane lengthScrollPane = new JScrollPane(lengthSelect);
		lengthScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		lengthScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		lengthScrollPane.setPreferredSize(new Dimension(150, 150));
		lengthPanel.add(lengthScrollPane, BorderLayout.CENTER);
		return lengthPanel;
	}

	private JPanel createThreadPanel() {
		JPanel threadPanel = new JPanel(new BorderLayout());
		threadPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
		threadPanel.setBackground(Color.white);
		JLabel threadLabel = new JLabel("Thread Type");
		threadLabel.setFont(FontFamilies.getLargeDefaultUIFont());
		threadPanel.add(threadLabel, BorderLayout.NORTH);
		threadSelect = new JList<FastenerThread>();
		threadSelect.setBackground(Color.decode("#e6f2ff"));
		threadSelect.setBorder(BorderFactory.createLineBorder(Color.black));
		threadSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		threadSelect.addListSelectionListener(e -> onThreadSelected());
		JScrollPane threadScrollPane = new JScrollPane(threadSelect);
		threadScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		threadScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		threadScrollPane.setPreferredSize(new Dimension(150, 150));
		threadPanel.add(threadScrollPane, BorderLayout.CENTER);
		return threadPanel;
	}

	private JPanel createChangeToFastenerTypePanel() {
		JPanel changeTypeButtonPanel = new JPanel();
		changeTypeButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		changeTypeButtonPanel.setBackground(Color.WHITE);
		changeTypeButtonPanel.setLayout(new BoxLayout(changeTypeButtonPanel, BoxLayout.Y_AXIS));
		changeTypeButtonPanel.add(createChooseLabel());
		changeTypeButtonPanel.add(createInnerChangeTypeButtonPanel());
		return changeTypeButtonPanel;
	}

	private JPanel createInnerChangeTypeButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setBackground(Color.WHITE);
		ActionGroup actionGroup = new ActionGroup();
		actionGroup.setAllowsOneSelectedComponentAction(true);
		buttonPanel.add(createNutsButton(actionGroup));
		buttonPanel.add(createStudsButton(actionGroup));
		buttonPanel.add(createStandoffsButton(actionGroup));
		buttonPanel.add(createNonStockCheckBox());
		return buttonPanel;
	}

	private DesignerToggleButton createStandoffsButton(ActionGroup actionGroup) {
		DesignerAction changeToStandOffsActions = new DesignerAction("") {
			@Override
			public void actionPerformed(DesignerActionEvent e) {
				changeCurrentType(PEM_TYPE.Standoffs);
				this.notifyObserver();
			}
		};
		changeToStandOffsActions.setActionID("standoffchange");
		standoffsButton = new DesignerToggleButton("com/melrivel/icons/standoffs-on-off.jpg", changeToStandOffsActions);
		actionGroup.add(changeToStandOffsActions);
		return standoffsButton;
	}

	private DesignerToggleButton createStudsButton(ActionGroup actionGroup) {
		DesignerAction changeToStudsActions = new DesignerAction("") {
			@Override
			public void actionPerformed(DesignerActionEvent e) {
				changeCurrentType(PEM_TYPE.Studs);
				this.notifyObserver();
			}
		};
		changeToStudsActions.setActionID("studchange");
		studsButton = new DesignerToggleButton("com/melrivel/icons/studs-on-off.jpg", changeToStudsActions);
		actionGroup.add(changeToStudsActions);
		return studsButton;
	}

	private DesignerToggleButton createNutsButton(ActionGroup actionGroup) {
		DesignerAction changeToNutsActions = new DesignerAction("") {
			@Override
			public void actionPerformed(DesignerActionEvent e) {
				changeCurrentType(PEM_TYPE.Nuts);
				this.notifyObserver();
			}
		};
		changeToNutsActions.setActionID("nutchange");
		nutsButton = new DesignerToggleButton("com/melrivel/icons/nuts-on-off.jpg", changeToNutsActions);
		// Preselected to match the changeCurrentType(PEM_TYPE.Nuts) call in the constructor.
		nutsButton.setSelected(true);
		actionGroup.add(changeToNutsActions);
		return nutsButton;
	}

	private JCheckBox createNonStockCheckBox() {
		this.nonStockCheckBox = new JCheckBox("Show Non-Stock", false);
		this.nonStockCheckBox.setBackground(Color.white);
		this.nonStockCheckBox.addActionListener(e -> onCheckBoxClicked());
		return this.nonStockCheckBox ;
	}

	private JLabel createChooseLabel() {
		JLabel chooseLabel = new JLabel("Choose a Fastener:");
		chooseLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		chooseLabel.setBackground(Color.WHITE);
		chooseLabel.setFont(FontFamilies.getLargeBoldDefaultUIFont());
		chooseLabel.setBorder(new EmptyBorder(0, 0, 20, 0));
		return chooseLabel;
	}
	
	/**
	 * Resets the cascade for a type: it looks up the category, fills the thread list, and then
	 * relies on selecting index 0 to drive the lists further down.
	 */
	private void changeCurrentType(PEM_TYPE type) {
		currentType = type;
		String pemCat = currentType.toString();
		typeCat = (FileTreeCategory) PartsManager.Instance().getItemByPartNum(pemCat);
		// Nuts have no length column, so for them the chain goes from thread straight to part
		// number.
		lengthPanel.setVisible(!currentType.equals(PEM_TYPE.Nuts));
		List<FastenerThread> threadSorted = streamThreads(pemCat).collect(Collectors.toList());
		// Sorting a collected copy leaves the source stream from PEMExplorer untouched.
		Collections.sort(threadSorted, new FastenerThreadComparator());
		// setListData replaces the model and clears the selection, which can fire onThreadSelected
		// with nothing selected; that method's null guard covers this.
		threadSelect.setListData(threadSorted.stream().collect(Collectors.toList()).toArray(new FastenerThread[0]));
		// Selecting the first thread fires onThreadSelected, which fills the next list. If no
		// threads exist, index 0 is out of range and nothing is selected.
		threadSelect.setSelectedIndex(0);
		// The parent is the scroll pane viewport, so the thread list is laid out again after its
		// contents change.
		threadSelect.getParent().revalidate();
	}

	/**
	 * Chooses between every thread in the category and stock threads only, depending on the
	 * non-stock flag.
	 */
	public Stream<FastenerThread> streamThreads(String pemCat) {
		Stream<FastenerThread> threads;
		if (this.nonStockShowing) {
			threads = PEMExplorer.streamThreadsForCat(pemCat);
		} else {
			threads = PEMExplorer.streamStockThreadsForCat(pemCat);
		}
		return threads;
	}

	private void onThreadSelected() {
		// Required because clearing the selection in setListData fires this listener with a null
		// selected value.
		if (null != this.typeCat && null != this.threadSelect && null != this.threadSelect.getSelectedValue()) {
			Stream<PEM> visiblePems = this.streamVisiblePems(typeCat.getName(), this.threadSelect.getSelectedValue().getThreadName());
			if(!currentType.equals(PEM_TYPE.Nuts)) {
				// Lengths are sorted as PEMs first and only then formatted. distinct removes
				// duplicates once several parts share the same formatted length, and keeps the
				// first occurrence, so the sorted order survives.
				List<String> lengths = visiblePems.map(c->(HasFastenerLength)c)
						.sorted(new FastenerLengthComparator())
						.map(c->generateLengthString(c))
						.distinct()
						.collect(Collectors.toList());
				lengthSelect.setListData(lengths.toArray(new String[0]));
				// Fires onLengthSelected, which fills the part number list for the first length.
				lengthSelect.setSelectedIndex(0);
			} else {
				// PEM values go straight into the part number list, because nuts are not split by
				// length.
				List<Thing2D> partnumbers = visiblePems.<Thing2D>map(e->e).collect(Collectors.toList());
				pNSelect.setListData(partnumbers.toArray(new Thing2D[0]));
				pNSelect.setSelectedIndex(0);
			}
		}
	}

	public void setNonStockShowing(boolean nonStockShowing) {
		this.nonStockShowing = nonStockShowing;
	}

	/**
	 * The first filter drops non-stock parts unless they are shown. The second keeps only parts
	 * with both a length and a thread, which makes the casts here and in generateLengthString
	 * valid. The third requires an exact thread name match.
	 */
	public Stream<PEM> streamVisiblePems(String pemCat, String thread) {
		return PEMExplorer.streamPEMsInLibraryUnder(pemCat)
				.filter(pem -> !pem.isNonStock() || nonStockShowing)
				.filter(e->e instanceof HasFastenerLength && e instanceof HasFastenerThread)
				.filter(e -> ((HasFastenerThread)e).getFastenerThread().getThreadName().equals(thread));
	}

	/**
	 * Passes the length with INCHES as the source unit. The result is formatted in millimetres for
	 * metric parts and in inches otherwise, using the display digit count from
	 * DisplayUnitProvider.
	 */
	private String generateLengthString(HasFastenerLength pem) {
		Units.UNITS pemUnits = (pem.isMetric()) ? UNITS.MM : UNITS.INCHES;
		return pemUnits.convertAndFormat(
					pem.getFastenerLength(), 
					UNITS.INCHES, 
					Guicer.make(DisplayUnitProvider.class).displayDigits());
	}

	/**
	 * No null guard on the length value. When setListData clears lengthSelect, its value is null,
	 * no generated string equals it, and the part list briefly becomes empty until
	 * setSelectedIndex(0) fires this again.
	 */
	private void onLengthSelected() {
		pNSelect.setListData(
				streamVisiblePartnumbers(
						typeCat.getName(),
						threadSelect.getSelectedValue().getThreadName(),
						lengthSelect.getSelectedValue())
				.toArray(Thing2D[]::new));
		pNSelect.setSelectedIndex(0);
	}

	/**
	 * Matches on the formatted string that fills the length list, so list entries and filtering
	 * agree only because both use generateLengthString with the same display digits.
	 */
	public Stream<PEM> streamVisiblePartnumbers(String pemCat, String thread, String length) {
		return streamVisiblePems(pemCat, thread)
				.filter(e->generateLengthString(e).equals(length));
	}

	private void onPartNumberSelected() {
		// Reached with nothing selected whenever setListData clears the part list, so that case is
		// only logged.
		if (pNSelect.getSelectedValue() != null) {
			Thing2D selectedThing2D = pNSelect.getSelectedValue();
			if (selectedThing2D == null) {
				Logger.getInstance().addEntry("silly",
						"Did not find Fastener: " + pNSelect.getSelectedValue() + ", probably changed category");
			} else {
				// Looks up the part number only within the current type's category; a match that
				// is not a FileTreeItem is logged and leaves selectedItem unchanged.
				FileTreeNode node = typeCat.findChildByPartnumber(selectedThing2D.getPartnumber());
				if (node instanceof FileTreeItem) {
					// The copy is used only to build the description text; selectedItem keeps the
					// tree node itself for placement.
					IsExportable exportable = ((FileTreeItem) node).getItemCopy(null);
					selectedItem = (FileTreeItem) node;
					refreshDescriptionPanel(exportable);
				} else {
					Logger.getInstance().addEntry("minor",
							"Could not find " + pNSelect.getSelectedValue().toString() + " in " + typeCat.getName());
				}
			}
		} else {
			Logger.getInstance().addEntry("debug", "Nothing selected, shouldn't have been fired");
		}
	}

	/**
	 * Cleared first, so an item that is not a PEM leaves the panel empty.
	 */
	private void refreshDescriptionPanel(IsExportable exportable){
		this.descriptionPanel.removeAll();
		if(!(exportable instanceof PEM)){
			return;
		}
		PEM pem = (PEM)exportable;
		JLabel label = new JLabel("Details:");
		label.setBackground(Color.white);
		label.setFont(FontFamilies.getLargeBoldDefaultUIFont());
		label.setBorder(new EmptyBorder(10, 0, 10, 0));
		this.descriptionPanel.add(label);
		JLabel generalDescriptionLabel = new JLabel(DialogHelper.getWordWrappedText(pem.getDescription()));
		generalDescriptionLabel.setBackground(Color.white);
		generalDescriptionLabel.setFont(FontFamilies.getLargeDefaultUIFont());
		generalDescriptionLabel.setBorder(new EmptyBorder(10, 0, 10, 0));
		this.descriptionPanel.add(generalDescriptionLabel);
		if(pem.getMaterialCompat().compatibilities().count()>0){
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("Compatibility: ");
			pem.getMaterialCompat().compatibilities().forEach(materialStr->{strBuilder.append(materialStr); strBuilder.append(", ");});
			String compatibilityStr = strBuilder.toString();
			// Drops the trailing ", " left by the loop, so "Compatibility: A, B, " becomes
			// "Compatibility: A, B". The count check above ensures at least one separator exists
			// to remove.
			compatibilityStr = compatibilityStr.substring(0,compatibilityStr.length()-2);

			JLabel materialCompatibilityLabel = new JLabel(DialogHelper.getWordWrappedText(compatibilityStr));
			materialCompatibilityLabel.setBackground(Color.white);
			materialCompatibilityLabel.setFont(FontFamilies.getLargeDefaultUIFont());
			materialCompatibilityLabel.setBorder(new EmptyBorder(10, 0, 10, 0));
			this.descriptionPanel.add(materialCompatibilityLabel);
		}

		this.descriptionPanel.revalidate();
	}

	@Override
	public JPanel getPanel() {
		return this;
	}
	
	
	
	/**
	 * The controller uses this to attach its place listener.
	 */
	public DesignerButton getPlaceItemBtn() {
		return this.placeButton;
	}
	
	/**
	 * Wraps selectedItem as it stands, which may be null if no part number has been resolved yet.
	 */
	@Override
	public  LibraryItem getSelectedItem(){
		return new LibraryItem(this.selectedItem);
	}

	@Override
	public void setButtonsOnToolbar(FileTreeNode node) {
		//Nothing needs to be done.Buttons are not enabled disabled based on node type.
	}

	@Override
	public Window getParentWindow() {
		return SwingUtilities.getWindowAncestor(this);
	}

	/**
	 * Returns the category of the currently selected fastener type.
	 */
	@Override
	public LibraryItem getMainLibraryBranch() {
		return new LibraryItem(this.typeCat);
	}

	@Override
	public void refresh() {
	}

	/**
	 * Re-running changeCurrentType rebuilds every list under the new stock filter and resets the
	 * selection to the first thread.
	 */
	private void onCheckBoxClicked() {
		this.nonStockShowing = this.nonStockCheckBox.isSelected();
		changeCurrentType(currentType);
	}


	/**
	 * Stays empty until the controller has handled a place press on a Thing2D item.
	 */
	@Override
	public Optional<Thing2D> getThingToPlace(){
		return controller.getThingToPlace();
	}
}
