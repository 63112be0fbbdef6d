/*
 * Puts a RentevikTablaPager under a table in a real frame and clicks its labels with an AssertJ
 * Swing robot. After each click it checks the info text and, in the first test, the first row.
 * ClientesPaginados plays the caller: the pager calls its page methods, and it reloads one page of
 * 100 names into the table and then asks the pager to refresh. Swing work runs on the event thread
 * through GuiActionRunner, and the robot's cleanUp disposes each test's windows.
 */
package com.rentevik.gablib.paginacion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentevik.swing.components.RentevikTabla;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The pager bar under a caller's table, clicked as a user clicks it. */
class RentevikTablaPagerTest {

	/**
	 * Rows per page, set on the pager and used by ClientesPaginados to slice its rows.
	 */
	private static final int FILAS = 100;
	// the pager's labels in its inner panel: first, back, info, forward, last
	private static final int PRIMERA = 0, ANTERIOR = 1, SIGUIENTE = 3, ULTIMA = 4;

	private Robot _robot;

	@BeforeEach
	void robot() {
		// A robot with a new AWT hierarchy sees only the windows made after it, so each test works
		// with its own frames.
		_robot = BasicRobot.robotWithNewAwtHierarchy();
	}

	@AfterEach
	void cerrar() {
		_robot.cleanUp();
	}

	@Test
	void pagesTheCallersTableWithItsButtons() {
		// 250 rows make three pages: 1-100, 101-200 and 201-250.
		ClientesPaginados clientes = mostrar(250);
		assertEquals("1 - 100 de 250", clientes._pager.getInfoLabel());
		assertEquals("Cliente 1", clientes.primeraFila());

		pulsar(clientes, SIGUIENTE);
		assertEquals("101 - 200 de 250", clientes._pager.getInfoLabel());
		assertEquals("Cliente 101", clientes.primeraFila());

		// The last page index is (250 - 1) / 100 = 2, the partial page starting at Cliente 201.
		pulsar(clientes, ULTIMA);
		assertEquals("201 - 250 de 250", clientes._pager.getInfoLabel());
		assertEquals("Cliente 201", clientes.primeraFila());

		pulsar(clientes, ANTERIOR);
		assertEquals("101 - 200 de 250", clientes._pager.getInfoLabel());

		pulsar(clientes, PRIMERA);
		assertEquals("1 - 100 de 250", clientes._pager.getInfoLabel());
		assertEquals("Cliente 1", clientes.primeraFila());
	}

	@Test
	void disabledButtonsDoNothing() {
		ClientesPaginados clientes = mostrar(200);
		pulsar(clientes, PRIMERA);
		pulsar(clientes, ANTERIOR);
		assertEquals(0, clientes._pagina);
		assertEquals("1 - 100 de 200", clientes._pager.getInfoLabel());

		// 200 rows fill two pages exactly, so the second page is the last
		pulsar(clientes, SIGUIENTE);
		assertEquals("101 - 200 de 200", clientes._pager.getInfoLabel());
		pulsar(clientes, SIGUIENTE);
		pulsar(clientes, ULTIMA);
		// The index stayed at 1, so neither click reached nextPage or lastPage.
		assertEquals(1, clientes._pagina);
		// On the last page the forward label shows no tooltip.
		assertEquals("", etiqueta(clientes, SIGUIENTE).getToolTipText());

		ClientesPaginados vacio = mostrar(0);
		// With no rows the info text reads zeros, and neither click below moves the page off 0.
		assertEquals("0 - 0 de 0", vacio._pager.getInfoLabel());
		pulsar(vacio, SIGUIENTE);
		pulsar(vacio, ULTIMA);
		assertEquals(0, vacio._pagina);
	}

	private ClientesPaginados mostrar(int total) {
		// Built and shown on the event thread, with the table in a scroll pane in the centre and
		// the pager in the south.
		return GuiActionRunner.execute(() -> {
			ClientesPaginados clientes = new ClientesPaginados(total);
			JFrame frame = new JFrame("Clientes");
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(new JScrollPane(clientes._tabla), BorderLayout.CENTER);
			// The south slot of a BorderLayout uses the preferred height, so the bar is given the
			// size it already has.
			clientes._pager.setPreferredSize(clientes._pager.getSize());
			frame.getContentPane().add(clientes._pager, BorderLayout.SOUTH);
			frame.setSize(500, 300);
			frame.setVisible(true);
			return clientes;
		});
	}

	/**
	 * Clicks a pager label as a user would, then waits for the event queue to drain so the page
	 * load and refresh finish before the test reads anything.
	 */
	private void pulsar(ClientesPaginados clientes, int posicion) {
		_robot.click(etiqueta(clientes, posicion));
		_robot.waitForIdle();
	}

	private static JLabel etiqueta(ClientesPaginados clientes, int posicion) {
		// The pager's first child is the panel holding the five labels that the index constants
		// name.
		return GuiActionRunner.execute(() -> (JLabel) ((java.awt.Container) clientes._pager.getComponent(0)).getComponent(posicion));
	}

	/** The caller's paged table: it loads the page asked for and refreshes the pager. */
	static class ClientesPaginados implements IRentevikCanPage {
		final List<String> _todos = new ArrayList<String>();
		final RentevikTabla _tabla = new RentevikTabla();
		final RentevikTablaPager _pager;
		/**
		 * Zero-based page index, changed only by the paging methods.
		 */
		int _pagina;

		ClientesPaginados(int total) {
			for (int i = 1; i <= total; i++) {
				_todos.add("Cliente " + i);
			}
			// The pager is created before the first cargar, which calls its refreshInfo. The pager
			// asks this object for the page index and total rows, and calls it to change page.
			_pager = new RentevikTablaPager(400, this);
			_pager.setNumeroDeFilas(FILAS);
			cargar();
		}

		void cargar() {
			DefaultTableModel modelo = new DefaultTableModel(new Object[] { "Cliente" }, 0);
			// Page p covers indexes p*100 up to the smaller of the row count and (p+1)*100. For
			// example, page 2 of 250 gives indexes 200 to 249, which are Cliente 201 to Cliente
			// 250.
			for (int i = _pagina * FILAS; i < Math.min(_todos.size(), (_pagina + 1) * FILAS); i++) {
				modelo.addRow(new Object[] { _todos.get(i) });
			}
			_tabla.setModel(modelo);
			// Refreshes the pager after the model changes, so its info text reflects the new page.
			_pager.refreshInfo();
		}

		String primeraFila() {
			// Reads row 0 on the event thread, so the shown page must hold at least one row.
			return GuiActionRunner.execute(() -> (String) _tabla.getModel().getValueAt(0, 0));
		}

		public void addRow(Object data) {
			_todos.add((String) data);
			cargar();
		}

		public void deleteRow(Object data) {
			_todos.remove(data);
			cargar();
		}

		public void updateRow(Object data) {
			cargar();
		}

		public int getPageIndex() {
			return _pagina;
		}

		public int getTotalRows() {
			return _todos.size();
		}

		public void nextPage() {
			_pagina++;
			cargar();
		}

		public void previousPage() {
			_pagina--;
			cargar();
		}

		public void lastPage() {
			// Finds the last index by integer division: 250 rows give 2, 200 give 1, and 0 rows
			// give -1 / 100 = 0 because Java truncates toward zero.
			_pagina = (_todos.size() - 1) / FILAS;
			cargar();
		}

		public void firstPage() {
			_pagina = 0;
			cargar();
		}
	}
}
