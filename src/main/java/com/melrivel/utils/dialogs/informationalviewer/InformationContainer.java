/*
 * Base for a panel of input controls hosted by the information viewer. It keeps a list of child
 * InformationalComponent objects and a Swing content component that subclasses create and fill.
 * Update, font, background, validity and accept calls fan out to each registered child, so a child
 * takes part only once it is registered through addComponent or addInfoComponent. The content
 * field is used by many methods but is never assigned here, so a subclass must set it before any
 * of them run. The layout helpers mutate the caller's GridBagConstraints in place, moving gridy
 * down row by row as sections are added.
 */
package com.melrivel.utils.dialogs.informationalviewer;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComponent;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public abstract class InformationContainer implements InformationalComponent {

	/**
	 * Set by InformationViewer.addInformationContainer and cleared to null by
	 * removeInformationContianer.
	 */
	protected InformationViewer viewer;
	protected JComponent content;
	/**
	 * Header panel with a BorderLayout, built once in the constructor; the tab style hides it.
	 */
	protected final JPanel specialHeaderInformation;
	protected String name;
	protected List<InformationalComponent> infoComponents;
	/**
	 * Defaults to true; when false, the tab style gives the container no tab and the viewer leaves
	 * it out of validation and accepting.
	 */
	private boolean showOverride;
	/**
	 * Defaults to false; it is only stored and returned here.
	 */
	private boolean skipable;
	/**
	 * Defaults to true; when false, acceptInfo does nothing.
	 */
	private boolean acceptable;

	public InformationContainer() {
		infoComponents = new ArrayList<>();
		specialHeaderInformation = new JPanel();
		specialHeaderInformation.setLayout(new BorderLayout());
		showOverride = true;
		skipable = false;
		acceptable = true;
	}

	public void setSpecialHeaderVisible(boolean specialHeaderVisible) {
		this.specialHeaderInformation.setVisible(specialHeaderVisible);
	}

	public JPanel getSpecialHeaderInformation() {
		return specialHeaderInformation;
	}

	/**
	 * Chains to the no-arg constructor so the list, the header panel and the flags exist before
	 * the name is set.
	 */
	public InformationContainer(String name) {
		this();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<InformationalComponent> getInfoComponents() {
		return infoComponents;
	}

	/**
	 * Replaces the list wholesale, so the duplicate check in addInfoComponent is not applied to
	 * entries already in the given list.
	 */
	public void setInfoComponents(List<InformationalComponent> infoComponents) {
		this.infoComponents = infoComponents;
	}

	/**
	 * The contains check uses equals, so an equal component is registered once and the fan-out
	 * calls never reach it twice.
	 */
	public void addInfoComponent(InformationalComponent infoComponent) {
		if (!infoComponents.contains(infoComponent)) {
			infoComponents.add(infoComponent);
		}
	}

	public void refreshTool() {
		content.revalidate();
	}

	public JComponent getComponent() {
		return content;
	}

	public Tool.TOOL_TYPE getToolType() {
		return Tool.TOOL_TYPE.CONTAINER;
	}

	public boolean isToolVisible(DesignerActionEvent evt) {
		return true;
	}

	public void setComponentVisible(boolean visible) {
		content.setVisible(visible);
	}

	public void updateTool(DesignerActionEvent evt) {
		infoComponents.forEach(comp -> comp.updateTool(evt));
	}

	public void updateToolFont(Font font) {
		infoComponents.forEach(comp -> comp.updateToolFont(font));
	}

	/**
	 * Adds one line, ending in Constants.eol, for each invalid child; returns an empty string when
	 * every child is valid or there are none.
	 */
	public String getInValidInfoResponse() {
		StringBuilder strBuilder = new StringBuilder();
		infoComponents.stream().filter(comp -> !comp.isInfoValid())
				.forEach(component -> strBuilder.append(component.getInValidInfoResponse()).append(Constants.eol));
		return strBuilder.toString();
	}

	/**
	 * True when no child reports invalid, so a container with no children counts as valid.
	 */
	public boolean isInfoValid() {
		return !infoComponents.stream().anyMatch(comp -> !comp.isInfoValid());
	}

	public void setBackGroundColor(Color background) {
		content.setBackground(background);
		infoComponents.forEach(comp -> comp.setBackGroundColor(background));
		specialHeaderInformation.setBackground(background);
	}

	/**
	 * Stacks a bold label, with a colon appended, above a black separator; for example "Display"
	 * becomes "Display:".
	 */
	public static JPanel createSectionSeparator(String sectionName) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		Font font = FontFamilies.getDefaultUIFontForCurrentResolution(15);
		font = font.deriveFont(Font.BOLD);

		JLabel sectionLabel = new JLabel(sectionName + ":");
		sectionLabel.setFont(font);
		sectionLabel.setHorizontalAlignment(SwingConstants.LEFT);
		JSeparator separator = new JSeparator();
		separator.setBackground(Color.BLACK);
		separator.setForeground(Color.BLACK);

		panel.add(sectionLabel);
		panel.add(separator);

		return panel;
	}

	public static JPanel createSectionSeparator() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JSeparator separator = new JSeparator();
		separator.setBackground(Color.BLACK);
		separator.setForeground(Color.BLACK);

		panel.add(separator);

		return panel;
	}

	/**
	 * Left empty, so passing a container to addComponent registers it but adds nothing to the
	 * parent's layout.
	 */
	public void addTo(JComponent parent, Object layoutOption) {
		// Container is not added to something else as it is the top level viewer
	}

	/**
	 * Registers the component with this container and adds it to the content, so
	 * that controls have an associated gui object
	 */
	public final void addComponent(InformationalComponent comp, GridBagConstraints c) {
		// The child adds its own GUI to content using the given constraints, so content must
		// already be set.
		addInfoComponent(comp);
		comp.addTo(content, c);
	}

	/**
	 * Works on the shared constraints. Starting from gridy 3, addSpacer puts the spacer on row 4
	 * and this puts the separator on row 5, spanning six columns. gridwidth is reset to 1
	 * afterwards, but fill and anchor keep the values set here.
	 */
	protected final void addSectionSeparator(GridBagConstraints c) {

		addSpacer(c);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.LINE_START;
		JPanel sectionSeparator = createSectionSeparator();
		sectionSeparator.setBackground(Color.WHITE);
		content.add(sectionSeparator, c);
		c.gridwidth = 1;
	}

	/**
	 * Same row handling as the untitled version, but the separator carries the section title
	 * label.
	 */
	protected final void addSectionSeparator(String sectionName, GridBagConstraints c) {

		addSpacer(c);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.LINE_START;
		JPanel sectionSeparator = createSectionSeparator(sectionName);
		sectionSeparator.setBackground(Color.WHITE);
		content.add(sectionSeparator, c);
		c.gridwidth = 1;

	}

	/**
	 * Adds a resolution-scaled 5 by 5 rigid area in column 0, one row below the current gridy.
	 */
	private void addSpacer(GridBagConstraints c) {
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy++;
		c.gridx = 0;
		content.add(Box.createRigidArea(AWTUtils.getDimensionInCurrentResolution(5, 5)), c);
		c.fill = GridBagConstraints.HORIZONTAL;
	}

	/**
	 * Only children that pass isInfoValid accept their values; invalid ones are skipped without
	 * any message.
	 */
	public void acceptInfo() {
		if (acceptable) {
			infoComponents.stream().filter(comp -> comp.isInfoValid()).forEach(comp -> comp.acceptInfo());
		}
	}

	public boolean shouldShowContainerToViewer() {
		return showOverride;
	}

	public boolean isShowOverride() {
		return showOverride;
	}

	/**
	 * Returns this so the call can be chained inside builder expressions.
	 */
	public InformationContainer setShowOverride(boolean showOverride) {
		this.showOverride = showOverride;
		return this;
	}

	public boolean isSkipable() {
		return skipable;
	}

	public final void setSkipable(boolean skipable) {
		this.skipable = skipable;
	}

	public InformationViewer getViewer() {
		return viewer;
	}

	public void setViewer(InformationViewer viewer) {
		this.viewer = viewer;
	}
	public void setAcceptable(boolean acceptable) {
		this.acceptable = acceptable;
	}

	public boolean isAcceptable() {
		return acceptable;
	}
	/**
	 * Over-ride to add functionality for the container when it is skipped by the wizard
	 */
	public void onSkipped() {
		
	}
}
