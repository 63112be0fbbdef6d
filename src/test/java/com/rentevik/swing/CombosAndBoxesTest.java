/*
 * Drives the combo boxes, button boxes, search box and list of the Swing component library with an
 * AssertJ Swing Robot, as a user would with mouse and keys. Each test creates its components on
 * the event dispatch thread through edt or run and places them in a frame from SwingTestSupport.
 * It then acts through the robot and reads state back on that thread, waiting with waitUntil or
 * eventually because the effects of robot input arrive later. A new robot is made before each
 * test. Afterwards the test's frame is disposed, remaining windows are closed and the robot is
 * released. The focus tests rely on a component named siguiente in the frame's content pane as the
 * next field.
 */
package com.rentevik.swing;

import static com.rentevik.swing.SwingTestSupport.acceptMessage;
import static com.rentevik.swing.SwingTestSupport.dispose;
import static com.rentevik.swing.SwingTestSupport.edt;
import static com.rentevik.swing.SwingTestSupport.frame;
import static com.rentevik.swing.SwingTestSupport.optionPaneShowing;
import static com.rentevik.swing.SwingTestSupport.run;
import static com.rentevik.swing.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.swing.basic.RentevikSwingConfiguration;
import com.rentevik.swing.components.IRentevikSwingBox;
import com.rentevik.swing.components.PaisesComboBox;
import com.rentevik.swing.components.RentevikCajaBoton;
import com.rentevik.swing.components.RentevikCajaBox;
import com.rentevik.swing.components.RentevikComboBox;
import com.rentevik.swing.components.RentevikComboMes;
import com.rentevik.swing.components.RentevikList;
import com.rentevik.swing.components.RentevikTextField;
import com.rentevik.swing.enumeration.MesEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboPopup;

import org.assertj.swing.core.Robot;
import org.assertj.swing.fixture.JComboBoxFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Combos and boxes, opened and picked from with the mouse and the function keys. */
@Timeout(60)
class CombosAndBoxesTest {

	/**
	 * Set by each test; cleanUp disposes whatever frame the test assigned.
	 */
	private Robot robot;
	private JFrame frame;

	@BeforeEach
	void robot() {
		robot = SwingTestSupport.robot();
	}

	@AfterEach
	void cleanUp() {
		dispose(frame);
		SwingTestSupport.closeAll();
		// The windows were already closed just above, so the robot is released without touching
		// them again.
		robot.cleanUpWithoutDisposingWindows();
	}

	/**
	 * Looks only at the content pane's direct children, on the event dispatch thread, and fails
	 * the test if none is named siguiente.
	 */
	private Component siguiente() {
		return edt(() -> {
			for (Component c : frame.getContentPane().getComponents()) {
				if ("siguiente".equals(c.getName())) {
					return c;
				}
			}
			throw new AssertionError("no next field");
		});
	}

	/**
	 * Picks the item from the combo's list as a user does, again if the click came before the
	 * list was on screen.
	 */
	private void select(JComboBoxFixture fixture, int index) {
		// At most three attempts, stopping once the selected index matches; after three misses the
		// loop just ends and the caller's assertion reports the wrong selection.
		for (int vez = 0; vez < 3 && edt(fixture.target()::getSelectedIndex) != index; vez++) {
			fixture.selectItem(index);
			SwingTestSupport.settle(robot);
		}
	}

	@Test
	void comboBoxSortsItsItemsAndWidensItsPopupToTheLongest() {
		RentevikComboBox combo = edt(RentevikComboBox::new);
		String largo = "una opción con un texto mucho más largo que el combo";
		// The sorted order below ignores case: 'Manzana' falls between 'banana' and 'pera', where
		// a plain String ordering would put it first.
		run(() -> combo.setModel(true, new String[] { "pera", "Manzana", largo, "banana" }));
		frame = frame(combo);
		JComboBoxFixture fixture = new JComboBoxFixture(robot, combo);
		assertArrayEquals(new String[] { "banana", "Manzana", "pera", largo }, fixture.contents());

		// Index 2 of the sorted items is 'pera'.
		select(fixture, 2);
		assertEquals("pera", edt(combo::getSelectedItem));
		robot.click(combo);
		// The combo UI's first accessible child is taken as its popup.
		BasicComboPopup popup = edt(() -> (BasicComboPopup) combo.getUI().getAccessibleChild(combo, 0));
		waitUntil(() -> edt(popup::isShowing), "the popup");
		// The width is measured with the combo's own font. The second assertion makes sure the
		// long item is wider than the combo, so the popup check is not met trivially.
		int ancho = edt(() -> combo.getFontMetrics(combo.getFont()).stringWidth(largo));
		assertTrue(edt(() -> popup.getWidth()) >= ancho, "popup as wide as the longest item");
		assertTrue(ancho > edt(combo::getWidth));
		// Escape closes the popup before the model is replaced.
		robot.pressAndReleaseKey(KeyEvent.VK_ESCAPE);

		// Unsorted when asked so; Enter moves on to the next field.
		run(() -> combo.setModel(false, new String[] { "pera", "Manzana" }));
		assertArrayEquals(new String[] { "pera", "Manzana" }, fixture.contents());
		robot.focusAndWaitForFocusGain(combo);
		robot.pressAndReleaseKey(KeyEvent.VK_ENTER);
		waitUntil(() -> edt(siguiente()::isFocusOwner), "focus on the next field");
	}

	@Test
	void comboMesListsTheMonthsAndPaisesComboShowsFlags() throws Exception {
		// The combo holds the MesEnum constants while its contents show their text, so index 2 is
		// MARZO and the first shown entry is 'Enero'.
		RentevikComboMes meses = edt(() -> new RentevikComboMes(MesEnum.values()));
		PaisesComboBox paises = edt(PaisesComboBox::new);
		frame = frame(meses, paises);

		JComboBoxFixture mesFixture = new JComboBoxFixture(robot, meses);
		select(mesFixture, 2);
		assertSame(MesEnum.MARZO, edt(meses::getSelectedItem));
		assertEquals("Enero", mesFixture.contents()[0]);
		assertEquals(12, mesFixture.contents().length);

		// The index lookup accepts the lower-case code, while getBanderaIconPath needs the
		// upper-case one, as the two assertThrows calls below show.
		int espanya = PaisesComboBox.getBanderaIndex("esp");
		select(new JComboBoxFixture(robot, paises), espanya);
		// The selected item is a row of two strings: the code and its flag icon path.
		String[] fila = (String[]) edt(paises::getSelectedItem);
		assertEquals("ESP", fila[0]);
		assertEquals(PaisesComboBox.getBanderaIconPath("ESP"), fila[1]);
		// The renderer is called directly with a throwaway list, as selected and without focus. It
		// returns a panel holding the text label first and the flag label second.
		JPanel celda = edt(() -> (JPanel) paises.getRenderer().getListCellRendererComponent(new JList<Object>(), fila, espanya, true, false));
		JLabel texto = (JLabel) celda.getComponent(0);
		JLabel bandera = (JLabel) celda.getComponent(1);
		assertEquals("ESP", edt(texto::getText));
		assertNotNull(edt(bandera::getIcon));
		// A positive width shows the flag image was actually loaded.
		assertTrue(edt(() -> bandera.getIcon().getIconWidth()) > 0);
		assertThrows(RentevikException.class, () -> PaisesComboBox.getBanderaIndex("XXX"));
		assertThrows(RentevikException.class, () -> PaisesComboBox.getBanderaIconPath("esp"));
	}

	/** A CajaBoton that records which of its hooks ran. */
	static class CajaRegistro extends RentevikCajaBoton {
		/**
		 * Written by the hooks and read only through llamadas, which copies it on the event
		 * dispatch thread.
		 */
		final List<String> llamadas = new ArrayList<String>();

		@Override
		public void editar() {
			llamadas.add("editar");
		}

		@Override
		public void listar() {
			llamadas.add("listar");
		}

		@Override
		public void alta() {
			llamadas.add("alta");
		}

		@Override
		public void buscar() {
			llamadas.add("buscar");
		}

		@Override
		public void focusLostCajaBoton() {
			// The text is recorded so the tests can see which value reached the check.
			llamadas.add("comprobar " + getText());
		}

		@Override
		public void forzarComprobacionesCajaBotonCuandoNull() {
			llamadas.add("vacio");
		}
	}

	private List<String> llamadas(CajaRegistro caja) {
		// Settling first lets queued events run, so the copy includes hooks triggered by the last
		// input.
		SwingTestSupport.settle(robot);
		return edt(() -> new ArrayList<String>(caja.llamadas));
	}

	@Test
	void cajaBotonKeysAndMenuReachItsHooks() {
		CajaRegistro caja = edt(CajaRegistro::new);
		frame = frame(caja);
		RentevikTextField campo = caja.getRentevikTextField();

		robot.click(campo);
		robot.focusAndWaitForFocusGain(campo);
		robot.pressAndReleaseKey(KeyEvent.VK_F2);
		robot.pressAndReleaseKey(KeyEvent.VK_F3);
		robot.pressAndReleaseKey(KeyEvent.VK_F5);
		robot.pressAndReleaseKey(KeyEvent.VK_F6);
		// The expected order pairs F2 with editar, F3 with listar, F5 with buscar and F6 with
		// alta.
		SwingTestSupport.eventually(List.of("editar", "listar", "buscar", "alta"), () -> llamadas(caja));

		// F4 opens the menu; the second entry is Listar.
		robot.pressAndReleaseKey(KeyEvent.VK_F4);
		robot.pressAndReleaseKey(KeyEvent.VK_DOWN);
		robot.pressAndReleaseKey(KeyEvent.VK_DOWN);
		robot.pressAndReleaseKey(KeyEvent.VK_ENTER);
		// The menu choice is the fifth call, at index 4.
		waitUntil(() -> llamadas(caja).size() == 5, "the menu choice");
		assertEquals("listar", llamadas(caja).get(4));

		// An entry taken off the menu no longer answers its key.
		run(caja::removeBuscar);
		assertFalse(edt(caja::isBuscarEnabled));
		robot.focusAndWaitForFocusGain(campo);
		robot.pressAndReleaseKey(KeyEvent.VK_F5);
		// The count stays at 5, since F5 no longer reaches buscar.
		assertEquals(5, llamadas(caja).size());
		// Nor does an entry greyed out on the menu.
		run(() -> caja.setAltaEnabled(false));
		assertFalse(edt(caja::isAltaEnabled));
		robot.pressAndReleaseKey(KeyEvent.VK_F6);
		assertEquals(5, llamadas(caja).size());
	}

	@Test
	void cajaBotonAsksForThreeLettersBeforeItsCheck() {
		CajaRegistro caja = edt(CajaRegistro::new);
		frame = frame(caja);
		RentevikTextField campo = caja.getRentevikTextField();

		// Two letters are too few: a message appears, the box takes the focus back and its text is
		// cleared.
		typeAndLeave(campo, "ab");
		assertEquals("Debe introducir como mínimo 3 letras", acceptMessage(robot));
		waitUntil(() -> edt(campo::isFocusOwner), "focus back on the box");
		assertEquals("", edt(campo::getText));

		typeAndLeave(campo, "abc");
		assertFalse(optionPaneShowing(robot));
		// Three letters pass without a message and reach focusLostCajaBoton with the typed text.
		SwingTestSupport.eventually(List.of("comprobar abc"), () -> llamadas(caja));

		typeAndLeave(campo, "");
		// An emptied box runs the empty-value hook instead of the check.
		SwingTestSupport.eventually(List.of("comprobar abc", "vacio"), () -> llamadas(caja));

		run(() -> caja.setDesactivarTresCaracteresMinimo(true));
		typeAndLeave(campo, "z");
		assertFalse(optionPaneShowing(robot));
		// With the minimum turned off a single letter is checked; it is the third call, after
		// 'comprobar abc' and 'vacio'.
		assertEquals("comprobar z", llamadas(caja).get(2));
	}

	private void typeAndLeave(RentevikTextField campo, String text) {
		robot.click(campo);
		robot.focusAndWaitForFocusGain(campo);
		// Selecting all first makes the typed text replace whatever the field held.
		run(campo::selectAll);
		if (text.isEmpty()) {
			// Typing an empty string would change nothing, so Delete removes the selected text
			// instead.
			robot.pressAndReleaseKey(KeyEvent.VK_DELETE);
		} else {
			robot.enterText(text);
		}
		// Tab moves the focus away, which is what triggers the box's focus-lost handling.
		robot.pressAndReleaseKey(KeyEvent.VK_TAB);
		SwingTestSupport.settle(robot);
	}

	/** An element of the box's list. */
	static class Persona implements IRentevikSwingBox {
		private final String _nombre;
		private final String _codigo;

		Persona(String nombre, String codigo) {
			_nombre = nombre;
			_codigo = codigo;
		}

		/**
		 * Shown in the list and copied to the left field when picked, as the Ana case below shows.
		 */
		public String getBoxValue() {
			return _nombre;
		}

		/**
		 * Copied to the right field on a pick, for example 'A-2' for Ana.
		 */
		public String getTextFieldValue() {
			return _codigo;
		}
	}

	@Test
	void cajaBoxFiltersItsListAndFillsBothFieldsFromThePick() throws Exception {
		RentevikCajaBox box = edt(RentevikCajaBox::new);
		Persona mariana = new Persona("Mariana", "M-1");
		Persona ana = new Persona("Ana", "A-2");
		Persona pedro = new Persona("Pedro", "P-3");
		// The model is given as a mutable ArrayList copy of the three people.
		run(() -> box.setModel(new ArrayList<Persona>(List.of(mariana, ana, pedro))));
		frame = frame(box);
		// The fields come back in depth-first order, the left one first.
		List<RentevikTextField> campos = fields(box);
		RentevikTextField izquierdo = campos.get(0);
		RentevikTextField derecho = campos.get(1);
		JComboBox<?> combo = combo(box);
		BasicComboPopup popup = edt(() -> (BasicComboPopup) combo.getUI().getAccessibleChild(combo, 0));

		robot.click(izquierdo);
		robot.focusAndWaitForFocusGain(izquierdo);
		// Typing 'ana' keeps each name containing it regardless of case, Mariana and Ana, and
		// drops Pedro.
		robot.enterText("ana");
		waitUntil(() -> edt(popup::isShowing), "the filtered list");
		// The items print as each element's box value.
		assertEquals(List.of("Mariana", "Ana"), items(combo));
		// Index 1 of the filtered list is Ana.
		pick(popup, 1);
		assertEquals("Ana", edt(izquierdo::getText));
		assertEquals("A-2", edt(derecho::getText));
		assertSame(ana, edt(box::getSelectedObject));

		// With the box emptied, F3 lists every element.
		robot.focusAndWaitForFocusGain(izquierdo);
		run(izquierdo::selectAll);
		robot.pressAndReleaseKey(KeyEvent.VK_DELETE);
		// F3 on the emptied box lists all three in model order, so index 2 below is Pedro.
		robot.pressAndReleaseKey(KeyEvent.VK_F3);
		waitUntil(() -> edt(popup::isShowing), "the whole list");
		assertEquals(List.of("Mariana", "Ana", "Pedro"), items(combo));
		pick(popup, 2);
		assertSame(pedro, edt(box::getSelectedObject));
		assertEquals("P-3", edt(derecho::getText));
	}

	private void pick(BasicComboPopup popup, int index) {
		JList<?> lista = edt(popup::getList);
		// Cell bounds are in the list's coordinates, and the click goes to the cell's centre.
		Rectangle celda = edt(() -> lista.getCellBounds(index, index));
		robot.click(lista, new java.awt.Point(celda.x + celda.width / 2, celda.y + celda.height / 2));
		// The list closing is the sign that the pick was taken.
		waitUntil(() -> !edt(popup::isShowing), "the list closes");
	}

	private static List<String> items(JComboBox<?> combo) {
		return edt(() -> {
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < combo.getItemCount(); i++) {
				// String.valueOf turns a null item into the text 'null' instead of failing.
				items.add(String.valueOf(combo.getItemAt(i)));
			}
			return items;
		});
	}

	private static List<RentevikTextField> fields(Container c) {
		return edt(() -> {
			List<RentevikTextField> found = new ArrayList<RentevikTextField>();
			collect(c, found);
			return found;
		});
	}

	/**
	 * Depth-first, and the search does not descend into a RentevikTextField it has found.
	 */
	private static void collect(Container c, List<RentevikTextField> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof RentevikTextField) {
				found.add((RentevikTextField) child);
			} else if (child instanceof Container) {
				collect((Container) child, found);
			}
		}
	}

	/**
	 * Only the box's direct children are searched.
	 */
	private static JComboBox<?> combo(Container c) {
		return edt(() -> {
			for (Component child : c.getComponents()) {
				if (child instanceof JComboBox) {
					return (JComboBox<?>) child;
				}
			}
			throw new AssertionError("no combo");
		});
	}

	@Test
	void listShowsItsFocusAndPassesItOnWithEnter() {
		RentevikList lista = edt(() -> new RentevikList(new Object[] { "uno", "dos", "tres" }));
		frame = frame(lista);
		Rectangle celda = edt(() -> lista.getCellBounds(1, 1));
		// A click five pixels into the second cell selects 'dos'.
		robot.click(lista, new java.awt.Point(celda.x + 5, celda.y + celda.height / 2));
		robot.focusAndWaitForFocusGain(lista);
		SwingTestSupport.eventually("dos", () -> edt(lista::getSelectedValue));
		// While the list has the focus its background turns to this colour. After Enter passes the
		// focus on, the background returns to the configured one and the selection stays.
		SwingTestSupport.eventually(new Color(255, 231, 132), () -> edt(lista::getBackground));
		robot.pressAndReleaseKey(KeyEvent.VK_ENTER);
		waitUntil(() -> edt(siguiente()::isFocusOwner), "focus on the next field");
		SwingTestSupport.eventually(RentevikSwingConfiguration.getColorFondo(), () -> edt(lista::getBackground));
		assertEquals("dos", edt(lista::getSelectedValue));
	}
}
