/*
 * Carries a fixed text message tied to a base revision number. modify ignores the object it gets
 * and hands back the message. The copy constructor, the two importers and exportPD move the
 * version and message between instances, DOM element attributes and the map-based export list. The
 * importers and exportPD share the keys baseRevision and message, so a map from exportPD can be
 * read back by importYAML.
 */
package com.melrivel.formula.revisions;

import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public class RevisionModificationMessage extends AbstractRevisionModification {
      
    /**
     * Immutable once set, so the copy constructor can share the same string reference.
     */
    private final String Message;

    @Override
    public String getName() {
        return "RevisionMessage";
    }
    
    public RevisionModificationMessage(Integer version, String Message) {
        super(version);
        this.Message = Message;
    }
    
    public RevisionModificationMessage(RevisionModificationMessage oldChange) {
        super(oldChange);
        this.Message = oldChange.Message;
    }

    @Override
    public RevisionModificationMessage copy() {
        return new RevisionModificationMessage(this);
    }

    
    /**
     * Returns the message whatever object is passed, including null, since the argument is never
     * read.
     */
    @Override
    public String modify(Object object){
        return Message;
    }
    
    private void showMessage(){
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.setPreferredSize(new Dimension(400, 200));
        DialogHelper.showMessageDialog(null, Message, "Revision Change " + this.getVersion().toString() + " to " + Integer.toString(this.getVersion() + 1), JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * A baseRevision that is not a whole number, e.g. "2a", raises NumberFormatException, which is
     * logged twice (first the reason, then the exception text), and the method returns null, so
     * callers must check for null.
     */
    public static RevisionModificationMessage importPD(Element e) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String Message = e.getAttribute("message");
            return new RevisionModificationMessage(version, Message);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", ex.getMessage());
            return null;
        }
    }    
    
    public static RevisionModificationMessage importYAML(Map<String, Object> map) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String Message = map.get("message").toString();
            return new RevisionModificationMessage(version, Message);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", ex.getMessage());
            return null;
        }
    }        
    
    /**
     * Appends one map per call; LinkedHashMap keeps the keys in the order name, baseRevision,
     * message.
     */
    @Override
    public void exportPD(List<Object> dataList) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", getName());
        attributes.put("baseRevision", getVersion().toString());
        attributes.put("message", Message);
        dataList.add(attributes);
    }   
}
