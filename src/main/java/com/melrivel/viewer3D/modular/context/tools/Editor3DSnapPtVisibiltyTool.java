/*
 * Builds a panel that controls snap-point display. A top row holds a show/hide toggle and a bold
 * title. Five indented rows each hold a check box for origins, profiles, boundaries, mid-points or
 * centers. Each control is bound to an action built from the shared Draw3DManipulator. updateTool
 * copies the renderer's GLDrawOptions flags back onto the check boxes, so the boxes follow the
 * current draw state. The show/hide toggle is not synced from those options.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerCheckBox;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actions.BoundarySnapPointsAction;
import com.melrivel.viewer3D.modular.editor.actions.CenterSnapPointsAction;
import com.melrivel.viewer3D.modular.editor.actions.MidPointsSnapPointsAction;
import com.melrivel.viewer3D.modular.editor.actions.OriginSnapPointsAction;
import com.melrivel.viewer3D.modular.editor.actions.ProfileSnapPointsAction;
import com.melrivel.viewer3D.modular.editor.actions.SnapPointsVisibleAction;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@Deprecated
public class Editor3DSnapPtVisibiltyTool extends Editor3DPanelTool {

    /**
     * The draw handler is shared by every snap-point action created below.
     */
    private final Draw3DManipulator renderHandler;

    /**
     * These widgets are built by the constructor's helper calls, and the update, refresh and font
     * methods use them without null checks.
     */
    private JLabel titleLabel;
    private DesignerCheckBox profileBox;
    private DesignerCheckBox boundaryBox;
    private DesignerCheckBox midBox;
    private DesignerCheckBox centerBox;
    private DesignerCheckBox originBox;
    private DesignerToggleButton visButton;

    /**
     * addVisibleAllWaysButton must run first, because createCheckBoxPanel reads visButton's width
     * to size each row's indent and would fail on a null button.
     */
    public Editor3DSnapPtVisibiltyTool(final Draw3DManipulator renderHandler) {
        super("SnapPointVisibilityTool", Tool.TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT);
        this.renderHandler = renderHandler;
        initTool();
        addVisibleAllWaysButton();
        addOriginBox();
        addProfileBox();
        addBoundaryBox();
        addMidBox();
        addCenterBox();

    }

    private void initTool() {
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
    }

    private void addVisibleAllWaysButton() {
        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.setAlignmentX(0.0f);

        // The toggle's action comes from SnapPointsVisibleAction, which works on the same draw
        // handler.
        visButton = new DesignerToggleButton("com/melrivel/icons/editor3d/hide-show.png", new SnapPointsVisibleAction(renderHandler));
        visButton.setAlignmentX(0.0f);
        panel.add(visButton);

        titleLabel = new JLabel("Snap Points: ");
        titleLabel.setFont(FontFamilies.getBoldDefaultUIFont());
        titleLabel.setAlignmentX(0.0f);
        titleLabel.setFont(FontFamilies.getBoldDefaultUIFont());
        panel.add(titleLabel);
        getComponent().add(panel);

    }

    private void addOriginBox() {
        final JPanel panel = createCheckBoxPanel();
        originBox = new DesignerCheckBox();
        originBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        // setAction copies the action's properties onto the box, including its name as text, so
        // setText is called afterwards to keep the fixed label.
        originBox.setAction(new OriginSnapPointsAction(renderHandler));
        originBox.setAlignmentX(0.0f);
        panel.add(originBox);
        originBox.setText("Origins");
        getComponent().add(panel);
    }

    private void addProfileBox() {
        final JPanel panel = createCheckBoxPanel();
        profileBox = new DesignerCheckBox();
        profileBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        profileBox.setAction(new ProfileSnapPointsAction(renderHandler));
        profileBox.setAlignmentX(0.0f);
        panel.add(profileBox);
        profileBox.setText("Profiles");
        getComponent().add(panel);
    }

    private void addBoundaryBox() {
        final JPanel panel = createCheckBoxPanel();
        boundaryBox = new DesignerCheckBox();
        boundaryBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        boundaryBox.setAction(new BoundarySnapPointsAction(renderHandler));
        boundaryBox.setAlignmentX(0.0f);
        panel.add(boundaryBox);
        boundaryBox.setText("Boundaries");
        getComponent().add(panel);
    }

    private void addMidBox() {
        final JPanel panel = createCheckBoxPanel();
        midBox = new DesignerCheckBox();
        midBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        midBox.setAction(new MidPointsSnapPointsAction(renderHandler));
        midBox.setAlignmentX(0.0f);
        panel.add(midBox);
        midBox.setText("Mid-points");
        getComponent().add(panel);
    }

    private void addCenterBox() {
        final JPanel panel = createCheckBoxPanel();
        // The text passed to the constructor is replaced by setAction's properties, and setText
        // below sets it back to "Centers".
        centerBox = new DesignerCheckBox("Centers");
        centerBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        centerBox.setAction(new CenterSnapPointsAction(renderHandler));
        centerBox.setAlignmentX(0.0f);
        panel.add(centerBox);
        centerBox.setText("Centers");
        getComponent().add(panel);

    }

    /**
     * Each row reports its preferred size as its maximum, so the vertical BoxLayout does not
     * stretch it. A leading spacer as wide as visButton, measured at the time the row is built,
     * indents the row.
     */
    private JPanel createCheckBoxPanel() {
        final JPanel panel = new JPanel() {
            @Override
            public Dimension getMaximumSize() {
                return super.getPreferredSize();
            }
        };
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(0.0f);
        panel.add(AWTUtils.createSepartorPanel(visButton.getWidth(), 0, 0.0f));
        return panel;
    }

    /**
     * Each check box is set from one GLDrawOptions flag. JCheckBox.setSelected fires no
     * ActionEvent, so syncing does not run the bound actions again.
     */
    @Override
    public void updateTool(final DesignerActionEvent evt) {
        final GLDrawOptions gLDrawOptions = evt.getCanvas().getRenderer().getGLDrawOptions();
        profileBox.setSelected(gLDrawOptions.showProfileSnapPts);
        boundaryBox.setSelected(gLDrawOptions.showBoundarySnapPts);
        midBox.setSelected(gLDrawOptions.showMidSnapPts);
        centerBox.setSelected(gLDrawOptions.showCenterSnapPts);
        originBox.setSelected(gLDrawOptions.showOriginSnapPoints);
    }

    @Override
    public void updateToolNewMode(final ModeChangeActionEvent evt) {
        // The panel is shown only when the new mode lists this tool type and also allows the
        // snap-point decorator; if either check fails, it is hidden.
        getComponent().setVisible(evt.getNewMode().shouldHaveTool(this.getToolType()) && evt.getNewMode().canUseDecorator(GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT));
        // The mode-change event is passed on as a DesignerActionEvent, so its canvas's draw
        // options refresh the boxes.
        this.updateTool(evt);
    }

    @Override
    public void refreshTool() {
        this.getComponent().revalidate();
        profileBox.revalidate();
        boundaryBox.revalidate();
        midBox.revalidate();
        centerBox.revalidate();
        originBox.revalidate();
        titleLabel.revalidate();
    }

    /**
     * The check boxes take the given font and the title takes a larger bold font derived from it.
     * refreshTool then revalidates, so the layout picks up the new sizes.
     */
    @Override
    public void updateToolFont(final Font font) {
        super.updateToolFont(font);
        profileBox.setFont(font);
        boundaryBox.setFont(font);
        midBox.setFont(font);
        centerBox.setFont(font);
        originBox.setFont(font);
        titleLabel.setFont(FontFamilies.getLargeBoldFont(font));
        refreshTool();
    }

}
