/*
 * Shows a short message in a transparent, undecorated window owned by the given window: it fades
 * in over 200 ms, stays for 2000 ms, then fades out over 200 ms and closes. displayToast builds
 * the stage and text, shows them at zero opacity and hands off to createFadeAnimations. That
 * method chains the two timelines through a background thread that sleeps for the hold time. It
 * must be called on the JavaFX thread, since it creates and shows a Stage.
 */
package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Duration;

public final class CustomJFXToast {
    /**
     * Displays a toast message in JavaFX with a fade in/out animation
     * @param ownerStage the parent window stage for the toast to be overlayed on
     * @param toastMsg the text to show
     */
    public static void displayToast(Window ownerStage, String toastMsg) {
        int fadeInDelay = 200, fadeOutDelay = 200, toastDelay = 2000;

        Stage toastStage = createStage(ownerStage);

        Text text = createTextFont(toastMsg);

        // Input text into the toast stage
        StackPane root = new StackPane(text);
        root.setStyle("-fx-background-radius: 10; -fx-background-color: rgba(0, 0, 0, 0.6); -fx-padding: 15px;" );
        // Starting invisible lets the fade-in timeline animate opacity from 0 to 1.
        root.setOpacity(0);

        Scene scene = new Scene(root);
        // A transparent fill together with the TRANSPARENT stage style leaves the rounded,
        // semi-transparent background as the only visible shape.
        scene.setFill(Color.TRANSPARENT);
        toastStage.setScene(scene);
        toastStage.show();

        createFadeAnimations(fadeInDelay, fadeOutDelay, toastDelay, toastStage);
    }

    private static void createFadeAnimations(int fadeInDelay, int fadeOutDelay, int toastDelay, Stage toastStage) {
        Timeline fadeInTimeline = new Timeline();
        // A single keyframe animates from the current opacity, 0, to 1 over fadeInDelay, for
        // example 200 ms.
        KeyFrame fadeInKey1 = new KeyFrame(Duration.millis(fadeInDelay), new KeyValue(toastStage.getScene().getRoot().opacityProperty(), 1));
        fadeInTimeline.getKeyFrames().add(fadeInKey1);
        fadeInTimeline.setOnFinished((ae) ->
                new Thread(() -> {
                    try {
                        Thread.sleep(toastDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The fade out is built and played on the JavaFX thread, where animations run.
                    Platform.runLater(() -> {
                        Timeline fadeOutTimeline = new Timeline();
                        KeyFrame fadeOutKey1 = new KeyFrame(Duration.millis(fadeOutDelay), new KeyValue(toastStage.getScene().getRoot().opacityProperty(), 0));
                        fadeOutTimeline.getKeyFrames().add(fadeOutKey1);
                        // Closing the stage only after the fade-out ends keeps the toast visible
                        // until its opacity reaches 0.
                        fadeOutTimeline.setOnFinished((aeb) -> toastStage.close());
                        fadeOutTimeline.play();
                    });
                }).start());
        fadeInTimeline.play();
    }

    private static Text createTextFont(String toastMsg) {
        Text text = new Text(toastMsg);
        text.setFont(Font.font("Verdana", 18));
        text.setFill(Color.WHITESMOKE);
        return text;
    }
    private static Stage createStage(Window ownerStage) {
        Stage toastStage = new Stage();
        // initOwner and initStyle have to be called before the stage is shown, which displayToast
        // does only afterwards.
        toastStage.initOwner(ownerStage);
        toastStage.setResizable(false);
        toastStage.initStyle(StageStyle.TRANSPARENT);
        return toastStage;
    }
}
