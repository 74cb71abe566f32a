/*
 * Builds a toolbar panel whose main toggle button is bound to the editor's show-axis action. When
 * the admin preference reports a company user and the editor has a 3D viewer parent, it also
 * builds a sliding panel on that viewer's layered pane. That panel holds four toggles, and each
 * one writes its own flag into the renderer's GLDrawOptions and repaints the canvas. Otherwise the
 * button gets an icon and starts selected. Whether the tool is shown depends only on a global
 * config flag, not on the incoming event.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.utils.gui.SlidingPanel;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JLayeredPane;

public class AxisTool extends Editor3DPanelTool {

    private DesignerToggleButton axisButton;
    /**
     * Created only in the company-user branch, so it stays null otherwise unless
     * setAxisChoicePanel supplies one.
     */
    private SlidingPanel axisChoicePanel;
    /**
     * These four toggles are created only in the company-user branch and stay null otherwise.
     */
    private DesignerToggleButton showPartAxis;
    private DesignerToggleButton showFaceAxis;
    private DesignerToggleButton showBendAxis;
    private DesignerToggleButton showOriginAxis;
   

    public AxisTool(Editor3D editor) {
        super("AxisTool", Tool.TOOL_TYPE.AXIS_BUTTON_TOOL);
        //init the tool
        buildAxisVisibilityTool(editor);
    }

    /**
     * The branch is chosen once, at construction, so a later change to the user's preferences does
     * not rebuild the tool.
     */
    private void buildAxisVisibilityTool(Editor3D editor) {
        axisButton = new DesignerToggleButton(editor.getActionManager().getShowAxisAction());
        axisButton.setToolTipText("Show/ Hide Axis");
        // Both conditions are needed because the sliding panel is attached to the viewer parent's
        // layered pane, and there is no pane without a parent.
        if (Guicer.make(AdminPreferenceProvider.class).isCompanyUser() && null != editor.getViewer3DParent()) {
            axisButton.setText("Axis");
            axisChoicePanel = new SlidingPanel(axisButton, editor.getViewer3DParent().getLpane()) {
                // Repainting the panel also repaints the GL canvas beneath it, so the 3D view
                // redraws along with the sliding panel.
                public void repaint() {
                    super.repaint();
                    editor.getCanvas().repaint();
                }
            };
            axisChoicePanel.setLayout(new BoxLayout(axisChoicePanel, BoxLayout.Y_AXIS));
            axisChoicePanel.setVisible(false);
            // The panel goes on the modal layer so it draws above the canvas, and it stays hidden
            // until the SlidingPanel shows it.
            editor.getViewer3DParent().getLpane().add(axisChoicePanel, JLayeredPane.MODAL_LAYER);

            showPartAxis = new DesignerToggleButton();
            showPartAxis.setText("Show Part Axis Off");

            showFaceAxis = new DesignerToggleButton();
            showFaceAxis.setText("Show Face Axis Off");

            showBendAxis = new DesignerToggleButton();
            showBendAxis.setText("Show Bend Axis Off");
            
            showOriginAxis = new DesignerToggleButton();
            showOriginAxis.setText("Show Origin Axis Off");
            

            // Each listener reads the new state from the event source, relabels its button to On
            // or Off to match, sets the matching draw flag and repaints the canvas.
            showPartAxis.addActionListener((ActionEvent ev) -> {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getSource();
                boolean selected = buttonToggled.isSelected();
                buttonToggled.setText("Show Part Axis " + (selected ? "On" : "Off"));
                GLDrawOptions gLDrawOptions = editor.getRenderer().getGLDrawOptions();
                gLDrawOptions.setShowPartAxis(selected);
                editor.getCanvas().repaint();
            });

            showFaceAxis.addActionListener((ActionEvent ev) -> {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getSource();
                boolean selected = buttonToggled.isSelected();
                buttonToggled.setText("Show Face Axis " + (selected ? "On" : "Off"));
                GLDrawOptions gLDrawOptions = editor.getRenderer().getGLDrawOptions();
                gLDrawOptions.setShowFaceAxis(selected);
                editor.getCanvas().repaint();
            });

            showBendAxis.addActionListener((ActionEvent ev) -> {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getSource();
                boolean selected = buttonToggled.isSelected();
                buttonToggled.setText("Show Bend Axis " + (selected ? "On" : "Off"));
                GLDrawOptions gLDrawOptions = editor.getRenderer().getGLDrawOptions();
                gLDrawOptions.setShowBendAxis(selected);
                editor.getCanvas().repaint();
            });
            
            showOriginAxis.addActionListener((ActionEvent ev) -> {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getSource();
                boolean selected = buttonToggled.isSelected();
                buttonToggled.setText("Show Origin Axis " + (selected ? "On" : "Off"));
                GLDrawOptions gLDrawOptions = editor.getRenderer().getGLDrawOptions();
                // The origin toggle drives two flags at once, one for the rendered thing's axis
                // and one for the general axis.
                gLDrawOptions.setShowThingToRenderAxis(selected);
                gLDrawOptions.setShowAxis(selected);
                editor.getCanvas().repaint();
            });
            
            
            // In the Y_AXIS box the order of adding sets the top-to-bottom order: bend, face,
            // part, then origin.
            axisChoicePanel.add(showBendAxis);
            axisChoicePanel.add(showFaceAxis);
            axisChoicePanel.add(showPartAxis);
            axisChoicePanel.add(showOriginAxis);
            // Of the four toggles, only the origin one starts selected, and the main axis button
            // starts deselected in this branch.
            showOriginAxis.setSelected(true);
            showFaceAxis.setSelected(false);
            showBendAxis.setSelected(false);
            showPartAxis.setSelected(false);
            axisButton.setSelected(false);
            
        } else {
            // Without the choice panel the button shows an icon instead of text and starts
            // selected.
            axisButton.setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor3d/view-axis.png"));
            axisButton.setSelected(true);
    
        }//End if
        // An alpha of 0 makes the background fully transparent, so whatever is behind the toolbar
        // shows through.
        getComponent().setOpaque(false);
        getComponent().setBackground(new Color(0, 0, 0, 0));
        getComponent().add(axisButton);
    }

    /**
     * Returns null unless the company-user branch ran or a panel was set.
     */
    public SlidingPanel getAxisChoicePanel() {
        return axisChoicePanel;
    }

    public void setAxisChoicePanel(SlidingPanel axisChoicePanel) {
        this.axisChoicePanel = axisChoicePanel;
    }

    /**
     * The event is ignored; the result comes only from the Config singleton's additional-axis
     * setting.
     */
    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        return Config.Instance().isShowAdditionalAxis();
    }

}
