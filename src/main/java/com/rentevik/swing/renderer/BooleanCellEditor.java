package com.rentevik.swing.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Editor booleano para rellenar un JTable.
 */
public class BooleanCellEditor extends DefaultCellEditor
{
    /** version para la serializacion */
    private static final long serialVersionUID = 1L;


    /**
     * Constructor.
     *
     * @param checkBox checkBox para rellenar la zona grafica.
     */
    public BooleanCellEditor(JCheckBox checkBox)
    {
        // The cast in getTableCellEditorComponent depends on this editor always being built around
        // a JCheckBox.
        super(checkBox);
    }



    /**
     * Parametriza el checkBox para que se muestre con un color adecuado para el
     * editor. Devuelve el checkBox con las caracteristicas indicadas.
     *
     * @param table tabla a rellenar.
     * @param value valor a rellenar en el componente.
     * @param isSelected indica si la celda esta seleccionada.
     * @param row fila de la celda a parametrizar.
     * @param column columna de la celda a parametrizar.
     * @return devuelve el componente JCheckBox con las caracteristicas indicadas.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected, int row, int column)
    {
        // The superclass returns the component it was built with, which is the JCheckBox passed to
        // the constructor.
        JCheckBox jCheckBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);

        // The colour is taken from what the cell's renderer would paint at this row and column.
        // This keeps the selection or row colour while the cell is being edited instead of the
        // check box's own default.
        Color color = table.prepareRenderer(table.getCellRenderer(row, column),
                                             row, column).getBackground();

        jCheckBox.setBackground(color);

        return jCheckBox;
    }
}
