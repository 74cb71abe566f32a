/*
 * Opens a maximized window that renders every page of a PrintToScaleDialog into an image and shows
 * the images in a scrolling grid, with a toolbar for Print, Close and zoom. The page format is
 * landscape and uses the paper and attribute set of the dialog passed in. Pages come from calling
 * print on a new PrintToScaleDialog built from that argument, one page index at a time, until it
 * stops returning PAGE_EXISTS. Zoom changes resize each IndividualPagePreview from the stored page
 * width and height and then re-lay out the grid. Print hands off to the same new dialog's
 * setupPrintable.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import com.melrivel.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * A print preview window that renders each page of a PrintToScaleDialog
 * and lets the user zoom the previews or print.
 */
public class PrintPreviewDialog extends JFrame {

    private int pageWidth;
    private int pageHeight;

    private PrintPreviewContainer printPreviewContainer;
    private JComboBox zoom;
    private JButton printButton;
    private JButton closeButton;
    private PrintToScaleDialog printToScaleDialog;

    public PrintPreviewDialog(PrintToScaleDialog printToScaleDialog) {

        setTitle("Print Preview");
        // The field holds a new dialog built from the argument. Later lines in the constructor
        // name the parameter, which shadows this field, so the page format is read from the
        // argument while rendering and printing use this field.
        this.printToScaleDialog = new PrintToScaleDialog(printToScaleDialog);
        JToolBar toolbar = new JToolBar();

        printButton = new JButton("Print");
        printButton.setToolTipText("Print document");
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onPrint();
            }
        });
        printButton.setAlignmentY(.5f);
        printButton.setMargin(new Insets(10, 10, 10, 10));
        toolbar.add(printButton);

        closeButton = new JButton("Close");
        closeButton.setToolTipText("Close print preview");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        closeButton.setAlignmentY(.5f);
        closeButton.setMargin(new Insets(10, 10, 10, 10));
        toolbar.add(closeButton);

        JLabel zoomLabel = new JLabel("Zoom:  ");

        // Every entry ends in a percent sign that getZoom strips. Because the box is editable,
        // typed values go through the same parsing.
        String[] zoomParameters = {"100 %", "75 %", "50 %", "25 %", "10%"};
        zoom = new JComboBox(zoomParameters);
        zoom.setToolTipText("Change the scale of page previews by percentage");
        zoom.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onZoom();
            }
        });
        // Capping the maximum size at the preferred size stops the toolbar from stretching the
        // combo box across the remaining width.
        zoom.setMaximumSize(zoom.getPreferredSize());
        zoom.setEditable(true);

        toolbar.addSeparator();
        toolbar.add(zoomLabel);
        toolbar.add(zoom);

        getContentPane().add(toolbar, BorderLayout.NORTH);

        printPreviewContainer = new PrintPreviewContainer();
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pageFormat = job.getPageFormat(printToScaleDialog.getAset());
        // In landscape, getWidth and getHeight return the paper's dimensions swapped, and the
        // preview images are sized from those values.
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
        pageFormat.setPaper(printToScaleDialog.getPaper());
        // A zero dimension is only logged; setup still goes on with the zero size.
        if (pageFormat.getHeight() == 0 || pageFormat.getWidth() == 0) {
            Logger.getInstance().addEntry("silly", "PageFormat width or height not set!");
        }

        // Also stores pageWidth and pageHeight, which onZoom later scales.
        individualPageSetup(pageFormat);

        JScrollPane ps = new JScrollPane(printPreviewContainer);
        getContentPane().add(ps, BorderLayout.CENTER);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The OR keeps any existing state bits and adds maximizing in both directions.
        setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
        // The window shows itself here, so showDialog only makes it visible again after it has
        // been hidden.
        setVisible(true);
    }

    /**
     * Display the Print Preview Dialog. 
     * The dialog has been initialized 
     * by the constructor.  It now shows itself.
     */
    public void showDialog() {
        setVisible(true);
    }

    private void onPrint() {
            printToScaleDialog.setupPrintable();
    }


    private void onZoom() {
        // Integer scaling truncates: a page 842 wide at 75 % gives 631. An unparsable zoom makes
        // getZoom return 0, so every preview gets size 0.
        int w = (pageWidth * getZoom()) / 100;
        int h = (pageHeight * getZoom()) / 100;
        Component[] comps = printPreviewContainer.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof IndividualPagePreview) {
                IndividualPagePreview pp = (IndividualPagePreview) comps[i];
                pp.setScaledSize(w, h);
            }
        }
        // The container's parent is the scroll pane's viewport and its parent is the scroll pane
        // itself; validating that pane makes its scroll bars follow the new grid size.
        printPreviewContainer.doLayout();
        printPreviewContainer.getParent().getParent().validate();
    }

    /**
     * Text such as "75 %" loses the trailing sign and then its trailing space, giving 75, and
     * "10%" gives 10. Text that still fails to parse is logged and yields 0.
     */
    private int getZoom() {
        String zoomText = zoom.getSelectedItem().toString();
        if (zoomText.endsWith("%")) {
            zoomText = zoomText.substring(0, zoomText.length() - 1);
        }
        zoomText = zoomText.trim();
        int newZoom = 0;
        try {
            newZoom = Integer.parseInt(zoomText);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("silly", "NumberFormatException " + ex.getMessage());
        }
        return newZoom;
    }

    private void individualPageSetup(PageFormat pageFormat) {
        pageWidth = (int) pageFormat.getWidth();
        pageHeight = (int) pageFormat.getHeight();

        int pageIndex = 0;
        // Runs once before the loop, so every page is drawn from the same rebuilt image.
        printToScaleDialog.rebuildBufferedImage();

        try {
            while (true) {                
                // Each page gets a new opaque image filled with white, because print only draws
                // the page content onto it.
                BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_3BYTE_BGR);
                Graphics g = image.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, pageWidth, pageHeight);                
                int retval = printToScaleDialog.print(g, pageFormat, pageIndex);
                // The image rendered for the first index that is not a page is dropped, so the
                // loop adds only real pages.
                if (retval != Printable.PAGE_EXISTS) {
                    break;                    
                }
                printPreviewContainer.add(new IndividualPagePreview(pageWidth, pageHeight, image, pageIndex));                
                pageIndex++;
            }
        } catch (Exception ex) {
            Logger.getInstance().addEntry("silly", "Exception " + ex.getMessage());
        }

    }
}
