/*
 * Swaps the image of tool buttons whose foreground decorator carries an image path for a variant
 * that matches the configured button size. handle visits the tool's own component and each such
 * button found through ToolSizeHandler.getButtons. For each one the size is read from Config; if
 * none is stored yet, one is first chosen from Constants.ScreenResolution and stored. The new path
 * is built by stripping size suffixes and adding one before the extension. Tall variants fall back
 * to their plain size when no resource exists, and the image is replaced only if the path differs
 * and the file loads.
 */
package com.melrivel.viewer.tools;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.CustomButton;
import com.melrivel.utils.gui.CustomButtonImageDecorator;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

public class ButtonToolSizeHandler implements ToolSizeHandler {

    /**
     * Each size maps to a file-name suffix in getNewImagePath: SMALL adds none, MEDIUM and LARGE
     * add -medium and -large, and the TALL_ sizes add -small-tall, -medium-tall or -large-tall.
     */
    public enum BUTTON_SIZE {
        SMALL,
        MEDIUM,
        LARGE,
        TALL_SMALL,
        TALL_MEDIUM,
        TALL_LARGE
    }

    /**
     * A tool qualifies only when at least one of its buttons has an image decorator holding a
     * path; buttons with other decorators are ignored.
     */
    @Override
    public boolean canHandle(Tool tool) {
        return hasCustomButtonsWithImagePaths(tool);
    }

    private boolean hasCustomButtonsWithImagePaths(Tool tool) {
        return !getButtonsWithImagePaths(tool).isEmpty();
    }

    /**
     * Both the decorator type and a present path are required, because the resize steps read the
     * path with get().
     */
    private boolean hasImagePath(CustomButton button) {
        if (button.getForGroundDecorator() instanceof CustomButtonImageDecorator) {
            CustomButtonImageDecorator decorator = (CustomButtonImageDecorator) button.getForGroundDecorator();
            return decorator.getButtonImagePath().isPresent();
        }
        return false;
    }

    private List<CustomButton> getButtonsWithImagePaths(Tool tool) {
        return ToolSizeHandler.getButtons(tool).stream().filter(this::hasImagePath).collect(Collectors.toList());
    }

    @Override
    public ToolSizeHandler handle(Tool tool) {
        // When the component itself is a CustomButton, it is resized before the buttons found by
        // getButtonsWithImagePaths.
        if (tool.getComponent() instanceof CustomButton) {
            resizeButtonWithImagePathToMatchScreen((CustomButton) tool.getComponent());
        }

        getButtonsWithImagePaths(tool).forEach(ButtonToolSizeHandler::resizeButtonWithImagePathToMatchScreen);
        return this;
    }

    private static void resizeButtonWithImagePathToMatchScreen(CustomButton button) {
        if (null != button) {
            CustomButtonImageDecorator decoration = (CustomButtonImageDecorator) button.getForGroundDecorator();
            chooseButtonImageSize(decoration);
            // Revalidate after the image may have changed, so layout picks up the new image size.
            button.revalidate();
        }
    }

    private static void chooseButtonImageSize(CustomButtonImageDecorator decoration) {
        BUTTON_SIZE buttonSize = Config.Instance().getButtonSize();
        // A null size means none is stored yet; setButtonSizeInConfigAndRetry stores one and then
        // calls this method again.
        if (null == buttonSize) {
            setButtonSizeInConfigAndRetry(decoration);
        } else {
            // The current path is the source for the variant, so a path that already carries a
            // suffix is rebuilt from its base.
            String newImagePath = getNewImagePath(buttonSize, decoration.getButtonImagePath().get());
            tryToSetNewImagePath(newImagePath, decoration);
        }
    }

    /**
     * Returns the path unchanged for a null size and otherwise dispatches to the per-size builder.
     * Example: MEDIUM with icons/open-large.png strips -large to give icons/open.png, splits it
     * into icons/open and png, and returns icons/open-medium.png.
     */
    public static String getNewImagePath(BUTTON_SIZE buttonSize, String imagePath) {
        if (null == buttonSize) {
            return imagePath;
        }

        String newImagePath;
        switch (buttonSize) {
            case SMALL:
                newImagePath = getSmallImagePath(imagePath);
                break;
            case MEDIUM:
                newImagePath = getMediumImagePath(imagePath);
                break;
            case LARGE:
                newImagePath = getLargeImagePath(imagePath);
                break;
            case TALL_LARGE:
                newImagePath = getTallLargeImagePath(imagePath);
                break;
            case TALL_MEDIUM:
                newImagePath = getTallMediumImagePath(imagePath);
                break;
            case TALL_SMALL:
                newImagePath = getTallSmallImagePath(imagePath);
                break;
            // Only reached if a constant is added without a case here; the path is kept and a log
            // entry is written.
            default:
                newImagePath = imagePath;
                Logger.getInstance().addEntry("silly", "Programmer forgot a case");
                break;
        }
        return newImagePath;
    }

    private static void setButtonSizeInConfigAndRetry(CustomButtonImageDecorator decoration) {
        // Resolution bands pick the default, SMALL for the 72 to 96 band and MEDIUM for 96 to 144.
        // Anything matching neither band falls to LARGE, not only values above 144.
        if (ScalarMath.isBetween(Constants.ScreenResolution, 96.0, 72.0)) {
            Config.Instance().setButtonSize(BUTTON_SIZE.SMALL);
        } else if (ScalarMath.isBetween(Constants.ScreenResolution, 96.0, 144.0)) {
            Config.Instance().setButtonSize(BUTTON_SIZE.MEDIUM);
        } else {
            // assume that you need big buttons if resolution is higher than 144
            Config.Instance().setButtonSize(BUTTON_SIZE.LARGE);
        }
        // The retry reads the freshly stored size back through Config.
        chooseButtonImageSize(decoration);
    }

    /**
     * Removes every occurrence of each suffix anywhere in the path, directory names included.
     * Example: icons/open-large-tall.png becomes icons/open.png.
     */
    private static String clearImageModifiersFromPath(String imagePath) {
        imagePath = imagePath.replace("-medium", "");
        imagePath = imagePath.replace("-large", "");
        imagePath = imagePath.replace("-tall", "");
        return imagePath;
    }

    private static String[] splitPathFromExtension(String imagePath) {
        // Splits only at the last dot, because the lookahead requires no further dot after it.
        // Example: a/b.c/img.png gives a/b.c/img and png. A path with no dot yields one element,
        // and callers then keep it without adding a suffix.
        final String[] splitPath = imagePath.split("\\.(?=[^\\.]+$)");
        return splitPath;
    }

    /**
     * Keeps the -large-tall name only if FileHelpers finds it as a resource; otherwise it falls
     * back to the -large name, whose file is checked later by canLoadFile.
     */
    private static String getTallLargeImagePath(String oldImagePath) { 
        String imagePath = oldImagePath;
        imagePath = clearImageModifiersFromPath(imagePath);
        String[] splitPath = splitPathFromExtension(imagePath);
        if (splitPath.length == 2) {
            splitPath[0] += "-large-tall";
            imagePath = splitPath[0] + "." + splitPath[1];
        }

        if(null == FileHelpers.getResourseAsURL(imagePath))
        {
            return getLargeImagePath(oldImagePath);
        }
        
        return imagePath;
    }

    /**
     * Same scheme as the large tall builder, with -medium-tall falling back to the medium name.
     */
    private static String getTallMediumImagePath(String oldImagePath) {
        String imagePath = oldImagePath;
        imagePath = clearImageModifiersFromPath(imagePath);
        String[] splitPath = splitPathFromExtension(imagePath);
        if (splitPath.length == 2) {
            splitPath[0] += "-medium-tall";
            imagePath = splitPath[0] + "." + splitPath[1];
        }

        if(null == FileHelpers.getResourseAsURL(imagePath))
        {
            return getMediumImagePath(oldImagePath);
        }
        
        return imagePath;
    }

    /**
     * Same scheme again, with -small-tall falling back to the bare small name.
     */
    private static String getTallSmallImagePath(String oldImagePath) {
        String imagePath = oldImagePath;
        imagePath = clearImageModifiersFromPath(imagePath);
        String[] splitPath = splitPathFromExtension(imagePath);
        if (splitPath.length == 2) {
            splitPath[0] += "-small-tall";
            imagePath = splitPath[0] + "." + splitPath[1];
        }

        if(null == FileHelpers.getResourseAsURL(imagePath))
        {
            return getSmallImagePath(oldImagePath);
        }
        
        return imagePath;
    }

    /**
     * Small images use the base name with the suffixes removed and nothing added.
     */
    private static String getSmallImagePath(String oldImagePath) {
        String imagePath = oldImagePath;
        imagePath = clearImageModifiersFromPath(imagePath);

        return imagePath;
    }

    private static String getMediumImagePath(String oldImagePath) {
        String imagePath = oldImagePath;
        imagePath = clearImageModifiersFromPath(imagePath);
        String[] splitPath = splitPathFromExtension(imagePath);
        if (splitPath.length == 2) {
            splitPath[0] += "-medium";
            imagePath = splitPath[0] + "." + splitPath[1];
        }
        return imagePath;
    }

    private static String getLargeImagePath(String oldImagePath) {
        String imagePath = oldImagePath;
        imagePath = clearImageModifiersFromPath(imagePath);
        String[] splitPath = splitPathFromExtension(imagePath);
        if (splitPath.length == 2) {
            splitPath[0] += "-large";
            imagePath = splitPath[0] + "." + splitPath[1];
        }
        return imagePath;
    }

    private static void tryToSetNewImagePath(String imagePath, CustomButtonImageDecorator decoration) {

        try {
            // Checking isNewButtonImage first skips reloading when the size left the path
            // unchanged; canLoadFile then guards against a variant that has no file.
            if (isNewButtonImage(decoration, imagePath) && canLoadFile(imagePath)) {
                decoration.setButtonImage(imagePath);
            }
        } catch (IOException exception) {
            // Don't set anything if you can't load the file
        }

    }

    private static boolean canLoadFile(String imagePath) throws IOException {
        return FileHelpers.loadImageFromPath(imagePath).isPresent();
    }

    private static boolean isNewButtonImage(CustomButtonImageDecorator decoration, String imagePath) {
        return !decoration.getButtonImagePath().get().equals(imagePath);
    }

}
