/*
 * Controller for a JavaFX panel shown inside a Swing dialog, which sets the frame the coordinates
 * mode measures against: origin, axis directions and anchor point. Handlers write directly into
 * the mode's shared origin, xDir and yDir arrays or set its measure-from anchor, then queue a
 * canvas redraw on the Swing thread. init must run before any handler fires, because it supplies
 * the dialog, mode and editor they all use. The lock toggle disables the origin and invert
 * controls, and it also makes setOrigin ignore outside moves.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.ShowCoordinatesMode.MEASURE_FROM;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.kordamp.ikonli.javafx.FontIcon;

public class ShowCoordinatesController {

    
    @FXML
    private Button doneButton;

    @FXML
    private TextField originXField;

    @FXML
    private TextField originYField;

    @FXML
    private CheckBox invertYCheckBox;

    @FXML
    private CheckBox invertXCheckBox;

    @FXML
    private ToggleButton upperLeftToggleBtn;

    @FXML
    private ToggleGroup measuredToToggleGroup;

    @FXML
    private ToggleButton middleToggleBtn;

    @FXML
    private ToggleButton upperRightToggleBtn;

    @FXML
    private ToggleButton middleLeftToggleBtn;

    @FXML
    private ToggleButton centerToggleBtn;

    @FXML
    private ToggleButton middleRightBtn;

    @FXML
    private ToggleButton onLowerLeftToggleBtn;

    @FXML
    private ToggleButton middleLowerToggleBtn;

    @FXML
    private ToggleButton lowerLeftToggleBtn;

    @FXML
    private ToggleButton lowerRightToggleBtn;

    @FXML
    private ToggleButton orginToggleBtn;

    @FXML
    private ToggleButton lockAxisToggleBtn;
    
    @FXML
    private FontIcon lockIcon;

    /**
     * These three fields stay null until init assigns them, and each handler dereferences at least
     * one of them.
     */
    private ShowCoordinatesMode mode;

    private IEditor2D editor;

    
    private JDialog dialog;
    

    
    @FXML
    void onLockAxis(ActionEvent event) {
        // The lock freezes manual editing of origin and inversion, and setOrigin checks this same
        // toggle, so outside moves are blocked too.
        if(lockAxisToggleBtn.isSelected())
        {
            originXField.setDisable(true);
            originYField.setDisable(true);
            invertXCheckBox.setDisable(true);
            invertYCheckBox.setDisable(true);
            lockIcon.setIconLiteral("fas-lock");
        }
        else
        {
            originXField.setDisable(false);
            originYField.setDisable(false);
            invertXCheckBox.setDisable(false);
            invertYCheckBox.setDisable(false);
            lockIcon.setIconLiteral("fas-lock-open");
        }
    }

    

    @FXML
    void onCenter(ActionEvent event) {
        // Each anchor handler only swaps the mode's reference point and redraws; it leaves the
        // origin and axis arrays untouched.
        mode.setMeasureFrom(MEASURE_FROM.CENTER);
        redrawCanvas();
    }

    @FXML
    void onOrigin(ActionEvent event) {
        mode.setMeasureFrom(MEASURE_FROM.ORIGIN);
        redrawCanvas();
    }

    @FXML
    void onDoneButton(ActionEvent event) 
    {
        // Hiding the dialog and switching editor mode are Swing work, so they are posted to the
        // Swing event thread rather than run on the JavaFX thread that fires this handler.
        SwingUtilities.invokeLater(()->
        {
            dialog.setVisible(false);
            editor.setMoveMode();
        });
    }

    @FXML
    void onOriginXField(ActionEvent event)
    {
        try {
            // Text that fails to parse, such as an empty field, leaves the origin unchanged and
            // skips the redraw; the field keeps that text until refreshFields overwrites it.
            mode.origin[0] = Double.parseDouble(originXField.getText());
            redrawCanvas();
        } catch (NumberFormatException e) { }
    }


    private void redrawCanvas() 
    {

        // Drawing is queued on the Swing thread after the mode changes this controller makes on
        // the JavaFX thread.
        SwingUtilities.invokeLater(() -> 
        {
            editor.getCanvas().drawOtherStuff();
        });
    }



    @FXML
    void onOriginYField(ActionEvent event)
    {
        try {
            mode.origin[1] = Double.parseDouble(originYField.getText());
            redrawCanvas();
        } catch (NumberFormatException e) { }
    }

    @FXML
    void onInvertXCheckBox(ActionEvent event)
    {
        try {
            // The negated values are copied into the existing array so the mode keeps the same
            // reference. Trace: xDir (1,0) with Y unchecked becomes (-1,0), and the rotation in
            // updateDir gives yDir (0,-1). The checkboxes now differ, so yDir is flipped to (0,1),
            // and the Y axis keeps its direction.
            double[] xDirScaled = VecMath.scale(mode.xDir, -1);
            mode.xDir[0]=xDirScaled[0];
            mode.xDir[1]=xDirScaled[1];
                                
            updateDir();

            redrawCanvas();
        } catch (NumberFormatException e) { }
    }

    @FXML
    void onInvertYCheckBox(ActionEvent event) 
    {
        try {
            // xDir is unchanged here; updateDir re-derives yDir from it and the checkbox states.
            // Trace: xDir (1,0) with Y checked and X unchecked rotates to (0,1), then flips to
            // (0,-1).
            updateDir();

            redrawCanvas();
        } catch (NumberFormatException e) { }
    }

    @FXML
    void onLowerLeft(ActionEvent event) 
    {
        mode.setMeasureFrom(MEASURE_FROM.LOWER_LEFT);
        redrawCanvas();
    }

    @FXML
    void onLowerRight(ActionEvent event) 
    {
        mode.setMeasureFrom(MEASURE_FROM.LOWER_RIGHT);
        redrawCanvas();
    }

    @FXML
    void onMiddleLeft(ActionEvent event)
    {
        mode.setMeasureFrom(MEASURE_FROM.MIDDLE_LEFT);
        redrawCanvas();
    }

    @FXML
    void onMiddleLower(ActionEvent event) 
    {
        mode.setMeasureFrom(MEASURE_FROM.MIDDLE_LOWER);
        redrawCanvas();
    }

    @FXML
    void onMiddleRight(ActionEvent event) 
    {
        mode.setMeasureFrom(MEASURE_FROM.MIDDLE_RIGHT);
        redrawCanvas();
    }

    @FXML
    void onMiddleUp(ActionEvent event)
    {
        mode.setMeasureFrom(MEASURE_FROM.MIDDLE_UPPER);
        redrawCanvas();
    }

    @FXML
    void onUpperRight(ActionEvent event) {
        mode.setMeasureFrom(MEASURE_FROM.UPPER_RIGHT);
        redrawCanvas();
    }

    @FXML
    void onUpperLeft(ActionEvent event) {
        mode.setMeasureFrom(MEASURE_FROM.UPPER_LEFT);
        redrawCanvas();
    }

    /**
     * assuming all manipulation has been done to xDir, update the YDir using that
     */
    private void updateDir() {
        // Y is xDir rotated 90 degrees anticlockwise: xDir (1,0) gives yDir (0,1), then negated
        // when exactly one of X and Y is inverted.
        mode.yDir[0] = -mode.xDir[1];
        mode.yDir[1] = mode.xDir[0];
        
        if(invertYCheckBox.isSelected() != invertXCheckBox.isSelected())
        {
            double[] yDirScaled = VecMath.scale(mode.yDir, -1);
            mode.yDir[0]=yDirScaled[0];
            mode.yDir[1]=yDirScaled[1];
        }
        
        // Rewriting both origin fields also discards any unparsed text left in them.
        refreshFields();
    }

    private void refreshFields() {
        // Double.toString shows whole values with a decimal point, so 3 appears as 3.0.
        originXField.setText(Double.toString(mode.origin[0]));
        originYField.setText(Double.toString(mode.origin[1]));
    }

    void init(JDialog dialog, ShowCoordinatesMode mode, IEditor2D editor) 
    {
        this.editor = editor;
        this.dialog = dialog;
        this.mode = mode;
        // This comes after mode is assigned because refreshFields reads mode.origin.
        refreshFields();
        
        // what to do if the dialog is closed, call onDoneButton
        dialog.addWindowListener(new WindowAdapter() {
           @Override 
           public void windowClosed(WindowEvent e)
           {
               // onDoneButton never reads its event argument, so both window events pass null.
               onDoneButton(null);
           }
           
            @Override 
           public void windowClosing(WindowEvent e)
           {
               onDoneButton(null);
           }
        });
    }

    /**
     * Moves the origin to the given point, unless the axis is locked.
     * @param origin the new origin
     */
    public void setOrigin(double[] origin) 
    {
        // While locked the call does nothing, and isAxisLocked lets callers tell beforehand
        // whether a move would apply.
        if(lockAxisToggleBtn.isSelected())
            return;
        
        // The values are copied rather than storing the caller's array, so later changes to that
        // array do not reach the mode.
        mode.origin[0] = origin[0];
        mode.origin[1] = origin[1];
        refreshFields();
        redrawCanvas();

    }

    public boolean isAxisLocked() {
        // This reads the toggle's current state.
        return lockAxisToggleBtn.isSelected();
    }

}
