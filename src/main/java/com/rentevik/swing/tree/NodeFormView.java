package com.rentevik.swing.tree;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.RentevikJFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * La clase NodeFormView es un cuadro de diálogo
 * para el alta de nodos
 * 
 */
public class NodeFormView extends JDialog implements ActionListener {    
    
    /**
     * Referencia al árbol, para ser actualizado al
     * producirse el alta
     */
    private GabTreeView treeReference;
    
    /**
     * Título del diálogo
     */
    private String title;
    
    /**
     * Creates new form NodeFormView
     * @param treeReference instancia del árbol, para ser
     * actualizado al producirse el alta
     */
    public NodeFormView(GabTreeView treeReference) {
        this.treeReference = treeReference;
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Because setTitle is overridden, this stores "Añadir" in the title field that is later
        // passed to addObject, not in the window caption.
        this.setTitle(RentevikDiccionaryCommitted.getLanguageValue("Añadir"));

        //
        //jLabel1
        //
        jLabel1.setText(RentevikDiccionaryCommitted.getLanguageValue("Nombre"));

        //
        // jButton1
        //
        jButton1.setText(RentevikDiccionaryCommitted.getLanguageValue("Añadir"));
        jButton1.setPreferredSize(new java.awt.Dimension(65, 23));

        //
        // jButton2
        //
        jButton2.setText(RentevikDiccionaryCommitted.getLanguageValue("Cancelar"));

        //
        // AbsoluteLayout
        //
        getContentPane().setLayout(new AbsoluteLayout());

        // Closing through the window frame does not go through actionPerformed, so the tree is not
        // re-enabled and the text is not cleared on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(jLabel1, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(20), RentevikJFrame.calculaPixelsAltura(14), RentevikJFrame.calculaPixelsAnchura(120), -1));
        getContentPane().add(jTextField1, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(120), RentevikJFrame.calculaPixelsAltura(10), RentevikJFrame.calculaPixelsAnchura(210), -1));
        getContentPane().add(jButton1, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(75), RentevikJFrame.calculaPixelsAltura(50), RentevikJFrame.calculaPixelsAnchura(100), -1));
        getContentPane().add(jButton2, new AbsoluteConstraints(RentevikJFrame.calculaPixelsAnchura(175), RentevikJFrame.calculaPixelsAltura(50), RentevikJFrame.calculaPixelsAnchura(100), -1));

        // The dialog is hidden and disposed before it is sized, so it is never shown half-built; a
        // later setVisible(true) makes it displayable again.
        this.setVisible(false);
        this.dispose();

        this.setResizable(false);
        // The absolute constraints above are scaled by RentevikJFrame, while this size is a fixed
        // 350 by 120.
        this.setSize(350, 120);
        // Centres the dialog: on a 1920-pixel-wide screen the x position is (1920 - 350) / 2 =
        // 785.
        this.setBounds((RentevikJFrame.getScreenDimension().width - this.getSize().width)/2, (RentevikJFrame.getScreenDimension().height - this.getSize().height) / 2, this.getSize().width, this.getSize().height);
        
        // Modal, so showNodeFromView blocks the caller until add or cancel hides the dialog.
        this.setModal(true);
        
        //Establecemos los listener
        this.jButton1.addActionListener(this);
        this.jButton2.addActionListener(this);
        this.jTextField1.addActionListener(this);
    }//GEN-END:initComponents
    
    /**
     * Devuelve el componente de añadir.
     * 
     * @return Referencia al conponente de añadir
     */
    public Object getAddRef(){
    	// The getters return Object, and actionPerformed compares them with the event source by
    	// identity.
    	return jButton1;
    }
    
    /**
     * Devuelve el componente de cancelar.
     * 
     * @return Referencia al conponente de cancelar
     */
    public Object getCancelRef(){
    	return jButton2;
    }
    
    /**
     * Devuelve el cuadro de texto.
     * 
     * @return Referencia al cuadro de texto
     */
    public Object getTextRef(){
    	return jTextField1;
    }
    
    /* (no-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     * 
     * Eventos generados al pulsar "Añadir" (jButton1) y "Cancelar" (jButton2)
     */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object component = e.getSource();
		// Pressing Enter in the text field fires an action event, so it is handled the same as the
		// add button.
		if (component == getAddRef() || component == getTextRef()) {
            //SE DESEA AÑADIR UN NODO
            try {
                //Se comprueba que el cuadro de texto jTextField1 
                //no esté vacío
                if (jTextField1.getText() != null && !jTextField1.getText()
                    .equalsIgnoreCase("")) {
                    
                    //Se crea un objeto GabTreeInfo con los datos recogidos en jTextField1
                    GabTreeInfo artista = new GabTreeInfo(
                        jTextField1.getText());
                    
                    //Se añade el nodo al árbol
                    treeReference.addObject(artista, getTitle());
                    
                    //Se habilita el árbol, se cierra el formulario y se borra
                    //el contenido del cuadro de texto jTextField1
                    treeReference.setEnabled(true);
                    // The text is cleared only after a successful add; an empty field leaves the
                    // dialog open and the tree untouched.
                    this.setVisible(false);
                    this.dispose();
                    jTextField1.setText("");
                }
            } catch (InterruptedException mymodel) { //Captura del error
            }
		} else if(component == getCancelRef()){
            //CANCELAR SIMPLEMENTE SIGNIFICA CERRAR EL FORMULARIO NodeFormView
	    	//Se habilita el árbol, se cierra el formulario y se borra
            //el contenido del cuadro de texto jTextField1
            treeReference.setEnabled(true);
            // Cancel re-enables the tree just as add does, so a caller that disables the tree
            // before showing the dialog gets it back whichever button closes it.
            this.setVisible(false);
            this.dispose();
            jTextField1.setText("");
	    }//Se cierra el if
	}//Se cierra actionPerformed(ActionEvent e)

	/**
	 * Devuelve el título.
	 * 
	 * @return Título del formulario
	 */
	@Override
	public String getTitle(){
		// The value comes from the title field, so it is null until setTitle has been called, and
		// the constructor always calls it from initComponents.
		return this.title;
	}
	
	/**
	 * Fija el título.
	 * 
	 * @param newTitle nuevo título
	 */
	@Override
	public void setTitle(String newTitle){
		// Only this field changes: the dialog's own window title is not set through JDialog, so
		// getTitle returns exactly what was last passed here, and that value is the second
		// argument of addObject.
		this.title = newTitle;
	}
	
	// Método que se encarga de mostrar la vista
    public void showNodeFromView() {
        this.setVisible(true);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration//GEN-END:variables
    
}//Se cierra la clase NodeFormView
