/*
 * Presents a Swing dialog that gathers bend parameters in inches, converts lengths to millimetres,
 * and asks a remote machine service over SOAP for bend shortening, from which it derives a
 * K-factor. A single read sends one point per click. The three sweep actions step one parameter
 * from Start to End by Delta, send every point in one array request, then write inch values,
 * K-factors and bend deductions to a CSV file. Each request is built from a shared envelope plus a
 * body builder for its operation, and small DOM helpers pull values out of the responses. All
 * calls go to one static endpoint and run inside the button handlers on the event dispatch thread.
 */
package com.melrivel.POS3000;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.utilities.CSVFilter;
import com.melrivel.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The widgets are package-visible fields so the handlers and request builders can read them
 * directly. Every length spinner holds inches and is converted to millimetres only when a request
 * is built; the angle spinner holds degrees.
 */
public class PosTalker extends JDialog {

    /**
     * Built from materialNames; getMaterialID turns the selected display name into the material id
     * text placed in requests.
     */
    JComboBox materialCombo;

    /**
     * Thickness in inches, default 0.048, range 0 to 1, step 0.001.
     */
    JSpinner thicknessSpin;
    SpinnerNumberModel thicknessModel;

    /**
     * Start, Delta and End are shared by all three sweep buttons and are read in inches of
     * whichever parameter that button varies.
     */
    JSpinner startSpin;
    SpinnerNumberModel startModel;

    JSpinner deltaSpin;
    SpinnerNumberModel deltaModel;

    JSpinner endSpin;
    SpinnerNumberModel endModel;

    JSpinner innerRadSpin;
    SpinnerNumberModel innerRadModel;

    JSpinner bendSideLengthSpin;
    SpinnerNumberModel bendSideLengthModel;

    JSpinner bendWidthSpin;
    SpinnerNumberModel bendWidthModel;

    JSpinner bendAngleSpin;
    SpinnerNumberModel bendAngleModel;

    /**
     * Selected means a down bend; only onReadKFactor reads this state, and it negates the angle.
     */
    JToggleButton bendDirectionToggle;

    /**
     * Selected means the 10 mm tool; getToolThickness reads this state for every request.
     */
    JToggleButton toolThicknessToggle;

    /**
     * Shows the result of the last single read, with both values in inches or unitless.
     */
    JLabel kfactorTxt;

    JButton readPOS3000VersionBtn;
    JLabel POS3000VersionLbl;

    /**
     * Static, yet rebuilt by each constructor call, so every dialog instance shares the list made
     * by the most recent one.
     */
    private static List<String> materialNames = null;

    /**
     * This and the tool and machine values below are sent unchanged in every bend shortening
     * request, single or batched; nothing in this class changes them after initialisation.
     */
    private double toolRadius = 1.0;

    private double toolZHeight = 206;

    private double toolZStiffnessX = 100;
    private double toolZStiffnessZ = 100;

    private double machinePartZElasticity = 136.36;

    /**
     * The one endpoint for every SOAP call. It stays null if the constant is not a valid URL,
     * because the static block only logs the failure.
     */
    private static URL MachineURL;

    static {
        // Runs once at class load. A malformed URL is logged through the shared Logger instead of
        // stopping class loading.
        try {
            MachineURL = new URL(Constants.MACHINE_URL_STRING);
        } catch (MalformedURLException ex) {
            Logger.getInstance().addEntry("error", "bad URL");
        }
    }


    /** Creates new form PosTalker */
    public PosTalker(Frame parent, boolean modal) {
        // Builds the material list, lays out the form row by row in a GridBagLayout, and wires
        // each button or toggle to its handler method.
        super(parent, modal);

        // The order of these names is the combo's order. Each name needs a matching branch in
        // getMaterialID, or it falls through to the default id.
        materialNames = new ArrayList<String>();
        materialNames.add("Steel");
        materialNames.add("Galvanneal");
        materialNames.add("Aluminum");
        materialNames.add("Stainless steel");
        materialNames.add("Steel two");
        materialNames.add("Steel empty");

        setTitle("POS3000 KFactor Reader");

        

        // cl places labels in column 0 and cr places editors in column 1. c spans both columns for
        // full-width rows. Each row sets gridy on the constraints before the components are added.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cl = new GridBagConstraints();
        cl.anchor = GridBagConstraints.WEST;
        cl.gridx = 0;
        cl.weightx = 0;
        GridBagConstraints cr = new GridBagConstraints();
        cr.fill = GridBagConstraints.HORIZONTAL;
        cr.gridx = 1;
        cl.weightx = 1;

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;
        c.gridx = 0;
        c.weightx = 1;

        // row is advanced after each pair, so a label and its editor always share the same gridy.
        int row = 0;
        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bending Bar Tool:"), cl);
        toolThicknessToggle = new JToggleButton("Thick Tool (30mm)");
        toolThicknessToggle.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onToolThicknessToggled();
            }
         });        
        panel.add(toolThicknessToggle, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Material:"), cl);
        materialCombo = new JComboBox(materialNames.toArray());
        panel.add(materialCombo, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Thickness:"), cl);
        // Inches; getSpinnerValueMM later turns the default 0.048 in into 1.2192 mm for the
        // request.
        thicknessModel = new SpinnerNumberModel(.048, 0, 1, .001);
        thicknessSpin = new JSpinner(thicknessModel);
        panel.add(thicknessSpin, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Inner Radius:"), cl);
        innerRadModel = new SpinnerNumberModel(.048, 0, 1, .001);
        innerRadSpin = new JSpinner(innerRadModel);
        panel.add(innerRadSpin, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Side Length:"), cl);
        bendSideLengthModel = new SpinnerNumberModel(1.0, 0.0, 100.0, 1.0);
        bendSideLengthSpin = new JSpinner(bendSideLengthModel);
        panel.add(bendSideLengthSpin, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Width:"), cl);
        bendWidthModel = new SpinnerNumberModel(1.0, 0.0, 100.0, 1.0);
        bendWidthSpin = new JSpinner(bendWidthModel);
        panel.add(bendWidthSpin, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Angle:"), cl);
        // Degrees from 0 to 180. The value is sent as entered, with no unit conversion.
        bendAngleModel = new SpinnerNumberModel(90.0, 0.0, 180.0, 1.0);
        bendAngleSpin = new JSpinner(bendAngleModel);
        panel.add(bendAngleSpin, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Bend Direction:"), cl);
        bendDirectionToggle = new JToggleButton("UP Bend");
        bendDirectionToggle.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBendDirectionToggled();
            }
         });
        panel.add(bendDirectionToggle, cr);
        row++;


        // An empty full-width label separates the bend inputs from the action rows.
        c.gridy = row;
        panel.add(new JLabel(""), c);
        row++;

        cl.gridy = row;
        cr.gridy = row;

        JButton button = new JButton("Read KFactor");
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReadKFactor();
            }
         });
        // The button sits in the label column and the result text in the editor column of the same
        // row.
        panel.add(button, cl);

        // Placeholder text until onReadKFactor replaces it.
        kfactorTxt = new JLabel("Bend Shortening: xxxxxxx K-Factor: xxxxxxx");
        panel.add(kfactorTxt, cr);
        row++;

        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = row;
        button = new JButton("Read POS3000 Version");
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReadVersion();
            }
         });
        panel.add(button, c);
        c.gridx = 1;
        POS3000VersionLbl = new JLabel("----");
        panel.add(POS3000VersionLbl, c);
        row++;
        // Row is advanced twice, which leaves one grid row unused. GridBagLayout gives a row with
        // no components no height.
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Start:"), cl);
        // The defaults sweep from 0.020 to 0.090 in steps of 0.001, which is about 71 points.
        startModel = new SpinnerNumberModel(.020, 0, 100, .001);
        startSpin = new JSpinner(startModel);
        panel.add(startSpin, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("Delta:"), cl);
        // Delta is capped at 0.5 and kept above zero, which the sweep loops rely on.
        deltaModel = new SpinnerNumberModel(.001, Double.MIN_VALUE, .5, .001);
        deltaSpin = new JSpinner(deltaModel);
        panel.add(deltaSpin, cr);
        row++;

        cl.gridy = row;
        cr.gridy = row;
        panel.add(new JLabel("End:"), cl);
        endModel = new SpinnerNumberModel(.090, 0, 100, .001);
        endSpin = new JSpinner(endModel);
        panel.add(endSpin, cr);
        row++;

        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = row;

        button = new JButton("Read thickness bend data");
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // false keeps the spinner's inner radius fixed while the thickness varies.
                onReadBendData(false);
            }
         });
        panel.add(button, c);
        c.gridx = 1;
        c.gridwidth = 1;
        c.gridy = row;

        button = new JButton("Read thickness bend data, modified radius");
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // true makes each point's inner radius equal to its own thickness.
                onReadBendData(true);
            }
         });
        panel.add(button, c);
        row++;
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = row;

        button = new JButton("Read width bend data");
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReadWidthBendData();
            }
         });
        panel.add(button, c);
        c.gridx = 1;
        c.gridwidth = 1;
        c.gridy = row;

        button = new JButton("Read bsl bend data");
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReadBendSideLengthBendData();
            }
         });
        panel.add(button, c);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));

        topPanel.add(panel);


        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(topPanel, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the laid-out rows.
        pack();
    }

    /**
     * getVersionNumber returns "----" after a SOAP error, or "not found" when the expected
     * elements are missing. That text is shown as it is, so the label always reflects the last
     * attempt.
     */
    public void onReadVersion() {
        try {
            String version = getVersionNumber();
            POS3000VersionLbl.setText(version);
        } catch (IOException ex) {
        }
    }

    /**
     * Only the caption changes here. getToolThickness reads the selected state itself when a
     * request is built, and selected means the thin tool.
     */
    public void onToolThicknessToggled() {
        if (toolThicknessToggle.isSelected()) {
            toolThicknessToggle.setText("<html>Thin Tool (<b>10mm</b>)</html>");
        } else {
            toolThicknessToggle.setText("<html>Thick Tool (<b>30mm</b>)</html>");
        }
    }

    /**
     * Only the caption changes here. The selected state is read later by onReadKFactor, where
     * selected means a down bend.
     */
    public void onBendDirectionToggled() {
        if (bendDirectionToggle.isSelected()) {
            bendDirectionToggle.setText("<html><b>DOWN Bend</b></html>");
        } else {
            bendDirectionToggle.setText("<html><b>UP Bend</b></html>");
        }
    }

    /**
     * Converts a point's service-supplied shortening into a K-factor, using the point's radius,
     * thickness and angle. A NaN or null shortening cannot give a usable number, so it must be
     * filled in before this is called.
     */
    private Double convertBsToKFactor(DataPoint data) {


        // Inputs are in millimetres. Dividing by 25.4 puts the arithmetic in inches, and the
        // K-factor comes out unitless.
        double r = data.getInnerRadius()/25.4; // inner radius
        double t = data.getThickness() /25.4; // thickness
        // The absolute angle is used, so a negated down-bend angle gives the same K-factor as the
        // matching up bend.
        double a = Math.abs(data.getBendAngle().doubleValue());

        Double ba;
        // From 90 degrees upward the setback term is 2(r+t); below 90 it is scaled by tan(a/2).
        // The two branches agree at exactly 90 degrees, since tan 45 is 1.
        if (a >= 90.0) {
            ba = 2 * (r + t) + data.getBendShortening()/25.4;
        } else {
            ba = 2 * (r + t) * Math.tan(Math.toRadians(a)/2) + data.getBendShortening()/25.4;
        }

        // Divides by the angle in radians, subtracts r, then divides by t. Example: r = t = 0.048
        // in, angle 90, shortening -2.54 mm. Then ba = 0.192 - 0.1 = 0.092, 0.092 / 1.5708 =
        // 0.0586, minus 0.048 is 0.0106, and over 0.048 that is about 0.22. An angle of zero
        // divides by zero and gives an infinite or NaN value.
        Double kf = (-r + ba /(Math.toRadians(a))) / t;

        return kf;
    }

    /**
     * Reads every spinner, converts lengths to millimetres, and asks the service for one
     * shortening. It then shows that shortening in inches beside the derived K-factor.
     */
    private void onReadKFactor() {
        try {
            
            DataPoint dp = new DataPoint();

            dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
            dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
            dp.setThickness(getSpinnerValueMM(thicknessSpin));
            dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
            dp.setBendAngle(getSpinnerValue(bendAngleSpin));

            // Only this single read applies the direction toggle; the sweep methods pass the angle
            // as entered.
            if (bendDirectionToggle.isSelected()) // if selected, it's DOWN, which is negative
                dp.setBendAngle(-dp.getBendAngle());

            // getBendShortening returns NaN when the response lacks the expected element or a SOAP
            // error occurs. The label then shows NaN for both values.
            Double bs = getBendShortening(dp);
            dp.setBendShortening(bs);
            Double kf = convertBsToKFactor(dp);

            // The shortening arrives in millimetres and is shown in inches; the K-factor is
            // already unitless.
            kfactorTxt.setText(String.format("Bend Shortening: %5.4f K-Factor: %5.4f", (bs/25.4), kf));

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Could not read machine", "IO Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sweeps the bend side length from Start to End with the other spinners fixed. It fills all
     * points in one batched request and writes one CSV row per point.
     */
    private void onReadBendSideLengthBendData() {
        try {

            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(this);
            if (retVal == JFileChooser.APPROVE_OPTION) {
                File f = fc.getSelectedFile();
                // A name with no dot gets .csv appended. Any name that contains a dot is kept as
                // typed, so "run.v2" is saved without a .csv extension.
                int index = f.getName().lastIndexOf('.');
                if (index < 0) {
                    f = new File(f.getParentFile(), f.getName() + ".csv");
                }

                // The cursor is reset after the try, so it is restored after both success and an
                // IOException.
                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                // Base point built from the spinners. Each sweep point is a copy of it with only
                // the side length replaced.
                DataPoint dp = new DataPoint();

                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));

                List<Double> bendSideLengthToTest = new ArrayList<Double>();
                // Sweeps from start to end inclusive, adding delta each step. Delta must be above
                // zero, or the loop never ends, and the spinner model keeps it so. Repeated
                // floating-point addition can drift, so the end value itself may or may not be
                // reached.
                for (double width = (Double)startSpin.getValue(); width <= (Double)endSpin.getValue(); width += (Double)deltaSpin.getValue()) {
                    bendSideLengthToTest.add(Double.valueOf(width));
                }

                // Both maps are keyed by the swept side length in inches, recomputed from the
                // stored millimetre value.
                Map<Double, Double> kFactorsMap = new HashMap<Double, Double>();
                Map<Double, Double> bendShorteningMap = new HashMap<Double, Double>();
                List<DataPoint> dataPoints = new ArrayList<DataPoint>();
                for (Double bsl : bendSideLengthToTest) {
                    DataPoint dpNew = dp.copy();
                    // Sweep values are inches and are stored in millimetres like every other
                    // length sent; 0.5 in becomes 12.7 mm.
                    dpNew.setBendSideLength(bsl * 25.4);
                    dataPoints.add(dpNew);
                }

                // get all bend shortenings at once
                getBendShortenings(dataPoints);
                // getBendShortenings has already filled each point's shortening in place, in list
                // order. The key is computed the same way here and in the write loop, so lookups
                // use the identical double.
                for (DataPoint dataPoint : dataPoints) {
                    kFactorsMap.put(dataPoint.getBendSideLength() / 25.4, convertBsToKFactor(dataPoint));
                    bendShorteningMap.put(dataPoint.getBendSideLength() / 25.4, dataPoint.getBendShortening());
                }
                // A FileWriter failure is also an IOException, so it shows the same communication
                // error dialog as a failed request.
                PrintWriter out = new PrintWriter(new FileWriter(f));
                out.println("Bend Side Length, K-Factor, Bend Deduction");
                for (DataPoint dataPoint : dataPoints) {
                    Double bsl = dataPoint.getBendSideLength() / 25.4;
                    // Rows follow the sweep order of dataPoints. Locale.ROOT keeps the decimal
                    // separator a dot whatever the default locale. The last column is the
                    // shortening converted to inches.
                    out.println(String.format(Locale.ROOT, "%f, %f, %f",
                                              bsl,
                                              (kFactorsMap.get(bsl)),
                                              (bendShorteningMap.get(bsl)/25.4)));
                }
                // Closing flushes the buffered rows to the file.
                out.close();

                JOptionPane.showMessageDialog(this, "Successfully wrote " + f.getName(), "Success", JOptionPane.INFORMATION_MESSAGE);

            }

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Unable to communicate with Bender", "IO Exception", JOptionPane.ERROR_MESSAGE);
        }
        
        // Also runs when the chooser is cancelled; resetting the default cursor is then harmless.
        setCursor( Cursor.getDefaultCursor() );
    }

    /**
     * Follows the same flow as the side length sweep, but varies the bend width and writes a Bend
     * Width column.
     */
    private void onReadWidthBendData() {
        try {

            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(this);
            if (retVal == JFileChooser.APPROVE_OPTION) {
                File f = fc.getSelectedFile();
                int index = f.getName().lastIndexOf('.');
                if (index < 0) {
                    f = new File(f.getParentFile(), f.getName() + ".csv");
                }

                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                DataPoint dp = new DataPoint();

                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));

                List<Double> widthToTest = new ArrayList<Double>();
                // The same inclusive floating-point sweep as the others. Delta's positive minimum
                // keeps the loop finite.
                for (double width = (Double)startSpin.getValue(); width <= (Double)endSpin.getValue(); width += (Double)deltaSpin.getValue()) {
                    widthToTest.add(Double.valueOf(width));
                }

                Map<Double, Double> kFactorsMap = new HashMap<Double, Double>();
                Map<Double, Double> bendShorteningMap = new HashMap<Double, Double>();
                List<DataPoint> dataPoints = new ArrayList<DataPoint>();
                for (Double bendWidth : widthToTest) {
                    DataPoint dpNew = dp.copy();
                    // Width in inches converted to millimetres; the other fields come from the
                    // base copy.
                    dpNew.setBendWidth(bendWidth * 25.4);
                    dataPoints.add(dpNew);
                }

                // get all bend shortenings at once
                getBendShortenings(dataPoints);
                for (DataPoint dataPoint : dataPoints) {
                    // Keys are computed exactly as in the write loop below, so each lookup finds
                    // its entry.
                    kFactorsMap.put(dataPoint.getBendWidth() / 25.4, convertBsToKFactor(dataPoint));
                    bendShorteningMap.put(dataPoint.getBendWidth() / 25.4, dataPoint.getBendShortening());
                }
                PrintWriter out = new PrintWriter(new FileWriter(f));
                out.println("Bend Width, K-Factor, Bend Deduction");
                // Rows are written in sweep order by walking the point list.
                for (DataPoint dataPoint : dataPoints) {
                    Double bendWidth = dataPoint.getBendWidth() / 25.4;
                    out.println(String.format(Locale.ROOT, "%f, %f, %f",
                                              bendWidth,
                                              (kFactorsMap.get(bendWidth)),
                                              (bendShorteningMap.get(bendWidth)/25.4)));
                }
                out.close();

                JOptionPane.showMessageDialog(this, "Successfully wrote " + f.getName(), "Success", JOptionPane.INFORMATION_MESSAGE);

            }

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Unable to communicate with Bender", "IO Exception", JOptionPane.ERROR_MESSAGE);
        }

        setCursor( Cursor.getDefaultCursor() );        
    }

    /**
     * Sweeps the material thickness. With varyBendRad, each point's inner radius follows its
     * thickness; otherwise the spinner's inner radius stays fixed for every point.
     */
    private void onReadBendData(boolean varyBendRad) {
        try {

            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new CSVFilter());
            int retVal = fc.showSaveDialog(this);
            if (retVal == JFileChooser.APPROVE_OPTION) {
                File f = fc.getSelectedFile();
                int index = f.getName().lastIndexOf('.');
                if (index < 0) {
                    f = new File(f.getParentFile(), f.getName() + ".csv");
                }

                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                DataPoint dp = new DataPoint();

                dp.setBendWidth(getSpinnerValueMM(bendWidthSpin));
                dp.setBendSideLength(getSpinnerValueMM(bendSideLengthSpin));
                dp.setThickness(getSpinnerValueMM(thicknessSpin));
                dp.setInnerRadius(getSpinnerValueMM(innerRadSpin));
                dp.setBendAngle(getSpinnerValue(bendAngleSpin));

                List<Double> thicknessesToTest = new ArrayList<Double>();
                // Inclusive sweep in inches of thickness; floating-point drift decides whether End
                // itself is included.
                for (double thick = (Double)startSpin.getValue(); thick <= (Double)endSpin.getValue(); thick += (Double)deltaSpin.getValue()) {
                    thicknessesToTest.add(Double.valueOf(thick));
                }

                Map<Double, Double> kFactorsMap = new HashMap<Double, Double>();
                Map<Double, Double> bendShorteningMap = new HashMap<Double, Double>();
                List<DataPoint> dataPoints = new ArrayList<DataPoint>();
                for (Double thickness : thicknessesToTest) {
                    DataPoint dpNew = dp.copy();
                    // Thickness stored in millimetres. With varyBendRad, the radius copies that
                    // same value, so 0.030 in gives 0.762 mm for both.
                    dpNew.setThickness(thickness *25.4);
                    if (varyBendRad) {
                        dpNew.setInnerRadius(dpNew.getThickness());
                    }
                    dataPoints.add(dpNew);
                }

                // get all bend shortenings at once
                getBendShortenings(dataPoints);
                for (DataPoint dataPoint : dataPoints) {
                    // Keyed by thickness in inches, recomputed from the millimetre value.
                    kFactorsMap.put(dataPoint.getThickness() / 25.4, convertBsToKFactor(dataPoint));
                    bendShorteningMap.put(dataPoint.getThickness() / 25.4, dataPoint.getBendShortening());
                }

                PrintWriter out = new PrintWriter(new FileWriter(f));
                out.println("Thickness, K-Factor, Bend Deduction");
                // Rows follow the HashMap key-set iteration order, which is not tied to the sweep
                // order. The other two sweeps walk the point list instead.
                for (Double thickness : kFactorsMap.keySet()) {
                    out.println(String.format(Locale.ROOT, "%f, %f, %f", thickness, (kFactorsMap.get(thickness)), (bendShorteningMap.get(thickness)/25.4)));
                }
                out.close();

                JOptionPane.showMessageDialog(this, "Successfully wrote " + f.getName(), "Success", JOptionPane.INFORMATION_MESSAGE);

            }

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Unable to communicate with Bender", "IO Exception", JOptionPane.ERROR_MESSAGE);
        }

        setCursor( Cursor.getDefaultCursor() );
    }


    /**
     * Joins only the direct text children, in document order, and trims the result. Text inside
     * nested elements is ignored, and an element with no text gives an empty string.
     */
    private String getTextChildNode(Node parent) {
        NodeList nodes = parent.getChildNodes();
        int len = nodes.getLength();
        StringBuilder s = new StringBuilder();
        for (int i=0;i<len;i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                s.append(n.getNodeValue());
            }
        }
        return s.toString().trim();
    }

    /**
     * Throws NumberFormatException when the text is empty or not a number. Nothing in this class
     * catches it.
     */
    private Double getDoubleTextChildNode(Node parent) {
        return  Double.parseDouble(getTextChildNode(parent));        
    }

    /**
     * Asks the service for its version string. It returns a placeholder instead of throwing when
     * the call or the parsing fails.
     */
    public String getVersionNumber() throws IOException {

        // Returned unchanged if the request cannot be built, or if a SOAPException or
        // UnsupportedOperationException occurs.
        String version = "----";

        try {

            // A factory and a connection are created for every call; none are kept between
            // requests.
            SOAPConnectionFactory connectionFactory = SOAPConnectionFactory.newInstance();
            SOAPConnection connection = connectionFactory.createConnection();

            SOAPMessage request = createVersionRequest();

            if (request != null) {


                // Blocking call to the shared endpoint; the dialog waits until the response
                // arrives.
                SOAPMessage response = connection.call(request, MachineURL);

                SOAPBody body = response.getSOAPBody();
                // Reads the body's direct children to find the version response element.
                version = getReturnValueVersion(body);
            }
        } catch (SOAPException ex) {
            
        } catch (UnsupportedOperationException ex) {
        }

        return version;

    }

    /**
     * Sends one point's parameters and returns its total bend shortening in millimetres. It
     * returns NaN when no matching element is found or a SOAP error occurs.
     */
    public Double getBendShortening(DataPoint data) throws IOException {

        Double shortening = Double.NaN;

        try {

            SOAPConnectionFactory connectionFactory = SOAPConnectionFactory.newInstance();
            SOAPConnection connection = connectionFactory.createConnection();

            SOAPMessage request = createBendShorteningRequest(data);

            if (request != null) {

                SOAPMessage response = connection.call(request, MachineURL);
                // Writes the whole response XML to standard output. A write failure is ignored and
                // parsing goes on.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        response.writeTo(out);
                        out.flush();
                        out.close();
                        String s = new String(out.toByteArray());
                        System.out.println("----response----");
                        System.out.println(s);
                    } catch (IOException ex) {
                    }                               
                
                SOAPBody body = response.getSOAPBody();
                NodeList nodes = body.getChildNodes();

                Node n = null;
                int len = nodes.getLength();
                // Walks the body's direct children, skipping text nodes. If several response
                // elements match, the last one wins.
                for (int i = 0; i < len; i++) {
                    n = nodes.item(i);
                    if (n.getNodeType() == Node.TEXT_NODE) {
                        continue;
                    }

                    if (n.getLocalName().equalsIgnoreCase("CalculateBendShorteningResponse")) {
                        // Reads the shortening from a child of the matched response element.
                        shortening = getReturnValueShortening(n);
                    }
                 }
            }
        } catch (SOAPException ex) {
        } catch (UnsupportedOperationException ex) {
        }
        
        return shortening;
    }

    /**
     * Fills in the bend shortening of every point in place, using one round trip. SOAP errors and
     * SOAP faults are reported to callers as an IOException.
     */
    public void getBendShortenings(List<DataPoint> data) throws IOException {

        // SOAP errors are handled below; a fault in the response is raised as an IOException
        // instead.
        try {

            SOAPConnectionFactory connectionFactory = SOAPConnectionFactory.newInstance();
            SOAPConnection connection = connectionFactory.createConnection();

            // Builds one array request holding every point, in list order.
            SOAPMessage request = createBendShorteningsRequest(data);

            if (request != null) {

                SOAPMessage response = connection.call(request, MachineURL);

                SOAPBody body = response.getSOAPBody();
                // A fault becomes an IOException that carries the fault string. IOException is not
                // one of the caught types, so it reaches the handler's catch and its error dialog.
                if (body.hasFault()) {
                    throw new IOException(body.getFault().getFaultString());
                }

                NodeList nodes = body.getChildNodes();

                Node n = null;
                int len = nodes.getLength();
                for (int i = 0; i < len; i++) {
                    n = nodes.item(i);
                    if (n.getNodeType() == Node.TEXT_NODE) {
                        continue;
                    }

                    // Results are read from a body child whose local name is Array; other children
                    // of the body are skipped.
                    if (n.getLocalName().equalsIgnoreCase("Array")) {
                        populateDataArrayFromShorteningsArray(n, data);
                    }
                }
            }
        } catch (SOAPException ex) {
           // Shows the exception, then rethrows it as an IOException, so the handler shows a
           // second dialog of its own.
           JOptionPane.showMessageDialog(this.getRootPane(), ex);
           throw new IOException(ex);
        } catch (UnsupportedOperationException ex) {
            // Shown but not rethrown, so the method returns normally and leaves the points'
            // shortenings as they were.
            JOptionPane.showMessageDialog(this.getRootPane(), ex);
        }
        
    }

    /**
     * Copies each item of the response array into the next data point. The match is purely by
     * position: the first item goes to data.get(0), and so on.
     */
    private void populateDataArrayFromShorteningsArray(Node arrayNode, List<DataPoint> data) {
        NodeList nodes = arrayNode.getChildNodes();

        Node n = null;
        int len = nodes.getLength();

        int dataIndex = 0;
        Double shortening = Double.NaN;

        for (int i = 0; i < len; i++) {
            n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                continue;
            }

            if (n.getLocalName().equalsIgnoreCase("item")) {
                shortening = getDoubleTextChildNode(n);
                // More items than points throws IndexOutOfBoundsException; fewer items leaves the
                // remaining points unchanged.
                data.get(dataIndex++).setBendShortening(shortening);
            }
        }
    }

    /**
     * Returns the first child whose qualified name is TotalBendShortening, compared
     * case-insensitively and parsed as a double, or NaN if there is none. getNodeName includes any
     * prefix, so a prefixed element would not match.
     */
    private Double getReturnValueShortening(Node parent) {

        NodeList nodes = parent.getChildNodes();

        Node n = null;
        int len = nodes.getLength();

        StringBuilder returnVal = new StringBuilder();

        for (int i = 0; i< len; i++) {
            n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                continue;
            }
            
            if (n.getNodeName().equalsIgnoreCase("TotalBendShortening")) {
                return getDoubleTextChildNode(n); 
            }
        }
        return Double.NaN;
    }

    /**
     * Matches the response element by its prefixed qualified name, so a response that uses another
     * prefix yields "not found".
     */
    private String getReturnValueVersion(Node parent) {

        NodeList nodes = parent.getChildNodes();

        Node n = null;
        int len = nodes.getLength();

        for (int i = 0; i< len; i++) {
            n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                continue;
            }

            if (n.getNodeName().equalsIgnoreCase("i2:GetPOS3000VersionResponse")) {
                return getChildReturnValue(n);
            }
        }
        return "not found";
    }

    /**
     * Returns the trimmed text of the first child named return, compared case-insensitively, or
     * "not found".
     */
    private String getChildReturnValue(Node parent) {

        NodeList nodes = parent.getChildNodes();

        Node n = null;
        int len = nodes.getLength();
        
        StringBuilder returnVal = new StringBuilder();

        for (int i = 0; i< len; i++) {
            n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                continue;
            }
            
            if (n.getNodeName().equalsIgnoreCase("return")) {
                return getTextChildNode(n); 
            }
        }
        return "not found";
    }

    // the message creation
	private SOAPMessage createBendShorteningRequest(DataPoint data) {
		
		// Builds the single-point request on the shared envelope and echoes the whole message to
		// standard output. A serialization failure only skips the echo.
		SOAPMessage message = createSOAPRequest();
		addBendShorteningRequestBody(message, data);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        message.writeTo(out);
                        out.flush();
                        out.close();
                        String s = new String(out.toByteArray());
                        System.out.println("----Message----");
                        System.out.println(s);
                    } catch (IOException ex) {
                    } catch (SOAPException ex) {
                    }                               

		return message;
	}

	/**
	 * Builds the batched request; the size appears in the progress lines because long sweeps make
	 * large messages.
	 */
	private SOAPMessage createBendShorteningsRequest(List<DataPoint> data) {

		SOAPMessage message = createSOAPRequest();
                System.out.println("---- making message for " + data.size() + " entries ----");
		addBendShorteningRequestsBody(message, data);

                System.out.println("---- made message for " + data.size() + " entries ----");
		return message;
	}

	/**
	 * The version request has no parameters beyond the shared envelope and its operation element.
	 */
	private SOAPMessage createVersionRequest() {
		
		SOAPMessage message = createSOAPRequest();
		addVersionRequestBody(message);
		return message;
	}

        /**
         * Creates an empty message with the header removed, the namespace prefixes the body
         * builders use, and SOAP encoding style set on the envelope. It returns null if creation
         * fails.
         */
        private SOAPMessage createSOAPRequest() {

		SOAPMessage message = null;
		try {
			MessageFactory mf = MessageFactory.newInstance();
			message = mf.createMessage();

                        SOAPHeader header = message.getSOAPHeader();
                        // The header is detached so the envelope carries only a body.
                        header.detachNode(); 

			SOAPPart soapPart = message.getSOAPPart();
			SOAPEnvelope envelope = soapPart.getEnvelope();

                        // The prefixes are declared once on the envelope, so the array builder's
                        // SOAP-ENC names are in scope for every element below.
                        envelope.addNamespaceDeclaration("xsi", "http://www.w3.org/2001/XMLSchema-instance");
                        envelope.addNamespaceDeclaration("xsd", "http://www.w3.org/2001/XMLSchema");
                        envelope.addNamespaceDeclaration("SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
                        envelope.addNamespaceDeclaration("clr", "http://schemas.microsoft.com/soap/encoding/clr/1.0");

                        // Marks the envelope as using SOAP encoding, the id/href reference style
                        // the body builders write.
                        Name n = envelope.createName("encodingStyle", "SOAP-ENV", "http://schemas.xmlsoap.org/soap/encoding/");
                        envelope.addAttribute(n, "http://schemas.xmlsoap.org/soap/encoding/");
                } catch (SOAPException ex) {
		}
		return message;
	}

	/**
	 * Adds the version operation element and the HTTP headers for it to the message.
	 */
	private void addVersionRequestBody(SOAPMessage message) {
		try {

                    SOAPPart soapPart = message.getSOAPPart();
                    SOAPEnvelope envelope = soapPart.getEnvelope();

                    // SOAPAction carries the same operation name as the body element added below.
                    MimeHeaders mimeHeader = message.getMimeHeaders();
                    mimeHeader.setHeader("SOAPAction", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess#GetPOS3000Version");
                    mimeHeader.setHeader("User-Agent", "Mozilla/4.0+(compatible; MSIE 6.0; Windows 5.1.2600.196608; MS .NET Remoting; MS .NET CLR 2.0.50727.3643 )");
                    mimeHeader.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
                    // addHeader appends an Expect header rather than replacing any existing one.
                    mimeHeader.addHeader("Expect", "100-continue");

                    SOAPBody body = envelope.getBody();
                    Name bodyName = envelope.createName("GetPOS3000Version", "i2", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess");
                    SOAPBodyElement requestBody = body.addBodyElement(bodyName);

                    // The operation element gets an id of ref-1 and a single space as its content,
                    // with no parameters.
                    Name n = envelope.createName("id");

                    requestBody.addAttribute(n, "ref-1");
                    requestBody.addTextNode(" ");
                   } catch (SOAPException ex) {
		}
	}

    /**
     * Maps the display name, case-insensitively, to the material id text. Steel and Galvanneal
     * send the same id, and an unknown name is logged and falls back to that same id.
     */
    private String getMaterialID() {
        String id = (String)materialCombo.getSelectedItem();

        if (id.equalsIgnoreCase("Aluminum")) {
            return "Material(Aluminium,actual)";
        } else if (id.equalsIgnoreCase("Steel")) {
            return "Material(Stahl,actual)";
        } else if (id.equalsIgnoreCase("Stainless Steel")) {
            return "Material(Edelstahl,actual)";
        } else if (id.equalsIgnoreCase("Galvanneal")) {
            return "Material(Stahl,actual)";
        } else if (id.equalsIgnoreCase("Steel two")) {
            return "Material(Stahl,two)";
        } else if (id.equalsIgnoreCase("Steel empty")) {
            return "Material(Stahl,empty)";
        } else {
            Logger.getInstance().addEntry("debug", "programmer missed a case!");
            return "Material(Stahl,actual)";
        }
    }

    /**
     * Millimetre value rendered with Double.toString.
     */
    private String getSpinnerStringValueMM(JSpinner spinner) {
        return getSpinnerValueMM(spinner).toString();
    }
    /**
     * Spinner values are inches, so multiplying by 25.4 gives millimetres; 0.048 in becomes 1.2192
     * mm. The cast holds because every spinner model here is built with double arguments, so its
     * values are Doubles.
     */
    private Double getSpinnerValueMM(JSpinner spinner) {
        return (((Double)spinner.getValue()) * 25.4);
    }
    private String getSpinnerStringValue(JSpinner spinner) {
        return getSpinnerValue(spinner).toString();
    }

    /**
     * Raw spinner value with no unit conversion; used for the angle in degrees.
     */
    private Double getSpinnerValue(JSpinner spinner) {
        return (Double)spinner.getValue();
    }

    /**
     * Returns the tool thickness in millimetres as request text, taken from the toggle's selected
     * state.
     */
    private String getToolThickness() {
        if (toolThicknessToggle.isSelected()) { // 10mm
            return "10.0";
        } else {                               //30mm
            return "30.0";
        }
        
    }

	/**
	 * Fills one operation element with the point's parameters as child elements. Lengths are in
	 * millimetres, written with toString, followed by the fixed tool and machine values.
	 */
	private void addBendShorteningRequestBody(SOAPMessage message, DataPoint data) {
		try {

                    SOAPPart soapPart = message.getSOAPPart();
                    SOAPEnvelope envelope = soapPart.getEnvelope();

                    MimeHeaders mimeHeader = message.getMimeHeaders();
                    mimeHeader.setHeader("SOAPAction", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess#CalculateBendShortening");
                    mimeHeader.setHeader("User-Agent", "Mozilla/4.0+(compatible; MSIE 6.0; Windows 5.1.2600.196608; MS .NET Remoting; MS .NET CLR 2.0.50727.3643 )");
                    mimeHeader.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
                    mimeHeader.addHeader("Expect", "100-continue");

                    SOAPBody body = envelope.getBody();
                    Name bodyName = envelope.createName("CalculateBendShortening", "i2", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess");
                    SOAPBodyElement requestBody = body.addBodyElement(bodyName);

                    Name n = envelope.createName("id");
                    requestBody.addAttribute(n, "ref-1");

                    // The material element carries an id attribute of ref-3, and its text is the
                    // mapped material id.
                    n = envelope.createName("MaterialId");
                    SOAPElement el = requestBody.addChildElement(n);
                    n = envelope.createName("id");
                    el.addAttribute(n, "ref-3");
                    el.addTextNode(getMaterialID());

                    n = envelope.createName("MaterialThickness");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(data.getThickness().toString());

                    n = envelope.createName("BendWidth");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(data.getBendWidth().toString());

                    n = envelope.createName("BendAngleDeg");
                    el = requestBody.addChildElement(n);
                    // Degrees, negative for a down bend when called from onReadKFactor.
                    el.addTextNode(data.getBendAngle().toString());

                    n = envelope.createName("InnerRadius");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(data.getInnerRadius().toString());

                    n = envelope.createName("ToolRadius");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(Double.toString(toolRadius));

                    n = envelope.createName("BendSideLength");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(data.getBendSideLength().toString());

                    n = envelope.createName("ToolZHeight");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(Double.toString(toolZHeight));

                    n = envelope.createName("ToolAThickness");
                    el = requestBody.addChildElement(n);
                    // Tool thickness text comes from the toggle, so it can differ between
                    // requests.
                    el.addTextNode(getToolThickness());

                    n = envelope.createName("ToolZStiffnessX");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(Double.toString(toolZStiffnessX));

                    n = envelope.createName("ToolZStiffnessZ");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(Double.toString(toolZStiffnessZ));

                    n = envelope.createName("MachinePartZElasticity");
                    el = requestBody.addChildElement(n);
                    el.addTextNode(Double.toString(machinePartZElasticity));


                } catch (SOAPException ex) {
		}
	}

    /**
     * Builds a batched request in SOAP multi-reference form. The operation element holds only a
     * param that points by href to a separate array element in the body. The array holds one item
     * per point, in list order, and the response is matched back to the points by that same order.
     */
    private void addBendShorteningRequestsBody(SOAPMessage message, List<DataPoint> data) {
        try {

            SOAPPart soapPart = message.getSOAPPart();
            SOAPEnvelope envelope = soapPart.getEnvelope();

            MimeHeaders mimeHeader = message.getMimeHeaders();
            mimeHeader.setHeader("User-Agent", "Mozilla/4.0+(compatible; MSIE 6.0; Windows 6.1.7601.65536; MS .NET Remoting; MS .NET CLR 2.0.50727.3649 )");
            mimeHeader.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
            mimeHeader.setHeader("SOAPAction", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess#CalculateBendShortenings");
            mimeHeader.addHeader("Expect", "100-continue");



            SOAPBody body = envelope.getBody();
            Name bodyName = envelope.createName("CalculateBendShortenings", "i2", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess");
            SOAPBodyElement requestBody = body.addBodyElement(bodyName);

            Name n = envelope.createName("id");
            requestBody.addAttribute(n, "ref-1");

            // param carries no data; its href #ref-4 points to the array element added next, which
            // has id ref-4.
            n = envelope.createName("param");
            SOAPElement el = requestBody.addChildElement(n);
            n = envelope.createName("href");
            el.addAttribute(n, "#ref-4");

            // The array is a second body element, a sibling of the operation element rather than
            // its child.
            n = envelope.createName("SOAP-ENC:Array");
            SOAPBodyElement arrayBody = body.addBodyElement(n);

            n = envelope.createName("SOAP-ENC:arrayType");
            // The declared length is the point count, so 71 points give [71]; it matches the
            // number of items appended below.
            arrayBody.addAttribute(n, "a1:RemoteAccess+BendShorteningParams[" + data.size() + "]");

            arrayBody.addNamespaceDeclaration("a1", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000/IRemoteAccess%2C%20Version%3D1.0.0.0%2C%20Culture%3Dneutral%2C%20PublicKeyToken%3Dnull");

            n = envelope.createName("id");
            arrayBody.addAttribute(n, "ref-4");

            for (int i = 0; i < data.size(); i++) {
                // Prints progress every 1000 items, at items 0, 1000, 2000 and so on.
                if ((i % 1000) == 0) {
                    System.out.println("--     making the " + i + "th entry ");
                }

                n = envelope.createName("item");
                SOAPElement itemEl = arrayBody.addChildElement(n);

                // the first item defines the material id, the others reference it
                if (i == 0) {
                    n = envelope.createName("MaterialId");
                    el = itemEl.addChildElement(n);
                    n = envelope.createName("id");
                    el.addAttribute(n, "ref-5");
                    el.addTextNode(getMaterialID());
                } else {
                    n = envelope.createName("MaterialId");
                    el = itemEl.addChildElement(n);
                    n = envelope.createName("href");
                    el.addAttribute(n, "#ref-5");
                }


    			// Point for this item; the fields below mirror the single-point body, one child
    			// each.
    			DataPoint dataPoint = data.get(i);


                // Lengths are already in millimetres, set by the sweep methods.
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
                // Tool thickness is read once per item from the toggle, so every item carries the
                // same value.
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



        } catch (SOAPException ex) {
        }
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {

        // Registers the four log levels before any writer is attached to them.
        Logger logger = Logger.getInstance();
        logger.addLogLevel("error");
        logger.addLogLevel("minor");
        logger.addLogLevel("silly");
        logger.addLogLevel("debug");

        // setup logging here.
        File logDir = new File(System.getProperty("user.home"));
        // The log file goes in a subfolder of the user's home directory and is named after the
        // user.
        logDir = new File(logDir, "MelrivelDesigner");
        File logFile = new File(logDir, System.getProperty("user.name") + ".postalker.log");
        // One writer instance is shared by all four levels.
        com.melrivel.logger.writers.FileWriter fileWriter = new com.melrivel.logger.writers.FileWriter(true, logFile.getPath());
        logger.addLogWriterToLogLevel(fileWriter, "error");
        logger.addLogWriterToLogLevel(fileWriter, "debug");
        logger.addLogWriterToLogLevel(fileWriter, "minor");
        logger.addLogWriterToLogLevel(fileWriter, "silly");

        // The dialog is created on the event dispatch thread, without a parent frame and not
        // modal.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                PosTalker dialog = new PosTalker(null, false);
                // Closing is handled only by the listener below, which ends the whole JVM.
                dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
