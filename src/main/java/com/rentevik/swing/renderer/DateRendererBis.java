package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Implementacion de un renderer para actualizar entradas de fechas.
 * Mantener compatibilidad con el DateRenderer.
 */
public class DateRendererBis extends JTextField implements TableCellRenderer
{
    /** formato de la fecha */
    private static transient SimpleDateFormat _formatter = new SimpleDateFormat("dd/MM/yy");

    /**
     * Constructor.
     */
    public DateRendererBis()
    {
        // This class has the same layout as DateRenderer but uses the short dd/MM/yy pattern.
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                                  RentevikSwingConfiguration.getFontBold(),
                                  RentevikSwingConfiguration.getFontSize()));

        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBorder(null);
        this.setFocusable(false);
        this.setEditable(false);
    }


    /**
     * Analiza la fecha pasada en el String pasado.
     *
     * @param sdate fecha en forma de String.
     * @return Date con la fecha introducida.
     * @throws ParseException en caso de que la fecha no sea correcta o no se pueda formatear.
     */
    public static Date parseDate(String sdate) throws java.text.ParseException
    {
        // Null and "" give null. With the two-digit yy pattern, SimpleDateFormat puts the parsed
        // year within 80 years before and 20 years after the current date.
        if (sdate == null) return null;
        if (!sdate.equalsIgnoreCase("")) return _formatter.parse(sdate);
        else return null;
    }


    /**
     * Formatea la fecha introducida en forma de texto.
     *
     * @param date fecha a formatear.
     * @return devuelve la fecha formateada.
     */
    public static String formatDate(Date date)
    {
         // A null date becomes "". Other dates come out like "05/03/24".
         if (date != null) return _formatter.format(date);
         else return "";
    }


    /**
     * Parametriza el componente a mostrar.
     *
     * @param table tabla a rellenar.
     * @param value valor a rellenar en el componente.
     * @param isSelected indica si la celda esta seleccionada.
     * @param hasFocus indica si la celda dispone del foco.
     * @param row fila de la celda a parametrizar.
     * @param column columna de la celda a parametrizar.
     * @return devuelve el texto con las caracteristicas indicadas.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
         JTextField jTextField = this;
         // Date values are formatted. Null becomes "". Anything else is shown through toString().
         if (value instanceof java.util.Date) jTextField.setText((java.util.Date)value == null ? "" : formatDate((java.util.Date)value));
         else if (value == null) jTextField.setText("");
         else  jTextField.setText(value  == null ? "" : value.toString());

         // The focused cell repeats the same text and is painted with a white foreground; other cells use the default one.
         if (hasFocus)
         {
             jTextField.setText(value  == null ? "" : (value instanceof java.util.Date ? formatDate((java.util.Date)value) : value.toString()));
             jTextField.setForeground(Color.white);
         }
         else jTextField.setForeground(UIManager.getColor("TextField.foreground"));

         return jTextField;
    }
}
