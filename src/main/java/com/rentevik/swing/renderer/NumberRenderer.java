/*
 * Renders numeric cells right-aligned in a non-editable, non-focusable text field. Double values
 * are formatted with grouping and two decimals, and any other value is shown by its toString. One
 * component is reused for every cell, so the text and foreground are reset on each call.
 */
package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class NumberRenderer extends JTextField implements TableCellRenderer {

    /**
     * The pattern gives grouping and exactly two decimals: 1234.5 becomes 1,234.50, and 0.125
     * becomes 0.12 under the default half-even rounding. Separators follow the default locale.
     */
    private static DecimalFormat _doubleFormat = new DecimalFormat("#,##0.00");

    /**
     * This is captured when the field is initialised, before the constructor body runs, so it
     * holds the text field's default foreground for restoring after a focused cell.
     */
    private final Color _defaultForeground = getForeground();

    public NumberRenderer() {
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        this.setHorizontalAlignment(SwingConstants.RIGHT);
        this.setBorder(new EmptyBorder(0, 5, 0, 5));
        this.setFocusable(false);
        this.setEditable(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable tabla, Object valor, boolean selected, boolean foco, int fila, int col) {

        final JTextField numero = this;

        if (valor instanceof Double) {

            if (valor == null) {
                numero.setText("");
            } else {

                numero.setText(_doubleFormat.format(((Double) valor)));
            }
        } else {
            if (valor == null) {
                numero.setText("");
            } else {

                numero.setText(valor.toString());
            }
        }

        // White text for the focused cell; other cells painted by this shared instance get the
        // original foreground back.
        if (foco) {
            numero.setForeground(Color.WHITE);
        } else {
            numero.setForeground(_defaultForeground);
        }


        return numero;
    }
}
