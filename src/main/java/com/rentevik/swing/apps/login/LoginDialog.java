/*
 * Shows the login window of the desktop client and, before showing it, decides whether the user
 * must first go through a demo or registration step. showLoginDialog reads the mode and
 * registration state from RentevikBlackBoard. Multipuesto or registered installs go straight to
 * this window; otherwise a product-specific demo dialog returns a button label that picks demo
 * login, registration, the purchase page, this window or licence insertion. Credentials confirmed
 * with Aceptar go to the ILoginListener along with the MAC address and OS user name, and the
 * listener's progress bar serves as the busy flag for lockLoginDialog and unLockLoginDialog.
 * Remembered credentials live in configuration/gab.dat with email and password encrypted by
 * DesEncrypter; the constructor loads them, while saveUserDat and deleteUserDat write or remove
 * the file. The listener must be set before any login path runs, because several methods
 * dereference it.
 */
package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.utils.DesEncrypter;
import com.rentevik.gablib.utils.LicenciaMultipuestoDialog;
import com.rentevik.gablib.workflows.RegistroWorkFlow;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikButton;
import com.rentevik.swing.components.RentevikJCheckBox;
import com.rentevik.swing.components.RentevikJFrame;
import com.rentevik.swing.components.RentevikLabel;
import com.rentevik.swing.components.RentevikOptionPane;
import com.rentevik.swing.components.RentevikPasswordField;
import com.rentevik.swing.components.RentevikTextField;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.Calendar;

import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class LoginDialog extends RentevikJFrame
{

    // <editor-fold defaultstate="collapsed" desc="Variables">
    private static final long serialVersionUID = 1L;
    /**
     * Single shared window, created lazily by getInstance; the constructor is private, so every
     * caller gets this same object.
     */
    private static LoginDialog _instance;
    /**
     * Receives login requests and owns the progress bar; it stays null until setLoginListener is
     * called.
     */
    private ILoginListener _loginListener;

// </editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public static LoginDialog getInstance()
    {
        // The first call runs the constructor, which builds the components and also reads gab.dat.
        if (_instance == null)
        {
            _instance = new LoginDialog();
        }
        return _instance;
    }
    
    /**
     * Inicia el proceso de login de la aplicación.
     * El comportamiento de este método depende del estado en que se encuentre la aplicación en este momento (estado registrada o demo e idProducto).
     * <br> - <b>Si la aplicación es multipuesto, se limitará a hacer un setVisible(true).</b>
     * <br> - <b>Si la aplicación está registrada, solamente se hace un setVisible(true)</b>.
     * <br> - <b>Si la aplicación es demo</b>, se muestra la ventana demo del idProducto que corresponda y se obtienen los datos del botón pulsado, realizando los oportunos pasos 
     * en función del botón.
     * <br> - <b>Si se pulsa Registrar producto</b> se abre el RegistroDialog.
     * <br> - <b>Si se pulsa Ya registrado</b> se procede a hacer un setVisible(true) mostrando el inicio de sesión para poder conectar con el servidor.
     */
    public void showLoginDialog()
    {
    	// Only filled and shown when a licence cannot be inserted for the current product id.
    	String mensaje="";
    	try
    		{
    		// Multipuesto installs skip all demo and registration handling.
    		if (RentevikBlackBoard.isModoMultipuesto())
        	{
    			setVisible(true);
    			return;
        	}
    		
    		// The property is a string; Boolean.valueOf gives true only for "true" in any case, so
    		// a missing or other value falls through into the demo flow.
    		if (Boolean.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("registrado")))
    			{
    			setVisible(true);
        		return;
    			}

    		// Assigned in every branch that does not throw, so the button handling below always
    		// has a value.
    		String botonPulsado;
    		// compareTo(1L)==0 compares the id by value; product 1 is handled here and product 3
    		// below, and any other id throws into the catch at the end, which only logs.
    		if (RentevikBlackBoard.getVersionProducto().getIdProducto().compareTo(1L)==0)
    			{
    			if (RentevikBlackBoard.isModoMonopuesto()) {
 					// The chosen label is read right after the show call, so the result depends on
 					// the dialog having been closed by the time the call returns.
 					DemoAgendaMonopuestoDialog.getInstance().showDemoAgendaMonopuestoDialog();
	    			botonPulsado = DemoAgendaMonopuestoDialog.getInstance().getBotonPulsado();
	    			}
 				else if (RentevikBlackBoard.isModoInternet()) {
 					DemoAgendaInternetDialog.getInstance().showDemoAgendaInternetDialog();
  					botonPulsado = DemoAgendaInternetDialog.getInstance().getBotonPulsado();
  					}
 				else throw new RentevikException("Registro cliente no programado para Agenda Multipuesto");
    			}
    		else if (RentevikBlackBoard.getVersionProducto().getIdProducto().compareTo(3L)==0)
    			{
    			if (RentevikBlackBoard.isModoMonopuesto()) {
 					DemoAraperMonopuestoDialog.getInstance().showDemoAraperMonopuestoDialog();
	    			botonPulsado = DemoAraperMonopuestoDialog.getInstance().getBotonPulsado();
	    			}
 				else if (RentevikBlackBoard.isModoInternet()) {
 					DemoAraperInternetDialog.getInstance().showDemoAraperInternetDialog();
 					botonPulsado = DemoAraperInternetDialog.getInstance().getBotonPulsado();
 					}
 				else throw new RentevikException("Registro cliente no programado para Control de Obras Multipuesto");
    			}
    		else throw new RentevikException("Registro cliente no programado para idProducto "+RentevikBlackBoard.getVersionProducto().getIdProducto());
    		
    		//procesando el botón pulsado
    		if (botonPulsado.equalsIgnoreCase("Demo"))
        		{
        		//bloqueando LoginDialog y haciendo login en modo demo
        		lockLoginDialog();
        		// Demo login sends empty email and password and true as the last argument, unlike
        		// the false sent by Aceptar; the lock result is ignored, so the window ends up
        		// disabled either way.
        		getLoginListener().aceptarLogin("", "", RentevikBlackBoard.getMacAddress(), System.getProperty("user.name"), true);
        		}
        	else if (botonPulsado.equalsIgnoreCase("Registrar producto"))
        		{
        		// Registration is handed to RegistroDialog; this window is not made visible on
        		// this path.
        		RegistroDialog.getInstance().showRegistroDialog();
        		}
        	else if (botonPulsado.equalsIgnoreCase("Comprar"))
        		{
        		try
        			{
        			Desktop.getDesktop().browse(new URI("http://www.vendor.example/programasdegestion/prestacionesaraper.htm"));
        			}
        		catch (Exception ex)
        			{
        			//sin navegador la página no se abre, pero la aplicación se cierra igualmente
        			Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString()+" >>> "+ex.toString());
        			}
        		// The app closes whether or not the browser opened the page.
        		RentevikBlackBoard.closeApp();
        		}
        	else if (botonPulsado.equalsIgnoreCase("Ya registrado"))
        		{
        		// Same outcome as a registered install: the login window is shown so the user can
        		// connect to the server.
        		this.setVisible(true);
        		}
        	else if (botonPulsado.equalsIgnoreCase("Insertar licencia"))
        		{
        		// After the dialog returns, its static _botonPulsadoCancelar and _file fields are
        		// read directly; a cancel leads to the message and shutdown in the else branch.
        		LicenciaMultipuestoDialog.getInstance().showLicenciaMultipuestoDialog();
        		if (!LicenciaMultipuestoDialog._botonPulsadoCancelar)
	    			{
	    			//obteniendo el rentevikUser descifrando el archivo de licencia
	    			File file = LicenciaMultipuestoDialog._file;
	    			InputStream is = new FileInputStream(file);
	    			// The file is read into a buffer sized by available() and passed to
	    			// decryptObject; a result that is not a RentevikUserEntity throws
	    			// ClassCastException into the outer catch.
	    			byte[] bytes = new byte[is.available()];
	    			is.read(bytes, 0, bytes.length);
	    			RentevikUserEntity rentevikUser = (RentevikUserEntity)DesEncrypter.getInstance().decryptObject(bytes);
	    			is.close();
        			if (RentevikBlackBoard.getVersionProducto().getIdProducto().compareTo(1L)==0)
	    				{
	    				//insertarLicenciaAgenda
	    				RegistroWorkFlow workFlow = (RegistroWorkFlow)Class.forName("com.rentevik.agenda.workflows.RegistroAgendaWorkFlow").newInstance();
	    				// The decrypted user is passed with an empty SqlResultQueryEntity and
	    				// true; what they mean is decided by the workflow.
	    				workFlow.processMonopuestoActions(new SqlResultQueryEntity(), rentevikUser, true);
	    				// On success the install is marked registered and the app closes, so the
	    				// next start takes the registered path.
	    				licenciaOK();
	    				}
        			else if (RentevikBlackBoard.getVersionProducto().getIdProducto().compareTo(3L)==0)
	    				{
	    				//insertarLicenciaAraper
	    				RegistroWorkFlow workFlow = (RegistroWorkFlow)Class.forName("com.rentevik.araper.workflows.RegistroAraperWorkFlow").newInstance();
	    				workFlow.processMonopuestoActions(new SqlResultQueryEntity(), rentevikUser, true);
	    				licenciaOK();
	    				}
	    			else
	    				{
            			// Any other product id gets a message and shutdown without registering
            			// anything.
            			mensaje="No se puede insertar licencia desde LoginDialog para el producto: "+RentevikBlackBoard.getVersionProducto().getIdProducto();
            			Logger.getLogger(getClass().getName()).info(mensaje);
	    				RentevikOptionPane.showMessageDialog(this, mensaje);
	    				RentevikBlackBoard.closeApp();
	    				}
	    			}
	    		else
	    			{
	    			// Shown over AlwaysOnTopDialog, since this window has not been made visible on
	    			// this path.
	    			RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Debe introducir una licencia para activar el programa") ;
	    			RentevikBlackBoard.closeApp();
	    			}
        		}
    		else
            	{
            	// Any label other than the five handled above counts as an error.
            	throw new RentevikException("Valor inesperado para la variable botonPulsado="+botonPulsado);
            	}
        	}
        catch (Exception ex)
        	{
        	// Every failure in the flow ends here: it is logged with a timestamp, the method
        	// returns, and the user sees no message from this catch.
        	Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString()+" >>> "+ex.toString());
        	}
    	}
    
    /**
     * Actualiza el rentevik.properties con el valor registrado=true, guarda DesEncrypter.getInstance().saveRentevikPropertiesTruco(), escribe mensaje en Logger e informa.
     * Luego llama a RentevikBlackBoard.closeApp().
     * @throws Exception 
     */
    private void licenciaOK()throws Exception
    	{
    	//actualizando el registrado de rentevik.properties y cifrándolo
    	RentevikBlackBoard.getRentevikProperties().put("registrado", "true");
		// Saved after "registrado" is set, so the flag survives the restart the message asks for.
		DesEncrypter.getInstance().saveRentevikPropertiesTruco();
		String mensaje = "Licencia insertada correctamente. Por favor, reinicie la aplicación.";
		Logger.getLogger(getClass().getName()).info(mensaje);
		RentevikOptionPane.showMessageDialog(this, mensaje);
		RentevikBlackBoard.closeApp();
    	}
    
    public void hideLoginDialog()
    {
        // Hiding the bar as well means a later lockLoginDialog finds it hidden and allows a new
        // attempt.
        _loginListener.getBarraProgreso().setVisible(false);
        setVisible(false);
    }

    /**
     * Desactiva el LoginDialog para evitar múltiples pulsaciones del botón aceptar.
     * <br>Si la barra de progreso ya está visible, devuelve false; si no, devuelve true.
     * <br>Este método lo invoca el botón aceptar de la ventana.
     */
    public boolean lockLoginDialog()
    {
    	// The window is disabled before the check, so it stays disabled even when false is
    	// returned, until unLockLoginDialog runs.
    	setEnabled(false);
    	// A visible bar means a login is already running. Example: the first Aceptar click gets
    	// true and the caller shows the bar; a second press before unlocking gets false and starts
    	// nothing.
    	if (_loginListener.getBarraProgreso().isVisible())
    		{
    		return false;
    		}
    	else
    		{
    		return true;
    		}
    }
    
    /**
     * Undoes lockLoginDialog by hiding the bar and then enabling the window again.
     */
    public void unLockLoginDialog()
    {
    	_loginListener.getBarraProgreso().setVisible(false);
    	setEnabled(true);
    }
    
    // </editor-fold>

    /**
     * Crea la ventana de login.
     */
    private LoginDialog()
    {
        super();
        this.setTitle("Acme Software");
        this.setResizable(false);
        // initComponents must run first, because initialize and loadRentevikUser both use the
        // components it creates.
        initComponents();
       	initialize();
        loadRentevikUser();

    }
    
    public void setDefaultLogin(String email, String password)
    	{
    	// Overwrites whatever loadRentevikUser put into the fields; the remember checkbox is left
    	// as it is.
    	passwordTextField.setText(password);
        emailTextField.setText(email);
    	}

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    // <editor-fold defaultstate="collapsed" desc="Variables">
    private RentevikButton aceptarBoton;
    private RentevikButton cancelarBoton;
    private RentevikLabel configuracionClienteMultipuestoLabel;
    private RentevikLabel emailLabel;
    private RentevikTextField emailTextField;
    private RentevikLabel olvidoContrasenyaLabel;
    private RentevikLabel passwordLabel;
    private RentevikPasswordField passwordTextField;
    private RentevikJCheckBox recordarPasswordCheckBox;
    private RentevikLabel tituloLabel;
    // End of variables declaration
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initializing">
    private void initComponents()
    {

        tituloLabel = new RentevikLabel();
        emailLabel = new RentevikLabel();
        passwordLabel = new RentevikLabel();
        emailTextField = new RentevikTextField();
        passwordTextField = new RentevikPasswordField();
        aceptarBoton = new RentevikButton();
        cancelarBoton = new RentevikButton();
        recordarPasswordCheckBox = new RentevikJCheckBox();
        olvidoContrasenyaLabel = new RentevikLabel();
        configuracionClienteMultipuestoLabel = new RentevikLabel();

        // Closing the window exits the JVM directly rather than through
        // RentevikBlackBoard.closeApp, which the Salir button uses.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Components are placed at fixed pixel positions; the 370x269 bounds set at the end fit
        // the 360-wide title and the buttons ending at x=300.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        tituloLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tituloLabel.setText("Identifíquese");
        // Style 1 is Font.BOLD; the link label below uses 0, plain.
        tituloLabel.setFont(new java.awt.Font("Arial", 1, 16));
        getContentPane().add(tituloLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, 360, 40));

        emailLabel.setText("Email");
        getContentPane().add(emailLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 60, 80, -1));

        passwordLabel.setText("Password");
        getContentPane().add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 90, 80, -1));
        // The fields start at x=120, right after the 80-wide labels at x=40, on the same rows y=60
        // and y=90.
        getContentPane().add(emailTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 60, 200, -1));
        getContentPane().add(passwordTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 90, 200, -1));

        aceptarBoton.setText("Aceptar");
        aceptarBoton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                aceptarBotonActionPerformed(evt);
            }
        });
        getContentPane().add(aceptarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 190, 120, -1));

        cancelarBoton.setText("Salir");
        cancelarBoton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancelarBotonActionPerformed(evt);
            }
        });
        getContentPane().add(cancelarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 190, 120, -1));

        recordarPasswordCheckBox.setText("Recordar email y password");
        recordarPasswordCheckBox.setFocusPainted(false);
        recordarPasswordCheckBox.setFocusable(false);
        recordarPasswordCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(recordarPasswordCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 120, 180, -1));

        olvidoContrasenyaLabel.setForeground(new java.awt.Color(51, 51, 255));
        olvidoContrasenyaLabel.setHorizontalAlignment(SwingConstants.CENTER);
        olvidoContrasenyaLabel.setText("-- ¿Olvidó su contraseña? --");
        olvidoContrasenyaLabel.setFont(new java.awt.Font("Arial", 0, 11));
        olvidoContrasenyaLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                olvidoContrasenyaLabelMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                olvidoContrasenyaLabelMouseExited(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                olvidoContrasenyaLabelMousePressed(evt);
            }
        });
        getContentPane().add(olvidoContrasenyaLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 140, 170, 15));

        configuracionClienteMultipuestoLabel.setForeground(Color.red);
        configuracionClienteMultipuestoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        configuracionClienteMultipuestoLabel.setText("-- Configuración del servidor --");
        configuracionClienteMultipuestoLabel.setFont(new java.awt.Font("Arial", 1, 13));
        configuracionClienteMultipuestoLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                configuracionClienteMultipuestoLabelMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                configuracionClienteMultipuestoLabelMouseExited(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                configuracionClienteMultipuestoLabelMousePressed(evt);
            }
        });
        getContentPane().add(configuracionClienteMultipuestoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 160, 210, -1));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed-size window; on a 1920x1080 screen x=(1920-370)/2=775 and
        // y=(1080-269)/2=405 after integer division.
        setBounds((screenSize.width - 370) / 2, (screenSize.height - 269) / 2, 370, 269);
    }
    // </editor-fold>

    private void aceptarBotonActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            if (emailTextField.getText().length() < 6)
            {
                RentevikOptionPane.showMessageDialog(getInstance(), "El nombre debe tener al menos seis caracteres");
                return;
            }
            // getPassword returns a char array; String.valueOf turns it into a string for the
            // length check and for the listener call.
            if (String.valueOf(passwordTextField.getPassword()).length() < 6)
            {
                RentevikOptionPane.showMessageDialog(getInstance(), "La contraseña debe tener al menos seis caracteres");
                return;
            }
            // Login starts only when the lock returns true; otherwise the window stays disabled
            // and nothing else happens.
            if (getInstance().lockLoginDialog())
            	{
            	_loginListener.getBarraProgreso().setVisible(true);
            	// The final false marks a normal, non-demo login, unlike the demo call in
            	// showLoginDialog.
            	getInstance().getLoginListener().aceptarLogin(emailTextField.getText(),
                    String.valueOf(passwordTextField.getPassword()), RentevikBlackBoard.getMacAddress(), System.getProperty("user.name"),false);
            	}

        } catch (Exception ex)
        {
            Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString()+" >>> "+ex.toString());
            // Unlocking here lets the user retry after a failure while starting the login, before
            // the exception text is shown.
            unLockLoginDialog();
            RentevikOptionPane.showMessageDialog(getInstance(), "Error al iniciar sesión: "+ex.toString());
        }
    }

    private void cancelarBotonActionPerformed(java.awt.event.ActionEvent evt)
    {

        // Same exit path as the demo purchase and licence branches.
        RentevikBlackBoard.closeApp();
    }

    private void olvidoContrasenyaLabelMousePressed(java.awt.event.MouseEvent evt)
    {
        OlvidoSuContrasenyaDialog.getInstance().showOlvidoSuContrasenyaDialog();
    }

    private void olvidoContrasenyaLabelMouseEntered(java.awt.event.MouseEvent evt)
    {
        // Hover swaps the link colour to red; on exit it goes back to the RGB(51,51,255) set in
        // initComponents.
        olvidoContrasenyaLabel.setForeground(Color.RED);

    }

    private void olvidoContrasenyaLabelMouseExited(java.awt.event.MouseEvent evt)
    {
        olvidoContrasenyaLabel.setForeground(new Color(51, 51, 255));

    }

    private void configuracionClienteMultipuestoLabelMouseEntered(java.awt.event.MouseEvent evt)
    {
        // This label swaps the opposite way from the password link: blue on hover, red otherwise.
        configuracionClienteMultipuestoLabel.setForeground(new Color(51, 51, 255));
    }

    private void configuracionClienteMultipuestoLabelMouseExited(java.awt.event.MouseEvent evt)
    {
        configuracionClienteMultipuestoLabel.setForeground(Color.red);
    }

    private void configuracionClienteMultipuestoLabelMousePressed(java.awt.event.MouseEvent evt)
    {
        // Reachable only in multipuesto mode, since initialize hides this label in every other
        // mode.
        ConfigurarNombreServidorDialog.getInstance().showConfigurarNombreServidorDialog();
    }

//</editor-fold>
    public ILoginListener getLoginListener()
    {
        return _loginListener;
    }

    public void setLoginListener(ILoginListener _loginListener)
    {
        this._loginListener = _loginListener;
    }

    public boolean isRecordarPasswordSelected()
    {
        // loadRentevikUser sets this box to reflect whether gab.dat was found and read without
        // error.
        return recordarPasswordCheckBox.isSelected();
    }


    /**
     * Carga los datos de usuario del archivo gab.dat.
     */
    private void loadRentevikUser()
    {
    ObjectInputStream ois = null;
    try
    {
    // Same path as saveUserDat and deleteUserDat, relative to the program path.
    File file = new File(RentevikActivator.getProgramPath()+"/configuration/gab.dat");
    if (file.exists())
    {
    ois = new ObjectInputStream(new FileInputStream(file));
    // Email and password are stored encrypted, so they are decrypted here, mirroring saveUserDat.
    RentevikUserEntity rentevikUser = (RentevikUserEntity) ois.readObject();
    //DES decryption
    passwordTextField.setText(DesEncrypter.getInstance().decrypt(rentevikUser.getPassword()));
    emailTextField.setText(DesEncrypter.getInstance().decrypt(rentevikUser.getEmail()));
    
    ois.close();
    // Ticked only when the whole file was read and decrypted without error.
    recordarPasswordCheckBox.setSelected(true);
    }
    else
    {
    recordarPasswordCheckBox.setSelected(false);
    }
    } 
    catch (Exception ex)
    {
    //error leyendo o descifrando gab.dat
    Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString()+" >>> "+ex.toString());
    // On failure the box is cleared, though the password field may already hold a value if only
    // the email decryption failed.
    recordarPasswordCheckBox.setSelected(false);
    if (ois != null)
    	{
    	// A close error is ignored because the load has already failed.
    	try {ois.close();}catch(IOException io){}
    	}
    }

    }

    /**
     * Guarda en gab.dat el rentevikUser recibido, con el email y el password cifrados.
     * @param rentevikUser
     * @throws Exception
     */
    public void saveUserDat(RentevikUserEntity rentevikUser) throws Exception
    {
    //cifrando el entity que va a ser guardado en fichero
    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(RentevikActivator.getProgramPath()+"/configuration/gab.dat"));
    // The FileOutputStream above has already created or emptied gab.dat; encryption is applied to
    // the value from cloneEntity, not to the entity passed in.
    RentevikUserEntity rentevikUserEnvio = rentevikUser.cloneEntity();
    rentevikUserEnvio.setEmail(DesEncrypter.getInstance().encrypt(rentevikUserEnvio.getEmail()));
    rentevikUserEnvio.setPassword(DesEncrypter.getInstance().encrypt(rentevikUserEnvio.getPassword()));

    oos.writeObject(rentevikUserEnvio);
    oos.close();
    }
    
    /**
     * Elimina "gab.dat"
     */
    public void deleteUserDat() throws Exception
    	{
    	File fichero = new File(RentevikActivator.getProgramPath()+"/configuration/gab.dat");
    	if (fichero.exists())
			{
			// The boolean result of delete is ignored, and a missing file is not an error.
			fichero.delete();
			}
    	}

	/**
	 * F5 has no action in this window.
	 */
	public void f5Pressed() {}

	public void keyPressed(KeyEvent evt) {
		// The base handling runs first; then F12 and Escape click the buttons, so the keys go
		// through the same validation, lock and close logic as mouse clicks.
		super.keyPressed(evt);
		if (evt.getKeyCode()==KeyEvent.VK_F12)				
			{
			aceptarBoton.doClick();
			}
		else if (evt.getKeyCode()==KeyEvent.VK_ESCAPE)				
			{
			cancelarBoton.doClick();
			}
	}

	public void initialize() {
		// Called from the constructor after initComponents; the server configuration label is
		// shown only in multipuesto mode.
		if (RentevikBlackBoard.isModoMultipuesto())
    		configuracionClienteMultipuestoLabel.setVisible(true);
    	else
    		configuracionClienteMultipuestoLabel.setVisible(false);
		
	}


}
