/*
 * Modal dialog where the user types the width and height, in inches, measured off a printed test
 * rectangle whose nominal size is 3 by 3 inches. OK turns each value into a factor of nominal over
 * measured size. It then hands both factors to the PrintToScaleDialog it was built with and sets
 * the calibrated flag in Config. Cancel clears that flag.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CalibrateDialog extends JDialog {
	private JButton okButton;
	private JButton cancelButton;
	private JLabel xLabel;
	private JLabel yLabel;
	private JTextField xText;
	private JTextField yText;

	public JButton getOkButton()
	{
		return okButton;
	}
	public JButton getCancelButton()
	{
		return cancelButton;
	}
	public JLabel getxLabel()
	{
		return xLabel;
	}
	public JLabel getyLabel()
	{
		return yLabel;
	}
	public JTextField getxText()
	{
		return xText;
	}
	public JTextField getyText()
	{
		return yText;
	}

	private final PrintToScaleDialog printToScaleDialog;

	/**
	 * Nominal rectangle size in inches; it matches the 3.0 prefilled in both text fields.
	 */
	private static final double defaultWidth = 3.0, defaultHeight = 3.0;

	/**
	 * Returns NaN after showing an error box when the field is not a number, so callers must check
	 * the value before using it.
	 */
	public double retrieveMeasuredWidth()
	{
		double returnValue = Double.NaN;
		try{
			returnValue = Double.parseDouble(xText.getText());
		}
		catch(NumberFormatException e){
			JOptionPane.showMessageDialog(this, "Error: "
					+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return returnValue;
	}
	public double retrieveMeasuredHeight()
	{
		double returnValue = Double.NaN;
		try{
			returnValue = Double.parseDouble(yText.getText());
		}
		catch(NumberFormatException e){
			JOptionPane.showMessageDialog(this, "Error: "
					+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return returnValue;
	}
	/**
	 * For example, a rectangle measured 2.9 inches wide gives 3.0 / 2.9 ≈ 1.0345. A field of 0
	 * gives Infinity and a bad field gives NaN. Each call reads and parses the field again.
	 */
	public double calcXCalibrationFactor()
	{
		return defaultWidth / retrieveMeasuredWidth();
	}
	public double calcYCalibrationFactor()
	{   
		return defaultHeight / retrieveMeasuredHeight();
	}

	public CalibrateDialog(PrintToScaleDialog printToScaleDialog)
	{
		this.printToScaleDialog = printToScaleDialog;
		// initComponents must run first, because setContent places the buttons, labels and fields
		// it creates. setContent also packs the dialog, so its size is set when it is centered.
		initComponents();
		setContent();
		DialogHelper.centerJDialog(this);

		setModal(true);
	}

	private void initComponents()
	{
		cancelButton = new JButton("Cancel");
		okButton = new JButton("OK");

		xLabel = new JLabel("Measured Width (inches): ");
		yLabel = new JLabel("Measured Height (inches): ");

		xText = new JTextField("3.0");
		yText = new JTextField("3.0");

		Font font = new Font("Arial", Font.PLAIN, 12);
		cancelButton.setFont(font);
		okButton.setFont(font);

		xLabel.setFont(font);
		yLabel.setFont(font);

		xLabel.setToolTipText("Width of rectangle measured (in inches)");
		yLabel.setToolTipText("Height of rectangle measured (in inches)");

		setActionListeners();
	}

	private void setContent()
	{
		//create the x panel
		JPanel xPanel = new JPanel();
		BoxLayout xP = new BoxLayout(xPanel, BoxLayout.X_AXIS);
		xPanel.setLayout(xP);
		xPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		//create the y panel
		JPanel yPanel = new JPanel();
		BoxLayout yP = new BoxLayout(yPanel, BoxLayout.X_AXIS);
		yPanel.setLayout(yP);
		yPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		//create the panel and add X and Y labels with JTextFields
		xPanel.add(xLabel);
		xPanel.add(xText);

		yPanel.add(yLabel);
		yPanel.add(yText);

		//create the panel to hold ok and cancel buttons
		JPanel okPanel = new JPanel();
		BoxLayout pP = new BoxLayout(okPanel, BoxLayout.X_AXIS);
		okPanel.setLayout(pP);
		okPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		okPanel.add(okButton);
		okPanel.add(cancelButton);

		//create the panel to hold the xPanel, yPanel
		JPanel mainPanel = new JPanel();
		BoxLayout mP = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(mP);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		mainPanel.add(xPanel);
		mainPanel.add(yPanel);
		mainPanel.add(okPanel);


		setContentPane(mainPanel);
		setTitle("Record Measurements");
		pack();
	}

	private void setActionListeners()
	{
		// Inside the anonymous listeners, this refers to the listener, so the dialog is kept here
		// to parent the success message.
		final JDialog tmp = this;

		//ok listener
		okButton.addActionListener(
				new ActionListener()
				{
					// Bad input leaves the dialog open with nothing stored, after showing one
					// error box per non-numeric field.
					public void actionPerformed(ActionEvent e)
					{
						double xFactor = calcXCalibrationFactor();
						double yFactor = calcYCalibrationFactor();
						// Infinity comes from a measured value of 0 and NaN from a field that did
						// not parse; either one stops the handler before anything is stored.
						if (Double.isNaN(xFactor) || Double.isInfinite(xFactor)
								|| Double.isNaN(yFactor) || Double.isInfinite(yFactor))
						{
							return;
						}
						//Store received value in relative PrintToScale object
						printToScaleDialog.setxCalibrationFactor(xFactor);
						printToScaleDialog.setyCalibrationFactor(yFactor);
						Config.Instance().setPrintToScaleCalibrated(true);
						// Hiding comes before the success message, so the form is gone while the
						// message box is up.
						closeMe();
						JOptionPane.showMessageDialog(tmp, "Your printer has been calibrated!",
								"Congratulations", JOptionPane.PLAIN_MESSAGE);
					}
				}
				);

		//cancel listener
		cancelButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Cancel records the printer as not calibrated, even if an earlier
						// calibration had set the flag.
						Config.Instance().setPrintToScaleCalibrated(false);
						closeMe();
					}
				}
				);
	}

	/**
	 * Blocks the caller until closeMe hides the dialog, because the dialog is modal.
	 */
	public void showDialog() {
		setModal(true);
		setVisible(true);
	}

	/**
	 * Only hides the dialog without disposing it, so showDialog can show it again with the same
	 * field values.
	 */
	public void closeMe() {
		setVisible(false);
	}
}
