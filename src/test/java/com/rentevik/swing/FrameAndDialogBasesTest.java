/*
 * Drives real Swing windows with an AssertJ Swing robot to check the frame and dialog bases: a
 * RentevikJFrame subclass with its bottom bar, memory panels and F5 settings dialog, a
 * RentevikDialog subclass whose function keys and Escape land in its hook methods, stacked modal
 * dialogs, and the AlwaysOnTopDialog singleton. Each test builds its windows on the event thread
 * through SwingTestSupport.edt or run, waits for them with ready, settle or waitUntil, and reads
 * state back on the event thread. A fresh robot per test and closeAll after each keep windows from
 * leaking into the next test.
 */
package com.rentevik.swing;

import static com.rentevik.swing.SwingTestSupport.edt;
import static com.rentevik.swing.SwingTestSupport.run;
import static com.rentevik.swing.SwingTestSupport.showing;
import static com.rentevik.swing.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikComboMes;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikJFrame;
import com.rentevik.swing.components.RentevikJFrame.MemoryPanelOptions;
import com.rentevik.swing.components.RentevikPanel;
import com.rentevik.swing.components.RentevikPropertiesDialog;
import com.rentevik.swing.components.RentevikTextField;
import com.rentevik.swing.enumeration.MesEnum;
import com.rentevik.swing.memory.HeapMemoryPanel;
import com.rentevik.swing.memory.HeapMemoryPanelWithButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.Robot;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/** Frame and dialog bases, a dialog with a panel field and a month combo, their keys and the memory panels. */
@Timeout(60)
class FrameAndDialogBasesTest {

	private Robot robot;

	@BeforeEach
	void robot() {
		robot = SwingTestSupport.robot();
	}

	@AfterEach
	void cleanUp() {
		SwingTestSupport.closeAll();
		// closeAll has already hidden and disposed the test's windows but spares the
		// AlwaysOnTopDialog, so the robot must not dispose windows itself or that singleton would
		// go too.
		robot.cleanUpWithoutDisposingWindows();
	}

	@AfterAll
	static void plainFramesAgain() {
		// RentevikJFrame turns this on for every frame built after it.
		JFrame.setDefaultLookAndFeelDecorated(false);
	}

	/** An application's main window, as a caller lays it out. */
	static class Ventana extends RentevikJFrame {
		private static final long serialVersionUID = 1L;
		final RentevikTextField campo = new RentevikTextField();

		/**
		 * The AbsoluteLayout lets the field sit at a fixed place; initRentevikJFrameComponents
		 * runs after it and adds the bottom bar chosen by the options.
		 */
		Ventana(MemoryPanelOptions opciones) throws Exception {
			getContentPane().setLayout(new AbsoluteLayout());
			getContentPane().add(campo, new AbsoluteConstraints(20, 20, 150, 22));
			initRentevikJFrameComponents(opciones);
		}
	}

	/**
	 * Built and shown on the event thread, then ready waits until the frame is focused, so the
	 * robot's first click is not lost during activation.
	 */
	private Ventana ventana(MemoryPanelOptions opciones) {
		Ventana ventana = edt(() -> {
			Ventana v = new Ventana(opciones);
			v.setVisible(true);
			return v;
		});
		SwingTestSupport.ready(ventana);
		return ventana;
	}

	/**
	 * Walks the tree on the event thread because getComponents reads live Swing state; results
	 * come in depth-first order, so get(0) is the first match met from the top.
	 */
	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		return edt(() -> {
			List<T> found = new ArrayList<T>();
			collect(container, type, found);
			return found;
		});
	}

	/**
	 * Recurses into every Container, including matches themselves, so a panel inside a matching
	 * panel is found as well.
	 */
	private static <T extends Component> void collect(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				collect((Container) c, type, found);
			}
		}
	}

	/**
	 * Waits up to 10 s for text like "120 MB / 256 MB", then checks the bar's numbers: with a
	 * total heap of 256 MB, total is 262144 KB and the maximum must exceed 65536.
	 */
	private static void heapShownOn(JProgressBar barra) {
		waitUntil(() -> edt(() -> barra.getString() != null && barra.getString().matches("\\d+ MB / \\d+ MB")), "the heap on the bar");
		long total = Runtime.getRuntime().totalMemory() / 1024;
		assertTrue(edt(barra::getMaximum) > total / 4, "maximum near the JVM's total heap in KB");
		assertTrue(edt(barra::getValue) > 0);
		assertTrue(edt(barra::getValue) <= edt(barra::getMaximum));
	}

	@Test
	void frameShowsItsBottomBarWithTheMemoryPanelAndF5OpensTheSettings() {
		// Starts the blackboard if no earlier test did; the settings table below is compared
		// against its properties.
		SwingTestSupport.blackBoard();
		Ventana ventana = ventana(MemoryPanelOptions.WITH_MEMORY_PANEL);
		assertEquals("Example Studio", edt(ventana::getInfo));
		run(() -> ventana.setInfo("Cancelar"));
		assertEquals("Cancelar", edt(ventana::getInfo));
		List<HeapMemoryPanel> paneles = all(ventana.getContentPane(), HeapMemoryPanel.class);
		assertEquals(1, paneles.size());
		// The bar holding the memory panel sits at the frame's fixed bottom-bar height.
		assertTrue(edt(() -> paneles.get(0).getParent().getY()) == RentevikJFrame.getDownPanelYPosition());
		heapShownOn(all(paneles.get(0), JProgressBar.class).get(0));

		// Focus must be inside the frame before F5, or the key goes to no component of it.
		robot.click(ventana.campo);
		robot.focusAndWaitForFocusGain(ventana.campo);
		robot.pressAndReleaseKey(KeyEvent.VK_F5);
		RentevikPropertiesDialog propiedades = showing(robot, RentevikPropertiesDialog.class);
		// The shown dialog is the one instance the class hands out.
		assertSame(RentevikPropertiesDialog.getInstance(), propiedades);
		JTable tabla = all(propiedades.getContentPane(), JTable.class).get(0);
		assertEquals(RentevikBlackBoard.getRentevikProperties().size(), edt(tabla::getRowCount));
		// Looks up the row keyed modeComunication in column 0 and compares its value in column 1;
		// a missing key yields false.
		boolean modo = edt(() -> {
			for (int i = 0; i < tabla.getRowCount(); i++) {
				if ("modeComunication".equals(tabla.getValueAt(i, 0))) {
					return "MONOPUESTO".equals(tabla.getValueAt(i, 1));
				}
			}
			return false;
		});
		assertTrue(modo);
		robot.click(button(propiedades, "Cerrar"));
		waitUntil(() -> !edt(propiedades::isShowing), "the settings close");
	}

	@Test
	void memoryPanelOptionsAndTheCollectorButton() {
		Ventana sin = ventana(MemoryPanelOptions.NO_MEMORY_PANEL);
		assertTrue(all(sin.getContentPane(), HeapMemoryPanel.class).isEmpty());
		assertTrue(all(sin.getContentPane(), HeapMemoryPanelWithButton.class).isEmpty());
		// The first frame is disposed so the second can take the focus that ready waits for.
		run(sin::dispose);

		Ventana con = ventana(MemoryPanelOptions.WITH_ALL_MEMORY_PANEL);
		List<HeapMemoryPanelWithButton> paneles = all(con.getContentPane(), HeapMemoryPanelWithButton.class);
		assertEquals(1, paneles.size());
		heapShownOn(all(paneles.get(0), JProgressBar.class).get(0));
		// Snapshot of collections so far; the button counts as working once the total grows within
		// 10 s.
		long antes = collections();
		robot.click(all(paneles.get(0), JButton.class).get(0));
		waitUntil(() -> collections() > antes, "a garbage collection");
	}

	/**
	 * Sums every collector's count; Math.max drops the -1 a collector reports when it keeps no
	 * count.
	 */
	private static long collections() {
		long total = 0;
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			total += Math.max(0, gc.getCollectionCount());
		}
		return total;
	}

	/** A form of an application: records which of its hooks the keys reach. */
	static class Formulario extends RentevikDialog {
		private static final long serialVersionUID = 1L;
		/**
		 * Hook names in the order the keys arrived; the tests copy it on the event thread before
		 * comparing.
		 */
		final List<String> teclas = new ArrayList<String>();
		final RentevikTextField campo = new RentevikTextField();
		final RentevikComboMes mes = new RentevikComboMes(MesEnum.values());

		Formulario() {
			super();
			RentevikPanel panel = new RentevikPanel();
			panel.add(campo);
			panel.add(mes);
			getContentPane().add(panel);
			// initialize is called by the constructor itself before pack, so the field's 10
			// columns set its packed width.
			initialize();
			pack();
			setLocation(100, 100);
		}

		public void initialize() {
			campo.setColumns(10);
		}

		public void esc() {
			teclas.add("esc");
		}

		/**
		 * Each function-key hook only appends its name, so the list shows which hooks ran and in
		 * what order.
		 */
		public void f1Pressed() {
			teclas.add("f1");
		}

		public void f2Pressed() {
			teclas.add("f2");
		}

		public void f3Pressed() {
			teclas.add("f3");
		}

		public void f4Pressed() {
			teclas.add("f4");
		}

		public void f5Pressed() {
			teclas.add("f5");
		}

		public void f6Pressed() {
			teclas.add("f6");
		}

		public void f7Pressed() {
			teclas.add("f7");
		}

		public void f8Pressed() {
			teclas.add("f8");
		}

		public void f9Pressed() {
			teclas.add("f9");
		}

		public void f10Pressed() {
			teclas.add("f10");
		}

		public void f11Pressed() {
			teclas.add("f11");
		}

		public void f12Pressed() {
			teclas.add("f12");
		}
	}

	@Test
	void dialogWithPanelFieldAndMonthComboShowsAndItsKeysReachTheHooks() {
		Formulario formulario = edt(Formulario::new);
		run(() -> formulario.setVisible(true));
		// settle also waits for X server events, which the robot's idle wait alone does not see.
		SwingTestSupport.settle(robot);
		assertTrue(edt(formulario::isShowing));
		assertEquals(RentevikPanel.getColorFondoFormularios(), edt(() -> formulario.getContentPane().getBackground()));
		assertSame(MesEnum.ENERO, edt(formulario.mes::getSelectedItem));

		robot.click(formulario.campo);
		robot.focusAndWaitForFocusGain(formulario.campo);
		// Thirteen keys, F1 to F12 then Escape, pressed in the same order as the expected list
		// below.
		int[] teclas = { KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6,
				KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9, KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12, KeyEvent.VK_ESCAPE };
		for (int tecla : teclas) {
			robot.pressAndReleaseKey(tecla);
		}
		SwingTestSupport.settle(robot);
		assertEquals(List.of("f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10", "f11", "f12", "esc"),
				edt(() -> new ArrayList<String>(formulario.teclas)));

		// The month combo passes the keys on as well; closing the window runs esc.
		robot.click(formulario.mes);
		SwingTestSupport.settle(robot);
		// Escape with the combo's popup open; whether it adds an entry is not checked.
		robot.pressAndReleaseKey(KeyEvent.VK_ESCAPE);
		SwingTestSupport.settle(robot);
		robot.focusAndWaitForFocusGain(formulario.mes);
		robot.pressAndReleaseKey(KeyEvent.VK_F7);
		SwingTestSupport.settle(robot);
		// A WINDOW_CLOSING event stands for the user's close; the later isShowing check shows it
		// leaves the dialog open.
		run(() -> formulario.dispatchEvent(new WindowEvent(formulario, WindowEvent.WINDOW_CLOSING)));
		SwingTestSupport.settle(robot);
		// Index 13 skips the first round's thirteen entries; only the last two are asserted,
		// whatever came before them.
		List<String> ultimas = edt(() -> new ArrayList<String>(formulario.teclas.subList(13, formulario.teclas.size())));
		assertEquals("f7", ultimas.get(ultimas.size() - 2));
		assertEquals("esc", ultimas.get(ultimas.size() - 1));
		assertTrue(edt(formulario::isShowing));
	}

	@Test
	void dialogsStackAndADialogOverAModalOneIsModalToo() {
		Formulario primero = edt(Formulario::new);
		Formulario segundo = edt(Formulario::new);
		run(() -> primero.setModal(true));
		// setVisible on a modal dialog blocks until it is hidden, so it is queued with invokeLater
		// rather than run and waited on.
		SwingUtilities.invokeLater(() -> primero.setVisible(true));
		waitUntil(() -> edt(primero::isShowing), "the first dialog");
		SwingUtilities.invokeLater(() -> segundo.setVisible(true));
		waitUntil(() -> edt(segundo::isShowing), "the second dialog");
		// The second dialog was never set modal, yet it is modal while shown and the first is
		// disabled beneath it.
		assertFalse(edt(primero::isEnabled));
		assertTrue(edt(segundo::isModal));

		// Hiding the second dialog re-enables the first and clears the second's modal flag.
		run(() -> segundo.setVisible(false));
		assertTrue(edt(primero::isEnabled));
		assertFalse(edt(segundo::isModal));
		run(() -> primero.setVisible(false));
		assertFalse(edt(primero::isShowing));
	}

	@Test
	void alwaysOnTopDialogIsOneWindowOnTop() {
		AlwaysOnTopDialog arriba = edt(AlwaysOnTopDialog::getInstance);
		// A second call returns the same instance.
		assertSame(arriba, edt(AlwaysOnTopDialog::getInstance));
		assertTrue(edt(arriba::isAlwaysOnTop));
		assertTrue(edt(arriba::isVisible));
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog sits at half the screen width.
		assertEquals(pantalla.width / 2, edt(arriba::getX));
		// X gives a window at least one pixel.
		assertTrue(edt(arriba::getWidth) <= 1);
	}

	/**
	 * First button whose text equals the given one, searched depth-first; none found fails the
	 * test.
	 */
	private static JButton button(Container container, String text) {
		for (JButton b : all(container, JButton.class)) {
			if (text.equals(edt(b::getText))) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
