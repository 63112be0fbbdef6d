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
import javax.swing.table.TableCellRenderer;

/**
 * Implementacion de un renderer para actualizar entradas de fechas.
 */
public class DateRenderer extends JTextField implements TableCellRenderer
{

    /** formato de la fecha */
    private static transient SimpleDateFormat _formatter = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Constructor.
     */
    public DateRenderer()
    {
        // One instance paints every date cell, so these settings apply to the whole column.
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
     * @param sdate fecha en forma de String.
     * @return Date con la fecha introducida.
     * @throws ParseException en caso de que la fecha no se pueda analizar.
     */   
    public static Date parseDate(String sdate)
    throws java.text.ParseException
    {
        // Both null and "" return null. Other text must match dd-MMM-yyyy, where the month name
        // follows the default locale, for example "05-Mar-2024".
        if (sdate == null) 
        return null;
    
        if (!sdate.equalsIgnoreCase(""))
        return _formatter.parse(sdate);
        else
        return null;
    }

   
    /** 
     * Formatea la fecha introducida en forma de texto.
     * @param date fecha a formatear.
     * @return String con la fecha formateada.
     */   
    public static String formatDate(Date date)
    {
           
        // Null becomes "", which parseDate turns back into null.
        if (date != null) return _formatter.format(date);
        else return "";
    }
        
    
    /** 
     * Parametriza el componente a mostrar.
     * @param table tabla a rellenar.
     * @param value valor a rellenar en el componente.
     * @param isSelected indica si la celda esta seleccionada.
     * @param hasFocus indica si la celda dispone del foco.
     * @param row fila de la celda a parametrizar.
     * @param column columna de la celda a parametrizar.
     * @return componente.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {   
           
        JTextField jTextField = this;
        // Dates are formatted. Every other non-null value is shown through toString().
        if (value instanceof java.util.Date)
        {
            jTextField.setText((java.util.Date)value == null ? "" : formatDate((java.util.Date)value));
        }    
        else if (value == null)
        {
            jTextField.setText("");
        }
        else
        {  
            jTextField.setText(value  == null ? "" : value.toString());        
        }
               
        jTextField.setForeground(table.getForeground());
        // The focused cell gets the same text again and a white foreground.
        if (hasFocus)
        {
            jTextField.setText(value  == null ? "" : (value instanceof java.util.Date ? formatDate((java.util.Date)value) : value.toString()));
            jTextField.setForeground(Color.white);
        }    
            
        return jTextField;
    }
}
