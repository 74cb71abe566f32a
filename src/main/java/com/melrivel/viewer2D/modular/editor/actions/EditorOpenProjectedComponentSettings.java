/*
 * Opens a window with a slider that sets how far apart a face and a component may be for the
 * canvas's component projection decorator. If no such decorator is present, nothing is shown. The
 * slider's integer range 0 to 1000 maps linearly onto 0 to maxDimension, which is the largest
 * extent of the top assembly's bounds. The value is written to the decorator only when the mouse
 * is released. After that write, the decorator is refreshed and the canvas repainted.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.decorations.ComponentProjectionDecorator;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.jdesktop.swingx.VerticalLayout;

public class EditorOpenProjectedComponentSettings extends EditorAction {

	public EditorOpenProjectedComponentSettings(IEditor2D editor) {
		super(editor, true, "");
		setName("Projected Component Settings");
	}

	@Override
	public void actionPerformed(DesignerActionEvent e) {
		ComponentProjectionDecorator decorator = (ComponentProjectionDecorator)editor.getCanvas().getPostDecoratorByClass(ComponentProjectionDecorator.class);
		
		if(null == decorator)
			return;

		JFrame scd = new JFrame();
		scd.setLocationRelativeTo(editor.getCanvas().getComponent());
		scd.setTitle("Projected Component Settings");
		DialogHelper.setDesignerWindowThumbNail(scd);
		scd.getContentPane().setLayout(new VerticalLayout());

        // Falls back to 1 when there is no top assembly or it has no boundary component. The
        // slider then spans a distance of 0 to 1.
        double maxDimension = this.editor.getThing2DToDraw().getTopAssembly()
                .map(a -> a.getBoundaryComponent().map(BoundaryComponent3D::get3DBounds)
                        .map(Bounds3D::getMaxWidth).orElse(1d)) // just get the largest of the x, y, z components of the bounding box
                .orElse(1d);

        // Starts at the current distance scaled to thousandths of maxDimension and clamped to
        // 0..1000. For example, a distance of 2.5 with a maxDimension of 10 gives 250, and a
        // distance of 15 clamps to 1000.
        final JSlider slider = new JSlider(JSlider.HORIZONTAL,
				0, 1000, (int)Math.max(0,Math.min(decorator.getDistanceAllowedBetweenFaceAndComponent() / maxDimension * 1000,1000)));

        slider.setMajorTickSpacing(500);
        slider.setPaintTicks(true);

        // get the display units setting, to label the slider on this dialog box
        com.melrivel.things.Units.UNITS unit = Config.Instance().getDisplayUnits();
        // Each label treats its length as inches and converts it to the display units with the
        // configured number of decimals. The labels sit at ticks 0, 500 and 1000, matching zero,
        // half and all of maxDimension.
        String unitStart = unit.convertAndFormat(0.0,
                com.melrivel.things.Units.UNITS.INCHES, Config.Instance().getDecimalDigitsForDisplay());
        String unitMid = unit.convertAndFormat(maxDimension / 2.0,
                com.melrivel.things.Units.UNITS.INCHES, Config.Instance().getDecimalDigitsForDisplay());
        String unitEnd = unit.convertAndFormat(maxDimension,
                com.melrivel.things.Units.UNITS.INCHES, Config.Instance().getDecimalDigitsForDisplay());

        Hashtable labelTable = new Hashtable();
        labelTable.put( 0, new JLabel(unitStart) );
        labelTable.put( 500, new JLabel(unitMid) );
        labelTable.put( 1000, new JLabel(unitEnd) );
        slider.setLabelTable( labelTable );
        slider.setPaintLabels(true);
				
		slider.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {
				// This is the inverse of the initial mapping. For example, a slider value of 250
				// with a maxDimension of 10 gives 250/1000*10 = 2.5. The value is cast to double
				// first because otherwise 250/1000 would divide as integers and give 0.
				decorator.setDistanceAllowedBetweenFaceAndComponent((double)slider.getValue()/1000 * maxDimension);
				// Refreshes the decorator so it uses the new distance before the canvas redraws.
				decorator.refresh();
				editor.getCanvas().repaint();
			}
			
			@Override
			public void mousePressed(MouseEvent arg0) {
			}
			
			@Override
			public void mouseExited(MouseEvent arg0) {
			}
			
			@Override
			public void mouseEntered(MouseEvent arg0) {
			}
			
			@Override
			public void mouseClicked(MouseEvent arg0) {
			}
		});

		scd.getContentPane().add(new JLabel(" Distance: "));
		scd.getContentPane().add(slider);
		scd.pack();
		scd.setVisible(true);
	}

}
