/*
 * Shows a modal three-button chooser (Demo, Comprar, Ya registrado) centred on the screen and
 * remembers which button ended it. A caller takes the single instance from getInstance and calls
 * showDemoAraperInternetDialog, which blocks while the modal dialog is visible. Each button
 * handler writes its fixed text to the static _botonPulsado and hides the dialog, which unblocks
 * the caller so it can read getBotonPulsado. The window close button bypasses this and calls
 * RentevikBlackBoard.closeApp.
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
 * Clase de diálogo para entrar con clave de demo o activar una licencia ya adquirida.
 * 
 */
public class DemoAraperInternetDialog extends RentevikDialog {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Created lazily by the first getInstance call; later calls return this same dialog.
	 */
	private static DemoAraperInternetDialog _instance = null;

	/**
	 * Last button text chosen, or empty before any press. It is static and never reset in this
	 * class, so it keeps its value across repeated showings.
	 */
	private static String		_botonPulsado		= "";

	private RentevikButton		comprarBoton;
	private RentevikButton		demoBoton;
	private RentevikPanel		rentevikPanel1;
	private RentevikLabel		seleccioneLabel;
	private RentevikLabel		siDesaLabel;
	private RentevikButton		yaRegistradoBoton;

	public static DemoAraperInternetDialog getInstance() {
		if (_instance == null) {
			_instance = new DemoAraperInternetDialog();
		}

		return _instance;
	}

	/**
	 * The constructor is private, so getInstance is the only way in. It uses the shared
	 * AlwaysOnTopDialog as owner and sets modality before showing, so that showing blocks.
	 */
	private DemoAraperInternetDialog() {
		super(AlwaysOnTopDialog.getInstance());

		setTitle("Demo Control de Obras y Personal (INTERNET)");

		setModal(true);

		setResizable(false);

		initComponents();

		// Runs after the components exist, and is empty in this class.
		initialize();
	}

	public void hideDemoAraperInternetDialog() {
		setVisible(false);
	}

	public void showDemoAraperInternetDialog() {
		// Blocks until one of the button handlers hides the dialog, because the dialog is modal.
		setVisible(true);
	}

	private void initComponents() {
		rentevikPanel1 = new RentevikPanel();
		siDesaLabel = new RentevikLabel();
		demoBoton = new RentevikButton();
		yaRegistradoBoton = new RentevikButton();
		comprarBoton = new RentevikButton();
		seleccioneLabel = new RentevikLabel();

		// This operation is not applied, because processWindowEvent consumes WINDOW_CLOSING
		// without passing it to JDialog's own handling.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		// Uses fixed pixel placement, where -1 in a constraint means the component's preferred
		// size.
		getContentPane().setLayout(new AbsoluteLayout());

		rentevikPanel1.setBackground(new java.awt.Color(217, 230, 242));
		rentevikPanel1.setBorder(BorderFactory.createEtchedBorder());
		rentevikPanel1.setLayout(new AbsoluteLayout());

		siDesaLabel.setText("<html><b>Demo:</b> durante 30 días podrá utilizar el programa completamente. Después podrá acceder al programa y consultar los datos introducidos pero  no podrá insertar nuevos datos o modificar los ya existentes.<br><br>\n<b>Comprar:</b> accederá a la web de Nortex Labs desde donde podrá adquirir  la licencia de este programa.<br><br><b>Ya registrado:</b> una vez haya adquirido la licencia del programa, podrá activar el programa desde este botón.</html>");
		// The HTML text wraps inside the 490 by 150 label, which sits in the 500 by 160 panel.
		rentevikPanel1.add(siDesaLabel, new AbsoluteConstraints(10, 0, 490, 150));

		getContentPane().add(rentevikPanel1, new AbsoluteConstraints(20, 90, 500, 160));

		demoBoton.setText("Demo");
		demoBoton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt) {
				demoBotonActionPerformed(evt);
			}
		});
		// The buttons are each 120 wide and adjacent on the row at y 50: Demo from 90 to 210,
		// Comprar from 210 to 330 and Ya registrado from 330 to 450.
		getContentPane().add(demoBoton, new AbsoluteConstraints(90, 50, 120, -1));

		yaRegistradoBoton.setText("Ya registrado");
		yaRegistradoBoton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt) {
				yaRegistradoBotonActionPerformed(evt);
			}
		});
		getContentPane().add(yaRegistradoBoton, new AbsoluteConstraints(330, 50, 120, -1));

		comprarBoton.setText("Comprar");
		comprarBoton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent evt) {
				comprarBotonActionPerformed(evt);
			}
		});
		getContentPane().add(comprarBoton, new AbsoluteConstraints(210, 50, 120, -1));

		seleccioneLabel.setText("Seleccione el modo en el que desee entrar en la aplicación:");
		getContentPane().add(seleccioneLabel, new AbsoluteConstraints(30, 20, 470, -1));

		Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 556 by 304 window. For a 1920 by 1080 screen this gives x = (1920 - 556) / 2 =
		// 682 and y = (1080 - 304) / 2 = 388.
		setBounds((ds.width - 556) / 2, (ds.height - 304) / 2, 556, 304);
	}

	private void demoBotonActionPerformed(ActionEvent evt) {
		// Sets the result before hiding, since the caller reads it as soon as the modal show
		// returns.
		_botonPulsado = "Demo"; //$NON-NLS-1$

		hideDemoAraperInternetDialog();
	}

	private void yaRegistradoBotonActionPerformed(ActionEvent evt) {
		_botonPulsado = "Ya registrado"; //$NON-NLS-1$

		hideDemoAraperInternetDialog();
	}

	private void comprarBotonActionPerformed(ActionEvent evt) {
		_botonPulsado = "Comprar"; //$NON-NLS-1$

		hideDemoAraperInternetDialog();
	}

	/**
	 * The key hooks required by the base dialog are left empty here, so they run nothing.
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
		// A close request goes to closeApp and skips super, so the dialog is neither disposed nor
		// given a choice, while all other window events get default handling.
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
		// Gives "Demo", "Comprar" or "Ya registrado", or an empty string if no button has been
		// pressed.
		return _botonPulsado;
	}
}
