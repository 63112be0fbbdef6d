package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Celdas escribibles para un useRenderer.
 */
public class RentevikCellWritableRenderer extends JTextField implements TableCellRenderer
{
    /**
     * Constructor.
     */
    public RentevikCellWritableRenderer()
    {
        super();
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                                   RentevikSwingConfiguration.getFontBold(),
                                   RentevikSwingConfiguration.getFontSize()));
                                  
        // Read-only, not focusable and with no border, the field only paints the cell.
        this.setBorder(null);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setFocusable(false);
        this.setEditable(false); 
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
        
        // Values that implement IRentevikCellWritable supply their own text through getCellText().
        // Any other value uses toString(), and null shows as "".
        if (value instanceof IRentevikCellWritable )
        {
            IRentevikCellWritable jE = (IRentevikCellWritable)value;
            jTextField.setText(value  == null ? "" : jE.getCellText());
        }    
        else
        {   
            jTextField.setText(value  == null ? "" : value.toString());
        } 
            
        return jTextField;
    }
}
