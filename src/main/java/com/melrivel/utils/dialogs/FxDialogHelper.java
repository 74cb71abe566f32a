package com.melrivel.utils.dialogs;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.embed.swing.SwingNode;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.JComponent;

/**
 * Helpers that show JavaFX alerts holding either a String or a Swing
 * JComponent as their content.
 *
 */
public class FxDialogHelper {
	
	/**
	 * Only the last setStyle call on a pane takes effect, because each call replaces the whole
	 * inline style.
	 */
	private static final String FX_PADDING_STYLE = "-fx-padding: 5px 5px 5px 5px;";
	private static final String FX_BACKGROUND_COLOR = "-fx-background-color: #eeeeee";

	/**
	 * Prevent instantiation of this utility class.
	 */
	private FxDialogHelper() {
		// Throws even if the constructor is reached through reflection, so no instance can ever
		// exist.
		throw new IllegalStateException("Utility Class");
	}

	/**
	 * Displays a JavaFX alert window with just an OK button to close.
	 * 
	 * @param content
	 *            Just a String or a JComponent
	 * @param title
	 *            The title of the alert window
	 */
	public static void showMessageDialog(Object content, String title) {
		// AlertType.NONE gives no header icon. Content that is neither a String nor a JComponent,
		// including null, leaves the alert body empty.
		Alert alert = new Alert(AlertType.NONE, "", new ButtonType[] { ButtonType.OK });
		alert.setTitle(title);
		FxDialogHelper.setThumbnailOnFxAlert(alert);
		if (content instanceof String) {
			alert.setContentText((String) content);
		} else if (content instanceof JComponent) {
			SwingNode swingNode = new SwingNode();
			swingNode.setContent((JComponent) content);
			alert.getDialogPane().setContent(swingNode);
			Dimension preferredSize = ((JComponent) content).getPreferredSize();
			// Pads the pane 50 px past the component's preferred size, e.g. a 300x200 component
			// gives a 350x250 pane.
			alert.getDialogPane().setPrefWidth(preferredSize.width + 50);
			alert.getDialogPane().setPrefHeight(preferredSize.height + 50);
			alert.getDialogPane().setStyle(FX_PADDING_STYLE);
			alert.getDialogPane().setStyle(FX_BACKGROUND_COLOR);
		}
		// show() does not block, so the caller continues while the alert is open.
		alert.show();
	}

	/**
	 * Displays a JavaFX alert with OK and CANCEL buttons.
	 * 
	 * @param content
	 *            Just a String or a JComponent
	 * @param title
	 *            The title of the alert window
	 * @return 0 means the user pressed OK, 1 means the user pressed CANCEL
	 */
	public static int showConfirmDialog(Object content, String title) {
		// AtomicInteger lets the lambda below write the result. It starts at 0, so closing the
		// alert without pressing a button returns 0, the same as OK.
		AtomicInteger result = new AtomicInteger();
		Alert alert = new Alert(AlertType.NONE, "", new ButtonType[] { ButtonType.OK, ButtonType.CANCEL });
		alert.setTitle(title);
		FxDialogHelper.setThumbnailOnFxAlert(alert);
		if (content instanceof String) {
			alert.setContentText((String) content);
		} else if (content instanceof JComponent) {
			SwingNode swingNode = new SwingNode();
			swingNode.setContent((JComponent) content);
			alert.getDialogPane().setContent(swingNode);
			Dimension preferredSize = ((JComponent) content).getPreferredSize();
			// Unlike the other dialogs, the width gets no extra 50 px here; only the height does.
			alert.getDialogPane().setPrefWidth(preferredSize.width);
			alert.getDialogPane().setPrefHeight(preferredSize.height + 50);
			alert.getDialogPane().setStyle(FX_PADDING_STYLE);
			alert.getDialogPane().setStyle(FX_BACKGROUND_COLOR);
		}
		// showAndWait blocks until the alert closes, and JavaFX requires it to run on the FX
		// application thread.
		Optional<ButtonType> userChoice = alert.showAndWait();
		userChoice.ifPresent(clickedButton -> {
			// Any button other than OK, including CANCEL, maps to 1.
			if (clickedButton.getButtonData() == ButtonData.OK_DONE) {
				result.set(0);
			} else {
				result.set(1);
			}
		});
		return result.get();
	}

	private static void setThumbnailOnFxAlert(Alert alert) {
		// The icon is loaded from the classpath resource again on every call.
		Image icon = new Image("com/melrivel/res/Melrivel Designer.png");
		// The dialog pane's scene already belongs to the alert's own stage once the Alert is
		// constructed, so the cast and icon change are valid before showing.
		Stage alertStage = (Stage) alert.getDialogPane().getScene().getWindow();
		alertStage.getIcons().add(icon);
	}
	
	/**
     * Displays a JavaFX alert with an arbitrary message and option buttons. The
     * user has to choose an action before returning to the application flow.
     *
     * @param message
     *            Just a String or a JComponent
     * @param title
     *            The title of the alert window
     * @param optionType
     *            YES_NO_OPTION | YES_NO_CANCEL_OPTION
     * @param options
     *            The titles of the option buttons
     * @return 0 means the user pressed the YES or OK button or made no choice,
     *         1 means the user pressed any other button.
     */
	public static int showOptionDialog(Object message, String title, int optionType, Object[] options) {
		List<ButtonType> buttonTypes = new ArrayList<>();
		AtomicInteger result = new AtomicInteger();
		addButtonTypes(optionType, options, buttonTypes);

		// Starts with no buttons so that only the ones built from options appear.
		Alert alert = new Alert(AlertType.NONE, "", new ButtonType[] {});
		alert.getButtonTypes().addAll(buttonTypes);
		alert.setTitle(title);
		FxDialogHelper.setThumbnailOnFxAlert(alert);
		if (message instanceof String) {
			alert.setContentText((String) message);
		} else if (message instanceof JComponent) {
			SwingNode swingNode = new SwingNode();
			swingNode.setContent((JComponent) message);
			alert.getDialogPane().setContent(swingNode);
			Dimension preferredSize = ((JComponent) message).getPreferredSize();
			alert.getDialogPane().setPrefWidth(preferredSize.width + 50);
			alert.getDialogPane().setPrefHeight(preferredSize.height + 50);
			alert.getDialogPane().setStyle(FX_PADDING_STYLE);
			alert.getDialogPane().setStyle(FX_BACKGROUND_COLOR);
		}

		Optional<ButtonType> userChoice = alert.showAndWait();
		userChoice.ifPresent(clickedButton -> {
			// YES and OK_DONE both count as acceptance. NO, CANCEL_CLOSE and closing without a
			// choice give 1 and 0 respectively.
			if (clickedButton.getButtonData() == ButtonData.YES || clickedButton.getButtonData() == ButtonData.OK_DONE) {
				result.set(0);
			} else {
				result.set(1);
			}
		});

		return result.get();
	}

	/**
	 * A single option always becomes one OK button whatever optionType is. Type 0 reads
	 * options[0..1] and type 1 reads options[0..2], so fewer options throw
	 * ArrayIndexOutOfBoundsException. Any other type adds no buttons. Each option must be a
	 * String, or the cast throws.
	 */
	private static void addButtonTypes(int optionType, Object[] options, List<ButtonType> buttonTypes) {
		if (options.length == 1) {
			ButtonType okBtn = new ButtonType((String) options[0], ButtonData.OK_DONE);
			buttonTypes.add(okBtn);
		} else if (optionType == 0) {
			ButtonType yesButton = new ButtonType((String) options[0], ButtonData.YES);
			ButtonType noButton = new ButtonType((String) options[1], ButtonData.NO);
			buttonTypes.add(yesButton);
			buttonTypes.add(noButton);
		} else if (optionType == 1) {
			ButtonType yesButton = new ButtonType((String) options[0], ButtonData.YES);
			ButtonType noButton = new ButtonType((String) options[1], ButtonData.NO);
			ButtonType cancelButton = new ButtonType((String) options[2], ButtonData.CANCEL_CLOSE);
			buttonTypes.add(yesButton);
			buttonTypes.add(noButton);
			buttonTypes.add(cancelButton);
		}
	}
}
