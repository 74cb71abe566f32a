package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel holding a text area that edits the text of the selected item, or of the item under the
 * mouse in popup mode.
 */
public class TextFieldTool extends ContextPanelTool implements DocumentListener, FocusListener {
	
	private transient JTextArea fieldTxt = new JTextArea(5, 8);

	/**
	 * Returns null when the target is not IsTextEditable. In popup mode it reads underMouse
	 * without a null check.
	 */
	public IsTextEditable getIsTextEditable(){
		Thing2D t = null;
		if (NotPopupMenu){	
			t=getText2DObject(getSelectionManager().getSelectedThing());
		} else {
			t=getText2DObject(underMouse.getThing2DOfInterest());
		}
		if (t instanceof IsTextEditable){
			return (IsTextEditable)t;
		} else {
			return null;
		}
	}

	@Override
	public void checkVisible() {
		boolean visible = false;
		if (getIsTextEditable() != null){
			visible = true;
		}
		this.getComponent().setVisible(visible);
	}
	
	public TextFieldTool(Editor editor){
		this(editor, true);
	}
	
	public TextFieldTool(Editor editor, boolean autoUpdate) {
		super(editor, autoUpdate);
		JLabel textLabel = new JLabel("Text");
		textLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.getComponent().add(textLabel);
		this.getComponent().add(new JScrollPane(fieldTxt));
		// get notified when user edits the text area
		fieldTxt.getDocument().addDocumentListener(this);
		// get notified when field get or lose focus
		fieldTxt.addFocusListener(this);
		this.getComponent().setToolTipText("Set Text for this item");
		fieldTxt.setToolTipText("Set Text for this item");
	}

	/**
	 * The text area is not updated while it has focus, so what the user is typing is not
	 * overwritten.
	 */
	@Override
	public void onRefreshTool() {
		IsTextEditable text = getIsTextEditable();
		if (text != null){
			/*
			 * Skip this while the text field has focus so
			 * the selected item entry text field does not
			 * get set while you're trying to type something
			 */
			if (!fieldTxt.isFocusOwner()){
				setTextOnField(text);
			}
		}
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject() {
		DesignCheckResults designCheckResults = new DesignCheckResults();

		// if you have a textbox selected to alter...
		IsTextEditable text = getIsTextEditable();
		// The new text is written to the item first, and then its placement is checked, because
		// the text length changes the item's size.
		if (text != null){
			setTextOnThing(text);
			// check for collisions since the size of string can be changed programmatically
			designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), (Thing2D)text, false));
			// When the text becomes empty, focus goes back to the editor so that other items can
			// be selected.
			if (text.getText().isEmpty()){
				// keyboard focus to editor so that you can reselect more visible things
				editor.requestFocus();
			}
		}

		return designCheckResults;
	}

	/**
	 * The listener is detached while the text is set, so setting it does not fire update() back
	 * into the item.
	 */
	private synchronized void setTextOnField(IsTextEditable t){
		if (!fieldTxt.getText().equals(t.getText())){
			fieldTxt.getDocument().removeDocumentListener(this);
			fieldTxt.setText(t.getText());
			fieldTxt.getDocument().addDocumentListener(this);
		}
	}

	private synchronized void setTextOnThing(IsTextEditable t){
		t.setText(fieldTxt.getText());
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		// Edits change the item, so they are recorded as MODIFIED.
		return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
	}

	// disable editor keybindings so that you can type in the text field
	@Override
	public void focusGained(FocusEvent e) {
		editor.setKeyBindingsForTextEntry();
	}
	
	// restores keybindings for editor
	@Override
	public void focusLost(FocusEvent e) {
		// A temporary focus loss, such as to a popup, keeps text-entry key bindings. Key bindings
		// are restored only in toolbar mode, after the final text is applied.
		if (!e.isTemporary()){
			if (NotPopupMenu){
				update();
				editor.setKeyBindingsForNonTextEntry();
			}
		}
	}

	@Override
	public void updateToolFont(Font font) {
		fieldTxt.setFont(font);
		getComponent().revalidate();
	}

	@Override
	public void insertUpdate(DocumentEvent de) {
		// The update is deferred so it runs after the document has finished changing.
		SwingUtilities.invokeLater(() -> update());
	}

	@Override
	public void removeUpdate(DocumentEvent de) {
		SwingUtilities.invokeLater(() -> update());
	}

	@Override
	public void changedUpdate(DocumentEvent de) {
		SwingUtilities.invokeLater(() -> update());
	}

	/**
	 * Returns the item's Text2D if it has one. Otherwise it returns the item itself, or null.
	 */
	private Thing2D getText2DObject(Thing2D t) {
		if (t != null){
			if (t.getText2D().isPresent()){
				t = t.getText2D().get();
			}
		}
		return t;
	}

	public JTextArea getFieldText() {
		return fieldTxt;
	}

}
