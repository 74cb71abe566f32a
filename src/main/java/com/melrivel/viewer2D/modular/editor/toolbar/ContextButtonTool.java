/*
 * Wraps a Swing button as a context-bar tool. A press clears the editor's held item, records undo
 * entries for every attachment and its child, then runs the shared update in ContextTool. That
 * update calls doUpdateToSelectedObject, which here runs onButton, then the design checks, then
 * placement checking. Text buttons stretch to their parent's width; icon buttons take the icon's
 * size.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public abstract class ContextButtonTool extends ContextTool {
	private final JButton button;
	
	@Override
	public JComponent getComponent() {
		return this.button;
	}

	public ContextButtonTool(String Name, Editor editor, boolean AutoUpdate) {
		super(editor, AutoUpdate);		
		// The preferred width is copied from the parent's current width, and the minimum and
		// maximum return that same size, so a box layout gives the button the full row width; the
		// button must already have a parent when it is sized.
		button = new JButton(Name) {
			
			@Override
			public Dimension getMaximumSize() {
					return getPreferredSize();
			}

			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.setSize(getParent().getSize().width, d.height);
				return d;
			}

			@Override
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}	
		};
		button.addActionListener( evt -> this.onButtonPressed() );
	}

	public ContextButtonTool(ImageIcon icon, Editor editor, boolean AutoUpdate) {
		super(editor, AutoUpdate);
		this.button = new JButton(icon);
		// Icon buttons are fixed to the icon's pixel size rather than stretched.
		button.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		button.addActionListener( evt ->  this.onButtonPressed() );
	}
	
	public void setIcon(String IconPath) {
		// Class.getResource resolves a path without a leading slash relative to this class's
		// package.
		ImageIcon icon = new ImageIcon(this.getClass().getResource(IconPath));
		this.button.setIcon(icon);
		button.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));			
	}
	
	public void changeLabel (String newLabel){
		button.setText(newLabel);
		button.setToolTipText("Replace " + newLabel + " with another fastener");
	}
	
	
	public void setBackgroundColor(Color col){
		if (col != null) {
			button.setBackground(col);
			// Picks readable text colour: Color(30,40,20) has every channel below 50, so the text
			// is white, while Color(30,40,60) fails on blue and gets black. A null colour leaves
			// both colours unchanged.
			if (col.getRed()<50 && col.getGreen()<50 && col.getBlue()<50) {
				button.setForeground(Color.white);
			}
			else {
				button.setForeground(Color.black);				
			}			
		}
	}
	
	public void setText(String text){
		button.setText(text);
	}
	


	/**
	 * doUpdateToSelectedObject returns the design check results for all context buttons that change the design.
	 */
	@Override
	public DesignCheckResults doUpdateToSelectedObject() {
		// onButton runs first so the design checks see the changed state.
		this.onButton();
		DesignCheckResults designCheckResults = new DesignCheckResults();
		designCheckResults.addResults(runDesignChecks());
		return designCheckResults;
	}
	

	public void onButtonPressed() {
		editor.clearHeldItem();
		
		// Undo entries are stored before the update so they capture the state before the change.
		this.storeUndosOnButtonPressed();
		
		this.doUpdateAndCheckPlacement();
	}
	
	protected void storeUndosOnButtonPressed() {
		UndoItem.UNDO_ACTION_TYPE undoType = this.getUndoActionType();
		// Each attachment and its child are recorded with the same action type, fetched once.
		editor.getThing2DToDraw().getAttachment2Ds().forEach(attachment ->  {
			editor.addUndo(attachment, undoType);
			editor.addUndo(attachment.getChild(), undoType);
		});
	}
	
	@Override
	public abstract UndoItem.UNDO_ACTION_TYPE getUndoActionType();
	/**
	 * Called when button is pressed. Implement this for each button to do what is required.
	 */
	public abstract void onButton();
	
	public JButton getButton() {
		return button;
	}
	
	@Override
	public void updateToolFont(Font f) {
		// Revalidating lets the layout pick up the new font's size.
		this.button.setFont(f);
		this.button.revalidate();
	}


}
