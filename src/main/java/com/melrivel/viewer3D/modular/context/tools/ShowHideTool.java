/*
 * Builds a Swing panel that lists the non-hardware parts of the currently rendered 3D thing, each
 * with a visibility toggle, and reports which of those parts the user has left shown or hidden.
 * The constructor sets a vertical layout and fills the panel from the manipulator's render root.
 * Reset-view, root-change and mode-change events all clear the panel and rebuild the whole list
 * instead of patching it. The toggleButtons list is the shared state: getShows and getDontShows
 * match the button labels back to parts to produce in-parent IDs.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.utils.gui.CustomButtonDecoration;
import com.melrivel.utils.gui.CustomButtonImageTextDecorator;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.actions.observer.ActionGroup;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actions.PartVisibleToggleAction;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShowHideTool extends Editor3DPanelTool implements Editor3DResetViewListener, RootChangeListener {

    /**
     * Holds only the text button of each row, not the icon button, and only rows whose text button
     * reported text; it is cleared on every rebuild.
     */
    private final List<DesignerToggleButton> toggleButtons;
    /**
     * Supplies the render root, the default configuration and the draw options, and is handed to
     * each PartVisibleToggleAction.
     */
    private final ShowHide3DManipulator showHidePartsAble;
    /**
     * Reassigned on every rebuild; set during construction, so refreshTool and updateToolFont can
     * dereference it afterwards.
     */
    private JLabel panelTitle;

    public ShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        super("ShowHideTool", Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT);
        this.showHidePartsAble = showHidePartsAble;
        this.toggleButtons = new ArrayList<>();
        // The layout must be set before buildShowHideTool adds children, so that the BoxLayout
        // stacks them top to bottom.
        initTool();
        buildShowHideTool();
    }

    private void initTool() {
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
    }

    private void buildShowHideTool() {
        addTitleLabel();
        // When nothing is rendered, only the title and strut are added.
        showHidePartsAble.getThing3DToRender().ifPresent(rootThing3D -> {
            addShowHideButtons(getParts(rootThing3D));
        });
    }

    /**
     * The returned label is also the key that getShows and getDontShows use to find the part
     * again; if two parts share a label, findFirst there returns the earlier one.
     */
    private String getButtonPartName(Part part) {
        if (part.getDisplayName().contains("Extruded"))
            return part.getName();
        else
            return part.getDisplayName();
    }

    /**
     * Drops parts whose initial solid is a snap point and parts failing the draw options'
     * visibility restriction; the same filter runs again when the IDs are reported.
     */
    private List<Part> getParts(Thing3D rootThing3D) {
        return ThingInterrogator.getNonHardwareParts(rootThing3D)
                .stream()
                .filter(part -> !(part.getInitialSolid() instanceof SnapPt3D))
                .filter(part -> satisfiesVisiblityInShowHideable(part))
                .collect(Collectors.toList());
    }

    private void addTitleLabel() {
        panelTitle = new JLabel("Show/Hide Parts");
        panelTitle.setFont(FontFamilies.getBoldDefaultUIFont());
        panelTitle.setAlignmentX(Component.LEFT_ALIGNMENT);
        getComponent().add(panelTitle);
        // Adds a 5-pixel gap between the title and the first row.
        getComponent().add(Box.createVerticalStrut(5));

    }

    private void addShowHideButtons(List<Part> parts) {

        for (Part part : parts) {
            String partName = getButtonPartName(part);
            // The icon button and the text button are both built on this one action instance for
            // the part.
            DesignerAction togglePartVisAction = new PartVisibleToggleAction(showHidePartsAble, partName, part.getID());
            ActionGroup showHidePartActionGroup = new ActionGroup();
            showHidePartActionGroup.add(togglePartVisAction);
            DesignerToggleButton visButton = new DesignerToggleButton("com/melrivel/icons/editor2D/contextbar/layers-visible.png", togglePartVisAction);
            DesignerToggleButton textButton = new DesignerToggleButton(togglePartVisAction);
            CustomButtonDecoration decorator = new CustomButtonImageTextDecorator("com/melrivel/icons/editor3d/blank-button.png", partName, FontFamilies.getDefaultUIFont(), CustomButtonImageTextDecorator.TEXT_ALIGNMENT.LEFT);
            textButton.setforGroundDecorator(decorator);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.add(visButton);
            buttonPanel.add(textButton);

            // The row is kept only when the text button reports text; otherwise the panel is never
            // added and the button is not tracked, so that part is never reported.
            Optional<String> buttonText = textButton.getText();

            if (buttonText.isPresent()) {
                ThingConfiguration defaultEditorThingConfiguration = showHidePartsAble.getDefaultThingConfiguration();

                // Starting state: if the default configuration's DnDs contain DesignerID(part ID),
                // the button starts unselected (hidden). A null configuration, or a part not in
                // that list, starts selected.
                if(null != defaultEditorThingConfiguration && defaultEditorThingConfiguration.getDnDs().contains(new DesignerID(part.getID()))) {
                    textButton.setSelected(false);
                } else {
                    textButton.setSelected(true);
                }

                toggleButtons.add(textButton);
                getComponent().add(buttonPanel);
            }
        }
    }

    @Override
    public void onResetView() {
        updateToggleButtons();
    }

    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt) {
        updateTool(evt);
    }

    private void updateToggleButtons() {
        // removeAll also removes the title, which is why buildShowHideTool re-adds it. Clearing
        // the list keeps buttons from a previous root from being matched later.
        getComponent().removeAll();
        toggleButtons.clear();
        buildShowHideTool();
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        updateToggleButtons();
        // Visibility is decided after the rebuild, from the event rather than from the
        // manipulator.
        getComponent().setVisible(isToolVisible(evt));
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        updateToggleButtons();
        getComponent().setVisible(isToolVisible(evt));
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        // Reads the root from the event's canvas renderer; a render target that is not a Thing3D
        // gives an empty Optional and falls through to the superclass check.
        Optional<Thing3D> root = evt.getSource()
                .getCanvas()
                .getRenderer()
                .getThingToRender()
                .filter(Thing3D.class::isInstance)
                .map(thing -> (Thing3D) thing);

        if (root.isPresent()) {
            List<Part> parts = ThingInterrogator.getNonHardwareParts(root.get());
            // Uses the unfiltered non-hardware part list, so a root whose only parts are snap
            // points still passes this check and shows an empty panel.
            if (parts.isEmpty()) {
                return false;
            }
        }

        return super.isToolVisible(evt);
    }


    /**
     * Returns in-parent IDs for the tracked buttons that are not selected, the hidden parts. The
     * list is empty when nothing is being rendered.
     */
    public List<ID> getDontShows() {
        List<ID> dontShows = new ArrayList<>();

        // The filtered part list is recomputed for every tracked button, so the cost grows with
        // buttons times parts.
        showHidePartsAble.getThing3DToRender().ifPresent(thingToRender -> {
            toggleButtons.forEach(buttonToggled -> {
                Optional<String> buttonText = buttonToggled.getText();
                if (buttonText.isPresent()) {

                    // The button's text is matched back to a part by its button label, so a part
                    // is only reported when its button text equals the label of a listed Part
                    // under the current render root.
                    getParts(thingToRender).stream().filter(part -> getButtonPartName(part).equals(buttonText.get())).findFirst().ifPresent(partWithName -> {
                        InParentID partID = new InParentID(partWithName.getInParentID());
                        if (!buttonToggled.isSelected()) {
                            // Unselected buttons are collected here. getShows collects the
                            // selected ones, so together the two lists split the matched
                            // buttons.
                            dontShows.add(partID);
                        }
                    });
                }
            });
        });

        return dontShows;
    }

    /**
     * Mirrors getDontShows but keeps the selected buttons; the local list named dontShows actually
     * holds the shown IDs.
     */
    public List<ID> getShows() {
        List<ID> dontShows = new ArrayList<>();

        showHidePartsAble.getThing3DToRender().ifPresent(thingToRender -> {
                    toggleButtons.forEach(buttonToggled -> {
                        Optional<String> buttonText = buttonToggled.getText();
                        if (buttonText.isPresent()) {

                            getParts(thingToRender).stream().filter(part -> getButtonPartName(part).equals(buttonText.get())).findFirst().ifPresent(partWithName -> {
                                InParentID partID = new InParentID(partWithName.getInParentID());
                                if (buttonToggled.isSelected()) {
                                    dontShows.add(partID);
                                }
                            });
                        }
                    });
                }
        );

        return dontShows;

    }

    @Override
    public void refreshTool() {
        super.refreshTool();
        // Each tracked text button is revalidated after the superclass refresh, followed by the
        // title; icon buttons are not in the list and are not touched here.
        toggleButtons.forEach(toggle -> toggle.revalidate());
        panelTitle.revalidate();
    }

    @Override
    public void updateToolFont(Font font) {
        super.updateToolFont(font);
        // Only the tracked text buttons get the new font, while the title gets a large bold
        // variant derived from it; refreshTool runs last so the layout picks up the new sizes.
        toggleButtons.forEach(toggle -> toggle.setFont(font));
        panelTitle.setFont(FontFamilies.getLargeBoldFont(font));
        refreshTool();
    }

    public JLabel getPanelTitle() {
        return panelTitle;
    }

    private boolean satisfiesVisiblityInShowHideable(Part part) {
        // Evaluated on each getParts call, so a change to the restriction only alters the listed
        // rows after the next rebuild.
        return part.getVisibilityList().satisfies(showHidePartsAble.getDrawOptions().getVisibilityRestriction());
    }

}
