/*
 * Drives the dialog where a user chooses how a subassembly is attached (welds, fasteners, other or
 * nothing) and writes instructions; the choice becomes a note stored on the subassembly. On
 * construction it builds its view, then fills the details text and radio button from the
 * subassembly's existing attachment note. Without such a note it falls back to the text and option
 * saved in Config. While the dialog is open, focus and option changes swap the built-in prompts in
 * and out without touching text the user typed. Accepting builds the note, may ask for
 * confirmation when no method was given, stores the note and the saved choices, and closes the
 * window.
 */
package com.melrivel.utils.gui;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.checkers.Thing2DNoteChecker;
import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.awt.Desktop;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

public final class SubassemblyAttachController {

  
  /**
   * The int value is the index of the matching prompt in DEFAULT_MESSAGES, with NONE mapping to
   * the general prompt at 0.
   */
  public enum Option {
    NONE(0), WELDS(1), FASTENERS(2), OTHER(3);
    
    private final int value;
    private Option(int newValue) {
      value = newValue;
    }
    
    public int getIntValue() {
      return value;
    }
  };
  
  /**
   * Prompt texts for the details area; isDefaultMessage treats an exact match with any of them as
   * nothing entered. The index order follows Option: 0 general, 1 welds, 2 fasteners, 3 other.
   */
  public static final String[] DEFAULT_MESSAGES = {
    "Enter instructions to be reviewed by Northwind, Leave blank if you are unsure or undecided",
    wrapText("If you have any preference for how your Subassembly is welded (i.e. tack weld or plug welded, etc...) please advise\n \n "
            + "Please let us know if you do not have any preference, and our engineering team will select the best option for your design \n \n"
            + "If you have any particular exclusion or keep-out zones that should be avoided, we recommend you advise us - or mark it as an exclusion zone"),
    wrapText("If you have any preference for the fasteners used to attach your Subassembly (i.e. nuts, studs, standoffs, etc...), please provide as much "
            +"information as possible, including part number, thread size and/or length. \n \n"
            +"Please let us know if you do not have any preference, and our engineering team will select the best option for your design \n \n"
            +"If you have any particular exclusion or keep-out zones that should be avoided, we recommend you advise us - or mark it as"
            +"an exclusion zone"),
    wrapText("If you would prefer to attach your subassembly yourself once you receive your order, please select this option.")
  };

  /**
   * Field initializers read Config before the constructor body runs, so the saved text and option
   * are ready for addLastNote and selectSavedSelection.
   */
  private String lastNote = Config.Instance().getLastSelecteedSubassemblyDetails();
  private Thing2D subAssembly;
  private SubssemblyAttachView view;
  private Thing2DNoteChecker noteChecker = new Thing2DNoteChecker();
  private Option lastSelected = Config.Instance().getLastSubassemblyOption(); 
  
  /**
   * Indexed differently from DEFAULT_MESSAGES: 0 welds, 1 fasteners, 2 other, 3 no selection.
   */
  public static String[] attachmentNotes = {"Weld Subassembly",
      "PEM Subassembly",
      "Other connection for Subassembly",
      "No option selected. User likely undecided or has " + 
      "made an error and needs to be contacted"};

  public SubassemblyAttachController(Thing2D subAssembly) {
    // The view is built first because both calls below read or set it.
    view = new SubssemblyAttachView(this);
    this.subAssembly = subAssembly;
    addLastNote();
    selectSavedSelection();
  }
  
  public void setView(SubssemblyAttachView view) {
    this.view = view;
  }
  
  public SubssemblyAttachView getView() {
    return view;
  }

  
  public void showView() {
    view.show();
  }
  
  public void addLastNote() {
    String note = getLastNote();
    view.setDetailsText(note);
  }
  
  public String createNote() {
    String note;
    // The first selected radio, checked in the order welds, fasteners, other, picks the note; with
    // none selected, lastSelected keeps its earlier value.
    if(view.isWeldsSelected()) {
      setLastSelected(Option.WELDS);
      note = attachmentNotes[0];
    } else if(view.isFastenersSelected()) {
      setLastSelected(Option.FASTENERS);
      note = attachmentNotes[1];
    } else if(view.isOtherSelected()) {
      setLastSelected(Option.OTHER);
      note = attachmentNotes[2];
    } else {
      note = attachmentNotes[3];
    }
    
    String userNote = view.getDetailsText();
    
    // Don't allow if user didn't enter a note and didn't reset to original
    // message after selecting a radio button
    note = (isDefaultMessage() || userNote.equals("")) ? note : note + "\nUser Note: " + userNote;
    
    // Save it in configuration
    Config.Instance().setLastSelecteedSubassemblyDetails(userNote);
    
    return note;
  }
  
  public void setLastSelected(Option selected) {
    lastSelected = selected;
  }
  
  public String getLastNote() {
    String note;
    // Priority: the user part of the subassembly's existing attachment note, then the saved text
    // if non-empty, then the prompt for the saved option; e.g. no note, empty saved text and
    // FASTENERS gives DEFAULT_MESSAGES[2].
    if(hasAttachmentNote()) {
      note = noteChecker.getUserNoteFromAttachmentNote(noteChecker.findAttachmentNote(subAssembly));
    } else if (lastNote.equals("")){
      note = DEFAULT_MESSAGES[lastSelected.getIntValue()];
    }
    else {
      note = lastNote;
    }
    
    return note;
 }
  
  public Option getLastSelected() {
    Option selected = Option.NONE;
    
    // Reads the radio buttons as they are now, not the lastSelected field, and leaves that field
    // unchanged.
    if(view.isWeldsSelected()) {
      selected = Option.WELDS;
    } else if(view.isFastenersSelected()) {
      selected = Option.FASTENERS;
    } else if(view.isOtherSelected()) {
      selected = Option.OTHER;
    }
    
    return selected;
  }
  
  
  /**
   * Finds the users original selection , if one was found in the notes, and records
   * it. Selects the corresponding radio button for the user.
   */
  public final void selectSavedSelection() {
    if(hasAttachmentNote()) {
      // An option recovered from the subassembly's note overrides the one loaded from Config.
      lastSelected = noteChecker.findOptionFromAttachmentNote(noteChecker.findAttachmentNote(subAssembly));
    }

    switch(lastSelected) {
      case WELDS:
        view.getWelds().setSelected(true);
        break;
      case FASTENERS:
        view.getFasteners().setSelected(true);
        break;
      case OTHER:
        view.getOther().setSelected(true);
        break;
      // NONE selects no radio button.
      default:break;
    }
  }
  
  //--------------------------------------------------------------------------------------
  //  ACTIONS
  //--------------------------------------------------------------------------------------
  
  void onAccept() {
    // lastNote, and lastSelected when a radio is selected, are updated before the check below, so
    // they keep their new values even if the user then declines.
    lastNote = createNote();
    // Allow empty and unchanged message with 'no selection' radio button pressed
    boolean blankOrUnchangedDefaultMessage =
        (lastSelected.equals(Option.NONE) &&
           (view.getDetailsText().equals(DEFAULT_MESSAGES[0]) ||
              view.getDetailsText().equals("")));
    // Confirmation is asked only when lastSelected is NONE and the text is blank or the general
    // prompt; declining returns with the dialog still open.
    if(blankOrUnchangedDefaultMessage && !isOkayWithBlankNote()) {
      return;
    }
    
    // An existing attachment note is rewritten in place instead of adding another note.
    if(hasAttachmentNote()) {
      Note attachNote = noteChecker.findAttachmentNote(subAssembly);
      attachNote.setNote(lastNote);
    } else {
      subAssembly.addNote(lastNote);
    }
    
    Config.Instance().setLastSubassemblyOption(lastSelected);
    // Dispatching WINDOW_CLOSING takes the same path as the user closing the window, so a listener
    // from windowClosed() also runs onCancel.
    view.getFrame().dispatchEvent(new WindowEvent(view.getFrame(), WindowEvent.WINDOW_CLOSING));
  }
  
  public void onCancel() {
    if(!hasAttachmentNote()){
      ((Footprint)subAssembly).setAttach2D(null);
      view.getFrame().dispatchEvent(new WindowEvent(view.getFrame(), WindowEvent.WINDOW_CLOSING));
    } else {
      view.getFrame().dispatchEvent(new WindowEvent(view.getFrame(), WindowEvent.WINDOW_CLOSING));
    }
  }
  
  void onViewFasteners() {
    if( Desktop.isDesktopSupported() ) {
      try {
        // Opens a fixed fastener page in the default browser; when desktop browsing is
        // unsupported, nothing happens.
        Desktop.getDesktop().browse(new URI("https://www.vendor.example/products/materials-components-finishes/components/self-clinching-fasteners.php"));
      } catch (URISyntaxException | IOException ex) {
        // Browser could not be opened; ignored
      }
    }
  }
  
  private boolean hasAttachmentNote() {
    return (noteChecker.findAttachmentNote(subAssembly) != null);
  }
  
  void onDetailsTextAreaClicked() {
    // Clears the field only while it still holds a prompt, so text the user typed survives
    // regaining focus.
    if(isDefaultMessage()) {
      view.setDetailsText("");
    }
  }
  
  void onOptionchanged() {
    // Swaps in the prompt for the new option only when the text is empty or still a prompt, which
    // keeps anything the user typed.
    if (view.getDetailsText().equals("") || isDefaultMessage()) {
      if (view.isWeldsSelected()) {
        view.setDetailsText(DEFAULT_MESSAGES[1]);
      } else if (view.isFastenersSelected()) {
        view.setDetailsText(DEFAULT_MESSAGES[2]);
      } else if (view.isOtherSelected()) {
        view.setDetailsText(DEFAULT_MESSAGES[3]);
      } else {
        view.setDetailsText(DEFAULT_MESSAGES[0]);
      }
    }
  }
  
  public KeyListener enterToAccept() {
    KeyListener listener = new KeyListener() {

      @Override
      public void keyTyped(KeyEvent e) { }

      @Override
      public void keyPressed(KeyEvent e) {
          // Only Enter triggers accept; other keys are ignored.
          if(e.getKeyCode() == KeyEvent.VK_ENTER){
              onAccept();
          }
      }

      @Override
      public void keyReleased(KeyEvent e) {}
    };
    return listener;
  }
  
  public FocusListener textAreaClicked() {
    FocusListener listener = new FocusListener() {

      @Override
      public void focusGained(FocusEvent e) {
        // Any focus gain, by mouse or keyboard, runs the prompt-clearing check.
        onDetailsTextAreaClicked();
      }

      @Override
      public void focusLost(FocusEvent e) { }
    };
    return listener;
  }
  
  // **************************
  // Utility Functions
  // **************************
  private  boolean isOkayWithBlankNote() {
    String message = "You have added no method or instructions for connecting the subassembly to the main assembly. \n"
        + "The subassembly will still be added, but further clarification will eventually be needed for manufacturing.";

    int returnValue = JOptionPane.showConfirmDialog(null, message, "No Connection Specified", JOptionPane.YES_NO_OPTION);
    // YES_OPTION and OK_OPTION share the value 0, so Yes confirms; No or closing the dialog
    // returns false.
    boolean confirmed = returnValue == JOptionPane.OK_OPTION;

    return confirmed;
  }
  
  private  boolean isDefaultMessage() {
    // Exact, case-sensitive comparison against all four prompts.
    for (String message : DEFAULT_MESSAGES) {
      if (view.getDetailsText().equals(message)) {
        return true;
      }
    }
    return false;
  }
  
  private static String wrapText(String message) {
    String result = message;

    result += "\n";
    // The appended newline lets the last segment match too. Each match takes up to 100 non-newline
    // characters followed by whitespace, backtracking to the last whitespace in reach, and
    // replaces that whole whitespace run with one newline, so the spaced blank lines collapse into
    // single line breaks.
    result = result.replaceAll("(.{1,100})\\s+", "$1\n");
    return result;
  }
  
  
  
  /**
   * Helper method for getting a {@link WindowListener}
   * with onCanceled work implemented.
   * 
   * @return the windows listener
   */
  public WindowListener windowClosed() {
    WindowListener listener = new WindowListener() {
      @Override
      public void windowOpened(WindowEvent e) {
      }
      
      @Override
      public void windowClosing(WindowEvent e) {
        // Every closing request, including the one onAccept dispatches, goes to onCancel.
        onCancel();
      }

      @Override
      public void windowClosed(WindowEvent e) {
      }

      @Override
      public void windowIconified(WindowEvent e) {
      }

      @Override
      public void windowDeiconified(WindowEvent e) {
      }

      @Override
      public void windowActivated(WindowEvent e) {
      }

      @Override
      public void windowDeactivated(WindowEvent e) {
      }
    };
    return listener;
  }
  
  
  
}
