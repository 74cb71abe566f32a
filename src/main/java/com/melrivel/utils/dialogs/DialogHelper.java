/*
 * Collects static helpers for Swing dialogs. HTML builders wrap text in a fixed-width table or
 * paragraph styled with a chosen font. Message, confirm and never-show dialogs are built on those
 * strings, and other helpers find showing modal dialogs by title. Most dialog methods first ask
 * Config whether testing mode is on and then skip the dialog, returning a fixed answer where one
 * is expected. The OptionPane overloads show their dialog through a pane the caller supplies, with
 * DefaultOptionPane as the fallback, while some other overloads call JOptionPane directly. The
 * shared DEFAULTWORDWRAPWIDTH sets the wrap width for every overload that takes no width.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jdesktop.swingx.VerticalLayout;

public class DialogHelper {

    /**
     * Public and mutable, this is the default width in pixels for every wrap overload without a
     * width argument and for the sub-message dialog's sizes, so assigning it changes all of them
     * at once.
     */
    public static int DEFAULTWORDWRAPWIDTH = 600;

    /**
     * Sets the window's icon from a bundled image when it loads; an empty result leaves the icon
     * unchanged, and an IOException is logged instead of thrown.
     */
    public static void setDesignerWindowThumbNail(Window window) {
        try {
            FileHelpers.loadImageFromPath("com/melrivel/res/Melrivel Designer.png")
                    .ifPresent(image -> window.setIconImage(image));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("silly", "failed to load com/melrivel/res/Melrivel Designer.png");
        }
    }

    public static String getWordWrappedText(String text) {
        return getWordWrappedText(text, DEFAULTWORDWRAPWIDTH);
    }

    public static String getConfigWordWrappedText(String text) {
        return getConfigWordWrappedText(text, DEFAULTWORDWRAPWIDTH);
    }

    /**
     * Wraps text in a single-cell table whose cell is width pixels wide, which makes Swing's HTML
     * renderer break lines at that width; the font comes from FontFamilies. With width 600 the
     * cell tag reads TD WIDTH=600. The text is concatenated as is, so any HTML in it is rendered
     * rather than shown literally.
     */
    public static String getWordWrappedText(String text, int width) {
        return "<html><TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD WIDTH=" + width
                + "><P style=\"text-align: left;font-family:" + FontFamilies.getDefaultUIFont().getName() + ";font-size:" + FontFamilies.getDefaultUIFont().getSize() + "pt;\">" + text
                + "</P></TD></TR></TABLE></html>";
    }

    /**
     * Same table layout as getWordWrappedText, but the font family and size are read from Config's
     * UI font settings at each call.
     */
    public static String getConfigWordWrappedText(String text, int width) {
        return "<html><TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD WIDTH=" + width
                + "><P style=\"text-align: left;font-family:" + Config.Instance().getDefaultUIFontFamily() + ";font-size:" + Config.Instance().getDefaultUIFontSize() + "pt;\">" + text
                + "</P></TD></TR></TABLE></html>";
    }

    public static String getWordWrappedText(String text, int width, Font font) {
        return "<html><TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD WIDTH=" + width
                + "><P style=\"text-align: left;font-family:" + font.getName() + ";font-size:" + font.getSize() + "pt;\">" + text
                + "</P></TD></TR></TABLE></html>";
    }

    /**
     * Uses the default width and Config's general font family, not the UI font family, with the
     * caller's point size.
     */
    public static String getWordWrappedTextWithFontSize(String text, int fontSize) {
        return "<html><TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD WIDTH=" + DEFAULTWORDWRAPWIDTH
                + "><P style=\"text-align: left;font-family:" + Config.Instance().getDefaultFontFamily() + ";font-size:" + fontSize + "pt;\">" + text
                + "</P></TD></TR></TABLE></html>";
    }

    /**
     * Sets the width through a CSS width on the paragraph instead of a table cell.
     */
    public static String getSimpleWorkWrappedText(String text, int width) {
        return "<html><body><p style=\"width: " + width + "px;text-align: left;font-family:" + FontFamilies.getDefaultUIFont().getName() + ";font-size:" + FontFamilies.getDefaultUIFont().getSize() + "pt;\">" + text + "</p></body></html>";
    }

    /**
     * Both this and getTextUnderLined wrap the text in their own html tags, giving a complete HTML
     * label string for Swing.
     */
    public static String getTextBolded(String text) {
        return "<html><b>" + text + "</b></html>";
    }

    public static String getTextUnderLined(String text) {
        return "<html><u>" + text + "</u></html>";
    }

    /**
     * Shows the text as a word-wrapped JLabel through JOptionPane directly, with a custom icon; in
     * testing mode nothing is shown.
     */
    public static <T extends Container> void showMessageDialog(T parent, String text, String title, int optionType, Icon icon) {
        if (Config.Instance().isTesting()) {
            // do not show a message dialog
        } else {
            JOptionPane.showMessageDialog(parent, new JLabel(getWordWrappedText(text)), title, optionType, icon);
        }
    }

    public static <T extends Container> void showMessageDialog(T parent, String text, String title, int optionType) {
        showMessageDialog(parent, text, title, optionType, new DefaultOptionPane());
    }

    /**
     * Uses a read-only, transparent HTML text pane instead of a label so that links in the text
     * can be clicked, with BareBonesBrowserLaunch receiving the hyperlink events. The dialog is
     * shown through the given pane, so callers can supply their own OptionPane.
     */
    public static <T extends Container> void showMessageDialog(T parent, String text, String title, int optionType, OptionPane pane) {
        if (Config.Instance().isTesting()) {
            // do not show a message dialog
        } else {
            String labelText = DialogHelper.getWordWrappedText(text);
            JEditorPane messagePane = new JTextPane();
            messagePane.setContentType("text/html");
            messagePane.setEditable(false);
            messagePane.setOpaque(false);
            messagePane.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
            messagePane.addHyperlinkListener(new BareBonesBrowserLaunch());
            messagePane.setText(labelText);
            messagePane.setSize(messagePane.getPreferredSize());
            pane.showMessageDialog(parent, messagePane, title, optionType);
        }
    }

    /**
     * mainContent must be a String, which is wrapped into a label, or a JComponent; any other type
     * fails the cast. The content sits in a scroll pane above a 10-pixel spacer and the sub-text
     * label. There is no testing-mode check here, so the dialog is shown in every mode.
     */
    public static <T extends Container> void showMessageDialogWithSubMessage(T parent, Object mainContent, String subText, String title, int optionType, boolean boldSubText, boolean underLineSubText) {
        // Bold is applied first, so with both flags set the underline wraps the bolded string.
        subText = boldSubText ? DialogHelper.getTextBolded(subText) : subText;
        subText = underLineSubText ? DialogHelper.getTextUnderLined(subText) : subText;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new VerticalLayout());
        JComponent mainComponent;
        if (mainContent instanceof String) {
            mainComponent = new JLabel(getWordWrappedText((String) mainContent));
        } else {
            mainComponent = (JComponent) mainContent;
        }
        JScrollPane scroller = new JScrollPane(mainComponent);
        mainPanel.add(scroller);
        mainPanel.add(Box.createRigidArea(new Dimension(DEFAULTWORDWRAPWIDTH, 10)));
        mainPanel.add(new JLabel(subText));
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension maxDim = new Dimension();
        // The scroll area is set to the default width and a third of the full screen height, for
        // example 600 by 360 on a screen 1080 pixels tall; longer content scrolls.
        maxDim.setSize((double) DEFAULTWORDWRAPWIDTH, (Constants.FullScreenSize.getHeight() / 3.0));
        scroller.setPreferredSize(maxDim);
        JOptionPane.showMessageDialog(parent, mainPanel, title, optionType);
    }

    public static <T extends Container> void showMessageDialog(T parent, String text, String title) {
        showMessageDialog(parent, text, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static <T extends Container> void showMessageDialog(String text) {
        // A null parent lets JOptionPane place the dialog on its default frame.
        showMessageDialog(null, text, "Message", JOptionPane.INFORMATION_MESSAGE);
    }

    public static <T extends Container> void showMessageDialog(T parent, String text) {
        showMessageDialog(parent, text, "Message", JOptionPane.INFORMATION_MESSAGE);
    }

    public static <T extends Container> int showConfirmDialog(T parent, String text, String title, int optionType) {
        return showConfirmDialog(parent, text, title, optionType, new DefaultOptionPane());
    }

    /**
     * In testing mode the result depends only on Config's testing return value and is 0 or 2,
     * whatever optionType is passed; otherwise the pane's result is returned unchanged.
     */
    public static <T extends Container> int showConfirmDialog(T parent, String text, String title, int optionType, OptionPane pane) {
        if (Config.Instance().isTesting()) {
            // do not show a message dialog
            boolean testing = Config.Instance().isTestingReturnBoolValue();
            if (optionType == JOptionPane.CANCEL_OPTION) {
                return (testing == true ? 0 : 2);// if testing return JOptionPane.YES_OPTION ; else return JOptionPane.CANCEL_OPTION;
            } else {
                return (testing == true ? 0 : 2);// if testing return JOptionPane.YES_OPTION ; else return JOptionPane.CANCEL_OPTION;
            }
        } else {
            return pane.showConfirmDialog(parent, new JLabel(getWordWrappedText(text)), title, optionType);
        }
    }

    public static <T extends Container> boolean showMessageAndGetNeverShowDialog(T parent, String message, String title) {
        return showMessageAndGetNeverShowDialog(parent, message, title, new DefaultOptionPane());
    }

    /**
     * Returns whether the user ticked the checkbox, read once the pane's showMessageDialog call
     * returns. Testing mode returns false without showing anything.
     */
    public static <T extends Container> boolean showMessageAndGetNeverShowDialog(T parent, String message, String title, OptionPane pane) {
        if (Config.Instance().isTesting()) {
            // do not show a message dialog
            return false;
        } else {
            JPanel content = new JPanel(new BorderLayout());
            content.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
            JCheckBox neverShowAgain = new JCheckBox("never show this message again");
            neverShowAgain.setSelected(false);
            content.add(neverShowAgain, BorderLayout.SOUTH);
            pane.showMessageDialog(parent, content, title, JOptionPane.INFORMATION_MESSAGE);
            return neverShowAgain.isSelected();
        }
    }

    /**
     * Works like the message-only overload but stacks extraComponent above the checkbox at the
     * bottom, and it always shows through JOptionPane directly.
     */
    public static <T extends Container> boolean showMessageAndGetNeverShowDialog(T parent, JComponent extraComponent, String message, String title) {
        if (Config.Instance().isTesting()) {
            // do not show a message dialog
            return false;
        } else {
            JPanel mainPane = new JPanel(new BorderLayout());
            mainPane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
            JCheckBox neverShowAgain = new JCheckBox("never show this message again");
            neverShowAgain.setSelected(false);
            JPanel pane = new JPanel();
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
            pane.add(extraComponent);
            pane.add(neverShowAgain);
            mainPane.add(pane, BorderLayout.SOUTH);
            JOptionPane.showMessageDialog(parent, mainPane, title, JOptionPane.INFORMATION_MESSAGE);
            return neverShowAgain.isSelected();
        }
    }

    /**
     * Shows a fixed release-notes message with an extra checkbox that sets whether Edit Face sits
     * in the 3D mode toolbar. This method does not consult the never-show list itself.
     */
    public static <T extends Container> void showRecentDesignerDialog(T parent) {
        String message = "<b>3D View Enhancements</b>"
                + "<ol><li>The 3D View window now includes a status bar, a stationary axes symbol, and new toolbar to the left that lets you:</li><ol>"
                + "<li>Move button: Lets you only zoom, pan, or rotate the model only.</li>"
                + "<li>Measure3D button: Lets you measure by Shift-clicking with the mouse and then moving the mouse to measure, and opens a new Measurements panel to the right of the window.</li>"
                + "<li>Edit Face button: Opens the Face Editor for the selected face.</li>"
                + "<li>Subassembly button: Lets you create a subassembly of the current assembly by clicking the face to act as the footprint for the subassembly.</li>";
        JCheckBox putEditFaceInModeBarCheck = new JCheckBox("Put Edit Face Button in 3D Mode toolbar ", Config.Instance().isPutEditFaceButtonInModeBar());
        putEditFaceInModeBarCheck.setToolTipText("Moves the Edit Face Button to the 3D Mode toolbar ");
        // The listener writes to Config on every toggle, so the setting changes even before the
        // dialog closes.
        putEditFaceInModeBarCheck.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                Object source = e.getSource();
                if (e.getSource() instanceof JCheckBox) {
                    JCheckBox chkBox = (JCheckBox) source;
                    Config.Instance().setPutEditFaceButtonInModeBar(chkBox.isSelected());
                }
            }
        });
        // Ticking never-show records the dialog in Config under the name RecentDesignerChanges.
        if (DialogHelper.showMessageAndGetNeverShowDialog(parent, putEditFaceInModeBarCheck, message, "Recent Designer Changes")) {
            Config.Instance().addDialogNameToListOfNeverShows("RecentDesignerChanges");
        }
    }

    /**
     * Centers the dialog on the default toolkit's full screen size using the dialog's current
     * size, so it should run after pack. For a 1920 by 1080 screen and a 400 by 300 dialog the
     * location is (760, 390), and a dialog bigger than the screen gets negative coordinates.
     */
    public static void centerJDialog(JDialog dlg) {
        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        //Center the window
        int w = dlg.getWidth();
        int h = dlg.getHeight();
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;
        dlg.setLocation(x, y);
    }

    public static boolean isModalDialogShowing(String dialogName) {
        // Window.getWindows also returns hidden windows, so a window matches only if it is
        // showing, is a Dialog, is modal and has exactly the title dialogName.
        Window[] windows = Window.getWindows();
        if (windows != null) {
            for (Window w : windows) {
                if (w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal() && (((Dialog) w).getTitle().equals(dialogName))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first match in getWindows order, or null when none is showing.
     */
    public static Dialog getModalDialogShowing(String dialogName) {
        Window[] windows = Window.getWindows();
        if (windows != null) {
            for (Window w : windows) {
                if (w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal() && (((Dialog) w).getTitle().equals(dialogName))) {
                    return (Dialog) w;
                }
            }
        }
        return null;
    }

    /**
     * Collects every match; the list is empty, not null, when none are showing.
     */
    public static java.util.List<Dialog> getModalDialogsShowing(String dialogName) {
        java.util.List<Dialog> dialogs = new java.util.ArrayList<Dialog>();
        Window[] windows = Window.getWindows();
        if (windows != null) {
            for (Window w : windows) {
                if (w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal() && (((Dialog) w).getTitle().equals(dialogName))) {
                    dialogs.add((Dialog) w);
                }
            }
        }
        return dialogs;
    }
    // this method returns a JFileChooser
    // the chooser is open to the given file's location if that file has a name;
    // otherwise to a remembered directory if using remember lastpath is set and the lastpath has been set;
    // to the home directory when none of the aforementioned conditions occur

    public static JFileChooser getFileChooser(java.io.File saveFile) {
        JFileChooser fc;
        // A file with an empty name, such as new File(""), falls through to the remembered path.
        if (saveFile != null && !saveFile.getName().equals("")) {
            fc = new JFileChooser(saveFile);
        } else if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath() != null)) {
            fc = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fc = new JFileChooser();
        }
        return fc;
    }
}
