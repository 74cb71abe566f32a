/*
 * Builds a vertical panel of snap-point controls for the 2D editor: a hide/show toggle with a bold
 * title, then one check box per kind of snap point. Each control carries its own action. On a
 * click, the action copies the control's selected state into a flag of the LayerDrawOptions held
 * by the DrawManipulator and repaints the canvas. refreshTool goes the other way, copying those
 * flags back into the controls. The panel is rebuilt whenever the DrawManipulator is set, and the
 * toggle must be made before any check box row, since each row's indent is read from its width.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerCheckBox;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.DrawManipulator;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.Editor2DPanelTool;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Tool panel that turns the different kinds of snap points
 * on and off.
 */
public class Editor2DSnapPtVisibilityTool extends Editor2DPanelTool {
    
    // fields
    private JLabel titleLabel;
    /**
     * One check box per snap-point kind; each stays null until fillOutTool has built the panel
     * with a non-null DrawManipulator.
     */
    private DesignerCheckBox
        profileBox,
        boundaryBox,
        pemHoleBoundaryBox,
        pemExclusionBoundaryBox,
        midBox,
        centerBox,
        originBox,
        tangentBox,
        caliperBox;
    
    private DesignerToggleButton visButton;
    /**
     * Source and sink of the draw options: the named action classes copy it when they are built,
     * while the anonymous caliper and tangent actions read this field at click time.
     */
    private DrawManipulator drawManipulator;
    
    public Editor2DSnapPtVisibilityTool(Editor editor) {
        super(editor);
        
        // The editor itself serves as the DrawManipulator, so the tool starts bound to the editor
        // it belongs to.
        drawManipulator = editor;
        // mainPanel gets its vertical layout before fillOutTool adds rows to it, so these two
        // calls must stay in this order.
        initTool();
        fillOutTool();
    }
    
    /**
     * Fill in the Tool.
     */
    private void fillOutTool() {
        // Clears the old rows first, so a second call after setDrawManipulator replaces the
        // controls instead of stacking another copy; with a null DrawManipulator the panel is left
        // empty.
        mainPanel.removeAll();
        if (null != drawManipulator) {
        	// The toggle row must come first because createCheckBoxPanel reads visButton's width,
        	// and with visButton still null every later add call would fail; the call order here
        	// is also the top-to-bottom order of the rows.
        	addVisibleAllWaysButton();
            addProfileBox();
            addMidBox();
            addCenterBox();
            addOriginBox();
            addBoundaryBox();
            addPEMHoleBoundaryBox();
            addPEMExclusionBoundaryBox();
            addCaliberBox();
            addTangentBox();
        }
    }

    private void initTool() {
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    }

    /**
     * Builds the top row, laid out left to right: the hide/show toggle that switches all snap
     * points at once, then the title.
     */
    private void addVisibleAllWaysButton() {
    	JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // make the show/hide button and the title
        visButton = new DesignerToggleButton("com/melrivel/icons/editor3d/hide-show.png",new SnapPointsVisibleAction(drawManipulator));
        visButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(visButton);
        
        titleLabel = new JLabel("Snap Points: ");
        titleLabel.setFont(FontFamilies.getBoldDefaultUIFont());
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        titleLabel.setFont(FontFamilies.getBoldDefaultUIFont());
        
        panel.add(titleLabel);
        
        mainPanel.add(panel);
    }
    
    /**
     * Makes a check box, puts it in an indented row, appends the row to mainPanel and returns the
     * box so the caller can keep it in its field.
     */
    private DesignerCheckBox makeDesignerCheckBox(DesignerAction action, String boxText) {
    	DesignerCheckBox check = makeCheckBox(action, boxText);
        JPanel panel = createCheckBoxPanel();
        panel.add(check);
        mainPanel.add(panel);
        return check;
    }
    
    /**
     * Builds a bare check box without adding it anywhere. The action is set before the text
     * because setAction can also set the text from the action's name; the text set afterwards
     * wins.
     */
    private DesignerCheckBox makeCheckBox(DesignerAction action, String boxText) {
    	DesignerCheckBox check = new DesignerCheckBox(); 
        check.setHorizontalTextPosition(SwingConstants.RIGHT);
        check.setAction(action);
        check.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Wrapping the text in html lets a <br> inside it, as in the PEM exclusion label, break
        // the label onto two lines.
        check.setText("<html>" + boxText + "</html>");
        return check;
    }

    private void addOriginBox() {
        DesignerAction action = new OriginSnapPointsAction(drawManipulator);
        originBox = makeDesignerCheckBox(action, "Origins");   	
    }

    /**
     * Builds the same indented row as makeDesignerCheckBox, but wraps it in an extra vertical
     * panel before adding it to mainPanel.
     */
    private void addProfileBox() {
        ProfileSnapPointsAction action = new ProfileSnapPointsAction(drawManipulator);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    	profileBox = makeCheckBox(action, "Profiles");
        JPanel panelProfile = createCheckBoxPanel();
        panelProfile.add(profileBox);
        panel.add(panelProfile);
        
        mainPanel.add(panel);
    }
    
    private void addBoundaryBox() {
        DesignerAction action = new BoundarySnapPointsAction(drawManipulator);
        boundaryBox = makeDesignerCheckBox(action, "Boundaries");
    }
    
    private void addMidBox() {
    	DesignerAction action = new MidPointsSnapPointsAction(drawManipulator);
        midBox = makeDesignerCheckBox(action, "Mid-points");
    }
    
    private void addCenterBox() {
    	DesignerAction action = new CenterSnapPointsAction(drawManipulator);
        centerBox = makeDesignerCheckBox(action, "Centers");       
    }
    
    private void addPEMHoleBoundaryBox() {
    	DesignerAction action = new PEMHoleBoundarySnapPointsAction(drawManipulator);
        pemHoleBoundaryBox = makeDesignerCheckBox(action, "PEM Hole Boundaries");             
    }

    private void addPEMExclusionBoundaryBox() {
    	DesignerAction action = new PEMExclusionBoundarySnapPointsAction(drawManipulator);
        pemExclusionBoundaryBox = makeDesignerCheckBox(action, "PEM Exclusion <br> Boundaries");
    }

    private void addCaliberBox() {
        // Anonymous action: it reads the outer drawManipulator at click time, skips the click if
        // that is null, and stores the box's state in showCaliperSnapPts.
        DesignerAction action = new DesignerAction() {
    		
            @Override
            public void actionPerformed(ActionEvent e) {
                if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {
                    LayerDrawOptions options = drawManipulator.getDrawOptions();
                    options.showCaliperSnapPts = ((ActionableComponent) e.getSource()).isSelected();
                    drawManipulator.repaintCanvas();
                }
            }
        };
        // SHORT_DESCRIPTION is the Action key that Swing buttons show as their tooltip.
        action.putValue(Action.SHORT_DESCRIPTION, "Add or remove caliper(virtual sharp) snap points.");
        caliperBox = makeDesignerCheckBox(action, "Virtual Sharp");  
    }
    
    private void addTangentBox() {
    	// Works like the caliper action but writes showTangentSnapPts.
    	DesignerAction action = new DesignerAction() {
    		
            @Override
            public void actionPerformed(ActionEvent e) {
                if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {
                    LayerDrawOptions options = drawManipulator.getDrawOptions();
                    options.showTangentSnapPts = ((ActionableComponent) e.getSource()).isSelected();
                    drawManipulator.repaintCanvas();
                }
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, "Add or remove tangent snap points.");
        tangentBox = makeDesignerCheckBox(action, "Tangents");         	
    }

	private JPanel createCheckBoxPanel() {
		// Indents each row by the toggle button's current width so the check boxes sit to its
		// right; visButton must already exist.
		return createCheckBoxPanel(visButton.getWidth());
	}

	/**
	 * Builds a horizontal row that starts with a separator panel of the given width; callers add
	 * the check box after it.
	 */
	private JPanel createCheckBoxPanel(int separatorWidth) {
		JPanel panel = new JPanel() {
        	 // Capping the maximum size at the preferred size stops the vertical BoxLayout of
        	 // mainPanel from stretching the row across the full width.
        	 @Override
        	 public Dimension getMaximumSize() {
        		 return super.getPreferredSize();
        	 }
        };
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(AWTUtils.createSepartorPanel(separatorWidth, 0, 0.0F));
		return panel;
	}

    /**
     * Nothing is done with the selected thing.  This is
     * a properties editor, not a correction tool
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public void checkVisible() {
        // Hides the whole panel while the DrawManipulator reports that snap points are not drawn.
        mainPanel.setVisible(drawManipulator.drawsSnapPts());
    }
    
    /**
     * Updates the button and check boxes from the current
     * draw options
     */
    @Override
    public void refreshTool() {
    	mainPanel.revalidate();
        
        // Reads each flag back from the current LayerDrawOptions, so the controls show the values
        // the options hold now.
        visButton.setSelected(drawManipulator.getDrawOptions().drawSnapPts);
        
        profileBox .setSelected(drawManipulator.getDrawOptions().showProfileSnapPts);
        boundaryBox.setSelected(drawManipulator.getDrawOptions().showBoundingSnapPts);
        pemHoleBoundaryBox.setSelected(drawManipulator.getDrawOptions().showPEMHoleBoundarySnapPts);
        pemExclusionBoundaryBox.setSelected(drawManipulator.getDrawOptions().showPEMExclusionBoundarySnapPts);
        midBox     .setSelected(drawManipulator.getDrawOptions().showMidSnapPts);
        centerBox  .setSelected(drawManipulator.getDrawOptions().showCenterSnapPts);
        originBox  .setSelected(drawManipulator.getDrawOptions().showOriginSnapPts);
        
        profileBox .revalidate();
        boundaryBox.revalidate();
        pemHoleBoundaryBox.revalidate();
        pemExclusionBoundaryBox.revalidate();
        midBox     .revalidate();
        centerBox  .revalidate();
        originBox  .revalidate();
        titleLabel .revalidate();
    }
    
	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
	}
	
	@Override
    public void updateToolFont(Font f) {
		// Returns early when the component already uses this font, so repeated calls with the same
		// font do no work.
		if (getComponent().getFont().equals(f)) return;
		super.updateToolFont(f);
		profileBox .setFont(f);
        boundaryBox.setFont(f);
        pemHoleBoundaryBox.setFont(f);
        pemExclusionBoundaryBox.setFont(f);
        midBox     .setFont(f);
        centerBox  .setFont(f);
        originBox  .setFont(f);
        
        // The title gets a large bold font derived from f rather than f itself.
        titleLabel .setFont(FontFamilies.getLargeBoldFont(f));
        // Runs refreshTool so the controls are revalidated with their new fonts.
        refreshTool();
	}

	public DrawManipulator getDrawManipulator() {
		return drawManipulator;
	}

	public void setDrawManipulator(DrawManipulator drawManipulator) {
		// The panel must be rebuilt because the named actions keep the DrawManipulator they were
		// built with; fillOutTool makes new actions bound to the new one.
		this.drawManipulator = drawManipulator;
		fillOutTool();
	}    

    /**
     * Toggle action that passes the button's state to LayerDrawOptions.setSnapPtShows and
     * repaints.
     */
    class SnapPointsVisibleAction extends DesignerAction {
		private final DrawManipulator drawManipulator;

		public SnapPointsVisibleAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		this.setShortDescription("Sets all snap points that are on visible.");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof ActionableComponent) {       
                LayerDrawOptions options = drawManipulator.getDrawOptions();
                options.setSnapPtShows(((ActionableComponent)e.getSource()).isSelected());
                drawManipulator.repaintCanvas();
            }
		}
      
    }
    
    /**
     * The named actions from here on share one pattern: keep the DrawManipulator given at
     * construction, and on a click from an ActionableComponent copy its isSelected value into one
     * draw-options flag and repaint; clicks from any other source are ignored.
     */
    class OriginSnapPointsAction extends DesignerAction {
		private final DrawManipulator drawManipulator;

		public OriginSnapPointsAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		this.setShortDescription("Turns on origin snap points.");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {       
                LayerDrawOptions options = drawManipulator.getDrawOptions();
                options.showOriginSnapPts = ((ActionableComponent) e.getSource()).isSelected();
                drawManipulator.repaintCanvas();
            }
		}
      
    }
    
    /**
     * Besides setting its own flag, this action drives a list of dependent check boxes, which is
     * filled only through addSubBox.
     */
    class ProfileSnapPointsAction extends DesignerAction {
		private final DrawManipulator drawManipulator;
		private final List<DesignerCheckBox> subBoxes;

		public ProfileSnapPointsAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		subBoxes = new ArrayList<>();
    		this.setShortDescription("Add or remove profile snap points.");
		}
		
		public void addSubBox(DesignerCheckBox subBox) {
			subBoxes.add(subBox);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {
            	boolean selected = ((ActionableComponent)e.getSource()).isSelected(); 
                LayerDrawOptions options = drawManipulator.getDrawOptions();
                options.showProfileSnapPts = selected;
                // Each sub-box is enabled first so that doClick takes effect, since a disabled
                // button ignores a programmatic click. The click toggles the sub-box and runs its
                // own action. The box is then left enabled only while profiles are on.
                subBoxes.forEach(subBox -> {
                	subBox.setEnabled(true);
                	subBox.doClick();
                	subBox.setEnabled(selected);
                });
                drawManipulator.repaintCanvas();
            }
		}

    }
    
    class BoundarySnapPointsAction extends DesignerAction {
		private final DrawManipulator drawManipulator;

		public BoundarySnapPointsAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		this.setShortDescription("Add or remove boundary snap points.");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {
                LayerDrawOptions options = drawManipulator.getDrawOptions();                           
                // The flag is showBoundingSnapPts, which refreshTool reads back into boundaryBox.
                options.showBoundingSnapPts = ((ActionableComponent)e.getSource()).isSelected();
                drawManipulator.repaintCanvas();
            }
		}
      
    }
    
    class MidPointsSnapPointsAction extends DesignerAction {
		private final DrawManipulator drawManipulator;

		public MidPointsSnapPointsAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		this.setShortDescription("Add or remove mid snap points.");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {       
                LayerDrawOptions options = drawManipulator.getDrawOptions();
                options.showMidSnapPts = ((ActionableComponent)e.getSource()).isSelected();
                drawManipulator.repaintCanvas();
            }
		}
      
    }
    
    class CenterSnapPointsAction extends DesignerAction {
		private final DrawManipulator drawManipulator;

		public CenterSnapPointsAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		this.setShortDescription("Add or remove center snap points.");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {       
                LayerDrawOptions options = drawManipulator.getDrawOptions();
                options.showCenterSnapPts = ((ActionableComponent)e.getSource()).isSelected();
                drawManipulator.repaintCanvas();
            }
		}
      
    }
    
    class PEMHoleBoundarySnapPointsAction extends DesignerAction {
		private final DrawManipulator drawManipulator;

		public PEMHoleBoundarySnapPointsAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		this.setShortDescription("Add or remove pem hole boundary snap points.");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {       
                LayerDrawOptions options = drawManipulator.getDrawOptions();                                   
                options.showPEMHoleBoundarySnapPts = ((ActionableComponent)e.getSource()).isSelected();
                drawManipulator.repaintCanvas();
            }
		}
      
    }
    
    class PEMExclusionBoundarySnapPointsAction extends DesignerAction {
		private final DrawManipulator drawManipulator;

		public PEMExclusionBoundarySnapPointsAction(DrawManipulator drawManipulator) {
    		this.drawManipulator = drawManipulator;
    		this.setShortDescription("Add or remove pem exclusion boundary snap points.");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
            if (null != drawManipulator && e.getSource() instanceof ActionableComponent) {       
                LayerDrawOptions options = drawManipulator.getDrawOptions();                                   
                options.showPEMExclusionBoundarySnapPts = ((ActionableComponent)e.getSource()).isSelected();
                drawManipulator.repaintCanvas();
            }
		}
      
    }
    
}
