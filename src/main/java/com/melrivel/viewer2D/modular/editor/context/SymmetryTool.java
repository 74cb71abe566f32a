/*
 * Builds the side panel of the 2D editor's symmetry sketch mode. Each time checkVisible runs, it
 * clears the panel and, for a flat pattern or for face flats whose parent part is a panel, runs
 * symmetry detection on the parent part and fills the panel with labels and check boxes. The check
 * boxes call the sketch mode's showPossibleSymmetry with a line and the segments that are not
 * symmetric about it. A non-symmetric result triggers a second, profile-only detection that offers
 * two candidate lines, while a symmetric result gives one check box per line symmetry. Outside
 * symmetry mode the panel is hidden.
 */
package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.symmetry.LineSymmetry;
import com.melrivel.geom.symmetry.SymmetryData;
import com.melrivel.geom.symmetry.SymmetryDetector;
import com.melrivel.geom.symmetry.SymmetryDetectorOptions;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.SymmetrySketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.Editor2DPanelContextTool;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Optional;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import org.jdesktop.swingx.VerticalLayout;

public class SymmetryTool extends Editor2DPanelContextTool {
    public SymmetryTool(IEditor2D editor) {
        super(editor);
        mainPanel.setLayout(new VerticalLayout());
    }

    
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return null;
    }

    @Override
    public void checkVisible() {

        // The panel is rebuilt from scratch on every visible refresh; removeAll comes first so
        // repeated calls do not stack duplicate labels and check boxes.
        if ( editor.getSketchManager().getCurrentMode() instanceof SymmetrySketchMode) {
            mainPanel.removeAll();
            mainPanel.setVisible(true);
            mainPanel.setBorder(new LineBorder(Color.BLACK, 1));
            
            // Detection runs only when the drawn thing is a flat pattern, or face flats whose
            // parent part is a panel; anything else gets the unsupported-input message instead.
            if ( !isFlatpattern() && !isFaceButSinglePanel()) {
                updateDisplayDetectionSupportedFor();
            }
            else  {
                //Now only support the responsible parent flat of the thing rendered at in 2D
                Part parentPart = editor.getThing2DToDraw().getParentPart().get();
                // Default-option detection is repeated on every refresh. An empty Optional is
                // treated as detection not completing, not as "no symmetry".
                Optional<SymmetryData> symmetryData = SymmetryDetector.tryToDetectSymmetry(parentPart);
                if (symmetryData.isPresent()) {
                    updateDisplay(symmetryData.get());
                }
                else {
                    updateDisplayDetectionDidNotComplete();
                }
            }

        }
        else {
            mainPanel.setVisible(false);
        }
    }

    private boolean isFlatpattern() {
        return this.editor.getThing2DToDraw() instanceof FlatpatternThing2D;
    }

    private boolean isFaceButSinglePanel() {
        return this.editor.getThing2DToDraw() instanceof FaceFlats
                && ThingInterrogator.isPanel(editor.getThing2DToDraw().getParentPart().get());
    }

    private void updateDisplayDetectionSupportedFor() {
        mainPanel.add(new JLabel(DialogHelper.getWordWrappedText("Symmetry detection is support flat parts and panels only",150)));
    }

    private void updateDisplayDetectionDidNotComplete() {
        mainPanel.add(new JLabel(DialogHelper.getWordWrappedText("Symmetry detection did not complete",150) ));
    }

    private void updateDisplay(SymmetryData symmetryData) {

        // The cast holds because this method is reached only from checkVisible, after the
        // instanceof SymmetrySketchMode check.
        SymmetrySketchMode sketchMode = (SymmetrySketchMode) editor.getSketchManager().getCurrentMode();
        if ( symmetryData.hasSymmetry() ) {
            updateWithSymmetry(symmetryData, sketchMode);
        }
        else{
            updateWithNotSymmetric(symmetryData, sketchMode);
        }
    }

    private void updateWithNotSymmetric(SymmetryData symmetryData, SymmetrySketchMode sketchMode) {
        mainPanel.add(new JLabel("Not Symmetric"));
        // The second line of inertia from the full detection is drawn straight away, so a
        // candidate is visible before the user clicks anything.
        sketchMode.showPossibleSymmetry(symmetryData.createSecondLineOfInertia(), symmetryData.getNonSymmetricSegmentsAboutSecondLineOfInertia());

        Part parentPart = editor.getThing2DToDraw().getParentPart().get();

        // A second detection run restricted to the profile supplies the data behind both candidate
        // check boxes. If it returns empty, only the label and the preview drawn above remain.
        SymmetryDetectorOptions options = new SymmetryDetectorOptions();
        options.setRunOnProfileOnly(true);
        Optional<SymmetryData> symmetryDataOpt = SymmetryDetector.tryToDetectSymmetry(parentPart, options);
        symmetryDataOpt.ifPresent(symmetryIdealProfileData -> {
            JCheckBox showPossibleSymmetryCheckBox = createFirstShowPossibleNotSymmetric(symmetryIdealProfileData, sketchMode);
            JCheckBox showPossibleSymmetryCheckBox2 = createSecondPossibleNotSymmetricCheckBox(symmetryIdealProfileData, sketchMode);


            // Grouping makes the two candidates exclusive, so selecting one unselects the other
            // and only one candidate line is previewed at a time.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(showPossibleSymmetryCheckBox);
            buttonGroup.add(showPossibleSymmetryCheckBox2);
            mainPanel.add(showPossibleSymmetryCheckBox);
            mainPanel.add(showPossibleSymmetryCheckBox2);
        });
    }


    private JCheckBox createFirstShowPossibleNotSymmetric(SymmetryData symmetryData, SymmetrySketchMode sketchMode) {
        JCheckBox showPossibleSymmetryCheckBox = new JCheckBox("Possible Symmetry 1");
        showPossibleSymmetryCheckBox.setBackground(Color.WHITE);
        // The box starts selected to match the preview already on screen. That preview came from
        // the full detection, whereas clicking this box redraws from the profile-only data.
        showPossibleSymmetryCheckBox.setSelected(true);
        showPossibleSymmetryCheckBox.addActionListener((ae) -> {
            sketchMode.showPossibleSymmetry(symmetryData.createSecondLineOfInertia(), symmetryData.getNonSymmetricSegmentsAboutSecondLineOfInertia());
        });
        return showPossibleSymmetryCheckBox;
    }

    private JCheckBox createSecondPossibleNotSymmetricCheckBox(SymmetryData symmetryData, SymmetrySketchMode sketchMode) {
        JCheckBox showPossibleSymmetryCheckBox2 = new JCheckBox("Possible Symmetry 2");
        showPossibleSymmetryCheckBox2.setBackground(Color.WHITE);
        // No selected-state check is made here; every action event redraws the third line of
        // inertia and its non-symmetric segments.
        showPossibleSymmetryCheckBox2.addActionListener((ae) -> {
            sketchMode.showPossibleSymmetry(symmetryData.createThirdLineOfInertia(), symmetryData.getNonSymmetricSegmentsAboutThirdLineOfInertia());
        });
        return showPossibleSymmetryCheckBox2;
    }

    private void updateWithSymmetry(SymmetryData symmetryData, SymmetrySketchMode sketchMode){
        mainPanel.add(new JLabel("Symmetric"));
        // One group is shared by every line-symmetry check box, so at most one symmetry line is
        // selected at a time.
        ButtonGroup buttonGroup = new ButtonGroup();
        symmetryData.getSymmetries().stream()
                .filter(LineSymmetry.class::isInstance)
                .map( LineSymmetry.class::cast)
                .forEach( lineSymmetry -> {
                    JCheckBox showSymmetryCheckBox = new JCheckBox("Symmetry");
                    showSymmetryCheckBox.setBackground(Color.WHITE);
                    showSymmetryCheckBox.setSelected(false);
                    showSymmetryCheckBox.addActionListener((ae) -> {
                        if ( showSymmetryCheckBox.isSelected()) {
                            // An exact symmetry has no offending segments, so an empty list is
                            // passed alongside the symmetry line.
                            sketchMode.showPossibleSymmetry(lineSymmetry.createSymmetryLine(), new ArrayList<>());
                        }
                        else {
                            // Null is passed for both the line and the segment list when this box
                            // is found unselected.
                            sketchMode.showPossibleSymmetry(null, null);
                        }
                    });
                    buttonGroup.add(showSymmetryCheckBox);
                    mainPanel.add(showSymmetryCheckBox);
                });

        // Symmetries that are not line symmetries get no check box or drawing; only their toString
        // text is shown, wrapped like the other messages.
        symmetryData.getSymmetries().stream()
                .filter( symmetry -> !(symmetry instanceof LineSymmetry ))
                .forEach( notLineSymmetry ->{
                    mainPanel.add(new JLabel(DialogHelper.getWordWrappedText(notLineSymmetry.toString(),150)));
                });
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return null;
    }
}
