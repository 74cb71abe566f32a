/*
 * Switches an OriginSelector on and off from button actions: the action command "default" sets
 * keepOld and disables the selector, and any other command clears keepOld and enables it for a new
 * choice. keepOld starts true.
 */
package com.melrivel.utils.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OriginSelectorActionListener implements ActionListener {

    private boolean keepOld = true;
    private OriginSelector originSelector;

    public OriginSelectorActionListener(OriginSelector originSelector) {
        this.originSelector = originSelector;
    }

    /**
     * @return the keepOld
     */
    public boolean isKeepOld() {
        return keepOld;
    }

    /**
     * @param keepOld the keepOld to set
     */
    public void setKeepOld(boolean keepOld) {
        this.keepOld = keepOld;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals("default")) {
            keepOld = true;
            this.originSelector.setEnabled(false);
        } else {
            keepOld = false;
            this.originSelector.setEnabled(true);
        }
    }
}
