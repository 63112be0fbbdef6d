package com.rentevik.swing.renderer;

import com.rentevik.swing.components.RentevikCalendarioCombo;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renerer para el calendarioCombo.
 */
public class DateCalendarioComboRenderer extends RentevikCalendarioCombo implements TableCellRenderer
{

  /** formato de la fecha */
  private static transient SimpleDateFormat _formatter = new SimpleDateFormat ("dd-MM-yyyy");

  /** color de texto original */
  private Color _defaultForeground;
  
   
  /**
   * Constructor
   *
   */
  public DateCalendarioComboRenderer() throws java.lang.Exception
  {
    // The static formatter below is shared by every instance and every caller of parseDate and
    // formatDate.
    getTextField().setHorizontalAlignment(SwingConstants.CENTER);
    this.setBorder(null);
    this.setFocusable(false);
    _defaultForeground = this.getForeground();

  }

  
  /**
   * Analiza la fecha pasada en el String pasado.
   *
   * @param sdate fecha en forma de String.
   * @return Date con la fecha introducida.
   * @throws ParseException en caso de que la fecha no sea correcta o no se pueda formatear.
   */
  public static Date parseDate  ( String sdate )
      throws java.text.ParseException
  {
    // Both null and "" give null rather than an exception. Any other text must match dd-MM-yyyy,
    // for example "05-03-2024".
    if (sdate == null) return null;
    if (!sdate.equalsIgnoreCase("")) return _formatter.parse ( sdate );
    else return null;
  }

  /**
   * Formatea la fecha introducida en forma de texto.
   *
   * @param date fecha a formatear.
   * @return devuelve la fecha formateada.
   */
  public static String formatDate  ( Date date )
  {
    // A null date is formatted as "" so it matches what parseDate accepts as empty.
    if (date != null) return _formatter.format ( date );
    else return "";
  }


  /**
   * Parametriza el calendarioCombo.
   *
   * @param table tabla a rellenar.
   * @param value valor a rellenar en el componente.
   * @param isSelected indica si la celda esta seleccionada.
   * @param hasFocus indica si la celda dispone del foco.
   * @param row fila de la celda a parametrizar.
   * @param column columna de la celda a parametrizar.
   * @return devuelve el calendarioCombo con las caracteristicas indicadas.
   */
  @Override
  public Component getTableCellRendererComponent (
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
  {
    RentevikCalendarioCombo cal = this;
    if (value instanceof java.util.Date)
    {
      // This branch is reached only for Date values. Any other value, including null, empties the
      // combo text.
      cal.setFechaCombo((Date)value == null ? "" : formatDate ((Date)value));
    }
    else cal.setComboTextEmpty();
    // The foreground is changed only for the focused cell.
    if (hasFocus)
    {
      cal.setForeground(Color.white);
    }
    else cal.setForeground(_defaultForeground);
    return cal;
  }

}
