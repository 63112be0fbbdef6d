/*
 * Asks the user how to enter the application and records the answer for the caller. The dialog is
 * a modal singleton, built on first use and owned by the always-on-top dialog.
 * showDemoAgendaInternetDialog hides the Registrar producto and Comprar buttons, then blocks until
 * a button handler hides the dialog. After that, getBotonPulsado returns the text the pressed
 * button stored. Closing the window instead calls RentevikBlackBoard.closeApp and skips the normal
 * close handling. No F-key and no Esc handler does anything here.
 */
package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * Entorno de edición del formulario para demo_agenda_internet
 */
public class DemoAgendaInternetDialog extends RentevikDialog
{
  private static final long serialVersionUID = 1L;
  private static DemoAgendaInternetDialog _instance;
  /**
   * A shared static answer that starts as the empty string. Nothing clears it on show, so it keeps
   * the last stored text until another button is pressed.
   */
  private static String _botonPulsado = "";

  // teclas función
  @Override
  public void f12Pressed()
  {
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

  }

  /**
   * Método para obtener la instancia al diálogo
   * <DD>Nótese que se trata de una clase tipo singleton.
   * @return instancia al formulario DemoAgendaInternetDialog
   */
  public static DemoAgendaInternetDialog getInstance()
  {
    // The first call builds the dialog; later calls return the same object.
    if (_instance == null)
    {
      _instance = new DemoAgendaInternetDialog();
    }
    return _instance;
  }


  /**
   * Constructor del diálogo
   */
  private DemoAgendaInternetDialog()
  {
    // The owner is the AlwaysOnTopDialog singleton. Making the dialog modal is what makes the show
    // method wait for an answer.
    super(AlwaysOnTopDialog.getInstance());
    setTitle("Demo Agenda (INTERNET)");
    setModal(true);
    setResizable(false);
    initComponents();
    initialize();
  }

  /** Inicializaciones de la clase */
  public void initialize()
  {}

  /**
   * Método para ocultar el diálogo
   */
  public void hideDemoAgendaInternetDialog()
  {
    // Hiding a modal dialog ends the block in showDemoAgendaInternetDialog, letting the caller
    // read the answer.
    setVisible(false);
  }

  /**
   * Método para mostrar el diálogo
   */
  public void showDemoAgendaInternetDialog()
  {
    // Both buttons are hidden on every show, so only Demo and Ya registrado can be pressed.
    registrarProductoBoton.setVisible(false);
    comprarBoton.setVisible(false);
    // Blocks here because the dialog is modal, and returns once a button handler has hidden it.
    setVisible(true);
  }

  // Inicio código generador de los componentes
  private void initComponents()
  {
    rentevikPanel1 = new com.rentevik.swing.components.RentevikPanel();
    siDesaLabel = new com.rentevik.swing.components.RentevikLabel();
    demoBoton = new com.rentevik.swing.components.RentevikButton();
    yaRegistradoBoton = new com.rentevik.swing.components.RentevikButton();
    comprarBoton = new com.rentevik.swing.components.RentevikButton();
    seleccioneLabel = new com.rentevik.swing.components.RentevikLabel();
    registrarProductoBoton = new com.rentevik.swing.components.RentevikButton();

    // Frame closing never reaches this disposal, because processWindowEvent handles WINDOW_CLOSING
    // itself.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    rentevikPanel1.setBackground(new java.awt.Color(217, 230, 242));
    rentevikPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    rentevikPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    siDesaLabel.setText("<html><b>Demo:</b> pulse aquí y durante 30 días podrá utilizar el programa en su totalidad. Le aparecerá un formulario donde dará de alta al usuario administrador del 'Gestor Gábilos'. Pasados los 30 días, podrá acceder al programa y  consultar los datos introducidos,  pero  no podrá insertar nuevos datos o modificar los ya existentes. Si desea adquirir el programa, deberá entrar en la web <a href=\"http://www.vendor-shop.example\">www.vendor-shop.example</a> y realizar la compra desde allí.<br><br><b>Ya registrado:</b> si su usuario ya ha sido creado por un usuario administrador de 'Gestor Gábilos', éste deberá suministrarle sus datos (usuario y contraseña) y deberá entrar a través de esta opción.</html>");
    rentevikPanel1.add(siDesaLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 380, 190));

    getContentPane().add(rentevikPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 390, 200));

    demoBoton.setText("Demo");
    demoBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        demoBotonActionPerformed(evt);
      }
    });

    getContentPane().add(demoBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 55, 120, -1));

    yaRegistradoBoton.setText("Ya registrado");
    yaRegistradoBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        yaRegistradoBotonActionPerformed(evt);
      }
    });

    getContentPane().add(yaRegistradoBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 55, 120, -1));

    comprarBoton.setText("Comprar");
    comprarBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        comprarBotonActionPerformed(evt);
      }
    });

    getContentPane().add(comprarBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 50, 110, -1));

    seleccioneLabel.setText("Seleccione el modo en el que desee entrar en la aplicación:");
    getContentPane().add(seleccioneLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, 330, -1));

    registrarProductoBoton.setText("Registrar producto");
    registrarProductoBoton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        registrarProductoBotonActionPerformed(evt);
      }
    });

    getContentPane().add(registrarProductoBoton, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, 140, -1));

    // A fixed size of 445x363, centred on the screen by the null argument.
    setSize(new java.awt.Dimension(445, 363));
    setLocationRelativeTo(null);
  } // fin initComponents

  private void demoBotonActionPerformed(ActionEvent event)
  {
    // Demo stores "Registrar producto", the same text the Registrar producto button stores, so
    // getBotonPulsado returns that value for either button.
    _botonPulsado = "Registrar producto";
    hideDemoAgendaInternetDialog();
  }

  private void yaRegistradoBotonActionPerformed(ActionEvent event)
  {
    // The answer is stored before hiding, so it is already set when the blocked show call returns.
    _botonPulsado = "Ya registrado";
    hideDemoAgendaInternetDialog();
  }

  private void comprarBotonActionPerformed(ActionEvent event)
  {
    _botonPulsado = "Comprar";
    hideDemoAgendaInternetDialog();
  }

  private void registrarProductoBotonActionPerformed(ActionEvent event)
  {
    _botonPulsado = "Registrar producto";
    hideDemoAgendaInternetDialog();
  }

  // Variables declaration - do not modify
  private com.rentevik.swing.components.RentevikButton comprarBoton;
  private com.rentevik.swing.components.RentevikButton demoBoton;
  private com.rentevik.swing.components.RentevikPanel rentevikPanel1;
  private com.rentevik.swing.components.RentevikButton registrarProductoBoton;
  private com.rentevik.swing.components.RentevikLabel seleccioneLabel;
  private com.rentevik.swing.components.RentevikLabel siDesaLabel;
  private com.rentevik.swing.components.RentevikButton yaRegistradoBoton;
  // End of variables declaration

  @Override
  protected void processWindowEvent(WindowEvent e)
  {
    // es necesario interceptar aquí antes de que se procese el evento
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      // WINDOW_CLOSING stops here: the app is closed and super is not called. DISPOSE_ON_CLOSE
      // never runs, and _botonPulsado is left as it was.
      RentevikBlackBoard.closeApp();
    }
    else
    {
      // Every other window event gets the default handling.
      super.processWindowEvent(e);
    }
  }

  public String getBotonPulsado()
  {
    // Meant to be read after showDemoAgendaInternetDialog returns. Before any button has been
    // pressed, it returns the empty string.
    return _botonPulsado;
  }

}
