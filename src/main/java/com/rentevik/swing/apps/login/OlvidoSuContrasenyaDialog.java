package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.factories.RecordarPasswordRequestFactory;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Entorno de edición del formulario para olvido_su_contrasenya.
 * <br>Pide la dirección de correo electrónico del usuario y lanza la petición RecordarPasswordRequest.
 * Los workflows RecordarPassword muestran la respuesta sobre este diálogo y lo ocultan si todo ha ido bien.
 */
public class OlvidoSuContrasenyaDialog extends RentevikDialog
{
  private static final long serialVersionUID = 1L;
  /**
   * The one dialog, created on the first getInstance call and reused afterwards; neither closing
   * nor cancelling clears this reference.
   */
  private static OlvidoSuContrasenyaDialog _instance;

  // teclas función
  @Override
  public void f12Pressed()
  {
    // F12 goes through the Accept button, with the same address check.
    aceptarBoton.doClick();
  }
  @Override
  public void f11Pressed()
  {

  }
  @Override
  public void f10Pressed()
  {

  }
  @Override
  public void f9Pressed()
  {

  }
  @Override
  public void f8Pressed()
  {

  }
  @Override
  public void f7Pressed()
  {

  }
  @Override
  public void f6Pressed()
  {

  }
  @Override
  public void f5Pressed()
  {

  }
  @Override
  public void f4Pressed()
  {

  }
  @Override
  public void f3Pressed()
  {

  }
  @Override
  public void f2Pressed()
  {

  }
  @Override
  public void f1Pressed()
  {

  }
  @Override
  public void esc()
  {
    // Esc behaves exactly like the Cancel button.
    cancelarBoton.doClick();
  }

  /**
   * Método para obtener la instancia al diálogo
   * <DD>Nótese que se trata de una clase tipo singleton.
   * @return instancia al formulario OlvidoSuContrasenyaDialog
   */
  public static OlvidoSuContrasenyaDialog getInstance()
  {
    // Not synchronized: this stays single-instance only while every call comes from one thread,
    // such as the Swing event thread.
    if (_instance == null)
    {
      // Creating this dialog also creates the login dialog first if it does not exist yet, because
      // that dialog is the owner.
      _instance = new OlvidoSuContrasenyaDialog();
    }
    return _instance;
  }

  /**
   * Constructor del diálogo
   */
  private OlvidoSuContrasenyaDialog()
  {
    // The owner is the login dialog, from whose link this dialog is opened.
    super(LoginDialog.getInstance());
    setTitle("¿Olvidó su contraseña?");
    // Non-modal, so setVisible(true) returns at once and the workflows' answer can be shown over
    // this dialog while it is open.
    setModal(false);
    setResizable(false);
    initComponents();
    initialize();
  }

  /**
   * Inicializaciones de la clase
   */
  public void initialize()
  {}

  /**
   * Método para ocultar el diálogo
   */
  public void hideOlvidoSuContrasenyaDialog()
  {
    setVisible(false);
  }

  /**
   * Método para mostrar el diálogo
   */
  public void showOlvidoSuContrasenyaDialog()
  {
    try
    {
      // The address is asked afresh on every opening.
      emailTextField.setText("");
      emailTextField.requestFocus();
      setVisible(true);
    }
    catch (Exception e)
    {
      // Failures are only logged, as the time plus the exception's toString, with no stack trace
      // and no message to the user.
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  // Inicio código generador de los componentes
  private void initComponents()
  {
    rentevikPanel1 = new com.rentevik.swing.components.RentevikPanel();
    introduzcaEmailLabel = new com.rentevik.swing.components.RentevikLabel();
    emailTextField = new com.rentevik.swing.components.RentevikTextField();
    leEnviaremosLabel = new com.rentevik.swing.components.RentevikLabel();
    aceptarBoton = new com.rentevik.swing.components.RentevikButton();
    cancelarBoton = new com.rentevik.swing.components.RentevikButton();

    // Closing from the title bar disposes the window, but _instance still holds it and a later
    // setVisible(true) shows it again.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    // AbsoluteLayout places each component at a fixed x, y, width and height; a height of -1 means
    // the component's preferred height.
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    rentevikPanel1.setBackground(new java.awt.Color(217, 230, 242));
    rentevikPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    rentevikPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    introduzcaEmailLabel.setText("Introduzca su dirección de correo electrónico:");
    rentevikPanel1.add(introduzcaEmailLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 250, -1));
    // The field starts at x=270, where the label ending at 20+250 leaves off.
    rentevikPanel1.add(emailTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 10, 210, -1));

    leEnviaremosLabel.setText("(Le enviaremos su contraseña a la dirección de correo electrónico con la que se registró)");
    leEnviaremosLabel.setFont(new java.awt.Font("Arial", 0, 10));
    rentevikPanel1.add(leEnviaremosLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 460, -1));

    getContentPane().add(rentevikPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 510, 60));

    aceptarBoton.setText("Aceptar (F12)");
    aceptarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        aceptarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(aceptarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 80, 120, -1));

    cancelarBoton.setText("Cancelar");
    cancelarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cancelarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(cancelarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 80, 120, -1));

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 550x154 window on the screen; on a 1920x1080 screen it sits at
    // x=(1920-550)/2=685, y=(1080-154)/2=463.
    setBounds((dim.width - 550) / 2, (dim.height - 154) / 2, 550, 154);

  } // fin initComponents

  private void aceptarBotonActionPerformed(ActionEvent event)
  {
    try
    {
      String email = emailTextField.getText();
      // An empty or malformed address is refused here and nothing is queued.
      if (!RentevikUtils.isEmailAddress(email))
      {
        RentevikOptionPane.showMessageDialog(this, "Debe introducir una dirección de correo electrónico válida");
        emailTextField.requestFocus();
        return;
      }
      // The dialog stays open: the RecordarPassword workflows show their answer over it and hide
      // it when the message has been sent.
      RentevikManager.getInstance().addDocument(new RecordarPasswordRequestFactory().buildNatDocument(email));
    }
    catch (Exception e)
    {
      // If building or queuing the request throws, the error is only logged and the dialog stays
      // open with the address still typed.
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  private void cancelarBotonActionPerformed(ActionEvent e)
  {
    try
    {
      // Only hides the dialog: the instance is kept for the next opening, which clears the address
      // field.
      hideOlvidoSuContrasenyaDialog();
    }
    catch (Exception exception)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + exception.toString());
    }
  }

  // Variables declaration - do not modify
  private com.rentevik.swing.components.RentevikButton aceptarBoton;
  private com.rentevik.swing.components.RentevikButton cancelarBoton;
  private com.rentevik.swing.components.RentevikTextField emailTextField;
  private com.rentevik.swing.components.RentevikLabel introduzcaEmailLabel;
  private com.rentevik.swing.components.RentevikLabel leEnviaremosLabel;
  private com.rentevik.swing.components.RentevikPanel rentevikPanel1;
  // End of variables declaration

}
