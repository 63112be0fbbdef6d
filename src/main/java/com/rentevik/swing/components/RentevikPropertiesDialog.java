/*
 * Shows the application's properties in a read-only, two-column table inside one shared, non-modal
 * dialog. getInstance builds the dialog on its first call and returns the same one after that.
 * Each call to showRentevikPropertiesDialog reloads the properties, refills the table and shows
 * it. Esc and the close button only hide the dialog, so it can be shown again.
 */
package com.rentevik.swing.components;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Muestra la configuración de la aplicación (rentevik.properties) en una tabla de solo lectura.
 */
public class RentevikPropertiesDialog extends RentevikDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Set on the first getInstance call and kept from then on.
	 */
	private static RentevikPropertiesDialog _instance;

	private DefaultTableModel _modelo;
	private JTable _tabla;
	private RentevikButton _cerrarBoton;

	// teclas función
	@Override
	public void f12Pressed() {}
	@Override
	public void f11Pressed() {}
	@Override
	public void f10Pressed() {}
	@Override
	public void f9Pressed() {}
	@Override
	public void f8Pressed() {}
	@Override
	public void f7Pressed() {}
	@Override
	public void f6Pressed() {}
	@Override
	public void f5Pressed() {}
	@Override
	public void f4Pressed() {}
	@Override
	public void f3Pressed() {}
	@Override
	public void f2Pressed() {}
	@Override
	public void f1Pressed() {}

	@Override
	public void esc() {
		// Hides rather than disposes, so the single instance keeps its components for the next
		// show.
		setVisible(false);
	}

	/**
	 * Instancia única del diálogo.
	 * @return RentevikPropertiesDialog
	 */
	public static RentevikPropertiesDialog getInstance() {
		if (_instance == null) {
			_instance = new RentevikPropertiesDialog();
		}
		return _instance;
	}

	private RentevikPropertiesDialog() {
		super();
		setTitle("Configuración");
		setModal(false);
		setResizable(false);
		initComponents();
		initialize();
	}

	@Override
	public void initialize() {}

	private void initComponents() {
		// Headers are translated once, when the dialog is built, so a later change of language
		// does not rename them.
		String[] columnas = { RentevikDiccionaryCommitted.getLanguageValue("Propiedad"), RentevikDiccionaryCommitted.getLanguageValue("Valor") };
		_modelo = new DefaultTableModel(columnas, 0) {
			private static final long serialVersionUID = 1L;

			// No cell accepts edits, so the table stays read-only wherever the user clicks.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		_tabla = new JTable(_modelo);
		_cerrarBoton = new RentevikButton("Cerrar");
		_cerrarBoton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				esc();
			}
		});

		getContentPane().setLayout(new AbsoluteLayout());
		getContentPane().add(new JScrollPane(_tabla), new AbsoluteConstraints(10, 10, 480, 320));
		getContentPane().add(_cerrarBoton, new AbsoluteConstraints(390, 340, 100, 25));
		setSize(510, 410);
		setLocationRelativeTo(null);
	}

	/**
	 * Carga de nuevo la configuración y muestra el diálogo.
	 */
	public void showRentevikPropertiesDialog() {
		Properties propiedades = RentevikBlackBoard.getRentevikProperties();
		// stringPropertyNames includes defaults but only keys and values that are strings; sorting
		// makes the order alphabetical, e.g. b, a becomes a, b.
		ArrayList<String> claves = new ArrayList<String>(propiedades.stringPropertyNames());
		Collections.sort(claves);
		// Clears the rows from the previous show, so repeated calls do not duplicate entries.
		_modelo.setRowCount(0);
		for (String clave : claves) {
			_modelo.addRow(new Object[] { clave, propiedades.getProperty(clave) });
		}
		setVisible(true);
	}
}
