/*
 * Implements the notes browser as a non-modal Swing dialog that shows a list of the notes
 * collected from the current root Thing3D next to a ThingNamesAndNotesEditor. Selecting a list
 * entry loads that note into the editor, and change callbacks from the editor repaint the list.
 * setRoot, showAndRaise and root-change events each run initRoot to refill the list from the root.
 * Closing the window only hides it, so the Guice singleton instance can be shown again.
 */
package com.melrivel.things.notes;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingChangedListener;
import com.melrivel.things.thing2d.visitors.NoteCollector;
import com.melrivel.things.tree.SetAllNotesViewedButton;
import com.melrivel.things.tree.ThingNamesAndNotesEditor;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.dialogs.DialogRaiseAction;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * TechNoteBrowser is a JDialog which contains a listing of the notes about a
 * selected model. The panel displays a list of notes. When one of the listed
 * notes is selected, the note editor beside the list displays it.
 */
@Singleton
public class TechNoteBrowserDlg
        extends JDialog
        implements ListSelectionListener, ITechNoteBrowser, RootChangeListener, ThingChangedListener {

    /**
     * The root is read back only through getObserver and ifPresent; getRoot is empty until a root
     * is set.
     */
    private final WeakObserver<Thing3D> root;

    /**
     * list contains the list of all notes for the active model
     */
    private final JList list;

    /**
     * The button is created only for mechanical admins and stays null otherwise, which is why
     * initRoot checks for null.
     */
    private SetAllNotesViewedButton setAllNotesViewedButton;

    private final ThingNamesAndNotesEditor nameNoteEditor;

    @Override
    public Optional<Thing3D> getRoot() {
        return root.getObserver();
    }

    @Override
    public void setRoot(Thing3D root) {
        this.root.setObserver(root);
        initRoot();
    }

    private void initRoot() {
        // Without a root this is a no-op, and the list and editor keep their previous content.
        root.ifPresent(t -> {
            nameNoteEditor.setCurrentThing(t);

            Set<Note> notes = NoteCollector.getNotesInThing(t);
            list.setListData(notes.toArray());
            // Selecting index 0 fires valueChanged, which loads the first note into the editor.
            list.setSelectedIndex(0);

            if (setAllNotesViewedButton != null) {
                setAllNotesViewedButton.setNotes(notes);
            }
        });

    }

    @Override
    public void showAndRaise() {
        // The timer fires once, 100 ms later, so DialogRaiseAction runs after the setVisible below
        // has shown the dialog.
        final Timer t = new Timer(100, new DialogRaiseAction(this));
        t.setRepeats(false);
        t.start();
        // The list is refilled before showing so that notes changed since the last display are
        // listed.
        initRoot();
        setVisible(true);
    }

    /**
     * Class Constructor. The dialog is created without a parent. The
     * constructor lays out the display and adds a listener for the list's
     * selection.
     */
    @Inject
    public TechNoteBrowserDlg() {
        
        System.out.println("constructed: " + UUID.randomUUID().toString());
        
        setModal(false);
        setTitle("Melrivel Designer - Notes Viewer");

        root = new WeakObserver<>();

        // Default closing is disabled, so the window listener turns a close request into hideList
        // and the dialog is never disposed here.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                hideList();
            }
        });

        nameNoteEditor = new ThingNamesAndNotesEditor(false);
        // Edits made in the editor come back through onThingChanged, which repaints the list
        // labels.
        nameNoteEditor.addThingChangedListener(this);

        list = new JList();
        list.addListSelectionListener(this);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new TechNoteCellRenderer());

        JScrollPane scroller = new JScrollPane(list);
        scroller.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
       

        scroller.setPreferredSize(new Dimension(400, 600));

        JPanel thingTreePanel = new JPanel();
        thingTreePanel.setLayout(new BorderLayout());

        thingTreePanel.add(scroller, BorderLayout.CENTER);

        // The admin preference is read once, at construction, so later changes neither add nor
        // remove the button.
        if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
            setAllNotesViewedButton = new SetAllNotesViewedButton();
            setAllNotesViewedButton.setParentWindow(this);
            // The button's callback repaints the list so that the changed viewed states show.
            setAllNotesViewedButton.registerTreeChangedCallBack(() -> {
                list.repaint();
            });
            thingTreePanel.add(setAllNotesViewedButton, BorderLayout.SOUTH);
        }



        // FlowLayout places the list panel and the editor side by side at their preferred sizes,
        // including the scroller's 400 by 600.
        setLayout(new FlowLayout());
        getContentPane().add(thingTreePanel);
        
        getContentPane().add(nameNoteEditor);
        
        
        
        

        pack();
    }

    /**
     * Shows the dialog with the notes of the given thing.
     *
     * @param t
     */
    @Override
    public void showList(Thing3D t) {
        // setRoot refills the list before the dialog is shown; unlike showAndRaise, no timed raise
        // is scheduled.
        setRoot(t);
        setVisible(true);
    }

    @Override
    public void hideList() {
        setVisible(false);
    }

    @Override
    public void onThingChanged(HasNotes hn) {
        // Only a repaint happens here; added or removed notes appear only after initRoot rebuilds
        // the list data.
        list.repaint();
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // show the selected note in the editor
        final Object o = list.getSelectedValue();

        // Deselection yields null and is ignored, as is any entry that is not a Note.
        if (o != null && o instanceof Note) {
            nameNoteEditor.setCurrentNote((Note) o);
        }

    }

    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt) {

        // A new root that is not a Thing3D is ignored, and the current root and list stay.
        if (evt.getNewRootThing() instanceof Thing3D) {
            this.setRoot((Thing3D) evt.getNewRootThing());

            nameNoteEditor.OnRefreshTool();

        }
    }
}
