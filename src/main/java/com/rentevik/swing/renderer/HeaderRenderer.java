/*
 * Paints table header cells as one opaque label with a raised bevel border, a fixed background and
 * the configured font. The same label serves every header cell, and each call changes only its
 * text.
 */
package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class HeaderRenderer extends JLabel implements TableCellRenderer {

    /**
     * The look is set once, here. The bevel's outer highlight comes from the look-and-feel colour
     * InternalFrame.inactiveTitleGradient, and the other bevel colours are fixed.
     */
    public HeaderRenderer() {
        Border outBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                UIManager.getColor("InternalFrame.inactiveTitleGradient"),
                Color.white, new Color(115, 114, 105), new Color(165, 163,
                        151));
        this.setHorizontalAlignment(SwingConstants.LEFT);
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        this.setBorder(outBorder);
        this.setOpaque(true);
        this.setBackground(new Color(160, 184, 200));
    }

    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // The label is shared, so the text must be set on every call or the previous header's text
        // would be painted.
        setText(value.toString());

        return this;
    }
}
