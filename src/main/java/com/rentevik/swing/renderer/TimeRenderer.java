/*
 * Shows Date cells as hour and minute in a centred, non-editable text field, and offers static
 * helpers that format and parse the same pattern. All three paths share one static
 * SimpleDateFormat. Values that are not a Date are shown by toString, and null as empty text.
 */
package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Component;
import java.awt.Font;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class TimeRenderer extends JTextField implements TableCellRenderer {

    /**
     * The kk pattern counts hours from 1 to 24, so 14:05 prints as 14:05 and midnight prints as
     * 24:00.
     */
    private static transient SimpleDateFormat _formatter = new SimpleDateFormat("kk:mm");

    public TimeRenderer() {
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBorder(null);
        this.setFocusable(false);
        this.setEditable(false);
    }

    /**
     * Null and the empty string both return null. Any other text must match the pattern or a
     * ParseException is thrown, and a parsed time such as 09:30 carries the formatter's default
     * epoch day in the default time zone.
     */
    public static Date parseDate(String date) throws ParseException {

        if (date == null) {
            return null;
        } else if (!date.equalsIgnoreCase("")) {
            return _formatter.parse(date);
        }

        return null;
    }

    public static String formatDate(Date date) {

        if (date != null) {
            return _formatter.format(date);
        } else {
            return "";
        }
    }

    public Component getTableCellRendererComponent(JTable tabla, Object valor, boolean selected, boolean foco, int fila, int col) {

        final JTextField fecha = this;

        if (valor instanceof java.util.Date) {
            if (valor == null) {
                fecha.setText("");
            } else {
                fecha.setText(formatDate(((java.util.Date) valor)));
            }
        } else {
            if (valor == null) {
                fecha.setText("");
            } else {
                fecha.setText(valor.toString());
            }
        }

        return fecha;
    }
}
