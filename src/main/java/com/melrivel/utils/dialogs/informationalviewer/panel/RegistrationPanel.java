/*
 * Builds the account registration form and, once the user accepts it, hashes the password and
 * sends the registration over HTTP. The constructor passes one GridBagConstraints object through
 * each add, in this order: a header, the contact fields, the country and province combos, the
 * postal code, and two password fields. Countries and provinces come from a bundled YAML resource
 * kept in a static map. Listeners on the country combo refresh the province list and the postal
 * code field. REGISTRATION, PASSWORD and POSTAL_CODE_PATTERN are static, and
 * VerifyPasswordComponent rebinds PASSWORD. acceptInfo saves the registration to config only after
 * the server accepts it.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.io.HttpWriter;
import com.melrivel.logger.Logger;
import com.melrivel.res.Strings;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.informationalviewer.InformationCardStyle;
import com.melrivel.utils.dialogs.informationalviewer.InformationContainer;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.apache.commons.codec.binary.Hex;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.reader.ReaderException;

public class RegistrationPanel extends InformationContainer {

    /**
     * Loaded once when the class initialises and shared by every instance; sendRegistration sets
     * its registration version, and acceptInfo writes it back to the config.
     */
    public static final Registration REGISTRATION = Config.Instance().getRegistration();
    /**
     * Matches a local part, '@', a domain part, a dot and a suffix, each built from letters,
     * digits and the listed punctuation.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9[!#$%&'()*+,/\\-_\\.\\\"]]+@[a-zA-Z0-9[!#$%&'()*+,/\\-_\\\"]]+\\.[a-zA-Z0-9[!#$%&'()*+,/\\-_\\\"\\.]]+");
    /**
     * Replaced by the on-screen password component when VerifyPasswordComponent is constructed, so
     * sendRegistration hashes what the user typed rather than this initial instance's field.
     */
    public static PasswordComponent PASSWORD = new PasswordComponent();

    /**
     * Canadian form is letter, digit, letter, an optional single space, then digit, letter, digit,
     * e.g. A1B 2C3; the letter sets leave out D, F, I, O, Q, U, and also W and Z in the first
     * position.
     */
    public static final Pattern CANADA_POSTAL_CODE_PATTERN = Pattern.compile("[ABCEGHJKLMNPRSTVXY][0-9][ABCEGHJKLMNPRSTVWXYZ] ?[0-9][ABCEGHJKLMNPRSTVWXYZ][0-9]");
    /**
     * Five digits, optionally followed by a hyphen or whitespace and four more digits, anchored at
     * both ends: 12345 and 12345-6789 match, 1234 does not.
     */
    public static final Pattern US_POSTAL_CODE_PATTERN = Pattern.compile("^\\d{5}(?:[-\\s]\\d{4})?$");
    /**
     * updatePostalCode sets this to the Canadian or US pattern when that country is selected; any
     * other country leaves the previous pattern in place.
     */
    public static Pattern POSTAL_CODE_PATTERN =Pattern.compile("");
    
    /**
     * Maps each country name to its province list as read from the YAML resource; as a TreeMap it
     * gives the country combo sorted names. Being static, it keeps its last contents if a later
     * read fails.
     */
    private static Map<String, Object> countryInfo = new TreeMap<String, Object>();

    public RegistrationPanel() {
        this("Registration");
    }

    public RegistrationPanel(String headerStr) {
        super(headerStr);
        content = new JPanel();
        content.setLayout(new GridBagLayout());
        // Each helper below changes this one constraints object, so the order of the add calls
        // decides where each field lands in the grid.
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;

        // A three-pixel gap, scaled to the screen resolution, on all four sides of each cell added
        // with these constraints.
        int insetSize = AWTUtils.getHeightForCurrentResolution(3);
        c.insets = new Insets(insetSize, insetSize, insetSize, insetSize);

        addSpecialHeader(c);

        NameComponent name = new NameComponent();
        addComponent(name, c);

        PhoneComponent phone = new PhoneComponent();
        addComponent(phone, c);

        EmailComponent email = new EmailComponent();
        addComponent(email, c);

        CompanyComponent company = new CompanyComponent();
        addComponent(company, c);

      CountryComponent country = new CountryComponent();
      addComponent(country, c);

      ProvinceStateComponent provinceState = new ProvinceStateComponent();
        addComponent(provinceState, c);
        // Runs before the listeners below are attached, so selecting the saved country during
        // population does not fire them.
        readCountryAndProvince(country.getComboBox(), provinceState.getComboBox());

        // Each country change rebuilds the province list for the new selection.
        country.getComboBox().addActionListener((ActionEvent e) -> {
          updateProvinceCbo(country.getComboBox(), provinceState.getComboBox()
          );
        });

        PostalCodeComponent postalCode = new PostalCodeComponent();
        // Runs once now so the postal field's enabled state matches the country preselected from
        // the saved registration before any change event.
        updatePostalCode(country.getComboBox(),postalCode.getTextField());
        addComponent(postalCode, c);
        country.getComboBox().addActionListener((ActionEvent e) -> {
          updatePostalCode(country.getComboBox(),postalCode.getTextField());
        });

        PasswordComponent password = new PasswordComponent();
        addComponent(password, c);

        // Gets the password component so it can compare the two fields and rebind the shared
        // PASSWORD to it.
        VerifyPasswordComponent verifyPassword = new VerifyPasswordComponent(password);
        addComponent(verifyPassword, c);

        addFiller(c);

        setSkipable(true);
    }

    /**
     * Adds weighted glue one row below the last field and past the field columns; with weights of
     * 1 it takes the spare space and keeps the form packed toward the top left.
     */
    private void addFiller(GridBagConstraints gbcFiller) {
        gbcFiller.weightx = 1;
        gbcFiller.weighty = 1;
        gbcFiller.fill = GridBagConstraints.BOTH;
        gbcFiller.gridy++;
        gbcFiller.gridx = 5;
        content.add(Box.createGlue(), gbcFiller);
    }

    /**
     * Places a read-only HTML header, with a resolution-scaled 18-point title and the registration
     * blurb in 12-point text, across three columns and two rows at the top.
     */
    private void addSpecialHeader(GridBagConstraints c) {
        JTextPane specialHeader = new JTextPane();
        // Without a highlighter, selecting text in the read-only header shows no highlight.
        specialHeader.setHighlighter(null);
        specialHeader.setEditable(false);
        specialHeader.setContentType("text/html");
        Font font = FontFamilies.getDefaultUIFontForCurrentResolution(12);
        Font fontB = FontFamilies.getDefaultUIFontForCurrentResolution(18);
        specialHeader.setText(
                "<style>\n"
                + "  body {font-family:'" + font.getFamily() + "',sans-serif;"
                + "font-size: " + font.getSize() + "; line-height: 16px;"
                + "background: #ffffff; color: #000000; padding: 0px;}\n"
                + "  body h2 {font-size: " + fontB.getSize() + "; font-weight: bold; "
                + "margin: 0px 0px 0px 0px; padding: 0px; color: " + "#285272" + "}\n"
                + "  body p {font-size: " + font.getSize() + "; "
                + "font-weight: normal; margin: 0px; padding: 0px;}\n"
                + "</style>"
                + "<html>"
                + "  <body>"
                + "    <h2>Getting Started - Register an Account: </h2>"
                + "    <br>"
                + "    <p>"
                + "      " + Strings.getRegistrationBlurb()
                + "    </p>"
                + "  </body>"
                + "</html>"
        );

        specialHeaderInformation.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(600, 80));
        specialHeaderInformation.add(specialHeader);
        c.gridwidth = 3;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.LINE_START;
        content.add(specialHeaderInformation, c);

        // Restores single-cell spans and moves to row 2, below the header's two rows, ready for
        // the first field.
        c.gridwidth = 1;
        c.gridheight = 1;
        c.gridy = 2;
    }

    /**
     * Loads localeInfo.yml from the classpath, fills both combos, and selects the saved country
     * and province when they are set.
     */
    private void readCountryAndProvince(JComboBox countryCbo,JComboBox provinceCbo) {
        try (InputStream stream = HelperDialogs.class.getClassLoader().getResourceAsStream("com/melrivel/utils/localeInfo.yml");) {

            try {
                countryInfo = FileHelpers.readYAMLStream(stream, false);
            } catch (ReaderException | ParserException e) {
                // The first stream is partly consumed by the failed parse, so the resource is
                // opened again and parsed with the flag set to true; a second reader or parser
                // error is only logged.
                try (InputStream stream2 = HelperDialogs.class.getClassLoader().getResourceAsStream("com/melrivel/utils/localeInfo.yml");) {
                    try {
                        countryInfo = FileHelpers.readYAMLStream(stream2, true);
                    } catch (ReaderException | ParserException e2) {
                        Logger.getInstance().addEntry("error", "Unable to read in LocaleInfo.yml");
                        Logger.getInstance().addEntry("error", e2.getMessage());
                    }
                }
            }
        } catch (IOException ex) {
            // An IOException is logged, and the combos are filled from whatever countryInfo
            // already held.
            Logger.getInstance().addEntry("error", "Unable to read in LocaleInfo.yml");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }

        // The first addItem into an empty combo selects that item, so getSelectedItem is never
        // null when updateProvinceCbo runs. setSelectedItem has no effect until the saved country
        // has been added; from then on it stays selected, and the province list is rebuilt on each
        // pass.
        for (Map.Entry<String, Object> entry : countryInfo.entrySet()) {
            countryCbo.addItem((entry.getKey()));
            if (!REGISTRATION.getCountry().isEmpty()) {
                countryCbo.setSelectedItem(REGISTRATION.getCountry());
            }
            updateProvinceCbo(countryCbo,provinceCbo);
        }
        // Done after the loop so the saved province is looked up in the list of the final selected
        // country; a name missing from that list leaves the first province selected.
        if (!REGISTRATION.getProvince().isEmpty()) {
            provinceCbo.setSelectedItem(REGISTRATION.getProvince());
        }

    }

    /**
     * Refills the province combo from the selected country's entry in countryInfo. The combo is
     * disabled while filling and stays disabled when the country's list is empty.
     */
    private static void updateProvinceCbo(JComboBox countryCbo, JComboBox provinceCbo) {
        String keyCountry = countryCbo.getSelectedItem().toString();
        ArrayList<String> countryProvinces = (ArrayList<String>) countryInfo.get(keyCountry);

        provinceCbo.removeAllItems();

        provinceCbo.setEnabled(false);
        for (String province : countryProvinces) {
            provinceCbo.addItem(province);
        }
        if (provinceCbo.getItemCount () >0) {
            provinceCbo.setEnabled(true);
        }
    }

    /**
     * Only Canada and United States enable the field, turn it white and set the shared postal
     * pattern, and the return skips the disabling below. Any other selection greys the field and
     * disables it.
     */
    private static void updatePostalCode (JComboBox countryCbo, JTextField postalCodeTxt) {
        String country = countryCbo.getSelectedItem().toString();

        if (!country.isEmpty()) {
            if (country.equals("Canada")) {
                postalCodeTxt.setEnabled(true);
                postalCodeTxt.setBackground(Color.WHITE);
                POSTAL_CODE_PATTERN = CANADA_POSTAL_CODE_PATTERN;
                return;
            }
            if (country.equals("United States")) {
                postalCodeTxt.setEnabled(true);
                postalCodeTxt.setBackground(Color.WHITE);
                POSTAL_CODE_PATTERN = US_POSTAL_CODE_PATTERN;
                return;
            }
        }

        postalCodeTxt.setEnabled(false);
        postalCodeTxt.setBackground(new Color (0xeeeeee));
    }


    @Override
    public void acceptInfo() {
        // Runs the inherited accept step first; isAcceptable is checked before sendRegistration,
        // so nothing is sent when the form is rejected.
        super.acceptInfo();
        if (isAcceptable() && sendRegistration()) {
            // After a successful send, do-not-prompt is set so later calls to sendRegistration
            // return true at once, and the config is saved to its file.
            Config.Instance().setDoNotPromptRegistration(true);
            Config.Instance().setRegistration(REGISTRATION);
            Config.Instance().writeConfig(Config.getFileForConfig());
        }
    }

    /**
     * Returns true when the server accepts the registration or when nothing needs sending. Returns
     * false on an error reply, a null or empty reply, or a missing SHA-1 provider. Every server
     * reply is shown to the user in a dialog.
     */
    public boolean sendRegistration() {

        // don't show dlg if we don't want the user to be notified
        if (Config.Instance().isDoNotPromptRegistration() || !Config.Instance().isAcceptedPrivacyPolicy()) {
            // Returning true here lets acceptInfo save the config without any network request.
            return true;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            // The salt is the lowercase hex SHA-1 of the email's bytes, encoded in the platform
            // default charset.
            String salt = new String(Hex.encodeHex(digest.digest(REGISTRATION.getEmail().getBytes())));
            digest.reset();
            digest.update(salt.getBytes());
            // The update and then digest hash the salt followed by the password, so passHash is
            // the 40-character hex of SHA-1(salt + password).
            byte[] raw = digest.digest(PASSWORD.getTextField().getText().getBytes());
            String passHash = new String(Hex.encodeHex(raw));
            String response = HttpWriter.sendRegistrationEntity(passHash, REGISTRATION);
            // A null or empty reply is replaced with a stock message before display; a reply
            // starting with Error is shown as received.
            if (emptyResponse(response)
                    || response.startsWith("Error")) {
                if (emptyResponse(response)) {
                    response = Constants.ThereWasAProblemRegisteringMessage;
                }
                Logger.getInstance().addEntry("silly", "helperDialogs", "getRegistrationDlg", "Error message received on register" + response);
                JOptionPane.showMessageDialog(null,
                        response,
                        "There was a problem registering",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                // A successful reply marks the registration as version 2 and stores it in the
                // config object; acceptInfo does the write to disk.
                REGISTRATION.setRegistrationVersion("2");
                Config.Instance().setRegistration(REGISTRATION);
                JOptionPane.showMessageDialog(null,
                        response,
                        "Registration",
                        JOptionPane.INFORMATION_MESSAGE);

                return true;
            }
        } catch (NoSuchAlgorithmException ex) {
            Logger.getInstance().addEntry("error", "helperDialogs", "getRegistration", "Missing SHA-1 algorithm!");
            return false;
        }

    }

    public static boolean emptyResponse(String response) {
        return null == response || response.isEmpty();
    }

    @Override
    public void setBackGroundColor(Color background) {
        super.setBackGroundColor(background);
        // content is a separate JPanel created in the constructor, so it needs the colour set here
        // as well.
        content.setBackground(background);
    }

    @Override
    public boolean shouldShowContainerToViewer() {
        // Shown only when the inherited check passes, the registration endpoint is reachable and
        // the privacy policy is accepted; because of &&, the network check is skipped when the
        // inherited check fails.
        return super.shouldShowContainerToViewer()
                && (HttpWriter.netIsAvailable("/jdesigner/register.php")
                && Config.Instance().isAcceptedPrivacyPolicy());
    }

    /**
     * Runs this panel alone in an application-modal viewer and exits once showViewer returns; if
     * build yields no viewer, main simply returns.
     */
    public static void main(String[] args) {
        Optional<InformationViewer> viewer =
                new InformationViewer.ViewerBuilder().addInfoContainer(new RegistrationPanel())
                .corpLabel(InformationViewer.createDefaultCorpLabel())
                .modalType(Dialog.ModalityType.APPLICATION_MODAL)
                .title("Open")
                .viewerStyle(new InformationCardStyle())
                .build();
        if (viewer.isPresent()) {
            viewer.get().showViewer();
            System.exit(0);
        }
    }
}
