/*
 * A header renderer that shows one fixed icon beside the header text on every column, while
 * keeping the same single-column sort state as SortButtonRenderer. setSelectedColumn changes the
 * state and getState reads it, but the state does not affect how headers are painted here.
 */
package com.rentevik.swing.table;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class SortIconRenderer
        extends JLabel
        implements TableCellRenderer {

    private static final long serialVersionUID = 1L;
    public static final int NONE = 0;
    public static final int DOWN = 1;
    public static final int UP = 2;
    /**
     * Written only by setPressedColumn in this class.
     */
    private int _pushedColumn;
    private Hashtable<Integer, Integer> _state;

    public SortIconRenderer(ImageIcon icon) throws Exception {

        _pushedColumn = -1;

        _state = new Hashtable<Integer, Integer>();

        setBorder(BorderFactory.createEtchedBorder());
        setHorizontalAlignment(SwingConstants.CENTER);
        this.setBackground(new Color(203, 219, 236));
        this.setOpaque(true);
        // Uses a fixed bold 12-point font rather than the configured style and size.
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(), Font.BOLD, 12));
        this.setIcon(icon);
    }

    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {

        JLabel button = this;

        button.setText((value == null) ? "" : value.toString());
        return button;
    }

    public void setPressedColumn(int col) {

        _pushedColumn = col;
    }

    /**
     * Toggles as SortButtonRenderer does: a new column starts at DOWN, a repeated column
     * alternates, and the map is cleared so that only the last column keeps a direction.
     */
    public void setSelectedColumn(int col) {

        if (col < 0) {
            return;
        }

        Integer value = null;
        Object o = _state.get(new Integer(col));
        if (o == null) {

            value = new Integer(DOWN);
        } else {

            if (((Integer) o).intValue() == DOWN) {
                value = new Integer(UP);
            } else {
                value = new Integer(DOWN);
            }
        }

        _state.clear();
        _state.put(new Integer(col), value);
    }

    /**
     * Returns NONE when the column has no entry, otherwise DOWN or UP.
     */
    public int getState(int col) {
        int retValue;
        Object o = _state.get(new Integer(col));

        if (o == null) {

            retValue = NONE;
        } else {
            if (((Integer) o).intValue() == DOWN) {
                retValue = DOWN;
            } else {
                retValue = UP;
            }
        }

        return retValue;
    }
}
