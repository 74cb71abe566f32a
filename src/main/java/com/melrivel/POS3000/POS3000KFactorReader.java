/*
 * A Swing window collects bend parameters and asks a bending machine, over SOAP, for the bend
 * shortening of one bend or of a batch of bends. It then turns each shortening into a K-factor.
 * The single read shows its result in a label and goes through KFactorReader.setBendShortening.
 * Each sweep button copies a base point across a fixed list of values, or builds a full grid, and
 * sends every point in one request; getBendShortenings writes the shortenings back into the points
 * by position before convertBsToKFactor runs and a CSV file is written. The material combo, the
 * tool toggle and the tool constant fields are read again while each request is built, so their
 * state at click time decides what is sent.
 */
package com.melrivel.POS3000;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.POS3000.utilities.CSVFilter;
import com.melrivel.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class POS3000KFactorReader extends JFrame {

    /**
     * Display names for the material combo, in the order shown. Every request looks up the
     * selected name in materials, so each entry here must also be a key there.
     */
    private static List<String> materialNames;
    /**
     * Display name to machine material. It is built with Map.of, so it is immutable, throws at
     * construction on a duplicate key, and iterates in no fixed order; the combo order comes from
     * materialNames instead. Both statics are reassigned each time a frame is built.
     */
    private static Map<String, POS3000Material> materials;
    JComboBox materialCombo;
    JSpinner thicknessSpin;
    SpinnerNumberModel thicknessModel;
	JSpinner innerRadSpin;
	SpinnerNumberModel innerRadModel;
	JSpinner bendSideLengthSpin;
	SpinnerNumberModel bendSideLengthModel;
	JSpinner bendWidthSpin;
	SpinnerNumberModel bendWidthModel;
	JSpinner bendAngleSpin;
	SpinnerNumberModel bendAngleModel;
	JToggleButton bendDirectionToggle;
	JToggleButton toolThicknessToggle;
	JLabel kfactorTxt;
	
	JButton readPOS3000VersionBtn;
	JLabel POS3000VersionLbl;
	
	/**
	 * Tool constants copied as text into every item of a batch request. Nothing in this class
	 * assigns them after their initializers, so every point in a request carries the same tool
	 * values.
	 */
	private KFactorReader kfr;
	private double toolRadius = 1.0;
    private double toolZHeight = 206.0;
    private double toolZStiffnessX = 100.0;
    private double toolZStiffnessZ = 100.0;
    private double machinePartZElasticity = 136.0;
	
    public POS3000KFactorReader(){
    	super();
    	
		// The key "Stainless" in materials is not in this list, so it can never be picked from the
		// combo.
		materialNames = new ArrayList<String>();
		materialNames.add("Steel");
		materialNames.add("Steel testing");
		materialNames.add("Steel actual");
		materialNames.add("Galvanneal");
		materialNames.add("Aluminum");
		materialNames.add("Stainless steel");
		materialNames.add("Stainless steel actual");
		
		materials = Map.of(
			// POSPart values
			"Aluminum", new POS3000Material("Aluminum","Aluminum",""),
			"Steel", new POS3000Material("Steel","Stahl",""),
			"Steel testing", new POS3000Material("Steel testing","Stahl","testing"),
			"Steel actual", new POS3000Material("Steel actual","Stahl","actual"),
			"Stainless", new POS3000Material("Stainless","Edelstahl",""),
			
			// alternate values
			"Stainless steel", new POS3000Material("Stainless steel","Edelstahl",""),
			"Stainless steel actual", new POS3000Material("Stainless steel actual","Edelstahl","actual"),
			"Galvanneal", new POS3000Material("Galvanneal","Stahl","actual")
			);
		

		/* build GUI */
        //create panel for content
        setTitle("POS3000 KFactor Reader");
        // Three constraint sets share one grid: cl places labels in column 0 anchored west, cr
        // places controls in column 1 filling horizontally, and c spans both columns for
        // full-width rows.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cl,cr, c;

        cl = new GridBagConstraints();
        cl.anchor = GridBagConstraints.WEST;
        cl.gridx = 0;
        cl.weightx = 0.0;

        cr = new GridBagConstraints();
        cr.fill = GridBagConstraints.HORIZONTAL;
        cr.gridx = 1;
        cl.weightx = 1.0;
        
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;
        c.gridx = 0;
        c.weightx = 1.0;
        
        // Each section sets gridy to row before adding and then increments it. Reusing the same
        // constraint objects works because GridBagLayout copies the constraints when a component
        // is added.
        int row = 0;
        
        // tool selection
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bending Bar Tool:"), cl);
        toolThicknessToggle = new JToggleButton("Thick Tool (30mm)");
        toolThicknessToggle.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onToolThicknessToggled();
		    };
		});
        panel.add(toolThicknessToggle, cr);
        row++;

        // material choice
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Material:"), cl);
        materialCombo = new JComboBox(materialNames.toArray());
        panel.add(materialCombo, cr);
        row++;

        // thickness
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Thickness:"), cl);
        // Thickness and inner radius are entered in inches, from 0 to 1 in steps of 0.002. The
        // sweep handlers multiply them by 25.4 before sending.
        thicknessModel = new SpinnerNumberModel(0.048, 0.0, 1.0, 0.002);
        thicknessSpin = new JSpinner(thicknessModel);
        panel.add(thicknessSpin, cr);
        row++;

        // inner Radius
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Inner Radius:"), cl);
        innerRadModel = new SpinnerNumberModel(0.048, 0.0, 1.0, 0.002);
        innerRadSpin = new JSpinner(innerRadModel);
        panel.add(innerRadSpin, cr);
        row++;

        // bend side Length
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Side Length:"), cl);
        // Bend side length and bend width spinners share the range 0 to 100 in whole steps and
        // start at 1.
        bendSideLengthModel = new SpinnerNumberModel(1.0, 0.0, 100.0, 1.0);
		bendSideLengthSpin = new JSpinner(bendSideLengthModel);
        panel.add(bendSideLengthSpin, cr);
        row++;

        // bend width
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Width:"), cl);
        bendWidthModel = new SpinnerNumberModel(1.0, 0.0, 100.0, 1.0);
        bendWidthSpin = new JSpinner(bendWidthModel);
        panel.add(bendWidthSpin, cr);
        row++;

        // angle
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Angle:"), cl);
        // Bend angle is in degrees, 0 to 180, starting at 90. A value of 0 makes
        // convertBsToKFactor divide by zero radians.
        bendAngleModel = new SpinnerNumberModel(90.0, 0.0, 180.0, 1.0);
        bendAngleSpin = new JSpinner(bendAngleModel);
        panel.add(bendAngleSpin, cr);
        row++;

        // bend direction
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Direction:"), cl);
        bendDirectionToggle = new JToggleButton("UP Bend");
        bendDirectionToggle.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onBendDirectionToggled();
		    };
		});
        panel.add(bendDirectionToggle, cr);
        row++;

        // read kFactor
        c.gridy = row;
        // A blank label spanning both columns that separates the input rows from the read buttons.
        panel.add(new JLabel(""), c);
        row++;
        
        cl.gridy = row;
        cr.gridy = row;
        JButton button = new JButton("Read KFactor");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadKFactor();
		    };
		});
		panel.add(button, cl);
		// Placeholder text, replaced only when a single read finishes without an IOException.
		kfactorTxt = new JLabel("Bend Shortening: xxxxxxx K-Factor: xxxxxxx");
		panel.add(kfactorTxt, cr);
		row++;

        c.gridy = row;
        button = new JButton("Read KFactors for all Widths");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadAllWidths();
		    };
		});
		panel.add(button, c);
		row++;

        c.gridy = row;
        button = new JButton("Read KFactors for all Bend Side Lengths");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadAllBendSideLengths();
		    };
		});
		panel.add(button, c);
		row++;

        c.gridy = row;
        button = new JButton("Read KFactors for all Thicknesses");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadAllThicknesses();
		    };
		});
		panel.add(button, c);
		row++;

        c.gridy = row;
        button = new JButton("Read KFactors for all Inner Radii");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadAllInnerRadii();
		    };
		});
		panel.add(button, c);
		row++;

        c.gridy = row;
        button = new JButton("Read KFactors for all Bend Angles");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadAllBendAngles();
		    };
		});
		panel.add(button, c);
		row++;

        c.gridy = row;
        button = new JButton("Read KFactors for Modeling Bend");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadAll();
		    };
		});
		panel.add(button, c);
		row++;

        
        // The last row puts the version button and its label in separate columns, so c is narrowed
        // to one column. Nothing is added with c after this, so the change cannot affect earlier
        // rows.
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = row;
        button = new JButton("Read POS3000 Version");
        button.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	onReadVersion();
		    };
		});
		panel.add(button, c);
		c.gridx = 1;
		POS3000VersionLbl = new JLabel("----");
		panel.add(POS3000VersionLbl, c);
		
		// place content panel in frame
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Shows whatever getVersionNumber returns: "----" when the SOAP call could not be made, or
     * "not found" when the reply lacks the expected elements.
     */
    public void onReadVersion(){
		try{
			String version = getVersionNumber();
			POS3000VersionLbl.setText(version);
        } catch (IOException e){
        }
    }
	
    public void onToolThicknessToggled(){
        // Only the label changes here. The tool choice itself is read from isSelected() when a
        // request is built, in getBendShortening and getToolThickness.
        if (toolThicknessToggle.isSelected()){
            toolThicknessToggle.setText("<html>Thin Tool (<b>10mm</b>)</html>");
        } else {
            toolThicknessToggle.setText("<html>Thick Tool (<b>30mm</b>)</html>");
        }
    }
    
    public void onBendDirectionToggled(){
        // Only the label changes. The single read negates the angle when this toggle is selected,
        // while the sweeps never consult it.
        if (bendDirectionToggle.isSelected()){
            bendDirectionToggle.setText("<html><b>DOWN Bend</b></html>");
        } else {
            bendDirectionToggle.setText("<html><b>UP Bend</b></html>");
        }
    }
    
    /**
     * Expects thickness, inner radius and shortening in millimetres and the angle in degrees, and
     * works in inches. Example: r = t = 1.2192 mm (0.048 in), a = 90, shortening -2.54 mm (-0.1
     * in). Then ba = 2·0.096 - 0.1 = 0.092, 0.092 / 1.5708 = 0.05857, minus r gives 0.01057, and
     * dividing by t gives a K-factor of about 0.220. A null shortening fails when it is unboxed.
     */
    private Double convertBsToKFactor(DataPoint data){
        
        double r, t, a;
        Double ba, kf;
        
        r = data.getInnerRadius() / 25.4;
        t = data.getThickness() / 25.4;
        a = data.getBendAngle();
        
        // At 90 degrees both formulas agree because tan(45°) is 1. From 90 up, the tangent term is
        // replaced by 1, and the tangent form is used only below 90. With r = t = 0.048 in, a = 60
        // and a shortening of -0.05 in, ba = 0.192·0.57735 - 0.05 = 0.06085, which gives a
        // K-factor of about 0.211.
        if (a >= 90){
            ba = (2 * (r + t)) + (data.getBendShortening() / 25.4);
        } else {
            ba = (2 * (r + t) * Math.tan(Math.toRadians(a)/2)) + (data.getBendShortening() / 25.4);
        }
        
        // The bend allowance divided by the angle in radians gives the radius of the neutral axis.
        // Subtracting the inner radius and dividing by the thickness gives that axis's fractional
        // depth into the sheet.
        kf = (-r + (ba / Math.toRadians(a))) / t;
        
        return kf;
    }
    
    /**
     * Passes the spinner values as shown, without the 25.4 factor that the sweep handlers apply
     * before sending and that convertBsToKFactor assumes when it divides by 25.4.
     */
    private void onReadKFactor(){
        
		try{
			DataPoint dp = new DataPoint();
			dp.setBendWidth(getSpinnerValue(bendWidthSpin));
			dp.setBendSideLength(getSpinnerValue(bendSideLengthSpin));
			dp.setThickness(getSpinnerValue(thicknessSpin));
			dp.setInnerRadius(getSpinnerValue(innerRadSpin));
			dp.setBendAngle(getSpinnerValue(bendAngleSpin));
			
			// For a down bend the angle is sent negated. A negative angle then also reaches
			// convertBsToKFactor, which takes its tangent branch because the value is below 90.
			if (bendDirectionToggle.isSelected()){
				dp.setBendAngle(-dp.getBendAngle());
			}
			
			/* step 1: get bend shortening */
			Double bs = getBendShortening(dp);
			dp.setBendShortening(bs);
			
			/* step 2: convert to K-Factor */
			Double kf = convertBsToKFactor(dp);
			
			// Uses the default locale, so the decimal separator may differ from the Locale.ROOT
			// output written to the CSV files.
			kfactorTxt.setText(String.format("Bend Shortening: %5.4f K-Factor: %5.4f", bs, kf));
		} catch (IOException ex){
			JOptionPane.showMessageDialog(POS3000KFactorReader.this, "Could not read machine", "IO Error", JOptionPane.ERROR_MESSAGE);
		}
    }

	/**
	 * Sweeps bend width while every other parameter keeps its spinner value, and writes width in
	 * inches with its K-factor. The dialog, the SOAP call and the file write all run on the Swing
	 * event thread, so the frame stays unresponsive until the call returns.
	 */
	private void onReadAllWidths(){
		try{
			final JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(POS3000KFactorReader.this);

			if(retVal == JFileChooser.APPROVE_OPTION){
				File f = fc.getSelectedFile();
				// The ".csv" suffix is added only when the chosen name has no dot at all. A name
				// such as "run.1" is kept unchanged.
				int index = f.getName().lastIndexOf('.');

				if(index < 0){
					f = new File(f.getParentFile(), f.getName() + ".csv");
				}


				// The wait cursor is set only after the user approves the dialog. A cancelled
				// dialog falls through to the reset at the end, which then has nothing to undo.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                

                // Base point in millimetres, with the angle in degrees. Each sweep entry is a copy
                // of it, so the base point itself is never sent.
                DataPoint dp = new DataPoint();
                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));
   
                Double bendWidth;
                Map<Double,Double> data = new HashMap<>();
                List<DataPoint> dataPoints = new ArrayList<>();
                DataPoint dataPoint;
                // i takes 1, 5, 9, … 45, which is 12 widths; 49 fails the test. For example, i = 5
                // gives 127.0 mm.
                for (int i = 1; i <= 48; i +=4){
                    dataPoint = dp.copy();
                    bendWidth = i * 25.4;
                    dataPoint.setBendWidth(bendWidth);
                    dataPoints.add(dataPoint);
                }
                
                // Fills each copy's shortening in place, matched by list position. An IOException
                // here skips the K-factor step and the file.
                getBendShortenings(dataPoints);
                
                for (DataPoint dpNew : dataPoints){
                    // Dividing by 25.4 turns the width key back into inches. The HashMap writes
                    // rows in no fixed order, and any keys that come out equal would overwrite
                    // each other.
                    data.put(dpNew.getBendWidth()/25.4, convertBsToKFactor(dpNew));
                } 
				
				// write file
				PrintWriter out = new PrintWriter(new FileWriter(f));
				out.println("Bend Width, K-Factor");
				for (Double bw : data.keySet()){
				    out.println(String.format(Locale.ROOT, "%f,%f",bw,data.get(bw)));
				}
				out.close();
				
    			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
    				"Successfully wrote " + f.getName(),
    				"Success",
    				JOptionPane.INFORMATION_MESSAGE);				
			}
		} catch (IOException ex){
			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
				"Unable to communicate with Bender",
				"IO Exception",
				JOptionPane.ERROR_MESSAGE);
		}
		// Runs after both the success path and the IOException path. A runtime exception would
		// skip it and leave the wait cursor showing.
		setCursor(Cursor.getDefaultCursor());
	}

	private void onReadAllBendSideLengths(){
		try{
			final JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(POS3000KFactorReader.this);

			if(retVal == JFileChooser.APPROVE_OPTION){
				File f = fc.getSelectedFile();
				int index = f.getName().lastIndexOf('.');

				if(index < 0){
					f = new File(f.getParentFile(), f.getName() + ".csv");
				}


				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                

                DataPoint dp = new DataPoint();
                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));
   
                // Fifteen side lengths in inches, from 0.4 to 20, each converted to millimetres on
                // its copy.
                double[] bsls = {0.4,0.5,0.6,0.7,0.8,0.9,1.0,1.5,2.0,3.0,4.0,6.0,8.0,10.0,20.0};
                Map<Double,Double> data = new HashMap<>();
                Map<Double,Double> data2 = new HashMap<>();
                List<DataPoint> dataPoints = new ArrayList<>();
                DataPoint dataPoint;
                for (int i = 0; i < bsls.length; i++){
                    dataPoint = dp.copy();
                    dataPoint.setBendSideLength(bsls[i] * 25.4);
                    dataPoints.add(dataPoint);
                }
                
                getBendShortenings(dataPoints);
                

                for (DataPoint dpNew : dataPoints){
                    // Unlike the other sweeps, these keys stay in millimetres. data2 keeps the raw
                    // shortening under the same key so the writer can print it beside the
                    // K-factor.
                    data.put(dpNew.getBendSideLength(), convertBsToKFactor(dpNew));
                    data2.put(dpNew.getBendSideLength(), dpNew.getBendShortening());
                }
                
				// write file
				PrintWriter out = new PrintWriter(new FileWriter(f));
				out.println("Bend Side Length, K-Factor, Bend Shortening");
				for (Double bw : data.keySet()){
				    // The shortening column is divided by 25.4, giving inches, while the first
				    // column remains in millimetres.
				    out.println(String.format(Locale.ROOT, "%f,%f,%f",bw, data.get(bw), data2.get(bw)/25.4));
				}
				out.close();
				
    			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
    				"Successfully wrote " + f.getName(),
    				"Success",
    				JOptionPane.INFORMATION_MESSAGE);				
			}
		} catch (IOException ex){
			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
				"Unable to communicate with Bender",
				"IO Exception",
				JOptionPane.ERROR_MESSAGE);
		}
		setCursor(Cursor.getDefaultCursor());
	}

	private void onReadAllThicknesses(){
		try{
			final JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(POS3000KFactorReader.this);

			if(retVal == JFileChooser.APPROVE_OPTION){
				File f = fc.getSelectedFile();
				int index = f.getName().lastIndexOf('.');

				if(index < 0){
					f = new File(f.getParentFile(), f.getName() + ".csv");
				}


				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                

                DataPoint dp = new DataPoint();
                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));
   
                // Seven thicknesses, 0.04 to 0.10 inch. Only thickness changes between points, and
                // the spinner's own thickness is overwritten on every copy.
                double[] thicks = {0.04,0.05,0.06,0.07,0.08,0.09,0.10};
                Map<Double,Double> data = new HashMap<>();
                List<DataPoint> dataPoints = new ArrayList<>();
                DataPoint dataPoint;
                for (int i = 0; i < thicks.length; i++){
                    dataPoint = dp.copy();
                    dataPoint.setThickness(thicks[i] * 25.4);
                    dataPoints.add(dataPoint);
                }
                
                getBendShortenings(dataPoints);

                for (DataPoint dpNew : dataPoints){
                    data.put(dpNew.getThickness()/25.4, convertBsToKFactor(dpNew));
                }
                
				// write file
				PrintWriter out = new PrintWriter(new FileWriter(f));
				out.println("Thickness, K-Factor");
				for (Double bw : data.keySet()){
				    out.println(String.format(Locale.ROOT, "%f,%f",bw,data.get(bw)));
				}
				out.close();
				
    			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
    				"Successfully wrote " + f.getName(),
    				"Success",
    				JOptionPane.INFORMATION_MESSAGE);				
			}
		} catch (IOException ex){
			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
				"Unable to communicate with Bender",
				"IO Exception",
				JOptionPane.ERROR_MESSAGE);
		}
		setCursor(Cursor.getDefaultCursor());
	}

	private void onReadAllInnerRadii(){
		try{
			final JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(POS3000KFactorReader.this);

			if(retVal == JFileChooser.APPROVE_OPTION){
				File f = fc.getSelectedFile();
				int index = f.getName().lastIndexOf('.');

				if(index < 0){
					f = new File(f.getParentFile(), f.getName() + ".csv");
				}


				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                

                DataPoint dp = new DataPoint();
                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));
   
                // Seven inner radii, 0.04 to 0.10 inch, converted to millimetres on each copy. The
                // other parameters come from the spinners.
                double[] irs = {0.04,0.05,0.06,0.07,0.08,0.09,0.10};
                Map<Double,Double> data = new HashMap<>();
                List<DataPoint> dataPoints = new ArrayList<>();
                DataPoint dataPoint;
                for (int i = 0; i < irs.length; i++){
                    dataPoint = dp.copy();
                    dataPoint.setInnerRadius(irs[i] * 25.4);
                    dataPoints.add(dataPoint);
                }
                
                getBendShortenings(dataPoints);

                for (DataPoint dpNew : dataPoints){
                    data.put(dpNew.getInnerRadius()/25.4, convertBsToKFactor(dpNew));
                }
                
				// write file
				PrintWriter out = new PrintWriter(new FileWriter(f));
				out.println("Inner Radius, K-Factor");
				for (Double bw : data.keySet()){
				    out.println(String.format(Locale.ROOT, "%f,%f",bw,data.get(bw)));
				}
				out.close();
				
    			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
    				"Successfully wrote " + f.getName(),
    				"Success",
    				JOptionPane.INFORMATION_MESSAGE);				
			}
		} catch (IOException ex){
			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
				"Unable to communicate with Bender",
				"IO Exception",
				JOptionPane.ERROR_MESSAGE);
		}
		setCursor(Cursor.getDefaultCursor());
	}

	private void onReadAllBendAngles(){
		try{
			final JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(POS3000KFactorReader.this);

			if(retVal == JFileChooser.APPROVE_OPTION){
				File f = fc.getSelectedFile();
				int index = f.getName().lastIndexOf('.');

				if(index < 0){
					f = new File(f.getParentFile(), f.getName() + ".csv");
				}


				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                

                DataPoint dp = new DataPoint();
                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));
   
                // Eleven angles from 15 to 165 degrees in steps of 15, set without conversion
                // because the angle is already in degrees.
                double[] bas = {15.0,30.0,45.0,60.0,75.0,90.0,105.0,120.0,135.0,150.0,165.0};
                Map<Double,Double> data = new HashMap<>();
                List<DataPoint> dataPoints = new ArrayList<>();
                DataPoint dataPoint;
                for (int i = 0; i < bas.length; i++){
                    dataPoint = dp.copy();
                    dataPoint.setBendAngle(bas[i]);
                    dataPoints.add(dataPoint);
                }
                
                getBendShortenings(dataPoints);

                for (DataPoint dpNew : dataPoints){
                    // Angle keys are written in degrees as they were sent.
                    data.put(dpNew.getBendAngle(), convertBsToKFactor(dpNew));
                }
                
				// write file
				PrintWriter out = new PrintWriter(new FileWriter(f));
				out.println("BendAngle, K-Factor");
				for (Double bw : data.keySet()){
				    out.println(String.format(Locale.ROOT, "%f,%f",bw,data.get(bw)));
				}
				out.close();
				
    			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
    				"Successfully wrote " + f.getName(),
    				"Success",
    				JOptionPane.INFORMATION_MESSAGE);				
			}
		} catch (IOException ex){
			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
				"Unable to communicate with Bender",
				"IO Exception",
				JOptionPane.ERROR_MESSAGE);
		}
		setCursor(Cursor.getDefaultCursor());
	}


	/**
	 * Ignores every spinner and builds a full grid; only the material combo and the tool toggle
	 * come from the window. Each point gets its K-factor stored on it, and DataPoint.writeCSVFile
	 * writes the whole list with the material ID.
	 */
	private void onReadAll(){
		try{
			final JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(POS3000KFactorReader.this);

			if(retVal == JFileChooser.APPROVE_OPTION){
				File f = fc.getSelectedFile();
				int index = f.getName().lastIndexOf('.');

				if(index < 0){
					f = new File(f.getParentFile(), f.getName() + ".csv");
				}


				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
				// get bend side lengths
				double[] bendSideLengths = {0.1,0.2,0.3,0.4,0.5,0.6,0.7,0.8,0.9,1.0,1.1,1.2,1.5,2.0};
				for (int i = 0; i < bendSideLengths.length; ++i){
					bendSideLengths[i] = bendSideLengths[i] * 25.4;
				}

				// get bend widths
                double[] bendWidths = {0.5,1.0,2.0,4.0,6.0,12.0,18.0,24.0,30.0,36.0,42.0,48.0,54.0,60.0,66.0,72.0,84.0,96.0,108.0,120.0};
				for (int i = 0; i < bendWidths.length; ++i){
					bendWidths[i] = bendWidths[i] * 25.4;
				}
                
                // thicknesses
                double[] thicks = {0.02,0.025,0.03,0.035,0.04,0.045,0.05,0.055,0.06,0.065,0.07,0.075,0.08,0.085,0.09,0.095,0.10,0.105,0.11,0.115,0.12,0.125};
                for (int i = 0; i < thicks.length; ++i){
                    thicks[i] = thicks[i] * 25.4;
                }
                
                // innerRads
                double[] innerRads = {0.04,0.05,0.06,0.07,0.08,0.09,0.10};
                for (int i = 0; i < innerRads.length; ++i){
                    innerRads[i] = innerRads[i] * 25.4;
                }
                
                // bend angles
                double[] bendAngles = {10.0,20.0,30.0,40.0,50.0,60.0,70.0,80.0,90.0,100.0,110.0,120.0,130.0,140.0,150.0,160.0,170.0};
                
				// build data struct
                List<DataPoint> data = new ArrayList<>();
                double bendSideLength, bendWidth, innerRadius, thickness, bendAngle;
                DataPoint dp;
                
                for (int ibsl = 0; ibsl < bendSideLengths.length; ++ibsl){
                    bendSideLength = bendSideLengths[ibsl];
                    for (int ibw = 0; ibw < bendWidths.length; ++ibw){
                        bendWidth = bendWidths[ibw];
                        for (int iir = 0; iir < innerRads.length; ++iir){
                            innerRadius = innerRads[iir];
                            for (int iba = 0; iba < bendAngles.length; ++iba){
                                bendAngle = bendAngles[iba];
                                for (int it = 0; it < thicks.length; ++it){
                                    thickness = thicks[it];
                                    
                                    dp = new DataPoint();
                                    dp.setBendWidth(bendWidth);
                                    dp.setBendSideLength(bendSideLength);
                                    dp.setThickness(thickness);
                                    dp.setInnerRadius(innerRadius);
                                    dp.setBendAngle(bendAngle);
                                    data.add(dp);
                                }
                            }
                        }
                    }
                }
                
                // One SOAP call covers the whole grid. A fault or SOAP error throws an IOException
                // before any K-factor is computed or any file is written.
                getBendShortenings(data);
                for (DataPoint dataPoint : data){
                    dataPoint.setKfactor(convertBsToKFactor(dataPoint));
                }
                
				// write file
				DataPoint.writeCSVFile(f, data, materials.get(materialCombo.getSelectedItem()).getMaterialID());
				
    			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
    				"Successfully wrote " + f.getName(),
    				"Success",
    				JOptionPane.INFORMATION_MESSAGE);				
			}
		} catch (IOException ex){
			JOptionPane.showMessageDialog(POS3000KFactorReader.this,
				"Unable to communicate with Bender",
				"IO Exception",
				JOptionPane.ERROR_MESSAGE);
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Returns "----" when the connection factory is unsupported, the call raises a SOAPException,
	 * or no request is built. The reply is echoed to standard output before it is parsed.
	 */
	String getVersionNumber() throws IOException{
		String version = "----";
		
		try{
			// get a connection factory
			SOAPConnectionFactory connectionFactory = SOAPConnectionFactory.newInstance();
			SOAPConnection connection = connectionFactory.createConnection();

			// create a request
			SOAPMessage request = createVersionRequest();

			// make the call
			if (request != null){
				// Posts to the machine address held by KFactorReader and blocks until the reply
				// arrives.
				SOAPMessage response = connection.call(request, KFactorReader.MachineURL);
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();   
				try {
					response.writeTo(out);
					out.flush();
					out.close();
					// Printing the reply is only a trace. If serializing it fails, the exception
					// is dropped and parsing still goes ahead.
					String s = new String(out.toByteArray());		
					System.out.println("----response----");
					System.out.println(s);
				} catch (IOException ex) {
				}

				// parse the response
				SOAPBody body = response.getSOAPBody();
				version = getReturnValueVersion(body);
			}
		} catch (SOAPException | UnsupportedOperationException e) {
		}
		
		return version;
	}
	
	/**
	 * Builds a tool object from the toggle, thin when it is selected, and lets KFactorReader store
	 * the shortening on the point. The return value is read back from the point itself.
	 */
	private Double getBendShortening(DataPoint data) throws IOException {
		
        POS3000BendingTool tool;
        if (toolThicknessToggle.isSelected()){
            tool = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS_A.THIN);
        } else {
            tool = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS_A.THICK);
        }
		
		try {
			// These two exceptions are printed and swallowed, so the caller receives whatever
			// shortening the point held before the call.
			KFactorReader.setBendShortening(data,materials.get(materialCombo.getSelectedItem()),tool);
		} catch (UnsupportedOperationException | FolderOffException ex) {
			ex.printStackTrace();
		}
		return data.getBendShortening();
	}

	/**
	 * Sends all points in one call and fills their shortenings in place. Only top-level body
	 * children named "Array" (any case) are read. A SOAP error is shown in a dialog and rethrown
	 * as an IOException, and a SOAP fault in the reply is reported as one too, so callers stop
	 * before computing or writing.
	 */
	private void getBendShortenings(List<DataPoint> data) throws IOException {
		try{
			// get a connection factory
			SOAPConnectionFactory connectionFactory = SOAPConnectionFactory.newInstance();
			SOAPConnection connection = connectionFactory.createConnection();

			// create a request
			SOAPMessage request = createBendShorteningsRequest(data);

			// make the call
			if (request != null){
				SOAPMessage response = connection.call(request, KFactorReader.MachineURL);
				System.out.println("---- got response ----");

				// parse the response
				SOAPBody body = response.getSOAPBody();
				if (body.hasFault()) {
					throw new IOException(body.getFault().getFaultString());
				}
				// Only top-level body children are examined, and text nodes are skipped before
				// getLocalName is called.
				NodeList nodes = body.getChildNodes();
				Node n = null;
				int len = nodes.getLength();
				for (int i = 0; i < len; i++) {
					n = nodes.item(i);
					if ((n.getNodeType() != Node.TEXT_NODE)
							&& (n.getLocalName().equalsIgnoreCase("Array"))) {
						populateDataArrayFromShorteningsArray(n,data);
					}
				}
			}
		} catch (SOAPException ex) {
			JOptionPane.showMessageDialog(getRootPane(), ex);
			throw new IOException(ex);
		} catch (UnsupportedOperationException ex) {
			JOptionPane.showMessageDialog(getRootPane(), ex);
			throw new IOException(ex);
		}
	}

    /**
     * Pairs the n-th "item" child with the n-th point in the list, so the reply must keep the
     * request order. Items beyond the list size would make data.get throw, and points beyond the
     * item count keep their earlier shortening.
     */
    private void populateDataArrayFromShorteningsArray(Node arrayNode, List<DataPoint> data) {
		NodeList nodes = arrayNode.getChildNodes();
		Node n = null;
		int len = nodes.getLength();
		int dataIndex = 0;
		Double shortening = Double.NaN;
		for (int i = 0; i < len; i++) {
			n = nodes.item(i);
			if ((n.getNodeType() != Node.TEXT_NODE)
					&& (n.getLocalName().equalsIgnoreCase("item"))){
				// Parsing of the item's text is left to KFactorReader.getDoubleTextChildNode. Its
				// result is stored unchanged.
				shortening = KFactorReader.getDoubleTextChildNode(n);
				data.get(dataIndex++).setBendShortening(shortening);
			}
		}
	}

	/**
	 * Compares the full qualified name, prefix included, ignoring case, so a reply that uses
	 * another prefix for the same element yields "not found".
	 */
	private String getReturnValueVersion(Node parent) {
		NodeList nodes = parent.getChildNodes();
		Node n = null;
		int len = nodes.getLength();
		for (int i = 0; i < len; i++) {
			n = nodes.item(i);
			if ((n.getNodeType() != Node.TEXT_NODE)
					&& (n.getNodeName().equalsIgnoreCase("i2:GetPOS3000VersionResponse"))){
				return getChildReturnValue(n);
			}
		}

		return "not found";
	}

	/**
	 * Returns the text of the first "return" child. It falls back to "not found" when there is
	 * none, so callers receive a string either way.
	 */
	private String getChildReturnValue(Node parent) {
		NodeList nodes = parent.getChildNodes();
		Node n = null;
		int len = nodes.getLength();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < len; i++) {
			n = nodes.item(i);
			if ((n.getNodeType() != Node.TEXT_NODE)
					&& (n.getNodeName().equalsIgnoreCase("return"))){
				return KFactorReader.getTextChildNode(n);
			}
		}
		
		return "not found";
	}
	
	/**
	 * The base message comes from KFactorReader.createSOAPRequest; this class only adds headers
	 * and body. The size printed before and after brackets the body build, which is long for the
	 * full grid.
	 */
	private SOAPMessage createBendShorteningsRequest(List<DataPoint> data) {
		SOAPMessage message = KFactorReader.createSOAPRequest();
			System.out.println("---- making message for " + data.size() + " entries ----");
		addBendShorteningRequestsBody(message, data);
			System.out.println("---- made message for " + data.size() + " entries ----");
		return message;
	}
	
	private SOAPMessage createVersionRequest() {
		SOAPMessage message = KFactorReader.createSOAPRequest();
		addVersionRequestBody(message);

			// Echoes the outgoing version request to standard output. A serialization failure is
			// ignored and the message is still returned.
			ByteArrayOutputStream out = new ByteArrayOutputStream();   
			try {
				message.writeTo(out);
				out.flush();
				out.close();
				String s = new String(out.toByteArray());		

				System.out.println("----Message----");
				System.out.println(s);
			} catch (IOException | SOAPException ex) {
			}
		
		return message;
	}

	/*
		<SOAP-ENV:Envelope xmlns:SOAP-ENV="http://schemas.xmlsoap.org/soap/envelope/" xmlns:SOAP-ENC="http://schemas.xmlsoap.org/soap/encoding/" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema">
			<SOAP-ENV:Body
				SOAP-ENV:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/">
				<i2:GetPOS3000Version id="ref-1"
										   xmlns:i2="http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess"/>
			</SOAP-ENV:Body>
		</SOAP-ENV:Envelope>
	*/
	private void addVersionRequestBody(SOAPMessage message) {
		// A SOAPException while building the body is swallowed, so the caller may send a message
		// whose body is incomplete.
		try {
			SOAPPart soapPart = message.getSOAPPart();
			SOAPEnvelope envelope = soapPart.getEnvelope();

            // The SOAPAction header names the remote operation. Expect is added on top of any
            // existing value, while the other headers replace theirs.
            MimeHeaders mimeHeader = message.getMimeHeaders();
			mimeHeader.setHeader("SOAPAction",
				"http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess#GetPOS3000Version");
			mimeHeader.setHeader("User-Agent",
				"Mozilla/4.0+(compatible; MSIE 6.0; Windows 5.1.2600.196608; MS .NET Remoting; MS .NET CLR 2.0.50727.3643 )");
			mimeHeader.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
			mimeHeader.addHeader("Expect", "100-continue");

			SOAPBody body = envelope.getBody();
			Name bodyName = envelope.createName(
				"GetPOS3000Version",
				"i2",
				"http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess");
			SOAPBodyElement requestBody = body.addBodyElement(bodyName);
			
			Name n = envelope.createName("id");
			requestBody.addAttribute(n, "ref-1");
			// Gives the request element a text child, so it is not written as an empty element.
			requestBody.addTextNode(" ");
			
		} catch (SOAPException e) {
		}		
	}
	
	/**
	 * Converts an inch spinner value to millimetres, for example 0.048 × 25.4 = 1.2192. It assumes
	 * the model holds a Double, which every double-based SpinnerNumberModel here does.
	 */
	private Double getSpinnerValueMM(JSpinner spinner) {
		return ((Double)(spinner.getValue())).doubleValue() * 25.4;
	}
	
	/**
	 * Returns the spinner value unchanged, with no unit conversion.
	 */
	private Double getSpinnerValue(JSpinner spinner) {
		return ((Double)(spinner.getValue())).doubleValue();
	}

    /**
     * Sent as the tool thickness text in every batch item, chosen from the same toggle that
     * getBendShortening reads.
     */
    private String getToolThickness() {
        if (toolThicknessToggle.isSelected()){
            return "10.0";
        }
        return "30.0";
    }
	
	private void addBendShorteningRequestsBody(SOAPMessage message, List<DataPoint> data) {
		// Builds a SOAP-encoded call: the operation element holds one param that references, by
		// href "#ref-4", an array placed beside it in the body. Each array item holds one point's
		// fields, and any SOAPException stops the build silently.
		try {
			SOAPPart soapPart = message.getSOAPPart();
			SOAPEnvelope envelope = soapPart.getEnvelope();

            MimeHeaders mimeHeader = message.getMimeHeaders();
			mimeHeader.setHeader("User-Agent",
				"Mozilla/4.0+(compatible; MSIE 6.0; Windows 6.1.7601.65536; MS .NET Remoting; MS .NET CLR 2.0.50727.3649 )");
			mimeHeader.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
			mimeHeader.setHeader("SOAPAction",
				"http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess#CalculateBendShortenings");
			mimeHeader.addHeader("Expect", "100-continue");

			SOAPBody body = envelope.getBody();
			Name bodyName = envelope.createName(
				"CalculateBendShortenings",
				"i2",
				"http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess");
			SOAPBodyElement requestBody = body.addBodyElement(bodyName);
			
			Name n = envelope.createName("id");
			requestBody.addAttribute(n, "ref-1");

			// The param carries no value of its own; it only points at the array element whose id
			// is "ref-4".
			SOAPElement el;
			n = envelope.createName("param");
			el = requestBody.addChildElement(n);
			n = envelope.createName("href");
			el.addAttribute(n, "#ref-4");

			// The array is added as a second body element rather than as a child of the call, and
			// the href/id pair links the two.
			n = envelope.createName("SOAP-ENC:Array");
			SOAPBodyElement arrayBody = body.addBodyElement(n);
			n = envelope.createName("SOAP-ENC:arrayType");
			// The declared length is taken from data.size(), which matches the number of items the
			// loop below adds. An empty list declares length 0 and adds no items.
			arrayBody.addAttribute(n, "a1:RemoteAccess+BendShorteningParams[" + data.size() + "]");
			arrayBody.addNamespaceDeclaration("a1", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000/IRemoteAccess%2C%20Version%3D1.0.0.0%2C%20Culture%3Dneutral%2C%20PublicKeyToken%3Dnull");

			n = envelope.createName("id");
			arrayBody.addAttribute(n, "ref-4");

			for (int i = 0; i < data.size(); ++i) {
				// Progress trace every 1000 points, which is about 733 lines for the full grid.
				if (i % 1000 == 0)
					System.out.println("--     making the " + i + "th entry ");
				
				n = envelope.createName("item");
				SOAPElement itemEl = arrayBody.addChildElement(n);
				
				// Only the first item carries the material ID text, tagged with id "ref-5". Each
				// later item refers back to it with href "#ref-5", so the ID appears once however
				// many points there are.
				if (i == 0) {
				    n = envelope.createName("MaterialId");
				    el = itemEl.addChildElement(n);
				    n = envelope.createName("id");
				    el.addAttribute(n, "ref-5");
				    el.addTextNode(materials.get(materialCombo.getSelectedItem()).getMaterialID());
				} else {
				    n = envelope.createName("MaterialId");
				    el = itemEl.addChildElement(n);
				    n = envelope.createName("href");
				    el.addAttribute(n, "#ref-5");
				}

				// Values go out through Double.toString in the units held by the point,
				// millimetres for the sweeps. Child order follows the sequence written below, and
				// every item repeats the same set of elements.
				DataPoint dataPoint = data.get(i);
				
				n = envelope.createName("MaterialThickness");
                el = itemEl.addChildElement(n);
				el.addTextNode(dataPoint.getThickness().toString());

				n = envelope.createName("BendWidth");
                el = itemEl.addChildElement(n);
				el.addTextNode(dataPoint.getBendWidth().toString());

				n = envelope.createName("BendAngleDeg");
                el = itemEl.addChildElement(n);
				el.addTextNode(dataPoint.getBendAngle().toString());
				
				n = envelope.createName("InnerRadius");
                el = itemEl.addChildElement(n);
				el.addTextNode(dataPoint.getInnerRadius().toString());

				// Tool and machine values come from the instance fields and the tool toggle, so
				// they are the same for every item in the request.
				n = envelope.createName("ToolRadius");
                el = itemEl.addChildElement(n);
				el.addTextNode(Double.toString(toolRadius));
				
				n = envelope.createName("BendSideLength");
                el = itemEl.addChildElement(n);
				el.addTextNode(dataPoint.getBendSideLength().toString());
				
				n = envelope.createName("ToolZHeight");
                el = itemEl.addChildElement(n);
				el.addTextNode(Double.toString(toolZHeight));

				n = envelope.createName("ToolAThickness");
                el = itemEl.addChildElement(n);
				el.addTextNode(getToolThickness());

				n = envelope.createName("ToolZStiffnessX");
                el = itemEl.addChildElement(n);
				el.addTextNode(Double.toString(toolZStiffnessX));

				n = envelope.createName("ToolZStiffnessZ");
                el = itemEl.addChildElement(n);
				el.addTextNode(Double.toString(toolZStiffnessZ));

				n = envelope.createName("MachinePartZElasticity");
                el = itemEl.addChildElement(n);
				el.addTextNode(Double.toString(machinePartZElasticity));
			}
		} catch (SOAPException e) {
		}		
	}
	
    /**
     * Registers five log levels on the shared Logger before any window exists.
     */
    public static void main( String args[] ) {
    	Logger logger = Logger.getInstance();
    	logger.addLogLevel("error");
        logger.addLogLevel("minor");
        logger.addLogLevel("silly");
        logger.addLogLevel("timing");
        logger.addLogLevel("debug");

        // The frame is built and shown on the Swing event thread. Closing it ends the program
        // through EXIT_ON_CLOSE.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new POS3000KFactorReader().setVisible(true);
            }
        });
	   
    }
}
