/*
 * Static Swing dialogs that collect user choices for the design tools and apply them to the shared
 * Config singleton, to the Thing2D, Thing3D, Assembly or face objects passed in, or to return
 * values for the caller. Most methods build a panel, block on a JOptionPane or a modal JDialog,
 * and apply the inputs only when OK or Yes comes back, so a cancel leaves the model untouched. The
 * graphics path chains together: graphicColorDialog adds one fix-up row per problem graphic
 * through createBitmapColorPanel, createGraphicColorPanel, fixBitmapBad and checkBitmapAndShow,
 * and the footprint parameter dialog routes its buttons to onOk, onCancel and
 * hasManufactureConstraintsAndWarnings. The registration dialog shares the static country and
 * province combo boxes and the countryInfo map with updateProvinceCbo, so the map must be loaded
 * before any province list is rebuilt. Several overloads take an OptionPane in place of calling
 * JOptionPane directly.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.files.FileHelpers;
import com.melrivel.files.IFileManager;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.guice.Guicer;
import com.melrivel.io.Registerer;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Units;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.EditorInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.Thing3DLambdaVisitor;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.units.user.ConfigBasedUserUnitConverter;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;
import com.melrivel.utils.dialogs.designcheck.DesignCheckErrorsDialog;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.grid.ModularGrid;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IsEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.PreviewEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.PreviewEditorRootThing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.codec.binary.Hex;
import org.jdesktop.swingx.VerticalLayout;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.reader.ReaderException;

/**
 * All members are static; they share state only through the four static fields below and the
 * Config singleton.
 */
public class HelperDialogs {

    /**
     * Country choices for the registration dialog; being static, it keeps the items added by one
     * call to getRegistrationDlg for the next call, and the listener attached there rebuilds the
     * province list on each selection change.
     */
    private static JComboBox countryCbo = new JComboBox();
    /**
     * Province or state choices, refilled by updateProvinceCbo from the list countryInfo holds for
     * the selected country and left disabled when that list is empty.
     */
    private static JComboBox provinceCbo = new JComboBox();
    private static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9[!#$%&'()*+,/\\-_\\.\\\"]]+@[a-zA-Z0-9[!#$%&'()*+,/\\-_\\\"]]+\\.[a-zA-Z0-9[!#$%&'()*+,/\\-_\\\"\\.]]+");
    /**
     * Country name mapped to its list of province names, replaced by each successful load in
     * getRegistrationDlg; as a TreeMap it feeds countries to the combo box in sorted key order.
     */
    private static Map<String, Object> countryInfo = new TreeMap<String, Object>();

    /**
     * Asks whether to turn on free editing only when the caller requests free editing while it is
     * disabled and the warning has not been suppressed; in every other case it returns without
     * showing anything.
     */
    public static void showFreeEditingDialog(Window parentWindow, boolean freeEditable, OptionPane freeEditablePane) throws HeadlessException {
        if (freeEditable && (!Config.Instance().isAllowFreeEditing() && !Config.Instance().isDoNotShowAllowFreeEditingWarning())) {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(new JLabel("Free Editing of components is not enabled."));
            panel.add(new JLabel("You can enable and disable this in the Edit->Preferences menu"));
            panel.add(new JLabel("Would you like to enable it now?"));
            JCheckBox doNotShowChk = new JCheckBox("Do not show this warning again", false);
            doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
            panel.add(doNotShowChk);
            Object[] options = {"Enable Free Editing", "Leave Free Editing Disabled"};
            // The first option maps to YES_OPTION; options[1] is passed as the initial choice, so
            // the preselected button leaves free editing off.
            int n = freeEditablePane.showOptionDialog(parentWindow, panel, "Free Edit Warning",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[1]);
            // Enabling changes only the in-memory Config here; the config file is written below
            // only when the checkbox is ticked.
            if (n == JOptionPane.YES_OPTION) {
                Config.Instance().setAllowFreeEditing(true);
            }
            // Persisting the suppression flag with writeConfig also stores an enable choice made
            // just above, since both live in the same Config instance.
            if (doNotShowChk.isSelected()) {
                Config.Instance().setDoNotShowAllowFreeEditingWarning(true);
                Config.Instance().writeConfig(Config.getFileForConfig());
            }
        }
    }

    /**
     * Returns false only on Cancel, telling the caller to abort; Yes saves through the injected
     * file manager and returns true, any other answer returns true without saving, and nothing is
     * asked when there are no unsaved changes.
     */
    public static boolean promptSaveDlg(Window parentWindow, Optional<? extends IsExportable> exportable) {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        if (fileManager.isNeedsSaving()) {
            int result = DialogHelper.showConfirmDialog(parentWindow, "Current project needs saving.  Save?", "Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);
            if (result == JOptionPane.CANCEL_OPTION) {
                return false;
            } else if (result == JOptionPane.YES_OPTION) {
                fileManager.saveFile(parentWindow, exportable);
            }
        }
        return true;
    }

    /**
     * Returns true when nothing is unsaved or the user answers Yes; No, Cancel or any other result
     * returns false so the caller keeps the changes.
     */
    public static boolean promptDiscardChangesDlg(Window parentWindow) {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        if (fileManager.isNeedsSaving()) {
            int result = DialogHelper.showConfirmDialog(parentWindow, "Are you sure you want to throw out your changes?", "Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);
            if (result != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the answer to 0 for overwrite, 1 for No and 2 for Cancel or a closed window;
     * JOptionPane defines OK_OPTION and YES_OPTION as the same value 0, so the first test catches
     * Yes.
     */
    public static int promptDuplicateCutoutDlg(Container parent) {
        int result = JOptionPane.showConfirmDialog(parent, "There is already a cutout with that name in your personal library. Are you sure you want overwrite the existing cutout?", "Cutout already exists!!", JOptionPane.YES_NO_CANCEL_OPTION);
        if (result == JOptionPane.OK_OPTION) {
            return 0;
        } else if (result == JOptionPane.NO_OPTION) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Same 0, 1, 2 mapping as the overload above, with the prompt shown through the given
     * OptionPane.
     */
    public static int promptDuplicateCutoutDlg(OptionPane pane, Container parent) {
        int result = pane.showConfirmDialog(parent, "There is already a cutout with that name in your personal library. "
                + "Are you sure you want to overwrite "
                + "the existing cutout?", "Cutout already exists", JOptionPane.YES_NO_CANCEL_OPTION);

        switch (result) {
            case JOptionPane.OK_OPTION:
                return 0;
            case JOptionPane.NO_OPTION:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Returns 0 when the user agrees to change the new cutout, 1 for No and 2 for Cancel or any
     * other result such as a closed window (CLOSED_OPTION, -1).
     */
    public static int promptDuplicatePnDlg(Container parent) {
        int result = JOptionPane.showConfirmDialog(parent, "There is already a cutout with that part number. Would you like to change the new cutout?", "Cutout already exists!!", JOptionPane.YES_NO_CANCEL_OPTION);
        switch (result) {
            case JOptionPane.YES_OPTION:
                return 0;
            case JOptionPane.NO_OPTION:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * OptionPane variant of the part-number prompt with the same 0, 1, 2 return codes.
     */
    public static int promptDuplicatePnDlg(OptionPane pane, Container parent) {
        int result = pane.showConfirmDialog(parent, "There is already a cutout with that part number. Would you like to change the new cutout?", "Cutout already exists!!", JOptionPane.YES_NO_CANCEL_OPTION);
        switch (result) {
            case JOptionPane.YES_OPTION:
                return 0;
            case JOptionPane.NO_OPTION:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Edits the canvas grid's spacing, offset and opacity; the values start from the Config
     * defaults and are replaced by the current grid's values when a grid exists, and nothing
     * changes unless OK is pressed.
     */
    public static void changeGridSizeDlg(Editor editor) {
        // The grid lives on the canvas's GridManager, so with no editor, canvas or manager there
        // is nothing to edit and the method returns quietly.
        if (editor == null || editor.getCanvas() == null) {
            return;
        }
        GridManager gridManager = editor.getCanvas().getGridManager();
        if (gridManager == null) {
            return;
        }

        // get default grid size
        Config conf = Config.Instance();
        double sizeX = conf.getGridSizeX();
        double sizeY = conf.getGridSizeY();
        Double[] offset = conf.getGridOffset();
        Units.UNITS dUnits = conf.getDisplayUnits();

        // view
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        JPanel sizeXPane = new JPanel(new GridBagLayout());
        JPanel sizeYPane = new JPanel(new GridBagLayout());
        JPanel sizeOffXPane = new JPanel(new GridBagLayout());
        JPanel sizeOffYPane = new JPanel(new GridBagLayout());
        JPanel saveDefaultPane = new JPanel(new FlowLayout());

        // Config stores opacity on a 0-255 scale while the slider shows 0-100; for example 128 /
        // 2.55 = 50.2, which rounds to 50.
        int alpha = (int) Math.round(conf.getGridAlpha() / 2.55);

        ModularGrid grid = gridManager.getGrid();

        // An existing grid overrides the Config defaults so the dialog opens on what is currently
        // drawn.
        if (grid != null) {
            sizeX = grid.getDx();
            sizeY = grid.getDy();
            offset = grid.getUserOffset();
            alpha = (int) Math.round(grid.getAlpha() / 2.55);
        }

        // The converter turns internal lengths into display units for the spinners and back again
        // after OK.
        ConfigBasedUserUnitConverter userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);

        // Spacing spinners run from 0.001 to 40 internal units in steps of 0.1, each bound
        // converted for display so the limits cover the same physical range whatever unit is
        // shown.
        SpinnerModel modelX = new SpinnerNumberModel(userUnitConverter.toDisplay(sizeX), userUnitConverter.toDisplay(0.001), userUnitConverter.toDisplay(40.000), userUnitConverter.toDisplay(0.100));
        JSpinner gridXSpin = new JSpinner(modelX);
        SpinnerModel modelY = new SpinnerNumberModel(userUnitConverter.toDisplay(sizeY), userUnitConverter.toDisplay(0.001), userUnitConverter.toDisplay(40.000), userUnitConverter.toDisplay(0.100));
        JSpinner gridYSpin = new JSpinner(modelY);
        // Offsets may range from -50 to 50 internal units, converted the same way.
        SpinnerModel modelOffX = new SpinnerNumberModel(userUnitConverter.toDisplay(offset[0]), userUnitConverter.toDisplay(-50.000), userUnitConverter.toDisplay(50.000), userUnitConverter.toDisplay(0.100));
        JSpinner gridOffXSpin = new JSpinner(modelOffX);
        SpinnerModel modelOffY = new SpinnerNumberModel(userUnitConverter.toDisplay(offset[1]), userUnitConverter.toDisplay(-50.000), userUnitConverter.toDisplay(50.000), userUnitConverter.toDisplay(0.100));
        JSpinner gridOffYSpin = new JSpinner(modelOffY);

        // One GridBagConstraints object is reused across four panels; each panel has its own
        // layout, so gridx only orders a label before its spinner within that panel.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        sizeYPane.add(new JLabel("Height (" + dUnits.getName() + ")  "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        sizeYPane.add(gridYSpin, c);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.0;
        sizeXPane.add(new JLabel("Width (" + dUnits.getName() + ")   "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 3;
        c.gridy = 0;
        c.weightx = 1.0;
        sizeXPane.add(gridXSpin, c);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        sizeOffYPane.add(new JLabel("Offset Height (" + dUnits.getName() + ")  "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        sizeOffYPane.add(gridOffYSpin, c);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.0;
        sizeOffXPane.add(new JLabel("Offset Width (" + dUnits.getName() + ")   "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 3;
        c.gridy = 0;
        c.weightx = 1.0;
        sizeOffXPane.add(gridOffXSpin, c);
        pane.add(sizeXPane);
        pane.add(sizeYPane);
        pane.add(sizeOffXPane);
        pane.add(sizeOffYPane);
        // The 0-100 range matches the percentage computed from the stored alpha.
        JSlider gridAlphaSlide = new JSlider(JSlider.HORIZONTAL, 0, 100, alpha);
        gridAlphaSlide.setMajorTickSpacing(10);
        gridAlphaSlide.setPaintTicks(true);
        pane.add(new JLabel("Grid Opacity"));
        pane.add(gridAlphaSlide);

        JCheckBox saveDefaultCheck = new JCheckBox("Save as Default Grid Size", false);

        saveDefaultPane.add(saveDefaultCheck);
        pane.add(saveDefaultPane);
        // The spinner models were built from double values, so getValue returns Double and the
        // casts below hold.
        if (JOptionPane.showConfirmDialog(editor, pane, "Grid Size", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            sizeX = userUnitConverter.fromDisplay((Double) gridXSpin.getValue());
            sizeY = userUnitConverter.fromDisplay((Double) gridYSpin.getValue());
            // The offset array is overwritten in place rather than replaced, so the array obtained
            // from the grid or Config above carries the new values into the setters below.
            offset[0] = userUnitConverter.fromDisplay((Double) gridOffXSpin.getValue());
            offset[1] = userUnitConverter.fromDisplay((Double) gridOffYSpin.getValue());
            // Back to the 0-255 scale: 50 * 2.55 = 127.5 rounds to 128, so 128 survives a round
            // trip, while some values move by one, e.g. 100 becomes 39 and then 99.
            alpha = (int) Math.round(gridAlphaSlide.getValue() * 2.55);

            // set defaults if requested
            if (saveDefaultCheck.isSelected()) {

                Config.Instance().setGridSizeX(sizeX);
                Config.Instance().setGridSizeY(sizeY);
                Config.Instance().setGridOffset(offset);
                Config.Instance().setGridAlpha(alpha);

            }

            // With no grid yet, one is created with the new spacing and registered with the
            // manager; otherwise the existing grid is resized.
            if (grid == null) {
                grid = new ModularGrid(sizeX, sizeY);
                gridManager.setGrid(grid);
                grid.setAlpha(alpha);
            } else {
                gridManager.getGrid().setSize(sizeX, sizeY);
            }

            // Offset and alpha are applied after both branches, when getGrid is known to return a
            // grid.
            gridManager.getGrid().setUserOffset(offset);
            gridManager.getGrid().setAlpha(alpha);

            // Grid lines are regenerated for the drawn Thing2D and the canvas repainted so the new
            // spacing shows at once.
            gridManager.getGrid().generateGrid(editor.getThing2DToDraw());
            editor.getCanvas().repaint();
        }
    }

    /**
     * Moves every non-template attachment of the editor's drawn Thing2D by the entered X and Y
     * amounts, both spinners starting at zero and limited to -100 to 100 internal units.
     */
    public static void getXYShiftDlg(Container parent, IsEditor editor) {
        Config conf = Config.Instance();
        Units.UNITS dUnits = conf.getDisplayUnits();
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        JPanel sizeXPane = new JPanel(new GridBagLayout());
        JPanel sizeYPane = new JPanel(new GridBagLayout());

        ConfigBasedUserUnitConverter userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);

        SpinnerModel modelX = new SpinnerNumberModel(userUnitConverter.toDisplay(0.0), userUnitConverter.toDisplay(-100.0), userUnitConverter.toDisplay(100.000), userUnitConverter.toDisplay(0.100));
        JSpinner gridXSpin = new JSpinner(modelX);
        SpinnerModel modelY = new SpinnerNumberModel(userUnitConverter.toDisplay(0.0), userUnitConverter.toDisplay(-100.0), userUnitConverter.toDisplay(100.000), userUnitConverter.toDisplay(0.100));
        JSpinner gridYSpin = new JSpinner(modelY);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        sizeYPane.add(new JLabel("Horizontal Offset(" + dUnits.getName() + ")  "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        sizeYPane.add(gridYSpin, c);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.0;
        sizeXPane.add(new JLabel("Width (" + dUnits.getName() + ")   "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 3;
        c.gridy = 0;
        c.weightx = 1.0;
        sizeXPane.add(gridXSpin, c);

        pane.add(sizeXPane);
        pane.add(sizeYPane);

        // Only OK applies the shift; a zero entry leaves that axis where it is.
        if (JOptionPane.showConfirmDialog(parent, pane, "Shift Parts", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            double offsetX = userUnitConverter.fromDisplay((Double) gridXSpin.getValue());
            double offsetY = userUnitConverter.fromDisplay((Double) gridYSpin.getValue());
            // Attachments with no child, or whose child is marked as a template, stay put; for the
            // rest the offset is added in place, so an X of 2.0 with a 0.5 offset becomes 2.5.
            if (editor.getThing2DToDraw() != null) {
                for (Attachment2D a : editor.getThing2DToDraw().getAttachment2Ds()) {
                    if (a.getChild() != null && !a.getChild().getDesignTraits().isTemplate()) {
                        a.getLocation().getX().addInPlace(offsetX);
                        a.getLocation().getY().addInPlace(offsetY);
                    }
                }
                editor.repaint();
            }
        }
    }

    /**
     * Builds a new Thing2D from the entered name, size, origin placement and part details,
     * returning null when the dialog is cancelled.
     */
    public static Thing2D getNewThing2DDlg(Container parent) throws BadFormulaException {
        Thing2D g = null;

        Config conf = Config.Instance();
        Units.UNITS dUnits = conf.getDisplayUnits();

        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        JPanel namePane = new JPanel(new GridBagLayout());
        JPanel sizePane = new JPanel(new GridBagLayout());
        JPanel posPane = new JPanel(new GridBagLayout());
        JPanel pnPane = new JPanel(new GridBagLayout());
        JPanel urlPane = new JPanel(new GridBagLayout());
        JPanel manPane = new JPanel(new GridBagLayout());
        JTextField nameTxt = new JTextField("new item");
        JTextField heightTxt = new JTextField("1.0");
        JTextField widthTxt = new JTextField("1.0");
        JTextField manTxt = new JTextField("");
        JTextField pnTxt = new JTextField("");
        JTextArea descTxt = new JTextArea("");
        JTextField partUrl = new JTextField("");
        descTxt.setColumns(30);
        descTxt.setRows(5);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        namePane.add(new JLabel("Name"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 0;
        namePane.add(nameTxt, c);
        pane.add(namePane);


        // HTML list markup lets the JLabel render bullets; getWordWrappedText then wraps it to a
        // width of 300.
        String text = "<html>To create a new library item, please:<ul>" +
                "<li> select the placement of the origin</li>" +
                "<li> select a width and height</li></ul></html>";
        text = DialogHelper.getWordWrappedText(text, 300);

        // create a panel with all that text...
        JPanel helpPane = new JPanel(new BorderLayout());
        helpPane.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        // the help text
        JLabel helpLbl = new JLabel(text);
        helpLbl.setHorizontalAlignment(JLabel.CENTER);
        helpLbl.setVerticalAlignment(JLabel.CENTER);
        helpPane.add(new JLabel(text), BorderLayout.CENTER);

        pane.add(helpPane);

        // A fresh constraints object with 10-pixel insets gives the origin row its own spacing
        // without affecting the rows around it.
        c = new GridBagConstraints();
        c.insets = new Insets(10, 0, 10, 10);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        posPane.add(new JLabel("Origin Placement:             "), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 0;
        // The selector supplies two scaling factors that are multiplied by the new width and
        // height after OK to place the origin.
        OriginSelector os = new OriginSelector();
        posPane.add(os, c);
        pane.add(posPane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        sizePane.add(new JLabel("Width (" + dUnits.getName() + ")"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        sizePane.add(widthTxt, c);
        pane.add(sizePane);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.0;
        sizePane.add(new JLabel("Height (" + dUnits.getName() + ")"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 3;
        c.gridy = 0;
        c.weightx = 1.0;
        sizePane.add(heightTxt, c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        manPane.add(new JLabel("Manufacturer"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        manPane.add(manTxt, c);
        pane.add(manPane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        pnPane.add(new JLabel("Part Number"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        pnPane.add(pnTxt, c);
        pane.add(pnPane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        urlPane.add(new JLabel("Part Url"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        urlPane.add(partUrl, c);
        pane.add(urlPane);

        pane.add(new JLabel("Description"));
        pane.add(descTxt);
        if (JOptionPane.showConfirmDialog(parent, pane, "New Library Item", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            g = new Thing2D(nameTxt.getText());
            g.setDescription(descTxt.getText());
            // A blank part number is replaced with a random UUID so every new item still gets a
            // distinct identifier.
            g.setPartnumber(new FixedPartnumber(pnTxt.getText().isEmpty() ? UUID.randomUUID().toString() : pnTxt.getText()));
            g.setManufacturer(manTxt.getText());
            // Height and width text is handed to Value with the new item's parser and passed
            // through Units.UNITS.INCHES.convert with the display units before being stored.
            g.setHeight(Units.UNITS.INCHES.convert(new Value(heightTxt.getText(), g.getParser()), dUnits));
            g.setWidth(Units.UNITS.INCHES.convert(new Value(widthTxt.getText(), g.getParser()), dUnits));
            // Origin X and Y are the selector's factors times the stored size, e.g. factor 0.5
            // with width 2.0 gives X = 1.0; these lines read getWidth and getHeight, so they must
            // follow setWidth and setHeight.
            g.setX(new Value(os.getPositionalScalingFactor()[0] * g.getWidth().getVal(), g.getParser()));
            g.setY(new Value(os.getPositionalScalingFactor()[1] * g.getHeight().getVal(), g.getParser()));
            g.setManufacturerPartUrl(partUrl.getText());
            g.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, g.getParser()));

        }

        return g;
    }

    /**
     * Creates a footprint Thing2D carrying only name, manufacturer, part number and description,
     * placed at 0, 0 with no size set; returns null on cancel.
     */
    public static Thing2D getNewFootprintDlg(OptionPane optionPane, Container parent, String baseName) throws BadFormulaException {
        Thing2D g = null;

        Config conf = Config.Instance();
        Units.UNITS dUnits = conf.getDisplayUnits();

        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        JPanel namePane = new JPanel(new GridBagLayout());
        JPanel sizePane = new JPanel(new GridBagLayout());
        JPanel posPane = new JPanel(new GridBagLayout());
        JPanel pnPane = new JPanel(new GridBagLayout());
        JPanel manPane = new JPanel(new GridBagLayout());
        // The name field starts from the caller's base name, which also serves as the fallback
        // part number below.
        JTextField nameTxt = new JTextField(baseName);
        JTextField manTxt = new JTextField("");
        JTextField pnTxt = new JTextField("");
        JTextArea descTxt = new JTextArea("");
        descTxt.setColumns(30);
        descTxt.setRows(5);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        namePane.add(new JLabel("Name"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 0;
        namePane.add(nameTxt, c);
        pane.add(namePane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        manPane.add(new JLabel("Manufacturer"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        manPane.add(manTxt, c);
        pane.add(manPane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        pnPane.add(new JLabel("Part Number"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        pnPane.add(pnTxt, c);
        pane.add(pnPane);

        pane.add(new JLabel("Description"));
        pane.add(descTxt);
        if (optionPane.showConfirmDialog(parent, pane, "New Library Item", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            g = new Thing2D(nameTxt.getText());
            g.setDisplayName(nameTxt.getText());
            g.setDescription(descTxt.getText());
            // An empty part number falls back to the entered name, unlike getNewThing2DDlg, which
            // uses a random UUID.
            g.setPartnumber(new FixedPartnumber(pnTxt.getText().isEmpty() ? nameTxt.getText() : pnTxt.getText()));
            g.setManufacturer(manTxt.getText());
            g.setX(new Value(0.0, g.getParser()));
            g.setY(new Value(0.0, g.getParser()));
        }

        return g;
    }

    /**
     * Opens a modal editor for the footprint's assembly parameters. Before showing it, each
     * template parameter's formula is saved in undoMap so OK can tell whether anything changed and
     * Use Default can restore the saved formulas.
     */
    public static void showParameterHelperPanel(Footprint footprint, Window parent) {

        Map<Parameter, String> undoMap = new HashMap<>();

        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        JPanel paramPane = new JPanel(new GridBagLayout());
        Assembly assembly = footprint.getAssembly();
        assembly.getDesignTraits().setTemplate(true);

        JDialog dialog = new JDialog(parent);
        dialog.getContentPane().setLayout(new GridBagLayout());

        dialog.setTitle("Footprint Parameters");
        // Application-modal, so the setVisible call at the end does not return until the dialog is
        // hidden by onOk, onCancel or the window being closed.
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setLocationRelativeTo(parent);
        dialog.setSize(750, 650);

        JScrollPane parameterScroller = new JScrollPane(paramPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ParameterHelperPanel helperPanel = new ParameterHelperPanel(paramPane, assembly.getParser());

        // Minimum, preferred and maximum are all 450 by 450, pinning the scroller's size inside
        // the GridBagLayout.
        parameterScroller.setMinimumSize(new Dimension(450, 450));
        parameterScroller.setPreferredSize(new Dimension(450, 450));
        parameterScroller.setMaximumSize(new Dimension(450, 450));

        helperPanel.notifyEverything();

        // The snapshot maps each Parameter object to its formula string; with no parser the map
        // stays empty. Collectors.toMap throws IllegalStateException if the same parameter appears
        // twice in the list.
        if (assembly.getParser() != null) {
            undoMap.putAll(assembly.getParser().
                    getParameterSet().
                    getTemplateParams().
                    stream().
                    collect(Collectors.toMap(p -> p, p -> p.getFormula())));
        }

        GridBagConstraints c = new GridBagConstraints();

        JButton okBTN = new JButton("OK");
        okBTN.setMaximumSize(new Dimension(200, 50));
        okBTN.setToolTipText("Use selected parameters for this item");

        // OK runs validation in onOk, which may leave the dialog open when a constraint fails or a
        // warning is cancelled.
        okBTN.addActionListener(e -> {
            onOk(dialog, undoMap, parent, footprint);
        });

        c.gridx = 0;
        c.gridy = 2;
        c.ipady = 0;
        c.ipadx = 0;
        c.insets = new Insets(0, 0, 10, 10);

        pane.add(okBTN, c);

        // Despite the Use Default label, this button puts back the formulas saved when the dialog
        // opened before closing.
        JButton cancelButton = new JButton("Use Default");
        cancelButton.setToolTipText("Use Default parameters for this item");
        cancelButton.addActionListener(e -> onCancel(dialog, undoMap, assembly));

        c.gridx = 3;
        c.gridy = 2;
        pane.add(cancelButton, c);

        GridBagConstraints dialogC = new GridBagConstraints();

        dialogC.gridx = 0;
        dialogC.gridy = 0;
        dialogC.insets = new Insets(25, 0, 25, 25);

        dialog.getContentPane().add(parameterScroller, dialogC);

        dialogC.gridx = 0;
        dialogC.gridy = 1;
        dialogC.insets = new Insets(10, 0, 25, 25);

        dialog.getContentPane().add(pane, dialogC);

        // pack sizes the dialog to its contents' preferred sizes, replacing the 750 by 650 size
        // set earlier.
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Shows a modal preview of a graphic with one fix-up row per bitmap that has more than four
     * colours against the editor's background metal colour and per graphic whose silkscreen colour
     * name carries the custom-colour prefix. The dialog appears only when at least one row was
     * added; rows hide themselves once fixed, and Okay refuses to close while any row is still
     * visible. Change to Digital Print switches the face side to direct printing and closes
     * regardless of open rows.
     */
    public static void graphicColorDialog(Window parent, Thing2D rootGraphic, ThickFace face, boolean graphicOnBottom) {

        JDialog dialog = new JDialog(parent);

        JPanel contentPane = new JPanel();

        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        // The preview editor is sized to the fixed test screen size from Constants.
        Dimension fullScreen = Constants.TestScreenSize;

        Editor graphicPreviewEditor = EditorFactory.createEditor(new PreviewEditorBuilder());

        graphicPreviewEditor.setPreferredSize(fullScreen);

        graphicPreviewEditor.setEditorRootThing(new PreviewEditorRootThing(rootGraphic));

        contentPane.add(graphicPreviewEditor);

        // Sub-graphics are collected for the side the root graphic reports through isOnBottom.
        List<Thing2D> subGraphicThings = ThingExplorer.getGraphics(rootGraphic, rootGraphic.isOnBottom());

        JPanel graphicObjectsContainer = new JPanel();

        graphicObjectsContainer.setLayout(new BoxLayout(graphicObjectsContainer, BoxLayout.Y_AXIS));

        JScrollPane graphicObjectsScroller = new JScrollPane(graphicObjectsContainer);

        contentPane.add(graphicObjectsScroller);

        for (Thing2D graphic : subGraphicThings) {

            if (graphic instanceof Bitmap) {

                // fixBitmapBad counts colours at a zero threshold; only bitmaps it flags get a
                // row.
                if (fixBitmapBad((Bitmap) graphic,
                        EditorInterrogator.getBackGroundMetalColor(graphicPreviewEditor))) {
                    graphicObjectsContainer.add(createBitmapColorPanel(graphicPreviewEditor,
                            (Bitmap) graphic));
                }
            } else if (graphic.getColorComponent().getSilkColor().getColorName().startsWith("<- Custom Color ")) {
                graphicObjectsContainer.add(createGraphicColorPanel(graphicPreviewEditor, graphic));
            }
        }

        JPanel bottomButtons = new JPanel();

        bottomButtons.setLayout(new BoxLayout(bottomButtons, BoxLayout.X_AXIS));

        contentPane.add(bottomButtons);

        JButton changeToDigitalPrintButton = new JButton();

        changeToDigitalPrintButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        changeToDigitalPrintButton.setText("Change to Digital Print");
        changeToDigitalPrintButton.addActionListener(ae -> {
            face.setDirectPrinting(graphicOnBottom, true);
            dialog.setVisible(false);
        });
        bottomButtons.add(changeToDigitalPrintButton);

        JButton closeButton = new JButton();

        closeButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        closeButton.setText("Okay");
        closeButton.addActionListener(ae -> {
            // A row stays visible until its graphic is handled, so any visible row blocks closing.
            if (Arrays.asList(graphicObjectsContainer.getComponents()).stream().anyMatch(comp -> comp.isVisible())) {
                JOptionPane
                        .showMessageDialog(dialog,
                                "There is unhandled graphics that need to be fixed before continuing when using silkscreening. " +
                                        "You can switch to digital print and proceed if you like.");
            } else {
                dialog.setVisible(false);
            }
        });
        bottomButtons.add(closeButton);

        dialog.setMaximumSize(fullScreen);

        dialog.setContentPane(contentPane);
        // Modal, so the final setVisible blocks until one of the buttons hides the dialog.
        dialog.setModal(true);
        dialog.pack();
        // The view is reset after pack, once the preview editor has its laid-out size.
        graphicPreviewEditor.onResetView();
        DialogHelper.centerJDialog(dialog);
        // With no rows, setVisible(false) lets the method return at once without showing anything.
        dialog.setVisible(graphicObjectsContainer.getComponents().length != 0);
    }

    /**
     * Builds the row for one bitmap: Select highlights it in the preview, the slider re-runs
     * colour fixing from an untouched copy of the image each time it is released, and Try Fixing
     * accepts the bitmap when checkBitmapAndShow allows it.
     */
    private static JPanel createBitmapColorPanel(Editor editor, Bitmap bitmap) {

        // A deep copy of the pixels is taken up front so every slider adjustment starts from the
        // original image rather than stacking on earlier fixes.
        ColorModel cm = bitmap.getImage().getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = bitmap.getImage().copyData(null);
        BufferedImage originalImage = new BufferedImage(cm, raster, isAlphaPremultiplied, null);

        JPanel colorPanel = new JPanel();

        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.X_AXIS));

        JButton selectButton = new JButton();

        selectButton.setText("Select");
        selectButton.addActionListener(ae -> {
            editor.getSelectionManager().setSelectedObject(bitmap);
            editor.repaint();
        });
        colorPanel.add(selectButton);

        JSlider colorThresholdSlider = new JSlider();

        // Value 0, extent 0 and range 0 to 100.
        colorThresholdSlider.setModel(new javax.swing.DefaultBoundedRangeModel(0, 0, 0, 100));
        // The image is reprocessed on mouse release rather than on every change event, so a drag
        // causes one pass.
        colorThresholdSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent me) {

                ColorModel cm = originalImage.getColorModel();
                boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
                WritableRaster raster = originalImage.copyData(null);
                // A fresh copy each time keeps originalImage itself unchanged for the next
                // release.
                BufferedImage copyOfOriginal = new BufferedImage(cm, raster, isAlphaPremultiplied, null);

                bitmap.setImage(copyOfOriginal);

                bitmap.fixColors(EditorInterrogator.getBackGroundMetalColor(editor));
                // The fixed flag is reset before fixBackgroundColor runs with value * 2.55 * 2.55
                // * 3 truncated; a slider value of 10 gives 195.075, so 195.
                bitmap.setHasBeenFixedForBackground(false);
                bitmap.fixBackgroundColor(EditorInterrogator.getBackGroundMetalColor(editor), (int) (colorThresholdSlider.getValue() * 2.55 * 2.55 * 3));
                editor.repaint();
            }
        });
        colorPanel.add(colorThresholdSlider);

        JButton acceptButton = new JButton();

        acceptButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        acceptButton.setText("Try Fixing");
        acceptButton.addActionListener(ae -> {
            // Try Fixing passes value * 2.55 truncated, e.g. 10 gives 25; when the check returns
            // true the row hides, which counts as handled for the Okay button.
            if (checkBitmapAndShow(editor, bitmap, (int) (colorThresholdSlider.getValue() * 2.55))) {
                colorPanel.setVisible(false);
                editor.repaint();
            }
        });

        colorPanel.add(acceptButton);

        colorPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        return colorPanel;
    }

    /**
     * Returns true when the colour count at a zero threshold is above four, the counts for which
     * checkBitmapAndShow warns or fails.
     */
    public static boolean fixBitmapBad(Bitmap bitmap, Color backGround) {
        int nColors = bitmap.checkReduceColors(backGround, 0);
        return nColors > 10 || nColors > 4;
    }

    /**
     * Counts colours at the given threshold: over 10 shows an error and returns false, 5 to 10
     * shows a warning but returns true, and 4 or fewer returns true silently; for example 7
     * colours warns and still accepts.
     */
    public static boolean checkBitmapAndShow(Editor editor, Bitmap bitmap, int threshold) {

        int nColors = bitmap.checkReduceColors(EditorInterrogator.getBackGroundMetalColor(editor), threshold);

        if (nColors > 10) {
            DialogHelper
                    .showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(nColors) + " colors. "
                            + "This is beyond the capability of our silkscreen process. However, we may "
                            + "be able to use a silkscreen printer, provided the part is not more than 6\" tall, 10\" wide and 14\" long. "
                            + "Alternatively, you might want to investigate Digital Printing. ", "Silkscreen Color Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (nColors > 4) {
            DialogHelper
                    .showMessageDialog(editor.getParentAWTWindow(), "This image has " + Integer.toString(nColors) + " colors. "
                            + "If using silkscreening, each color requires a silkscreen fee. It is also not possible to silkscreen gradients. "
                            + "However, we may be able to use a silkscreen printer, provided the part is not more than 6\" tall, 10\" wide and 14\" long.", "Silkscreen Color Warning", JOptionPane.WARNING_MESSAGE);
            return true;
        }

        return true;
    }

    /**
     * Row for a custom-coloured graphic: Select highlights it, and Fix converts its colours to the
     * stock silkscreen set and hides the row. Unlike the bitmap row, Select here does not repaint
     * the editor.
     */
    private static JPanel createGraphicColorPanel(Editor editor, Thing2D graphic) {

        JPanel colorPanel = new JPanel();

        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.X_AXIS));

        JButton selectButton = new JButton();

        selectButton.setText("Select");
        selectButton.addActionListener(ae -> editor.getSelectionManager().setSelectedObject(graphic));
        colorPanel.add(selectButton);


        JButton fixButton = new JButton();

        fixButton.setText("Fix");
        fixButton.addActionListener(ae -> {
                    graphic.convertThisColorsToStockSilkscreenColors();
                    colorPanel.setVisible(false);
                }
        );
        colorPanel.add(fixButton);

        colorPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        return colorPanel;
    }

    /**
     * Applies the edited parameters. Listeners are notified first so the parameter set reflects
     * the edits; if any template formula then differs from the snapshot, the footprint and every
     * Thing3D in the assembly get new version IDs. The dialog closes only when no constraint fails
     * and no warning is cancelled.
     */
    private static void onOk(JDialog dialog, Map<Parameter, String> undoMap, Window parent, Footprint footprint) {

        Assembly assembly = footprint.getAssembly();

        // Wait cursors go on before the listener update and the checks that follow.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        assembly.getParser().checkListeners();

        ParameterSet ps = assembly.getParser().getParameterSet();

        // Each saved parameter is looked up again by its label and compared with its saved
        // formula; a single difference triggers the new version IDs.
        if (!undoMap.entrySet().
                stream().
                allMatch(es -> ps.getTemplateParamByName(es.getKey().getLabel()).getFormula().equals(es.getValue()))) {
            footprint.makeNewVersionID();

            Thing3DLambdaVisitor.visit(assembly, t -> t.makeNewVersionID());
        }

        // hasManufactureConstraintsAndWarnings returns true when the user must keep editing, so
        // the dialog stays open in that case.
        if (!hasManufactureConstraintsAndWarnings(parent, assembly)) {
            dialog.setVisible(false);
        }
    }

    /**
     * Restores every saved formula and then notifies listeners so dependants recompute from the
     * restored values before the dialog closes.
     */
    private static void onCancel(JDialog dialog, Map<Parameter, String> undoMap, Assembly assembly) {

        undoMap.keySet().forEach(par -> par.setFormula(undoMap.get(par)));
        assembly.getParser().checkListeners();
        dialog.setVisible(false);
    }

    /**
     * Returns true when the parameters cannot be accepted. The first failing constraint shows an
     * error and ends the scan; otherwise each warning whose CheckWarning is true is shown with OK
     * and Cancel, and anyMatch stops at the first Cancel, so later warnings go unshown. The parent
     * cursor is reset only on these true paths.
     */
    private static boolean hasManufactureConstraintsAndWarnings(Window parentWindow, Assembly assembly) {

        for (Constraint c : assembly.getParser().getParameterSet().getAllConstraints()) {
            if (!c.CheckConstraint()) {
                JOptionPane.showMessageDialog(parentWindow, c.getMessage(), "Constraint Error",
                        JOptionPane.ERROR_MESSAGE);
                parentWindow.setCursor(Cursor.getDefaultCursor());
                return true;
            }
        }

        if (assembly.
                getParser().
                getParameterSet().
                getAllWarnings().
                stream().
                filter(w -> w.CheckWarning()).
                anyMatch(w -> JOptionPane.CANCEL_OPTION == DialogHelper.showConfirmDialog(
                        parentWindow,
                        w.getMessage(),
                        "Manufacturing Warning",
                        JOptionPane.OK_CANCEL_OPTION))) {
            parentWindow.setCursor(Cursor.getDefaultCursor());
            return true;
        }

        return false;
    }

    /**
     * Asks for a category name under parentCategory and creates it on OK, returning null on cancel
     * or when creation throws IOException.
     */
    public static FileTreeCategory getNewCategoryDlg(Container parent, FileTreeCategory parentCategory) {
        FileTreeCategory newCategory = null;

        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        JPanel namePane = new JPanel(new GridBagLayout());
        JLabel dupLabel = new JLabel("There is already a category with this name");
        dupLabel.setForeground(Color.red);

        JTextField nameTxt = new JTextField("Enter New Category Name");
        // All three callbacks run the same lookup, so the red label tracks the text after every
        // insert, removal or attribute change. The label starts visible and is first re-evaluated
        // on the first edit, and it is only a hint: OK still calls makeTreeCategory for a
        // duplicate name.
        nameTxt.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                if (parentCategory.findChildByNameOnThisLevel(nameTxt.getText()) != null) {
                    dupLabel.setVisible(true);
                } else {
                    dupLabel.setVisible(false);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (parentCategory.findChildByNameOnThisLevel(nameTxt.getText()) != null) {
                    dupLabel.setVisible(true);
                } else {
                    dupLabel.setVisible(false);
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (parentCategory.findChildByNameOnThisLevel(nameTxt.getText()) != null) {
                    dupLabel.setVisible(true);
                } else {
                    dupLabel.setVisible(false);
                }
            }
        });

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        namePane.add(new JLabel("Category Name"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 0;
        namePane.add(nameTxt, c);
        pane.add(namePane);
        pane.add(dupLabel);
        JSeparator sep = new JSeparator();
        sep.setSize(1, 1);
        pane.add(sep);

        String text = "<html>To create a new library category item, please:<ul>" +
                "Enter the name and click ok</ul></html>";

        // The help text is wrapped to a width of 300, matching the new-item dialog.
        text = DialogHelper.getWordWrappedText(text, 300);

        // create a panel with all that text...
        JPanel helpPane = new JPanel(new BorderLayout());
        helpPane.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        // the help text
        JLabel helpLbl = new JLabel(text);
        helpLbl.setHorizontalAlignment(JLabel.CENTER);
        helpLbl.setVerticalAlignment(JLabel.CENTER);
        helpPane.add(new JLabel(text), BorderLayout.CENTER);

        pane.add(helpPane);

        if (JOptionPane.showConfirmDialog(parent, pane, "New Category", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            try {
                newCategory = FileTreeCategory.makeTreeCategory(nameTxt.getText(), parentCategory);
            } catch (IOException e) {
                // The failure is only logged; the caller receives null, the same as for a cancel.
                Logger.getInstance().addEntry("debug", "Error creating new category");
            }
        }

        return newCategory;
    }

    /**
     * Returns null when cancelled or when Keep Default Origin is left selected; otherwise a point
     * holding the selector's two scaling factors rather than coordinates.
     */
    public static Point2D getOriginForImportDlg(Container parent) {
        Point2D returnValue = null;
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        OriginSelector originSelector = new OriginSelector();
        // The selector starts disabled to match the preselected Keep Default Origin; both radio
        // buttons report their action commands, default and new, to the listener that holds the
        // selector.
        originSelector.setEnabled(false);

        OriginSelectorActionListener actionListener = new OriginSelectorActionListener(originSelector);

        ButtonGroup buttonGroup = new ButtonGroup();

        JRadioButton button = new JRadioButton("Keep Default Origin");

        button.setActionCommand("default");
        button.setSelected(true);
        button.addActionListener(actionListener);
        buttonGroup.add(button);
        pane.add(button);

        button = new JRadioButton("Assign New Origin");
        button.setActionCommand("new");
        button.setSelected(false);
        button.addActionListener(actionListener);
        buttonGroup.add(button);
        pane.add(button);

        pane.add(originSelector);

        if (JOptionPane.
                showConfirmDialog(parent, pane, "New Library Item", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

            // The decision comes from the listener's state, not from querying the button group.
            if (!actionListener.isKeepOld()) {
                double[] originScales = originSelector.getPositionalScalingFactor();
                returnValue = new Point2D.Double(originScales[0], originScales[1]);
            }
        }

        return returnValue;
    }

    /**
     * Edits a Thing2D's properties in place and returns true on OK, false on cancel. Size and
     * position fields are shown converted from inches into display units and parsed back through
     * the item's parser after OK.
     */
    public static boolean editThing2DAttributesDlg(Container parent, Thing2D t) throws BadFormulaException {
        Config conf = Config.Instance();
        Units.UNITS dUnits = conf.getDisplayUnits();

        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        JPanel namePane = new JPanel(new GridBagLayout());
        JPanel sizePane = new JPanel(new GridBagLayout());
        JPanel posPane = new JPanel(new GridBagLayout());
        JPanel pnPane = new JPanel(new GridBagLayout());
        JPanel manPane = new JPanel(new GridBagLayout());
        JPanel urlPane = new JPanel(new GridBagLayout());
        JTextField nameTxt = new JTextField(t.getDisplayName());
        // Values are formatted with the configured number of decimal digits, so saving unchanged
        // text stores them at that precision.
        JTextField heightTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getHeight().getVal(), Units.UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
        JTextField widthTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getWidth().getVal(), Units.UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
        JTextField xTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getX().getVal(), Units.UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
        JTextField yTxt = new JTextField(dUnits.convertAndFormatNoLabel(t.getY().getVal(), Units.UNITS.INCHES, conf.getDecimalDigitsForDisplay()));
        JTextField manTxt = new JTextField(t.getManufacturer());
        JTextField pnTxt = new JTextField(t.getPartnumber());
        JTextField partUrl = new JTextField(t.getManufacturerPartUrl());
        JTextArea descTxt = new JTextArea(t.getDescription());
        descTxt.setColumns(30);
        descTxt.setRows(5);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        namePane.add(new JLabel("Name"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 0;
        namePane.add(nameTxt, c);
        pane.add(namePane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        posPane.add(new JLabel("x offset (" + dUnits.getName() + ")"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        posPane.add(xTxt, c);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.0;
        posPane.add(new JLabel("y offset (" + dUnits.getName() + ")"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 3;
        c.gridy = 0;
        c.weightx = 1.0;
        posPane.add(yTxt, c);
        pane.add(posPane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.0;
        sizePane.add(new JLabel("Height (" + dUnits.getName() + ")"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 3;
        c.gridy = 0;
        c.weightx = 1.0;
        sizePane.add(heightTxt, c);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        sizePane.add(new JLabel("Width (" + dUnits.getName() + ")"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        sizePane.add(widthTxt, c);
        pane.add(sizePane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        manPane.add(new JLabel("Manufacturer"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        manPane.add(manTxt, c);
        pane.add(manPane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        pnPane.add(new JLabel("Part Number"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        pnPane.add(pnTxt, c);
        pane.add(pnPane);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        urlPane.add(new JLabel("Part Url"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        urlPane.add(partUrl, c);
        pane.add(urlPane);

        pane.add(new JLabel("Description"));
        pane.add(descTxt);
        if (JOptionPane.showConfirmDialog(parent, pane, "Edit Properties", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            t.setDisplayName(nameTxt.getText());
            // The display name and the name are both set from the same field.
            t.setName(nameTxt.getText());
            t.setDescription(descTxt.getText());
            // Unlike the creation dialogs, an empty part number is stored as it is.
            t.setPartnumber(new FixedPartnumber(pnTxt.getText()));
            t.setManufacturer(manTxt.getText());
            t.setManufacturerPartUrl(partUrl.getText());
            t.setHeight(Units.UNITS.INCHES.convert(new Value(heightTxt.getText(), t.getParser()), dUnits));
            t.setWidth(Units.UNITS.INCHES.convert(new Value(widthTxt.getText(), t.getParser()), dUnits));
            // The old origin is captured before setX and setY replace it, so the attachments can
            // be moved by the same amount.
            Value oldX = t.getX();
            Value oldY = t.getY();
            t.setX(Units.UNITS.INCHES.convert(new Value(xTxt.getText(), t.getParser()), dUnits));
            t.setY(Units.UNITS.INCHES.convert(new Value(yTxt.getText(), t.getParser()), dUnits));

            // shift all attachments
            double dx = t.getX().getVal() - oldX.getVal();
            double dy = t.getY().getVal() - oldY.getVal();
            for (Attachment2D child : t.getAttachment2Ds()) {
                child.getLocation().getX().addInPlace(dx);
                child.getLocation().getY().addInPlace(dy);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects registration details, saves them to Config, checks the email format and that both
     * passwords match, hashes the password and sends the hash through Registerer. Returns true
     * only after a successful response; cancelling asks whether to register later, and answering
     * No stops future prompts.
     */
    public static boolean getRegistrationDlg(Container parent) {

        Config conf = Config.Instance();

        Registration newReg = conf.getRegistration();

        // Reads the bundled locale YAML; if parsing throws a ReaderException or ParserException
        // the resource is reopened, because the first stream has already been partly consumed, and
        // read again with the second argument true.
        try (InputStream stream = HelperDialogs.class.getClassLoader().
                getResourceAsStream("com/melrivel/utils/localeInfo.yml")) {

            try {
                countryInfo = FileHelpers.readYAMLStream(stream, false);
            } catch (ReaderException | ParserException e1) {
                try (InputStream stream2 = HelperDialogs.class.getClassLoader().
                        getResourceAsStream("com/melrivel/utils/localeInfo.yml")) {
                    try {
                        countryInfo = FileHelpers.readYAMLStream(stream2, true);
                    } catch (ReaderException | ParserException e2) {
                        // A failure on the retry, like any IOException below, is logged and
                        // returns false before any UI is shown.
                        Logger.getInstance().addEntry("error", "Unable to read in LocaleInfo.yml");
                        Logger.getInstance().addEntry("error", e2.getMessage());
                        return false;
                    }

                }
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("error", "Unable to read in LocaleInfo.yml");
            Logger.getInstance().addEntry("error", ex.getMessage());
            return false;
        }

        // Each country is added in key order; when a saved country exists it is reselected and the
        // provinces rebuilt on every pass, so after the loop the provinces belong to the saved
        // country, or to the first country added when none is saved.
        for (Map.Entry<String, Object> entry : countryInfo.entrySet()) {
            countryCbo.addItem(entry.getKey());
            if (!newReg.getCountry().isEmpty()) {
                countryCbo.setSelectedItem(newReg.getCountry());
            }
            updateProvinceCbo();
        }

        // The saved province is reselected only after its country's provinces have been loaded.
        if (!newReg.getProvince().isEmpty()) {
            provinceCbo.setSelectedItem(newReg.getProvince());
        }

        // Registered after the initial fill, so selections made while filling do not reach it;
        // afterwards each country change rebuilds the province list.
        countryCbo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateProvinceCbo();
            }
        });

        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;

        // %1$s reuses the single line-ending argument at every break.
        JTextArea ta = new JTextArea(String.format("Registration is required before accessing the following features:%1$s"
                + "    - Pricing%1$s"
                + "    - Online Ordering%1$s"
                + "    - Northwind Studio forum access%1$s"
                + "%1$s"
                + "      (Registration is free)%1$s",
                Constants.eol));
        // Matching the panel background and disabling editing makes the text area read as a bold
        // label.
        ta.setBackground(pane.getBackground());
        ta.setEditable(false);
        Font f = ta.getFont();
        ta.setFont(f.deriveFont(Font.BOLD));
        pane.add(ta, c);
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0.0;

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        pane.add(new JLabel("Name:"), c);
        c.gridy = 2;
        pane.add(new JLabel("Phone Number:"), c);
        c.gridy = 3;
        pane.add(new JLabel("email:"), c);
        c.gridy = 4;
        pane.add(new JLabel("Company:"), c);
        c.gridy = 5;
        pane.add(new JLabel("Country:"), c);
        c.gridy = 6;
        pane.add(new JLabel("Province/State:"), c);
        c.gridy = 7;
        pane.add(new JLabel("Password:"), c);
        c.gridy = 8;
        pane.add(new JLabel("Verify Password:"), c);

        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        JTextField nameTxt = new JTextField(newReg.getName());
        nameTxt.setColumns(30);
        pane.add(nameTxt, c);
        c.gridy = 2;
        JTextField phoneTxt = new JTextField(newReg.getPhone());
        pane.add(phoneTxt, c);
        c.gridy = 3;
        JTextField emailTxt = new JTextField(newReg.getEmail());
        pane.add(emailTxt, c);
        c.gridy = 4;
        JTextField companyTxt = new JTextField(newReg.getCompany());
        pane.add(companyTxt, c);
        c.gridy = 5;
        pane.add(countryCbo, c);
        c.gridy = 6;
        pane.add(provinceCbo, c);
        c.gridy = 7;
        // The entered password is never set on the Registration object; only its hash leaves this
        // method.
        JPasswordField passPass = new JPasswordField(10);
        pane.add(passPass, c);
        c.gridy = 8;
        JPasswordField pass2Pass = new JPasswordField(10);
        pane.add(pass2Pass, c);
        if (JOptionPane.showConfirmDialog(parent, pane, "User Registration", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            newReg.setName(nameTxt.getText());
            newReg.setPhone(phoneTxt.getText());
            newReg.setEmail(emailTxt.getText());
            newReg.setCompany(companyTxt.getText());
            newReg.setCountry(countryCbo.getSelectedItem().toString());
            // A province is stored only when one is selected; a country with an empty list leaves
            // the previous province value in place.
            if (provinceCbo.getSelectedItem() != null) {
                newReg.setProvince(provinceCbo.getSelectedItem().toString());
            }
            // The details are written to the config file before the email and password checks, so
            // they persist even when those checks fail.
            conf.setRegistration(newReg);
            conf.writeConfig(Config.getFileForConfig());
            String pass1 = new String(passPass.getPassword());
            String pass2 = new String(pass2Pass.getPassword());
            if (!isValidEmail(newReg.getEmail())) {
                JOptionPane.showMessageDialog(parent, "The email entered is not in a proper format", "Email Error", JOptionPane.ERROR_MESSAGE);
                Logger.getInstance().addEntry("minor", "helperDialogs", "getRegistrationDlg", "Invalid email");
                return false;
            } else if (!pass1.equals(pass2)) {
                JOptionPane.showMessageDialog(parent, "Passwords Don't Match!", "Password Error", JOptionPane.ERROR_MESSAGE);
                Logger.getInstance().addEntry("minor", "helperDialogs", "getRegistrationDlg", "Password Error - mismatch");
                return false;
            } else {
                // The salt is the hex SHA-1 of the email bytes; the hash is SHA-1 over the salt's
                // hex text followed by the password bytes, hex-encoded into 40 characters. Both
                // getBytes calls use the platform default charset.
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    digest.reset();
                    String salt = new String(Hex.encodeHex(digest.digest(newReg.getEmail().getBytes())));
                    digest.reset();
                    digest.update(salt.getBytes());
                    byte[] raw = digest.digest(pass1.getBytes());
                    String passHash = new String(Hex.encodeHex(raw));

                    String response = Registerer.sendRegistrationEntity(passHash);
                    // An empty response or one starting with Error is shown to the user as a
                    // failure and returns false.
                    if (response.isEmpty() || response.startsWith("Error")) {
                        Logger.getInstance().addEntry("silly", "helperDialogs", "getRegistrationDlg", "Error message received on register");
                        JOptionPane.showMessageDialog(parent, response, "There was a problem registering", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    JOptionPane.showMessageDialog(parent, response, "Thank You For Registering", JOptionPane.INFORMATION_MESSAGE);
                    // On success the registration version is set and further prompts are turned
                    // off before the config is written again.
                    newReg.setRegistrationVersion("2");
                    conf.setRegistration(newReg);
                    conf.setDoNotPromptRegistration(true);
                    conf.writeConfig(Config.getFileForConfig());
                    return true;

                } catch (NoSuchAlgorithmException ex) {
                    Logger.getInstance().addEntry("error", "helperDialogs", "getRegistration", "Missing SHA-1 algorithm!");
                    return false;
                }
            }
        } else {
            // Answering No to Register Later stops future prompts and writes the config; Yes or
            // closing leaves prompting on.
            if (JOptionPane.showConfirmDialog(parent, "Register Later?", "Register Later", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                conf.setDoNotPromptRegistration(true);
                conf.writeConfig(Config.getFileForConfig());
            }
        }
        return false;
    }

    /**
     * Rebuilds the province list for the selected country. The box is disabled first and
     * re-enabled only when at least one province was added, so a country with an empty list shows
     * a disabled, empty box.
     */
    private static void updateProvinceCbo() {
        String keyCountry = countryCbo.getSelectedItem().toString();
        List<String> countryProvinces = (ArrayList<String>) countryInfo.get(keyCountry);
        provinceCbo.removeAllItems();
        provinceCbo.setEnabled(false);
        for (String province : countryProvinces) {
            provinceCbo.addItem(province);
        }
        if (provinceCbo.getItemCount() > 0) {
            provinceCbo.setEnabled(true);
        }
    }

    /**
     * matches requires the whole string to fit emailPattern, not just a part of it.
     */
    public static boolean isValidEmail(String emailString) {
        Matcher m = emailPattern.matcher(emailString);
        return m.matches();
    }


    /**
     * Opens the release notes in the browser unless the never-show flag is set or the stored skip
     * value equals the version string in the check.
     */
    public static void showWhatsNew(Window parent) {
        if (!Config.Instance().isNeverShowTheseMessages() && !Config.Instance().getDoNotShowWhatsNewNextTime().equals("4.8.11")) {
            BareBonesBrowserLaunch.openURL("http://www.northwind-studio.example/wiki/index.php/Release_Notes");
        }
    }

    /**
     * Lists one checkbox per part, all ticked, and after OK returns the IDs of parts whose display
     * name equals a ticked box's text; cancelling returns an empty list.
     */
    public static List<String> getSelectedPartIDs(Container parent, List<Part> parts) {
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        List<JCheckBox> boxes = new ArrayList<>();
        for (Part part : parts) {
            JCheckBox b = new JCheckBox(part.getDisplayName());
            b.setSelected(true);
            pane.add(b);
            boxes.add(b);
        }

        List<String> selectedPartIDs = new ArrayList<>();
        if (JOptionPane.showConfirmDialog(parent, pane, "Select Parts", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            for (JCheckBox box : boxes) {
                if (box.isSelected()) {
                    for (Part p : parts) {
                        if (p.getDisplayName().equals(box.getText())) {
                            selectedPartIDs.add(p.getID());
                        }
                    }
                }
            }
        }

        return selectedPartIDs;
    }

    /**
     * Returns null when there is no renderer parent or it has nothing to render; otherwise the
     * optional's content is cast to Thing.
     */
    private static Thing getThingToRender(RendererParent rendererParent) {
        if (rendererParent != null && rendererParent.getThingToRender().isPresent()) {
            return (Thing) rendererParent.getThingToRender().get();
        }
        return null;
    }

    /**
     * Shows a checkbox per display name, ticked when the matching Part's ID is not hidden, and
     * returns the hidden IDs after OK or the incoming IDs unchanged after cancel. Names whose part
     * cannot be found get an unticked box that is ignored on OK.
     */
    public static List<String> setHiddenPartsDlg(Container parent, Thing3D rootThing3D, Map<String, String> displayNameToPartNameMap, Set<String> hiddenIDs) {
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        List<JCheckBox> boxes = new ArrayList<>();
        for (Map.Entry<String, String> partName : displayNameToPartNameMap.entrySet()) {

            JCheckBox b = new JCheckBox(partName.getKey());
            Optional<Part> partWithName = Thing3DRetriever.
                    findThing3DByClassAndNameIn(rootThing3D,
                            Part.class,
                            partName.getValue());
            if (partWithName.isPresent()) {
                b.setSelected(!hiddenIDs.contains(partWithName.get().getID()));
            }
            pane.add(b);
            boxes.add(b);
        }

        if (JOptionPane.showConfirmDialog(parent, pane, "Show Parts", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // A new set replaces the parameter, so the caller's set is not modified and IDs not
            // reached through displayNameToPartNameMap are dropped from the result.
            hiddenIDs = new HashSet<>();
            for (JCheckBox box : boxes) {
                String displayName = box.getText();
                String partName = displayNameToPartNameMap.get(displayName);
                // add the unselected parts to blacklist
                Optional<Part> partWithName = Thing3DRetriever.
                        findThing3DByClassAndNameIn(rootThing3D,
                                Part.class,
                                partName);
                 if (partWithName.isPresent()) {
                    String id = partWithName.get().getID();
                    // Unticked parts are hidden; ticked ones are removed from the set, which
                    // matters only if the same ID was added earlier in the loop.
                    if (!box.isSelected()) {
                        hiddenIDs.add(id);
                    } else {
                        hiddenIDs.remove(id);
                    }
                }
            }
        }

        return new ArrayList<String>(hiddenIDs);
    }

    /**
     * Under the ASK setting the user is asked; otherwise the configured default picks digital
     * printing or silkscreening for the given side, and that side is marked as already asked.
     */
    public static void showSilkVsDigitalInfoHelpDlg(Window parentWindow, ThickFace face, boolean graphicOnBottom) {

        if (Config.Instance().getAlwaysUseGraphicsType() == Config.GRAPHICS_TYPE_DEFAULT.ASK) {
            askUserAboutSilkscreenOrDigitalPrint(face, parentWindow, graphicOnBottom);
        } else {
            if (graphicOnBottom) {
                face.setBottomDirectPrinting(Config.Instance().defaultToDigitalPrint());
                face.setAlreadyAskedAboutSilkscreensBottom(true);
            } else {
                face.setTopDirectPrinting(Config.Instance().defaultToDigitalPrint());
                face.setAlreadyAskedAboutSilkscreensTop(true);
            }
        }
    }

    /**
     * Asks which process to use on one side of the face, preselecting direct digital printing. The
     * advice panel is included only when the parent assembly has not seen it, and a face with no
     * parent assembly counts as having seen it. Ticking always choose this stores the choice so
     * later calls take the non-asking branch.
     */
    private static void askUserAboutSilkscreenOrDigitalPrint(ThickFace face, Window parentWindow, boolean graphicOnBottom) throws HeadlessException {
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        ButtonGroup group = new ButtonGroup();
        boolean isSilkscreenWarningSeen = face.getParentAssembly().
                map(Assembly::isSilkscreeningWarningSeen).
                orElse(true);

        if (!isSilkscreenWarningSeen) {
            pane.add(createDigitalPrintBetterThanSilkscreenPanel(face));
        }

        JRadioButton silkscreeningBtn = new JRadioButton("Silkscreening");
        silkscreeningBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        silkscreeningBtn.setSelected(false);
        pane.add(silkscreeningBtn);
        group.add(silkscreeningBtn);

        JRadioButton directPrintingBtn = new JRadioButton("Direct Digital Printing");
        directPrintingBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        directPrintingBtn.setSelected(true);
        pane.add(directPrintingBtn);
        group.add(directPrintingBtn);

        JCheckBox alwaysUseThisChk = new JCheckBox("always choose this");
        alwaysUseThisChk.setAlignmentX(Component.LEFT_ALIGNMENT);
        pane.add(alwaysUseThisChk);
        // A message dialog offers only OK, so the radio state is read after it closes however it
        // was dismissed.
        JOptionPane.showMessageDialog(parentWindow, pane, "Silkscreening or Direct Digital Printing?", JOptionPane.QUESTION_MESSAGE);
        if (graphicOnBottom) {
            face.setBottomDirectPrinting(directPrintingBtn.isSelected());
            face.setAlreadyAskedAboutSilkscreensBottom(true);
        } else {
            face.setTopDirectPrinting(directPrintingBtn.isSelected());
            face.setAlreadyAskedAboutSilkscreensTop(true);
        }
        // Storing DIRECT_PRINTING or SILKSCREEN replaces ASK, so both entry points stop prompting.
        if (alwaysUseThisChk.isSelected()) {
            Config.Instance().setAlwaysUseGraphicsType(directPrintingBtn.isSelected()
                    ? Config.GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING
                    : Config.GRAPHICS_TYPE_DEFAULT.SILKSCREEN);
        }
    }

    /**
     * Building the panel marks the parent assembly's warning as seen, so through this path it is
     * offered at most once per assembly.
     */
    private static JPanel createDigitalPrintBetterThanSilkscreenPanel(ThickFace face) {
        JPanel messagePanel = new JPanel(new BorderLayout());
        messagePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        messagePanel.add(new JLabel(DialogHelper.getWordWrappedText(
                "You requested silkscreening on this Face. Have you considered Digital Printing?<br /><br />Digital Printing is ideal for many different kinds of graphics, including logos, illustrations and high-resolution photos. Full CMYK spectrum of colors available.<br /><br />"
                        + "Silkscreening is best for flat graphics with minimal solid colors, as each color needs to be silkscreened separately. "
                        + "There is a set-up fee per color (14 standard stocked colors available)."
                        + "<br /><br /> Switch to Digital Printing?", 600)), BorderLayout.CENTER);
        JButton goToHelpButton = new JButton("Learn more about the difference between digital printing and silkscreening");
        goToHelpButton.addActionListener(e -> {
            BareBonesBrowserLaunch.openURL("http://www.northwind-studio.example/wiki/index.php/About_Graphics_(Silkscreening_and_Digital_Printing)");
        });
        messagePanel.add(goToHelpButton, BorderLayout.SOUTH);
        face.getParentAssembly().ifPresent(a -> a.setSilkscreeningWarningSeen(true));
        return messagePanel;
    }

    /**
     * Shows the silkscreen versus digital printing explanation; the do-not-show box starts ticked,
     * so dismissing the dialog unchanged sets the never-show flag in memory.
     */
    public static void showSilksreenVsDirectPrintingHelpDlg(Window parentWindow) {
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        String message = "<html><table width=\"500\"><tr><td><ul><li>Once for each face you must select whether you want silkscreening or direct digital printing.<ul>" +
                "<li>Silkscreening has an upfront cost for every color on every surface but is very cheap recurring cost. It is also limited to specific colors.</li>" +
                "<li>Direct Digital Printing can print any number of colors including photos and gradients; however, " +
                "it cannot be used on metal without color. It is cheaper up front but more expensive per job.</li></ul><li>We recommend using Direct Digital " +
                "Printing for low volume jobs, jobs with many colors, or jobs with specific color requirements.</li></ul></td></tr></table></html>";
        pane.add(new JLabel(message));
        JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help again");
        dontShowAgainChk.setSelected(true);
        pane.add(dontShowAgainChk);
        JOptionPane.showMessageDialog(parentWindow, pane, "Silkscreening or Direct Digital Printing?", JOptionPane.INFORMATION_MESSAGE);
        if (dontShowAgainChk.isSelected()) {
            Config.Instance().setNeverShowSilkscreenVsDirectPrintingHelpDialog(true);
        }
    }

    /**
     * Sets silkscreening or direct printing for one side of the face, asking only under the ASK
     * setting and otherwise deriving it from the stored choice. Afterwards, when silkscreening was
     * chosen and the assembly has not seen the advice, it runs the printer design check on the
     * face and offers to switch to digital printing only if that check returns no results.
     */
    public static void chooseBetweenSilkscreeningAndDirectPrintingDlg(Window parentWindow, ThickFace face, boolean onBottom) {
        if (Config.Instance().getAlwaysUseGraphicsType() == Config.GRAPHICS_TYPE_DEFAULT.ASK) {
            JPanel pane = new JPanel();
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
            ButtonGroup group = new ButtonGroup();

            JRadioButton silkscreeningBtn = new JRadioButton("Silkscreening");
            silkscreeningBtn.setSelected(false);
            pane.add(silkscreeningBtn);
            group.add(silkscreeningBtn);

            JRadioButton directPrintingBtn = new JRadioButton("Direct Digital Printing");
            directPrintingBtn.setSelected(true);
            pane.add(directPrintingBtn);
            group.add(directPrintingBtn);

            JCheckBox alwaysUseThisChk = new JCheckBox("always choose this");
            pane.add(alwaysUseThisChk);
            JOptionPane.showMessageDialog(parentWindow, pane, "Silkscreening or Direct Digital Printing?", JOptionPane.QUESTION_MESSAGE);
            if (onBottom) {
                face.setBottomDirectPrinting(directPrintingBtn.isSelected());
                face.setAlreadyAskedAboutSilkscreensBottom(true);
            } else {
                face.setTopDirectPrinting(directPrintingBtn.isSelected());
                face.setAlreadyAskedAboutSilkscreensTop(true);
            }
            if (alwaysUseThisChk.isSelected()) {
                Config.Instance().setAlwaysUseGraphicsType(directPrintingBtn.isSelected()
                        ? Config.GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING
                        : Config.GRAPHICS_TYPE_DEFAULT.SILKSCREEN);
            }
        } else {
            if (onBottom) {
                // Any stored setting other than DIRECT_PRINTING means silkscreening.
                face.setBottomDirectPrinting(Config.Instance().getAlwaysUseGraphicsType() == Config.GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING);
                face.setAlreadyAskedAboutSilkscreensBottom(true);
            } else {
                face.setTopDirectPrinting(Config.Instance().getAlwaysUseGraphicsType() == Config.GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING);
                face.setAlreadyAskedAboutSilkscreensTop(true);
            }
        }

        // A face with no parent assembly counts as having seen the advice, so no offer is made.
        boolean isSilkscreenWarningSeen = face.getParentAssembly().
                map(Assembly::isSilkscreeningWarningSeen).
                orElse(true);

        // offer digital printing once, only when silkscreening is chosen and the face passes the printer checks
        if (!face.isDirectColorPrinting(onBottom)
                && !isSilkscreenWarningSeen) {
            // When the check returns results nothing is shown and the warning stays unseen, so the
            // next call runs the check again.
            DesignCheckResults results = Thing3DDesignChecker.doPrinterConstraintsDesignCheckOnFaceOnly(face);
            JPanel messagePanel = new JPanel(new BorderLayout());
            messagePanel.add(new JLabel(DialogHelper.getWordWrappedText(
                    "You requested silkscreening on this Face. Have you considered Digital Printing?<br /><br />Digital Printing is ideal for many different kinds of graphics, including logos, illustrations and high-resolution photos. Full CMYK spectrum of colors available.<br /><br />"
                            + "Silkscreening is best for flat graphics with minimal solid colors, as each color needs to be silkscreened separately. "
                            + "There is a set-up fee per color (14 standard stocked colors available)."
                            + "<br /><br /> Switch to Digital Printing?", 600)), BorderLayout.CENTER);
            JButton goToHelpButton = new JButton("Learn more about the difference between digital printing and silkscreening");
            goToHelpButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    BareBonesBrowserLaunch.openURL("http://www.northwind-studio.example/wiki/index.php/About_Graphics_(Silkscreening_and_Digital_Printing)");
                }
            });
            messagePanel.add(goToHelpButton, BorderLayout.SOUTH);
            if (results.isEmpty()) {
                // 0 is YES_OPTION; Yes switches this side to direct printing.
                if (0 == JOptionPane.showConfirmDialog(parentWindow, messagePanel, "Graphics Question", JOptionPane.YES_NO_OPTION)) {
                    face.setDirectPrinting(onBottom, true);
                }
                // The advice is marked seen whether the user answered Yes or No.
                face.getParentAssembly().ifPresent(a -> a.setSilkscreeningWarningSeen(true));
            }
        }
    }

    /**
     * Informational only; ticking the box sets the never-show flag in the in-memory Config.
     */
    public static void showAutogenerateExclusionZonesHelpDlg(Window parentWindow) {
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        String message = "We are now working on the ability to auto-generate exclusion zones? This will alleviate the need to explicitly define these exclusion zones in our templates.";
        pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
        JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help dialog again");
        dontShowAgainChk.setSelected(false);
        pane.add(dontShowAgainChk, BorderLayout.SOUTH);
        JOptionPane.showMessageDialog(parentWindow, pane, "Autogenerated Exclusion Zones", JOptionPane.INFORMATION_MESSAGE);
        if (dontShowAgainChk.isSelected()) {
            Config.Instance().setNeverShowAutogenerateExclusionZonesDialog(true);
        }
    }

    /**
     * Returns the raw JOptionPane result, such as YES_OPTION, NO_OPTION or CLOSED_OPTION.
     */
    public static int decideWhetherToAutogenerateExclusionZonesDlg(Window parentWindow) {
        JPanel pane = new JPanel(new BorderLayout());
        String message = "Would you like to auto-generate exclusion zones?";
        pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
        int userResponse = JOptionPane.showConfirmDialog(parentWindow, pane, message, JOptionPane.YES_NO_OPTION);
        return userResponse;
    }

    /**
     * Acts only under the ASK setting. The three boxes are independent checkboxes, so several may
     * be ticked; Never takes precedence over Always, which takes precedence over Ask, and with
     * none ticked nothing changes.
     */
    public static void decideDefaultAutogenerateExclusionZonesAction(Window parentWindow) {

        if (Config.Instance().getAlwaysAutogenerateExclusionZones() == Config.AUTOGENERATE_EXCLUSION_ZONES.ASK) {
            JPanel pane = new JPanel();
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
            JCheckBox alwaysChk = new JCheckBox("Always");
            alwaysChk.setSelected(false);
            pane.add(alwaysChk);
            JCheckBox neverChk = new JCheckBox("Never");
            neverChk.setSelected(false);
            pane.add(neverChk);
            JCheckBox askChk = new JCheckBox("Undecided. Continue to Ask");
            askChk.setSelected(false);
            pane.add(askChk);
            JOptionPane.showMessageDialog(parentWindow, pane, "Autogenerate Exclusion Zones", JOptionPane.QUESTION_MESSAGE);
            if (neverChk.isSelected()) {
                Config.Instance().setAlwaysAutogenerateExclusionZones(Config.AUTOGENERATE_EXCLUSION_ZONES.NEVER);
                // Never and Always record that a default has been decided; Ask clears that flag.
                Config.Instance().setDecidedDefaultAutogenerateExclusionZonesAction(true);
            } else if (alwaysChk.isSelected()) {
                Config.Instance().setAlwaysAutogenerateExclusionZones(Config.AUTOGENERATE_EXCLUSION_ZONES.ALWAYS);
                Config.Instance().setDecidedDefaultAutogenerateExclusionZonesAction(true);
            } else if (askChk.isSelected()) {
                Config.Instance().setAlwaysAutogenerateExclusionZones(Config.AUTOGENERATE_EXCLUSION_ZONES.ASK);
                Config.Instance().setDecidedDefaultAutogenerateExclusionZonesAction(false);
            }
        }
    }

    /**
     * Returns null when the user answers No or closes the dialog; Yes equals OK_OPTION, both 0, so
     * it yields the threshold.
     */
    public static Integer getBitmapImportThresholdDlg(Container parent) {

        Integer threshold = null;

        JPanel pane = new JPanel();

        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        pane.add(new JLabel("Adjust colors to stock Northwind silkscreen colors?"));

        pane.add(new JLabel("Threshold for detecting background color"));

        JSlider thresholdSlide = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);

        thresholdSlide.setMajorTickSpacing(10);
        thresholdSlide.setPaintTicks(true);
        thresholdSlide.setPaintLabels(true);

        pane.add(thresholdSlide);

        if (JOptionPane.showConfirmDialog(parent, pane, "Bitmap Import Preferences", JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
            // Scales the 0-100 slider to 0..3 * 255 * 255 in integer arithmetic: the default 10
            // gives 1950750 / 100 = 19507, and 100 gives 195075.
            threshold = (thresholdSlide.getValue() * 3 * 255 * 255) / 100;
        }

        return threshold;
    }

    /**
     * Tells the user to click the canvas to place an image; ticking the box sets the never-show
     * flag.
     */
    public static void showBitmapModeHelpDlg(Window parentWindow) {
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        String message = "Please click on canvas to place an image.";
        pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
        JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help dialog again");
        dontShowAgainChk.setSelected(false);
        pane.add(dontShowAgainChk, BorderLayout.SOUTH);
        JOptionPane.showMessageDialog(parentWindow, pane, "Bitmap Mode Help", JOptionPane.INFORMATION_MESSAGE);
        if (dontShowAgainChk.isSelected()) {
            Config.Instance().setNeverShowBitmapModeHelpDialog(true);
        }
    }

    /**
     * Delegates to the overload below with a DefaultOptionPane.
     */
    public static void showCompPathDrawModeHelpDlg(Window parentWindow) {
        showCompPathDrawModeHelpDlg(parentWindow, new DefaultOptionPane());
    }

    /**
     * The never-show flag is read from the box after the dialog shown through the given OptionPane
     * returns.
     */
    public static void showCompPathDrawModeHelpDlg(Window parentWindow, OptionPane pane) {
        JPanel content = new JPanel();
        content.setLayout(new BorderLayout());
        String message = "To use the Path tool to draw a custom shape, please select Line or Arc on the right-hand side. (You can also hot key: L or A)";
        content.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
        JCheckBox dontShowAgainChk = new JCheckBox("Do not show this help dialog again");
        dontShowAgainChk.setSelected(false);
        content.add(dontShowAgainChk, BorderLayout.SOUTH);
        pane.showMessageDialog(parentWindow, content, "CompositePath Mode Help", JOptionPane.INFORMATION_MESSAGE);
        if (dontShowAgainChk.isSelected()) {
            Config.Instance().setNeverShowCompPathDrawModeHelpDialog(true);
        }
    }

    /**
     * Shows design check results against the renderer's current thing and maps the dialog's
     * choice: Cancel to FAILED, Fixed to FIXED, Continue to IGNORED. In testing mode it returns
     * FAILED before any UI; with no results or nothing to render it returns PASSED.
     */
    public static DesignCheckResults.RESULT viewDesignCheckInfoAndDecide(Window parentWindow,
                                                               RendererParent rendererParent,
                                                               DesignCheckResults designCheckInfo) {
        if (Config.Instance().isTesting()) {
            return DesignCheckResults.RESULT.FAILED;
        }

        // A missing renderer parent is only logged; getThingToRender then yields null and the
        // method returns PASSED.
        if (rendererParent == null) {
            Logger.getInstance().addEntry("debug", "parentDesigner was null");
        }

        Thing thingToRender = getThingToRender(rendererParent);

        if (designCheckInfo.getResults().isEmpty() || thingToRender == null) {
            return DesignCheckResults.RESULT.PASSED;
        }

        DesignCheckErrorsDialog dlg = new DesignCheckErrorsDialog(parentWindow,
                rendererParent,
                thingToRender,
                designCheckInfo);
        dlg.setVisible(true);
        // Any return value other than the three handled is logged and treated as FAILED.
        switch (dlg.getReturnValue()) {
            case CANCEL:
                return DesignCheckResults.RESULT.FAILED;
            case FIXED:
                return DesignCheckResults.RESULT.FIXED;
            case CONTINUE:
                return DesignCheckResults.RESULT.IGNORED;
            default:
                Logger.getInstance().addEntry("debug", "Additional options not implemented.");
                return DesignCheckResults.RESULT.FAILED;
        }
    }

    /**
     * Same mapping as viewDesignCheckInfoAndDecide, but the dialog is built for the given thing
     * with an extra true argument, and a null thing rather than an empty renderer leads to PASSED.
     */
    public static DesignCheckResults.RESULT viewDesignCheckInfoAndDecideForOneThing(Window parentWindow,
                                                                          RendererParent rendererParent,
                                                                          Thing thing,
                                                                          DesignCheckResults designCheckInfo) {
        if (Config.Instance().isTesting()) {
            return DesignCheckResults.RESULT.FAILED;
        }

        if (rendererParent == null) {
            Logger.getInstance().addEntry("debug", "parentDesigner was null");
        }

        if (designCheckInfo.getResults().isEmpty() || thing == null) {
            return DesignCheckResults.RESULT.PASSED;
        }

        DesignCheckErrorsDialog dlg = new DesignCheckErrorsDialog(parentWindow,
                rendererParent,
                thing,
                designCheckInfo,
                true);
        dlg.setVisible(true);
        switch (dlg.getReturnValue()) {
            case CANCEL:
                return DesignCheckResults.RESULT.FAILED;
            case FIXED:
                return DesignCheckResults.RESULT.FIXED;
            case CONTINUE:
                return DesignCheckResults.RESULT.IGNORED;
            default:
                Logger.getInstance().addEntry("debug", "Additional options not implemented.");
                return DesignCheckResults.RESULT.FAILED;
        }

    }

    /**
     * Shows a message above a scrollable list of results. A header is added only when some result
     * is not a warning, and then every result, warnings included, is listed through addOneError; a
     * null result set is logged and only the message is shown.
     */
    public static void viewDesignCheckInfoWithMessage(Window parentWindow,
                                                      DesignCheckResults designCheckInfo,
                                                      String message) {
        JPanel designCheckErrorsPanel = new JPanel(new GridBagLayout());
        JPanel mainPanel = new JPanel(new VerticalLayout());
        mainPanel.add(new JLabel(DialogHelper.getWordWrappedText(message)));
        if (designCheckInfo != null) {
            final List<? extends DesignCheckResult> allResultsExceptWarnings = designCheckInfo.
                    streamResultsExcludingErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING).
                    collect(Collectors.toList());


            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 2;
            c.insets = new Insets(5, 5, 5, 5);
            // gridwidth ends at 1; the same constraints object goes to addOneError, which advances
            // gridy so each entry lands on the next row below the header.
            c.gridwidth = 1;

            if (allResultsExceptWarnings.size() > 0) {
                JLabel label = new JLabel(DialogHelper.getWordWrappedText("The following design errors were found: ", 500));
                designCheckErrorsPanel.add(label, c);
                designCheckInfo.getResults().forEach(designCheckError -> addOneError(designCheckError, c, designCheckErrorsPanel));
            }
        } else {
            Logger.getInstance().addEntry("silly", "DesignCheckInfo is null!");
        }

        JScrollPane errorScrollPane = new JScrollPane(designCheckErrorsPanel);
        errorScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        errorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        Dimension fullscreen = Constants.FullScreenSize;

        // Both sides are two thirds of the full-screen height, e.g. a height of 1080 gives a 720
        // by 720 scroll pane.
        int w = 2 * fullscreen.height / 3;
        int h = 2 * fullscreen.height / 3;

        errorScrollPane.setPreferredSize(new Dimension(w, h));

        mainPanel.add(errorScrollPane);

        JOptionPane.showMessageDialog(parentWindow, mainPanel);

    }

    /**
     * Adds one row for a result that has a first subject; results whose first subject is null are
     * skipped without advancing the row.
     */
    private static void addOneError(DesignCheckResult designCheckError, GridBagConstraints c, JPanel designCheckErrorsPanel) {
        Thing subject = designCheckError.getFirstErrorSubject();
        if (subject != null) {
            c.gridy++;
            c.gridx = 0;
            String subjectsString = "";
            String errorString;
            // Several subjects become an HTML bullet list after the message; a single subject is
            // shown as name - message.
            if (!designCheckError.hasOneErrorSubject()) {
                for (Thing tempSubject : designCheckError.getErrorSubjects()) {
                    subjectsString = subjectsString + "<li>" + tempSubject.getDisplayName() + "</li>";
                }
                subjectsString = "<ul>" + subjectsString + "</ul>";
                errorString = designCheckError.getErrorMessage() + subjectsString;
            } else {

                subjectsString = subject.getDisplayName();
                errorString = subjectsString + " - " + designCheckError.getErrorMessage();
            }

            JLabel errorLabel = new JLabel(DialogHelper.getWordWrappedText(errorString));
            designCheckErrorsPanel.add(errorLabel, c);
        }
    }

    /**
     * Like viewDesignCheckInfoAndDecide without the testing shortcut, except that Cancel returns
     * FAILED only when an ERROR-type result remains; with only warnings left it falls through to
     * the Continue case and the method returns IGNORED.
     */
    public static DesignCheckResults.RESULT viewDesignCheckInfo(Window parentWindow,
                                                      RendererParent rendererParent,
                                                      DesignCheckResults designCheckInfo) {
        if (rendererParent == null) {
            Logger.getInstance().addEntry("debug", "parentDesigner was null");
        }
        Thing thingToRender = getThingToRender(rendererParent);

        if (designCheckInfo.getResults().isEmpty() || thingToRender == null) {
            return DesignCheckResults.RESULT.PASSED;
        }

        DesignCheckErrorsDialog dlg = new DesignCheckErrorsDialog(parentWindow,
                rendererParent,
                thingToRender,
                designCheckInfo);
        dlg.setVisible(true);
        switch (dlg.getReturnValue()) {
            case FIXED:
                return DesignCheckResults.RESULT.FIXED;
            case CANCEL:
                for (DesignCheckResult result : designCheckInfo.getResults()) {
                    if (result.getErrorType() == DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR) {
                        return DesignCheckResults.RESULT.FAILED;
                    }
                }
                // fall through wanted if no actual errors but warnings are left.
            case CONTINUE:
                break;
            default:
                Logger.getInstance().addEntry("debug", "Additional options not implemented.");
                return DesignCheckResults.RESULT.FAILED;
        }
        return DesignCheckResults.RESULT.IGNORED;
    }

    /**
     * Returns a borderless button showing the label as an underlined link that opens address in
     * the desktop browser. If address is not a valid URI the failure is logged and a plain button
     * with no text or action is returned.
     */
    public static JButton getWebLinkButton(String label, String address) {
        JButton button = new JButton();
        try {
            final URI uri = new URI(address);
            button.setText("<HTML>  <FONT color=\"#000099\"><U>" + label + "</U></FONT></HTML>");
            button.setBorderPainted(false);
            button.setOpaque(false);
            button.setBackground(Color.WHITE);
            button.setToolTipText(uri.toString());
            // The local class captures the final uri, so each button opens its own address.
            class OpenUrlAction implements ActionListener {

                @Override
                public void actionPerformed(ActionEvent e) {
                    open(uri);
                }
            }
            button.addActionListener(new OpenUrlAction());
            button.setBorder(null);
        } catch (Exception e) {
            // The anonymous class's enclosing method supplies this method's name for the log
            // entry.
            Logger.getInstance().addEntry("debug", "HelperDialogs",
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                    "couldn't get URI for address " + address);
        }


        return button;
    }

    /**
     * Opens the URI with the desktop browser when Desktop is supported; a launch failure or
     * missing support is only logged.
     */
    private static void open(URI uri) {
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(uri);
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "GetStartedDialog", "open", "Error launching browser: " + e);
            }
        } else {
            Logger.getInstance().addEntry("debug", "GetStartedDialog", "open", "Browser not supported.");

        }
    }

}
