/*
 * Shows the total laser cutting distance of the rendered design in a message dialog. The total
 * covers the non-hardware parts that are visible under the 3D editor's current visibility
 * restriction. Each part is measured by PathLengthFactory, and the sum is converted to the
 * configured display units.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.PathLengthFactory;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Units;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CalcCuttingDistanceAction extends AbstractAction {
	private final DesignerApplication app;

    public CalcCuttingDistanceAction(DesignerApplication app) {
    	this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Calculate (laser) cutting distance of enclosure");
        putValue(Action.NAME, "Calculate Laser Cutting Distance");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
    }

    public void actionPerformed(ActionEvent e) {
    	Optional<Thing3D> root = app.getRenderer().getThingToRender();
    	// Any root is accepted here, not only an Assembly; with no root, an error box is shown and
    	// nothing is computed.
    	if (!root.isPresent()) {
    		JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Need to have an assembly in order to calculate laser cutting distance ", "Calc Laser Cutting Distance Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	
    	LayerDrawOptions drawOptions = this.app.getEditor3D().getDrawOptions();

        double cuttingDistance = 0.0;

		// Parts hidden by the current draw options are filtered out before measuring, so the
		// result depends on what the editor is showing; an empty list sums to 0.0.
		cuttingDistance = ThingInterrogator.getNonHardwareParts(root.get()).
				 stream().
				 filter(p -> p.getVisibilityList().satisfies(drawOptions.getVisibilityRestriction())).
				 mapToDouble(p -> PathLengthFactory.calcCuttingDistance(p)).
				 sum();
    	
    	// The summed distance is treated as inches and scaled for metric display: 10 becomes 25.4
    	// in CM or 254 in MM, and any other unit leaves it unchanged.
    	Units.UNITS units = Config.Instance().getDisplayUnits();
    	if (units == Units.UNITS.CM) {
    		cuttingDistance *= 2.54;
    	}
    	else if (units == Units.UNITS.MM) {
    		cuttingDistance *= 25.4;
    	}

    	JPanel panel = new JPanel(new BorderLayout());
    	String unitString = units.getLabel();

    	// The value is concatenated unrounded, so the label shows the double's full text form
    	// followed directly by the unit label.
    	String s = "<html><b>Laser Cutting Distance of Enclosure:</b> " + cuttingDistance + unitString;
    	s += Constants.eol + Constants.eol;
    	s += "<ul>";
    	s += "<li> This calculation is based on the flatpattern perimeter of each part in this assembly, along with the perimeters of all cutouts.</li>";
    	s += "</ul></html>";
    	
    	JLabel label = new JLabel(DialogHelper.getWordWrappedText(s));

    	panel.add(label, BorderLayout.CENTER);

    	JOptionPane.showMessageDialog(app.getParentAwtWindow(), panel, "Laser Cutting Distance of Enclosure", JOptionPane.PLAIN_MESSAGE);
    }

}
