/*
 * Shows a frame with status rows that appear as its collector processes them, and disables the
 * parent while the frame is open. Text is added with appendMessageStatus and goes into the
 * collector. The collector's monitor thread calls processStatus, which adds a row on the event
 * thread and scrolls to it. When the collector's onDone runs, it calls this dialog's onDone, which
 * relabels the close button. The button's listener only closes the dialog once the label contains
 * "Close".
 */
package com.melrivel.utils.dialogs.status;

import com.melrivel.files.FileHelpers;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class StatusDialog extends WindowAdapter implements IStatusProcessor {
	private final JFrame jFrame;

	private JPanel textPanel;
	/**
	 * These constraints are shared by every row. gridy moves down one for each added row so the
	 * rows stack; addStatusRow is synchronized because it changes them.
	 */
	private GridBagConstraints constraints;
	private JScrollPane scrollPane;
	private JButton closeButton;
	/**
	 * Can be any Container, but window listeners are removed from it only when it is a Window.
	 */
	private final Container parentWindow;
	private float lineSpacing;
	private String title;
	private JPanel imagePanel;
	/**
	 * Created during field initialisation, before the constructor body runs, so addProcessor(this)
	 * can use it straight away.
	 */
	protected StatusCollector collector = new StatusCollector();
	private final StatusClosingListener statusClosingListener;

	/**
	 * Creates the dialog with the default title and line spacing.
	 */
	public StatusDialog(Container parent) {
		this(parent, "Process Status", 2f);
	}

	/**
	 * The order of these calls matters. initDialog builds imagePanel through createTitlePanel, and
	 * setImage needs that panel. addClosingButton creates closeButton, which onDone relabels
	 * later. The message queued in addScrollableStatusTextArea starts the collector's monitor.
	 */
	public StatusDialog(Container parent, String title, float lineSpacing) {
		collector.addProcessor(this);
		this.parentWindow = parent;
		this.title = title;
		this.jFrame = new JFrame();
		this.lineSpacing = lineSpacing;
		this.statusClosingListener = new StatusClosingListener(this);
		this.initDialog();
		this.addScrollableStatusTextArea();
		this.addClosingButton();
		// Registering the dialog as a listener on its own frame means windowClosed runs the
		// cleanup however the frame is closed.
		this.jFrame.addWindowListener(this);
		this.jFrame.pack();
		this.jFrame.repaint();

		this.setImage(FileHelpers.getResourseAsURL("com/melrivel/images/PD loading.gif"));
	}

	/**
	 * Makes the frame half the screen in each direction, centres it on the parent and disables the
	 * parent until activateParent is called.
	 */
	private void initDialog() throws SecurityException {
		DialogHelper.setDesignerWindowThumbNail(jFrame);
		jFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jFrame.getContentPane().setLayout(new BorderLayout());
		jFrame.setTitle(title);
		jFrame.getContentPane().add(createTitlePanel(), BorderLayout.NORTH);

		Dimension fullDim = Constants.FullScreenSize;
		int w = (int) fullDim.getWidth() / 2;
		// For a 1920x1080 screen, the frame is 960x540.
		int h = (int) fullDim.getHeight() / 2;

		jFrame.setSize(w, h);
		jFrame.setPreferredSize(new Dimension(w, h));
		jFrame.setLocationRelativeTo(parentWindow);
		this.deactivateParent();
	}

	/**
	 * The title row holds five grid columns: a strut, the title, glue, the image panel and a
	 * strut. Only the glue has weightx 1, so it takes all spare width and pushes the image to the
	 * right.
	 */
	private JPanel createTitlePanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		Font font = new Font("Dialog", Font.BOLD, 24);
		JLabel titleLbl = new JLabel(title + ": Please Wait....");
		titleLbl.setFont(font);
		titleLbl.setAlignmentX(2.0F);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		panel.add(Box.createHorizontalStrut(50), c);

		c.gridx++;
		panel.add(titleLbl, c);

		c.gridx++;
		c.weightx = 1;
		panel.add(Box.createHorizontalGlue(), c);

		imagePanel = new JPanel(new BorderLayout());
		c.gridx++;
		c.weightx = 0;
		panel.add(imagePanel, c);

		c.gridx++;
		panel.add(Box.createHorizontalStrut(50), c);
		return panel;
	}

	/**
	 * If the frame closes before the collector has finished, the user is told the run did not
	 * complete. Removing this listener first stops the cleanup from running again.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		if (!this.collector.isCompleted())
			DialogHelper.showMessageDialog(this.parentWindow, "Did not complete");
		e.getWindow().removeWindowListener(this);
		this.dispose();
		this.activateParent();
	}

	/**
	 * The button starts as "Please Wait". Its listener ignores clicks until the text contains
	 * "Close", which happens after updateCloseButtonText or a setCloseButtonText call that
	 * includes that word.
	 */
	private void addClosingButton() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		closeButton = new JButton("Please Wait");
		closeButton.addActionListener(this.statusClosingListener);
		panel.add(closeButton);
		panel.add(Box.createHorizontalStrut(50));
		jFrame.getContentPane().add(panel, BorderLayout.SOUTH);
	}

	private void addScrollableStatusTextArea() {
		textPanel = AWTUtils.makeNorthWestGridBagLayoutPanel();
		textPanel.setBackground(Color.WHITE);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 4;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;

		// Places a spacer of lineSpacing pixels above the first row; gridy then moves past it.
		textPanel.add(Box.createVerticalStrut((int) lineSpacing));
		constraints.gridy++;

		scrollPane = new JScrollPane(textPanel);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		Dimension fullDim = Constants.FullScreenSize;
		int w = (int) fullDim.getWidth() / 4;
		// For a 1920x1080 screen, the scroll area is 480 wide and 1080/4 - 100 = 170 high.
		int h = (int) (fullDim.getHeight() / 4d - 100);

		scrollPane.setPreferredSize(new Dimension(w, h));

		jFrame.add(Box.createHorizontalStrut(50), BorderLayout.EAST);
		jFrame.add(Box.createHorizontalStrut(50), BorderLayout.WEST);
		jFrame.add(scrollPane, BorderLayout.CENTER);
		// This goes through the collector like any other status, so it is the first row shown and
		// it starts the monitor.
		this.appendMessageStatus("Processing ... Please Wait");
	}

	/**
	 * Changes the parent's state only when it differs, and does nothing without a parent.
	 */
	public void deactivateParent() {
		if (null != parentWindow && parentWindow.isEnabled() == true) {
			parentWindow.setEnabled(false);
		}
	}

	public void activateParent() {
		if (null != parentWindow && parentWindow.isEnabled() == false) {
			parentWindow.setEnabled(true);
		}
	}

	/**
	 * The collector's onDone runs first and sets completed, so when windowClosed later checks it
	 * after dispose, no "Did not complete" message appears.
	 */
	public void closeQuitely() {
		this.collector.onDone();
		this.activateParent();
		this.dispose();
	}

	/**
	 * Swaps the icon shown at the right of the title row; imagePanel must already exist.
	 */
	protected final void setImage(URL imageURL) {
		ImageIcon imageIcon = new ImageIcon(imageURL);
		imagePanel.removeAll();
		imagePanel.add(new JLabel(imageIcon), BorderLayout.CENTER);
	}

	private void revalidateTextPanel() {
		// Runs on the event thread. It sets the row fonts to size 14, re-lays out and packs the
		// frame, and moves the scroll bar to its maximum so the newest row is visible.
		EventQueue.invokeLater(() -> {
			AWTUtils.changeFont(textPanel, 14);
			AWTUtils.revalidateComponent(textPanel);
			jFrame.pack();
			JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
			scrollBar.setValue(scrollBar.getMaximum());
		});
	}

	public void appendMessageStatus(String message) {
		appendMessageStatus(Color.BLACK, message);
	}

	@Override
	public void processStatus(IStatusable status) {
		// Called from the monitor thread, so the rows are added on the event thread.
		EventQueue.invokeLater(() -> addStatusRow(status));
	}

	private synchronized void addStatusRow(IStatusable status) {
		// Wraps text at two thirds of the current panel width using integer division. For example,
		// a 601-pixel panel gives 601*2/3 = 400.
		List<JComponent> statusComponents = status.getComponents((int) Math.floor(textPanel.getWidth() * 2 / 3));
		if (!statusComponents.isEmpty()) {
			constraints.gridx = 0;

			constraints.anchor = GridBagConstraints.WEST;
			textPanel.add(statusComponents.get(0), constraints);
			// A second component goes in column 4, anchored east. Components after the second are
			// ignored. An empty list adds no row but still triggers a relayout.
			if (statusComponents.size() == 2) {
				constraints.gridx = 4;
				constraints.anchor = GridBagConstraints.EAST;
				textPanel.add(statusComponents.get(1), constraints);
			}
			// The constraints are moved to the next row and reset to column 0 and a west anchor,
			// ready for the next status.
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			textPanel.add(Box.createVerticalStrut((int) lineSpacing));
		}
		revalidateTextPanel();
	}

	public void appendMessageStatus(Color messageColor, String message) {
		collector.appendStatus(message, messageColor);
	}

	/**
	 * Showing the frame and giving focus happen together on the event thread, so the button has
	 * focus once the window appears.
	 */
	public synchronized void setup() {
		EventQueue.invokeLater(() -> {
			jFrame.setVisible(true);
			closeButton.requestFocus();
			AWTUtils.bringWindowToFront(this.jFrame);
		});
	}

	public synchronized void focusOnCloseButton() {
		EventQueue.invokeLater(() -> closeButton.requestFocus());
	}

	public Window getWindow() {
		return this.jFrame;
	}

	/**
	 * Called through the collector's onDone, on whatever thread called it, so rows for the summary
	 * may still be queued. It relabels the button, enables the parent again and raises the frame.
	 */
	public synchronized void onDone() {
		this.disposeWindowListeners();
		this.updateCloseButtonText();
		this.activateParent();
		AWTUtils.bringWindowToFront(this.jFrame);
	}

	public void updateCloseButtonText() {
		List<IStatusable> errors = collector.getErrors();
		// Counts only the collector's ERROR list. For example, three errors give "3 Errors found
		// (Close Anyway)", which still contains "Close", so the button works.
		if (errors.isEmpty()) {
			closeButton.setText("Close");
			this.setImage(FileHelpers.getResourseAsURL("com/melrivel/icons/PD-loading-pass.png"));
		} else {
			int numErrors = errors.size();
			closeButton.setText(numErrors + " Errors found (Close Anyway)");
			this.setImage(FileHelpers.getResourseAsURL("com/melrivel/icons/PD-loading-fail.png"));
		}
	}

	/**
	 * A label without "Close" leaves the button unable to close the dialog.
	 */
	protected void setCloseButtonText(String label) {
		closeButton.setText(label);
	}

	/**
	 * Convenience Static methods
	 * 
	 */

	/**
	 * This function does nothing unless statusDialog is not null
	 * 
	 * @param statusText
	 */
	public static void appendStatus(String statusText, StatusDialog statusDialog) {
		if (null != statusDialog) {
			statusDialog.appendMessageStatus(statusText);
		}
	}

	/**
	 * This function does nothing unless statusDialog is not null
	 * 
	 * @param statusText
	 */
	public static void appendStatus(Color color, String statusText, StatusDialog statusDialog) {
		if (null != statusDialog) {
			statusDialog.appendMessageStatus(color, statusText);
		}
	}

	/**
	 * This function does nothing unless the status dialog is not null
	 * 
	 * @param statusDialog
	 */
	public static void onDone(StatusDialog statusDialog) {
		if (null != statusDialog) {
			statusDialog.getCollector().onDone();
		}
	}

	public static void closeQuitely(StatusDialog statusDialog) {
		if (null != statusDialog) {
			statusDialog.closeQuitely();
		}
	}

	/**
	 * Disposing the frame fires windowClosed on it. The parent's listeners are removed as well.
	 */
	public void dispose() {
		this.jFrame.dispose();
		this.disposeWindowListeners();
	}

	/**
	 * Only when the parent is a Window, removes from it each closing listener that is still alive,
	 * then removes this dialog.
	 */
	private void disposeWindowListeners() {
		if (parentWindow instanceof Window) {
			Window window = (Window) parentWindow;
			this.statusClosingListener.getClosingListeners().forEach((listener) -> window.removeWindowListener(listener));
			window.removeWindowListener(this);
		}
	}

	/**
	 * @return the statusCollector
	 */
	public IStatusCollector getCollector() {
		return collector;
	}

	/**
	 * Listeners are held weakly by the closing listener and receive windowClosing(null) when the
	 * close button shuts the dialog.
	 */
	public void addWindowListener(WindowListener closingListener) {
		if (null != statusClosingListener)
			statusClosingListener.addClosingListeners(closingListener);
	}

	public Container getParentWindow() {
		return parentWindow;
	}

}
