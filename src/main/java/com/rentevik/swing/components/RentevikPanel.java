package com.rentevik.swing.components;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Panel con el color de fondo de los formularios rentevik.
 * Guarda además los colores y teclas comunes a los formularios.
 */
public class RentevikPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Color de fondo de los formularios */
	private static Color _colorFondoFormularios = new Color(217, 230, 242);
	/** Color de fondo del campo que tiene el foco */
	private static Color _selectedFieldColor = new Color(255, 234, 151);
	/** Teclas que devuelven el foco al componente anterior */
	private static Set<AWTKeyStroke> _teclasRetroceso;

	static {
		// Shift+Tab and Ctrl+Shift+Tab both move focus backwards.
		HashSet<AWTKeyStroke> teclas = new HashSet<AWTKeyStroke>();
		teclas.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
		teclas.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK));
		// The set is unmodifiable because it is shared statically by every form, and a change made
		// by one caller would affect all of them.
		_teclasRetroceso = Collections.unmodifiableSet(teclas);
	}

	public RentevikPanel() {
		super();
		// Only the background is set; subclasses override setEnabled, setFocusable and
		// requestFocus and build their children after this constructor.
		setBackground(_colorFondoFormularios);
	}

	/**
	 * @return el color de fondo de los formularios
	 */
	public static Color getColorFondoFormularios() {
		return _colorFondoFormularios;
	}

	/**
	 * @return el color de fondo del campo seleccionado
	 */
	public static Color getSelectedFieldColor() {
		return _selectedFieldColor;
	}

	/**
	 * @return las teclas de recorrido hacia atrás del foco
	 */
	public static Set<AWTKeyStroke> getTeclasRetroceso() {
		return _teclasRetroceso;
	}
}
