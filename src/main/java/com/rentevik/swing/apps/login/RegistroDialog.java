package com.rentevik.swing.apps.login;

import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.exception.ValidationFieldException;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Entorno de edición del formulario para registro.
 * <br>Recoge los datos del nuevo usuario y se los pasa al ILoginListener del LoginDialog
 * (sendRegistrarUsuario); la respuesta de la aplicación llega por processRegistrarUsuarioResponse.
 */
public class RegistroDialog extends RentevikDialog
{
  private static final long serialVersionUID = 1L;
  /**
   * The one dialog, created on the first getInstance call; hiding it keeps every field and check
   * box as the user left them.
   */
  private static RegistroDialog _instance;

  // teclas función
  @Override
  public void f12Pressed()
  {
    // F12 goes through the Register button, with the same checks.
    registrarBoton.doClick();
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
    // Esc and closing the window behave exactly like the Cancel button.
    cancelarBoton.doClick();
  }

  /**
   * Método para obtener la instancia al diálogo
   * <DD>Nótese que se trata de una clase tipo singleton.
   * @return instancia al formulario RegistroDialog
   */
  public static RegistroDialog getInstance()
  {
    // Not synchronized: this stays single-instance only while every call comes from one thread,
    // such as the Swing event thread.
    if (_instance == null)
    {
      _instance = new RegistroDialog();
    }
    return _instance;
  }

  /**
   * Constructor del diálogo
   */
  private RegistroDialog()
  {
    // Opened from the demo choice, while the login window is still hidden, so like the demo
    // dialogs it is owned by the always-on-top dialog.
    super(AlwaysOnTopDialog.getInstance());
    setTitle("Registrar producto");
    // Non-modal, so showRegistroDialog returns as soon as the dialog is visible.
    setModal(false);
    setResizable(false);
    initComponents();
    initialize();
  }

  /**
   * Inicializaciones de la clase
   */
  public void initialize()
  {
    // initialize runs only once, from the constructor, so both boxes are ticked on the first
    // showing only; later showings keep the user's last choice.
    aceptaLOPDCheckBox.setSelected(true);
    enviarEmailCheckBox.setSelected(true);
  }

  /**
   * Método para ocultar el diálogo
   */
  public void hideRegistroDialog()
  {
    setVisible(false);
  }

  /**
   * Método para mostrar el diálogo
   */
  public void showRegistroDialog()
  {
    try
    {
      // What was typed is kept, so a registration the application refuses can be corrected.
      nombreTextField.requestFocus();
      setVisible(true);
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  // Inicio código generador de los componentes
  private void initComponents()
  {
    rentevikPanel1 = new com.rentevik.swing.components.RentevikPanel();
    introduzcaDatosLabel = new com.rentevik.swing.components.RentevikLabel();
    nombreLabel = new com.rentevik.swing.components.RentevikLabel();
    nombreTextField = new com.rentevik.swing.components.RentevikTextField();
    emailLabel = new com.rentevik.swing.components.RentevikLabel();
    emailTextField = new com.rentevik.swing.components.RentevikTextField();
    passwordLabel = new com.rentevik.swing.components.RentevikLabel();
    passwordTextField = new com.rentevik.swing.components.RentevikPasswordField();
    telefonoLabel = new com.rentevik.swing.components.RentevikLabel();
    telefonoTextField = new com.rentevik.swing.components.RentevikTextField();
    paisLabel = new com.rentevik.swing.components.RentevikLabel();
    paisTextField = new com.rentevik.swing.components.RentevikTextField();
    aceptaLOPDCheckBox = new com.rentevik.swing.components.RentevikJCheckBox();
    enviarEmailCheckBox = new com.rentevik.swing.components.RentevikJCheckBox();
    registrarBoton = new com.rentevik.swing.components.RentevikButton();
    cancelarBoton = new com.rentevik.swing.components.RentevikButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    // Fixed-pixel layout: the data rows are 30 pixels apart from y=40 to y=160, with 120-wide
    // labels at x=20 and 280-wide fields at x=140.
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    rentevikPanel1.setBackground(new java.awt.Color(217, 230, 242));
    rentevikPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    rentevikPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    introduzcaDatosLabel.setText("Introduzca sus datos para registrar el producto:");
    rentevikPanel1.add(introduzcaDatosLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 400, -1));

    nombreLabel.setText("Nombre");
    rentevikPanel1.add(nombreLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 120, -1));
    rentevikPanel1.add(nombreTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 40, 280, -1));

    emailLabel.setText("Email");
    rentevikPanel1.add(emailLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 120, -1));
    rentevikPanel1.add(emailTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 70, 280, -1));

    passwordLabel.setText("Password");
    rentevikPanel1.add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 120, -1));
    rentevikPanel1.add(passwordTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 100, 280, -1));

    telefonoLabel.setText("Teléfono");
    rentevikPanel1.add(telefonoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 120, -1));
    rentevikPanel1.add(telefonoTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 130, 280, -1));

    paisLabel.setText("País");
    rentevikPanel1.add(paisLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 120, -1));
    rentevikPanel1.add(paisTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 160, 280, -1));

    aceptaLOPDCheckBox.setText("Acepto la política de protección de datos (LOPD)");
    aceptaLOPDCheckBox.setFocusPainted(false);
    rentevikPanel1.add(aceptaLOPDCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, 400, -1));

    enviarEmailCheckBox.setText("Enviarme un correo electrónico con los datos del registro");
    enviarEmailCheckBox.setFocusPainted(false);
    rentevikPanel1.add(enviarEmailCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 215, 400, -1));

    getContentPane().add(rentevikPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 440, 250));

    registrarBoton.setText("Registrar (F12)");
    registrarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        registrarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(registrarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 270, 120, -1));

    cancelarBoton.setText("Cancelar");
    cancelarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cancelarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(cancelarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 270, 120, -1));

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 470x345 window; on a 1920x1080 screen it sits at x=(1920-470)/2=725,
    // y=(1080-345)/2=367.
    setBounds((dim.width - 470) / 2, (dim.height - 345) / 2, 470, 345);

  } // fin initComponents

  private void registrarBotonActionPerformed(ActionEvent event)
  {
    try
    {
      // A new entity is built on every click, so a refused attempt leaves nothing behind for the
      // next one.
      RentevikUserEntity usuario = new RentevikUserEntity();
      try
      {
        // The entity's setters validate each field; the first one refused is reported and the
        // user stays on the dialog.
        usuario.setNombre(nombreTextField.getText());
        usuario.setEmail(emailTextField.getText());
        // getPassword returns a char array; String.valueOf turns it into the String the entity
        // stores.
        usuario.setPassword(String.valueOf(passwordTextField.getPassword()));
        usuario.setTelefono(telefonoTextField.getText());
        usuario.setPais(paisTextField.getText());
      }
      catch (ValidationFieldException e)
      {
        // Focus is left where it was, and the fields after the refused one have not been checked
        // yet.
        RentevikOptionPane.showMessageDialog(this, e.toString());
        return;
      }
      // The e-mail is the user name for the login and the address password reminders go to.
      if (!RentevikUtils.isEmailAddress(usuario.getEmail()))
      {
        RentevikOptionPane.showMessageDialog(this, "Debe introducir una dirección de correo electrónico válida");
        emailTextField.requestFocus();
        return;
      }
      // LoginDialog refuses passwords shorter than six characters, so none is registered.
      if (usuario.getPassword().length() < 6)
      {
        RentevikOptionPane.showMessageDialog(this, "La contraseña debe tener al menos seis caracteres");
        passwordTextField.requestFocus();
        return;
      }
      // A new user is its own master (idMaster == userId).
      usuario.setIdMaster(usuario.getUserId());
      // Stored as the text "SI" or "NO"; an unticked box does not stop the registration, which is
      // sent with "NO".
      usuario.setAceptaLOPD(aceptaLOPDCheckBox.isSelected() ? "SI" : "NO");

      // The dialog is hidden only after sendRegistrarUsuario returns, so if the call throws, the
      // error is logged and the data stays on screen.
      LoginDialog.getInstance().getLoginListener().sendRegistrarUsuario(usuario, Boolean.valueOf(enviarEmailCheckBox.isSelected()));
      // The fields are not cleared, so they are still filled if the dialog is shown again.
      hideRegistroDialog();
    }
    catch (Exception e)
    {
      // Failures are only logged, with no message to the user.
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  private void cancelarBotonActionPerformed(ActionEvent event)
  {
    try
    {
      hideRegistroDialog();
      // Back to the start of the login, where the demo dialog is offered again; otherwise no
      // window would be left open.
      LoginDialog.getInstance().showLoginDialog();
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass()).error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    }
  }

  // Variables declaration - do not modify
  private com.rentevik.swing.components.RentevikJCheckBox aceptaLOPDCheckBox;
  private com.rentevik.swing.components.RentevikButton cancelarBoton;
  private com.rentevik.swing.components.RentevikLabel emailLabel;
  private com.rentevik.swing.components.RentevikTextField emailTextField;
  private com.rentevik.swing.components.RentevikJCheckBox enviarEmailCheckBox;
  private com.rentevik.swing.components.RentevikLabel introduzcaDatosLabel;
  private com.rentevik.swing.components.RentevikLabel nombreLabel;
  private com.rentevik.swing.components.RentevikTextField nombreTextField;
  private com.rentevik.swing.components.RentevikLabel paisLabel;
  private com.rentevik.swing.components.RentevikTextField paisTextField;
  private com.rentevik.swing.components.RentevikLabel passwordLabel;
  private com.rentevik.swing.components.RentevikPasswordField passwordTextField;
  private com.rentevik.swing.components.RentevikPanel rentevikPanel1;
  private com.rentevik.swing.components.RentevikButton registrarBoton;
  private com.rentevik.swing.components.RentevikLabel telefonoLabel;
  private com.rentevik.swing.components.RentevikTextField telefonoTextField;
  // End of variables declaration

}
