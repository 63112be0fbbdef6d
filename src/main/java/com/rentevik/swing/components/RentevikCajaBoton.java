package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;

import java.awt.Color;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class RentevikCajaBoton extends RentevikPanel implements FocusListener, KeyListener, ActionListener {
    
    //default labels for each popup menu option
    private static String EDITAR_COMMAND = RentevikDiccionaryCommitted.getLanguageValue("Editar (F2)");
    /**
     * The four labels are translated once, when the class loads; popup items, the
     * removeXXX/isXXXEnabled lookups and actionPerformed all compare against these same strings,
     * so changing the language later leaves the menu and the command checks out of step.
     */
    private static String LISTAR_COMMAND = RentevikDiccionaryCommitted.getLanguageValue("Listar (F3)");
    private static String ALTA_COMMAND = RentevikDiccionaryCommitted.getLanguageValue("Alta (F6)");
    private static String BUSCAR_COMMAND = RentevikDiccionaryCommitted.getLanguageValue("Buscar (F5)");
    //array of popup options' label values
    public static String[] popUpModel = {EDITAR_COMMAND,LISTAR_COMMAND,ALTA_COMMAND,BUSCAR_COMMAND};
    //popup options visibility methods
    public void removeBuscar(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.BUSCAR_COMMAND)) { popup.remove(i); break; }}
    /**
     * The remove methods delete only the first item whose label matches, ignoring case.
     */
    public void removeAlta(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.ALTA_COMMAND)) { popup.remove(i); break; }}
    public void removeEditar(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.EDITAR_COMMAND)) { popup.remove(i); break; }}
    public void removeListar(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.LISTAR_COMMAND)) { popup.remove(i); break; }}
    /**
     * "Enabled" means that the item is still in the menu and not greyed out through
     * setXXXEnabled(false); only then does its F-key shortcut run.
     */
    public boolean isBuscarEnabled(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.BUSCAR_COMMAND)) return popup.getItem(i).isEnabled(); return false; }
    public boolean isAltaEnabled(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.ALTA_COMMAND)) return popup.getItem(i).isEnabled(); return false; }
    public boolean isEditarEnabled(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.EDITAR_COMMAND)) return popup.getItem(i).isEnabled(); return false; }
    public boolean isListarEnabled(){ for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(RentevikCajaBoton.LISTAR_COMMAND)) return popup.getItem(i).isEnabled(); return false; } 
    /**
     * Items are found by label, so a removeXXX call does not shift them; a removed item is left
     * untouched.
     */
    public void setBuscarEnabled(boolean visible) { setItemEnabled(RentevikCajaBoton.BUSCAR_COMMAND, visible); }
    public void setAltaEnabled(boolean visible) { setItemEnabled(RentevikCajaBoton.ALTA_COMMAND, visible); }
    public void setEditarEnabled(boolean visible) { setItemEnabled(RentevikCajaBoton.EDITAR_COMMAND, visible); }
    public void setListarEnabled(boolean visible) { setItemEnabled(RentevikCajaBoton.LISTAR_COMMAND, visible); }
    private void setItemEnabled(String command, boolean visible) { for(int i=0; i<popup.getItemCount(); i++) if(popup.getItem(i).getLabel().equalsIgnoreCase(command)) { popup.getItem(i).setEnabled(visible); break; }}
    
    //Used for add custom object on click/select user
    protected Object _objetoCajaBoton;
    
    //is opened a button menu with a selected option
    private boolean _selected=false;
    
    //if the next variable is different to 0, when some character is writted on rentevikTextField,
    //it must have that minimum length
    private int longitudMinimaTexto = 3;
    
    //Used to avoid double actions, e.g. when user select some menu option
    private boolean popupActionPerformed = false;
    
    //Used for allow write on rentevikTextField an only, or minor, than three characters
    private boolean desactivarTresCaracteresMinimo = false;
    
    //Used for allow the gabbilosTextField for retrieve freely value
    private boolean permitirCualquierValor = false;
    
    /**
     * When true, a text of exactly "1" passes the minimum-length check in focusLost even if it is
     * shorter than longitudMinimaTexto.
     */
    private boolean permitirAltaCodigo1 = false;
    
    //Caller button of an popup menu with available actions (if any action is not necessary,
    //would be removed from popup via removeXXX method, or disabled via setXXXEnabled).
    //This JButton is the responsible for shows an popup menu with a list of actions when they are clicked
    protected JButton selectButton;
    //the text field where the user writes the value
    protected RentevikTextField rentevikTextField;
    //body popup with a simple menu, which contains actions to perform on RentevikTextField
    private PopupMenu popup;
    //total width of this component in px
    protected int totalWidth;
    //text at the last focus lost; focus lost checks only run when the text has changed since then
    private String _textoAnterior="";
    
    /**
     * Set by callers while the Listar flow is in progress; focusLost then skips focusLostCajaBoton
     * once and clears the flag.
     */
    private boolean haEntradoEnMenuListar = false;
    
    /** Creates a new instance of RentevikCajaBoton */
    public RentevikCajaBoton() {
        totalWidth = 122;
        initComponents();
        initialize();
    }
    
    /**
     * Creates a new instance of RentevikCajaBoton
     * @param _totalWidth Total width of the component in pixels */
    public RentevikCajaBoton(int _totalWidth) {
        totalWidth = _totalWidth;
        initComponents();
        initialize();
    }

    /**
     * It creates and adss on this panel all needed components: @selectButton and @this.rentevikTextField
     * It sets absolute layout for components position and width
     */
    protected void initComponents() { 
        selectButton = new JButton();
        rentevikTextField = new RentevikTextField();
        
        setLayout(new AbsoluteLayout());
        // The button takes the last 22 px of totalWidth and the text field takes the rest, so
        // totalWidth must be above 22; with the default 122 the field is 100 px wide.
        add( selectButton, new AbsoluteConstraints( totalWidth-22, 0, 22, 22) );
        add( rentevikTextField, new AbsoluteConstraints( 0, 0, totalWidth-22, 22) );
    }
    
    /**
     * Method called by constructor once the componentes are created. It creates popup menu,
     * adds the needed listeners into the components, prevent focus on button and adds an icon on it
     */
    private void initialize() {
        // The popup must exist before any listener can call showPopup or the set/remove methods.
        buidPopup( popUpModel );
        selectButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setRentevikCajaBotonSelected(true);
                rentevikTextField.requestFocus();
                showPopup(); //the button allows user to select some action
            }
        });
        // Keeping focus off the button means clicking it does not make the text field lose focus
        // and run the focusLost checks.
        selectButton.setFocusable(false); //the select button shouldn't be able to get focus
        rentevikTextField.addFocusListener(this); //each time text field loses focus, this.focusLost will be called
        rentevikTextField.addKeyListener(this); //text field handles the F2-F6 shortcuts
        selectButton.setIcon( new ImageIcon( this.getClass().getResource( "/com/rentevik/swing/images/gabCajaBoton.png" ) ) ); //sets an icon to sel button
    }
   
    @Override
    public void focusGained( FocusEvent e ) {
        rentevikTextField.setCaretPosition(0);
        rentevikTextField.selectAll();
        setRentevikCajaBotonSelected(true);
        focusGainedCajaBoton();
    }

    @Override
    public void focusLost( FocusEvent e ) {
        /*While a popup or shortcut action is running popupActionPerformed is true,
        and the focus lost is not processed*/
        if(popupActionPerformed) return;
        
        /*If the minimum length isn't desactivated and some text is written, check
        if it has the minimum length. If it is shorter, the object is null and a message is shown*/
        if(!_textoAnterior.equals(this.getText())){
            // Because && binds tighter than ||, this reads as (code-1 allowed and text "1") or
            // (non-empty and length >= minimum). With the minimum at 0 every non-empty text
            // passes; the empty one goes to the empty branch below.
            if(permitirAltaCodigo1 && rentevikTextField.getText().equals("1") || rentevikTextField.getText().length() > 0 && rentevikTextField.getText().length() >= longitudMinimaTexto){
                if(!this.isHaEntradoEnMenuListar())
                    focusLostCajaBoton();
            }else if(rentevikTextField.getText().length()>0){
                 // When the subclass returns true the short text is handled there: no message is
                 // shown and the object is kept.
                 if(!desactivarTresCaracteresMinimo && !focusLostMenos3CaracteresCajaBoton()){
                    JOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue("Debe introducir como mínimo "+Integer.toString(longitudMinimaTexto)+" letras"));
                    setObjetoCajaBoton(null);
                    // Focus goes back to the field so the user must correct the value;
                    // _textoAnterior is still updated below, so leaving the field again with the
                    // same text shows no second message.
                    rentevikTextField.requestFocus();
                }
            }else if(rentevikTextField.getText().replace(" ", "").length() == 0){
                setObjetoCajaBoton(null);
                forzarComprobacionesCajaBotonCuandoNull();
            }
        }
        // These steps run on every focus loss, even when the text is unchanged or the popup action
        // flag is off.
        forzarComprobacionesFocusLost();
        setRentevikCajaBotonSelected(false);
        setHaEntradoEnMenuListar(false);
        setTextoAnterior(this.getText());
    }
    
    @Override
    public void keyTyped(KeyEvent e) {}

    @Override
    public void keyPressed(KeyEvent event) {
        /*Actions on keyPressed set popupActionPerformed to true while they run
        and back to false afterwards, so focusLost ignores focus changes caused by the action*/
        if (event.getKeyCode() == KeyEvent.VK_F2 && isEditarEnabled() ) {
            // The flag is lowered right after the action returns, so only focus changes that
            // happen during the call are ignored, and a dialog opened by the action must be modal
            // for this to hold.
            popupActionPerformed = true;
            editar();
            popupActionPerformed=false;
        }
        if (event.getKeyCode() == KeyEvent.VK_F3 && isListarEnabled() ) {
            popupActionPerformed = true;
            listar();
            popupActionPerformed = false;
        }
        // F4 opens the menu exactly as a button click does, with no enabled check.
        if (event.getKeyCode() == KeyEvent.VK_F4) {
            setRentevikCajaBotonSelected(true);
            rentevikTextField.requestFocus();
            showPopup(); //the button allows user to select some action
        }
        if (event.getKeyCode() == KeyEvent.VK_F5 && isBuscarEnabled() ) {
            popupActionPerformed = true;
            buscar();
            popupActionPerformed = false;
        }
        if (event.getKeyCode() == KeyEvent.VK_F6  && isAltaEnabled()) {
            popupActionPerformed=true;
            alta();
            popupActionPerformed=false;
        }
    }
    
    @Override
    public void keyReleased(KeyEvent e) {}
    
    public void editar() { }
    
    public void listar() { }
    
    public void alta() { }
    
    public void buscar() { }
    
    public void focusLostCajaBoton(){ }
    
    /**
     * Called when focus is lost and the changed text is not empty but shorter than
     * the minimum number of characters
     * @return True if the case is handled here and no message is shown, false to show the default message
     */    
    public boolean focusLostMenos3CaracteresCajaBoton(){ return false; }
    
    public void focusGainedCajaBoton(){ }
    
    @Override
    public void transferFocus() {rentevikTextField.transferFocus();}
    
    @Override
    public void setFocusable(boolean focusable) { rentevikTextField.setFocusable(focusable); }
    
    @Override
    public void requestFocus() { rentevikTextField.requestFocus(); }
    
    public void setText(String text){ rentevikTextField.setText(text); }
    
    public String getText(){ return rentevikTextField.getText(); }
       
    @Override
    public void setEnabled(boolean enabled){ selectButton.setEnabled(enabled); rentevikTextField.setEnabled(enabled);  }
    
    @Override
    public boolean isEnabled(){ if(selectButton.isEnabled() && rentevikTextField.isEnabled()) return true; else return false; }
    
    /*These methods could be overriden for each customized component, according
    to their necessities. They could be forced to have @throws Exception*/
    public Long getIdObjetoCajaBoton() throws Exception { return null; }
    public void setObjetoCajaBotonFromId(Long id) throws Exception { }
    //end overriden methods
            
    public Object getObjetoCajaBoton(){ return _objetoCajaBoton; }
    
    public void setObjetoCajaBoton(Object _articulo) {
        // A null object also clears the text, which is how focusLost resets the field.
        if (_articulo==null)
            rentevikTextField.setText("");
        _objetoCajaBoton = _articulo; 
    }
    
    
    /** Método utilizado para la creación del menu de acciones
     * @param menuItems Array con las etiquetas del menú mostrado
     */    
    public void buidPopup(String[] menuItems) {
        popup = new PopupMenu();
        popup.addActionListener(this);
        // These UIManager entries affect tooltips of the whole application, not just this
        // component.
        UIManager.put("ToolTip.foreground", Color.BLACK);
        UIManager.put("ToolTip.background", Color.white);        
        for(int i = 0; i < menuItems.length; i++)  {
            popup.add(menuItems[i]);
        }            
        // Calling buidPopup again adds another PopupMenu without removing the old one, while the
        // popup field keeps only the newest.
        this.add(popup); 
    }
    
    /**
     * Shows a popup menu below the select button. It will be used to allow users to selec option on it
     */
    public final void showPopup() {
        // Shown at the button's left edge, directly below the 22 px row.
        popup.show(this,totalWidth-22,22);
    }
    
    
    /**
     * Called when a popup option is selected
     * @param e Selected option
     */
    public void actionPerformed(ActionEvent e) {
        // Setting the flag keeps focusLost from validating while the chosen action moves focus; a
        // label matching no command does nothing.
        popupActionPerformed = true;
        String actionCommand = e.getActionCommand();
        if (EDITAR_COMMAND.equals(actionCommand))
            editar();
        else if (LISTAR_COMMAND.equals(actionCommand))
            listar();
        else if (ALTA_COMMAND.equals(actionCommand))
            alta();
        else if (BUSCAR_COMMAND.equals(actionCommand)){
            buscar();
        }
        popupActionPerformed = false;
    }
    
    public RentevikTextField getRentevikTextField(){ return rentevikTextField; }
    
    public boolean isRentevikCajaBotonSelected(){ return _selected; }
    
    public void setRentevikCajaBotonSelected(boolean selected) { this._selected = selected; }
    
    /**
     * Return the length of minimun text field value writable value
     * @return the length of minimun text field value writable value
     */
    public int getLongitudMinimaTexto(){ return longitudMinimaTexto; }
    
    /**
     * Sets the length of minimun text field value writable value
     * @param _longitudMinimaTexto New value for longitudMinimaTexto
     */
    public void setLongitudMinimaTexto(int _longitudMinimaTexto){ longitudMinimaTexto = _longitudMinimaTexto; }
    
    /**
     * Gets desactivarTresCaracteresMinimo value
     * @return desactivarTresCaracteresMinimo value
     */
    public boolean getDesactivarTresCaracteresMinimo(){ return desactivarTresCaracteresMinimo; }
    
    /**
     * Sets new desactivarTresCaracteresMinimo value
     * @param _desactivarTresCaracteresMinimo New value
     */
    public void setDesactivarTresCaracteresMinimo(boolean _desactivarTresCaracteresMinimo){ desactivarTresCaracteresMinimo = _desactivarTresCaracteresMinimo;
        // Turning the check off sets the minimum to 0; turning it back on resets it to 3 and drops
        // any custom value from setLongitudMinimaTexto.
        if(desactivarTresCaracteresMinimo) longitudMinimaTexto = 0;
        else if(!desactivarTresCaracteresMinimo)longitudMinimaTexto = 3;
    }
    
    /**
     * Gets permitirCualquierValor value
     * @return permitirCualquierValor value
     */
    public boolean getPermitirCualquierValor(){ return permitirCualquierValor; }
    
    /**
     * Sets new permitirCualquierValor value
     * @param _permitirCualquierValor New value
     */
    public void setPermitirCualquierValor(boolean _permitirCualquierValor){ permitirCualquierValor = _permitirCualquierValor; }
    
    /**
     * Gets the text field of this component
     * @return the text field
     */
    public RentevikTextField getTextField(){ return rentevikTextField; }
    
    
    public boolean getPermitirAltaCodigo1(){ return permitirAltaCodigo1; }
    
    public void setPermitirAltaCodigo1(boolean _permitirAltaCodigo1){ permitirAltaCodigo1 = _permitirAltaCodigo1; }
    
    
    public void setTextoAnterior(String _textoAnterior){ this._textoAnterior = _textoAnterior; } 
    
    public boolean isHaEntradoEnMenuListar() {return haEntradoEnMenuListar;}

    public void setHaEntradoEnMenuListar(boolean haEntradoEnMenuListar) {this.haEntradoEnMenuListar = haEntradoEnMenuListar; }
    
    public void forzarComprobacionesFocusLost(){ /*sobreescribir si necesario*/ }
    
    public void forzarComprobacionesCajaBotonCuandoNull(){ /*sobreescribir si necesario*/ }
    
}
