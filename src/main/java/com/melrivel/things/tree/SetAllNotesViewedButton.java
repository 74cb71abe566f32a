/*
 * Button that marks every note in a supplied set as viewed by the technician, with an optional
 * yes/no confirmation first. setNotes stores the set in a WeakObserver. A click runs these steps
 * in order: stop if no set is held, stop if the user declines, mark each note, then fire the
 * registered tree-changed callback so the tree can refresh.
 */
package com.melrivel.things.tree;

import com.melrivel.things.notes.Note;
import com.melrivel.utils.WeakObserver;

import java.awt.HeadlessException;
import java.awt.Window;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class SetAllNotesViewedButton extends JButton
{
  private WeakObserver<Set<Note>> notesRef;
  private ThingTreeChangedCallback treeChangedCallBack;
  private Window parentWindow;

  public SetAllNotesViewedButton()
  {
    super("Set All Notes Viewed");
    addActionListener(e -> onSetAllNotesViewed());
  }

  public void registerTreeChangedCallBack(ThingTreeChangedCallback treeChangedCallBack)
  {
    this.treeChangedCallBack = treeChangedCallBack;
  }

  public void setParentWindow(Window parent)
  {
    parentWindow = parent;
  }

  void onSetAllNotesViewed()
  {
    // The notes are checked before the dialog, so the user is never asked when there is nothing to
    // mark.
    if (doesNotHaveNotes()) return;
    if (doesUserNotWantToContinue()) return;
    setAllNotesViewedByTech();
    if (null != treeChangedCallBack) treeChangedCallBack.thingTreeChangedCallback();
  }

  public boolean doesNotHaveNotes()
  {
    return null == notesRef || null == notesRef.get();
  }

  /**
   * Reads notesRef without a null check, so setNotes must have been called and get must still
   * return the set.
   */
  public void setAllNotesViewedByTech()
  {
    notesRef.get().forEach(note -> note.setViewedByTech());
  }

  private boolean doesUserNotWantToContinue() throws HeadlessException
  {
    // With no parent window the dialog is skipped and the action goes ahead. Closing the dialog
    // counts as NO, so it stops the action.
    return null != parentWindow && JOptionPane.showConfirmDialog(parentWindow,"You are about to mark all notes as read, ensure you have addressed all notes. Do you want to continue?","Set All Notes Viewed",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;

  }

  public void setNotes(Set<Note> notes)
  {
    this.notesRef = new WeakObserver<>(notes);
  }


}
