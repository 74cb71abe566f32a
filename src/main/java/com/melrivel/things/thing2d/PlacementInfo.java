/*
 * Describes the outcome of checking where a drawn 2D object lands and turns that outcome into a
 * user decision. A check fills in a PLACEMENT_TYPE or a BENDLINE_PLACEMENT_TYPE, plus an optional
 * subject and error text. The warning methods then build a message and an ordered option list and
 * show a Swing option dialog, and the index it returns is read against that same list. The Canvas
 * path saves "do not show again" choices in Config. The Editor path folds many infos into one
 * highest-priority type and can perform a face cut.
 */
package com.melrivel.things.thing2d;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PlacementInfo {
  /**
   * Final decision for a placement. CUT means a face cut was performed. SWAP_GRAPHICS_USED means
   * the third option was chosen for a type other than INTERSECT_BOUNDARY; in the context-tools
   * options that option can only be "Try Silkscreen".
   */
  public static enum PLACEMENT_RESULT {
    ACCEPT, 
    REJECT, 
    CUT, 
    SWAP_GRAPHICS_USED
  };
  public static enum PLACEMENT_TYPE {
    BAD, BAD_SILKSCREEN, WILL_RUST, GOOD,
    INTERSECT_BOUNDARY, GROUP_INTERSECT_BOUNDARY, 
    OUTSIDE_BOUNDARY, 
    EMPTY_PATH,
    ;
    
    /**
     * Returns false only for INTERSECT_BOUNDARY, GROUP_INTERSECT_BOUNDARY and EMPTY_PATH. Every
     * other listed type returns true, and so does any constant that reaches the default branch,
     * which also logs an error.
     */
    public boolean requiresAdditionalPlacementChecks() {
      boolean result = true;
      
      switch(this) {
        case GOOD : result = true; break;
        case BAD : result = true; break;
        case BAD_SILKSCREEN : result = true; break;
        case INTERSECT_BOUNDARY : result = false; break;
        case GROUP_INTERSECT_BOUNDARY : result = false; break;
        case OUTSIDE_BOUNDARY : result = true; break; 
        case EMPTY_PATH : result = false; break; 
          
        default: Logger.getInstance().addEntry("error", "New PLACEMENT was added and not filled in."); result = true;  break;
      }
      
      return result;
    }
    
    /**
     * Returns false for GOOD, BAD_SILKSCREEN and EMPTY_PATH, the types whose result
     * setPlacementType fixes without asking. The other listed types, and the logged default,
     * return true.
     */
    public boolean needsAcceptRejectDialog() {
      boolean result = true;
      
      switch(this) {
        case GOOD : result = false; break;
        case BAD : result = true; break;
        case BAD_SILKSCREEN : result = false; break;
        case INTERSECT_BOUNDARY : result = true; break;
        case GROUP_INTERSECT_BOUNDARY : result = true; break;
        case OUTSIDE_BOUNDARY : result = true; break; 
        case EMPTY_PATH : result = false; break; 
          
        default: Logger.getInstance().addEntry("error", "New PLACEMENT_TYPE was added and not filled in."); result = true;  break;
      }
      
      return result;
    }
  };
  public static enum BENDLINE_PLACEMENT_TYPE { 
    VALID, INVALID 
  };
  /**
   * Free text appended to silkscreen warnings. It is also the only field that equals, hashCode and
   * toString use.
   */
  private String placementError;
  private PLACEMENT_TYPE placementType;
  private BENDLINE_PLACEMENT_TYPE bendLinePlacementType;
  /**
   * Stays null until it is set directly, passed to the type/result constructor, or assigned by
   * setPlacementType for GOOD, EMPTY_PATH or BAD_SILKSCREEN.
   */
  private PLACEMENT_RESULT placementResult;
  /**
   * The object being placed. The non-silkscreen warning text and the INTERSECT_BOUNDARY canvas
   * options call its getType, so it must be set before either runs.
   */
  private Thing2D subject;

  public BENDLINE_PLACEMENT_TYPE getBendLinePlacementType() {
    return bendLinePlacementType;
  }

  public void setBendLinePlacementType(BENDLINE_PLACEMENT_TYPE bendLinePlacementType) {
    this.bendLinePlacementType = bendLinePlacementType;
  }
  
  public String getPlacementError() {
    return placementError;
  }

  public void setPlacementError(String placementError) {
    this.placementError = placementError;
  }

  public PLACEMENT_TYPE getPlacementType() {
    return placementType;
  }

  /**
   * Only GOOD, EMPTY_PATH and BAD_SILKSCREEN overwrite placementResult; any other type keeps the
   * result already stored. For example, a REJECT left by an earlier BAD_SILKSCREEN survives a
   * later switch to BAD.
   */
  public void setPlacementType(PLACEMENT_TYPE placementType) {
    // some placements always get accepted or rejected
    if(placementType == PLACEMENT_TYPE.EMPTY_PATH || 
      placementType == PLACEMENT_TYPE.BAD_SILKSCREEN) {
      placementResult = PlacementInfo.PLACEMENT_RESULT.REJECT; 
    } else if(placementType == PLACEMENT_TYPE.GOOD) {
      placementResult = PlacementInfo.PLACEMENT_RESULT.ACCEPT;
    }
    this.placementType = placementType;
  }

  public PLACEMENT_RESULT getPlacementResult() {
    return placementResult;
  }

  public void setPlacementResult(PLACEMENT_RESULT placementResult) {
    this.placementResult = placementResult;
  }

  public Thing2D getSubject() {
    return subject;
  }

  public void setSubject(Thing2D subject) {
    this.subject = subject;
  }
  
  /**
   * True for an INTERSECT_BOUNDARY placement or for a VALID bend line. A null field just fails its
   * own test, so an info with neither field set returns false.
   */
  public boolean isStorePartOperation() {
    if(placementType != null && placementType == PlacementInfo.PLACEMENT_TYPE.INTERSECT_BOUNDARY) {
      return true;
    } else if (bendLinePlacementType != null && bendLinePlacementType == PlacementInfo.BENDLINE_PLACEMENT_TYPE.VALID) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * All fields start null. The warning and option methods switch on the placement type, and a
   * switch on a null enum throws NullPointerException, so a type must be set before they run.
   */
  public PlacementInfo() {
    subject = null;
    placementType = null;
    placementError = null;
    placementResult = null;
    bendLinePlacementType = null;
  }

  /**
   * Assigns the type directly rather than through setPlacementType, so placementResult stays null
   * even for GOOD or EMPTY_PATH.
   */
  public PlacementInfo(PLACEMENT_TYPE placementType) {
    this.subject = null;
    this.placementType = placementType;
    this.placementError = null;
    this.placementResult = null;
    bendLinePlacementType = null;
  }

  public PlacementInfo(Thing2D subject, PLACEMENT_TYPE placementType) {
    this.subject = subject;
    this.placementType = placementType;
    this.placementError = null;
    this.placementResult = null;
    bendLinePlacementType = null;
  }

  /**
   * Lets a caller pair any type with any result, bypassing the automatic results that
   * setPlacementType would assign.
   */
  public PlacementInfo(PLACEMENT_TYPE placementType, PLACEMENT_RESULT placementResult) {
    this.subject = null;
    this.placementType = placementType;
    this.placementError = null;
    this.placementResult = placementResult;
    bendLinePlacementType = null;
  }

  /**
   * Bend-line constructors leave placementType null, so containsPlacementOfType and
   * hasNonGoodPlacementType skip these infos.
   */
  public PlacementInfo(BENDLINE_PLACEMENT_TYPE bendLinePlacementType) {
    this.subject = null;
    placementType = null;
    this.placementError = null;
    this.placementResult = null;
    this.bendLinePlacementType = bendLinePlacementType;
  }
  public PlacementInfo(Thing2D subject, BENDLINE_PLACEMENT_TYPE bendLinePlacementType) {
    this.subject = subject;
    placementType = null;
    this.placementError = null;
    this.placementResult = null;
    this.bendLinePlacementType = bendLinePlacementType;
  }
  
  /**
   * Shows the canvas warning and returns the chosen index into getPlacementOptions, or
   * JOptionPane.CLOSED_OPTION (-1) if the dialog is closed. The option count selects YES_NO for
   * two options and YES_NO_CANCEL otherwise, but the buttons shown are the custom option strings.
   */
  public int getPlacementWarningDialog(Canvas canvas) {
    String warningText = "";
    
    // get the message appropriate to the type of placement
    warningText = getPlacementWarningText(canvas);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(warningText), BorderLayout.CENTER);
    JCheckBox doNotShowChk = new JCheckBox("Do not show warning again", false);
    doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
    panel.add(doNotShowChk, BorderLayout.SOUTH);

    // get the options to present to the user.
    int returnValue = -1;
    String[] placementOptions = getPlacementOptions(canvas);
    int optionType = placementOptions.length == 2 ? JOptionPane.YES_NO_OPTION : JOptionPane.YES_NO_CANCEL_OPTION;
    String title = "Placement Warning";
    if(getPlacementType() == PLACEMENT_TYPE.BAD_SILKSCREEN) {
      title = "Printing Constraint Warning!";
    }
    // "Reject" is passed as the initial value, so it is the default button whenever the list
    // contains it.
    returnValue = JOptionPane.showOptionDialog(canvas.getComponent(),
                                               panel,
                                               title,
                                               optionType,
                                               JOptionPane.QUESTION_MESSAGE,
                                               null,
                                               placementOptions,
                                               "Reject");
    // Store the users warning preference
    if( doNotShowChk.isSelected() ) {
      // Once the box is ticked, any outcome stops future asking, including closing the dialog
      // (-1).
      Config.Instance().setAskWhetherToRejectBadPlacement(false);
      // This mapping depends on option order. With two or more options, index 0 is Accept, so
      // rejecting is turned off, and index 1 is Reject. Index 0 of the single-entry list {Reject}
      // also means Reject. Index 2 saves a cut preference only for INTERSECT_BOUNDARY; for "Try
      // Silkscreen" only the ask flag changes.
      if( returnValue == 0 && placementOptions.length > 1 ) {
        Config.Instance().setRejectBadPlacement(false);
      } else if( returnValue == 1 || returnValue == 0 ) {
        Config.Instance().setRejectBadPlacement(true);
      } else if( returnValue == 2 && getPlacementType() == PLACEMENT_TYPE.INTERSECT_BOUNDARY ) {
        Config.Instance().setCutFromFace(true);
      }
    }
    return returnValue;
  }
  
  /**
   * For BAD_SILKSCREEN, the message is worded by whether the face uses direct colour printing on
   * the side being shown, then ends with placementError. With direct colour printing it also gets
   * two extra lines. Every other type names the subject's type and its problem phrase. The text is
   * word-wrapped to 600 by DialogHelper.
   */
  public String getPlacementWarningText(Canvas canvas) {
    String problem = "";
    switch (getPlacementType()) {
      case GOOD : problem = ""; break;
      case BAD : problem = "has intersected an exclusion zone. "; break;
      case BAD_SILKSCREEN : problem = "";  break;
      case INTERSECT_BOUNDARY : problem = "has intersected a face boundary. "; break;
      case GROUP_INTERSECT_BOUNDARY : problem = "is a group of objects intersecting the boundary of a face. "; break;
      case OUTSIDE_BOUNDARY : problem = "has landed entirely outside the face. "; break;
      case EMPTY_PATH: problem = ""; break;
      case WILL_RUST: problem = "will rust. "; break;
      default: Logger.getInstance().addEntry("error", "programmer missed a case again"); problem = null;  break;
    }
    String warningText = "";
    if( getPlacementType() == PLACEMENT_TYPE.BAD_SILKSCREEN ) {
      boolean isDCP = false;
      isDCP = canvas.getFace().isDirectColorPrinting( canvas.isShowingBottom() );
      warningText = "Silkscreen object ";
      warningText += isDCP ? "should not " : "cannot ";
      warningText += "be placed due to the following ";
      warningText += isDCP ? "direct color printing " : "silkscreening ";
      warningText += "constraints:";
      // placementError is appended straight after the colon, so any separator or line break must
      // be part of the error text itself.
      warningText += getPlacementError();
      if(isDCP) {
        warningText += Constants.eol + "Would you like to continue anyway or try silkscreening instead?";
        warningText += Constants.eol + "If you wish to continue, know that we may not be able to fulfill you order.";
      }
    } else {
      warningText += "The object of type " + 
              getSubject().getType().toString() + 
              " you have drawn " + problem; 
      // A group cannot be cut, so its message asks only about placing it without a cut, matching
      // its two-option list.
      if(placementType == PlacementInfo.PLACEMENT_TYPE.GROUP_INTERSECT_BOUNDARY) {
        warningText += "At this time, the cut operation is not supported for a group of objects. Would you like to place the object anyway (with no cut)? ";
      } else {
        warningText += "Would you like to place the object anyway? ";
      }
      warningText += "We will have to review your design before giving you an accurate quote and there is a possibility we cannot manufacture the design.";
    }
    return DialogHelper.getWordWrappedText(warningText, 600);
  }
  
  /**
   * Option order is part of the contract: callers read index 0 as Accept, 1 as Reject and 2 as the
   * extra action. The exception is the single-entry {Reject} list, where index 0 rejects. GOOD and
   * EMPTY_PATH get no options.
   */
  public String[] getPlacementOptions(Canvas canvas) {
    String[] placementOptions = null;
    switch (getPlacementType()) {
      case GOOD : placementOptions = new String[0]; break;
      case BAD : placementOptions = new String[]{"Accept","Reject"};  break;
      case BAD_SILKSCREEN : 
        if(canvas.getFace().isDirectColorPrinting( canvas.isShowingBottom() )) {
          placementOptions = new String[]{"Accept","Reject", "Try Silkscreen"};
        } else {
          placementOptions = new String[]{"Reject"};
        }
        break;
      case INTERSECT_BOUNDARY : 
        // don't allow cutout cutting out cutouts
        if(!(canvas instanceof CutoutCanvas) && getSubject().getType() == PathType.CUTOUT ) {
          placementOptions = new String[]{"Accept","Reject","Cut Face"};
        } else {
          placementOptions = new String[]{"Accept","Reject"}; 
        }
        break;
      case GROUP_INTERSECT_BOUNDARY: placementOptions = new String[]{"Accept","Reject"}; break;
      case OUTSIDE_BOUNDARY : placementOptions = new String[]{"Accept","Reject"}; break;
      case EMPTY_PATH : placementOptions = new String[0]; break;
      case WILL_RUST : placementOptions = new String[]{"Accept","Reject"}; break;
      default : placementOptions = new String[0]; 
        Logger.getInstance().addEntry("error", "programmer missed a case again"); 
        break;
    }
    return placementOptions;
  }

  /**
   * Editor counterpart of getPlacementWarningDialog. For an empty option list (GOOD, EMPTY_PATH)
   * no dialog is shown and -1 is returned; otherwise the chosen index into getContextToolsOptions
   * is returned. Nothing is written to Config here.
   */
  public int getContextToolsWarningDialog(Editor editor) {
    String warningText = "";
    
    // get the message appropriate to the type of placement
    warningText = getContextToolsWarningText(editor);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(warningText), BorderLayout.CENTER);
    JCheckBox doNotShowChk = new JCheckBox("Do not show warning again", false);
    doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
    panel.add(doNotShowChk, BorderLayout.SOUTH);

    // get the options to present to the user.
    int returnValue = -1;
    String[] placementOptions = getContextToolsOptions(editor);
    if( placementOptions.length > 0) {
      int optionType = placementOptions.length == 2 ? JOptionPane.YES_NO_OPTION : JOptionPane.YES_NO_CANCEL_OPTION;
      String title = "Placement Warning";
      if(getPlacementType() == PLACEMENT_TYPE.BAD_SILKSCREEN) {
        title = "Printing Constraint Warning!";
      }
      returnValue = JOptionPane.showOptionDialog(editor.getParentAWTWindow(),
                                                 panel,
                                                 title,
                                                 optionType,
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 placementOptions,
                                                 "Reject");
    }
    return returnValue;
  }
  
  /**
   * Most cases extend the shared "Some objects have " prefix. GOOD, BAD_SILKSCREEN and EMPTY_PATH
   * replace it with an empty string, and GROUP_INTERSECT_BOUNDARY replaces it with its own full
   * text.
   */
  public String getContextToolsWarningText(Editor editor) {    
    String warningText = "Some objects have ";
    switch (getPlacementType()) {
      case GOOD : warningText = ""; break;
      case BAD : warningText += "intersected an exclusion zone. Continue?"; break;
      case BAD_SILKSCREEN : warningText = "";  break;
      case INTERSECT_BOUNDARY : warningText += "intersected a face boundary. Continue?"; break;
      case GROUP_INTERSECT_BOUNDARY : warningText  = "A group of objects have intersected the boundary of a face. "
              + "At this time, the cut operation is not supported for a group of objects, but we are working on it. "
              + "For now, you may place the group of objects without cutting the face. Continue?"; 
      break;
      case OUTSIDE_BOUNDARY : warningText += "landed entirely outside the face. Continue?"; break;
      case EMPTY_PATH : warningText = ""; break;
      // The anonymous class is created only so getEnclosingMethod can supply this method's name to
      // the log entry.
      default: Logger.getInstance().addEntry("error", this.getClass().getCanonicalName(), 
        new Object() {} .getClass() .getEnclosingMethod() .getName(), "programmer missed a case again"); 
      warningText = null;
      break;
    }
    return DialogHelper.getWordWrappedText(warningText, 600);
  }
  
  /**
   * Yes and No mirror Accept and Reject at indexes 0 and 1. Unlike getPlacementOptions, Cut Face
   * depends only on the editor not being a CutoutEditor, not on any subject type. BAD_SILKSCREEN
   * reads the side from editor.showingBottom.
   */
  public String[] getContextToolsOptions(Editor editor) {
    String[] placementOptions = null;
    switch (getPlacementType()) {
      case GOOD : placementOptions = new String[0]; break;
      case BAD : placementOptions = new String[]{"Yes","No"};  break;
      case BAD_SILKSCREEN : 
        if(editor.getFace().isDirectColorPrinting( editor.showingBottom() )) {
          placementOptions = new String[]{"Yes","No", "Try Silkscreen"};
        } else {
          placementOptions = new String[]{"No"};
        }
        break;
      case INTERSECT_BOUNDARY : 
        // don't allow cutout cutting out cutouts
        if(!(editor instanceof CutoutEditor)) {
          placementOptions = new String[]{"Yes","No","Cut Face"};
        } else {
          placementOptions = new String[]{"Yes","No"}; 
        }
        break;
      case GROUP_INTERSECT_BOUNDARY: placementOptions = new String[]{"Yes","No"}; break;
      case OUTSIDE_BOUNDARY : placementOptions = new String[]{"Yes","No"}; break;
      case EMPTY_PATH : placementOptions = new String[0]; break;
      default : placementOptions = new String[0]; 
        Logger.getInstance().addEntry("error", "programmer missed a case again"); 
        break;
    }
    return placementOptions;
  }
  
  
  /**
   * Infos with a null type never match, so a null type argument returns false, and an empty list
   * also returns false.
   */
  public static boolean containsPlacementOfType( List<PlacementInfo> infos, PLACEMENT_TYPE type) {
    for( PlacementInfo info : infos ) {
      if( info.getPlacementType() != null && info.getPlacementType() == type ) {
        return true;
      }
    }
    return false; 
  }
  
  /**
   * Returns true as soon as one info has a non-null type other than GOOD; infos holding only a
   * bend-line type do not count.
   */
  public static boolean hasNonGoodPlacementType( List<PlacementInfo> infos) {
    for( PlacementInfo info : infos ) {
      if( info.getPlacementType() != null && info.getPlacementType() != PLACEMENT_TYPE.GOOD ) {
        return true;
      }
    }
    return false; 
  }
  
  /**
   * Reduces a batch of infos to one decision for the editor. The type shown is picked by fixed
   * priority: EMPTY_PATH, BAD, BAD_SILKSCREEN, GROUP_INTERSECT_BOUNDARY, INTERSECT_BOUNDARY, then
   * OUTSIDE_BOUNDARY; any other mix becomes GOOD. For example, {OUTSIDE_BOUNDARY, BAD} is handled
   * as BAD.
   */
  public static PlacementInfo.PLACEMENT_RESULT getPlacementResultAfterUpdate( List<PlacementInfo> infos, Editor editor ) {
    // ACCEPT is the fallback. It is kept when no dialog is shown, as for GOOD, or when the dialog
    // is closed and -1 comes back.
    PLACEMENT_RESULT result = PlacementInfo.PLACEMENT_RESULT.ACCEPT;
    PlacementInfo warningPInfo = new PlacementInfo();
    PLACEMENT_TYPE pType;  
    if(containsPlacementOfType(infos, PLACEMENT_TYPE.EMPTY_PATH)) {
      pType = PLACEMENT_TYPE.EMPTY_PATH;
    } else if(containsPlacementOfType(infos, PLACEMENT_TYPE.BAD)) {
      pType = PLACEMENT_TYPE.BAD;
    } else if(containsPlacementOfType(infos, PLACEMENT_TYPE.BAD_SILKSCREEN)) {
      pType = PLACEMENT_TYPE.BAD_SILKSCREEN;
    } else if(containsPlacementOfType(infos, PLACEMENT_TYPE.GROUP_INTERSECT_BOUNDARY)) {
      pType = PLACEMENT_TYPE.GROUP_INTERSECT_BOUNDARY;
    } else if(containsPlacementOfType(infos, PLACEMENT_TYPE.INTERSECT_BOUNDARY)) {
      pType = PLACEMENT_TYPE.INTERSECT_BOUNDARY;
    } else if(containsPlacementOfType(infos, PLACEMENT_TYPE.OUTSIDE_BOUNDARY)) {
      pType = PLACEMENT_TYPE.OUTSIDE_BOUNDARY;
    } else {
      pType = PLACEMENT_TYPE.GOOD;
    }
    // EMPTY_PATH and GOOD give no options, so no dialog shows; EMPTY_PATH is always rejected.
    warningPInfo.setPlacementType(pType);
    if(pType == PLACEMENT_TYPE.EMPTY_PATH) {
      return PLACEMENT_RESULT.REJECT;
    }
    int warningResult = warningPInfo.getContextToolsWarningDialog(editor);
    if(warningResult >= 0) {
      // The option count is fetched again so that index 0 can be read correctly. With a single
      // option, such as {No} for non-direct-colour BAD_SILKSCREEN, index 0 rejects.
      int optionCount = warningPInfo.getContextToolsOptions(editor).length;
      // accepted 
      if(warningResult == 0 && optionCount > 1) {
        result = PLACEMENT_RESULT.ACCEPT;
      // rejected 
      } else if(warningResult == 1 || optionCount == 1) {
        result = PLACEMENT_RESULT.REJECT;
      // cut face
      } else if( warningPInfo.getPlacementType() == PLACEMENT_TYPE.INTERSECT_BOUNDARY ) {
        // The cut runs only when exactly one object is selected. With none or several selected,
        // the result stays ACCEPT and the face is left unchanged.
        ThickFace f = editor.getFace();
        if(editor.getSelectionManager().getSelectedThing2Ds().size() == 1) {
          Thing2D t = editor.getSelectionManager().getSelectedThing2Ds().get(0);
          // The undo entries for the face transform, parent connection and face operations manager
          // are added, in that order, before performCutFaceOp runs on the face.
          editor.addUndo( f.getFaceTrans(), UndoItem.UNDO_ACTION_TYPE.STATIONARY );
          editor.addUndo( f.getParentConnection(), UndoItem.UNDO_ACTION_TYPE.STATIONARY );
          editor.addUndo( f.getFaceOpsManager(), UndoItem.UNDO_ACTION_TYPE.CUT );
          CutFaceOperation cutFaceOp = new CutFaceOperation(t);
          cutFaceOp.performCutFaceOp(f);
          result = PLACEMENT_RESULT.CUT;
        }
      // try alternative graphics
      } else {
        // Reached for index 2 on any type other than INTERSECT_BOUNDARY; in these option lists
        // that can only be "Try Silkscreen" for direct-colour BAD_SILKSCREEN.
        result = PLACEMENT_RESULT.SWAP_GRAPHICS_USED;
      }
    }
    return result;
  }

  /**
   * Equality and hashCode use only placementError. Two infos with different types or subjects but
   * the same error text, or both null, are equal, including as keys in hash-based collections.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final PlacementInfo other = (PlacementInfo) obj;
    if ((this.placementError == null) ? (other.placementError != null) : !this.placementError.equals(other.placementError)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = 5;
    hash = 59 * hash + (this.placementError != null ? this.placementError.hashCode() : 0);
    return hash;
  }
  
  
  /**
   * Returns the error text itself, which is null when no error was set.
   */
  @Override
  public String toString() {
    return placementError;
  }
}
