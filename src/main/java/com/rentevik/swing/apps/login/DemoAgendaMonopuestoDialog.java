/*
 * Shows a modal, fixed-size chooser with four buttons (Demo, Registrar producto, Comprar, Insertar
 * licencia) centred on the screen, and records which one was pressed. Callers get the single
 * instance from getInstance and call showDemoAgendaMonopuestoDialog, which blocks because the
 * dialog is modal; once it returns they read the choice with getBotonPulsado. Each button handler
 * stores its own fixed text in the shared static field and then hides the dialog, and hiding is
 * what releases the blocked caller. Closing the window goes to RentevikBlackBoard.closeApp instead
 * and leaves the stored choice untouched.
 */
package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikButton;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikLabel;
import com.rentevik.swing.components.RentevikPanel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Clase de diálogo para entrar con clave de demo o insertar licencia.
 * 
 */
public class DemoAgendaMonopuestoDialog extends RentevikDialog {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Built on the first getInstance call and reused after that, so the components and window
	 * position are set up only once.
	 */
	private static DemoAgendaMonopuestoDialog _instance = null;

	/**
	 * Holds the text of the last button pressed, or empty until one is pressed. Because it is
	 * static and nothing in this class clears it, a second showing keeps the earlier choice unless
	 * the user picks again.
	 */
	private static String		_botonPulsado		= "";

	private RentevikButton		comprarBoton;
	private RentevikButton		demoBoton;
	private RentevikPanel		rentevikPanel1;
	private RentevikButton		insertarLicenciaBoton;
	private RentevikButton		registrarProductoBoton;
	private RentevikLabel		seleccioneLabel;
	private RentevikLabel		siDesaLabel;

	public static DemoAgendaMonopuestoDialog getInstance() {
		if (_instance == null) {
			_instance = new DemoAgendaMonopuestoDialog();
		}

		return _instance;
	}

	/**
	 * Private, so the only instance comes from getInstance. The owner is the shared
	 * AlwaysOnTopDialog, and modality is set before any showing so that the show call blocks.
	 */
	private DemoAgendaMonopuestoDialog() {
		super(AlwaysOnTopDialog.getInstance());

		setTitle("Demo Agenda (MONOPUESTO)");

		setModal(true);

		setResizable(false);

		initComponents();

		// Runs after initComponents so that every component already exists; here initialize is an
		// empty override.
		initialize();
	}

	public void hideDemoAgendaMonopuestoDialog() {
		setVisible(false);
	}

	public void showDemoAgendaMonopuestoDialog() {
		// With a modal dialog this call returns only after a button handler hides the dialog.
		setVisible(true);
	}

	private void initComponents() {
		rentevikPanel1 = new RentevikPanel();
		siDesaLabel = new RentevikLabel();
		demoBoton = new RentevikButton();
		insertarLicenciaBoton = new RentevikButton();
		comprarBoton = new RentevikButton();
		seleccioneLabel = new RentevikLabel();
		registrarProductoBoton = new RentevikButton();

		// This operation never takes effect, because processWindowEvent handles WINDOW_CLOSING
		// without calling the superclass, which is where JDialog applies it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		// Every component is placed at the pixel coordinates in its AbsoluteConstraints, and a
		// width or height of -1 means the component's preferred size.
		getContentPane().setLayout(new AbsoluteLayout());

		rentevikPanel1.setBackground(new java.awt.Color(217, 230, 242));
		rentevikPanel1.setBorder(BorderFactory.createEtchedBorder());
		rentevikPanel1.setLayout(new AbsoluteLayout());

		siDesaLabel.setText("<html><b>Demo:</b> durante 30 días podrá utilizar el programa en su totalidad excepto los apartados Chat y Mi asesor. Después podrá acceder al programa y \nconsultar los datos introducidos \npero  no podrá insertar nuevos datos o modificar los ya existentes.<br><br><b>Registrar producto:</b> se trata de una licencia Demo, con las mismas condiciones que el \napartado anterior, pero podrá acceder y probar los apartados Chat y Mi asesor.<br><br><b>Comprar:</b> accederá a la web de Nortex Labs desde donde podrá \nadquirir  la licencia de este programa.<br><br><b>Insertar licencia:</b> una vez haya adquirido la licencia del programa, podrá activar el programa desde\n este botón.</html>");
		// The HTML label wraps inside its 490 by 200 box within the 500 by 210 panel, and the
		// plain newlines in the string render as spaces.
		rentevikPanel1.add(siDesaLabel, new AbsoluteConstraints(10, 0, 490, 200));

		getContentPane().add(rentevikPanel1, new AbsoluteConstraints(20, 90, 500, 210));

		demoBoton.setText("Demo");
		demoBoton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt) {
				demoBotonActionPerformed(evt);
			}
		});
		// The four buttons sit edge to edge on one row at y 50: Demo from 20 to 140, Registrar
		// producto from 140 to 280, Comprar from 280 to 390 and Insertar licencia from 390 to 510.
		getContentPane().add(demoBoton, new AbsoluteConstraints(20, 50, 120, -1));

		insertarLicenciaBoton.setText("Insertar licencia");
		insertarLicenciaBoton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt) {
				insertarLicenciaBotonActionPerformed(evt);
			}
		});
		getContentPane().add(insertarLicenciaBoton, new AbsoluteConstraints(390, 50, 120, -1));

		comprarBoton.setText("Comprar");
		comprarBoton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt) {
				comprarBotonActionPerformed(evt);
			}
		});
		getContentPane().add(comprarBoton, new AbsoluteConstraints(280, 50, 110, -1));

		seleccioneLabel.setText("Seleccione el modo en el que desee entrar en la aplicación:");
		getContentPane().add(seleccioneLabel, new AbsoluteConstraints(30, 20, 330, -1));

		registrarProductoBoton.setText("Registrar producto");
		registrarProductoBoton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt) {
				registrarProductoBotonActionPerformed(evt);
			}
		});
		getContentPane().add(registrarProductoBoton, new AbsoluteConstraints(140, 50, 140, -1));

		Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 556 by 352 window. On a 1920 by 1080 screen the origin is ((1920 - 556) / 2,
		// (1080 - 352) / 2) = (682, 364).
		setBounds((ds.width - 556) / 2, (ds.height - 352) / 2, 556, 352);
	}

	private void demoBotonActionPerformed(ActionEvent evt) {
		// The choice is stored before hiding, because hiding lets the blocked show call return and
		// the caller reads the value straight away.
		_botonPulsado = "Demo"; //$NON-NLS-1$

		hideDemoAgendaMonopuestoDialog();
	}

	private void insertarLicenciaBotonActionPerformed(ActionEvent evt) {
		_botonPulsado = "Insertar licencia"; //$NON-NLS-1$

		hideDemoAgendaMonopuestoDialog();
	}

	private void comprarBotonActionPerformed(ActionEvent evt) {
		_botonPulsado = "Comprar"; //$NON-NLS-1$

		hideDemoAgendaMonopuestoDialog();
	}

	private void registrarProductoBotonActionPerformed(ActionEvent evt) {
		_botonPulsado = "Registrar producto"; //$NON-NLS-1$

		hideDemoAgendaMonopuestoDialog();
	}

	/**
	 * These overrides of the base dialog's function-key and esc hooks are empty, so none of those
	 * hooks performs an action in this dialog.
	 */
	@Override
	public void f12Pressed() {
	}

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

	@Override
	public void esc() {
	}

	@Override
	public void initialize() {
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is intercepted. It calls closeApp and skips super, so the dialog is
		// not disposed and the choice is not set, while every other window event takes the normal
		// path.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			RentevikBlackBoard.closeApp();
		} else {
			super.processWindowEvent(e);
		}
	}

	/**
	 * Devuelve el botón que el usuario pulsó. Si no se ha pulsado devuelve una cadena vacía.
	 * 
	 * @return El botón pulsado
	 */
	public String getBotonPulsado() {
		// Returns one of the four button texts, or an empty string if no button has been pressed
		// yet.
		return _botonPulsado;
	}
}
