/*
 * A header renderer that tracks the single sorted column and its direction, and shows that column
 * with a down or up arrow label. It switches among three labels: itself for unsorted columns, and
 * separate down and up labels, each given the header text on every call. HeaderListener calls
 * setSelectedColumn on each press and then reads getState to choose the sort order.
 */
package com.rentevik.swing.table;

import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class SortButtonRenderer
        extends JLabel
        implements TableCellRenderer {

    private static final long serialVersionUID = 1L;
    public static final int NONE = 0;
    public static final int DOWN = 1;
    public static final int UP = 2;
    /**
     * Set by setPressedColumn. HeaderListener sets it to the pressed view column and resets it to
     * -1 on release.
     */
    int pushedColumn;
    /**
     * Maps a view column index to DOWN or UP. It holds at most one entry because setSelectedColumn
     * clears it before each put.
     */
    Hashtable<Integer, Integer> state;
    JLabel downButton;
    JLabel upButton;

    public SortButtonRenderer() throws Exception {

        this.pushedColumn = -1;
        this.state = new Hashtable<Integer, Integer>();
        setBorder(BorderFactory.createEtchedBorder());
        setHorizontalTextPosition(SwingConstants.LEFT);
        setIcon(new BlankIcon());
        setHorizontalAlignment(SwingConstants.CENTER);
        this.setBackground(new Color(203, 219, 236));
        this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        this.setOpaque(true);

        downButton = new JLabel();
        downButton.setBackground(new Color(203, 219, 236));
        downButton.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        downButton.setOpaque(true);
        downButton.setHorizontalAlignment(SwingConstants.CENTER);
        downButton.setHorizontalTextPosition(SwingConstants.LEFT);
        downButton.setIcon(new BevelArrowIcon(BevelArrowIcon.DOWN, false, false));

        downButton.setBorder(BorderFactory.createEtchedBorder());

        upButton = new JLabel();
        upButton.setBackground(new Color(203, 219, 236));
        upButton.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
        upButton.setOpaque(true);
        upButton.setHorizontalAlignment(SwingConstants.CENTER);
        upButton.setHorizontalTextPosition(SwingConstants.LEFT);
        upButton.setIcon(new BevelArrowIcon(BevelArrowIcon.UP, false, false));
        upButton.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Sets this label's horizontal text position and all three labels' horizontal alignment from
     * the argument. The argument must therefore be a SwingConstants horizontal constant such as
     * LEFT.
     */
    public SortButtonRenderer(int pushedColumn) throws Exception {
        this();

        this.setHorizontalTextPosition(pushedColumn);
        this.setHorizontalAlignment(pushedColumn);
        downButton.setHorizontalAlignment(pushedColumn);
        upButton.setHorizontalAlignment(pushedColumn);
    }

    /**
     * With false, the down and up labels lose their arrow icons, while state tracking and sorting
     * are unchanged.
     */
    public SortButtonRenderer(boolean addIcons) throws Exception {
        this();
        if (!addIcons) {
            downButton.setIcon(null);
            upButton.setIcon(null);
        }
    }

    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {

        JLabel button = this;
        // The lookup uses the view column index the table passes in. A missing entry keeps this
        // label, DOWN selects the down label, and any other value selects the up label.
        Object o = state.get(new Integer(column));
        if (o != null) {
            if (((Integer) o).intValue() == DOWN) {
                button = downButton;
            } else {
                button = upButton;
            }
        }
        button.setText((value == null) ? "" : value.toString());
        return button;
    }

    public void setPressedColumn(int col) {

        pushedColumn = col;
    }

    public void setSelectedColumn(int col) {

        // A negative column, such as a press outside the header, leaves the state unchanged.
        if (col < 0) {
            return;
        }

        Integer value = null;
        Object o = state.get(new Integer(col));
        // A column not yet sorted starts at DOWN, and a sorted one alternates: DOWN becomes UP and
        // UP becomes DOWN.
        if (o == null) {

            value = new Integer(DOWN);
        } else {

            if (((Integer) o).intValue() == DOWN) {
                value = new Integer(UP);
            } else {
                value = new Integer(DOWN);
            }
        }

        // Clearing first forgets every other column's direction, so switching to column 2 and back
        // to column 1 starts column 1 again at DOWN.
        state.clear();
        state.put(new Integer(col), value);
    }

    /**
     * Returns NONE for a column without an entry.
     */
    public int getState(int col) {
        int retValue;
        Object o = state.get(new Integer(col));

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
