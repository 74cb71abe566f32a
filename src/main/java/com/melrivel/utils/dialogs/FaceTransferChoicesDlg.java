package com.melrivel.utils.dialogs;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.AssemblyTransferer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog for determining how to transfer an old enclosure's features to a new enclosure face by face.
 */
public final class FaceTransferChoicesDlg extends JDialog {
	private boolean ok = false;
	private final Assembly oldAssembly;
	private final Assembly newAssembly;
	/**
	 * Keyed by source face display name; the value is the chosen target face display name or
	 * DROP_LABEL. Sources with no same-named target and no user pick have no entry.
	 */
	private final Map<String, String> faceMap;

	private static final String DROP_LABEL = "Drop This Face";

	/**
	 * Constructor.
	 *
	 * @param oldAssembly
	 *          Assembly (enclosure) from which we are copying features.
	 * @param newAssembly
	 *          Assembly (enclosure) where we wish the features to go.
	 * @param owner
	 *          Window that owns this dialog, null if none.
	 */
	public FaceTransferChoicesDlg(Assembly oldAssembly, Assembly newAssembly, Window owner) {
		super(owner);
		this.oldAssembly = oldAssembly;
		this.newAssembly = newAssembly;

		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.Y_AXIS));
		getContentPane().setLayout(new BorderLayout());

		JScrollPane guiScrollPane = new JScrollPane(scrollPanel);
		guiScrollPane.setPreferredSize(new Dimension(500, 700));
		guiScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		guiScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		getContentPane().add(guiScrollPane);

		// Load mapping based on same face names
		faceMap = new HashMap<>();

		// Rows are added in stream order, so the button panel added afterwards always sits below
		// the last face row inside the scroll area.
		oldAssembly
				// Only get ThickFaces that are pickable and part of the source assembly
				.streamExistingNonTransient()
				.filter(t -> t instanceof ThickFace)
				.map(t -> (ThickFace) t)
				.filter(Solid::isPickable)
				.filter(f -> ThingInterrogator.hasSameParentAssembly(oldAssembly, f))
				// Map each source to a gui element
				.map(f -> makeRow(f))
				// Add each row to the panel
				.forEachOrdered(p -> scrollPanel.add(p));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		JButton b = new JButton("Ok");
		b.addActionListener(e -> this.onOk());
		buttonPanel.add(b);
		buttonPanel.add(Box.createHorizontalGlue());
		b = new JButton("Cancel");
		b.addActionListener(e -> this.onCancel());
		buttonPanel.add(b);

		scrollPanel.add(buttonPanel);

		pack();

		// Closing the window is routed through onCancel so the title-bar close leaves ok false and
		// runs no transfer.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				onCancel();
			}
		});
	}

	/**
	 * Called when the user chooses OK: transfers the features using the chosen face mapping.
	 */
	private void onOk() {
		// Set before the transfer runs, so isOk() reports true even if the transfer throws.
		this.ok = true;

		AssemblyTransferer transferer = new AssemblyTransferer();
		transferer.setFaceMap(faceMap);
		transferer.transferFaceFeaturesAssembly(oldAssembly, newAssembly);

		this.setVisible(false);
	}

	/**
	 * Called when the user chooses CANCEL.
	 */
	public void onCancel() {
		this.setVisible(false);
	}

	/**
	 * Present the dialog to the user as MODAL.
	 */
	public void showModal() {
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		this.setVisible(true);
	}

	/**
	 * Create a JPanel that represents a single face to be transfered.
	 *
	 * @param sourceFace
	 *          Face to construct ui from.
	 *
	 * @return A JPanel representing the source face.
	 */
	public JPanel makeRow(ThickFace sourceFace) {
		JPanel panel = new JPanel(new FlowLayout());

		panel.add(new JLabel(sourceFace.getDisplayName()));

		// Rebuilt for every source row; the list from Collectors.toList() is appended to below, so
		// it is built fresh each time rather than shared.
		List<String> mapList = newAssembly
				// Only get ThickFaces that are pickable and part of the target assembly
				.streamAllNonTransient()
				.filter(t -> t instanceof ThickFace)
				.map(t -> (ThickFace) t)
				.filter(Solid::isPickable)
				.filter(f -> ThingInterrogator.hasSameParentAssembly(newAssembly, f))
				.map(f -> f.getDisplayName())
				.collect(Collectors.toList());

		// Find the one to default to (with a matching name)
		mapList.stream()
				.filter(name -> sourceFace.getDisplayName().equalsIgnoreCase(name))
				.findAny()
				.ifPresent(name -> faceMap.put(sourceFace.getDisplayName(), name));

		// Put the drop/ignore the face option
		mapList.add(DROP_LABEL);

		// With no default entry, setSelectedValue gets null and the row starts with nothing
		// selected.
		JList<Object> guiList = new JList<>(mapList.toArray());
		guiList.setName(sourceFace.getDisplayName());
		guiList.setSelectedValue(faceMap.get(sourceFace.getDisplayName()), true);
		guiList.addListSelectionListener(e -> {
			if (e.getSource() instanceof JList) {
				JList list = (JList) e.getSource();
				// The list's name is the source face name set above, which ties the selection back
				// to its faceMap key.
				faceMap.put(list.getName(), list.getSelectedValue().toString());
			}
		});
		panel.add(guiList);

		return panel;
	}

	public boolean isOk() {
		return this.ok;
	}
}
