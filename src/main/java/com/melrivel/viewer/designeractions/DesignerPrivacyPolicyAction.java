package com.melrivel.viewer.designeractions;

import com.melrivel.config.Config;
import com.melrivel.res.Strings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Carried by the privacy policy's accept check box: ticking it records the policy as accepted,
 * clearing it as not accepted.
 */
public class DesignerPrivacyPolicyAction extends DesignerAction {

    public DesignerPrivacyPolicyAction() {
        setShortDescription(Strings.getPrivacyPolicyBlurb());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source must be an AbstractButton; any other source, such as the one onDummyAction
        // supplies, throws ClassCastException.
        Config.Instance().setAcceptedPrivacyPolicy(((AbstractButton) e.getSource()).isSelected());
    }
}
