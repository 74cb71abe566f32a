/*
 * An email text field for the registration form that shows a live validity message beside it. The
 * field is filled from RegistrationPanel.REGISTRATION and saved back to it. Validity means a full
 * match against RegistrationPanel.EMAIL_PATTERN. Each typed key re-evaluates the message, and
 * addTo puts the message pane in column 2 of the same GridBag row.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;

import javax.swing.JComponent;
import javax.swing.JTextPane;

class EmailComponent extends InformationalTextField {
  private final JTextPane emailValidTextPane = new JTextPane();

  public EmailComponent() {
    super("Email", 15);
    emailValidTextPane.setHighlighter(null);
    emailValidTextPane.setEditable(false);
    emailValidTextPane.setContentType("text/html");

    textField.setText(RegistrationPanel.REGISTRATION.getEmail());

    // Only typed keys trigger a refresh, so text set through other routes does not update the
    // message until the next key.
    textField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        onKeyTyped(e);
      }
    });

    // Sets the first message from the preloaded address so that a stored email shows its status
    // straight away.
    updateValidEmailMessage();
  }

  public void onKeyTyped(KeyEvent e) {
    updateValidEmailMessage();
  }

  /**
   * Chooses one of three states: valid text gets the green message, empty text clears the pane,
   * and any other text gets the red one. Emptiness is checked after validity, so the pane is
   * cleared only if the pattern rejects the empty string.
   */
  private void updateValidEmailMessage() {
    if (isInfoValid()) {
      setValidEmailMessage();
    } else if (textField.getText().isEmpty()) {
      emailValidTextPane.setText("");
    } else {
      setInValidEmailMessage();
    }
  }

  private void setInValidEmailMessage() {
    Font font = FontFamilies.getDefaultUIFontForCurrentResolution(12);
    emailValidTextPane.setText("<style>\n" + "  body h2 {font-family:'" + font.getFamily() + "',sans-serif;font-size: " + font.getSize() +
    "; font-weight: bold; margin: 0px 0px 0px 0px; padding: 0px; color: #ff0000;}\n" + "</style><html>\n" + " <body>\n" + "  <h2> x Invalid Email Address </h2>\n" + " </body>\n" + "</html>");
  }

  private void setValidEmailMessage() {
    Font font = FontFamilies.getDefaultUIFontForCurrentResolution(12);
    emailValidTextPane.setText("<style>\n" + "  body h2 {font-family:'" + font.getFamily() + "',sans-serif;font-size: " + font.getSize() +
    "; font-weight: bold; margin: 0px 0px 0px 0px; padding: 0px; color: #00ff00;}\n" + "</style><html>\n" + " <body>\n" + "  <h2> Valid Email Address </h2>\n" + " </body>\n" + "</html>");
  }

  /**
   * Uses matches, so the whole text must fit the pattern; a match on only part of the text does
   * not count.
   */
  @Override
  public boolean isInfoValid() {
    Matcher m = RegistrationPanel.EMAIL_PATTERN.matcher(textField.getText());
    return m.matches();
  }

  @Override
  public String getInValidInfoResponse() {
    return "Invalid Email Address.";
  }

  public JTextPane getEmailValidTextPane() {
    return emailValidTextPane;
  }

  @Override
  public void acceptInfo() {
    RegistrationPanel.REGISTRATION.setEmail(textField.getText());
  }

  @Override
  public void addTo(JComponent parent, Object layoutOption) {
    super.addTo(parent, layoutOption);
    if (parent.getLayout() instanceof GridBagLayout && layoutOption instanceof GridBagConstraints) {
      GridBagConstraints c = (GridBagConstraints)layoutOption;

      c.anchor = GridBagConstraints.LINE_START;
      c.gridx = 2;
      parent.add(emailValidTextPane, c);
      c.gridx = 0;
    }
  }
}
