/*
 * A mouse listener on a table header that sorts the model when a column header is pressed, using
 * the direction kept by a SortButtonRenderer, and clears the pressed marker on release. Boolean
 * columns registered through disableBooleanSpecialEvent act instead as a select-all toggle that
 * sets every row's value. Sorting needs the table model to be a SortableTableModel, and the toggle
 * needs a DefaultTableModel.
 */
package com.rentevik.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class HeaderListener extends MouseAdapter {

    JTableHeader header;
    SortButtonRenderer renderer;
    //Para BooleanType Custom Selection
    private ArrayList<Integer> disabledBooleanList = new ArrayList<Integer>();
    /**
     * One flag is shared by all registered Boolean columns, so toggling one column also flips the
     * value that the next registered column will apply.
     */
    private boolean _selected = false;

    public HeaderListener(JTableHeader header, SortButtonRenderer renderer) {

        this.header = header;
        this.renderer = renderer;
    }

    /**
     * Positions are view column indexes, compared against the column under the mouse.
     */
    public void disableBooleanSpecialEvent(int posicion) {
        disabledBooleanList.add(posicion);
    }

    public void clickColumn(int viewColumn) {

        // The header state gives the direction the model is then sorted in.
        int column = header.getTable().convertColumnIndexToModel(viewColumn);
        renderer.setPressedColumn(viewColumn);
        renderer.setSelectedColumn(viewColumn);
        header.repaint();
        // Any open edit is committed before the rows move, so the edited value lands in its own
        // row.
        if (header.getTable().isEditing()) {
            header.getTable().getCellEditor().stopCellEditing();
        }
        boolean isAscent;
        // setSelectedColumn has just toggled the state. The first press on a column therefore
        // gives DOWN and an ascending sort, and the second gives UP and a descending sort.
        if (SortButtonRenderer.DOWN == renderer.getState(viewColumn)) {
            isAscent = true;
        } else {
            isAscent = false;
        }
        ((SortableTableModel) header.getTable().getModel()).sortByColumn(column, isAscent);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int viewColumn = header.columnAtPoint(e.getPoint());

        // click outside any column
        if (viewColumn < 0) {
            return;
        }

        //Custom Selection
        if (header.getTable().getColumnClass(viewColumn) == Boolean.class && disabledBooleanList.contains(viewColumn)) {

            _selected = !_selected;

            for (int i = 0; i < header.getTable().getRowCount(); i++) {
                header.getTable().setValueAt(_selected, i, viewColumn);
            }

            ((DefaultTableModel) header.getTable().getModel()).fireTableDataChanged();
        } else {
            int column = header.getTable().convertColumnIndexToModel(viewColumn);
            renderer.setPressedColumn(viewColumn);
            renderer.setSelectedColumn(viewColumn);
            header.repaint();
            if (header.getTable().isEditing()) {
                header.getTable().getCellEditor().stopCellEditing();
            }
            boolean isAscent;
            if (SortButtonRenderer.DOWN == renderer.getState(viewColumn)) {
                isAscent = true;
            } else {
                isAscent = false;
            }
            ((SortableTableModel) header.getTable().getModel()).sortByColumn(column, isAscent);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        renderer.setPressedColumn(-1);                // clear
        header.repaint();
    }
}
