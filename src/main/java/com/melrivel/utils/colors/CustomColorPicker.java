/*
 * Swing panel for choosing a custom silk color. It starts a JColorChooser on the editor's current
 * silk color and adds a grayscale chooser panel, a preview pane and a notice about custom colors.
 * OK registers the chosen color under its RGB name in ProtoSilkColor.nonDesignerColors, selects it
 * in the editor and hides the dialog. Cancel only hides the dialog.
 */
package com.melrivel.utils.colors;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CustomColorPicker extends JPanel
{
    private JColorChooser colorPicker;

    private Editor editor;

    /**
     * This is the dialog that both the OK and Cancel handlers hide.
     */
    private JDialog parentFrame;
    
    private ContextTool comboTool;

    private JLabel label;

    private JTextField nameField;

    private int count;

    /**
     * Set on OK from the listener's text, and used both as the map key and as the silk color name
     * given to the sketch manager.
     */
    private String colorName;

    private JButton ok;

    private JButton cancel;

    /**
     * Shared between the chooser's selection model and the OK handler, which reads the name from
     * it.
     */
    private ColourChangedListener ccl;

    public CustomColorPicker(Editor e, JDialog parent, ContextTool comboBoxTool)
    {
        this.setPreferredSize(new Dimension(450, 410));
        this.editor = e;
        this.parentFrame = parent;
        this.comboTool = comboBoxTool;

        // Create a parents to hold other components
        JPanel northBar = new JPanel();
        JPanel centerBar = new JPanel();
        JPanel southBar = new JPanel();

        // Create components to be used

        label = new JLabel("");
        JLabel label2 = new JLabel();
        label2.setText("Please note that custom colors may increase the lead time and cost unless Direct Digital Printing is used.");
        colorPicker = new JColorChooser();
        // Reads the editor's current silk colour.
        String colorStr = e.getSilkColor();
        // The start color is resolved in order: a named color, then a custom color string, then
        // black if parsing throws InvalidFinishException.
        Color c = ProtoSilkColor.getColorFromColorName(colorStr);
        if(c == null){
            
            try {
                c = ProtoSilkColor.parseCustomColorStr(colorStr);
                
            } catch (InvalidFinishException ex) {
                c = Color.black;
            }
        }
        colorPicker.setColor(c);
        // The listener is seeded with the start color, so pressing OK without changing anything
        // still yields that color's name.
        ccl  = new ColourChangedListener(c, colorPicker, label);
        colorPicker.getSelectionModel().addChangeListener(ccl);
        
        GrayScalePanel gsp = new GrayScalePanel();
        colorPicker.addChooserPanel(gsp);
        
        ColorPreviewPane cp = new ColorPreviewPane();
        cp.setBorder(BorderFactory.createRaisedBevelBorder());
        colorPicker.setPreviewPanel(cp);
        colorPicker.setVisible(true);
        

        northBar.setBorder(BorderFactory.createLoweredBevelBorder());
        centerBar.add(colorPicker, BorderLayout.CENTER);
        northBar.add(label2, BorderLayout.CENTER);

        southBar.setSize(new Dimension(400, 100));
        southBar.setBorder(BorderFactory.createRaisedBevelBorder());
        southBar.setToolTipText("Save the chosen color into the color list.");
        ok = new JButton("OK");
        cancel = new JButton("Cancel");
        FlowLayout southBarLayout = new FlowLayout();
        southBar.setLayout(southBarLayout);
        southBar.add(label);
        southBar.add(ok);
        southBar.add(cancel);
        ok.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // The listener updates on every selection change, so its name matches the
                // chooser's current color that is passed alongside it.
                CustomColorPicker.this.colorName = CustomColorPicker.this.ccl.getColorName();
                CustomColorPicker.this.addToColors(CustomColorPicker.this.colorPicker.getColor(), CustomColorPicker.this.colorName);
                CustomColorPicker.this.parentFrame.setVisible(false);
            }
        });

        cancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                CustomColorPicker.this.parentFrame.setVisible(false);
            }
        });

        this.add(northBar, BorderLayout.NORTH);
        this.add(centerBar, BorderLayout.CENTER);
        this.add(southBar, BorderLayout.SOUTH);
    }
    
    private void addToColors(Color c, String name)
    {
        // put overwrites any entry with the same name, so picking the same RGB twice replaces the
        // stored color.
        ProtoSilkColor.nonDesignerColors.put(name, c);
        // The combo tool is refreshed before setSilkColor so that the new name is already in its
        // list when it is selected.
        comboTool.refreshTool();
        //Need to set the current selection to the new selection so combo box repaints
        editor.getSketchManager().setSilkColor(name);
        editor.invalidate();
        editor.refreshTools();
    }


}
