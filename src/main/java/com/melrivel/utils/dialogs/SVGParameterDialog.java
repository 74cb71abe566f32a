/*
 * Builds a panel of job-level fields and one tab per sheet part that has graphics, and shows it in
 * a yes/no confirm dialog. After the dialog closes, the getters build SVG header text by reading
 * the current field values, with sheet parts matched to tabs by display name. showDialog must run
 * first, since the fields and tabs are only created there.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.Constants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class SVGParameterDialog extends JPanel {

	private final List<SVGPartParameterPanel> partParameterPanels = new ArrayList<>();

	private JTextField jobNum;
	private JTextField company;
	private JTextField referenceName;
	private JTextField techInitials;
	private JSpinner numSetups;
	private JCheckBox itar;

	/**
	 * Holds the confirm dialog's return code, which is YES_OPTION, NO_OPTION or CLOSED_OPTION.
	 */
	private Object result;

	private void initLayout(Assembly assembly) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		createAddTopParameterPanel();
		createAddSubPartParamterPanels(assembly);
	}

	private void createAddSubPartParamterPanels(Assembly assembly) {
		createPartParameterPanels(assembly);
		// When no sheet part has graphics, no tab pane is added and only the top fields are shown.
		if (partParameterPanels.isEmpty())
			return;
		// Tabs use the default placement along the top; one tab is added per panel.
		JTabbedPane tabPane = new JTabbedPane();
		partParameterPanels.stream().forEach(partParameterPanel -> tabPane.addTab(partParameterPanel.getName(), partParameterPanel));
		add(tabPane);
	}

	private void createAddTopParameterPanel() {
		JPanel topParameterPanel = new JPanel();
		topParameterPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		topParameterPanel.add(new JLabel("Job Number"), c);

		c.weightx = 1;
		c.gridx = 1;
		jobNum = new JTextField("1234");
		topParameterPanel.add(jobNum, c);

		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 1;
		topParameterPanel.add(new JLabel("Company"), c);

		c.weightx = 1;
		c.gridx = 1;
		company = new JTextField("Example Company, Inc");
		topParameterPanel.add(company, c);

		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 2;
		topParameterPanel.add(new JLabel("Reference Name"), c);

		c.weightx = 1;
		c.gridx = 1;
		referenceName = new JTextField("test job");
		topParameterPanel.add(referenceName, c);

		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 3;
		topParameterPanel.add(new JLabel("Graphics Operator Initials"), c);

		c.weightx = 1;
		c.gridx = 1;
		techInitials = new JTextField("xyz");
		topParameterPanel.add(techInitials, c);

		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 4;
		topParameterPanel.add(new JLabel("Number of Setups"), c);

		c.weightx = 1;
		c.gridx = 1;
		// Starts at 1, allows values from 0 to 999, and steps by 1.
		numSetups = new JSpinner(new SpinnerNumberModel(1, 0, 999, 1));
		topParameterPanel.add(numSetups, c);

		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 5;
		topParameterPanel.add(new JLabel("ITAR"), c);

		c.weightx = 1;
		c.gridx = 1;
		itar = new JCheckBox();
		itar.setSelected(false);
		topParameterPanel.add(itar, c);

		add(topParameterPanel);

	}

	private void createPartParameterPanels(Assembly assembly) {
		// Only sheet parts that have graphics get a panel, in the order the interrogator returns
		// them.
		ThingInterrogator.getSheetParts(assembly).stream().forEach(sheetPart -> {
			if (ThingInterrogator.hasGraphics(sheetPart)) {
				partParameterPanels.add(new SVGPartParameterPanel(sheetPart));
			}
		});
	}

	public int showDialog(Window mainWindow, Assembly assembly) {
		initLayout(assembly);
		result = JOptionPane.showConfirmDialog(mainWindow, this, "Input Parameters", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// The value is boxed as an Integer by showConfirmDialog, so the cast recovers the int
		// option code.
		return (Integer) result;
	}

	private Optional<SVGPartParameterPanel> getPartParamterPanelFor(Part sheetPart) {
		// Finds a panel by its name, which is the part's display name; if two parts share a name,
		// the first panel is returned for both.
		return partParameterPanels.stream().filter(partParameterPanel -> partParameterPanel.getName().equals(sheetPart.getDisplayName())).findFirst();
	}

	public boolean isItar() {
		return itar.isSelected();
	}

	/**
	 * Returns the job fields followed by the part's name, material and finish, one per line;
	 * returns an empty string when the part has no panel.
	 */
	public String getSVGHeaderFor(Part sheetPart) {
		Optional<SVGPartParameterPanel> optionParameterPanel = getPartParamterPanelFor(sheetPart);
		String headerText = "";
		if (optionParameterPanel.isPresent()) {
			SVGPartParameterPanel partParameterPanel = optionParameterPanel.get();
			headerText += "Job Number: " + jobNum.getText() + Constants.eol;
			headerText += "Company: " + company.getText() + Constants.eol;
			headerText += "Reference Name: " + referenceName.getText() + Constants.eol;
			headerText += "Tech Initials: " + techInitials.getText() + Constants.eol;
			headerText += "Number of Setups: " + numSetups.getValue() + Constants.eol;
			headerText += "Part Name: " + partParameterPanel.getPartName() + Constants.eol;
			headerText += "Material: " + partParameterPanel.getMetalMaterial() + Constants.eol;
			headerText += "Finish: " + partParameterPanel.getFinish() + Constants.eol;
		}
		return headerText;
	}

	/**
	 * Returns only the part's name, material and finish lines, or an empty string when no panel
	 * matches the part.
	 */
	public String getSVGPartInfoHeaderFor(Part sheetPart) {
		Optional<SVGPartParameterPanel> optionParameterPanel = getPartParamterPanelFor(sheetPart);
		String headerText = "";
		if (optionParameterPanel.isPresent()) {
			SVGPartParameterPanel partParameterPanel = optionParameterPanel.get();
			headerText += "Part Name: " + partParameterPanel.getPartName() + Constants.eol;
			headerText += "Material: " + partParameterPanel.getMetalMaterial() + Constants.eol;
			headerText += "Finish: " + partParameterPanel.getFinish() + Constants.eol;
		}
		return headerText;
	}

	/**
	 * Returns only the job-level lines and needs no part.
	 */
	public String getSVGTopHeaderFor() {
		String headerText = "";
		headerText += "Job Number: " + jobNum.getText() + Constants.eol;
		headerText += "Company: " + company.getText() + Constants.eol;
		headerText += "Reference Name: " + referenceName.getText() + Constants.eol;
		headerText += "Tech Initials: " + techInitials.getText() + Constants.eol;
		headerText += "Number of Setups: " + numSetups.getValue() + Constants.eol;
		return headerText;
	}

	public Object getResult() {
		return result;
	}

}
