/*
 * Tests the table toolkit through a real frame: a SortableTableModel subclass with declared column
 * classes, a SortButtonRenderer shared by every header column and a HeaderListener on the header,
 * clicked by an AssertJ Swing robot. The tests check header sorting and its arrow state, ticking a
 * boolean column from its header, the refusal to sort 2501 rows, RentevikTabla's renderers per
 * value class, keeping the selection on Enter and DateEditableCellEditor's handling of typed,
 * invalid and non-date values. sortable builds the frame and stores it in a field that cleanUp
 * disposes before closeAll. Reads always go through the event thread with edt, and waits use
 * eventually or waitUntil because sorting and editing settle asynchronously.
 */
package com.rentevik.swing;

import static com.rentevik.swing.SwingTestSupport.acceptMessage;
import static com.rentevik.swing.SwingTestSupport.dispose;
import static com.rentevik.swing.SwingTestSupport.edt;
import static com.rentevik.swing.SwingTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.rentevik.swing.components.RentevikTabla;
import com.rentevik.swing.renderer.DateEditableCellEditor;
import com.rentevik.swing.renderer.IRentevikCellWritable;
import com.rentevik.swing.renderer.MesPagaRenderer;
import com.rentevik.swing.renderer.TimeRenderer;
import com.rentevik.swing.table.HeaderListener;
import com.rentevik.swing.table.SortButtonRenderer;
import com.rentevik.swing.table.SortableTableModel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

import org.assertj.swing.core.Robot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Tables, sorted from their header and edited in their cells. */
@Timeout(60)
class TablesTest {

	private Robot robot;
	/**
	 * Set by sortable; stays null in a test that fails before it, which dispose skips.
	 */
	private JFrame frame;

	@BeforeEach
	void robot() {
		robot = SwingTestSupport.robot();
	}

	@AfterEach
	void cleanUp() {
		// The frame is disposed first, then closeAll hides and disposes any option pane or other
		// window still showing.
		dispose(frame);
		SwingTestSupport.closeAll();
		robot.cleanUpWithoutDisposingWindows();
	}

	/** The model a caller writes: its columns say their classes. */
	static class Modelo extends SortableTableModel {
		private static final long serialVersionUID = 1L;
		private final Class<?>[] _clases;

		Modelo(String[] nombres, Class<?>... clases) {
			super();
			_clases = clases;
			setColumnIdentifiers(nombres);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return _clases[column];
		}
	}

	/**
	 * Month is 1-based here and shifted for Calendar's 0-based months: fecha(2024, 3, 1) is 1
	 * March 2024 at local midnight.
	 */
	private static Date fecha(int anio, int mes, int dia) {
		return new GregorianCalendar(anio, mes - 1, dia).getTime();
	}

	/** A table kit as a caller puts it together: sortable model, arrow header, header listener. */
	private JTable sortable(JTable table, Modelo modelo) throws Exception {
		SortButtonRenderer renderer = new SortButtonRenderer();
		JTableHeader header = table.getTableHeader();
		run(() -> {
			table.setModel(modelo);
			for (int i = 0; i < table.getColumnCount(); i++) {
				table.getColumnModel().getColumn(i).setHeaderRenderer(renderer);
			}
			header.addMouseListener(new HeaderListener(header, renderer));
		});
		frame = edt(() -> {
			JFrame f = new JFrame("tabla");
			f.getContentPane().add(new JScrollPane(table));
			f.setSize(500, 300);
			f.setLocation(50, 50);
			f.setVisible(true);
			return f;
		});
		// Waits until the frame has focus so the first header click is not lost.
		SwingTestSupport.ready(frame);
		return table;
	}

	/**
	 * Clicks the middle of the header cell: a rect at x 100, width 120, height 20 is clicked at
	 * (160, 10).
	 */
	private void clickHeader(JTable table, int column) {
		JTableHeader header = table.getTableHeader();
		Rectangle r = edt(() -> header.getHeaderRect(column));
		robot.click(header, new Point(r.x + r.width / 2, r.y + r.height / 2));
		SwingTestSupport.settle(robot);
	}

	/**
	 * Reads through the table, so values come in the order the view shows them.
	 */
	private static List<Object> column(JTable table, int column) {
		return edt(() -> {
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < table.getRowCount(); i++) {
				values.add(table.getValueAt(i, column));
			}
			return values;
		});
	}

	private static int arrow(JTable table, int column) {
		// The cast holds only for tables set up by sortable, whose every column carries a
		// SortButtonRenderer.
		return edt(() -> ((SortButtonRenderer) table.getColumnModel().getColumn(column).getHeaderRenderer()).getState(column));
	}

	@Test
	void headerClickSortsByThatColumnAndASecondClickReverses() throws Exception {
		Modelo modelo = new Modelo(new String[] { "Nombre", "Importe", "Alta" }, String.class, Double.class, Date.class);
		modelo.addRow(new Object[] { "pedro", 20.0, fecha(2024, 3, 1) });
		modelo.addRow(new Object[] { "Ángela", 5.5, null });
		modelo.addRow(new Object[] { "bruno", 100.0, fecha(2023, 1, 15) });
		JTable table = sortable(edt(JTable::new), modelo);

		clickHeader(table, 0);
		// Ascending puts "Ángela" before lowercase "bruno", which a plain code-point comparison
		// would not, since Á comes after every lowercase letter.
		SwingTestSupport.eventually(List.of("Ángela", "bruno", "pedro"), () -> column(table, 0));
		assertEquals(SortButtonRenderer.DOWN, arrow(table, 0));
		clickHeader(table, 0);
		SwingTestSupport.eventually(List.of("pedro", "bruno", "Ángela"), () -> column(table, 0));
		assertEquals(SortButtonRenderer.UP, arrow(table, 0));

		// Another column starts again ascending; rows move whole.
		clickHeader(table, 1);
		// Amounts 5.5, 20.0 and 100.0 belong to Ángela, pedro and bruno, so names follow their
		// rows.
		SwingTestSupport.eventually(List.of(5.5, 20.0, 100.0), () -> column(table, 1));
		SwingTestSupport.eventually(List.of("Ángela", "pedro", "bruno"), () -> column(table, 0));
		// An empty date sorts as the oldest.
		clickHeader(table, 2);
		// Ángela has no date, bruno 2023, pedro 2024, so ascending and then descending give these
		// orders.
		SwingTestSupport.eventually(List.of("Ángela", "bruno", "pedro"), () -> column(table, 0));
		clickHeader(table, 2);
		SwingTestSupport.eventually(List.of("pedro", "bruno", "Ángela"), () -> column(table, 0));
	}

	@Test
	void headerOfAMarkedBooleanColumnTicksEveryRowAndBigTablesAreNotSorted() throws Exception {
		Modelo modelo = new Modelo(new String[] { "Nombre", "Pagado" }, String.class, Boolean.class);
		// 2501 rows, even indexes true, odd false, so the column starts mixed.
		for (int i = 0; i < 2501; i++) {
			modelo.addRow(new Object[] { "fila " + i, i % 2 == 0 });
		}
		JTable table = sortable(edt(JTable::new), modelo);
		// The HeaderListener that sortable added is found among the header's mouse listeners.
		HeaderListener listener = edt(() -> {
			for (java.awt.event.MouseListener l : table.getTableHeader().getMouseListeners()) {
				if (l instanceof HeaderListener) {
					return (HeaderListener) l;
				}
			}
			throw new AssertionError("no header listener");
		});
		run(() -> listener.disableBooleanSpecialEvent(1));

		clickHeader(table, 1);
		SwingTestSupport.waitUntil(() -> column(table, 1).stream().allMatch(Boolean.TRUE::equals), "every row ticked");
		clickHeader(table, 1);
		SwingTestSupport.waitUntil(() -> column(table, 1).stream().allMatch(Boolean.FALSE::equals), "every row unticked");

		// With 2501 rows a header click on the name column shows this message instead of sorting,
		// and row 0 stays "fila 0".
		clickHeader(table, 0);
		assertEquals("No se pueden ordenar 2501 filas. Restrinja su búsqueda.", acceptMessage(robot));
		assertEquals("fila 0", edt(() -> modelo.getValueAt(0, 0)));
	}

	/** A value that writes its own cell text. */
	static class Celda implements IRentevikCellWritable {
		public String getCellText() {
			return "texto propio";
		}
	}

	@Test
	void rentevikTablaShowsEachKindOfValueAndEditsBooleans() throws Exception {
		Date alta = fecha(2024, 3, 5);
		ImageIcon icono = new ImageIcon(getClass().getResource("/com/rentevik/swing/images/email.gif"));
		Modelo modelo = new Modelo(new String[] { "Nombre", "Importe", "Unidades", "Alta", "Pagado", "Foto", "Propio", "Mes", "Hora" },
				String.class, Double.class, Integer.class, Date.class, Boolean.class, ImageIcon.class, IRentevikCellWritable.class,
				Integer.class, Date.class);
		modelo.addRow(new Object[] { "pedro", 1234.5, 7, alta, false, icono, new Celda(), 3, fecha(2024, 1, 1) });
		// The second row holds nulls in most columns, so the renderers' empty case is reached, for
		// example the blank date.
		modelo.addRow(new Object[] { "ana", 2.0, 1, null, true, null, null, null, null });
		RentevikTabla tabla = edt(RentevikTabla::new);
		sortable(tabla, modelo);
		MesPagaRenderer mes = MesPagaRenderer.getInstance();
		run(() -> {
			tabla.getColumnModel().getColumn(7).setCellRenderer(mes);
			tabla.getColumnModel().getColumn(8).setCellRenderer(new TimeRenderer());
		});

		assertEquals("pedro", shown(tabla, 0, 0));
		assertEquals(new DecimalFormat("#,##0.00").format(1234.5), shown(tabla, 0, 1));
		assertEquals("7", shown(tabla, 0, 2));
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(alta), shown(tabla, 0, 3));
		assertEquals("", shown(tabla, 1, 3));
		assertSame(icono, edt(() -> ((JLabel) render(tabla, 0, 5)).getIcon()));
		assertEquals("texto propio", shown(tabla, 0, 6));
		assertEquals("Marzo", shown(tabla, 0, 7));
		// kk counts hours 1 to 24, so midnight of fecha(2024, 1, 1) shows as "24:00".
		assertEquals("24:00", shown(tabla, 0, 8));
		run(tabla::setDateTimeCellRenderer);
		// After setDateTimeCellRenderer the date column adds hours and minutes; the expected text
		// uses the same formats in the default locale.
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy kk:mm").format(alta), shown(tabla, 0, 3));

		// A click on a boolean cell ticks it through the table's boolean editor.
		assertEquals(false, edt(() -> ((JCheckBox) render(tabla, 0, 4)).isSelected()));
		Rectangle celda = edt(() -> tabla.getCellRect(0, 4, true));
		robot.click(tabla, new Point(celda.x + celda.width / 2, celda.y + celda.height / 2));
		SwingTestSupport.settle(robot);
		// If the click left the editor open, stopping it commits the tick to the model before it
		// is read.
		run(() -> {
			if (tabla.isEditing()) {
				tabla.getCellEditor().stopCellEditing();
			}
		});
		assertEquals(true, edt(() -> modelo.getValueAt(0, 4)));

		// Enter keeps the selected row.
		Rectangle nombre = edt(() -> tabla.getCellRect(1, 0, true));
		robot.click(tabla, new Point(nombre.x + 5, nombre.y + nombre.height / 2));
		robot.pressAndReleaseKey(KeyEvent.VK_ENTER);
		SwingTestSupport.settle(robot);
		// After Enter the selected row is still 1.
		assertEquals(1, edt(tabla::getSelectedRow));

		// Sorting through the header keeps the table's own sorter and the model in step.
		clickHeader(tabla, 0);
		SwingTestSupport.eventually(List.of("ana", "pedro"), () -> column(tabla, 0));
		// The model itself is reordered, not only the view.
		assertEquals("ana", edt(() -> modelo.getValueAt(0, 0)));
		// A second click, not a double click, which the table's sorter leaves alone.
		Object intervalo = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		// Waits past the system's multi-click interval, 500 ms if it is not an Integer, plus 100
		// ms, so the next click counts as a single click.
		Thread.sleep((intervalo instanceof Integer ? (Integer) intervalo : 500) + 100);
		clickHeader(tabla, 0);
		SwingTestSupport.eventually(List.of("pedro", "ana"), () -> column(tabla, 0));
		assertEquals("pedro", edt(() -> modelo.getValueAt(0, 0)));
	}

	@Test
	void dateCellEditorTakesTheTypedDate() throws Exception {
		Modelo modelo = new Modelo(new String[] { "Vence", "Nombre" }, String.class, String.class);
		modelo.addRow(new Object[] { "01-01-2024", "pedro" });
		modelo.addRow(new Object[] { "pendiente", "ana" });
		RentevikTabla tabla = edt(RentevikTabla::new);
		sortable(tabla, modelo);
		// With mask "##-##-####", typing 05032024 fills the field as "05-03-2024".
		DateEditableCellEditor editor = new DateEditableCellEditor(new MaskFormatter("##-##-####"));
		run(() -> tabla.getColumnModel().getColumn(0).setCellEditor(editor));

		typeDate(tabla, 0, "05032024");
		robot.pressAndReleaseKey(KeyEvent.VK_ENTER);
		leaveDate(tabla, 0);
		SwingTestSupport.eventually("05-03-2024", () -> edt(() -> modelo.getValueAt(0, 0)));
		assertEquals("pedro", edt(() -> modelo.getValueAt(0, 1)));

		// Without Enter, the date counts when another cell is clicked.
		typeDate(tabla, 0, "06032024");
		leaveDate(tabla, 0);
		SwingTestSupport.eventually("06-03-2024", () -> edt(() -> modelo.getValueAt(0, 0)));

		// A cell that holds no date keeps its own value, not the date of the cell edited before.
		clickCell(tabla, 1, 0);
		// Opening the editor on a cell that is not a date reports its value and, once left, keeps
		// "pendiente" in the model.
		assertEquals("pendiente No es una fecha adecuada", acceptMessage(robot));
		leaveDate(tabla, 1);
		assertEquals("pendiente", edt(() -> modelo.getValueAt(1, 0)));

		// An invalid date is reported on Enter and not stored.
		typeDate(tabla, 0, "31022024");
		robot.pressAndReleaseKey(KeyEvent.VK_ENTER);
		// 31 February is rejected on Enter and the earlier date 06-03-2024 stays.
		assertEquals("31-02-2024 No es una fecha adecuada", acceptMessage(robot));
		leaveDate(tabla, 0);
		SwingTestSupport.eventually("06-03-2024", () -> edt(() -> modelo.getValueAt(0, 0)));
	}

	private void clickCell(JTable tabla, int row, int column) {
		Rectangle celda = edt(() -> tabla.getCellRect(row, column, true));
		// Clicks 5 px in from the cell's left edge, halfway down.
		robot.click(tabla, new Point(celda.x + 5, celda.y + celda.height / 2));
	}

	private void typeDate(JTable tabla, int row, String fecha) {
		clickCell(tabla, row, 0);
		SwingTestSupport.waitUntil(() -> edt(tabla::isEditing), "editing the date");
		Component campo = edt(tabla::getEditorComponent);
		robot.focusAndWaitForFocusGain(campo);
		// Selecting all first lets the typed digits replace the text already in the editor.
		run(() -> ((JTextComponent) campo).selectAll());
		robot.enterText(fecha);
	}

	/** Clicks the name beside the date, which ends the date's editing. */
	private void leaveDate(JTable tabla, int row) {
		clickCell(tabla, row, 1);
		// Any editing column other than 0, including -1 for none, means the date editor has
		// closed.
		SwingTestSupport.waitUntil(() -> edt(tabla::getEditingColumn) != 0, "the date's editing ended");
	}

	private static Component render(JTable table, int row, int column) {
		return edt(() -> table.prepareRenderer(table.getCellRenderer(row, column), row, column));
	}

	private static String shown(JTable table, int row, int column) {
		return edt(() -> {
			Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			// Expects the renderer to be a JLabel or a text component and returns its text.
			return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
		});
	}
}
