/*
 * Frame that hosts an InstructionsPanel, wires its OK and Cancel buttons, and centers itself from
 * the size of the panel's image. OK stores the "don't show again" choice in Config and then hides
 * the frame; Cancel only hides it. The panel is built in the field initializer, so the Config flag
 * must be unset at construction, or the button fields are null when listeners are added. main
 * shows the frame on the Swing event thread.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PrintToScaleInstructions extends JFrame{
    /**
     * Field initializers run before the constructor body, so the panel already exists when the
     * constructor adds it and reads its buttons.
     */
    private InstructionsPanel iPanel = new InstructionsPanel();    
    private JButton cancelButton;
    private JButton okButton;
        
    public PrintToScaleInstructions (){                                                
        add(iPanel);
        cancelButton=iPanel.getCancelButton();
        okButton=iPanel.getOkButton();
        setActionListeners();
    }
    
    private void setActionListeners(){
        okButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                //store the "don't show again" choice
                iPanel.checkNeverShowMessageAgain();
                closeMe();                
            }
        });
            
        cancelButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){                
                closeMe();                
            }
        });
    }

    //hides the window rather than disposing it
    public void closeMe(){  
        setVisible(false);
    }        
    
    /**
     * Returns the top-left corner packed into a Dimension, with x as width and y as height. On a
     * 1920x1080 screen an 800x600 image gives (560, 240).
     */
    public Dimension setPosition(){
        BufferedImage image = iPanel.getImage(); 
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();        
        int w = image.getWidth();
        int h = image.getHeight();
        int x = (dim.width - w)/2;
        int y = (dim.height - h)/2;
        return new Dimension(x,y);
    } 
    
    public void showGUI(){
        // The title-bar close disposes the frame, while both buttons only hide it through closeMe.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Print to Scale Instructions");
        Dimension dim = setPosition();
        setLocation(dim.width,dim.height);
        // pack sizes the frame to the panel's preferred size and keeps the location set just
        // before it.
        pack();
        setVisible(true);
    }  
    
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run(){
                PrintToScaleInstructions instructions = new PrintToScaleInstructions();
                instructions.showGUI();                
            }
        });
    }
}
