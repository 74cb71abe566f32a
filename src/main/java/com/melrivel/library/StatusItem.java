/*
 * A left-aligned status label with a lowered bevel. setMessage replaces the text and adds a
 * leading space, addMessage appends without one, and clear leaves a single space.
 */
package com.melrivel.library;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class StatusItem extends JLabel
{
    public StatusItem()
    {
        super();
        super.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        setMessage("Ready");
        setBorder(BorderFactory.createLoweredBevelBorder());
    }
    public void setMessage(String message)
    {
        setText(" " + message);
    }
    public void addMessage(String message)
    {
        setText(getText() + message);
    }
    public void clear()
    {
        setText(" ");
    }
}
