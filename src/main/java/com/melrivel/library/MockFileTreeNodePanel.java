/*
 * Test panel that exposes the text of FileTreeNodePanel's labels and its hyperlink through
 * getters.
 */
package com.melrivel.library;

import com.melrivel.utils.gui.EditedFieldsWatcher;

public class MockFileTreeNodePanel extends FileTreeNodePanel {
    public MockFileTreeNodePanel(EditedFieldsWatcher editedFieldsWatcher) {
        super(editedFieldsWatcher);
    }
    
    /**
     * Returns the name label's text instead of the component name.
     */
    @Override
    public String getName() {
        return nameLabel.getText();
    }
    
    public String getManu() {
        return manuLabel.getText();
    }
    
    public String getPn() {
        return pnLabel.getText();
    }
    
    public String getDesc() {
        return descLabel.getText();
    }
    
    public String getHyperLink() {
        return hyperLink;
    }
}
