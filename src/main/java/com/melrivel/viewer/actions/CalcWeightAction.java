/*
 * Shows an approximate total weight of the rendered design in a message dialog. Non-hardware parts
 * flagged for weight calculation are each weighed by WeightCalculator in kilograms or pounds. The
 * choice between the two depends on whether the injected display units are metric. The summed
 * weight is then rounded to the display unit provider's digit count for display.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Units;
import com.melrivel.things.visitors.WeightCalculator;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CalcWeightAction extends AbstractAction {
	private final DesignerApplication app;
	
    public CalcWeightAction(DesignerApplication app) {
    	this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Calculate weight of enclosure");
        putValue(Action.NAME, "Calculate Weight");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
    }

    public void actionPerformed(ActionEvent e) {
    	Optional<Thing3D> root = app.getRenderer().getThingToRender();
    	// Any rendered root is accepted; with no root, an error box is shown and nothing is
    	// computed.
    	if (!root.isPresent()) {
    		JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Need to have an assembly in order to calculate weight ", "Calc Weight Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	
    	this.app.getEditor3D().getDrawOptions();
    	
    	Units.UNITS units = Guicer.make(DisplayUnitProvider.class).units();
    	// Metric display units give KG and all others give LBS; the same choice picks the label
    	// text below.
    	Units.WEIGHT_UNITS weightUnits = units.isMetric() ? Units.WEIGHT_UNITS.KG : Units.WEIGHT_UNITS.LBS;

        double totalWeight = 0.0;

        // Parts whose isIncludedInWeightCalculation is false are skipped; with no remaining parts
        // the total is 0.0.
        totalWeight = ThingInterrogator.getNonHardwareParts(root.get()).stream()
				.filter(Part::isIncludedInWeightCalculation)
				.mapToDouble(p -> WeightCalculator.getWeightOfThing3D(p, weightUnits))
				.sum();

    	JPanel panel = new JPanel(new BorderLayout());
    	String unitString = (weightUnits == Units.WEIGHT_UNITS.LBS ? " lbs." : " kg." );
    	
    	String s = "<html><b>Weight of Enclosure:</b> ";
    	
    	// Only the displayed text is rounded, to the injected provider's displayDigits;
    	// totalWeight itself stays unrounded.
    	s += Conversions.round(totalWeight,Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits())
    			+ unitString;
    	s += Constants.eol + Constants.eol;
    	s += "<ul>";
    	s += "<li> This is an approximation of the weight and is used for estimates only.</li>";
    	s += "<li> The weight of paint, screws, pems, handles, etc., is not included in this calculation.</li>";
    	s += "</ul></html>";
    	JLabel label = new JLabel(DialogHelper.getWordWrappedText(s));

    	panel.add(label, BorderLayout.CENTER);

    	JOptionPane.showMessageDialog(app.getParentAwtWindow(), panel, "Weight of Enclosure", JOptionPane.PLAIN_MESSAGE);
    }

}
