package com.melrivel.undo;

import com.melrivel.things.HasID;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.undo.UndoItem.UNDO_ACTION_TYPE;
import com.melrivel.viewer.ThingExistenceListeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Stack;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Undo entries are held as arrays so that one user action and the changes it triggers undo and
 * redo as a single step. history holds what can be undone, newest on top; undoHistory holds what
 * can be redone.
 */
public class UndoManager {

  //history is a stack containing UndoItems.  This is a
  //a stack of arrays to allow operations to be held together.
  //For example changing the width of an area causes cutouts
  //to overlap and to have edges different relative to the area.
  //These operations are stored and combined as an array.
  private Stack<UndoItem[]> history = null;
  /**
   * Filled only by undo(), emptied by redo() and by acceptHeldItem(), so a new action always drops
   * the redo path.
   */
  private final Stack<UndoItem[]> undoHistory;
  //heldItems allows multiple undo actions to be done together.
  //When the action is finished, it can be accepted and put in the
  //regular undo history.
  private UndoItem[] heldItems;

  /**
   * Set to true when a held group is accepted; only saved() and clearHistory() reset it.
   */
  private boolean unsavedChanges;

  /**
   * @return the history
   */
  public Stack<UndoItem[]> getHistory() {
    return history;
  }

  /**
   * @param History the history to set
   */
  public void setHistory(Stack<UndoItem[]> History) {
    // Replaces the stack outright; a null here makes hasHistory, canUndo and undo throw.
    this.history = History;
  }

  /**
   *
   * @return true or false if there is history.
   */
  public boolean hasHistory() {
    return !this.history.empty();
  }

  public boolean hasUndoHistory() {
    return !this.undoHistory.empty();
  }

  public boolean isUnsavedChanges() {
    return unsavedChanges;
  }

  public void saved() {
    unsavedChanges = false;
  }

  private Optional<ThingExistenceListeners> existenceListeners = Optional.empty();

  /**
   * Constructor for UndoManager.  The constructor initializes all the instance
   * variables.
   */
  public UndoManager() {
    history = new Stack<>();
    undoHistory = new Stack<>();
    heldItems = null;
    unsavedChanges = false;
    undoStateChangedListeners = new ArrayList();
    redoStateChangedListeners = new ArrayList();
  }

  public void setExistenceListeners(ThingExistenceListeners existenceListeners) {
    this.existenceListeners = Optional.of(existenceListeners);
  }

  /**
   * Inquiry method to check if there are undo items in the history stack.
   *
   * @return Boolean for the question "Is there anything that can be undone?"
   */
  public boolean canUndo() {
    return !history.isEmpty();
  }

  /**
   * Inquiry method to check if we should enable the Redo.
   *
   * @return Boolean for the question "Is there anything that can be redone?"
   */
  public boolean canRedo() {
    return !undoHistory.isEmpty();
  }

  /**
   * Empty the histories and make this a new UndoManager without creating it.
   *
   * <p>The history and undoHistory lists are emptied. The unsavedChanges
   * variable is set to false. The heldItems variable is set to null, as well.
   * </p>
   */
  public void clearHistory() {
    history.clear();
    undoHistory.clear();
    unsavedChanges = false;
    // Any pending held group is dropped too, without running its undo.
    clearHeldItem();
  }

  /**
   * Helper method to store an Array of items in the heldItems instance.
   *
   * @param ui The Array of UndoItems to be stored.
   */
  public void store(UndoItem[] ui) {
    // Replaces any pending group rather than appending to it; use add() to extend it.
    heldItems = ui;
  }

  /**
   * Helper method to store an UndoItem in the heldItems instance.
   *
   * @param ui The UndoItem to be stored.
   */
  public void store(UndoItem ui) {
    heldItems = new UndoItem[]{ui};
  }

  /**
   * Method to setup an UndoItem for an UnCloneable and store it in heldItems.
   *
   * @param u The UnCloneable to have an UndoItem stored.
   * @param undoType The type from UndoItem.UNDO_ACTION_TYPE to label the
   * UndoItem with.
   * @param root The root UnCloneable of elements. This is typically the main
   * Panel.
   */
  public void storeUndo(UnCloneable u, UNDO_ACTION_TYPE undoType, Thing2D root) {
    // Deleted and added items also record the root so the removed or added element can be put back
    // or taken out again.
    switch (undoType) {
      case MODIFIED:
        store(new UndoItem(u, undoType));
        break;
      case DELETED:
        store(new DeleteUndoItem(u, root));
        break;
      case ADDED:
        store(new AddUndoItem(u, root));
        break;
      default:
        store(new UndoItem(u, undoType));
        break;
    }
  }

  /**
   * Add an UndoItem to the heldItems.
   *
   * If there the heldItems is empty, then store ui in heldItems. Otherwise,
   * increase the size of heldItems by one and store ui in that new space/item.
   *
   * @param ui The UndoItem to append to the heldItems Array.
   */
  public void add(UndoItem ui) {
    if (heldItems == null) {
      store(ui);
    } else {
      // Grows the array one slot per call, which costs one copy per add; order of adding is kept
      // as the order of undoing.
      UndoItem[] grown = new UndoItem[heldItems.length + 1];
      System.arraycopy(heldItems, 0, grown, 0, heldItems.length);
      grown[heldItems.length] = ui;
      heldItems = grown;
    }
  }

  /**
   * Method to setup an UndoItem for an UnCloneable and append it to the
   * heldItems.
   *
   * @param u The UnCloneable to have an UndoItem stored.
   * @param undoType The type from UndoItem.UNDO_ACTION_TYPE to label the
   * UndoItem with.
   * @param root The root UnCloneable of elements. This is typically the main
   * Panel.
   */
  public void addUndo(UnCloneable u, UNDO_ACTION_TYPE undoType, Thing root) {
    // Same mapping as storeUndo, but appends to the pending group and accepts any Thing as root.
    switch (undoType) {
      case MODIFIED:
        add(new UndoItem(u, undoType));
        break;
      case DELETED:
        add(new DeleteUndoItem(u, root));
        break;
      case ADDED:
        add(new AddUndoItem(u, root));
        break;
      default:
        add(new UndoItem(u, undoType));
        break;
    }
  }

  /**
   * Question method to check if there is anything in the heldItems instance.
   *
   * @return A true or false to the question "Does this UndoManger have an item
   * in heldItems?"
   */
  public boolean hasHeldItems() {
    return null != heldItems;
  }

  /**
   * Method to push heldItems to the UndoManager's main history. This also
   * clears the undoHistory instance and empties the heldItems instance.
   */
  public void acceptHeldItem() {
    // A null group is ignored, so calling this twice or with nothing held never pushes an empty
    // entry or clears redo.
    if (heldItems != null) {
      history.push(heldItems);
      undoHistory.clear();
      heldItems = null;
      unsavedChanges = true;
    }
  }

  /**
   * Method to empty the heldItems instance.
   */
  public void clearHeldItem() {
    this.heldItems = null;
  }

  /**
   * Method to run all UndoItem's undo method for each item in the heldItems
   * instance.
   */
  public void undoHeldItem() {
    if (heldItems != null) {
      // Runs in the order the items were added and ignores each result, then drops the group
      // without pushing it to either stack.
      for (UndoItem ui : heldItems) {
        ui.undo(existenceListeners);
      }
      heldItems = null;
    }
  }

  /**
   * Method to repeatedly call UndoManager's undo method until canUndo() returns
   * false.
   */
  public void undoAll() {
    // Each undo moves its group to undoHistory, so after this everything can be redone in turn.
    while (this.canUndo()) {
      undo();
    }
  }

  /**
   * Method to undo the last action stored in the history.
   *
   * <p>The last UndoItem[] is pulled off the history stack into a local
   * undoItems array. This is then put on the undoHistory stack.</p>
   *
   * <p>All the undo methods of the items in undoItems are run. If any of
   * these methods returns false, then the entire method returns false.</p>
   *
   * @return False if history is empty or if any undo method of any item in the
   * most recent item in history fails to return true. Otherwise True is
   * returned.
   */
  public boolean undo() {
    if (history.size() > 0) {
      UndoItem[] undoItems = history.pop();
      // The group moves to the redo stack before its items run, so it moves even when an item
      // fails.
      undoHistory.push(undoItems);
      boolean success = true;
      // Every item is undone even after one fails; the result only reports whether all succeeded.
      for (UndoItem ui : undoItems) {
        if (!ui.undo(existenceListeners)) {
          success = false;
        }
      }
      return success;
    }
    return false;
  }

  /**
   * Method to redo the last action following the undo.
   *
   * <p>The last UndoItem[] is pulled off the undoHistory stack into a local
   * redoItems array. This is then put on the history stack.</p>
   *
   * <p>All the redo methods of the items in redoItems are run. If any of
   * these methods returns false, then the entire method returns false.</p>
   *
   * @return False if undoHistory is empty or if any redo method of any item in
   * the most recent item in undoHistory fails to return true. Otherwise True is
   * returned.
   */
  public boolean redo() {
    if (undoHistory.size() > 0) {
      UndoItem[] redoItems = undoHistory.pop();
      // As in undo, the group moves back to history whatever the item results are.
      history.push(redoItems);
      boolean success = true;
      for (UndoItem ui : redoItems) {
        if (!ui.redo(existenceListeners)) {
          success = false;
        }
      }
      return success;
    }
    return false;
  }

  /**
   * Method to search through all UndoItems stored in history.
   *
   * @return boolean indicator for the question "Has an UndoItem of
   * UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED type been added to the history
   * list?"
   */
  public boolean hasAutoGeneratedUndoItem() {
    for (UndoItem[] undoItems : this.history) {
      for (UndoItem undoItem : undoItems) {
        if (undoItem.getUndoType() == UNDO_ACTION_TYPE.AUTOGENERATED) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Helper method to get handles from the sorted history, filtered with the
   * undoType of the items.
   *
   * @param undoTypes The UndoItem.UNDO_ACTION_TYPE values to filter by.
   * @return Stream of the distinct handles from the sorted history.
   */
  public Stream<UnCloneable> streamDistinctHandles(UNDO_ACTION_TYPE... undoTypes) {
    return getSortedHistory().stream()
            .filter(StreamFilters.undoTypeFilter(undoTypes))
            .map((undoItem) -> undoItem.getHandle());
  }

  /**
   * Flattens history oldest first; when a later item has a handle with the same ID, ignoring case,
   * the earlier item is removed and the later one is appended. Items whose handle has no ID are
   * all kept.
   */
  public List<UndoItem> getSortedHistory() {
    List<UndoItem> sortedHistory = new ArrayList<>();
    for (UndoItem[] undoItems : this.history) {
      for (UndoItem undoItem : undoItems) {
        // Each lookup scans the whole list, so this is quadratic in the number of items.
        UndoItem existingUndoItem = getUndoItemHandleByID(sortedHistory, undoItem);
        if (existingUndoItem != null) {
          sortedHistory.remove(existingUndoItem);
        }
        sortedHistory.add(undoItem);
      }
    }
    return sortedHistory;
  }

  public List<UndoItem> getSortedUndoHistory() {
    List<UndoItem> sortedUndoHistory = new ArrayList<>();
    for (UndoItem[] undoItems : this.undoHistory) {
      for (UndoItem undoItem : undoItems) {
        UndoItem existingUndoItem = getUndoItemHandleByID(sortedUndoHistory, undoItem);
        if (existingUndoItem != null) {
          sortedUndoHistory.remove(existingUndoItem);
        }
        sortedUndoHistory.add(undoItem);
      }
    }
    return sortedUndoHistory;
  }

  public void sortUndosOnEditorExit() {
    if (!history.isEmpty()) {
      // Stack.remove(0) takes the oldest group and push puts it on top, so it becomes the next one
      // undone. Example: [A, B, C] becomes [B, C, A].
      history.push(
              this.history.remove(0));
    }
  }

  /**
   * Returns the first item in the list whose handle shares the given item's ID, or null when the
   * given handle has no ID or no match exists.
   */
  private static UndoItem getUndoItemHandleByID(List<UndoItem> undoItems, UndoItem undoItem) {
    // Return immediately if passed object is not of HasID type
    if (!(undoItem.getHandle() instanceof HasID)) {
      return null;
    }
    HasID otherID = (HasID) undoItem.getHandle();

    return undoItems.stream()
            // filter for only items whose handle has an ID
            .filter((item) -> item.getHandle() instanceof HasID)
            // filter for only items with an ID matching the passed one
            .filter(item -> ((HasID) item.getHandle()).getID().equalsIgnoreCase(otherID.getID()))
            // find the first item
            .findFirst()
            // or get a null if one isn't found
            .orElse(null);
  }

  public static List<UndoItem> getDeletedUndoItems(List<UndoItem> undoItems) {
    return undoItems.stream()
            .filter(undoItem -> undoItem.getUndoType() == UNDO_ACTION_TYPE.DELETED)
            .collect(Collectors.toList());
  }

  public static List<UnCloneable> getDeletedUndoItemHandles(List<UndoItem> undoItems) {
    return getDeletedUndoItems(undoItems).stream()
            .map(UndoItem::getHandle)
            .collect(Collectors.toList());
  }

  public static List<UndoItem> getAddedUndoItems(List<UndoItem> undoItems) {
    return undoItems.stream()
            .filter(undoItem -> undoItem.getUndoType() == UNDO_ACTION_TYPE.ADDED)
            .collect(Collectors.toList());
  }

  public static List<UndoItem> getAutoGeneratedUndoItems(List<UndoItem> undoItems) {
    return undoItems.stream()
            .filter(undoItem -> undoItem.getUndoType() == UNDO_ACTION_TYPE.AUTOGENERATED)
            .collect(Collectors.toList());
  }

  public static List<UnCloneable> getAddedUndoItemHandles(List<UndoItem> undoItems) {
    return getAddedUndoItems(undoItems).stream()
            .map(UndoItem::getHandle)
            .collect(Collectors.toList());
  }

  public static List<UnCloneable> getAutoGeneratedUndoItemHandles(List<UndoItem> undoItems) {
    return getAutoGeneratedUndoItems(undoItems).stream()
            .map(UndoItem::getHandle)
            .collect(Collectors.toList());
  }

  public static List<UndoItem> getModifiedUndoItems(List<UndoItem> undoItems) {
    return streamUndoItems(undoItems, UNDO_ACTION_TYPE.MODIFIED)
            .collect(Collectors.toList());
  }

  public static Stream<UndoItem> streamUndoItems(List<UndoItem> undoItems, UNDO_ACTION_TYPE... undoTypes) {
    Predicate<UndoItem> typeFilter = StreamFilters.undoTypeFilter(undoTypes);
    return undoItems.stream()
            .filter(typeFilter);
  }

  public static Stream<UnCloneable> streamUndoHandles(List<UndoItem> undoItems, UNDO_ACTION_TYPE... undoType) {
    return streamUndoItems(undoItems, undoType)
            .map(UndoItem::getHandle);
  }

  /**
   * Does no sorting itself; it is the same as streamUndoHandles, so callers pass an already sorted
   * list.
   */
  public static Stream<UnCloneable> streamSortedUndoHandles(List<UndoItem> undoItems, UNDO_ACTION_TYPE... undoType) {
    return streamUndoItems(undoItems, undoType)
            .map(UndoItem::getHandle);
  }

  public static List<UnCloneable> getModifiedUndoItemHandles(List<UndoItem> undoItems) {
    return streamUndoItems(undoItems, UNDO_ACTION_TYPE.MODIFIED)
            .map(undoItem -> undoItem.getHandle())
            .collect(Collectors.toList());
  }

  public boolean hasModifiedUndoItemHandle(UnCloneable unCloneable) {
    return history.stream()
            .flatMap((historyItem) -> Arrays.stream(historyItem))
            .anyMatch(ui -> ui.getUndoType() == UNDO_ACTION_TYPE.MODIFIED && ui.getHandle().equals(unCloneable));
  }

  /**
   * List of UndoStateChangedListener entries
   *
   * This variable holds a list of all the undo state changed listeners
   */
  private final List<UndoStateChangedListener> undoStateChangedListeners;

  /**
   * Get the list of UndoStateChangedListener entries
   *
   * @return the undoStateChangedListeners
   */
  public List<UndoStateChangedListener> getUndoStateChangedListeners() {
    return undoStateChangedListeners;
  }

  /**
   * Add an UndoStateChangedListener entry
   *
   * @param listener a listener implementation
   */
  public void addUndoStateChangedListener(UndoStateChangedListener listener) {
    // Duplicates are skipped, so each listener is notified at most once per fire.
    if (!undoStateChangedListeners.contains(listener)) {
      undoStateChangedListeners.add(listener);
    }
  }

  /**
   * Remove a UndoStateChangedListener
   *
   * @param listener a listener implementation
   */
  public void removeUndoStateChangedListener(UndoStateChangedListener listener) {
    undoStateChangedListeners.remove(listener);
  }

  /**
   * Delete all UndoStateChangedListener entries
   */
  public void clearUndoStateChangedListener() {
    undoStateChangedListeners.clear();
  }

  public void fireStateChangedListeners() {
    fireUndoStateChangedListeners();
    fireRedoStateChangedListeners();
  }

  /**
   * Method to fire all active UndoStateChangedListener listeners.
   *
   * Iterates through the undoStateChangedListeners list and calls each of
   * listener's onUndoStateChanged method passing this UndoManager instance as
   * the parameter.
   *
   */
  public void fireUndoStateChangedListeners() {
    // Iterates the live list; a listener that adds or removes listeners from its callback causes a
    // ConcurrentModificationException.
    for (UndoStateChangedListener listener : undoStateChangedListeners) {
      listener.onUndoStateChanged(this);
    }
  }

  /**
   * List of RedoStateChangedListener entries
   *
   * This variable holds a list of all the redo state changed listeners
   */
  private final List<RedoStateChangedListener> redoStateChangedListeners;

  /**
   * Get the list of RedoStateChangedListener entries
   *
   * @return the redoStateChangedListeners
   */
  public List<RedoStateChangedListener> getRedoStateChangedListeners() {
    return redoStateChangedListeners;
  }

  /**
   * Add an RedoStateChangedListener entry
   *
   * @param listener a listener implementation
   */
  public void addRedoStateChangedListener(RedoStateChangedListener listener) {
    if (!redoStateChangedListeners.contains(listener)) {
      redoStateChangedListeners.add(listener);
    }
  }

  /**
   * Remove a RedoStateChangedListener
   *
   * @param listener a listener implementation
   */
  public void removeRedoStateChangedListener(RedoStateChangedListener listener) {
    redoStateChangedListeners.remove(listener);
  }

  /**
   * Delete all RedoStateChangedListener entries
   */
  public void clearRedoStateChangedListener() {
    redoStateChangedListeners.clear();
  }

  /**
   * Method to fire all active RedoStateChangedListener listeners.
   *
   * Iterates through the redoStateChangedListeners list and calls each of
   * listener's onRedoStateChanged method passing this UndoManager instance as
   * the parameter.
   *
   */
  public void fireRedoStateChangedListeners() {
    for (RedoStateChangedListener listener : redoStateChangedListeners) {
      listener.onRedoStateChanged(this);
    }
  }
}
