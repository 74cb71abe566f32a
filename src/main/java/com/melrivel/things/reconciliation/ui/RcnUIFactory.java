/*
 * Static helpers that turn reconciliation differences into Swing panels and display strings; the
 * class keeps no state of its own. makeConflictPane wraps a red titled panel around one sub-panel
 * per conflict group. Each group panel comes from makeConflictingDifferencesPanel, which stacks a
 * ThingDifferencePanel for each difference and hooks it to the controller.
 * createThingDifferencePanel titles each of those panels with getDisplayNameForThingDifference.
 */
package com.melrivel.things.reconciliation.ui;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.reconciliation.IReconciliationController;
import com.melrivel.things.reconciliation.model.thingdifference.ConflictingThingDifferences;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class RcnUIFactory {

    /**
     * Returns a vertically stacked panel holding one red group panel per conflict group; with no
     * groups it holds only a "No Conflicts found" label, since the loop below then adds nothing.
     */
    public static JPanel makeConflictPane(final ConflictingThingDifferences conflictingThingDifferences, IReconciliationController controller) {
        JPanel topConflictPanel = makeTopConflictPanel();

        if (conflictingThingDifferences.isEmpty()) {
            JLabel noConflictsLabel = new JLabel("No Conflicts found");
            topConflictPanel.add(noConflictsLabel);
        }

        conflictingThingDifferences.stream().forEach(conflictThingDiffs -> {
            JPanel conflictDiffPanel = makeConflictingDifferencesPanel(conflictThingDiffs, controller);
            topConflictPanel.add(conflictDiffPanel);
        });

        return topConflictPanel;
    }

    public static ThingDifferencePanel createThingDifferencePanel(ThingDifference difference) {
        ThingDifferencePanel diffPanel = new ThingDifferencePanel(getDisplayNameForThingDifference(difference), difference);
        // The tooltip shows the referenced thing's toString, while the border title shows the
        // shorter display name.
        diffPanel.setToolTipText(difference.getThingRef().toString());
        return diffPanel;
    }

    public static String getDisplayNameForParentThing(Thing parentThing) {
        if (parentThing instanceof FaceFlats) {
            FaceFlats flats = (FaceFlats) parentThing;
            return flats.getParentFace().getDisplayName();
        }

        return parentThing.getDisplayName();
    }

    /**
     * Builds "typeName: kind", where kind is Assembly, Part or the Thing2D type's enum name; e.g.
     * a Part difference whose type name is X gives "X: Part", while any other thing, or a Thing2D
     * with a null type, leaves just "X: ".
     */
    public static String getDisplayNameForThingDifference(ThingDifference difference) {
        String displayName = difference.getTypeName() + ": ";

        try {
            Thing thing = difference.getThingRef();
            if (thing instanceof Assembly) {
                displayName += "Assembly";
            } else if (thing instanceof Part) {
                displayName += "Part";
            } else if (thing instanceof Thing2D) {
                Thing2D thing2D = (Thing2D) thing;
                if (null != thing2D.getType()) {
                    displayName += thing2D.getType().name();
                }
            }
        } catch (NullPointerException e) {
        }

        return displayName;
    }

    public static JPanel makeConflictingDifferencesPanel(ThingDifferences conflictThingDiffs, IReconciliationController controller) {
        JPanel conflictDiffPanel = new JPanel();
        conflictDiffPanel.setBackground(Color.red);
        conflictDiffPanel.setLayout(new BoxLayout(conflictDiffPanel, BoxLayout.Y_AXIS));

        addPanelsForEachDifference(conflictThingDiffs, controller, conflictDiffPanel);

        // The title sits centred at the top over an empty border, so the group shows the
        // "CONFLICT" label without a drawn frame.
        javax.swing.border.Border conflictingThingBorder = new TitledBorder(new EmptyBorder(0, 0, 0, 0), "CONFLICT", TitledBorder.CENTER, TitledBorder.TOP);
        conflictDiffPanel.setBorder(conflictingThingBorder);

        return conflictDiffPanel;
    }

    private static void addPanelsForEachDifference(ThingDifferences conflictThingDiffs, IReconciliationController controller, JPanel conflictDiffPanel) {
        // Each panel is wired to the controller here; without registerController its Apply button
        // only toggles the difference itself and the Callout box reaches no one.
        conflictThingDiffs.stream().forEach(conflictDiff -> {
            ThingDifferencePanel diffPanel = createThingDifferencePanel(conflictDiff);
            diffPanel.registerController(controller);
            conflictDiffPanel.add(diffPanel);
        });
    }

    private static JPanel makeTopConflictPanel() {
        JPanel topConflictPanel = new JPanel();
        topConflictPanel.setBackground(Color.red);
        topConflictPanel.setLayout(new BoxLayout(topConflictPanel, BoxLayout.Y_AXIS));

        javax.swing.border.Border redBorder = new LineBorder(Color.RED);
        Border titleOnRedBorder = new TitledBorder(redBorder, "CONFLICTS");
        topConflictPanel.setBorder(titleOnRedBorder);

        return topConflictPanel;
    }

    /**
     * Picks the first installed look and feel named "Nimbus"; if none is installed or setting it
     * throws, the exception is dropped and the current look and feel stays. Components made before
     * this call keep their old look, so main calls it first.
     */
    public static void setNimbusLookAndFeel() {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception e) {
        }
    }
}
