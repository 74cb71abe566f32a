/*
 * Lays out the custom silk colour dialog: a note on top, a JColorChooser with an added grey-scale
 * panel in the middle, and a footer with a live colour label plus OK and Cancel.
 * ColourChangedListener holds the current colour and label; OK copies its colour name into
 * colorName and hides the parent dialog, while Cancel only hides it, so colorName stays null until
 * OK is pressed. Hiding the modal parent returns control to whoever showed it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.utils.colors.GrayScalePanel;
import com.melrivel.utils.colors.ProtoSilkColor;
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

class CustomSilkColorPicker extends JPanel {

    private JColorChooser colorPicker;
    private Editor editor;
    private JDialog parentFrame;
    private ContextTool comboTool;
    private JLabel label;
    /**
     * After OK this is the listener's RGB text, not a nickname.
     */
    private String colorName;
    private final JButton ok;
    private final JButton cancel;
    private ColourChangedListener ccl;

    public CustomSilkColorPicker(Editor editor, JDialog parent, ContextTool comboBoxTool) {

        setPreferredSize(new Dimension(450, 410));

        this.editor = editor;
        this.parentFrame = parent;
        this.comboTool = comboBoxTool;
        this.colorName = null;

        JPanel northBar = new JPanel();
        JPanel centerBar = new JPanel();
        JPanel southBar = new JPanel();
        label = new JLabel("");
        JLabel note = new JLabel();
        note.setText("Please note that custom colors may increase the lead time and cost unless Direct Digital Printing is used.");

        colorPicker = new JColorChooser();

        // Start from the editor's current silk colour, falling back to black if it can't be parsed
        String colorStr = getSilkColor();

        // Nickname lookup comes first; a null result falls through to parsing a custom colour
        // string, and a parse failure gives black. The result becomes the listener's starting
        // colour.
        Color c = ProtoSilkColor.getColorFromNickname(colorStr);
        if (c == null) {
            try {
                c = ProtoSilkColor.parseCustomColorStr(colorStr);
            } catch (InvalidFinishException ex) {
                c = Color.black;
            }
        }

        ccl = new ColourChangedListener(c, colorPicker, label, southBar);
        // Listening on the selection model catches picks made in any of the chooser's panels.
        colorPicker.getSelectionModel().addChangeListener(ccl);

        GrayScalePanel gsp = new GrayScalePanel();
        colorPicker.addChooserPanel(gsp);

        // Replaces the default preview panel with an empty one
        colorPicker.setPreviewPanel(new JPanel());

        colorPicker.setVisible(true);

        northBar.setBorder(BorderFactory.createLoweredBevelBorder());
        centerBar.add(colorPicker, BorderLayout.CENTER);
        northBar.add(note, BorderLayout.CENTER);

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

        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Read at click time, so it reflects the last colour the listener saw.
                colorName = ccl.getColorName();
                parentFrame.setVisible(false);
            }
        });

        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Leaves colorName untouched, so a fresh dialog closed this way reports null.
                parentFrame.setVisible(false);
            }
        });

        this.add(northBar, BorderLayout.NORTH);
        this.add(centerBar, BorderLayout.CENTER);
        this.add(southBar, BorderLayout.SOUTH);
    }

    public String getColorName() {
        return this.colorName;
    }

    private String getSilkColor() {
        return editor.getSilkColor();
    }
}
