/*
 * Handles registration. It decides whether a registration dialog is needed, shows that dialog
 * modally, and posts registration details to the server as a multipart form. checkRegistration
 * treats registration version "2" as done and otherwise returns the result of register. register
 * reads and updates the object returned by Config.Instance(), so the privacy-policy flag and
 * registration it stores there are what later Config readers see. The two sendRegistrationEntity
 * overloads build the same fields and return the text from HttpWriter.writeMultipart; one takes
 * the registration from Config, the other from its argument.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Registration;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.dialogs.informationalviewer.SingleViewStyle;
import com.melrivel.utils.dialogs.informationalviewer.panel.RegistrationPanel;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Optional;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class Registerer {

    public Registerer() {
    }

    /**
     * Clears the do-not-prompt flag, takes the privacy policy as accepted when the server says the
     * stored e-mail accepted it, then shows a modal registration dialog. Returns the dialog's
     * result, or false if the viewer could not be built.
     */
    static public boolean register(Window parentWindow) {
        Config conf = Config.Instance();
        conf.setDoNotPromptRegistration(false);
        Registration reg = conf.getRegistration();
        // The server check runs only while acceptance is not yet recorded. Once the flag is true,
        // later calls skip the query.
        if (!conf.isAcceptedPrivacyPolicy()) {
            conf.setAcceptedPrivacyPolicy(conf.getPrivacyPolicy().isActuallyAccepted(reg.getEmail()));
        }
        // getRegistrationVersion must not return null here, since equals is called on it. A
        // version "0" registration goes through getDesigner3Registration and is stored back into
        // Config before the dialog is built.
        if (reg.getRegistrationVersion().equals("0")) {
            Logger.getInstance().addEntry("silly", "maybe old registration?");
            reg.getDesigner3Registration();
            conf.setRegistration(reg);
        }

        // create a registration viewer
        Optional<InformationViewer> regViewer = new InformationViewer.ViewerBuilder()
                .addInfoContainer(new RegistrationPanel())
                .corpLabel(InformationViewer.createDefaultCorpLabel_1())
                .modalType(Dialog.ModalityType.APPLICATION_MODAL)
                .owner(parentWindow)
                .title("Registration")
                .viewerStyle(new SingleViewStyle()).build();

        // it's possible the registration viewer wasn't created
        if (regViewer.isPresent()) {
            // showViewer's boolean becomes the result of register and, through it, of
            // checkRegistration.
            return regViewer.get().showViewer();
        } else {
            // if we don't, kick out... don't dereference null.
            return false;
        }
    }

    /**
     * Only version "2" counts as registered. Any other value, including "0", goes to register, so
     * the dialog is shown and its result is returned.
     */
    static public boolean checkRegistration(Window parentWindow) {
        Config conf = Config.Instance();
        Registration reg = conf.getRegistration();
        if (reg.getRegistrationVersion().equals("2")) {
            return true;
        }
        Logger.getInstance().addEntry("silly", "no registration");
        return register(parentWindow);
    }

    /**
     * Builds a browser-compatible multipart form from the registration held in Config, fixed
     * version fields and the given password hash. It posts the form to the registration path,
     * passing 1500 as the last argument, and returns the response text as is.
     */
    static public String sendRegistrationEntity(String passHash) {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        Config conf = Config.Instance();
        Registration reg = conf.getRegistration();
        HttpWriter.addEntry(entity, "customerName", reg.getName());
        HttpWriter.addEntry(entity, "customerPhone", reg.getPhone());
        HttpWriter.addEntry(entity, "customerEmail", reg.getEmail());
        HttpWriter.addEntry(entity, "customerCompany", reg.getCompany());
        HttpWriter.addEntry(entity, "customerCountry", reg.getCountry());
        HttpWriter.addEntry(entity, "customerProvince", reg.getProvince());
        // version and designer_version are fixed literals sent on every registration request,
        // whatever the registration holds.
        HttpWriter.addEntry(entity, "version", "1007");
        HttpWriter.addEntry(entity, "designer_version", "4.8.11");
        HttpWriter.addEntry(entity, "passHash", passHash);
        return HttpWriter.writeMultipart(entity, "/jdesigner/register.php", 1500);
    }
    
     /**
      * Sends the same form as the overload above, but takes the customer fields from the given
      * Registration, so details can be sent without storing them in Config first.
      */
     static public String sendRegistrationEntity(String passHash, Registration reg) {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        Config.Instance();
        HttpWriter.addEntry(entity, "customerName", reg.getName());
        HttpWriter.addEntry(entity, "customerPhone", reg.getPhone());
        HttpWriter.addEntry(entity, "customerEmail", reg.getEmail());
        HttpWriter.addEntry(entity, "customerCompany", reg.getCompany());
        HttpWriter.addEntry(entity, "customerCountry", reg.getCountry());
        HttpWriter.addEntry(entity, "customerProvince", reg.getProvince());
        HttpWriter.addEntry(entity, "version", "1007");
        HttpWriter.addEntry(entity, "designer_version", "4.8.11");
        HttpWriter.addEntry(entity, "passHash", passHash);
        return HttpWriter.writeMultipart(entity, "/jdesigner/register.php", 1500);
     }
}
