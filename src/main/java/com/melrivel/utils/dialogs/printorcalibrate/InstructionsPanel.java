/*
 * Builds the print-to-scale instructions panel, but only while the Config flag that suppresses
 * these instructions is unset. In that case it loads an image from the classpath and stacks an
 * image-sized area, a "don't show" check box and an OK/Cancel row vertically, then paints the
 * image at the panel's top-left corner. The owning window takes the buttons through the getters
 * and wires them itself. When the flag is already set, the constructor builds nothing, so the
 * buttons, check box and image stay null.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import com.melrivel.config.Config;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class InstructionsPanel extends JPanel{
    
    private BufferedImage img = null;
    private JButton okButton;
    private JButton cancelButton;
    private JCheckBox cbDontShow;
     
    public BufferedImage getImage(){
        return img;
    }
    
    public void setImage(BufferedImage img){
        this.img = img;
    }
    
    public JButton getCancelButton(){
        return cancelButton;
    }
    
    public JButton getOkButton(){
        return okButton;
    }
    
    public InstructionsPanel(){
        if(Config.Instance().isNeverShowPrintToScaleInstructions()==false){
            
        // The path is resolved through the class loader, so it is relative to the classpath root
        // and has no leading slash.
        String filePath = "com/melrivel/images/PrintToScaleInstructions.png";
            try {                
                img = ImageIO.read(getClass().getClassLoader().getResource(filePath));
            } catch (IOException e) {
            }
            // This panel holds no children; its preferred size only reserves an image-sized slot
            // at the top, where paintComponent draws the image.
            JPanel imagePanel = new JPanel();
            BoxLayout imagePanelLayout= new BoxLayout(imagePanel, BoxLayout.Y_AXIS);
            imagePanel.setPreferredSize(new Dimension(img.getWidth(),img.getHeight()));
            imagePanel.setLayout(imagePanelLayout);
            
            cbDontShow = new JCheckBox("Don't show this message again!");
            JPanel cbPanel = new JPanel();
            cbPanel.add(cbDontShow);

            cancelButton = new JButton("Cancel");
            okButton = new JButton("OK");
            
            JPanel okPanel = new JPanel();
            BoxLayout okPanelLayout= new BoxLayout(okPanel, BoxLayout.X_AXIS);
            okPanel.setLayout(okPanelLayout);
            // A 20-pixel empty border on every side keeps the buttons away from the edges and from
            // the check box row.
            okPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));        
            okPanel.add(okButton);
            okPanel.add(cancelButton);

            BoxLayout panelLayout= new BoxLayout(this, BoxLayout.Y_AXIS);

            setLayout(panelLayout);
            // The extra 100 pixels of height leave room below the image for the check box row and
            // the bordered button row.
            setPreferredSize(new Dimension(img.getWidth(), img.getHeight()+100));

            add(imagePanel);
            add(cbPanel);
            add(okPanel);
        }
    }
    
    /**
     * Writes the check box state to the shared Config in both branches, so the stored flag always
     * matches the box. This needs a panel built while the flag was unset; otherwise cbDontShow is
     * null.
     */
    public void checkNeverShowMessageAgain(){
        if(cbDontShow.isSelected()){            
            Config.Instance().setNeverShowPrintToScaleInstructions(true);            
        }else{            
            Config.Instance().setNeverShowPrintToScaleInstructions(false);
        }
    }
       
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(img, 0, 0, null);
    }
}
