/*
 * Builds a form of template parameters inside a caller-supplied panel, using a GridBagLayout with
 * a bold "Presets:" title on row 0, then one row per shown parameter with a dot-padded description
 * label on the left and its editor on the right. Construction sets up the layout and then fills
 * the rows, and only after every row exists are the editors linked so that each one listens to the
 * others its formula, displays or unit dependency refer to. notifyEverything can then fire every
 * editor's listeners in row order.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.JParameterComponent;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.parameters.ParameterTruthComponent;
import com.melrivel.formula.units.Unit;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ParameterHelperPanel {

	/**
	 * Minimum width, as measured by TextUtils, that a description label's name and unit text are
	 * padded up to with trailing dots.
	 */
	private static final int DESCRIPTION_LABEL_WIDTH = 200;

	private JPanel panel = null;

	/**
	 * The parameter list passed to the constructor; rows are built from the template entries in
	 * it.
	 */
	private List<Parameter> templateParams;
	/**
	 * One component per shown parameter, in row order; rebuilt each time rows are populated and
	 * used both for listener wiring and for notifyEverything.
	 */
	private List<JParameterComponent> jParameterComponents;

	public JPanel getPanel() {
		return panel;
	}

	public List<Parameter> getTemplateParams() {
		return templateParams;
	}

	public List<JParameterComponent> getjParameterComponents() {
		return jParameterComponents;
	}

	/**
	 * Takes its template parameters from the parser's parameter set.
	 */
	public ParameterHelperPanel(JPanel panel, Parser parser) {
		this(panel, parser.getParameterSet().getTemplateParams());
	}

	public ParameterHelperPanel(JPanel panel, List<Parameter> templateParams) {

		this.panel = panel;

		((JComponent) this.panel).setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		GridBagConstraints c = new GridBagConstraints();

		// Any existing children of the supplied panel are removed first, so its previous contents
		// are replaced rather than appended to.
		panel.removeAll();
		panel.setLayout(new GridBagLayout());

		c.fill = GridBagConstraints.NONE;

		c.gridx = 0;
		c.gridy = 0;
		// The title spans both columns of row 0, which is why parameter rows start at row 1.
		c.gridwidth = 2;
		c.weightx = 1.0;
		String titleText = "Presets: ";
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 0, 10, 0);
		JLabel titleMessage = new JLabel(titleText);
		titleMessage.setFont(getTitleMessageFont());
		panel.add(titleMessage, c);

		// Must be assigned before populateComponentsFor, which iterates this list.
		this.templateParams = templateParams;
		populateComponentsFor(c);

	}

	private void populateComponentsFor(GridBagConstraints c) {
		//create properity components, description and dropdowns .. etc
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		// Next grid row to fill. It only advances when a row is actually added, so skipped
		// parameters leave no empty rows.
		int i = 1;
		jParameterComponents = new ArrayList<>();
		for (Parameter p : templateParams) {

			if (p.isTemplate()) {

				// A parameter counts as an advanced option when its label, or its displays value,
				// is exactly "Show Advanced Options"; such rows are shown only for company users.
				boolean isAdvancedOption = p.getLabel().equals("Show Advanced Options") || (p.getDisplays() != null && p.getDisplays().equals("Show Advanced Options"));
				boolean isLocalCompany = Config.Instance().isCompanyUser();

				if (isAdvancedOption && !isLocalCompany)
					continue;

				c.gridy = i;
				JParameterComponent jpc = new JParameterComponent();
				jpc.setParam(p);
				jParameterComponents.add(jpc);

				c.gridwidth = 1;
				c.weightx = 0.0;
				c.fill = GridBagConstraints.HORIZONTAL;
				c.anchor = GridBagConstraints.WEST;

				c.gridx = 0;
				c.insets = new Insets(10, 5, 5, 0);
				// Truth parameters get no unit text. The isVisible override makes the label follow
				// its editor's visibility, so hiding an editor also hides its description.
				JLabel descriptionLabel = new JLabel(getDescriptionLabelText(p, !p.isTruth())) {
					@Override
					public boolean isVisible() {
						return jpc.getComponent().isVisible();
					}
				};
				descriptionLabel.setToolTipText(p.getDescription());
				panel.add(descriptionLabel, c);

				c.weightx = 1.0;
				c.gridx = 1;
				c.insets = new Insets(10, 5, 0, 0);
				final JComponent jpcComponent = jpc.getComponent();
				jpcComponent.setFont(FontFamilies.getBoldDefaultUIFont());
				// Truth components have their own text cleared, leaving the description label on
				// the left as the only visible name.
				if (jpcComponent instanceof ParameterTruthComponent) {
					((ParameterTruthComponent) jpcComponent).setText("");
				}
				panel.add(jpcComponent, c);

				i++;
			}
		}

		//add a pad on the bottom so that components are aligned to the top
		addFiller(panel, c);

		// Wiring happens only after the loop, because each component is matched against every
		// other component in the full list.
		addParameterChangedListnersForComponents();

	}

	private void addParameterChangedListnersForComponents() {

		// Each component with a parameter set listens to every other component its parameter
		// refers to.
		jParameterComponents
				.stream()
				.filter(comp -> comp.getParameterSet() != null)
				.forEachOrdered(
						comp -> jParameterComponents.stream().filter(compSub -> !comp.equals(compSub)).forEachOrdered(compSub -> addComponentAsParameterChangedTo(comp, compSub)));

	}

	/**
	 * The else-if chain registers comp on compSub at most once, even when several of the checks
	 * match. Each check is a substring test: a formula "Length*2" contains the label "Length", so
	 * comp listens to the Length component.
	 */
	private void addComponentAsParameterChangedTo(JParameterComponent comp, JParameterComponent compSub) {

		if (componentForumlaMatchSubComponentLabel(comp, compSub)) {
			//add listener to sub parameter
			compSub.addParameterChangedListener(comp);
		}
		else if (componentDisplayNameMatchSubComponentLabel(comp, compSub)) {
			//add listener to sub parameter
			compSub.addParameterChangedListener(comp);
		}
		else if (componentUnitDependsMatchSubComponentLabel(comp, compSub)) {
			//add listener to sub parameter
			compSub.addParameterChangedListener(comp);
		}

	}

	private static boolean componentUnitDependsMatchSubComponentLabel(JParameterComponent comp, JParameterComponent compSub) {
		return comp.getParam().getUnitDepends() != null && comp.getParam().getUnitDepends().contains(compSub.getParam().getLabel());
	}

	private static boolean componentDisplayNameMatchSubComponentLabel(JParameterComponent comp, JParameterComponent compSub) {
		return comp.getParam().getDisplays() != null && comp.getParam().getDisplays().contains(compSub.getParam().getLabel());
	}

	private static boolean componentForumlaMatchSubComponentLabel(JParameterComponent comp, JParameterComponent compSub) {
		return comp.getParam().getFormula().contains(compSub.getParam().getLabel());
	}

	private void addFiller(JPanel panel, GridBagConstraints gbcFiller) {
		gbcFiller.weightx = 1.0;
		gbcFiller.weighty = 1.0;
		gbcFiller.fill = GridBagConstraints.BOTH;
		gbcFiller.gridy++;
		panel.add(Box.createGlue(), gbcFiller);
	}

	/**
	 * Returns an HTML label holding the display name, then the unit in grey, then grey dot
	 * padding. The unit comes from the parser when the parameter has a non-empty unit label;
	 * otherwise the configured display units label is used.
	 */
	private String getDescriptionLabelText(Parameter p, boolean includeUnits) {
		Unit u = null;
		if (p.getUnitLabel() != null && !p.getUnitLabel().isEmpty()) {
			u = p.getParent().getParser().getUnit(p);
		}

		String unitText;
		if (u == null) {
			unitText = Config.Instance().getDisplayUnits().getLabel();
		}
		else {
			unitText = u.getDisplayLabel();
		}
		Font labelFont = FontFamilies.getBoldDefaultUIFont();
		Font unitFont = FontFamilies.getDefaultUIFont();

		String outPutLabelText = p.getDisplayName();
		// The unit is wrapped as " (unit) " and is left out entirely when units are excluded or
		// the unit text is empty.
		String outPutUnitText = (includeUnits && !unitText.isEmpty()) ? " (" + unitText + ") " : "";

		String padString = "";
		double textLength = (outPutLabelText == null) ? 0 : TextUtils.getLineWidthIncludingGlyph(labelFont, outPutLabelText);
		textLength += (outPutUnitText == null) ? 0 : TextUtils.getLineWidthIncludingGlyph(unitFont, outPutUnitText);
		double padAmount = TextUtils.getLineWidthIncludingGlyph(unitFont, ".");
		// Worked example: with a text width of 150 and a dot width of 4, twelve dots reach 198,
		// which is still under 200, so a thirteenth dot is added, ending at 202. Text already 200
		// or wider gets no dots.
		while (textLength < DESCRIPTION_LABEL_WIDTH) {
			textLength += padAmount;
			padString += ".";
		}
		//Add some halftone dots to help people find the press field in the properity fields
		//note the style tags to make sure we hit the right method for color and style
		String text = "<html>" + "<span style=\"" + FontFamilies.getCSSForDefaultFontFamilyAndSize() + "\">" + outPutLabelText + "</span>" + "<span style=\"" + FontFamilies.getCSSForDefaultFontFamilyAndSize()
				+ "color:#7d7d7d;\">" + outPutUnitText + padString + "</span></html>";
		return text;
	}

	/**
	 * Fires each component's listeners in row order, so every dependent component receives the
	 * current values.
	 */
	public void notifyEverything() {
		for (JParameterComponent comp : jParameterComponents) {
			comp.notifyListeners();
		}
	}

	private Font getTitleMessageFont() {
		return FontFamilies.getBoldDefaultUIFont();
	}

}
