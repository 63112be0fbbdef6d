package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.MaskFormatter;

/**
 * Time field with mask "##:##" that accepts only digits. It requires hours from 0 to 23 and
 * minutes from 0 to 59, and keeps focus until the value is valid, unless an empty value is
 * allowed.
 */
public class RentevikHoraTextField extends JFormattedTextField implements FocusListener, KeyListener{

	private static final long serialVersionUID = 1L;

	private boolean horaIncorrecta = false;
	private boolean permitirHoraNula = false;

	/**
	 * Draws the top and left edges in the border blue and the bottom and right edges in white,
	 * over the empty border set in the constructor.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(RentevikTextField.getAzulBorde());
		g.drawLine(0, 0, this.getWidth(), 0);
		g.drawLine(0, 0, 0, this.getHeight());
		g.setColor(Color.white);
		g.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight());
		g.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight());
	}

	/**
	 * Construtor, onde é definida a máscara de formatação da HoraTextField e a posição inicial para a escrita.
	 * @throws ParseException
	 */
	public RentevikHoraTextField() throws ParseException {

		// Overwrite mode with invalid input refused means every edit keeps the "##:##" shape. An
		// empty field reads as the placeholder "  :  ".
		super(new MaskFormatter("##:##"));
		
		((MaskFormatter)getFormatter()).setValidCharacters("0123456789");
		((MaskFormatter)getFormatter()).setAllowsInvalid(false);
		((MaskFormatter)getFormatter()).setCommitsOnValidEdit(true);
		((MaskFormatter)getFormatter()).setOverwriteMode(true);
		((MaskFormatter)getFormatter()).setPlaceholder("  :  ");
		
		this.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
		this.setPreferredSize(new Dimension(100, 20));
		this.addFocusListener(this);
		this.addKeyListener(this);
		// Moves the caret to the start after a click, so typing always starts with the first hour
		// digit.
		this.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseReleased(MouseEvent arg0) {
				setCaretPosition(0);
			}
		});
		this.setFont(new Font(RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(),
				RentevikSwingConfiguration.getFontSize()));
		this.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void focusGained(FocusEvent arg0) {
		this.setCaretPosition(0);
	}

	/**
	 * Faz a verificação para validar as horas. Se não houver nenhum espaço em branco na hora e além disso, as horas não passarem de 23 e os minutos
	 * não passarem de 59, então as horas estão corretas. Caso contrário, é exibida uma mensage de erro.
	 */
	public void focusLost(FocusEvent arg0) {
		
		// Colours are restored before validating, since validation may keep focus here.
		if (this.isEnabled()) {
			this.setBackground(Color.white);
			this.setForeground(UIManager.getColor("TextField.foreground"));
		} else {
			this.setBackground(RentevikTextField._fondoDeshabilitado);
			this.setForeground(RentevikTextField._letraDeshabilitado);
		}
		
		// When an empty time is allowed, the placeholder passes. horaIncorrecta is set so that no
		// dialog appears, and the value is null, so that leaving does not bring back the last time.
		if(permitirHoraNula && this.getText().equals("  :  ")) {
			horaIncorrecta = true;
			this.setValue(null);
		}else {
			// The space test runs first and short-circuits, so parseInt never sees a blank digit.
			// Invalid times get one dialog only: while horaIncorrecta is already true, focus is
			// taken back silently.
			if (this.getText().indexOf(" ") > -1 || Integer.parseInt(this.getText().substring(0, 2)) > 23 || Integer.parseInt(this.getText().substring(3, 5)) > 59) {
				if(!horaIncorrecta)
				{
					JOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue("Hora incorrecta"));
					horaIncorrecta = true;
				}
				this.requestFocus();
			} else
				horaIncorrecta = false;
		}
	}

	/**
	 * Faz a verificação para validar as horas. Se não houver nenhum espaço em branco na hora e além disso, as horas não passarem de 23 e os minutos
	 * não passarem de 59, então as horas estão corretas. Caso contrário, é exibida uma mensage de erro.
	 */
	public void keyPressed(KeyEvent arg0) {
		
		// Escape marks the value as already reported, so the next focus loss keeps focus without a
		// dialog. Any other key clears the mark.
		if(arg0.getKeyCode() == KeyEvent.VK_ESCAPE) {
			horaIncorrecta = true;
		}else {
			horaIncorrecta = false;
			if (arg0.getKeyCode() == KeyEvent.VK_ENTER || arg0.getKeyCode() ==KeyEvent.VK_TAB) {
				
				if(permitirHoraNula && this.getText().equals("  :  ")) {
					horaIncorrecta = true;
					this.transferFocus();
				}else {
					if (this.getText().indexOf(" ") > -1 || Integer.parseInt(this.getText().substring(0, 2)) > 23 || Integer.parseInt(this.getText().substring(3, 5)) > 59) {
						// The flag is set before the dialog because the dialog itself takes focus.
						// The focusLost that follows must not show a second message.
						horaIncorrecta = true;
						JOptionPane.showMessageDialog(this, RentevikDiccionaryCommitted.getLanguageValue("Hora incorrecta"));
						this.requestFocus();
					} else
						this.transferFocus();
				}
			}
		}
	}

	/**
	 * Faz a transferência de foco para o próximo componente quando a posição da escrita chega ao minuto (caracteres máximos são alcançados).
	 */
	public void keyReleased(KeyEvent arg0) {
		// Caret position 5 means the minutes have been typed, so focus moves on automatically.
		if (this.getCaretPosition() == 5) {
			this.transferFocus();
		}
	}

	public void keyTyped(KeyEvent arg0){
		//da igual
		
	}
	
	public void transferFocusRentevikFormattedTextField(){
		
	}
	
	@Override
	public void setEnabled(boolean habilitado){
		super.setEnabled(habilitado);
		
		if (this.isEnabled()) {
			this.setBackground(Color.white);
			this.setForeground(UIManager.getColor("TextField.foreground"));
		} else {
			this.setBackground(RentevikTextField._fondoDeshabilitado);
			this.setForeground(RentevikTextField._letraDeshabilitado);
		}
	}

	public boolean isPermitirHoraNula() {
		return permitirHoraNula;
	}

	public void setPermitirHoraNula(boolean permitirHoraNula) {
		this.permitirHoraNula = permitirHoraNula;
	}
}
