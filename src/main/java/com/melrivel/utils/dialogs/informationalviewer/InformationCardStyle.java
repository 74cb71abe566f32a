package com.melrivel.utils.dialogs.informationalviewer;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.informationalviewer.panel.ApplicationSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.DisplaySettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.EditorSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.GettingStartedPanel;
import com.melrivel.utils.dialogs.informationalviewer.panel.RegistrationPanel;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.DesignerButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;

/**
 * Decoration for the information viewer.
 *
 * Shows a single view for each added {@link InformationContainer} plus action
 * panel at the bottom. One InformationViewer is only allowed to contain one
 * global action panel. Each panel is displayed one at a time with CardLayout
 * {@link CardLayout}
 *
 */
public class InformationCardStyle implements InformationViewStyle {

    /**
     * Sizes are given at base resolution and scaled by the AWTUtils resolution helpers before use.
     */
    private static final int MAX_WIDTH = 800;
    private static final int MAX_HEIGHT = 750;
    private static final int LEFT_PADDING = 70;
    private static final int RIGHT_PADDING = 50;
    private static final int BUTTON_PANEL_HEIGHT = 70;
    private static final int BUTTON_OFFSET = 100;
    private static final int CORP_LABEL_BORDER = 10;
    private static final int BUTTON_FONT_SIZE = 20;
    private static final int SKIP_STEP_FONT = 12;

    private JPanel content;
    private JPanel infoCardWrapper;
    private DesignerButton continueButton;
    private DesignerButton previousButton;
    private DesignerButton finishButton;

    /* COLOR SCHEME */
    private Color backGround = Color.white;
    private Color buttonBackGround = Color.decode("#EBEBEB");
    private Color borderColor = Color.decode("#285272");

    /**
     * This indexes shownInfoContainers; it is valid only after applyToInfoContainers has found at
     * least one container to show.
     */
    private int currentInfoContinerIdx;
    private final List<InformationContainer> shownInfoContainers = new ArrayList<>();


    /** Empty Initializer creating the basic structure of the decoration */
    public InformationCardStyle() {
        initContent();
    }

    private void initContent() {
        content = new JPanel();
        content.setLayout(new CardLayout());
        content.setBackground(backGround);
        content.setAlignmentX(Component.LEFT_ALIGNMENT);
        content.setAlignmentY(Component.TOP_ALIGNMENT);

        infoCardWrapper = new JPanel();
        infoCardWrapper.setLayout(new BorderLayout());
        infoCardWrapper.setBackground(backGround);

        infoCardWrapper.add(content, BorderLayout.CENTER);
        // The side struts inset the cards from the dialog edges by the scaled padding widths.
        infoCardWrapper.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(LEFT_PADDING)), BorderLayout.WEST);
        infoCardWrapper.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(RIGHT_PADDING)), BorderLayout.EAST);
    }

    /** Initialize the buttonpanel with a previous, a continue and a finish button
     *
     * @param viewer The view loading the GUI style {@link InformationViewer}
     */
    @Override
    public void applyToButtonPanel(final InformationViewer viewer) {
        JPanel buttonPanel = new JPanel();
        // Preferred and maximum size are both fixed, so the button bar keeps its height when the
        // dialog is laid out.
        buttonPanel.setPreferredSize(AWTUtils.getDimensionInCurrentResolution(MAX_WIDTH, BUTTON_PANEL_HEIGHT));
        buttonPanel.setMaximumSize(AWTUtils.getDimensionInCurrentResolution(MAX_WIDTH, BUTTON_PANEL_HEIGHT));
        buttonPanel.setBorder(new MatteBorder(1, 0, 0, 0, borderColor));
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(buttonBackGround);

        continueButton = new DesignerButton();
        continueButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        continueButton.setText("Continue \u2192");
        continueButton.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(BUTTON_FONT_SIZE));
        continueButton.addActionListener(this::onContinue);

        previousButton = new DesignerButton();
        previousButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        previousButton.setText("\u2190 Previous");
        previousButton.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(BUTTON_FONT_SIZE));
        previousButton.addActionListener(this::onPrevious);

        finishButton = new DesignerButton();
        finishButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        finishButton.setText("Finish");
        finishButton.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(BUTTON_FONT_SIZE));
        // Finish is handled by the viewer, not by this style.
        finishButton.addActionListener(viewer::onFinish);

        JPanel tempLayout1 = new JPanel();
        tempLayout1.setLayout(new BoxLayout(tempLayout1, BoxLayout.X_AXIS));
        // The previous button is pushed in from the left edge by BUTTON_OFFSET, and the right-hand
        // buttons are mirrored with a trailing strut.
        tempLayout1.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(BUTTON_OFFSET)));
        tempLayout1.add(previousButton);
        buttonPanel.add(tempLayout1, BorderLayout.WEST);

        JPanel tempLayout2 = new JPanel();
        tempLayout2.setLayout(new BoxLayout(tempLayout2, BoxLayout.X_AXIS));
        tempLayout2.add(continueButton);
        tempLayout2.add(finishButton);
        tempLayout2.add(Box.createHorizontalStrut(AWTUtils.getWidthForCurrentResolution(BUTTON_OFFSET)));

        buttonPanel.add(tempLayout2, BorderLayout.EAST);

        buttonPanel.setBackground(buttonBackGround);
        infoCardWrapper.add(buttonPanel, BorderLayout.SOUTH);
        // This reads currentInfoContinerIdx and shownInfoContainers, so it gives a correct state
        // only after the containers have been applied.
        updateButtonVisiblities();
    }


    /** Initialize the all information containers into the viewer
     *
     * @param viewer The view loading the GUI style {@link InformationViewer}
     */
    @Override
    public void applyToInfoContainers(final InformationViewer viewer) {
        boolean firstShouldShowReached = false;
        int infoIndexToShow = 0;
        // Both lists are cleared first so that applying again does not duplicate cards.
        content.removeAll();
        shownInfoContainers.clear();

        // Every container gets a card, including hidden ones; shouldShowContainerToViewer only
        // decides which card starts and is skipped during navigation.
        for (int i = 0; i < viewer.getInfoContainers().size(); i++) {
            InformationContainer infoContainer = viewer.getInfoContainers().get(i);

            // The first container that should be shown becomes the starting card. For example,
            // flags false,true,true start at index 1.
            if (infoContainer.shouldShowContainerToViewer() && !firstShouldShowReached) {
                firstShouldShowReached = true;
                infoIndexToShow = i;
            }

            infoContainer.setBackGroundColor(backGround);

            JPanel infoWrapper = new JPanel();
            infoWrapper.setBackground(backGround);
            infoWrapper.setLayout(new BorderLayout());
            infoWrapper.add(infoContainer.getComponent(), BorderLayout.CENTER);

            if (infoContainer.isSkipable()) {
                infoWrapper.add(createOverrideStep(viewer), BorderLayout.SOUTH);
            }

            // Cards are keyed by container name, so duplicate names would make CardLayout show the
            // wrong card.
            content.add(infoWrapper, infoContainer.getName());
            shownInfoContainers.add(infoContainer);
        }

        // When no container should be shown, everything is cleared and the current index is left
        // untouched; in that case getCurrentlyViewed would fail on the empty list.
        if (!firstShouldShowReached) {
            content.removeAll();
            shownInfoContainers.clear();
            return;
        }

        // The special header is hidden only when the start card is also the last container.
        if (infoIndexToShow == shownInfoContainers.size() - 1) {
            shownInfoContainers.get(shownInfoContainers.size() - 1).setSpecialHeaderVisible(false);
        }

        this.currentInfoContinerIdx = infoIndexToShow;
        ((CardLayout) content.getLayout()).show(content, getCurrentlyViewed().getName());
    }


    /** Initialize the corp label and add it to the viewer
     *
     * @param viewer The view loading the GUI style {@link InformationViewer}
     */
    @Override
    public void applyToCorpLabel(final InformationViewer viewer) {

        int borderW = AWTUtils.getWidthForCurrentResolution(CORP_LABEL_BORDER);
        // The height is scaled with the width helper, so both border sides use the same scaled
        // value.
        int borderH = AWTUtils.getWidthForCurrentResolution(CORP_LABEL_BORDER);

        JPanel corpLabel = viewer.getCorpLabel();
        corpLabel.setBackground(backGround);
        corpLabel.setBorder(new EmptyBorder(borderH, borderW, 0, borderW));
        corpLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        corpLabel.setAlignmentY(Component.TOP_ALIGNMENT);

        infoCardWrapper.add(corpLabel, BorderLayout.NORTH);
    }



    /** Set up the viewer's dialog and add the decoration to it
     *
     * @param viewer The view loading the GUI style {@link InformationViewer}
     */
    @Override
    public void applyToDialog(final InformationViewer viewer) {
        JDialog dialog = viewer.getDialog();
        dialog.setBackground(backGround);
        // The dialog is not resizable because the layout is sized from fixed scaled constants.
        dialog.setResizable(false);
        Container dialogPane = dialog.getContentPane();
        dialogPane.add(infoCardWrapper);
    }


    /** Create the special label in the south of the {@link InformationContainer}
     *
     * @param viewer The {@link InformationViewer} registering this
     * @return A Component on the bottom of a {@link InformationContainer} if the information container is skippable {@link InformationContainer#isSkipable()}
     */
    private JTextPane createOverrideStep(final InformationViewer viewer) {
        JTextPane override = new JTextPane();
        // Removing the highlighter keeps the link text from being selected when it is clicked.
        override.setHighlighter(null);
        override.setContentType("text/html");
        override.setEditable(false);
        override.setOpaque(false);
        override.addHyperlinkListener((e) -> skipViewAction(e, viewer));
        override.setAlignmentX(Component.RIGHT_ALIGNMENT);

        Font font = FontFamilies.getDefaultUIFontForCurrentResolution(SKIP_STEP_FONT);
        override.setText(
            "<style>" +
            "  body {" +
            "font-family:'"+font.getFamily()+"',sans-serif;" +
            "font-size: "+font.getSize()+";" +
            "background: #ffffff; " +
            "color: #000000; " +
            "padding:0px; " +
            "text-align: right;" +
            "}" +
            "  ul li a {" +
            "text-decoration: underline; " +
            "color: " + "#285272" + ";" +
            "}" +
            "  ul li a:hover {" +
            "text-decoration: none; " +
            "color: #0000ff;" +
            "}" +
            "</style>" +
            "<html>" +
            "  <body>" +
            "    <a href=\"\">Skip this step, I'll do it later." + "</a>" +
            "  </body>" +
            "</html>");

        return override;
    }


    /** Action for the skip information in the south panel {@link #createOverrideStep}
     * @param e Hyperlink event
     * @param viewer The viewer currently displayed
     */
    public void skipViewAction(HyperlinkEvent e, InformationViewer viewer) {
        // Hover events are ignored; only a click skips.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // On the last visible step (Finish showing), skipping also closes the viewer; goToNext
            // then stays on the current card.
            if (finishButton.isVisible()) {
                // A skipped step is marked not acceptable, and onSkipped is called before moving
                // on.
                getCurrentlyViewed().setAcceptable(false);
                getCurrentlyViewed().onSkipped();
                goToNext();
                viewer.close();
            } else if (continueButton.isVisible()) {
                getCurrentlyViewed().setAcceptable(false);
                getCurrentlyViewed().onSkipped();
                goToNext();
            }
        }
    }



    public void onContinue(ActionEvent evt) {
        // Invalid input keeps the user on the current card and shows the container's own message.
        boolean canContinue = getCurrentlyViewed().isInfoValid();

        if (!canContinue) {
            JOptionPane.showMessageDialog(getCurrentlyViewed().getComponent(),
                    getCurrentlyViewed().getInValidInfoResponse());
        } else {
            acceptAndMoveOn();
        }
    }

    private void acceptAndMoveOn() {
        // The wait cursor covers acceptInfo, which may take time; it is reset only if no exception
        // is thrown.
        infoCardWrapper.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getCurrentlyViewed().setAcceptable(true);
        getCurrentlyViewed().acceptInfo();
        goToNext();
        infoCardWrapper.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void goToNext() {
        // When no next shown container exists, getNext returns the current one, so the card does
        // not change.
        InformationContainer next = getNext();
        ((CardLayout) content.getLayout()).show(content, next.getName());
        updateButtonVisiblities();
    }

    public void onPrevious(ActionEvent evt) {
        infoCardWrapper.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        InformationContainer previous = getPrevious();
        ((CardLayout) content.getLayout()).show(content, previous.getName());
        updateButtonVisiblities();
        infoCardWrapper.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void updateButtonVisiblities() {
        previousButton.setVisible(hasPrevious());
        continueButton.setVisible(hasNext());
        // Continue and Finish are mutually exclusive: exactly one of them is visible.
        finishButton.setVisible(!hasNext());
    }


    /** get the next {@link InformationContainer}
     *
     * @return Either the {@link InformationContainer} after the current or the current
     */
    public InformationContainer getNext() {
        // Hidden containers are stepped over by recursion. hasNext guarantees that a shown one
        // exists ahead, so the recursion ends before running past the list.
        if (hasNext()) {
            this.currentInfoContinerIdx++;

            InformationContainer next = shownInfoContainers.get(this.currentInfoContinerIdx);
            if( next.shouldShowContainerToViewer()) {
                return next;
            } else {
                return getNext();
            }
        } else {
            return getCurrentlyViewed();
        }
    }


    /** Checks if a next {@link InformationContainer} can be displayed to the viewer
     *
     * @return true if a later {@link InformationContainer} should be shown to the viewer
     */
    private boolean hasNext() {
        // This scans forward only over containers the viewer should see; hidden trailing
        // containers count as no next.
        for (int i = this.currentInfoContinerIdx + 1; i < shownInfoContainers.size(); i++) {
            if (shownInfoContainers.get(i).shouldShowContainerToViewer()) {
                return true;
            }
        }
        return false;
    }


    /** get the previous {@link InformationContainer}
     *
     * @return Either the {@link InformationContainer} before the current or the current
     */
    public InformationContainer getPrevious() {
        // Hidden containers are skipped in the same way as in getNext; hasPrevious guarantees that
        // a shown one exists earlier.
        if (hasPrevious()) {
            this.currentInfoContinerIdx--;

            InformationContainer privous = shownInfoContainers.get(this.currentInfoContinerIdx);

            if (privous.shouldShowContainerToViewer()) {
                return privous;
            } else {
                return getPrevious();
            }
        }

        return getCurrentlyViewed();
    }


    /** Checks if a previous {@link InformationContainer} can be displayed to the viewer
     *
     * @return true if an earlier {@link InformationContainer} should be shown to the viewer
     */
    private boolean hasPrevious() {
        for (int i = this.currentInfoContinerIdx - 1; i >= 0; i--) {
            if (shownInfoContainers.get(i).shouldShowContainerToViewer())
                return true;
        }
        return false;
    }

    /**
     * Returns the currently visible wrappedContainers tab
     *
     * @return InformationContainer the currently visible wrappedContainers
     */
    public InformationContainer getCurrentlyViewed() {
        // This throws when the list is empty, which is the case when no container was marked to be
        // shown.
        return shownInfoContainers.get(this.currentInfoContinerIdx);
    }


    /** Get all currently shown {@link InformationContainer}
     *
     * @return All shown {@link InformationContainer}
     */
    @Override
    public List<InformationContainer> getShownContainers() {
        // The live internal list is returned, so changes made by callers affect navigation.
        return this.shownInfoContainers;
    }

    @Override
    public void refreshView() {
        updateButtonVisiblities();
        content.repaint();
    }

    public static void main(String args[]) {
        Optional<InformationViewer> viewer = new InformationViewer.ViewerBuilder()
                .addInfoContainer(new RegistrationPanel())
                .addInfoContainer(new EditorSettings())
                .addInfoContainer(new GettingStartedPanel(null))
                .addInfoContainer(new ApplicationSettings())
                .addInfoContainer(new DisplaySettings())
                .corpLabel(InformationViewer.createDefaultCorpLabel_1())
                .modalType(Dialog.ModalityType.APPLICATION_MODAL)
                .title("Open")
                .viewerStyle(new InformationCardStyle())
                .build();

        // An empty Optional from the builder means nothing is shown; exit is called only after
        // showViewer returns.
        if (viewer.isPresent()) {
            viewer.get().showViewer();
            System.exit(0);
        }

    }
}
