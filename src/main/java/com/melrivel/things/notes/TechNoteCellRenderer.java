package com.melrivel.things.notes;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Thing3D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each note as HTML: the parent's display name, then, for mechanical admins, the viewed
 * state and the text.
 */
class TechNoteCellRenderer
        extends JLabel
        implements ListCellRenderer {

    /**
     * Constructor. Makes the label opaque and uses the plain style of the
     * default font.
     */
    public TechNoteCellRenderer() {
        super();
        setOpaque(true);

        setFont(getFont().deriveFont(Font.PLAIN));

    }

    /**
     * Overridden because we don't just want to present ourselves as a
     * component. We need to format the notes to show the viewed and unviewed
     * status along with the note contents, using HTML to bold/strike through
     * certain notes.
     *
     * @see
     * javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     * java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {

        final StringBuilder sb = new StringBuilder();

        // Non-notes are shown as plain text only for admins; for other users a non-Note value
        // fails the cast below.
        if (!(value instanceof Note) && Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
            setText(value.toString());
        } else {

            Note n = (Note) value;
            HasNotes hn = n.getParent();

            /**
             * make the whole string html and prepend the name of the parent if
             * it is a thing3d
             */
            sb.append("<html>");
            
            if (hn instanceof Thing3D) {
                sb.append(((Thing3D) hn).getDisplayName());
            }

            // viewed status, shown to mechanical admins
            if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
                sb.append(" <b>");
                if (!n.isViewedByTech()) {
                    sb.append("UN");
                }
                sb.append("VIEWED</b> ");

                // STRIKETHOUGH
                if (n.isViewedByTech()) {
                    // Viewed notes are struck through, so unviewed ones stand out.
                    sb.append("<s>");
                }

                sb.append(value.toString());
                if (n.isViewedByTech()) {
                    sb.append("</s>");
                }
            }

            sb.append("</html>");
            setText(sb.toString());
        }


        // Fixed colours: selection shows white on black regardless of the list's look and feel.
        if (isSelected) {
            setBackground(Color.black);
            setForeground(Color.white);
        } else {
            setBackground(Color.white);
            setForeground(Color.black);
        }
        return this;
    }
}
