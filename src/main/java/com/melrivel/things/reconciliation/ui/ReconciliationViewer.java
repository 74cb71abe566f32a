/*
 * Lays out the reconciliation screen: a state strip at the top, a CardLayout panel on the west, a
 * 3D editor in the centre and Save/Complete buttons at the bottom. Getters expose these parts so a
 * controller can fill and wire them. main shows the sequence: parse three assembly files, build a
 * model with one main and two modified things, attach a ReconciliationController to a new viewer,
 * and show it in a maximised frame.
 */
package com.melrivel.things.reconciliation.ui;

import com.melrivel.io.PDReader;
import com.melrivel.things.Assembly;
import com.melrivel.things.reconciliation.ReconciliationController;
import com.melrivel.things.reconciliation.model.ReconciliationModel;
import com.melrivel.things.reconciliation.model.ReconcilliationModelBuilder;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.ReconciliationContextBarBuilder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ReconciliationViewer extends JPanel {

    protected Editor3D editor;
    /**
     * Created during field initialisation, so they exist before the constructor runs initView and
     * createActions can add them.
     */
    private JButton saveButton = new JButton("Save File");
    private JButton completeButton = new JButton("Complete");
    protected JPanel statePanel;
    /**
     * For a subclass's own layout of the state strip and a tool panel; this viewer uses neither.
     */
    protected JPanel stateWrapperPanel;
    protected JPanel viewerToolPanel;
    protected JPanel cards; // a panel that uses CardLayout
    private JPanel actions;

    public ReconciliationViewer() {
        // initView is overridable and runs from this constructor, so an override in a subclass
        // runs before that subclass's own field initialisers.
        initView();
    }

    /**
     * Builds the panels and the editor and lays them out; a subclass may build them otherwise.
     */
    protected void initView() {
        this.setLayout(new BorderLayout());

        statePanel = new JPanel(new FlowLayout());
        this.add(statePanel, BorderLayout.PAGE_START);

        createActions();
        this.add(actions, BorderLayout.PAGE_END);

        cards = new JPanel(new CardLayout());
        this.add(cards, BorderLayout.WEST);

        editor = new Editor3D.Builder().withContextBarBuilder(new ReconciliationContextBarBuilder()).build();
        this.add(editor, BorderLayout.CENTER);

    }

    public JPanel getStatePanel() {
        return statePanel;
    }

    public JPanel getCards() {
        return this.cards;
    }

    public JButton getSaveButton() {
        return saveButton;
    }

    public JButton getCompleteButton() {
        return completeButton;
    }

    public Editor3D getEditor() {
        return editor;
    }

    /**
     * Must run before actions is added in initView, because actions is null until this method
     * assigns it.
     */
    private void createActions() {
        actions = new JPanel(new FlowLayout());
        actions.add(saveButton);
        actions.add(completeButton);
    }

    public static void main(String[] args) throws Exception {
        RcnUIFactory.setNimbusLookAndFeel();

        // Relative paths resolve against the working directory, so these files are found only when
        // main starts from the directory that contains the test folder.
        File first = new File("./test/com/melrivel/things/reconciliation/us1.pda");
        File second = new File("./test/com/melrivel/things/reconciliation/us2.pda");
        File third = new File("./test/com/melrivel/things/reconciliation/us3.pda");

        // The casts require each file to parse to an Assembly; any other result throws
        // ClassCastException.
        Assembly firstAssembly = (Assembly) PDReader.parsePD(first);
        Assembly secondAssembly = (Assembly) PDReader.parsePD(second);
        Assembly thirdAssembly = (Assembly) PDReader.parsePD(third);

        BeforeRenderingFirstTimeVisitor.performOn(firstAssembly,true);
        BeforeRenderingFirstTimeVisitor.performOn(secondAssembly,true);
        BeforeRenderingFirstTimeVisitor.performOn(thirdAssembly,true);

        ReconciliationModel model = new ReconcilliationModelBuilder()
            .withMainThing(firstAssembly)
            .withModifiedThing(secondAssembly)
            .withModifiedThing(thirdAssembly)
            .build();

        JFrame frame = new JFrame();
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        ReconciliationViewer viewer = new ReconciliationViewer();
        // The controller receives both the model and the viewer, and initController runs before
        // the viewer joins the frame, so its setup is in place before pack and setVisible.
        ReconciliationController rcnController = new ReconciliationController(model, viewer);

        rcnController.initController();

        frame.add(viewer);
        frame.pack();
        frame.setVisible(true);
    }
}
