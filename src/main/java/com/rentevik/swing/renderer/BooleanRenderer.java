package com.rentevik.swing.renderer;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer booleano para rellenar un JTable.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer
{
         /** version para la serializacion */
    private static final long serialVersionUID = 1L;

      
    /**
     * Constructor.
     */
    public BooleanRenderer()
    {
         // One instance paints every cell of its column, so the settings below apply to all of
         // them.
         super();
         
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(),
                                  RentevikSwingConfiguration.getFontBold(),
                                  RentevikSwingConfiguration.getFontSize()));
                                  
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBorderPainted(false);
        // With no border and no focus, the check box looks like plain cell content rather than a
        // control.
        this.setBorder(null);
        this.setFocusPainted(false);
        this.setFocusable(false);
    }


    /**
     * Marca el checkBox segun el valor booleano de la celda.
     * Devuelve el checkBox con las caracteristicas indicadas.
     *
     * @param table tabla a rellenar.
     * @param value valor a rellenar en el componente.
     * @param isSelected indica si la celda esta seleccionada.
     * @param hasFocus indica si la celda dispone del foco.
     * @param row fila de la celda a parametrizar.
     * @param column columna de la celda a parametrizar.
     * @return devuelve el componente JCheckBox con las caracteristicas indicadas.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {   
        JCheckBox jCheckBox = this;
   
        // Boolean values set the mark and null clears it. For any other type, the checked state left
        // from the last painted cell is kept.
        if (value instanceof Boolean)
        {         
               
            Boolean bol = (Boolean) value;
        
            jCheckBox.setSelected(bol.booleanValue());
            
        }
        else if (value == null)
        {
            jCheckBox.setSelected(false);
        }
         
        return jCheckBox;
    }
                  
}
