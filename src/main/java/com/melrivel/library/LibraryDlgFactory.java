package com.melrivel.library;

import com.melrivel.things.MetalInfo;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

/**
 * Static builders for the library dialog's logo strip, tabbed pane and cancel button row. Tab
 * order here is shared with the index switches below.
 */
public class LibraryDlgFactory {

	/**
	 * creates the Melrivel designer window logos
	 * 
	 * @return the logoPanel to use in the window
	 */
	public static JPanel createLogoPanel() {

		/* Setting up components and containers */
		JPanel logoPanel = new JPanel();
		// X_AXIS puts the corporate label and the library title side by side, left to right, in
		// the order they are added.
		logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.X_AXIS));

		logoPanel.add(InformationViewer.createDefaultCorpLabel_1());

		JLabel libManLabel = new JLabel("- Melrivel Designer");
		libManLabel.setFont(new Font("SansSerif", Font.BOLD, 28));
	
		
		logoPanel.add(InformationViewer.createLibraryTitleLabel());

		return logoPanel;
	}

	/**
	 * Creates all the different panels of the tabbed pane
	 * 
	 * @param canPlace
	 * @param metalInfo
	 * @param panelToDisplay
	 * @param libraryDlg
	 * @return tabbedPane that is used displayed on the screen.
	 */
	public static JTabbedPane createLibrariesTabbedPane(boolean canPlace, MetalInfo metalInfo,
			LibraryPanels panelToDisplay, LibraryDlg libraryDlg) {

		// Tabs must be added in the order cutouts, graphics, hardware, fasteners, components,
		// personal. Both initTabChangeListeners and setDisplayedPanel map indices 0 to 5 to panels
		// in exactly that order, so reordering these calls means changing both switches too.
		JTabbedPane tp = createTabbedPane();
		// Each create call registers its panel with this controller, so the controller getters
		// used in setDisplayedPanel only return these panels after all six calls have run.
		LibraryDlgController controller = libraryDlg.getController();

		/* CUTOUTS PANEL */
		createCutoutPanel(canPlace, libraryDlg, tp, controller);

		/* GRAPHICS PANEL */
		createGraphicsPanel(canPlace, libraryDlg, tp, controller);

		/* HARDWARE PANEL */
		createHardwarePanel(canPlace, libraryDlg, tp, controller);

		/* FASTENERS PANEL */
		createFastenersPanel(canPlace, metalInfo, tp, controller);

		/* COMPONENTS PANEL */
		createComponentsPanel(canPlace, libraryDlg, tp, controller);

		/* PERSONAL PANEL */
		createPersonalPanel(canPlace, libraryDlg, tp, controller);

		/* SET FIRST DISPLAYED PANEL */
		setDisplayedPanel(panelToDisplay, tp, controller);

		/* Initializes tab change listeners */
		initTabChangeListeners(tp, controller);
		// The initial tab is selected before the change listener is attached, so the controller is
		// told about it once, directly, rather than through the listener.
		return tp;
	}

	/**
	 * Tells the controller to initialize a tab change listener
	 * 
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            the controller class
	 */
	private static void initTabChangeListeners(JTabbedPane tp, LibraryDlgController controller) {

		// Maps the selected tab index back to the controller's panel. An index outside 0 to 5,
		// such as -1 when nothing is selected, matches no case and leaves the controller
		// unchanged.
		ChangeListener changeListener = e -> {
			int tabIndex = tp.getSelectedIndex();
			switch (tabIndex) {
			case 0:
				controller.setDisplayedPanel(controller.getCutoutPanel());
				break;
			case 1:
				controller.setDisplayedPanel(controller.getGraphicsPanel());
				break;
			case 2:
				controller.setDisplayedPanel(controller.getHardwarePanel());
				break;
			case 3:
				controller.setDisplayedPanel(controller.getFastenersPanel());
				break;
			case 4:
				controller.setDisplayedPanel(controller.getComponentsPanel());
				break;
			case 5:
				controller.setDisplayedPanel(controller.getPersonalPanel());
				break;
			}

		};
		tp.addChangeListener(changeListener);
	}

	/**
	 * Creates the personal panel for the tabbed pane
	 * 
	 * @param canPlace
	 *            if the panel may place the item
	 * @param libraryDlg
	 *            the dialog for the library
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            controller class
	 * @return a personal panel
	 */
	private static ILibraryPanel createPersonalPanel(boolean canPlace, LibraryDlg libraryDlg, JTabbedPane tp,
			LibraryDlgController controller) {
		ILibraryPanel personalLibraryPanel = new PersonalLibraryPanel(libraryDlg, canPlace);
		controller.register(personalLibraryPanel);
		tp.add("PERSONAL", personalLibraryPanel.getPanel());
		return personalLibraryPanel;
	}

	/**
	 * Creates the components panel for the tabbed pane
	 * 
	 * @param canPlace
	 *            if the panel may place the item
	 * @param libraryDlg
	 *            the dialog for the library
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            controller class
	 * @return a components panel
	 */
	private static ILibraryPanel createComponentsPanel(boolean canPlace, LibraryDlg libraryDlg, JTabbedPane tp,
			LibraryDlgController controller) {
		ILibraryPanel componentLibraryPanel = new ComponentLibraryPanel(libraryDlg, canPlace);
		controller.register(componentLibraryPanel);
		tp.add("COMPONENTS", componentLibraryPanel.getPanel());
		return componentLibraryPanel;
	}

	/**
	 * Creates the fasteners panel for the tabbed pane
	 * 
	 * @param canPlace
	 *            if the panel may place the item
	 * @param metalInfo
	 *            the metal Information needed for fasteners
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            controller class
	 * @return a fasteners panel
	 */
	private static ILibraryPanel createFastenersPanel(boolean canPlace, MetalInfo metalInfo, JTabbedPane tp,
			LibraryDlgController controller) {
		// Unlike the other panels, fasteners are built from metalInfo instead of the dialog, with
		// the first flag fixed to false.
		ILibraryPanel fastenersLibraryPanel = new FastenersLibraryPanel(metalInfo, false, canPlace);
		controller.register(fastenersLibraryPanel);
		tp.add("FASTENERS", fastenersLibraryPanel.getPanel());
		return fastenersLibraryPanel;
	}

	/**
	 * Creates the hardware panel for the tabbed pane
	 * 
	 * @param canPlace
	 *            if the panel may place the item
	 * @param libraryDlg
	 *            the dialog for the library
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            controller class
	 * @return a hardware panel
	 */
	private static ILibraryPanel createHardwarePanel(boolean canPlace, LibraryDlg libraryDlg, JTabbedPane tp,
			LibraryDlgController controller) {
		ILibraryPanel hardwareLibraryPanel = new HardwareLibraryPanel(libraryDlg, canPlace);
		controller.register(hardwareLibraryPanel);
		tp.add("HARDWARE", hardwareLibraryPanel.getPanel());
		return hardwareLibraryPanel;
	}

	/**
	 * Creates the graphics panel for the tabbed pane
	 * 
	 * @param canPlace
	 *            if the panel may place the item
	 * @param libraryDlg
	 *            the dialog for the library
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            controller class
	 * @return a graphics panel
	 */
	private static ILibraryPanel createGraphicsPanel(boolean canPlace, LibraryDlg libraryDlg, JTabbedPane tp,
			LibraryDlgController controller) {
		ILibraryPanel graphicsLibraryPanel = new GraphicsLibraryPanel(libraryDlg, canPlace);
		controller.register(graphicsLibraryPanel);
		tp.add("GRAPHICS", graphicsLibraryPanel.getPanel());
		return graphicsLibraryPanel;
	}

	/**
	 * * Creates the cutout panel for the tabbed pane
	 * 
	 * @param canPlace
	 *            if the panel may place the item
	 * @param libraryDlg
	 *            the dialog for the library
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            controller class
	 * @return a cutout panel
	 */
	private static ILibraryPanel createCutoutPanel(boolean canPlace, LibraryDlg libraryDlg, JTabbedPane tp,
			LibraryDlgController controller) {
		ILibraryPanel cutoutsLibraryPanel = new CutoutLibraryPanel(libraryDlg, canPlace);
		controller.register(cutoutsLibraryPanel);
		tp.add("CUTOUTS", cutoutsLibraryPanel.getPanel());
		return cutoutsLibraryPanel;
	}

	/**
	 * create a panel with just a cancel button
	 * 
	 * @param libraryDlg
	 *            the dialog for the library
	 * @return a panel that has a cancel button in it
	 */
	public static JPanel createCancelButtonPanel(LibraryDlg libraryDlg) {
		// The cancel button sits at the right edge because it is added to EAST. The empty border
		// gives 10 pixels of padding on every side.
		JPanel cancelButtonPanel = new JPanel(new BorderLayout());
		cancelButtonPanel.setBackground(Color.WHITE);
		JButton cancelBtn = new JButton("Cancel");
		// Cancel goes through the controller's onExit, the same exit path the dialog uses.
		cancelBtn.addActionListener(libraryDlg.getController()::onExit);
		cancelButtonPanel.add(cancelBtn, BorderLayout.EAST);
		Border lineBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		cancelButtonPanel.setBorder(lineBorder);
		return cancelButtonPanel;
	}

	/**
	 * creates a tabbedPane for the dialog
	 * 
	 * @return a tabbed pane with set properties
	 */
	private static JTabbedPane createTabbedPane() {
		JTabbedPane tp = new JTabbedPane();
		tp.setFont(FontFamilies.getLargeBoldDefaultUIFont());
		tp.setBackground(Color.WHITE);
		// The custom UI draws the slanted tabs and moves them right; see LibraryDlgTabbedPaneUI.
		tp.setUI(new LibraryDlgTabbedPaneUI());
		return tp;
	}

	/**
	 * Sets the tab that should be displayed and tells the controller which
	 * panel to display
	 * 
	 * @param panelToDisplay
	 *            which panel to display
	 * @param tp
	 *            the tabbed pane
	 * @param controller
	 *            the controller class
	 */
	private static void setDisplayedPanel(LibraryPanels panelToDisplay, JTabbedPane tp,
			LibraryDlgController controller) {
		// Each index here must match the tab order used in createLibrariesTabbedPane. Any value
		// not listed, including CUTOUTS, falls back to tab 0.
		switch (panelToDisplay) {
		case GRAPHICS:
			tp.setSelectedIndex(1);
			controller.setDisplayedPanel(controller.getGraphicsPanel());
			break;
		case HARDWARE:
			tp.setSelectedIndex(2);
			controller.setDisplayedPanel(controller.getHardwarePanel());
			break;
		case FASTENERS:
			tp.setSelectedIndex(3);
			controller.setDisplayedPanel(controller.getFastenersPanel());
			break;
		case COMPONENTS:
			tp.setSelectedIndex(4);
			controller.setDisplayedPanel(controller.getComponentsPanel());
			break;
		case PERSONAL:
			tp.setSelectedIndex(5);
			controller.setDisplayedPanel(controller.getPersonalPanel());
			break;
		default:
			tp.setSelectedIndex(0);
			controller.setDisplayedPanel(controller.getCutoutPanel());
			break;
		}
	}
}
