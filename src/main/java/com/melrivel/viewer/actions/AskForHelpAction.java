/*
 * Lets a registered user send a free-text question about the open enclosure to the server,
 * optionally with the enclosure file and debug logs. The menu action and other callers both go
 * through the static askForHelp. It checks that the rendered root is an Assembly, checks
 * registration, shows a question dialog, updates the saved send preferences, posts the question
 * through Orderer and reports the server's reply. The send preferences live in the Config
 * singleton: they are read when the dialog is built and written only when the user ticks the
 * persistence box.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.Orderer;
import com.melrivel.io.Registerer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AskForHelpAction extends AbstractAction {
	private DesignerApplication app;
	
    public AskForHelpAction(DesignerApplication app) {
    	this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Ask melrivel for help with your design");
        putValue(Action.NAME, "Ask A Question");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
    }

    public void actionPerformed(ActionEvent e) {
    	askForHelp(app.getEditor3D());
    }

	/**
	 * The method stops with an error box when there is no root or the root is not an Assembly, and
	 * stops without any message when checkRegistration returns false.
	 */
	public static void askForHelp(Editor3D editor) throws HeadlessException {
		Optional<Thing3D> root = editor.getThingToRender();
		if (!root.isPresent() || !(root.get() instanceof Assembly)) {
    		JOptionPane.showMessageDialog(editor.getParentAwtWindow(), "Must have an enclosure to ask a question", "Missing Enclosure", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
		Assembly rootAssem = (Assembly)root.get();
    	
    	if (Registerer.checkRegistration(editor.getParentAwtWindow())) {
    		JPanel pane = new JPanel(new BorderLayout());
    		JLabel topLabel = new JLabel("Ask a question about your design: ");
    		pane.add(topLabel, BorderLayout.NORTH);
    		
    		JTextArea questionArea = new JTextArea();
    		questionArea.setWrapStyleWord(true);
    		questionArea.setLineWrap(true);
    		questionArea.setRows(20);
    		questionArea.setColumns(80);
    		pane.add(questionArea, BorderLayout.CENTER);
    		
    		// The checkboxes are always built from the saved preferences, so when the choice panel
    		// is hidden their preset values are still what gets sent.
    		JCheckBox includeFile = new JCheckBox("Send enclosure file", Config.Instance().isSendEnclosureWithQuestions());
    		JCheckBox includeLogs = new JCheckBox("Send debug log files", Config.Instance().isSendLogsWithQuestions());
    		JCheckBox dontBugMe = new JCheckBox("Always do this", false);
    		if (Config.Instance().isAskWhetherToSendFilesWithQuestions()) {
    			JPanel checkPane = new JPanel();
    			checkPane.setLayout(new BoxLayout(checkPane, BoxLayout.Y_AXIS));

    			checkPane.add(includeFile);
    			checkPane.add(includeLogs);
    			checkPane.add(dontBugMe);
    			pane.add(checkPane, BorderLayout.SOUTH);
    		}
    		
    		if (JOptionPane.showConfirmDialog(editor.getParentAwtWindow(), pane, "Ask a Question", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
    			String question = questionArea.getText();
    			// Ticking Always do this stores both choices and turns the prompt off, so later
    			// questions skip the checkbox panel and reuse these values.
    			if (Config.Instance().isAskWhetherToSendFilesWithQuestions() && dontBugMe.isSelected()) {
    				Config.Instance().setAskWhetherToSendFilesWithQuestions(false);
    				Config.Instance().setSendEnclosureWithQuestions(includeFile.isSelected());
    				Config.Instance().setSendLogsWithQuestions(includeLogs.isSelected());
    			}
    			// Whitespace-only text counts as empty, so it is logged and nothing is posted.
    			if (question.trim().isEmpty()) {
        			Logger.getInstance().addEntry("minor", "Empty Question");
    				JOptionPane.showMessageDialog(editor.getParentAwtWindow(), "The question was empty, therefore not sent.", "Empty Question", JOptionPane.ERROR_MESSAGE);
    			}
    			else {
        			String response = "";
        			IFileManager fileManager = Guicer.make(IFileManager.class);
    				// The server is given the save file's name, or unsaved.pda when the design has
    				// never been saved.
    				if (fileManager.getSaveFile() != null)
            			response = Orderer.postEnclosureAndQuestionToServer(rootAssem, question, fileManager.getSaveFile().getName(), includeLogs.isSelected(), includeFile.isSelected());
            		else
            			response = Orderer.postEnclosureAndQuestionToServer(rootAssem, question, "unsaved.pda", includeLogs.isSelected(), includeFile.isSelected());
                    // An empty reply is treated as a failed connection; any other reply is shown
                    // to the user as the question status.
                    if (!response.isEmpty()) {
                    	JOptionPane.showMessageDialog(editor.getParentAwtWindow(), response, "Question Status", JOptionPane.INFORMATION_MESSAGE);
                    }
                    else {
            			Logger.getInstance().addEntry("debug", "Unable to connect to web server");
                    	JOptionPane.showMessageDialog(editor.getParentAwtWindow(), Constants.ConnectionErrorMessage, "Connection Problem", JOptionPane.ERROR_MESSAGE);
                    }
    			}
    		}
    	}
	}
}
