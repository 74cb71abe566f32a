/*
 * Declares six axis views of an orthographic projection; generateView runs them in the fixed order
 * front, bottom, back, top, left, right.
 */
package com.melrivel.space;

public interface OrthographicProjection {

    public default void generateView() {
        generateFrontView();
        generateBottomView();
        generateBackView();
        generateTopView();
        generateLeftView();
        generateRightView();
    }

    public void generateLeftView();

    public void generateRightView();

    public void generateBackView();

    public void generateFrontView();

    public void generateTopView();

    public void generateBottomView();


}
