/*
 * Shows one point of the selected object as an editable X/Y pair and writes edits back.
 * onRefreshTool reads the point through the abstract getDPt, maps it into the editor's view
 * coordinates, formats it and records the shown text. doUpdateToSelectedObject compares the fields
 * with that record. Only when they differ does it parse them, convert display units back, map the
 * point to root coordinates and hand it to setDPt. Enter, or a permanent focus loss when
 * Return-only entry is off, triggers the commit, and focus changes swap the editor's key bindings
 * between text entry and normal use.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.ContextTextField;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public abstract class PtTool extends ContextPanelTool implements KeyListener, FocusListener {

	protected ContextTextField xTxt;
	protected ContextTextField yTxt;
	/**
	 * When true, coordinates are shown with one decimal and no unit conversion; otherwise they are
	 * converted between inches and the configured display units.
	 */
	private boolean Unitless;
	private JLabel xLabel;
	private JLabel yLabel;
	/**
	 * Field text captured at the last refresh. doUpdateToSelectedObject treats matching text as no
	 * edit, so onRefreshTool must have set these before a commit runs.
	 */
	String beforeChangeX;
	String beforeChangeY;

	/**
	 * Relabels both rows from one prefix, e.g. "Centre" gives "Centre (X)" and "Centre (Y)".
	 */
	public void changePtLabel(String s) {
		xLabel.setText(s + " (X)");
		yLabel.setText(s + " (Y)");
	}

	public void setReadOnly(boolean b) {
		if (b) {
			xTxt.setEnabled(false);
			yTxt.setEnabled(false);
		} else {
			xTxt.setEnabled(true);
			yTxt.setEnabled(true);
		}
	}

	/**
	 * Builds a two-row grid with labels in column 0 at zero horizontal weight and text fields in
	 * column 1 taking the extra width, so only the fields stretch. Both fields start at "0.0" and
	 * send key and focus events back to this tool.
	 */
	public PtTool(Editor editor, String label, boolean Unitless, boolean autoUpdate) {
		super(editor, autoUpdate);
		this.xTxt = new ContextTextField("0.0", 6, editor);
		this.yTxt = new ContextTextField("0.0", 6, editor);
		this.getComponent().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.ipadx = 5;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		xLabel = new JLabel(label + "(X)");
		this.getComponent().add(xLabel, c);
		c.gridx = 1;
		c.weightx = 1.0;
		this.getComponent().add(xTxt, c);
		c.gridy = 1;
		c.gridx = 0;
		c.weightx = 0;
		yLabel = new JLabel(label + "(Y)");
		this.getComponent().add(yLabel, c);
		c.gridx = 1;
		c.weightx = 1;
		this.getComponent().add(yTxt, c);
		this.xTxt.addKeyListener(this);
		this.xTxt.addFocusListener(this);
		this.yTxt.addKeyListener(this);
		this.yTxt.addFocusListener(this);
		this.getComponent().setToolTipText("Change ".concat(label));
		xTxt.setToolTipText("Change".concat(label));
		yTxt.setToolTipText("Change".concat(label));
		this.Unitless = Unitless;
	}

	public abstract void setDPt(Point2D p);

	public abstract Point2D getDPt();

	@Override
	public void onRefreshTool() {
		Config c = Config.Instance();
		Units.UNITS dUnits = c.getDisplayUnits();
		Point2D p = getDPt();
		p = EditorCoordinateInterrogator.convertToViewCoords(editor, p);
		// When no point is available after conversion, both fields show "..." as a placeholder.
		if (p == null) {
			xTxt.setText("...");
			yTxt.setText("...");
		} else if (Unitless) {
			// Unitless values are rounded to one decimal, e.g. 12.36 shows as 12.4.
			xTxt.setText(String.format("%.1f", p.getX()));
			yTxt.setText(String.format("%.1f", p.getY()));
		} else {
			// Converts from inches to display units and formats with the configured number of
			// decimals, without a unit label.
			xTxt.setText(dUnits.formatNumNoLabel(dUnits.convert(p.getX(), Units.UNITS.INCHES), c.getDecimalDigitsForDisplay()));
			yTxt.setText(dUnits.formatNumNoLabel(dUnits.convert(p.getY(), Units.UNITS.INCHES), c.getDecimalDigitsForDisplay()));
		}
		// The record is taken after formatting so that an untouched field compares equal and the
		// commit is skipped.
		beforeChangeX = xTxt.getText();
		beforeChangeY = yTxt.getText();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter commits at once, whatever the Return-for-entry setting, then gives the keyboard
		// back to the editor.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			update();
			editor.setKeyBindingsForNonTextEntry();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {	}

	@Override
	public void keyTyped(KeyEvent e) {	}

	@Override
	public void focusGained(FocusEvent fe) {
		editor.setKeyBindingsForTextEntry();
	}

	@Override
	public void focusLost(FocusEvent fe) {
		// Commits on leaving a field only when Return-only entry is off, the focus loss is
		// permanent and NotPopupMenu is set; the bindings are restored in every case.
		if (!Config.Instance().isUseReturnForDataEntry() && !fe.isTemporary() && NotPopupMenu) {
			update();
		}
		editor.setKeyBindingsForNonTextEntry();
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject() {
		DesignCheckResults dcrs = new DesignCheckResults();
		// If both fields still match the refresh record, nothing is parsed or written and an empty
		// result set is returned.
		if (!((beforeChangeX.equals(xTxt.getText())) && (beforeChangeY.equals(yTxt.getText())))) {
			Point2D thisPt = getDPt();
			if (thisPt != null) {
				// The current point, in view coordinates and display units, is the fallback for a
				// field that fails to parse, so a bad X still lets a valid Y be applied.
				Point2D viewPt = EditorCoordinateInterrogator.convertToViewCoords(editor, thisPt);
				double x = viewPt.getX();
				double y = viewPt.getY();
				if (!Unitless) {
					Units.UNITS dUnits = Config.Instance().getDisplayUnits();
					x = dUnits.convert(x, Units.UNITS.INCHES);
					y = dUnits.convert(y, Units.UNITS.INCHES);
				}
				boolean badData = false;
				try {
					x = Conversions.localizedStrToDouble(xTxt.getText());
				} catch (ParseException ex) {
					badData = true;
					Logger.getInstance().addEntry("silly", "User entered non-numeric x data: " + xTxt);
					xTxt.setText(Double.toString(thisPt.getX()));
				}
				try {
					y = Conversions.localizedStrToDouble(yTxt.getText());
				} catch (ParseException ex) {
					badData = true;
					Logger.getInstance().addEntry("silly", "User entered non-numeric y data: " + yTxt);
					yTxt.setText(Double.toString(thisPt.getY()));
				}
				// The dialog and refresh run before the write below, which still goes ahead, using
				// the fallback for the unparsable axis.
				if (badData) {
					JOptionPane.showMessageDialog(null, "Can only enter numbers", "Data Entry Error", JOptionPane.ERROR_MESSAGE);
					refreshTool();
				}
				// Undoes the display conversion above so the stored values are back in inches.
				if (!Unitless) {
					Units.UNITS dUnits = Config.Instance().getDisplayUnits();
					x = Units.UNITS.INCHES.convert(x, dUnits);
					y = Units.UNITS.INCHES.convert(y, dUnits);
				}
				thisPt.setLocation(x, y);

				/* convert back to root context */
				ToViewCoordinateTransform faceCoordinateTransform = editor.getFaceTrans();
				if (faceCoordinateTransform != null) {
					thisPt = faceCoordinateTransform.convertPointFromViewToRoot(thisPt);
				}

				setDPt(thisPt);

				// Each selected Thing2D is checked again against the drawn thing, and the results
				// are merged into the returned set.
				for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
					dcrs.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
				}
			}
		}
		return dcrs;
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
	}

	@Override
	public void updateToolFont(Font font) {
		xTxt.setFont(font);
		yTxt.setFont(font);
		xLabel.setFont(font);
		yLabel.setFont(font);
		// revalidate lets the layout resize the rows to fit the new font.
		this.getComponent().revalidate();
	}
}
