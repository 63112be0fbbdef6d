/*
 * Shows a non-modal dialog, owned by the login dialog, that asks whether the server program should
 * start automatically with Windows, and saves the answer as the iniciarConWindows configuration
 * key. One shared instance is built on the first getInstance call. Each
 * showIniciarServidorConWindowsDialog call sets the program name in the texts and preselects Sí or
 * No from the stored value. Aceptar (or F12) updates or adds the key in the shared properties,
 * rewrites the configuration file and hides the dialog. Cancelar (or Esc) only hides it.
 */
package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikPropertiesConfigurationException;
import com.rentevik.swing.components.RentevikButton;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikLabel;
import com.rentevik.swing.components.RentevikPanel;
import com.rentevik.swing.components.RentevikRadioButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class IniciarServidorConWindowsDialog extends RentevikDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first getInstance call and kept afterwards, so hiding the dialog keeps the
	 * same components and their last radio selection.
	 */
	private static IniciarServidorConWindowsDialog _instance;

	/**
	 * Set on every show call and used only to build the title and the first label text.
	 */
	private String _nombrePrograma="";

	private RentevikButton aceptarBoton;
	private RentevikButton cancelarBoton;
	private RentevikLabel deEsteModoLabel;
	private RentevikPanel rentevikPanel1;
	private RentevikLabel iconosLabel;
	private RentevikLabel iniciaraLabel;
	private RentevikLabel menteCadaVezLabel;
	private RentevikRadioButton noRadioButton;
	private RentevikLabel siDesaLabel;
	private RentevikRadioButton siRadioButton;

	/**
	 * The first call also calls LoginDialog.getInstance() through the constructor to obtain the
	 * owner window; later calls return the same object.
	 */
	public static IniciarServidorConWindowsDialog getInstance() {
		if (_instance == null) {
			_instance = new IniciarServidorConWindowsDialog();
		}
		return _instance;
	}

	/**
	 * initComponents must run before initialize, because initialize groups radio buttons that
	 * initComponents creates.
	 */
	private IniciarServidorConWindowsDialog() {
		super(LoginDialog.getInstance());
		setTitle("Iniciar Servidor Control de Obras cuando se inicie Windows");

		setModal(false);
		setResizable(false);
		initComponents();
		initialize();
	}

	public void hideIniciarServidorConWindowsDialog() {
		IniciarServidorConWindowsDialog.this.setVisible(false);
	}

	/**
	 * The radio selection is reset from the configuration on every show, so a choice left over
	 * from a cancelled visit is not kept.
	 */
	public void showIniciarServidorConWindowsDialog(String nombrePrograma) {
		try {
			_nombrePrograma=nombrePrograma;
			setTitle("Iniciar Servidor de " + _nombrePrograma + " cuando se inicie Windows");
			siDesaLabel.setText("Si desea que el programa 'Servidor de " + _nombrePrograma + "'  se inicie automáticamente cada");
			Boolean iniciarConWindows = false;
			try {
				// Boolean.valueOf returns true only for "true" in any letter case, so a stored
				// "TRUE" selects Sí, while "yes" or "1" select No.
				iniciarConWindows = Boolean.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("iniciarConWindows"));
			} catch (RentevikPropertiesConfigurationException e) {
				// Whatever the exception message, iniciarConWindows keeps its initial false here,
				// so any configuration error preselects No.
				if (e.toString().equals("Key not found: iniciarConWindows")) {
					iniciarConWindows = false;
				}
			}

			// Both buttons share one ButtonGroup, so selecting one clears the other.
			if (iniciarConWindows == true){
				siRadioButton.setSelected(true);
			}else{
				noRadioButton.setSelected(true);
			}



			// The dialog is non-modal, so this returns at once and the choice is handled later by
			// the button listeners.
			IniciarServidorConWindowsDialog.this.setVisible(true);
		} catch (Exception excepcion) {
			Logger.getLogger(this.getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + excepcion.toString());
		}
	}

	/**
	 * Every component is placed at fixed pixel coordinates with AbsoluteLayout, so changing a text
	 * length may need its width in the constraints changed too.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		rentevikPanel1 = new RentevikPanel();
		siDesaLabel = new RentevikLabel();
		menteCadaVezLabel = new RentevikLabel();
		iniciaraLabel = new RentevikLabel();
		iconosLabel = new RentevikLabel();
		siRadioButton = new RentevikRadioButton();
		noRadioButton = new RentevikRadioButton();
		deEsteModoLabel = new RentevikLabel();
		aceptarBoton = new RentevikButton();
		cancelarBoton = new RentevikButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		getContentPane().setLayout(new AbsoluteLayout());

		rentevikPanel1.setBackground(new Color(217, 230, 242));
		rentevikPanel1.setBorder(BorderFactory.createEtchedBorder());
		rentevikPanel1.setLayout(new AbsoluteLayout());

		// Placeholder text only; showIniciarServidorConWindowsDialog replaces it with one that
		// contains the program name.
		siDesaLabel.setText("Si desea que el programa \"Servidor Control de Obras\" se inicie automáticamente cada");
		rentevikPanel1.add(siDesaLabel, new AbsoluteConstraints(10, 20, 500, -1));

		menteCadaVezLabel.setText("vez que se inicie Windows, seleccione 'Sí'. De esta manera, el programa se  iniciará al");
		rentevikPanel1.add(menteCadaVezLabel, new AbsoluteConstraints(10, 40, 480, -1));

		iniciaraLabel.setText("arrancar su ordenador  y  aparecerá el icono del programa junto al resto de iconos que");
		rentevikPanel1.add(iniciaraLabel, new AbsoluteConstraints(10, 60, 480, -1));

		iconosLabel.setText("hay al lado del reloj de Windows.");
		rentevikPanel1.add(iconosLabel, new AbsoluteConstraints(10, 80, 460, -1));

		siRadioButton.setText("Sí");
		rentevikPanel1.add(siRadioButton, new AbsoluteConstraints(180, 130, -1, -1));

		noRadioButton.setText("No");
		// The selection is read only when Aceptar is pressed, so this listener adds no behaviour.
		noRadioButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				noRadioButtonActionPerformed(evt);
			}
		});

		rentevikPanel1.add(noRadioButton, new AbsoluteConstraints(260, 130, -1, -1));

		deEsteModoLabel.setText("De este modo la pantalla negra ya no será visible ni tendrá que pulsar el botón \"Activar\".");
		rentevikPanel1.add(deEsteModoLabel, new AbsoluteConstraints(10, 100, 490, -1));

		getContentPane().add(rentevikPanel1, new AbsoluteConstraints(10, 10, 510, 170));

		aceptarBoton.setText("Aceptar (F12)");
		aceptarBoton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aceptarBotonActionPerformed(evt);
			}
		});

		getContentPane().add(aceptarBoton, new AbsoluteConstraints(140, 190, 120, -1));

		cancelarBoton.setText("Cancelar");
		cancelarBoton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelarBotonActionPerformed(evt);
			}
		});

		getContentPane().add(cancelarBoton, new AbsoluteConstraints(260, 190, 120, -1));

		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a 550x262 window on the screen; on a 1920x1080 screen it lands at
		// x=(1920-550)/2=685, y=(1080-262)/2=409.
		setBounds(((pantalla.width - 550) / 2), ((pantalla.height - 262) / 2), 550, 262);
	}// GEN-END:initComponents

	/**
	 * Changes the key in memory first, then writes every property to the file, and hides the
	 * dialog only if all of that succeeds.
	 */
	private void aceptarBotonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_aceptarBotonActionPerformed
		try{
			Properties propiedades=RentevikBlackBoard.getRentevikProperties();
			try{
				// comprueba si la clave ya existe en la configuración
				RentevikBlackBoard.getRentevikConfigurationPropertie("iniciarConWindows");
				if(noRadioButton.isSelected()){
					propiedades.setProperty("iniciarConWindows","false");
				}else if(siRadioButton.isSelected()){
					propiedades.setProperty("iniciarConWindows", "true");
				}
			}catch (RentevikPropertiesConfigurationException e) {
				// Only this exact message leads to adding the key; any other configuration error
				// leaves the key untouched, but the file is still rewritten below.
				if(e.toString().equals("Key not found: iniciarConWindows")){
					if(noRadioButton.isSelected()){
						RentevikBlackBoard.addRentevikConfigurationPropertie("iniciarConWindows","false");
					}else if(siRadioButton.isSelected()){
						RentevikBlackBoard.addRentevikConfigurationPropertie("iniciarConWindows", "true");
					}
				}
			}
			// The keys are read from the Properties object fetched before the try block. This
			// assumes that a key added through addRentevikConfigurationPropertie also shows up in
			// that object, or the new entry would never reach the file.
			Enumeration<Object> propiedadesEnum=propiedades.keys();
			ArrayList<String> listaParams=new ArrayList<String>();
			while(propiedadesEnum.hasMoreElements()){
				// The cast assumes every key is a String; a non-String key throws
				// ClassCastException before the file is opened, so the file is left untouched and
				// the error is only logged.
				listaParams.add((String) propiedadesEnum.nextElement());
			}
			// Natural String order, so "Zona" sorts before "alpha" because uppercase letters come
			// first.
			java.util.Collections.sort(listaParams); //ordenamos los elementos del ArrayList

			// The file is rewritten from scratch as one "key=value" line per key, in sorted order,
			// so any comments and the original key order in rentevik.properties are lost on every
			// Aceptar.
			FileWriter escritorFichero=new FileWriter(RentevikActivator.getProgramPath()+"/configuration/rentevik.properties");
			BufferedWriter bw=new BufferedWriter(escritorFichero);

			for(String param: listaParams){
				// Values are written raw, not through Properties.store; only backslashes are doubled,
				// so other characters such as '=' or ':' inside a value are written without escaping.
				bw.write(param+"="+String.valueOf(propiedades.getProperty(param)).replace("\\", "\\\\"));
				bw.newLine();
			}

			// If any write throws, the writer is not closed and the dialog stays visible; the
			// exception is only logged.
			bw.close();

			hideIniciarServidorConWindowsDialog();

		} catch (Exception excepcion) {
			Logger.getLogger(this.getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + excepcion.toString());
		}
	}// GEN-LAST:event_aceptarBotonActionPerformed

	private void cancelarBotonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelarBotonActionPerformed
		try {
			hideIniciarServidorConWindowsDialog();
		} catch (Exception excepcion) {
			Logger.getLogger(this.getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + excepcion.toString());
		}
	}// GEN-LAST:event_cancelarBotonActionPerformed

	private void noRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_noRadioButtonActionPerformed
	}// GEN-LAST:event_noRadioButtonActionPerformed


	/**
	 * doClick fires the same listener as a mouse click on Aceptar.
	 */
	@Override
	public void f12Pressed() {
		aceptarBoton.doClick();
	}

	/**
	 * The other function keys have no action in this dialog.
	 */
	@Override
	public void f11Pressed() {

	}

	@Override
	public void f10Pressed() {

	}

	@Override
	public void f9Pressed() {

	}

	@Override
	public void f8Pressed() {

	}

	@Override
	public void f7Pressed() {

	}

	@Override
	public void f6Pressed() {

	}

	@Override
	public void f5Pressed() {

	}

	@Override
	public void f4Pressed() {

	}

	@Override
	public void f3Pressed() {

	}

	@Override
	public void f2Pressed() {

	}

	@Override
	public void f1Pressed() {

	}

	/**
	 * Cancelar only hides the dialog, so the selection is discarded and nothing is written.
	 */
	@Override
	public void esc() {
		cancelarBoton.doClick();
	}

	/**
	 * Called once from the constructor; the group makes Sí and No mutually exclusive.
	 */
	@Override
	public void initialize() {
		ButtonGroup bg= new ButtonGroup();
		bg.add(siRadioButton);
		bg.add(noRadioButton);
	}
}
