package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;
import com.rentevik.swing.components.RentevikFormattedTextField;
import com.rentevik.swing.components.RentevikTabla;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.EventObject;
import java.util.GregorianCalendar;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.text.MaskFormatter;

/**
 * Celda editable para un formateador de fecha.
 * La celda debe garantizar que solo introduzca fechas validas.
 */
public class DateEditableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    /** campo de texto con el formato de la mascara */
    private RentevikFormattedTextField _formatTextField;
    /** tabla que se esta editando */
    public static RentevikTabla _table;
    /** fila que se esta editando */
    public static int _row;
    /** columna que se esta editando */
    public static int _column;
    /** String que contiene el valor de la celda que se esta editando */
    public static String _cellValue;
    /** texto que muestra el campo al empezar la edicion */
    private String _shownText;


    /**
     * Constructor. Crea el campo de texto con la mascara indicada.
     *
     * @param formatter MaskFormatter con el estilo sel campo.
     */
    public DateEditableCellEditor(MaskFormatter formatter)
    {
        this._formatTextField = new RentevikFormattedTextField(formatter);
    }

      
    /**
     * Parametriza el campo de texto para el editor.
     * Devuelve el texto con las caracteristicas indicadas. 
     * 
     * @param table tabla a rellenar.
     * @param value valor a rellenar en el componente.
     * @param isSelected indica si la celda esta seleccionada. 
     * @param row fila de la celda a parametrizar.
     * @param column columna de la celda a parametrizar.
     * 
     * @return devuelve el texto con las caracteristicas indicadas.
     */    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                                  boolean isSelected, int row, int column)
    {
        // These fields are static, so all editors share them and the last cell opened overwrites
        // them.
        this._table = (RentevikTabla) table;
        this._row = row;
        this._column = column;
    
        this._formatTextField.setBorder(new EmptyBorder(0, 5, 0, 5));
        this._formatTextField.removeActionListener(this);
        this._formatTextField.addActionListener(this);
        this._formatTextField.setEditable(true);
         
        this._formatTextField.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                                                                 RentevikSwingConfiguration.getFontBold(),
                                                                 RentevikSwingConfiguration.getFontSize()));
    
        // The raw text is shown even when it is not a valid date. Only the message depends on the
        // check.
        this._formatTextField.setText(value == null ? "" : value.toString());
        this._shownText = this._formatTextField.getText();
        if (value == null)
        {
            this._cellValue = "";
        }
        else if (this.fechaValida(value.toString()))
        {
            this._cellValue = value.toString();
        }
        else
        {
            // An invalid value is kept as the cell's own until a valid date is typed.
            this._cellValue = value.toString();
            JOptionPane.showMessageDialog(this._table, value.toString() + " " +
                                                RentevikDiccionaryCommitted.getLanguageValue("No es una fecha adecuada"));
        }       
    
        // Selecting all text from position 0 lets the first keystroke replace the whole date.
        if (isSelected)
        {
            this._formatTextField.setCaretPosition(0);
            this._formatTextField.selectAll();
        }
         
        return this._formatTextField;
    }

    
    /** 
     * Se usa para recuperar el valor del editor.
     * @return devuelve el objeto especificado.
     */    
    @Override
    public Object getCellEditorValue()
    {
        // A valid date typed over the text shown counts, with or without Enter; the text shown
        // alone does not, as the mask keeps the previous text for a value that is not a date. This
        // returns the text, for example "05-03-2024", never a Date object.
        if (!this._formatTextField.getText().equals(this._shownText) && this.fechaValida(this._formatTextField.getText()))
            this._cellValue = this._formatTextField.getText();
        return this._cellValue;
    }

    
    /** 
     * Se usa para controlar la introduccion de teclas.
     * @param actionEvent evento a escuchar.
     */   
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Only a valid date is stored; an invalid one is reported and the value stays as it was.
        if (this.fechaValida(this._formatTextField.getText()))
            this._cellValue = this._formatTextField.getText();
        else
            JOptionPane.showMessageDialog(this._table, this._formatTextField.getText() + " " +
                                                RentevikDiccionaryCommitted.getLanguageValue("No es una fecha adecuada"));
        
        this._formatTextField.setCaretPosition (0);
        this._formatTextField.selectAll();
    }

    
    /** 
     * Se usa para indicar si el evento es editable o no.
     * @param eventObject evento a tratar.
     * @return devuelve true si es editable, en caso contrario false.
     */   
    @Override
    public boolean isCellEditable(EventObject eventObject)
    {
    
        // A Tab or Enter key event starts editing only if it reports being an action key. Every
        // other event, including mouse events, does.
        if ((eventObject instanceof KeyEvent) && ((((KeyEvent) eventObject).getKeyCode() == KeyEvent.VK_TAB) || (((KeyEvent) eventObject).getKeyCode() == KeyEvent.VK_ENTER)))
        {    
            return ((KeyEvent) eventObject).isActionKey();
        }   
        return true;
    }

    
    /** 
     * Estudia si la fecha introducida es valida. Completa el anyo incompleto
     * con las cifras del anyo actual.
     * @param fecha fecha en formato dd-MM-yyyy.
     * @return boolean: true si fecha valida, false si no fecha valida.
     */
    private boolean fechaValida (String fecha)
    {
       try
       {       
           // The empty mask (blanks around the dashes) counts as a valid, empty date.
           if (fecha.equalsIgnoreCase("  -  -    "))  return true;
           
           // The layout is dd-MM-yyyy, with the day at 0-1, the month at 3-4 and the year from 6.
           // Blanks left by the mask are removed before parsing.
           int dia = Integer.parseInt(fecha.substring(0,2).replace(" ",""));
           int mes = Integer.parseInt(fecha.substring(3,5).replace(" ",""));
           String sano = String.valueOf(new GregorianCalendar().get(Calendar.YEAR));
           // Short years are filled in with the leading digits of the current year and written
           // back to the field. In 2024: "5" becomes "2025", "24" becomes "2024" and "024" becomes
           // "2024".
           String san = fecha.substring(6).replace(" ","");
           if (san.length()==2)
           {
               san = sano.substring(0,2) + san;
               this._formatTextField.setText(fecha.substring(0,6) + san);
           }
           else if (san.length()==1)
           {
               san = sano.substring(0,3) + san;
               this._formatTextField.setText(fecha.substring(0,6) + san);
           }    
           else if (san.length()==3)
           {
               san = sano.substring(0,1) + san;
               this._formatTextField.setText(fecha.substring(0,6) + san);
           }   
           int ano = Integer.parseInt(san);
       
           if (mes<1 || mes>12) 
           return false;
      
           if (mes==1 || mes==3 || mes==5 || mes==7 || mes==8 || mes==10 || mes==12)
           {
              if (dia < 1 || dia > 31)
              return false; 
                  return true;
           }
           else if (mes==2)
           {
              if (dia < 1 || dia > 29)
              return false;   
           else if (dia==29)
              {    
                  // Feb 29 is accepted only when the year differs from 2004 by a multiple of 4.
                  // For example, 2008 passes and 2010 fails.
                  if((ano-2004)%4==0) return true; 
                  else return false;
              }
              return true;    
           }
           else
           {
              // This branch covers April, June, September and November, which allow days 1 to 30.
              if (dia < 1 || dia > 30)
              return false;
           }
           
           return true;
      }
        
       catch (Exception e)
      {
          // Any failure to parse a number, or text too short for the substrings, makes the date
          // invalid.
          return false;
      }
    
    }
}
