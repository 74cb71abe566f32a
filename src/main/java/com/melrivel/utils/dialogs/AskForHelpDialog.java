/*
 * Builds a Swing panel that collects a user's first name, last name, email and question,
 * pre-filling the name and email fields from the Config singleton. The constructor puts a prompt
 * label at the top and the form from buildFormPane in the center. It then creates three checkboxes
 * whose starting states come from Config, but adds them to the panel only when Config's
 * ask-whether-to-send flag is set. The getters hand out the live components, so whoever shows the
 * panel can read their values afterwards.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AskForHelpDialog extends JPanel {
    
    /**
     * All three checkboxes are created in the constructor whether or not they are displayed, so
     * their getters never return null once construction finishes.
     */
    private JCheckBox includeFile;
    private JCheckBox includeLogs;
    private JCheckBox dontBugMe;
    private JTextArea questionText;
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JTextField emailField;
        
    public AskForHelpDialog() {
        
        this.setLayout(new BorderLayout());
        
        add(new JLabel("Ask a question about your design: "), BorderLayout.NORTH);
        
        JPanel formPane = buildFormPane();
        
        add(formPane,BorderLayout.CENTER);

        this.includeFile = new JCheckBox("Send enclosure file", Config.Instance().isSendEnclosureWithQuestions());
        this.includeLogs = new JCheckBox("Send debug log files", Config.Instance().isSendLogsWithQuestions());
        // Unlike the other two boxes, this one always starts unchecked regardless of Config.
        this.dontBugMe = new JCheckBox("Always do this",false);
        
        // When this flag is false the boxes stay hidden but keep their Config-derived states, so
        // reading them still yields the configured choices.
        if (Config.Instance().isAskWhetherToSendFilesWithQuestions()) {
            JPanel checkPane = new JPanel();
            checkPane.setLayout(new BoxLayout(checkPane,BoxLayout.Y_AXIS));
            checkPane.add(includeFile);
            checkPane.add(includeLogs);
            checkPane.add(dontBugMe);
            add(checkPane,BorderLayout.SOUTH);
        }
    }

    /**
     * Besides returning the form, this assigns the four text components to their fields. It lays
     * out the name row at the top, the email row in the middle and the question area at the
     * bottom.
     */
    private JPanel buildFormPane() {
        JPanel userInfoPane = new JPanel(new BorderLayout());
        
        JPanel namePane = new JPanel(new FlowLayout(FlowLayout.LEADING));
        
        JLabel firstName = new JLabel("First Name:");
        firstNameField = new JTextField(Config.Instance().getCustomerFirstName());
        firstNameField.setColumns(10);
        namePane.add(firstName);
        namePane.add(firstNameField);
        JLabel lastName = new JLabel("Last Name:");
        lastNameField = new JTextField(Config.Instance().getCustomerLastName());
        lastNameField.setColumns(10);
        namePane.add(lastName);
        namePane.add(lastNameField);
        
        userInfoPane.add(namePane,BorderLayout.NORTH);
        
        JPanel emailPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
        
        JLabel email = new JLabel("Email:");
        emailField = new JTextField(Config.Instance().getCustomerEmail());
        emailField.setColumns(20);
        emailPane.add(email);
        emailPane.add(emailField);
        
        userInfoPane.add(emailPane,BorderLayout.CENTER);
             
        questionText = new JTextArea();
        questionText.setWrapStyleWord(true);
        questionText.setLineWrap(true);
        questionText.setRows(10);
        questionText.setColumns(60);
        // This prompt is ordinary text in the area, not a hint, so it stays the area's content
        // until the user replaces it.
        questionText.setText("Type your question here...");
        
        userInfoPane.add(questionText,BorderLayout.SOUTH);
        
        return userInfoPane;
    }
    
    /**
     * Returns the component itself rather than its state, so callers use isSelected to get the
     * value.
     */
    public JCheckBox getIncludeFile() {
        return includeFile;
    }
    
    public JCheckBox getIncludeLogs() {
        return includeLogs;
    }
    
    public JCheckBox getDontBugMe() {
        return dontBugMe;
    }
    
    public JTextArea getQuestionText() {
        return questionText;
    }

    public JTextField getFirstNameField() {
        return firstNameField;
    }

    public JTextField getLastNameField() {
        return lastNameField;
    }

    public JTextField getEmailField() {
        return emailField;
    }
}
