/*
 * Renders any cell value as plain text in a non-editable, non-focusable text field with the
 * configured font, showing null as empty. The single field is reused for every cell, so the text
 * is set on each call.
 */
package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class StringRenderer extends JTextField implements TableCellRenderer {

    public StringRenderer() {
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        this.setBorder(new EmptyBorder(0, 5, 0, 5));
        this.setFocusable(false);
        this.setEditable(false);
    }

    public Component getTableCellRendererComponent(JTable tabla, Object valor, boolean selected, boolean foco, int fila, int col) {

        final JTextField texto = this;

        // Null must map to empty text, or the previous cell's text would remain on the shared
        // field.
        if (valor == null) {
            texto.setText("");
        } else {

            texto.setText(valor.toString());
        }

        return texto;
    }
}
