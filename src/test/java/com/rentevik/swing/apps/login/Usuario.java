package com.rentevik.swing.apps.login;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the windows of this JVM as a user does: finds them by their title, presses buttons by
 * their text, types into the field beside a label and answers the message boxes. Every look and
 * every change runs on the event thread; presses are posted, so a modal window they open does not
 * hold the caller.
 */
final class Usuario {

	/**
	 * Milliseconds that esperar allows for a window, a box or a closing, polled every 50 ms.
	 */
	static final long ESPERA = 30000;

	static {
		// MouseEvent's class initialisation takes the toolkit lock. Done here, before the windows
		// of the test exist, it cannot meet the X event thread while that one builds a mouse
		// crossing event and waits for the same class (a JDK deadlock that stops both threads).
		try {
			Class.forName(MouseEvent.class.getName(), true, MouseEvent.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Usuario() {
	}

	/** Waits for a showing window with this title. */
	static Window ventana(String titulo) throws Exception {
		// Window.getWindows() also lists hidden singleton dialogs, so only showing windows count.
		return esperar("ventana '" + titulo + "'", () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && titulo.equals(titulo(w))) {
					return w;
				}
			}
			return null;
		});
	}

	/** Whether a window with this title is showing now. */
	static boolean visible(String titulo) throws Exception {
		return enEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && titulo.equals(titulo(w))) {
					return true;
				}
			}
			return false;
		});
	}

	/** Waits until no window with this title is showing. */
	static void cerrada(String titulo) throws Exception {
		// visible calls enEdt again from inside esperar. enEdt runs the call directly when it is
		// already on the event thread.
		esperar("cierre de '" + titulo + "'", () -> visible(titulo) ? null : Boolean.TRUE);
	}

	/** Presses the button (or check box, radio button) with this text. */
	static void pulsar(Container ventana, String texto) throws Exception {
		AbstractButton boton = enEdt(() -> {
			for (Component c : componentes(ventana)) {
				// Only showing buttons count, so a hidden panel with the same text is not pressed.
				// The first match in depth-first order wins.
				if (c instanceof AbstractButton && c.isShowing() && texto.equals(((AbstractButton) c).getText())) {
					return (AbstractButton) c;
				}
			}
			throw new AssertionError("no hay botón '" + texto + "' en " + titulo(ventana));
		});
		// Posted and not waited for. doClick on a button that opens a modal dialog returns only
		// when that dialog closes.
		SwingUtilities.invokeLater(boton::doClick);
	}

	/** Clicks the link label with this text (the labels of LoginDialog answer mouse presses). */
	static void pulsarEnlace(Container ventana, String texto) throws Exception {
		JLabel enlace = enEdt(() -> {
			for (Component c : componentes(ventana)) {
				if (c instanceof JLabel && c.isShowing() && texto.equals(((JLabel) c).getText())) {
					return (JLabel) c;
				}
			}
			throw new AssertionError("no hay enlace '" + texto + "' en " + titulo(ventana));
		});
		// One posted task sends entered, pressed and released in the order of a real click.
		SwingUtilities.invokeLater(() -> {
			long ahora = System.currentTimeMillis();
			enlace.dispatchEvent(new MouseEvent(enlace, MouseEvent.MOUSE_ENTERED, ahora, 0, 5, 5, 0, false));
			// The press carries BUTTON1_DOWN_MASK and the release carries none, as AWT reports a
			// left click. Both have a click count of 1.
			enlace.dispatchEvent(new MouseEvent(enlace, MouseEvent.MOUSE_PRESSED, ahora, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			enlace.dispatchEvent(new MouseEvent(enlace, MouseEvent.MOUSE_RELEASED, ahora, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Whether the label with this text is showing in the window. */
	static boolean enlaceVisible(Container ventana, String texto) throws Exception {
		return enEdt(() -> {
			for (Component c : componentes(ventana)) {
				if (c instanceof JLabel && c.isShowing() && texto.equals(((JLabel) c).getText())) {
					return true;
				}
			}
			return false;
		});
	}

	/** Types into the field on the row of the label that starts with this text, replacing what it held. */
	static void escribir(Container ventana, String etiqueta, String texto) throws Exception {
		JTextComponent campo = campo(ventana, etiqueta);
		enEdt(() -> {
			// Focus is asked for first, as a user clicking the field would. The focus change
			// itself arrives later through the event queue.
			campo.requestFocusInWindow();
			campo.setText(texto);
			return null;
		});
	}

	/** The text of the field on the row of the label. */
	static String leer(Container ventana, String etiqueta) throws Exception {
		JTextComponent campo = campo(ventana, etiqueta);
		return enEdt(campo::getText);
	}

	/** Whether the check box or radio button with this text is selected. */
	static boolean marcado(Container ventana, String texto) throws Exception {
		return enEdt(() -> {
			for (Component c : componentes(ventana)) {
				// Unlike pulsar, hidden buttons count here too.
				if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText())) {
					return ((AbstractButton) c).isSelected();
				}
			}
			throw new AssertionError("no hay casilla '" + texto + "' en " + titulo(ventana));
		});
	}

	/** Waits for a message box and gives its text. */
	static String mensaje() throws Exception {
		// The message may be any Object. String.valueOf turns it into text.
		return String.valueOf(enEdt(() -> opciones(caja(esperarCaja())).getMessage()));
	}

	/** Whether a message box is showing now. */
	static boolean hayMensaje() throws Exception {
		return enEdt(() -> cajaVisible() != null);
	}

	/** Answers the showing message box with its only (or first) button. */
	static void aceptarMensaje() throws Exception {
		Window caja = esperarCaja();
		// The first button found depth-first, which in a one-button box is its only one.
		AbstractButton boton = enEdt(() -> {
			for (Component c : componentes(caja)) {
				if (c instanceof AbstractButton) {
					return (AbstractButton) c;
				}
			}
			throw new AssertionError("caja sin botones");
		});
		SwingUtilities.invokeLater(boton::doClick);
		// Waits for this same window to close, so a following box is not taken for this one.
		esperar("cierre de la caja", () -> caja.isShowing() ? null : Boolean.TRUE);
	}

	/** Answers the showing option box with the button of this text. */
	static void responder(String opcion) throws Exception {
		Window caja = esperarCaja();
		pulsar(caja, opcion);
		esperar("cierre de la caja", () -> caja.isShowing() ? null : Boolean.TRUE);
	}

	private static Window esperarCaja() throws Exception {
		return esperar("una caja de mensaje", Usuario::cajaVisible);
	}

	private static Window cajaVisible() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && caja(w) != null) {
				return w;
			}
		}
		return null;
	}

	private static Window caja(Window w) {
		// A window is a message box when a JOptionPane sits anywhere in its tree.
		return opciones(w) != null ? w : null;
	}

	private static JOptionPane opciones(Window w) {
		if (w == null) {
			return null;
		}
		for (Component c : componentes(w)) {
			if (c instanceof JOptionPane) {
				return (JOptionPane) c;
			}
		}
		return null;
	}

	private static JTextComponent campo(Container ventana, String etiqueta) throws Exception {
		return enEdt(() -> {
			JLabel label = null;
			for (Component c : componentes(ventana)) {
				// Matches by prefix, first in depth-first order. An earlier label sharing the
				// prefix wins.
				if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().startsWith(etiqueta)) {
					label = (JLabel) c;
					break;
				}
			}
			if (label == null) {
				throw new AssertionError("no hay etiqueta '" + etiqueta + "' en " + titulo(ventana));
			}
			JTextComponent mejor = null;
			for (Component c : componentes(label.getParent())) {
				// A field on the label's row means a sibling of the label, placed to its right,
				// whose top is within 5 px of the label's. A label at y=10 takes fields at y 5 to
				// 15. The nearest one to the right wins.
				if (c instanceof JTextComponent && c.getParent() == label.getParent()
						&& Math.abs(c.getY() - label.getY()) < 6 && c.getX() > label.getX()
						&& (mejor == null || c.getX() < mejor.getX())) {
					mejor = (JTextComponent) c;
				}
			}
			if (mejor == null) {
				throw new AssertionError("no hay campo junto a '" + etiqueta + "'");
			}
			return mejor;
		});
	}

	private static String titulo(Component w) {
		if (w instanceof Dialog) {
			return ((Dialog) w).getTitle();
		}
		if (w instanceof Frame) {
			return ((Frame) w).getTitle();
		}
		return null;
	}

	private static List<Component> componentes(Container raiz) {
		List<Component> todos = new ArrayList<Component>();
		// Depth-first with parents before children. Hidden components are included.
		for (Component c : raiz.getComponents()) {
			todos.add(c);
			if (c instanceof Container) {
				todos.addAll(componentes((Container) c));
			}
		}
		return todos;
	}

	static <T> T enEdt(Callable<T> accion) throws Exception {
		// invokeAndWait throws an Error when called on the event thread, so the action runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			return accion.call();
		}
		AtomicReference<T> valor = new AtomicReference<T>();
		AtomicReference<Throwable> fallo = new AtomicReference<Throwable>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				valor.set(accion.call());
			} catch (Throwable e) {
				fallo.set(e);
			}
		});
		// Rethrows on the caller's thread what the action threw. AssertionErrors from the finders
		// arrive as Errors.
		if (fallo.get() instanceof Exception) {
			throw (Exception) fallo.get();
		}
		if (fallo.get() != null) {
			throw (Error) fallo.get();
		}
		return valor.get();
	}

	private static <T> T esperar(String que, Callable<T> busca) throws Exception {
		// Each attempt runs on the event thread. The 50 ms sleeps between attempts let events be
		// processed.
		long fin = System.currentTimeMillis() + ESPERA;
		while (true) {
			T hallado = enEdt(busca);
			if (hallado != null) {
				return hallado;
			}
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("no llegó " + que);
			}
			Thread.sleep(50);
		}
	}
}
