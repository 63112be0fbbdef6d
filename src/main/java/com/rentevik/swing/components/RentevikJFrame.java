package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.memory.HeapMemoryPanel;
import com.rentevik.swing.memory.HeapMemoryPanelWithButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * 
 * 
 * RentevikJFrame
 * 
 *         This coverts the input of the JFrame so the input of the application
 *         will be fully defined here. 
 *   
 */

public class RentevikJFrame extends javax.swing.JFrame implements ContainerListener, KeyListener {
	/**
	 * Serialized form is fixed at version 1; changing instance fields does not change this id.
	 */
	private static final long serialVersionUID = 1L;

	private JPanel _downPanel;
	private JLabel _infoLabel;
	/**
	 * _appDimension => Not the screen but the dimension available to the application.
	 * It is set up in the static initializer.
	 */
	private static Dimension _screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Derived once in the static block below, before any frame exists; setAppDimension can replace
	 * it later.
	 */
	private static Dimension _appDimension;
	/**
	 * Y of the bottom info panel, 75 pixels above the usable height. At a usable height of 1040
	 * the panel sits at y=1040-75=965.
	 */
	private static int _downPanelYPosition;
	private JMenuBar menuRentevik;
	
	public enum MemoryPanelOptions { WITH_ALL_MEMORY_PANEL, WITH_MEMORY_PANEL, NO_MEMORY_PANEL };


	static {
		/**
		 * On Linux the application uses the screen size minus the bottom
		 * insets; on other systems it uses the maximum window bounds of the
		 * GraphicsEnvironment.
		 */
		if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) {
			// Linux height is the screen height minus the bottom inset. With a 1080 screen and a
			// 40 pixel bottom inset this gives 1040.
			_appDimension = new Dimension(_screenDimension.width,_screenDimension.height - Linsets.getInsets().bottom);
			_downPanelYPosition = (_appDimension.height - 75);
		} else {
			// Windows
			Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// On other systems the maximum window bounds already exclude taskbars.
			_appDimension = new Dimension(rect.width, rect.height);
			_downPanelYPosition = (rect.height - 75);
		}
	}

	/**
	 * Calcula los pixeles en funcion de la altura de la pantalla y la resolucion base(768)
	 * Computes the pixels depending on the screen height and the base resolution (768)
	 * @param altura height at the base resolution
	 * @return height in pixels for the current screen
	 */
	public static int calculaPixelsAltura(Integer altura) {
		// Scales a height given for a 768-pixel screen. For example, 40 on a 1080-high screen
		// gives 40*1080/768=56.25, truncated to 56. A null argument throws NullPointerException.
		return Double.valueOf((altura.doubleValue() * _screenDimension.height) / 768.00).intValue();
	}

	/**
	 * Calcula los pixeles en funcion de la anchura de la pantalla y la resolucion base(1024)
	 * @param anchura width at the base resolution
	 * @return width in pixels for the current screen
	 */
	public static int calculaPixelsAnchura(Integer anchura) {
		// Scales a width given for a 1024-pixel screen. For example, 180 on a 1920-wide screen
		// gives 337.5, truncated to 337.
		return Double.valueOf((anchura.doubleValue() * _screenDimension.width) / 1024.00).intValue();
	}

	public RentevikJFrame() {
		super();
		// Hidden until initRentevikJFrameComponents has laid out the frame.
		setVisible(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().setBackground(RentevikPanel.getColorFondoFormularios());
		// This is a static setting, so it affects frames created after this call, not this one.
		JFrame.setDefaultLookAndFeelDecorated(true);
		// Every current and future child gets this frame as its key listener, so F5 works wherever
		// focus is.
		addKeyAndContainerListenerRecursively(this);
	}

	public static Dimension getScreenDimension() {
		return _screenDimension;
	}

	public static void setScreenDimension(Dimension screenSize) {
		RentevikJFrame._screenDimension = screenSize;
	}
	
	public void initRentevikJFrameComponents(MemoryPanelOptions memOptions) throws Exception {
		menuRentevik = new JMenuBar();
		menuRentevik.setBackground(RentevikPanel.getColorFondoFormularios());
		// Must run before the first getSize() below, because setBounds copies this size.
		setSize(_appDimension.width, _appDimension.height);
		setPreferredSize(_appDimension);
		_infoLabel = new JLabel("Example Studio");
		_downPanel = new JPanel(new AbsoluteLayout());
		_downPanel.setBackground(RentevikPanel.getColorFondoFormularios());
		// With NO_MEMORY_PANEL or null, no memory panel is added and only the label is shown.
		if (memOptions == MemoryPanelOptions.WITH_ALL_MEMORY_PANEL)
			_downPanel.add(new HeapMemoryPanelWithButton(), new AbsoluteConstraints(RentevikJFrame._screenDimension.width - calculaPixelsAnchura(180), calculaPixelsAltura(5), -1, -1));
		else if (memOptions == MemoryPanelOptions.WITH_MEMORY_PANEL)
			_downPanel.add(new HeapMemoryPanel(), new AbsoluteConstraints(RentevikJFrame._screenDimension.width - calculaPixelsAnchura(158), calculaPixelsAltura(5), -1, -1));
		_downPanel.add(_infoLabel, new AbsoluteConstraints(calculaPixelsAnchura(12), calculaPixelsAltura(5), calculaPixelsAnchura(550), -1));
		// The panel spans the full screen width, 30 pixels high, at the precomputed Y. The content
		// pane is assumed to use AbsoluteLayout.
		getContentPane().add(_downPanel, new AbsoluteConstraints(0, _downPanelYPosition, _screenDimension.width, 30));
		setBounds(0, 0, getSize().width, getSize().height);
		setJMenuBar(menuRentevik);
		setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
		
	}
	
	private void addKeyAndContainerListenerRecursively(Component c) {
		// Removing first keeps a component from being registered twice when it is revisited or
		// added again.
		c.removeKeyListener(this);
		c.addKeyListener(this);
		if (c instanceof Container) {
		      Container cont = (Container) c;
		      cont.removeContainerListener(this);
		      cont.addContainerListener(this);
		      Component[] children = cont.getComponents();
		      for (int i = 0; i < children.length; i++) {
		        addKeyAndContainerListenerRecursively(children[i]);
		      }
		 }
	}

	private void removeKeyAndContainerListenerRecursively(Component c) {
		c.removeKeyListener(this);
		if (c instanceof Container) {
		      Container cont = (Container) c;
		      cont.removeContainerListener(this);
		      Component[] children = cont.getComponents();
		      for (int i = 0; i < children.length; i++) {
		        removeKeyAndContainerListenerRecursively(children[i]);
		      }
		 }
	}	
	
	/**
	 * Triggered by F5 from any component in the frame's tree.
	 */
	public void f5Pressed() {		
		RentevikPropertiesDialog.getInstance().showRentevikPropertiesDialog();
	}

	public String getInfo() {
		return _infoLabel.getText();
	}

	public void setInfo(String info) {
		// The key is translated through the dictionary, so getInfo returns the translated text,
		// not the key.
		_infoLabel.setText(RentevikDiccionaryCommitted.getLanguageValue(info));
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(RentevikDiccionaryCommitted.getLanguageValue(title));
	}

	public static int getDownPanelYPosition() {
		return _downPanelYPosition;
	}

	/**
	 * Closing always ends the JVM, regardless of the default close operation.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			exitApp();
		else
			super.processWindowEvent(e);
	}

	public void exitApp() {
		System.exit(0);
	}

	public static Dimension getAppDimension() {
		return _appDimension;
	}

	public static void setAppDimension(Dimension dimension) {
		_appDimension = dimension;
	}

	public JMenuBar getMenuRentevik() {
		return menuRentevik;
	}

	public void setMenuRentevik(JMenuBar menuRentevik) {
		this.menuRentevik = menuRentevik;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_F5) f5Pressed();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// nothing
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Nothing
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		// New subtrees added after construction get the same listeners.
		addKeyAndContainerListenerRecursively(e.getChild());
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		// Detaches the whole removed subtree so the frame no longer holds listeners on it.
		removeKeyAndContainerListenerRecursively(e.getChild());
	}

}
