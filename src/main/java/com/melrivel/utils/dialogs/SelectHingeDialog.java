/*
 * Builds a modal Swing dialog that lets the user pick a hinge by its display name and returns the
 * matching part-number key. The constructor relabels the ideal hinge for the editor's root metal
 * as "Default" in the shared static name map, fills a sorted combo box from that map's values and
 * preselects "Default" when present. OK maps the chosen name back to its key, Cancel leaves it
 * null, and showDialog blocks until either closes the window.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.operation.FindIdealHinge;
import com.melrivel.things.MetalInfo;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectHingeDialog extends JDialog {
	private final JComboBox hingeOptionsBox;
	/**
	 * Stays null unless OK is pressed, so Cancel or closing the window yields an empty Optional
	 * from showDialog.
	 */
	private String hingePartNumber;

	/**
	 * Static and mutated by every dialog instance. Putting "Default" under the ideal part number
	 * replaces that part's descriptive name, and later instances restore that name before labelling again.
	 */
	private static final  Map<String, String> partNumToNameMap = new HashMap<>();
	
	static {
		// Keys are part numbers and values are display names; because OK looks the key up by name,
		// each value must be unique.
		partNumToNameMap.put("1581A281", "Aluminum Piano Hinge (.04\" Thickness | .09375\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("1581A19", "Aluminum Piano Hinge (.05\" Thickness | .125\" PinDiameter | 1.0\" OpenWidth)");
		partNumToNameMap.put("1581A921", "Aluminum Piano Hinge (.05\" Thickness | .125\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("1581A521", "Aluminum Piano Hinge (.06\" Thickness | .125\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("1581A39", "Aluminum Piano Hinge (.063\" Thickness | .125\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("1582A211", "Stainless Steel Piano Hinge (.04\" Thickness | .09375\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("1582A238", "Stainless Steel Piano Hinge (.05\" Thickness | .125\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("1582A265", "Stainless Steel Piano Hinge (.06\" Thickness | .125\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("15665A909", "Steel Piano Hinge (.04\" Thickness | .09375\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("15665A247", "Steel Piano Hinge (.05\" Thickness | .125\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("15665A294", "Steel Piano Hinge (.063\" Thickness | .125\" PinDiameter | 1.5\" OpenWidth)");
		partNumToNameMap.put("15665A315", "Steel Piano Hinge (.075\" Thickness | .188\" PinDiameter | 1.5\" OpenWidth)");
	}

	/** Names as first loaded, used to restore a part that was labelled "Default". */
	private static final Map<String, String> originalPartNumToNameMap = new HashMap<>(partNumToNameMap);
	
	public SelectHingeDialog(IEditor2D editor) {
		this.setTitle("Choose A Hinge");
		DialogHelper.setDesignerWindowThumbNail(this);

		JPanel panel = new JPanel();
		panel.setSize(400, 300);
		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(5, 10, 5, 10);
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel("Hinge Type:"), c);

		// add combobox to the panel
		c.gridx = 1;
		c.gridy = 0;
		this.hingeOptionsBox = new JComboBox();
		// Must run before the values are copied below, so the combo box shows the current
		// "Default" label rather than the one left by the previous instance.
		addDefaultOptionToMap(editor);
		List<String> hingeTypes = new ArrayList<>(partNumToNameMap.values());
		// Natural String order, so "Default" lands after the names starting with "A" and before
		// those starting with "S", since 'A' < 'D' < 'S'.
		Collections.sort(hingeTypes);
		hingeTypes.forEach(hingeOptionsBox::addItem);
		panel.add(hingeOptionsBox, c);
		// When no "Default" entry exists, the first sorted name stays selected, as the combo box
		// selects its first added item.
		tryToSelectDefaultOption();

		// OK and Cancel buttons
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton okayButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		// Gives both buttons the same size.
		okayButton.setPreferredSize(cancelButton.getPreferredSize());
		
		buttonPanel.add(okayButton);
		buttonPanel.add(cancelButton);
		okayButton.addActionListener(e -> onOk());
		cancelButton.addActionListener(e -> onCancel());
		
		c.gridx = 0;
		c.gridy = 1;
		// Spans both grid columns so the button row sits under the label and the combo box.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_END;
		panel.add(buttonPanel, c);

		this.setModal(true);
		this.setContentPane(panel);
		// Packing first gives the dialog its final size, which centring on the editor window
		// needs.
		pack();
        setLocationRelativeTo(editor.getParentAWTWindow());
	}

	private void tryToSelectDefaultOption() {
		partNumToNameMap.values()
				.stream()
				.filter(value -> value.equals("Default"))
				.findFirst()
				.ifPresent(hingeOptionsBox::setSelectedItem);
	}

	private void addDefaultOptionToMap(IEditor2D editor) {
		// restore any earlier default to its name, then label the ideal hinge for the current metal as "Default"
		partNumToNameMap.entrySet()
				.stream()
				.filter(entry -> entry.getValue().equals("Default"))
				.findFirst()
				.ifPresent(defaultEntry -> {
					String originalName = originalPartNumToNameMap.get(defaultEntry.getKey());
					if (originalName != null) {
						partNumToNameMap.put(defaultEntry.getKey(), originalName);
					} else {
						// A default whose part number is not in the loaded table was added only as
						// "Default", so it is dropped rather than restored.
						partNumToNameMap.remove(defaultEntry.getKey());
					}
				});

		// With no root thing, or when the hinge lookup throws, no entry is labelled "Default" this
		// time.
		editor.getRootThing().ifPresent(rootThing -> {
			MetalInfo metalInfo = rootThing.getMetal();
			FindIdealHinge findHingeOp = new FindIdealHinge();
			String idealHingePartNum;
			try {
				idealHingePartNum = findHingeOp.operate(metalInfo.getMaterialName(),
						String.valueOf(metalInfo.getThickness()));
				// If this part number is new to the map, the combo box gains an extra "Default"
				// item.
				partNumToNameMap.put(idealHingePartNum, "Default");
			} catch (ParseException | BadFormulaException e) {
				e.printStackTrace();
			}
		});
	}

	private void onOk() {
		// Look up the part number (the map key) of the selected name.
		String selectedItem = (String) this.hingeOptionsBox.getSelectedItem();
		// For example, choosing "Default" returns the part number the ideal-hinge lookup gave, not
		// a table name.
		hingePartNumber = partNumToNameMap.entrySet()
				.stream()
				.filter(key -> key.getValue().equals(selectedItem))
				.map(Map.Entry::getKey)
				.findFirst()
				.orElse(null);

		this.dispose();
	}

	private void onCancel() {
		this.dispose();
	}
	
	public Optional<String> showDialog() {
        // Blocks here because the dialog is modal; onOk has run or the window has closed by the
        // time it returns.
        this.setVisible(true);
		return Optional.ofNullable(hingePartNumber);
	}
}
