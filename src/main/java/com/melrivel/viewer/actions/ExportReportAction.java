/*
 * Shows a text report of the loaded assembly in a new window. actionPerformed takes the plain
 * report from ExportReport and then asks ThingInterrogator for design-check results. When there
 * are any, it appends a heading to the plain report and places an HTML pane with the design-check
 * report below the text area. Both are stacked vertically inside one scroll pane.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ExportReport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class ExportReportAction extends AbstractAction {
	private DesignerApplication app;
	
	public ExportReportAction(DesignerApplication app) {
		this.app = app;
		this.putValue(Action.SHORT_DESCRIPTION, "Generate a report for the order");
		this.putValue(Action.NAME, "Export Report");
		this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E); // export
	}

    @Override
	public void actionPerformed(ActionEvent e) {
    		Optional<Thing3D> root = app.getThingToRender();
    		
    		// A null Optional and an empty one both count as nothing loaded.
    		if ((root==null)||(!root.isPresent())) {
    			Logger.getInstance().addEntry("minor","Tried to export cutouts when no enclosure loaded");
    			JOptionPane.showMessageDialog(app.getParentAwtWindow(), "No Enclosure Loaded, cannot generate report", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
    		}
    		else {
    			// A root that is not an Assembly produces no report and no message.
    			if (root.get() instanceof Assembly) {
    				Assembly a = (Assembly) root.get();
    				String fileName = a.getName();
                    IFileManager fileManager = Guicer.make(IFileManager.class);
    		        // The report is labelled with the assembly name when the design has never been
    		        // saved, and with the full save path otherwise.
    		        if (fileManager.getSaveFile()!=null) {
    		            fileName = fileManager.getSaveFile().getPath();
    		        }
    				StringBuilder sb = Guicer.getInjector().getInstance(ExportReport.class).generateAssemblyReport(a, fileName);
    		        
    		        JPanel p = new JPanel(new BorderLayout());
    		        
    		        JPanel textPanel = new JPanel();
    		        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
    		        
    		        JTextArea textArea = new JTextArea();
    		        textPanel.add(textArea);
    		        
    		        // design checks
    		        DesignCheckResults designCheckResults = ThingInterrogator.getDesignCheckInfo(a);
    		        
    		        // With no design-check results neither the heading nor the HTML pane is added,
    		        // so the window holds only the plain report.
    		        if(!designCheckResults.getResults().isEmpty())
    		        {
    		        	JTextPane textPane = new JTextPane();
    		        	textPane.setEditable(false);
    		        	textPane.setContentType("text/html");
    		        	
    		        	String eol = Constants.eol;
    		        	// The heading goes at the end of the plain text, while the check details
    		        	// themselves appear in the HTML pane beneath it.
    		        	sb.append(eol);
    		        	sb.append("====== Design Checks ======");
    		        	sb.append(eol);
    		        	
    		        	StringBuilder designCheckSb = Guicer.getInjector().getInstance(ExportReport.class).generateDesignCheckReport(a, designCheckResults);
    		        	
    		        	textPane.setText(designCheckSb.toString());
    		        	
    		        	textPanel.add(textPane);
    		        }
    		        
    		        // Set after the heading is appended so the heading is included; the caret is
    		        // moved to 0 so the area opens scrolled to the top.
    		        textArea.setText(sb.toString());
    		        textArea.setCaretPosition(0);
    		        
    		        JScrollPane jsp = new JScrollPane(textPanel);
    		        jsp.setPreferredSize(Constants.HalfScreenSize);
					        
    		        p.add(jsp,BorderLayout.CENTER);
    		        
					JFrame f = new JFrame("Enclosure parts report");
					// DISPOSE_ON_CLOSE closes only this report window rather than ending the
					// application.
					f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					f.setLayout(new BorderLayout());
					f.getContentPane().setLayout(new BorderLayout());
					f.getContentPane().add(p, BorderLayout.CENTER);
					f.pack();
					f.setVisible(true);
					
    			}
    		}
	}
}
