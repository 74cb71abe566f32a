package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ThingDesignChecker;
import com.melrivel.things.Thing;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 *
 * ResultPanel contains the information about one result
 *
 * It displays a HTML formatted message, and contains a panel from the
 * {@link DesignResultComponentHandler} to create action buttons, that try to fix the issue
 *
 *
 */
public class ResultPanel extends JPanel {
    private final DesignCheckResult result;
 
    /**
     * Create the panel.
     */
    public ResultPanel(DesignCheckResult result, RendererParent parent, BorderLayout layout) {
        super(layout);
        this.result = result;
        initPanel(parent);
    }

    private void initPanel(RendererParent parent) {
        // The message pane goes at the line start and the handler panel in the center, so the
        // order of these two adds does not change placement.
        addDesignCheckMessagePane();
        addDesignCheckComponentPane(parent);


        setBorder(BorderFactory.createTitledBorder(result.getDisplayName()));
    }


    /** Create the message pane at the line start of the BorderLayout */
    private void addDesignCheckMessagePane() {
        StringBuilder sb = buildErrorString();

        final JTextPane errorMessage = new JTextPane();
        errorMessage.setContentType("text/html");
        errorMessage.setEditable(false);
        errorMessage.setOpaque(false);
        errorMessage.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
        errorMessage.addHyperlinkListener(new BareBonesBrowserLaunch());
        errorMessage.setText(DialogHelper.getWordWrappedText(sb.toString()));

        add(errorMessage, BorderLayout.BEFORE_LINE_BEGINS);
    }

    /** Constucts the HTML formatted message from a {@link DesignCheckResult} */
    private StringBuilder buildErrorString() {
        StringBuilder sb = new StringBuilder();

        // Several subjects are listed as an HTML bullet list under the message; a single subject
        // is shown as "name - message" instead.
        if (!result.hasOneErrorSubject()) {
            sb.append(result.getErrorMessage());
            sb.append("<ul>");
            result.getErrorSubjects().stream()
                    .map((errorSubject) -> errorSubject.getDisplayName())
                    .forEach((name) -> {
                        sb.append("<li>");
                        sb.append(name);
                        sb.append("</li>");
                    });
            sb.append("</ul>");
        } else {
            // Only reached when there is exactly one error subject, so the first subject is the
            // only one.
            Thing subject = result.getFirstErrorSubject();

            sb.append(subject.getDisplayName());
            sb.append(" - ");
            sb.append(result.getErrorMessage());
        }

        return sb;
    }


    /** Create the panel containing the {@link DesignResultComponentHandler} in the Layoutmanager center */
	private void addDesignCheckComponentPane(RendererParent parent) {
        // Added without constraints, so the BorderLayout places this panel in the center.
        add(DesignResultComponentHandler.makeFrom(result, parent));
    }


	/** Registering a callback for all the buttons in the component handler
	 *
	 * @param callback Callback called after a change
	 */
    public void registerCallback(final DesignChangedCallback callback) {
		// Listeners are attached only to buttons present at call time; buttons added later get no
		// callback.
		AWTUtils.<JButton> getAllComponents(this, JButton.class).forEach(b -> AWTUtils.addActionListener(0, ae -> {
			designChanged(callback);
		}, b));
	}


    /**
     * Iterates over all elements on the panel to check if the errors still exists
     *
     * Enables the elements if the error still exists, disables it otherwise.
     */
    public void checkIfEnabled() {
        ThingDesignChecker checker  = result.getResponsibleChecker();
        // Results without a responsible checker cannot be rechecked, so their components keep
        // their current enabled state.
        if(null == checker){return;}

        DesignCheckResults results = new DesignCheckResults();
        // Only the subjects of this result are rechecked, into a fresh results list, so earlier
        // results do not count.
        result.getErrorSubjects().forEach((thing) -> checker.checkThing(thing, results));
        // The error is taken to still exist when any new result has the same name as this one.
        boolean errorStillExists = results.getResults().stream().anyMatch((otherResult) -> result.getName().equals(otherResult.getName()));

        // This toggles every nested component, including the message pane and the handler buttons.
        AWTUtils.<Component>getAllComponents(this).forEach((comp) -> comp.setEnabled(errorStillExists));
    }


    /** Callback the type is {@link DesignChangedCallback} called after a change occured in the model of the {@link Thing}s */
	void designChanged(final DesignChangedCallback callback) {
		DesignResultChangedEvent evt = new DesignResultChangedEvent();
		evt.cause = this;
		evt.result = result;
		callback.designChanged(evt);
	}

    /** @return The {@link ResultPanel}'s {@link DesignCheckResult} */
    public DesignCheckResult getResult(){
        return result;
    }
}
