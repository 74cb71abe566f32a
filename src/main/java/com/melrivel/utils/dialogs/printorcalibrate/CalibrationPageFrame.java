/*
 * Modal window that previews the calibration test page from CalibrationPagePanel under a toolbar
 * with Print and Close buttons. Print asks for a page format and a printer, then prints the panel
 * through this frame's Printable method. It then disposes the window and opens the CalibrateDialog
 * to record measurements. That dialog is built only when Config reports the printer as not
 * calibrated; otherwise Print logs an entry instead. Close clears the calibrated flag.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JToolBar;

/**
 * Dialog showing the calibration test page, with buttons to print it or close.
 */
class CalibrationPageFrame extends JDialog implements Printable {


	private final CalibrationPagePanel panel;
	private CalibrateDialog calibrateDialog = null;

        private final PrintToScaleDialog printToScaleDialog;

        public CalibrationPageFrame(PrintToScaleDialog printToScaleDialog) {
                // The flag is read once here; later changes to Config do not create or remove the
                // dialog.
                if(!Config.Instance().isPrintToScaleCalibrated()) {
                    calibrateDialog = new CalibrateDialog(printToScaleDialog);
                }
                
                setModal(true);
                this.printToScaleDialog = printToScaleDialog;
                JToolBar toolbar = new JToolBar();

                JButton button = new JButton("Print");
                button.setToolTipText("Print page");
                button.setAlignmentY(0.5f);
                button.setMargin(new Insets(10, 10, 10, 10));
                toolbar.add(button);

                button.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        onPrint();
                    }
                });
                button = new JButton("Close");
                button.setToolTipText("Close window");
                button.setAlignmentY(0.5f);
                button.setMargin(new Insets(10, 10, 10, 10));
                toolbar.add(button);

                button.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        onClose();
                    }
                });
                // The toolbar sits at the top, and the preview panel, added with no constraint,
                // fills the BorderLayout centre of the content pane.
                this.add(toolbar, BorderLayout.NORTH);

                panel = new CalibrationPagePanel();
                this.add(panel);
        }

        
        public void onPrint() {
            PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
            attr.add(new Copies(1));
            attr.add(new JobName("Calibration Test Page", null));
            attr.add(OrientationRequested.PORTRAIT);
            PrinterResolution pr = new PrinterResolution((int) printToScaleDialog.getxDPI(), (int) printToScaleDialog.getyDPI(), PrinterResolution.DPI);
            attr.add(pr);
            
            PrinterJob printerJob = PrinterJob.getPrinterJob();
            // pageDialog returns the default page unchanged if the user cancels it, so printing
            // still goes ahead with default settings.
            PageFormat pageFormat = printerJob.pageDialog(printerJob.defaultPage());
            // Cancelling the print dialog leaves the window open and opens no calibration dialog.
            if (printerJob.printDialog()) {
                try {
                    // The printer comes from the PrintToScaleDialog. setPrintService throws
                    // PrinterException when that service cannot take the job, and the outer catch
                    // logs it.
                    printerJob.setPrintService(printToScaleDialog.getPrintService());
                    printerJob.validatePage(pageFormat);
                    // This frame is the Printable, and its print method hands each page to the
                    // panel.
                    printerJob.setPrintable(this, pageFormat);
                    // Failures of the print job itself are logged at debug level and do not stop
                    // the steps below.
                    try {
                        printerJob.print();
                    } catch (PrinterException ex) {
                        Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), (new Object() {}).getClass().getEnclosingMethod().getName(), "Some Other Printer Exception:");
                        Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), (new Object() {}).getClass().getEnclosingMethod().getName(), ex.getMessage());
                    }
                } catch (PrinterException ex) {
                    Logger.getInstance().addEntry("silly", this.getClass().getCanonicalName(), (new Object() {}).getClass().getEnclosingMethod().getName(), "No Printer Services Installed");
                    Logger.getInstance().addEntry("silly", this.getClass().getCanonicalName(), (new Object() {}).getClass().getEnclosingMethod().getName(), ex.getMessage());
                }
                
                // The window is disposed whether or not printing succeeded, and before the modal
                // calibration dialog opens, so the preview is gone while measurements are entered.
                this.dispose();
                if(calibrateDialog != null) {
                    calibrateDialog.showDialog();
                } else {
                    Logger.getInstance().addEntry("silly", (new Object() {}).getClass().getEnclosingClass().getCanonicalName(), (new Object() {}).getClass().getEnclosingMethod().getName(), "CalibrateDialog is null and did not get properly initialized.");
                }
                
            }
        }

        /**
         * Closing through this button marks the printer as not calibrated. The title-bar close
         * button only disposes the window, as set in showGUI, and leaves the flag alone.
         */
        public void onClose() {
                Config.Instance().setPrintToScaleCalibrated(false);
                this.dispose();
        }

        /**
         * Delegates so that the printout is the preview panel as laid out.
         */
        public int print(Graphics g, PageFormat pf, int pageIndex)
        throws PrinterException {
            return panel.print(g, pf, pageIndex);
        }

	/**
	 * Because the frame is modal, setVisible blocks the caller until Print, Close or the title bar
	 * disposes the window. It opens at a fixed screen position.
	 */
	public void showGUI() {

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Calibration Test Page");
		pack();
		setLocation(1200,200);
                setVisible(true);

	}

	private void closeDialog() {
		setVisible(false);
	}
}
