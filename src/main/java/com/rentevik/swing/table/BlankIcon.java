package com.rentevik.swing.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Empty icon the size of the default BevelArrowIcon, so unsorted headers line up with sorted
 * ones.
 */
public class BlankIcon implements Icon {

    /**
     * Used for both width and height, giving an empty 9 by 9 pixel square.
     */
    private static final int SIZE = 9;

    public BlankIcon() {
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Nothing to draw.
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
