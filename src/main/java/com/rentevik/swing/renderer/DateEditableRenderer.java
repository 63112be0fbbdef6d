package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;
import com.rentevik.swing.components.RentevikFormattedTextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.MaskFormatter;

/**
 * Celda editable para un formateador de fecha.
 * La celda debe garantizar que solo introduzca fechas validas.
 */
public class DateEditableRenderer extends RentevikFormattedTextField implements TableCellRenderer
{

    /**
     * Constructor. Coloca la mascara en el campo de texto.
     *
     * @param formatter MaskFormatter con el estilo sel campo.
     */
    public DateEditableRenderer(MaskFormatter formatter)
    {
        // The mask comes from the caller, and fechaValida expects it to produce the dd-MM-yyyy
        // positions.
        super(formatter);
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                                   RentevikSwingConfiguration.getFontBold(),
                                   RentevikSwingConfiguration.getFontSize()));
                                  
        this.setBorder(new EmptyBorder(0, 5, 0, 5));  
        // The field is read-only and not focusable because it only paints cells. Editing goes
        // through a cell editor.
        this.setFocusable(false);
        this.setEditable(false);
    }

      
    /**
     * Parametriza el texto a mostrar en la celda.
     * Devuelve el texto con las caracteristicas indicadas.
     *
     * @param table tabla a rellenar.
     * @param value valor a rellenar en el componente.
     * @param isSelected indica si la celda esta seleccionada.
     * @param hasFocus indica si la celda dispone del foco.
     * @param row fila de la celda a parametrizar.
     * @param column columna de la celda a parametrizar.
     *
     * @return devuelve el texto con las caracteristicas indicadas.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {   
           
        RentevikFormattedTextField fTextExt = this;
        fTextExt.setToolTipText(null);
        // A null value clears the text, since this one instance paints every cell.
        if (value == null)
        { 
            fTextExt.setText("");
        }
        else if ( this.fechaValida(value.toString()) )
        {
            fTextExt.setText(value.toString());
        }    
        else
        {
            // Invalid text is shown as it is, and the message goes to the cell tooltip.
            fTextExt.setText(value.toString());
            fTextExt.setToolTipText(value.toString() + " " +
                                                RentevikDiccionaryCommitted.getLanguageValue("No es una fecha adecuada"));
        }       
        // Moving the caret to 0 keeps the start of the date visible in the focused cell.
        if (hasFocus)
        {
            fTextExt.setCaretPosition(0);
        }    
            
        return fTextExt;
    }

   
    /** 
     * Coloca el foco en el siguiente componente.
     * @param keyEvent evento a escuchar.
     */
    @Override
    public void keyPressed(KeyEvent keyEvent)
    {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER )
        {
            // Enter moves focus on to the next component instead of being handled by the field.
            transferFocus();
        }      
    }
   
    
    /** 
     * Estudia si la fecha introducida es valida. Completa el anyo incompleto
     * con las cifras del anyo actual.
     * @param fecha fecha en formato dd-MM-yyyy.
     * @return boolean: true si fecha valida, false si no fecha valida.
     */
    private boolean fechaValida(String fecha)
    {
           
        try
        {
                  
            // The all-blank mask is treated as an empty, valid date.
            if (fecha.equalsIgnoreCase("  -  -    ")) return true;
           
            int dia = Integer.parseInt(fecha.substring(0,2).replace(" ",""));
            int mes = Integer.parseInt(fecha.substring(3,5).replace(" ",""));
            
            String sano = String.valueOf(new GregorianCalendar().get(Calendar.YEAR));
            // Everything after the second dash is the year. Blanks are removed, so a partly typed
            // year is shorter than 4 digits.
            String san = fecha.substring(6).replace(" ","");
            
            // With the current year 2024: 2 digits "24" become "2024", 1 digit "7" becomes "2027",
            // and 3 digits "025" become "2025". The completed text is shown in the field.
            if (san.length()==2)
            {
                san = sano.substring(0,2) + san;
                this.setText(fecha.substring(0,6) + san);
            }
            else if (san.length()==1)
            {
                san = sano.substring(0,3) + san;
                this.setText(fecha.substring(0,6) + san);
            }
            else if (san.length()==3)
            {
                san = sano.substring(0,1) + san;
                this.setText(fecha.substring(0,6) + san);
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
                    // Feb 29 is valid only when (year - 2004) is divisible by 4, for example 2012.
                    if((ano-2004)%4==0) return true; 
                    else return false;
                }
                return true;    
            }
            else
            {
                // The remaining months (4, 6, 9 and 11) allow at most 30 days.
                if (dia < 1 || dia > 30)
                    return false;
            }
                    
            return true;
        }   
        catch (Exception e)
        {
            // A non-numeric day, month or year, or text shorter than the layout, counts as
            // invalid.
            return false;
        }
    }

  }
