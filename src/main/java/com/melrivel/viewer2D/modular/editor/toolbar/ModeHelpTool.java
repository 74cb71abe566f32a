/*
 * Shows HTML help for the editor's current sketch mode inside a collapsible panel under a bold
 * title. refreshTool asks the current mode for help text for the editor's draw type and passes it
 * to setModeHelpText. That method reformats each line with the tool's stored font before showing
 * it. updateToolFont replaces the stored font and refreshes, so the help text is rebuilt in the
 * new font.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.gui.CustomCollapsiblePanel;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class ModeHelpTool extends ContextTool {

    private String modeHelpText;
    private Font font = FontFamilies.getDefaultUIFont();
    private final JPanel mainPanel;
    private final JEditorPane modeHelpPane;
    private final CustomCollapsiblePanel collapsibleHelpPanel;
    private final JLabel titleMessage;

    public ModeHelpTool(Editor editor) {
        super(editor, true);
        modeHelpText = "";
        modeHelpPane = new JTextPane();
        modeHelpPane.setContentType("text/html");
        modeHelpPane.setEditable(false);
        modeHelpPane.setOpaque(false);
        modeHelpPane.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
        // Links clicked in the help HTML go to BareBonesBrowserLaunch as the hyperlink listener.
        modeHelpPane.addHyperlinkListener(new BareBonesBrowserLaunch());
        modeHelpPane.setText(modeHelpText);

        titleMessage = new JLabel(" Context Help & Tool Tips:");
        titleMessage.setAlignmentX(Component.LEFT_ALIGNMENT);
        titleMessage.setFont(FontFamilies.getBoldDefaultUIFont());

        collapsibleHelpPanel = new CustomCollapsiblePanel(
                "com/melrivel/icons/editor2D/contextbar/show-hide-help.png",
                modeHelpPane);
        collapsibleHelpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        collapsibleHelpPanel.getCollapsiblePane().getViewport().setBackground(Color.decode("#717171"));

        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(titleMessage);
        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
        mainPanel.add(collapsibleHelpPanel);

        // The divider and spacing below the help panel are added only when an editor is given.
        if (null != editor) {
            mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
            mainPanel.add(AWTUtils.createHorizontalDividerCanvasColor());
            mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public void checkVisible() {
        mainPanel.setVisible(true);
    }

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }

    @Override
    public void refreshTool() {
        // With no current mode the previous help text stays, but the layout is still revalidated.
        if (null != editor.getSketchManager().getCurrentMode()) {
            PathType drawType = editor.getDrawType();
            setModeHelpText(editor.getSketchManager().getCurrentMode().getHelpText(drawType));
        }
        modeHelpPane.revalidate();
        mainPanel.revalidate();
        collapsibleHelpPanel.refreshTool();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    public String getModeHelpText() {
        return modeHelpText;
    }

    public void setModeHelpText(String modeHelpText) {
        this.modeHelpText = modeHelpText;
        // Each line is restyled with the stored font, which updateToolFont may have replaced.
        this.modeHelpText = StringHelpers.updateEachLinesFont(modeHelpText, font);
        try {
            modeHelpPane.setText(this.modeHelpText);
            // Moves the caret back to 0 so the pane starts at the top of the new text.
            modeHelpPane.setCaretPosition(0);
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("error", "Unable to set mode help text!");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }

    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JEditorPane getModeHelpPane() {
        return modeHelpPane;
    }

    public CustomCollapsiblePanel getCollapsibleHelpPanel() {
        return collapsibleHelpPanel;
    }

    @Override
    public void updateToolFont(Font font) {
        // The font must be stored before refreshTool, because the help text is reformatted from
        // this field.
        this.font = font;
        titleMessage.setFont(FontFamilies.getLargeBoldFont(font));
        refreshTool();
        titleMessage.revalidate();
    }

}
