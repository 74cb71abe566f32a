/*
 * Shows design check results for a Thing in a dialog and records how the user left it in a
 * RETURN_VALUE. Each constructor builds the result panels from the given DesignCheckResults, adds
 * Recheck, Continue Anyway and Cancel buttons, and sends window closing to the cancel path. In the
 * full layout, faces with errors sit in a scroll pane at NORTH, all results in CENTER and
 * flatpatterns at SOUTH; the one-Thing layout shows only the results. Recheck runs a full design
 * check on the observed Thing and rebuilds the panels through setDesignCheckResults, hiding the
 * dialog with FIXED once no results remain. Continue and Cancel regenerate solids and invalidate
 * decorations on the renderer before disposing.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.designcheck.DesignCheckRecord;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ThingDesignChecker;
import com.melrivel.designcheck.errors.DesignCheckErrorComponent;
import com.melrivel.designcheck.errors.IDesignCheckErrorFixer;
import com.melrivel.designcheck.ui.AcceptUnAcceptResultButton;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.EditFaceButton;
import com.melrivel.utils.dialogs.EditFlatpatternButton;
import com.melrivel.viewer.rendering.FakeRendererParent;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DesignCheckErrorsDialog extends JDialog {
	
	/**
	 * Fixed pane heights, passed through AWTUtils for the current screen resolution; each pane's
	 * width is its own preferred width plus 50.
	 */
	private final static int FACE_PANE_HEIGHT = 300;
	private final static int FLATPATTERN_PANE_HEIGHT = 300;
	private final static int ERROR_PANE_HEIGHT = 300;

	/**
	 * CONTINUE comes from Continue Anyway, CANCEL from Cancel or closing the window, FIXED from a
	 * recheck that leaves no results.
	 */
	public enum RETURN_VALUE {CONTINUE, CANCEL, FIXED};
	/**
	 * Both constructors start it at CANCEL, so a dialog hidden without pressing a button still
	 * reports a cancel.
	 */
	private RETURN_VALUE returnValue;

	public RETURN_VALUE getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(RETURN_VALUE returnValue) {
		this.returnValue = returnValue;
	}

	private RendererParent rendererParent;
	public RendererParent getRendererParent() {
		return rendererParent;
	}

	/**
	 * Weak reference to the checked Thing; Recheck does nothing while it is empty, and
	 * getErrorSubjectFace fills it from an error subject's parent assembly.
	 */
	private WeakObserver<Thing> thing;

	/**
	 * Scanned by onFixAllErrors, which fixes each IDesignCheckErrorFixer entry and accepts each
	 * AcceptUnAcceptResultButton entry.
	 */
	private final List<DesignCheckErrorComponent> designCheckComponents;

	private final JPanel facePanel;
	private final JPanel flatpatternPanel;
	/**
	 * One row per result; updateUI clears and refills this same instance, so it stays the
	 * component inside the results scroll pane.
	 */
	private final ResultsPanel designCheckErrorsPanel;

	private DesignCheckResults designCheckResults; // not final because we refresh

	private JButton okButton;
	
	/**
	 * Document modal, so other windows of the same document are blocked until the dialog is
	 * hidden; builds the full layout with face, results and flatpattern panes.
	 */
	public DesignCheckErrorsDialog(Window parentWindow, RendererParent rendererParent, Thing thingOfInterest, DesignCheckResults designCheckResults) {
        super(parentWindow, "Design Errors", Dialog.ModalityType.DOCUMENT_MODAL);

        returnValue = RETURN_VALUE.CANCEL;
        this.rendererParent = rendererParent;
        this.designCheckResults = designCheckResults;
        
        thing = new WeakObserver<Thing>(thingOfInterest);

        // do this for the face and flatpattern pain makings
    	facePanel = new JPanel(new GridBagLayout());
    	flatpatternPanel = new JPanel(new GridBagLayout());
    	designCheckErrorsPanel = new ResultsPanel(new GridBagLayout());

    	designCheckComponents = new ArrayList<>();

        // Order matters: the three panels above must exist before the populate methods add rows to
        // them, and createButtonPanel must run before okButton.requestFocus because it is what
        // assigns okButton.
        JPanel errorPanel = createErrorPanel();
        JPanel buttonPanel = createButtonPanel();

        // setup onscreen
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(errorPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        pack(); // resize to elements inside

        // setup events
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Closing is set to do nothing so the window close goes through onCancel, which sets
        // CANCEL, refreshes the renderer and disposes.
        addWindowListener(new WindowAdapter() {
        	@Override
			public void windowClosing(WindowEvent e) {
        		onCancel(e);
        	}
        });

        okButton.requestFocus();

        DialogHelper.centerJDialog(this);
	}
	
	/**
	 * With forOneThing the dialog is modeless and shows only the results pane, without face or
	 * flatpattern summaries; otherwise it builds the same layout as the four-argument constructor.
	 */
	public DesignCheckErrorsDialog(Window parentWindow, RendererParent rendererParent, Thing thingOfInterest, DesignCheckResults designCheckResults, boolean forOneThing) {
        super(parentWindow, "Design Errors", Dialog.ModalityType.DOCUMENT_MODAL);
        if (forOneThing) {
        	setModalityType(Dialog.ModalityType.MODELESS);
        }
        
        returnValue = RETURN_VALUE.CANCEL;
        this.rendererParent = rendererParent;
        this.designCheckResults = designCheckResults;
        
        thing = new WeakObserver<Thing>(thingOfInterest);

        // do this for the face and flatpattern pain makings
    	facePanel = new JPanel(new GridBagLayout());
    	flatpatternPanel = new JPanel(new GridBagLayout());
    	designCheckErrorsPanel = new ResultsPanel(new GridBagLayout());

    	designCheckComponents = new ArrayList<>();

        JPanel errorPanel;
        if (forOneThing) {
        	errorPanel = createErrorPanelForOneThing();
        }
        else {
        	errorPanel = createErrorPanel();
        }
        JPanel buttonPanel = createButtonPanel();

        // setup onscreen
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(errorPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        pack(); // resize to elements inside

        // setup events
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
        	@Override
			public void windowClosing(WindowEvent e) {
        		onCancel(e);
        	}
        });

        okButton.requestFocus();

        DialogHelper.centerJDialog(this);
	}
	
	/**
	 * Access to the internals dcerror dialog when needed.
	 * 
	 * @return The scrolling panel that features the design results
	 */
	public ResultsPanel getDesignCheckErrorsPanel() {
		return designCheckErrorsPanel;
	}

    /**
     * Row 0 holds the explanation label across both columns; each face then takes one row, its
     * name in column 0 and its edit button in column 1, in the set's iteration order.
     */
    private void populateFacesWithErrors(Set<ThickFace> facesWithErrors) {
    	GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.BOTH;
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridwidth = 2;

    	// Add the general design error
    	JLabel label = getFoundErrorsLabel("Face", c);
    	facePanel.add(label, c);
    	c.gridwidth = 1;

    	// addEditFaceButton increments gridy before adding, so the first face lands on row 1.
    	facesWithErrors.forEach(f -> addEditFaceButton(f, c));
	}

    /**
     * Same grid as the face summary, listing each flatpattern with its part name and a button that
     * edits that part.
     */
    private void populateFlatpatternsWithErrors(Set<FlatpatternThing2D> flatpatternsWithErrors) {
    	GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.BOTH;
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridwidth = 2;

    	// Add the general design error
    	JLabel label = getFoundErrorsLabel("Flatpattern", c);
    	flatpatternPanel.add(label, c);
    	c.gridwidth = 1;

    	flatpatternsWithErrors.forEach(flatpattern -> addEditFlatpatternButton(flatpattern, c));
	}

	private void populateAllErrors() {
		// Without results only a log entry is written and the results panel stays empty.
		if (null != designCheckResults) {
	    	// A new constraints object starts with gridy at GridBagConstraints.RELATIVE (-1); the
	    	// label methods derive every row from this value.
	    	GridBagConstraints c = new GridBagConstraints();
	    	c.fill = GridBagConstraints.BOTH;
	    	
	    	// Errors are added before warnings, so errors always fill the top rows.
	    	populateNonWarningDesignChecks(c);
	    	populateWarningDesignChecks(c);
		}
		else {
			Logger.getInstance().addEntry("silly", "DesignCheckInfo is null!");
		}
	}

	private void populateNonWarningDesignChecks(GridBagConstraints c) {
		// Every result whose type is not WARNING counts as an error here, whatever its status.
		List<DesignCheckResult> nonWarningResults = designCheckResults.streamResultsExcludingErrorType(DESIGN_CHECK_ERROR_TYPE.WARNING)
				.collect(Collectors.toList());
    	if (!nonWarningResults.isEmpty()) {
    		addErrorsLabel(c);
    		nonWarningResults.forEach(error -> processDesignCheckResult(error, c));
    	}
	}

	private void populateWarningDesignChecks(GridBagConstraints c) {
		// get warnings that aren't user-accepted or if user is admin (to show label and accept/unaccept button)
		List<DesignCheckResult> warningResults = designCheckResults.streamResultsByErrorType(DESIGN_CHECK_ERROR_TYPE.WARNING)
				.filter(w -> !w.getStatus().equals(DesignCheckRecord.DESIGN_CHECK_STATUS.USER_ACCEPTED)
						|| Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin())
				.collect(Collectors.toList());
    	// Warnings the user accepted are dropped for non-admins, so a list of only accepted
    	// warnings shows no warnings label at all.
    	if (!warningResults.isEmpty()) {
    		addWarningsLabel(c);
    		warningResults.forEach(warning -> processDesignCheckResult(warning, c));
    	}
	}

	// build the buttons
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        JButton recheckButton = new JButton("Recheck");
        recheckButton.addActionListener(this::onRecheck);
        buttonPanel.add(recheckButton);

        // Kept as a field because the constructors give it focus after this method has run.
        okButton = new JButton("Continue Anyway");
        okButton.addActionListener(this::OnOk);
        buttonPanel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this::onCancel);
        buttonPanel.add(cancelButton);

        return buttonPanel;

	}

	private JPanel createErrorPanel() {
		JPanel errorPanel = new JPanel();
		errorPanel.setLayout(new BorderLayout());

		// Face summary goes to NORTH, flatpatterns to SOUTH and results to CENTER; each is skipped
		// when it has nothing to show.
		addSummaryForFaces(errorPanel);
		addSummaryFlatpatterns(errorPanel);
		addAllErrorsPane(errorPanel);

		return errorPanel;
	}

	/**
	 * Skips both summaries, so no face or flatpattern lookup runs for the one-Thing dialog.
	 */
	private JPanel createErrorPanelForOneThing() {
		JPanel errorPanel = new JPanel();
		errorPanel.setLayout(new BorderLayout());

		addAllErrorsPane(errorPanel);

		return errorPanel;
	}

	private void addSummaryForFaces(JPanel errorPanel) {
		// Derived from every result, warnings included, through getErrorSubjectFace.
		Set<ThickFace> facesWithErrors = getFacesWithErrors();
		if (!facesWithErrors.isEmpty()) {
			populateFacesWithErrors(facesWithErrors);

			JScrollPane faceScrollPane = new JScrollPane(facePanel);
			faceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			faceScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Horizontal scrolling is off, so the extra 50 on the preferred width leaves room for
			// the vertical scroll bar; the height is fixed at FACE_PANE_HEIGHT before resolution
			// scaling.
			Dimension preferredSize = AWTUtils.getDimensionInCurrentResolution((int)faceScrollPane.getPreferredSize().getWidth() + 50, FACE_PANE_HEIGHT);
			faceScrollPane.setPreferredSize(preferredSize );

			errorPanel.add(faceScrollPane, BorderLayout.NORTH);
		}
	}

    /**
     * Maps a result's first subject to a face: a ThickFace is returned as is, a Thing2D gives the
     * containing face of its 2D root when that root is FaceFlats, anything else gives empty.
     */
    private Optional<ThickFace> getErrorSubjectFace(DesignCheckResult error) {
    	
    	Thing subject = error.getFirstErrorSubject();

        // Side effect: an empty observer adopts the subject's parent assembly, which gives Recheck
        // a Thing to check.
        if (!thing.observerExists()) {
        	subject.getParentAssembly().ifPresent(thing::setObserver);
        }

        if (subject instanceof ThickFace) {
        	return Optional.of((ThickFace)subject);
        }
        else if (subject instanceof Thing2D) {
        	Thing2D root = ((Thing2D)subject).get2DRoot();
        	if (root instanceof FaceFlats) {
        		return Optional.of(root.getContainingFace());
        	}
        }
        
        return Optional.empty();
	}
    
	private void addSummaryFlatpatterns(JPanel errorPanel) {
		// Only PROGRAMMER_ERROR results whose first subject is a FlatpatternThing2D are listed
		// here.
		Set<FlatpatternThing2D> flatpatternsWithErrors = getFlatpatternsWithErrors(designCheckResults.getResults());
		if (!flatpatternsWithErrors.isEmpty()) {
			populateFlatpatternsWithErrors(flatpatternsWithErrors);

			JScrollPane flatpatternScrollPane = new JScrollPane(flatpatternPanel);
			flatpatternScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			flatpatternScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			Dimension preferredSize = AWTUtils.getDimensionInCurrentResolution((int)flatpatternScrollPane.getPreferredSize().getWidth() + 50 , FLATPATTERN_PANE_HEIGHT);
			flatpatternScrollPane.setPreferredSize(preferredSize );

			// This uses SOUTH, so when both the face and flatpattern summaries exist, the
			// flatpattern pane sits below the results and the face pane stays in NORTH.
			errorPanel.add(flatpatternScrollPane, BorderLayout.SOUTH);
		}
	}

	private Set<ThickFace> getFacesWithErrors() {
    	// Collected into a set so a face with several errors gets one row.
    	return designCheckResults.getResults().stream()
    			.map(error -> getErrorSubjectFace(error))
    			.filter(Optional::isPresent)
    			.map(Optional::get)
    			.collect(Collectors.toSet());
    }

	private Set<FlatpatternThing2D> getFlatpatternsWithErrors(final Collection<? extends DesignCheckResult> errors) {
		return errors.stream()
				.filter(error -> DESIGN_CHECK_ERROR_TYPE.PROGRAMMER_ERROR == error.getErrorType())
				.map(error -> error.getFirstErrorSubject())
				.filter(FlatpatternThing2D.class::isInstance)
				.map(FlatpatternThing2D.class::cast)
				.collect(Collectors.toSet());
	}

	private void addAllErrorsPane(JPanel errorPanel) {
		// With no results no scroll pane is added and CENTER stays empty.
		if (!designCheckResults.isEmpty()) {

			populateAllErrors(); // set up the panel

			// set up the scroll pane
			JScrollPane errorScrollPane = new JScrollPane(designCheckErrorsPanel);
			// Unlike the summary panes, the results pane may scroll horizontally, since result
			// rows can be wider than the pane.
			errorScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			errorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			Dimension preferredSize = AWTUtils.getDimensionInCurrentResolution((int)errorScrollPane.getPreferredSize().getWidth() + 50, ERROR_PANE_HEIGHT);
			errorScrollPane.setPreferredSize(preferredSize );

			errorPanel.add(errorScrollPane, BorderLayout.CENTER);
		}
	}

    private void addEditFaceButton(ThickFace f, GridBagConstraints c) throws HeadlessException {
        
    	// A null face only shows a message; no row is added and gridy is not advanced.
    	if (null == f) {
        	JOptionPane.showMessageDialog(rootPane, "f is null");
        }
        else {
            c.gridy += 1;
            c.gridx = 0;

            // A face without a parent assembly gets an empty name before the hyphen.
            String assemName = f.getParentAssembly().map(Thing::getDisplayName).orElse("");
            facePanel.add(new JLabel(assemName + " - " + f.getDisplayName()), c);

            // Runs before the button is built so that a null rendererParent is already replaced by
            // a FakeRendererParent when EditFaceButton receives it.
            doNullChecks(facePanel, "Face " + f.getDisplayName());

            c.gridx = 1;

            JButton button = new EditFaceButton(f, rendererParent);
            facePanel.add(button, c);
        }
    }

    /**
     * Replacing rendererParent here changes the field itself, so later result panels and onClose
     * see the FakeRendererParent instead of null.
     */
    private void doNullChecks(JPanel panel, final String panelName) throws HeadlessException {
        if (null == rendererParent) {
        	rendererParent = new FakeRendererParent();
        	Logger.getInstance().addEntry("silly", "ParentRenderer is null. Using a FakeRenderer to that it can continue.");
        }
        if (null == panel) {
        	JOptionPane.showMessageDialog(rootPane, "panel for " + panelName + " is null");
        }
    }

	/**
	 * Builds the explanation label wrapped at 500 and, as a side effect, sets 5-pixel insets on c
	 * for this and every later cell.
	 */
	private static JLabel getFoundErrorsLabel(final String thingName, GridBagConstraints c) {
		JLabel label = new JLabel(DialogHelper.getWordWrappedText("There are some problems with features in your design. You may view each " + thingName + " with a problem and the features will be highlighted.", 500));
		c.insets = new Insets(5,5,5,5);
		return label;
	}

    private void addEditFlatpatternButton(FlatpatternThing2D flatpattern, GridBagConstraints c) throws HeadlessException {
        
    	if (null == flatpattern) {
        	JOptionPane.showMessageDialog(rootPane, "Flatpattern is null");
        }
        else {
            c.gridy += 1;
            c.gridx = 0;

            flatpatternPanel.add(new JLabel(flatpattern.getPart().getDisplayName() + " - " + flatpattern.getDisplayName()), c);

            doNullChecks(flatpatternPanel, "Flatpattern " + flatpattern.getDisplayName());

            c.gridx = 1;

            // The button opens the flatpattern's part, not the flatpattern itself.
            JButton button = new EditFlatpatternButton(flatpattern.getPart(), rendererParent);
            flatpatternPanel.add(button, c);
        }
    }

    /**
     * Always places the label at row 0 across two columns, then leaves gridy at 1 and gridwidth at
     * 1 for the result rows.
     */
    private void addErrorsLabel(GridBagConstraints c) {
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;

        final String text = DialogHelper.getWordWrappedText("The following design errors were found: ", 500);
		JLabel label = new JLabel(text);
        c.insets = new Insets(5,5,5,5);
        
        designCheckErrorsPanel.add(label, c);
 
        c.gridwidth = 1;
        c.gridy++;
    }

    private void addWarningsLabel(GridBagConstraints c) {
        c.gridx = 0;
        // If no errors were added, gridy is still -1 and the label lands on row 0; after n errors
        // it lands on row n+2, leaving row n+1 empty between the lists.
        c.gridy += 1;
        c.gridwidth = 2;

        String text = DialogHelper.getWordWrappedText("The following design warnings were found: ", 500);
		JLabel label = new JLabel(text);
        c.insets = new Insets(5,5,5,5);
        
        designCheckErrorsPanel.add(label, c);
 
        c.gridwidth = 1;
        c.gridy++;
    }

    /**
     * Each result becomes a ResultPanel in column 0 of its own row; gridy then points to the next
     * free row.
     */
    private void processDesignCheckResult(DesignCheckResult error, GridBagConstraints c) {
        
		c.gridx = 0;
		designCheckErrorsPanel.add(new ResultPanel(error, rendererParent, new BorderLayout()), c);
		c.gridy += 1;
    }

	public DesignCheckResults getDesignCheckResults() {
		return designCheckResults;
	}

	/**
	 * Setting new results rebuilds the panels at once and can hide the dialog with FIXED.
	 */
	public void setDesignCheckResults(DesignCheckResults designCheckResults) {
		this.designCheckResults = designCheckResults;
		updateUI();
	}

	/**
	 * The dialog passes only when the result list is empty; the face set comes from the same
	 * results, so an empty list also means no faces.
	 */
	private void updateUI() {

		// reset the panels
		boolean passed = true;

		Set<ThickFace> facesWithErrors = getFacesWithErrors();
		if (!facesWithErrors.isEmpty()) {
			passed = false;
			// Panels are cleared before refilling so old rows do not remain; the summary label
			// returns to row 0.
			facePanel.removeAll();
			populateFacesWithErrors(facesWithErrors);
			facePanel.revalidate(); // call revalidate to recalculate the layout and call repaint to redraw the component:
			facePanel.repaint();
		}
		if (!designCheckResults.getResults().isEmpty()) {
			passed = false;
			designCheckErrorsPanel.removeAll();
			populateAllErrors();
			designCheckErrorsPanel.revalidate(); // call revalidate to recalculate the layout and call repaint to redraw the component:
			designCheckErrorsPanel.repaint();
		}

		// Hidden, not disposed, so the renderer refresh in onClose does not run on this path.
		if (passed) {
			returnValue = RETURN_VALUE.FIXED;
			setVisible(false);
		}
    }

    /**
     * Fixes every fixer first, then accepts every acceptable result, then rechecks so passing rows
     * drop out; nothing happens while no Thing is observed.
     */
    private void onFixAllErrors(ActionEvent e) {
    	thing.getObserver().ifPresent(a -> {
        	// fix all the errors
        	designCheckComponents.stream()
        			.filter(IDesignCheckErrorFixer.class::isInstance)
        			.map(IDesignCheckErrorFixer.class::cast)
        			.forEach(IDesignCheckErrorFixer::fixError);

        	// now also accept all accept-able components
        	designCheckComponents.stream()
        			.filter(AcceptUnAcceptResultButton.class::isInstance)
        			.map(AcceptUnAcceptResultButton.class::cast)
        			.forEach(AcceptUnAcceptResultButton::acceptResult);

        	// need to recheck the Thing, and get rid of components that pass
        	onRecheck(e);

        	designCheckErrorsPanel.revalidate(); // call revalidate to recalculate the layout and call repaint to redraw the component:
        	designCheckErrorsPanel.repaint();
    	});
    }

	public void onRecheck(ActionEvent e) {
		// A full check on the observed Thing replaces the results and rebuilds the panels; without
		// a Thing the panels stay as they are.
		thing.getObserver().ifPresent(t -> setDesignCheckResults(ThingDesignChecker.doFullDesignCheckOnOneThing(t)));
	}

	/**
	 * Sets CONTINUE before onClose so the caller can still read it after the dialog is disposed.
	 */
	private void OnOk(ActionEvent e) {
    	returnValue = RETURN_VALUE.CONTINUE;
    	onClose();
		setVisible(false);
	}

    private void onCancel(AWTEvent e) {
    	returnValue = RETURN_VALUE.CANCEL;
    	onClose();
		setVisible(false);
    }

    /**
     * Regenerates solids and invalidates GL decorations, then drops the renderer reference, so a
     * second call skips the refresh.
     */
    private void onClose() {
    	if (null != rendererParent) {
    		rendererParent.getRenderer().getGLInstance().getGlDrawOptions().doRegenOnSolids();
    		rendererParent.getRenderer().getGLDecorations().invalidate();
    	}
    	rendererParent = null;
        this.dispose();
    }

}
