package com.melrivel.viewer.tools;

/**
 * Named command carried as an ActionEvent's action command string.
 */
public class ViewerCommand {
    public static ViewerCommand DISPLAY_FIRST_TIME = new ViewerCommand("DisplayFirstTime");
    public static ViewerCommand ABOUT_TO_PAINT = new ViewerCommand("Painting");
    
    private final String command;

    public ViewerCommand(String command) {
        this.command = command;
    }

    /**
     * Matches the given object either by equality or by its string form, so
     * events can be recognized by their action command.
     *
     * @param object
     * @return
     */
    public boolean same(Object object) {
        // The string comparison lets an ActionEvent's command string match; a null object throws
        // NullPointerException.
        if (this.equals(object)) {
            return true;
        }
        return object.toString().equals(this.toString());
    }

    @Override
    public String toString() {
        return command;
    }
}
