/*
 * A table model that sorts its rows by one column. It copies all cells into an array, sorts one
 * key per row, maps each sorted key back to a source row and rewrites the rows in that order. The
 * key depends on the column class: an ImageIcon's description, a lowercased string passed through
 * RentevikUtils.quitarAcentos, a Date with nulls replaced by the sentinel nullDate, or otherwise
 * the raw value. sortByColumn is the entry point and refuses tables over 2500 rows.
 */
package com.rentevik.swing.table;

import com.rentevik.gablib.utils.RentevikDateUtilities;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class SortableTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;
    private static Date nullDate;

    static {
        try {
            nullDate = RentevikDateUtilities.parseDay("01/01/1900");
        } catch (Exception e) {
            Logger.getLogger(SortableTableModel.class).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

    public void sortByColumn(int column, boolean isAscent) {

        // A larger table only gets a message, with text looked up through
        // RentevikDiccionaryCommitted, and stays unsorted.
        if (this.getRowCount() > 2500) {
            RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(),
                    RentevikDiccionaryCommitted.getLanguageValue("No se pueden ordenar") + " " + this.getRowCount() + " " + RentevikDiccionaryCommitted.getLanguageValue("filas") + ". Restrinja su búsqueda.");
            return;
        }

        // A full snapshot is needed because ordenar rewrites the model rows from this array.
        Object[][] datos = new Object[this.getRowCount()][this.getColumnCount()];

        for (int i = 0; i < this.getRowCount(); i++) {
            for (int j = 0; j < this.getColumnCount(); j++) {

                datos[i][j] = this.getValueAt(i, j);
            }
        }

        this.ordenar(datos, column, isAscent);
        // One change event after the rewrite tells views to repaint the whole table.
        fireTableDataChanged();

    }

    /**
     * fila is the column index, and fewer than two rows need no sort. Values used as keys must be
     * mutually Comparable, and ImageIcon and String cells must not be null.
     */
    public void ordenar(Object[][] rows, int fila, boolean isAscent) {

        if (rows == null) {
            return;
        }

        if (rows.length < 2) {
            return;
        }

        // getColumnClass here is the model's own. DefaultTableModel reports Object for every
        // column, so the typed branches apply only when a subclass overrides it.
        Object[] aux = new Object[rows.length];

        ArrayList<Integer> nullDateFila = new ArrayList<Integer>();

        ///////////////TIPO_IMAGEN//////////////////////
        //creo un arreglo de datos con los valores de una columna especifica
        if (this.getColumnClass(fila) == ImageIcon.class) {

            for (int i = 0; i < rows.length; i++) {
                aux[i] = ((ImageIcon) rows[i][fila]).getDescription();
            }

            ///////////////TIPO_STRING//////////////////////
            //creo un arreglo de datos con los valores de una columna especifica
        } else if (this.getColumnClass(fila) == String.class) {

            for (int i = 0; i < rows.length; i++) {
                aux[i] = RentevikUtils.quitarAcentos(((String) rows[i][fila]).toLowerCase());
            }

            ///////////////TIPO_Date//////////////////////
            //creo un arreglo de datos con los valores de una columna especifica
        } else if (this.getColumnClass(fila) == Date.class) {

            for (int i = 0; i < rows.length; i++) {

                if (rows[i][fila] == null) {

                    // The index is recorded so that the sentinel can be mapped back to a row that
                    // really was null.
                    aux[i] = nullDate;
                    nullDateFila.add(i);

                } else {
                    aux[i] = rows[i][fila];
                }
            }

        } else {

            ///////////////TIPO_OBJECTO//////////////////////
            //creo un arreglo de datos con los valores de una columna especifica
            for (int i = 0; i < rows.length; i++) {
                aux[i] = rows[i][fila];
            }
        }


        // The keys are sorted on their own, detached from their rows, and the loops below recover
        // each row.
        if (isAscent) {
            //ordeno en forma ascendente
            Arrays.sort(aux);
        } else {
            //ordeno en forma descendente
            Arrays.sort(aux, new Descending());
        }


        //creo un arreglo con los indices de las filas ordenadas
        ArrayList<Integer> art = new ArrayList<Integer>();

        ///////////////TIPO_IMAGEN//////////////////////
        if (this.getColumnClass(fila) == ImageIcon.class) {

            // For each sorted key, the first row not yet used with an equal key is taken, so equal
            // keys keep their original order. For example, keys b, a, b in rows 0, 1, 2 sorted
            // ascending give a, b, b and art = [1, 0, 2].
            for (int i = 0; i < aux.length; i++) {

                for (int j = 0; j < rows.length; j++) {

                    if (!art.contains(j)) {

                        String desc = ((ImageIcon) rows[j][fila]).getDescription();

                        if (aux[i].equals(desc)) {

                            art.add(i, j);
                            break;
                        }
                    }
                }
            }
            ///////////////TIPO_STRING//////////////////////  
        } else if (this.getColumnClass(fila) == String.class) {

            for (int i = 0; i < aux.length; i++) {

                for (int j = 0; j < rows.length; j++) {
                    if (!art.contains(j)) {


                        if (aux[i].equals(RentevikUtils.quitarAcentos(((String) rows[j][fila]).toLowerCase()))) {
                            art.add(i, j);
                            break;
                        }
                    }
                }
            }
            ///////////////TIPO_DATE//////////////////////  
        } else if (this.getColumnClass(fila) == Date.class) {

            for (int i = 0; i < aux.length; i++) {

                for (int j = 0; j < rows.length; j++) {

                    if (!art.contains(j)) {

                        if (aux[i].equals(rows[j][fila])) {
                            art.add(i, j);
                            break;

                            //caso para posicion de fechas null
                        } else if (aux[i].equals(nullDate) && nullDateFila.size() > 0) {

                            // A sentinel key takes the last recorded null row, so null dates come
                            // out in reverse of their original order among themselves.
                            art.add(i, nullDateFila.remove(nullDateFila.size() - 1));
                            break;
                        }
                    }
                }
            }
            ///////////////TIPO_Object//////////////////////   
        } else {

            // Each match also scans art with contains, so the work grows with the square of the
            // row count.
            for (int i = 0; i < aux.length; i++) {

                for (int j = 0; j < rows.length; j++) {

                    if (!art.contains(j)) {

                        if (aux[i].equals(rows[j][fila])) {
                            art.add(i, j);
                            break;
                        }
                    }
                }
            }
        }


        //ahora construyo el arreglo y a reemplazar
        for (int i = rows.length - 1; i > -1; i--) {
            // Each index is replaced in place from the snapshot, so the row count stays the same
            // and the original rows stay readable while the model is rewritten. Each removal and
            // insertion fires its own row event.
            this.removeRow(i);
            this.insertRow(i, rows[art.get(i)]);

        }
    }
}
