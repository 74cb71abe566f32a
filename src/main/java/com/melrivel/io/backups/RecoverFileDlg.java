/*
 * Shows a modal dialog that lists the recoverable backups given by Autorecovery, describes the
 * selected one, and lets the user recover it, delete one or all of them, or postpone. Building the
 * dialog fills the list and preselects the most recent backup, which fires valueChanged to fill
 * the info label. Each button handler sets the return code and hides the dialog, which ends the
 * blocking setVisible call inside showModal so it can return that code.
 */
package com.melrivel.io.backups;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dirs.DataDirs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RecoverFileDlg extends JDialog implements ListSelectionListener {

   private final JList list;
   /**
    * Starts as cancel, so closing the window without a button also reports cancel.
    */
   private int retVal = JOptionPane.CANCEL_OPTION;
   private final DesignerApplication parent;
   private String backupFile; // name of the recover file
   private final JLabel infoLabel;

   public RecoverFileDlg(final DesignerApplication parent) {
      this.parent = parent;
      setTitle("Recover File");
      setModal(true);
      DialogHelper.setDesignerWindowThumbNail(this);
      backupFile = "";

      final JPanel pane = new JPanel();
      pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

      list = new JList();
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addListSelectionListener(this);
      final JScrollPane scroller = new JScrollPane(list);

      infoLabel = new JLabel("Select a file");
      infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD, 16));

      pane.add(new JLabel("Autorecover Files Found:"));
      pane.add(scroller);
      pane.add(infoLabel);

      final JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
      JButton button;

      button = new JButton("Recover");
      button.setToolTipText("load the autorecovery file - this won't automatically overwrite the original file");
      button.addActionListener(e -> OnRecover());
      buttonPane.add(button);

      button = new JButton("Delete");
      button.setToolTipText("Delete the auto recovery file forever");
      button.addActionListener(e -> OnDelete());
      buttonPane.add(button);

      button = new JButton("Delete All");
      button.setToolTipText("Delete all auto recovery files forever");
      button.addActionListener(e -> OnDeleteAll());
      buttonPane.add(button);

      button = new JButton("Ask Me Next Time");
      button.setToolTipText("Next time you run melrivel designer this dialog will appear again");
      button.addActionListener(e -> OnAskNextTime());
      buttonPane.add(button);

      getContentPane().add(pane, BorderLayout.CENTER);
      getContentPane().add(buttonPane, BorderLayout.SOUTH);

      setPreferredSize(new Dimension(600, 400));
      pack();
      // Filled only after pack, so the 600x400 preferred size governs layout rather than the list
      // contents.
      PopulateList();
   }

   private void PopulateList() {
      final List<RecoveryListItem> recoveryListData = Autorecovery.Instance().getBackupFileRecoveryListItems();
      list.setListData(recoveryListData.toArray());
      refreshView();
   }

   private void OnRecover() {
      // backupFile stays empty until a row is selected in valueChanged.
      if (!backupFile.isEmpty()) {
         Autorecovery.Instance().recoverBackupFile(parent, backupFile);
         retVal = JOptionPane.OK_OPTION;
         setVisible(false);
      } else {
         JOptionPane.showMessageDialog(
               parent.getParentAwtWindow(),
               "You must select a backup file to restore in order to recover",
               "Backup File not Selected",
               JOptionPane.ERROR_MESSAGE);
      }
   }

   private void OnDelete() {
      if (!backupFile.isEmpty()) {
         Autorecovery.Instance().deleteBackupFileEntryByName(backupFile);
      }
      // Requerying also prunes stale backups; when none remain the dialog closes as if cancelled.
      final List<RecoveryListItem> backupFilePaths = Autorecovery.Instance().getBackupFileRecoveryListItems();
      if (backupFilePaths.isEmpty()) {
         retVal = JOptionPane.CANCEL_OPTION;
         setVisible(false);
      } else {
         PopulateList();
         refreshView();
      }
   }

   private void OnDeleteAll() {
      // Deletes by name every backup currently offered, then closes with cancel.
      Autorecovery.Instance().getBackupFileRecoveryListItems()
            .forEach(backup -> Autorecovery.Instance().deleteBackupFileEntryByName(backup.getBackupFile()));
      retVal = JOptionPane.CANCEL_OPTION;
      setVisible(false);
   }

   private void OnAskNextTime() {
      retVal = JOptionPane.CANCEL_OPTION;
      setVisible(false);
   }

   /**
    * Blocks because the dialog is modal and returns only after a handler hides it.
    */
   public int showModal() {
      setVisible(true);
      return retVal;
   }

   @Override
   public void valueChanged(final ListSelectionEvent e) {
      final RecoveryListItem recoveryListItem = (RecoveryListItem) list.getSelectedValue();
      if (null != recoveryListItem) {
         backupFile = recoveryListItem.getBackupFile();
         final String origPath = recoveryListItem.getOriginalPath();
         final File bf = new File(DataDirs.getBackupDir(), backupFile);
         File of = null;
         // A directory path or the "unsaved.pda" marker leaves the original file unknown, so only
         // a real file has its save time shown.
         if (!origPath.isEmpty() && !origPath.equals("unsaved.pda")) {
            of = new File(origPath);
            if (of.isDirectory()) {
               of = null;
            }
         }
         final DateFormat formatter = new SimpleDateFormat("KK:mm:ssaa dd-MM-yyyy");
         final StringBuilder sb = new StringBuilder("<html>");
         // The label uses HTML so that its lines can be split with line breaks.
         if ((of != null) && of.exists()) {
            sb.append("File ");
            sb.append(origPath);
            sb.append(" was last saved at ");
            sb.append(formatter.format(new Date(of.lastModified())));
            sb.append("<br>");
         } else if (origPath.equals("unsaved.pda")) {
            sb.append("File was never saved");
            sb.append("<br>");
         } else {
            sb.append("File ");
            sb.append(origPath);
            sb.append(" was deleted or lost");
            sb.append("<br>");
         }
         if ((bf != null) && bf.exists()) {
            sb.append("Last backup occurred at ");
            sb.append(formatter.format(new Date(bf.lastModified())));
            sb.append("<br>");
         }
         sb.append("</html>");
         infoLabel.setText(sb.toString());
      }
   }

   /**
    * Preselects the newest backup, or the first row when no most recent backup is found; the
    * selection change fires valueChanged, which fills in the info label.
    */
   private void refreshView() {
      list.invalidate();
      final RecoveryListItem mostRecent = Autorecovery.Instance().findMostRecentBackup();
      if (mostRecent == null) {
         if (list.getLastVisibleIndex() >= 0) {
            list.setSelectedIndex(0);
         }
      } else {
         list.setSelectedValue(mostRecent, true);
      }
   }

}
