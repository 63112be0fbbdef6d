package com.rentevik.swing.components;

import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;

/**
 * Márgenes de la pantalla principal ocupados por el escritorio (paneles, barras de tareas).
 */
public class Linsets {

	/**
	 * @return los márgenes de la pantalla por defecto
	 */
	public static Insets getInsets() {
		// Covers the default screen only. In a headless environment getDefaultScreenDevice throws
		// HeadlessException.
		return Toolkit.getDefaultToolkit().getScreenInsets(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
	}
}
