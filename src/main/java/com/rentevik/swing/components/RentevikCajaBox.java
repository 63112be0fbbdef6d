package com.rentevik.swing.components;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Combobox con formato similar al del RentevikCajaBoton
 * Se muestran un RentevikCajaBoton, un combo y un textField. El combo lista los
 * valores del modelo filtrados por el texto del primer campo, y el segundo textField
 * muestra el valor del elemento seleccionado
 */
public class RentevikCajaBox extends JPanel{
    private ArrayList<IRentevikSwingBox> _model = new ArrayList<IRentevikSwingBox>();
    private DefaultComboBoxModel _comboModel = new DefaultComboBoxModel();
    private IRentevikSwingBox _selectedObject;
    private int _index=0;
    
    private RentevikCajaBoton          leftTextField;
    private RentevikTextField       rightTextField;
    private JComboBox     comboBox;
    
    /**
     * Construirá un RentevikSpinnerCajaBox vacío, con los anchos indicados para cada una de las cajas
     * @param _leftBoxWidth Ancho del cajaBoton
     * @param _rightBoxWidth Ancho del segundo textField
     */
    public RentevikCajaBox(int _leftBoxWidth, int _rightBoxWidth) throws Exception {
        super();
        this.initComponents(_leftBoxWidth, _rightBoxWidth);
    }
    
    /**
     * Construirá un RentevikSpinnerCajaBox vacío, con el ancho por defecto para el cajaBoton - 122px - así como para el
     * segundo textfield - 150px -           
     */
    public RentevikCajaBox() throws Exception {
        super();
        this.initComponents(122, 150);        
    } 
    
    private boolean updateComboModel(String filter){
        boolean encontrado = false;
        _comboModel.removeAllElements();
        for(IRentevikSwingBox s: _model){
            // Matching is a case-insensitive substring test; an empty filter matches every
            // element, so the return is true whenever the model is not empty.
            if(s.getBoxValue().toLowerCase().indexOf(filter.toLowerCase())>-1){
                encontrado=true;
                _comboModel.addElement(s.getBoxValue());
            }
        }
        return encontrado;
    }
    
    /**
     * Returns the index of the first element whose value is the picked text (ignoring case), or
     * -1.
     */
    private int getObjectFromModel(String filter){
        boolean encontrado = false;
        int i=0;
        while(!encontrado && i<_model.size()){
            if(_model.get(i).getBoxValue().equalsIgnoreCase(filter)){
                encontrado = true;
                return i;
            } else 
                i++;
        }
        return -1;
    }
    
    @Override
    public boolean requestFocusInWindow(){ 
        return leftTextField.requestFocusInWindow(); 
    }
    
    @Override
    public void requestFocus(){ 
        leftTextField.requestFocus(); 
    } 
    
    public void listarRentevikSpinnerCajaBox() {
        // Listing fills the combo with the whole model.
        if(this.updateComboModel("")) 
            comboBox.showPopup();
        else 
            comboBox.hidePopup();
    }

    public void editarRentevikSpinnerCajaBox() {
        //sobreescribir este método si es necesario
    }

    public void buscarRentevikSpinnerCajaBox() { 
        if(this.updateComboModel(leftTextField.getText())) 
            comboBox.showPopup();
        else 
            comboBox.hidePopup();
    }
    
    public void altaRentevikSpinnerCajaBox() {
        //sobreescribir este método si es necesario
    }
    
    public void focusLostRentevikSpinnerCajaBox(){
        comboBox.hidePopup();
    }
    
    private void initComponents(int _leftBoxWidth, int _rightWidth) throws Exception {
    	AbsoluteConstraints sin10 = new AbsoluteConstraints(0, 0, _leftBoxWidth, 22);
    	AbsoluteConstraints sin9 = new AbsoluteConstraints(0, 22, _leftBoxWidth, 0);
    	// The combo row is 0 px high, so the combo stays invisible and only its popup drop-down,
    	// opened below the left box, is seen; -1 lets the right field use its preferred height.
    	AbsoluteConstraints sin8 = new AbsoluteConstraints(_leftBoxWidth, 0, _rightWidth, -1);

	    setLayout( new AbsoluteLayout() );
	    setBackground( RentevikPanel.getColorFondoFormularios() );
	
	    comboBox = new JComboBox();
	    rightTextField = new com.rentevik.swing.components.RentevikTextField();
	
	    comboBox.setModel(_comboModel);
	    // Neither the combo nor the right field takes focus, so typing always stays in the left
	    // box.
	    comboBox.setFocusable(false);
        rightTextField.setFocusable(false);
	    leftTextField = new com.rentevik.swing.components.RentevikCajaBoton( _leftBoxWidth ) {
	    	public void listar() { RentevikCajaBox.this.listarRentevikSpinnerCajaBox(); }
	    	public void buscar() { RentevikCajaBox.this.buscarRentevikSpinnerCajaBox(); }
	    	public void editar() { RentevikCajaBox.this.editarRentevikSpinnerCajaBox(); }
	    	public void alta() { RentevikCajaBox.this.altaRentevikSpinnerCajaBox(); }
	    	public void focusLostCajaBoton(){
                RentevikCajaBox.this.focusLostRentevikSpinnerCajaBox();
            } 
	    };
	    comboBox.addPopupMenuListener(new PopupMenuListener() {
	        public void popupMenuCanceled(PopupMenuEvent e) {
	        }
	 
	        // Selection happens when the popup closes: the selected string is matched back to a
	        // model object, and both fields are filled from it.
	        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	            Object selectedItem = comboBox.getSelectedItem();
	            if(selectedItem!=null) {
	                int i = getObjectFromModel((String)selectedItem);
	                if(i>-1) {
	                    _index = i;
	                    _selectedObject = _model.get(_index);
	                    leftTextField.setText( _selectedObject.getBoxValue() );
	                    rightTextField.setText( _selectedObject.getTextFieldValue() );
	                }        
	            }
	        }
	 
	        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	        }
	    });
	    
	    leftTextField.getRentevikTextField().addKeyListener( new KeyListener() {
	
	        public void keyPressed(KeyEvent e) {
	        
	        }
	
	        public void keyReleased(KeyEvent e) {
	            // Function and arrow keys change no text, so the list F3 or F5 opened stays as it is.
	            if(e.isActionKey()) return;
	            // Below 3 characters the selection is cleared and no filtering is done, whatever
	            // the minimum length set on the left box.
	            if(leftTextField.getText().length()<3) {
	                comboBox.setSelectedItem(null);
	                comboBox.hidePopup();
	            } else {
	                if(updateComboModel(leftTextField.getText()))
	                    comboBox.showPopup();
	                else 
	                    comboBox.hidePopup();
	            }
	        }
	
	        public void keyTyped(KeyEvent e) {
	        
	        }
	    } );
        
	    add(leftTextField, sin10);
	    add(comboBox, sin9);
	    add(rightTextField, sin8);
    }

    /**
     * Devolverá el objeto seleccionado
     * La clae seleccionada debe implementar la interface IRentevikSwingBox
     * @return el objeto seleccionado por el usuario. Se podrá realizar el casting con la clase utilizada, o bien
     * se podrá llamar a sus métodos definidos en el interfaz
     */
    public Object getSelectedObject() {
        return _selectedObject;
    }

    /**
     * Este método permitirá precargar un objeto en el spinner.
     * Hay que tener la lista de objetos cargada previamente mediante @setModel, y la clase utilizada debe implementar la
     * Interfaz IRentevikSwingBox
     * @param _selectedObject Objeto a precargar.
     */
    public void setSelectedObject(IRentevikSwingBox _selectedObject) {
        this._selectedObject = _selectedObject;
        if(_selectedObject != null) {
            int i = getObjectFromModel(_selectedObject.getBoxValue());
            if(i>-1) _index = i;
            leftTextField.setText( _selectedObject.getBoxValue() );
            rightTextField.setText( _selectedObject.getTextFieldValue() );
        }
    }

    /**
     * Activará o desactivará el RentevikCajaBox dependiendo del verdadero/falso del parámetro
     * @param bln verdadero para habilitarlo o false para deshabilitarlo
     */
    @Override
    public void setEnabled(boolean bln){
        leftTextField.setEnabled(bln);
        rightTextField.setEnabled(bln);
    }
    
    @Override
    public void setFocusable(boolean bln){
        leftTextField.setFocusable(bln);
        // This changes the right field's enabled state, not its focusability.
        rightTextField.setEnabled(bln);
    }
    
    /**
     * Este método debe ser utilizado para establecer el modelo a mostrar al usuario en el ComboBox incorporado.
     * La clase utilizada debe implementar la interfaz IRentevikSwingBox, ya que el modelo debe ser un ArrayList de objetos
     * con dicha interfaz implementado.
     * Al seleccionar un elemento, getBoxValue() se mostrará en el primer campo de texto y
     * getTextFieldValue() en el segundo campo de texto.
     * @param _model ArrayList con los datos a mostrar, y cuyas clases implementen IRentevikSwingBox
     */
    public void setModel(ArrayList _model) {
        // The list is stored, not copied, so later changes by the caller show in the next
        // filtering; any previous selection is reset.
        this._model = _model;
        
        updateComboModel( "" );
        _index = 0;
        _selectedObject = null;
        leftTextField.setText("");
        rightTextField.setText("");
        
    }
    
}
