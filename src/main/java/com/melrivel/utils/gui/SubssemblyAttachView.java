/*
 * Builds a fixed-size modal dialog where the user picks one of three subassembly attachment
 * options and can type free-form instructions. Every button, radio-button, focus, key and window
 * event is handed to the SubassemblyAttachController passed to the constructor. The controller
 * then reads the choice back through the is-selected methods and getDetailsText, and can replace
 * the text through setDetailsText. Components are placed with absolute pixel bounds because the
 * dialog uses no layout manager.
 */
package com.melrivel.utils.gui;

import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class SubssemblyAttachView {

    /**
     * Serves only as the owner of the dialog; nothing here makes the frame itself visible.
     */
    private final JFrame frame;

    private final JDialog dialog;

    private final JLabel title;

    private final JLabel footnote;

    private final ButtonGroup options;

    private final JButton acceptButton;

    private final JButton cancelButton;

    private final JRadioButton welds;

    private final JRadioButton fasteners;

    private final JRadioButton other;

    private final JTextArea details;


    private final JButton fastenerLink;

    /**
     * The controller must be non-null and ready to hand out listeners, because textAreaClicked,
     * enterToAccept and windowClosed are called on it during construction. enterToAccept is called
     * once per component, four times in all.
     */
    public SubssemblyAttachView(SubassemblyAttachController controller) {
        this.frame = new JFrame();
        this.dialog = new JDialog(frame, "Subassembly Attachment Options", true);
        this.acceptButton = new JButton("Accept");
        this.cancelButton = new JButton("Cancel");
        // Explicit bounds are required because the dialog's layout is set to null further down; a
        // component without bounds would have zero size and never appear.
        this.acceptButton.setBounds(600,300,75,25);
        this.cancelButton.setBounds(700, 300, 75, 25);
        this.acceptButton.addActionListener(l -> {
            controller.onAccept();
        });
        this.cancelButton.addActionListener(l -> {
            controller.onCancel();
        });

        this.fastenerLink = new JButton("View available fasteners");
        this.fastenerLink.setBounds(250,50, 200, 25);
        // With no border and no opaque fill, the button is drawn as plain text so it reads like a
        // link.
        this.fastenerLink.setBorderPainted(false);
        this.fastenerLink.setOpaque(false);
        this.fastenerLink.setBackground(Color.WHITE);
        this.fastenerLink.addActionListener(l -> {
            controller.onViewFasteners();
        });

        this.title = new JLabel("How would you like to attach the Subassembly?");
        this.title.setBounds(25,5, 1000,15);
        // The html wrapper lets the long sentence wrap inside the 400 by 50 pixel label instead of
        // being clipped on one line.
        this.footnote = new JLabel("<html> *Our Engineering & Design Services team may contact you if further " +
                                                        "clarification is needed. Price of the enclosure may vary based on selection </html>", SwingConstants.CENTER);
        this.footnote.setBounds(25,300, 400,50);
        // The group makes the three options mutually exclusive, but none starts selected, so all
        // three is-selected methods can return false until the user clicks one.
        this.options = new ButtonGroup();
        this.welds = new JRadioButton("Welds");
        this.welds.setBounds(50,25,100,25);
        this.fasteners = new JRadioButton("Self-Clinching Fasteners");
        this.fasteners.setBounds(50, 50, 200, 25);
        this.other = new JRadioButton("Other");
        this.other.setBounds(50,75, 600,25);
        // The prompt is real text rather than a placeholder, so getDetailsText returns it verbatim
        // until the user or setDetailsText replaces it.
        this.details = new JTextArea("Enter instructions to be reviewed by Examplefab, Leave blank if you are unsure or undecided",5, 40);
        this.details.setBounds(55,110,550,150);

        this.details.addFocusListener(controller.textAreaClicked());
        this.details.addKeyListener(controller.enterToAccept());
        this.welds.addKeyListener(controller.enterToAccept());
        this.fasteners.addKeyListener(controller.enterToAccept());
        this.other.addKeyListener(controller.enterToAccept());
        // Option-change callbacks do not say which option was picked; the controller has to query
        // isWeldsSelected, isFastenersSelected or isOtherSelected.
        this.welds.addActionListener(l ->{
            controller.onOptionchanged();

        });
        this.fasteners.addActionListener(l ->{
            controller.onOptionchanged();

        });
        this.other.addActionListener(l ->{
            controller.onOptionchanged();
        });

        this.options.add(this.welds);
        this.options.add(this.fasteners);
        this.options.add(this.other);
        this.dialog.add(this.welds);
        this.dialog.add(this.fasteners);
        this.dialog.add(this.other);
        this.dialog.setModal(true);
        // Closing the window disposes the dialog, and the listener from windowClosed lets the
        // controller react to that close as well as to Cancel.
        this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.dialog.addWindowListener(controller.windowClosed());
        this.dialog.setSize(800,400);
        this.dialog.setResizable(false);
        this.dialog.setLayout(null);
        this.dialog.add(this.title);
        this.dialog.add(this.acceptButton);
        this.dialog.add(this.cancelButton);
        this.dialog.add(this.footnote);
        this.dialog.add(this.details);
        this.dialog.add(this.fastenerLink);


        // Centering happens last, so it uses the final 800 by 400 size.
        DialogHelper.centerJDialog(this.dialog);
    }

    /**
     * Because the dialog is modal, this call blocks the calling thread until the dialog is hidden
     * or disposed.
     */
    public void show(){
        this.dialog.setVisible(true);
    }

    public JFrame getFrame() {
        return frame;
    }

    public JDialog getDialog() {
        return dialog;
    }

    public ButtonGroup getOptions() {
        return options;
    }

    public JButton getAcceptButton() {
        return acceptButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JRadioButton getWelds() {
        return welds;
    }

    public boolean isWeldsSelected(){
        return this.welds.isSelected();
    }

    public JRadioButton getFasteners() {
        return fasteners;
    }

    public JRadioButton getOther() {
        return other;
    }

    public JTextArea getDetails() {
        return details;
    }

    public String getDetailsText(){
        return getDetails().getText();
    }

    public boolean isFastenersSelected(){
        return this.fasteners.isSelected();
    }

    public boolean isOtherSelected(){
        return this.other.isSelected();
    }

    public void setDetailsText(String text){
        this.getDetails().setText(text);
    }
}
