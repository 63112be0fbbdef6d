/*
 * Shows table data with striped rows, a highlighted selected row and a rollover highlight on the
 * row under the pointer. It can also export chosen model rows and columns to an .xls file through
 * a file chooser and Apache POI. The constructor installs type-based renderers, layout settings
 * and mouse listeners. The motion listener stores the hovered row in itsRow and repaints, and
 * prepareRenderer reads itsRow and the selection to pick each cell's background. After the real
 * rows are painted, paintEmptyRows stripes the rest of the visible area, which
 * getScrollableTracksViewportHeight enlarges by stretching the table to its viewport.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.renderer.BooleanCellEditor;
import com.rentevik.swing.renderer.BooleanRenderer;
import com.rentevik.swing.renderer.DateRenderer;
import com.rentevik.swing.renderer.DateTimeRenderer;
import com.rentevik.swing.renderer.RentevikCellWritableRenderer;
import com.rentevik.swing.renderer.IRentevikCellWritable;
import com.rentevik.swing.renderer.ImageRenderer;
import com.rentevik.swing.renderer.NumberRenderer;
import com.rentevik.swing.renderer.StringRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class RentevikTabla extends JTable {

    private static final long serialVersionUID = 1L;
    /**
     * View index of the row under the mouse pointer, or -1 when there is none; written by the
     * mouse listeners and read by prepareRenderer.
     */
    private int itsRow;
    private Color mouseOver;
    /**
     * Background of even rows; it is static and public, so changing it recolours the stripes of
     * every table at their next repaint.
     */
    public static Color filaPar = new Color(241, 241, 241);
    private Color selected;

    /**
     * One chooser is shared by all tables and filtered to Excel files in the static block, so the
     * folder browsed last carries over between tables and exports.
     */
    private static JFileChooser _fileChooser = new JFileChooser();

    static{
        _fileChooser.setFileFilter(new FiltroDeExcel());
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        paintEmptyRows(g);
    }

    public RentevikTabla(){
        this.itsRow = -1;
        this.mouseOver = new Color(252, 216, 120);
        this.selected = new Color(121,188,255);
        loadProperties();
    }

    /**
     * Replaces the Date renderer installed by loadProperties; calling loadProperties again
     * afterwards restores the date-only renderer.
     */
    public void setDateTimeCellRenderer()
    {
        this.setDefaultRenderer(java.util.Date.class, new DateTimeRenderer());
    }

    /**
     * Renderers and settings are simply overwritten on a repeated call, but each call adds another
     * motion listener and another exit listener.
     */
    public void loadProperties()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.setDefaultRenderer(java.util.Date.class, new DateRenderer());
        this.setDefaultRenderer(java.lang.String.class, new StringRenderer());
        this.setDefaultRenderer(java.lang.Integer.class, new NumberRenderer());
        this.setDefaultRenderer(java.lang.Long.class, new NumberRenderer());
        this.setDefaultRenderer(java.lang.Double.class, new NumberRenderer());
        this.setDefaultRenderer(java.lang.Float.class, new NumberRenderer());
        this.setDefaultRenderer(java.lang.Boolean.class, new BooleanRenderer());
        this.setDefaultRenderer(javax.swing.ImageIcon.class, new ImageRenderer());
        this.setDefaultRenderer(IRentevikCellWritable.class, new RentevikCellWritableRenderer());

        this.setDefaultEditor(java.lang.Boolean.class, new BooleanCellEditor(new BooleanRenderer()));

        this.setShowVerticalLines(false);
        this.setShowHorizontalLines(false);
        this.setRowHeight(25);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.getTableHeader().setReorderingAllowed(false);
        this.getTableHeader().setResizingAllowed(false);
        // Hover tracking: the motion listener sets itsRow, and leaving the table resets it to -1
        // so that no row stays highlighted.
        this.addMouseMotionListener(new MyMouseAdapter());
        this.addMouseListener(new MouseAdapter() {

            public void mouseExited(MouseEvent e) {
                itsRow = -1;
                repaint();
            }
        });
    }

    /**
     * Fills the part of the clip below the last real row with stripes of rowHeight. Example: with
     * rowHeight 25, a clip height of 200 and 3 rows, 75 < 200, so stripes 3 to 8 are drawn from y
     * = 75 through 200. With 8 or more rows nothing is drawn.
     */
    protected void paintEmptyRows(Graphics g) {
        final int rowCount = getRowCount();
        final Rectangle clip = g.getClipBounds();
        if (rowCount * rowHeight < clip.height) {
            for (int i = rowCount; i <= clip.height / rowHeight; ++i) {
                // With no rows at all and the table focused, the first stripe takes the selection
                // colour.
                if(this.isFocusOwner() && rowCount == 0 && i == 0)
                {
                    g.setColor(this.selected);
                }
                else
                {
                    g.setColor(colorForRow(i));
                }
                g.fillRect(clip.x, i * rowHeight, clip.width, rowHeight);
            }
        }
    }

    /**
     * Even rows get filaPar and odd rows white. Real rows in prepareRenderer and the empty stripes
     * both use this method, so they share one pattern.
     */
    protected Color colorForRow(int row) {
        if(row%2 == 0)
        {
            return this.filaPar;
        }
        else
        {
            return Color.white;
        }
    }

    @Override
    public void setModel(TableModel dataModel) {
        super.setModel(dataModel);
        // A new sorter is built each time a model is set, so sorting from the previous model is
        // dropped. Once the user sorts, view row indices no longer match model indices.
        TableRowSorter rowSorter = new TableRowSorter(dataModel);
        this.setRowSorter(rowSorter);
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Returning true when the viewport is taller than the table makes the table fill the
        // viewport height, which leaves paintEmptyRows space to stripe.
        Container parent = getParent();
        if (parent instanceof JViewport) {
            return (((JViewport) parent).getHeight() > getPreferredSize().height);
        }
        return false;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Selection wins over rollover, and rollover wins over the stripe colour. Here row is a
        // view index, the same kind as getSelectedRow and the rowAtPoint value kept in itsRow. The
        // foreground is black on every cell.
        Component c = super.prepareRenderer(renderer, row, column);
        c.setForeground(Color.BLACK);
        if (row == this.getSelectedRow()) {
            c.setBackground(selected);
        } else if (row == itsRow) { // Rollover effect
            c.setBackground(mouseOver);
        } else {
            c.setBackground(colorForRow(row));
        }
        return c;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        // The selection is read before the default handling, which moves it to the next row on
        // Enter. Selecting the saved row again afterwards keeps Enter from changing the selection.
        int actualRow = this.getSelectedRow();
        super.processKeyEvent(e);
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            this.changeSelection(actualRow, actualRow, false, false);
        }
    }

    /**
     * Exports every model row and column in model order, so any sorting shown in the view is
     * ignored.
     */
    public void exportTodaTablaToExcel() throws IOException
    {
        ArrayList<Integer> rows = new ArrayList<Integer>();
        for(int i = 0; i< this.getModel().getRowCount(); i++)
        {
            rows.add(i);
        }
        ArrayList<Integer> columns = new ArrayList<Integer>();
        for(int i = 0; i< this.getModel().getColumnCount(); i++)
        {
            columns.add(i);
        }
        this.exportTablaToExcel(rows, columns);
    }

    /**
     * pRows and pColumns are model indices, written in list order into consecutive sheet columns:
     * pColumns [2, 5] fills sheet columns 0 and 1 from model columns 2 and 5. If the dialog is
     * cancelled, nothing is written.
     */
    public void exportTablaToExcel( ArrayList<Integer> pRows, ArrayList<Integer> pColumns) throws IOException
    {
        File archivo = new File("");
        int resultado = this._fileChooser.showSaveDialog(this);
        if(resultado == JFileChooser.APPROVE_OPTION)
        {
            String fileToSave = this._fileChooser.getSelectedFile().getAbsolutePath();
            // The .xls extension is always appended, so choosing report.xls produces
            // report.xls.xls.
            archivo = new File(fileToSave+".xls");
            HSSFWorkbook libreExcel = new HSSFWorkbook();
            HSSFSheet hojaExcel = libreExcel.createSheet("new sheet");
            HSSFCell celda;

            HSSFCellStyle estiloGeneral = libreExcel.createCellStyle();
            estiloGeneral.setDataFormat(HSSFDataFormat.getBuiltinFormat("General"));

            HSSFCellStyle estiloEntero = libreExcel.createCellStyle();
            estiloEntero.setDataFormat(HSSFDataFormat.getBuiltinFormat("0"));

            HSSFCellStyle estiloFloat = libreExcel.createCellStyle();
            estiloFloat.setDataFormat(HSSFDataFormat.getBuiltinFormat("0.00"));

            HSSFCellStyle estiloFecha = libreExcel.createCellStyle();
            estiloFecha.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
            // fila1 and columna1 count sheet positions apart from the model indices; row 0 holds
            // the column names and data starts at sheet row 1.
            int fila1 = 0;
            int columna1 = 0;
            HSSFRow fila = hojaExcel.createRow(fila1);
            fila1++;
            for(int columna: pColumns)
            {
                celda = fila.createCell((short)columna1);
                columna1++;
                celda.setCellValue(this.getModel().getColumnName(columna));
                celda.setCellStyle(estiloGeneral);
            }
            for(int row: pRows)
            {
                fila = hojaExcel.createRow(fila1);
                fila1++;
                columna1 = 0;
                for(int column: pColumns)
                {
                    celda = fila.createCell((short)columna1);
                    columna1++;
                    // The cell is created before this check, so a null value leaves an empty cell
                    // and later columns stay aligned.
                    if(this.getModel().getValueAt(row, column) == null)
                    {
                        continue;
                    }
                    // The branch is chosen from the declared column class, not from the value's
                    // runtime type. Any class not listed here, such as ImageIcon, leaves its cells
                    // empty.
                    if(this.getModel().getColumnClass(column) == java.lang.Integer.class)
                    {
                        celda.setCellValue((Integer) this.getModel().getValueAt(row, column));
                        celda.setCellStyle(estiloEntero);
                    }
                    else if(this.getModel().getColumnClass(column) == java.lang.String.class)
                    {
                        celda.setCellValue((String) this.getModel().getValueAt(row, column));
                        celda.setCellStyle(estiloGeneral);
                    }
                    else if(this.getModel().getColumnClass(column) == java.lang.Double.class)
                    {
                        celda.setCellValue((Double) this.getModel().getValueAt(row, column));
                        celda.setCellStyle(estiloFloat);
                    }
                    else if(this.getModel().getColumnClass(column) == java.lang.Float.class)
                    {
                        celda.setCellValue((Float) this.getModel().getValueAt(row, column));
                        celda.setCellStyle(estiloFloat);
                    }
                    else if(this.getModel().getColumnClass(column) == java.lang.Short.class)
                    {
                        celda.setCellValue((Short) this.getModel().getValueAt(row, column));
                        celda.setCellStyle(estiloEntero);
                    }
                    else if(this.getModel().getColumnClass(column) == java.util.Date.class)
                    {
                        celda.setCellValue((Date) this.getModel().getValueAt(row, column));
                        celda.setCellStyle(estiloFecha);
                    }
                    else if(this.getModel().getColumnClass(column) == java.lang.Boolean.class)
                    {
                        // Booleans are written as the text true or false, not as spreadsheet
                        // booleans.
                        celda.setCellValue(Boolean.toString((Boolean) this.getModel().getValueAt(row, column)));
                        celda.setCellStyle(estiloGeneral);
                    }
                    else if(this.getModel().getColumnClass(column) == java.lang.Long.class)
                    {
                        celda.setCellValue((Long) this.getModel().getValueAt(row, column));
                        celda.setCellStyle(estiloEntero);
                    }
                }
            }

            // The whole workbook is built in memory before the file is opened; the confirmation
            // shows the final path with the added extension.
            FileOutputStream salida = new FileOutputStream(archivo);
            libreExcel.write(salida);
            salida.close();
            RentevikOptionPane.showMessageDialog(this, "Los datos han sido exportados correctamente al fichero "+ archivo.getAbsolutePath()+ ".");
        }
    }

    /**
     * Repaints the whole table on each mouse move. Over the empty stripes rowAtPoint gives -1, so
     * no row is highlighted there.
     */
    class MyMouseAdapter extends MouseMotionAdapter {

        public void mouseMoved(MouseEvent e) {
            JTable table = (JTable) e.getSource();
            itsRow = table.rowAtPoint(e.getPoint());
            table.repaint();
        }
    }

}
