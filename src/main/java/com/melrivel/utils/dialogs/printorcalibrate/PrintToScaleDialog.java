/*
 * Builds a Swing dialog that prints one or more faces to paper at a fixed physical scale.
 * Construction looks up print services, picks a resolution and builds the controls, whose
 * listeners update the scale, open calibration, preview or print. Printing renders the first face
 * into a BufferedImage sized by dpi, scale and calibration factors, then the Printable callback
 * slices that image into page-sized tiles. When one face's tiles are used up, the callback pulls
 * the next face from the shared list and rebuilds the image. The faces list is consumed as it
 * prints, so each face is printed once.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.Face;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.Units;
import com.melrivel.units.user.ConfigBasedUserUnitConverter;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Acts as both the options dialog and the Printable handed to the PrinterJob, so print() reads the
 * image, page counters and dpi this dialog holds.
 */
public final class PrintToScaleDialog extends JDialog implements Printable
{
    private JComboBox selectPrinterBox;
    private JLabel selectPrinterLabel;
    private JButton printButton;
    private JButton cancelButton;
    private JButton calibrateButton;
    private JButton printPreviewButton;
    private JComboBox scaleBox;
    private JTextField scaleText;
    private JLabel scaleLabel;
    private Window window;
    private BufferedImage bufferedImage;
    /**
     * Number of pages (rows × columns) the current face's image needs; print() sets it on each
     * call from the current image and the page's imageable size.
     */
    private int maxPageIndexForFace;
    /**
     * Overall job page index at which the current face's pages begin; print() subtracts it from
     * the job's index to get the page within the face.
     */
    private int facePageIndex = 0;
    private DocFlavor flavor;
    private PrintRequestAttributeSet aset;
    private PrintService printService;
    /**
     * Requested printer resolution in dots per inch; added to the print attributes and compared
     * against supported values in checkResolution().
     */
    private int xDPI = 300;
    private int yDPI = 300;
    /**
     * Multipliers applied to the face's width and height when sizing the print image; set from
     * outside, e.g. after calibration.
     */
    private double xCalibrationFactor = 1.0;
    private double yCalibrationFactor = 1.0;
    private double absoluteScale = 1.0;
    private static final int DEFAULT_MARGIN = 10;
    private Resolution resolution;
    private boolean noPrinters = true;
    private List<Face> faces;
    private JPanel sizeXPane;
    private JPanel sizeYPane;
    private JSpinner gridXSpin;
    private JSpinner gridYSpin;
    private double gridSizeX;
    private double gridSizeY;
    /**
     * Pixels per inch used to size both the face image and the Paper; 72 matches Java2D printing
     * units of 1/72 inch, while preview switches it to the screen resolution.
     */
    private double dpi = 72.0;

    /**
     * Passed to the print canvas to choose whether the face's bottom side is drawn.
     */
    public boolean printBottom = true;

	private ConfigBasedUserUnitConverter userUnitConverter;

    /**
     * Maps the job's overall page index to a page within the current face; returns -1 when the
     * index is below the face's start, which print() treats as no such page.
     */
    public int getFacePageIndex(int totalPageIndex)
    {
        if(totalPageIndex < this.facePageIndex)
        {
            Logger.getInstance().addEntry("silly", "Current pageIndex is greater than the total number of pages!");
            return -1;
        }
        return totalPageIndex - this.facePageIndex;
    }

    public int getFacePageIndex()
    {
        return this.facePageIndex;
    }   
    

    public void setFacePageIndex(int facePageIndex)
    {
        this.facePageIndex = facePageIndex;
    }

    public List<Face> getFaces()
    {
        return this.faces;
    }

    public void setFaces(List<Face> faces)
    {
        this.faces = faces;
    }  	

    public double getxCalibrationFactor()
    {
        return this.xCalibrationFactor;
    }

    public double getyCalibrationFactor()
    {
        return this.yCalibrationFactor;
    }

    public void setxCalibrationFactor(double xFactor)
    {
        this.xCalibrationFactor = xFactor;
    }

    public void setyCalibrationFactor(double yFactor)
    {
        this.yCalibrationFactor = yFactor;
    }

    public JComboBox getScaleBox()
    {
        return this.scaleBox;
    }

    public BufferedImage getBufferedImage()
    {
        return this.bufferedImage;
    }

    public void setBufferedImage(BufferedImage img)
    {
        this.bufferedImage = img;
    }

    public double getxDPI()
    {
        return this.xDPI;
    }

    public double getyDPI()
    {
        return this.yDPI;
    }

    public double getAbsoluteScale()
    {
        return this.absoluteScale;
    }

    public void setAbsoluteScale(double absoluteScale)
    {
        this.absoluteScale = absoluteScale;
    }

    public JTextField getScaleText()
    {
        return this.scaleText;
    }

    public void setScaleText(JTextField scaleText)
    {
        this.scaleText = scaleText;
    }    

    public PrintRequestAttributeSet getAset()
    {
        return this.aset;
    }

    public void setAset(PrintRequestAttributeSet aset)
    {
        this.aset = aset;
    }

    public DocFlavor getFlavor()
    {
        return this.flavor;
    }

    public void setFlavor(DocFlavor flavor)
    {
        this.flavor = flavor;
    }

    public PrintService getPrintService()
    {
        return this.printService;
    }

    public void setPrintService(PrintService printService)
    {
        this.printService = printService;
    }    

    /**
     * Also sets flavor and aset, which checkResolution() and setPaperSize() later pass to the
     * service queries, so this must run before them.
     */
    public PrintService[] getPrintServices()
    {
        this.flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        this.aset = new HashPrintRequestAttributeSet();
        return PrintServiceLookup.lookupPrintServices(this.flavor, this.aset);
    }

    public boolean isNoPrinters()
    {
        return this.noPrinters;
    }


    public JButton getCalibrateButton()
    {
        return calibrateButton;
    }

    public void setCalibrateButton(JButton calibrateButton)
    {
        this.calibrateButton = calibrateButton;
    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }

    public void setCancelButton(JButton cancelButton)
    {
        this.cancelButton = cancelButton;
    }

    public int getMaxNumPages()
    {
        return maxPageIndexForFace;
    }

    public void setMaxNumPages(int maxNumPages)
    {
        this.maxPageIndexForFace = maxNumPages;
    }

    public JButton getPrintButton()
    {
        return printButton;
    }

    public void setPrintButton(JButton printButton)
    {
        this.printButton = printButton;
    }

    public JButton getPrintPreviewButton()
    {
        return printPreviewButton;
    }

    public void setPrintPreviewButton(JButton printPreviewButton)
    {
        this.printPreviewButton = printPreviewButton;
    }


    public Resolution getResolution()
    {
        return resolution;
    }

    public void setResolution(Resolution resolution)
    {
        this.resolution = resolution;
    }

    public JLabel getScaleLabel()
    {
        return scaleLabel;
    }

    public void setScaleLabel(JLabel scaleLabel)
    {
        this.scaleLabel = scaleLabel;
    }

    public JComboBox getSelectPrinterBox()
    {
        return selectPrinterBox;
    }

    public void setSelectPrinterBox(JComboBox selectPrinterBox)
    {
        this.selectPrinterBox = selectPrinterBox;
    }

    public JLabel getSelectPrinterLabel()
    {
        return selectPrinterLabel;
    }

    public void setSelectPrinterLabel(JLabel selectPrinterLabel)
    {
        this.selectPrinterLabel = selectPrinterLabel;
    }

	/**
	 * The owner must be a JFrame or a JDialog; any other Window fails the cast in the super call.
	 */
	public PrintToScaleDialog(Window window, List<Face> faces)
    {
    	super( (window instanceof JFrame) ? (JFrame)window:(JDialog)window );
    	
    	this.userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);
    	
        this.bufferedImage = null;
        this.window = window;
        this.faces = faces;
        initFields();
        // Without printers the dialog gets no content and no modality, since setContents() needs
        // the printer combo box that was never created.
        if (!this.noPrinters) {
            setContents();
            setModalityType(ModalityType.DOCUMENT_MODAL);
        }
    }
    
    /**
     * Wraps a single face in a new mutable list because printing removes faces from the list as it
     * goes.
     */
    public PrintToScaleDialog(Window window, Face face, boolean onBottom)
    {
    	super( (window instanceof JFrame) ? (JFrame)window:(JDialog)window );
    	
    	this.userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);
    	
        this.bufferedImage = null;
        this.window = window;
        this.faces = new ArrayList<Face>();
        this.faces.add(face);
        this.printBottom = onBottom;
        initFields();
        if (!this.noPrinters) {
            setContents();
            setModalityType(ModalityType.DOCUMENT_MODAL);
        }
    }

    
    /**
     * Copies settings for a second dialog: Swing components, image, print service and grid values
     * are shared by reference, but the faces list is copied so that consuming faces in the copy
     * leaves this dialog's list intact.
     */
    public PrintToScaleDialog(PrintToScaleDialog printToScaleDialog)
    {
        this.selectPrinterBox = printToScaleDialog.getSelectPrinterBox();
        this.selectPrinterLabel = printToScaleDialog.getSelectPrinterLabel();
        this.printButton = printToScaleDialog.getPrintButton();
        this.cancelButton = printToScaleDialog.getCancelButton();
        this.calibrateButton = printToScaleDialog.getCalibrateButton();
        this.printPreviewButton = printToScaleDialog.getPrintPreviewButton();
        this.scaleBox = printToScaleDialog.getScaleBox();
        this.absoluteScale = printToScaleDialog.getAbsoluteScale();
        this.scaleText = printToScaleDialog.getScaleText();
        this.scaleLabel = printToScaleDialog.getScaleLabel();
        this.bufferedImage = printToScaleDialog.getBufferedImage();
        this.maxPageIndexForFace = printToScaleDialog.getMaxNumPages();
        this.flavor = printToScaleDialog.getFlavor();
        this.aset = printToScaleDialog.getAset();
        this.printService = printToScaleDialog.getPrintService();
        this.resolution = printToScaleDialog.getResolution();
        this.xCalibrationFactor = printToScaleDialog.getxCalibrationFactor();
        this.yCalibrationFactor = printToScaleDialog.getyCalibrationFactor();
        this.faces = new ArrayList<Face>(printToScaleDialog.getFaces());
        this.sizeXPane = printToScaleDialog.sizeXPane;
        this.sizeYPane = printToScaleDialog.sizeYPane;
        this.gridXSpin = printToScaleDialog.gridXSpin;
        this.gridYSpin = printToScaleDialog.gridYSpin;
        this.gridSizeX = printToScaleDialog.gridSizeX;
        this.gridSizeY = printToScaleDialog.gridSizeY;
        this.dpi = printToScaleDialog.dpi;
        this.printBottom = printToScaleDialog.printBottom;
    	this.userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);
    }

    /**
     * Creates all controls; the printer lookup must come before checkResolution() because it
     * initialises flavor and aset, and listeners are wired only when a printer exists because they
     * attach to the printer combo box.
     */
    private void initFields()
    {
        this.calibrateButton = new JButton("Calibrate Printer");
        this.calibrateButton.setToolTipText("Calibrate the printer currently selected");

        this.printPreviewButton = new JButton("Print Preview");
        this.printPreviewButton.setToolTipText("View preview of your print-out");

        this.printButton = new JButton("Print");
        this.printButton.setToolTipText("Print document");

        this.cancelButton = new JButton("Cancel");
        this.cancelButton.setToolTipText("Cancel print to scale");

        this.selectPrinterLabel = new JLabel("Select Printer: ");
        this.selectPrinterLabel.setToolTipText("Select a printer from available printers");

        PrintService[] services = getPrintServices();
        if(services != null && services.length != 0)
        {
            this.selectPrinterBox = new JComboBox(services);
            checkResolution();
            this.noPrinters = false;
        }
        else
        {
            // Shown before the dialog has content, so the warning appears on its own while the
            // dialog is never set up.
            JOptionPane.showMessageDialog(this, "Appears no printers are set up!", "WARNING", JOptionPane.WARNING_MESSAGE);
            Logger.getInstance().addEntry("silly", "No availabe printers! Please be sure you have a printer installed.");
        }


        this.scaleLabel = new JLabel("Absolute Scale: ");
        this.scaleLabel.setToolTipText("Scale document by percentage");

        this.scaleText = new JTextField("1.0", 5);

        String[] scales = {"100%", "75%", "50%", "25%", "10%"};
        this.scaleBox = new JComboBox(scales);

        Config conf = Config.Instance();
        double sizeX = conf.getGridSizeX();
        double sizeY = conf.getGridSizeY();
        Units.UNITS dUnits = conf.getDisplayUnits();

        this.sizeXPane = new JPanel(new GridBagLayout());
        this.sizeYPane = new JPanel(new GridBagLayout());

        // user preferred units
        SpinnerModel modelX = new SpinnerNumberModel(this.userUnitConverter.toDisplay(sizeX), this.userUnitConverter.toDisplay(0.001), this.userUnitConverter.toDisplay(20.0), this.userUnitConverter.toDisplay(0.1));
        this.gridXSpin = new JSpinner(modelX);
        SpinnerModel modelY = new SpinnerNumberModel(this.userUnitConverter.toDisplay(sizeY), this.userUnitConverter.toDisplay(0.001), this.userUnitConverter.toDisplay(20.0), this.userUnitConverter.toDisplay(0.1));
        this.gridYSpin = new JSpinner(modelY);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        // Labels take grid columns 0–1 and spinners start at column 3, leaving column 2 empty as a
        // gap between them.
        c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
        this.sizeXPane.add(new JLabel("Grid Size X (" + dUnits.getName() + ")  "), c);
        this.sizeXPane.setToolTipText("Set desired grid width for print to scale");

        c.gridx = 3; c.gridy = 0; c.gridwidth = 4;
        this.sizeXPane.add(this.gridXSpin, c);
        c.gridx = 0; c.gridy = 1; c.gridwidth = 2;
        this.sizeYPane.add(new JLabel("Grid Size Y (" + dUnits.getName() + ")  "), c);
        this.sizeYPane.setToolTipText("Set desired grid height for print to scale");

        c.gridx = 3; c.gridy = 1; c.gridwidth = 4;
        this.sizeYPane.add(this.gridYSpin, c);

        if(!this.noPrinters)
        {
            setActionListeners();
        }
    }

    /**
     * Stacks the sub-panels vertically: printer choice, calibrate, scale, grid sizes, preview,
     * then Print and Cancel.
     */
    private void setContents()
    {
        JPanel selectPrinterPanel = new JPanel();

        selectPrinterPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        selectPrinterPanel.add(selectPrinterLabel);
        selectPrinterPanel.add(this.selectPrinterBox);

        JPanel calibratePanel = new JPanel();

        BoxLayout calibrateLayout = new BoxLayout(calibratePanel, BoxLayout.X_AXIS);
        calibratePanel.setLayout(calibrateLayout);
        calibratePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        calibratePanel.add(this.calibrateButton);

        JPanel scalePanel = new JPanel();

        FlowLayout scaleLayout = new FlowLayout(FlowLayout.CENTER);
        scalePanel.setLayout(scaleLayout);
        scalePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        scalePanel.add(this.scaleLabel);
        scalePanel.add(this.scaleBox);

        JPanel printPreviewPanel = new JPanel();

        BoxLayout printPreviewLayout = new BoxLayout(printPreviewPanel, BoxLayout.X_AXIS);
        printPreviewPanel.setLayout(printPreviewLayout);
        printPreviewPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        printPreviewPanel.add(this.printPreviewButton);

        JPanel printPanel = new JPanel();

        BoxLayout printLayout = new BoxLayout(printPanel, BoxLayout.X_AXIS);
        printPanel.setLayout(printLayout);
        printPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        printPanel.add(this.printButton);
        printPanel.add(this.cancelButton);

        JPanel framePanel = new JPanel();

        BoxLayout frameLayout = new BoxLayout(framePanel, BoxLayout.Y_AXIS);
        framePanel.setLayout(frameLayout);
        framePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        framePanel.add(selectPrinterPanel);
        framePanel.add(calibratePanel);
        framePanel.add(scalePanel);
        JPanel sizePanel = new JPanel(new BorderLayout());
        sizePanel.add(this.sizeXPane, BorderLayout.NORTH);
        sizePanel.add(this.sizeYPane, BorderLayout.SOUTH);
        framePanel.add(sizePanel);
        framePanel.add(printPreviewPanel);
        framePanel.add(printPanel);

        setContentPane(framePanel);
        setTitle("Print to Scale");
        setLocation(85, 79);
        pack();
    }


    /**
     * Each listener forwards to a private handler; the combo box listeners act only on the select
     * half of a change.
     */
    private void setActionListeners()
    {
        this.selectPrinterBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                // A combo change fires one event for the deselected item and one for the selected;
                // state 1 is ItemEvent.SELECTED, so the resolution is checked once per change.
                if ((evt.getSource().equals(PrintToScaleDialog.this.selectPrinterBox)) && (evt.getStateChange() == 1))
                {
                    PrintToScaleDialog.this.checkResolution();
                }
            }
        });
        this.scaleBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                if ((evt.getSource().equals(PrintToScaleDialog.this.scaleBox)) && (evt.getStateChange() == 1))
                {
                    PrintToScaleDialog.this.checkScale();
                }
            }
        });
        this.calibrateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PrintToScaleDialog.this.onCalibrate();
            }
        });
        this.printPreviewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PrintToScaleDialog.this.onPrintPreview();
            }
        });
        this.printButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PrintToScaleDialog.this.onPrint();
            }
        });
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PrintToScaleDialog.this.closeDialog();
            }
        });
    }

    /**
     * If already calibrated, asks for confirmation; any answer other than Yes (0) leaves
     * everything as is, while Yes clears the calibrated flag before the calibration window opens.
     */
    private void onCalibrate()
    {
    	if(Config.Instance().isPrintToScaleCalibrated())
    	{
    		int choice = DialogHelper.showConfirmDialog(window, "You have already calibrated. Would you like to calibrate again?", "Calibration Message", JOptionPane.YES_NO_OPTION);
    		if(choice != 0)
    		{
    			return;
    		}
    		else
    		{
    			Config.Instance().setPrintToScaleCalibrated(false);
    		}
    	}
        CalibrationPageFrame calFrame = new CalibrationPageFrame(this);
        calFrame.showGUI();
    }

    /**
     * Sizes images for the screen rather than paper and converts the spinner values from display
     * units back to internal ones before the preview dialog is built from this one.
     */
    private void onPrintPreview()
    {
        this.dpi = Constants.ScreenResolution;
        // Falls back to the configured grid size when no spinner exists; the spinner value is read
        // as a Double, which a SpinnerNumberModel built from double values yields.
        this.gridSizeX = this.gridXSpin == null ? Config.Instance().getGridSizeX() : this.userUnitConverter.fromDisplay(((Double) this.gridXSpin.getValue()).doubleValue());
        this.gridSizeY = this.gridYSpin == null ? Config.Instance().getGridSizeY() : this.userUnitConverter.fromDisplay(((Double) this.gridYSpin.getValue()).doubleValue());
        PrintPreviewDialog dialog = new PrintPreviewDialog(this);
        dialog.showDialog();
    }

    /**
     * Uses 72 dpi so the image pixels map one-to-one onto printer points; the cut-off warning is
     * shown after the dialog is hidden, whether or not a job was printed.
     */
    private void onPrint() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.dpi = 72.0;
        this.gridSizeX = this.gridXSpin == null ? Config.Instance().getGridSizeX() : this.userUnitConverter.fromDisplay(((Double) this.gridXSpin.getValue()).doubleValue());
        this.gridSizeY = this.gridYSpin == null ? Config.Instance().getGridSizeY() : this.userUnitConverter.fromDisplay(((Double) this.gridYSpin.getValue()).doubleValue());
        setupPrintable();
        setCursor(Cursor.getDefaultCursor());
        closeDialog();
        String s = "<html><b>Warning! A portion of your image may be cut.</b></html>\n(This may be due to your printers bleed.)";
        JOptionPane.showMessageDialog(this, s, "Warning", JOptionPane.WARNING_MESSAGE);
    }


    /**
     * Renders the first face before the job starts, so print() has an image for page 0; that call
     * also removes the face from the list.
     */
    public void setupPrintable()
    {
        rebuildBufferedImage();
        PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
        attr.add(new Copies(1));
        attr.add(new JobName("My Print job", null));
        // Landscape is both requested in the attributes and set on the PageFormat below, and the
        // paper size comes from the selected printer's media at the current dpi.
        attr.add(OrientationRequested.LANDSCAPE);
        attr.add(new PrinterResolution(this.xDPI, this.yDPI, 100));

        setAset(attr);

        PrinterJob printerJob = PrinterJob.getPrinterJob();

        PageFormat pageFormat = printerJob.getPageFormat(getAset());

        pageFormat.setOrientation(PageFormat.LANDSCAPE);
        pageFormat.setPaper(getPaper());
        if ((pageFormat.getHeight() == 0.0D) || (pageFormat.getWidth() == 0.0D)) {
            Logger.getInstance().addEntry("silly", "PageFormat width or height not set!");
        }
        // The user may change the format here; PrinterJob.pageDialog returns the format it was
        // given when the dialog is cancelled.
        pageFormat = printerJob.pageDialog(pageFormat);
        try {
            // If the selected service cannot be used, nothing is printed and the failure is only
            // logged.
            printerJob.setPrintService(this.printService);
        } catch (PrinterException ex) {
            Logger.getInstance().addEntry("silly", "No Printer Services Installed");
            Logger.getInstance().addEntry("silly", ex.getMessage());
            return;
        }
        // Printing happens only if the user confirms the print dialog; the job then calls print()
        // on this dialog once per page.
        if (printerJob.printDialog()) {
            printerJob.validatePage(pageFormat);
            printerJob.setPrintable(this, pageFormat);
            try {
                printerJob.print();
            } catch (PrinterException ex) {
                Logger.getInstance().addEntry("debug", "Some Other Printer Exception:");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
    }

    /**
     * Turns a combo entry such as "75%" into "75" and then 0.75; text that does not parse keeps
     * the default 100, giving a scale of 1.0.
     */
    private void checkScale()
    {
        if (this.scaleBox != null)
        {
            String str = this.scaleBox.getSelectedItem().toString();
            if (str.endsWith("%")) {
                str = str.substring(0, str.length() - 1);
            }
            str = str.trim();

            int newScale = 100;
            try
            {
                newScale = Integer.parseInt(str);
            }
            catch (NumberFormatException ex)
            {
                Logger.getInstance().addEntry("silly", "NumberFormatException " + ex.getMessage());
            }

            this.absoluteScale = (newScale / 100.0D);
        }
    }

    /**
     * Keeps 300×300 if the printer lists it; otherwise takes the smallest x and smallest y among
     * the listed resolutions, chosen separately, so {600×600, 1200×600} gives 600×600.
     */
    private void checkResolution()
    {
        this.printService = ((PrintService)this.selectPrinterBox.getSelectedItem());

        Logger.getInstance().addEntry("silly", "PrintService = " + this.printService.toString());

        // Asks the service which resolutions it supports for the Printable flavor and current
        // attributes; a null answer keeps the 300×300 default.
        PrinterResolution[] supportedResolutions = (PrinterResolution[])this.printService.getSupportedAttributeValues(PrinterResolution.class, this.flavor, this.aset);

        this.resolution = new Resolution(this.xDPI, this.yDPI);
        if (supportedResolutions == null)
        {
            Logger.getInstance().addEntry("silly", "Printer has no supported resolutions! Default set to 300x300");
        }
        else
        {
            boolean hasDefaultDPI = false;
            int minXDPI = 2147483647;
            int minYDPI = 2147483647;

            for (PrinterResolution supportedResolution : supportedResolutions)
            {
                // getResolution(100) uses ResolutionSyntax.DPI, so both values are dots per inch.
                int xdpi = supportedResolution.getResolution(100)[0];
                int ydpi = supportedResolution.getResolution(100)[1];

                if ((xdpi == this.xDPI) && (ydpi == this.yDPI)) {
                    hasDefaultDPI = true;
                }
                if (xdpi < minXDPI) {
                    minXDPI = xdpi;
                }
                if (ydpi < minYDPI) {
                    minYDPI = ydpi;
                }
            }

            if (!hasDefaultDPI)
            {
                Logger.getInstance().addEntry("silly", "Printer does not have default resolution 300x300. Setting to minimum resolution");

                this.resolution = new Resolution(minXDPI, minYDPI);
            }
        }
        Logger.getInstance().addEntry("silly", "Printer resolution = " + this.resolution.getxDPI() + " x " + this.resolution.getyDPI());
    }

    /**
     * Re-reads the selected printer, so the Paper matches whatever is chosen in the combo box at
     * print time.
     */
    public Paper getPaper()
    {
        this.printService = ((PrintService)this.selectPrinterBox.getSelectedItem());

        Paper paper = new Paper();

        MediaSize mediaSize = setPaperSize(paper);

        setImageableArea(paper, mediaSize);

        return paper;
    }

    /**
     * Prefers the printer's first supported media name, then its first supported MediaSize, then
     * US Letter when the service reports neither.
     */
    private MediaSize setPaperSize(Paper paper)
    {
        MediaSizeName[] mediaSizeNames = (MediaSizeName[])this.printService.getSupportedAttributeValues(MediaSizeName.class, this.flavor, this.aset);

        MediaSize[] mediaSizes = (MediaSize[])this.printService.getSupportedAttributeValues(MediaSize.class, this.flavor, this.aset);

        MediaSize mediaSize;
        if ((mediaSizeNames != null) && (mediaSizeNames.length > 0))
        {
            mediaSize = MediaSize.getMediaSizeForName(mediaSizeNames[0]);
        }
        else
        {
            if ((mediaSizes != null) && (mediaSizes.length > 0))
            {
                mediaSize = mediaSizes[0];
            }
            else
            {
                mediaSize = MediaSize.getMediaSizeForName(MediaSizeName.NA_LETTER);
            }
        }
        // 25400 is Size2DSyntax.INCH, so the media size comes back in inches; at 72 dpi Letter
        // (8.5 × 11 in) gives a 612 × 792 paper.
        int units = 25400;

        int width = Math.round(mediaSize.getX(units) * (float)this.dpi);
        int height = Math.round(mediaSize.getY(units) * (float)this.dpi);

        paper.setSize(width, height);

        return mediaSize;
    }

    /**
     * Builds a printable area with a 10 mm margin on each side; 1000 is Size2DSyntax.MM, so Letter
     * (215.9 × 279.4 mm) gives 195.9 × 259.4 mm.
     */
    private MediaPrintableArea getMediaPrintableArea(MediaSize mediaSize)
    {
        int units = 1000;

        float x = 10.0F;
        float y = 10.0F;
        float w = mediaSize.getX(units) - 20.0F;
        float h = mediaSize.getY(units) - 20.0F;

        return new MediaPrintableArea(x, y, w, h, units);
    }

    /**
     * Converts the millimetre area to inches and then to dpi units, rounding the origin down and
     * the size up; at 72 dpi a 10 mm margin gives floor(28.35) = 28 and a 195.9 mm width gives
     * ceil(555.3) = 556.
     */
    private void setImageableArea(Paper paper, MediaSize mediaSize)
    {
        MediaPrintableArea printableArea = getMediaPrintableArea(mediaSize);
        int units = 25400;
        double x = Math.floor(printableArea.getX(units) * this.dpi);
        double y = Math.floor(printableArea.getY(units) * this.dpi);
        double w = Math.ceil(printableArea.getWidth(units) * this.dpi);
        double h = Math.ceil(printableArea.getHeight(units) * this.dpi);
        paper.setImageableArea(x, y, w, h);
    }

    /**
     * Hides the dialog without disposing it, so its fields stay usable after printing.
     */
    public void closeDialog()
    {
        setVisible(false);
    }

    /**
     * Returns 0 (Printable.PAGE_EXISTS) after drawing one tile and 1 (Printable.NO_SUCH_PAGE) to
     * end the job; the image is cut into a grid of page-sized tiles numbered row by row.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        if (this.bufferedImage == null) {
            Logger.getInstance().addEntry("silly", "bufferedImage was null!");
            return 1;
        }

        int imageableWidth = (int)pf.getImageableWidth();
        int imageableHeight = (int)pf.getImageableHeight();
        int imageWidth = this.bufferedImage.getWidth();
        int imageHeight = this.bufferedImage.getHeight();
        if ((imageWidth == 0) || (imageHeight == 0)) {
            return 1;
        }
        // Ratios of image size to printable size give the tile counts; e.g. an image 1500 px wide
        // on a 556 px area gives 2.698, rounded up to 3 columns.
        double widthRatio = (double)imageWidth / imageableWidth;
        double heightRatio = (double)imageHeight / imageableHeight;
        double ceilWidthRatio = Math.ceil(widthRatio);
        double ceilHeightRatio = Math.ceil(heightRatio);
        int numRows;
        // If the ratio is just above a whole number (ceil minus ratio over 0.99), the sliver under
        // 1% is dropped rather than given its own page row; e.g. 1.005 gives 1 row instead of 2.
        if (ScalarMath.greaterThan(ceilHeightRatio - heightRatio, 0.99D)) {
            numRows = Math.max((int)Math.floor(heightRatio), 1);
        } else {
            numRows = Math.max((int)ceilHeightRatio, 1);
        }
        int numColumns;
        if (ScalarMath.greaterThan(ceilWidthRatio - widthRatio, 0.99D)) {
            numColumns = Math.max((int)Math.floor(widthRatio), 1);
        } else {
            numColumns = Math.max((int)ceilWidthRatio, 1);
        }
        this.maxPageIndexForFace = (numRows * numColumns);

        // -1 means the job asked for an index before the current face's first page.
        if (getFacePageIndex(pageIndex) == -1) {
            return 1;
        }
        // this face's pages are done; continue with the next face
        if (getFacePageIndex(pageIndex) >= this.maxPageIndexForFace) {
            // The requested index becomes the first page of the next face; rebuilding removes that
            // face from the list and a null image ends the job.
            setFacePageIndex(pageIndex);
            rebuildBufferedImage();
            if (this.bufferedImage == null) {
                return 1;
            }
            imageWidth = this.bufferedImage.getWidth();
            imageHeight = this.bufferedImage.getHeight();
            if ((imageWidth == 0) || (imageHeight == 0)) {
                return 1;
            }
            // The new face's tile counts use plain ceiling, without the sliver tolerance applied
            // above.
            numRows = Math.max((int)Math.ceil((double)imageHeight / imageableHeight), 1);
            numColumns = Math.max((int)Math.ceil((double)imageWidth / imageableWidth), 1);
            this.maxPageIndexForFace = (numRows * numColumns);
        }
        // Tiles are numbered row by row; e.g. page 4 of a face with 3 columns is column 1, row 1,
        // starting at (556, imageableHeight) for a 556 px wide area.
        int column = getFacePageIndex(pageIndex) % numColumns;
        int row = getFacePageIndex(pageIndex) / numColumns;
        int x = column * imageableWidth;
        int y = row * imageableHeight;
        // The last column and row may be narrower than a page, so the tile is clipped to what is
        // left of the image.
        int subImageWidth = Math.min(imageableWidth, imageWidth - x);
        int subImageHeight = Math.min(imageableHeight, imageHeight - y);

        Graphics2D g2 = (Graphics2D)g;

        // Moves the origin to the imageable area's corner so the tile is drawn inside the margins;
        // the source rectangle (x, y) to (x + w, y + h) is copied unscaled.
        g2.translate((int)pf.getImageableX(), (int)pf.getImageableY());
        g2.drawImage(this.bufferedImage, 0, 0, subImageWidth, subImageHeight, x, y, x + subImageWidth, y + subImageHeight, this);
        g2.dispose();

        System.gc();

        return 0;
    }

    /**
     * Takes the next face from the list; once the list is empty the image becomes null, which
     * print() treats as the end of the job.
     */
    public void rebuildBufferedImage()
    {
        Face face = getNextFaceToPrint();
        if(face != null)
        this.bufferedImage = makePrintImageForFace(face);
        else bufferedImage = null;
    }

    /**
     * Removes and returns the first face, so each call consumes the list; returns null when it is
     * empty.
     */
    public Face getNextFaceToPrint()
    {
        if(!this.faces.isEmpty())
            return this.faces.remove(0);
        else
            return null;
    }

    /**
     * Image size in pixels is dpi × face size × absolute scale × calibration factor, rounded up;
     * e.g. width 2.5, scale 0.5, factor 1.0 at 72 dpi gives ceil(90) = 90 px.
     */
    private BufferedImage makePrintImageForFace(Face face)
    {

        Rectangle2D viewRect = Bounds2D.getSurroundingViewRect(face);
        double w = Math.abs(viewRect.getWidth()) * this.absoluteScale * this.xCalibrationFactor;
        double h = Math.abs(viewRect.getHeight()) * this.absoluteScale * this.yCalibrationFactor;

        int canvasWidth = (int)Math.ceil(this.dpi * w);
        int canvasHeight = (int)Math.ceil(this.dpi * h);


        // The face must be a ThickFace for this cast; the canvas is sized to the image and always
        // shows its grid.
        FaceCanvas printCanvas = CanvasFactory.createPrintToScaleCanvas((ThickFace) face, true, canvasWidth, canvasHeight);
        printCanvas.getGridManager().setShowGrid(true);
        printCanvas.setShowingBottom(this.printBottom);

        // A 3-byte BGR image has no alpha channel, so the canvas draws onto an opaque image.
        BufferedImage img = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_3BYTE_BGR);

        Graphics2D g2 = img.createGraphics();
        printCanvas.doDraw(g2);
        g2.dispose();

        return img;
    }


}
