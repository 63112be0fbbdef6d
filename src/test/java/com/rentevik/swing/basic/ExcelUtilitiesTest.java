/*
 * Exercises ExcelUtilities' export of tables and beans to .xls and .xlsx files. Each export is
 * started on the event thread through enEdt and blocks there in the modal save dialog. The test
 * thread then fills the chooser with guardarComo, checks the notice and presses its OK button with
 * aceptarAviso, and only after that reads the written workbook back with leer. An AssertJ Swing
 * robot, created and released around each test, finds the chooser and the notice.
 */
package com.rentevik.swing.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.swing.components.RentevikTabla;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.exception.WaitTimedOutError;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tables and beans exported to Excel, the save dialog and the notice answered as a user does. */
class ExcelUtilitiesTest {

	/**
	 * Shared by the table rows and Persona.alta, so every date cell is compared with this same
	 * value; the constructor leaves seconds and milliseconds at zero, and its month argument is
	 * zero-based.
	 */
	private static final Date ALTA = new GregorianCalendar(2024, 2, 1, 10, 30).getTime();

	@TempDir
	Path _tmp;
	private Robot _robot;

	@BeforeEach
	void robot() {
		// The robot sees the windows already open and any the export opens later.
		_robot = BasicRobot.robotWithCurrentAwtHierarchy();
	}

	@AfterEach
	void cerrar() {
		// Releases the robot but leaves the windows as they are.
		_robot.cleanUpWithoutDisposingWindows();
	}

	@Test
	void wholeTableIsExportedToXls() throws Exception {
		RentevikTabla tabla = tabla();
		// The future completes only after the dialog and the notice are answered, so the test
		// thread must not wait on it before guardarComo and aceptarAviso.
		CompletableFuture<Object> exportado = enEdt(() -> {
			ExcelUtilities.getInstance().exportTodaTablaToExcel(tabla);
			return null;
		});
		guardarComo("clientes");
		aceptarAviso(exportado, "clientes.xls");

		List<List<Object>> hoja = leer(_tmp.resolve("clientes.xls"), "new sheet");
		// Row 0 is the header; numbers come back as Double, so Integer 3 reads as 3.0 and Long
		// 9000000001 as 9000000001.0, while the Boolean column is stored as text.
		assertEquals(List.of("Cliente", "Visitas", "Importe", "Alta", "Activo", "Codigo"), hoja.get(0));
		assertEquals(List.of("Ana", 3.0, 120.5, ALTA, "true", 9000000001.0), hoja.get(1));
		assertEquals(List.of("Luis", 0.0, 0.25, ALTA, "false", 9000000002.0), hoja.get(2));
		assertEquals(List.of("Eva", 5.0, 99.0, ALTA, "true", 9000000003.0), hoja.get(3));
		assertEquals(4, hoja.size());
	}

	@Test
	void chosenRowsColumnsAndBeans() throws Exception {
		// chosen rows and columns are packed in the order given, an empty cell is left blank and
		// an existing .xls chosen in the dialog is overwritten
		Path existente = Files.writeString(_tmp.resolve("seleccion.xls"), "antiguo");
		RentevikTabla tabla = tabla();
		// Eva's Visitas becomes null, which the expected row shows as "".
		GuiActionRunner.execute(() -> tabla.getModel().setValueAt(null, 2, 1));
		CompletableFuture<Object> seleccion = enEdt(() -> {
			// Rows 2 then 0 give Eva before Ana; columns 2, 1, 0 give Importe, Visitas, Cliente,
			// matching the assertion below.
			ExcelUtilities.getInstance().exportTablaToExcel(tabla, lista(2, 0), lista(2, 1, 0));
			return null;
		});
		// The name already carries .xls; the notice check expects seleccion.xls, whereas a bare
		// name such as clientes is expected to gain the extension.
		guardarComo("seleccion.xls");
		aceptarAviso(seleccion, "seleccion.xls");
		assertEquals(List.of(List.of("Importe", "Visitas", "Cliente"), List.of(99.0, "", "Eva"), List.of(120.5, 3.0, "Ana")),
				leer(existente, "new sheet"));

		// beans, reading a field of the parent class too, with an empty value left blank
		ArrayList<Cliente> clientes = new ArrayList<Cliente>();
		clientes.add(new Cliente("Ana", 3, 120.5));
		// The null importe is expected as a blank cell.
		clientes.add(new Cliente("Luis", 7, null));
		ArrayList<String> campos = new ArrayList<String>(List.of("nombre", "visitas", "importe", "alta"));
		ArrayList<String> cabeceras = new ArrayList<String>(List.of("Nombre", "Visitas", "Importe", "Alta"));
		// Indices 1 then 0 put Luis before Ana; nombre and alta are declared in Persona, not
		// Cliente.
		CompletableFuture<Object> xls = enEdt(() -> ExcelUtilities.getInstance().exportToExcel(lista(1, 0), clientes, campos, cabeceras));
		guardarComo("beans");
		aceptarAviso(xls, "beans.xls");
		assertEquals(true, xls.get());
		List<List<Object>> hoja = leer(_tmp.resolve("beans.xls"), "new sheet");
		assertEquals(List.of(List.of("Nombre", "Visitas", "Importe", "Alta"), List.of("Luis", 7.0, "", ALTA),
				List.of("Ana", 3.0, 120.5, ALTA)), hoja);

		// The same name gives beans.xlsx, a separate file from beans.xls, and the sheet is named
		// Hoja1 here.
		CompletableFuture<Object> xlsx = enEdt(() -> ExcelUtilities.getInstance().exportToExcelFormatXLSX(lista(0, 1), clientes, campos, cabeceras));
		guardarComo("beans");
		aceptarAviso(xlsx, "beans.xlsx");
		assertEquals(List.of(List.of("Nombre", "Visitas", "Importe", "Alta"), List.of("Ana", 3.0, 120.5, ALTA),
				List.of("Luis", 7.0, "", ALTA)), leer(_tmp.resolve("beans.xlsx"), "Hoja1"));

		// cancelling the dialog writes nothing
		CompletableFuture<Object> cancelado = enEdt(() -> ExcelUtilities.getInstance().exportToExcelFormatXLSX(lista(0), clientes, campos, cabeceras));
		// Cancelling makes the export return false instead of showing a notice.
		pulsar(JFileChooserFinder.findFileChooser().withTimeout(10, TimeUnit.SECONDS).using(_robot).cancelButton().target());
		assertEquals(false, cancelado.get(10, TimeUnit.SECONDS));
		try (var ficheros = Files.list(_tmp)) {
			// Only seleccion.xls, beans.xls and beans.xlsx exist, so the cancelled export wrote
			// nothing.
			assertEquals(3, ficheros.count());
		}
	}

	private void guardarComo(String nombre) {
		JFileChooserFixture chooser = JFileChooserFinder.findFileChooser().withTimeout(10, TimeUnit.SECONDS).using(_robot);
		// Points the chooser at the temporary directory so the file lands where leer looks.
		chooser.setCurrentDirectory(_tmp.toFile());
		chooser.fileNameTextBox().setText(nombre);
		pulsar(chooser.approveButton().target());
	}

	private void aceptarAviso(CompletableFuture<Object> exportacion, String fichero) throws Exception {
		JOptionPaneFixture aviso;
		try {
			aviso = JOptionPaneFinder.findOptionPane().withTimeout(10, TimeUnit.SECONDS).using(_robot);
		} catch (WaitTimedOutError sinAviso) {
			// If the export already failed, getNow throws its cause; if it is still running, it
			// returns null and the timeout is rethrown.
			exportacion.getNow(null); // shows why the export ended without its notice
			throw sinAviso;
		}
		String texto = GuiActionRunner.execute(() -> aviso.target().getMessage().toString());
		// The notice must end with the separator, the file name and a period, which also checks
		// the name the exporter chose.
		assertTrue(texto.endsWith(File.separator + fichero + "."), texto);
		pulsar(aviso.okButton().target());
		// Waiting for the export to finish means the file is complete before it is read.
		exportacion.get(10, TimeUnit.SECONDS);
	}

	private static void pulsar(JButton boton) {
		GuiActionRunner.execute(() -> boton.doClick());
	}

	/** Runs the export on the event thread, as a button of the application would. */
	private static CompletableFuture<Object> enEdt(Callable<Object> exportacion) {
		CompletableFuture<Object> resultado = new CompletableFuture<Object>();
		// Throwable is caught so that failed assertions and errors also reach the future rather
		// than the event thread.
		SwingUtilities.invokeLater(() -> {
			try {
				resultado.complete(exportacion.call());
			} catch (Throwable t) {
				resultado.completeExceptionally(t);
			}
		});
		return resultado;
	}

	private static RentevikTabla tabla() {
		return GuiActionRunner.execute(() -> {
			DefaultTableModel modelo = new DefaultTableModel(new Object[] { "Cliente", "Visitas", "Importe", "Alta", "Activo", "Codigo" }, 0) {
				// Each column reports the class of the values added below.
				private final Class<?>[] _clases = { String.class, Integer.class, Double.class, Date.class, Boolean.class, Long.class };

				@Override
				public Class<?> getColumnClass(int columna) {
					return _clases[columna];
				}
			};
			modelo.addRow(new Object[] { "Ana", 3, 120.5, ALTA, true, 9000000001L });
			modelo.addRow(new Object[] { "Luis", 0, 0.25, ALTA, false, 9000000002L });
			modelo.addRow(new Object[] { "Eva", 5, 99.0, ALTA, true, 9000000003L });
			RentevikTabla tabla = new RentevikTabla();
			tabla.setModel(modelo);
			return tabla;
		});
	}

	/** The sheet's cells: text as String, numbers as Double, date-formatted numbers as Date. */
	private static List<List<Object>> leer(Path fichero, String nombreHoja) throws Exception {
		List<List<Object>> filas = new ArrayList<List<Object>>();
		try (Workbook libro = WorkbookFactory.create(fichero.toFile())) {
			Sheet hoja = libro.getSheet(nombreHoja);
			for (Row fila : hoja) {
				List<Object> celdas = new ArrayList<Object>();
				for (int c = 0; c < fila.getLastCellNum(); c++) {
					var celda = fila.getCell(c);
					// Text cells, and blank cells read through getStringCellValue as "", take the
					// default branch.
					switch (celda.getCellType()) {
					case NUMERIC:
						celdas.add(org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(celda) ? celda.getDateCellValue() : celda.getNumericCellValue());
						break;
					default:
						celdas.add(celda.getStringCellValue());
					}
				}
				filas.add(celdas);
			}
		}
		return filas;
	}

	private static ArrayList<Integer> lista(Integer... indices) {
		// A mutable ArrayList is returned because the export methods take ArrayList.
		return new ArrayList<Integer>(List.of(indices));
	}

	/**
	 * The fields are private and have no accessors; Cliente inherits nombre and alta from here.
	 */
	static class Persona {
		private String nombre;
		private Date alta = ALTA;

		Persona(String nombre) {
			this.nombre = nombre;
		}
	}

	static class Cliente extends Persona {
		private Integer visitas;
		private Double importe;

		Cliente(String nombre, Integer visitas, Double importe) {
			super(nombre);
			this.visitas = visitas;
			this.importe = importe;
		}
	}
}
