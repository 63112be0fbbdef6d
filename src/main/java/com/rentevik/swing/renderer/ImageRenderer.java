/*
 * Renders table cells that hold an ImageIcon as a centred icon with no text or border, reusing one
 * label for all cells.
 */
package com.rentevik.swing.renderer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ImageRenderer extends JLabel implements TableCellRenderer {

    public ImageRenderer() {
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setBorder(null);
        this.setOpaque(true);
        this.setFocusable(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rows, int cols) {

        // Any other value, including null, clears the icon so that a previous cell's image is not
        // left on the shared label.
        if (value instanceof ImageIcon) {
            this.setIcon((ImageIcon) value);
        } else {
            this.setIcon(null);
        }
        return this;
    }
}
