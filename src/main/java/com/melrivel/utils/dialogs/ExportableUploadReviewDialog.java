/*
 * Collects review details before an upload: an optional category and sub-category, both prefilled
 * from the constructor arguments, and an optional part file picked through a filtered file
 * chooser. showModal blocks until the dialog hides and returns which button was pressed, after
 * which the getters give the entered values. Closing the window leaves returnValue as it was,
 * which is CANCEL unless Submit was pressed earlier.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.utils.FileFilters.SLDPRTFilter;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExportableUploadReviewDialog extends JDialog {

	public enum RETURN_VALUES {
		SUBMIT, CANCEL
	};

	private JTextField categoryTxt;
	private JTextField subCategoryTxt;
	/**
	 * Stays null until a file is approved in the chooser, so getFile returns null when none was
	 * picked.
	 */
	private File sldPartFile = null;
	private JLabel fileTxt;
	private RETURN_VALUES returnValue = RETURN_VALUES.CANCEL;

	public String getCategory() {
		return this.categoryTxt.getText();
	}

	public String getSubCategory() {
		return this.subCategoryTxt.getText();
	}

	public File getFile() {
		return sldPartFile;
	}

	public ExportableUploadReviewDialog(String category, String subCategory, Window owner) {
		super(owner);
		this.categoryTxt = new JTextField("");
		this.categoryTxt.setColumns(20);
		this.subCategoryTxt = new JTextField("");
		this.subCategoryTxt.setColumns(20);
		this.fileTxt = new JLabel("");
		this.setTitle("Review Upload");
		// Already modal here; showModal changes this to APPLICATION_MODAL, which blocks every
		// window of the application.
		this.setModal(true);

		JPanel panel;

		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

		panel = new JPanel(new FlowLayout());
		panel.add(new JLabel("Category (optional)"));
		categoryTxt.setText(category);
		panel.add(this.categoryTxt);
		this.getContentPane().add(panel);

		panel = new JPanel(new FlowLayout());
		panel.add(new JLabel("Sub Category (optional)"));
		subCategoryTxt.setText(subCategory);
		panel.add(this.subCategoryTxt);
		this.getContentPane().add(panel);

		// optional Solidworks part file
		panel = new JPanel(new FlowLayout());
		panel.add(new JLabel("Solidworks File (optional)"));
		panel.add(this.fileTxt);

		JButton button = new JButton("Browse");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onBrowse();
			}
		});
		panel.add(button);

		this.getContentPane().add(panel);

		panel = new JPanel(new FlowLayout());
		button = new JButton("Submit");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onSubmit();
			}
		});
		panel.add(button);

		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		panel.add(button);
		this.getContentPane().add(panel);

		this.pack();
	}

	private void onSubmit() {
		this.returnValue = RETURN_VALUES.SUBMIT;
		this.setVisible(false);
	}

	private void onCancel() {
		this.returnValue = RETURN_VALUES.CANCEL;
		this.setVisible(false);
	}

	/**
	 * Returns only after the dialog is hidden, because setVisible(true) on a modal dialog blocks
	 * until then.
	 */
	public RETURN_VALUES showModal() {
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		this.setVisible(true);
		return returnValue;
	}

	private void onBrowse() {

		JFileChooser fileChooser;

		// Starts in the last used folder only when the config both remembers paths and has one
		// stored; otherwise the chooser uses its default folder.
		if (Config.Instance().isRememberFilePath() == true && Config.Instance().getLastFilePath() != null) {
			fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
		} else {
			fileChooser = new JFileChooser();
		}

		fileChooser.setFileFilter(new SLDPRTFilter());
		// Cancelling the chooser keeps any earlier choice. A new approval replaces both the label
		// and the stored file.
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			this.fileTxt.setText(fileChooser.getSelectedFile().getPath());
			this.sldPartFile = fileChooser.getSelectedFile();
		}
	}
}
