/*
 * A context panel for reading and editing the list of notes held by a HasNotes object, either the
 * single selected 2D thing or the face the editor is drawing. A text area shows the note at
 * currentIndex, and the new, previous, next and delete buttons move through or change that list.
 * acceptNote writes the text back as an undoable edit before each move and whenever focus leaves
 * the text area. Root-thing changes update the stored face reference and rebuild the view through
 * onRefreshTool, and focusing, clicking or typing into an empty list creates a first note.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.notes.Note;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.CustomButton;
import com.melrivel.utils.gui.CustomCollapsiblePanel;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotesTool extends ContextPanelTool
                       implements  FocusListener,
                                   MouseListener,
                                   KeyListener,
                                   EditorRootThingChangedListener
                                   {
    
    private JTextArea noteText;
    private CustomButton newBtn;
    private CustomButton delBtn;
    private CustomButton nextBtn;
    private CustomButton prevBtn;
    private JLabel indexLbl;
    /**
     * Zero-based position of the displayed note in the notes list; the label shows it plus one,
     * and the navigation methods wrap it around the list ends.
     */
    private int currentIndex;
    /**
     * Reference by id to the face being edited, used as the notes owner when the selection does
     * not hold exactly one 2D thing.
     */
    private ThingIDReference<ThickFace> parentFace;
    /**
     * Owner of the notes being shown; it stays null until onRefreshTool finds a selected thing or
     * a resolvable face, and every button handler does nothing while it is null.
     */
    private HasNotes notedObject;
    private JPanel mainPanel;
    private CustomCollapsiblePanel notesCollapsiblePanel;
    
    public NotesTool(Editor editor) {
        this(editor,true);
    }
    
    public NotesTool(Editor editor, boolean autoUpdate) {
        super(editor,autoUpdate);
        
        // Registered at construction, so onRootThingChanged keeps parentFace in step with the
        // editor for the lifetime of this tool.
        editor.addRootThingChangedListener(this);
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
        mainPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        mainPanel.setToolTipText("Manage notes for this face");

        // make a reference to the face so that on root thing changed this tool knows
        // "whats up"
        parentFace = new ThingIDReference<>();
        // With no drawn thing the reference stays unset until onRootThingChanged supplies a face.
        if (editor.getThing2DToDraw() != null) {
            ThickFace f = editor.getThing2DToDraw().getContainingFace();
            parentFace.setIdFrom(f);
            // make a reference back to the assembly so that if editor has no reference, we got one!
            f.getParentPart().ifPresent(parentFace::setParentThing);
        }

        JPanel titlePanel = createTitlePanel();
        JPanel notePanel = createNotePanel();
        JPanel editPanel = createEditPanel();
        // The previous/label/next/delete row sits inside the note panel, so collapsing the panel
        // hides it along with the text area.
        notePanel.add(editPanel);

        notesCollapsiblePanel = new CustomCollapsiblePanel("com/melrivel/icons/editor2D/contextbar/show-hide-notes.png", notePanel);
        notesCollapsiblePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        mainPanel.add(titlePanel);
        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
        mainPanel.add(notesCollapsiblePanel);
        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
    }

    private JPanel createNotePanel() {
        JPanel notePanel = new JPanel();
        notePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        notePanel.setLayout(new BoxLayout(notePanel,BoxLayout.Y_AXIS));
        noteText = new JTextArea();
        noteText.setToolTipText("add or edit a note for this face");
        noteText.addFocusListener(this);
        noteText.addMouseListener(this);
        noteText.addKeyListener(this);
        noteText.setBorder(BorderFactory.createLoweredBevelBorder());
        noteText.setLineWrap(true);
        noteText.setWrapStyleWord(true);
        JScrollPane textPane = new JScrollPane(noteText);
        textPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
        textPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        textPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        notePanel.add(textPane);
        return notePanel;
    }

    private JPanel createTitlePanel() {
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BorderLayout());
        titlePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        JLabel titleLabel = new JLabel(" My Notes:");
        titleLabel.setFont(FontFamilies.getBoldDefaultUIFont());

        newBtn = new CustomButton("com/melrivel/icons/editor2D/contextbar/new-layer-note.png",
                new DesignerAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OnNew();
                    }
                });

        newBtn.setToolTipText("Make a new note");
        titlePanel.add(titleLabel, BorderLayout.WEST);
        titlePanel.add(newBtn, BorderLayout.EAST);
        return titlePanel;
    }

    private JPanel createEditPanel() {
        JPanel editPanel = new JPanel();
        editPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        editPanel.setLayout(new BoxLayout(editPanel,BoxLayout.X_AXIS));
        prevBtn = new CustomButton("com/melrivel/icons/editor2D/contextbar/note-previous.png",
                new DesignerAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OnPrev();
                    }
                });
        prevBtn.setToolTipText("Previous Note");
        editPanel.add(AWTUtils.createSepartorPanel(3));
        editPanel.add(prevBtn);
        indexLbl = new JLabel("No Notes");
        indexLbl.setToolTipText("No Notes");
        indexLbl.setFont(FontFamilies.getSmallDefaultUIFont());
        editPanel.add(AWTUtils.createSepartorPanel(3));
        editPanel.add(indexLbl);
        nextBtn = new CustomButton("com/melrivel/icons/editor2D/contextbar/note-next.png",
                new DesignerAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OnNext();
                    }
                });
        nextBtn.setToolTipText("Next Note");
        editPanel.add(AWTUtils.createSepartorPanel(3));
        editPanel.add(nextBtn);

        delBtn = new CustomButton("com/melrivel/icons/editor2D/contextbar/layers-delete.png",
                new DesignerAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OnDelete();
                    }
                });
        delBtn.setToolTipText("delete selected note");
        editPanel.add(AWTUtils.createSepartorPanel(3));
        editPanel.add(delBtn);
        
        return editPanel;
    }

    /**
     * Adds a placeholder note, shows it and gives the text area focus with the placeholder
     * selected, so typing replaces it. acceptNote runs first so the text of the note being left is
     * saved before the index moves.
     */
    public void OnNew() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                acceptNote();
                int prevSize = notes.size();
                Note newNote = new Note("Start typing here...");

                notedObject.addNote(newNote);
                // Points at the last list entry; for example a list of two notes grows to three,
                // currentIndex becomes 2 and the label reads "3 of 3".
                currentIndex = (notes.size() - 1);
                UpdateDisplayedNote();
                UpdateLabel();

                // If the list did not grow, the method stops after the refresh above, without
                // selecting text or switching key bindings.
                if(notes.size() == prevSize) {
                    return;
                }
                
                UpdateLabel();
                noteText.setText(newNote.getNote());
                noteText.selectAll();
                // Key bindings switch to text entry before focus is requested, so that typing goes
                // into the note and not to editor shortcuts.
                editor.setKeyBindingsForTextEntry();
                noteText.requestFocus();
            }
        }
    }
    
    /**
     * Removes the note at currentIndex from the list and steps the index back one place, never
     * below 0. For example, deleting index 2 of 3 shows index 1 as "2 of 2", while deleting index
     * 0 keeps index 0 and shows the former second note.
     */
    public void OnDelete() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                int total = notedObject.getNotes().size();
                if (total > 0) {
                    notes.remove(currentIndex);
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }
                    UpdateDisplayedNote();
                    UpdateLabel();
                }
            }
        }
    }

    /**
     * Moves to the previous note, wrapping from the first to the last: with 3 notes and
     * currentIndex 0, the index is set to 3 and then decremented to 2. Nothing happens when the
     * owner or list is null or the list is empty.
     */
    public void OnPrev()
    {
        if (null != notedObject && null != notedObject.getNotes()) {
            int total = notedObject.getNotes().size();
            if (total > 0) {
                acceptNote();
                if (currentIndex <= 0) {
                    currentIndex = total ;
                }
                currentIndex--;
                UpdateDisplayedNote();
                UpdateLabel();
            }
        }
    }
    
    /**
     * Moves to the next note, and the wrap from the last note back to the first is done by
     * UpdateDisplayedNote. With 3 notes and currentIndex 2, the index becomes 3, and
     * UpdateDisplayedNote resets it to 0 because 3 is not below the size.
     */
    public void OnNext()
    {
        if (null != notedObject && null != notedObject.getNotes()) {
            int total = notedObject.getNotes().size();
            if (total > 0) {
                acceptNote();
                // Only an index already at or past the end is set to -1 here, so the increment
                // below yields 0.
                if (currentIndex >= total)
                    currentIndex = -1;

                currentIndex++;
                UpdateDisplayedNote();
                UpdateLabel();
            }
        }
    }

    @Override
    public void onRefreshTool() {
        noteText.setText("");
        indexLbl.setText("No Notes");
        currentIndex=0;
        if (getSelectionManager().has1SelectedThing2D()) {
            notedObject = getSelectionManager().getSelectedThing();
        }
        else if (parentFace.getRef().isPresent()){
            notedObject = parentFace.getRef().get();
        }
        UpdateDisplayedNote();
        UpdateLabel();
        
        notesCollapsiblePanel.refreshTool();
    }
    
    /**
     * Shows the note at currentIndex, resetting an index past the end of a non-empty list to 0.
     * The text area is left unchanged when the owner or list is null or the list is empty.
     */
    public void UpdateDisplayedNote() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null && !notes.isEmpty()) {
                int total = notes.size();
                if (total > currentIndex)
                    noteText.setText(notes.get(currentIndex).getNote());
                else if (total > 0) {
                    currentIndex = 0;
                    noteText.setText(notes.get(currentIndex).getNote());
                }
                else
                    noteText.setText("");
            }
        }
    }
    
    /**
     * Writes the one-based "n of total" text to both the label and its tooltip, and "No Notes"
     * otherwise. The focus, click and key handlers test for that exact text to decide whether to
     * create a note.
     */
    public void UpdateLabel() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                int total = notes.size();
                if (total > 0) {
                    indexLbl.setText(String.format("%d of %d", (currentIndex+1), total));
                    indexLbl.setToolTipText(String.format("%d of %d", (currentIndex + 1), total));
                    return;
                }
            }
        }
        indexLbl.setText("No Notes");
        indexLbl.setToolTipText("No Notes");
    }

    /**
     * Replaces the note at currentIndex with a new Note holding the trimmed text-area contents and
     * the owner. If the text still equals the placeholder, ignoring case, the note is removed
     * rather than replaced and the index steps back, clamped at 0. The method always returns empty
     * design check results.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null && !notes.isEmpty()) {
                // Removing first and inserting at the same index keeps the edited note at its
                // position in the list.
                notes.remove(currentIndex);
                if (!noteText.getText().equalsIgnoreCase("Start typing here...")) {
                    notes.add(currentIndex, new Note(noteText.getText().trim(), notedObject));
                } else {
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }
                    UpdateLabel();
                }
            }
        }
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
    
    @Override
    public void checkVisible() {
        getComponent().setVisible(true);
    }

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }

    // event handlers
    @Override
    public void onRootThingChanged(Thing newRootThing) {
        // Takes the face from the parent face of a Thing2D or from a ThickFace root; for any other
        // root, parentFace keeps its previous target, and the view is rebuilt in every case.
        ThickFace f = null;
        if (newRootThing instanceof Thing2D)
            f = ((Thing2D)newRootThing).getParentFace();
        else if (newRootThing instanceof ThickFace)
            f = (ThickFace)newRootThing;

        if (null != f) {
            parentFace.setIdFrom(f);
            // make a reference back to the assembly so that if editor has no reference, we got one!
            f.getParentPart().ifPresent(parentFace::setParentThing);
        }
        onRefreshTool();
    }

    @Override
    public void refreshTool() {
        super.refreshTool(); 
        notesCollapsiblePanel.refreshTool();
        getComponent().revalidate();
    }

    @Override
    public void updateToolFont(Font font) {
        noteText.setFont(font);
        newBtn.setFont(font);
        delBtn.setFont(font);
        nextBtn.setFont(font);
        prevBtn.setFont(font);
        indexLbl.setFont(font);
        getComponent().revalidate();
    }

    // FocusListener methods
    @Override
        public void focusGained(FocusEvent e) {
        // Focus entering the text area switches the editor to text-entry key bindings, and
        // focusLost switches them back.
        editor.setKeyBindingsForTextEntry();
        if (indexLbl.getText().equals("No Notes")) { // if no notes on this face yet, make one!
            OnNew();
        }
    }
        
        @Override
    public void focusLost(FocusEvent e) {
        // The note is saved before the editor's key bindings are restored.
        acceptNote();
        editor.setKeyBindingsForNonTextEntry();
    }
    
    /**
     * Writes the text area back to the notes list as one undoable change. Any held undo item is
     * cleared, and a MODIFIED undo item for the owner is added before doUpdateToSelectedObject
     * changes the list. The held item is then accepted and the editor repainted. Owners that are
     * not UnCloneable get no undo item but are still updated.
     */
    private void acceptNote() {
        if (NotPopupMenu) {
            getEditor().getUndoManager().clearHeldItem();
            if (notedObject instanceof UnCloneable)
                getEditor().getUndoManager().add(new UndoItem((UnCloneable) notedObject, UndoItem.UNDO_ACTION_TYPE.MODIFIED));
            doUpdateToSelectedObject();
            getEditor().getUndoManager().acceptHeldItem();
            editor.repaint();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Runs the same handling as focusGained on each click.
        editor.setKeyBindingsForTextEntry();
        if (indexLbl.getText().equals("No Notes")) { // if no notes on this face yet, make one!
            OnNew();
        }
    }
        
    @Override
    public void mousePressed(MouseEvent e) {}
    @Override
    public void mouseReleased(MouseEvent e) {}
    @Override
    public void mouseEntered(MouseEvent e) {}
    @Override
    public void mouseExited(MouseEvent e) {}
    @Override
    public void keyTyped(KeyEvent e) {
        // Runs the same handling on each typed key; once a first note exists the label no longer
        // reads "No Notes", so further keys add no notes.
        editor.setKeyBindingsForTextEntry();
        if (indexLbl.getText().equals("No Notes")) { // if no notes on this face yet, make one!
            OnNew();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {}
    @Override
    public void keyReleased(KeyEvent e) {}
}
