package com.rentevik.gablib.license;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.factories.CheckUpdateRequestFactory;
import com.rentevik.gablib.utils.DesEncrypter;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.io.FileOutputStream;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Clase muy simple para la validacion de reglas abstractas de licencia de un usuario
 * Auxiliar del gestor de licencias
 */

public class License {
	
	
	/**
	 * Estatico unico para serializar un usuario
	 * 
	 * @param user El usarioLicencia a serializar
	 */

	public static void serializeUsuarioLicencia (RentevikUserEntity user) {
 
		// Writes the encrypted user to rentevik.licencia in the program path, replacing any
		// earlier file. Failures are only printed and the caller is not told.
		try{
			//serialize the License
			FileOutputStream fout = new FileOutputStream(RentevikActivator.getProgramPath() + "/rentevik.licencia");
			byte[] b= DesEncrypter.getInstance().encryptObject(user);
			fout.write(b,0,b.length);
			fout.close();
      }catch(Exception e){
    	  e.printStackTrace();}
	}
	
    /**
     * Metodo auxiliar para mostrar la alerta de licencia caducada y el boton de compra
     * 
     * @param message El mensaje a mostrar
     * 
     * @throws Exception Si falla la apertura del navegador
     */
	
	public static void alertaLicenciaCaducada(String message)throws Exception {
		
		String[] options = { "Comprar" , "Cancelar" };
		
		int i = RentevikOptionPane.showOptionDialog(AlwaysOnTopDialog.getInstance(), message, "Aviso licencia",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	   
		// Index 1 is "Cancelar" and closing the dialog also cancels; only "Comprar" opens the shop
		// page.
		if ( i == 1 || i == JOptionPane.CLOSED_OPTION ) return ;
		else {
		     URI uri = new java.net.URI("http://www.vendor-shop.example");
		     java.awt.Desktop.getDesktop().browse(uri);
		}
	}
	
	 /**
     * Metodo auxiliar para mostrar la alerta de licencia casi caducada y el boton de compra
     * 
     * @param a_leftDays Los dias que restan de licencia
     * 
     * @throws Exception Si falla la apertura del navegador
     */
	
	public static void alertaLicenciaCasiCaducada (int a_leftDays)throws Exception {
		
		String[] options = { "Comprar" , "Cancelar" };
		
		String message ;
		
		// Zero days gets the "expires today" text; otherwise the count is appended, e.g. "...son:
		// 3".
		if (a_leftDays == 0) 
			message = RentevikDiccionaryCommitted.getLanguageValue("Su licencia expira hoy");
		else
			 message = RentevikDiccionaryCommitted.getLanguageValue("Los d\u00edas que restan para el fin de su licencia son:")
		     + " " + a_leftDays;
		
		int i = RentevikOptionPane.showOptionDialog(AlwaysOnTopDialog.getInstance(), message, "Licencia a punto de expirar",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	   
		if ( i == 1 || i == JOptionPane.CLOSED_OPTION ) return ;
		else {
		     URI uri = new java.net.URI("http://www.vendor-shop.example");
		     java.awt.Desktop.getDesktop().browse(uri);
		}
	
	}
	
	 /**
     * Metodo para implementar la politica de actualizaciones en los clientes rentevik
     * 
     * @param administrador El usuario administrador con licencia
     * @throws Exception Si no hay usuario administrador con licencia
     */
	
	public static void buscarActualizaciones (RentevikUserEntity administrador)throws Exception
	{
		// With isModoInternet only the server checks. With isModoMonopuesto the administrator's
		// licence must include updates, and isModoMultipuesto needs both. Any other mode goes
		// straight to the request.
		if (RentevikBlackBoard.isModoInternet())
		{
			if (!RentevikBlackBoard.getServerMode()) return;
		}
		else if (RentevikBlackBoard.isModoMonopuesto()) 
		{
			// A null administrator passes this test and is rejected on the next line.
			if (administrador != null && ! administrador.getLicencia().getTieneActualizaciones()) return;
			if (administrador == null) throw new RentevikException("No hay usuario administrador en la usersdatabase con licencia");
		}
		else if (RentevikBlackBoard.isModoMultipuesto()) 
		{
			if (!RentevikBlackBoard.getServerMode()) return;
			if (administrador != null && ! administrador.getLicencia().getTieneActualizaciones()) return;
			if (administrador == null) throw new RentevikException("No hay usuario administrador en la usersdatabase con licencia");
		}
		
	    RentevikManager.getInstance().addDocument(new CheckUpdateRequestFactory().buildNatRequestDocument(RentevikBlackBoard.getVersionProducto(),administrador.getEmail()));
		
	}
	
	/**
     * Validar la licencia de un usuario demo
     * 
     * @param user El usuario a validar
     * @throws Exception En algun error
     */

	public static void validarLicenciaDemo (RentevikUserEntity user) throws Exception {
		
		int exceso;
		
		// A negative result counts as expired. From 0 to 9 the near-expiry warning comes first,
		// and any non-negative result then checks for updates.
		exceso = RentevikBlackBoard.isValidDemoLicense(user.getLicencia()); 
		
		if (exceso >= 0)
		{
			if (exceso < 10)  License.alertaLicenciaCasiCaducada(exceso);
			License.buscarActualizaciones(user);
		}
		else 
		{
			License.alertaLicenciaCaducada("Licencia demo caducada");
			// The licence is switched off after the dialog closes, whichever button the user
			// chose.
			user.getLicencia().setActiva(false);
		}

	}
	
	/**
     * Validar la licencia de un usuario demo de agenda
     * 
     * @param user El usuario a validar
     * @throws Exception En algun error
     */

	public static void validarLicenciaDemoAgenda (RentevikUserEntity user) throws Exception {
		
		int exceso;
		
		exceso = RentevikBlackBoard.isValidDemoAgendaLicense(user.getLicencia()); 
		
		if (exceso >= 0)
		{
			if (exceso < 10)  alertaLicenciaCasiCaducada(exceso);
			buscarActualizaciones(user);
		}
		else 
		{
			alertaLicenciaCaducada("Licencia demo caducada");
			user.getLicencia().setActiva(false);
		}

	}
	
	
	
	/**
     * Validar la licencia de un usuario sin internet
     * 
     * @param user El usuario a validar
     * @throws Exception En algun error
     */

	
	public static void validarLicenciaSinInternet (RentevikUserEntity user) throws Exception {
		
		long resto=0;
		
		int exceso = -1;
		
		resto = (user.getLicencia().getFechaFin().getTime() - System.currentTimeMillis() );
		
		// Whole days are truncated and then one is added: 1.5 days left gives 1 + 1 = 2, and 10
		// hours left gives 0 + 1 = 1.
		exceso = (int) (resto / 86400000) + 1; //+1 porque pierdo dia
		
		// Only demo licences can pass here; any other kind is treated as expired.
		if ( !user.getLicencia().isDemo() ) exceso =  -1;
		
		// Needed because truncation toward zero turns up to a day overdue into 0 + 1: -10 hours
		// would otherwise show one day left.
		if ( user.getLicencia().getFechaFin().getTime() < System.currentTimeMillis() ) exceso =  -1;
		
		if (exceso >= 0)
		{
			if (exceso < 10)  alertaLicenciaCasiCaducada(exceso);
			buscarActualizaciones(user);
		}
		else 
		{
			alertaLicenciaCaducada("Licencia caducada");
			user.getLicencia().setActiva(false);
		}

	}

	
}
