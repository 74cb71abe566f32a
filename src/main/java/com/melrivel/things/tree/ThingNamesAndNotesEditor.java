/*
 * A Swing side panel that shows one item's name, part number, manufacturer, description and notes,
 * and writes edits back to that item. The item is held through a weak observer. setCurrentThing or
 * setCurrentNote swaps it in, and OnRefreshTool refills every field and decides which fields and
 * buttons are visible or editable. Edits are committed lazily: focusGained records which component
 * is being edited, and focusLost, the save button or switching items calls UpdateThing, which
 * writes back only that one component and notifies the registered listeners. Notes are browsed by
 * index, and further buttons open face or flat-pattern editors or delete a 2D thing and signal a
 * tree callback.
 */
package com.melrivel.things.tree;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.config.ConfigBasedAdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingChangedListener;
import com.melrivel.things.notes.Note;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.EditFaceRunnable;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class ThingNamesAndNotesEditor extends JPanel implements FocusListener {

    /**
     * Shared by the part number, manufacturer and description fields; OnRefreshTool resets its
     * editable flag for each item.
     */
    private TemplatePopUpMouseHandler mouseAdapter;
    private JLabel templateLbl;
    private LabeledTextField nameTxt;
    private LabeledTextField partnumberTxt;
    private LabeledTextField manufacturerTxt;
    private JTextArea descriptionTxt;
    /**
     * Null until an item is first set; getCurrentItem turns both that case and an observer with
     * nothing present into an empty Optional.
     */
    private WeakObserver<HasNotes> currentItem;
    private JTextArea noteText;
    private JCheckBox viewedNoteChk;
    private JButton newBtn;
    private JButton delBtn;
    private JButton nextBtn;
    private JButton prevBtn;
    private JButton goToFaceBtn;
    private JButton delete2DThingBtn;
    private JButton saveBtn;
    private JButton goToFlatPatternBtn;
    private JLabel indexLbl;
    /**
     * Zero-based position in the current item's note list; the label shows it plus one.
     */
    private int currentIndex;
    /**
     * The component that last gained focus. UpdateThing writes only this component back and then
     * clears it, so a second call with no new focus does nothing.
     */
    private Object currentEdit;
    /**
     * Holds either the object passed to setCurrentThing or, after setCurrentNote, the WeakObserver
     * itself; goToFace and goToFlatPattern handle both forms.
     */
    private Object selectedThing;
    /**
     * Cached note count, refreshed by UpdateDisplayedNote and UpdateLabel, and set directly by
     * OnNew, OnDelete and focusGained. OnPrev, OnNext, OnDelete and UpdateNote decide on this
     * cached value rather than on the list.
     */
    private int total;
    private Set<ThingChangedListener> thingChangedListeners;
    /**
     * The constructor's allowNewNotes flag, reused to decide whether the note text area accepts
     * typing.
     */
    private boolean editable;
    private ThingTreeChangedCallback treeChangedCallBack;

    /**
     * mouseAdapter is built before initComponents because initComponents attaches it to three
     * fields. initComponents must also run before the panel builders, which add the components it
     * creates.
     */
    public ThingNamesAndNotesEditor(boolean allowNewNotes) {
        setLayout(new BorderLayout());
        thingChangedListeners = new HashSet<>();
        currentEdit = null;
        editable = allowNewNotes;
        // Template editing through the pop-up handler is offered only when the config-based
        // provider reports a mechanical admin.
        boolean templateEditable = false;
        ConfigBasedAdminPreferenceProvider provider = new ConfigBasedAdminPreferenceProvider();
        if (provider.isMechanicalAdmin()) {
            templateEditable = true;
        }
        mouseAdapter = new TemplatePopUpMouseHandler(this, templateEditable);
        currentIndex = 0;
        initComponents();
        JPanel contentPane = initContentPane();
        contentPane.add(initTemplateLblPanel());
        contentPane.add(nameTxt.getComponent());
        JPanel faceBtnPanel = new JPanel(new BorderLayout());
        faceBtnPanel.add(goToFlatPatternBtn, BorderLayout.NORTH);
        faceBtnPanel.add(goToFaceBtn, BorderLayout.CENTER);
        faceBtnPanel.add(delete2DThingBtn, BorderLayout.SOUTH);
        contentPane.add(faceBtnPanel);
        contentPane.add(partnumberTxt.getComponent());
        contentPane.add(manufacturerTxt.getComponent());
        contentPane.add(initDescriptionPanel());
        // Without allowNewNotes the New Note and Delete Note buttons are never added, so notes can
        // only be browsed and edited.
        if (allowNewNotes) {
            contentPane.add(initNotesBtnPanel());
        }
        contentPane.add(initNotesNavPanel());
        JScrollPane scroller = new JScrollPane(noteText);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        contentPane.add(scroller);
        add(contentPane, BorderLayout.CENTER);
        add(saveBtn, BorderLayout.SOUTH);
        // With no item set yet, this hides the part number, manufacturer and face buttons and
        // leaves the index label at "No Notes".
        OnRefreshTool();
    }

    /**
     * Wraps the template label so it can be shown or hidden by OnRefreshTool without the
     * surrounding BoxLayout column changing its width.
     */
    private JPanel initTemplateLblPanel() {
        JPanel templateLblPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        templateLblPanel.add(templateLbl, c);
        return templateLblPanel;
    }

    private JPanel initNotesBtnPanel() {
        JPanel notesBtnPanel = new JPanel(new FlowLayout());
        notesBtnPanel.add(newBtn);
        notesBtnPanel.add(delBtn);
        return notesBtnPanel;
    }

    private JPanel initDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel("Description: "), BorderLayout.NORTH);
        JScrollPane scroller = new JScrollPane(descriptionTxt);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setPreferredSize(new Dimension(300, 200));
        panel.add(scroller, BorderLayout.CENTER);
        return panel;
    }

    private JPanel initNotesNavPanel() {
        JPanel notesNavPanel = new JPanel(new FlowLayout());
        notesNavPanel.add(prevBtn);
        notesNavPanel.add(indexLbl);
        notesNavPanel.add(nextBtn);
        // The Viewed checkbox is added only for a mechanical admin, checked through the provider
        // obtained from Guicer rather than the config-based one used in the constructor.
        if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
            notesNavPanel.add(viewedNoteChk);
        }
        return notesNavPanel;
    }

    /**
     * Preferred, minimum, maximum and current size are all pinned to 310 by 500, so the column
     * keeps that size whatever the surrounding layout offers.
     */
    private JPanel initContentPane() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createLineBorder(Color.black));
        panel.setPreferredSize(new Dimension(310, 500));
        panel.setMinimumSize(new Dimension(310, 500));
        panel.setMaximumSize(new Dimension(310, 500));
        panel.setSize(new Dimension(310, 500));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    /**
     * Each text component, the note area included, registers this panel as its focus listener;
     * that registration is how currentEdit learns what is being edited. Part number and
     * manufacturer start read-only and the description disabled until OnRefreshTool sees an item.
     */
    private void initComponents() {
        templateLbl = new JLabel("This is a template item.");
        templateLbl.setVisible(false);

        nameTxt = new LabeledTextField("Name: ");
        nameTxt.getTextField().setEditable(true);

        partnumberTxt = new LabeledTextField("Part Number: ");
        partnumberTxt.getTextField().setEditable(false);
        partnumberTxt.getTextField().addMouseListener(mouseAdapter);

        manufacturerTxt = new LabeledTextField("Manufacturer: ");
        manufacturerTxt.getTextField().setEditable(false);
        manufacturerTxt.getTextField().addMouseListener(mouseAdapter);

        descriptionTxt = new JTextArea("");
        descriptionTxt.setWrapStyleWord(true);
        descriptionTxt.setLineWrap(true);
        descriptionTxt.setPreferredSize(new Dimension(300, 200));
        descriptionTxt.setBorder(BorderFactory.createLoweredBevelBorder());
        descriptionTxt.setEnabled(false);
        descriptionTxt.addMouseListener(mouseAdapter);

        nameTxt.getTextField().addFocusListener(this);
        partnumberTxt.getTextField().addFocusListener(this);
        manufacturerTxt.getTextField().addFocusListener(this);
        descriptionTxt.addFocusListener(this);

        goToFaceBtn = new JButton("Go to Face");
        goToFaceBtn.addActionListener((ActionEvent e) -> {
            goToFace();
        });

        goToFlatPatternBtn = new JButton("Go to Flat Pattern");
        goToFlatPatternBtn.addActionListener((ActionEvent e) -> {
            goToFlatPattern();
        });

        delete2DThingBtn = new JButton("Delete");
        delete2DThingBtn.addActionListener((ActionEvent e) -> {
            delete2DThing();
        });

        saveBtn = new JButton("Save Changes");
        saveBtn.addActionListener((ActionEvent e) -> {
            OnSave();
        });

        newBtn = new JButton("New Note");
        newBtn.setToolTipText("Make a new note");
        newBtn.setPreferredSize(new Dimension(120, 25));
        newBtn.addActionListener((ActionEvent e) -> {
            OnNew();
        });

        delBtn = new JButton("Delete Note");
        delBtn.setToolTipText("delete selected note");
        delBtn.setPreferredSize(new Dimension(120, 25));
        delBtn.addActionListener((ActionEvent e) -> {
            OnDelete();
        });

        ImageIcon icon= new ImageIcon(getClass().getResource("/com/melrivel/icons/TriangleLeft.png"));
        prevBtn = new JButton(icon);
        prevBtn.setToolTipText("Previous Note");
        prevBtn.setPreferredSize(new Dimension(25,25));
        prevBtn.addActionListener((ActionEvent e) -> {
            OnPrev();
        });

        indexLbl = new JLabel("No Notes");
        indexLbl.setToolTipText("No Notes");

        icon= new ImageIcon(getClass().getResource("/com/melrivel/icons/TriangleRight.png"));
        nextBtn = new JButton(icon);
        nextBtn.setToolTipText("Next Note");
        nextBtn.setPreferredSize(new Dimension(25,25));
        nextBtn.addActionListener((ActionEvent e) -> {
            OnNext();
        });

        viewedNoteChk = new JCheckBox("Viewed");
        viewedNoteChk.addActionListener((ActionEvent e) -> {
            OnViewNoteChk();
        });

        noteText = new JTextArea();
        noteText.addFocusListener(this);
        noteText.setBorder(BorderFactory.createLoweredBevelBorder());
        noteText.setLineWrap(true);
        noteText.setWrapStyleWord(true);
        noteText.setPreferredSize(new Dimension(300, 200));
        noteText.setToolTipText("add or edit a note for this item");
    }

    /**
     * Commits only the component recorded in currentEdit; if a focus change has already committed
     * it, nothing is written and no listener is called.
     */
    public void OnSave() {
        UpdateThing();
    }

    /**
     * Listeners are kept in a HashSet, so registering the same listener twice stores it once. They
     * are called from UpdateThing and OnViewNoteChk.
     */
    public void addThingChangedListener(ThingChangedListener listener) {
        thingChangedListeners.add(listener);
    }

    public void removeThingChangedListener(ThingChangedListener listener) {
        thingChangedListeners.remove(listener);
    }

    public void clearThingChangedListener() {
        thingChangedListeners.clear();
    }

    /**
     * Any pending edit is committed against the previous item before the reference is replaced;
     * passing null skips that commit. The index is reset before the refresh, and selectedThing
     * receives the object itself rather than its observer.
     */
    public void setCurrentThing(HasNotes currentThing) {
        if (currentThing != null) {
            UpdateThing();
        }
        currentItem = new WeakObserver<HasNotes>().setObserver(currentThing);
        // currentIndex is reset before OnRefreshTool so the first note of the new item is shown.
        currentIndex = 0;
        OnRefreshTool();
        selectedThing = currentThing;
        setNoteTextEnabled(editable);
        updateUI();
    }

    /**
     * A non-editable note area takes the panel's background so it does not look like an input
     * field.
     */
    private void setNoteTextEnabled(boolean editable) {
        if (editable) {
            noteText.setEditable(editable);
            noteText.setBackground(Color.WHITE);
        } else {
            noteText.setEditable(editable);
            noteText.setBackground(this.getBackground());
        }
    }

    // True only when there is a current item and it has at least one note
    private boolean hasCurrentItem() {
        Optional<HasNotes> item = getCurrentItem();
        if (!item.isPresent()) {
            return false;
        }
        return !item.get().getNotes().isEmpty();
    }

    private Optional<HasNotes> getCurrentItem() {
        if (currentItem == null) {
            return Optional.empty();
        }
        return currentItem.getObserver();
    }

    /**
     * Commits any pending edit, selects the note's parent and then moves to the note's position.
     * For example, if the parent holds three notes and n is the third, currentIndex becomes 2
     * before the note is shown. If n is not in the list, the index stays where OnRefreshTool left
     * it.
     */
    public void setCurrentNote(Note n) {
        if (currentItem != null) {
            UpdateThing();
        }
        currentItem = new WeakObserver<HasNotes>().setObserver(n.getParent());
        // Stores the WeakObserver rather than the item, which is why the go-to methods unwrap an
        // observer.
        selectedThing = currentItem;
        OnRefreshTool();
        List<Note> notes = getCurrentNotes();
        if (notes.contains(n)) {
            currentIndex = notes.indexOf(n);
        }
        UpdateDisplayedNote();
    }

    /**
     * Returns a new empty list when there is no item or the item has no notes; otherwise it
     * returns the item's own getNotes result.
     */
    private List<Note> getCurrentNotes() {
        if (!hasCurrentItem()) {
            return new ArrayList<>();
        }
        return currentItem.getObserver().get().getNotes();
    }

    /**
     * Sets or clears the viewed flag on the note at currentIndex to match the checkbox, then
     * notifies the listeners directly instead of going through UpdateThing.
     */
    public void OnViewNoteChk() {
        Optional<HasNotes> item = getCurrentItem();
        if (item.isPresent()) {
            List<Note> notes = item.get().getNotes();
            if (viewedNoteChk.isSelected()) {
                notes.get(currentIndex).setViewedByTech();
            } else {
                notes.get(currentIndex).clearViewedByTech();
            }
            for (ThingChangedListener listener : thingChangedListeners) {
                listener.onThingChanged(item.get());
            }
        }
    }

    /**
     * The index is set to the old size before the add, so it points at the new note. With two
     * notes, currentIndex becomes 2, total becomes 3 and the label reads "3 of 3". The placeholder
     * text is fully selected so typing replaces it, and requestFocus leads focusGained to record
     * the note area as currentEdit.
     */
    public void OnNew() {
        Optional<HasNotes> item = getCurrentItem();
        if (item.isPresent()) {
            List<Note> notes = item.get().getNotes();
            currentIndex = notes.size();
            HasNotes currentNote = item.get();
            currentNote.addNote(new Note("", currentNote));
            total = currentNote.getNotes().size(); // increase total
            UpdateLabel(); //update new label
            noteText.setText("Start typing here...");
            setNoteTextEnabled(editable);
            noteText.requestFocus();
            noteText.selectAll();
        }
    }

    /**
     * Removes the note at currentIndex and wraps to the first note if the last one was removed.
     * With three notes and index 2, total becomes 2 and the index 0. No listener is notified here.
     */
    public void OnDelete() {
        Optional<HasNotes> item = getCurrentItem();
        if (item.isPresent() && total > 0) {
            List<Note> notes = item.get().getNotes();
            notes.remove(currentIndex);
            total = notes.size(); //decrease total
            if (currentIndex >= total) {
                currentIndex = 0;
            }
            UpdateDisplayedNote();
            UpdateLabel();
        }
    }

    /**
     * Wraps from the first note to the last. With total 3 and index 0, the index is set to 3 and
     * then decremented to 2.
     */
    public void OnPrev() {
        if (currentItem != null && total > 0) {
            if (currentIndex <= 0) {
                currentIndex = total;
            }
            currentIndex--;
            UpdateDisplayedNote();
            UpdateLabel();
        }
    }

    /**
     * Wraps from the last note to the first. With total 3 and index 2, the index rises to 3, which
     * is not below total, so it becomes 0.
     */
    public void OnNext() {
        if (currentItem != null && total > 0) {
            currentIndex++;
            if (currentIndex >= total) {
                currentIndex = 0;
            }
            UpdateDisplayedNote();
            UpdateLabel();
        }
    }

    /**
     * Refills every field from the current item. A blank display name falls back to the class name
     * plus the item's string form. Template or verified items get read-only part number,
     * manufacturer and description and show the template label, while the name field stays
     * editable in every case.
     */
    final public void OnRefreshTool() {
        Optional<HasNotes> item = getCurrentItem();
        if (item.isPresent() && item.get() instanceof Thing) {
            Thing currentThing = (Thing) item.get();
            String nameText = null;
            if (currentThing.getDisplayName() != null && !currentThing.getDisplayName().isEmpty()) {
                nameText = currentThing.getDisplayName().trim();
            } else {
                nameText = currentThing.getClass().getCanonicalName() + " on " + currentThing;
            }
            boolean editsAllowed = !currentThing.getDesignTraits().isTemplate() && !currentThing.getDesignTraits().isVerified();
            mouseAdapter.setEditable(editsAllowed);
            nameTxt.getTextField().setText(nameText);
            nameTxt.getTextField().setToolTipText(nameText);
            descriptionTxt.setEnabled(true);
            descriptionTxt.setText(currentThing.getDescription().trim());
            templateLbl.setVisible(!editsAllowed);
            nameTxt.getTextField().setEditable(true);
            partnumberTxt.getTextField().setEditable(editsAllowed);
            manufacturerTxt.getTextField().setEditable(editsAllowed);
            descriptionTxt.setEditable(editsAllowed);
            if (editsAllowed) {
                descriptionTxt.setBackground(Color.WHITE);
            } else {
                descriptionTxt.setBackground(this.getBackground());
            }
            // The Delete button appears only for a Thing2D that is neither a template nor
            // transient.
            delete2DThingBtn.setVisible(deletableThing2D(currentThing));
            // A Thing2D with non-transient children always offers Go to Face, while a childless
            // one offers it only when it has a containing face. Other items hide the part fields
            // and offer Go to Face for a ThickFace and the flat pattern for a Part when the config
            // marks a company user.
            if (currentThing instanceof Thing2D && Thing2DInterrogator.hasNonTransientChildren((Thing2D) currentThing)) {
                partnumberTxt.setComponentVisible(true);
                manufacturerTxt.setComponentVisible(true);
                partnumberTxt.getTextField().setText(currentThing.getPartnumber().trim());
                partnumberTxt.getTextField().setToolTipText(currentThing.getPartnumber().trim());
                manufacturerTxt.getTextField().setText(currentThing.getManufacturer().trim());
                manufacturerTxt.getTextField().setToolTipText(currentThing.getManufacturer().trim());
                goToFaceBtn.setVisible(true);
                goToFlatPatternBtn.setVisible(false);
            } else if (currentThing instanceof Thing2D) {//must be a Thing2D with no non-transient children
                partnumberTxt.setComponentVisible(true);
                manufacturerTxt.setComponentVisible(true);
                partnumberTxt.getTextField().setText(currentThing.getPartnumber().trim());
                partnumberTxt.getTextField().setToolTipText(currentThing.getPartnumber().trim());
                manufacturerTxt.getTextField().setText(currentThing.getManufacturer().trim());
                manufacturerTxt.getTextField().setToolTipText(currentThing.getManufacturer().trim());
                goToFaceBtn.setVisible(null != ((Thing2D) currentThing).getContainingFace());
                goToFlatPatternBtn.setVisible(false);
            } else {//Not a Thing2D
                partnumberTxt.setComponentVisible(false);
                manufacturerTxt.setComponentVisible(false);
                goToFaceBtn.setVisible(currentThing instanceof ThickFace);
                goToFlatPatternBtn.setVisible(Config.Instance().isCompanyUser() && currentThing instanceof Part);
            }
        } else {
            partnumberTxt.setComponentVisible(false);
            manufacturerTxt.setComponentVisible(false);
            goToFaceBtn.setVisible(false);
            goToFlatPatternBtn.setVisible(false);
        }
        UpdateDisplayedNote();
        UpdateLabel();
    }

    /**
     * Refreshes total from the list first. If the index has fallen out of range but notes remain,
     * it shows the first note instead; with no notes it clears the text and sets "No Notes".
     */
    public void UpdateDisplayedNote() {
        List<Note> notes = getCurrentNotes();
        total = notes.size();
        if (total > currentIndex) {
            noteText.setText(notes.get(currentIndex).getNote());
            viewedNoteChk.setSelected(notes.get(currentIndex).isViewedByTech());
        } else {
            viewedNoteChk.setSelected(false);
            if (total > 0) {
                currentIndex = 0;
                noteText.setText(notes.get(currentIndex).getNote());
            } else {
                noteText.setText("");
                setNoteTextEnabled(editable);
                indexLbl.setText("No Notes");
            }
        }
    }

    /**
     * Builds the text from currentIndex plus one and the note count, so index 1 of 3 notes reads
     * "2 of 3".
     */
    public void UpdateLabel() {
        List<Note> notes = getCurrentNotes();
        total = notes.size();
        if (total > 0) {
            indexLbl.setText(String.format("%d of %d", currentIndex + 1, total));
            indexLbl.setToolTipText(String.format("%d of %d", currentIndex + 1, total));
        } else {
            indexLbl.setText("No Notes");
            indexLbl.setToolTipText("No Notes");
        }
    }

    /**
     * Replaces the note at currentIndex with a new Note built from the trimmed text instead of
     * editing it in place. With notes [a, b], index 1 and the text "x", b is removed and the new
     * note is inserted at 1. Text that is empty or contained in the placeholder, such as an
     * untouched "Start typing here...", is removed without a replacement, so an untouched new note
     * disappears.
     */
    public void UpdateNote() {
        Optional<HasNotes> item = getCurrentItem();
        if (item.isPresent()) {
            if (currentIndex < total) {
                List<Note> notes = getCurrentNotes();
                if (!notes.isEmpty() && notes.size() >= currentIndex) {
                    notes.remove(currentIndex); //clear what is at that index
                }
                if (!(noteText.getText().trim().isEmpty() || "Start typing here...".contains(noteText.getText().trim()))) {
                    Note n = new Note(noteText.getText().trim(), item.get());
                    notes.add(currentIndex, n);
                }
            }
        }
        // Refreshes even when nothing was written, so the fields and label match the item again
        // after a commit.
        OnRefreshTool();
    }

    /**
     * Dispatches on currentEdit. The note area goes to UpdateNote; for a non-template Thing, the
     * name sets both name and display name, the part number is wrapped in a FixedPartnumber, and
     * manufacturer and description are copied as typed. Listeners are notified whenever an item is
     * present and an edit is pending, even if a template blocked the write.
     */
    public void UpdateThing() {
        Optional<HasNotes> item = getCurrentItem();
        if (item.isPresent() && currentEdit != null) {
            if (currentEdit.equals(noteText)) {
                UpdateNote();
            } else if (item.get() instanceof Thing) {
                Thing currentThing = (Thing) item.get();
                if (!currentThing.getDesignTraits().isTemplate()) {
                    if (currentEdit.equals(nameTxt.getTextField())) {
                        currentThing.setName(nameTxt.getTextField().getText());
                        currentThing.setDisplayName(nameTxt.getTextField().getText());
                    }
                    if (currentEdit.equals(partnumberTxt.getTextField())) {
                        currentThing.setPartnumber(new FixedPartnumber(partnumberTxt.getTextField().getText()));
                    }
                    if (currentEdit.equals(manufacturerTxt.getTextField())) {
                        currentThing.setManufacturer(manufacturerTxt.getTextField().getText());
                    }
                    if (currentEdit.equals(descriptionTxt)) {
                        currentThing.setDescription(descriptionTxt.getText());
                    }
                }
            }
            for (ThingChangedListener listener : thingChangedListeners) {
                listener.onThingChanged(item.get());
            }
            // Clearing here means a focusLost followed by Save commits and notifies only once.
            currentEdit = null;
        }
    }
    

    /**
     * Unwraps selectedThing when setCurrentNote stored an observer. A new flat-pattern frame is
     * created on each call, with nothing highlighted.
     */
    public void goToFlatPattern(){
        if(selectedThing instanceof WeakObserver){
            if(((WeakObserver)selectedThing).getObserver().isPresent()){
                Object observedObject = ((WeakObserver)selectedThing).getObserver().get();
                if(observedObject instanceof Part){
                    openFlatPatternEditor((Part) observedObject, new ArrayList<>());
                }
            }
        }
        else if(selectedThing instanceof Part){
            openFlatPatternEditor((Part)selectedThing, new ArrayList<>());
        }
    }
    
    /**
     * A Thing2D leads to its containing face with its fundamental 2D thing highlighted; a
     * ThickFace opens directly with no highlight.
     */
    public void goToFace() {
        if (selectedThing instanceof WeakObserver) {
            if (((WeakObserver) selectedThing).getObserver().isPresent()) {
                Object observedObject = ((WeakObserver) selectedThing).getObserver().get();
                if (observedObject instanceof Thing2D) {
                    Thing2D thing2D = (Thing2D) observedObject;
                    openFaceEditorForThing2D(thing2D);
                } else if (observedObject instanceof ThickFace) {
                    ThickFace face = (ThickFace) observedObject;
                    openFaceEditor(face, new ArrayList<>());
                }
            }
        } else if (selectedThing instanceof Thing2D) {
            Thing2D thing2D = (Thing2D) selectedThing;
            openFaceEditorForThing2D(thing2D);
        } else if (selectedThing instanceof ThickFace) {
            openFaceEditor((ThickFace) selectedThing, new ArrayList<>());
        }
    }

    /**
     * Does nothing when the 2D thing has no containing face.
     */
    private void openFaceEditorForThing2D(Thing2D thing2D) {
        ThickFace face = thing2D.getContainingFace();
        if (face != null) {
            List thingsToHighlight = new ArrayList<>();
            Thing2D noted = thing2D.getFundamentalThing2D();
            thingsToHighlight.add(noted);
            openFaceEditor(face, thingsToHighlight);
        }
    }

    /**
     * The containing face is fetched and invalidated while the thing is still attached, before
     * removeFromParent detaches it. The tree callback runs last, only if one was registered.
     */
    private void delete2DThing() {
        if(deletableThing2D(selectedThing)){
            ThickFace face = ((Thing2D)selectedThing).getContainingFace();
            if (null != face) {
                face.invalidateJustThisComponent();
            }
            ((Thing2D)selectedThing).removeFromParent();
            if(null!=treeChangedCallBack){
                treeChangedCallBack.thingTreeChangedCallback();
            }
        }
    }

    /**
     * Returns true only for a Thing2D that is neither a template nor transient; any other object,
     * null included, gives false.
     */
    private boolean deletableThing2D(Object thing) {
        if(thing instanceof Thing2D){
            Thing2D thing2d = (Thing2D) thing;
            boolean notTemplate = !thing2d.getDesignTraits().isTemplate();
            boolean notTransient = !Thing2DInterrogator.isTransient(thing2d);
            return notTemplate && notTransient;
        }
        else {
            return false;
        }
    }

    /**
     * Only one callback is kept; a later registration replaces the earlier one.
     */
    public void registerTreeChangedCallback(ThingTreeChangedCallback treeChangedCallback) {
        this.treeChangedCallBack = treeChangedCallback;
    }
    
    
    /**
     * Editor frames are looked up by the face's flats. A missing frame is created later on the
     * event dispatch thread through EditFaceRunnable. An existing frame has its selection cleared
     * quietly, then receives a copy of the highlight list before it is shown and focused.
     */
    public void openFaceEditor(ThickFace face, List<Thing2D> thingsToHightLight){
        if (!EditorFrameManager.getInstance().hasEditorFrame(face.getFlats())) {
            EditFaceRunnable editFace = new EditFaceRunnable(face, thingsToHightLight);
            EventQueue.invokeLater(editFace);
        } else {
            EditorFrame editorFrame = EditorFrameManager.getInstance().getEditorFrame(face.getFlats());
            editorFrame.getEditor().getSelectionManager().clearSelectionQuietly();
            editorFrame.getEditor().getSelectionManager().setSelectedObjects(new ArrayList<>(thingsToHightLight));
            editorFrame.setVisible(true);
            editorFrame.requestFocus();
        }
    }
    
    /**
     * Builds a 1000 by 1000 flat-pattern editor whose free editing follows the config, turns on
     * every visibility option and the build-sheet layer, and sets the frame to dispose on close so
     * closing it releases the window.
     */
    void openFlatPatternEditor(Part part, List<Thing2D> thingsToHightLight) {
        EditorFrame editorFrame = new EditorFrame(part.getDisplayName() + " flat pattern");
        Editor flatpatternEditor = EditorFactory.createFlatpatternEditor(part.getFlatpattern(), Config.Instance().isAllowFreeEditing(), 1000, 1000);
        editorFrame.setEditor(flatpatternEditor);
        flatpatternEditor.getSelectionManager().clearSelectionQuietly();
        flatpatternEditor.getSelectionManager().setSelectedObjects(new ArrayList<>(thingsToHightLight));
        flatpatternEditor.getDrawOptions().showAllVisibilities = true;
        flatpatternEditor.getDrawOptions().showWIThings = true;
        flatpatternEditor.getDrawOptions().showBuildSheets = true;
        flatpatternEditor.getDrawOptions().showDimensionsToBends = true;
        flatpatternEditor.getDrawOptions().setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.BUILD_SHEET);
        ((JFrame) editorFrame.getWindow()).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        editorFrame.pack();
        editorFrame.showAndRaise();
    }

    

    /**
     * When the item has no notes, index and total are zeroed so values left from an earlier item
     * do not carry over; the focused component then becomes the pending edit.
     */
    @Override
    public void focusGained(FocusEvent e) {
        Optional<HasNotes> item = getCurrentItem();
        if (item.isPresent() && item.get().getNotes().isEmpty()) {
            this.currentIndex = 0;
            this.total = 0;
        }
        currentEdit = e.getSource();
    }

    /**
     * Temporary focus loss, such as switching to another window, does not commit; only a permanent
     * move of focus writes the edit back.
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            UpdateThing();
        }
    }

}
