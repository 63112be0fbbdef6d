/*
 * Draws a filled triangle pointing up or down in a fixed colour, inside a square whose side is the
 * icon size. init fixes the direction and size at construction, and paintIcon picks the triangle
 * from the direction.
 */
package com.rentevik.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

public class BevelArrowIcon implements Icon {

    public static final int UP = 0;
    public static final int DOWN = 1;
    private static final int DEFAULT_SIZE = 9;
    private Color flecha = new Color(46, 83, 124);
    private int size;
    private int direction;

    /**
     * Each branch yields a 9-pixel arrow in the given direction.
     */
    public BevelArrowIcon(int direction, boolean isRaisedView, boolean isPressedView) {
        if (isRaisedView) {
            if (isPressedView) {
                init(DEFAULT_SIZE, direction);
            } else {
                init(DEFAULT_SIZE, direction);
            }
        } else {
            if (isPressedView) {
                init(DEFAULT_SIZE, direction);
            } else {
                init(DEFAULT_SIZE, direction);
            }
        }
    }

    public BevelArrowIcon(int size, int direction) {
        init(size, direction);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // A direction other than UP or DOWN paints nothing, although the icon still reports its
        // size.
        switch (direction) {
            case UP:
                drawUpArrow(g, x, y);
                break;
            case DOWN:
                drawDownArrow(g, x, y);
                break;
        }
    }

    public int getIconWidth() {
        return size;
    }

    public int getIconHeight() {
        return size;
    }

    private void init(int _size, int dir) {
        size = _size;
        direction = dir;
    }

    /**
     * The apex is at the bottom centre. With size 9 at (0,0) the points are (0,0), (4,9) and
     * (9,0), because size / 2 truncates.
     */
    private void drawDownArrow(Graphics g, int xo, int yo) {
        g.setColor(flecha);
        Polygon flecha = new Polygon();
        flecha.addPoint(xo, yo);
        flecha.addPoint(xo + size / 2, yo + size);
        flecha.addPoint(xo + size, yo);
        g.fillPolygon(flecha);
    }

    /**
     * Mirror image of the down arrow, with the apex at the top centre.
     */
    private void drawUpArrow(Graphics g, int xo, int yo) {
        g.setColor(flecha);
        Polygon flecha = new Polygon();
        flecha.addPoint(xo, yo + size);
        flecha.addPoint(xo + size / 2, yo);
        flecha.addPoint(xo + size, yo + size);
        g.fillPolygon(flecha);
    }
}
