/*
 * Builds a document-modal dialog that lists design-check results, with errors first and warnings
 * after. Each result becomes an HTML row with a severity icon, plus a Show Example button when the
 * result supplies an example image. The constructor fills a GridBag panel through
 * populateIntersectionErrors, which hands one shared GridBagConstraints to every handleOneResult
 * call so that each call moves it down a row. The panel is then wrapped in a scroll pane and
 * packed twice, so the fixed height is applied only after the natural width is known. The OK
 * button and the window close box both go through OnOkay, which hides the dialog.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.jdesktop.swingx.VerticalLayout;

class SimpleDesignCheckErrorsDialog extends JDialog {
    private RendererParent rendererParent;

    /**
     * CANCEL is the only constant, and both the constructor and OnOkay set it, so a caller reading
     * getReturnValue after the dialog closes sees CANCEL.
     */
    public enum RETURN_VALUE {CANCEL}

    private RETURN_VALUE returnValue;
    public RETURN_VALUE getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(RETURN_VALUE returnValue) {
        this.returnValue = returnValue;
    }

    public RendererParent getRendererParent() {
        return rendererParent;
    }

    private static int paneWidth = 700;
    private int facePaneHeight;
    private int errorPaneHeight;
    private JPanel designCheckErrorsPanel;
    public SimpleDesignCheckErrorsDialog(Window parentWindow, RendererParent rendererParent, DesignCheckResults designCheckInfo){
        super(parentWindow, "Design Errors", Dialog.ModalityType.DOCUMENT_MODAL);
        this.getContentPane().setLayout(new GridBagLayout());
        facePaneHeight = 300;
        // Fixed height in pixels that the scroll pane is given after the first pack.
        errorPaneHeight = 400;
        returnValue = RETURN_VALUE.CANCEL;
        this.rendererParent = rendererParent;
        Set<ThickFace> facesWithIntersections = new HashSet<>();
        // Collects the face each result concerns: a ThickFace subject is taken directly, a Thing2D
        // subject through its containing face, and any other subject type is only logged.
        for(DesignCheckResult error: designCheckInfo.getResults()){
            if (error.getFirstErrorSubject() instanceof ThickFace){
                facesWithIntersections.add((ThickFace) error.getFirstErrorSubject());
            }
            else if (error.getFirstErrorSubject() instanceof Thing2D){
                facesWithIntersections.add(((Thing2D) error.getFirstErrorSubject()).getContainingFace());
            }
            else {
                Logger.getInstance().addEntry("debug", "programmer missed a case");
            }
        }
        designCheckErrorsPanel = new JPanel(new GridBagLayout());

        // Must run before the scroll pane is built and packed, so that the rows count toward its
        // preferred size.
        populateIntersectionErrors(designCheckInfo);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        JButton cancelButton = new JButton("OK");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OnOkay();
            }
        });
        buttonPanel.add(cancelButton);
        // Replaces the GridBagLayout set at the start, so the content pane stacks the scroll
        // container above the button row.
        getContentPane().setLayout(new VerticalLayout());

        JPanel errorContainer = new JPanel();
        errorContainer.setLayout(new VerticalLayout());

        JScrollPane errorScrollPane = new JScrollPane(designCheckErrorsPanel);
        errorScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        errorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        errorContainer.add(errorScrollPane);
        getContentPane().add(errorContainer);
        getContentPane().add(buttonPanel);

        // The first pack gives the scroll pane its natural preferred width, and the second applies
        // that width plus 50 pixels with the fixed 400-pixel height. Rows that want 620 pixels
        // give a 670 by 400 pane, and longer lists scroll vertically.
        pack();
        errorScrollPane.setPreferredSize(new Dimension((int)errorScrollPane.getPreferredSize().getWidth() + 50, errorPaneHeight));
        pack();

        // Closing goes through OnOkay, so the dialog is hidden rather than disposed, exactly as
        // when OK is pressed.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                OnOkay();
            }
        });
        DialogHelper.centerJDialog(this);
    }

    /**
     * Null input only logs and returns, which leaves the panel empty. Rows start at gridy 0 with a
     * heading that spans two columns, and each result after it uses single-column cells.
     */
    private void populateIntersectionErrors(DesignCheckResults designCheckInfo) {
        if(designCheckInfo == null) {
            Logger.getInstance().addEntry("silly", "DesignCheckInfo is null!");
            return;
        }
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.insets = new Insets(5, 5, 5, 5);

        List<DesignCheckResult> allResultsExceptWarnings = designCheckInfo
                .streamResultsExcludingErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING)
                .collect(Collectors.toList());

        List<DesignCheckResult> allWarnings = designCheckInfo.streamResultsByErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING)
                .collect(Collectors.toList());



        if (allResultsExceptWarnings.size() > 0) {
            JLabel label = new JLabel(DialogHelper.getWordWrappedText("The following design errors were found: ", 500));
            designCheckErrorsPanel.add(label, c);
            c.gridwidth = 1;
            allResultsExceptWarnings.forEach(designCheckError -> handleOneResult(designCheckError, c));
        }

        if (allWarnings.size() > 0) {
            c.gridwidth = 2;
            // Steps past the last error row so that the warning heading gets its own row. When
            // there were no errors, the heading lands at gridy 1.
            c.gridy++;
            c.gridx = 0;
            JLabel label = new JLabel(DialogHelper.getWordWrappedText("The following design warnings were found: ", 500));
            designCheckErrorsPanel.add(label, c);
            c.gridwidth = 1;
            allWarnings.forEach(designCheckError -> handleOneResult(designCheckError, c));
        }
    }

    /**
     * Each call advances gridy by one and places the message at column 0, then the optional Show
     * Example button and the severity icon in the following columns. A result with no first
     * subject adds nothing and leaves gridy unchanged.
     */
    private void handleOneResult(DesignCheckResult designCheckError, GridBagConstraints c) {
        Thing subject = designCheckError.getFirstErrorSubject();
        if (subject == null) {
            return;
        }
        c.gridy++;
        c.gridx = 0;
        String subjectsString="";
        String errorString;
        // Several subjects become an HTML bullet list after the message, while a single subject is
        // shown as "name - message". For subjects A and B with message M, the text is
        // M<ul><li>A</li><li>B</li></ul>.
        if (!designCheckError.hasOneErrorSubject()) {
            subjectsString = designCheckError.getErrorSubjects().stream().map(thing ->
                    "<li>" + thing.getDisplayName() + "</li>").reduce(subjectsString, String::concat);
            subjectsString = "<ul>" + subjectsString + "</ul>";
            errorString = designCheckError.getErrorMessage() + subjectsString;
        }
        else {
            subjectsString = subject.getDisplayName();
            errorString = subjectsString + " - " + designCheckError.getErrorMessage();
        }

        JEditorPane messagePane = new JTextPane();
        messagePane.setContentType("text/html");
        messagePane.setEditable(false);
        messagePane.setOpaque(false);
        // The HTML editor kit and the hyperlink listener are installed before setText, so links in
        // the message render as HTML and their events reach BareBonesBrowserLaunch.
        messagePane.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
        messagePane.addHyperlinkListener(new BareBonesBrowserLaunch());
        messagePane.setText(DialogHelper.getWordWrappedText(errorString));
        designCheckErrorsPanel.add(messagePane, c);
        // With an example button the icon lands in column 2, and without one it lands in column 1.
        if (designCheckError.hasExtraHelperImage()) {
            c.gridx++;
            JButton showExtraHelpButton = new JButton();
            showExtraHelpButton.setAction(new ShowExampleAction(designCheckError.getExtraHelpImagePath()));
            showExtraHelpButton.setText("Show Example");
            designCheckErrorsPanel.add(showExtraHelpButton, c);

        }

        c.gridx++;
        // Only the ERROR type gets the error icon; every other type, warnings included, gets the
        // warning icon.
        final JLabel errorIcon = designCheckError.getErrorType() == DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR ?
                new JLabel(UIManager.getIcon("OptionPane.errorIcon")) :
                new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
        designCheckErrorsPanel.add(errorIcon, c);
    }

    /**
     * Hides the dialog without disposing it, so the caller can still read the return value once a
     * modal show returns.
     */
    public void OnOkay(){
        returnValue = RETURN_VALUE.CANCEL;
        this.setVisible(false);
    }
}
