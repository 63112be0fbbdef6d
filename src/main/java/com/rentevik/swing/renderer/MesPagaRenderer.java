/*
 * Shows a month number as the matching MesEnum constant, in rows striped with two alternating
 * greys and painted orange when selected. getInstance lazily creates one instance that is then
 * shared, and each call restyles that same label.
 */
package com.rentevik.swing.renderer;

import com.rentevik.swing.enumeration.MesEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class MesPagaRenderer extends JLabel implements TableCellRenderer {

    private static MesPagaRenderer instance = null;

    public static MesPagaRenderer getInstance() throws Exception {

        if (instance == null) {
            instance = new MesPagaRenderer();
        }
        return instance;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int col) {

        if (value != null) {
            this.setSize(280, 25);
            this.setHorizontalAlignment(SwingConstants.LEFT);
            this.setBorder(new EmptyBorder(0, 5, 0, 5));
            this.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
            if (value != null) {
                // The value's text must parse as an integer from 1 up to the number of MesEnum
                // constants. It is shifted to a zero-based index, so 3 selects
                // MesEnum.values()[2].
                int val = Integer.valueOf(value.toString());
                this.setText(MesEnum.values()[val - 1].toString());
                this.setOpaque(true);
            }

            // Even rows get the darker grey and odd rows the lighter one, so row 0 uses 235 and
            // row 1 uses 245.
            if (row % 2 == 0) {
                this.setBackground(new Color(235, 235, 235));

            } else {
                this.setBackground(new Color(245, 245, 245));
            }

        } else {
            // A null value clears the text left from the previous cell but keeps the same
            // striping.
            this.setText(null);

            this.setBorder(new EmptyBorder(0, 5, 0, 5));

            if (row % 2 == 0) {
                this.setOpaque(true);
                this.setBackground(new Color(235, 235, 235));

            } else {
                this.setOpaque(true);
                this.setBackground(new Color(245, 245, 245));
            }

        }

        // This is checked last so that selection overrides the stripe colour in both branches.
        if (isSelected) {
            this.setOpaque(true);
            this.setBackground(Color.orange);
        }



        return this;
    }
}
