/*
 * A non-modal, injected singleton dialog that shows the thing tree in a scroll pane, split beside
 * a names-and-notes editor. Selecting a thing passes it to the notes editor, and a 2D thing also
 * to the Viewer2DParent. Changes reported by the notes editor come back through onThingChanged and
 * thingTreeChangedCallback, which fire model events so the JTree redraws. setRoot swaps in a whole
 * new model, and setParent must be called before a 2D node is selected, because parent starts as
 * null.
 */
package com.melrivel.things.tree;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingChangedListener;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/*
 * Dialog showing the thing tree next to an editor for thing names and notes.
 */
@Singleton
public class ThingTreeDlg
        extends JDialog
        implements TreeSelectionListener, ThingChangedListener, ThingTreeChangedCallback, IThingTree
{

    private JTree tree;
    private TreeCellRenderer renderer;
    private ThingTreeModel model;
    private ThingTreeCellEditor editor;
    private ThingNamesAndNotesEditor noteEditor;
    private Viewer2DParent parent;

    /**
     * A new model is built rather than the old one updated, so listeners registered on the old
     * model receive nothing after this call.
     */
    public void setRoot(Thing root){
        this.model = new ThingTreeModel(root);
        tree.setModel(model);
        tree.invalidate();
    }

    @Override
    public void setParent(Viewer2DParent parent)
    {
        this.parent = parent;
        // The cell editor passes the parent on to its face and part sub editors.
        editor.setParent(parent);
    }

    @Inject
    public ThingTreeDlg(
    ) {
        setModal(false);
        setTitle("Assembly Tree");

        setLayout(new BoxLayout(this.getContentPane(), BoxLayout.X_AXIS));
        // Closing only hides the dialog through hideTree, so this singleton and its tree are
        // reused by the next showTree.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                hideTree();
            }
        });

        // set up view for the tree
        JScrollPane scroller = new JScrollPane();
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(300, 300));

        // Starts with an empty root reference until setRoot or initializeAndShow supplies a real
        // root.
        this.model = new ThingTreeModel();
        // Stays null until setParent is called, yet valueChanged calls onSelected on it whenever a
        // 2D thing is selected.
        this.parent = null;
        this.tree = new JTree(model);
        this.editor = new ThingTreeCellEditor(tree);  // delegates editing to an editor suited to the type of node
        this.noteEditor = new ThingNamesAndNotesEditor(true);
        // The dialog hears about single edited things through onThingChanged and about whole-tree
        // changes through thingTreeChangedCallback.
        this.noteEditor.addThingChangedListener(this);
        this.noteEditor.registerTreeChangedCallback(this);
        tree.setCellEditor(editor);
        // Without this the JTree never consults the cell editor set just above.
        tree.setEditable(true);
        tree.addTreeSelectionListener(this);
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeCollapsed(TreeExpansionEvent event)
            {
                OnTreeCollapsedOrExpanded();
            }

            @Override
            public void treeExpanded(TreeExpansionEvent event)
            {
                OnTreeCollapsedOrExpanded();
            }
        });

        // set cell render
        renderer = new ThingCellRenderer(tree.getCellRenderer());
        tree.setCellRenderer(renderer);
        scroller.setViewportView(tree);
        scroller.setBorder(BorderFactory.createLoweredBevelBorder());

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroller, noteEditor);
        this.add(split);
        this.pack();
    }

    @Override
    public void initializeAndShow(Thing root) {
        setRoot(root);
        showTree();
    }

    @Override
    public void showTree() {
        this.setVisible(true);
        // Centering happens after setVisible, so it uses the dialog's packed size.
        DialogHelper.centerJDialog(this);
        // Bringing the dialog to the front is queued on the event thread, so it runs after the
        // events already pending from showing it.
        EventQueue.invokeLater(() -> frontAndCenter());
    }

    private void frontAndCenter()
    {
        this.toFront();
        this.repaint();
    }

    @Override
    public void refreshBranch(Thing branch) {
        // The event carries the branch's own path, and a structure change tells the JTree to
        // reload everything below it by asking the model for children again.
        TreePath path = branch.getTreePath();
        TreeModelEvent e = new TreeModelEvent(this, path);
        model.fireTreeStructureChanged(e);

        for (Thing t : branch.getTreeChildren()) {
            e = new TreeModelEvent(t, path.pathByAddingChild(t));
        }
    }

    @Override
    public void hideTree() {
        // Any pending note text is saved before the dialog disappears.
        noteEditor.UpdateNote();
        this.setVisible(false);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // A path that was removed from the selection is ignored; only newly selected paths update
        // the editors.
        if (!e.isAddedPath()) {
            return;
        }
        Object o = e.getPath().getLastPathComponent();

        if (o != null) {
            if(o instanceof Thing)
            {
                Thing t = (Thing) o;
                noteEditor.setCurrentThing(t);

                // Only 2D things are forwarded to the 2D viewer parent; 3D things go to the notes
                // editor alone.
                if(t instanceof Thing2D)
                {
                  parent.onSelected(t);
                }
            }
        }
    }

    public void OnTreeCollapsedOrExpanded() { }

    @Override
    public void onThingChanged(HasNotes hn) {
        // this is called when any node in the tree changes

        if (hn instanceof Thing3D) {
            Thing3D source = (Thing3D) hn;
            TreeModelEvent evt = new TreeModelEvent(this, source.getTreePath());
            model.fireTreeNodesChanged(evt);
        }
    }

    @Override
    public void thingTreeChangedCallback()
    {
      Thing root = model.getRoot();
      // getRoot returns null when the root reference resolves to nothing, as with the empty model
      // made in the constructor.
      if (root != null) {
        refreshBranch(root);
      }
    }


    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt)
    {
      // The new root replaces the whole model through setRoot.
      setRoot(evt.getNewRootThing());
    }

    
    @Override
    public void onEdited(Thing t)
    {
      // The edited thing's whole branch is reloaded, not just its own node.
      refreshBranch(t);      
    }

}
