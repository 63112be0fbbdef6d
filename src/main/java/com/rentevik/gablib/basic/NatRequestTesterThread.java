/*
 * Keeps a client connected to a remote RMI tester and feeds it documents. runThread looks up the
 * remote object at the configured URL, polls it for encrypted documents, decrypts each one and
 * hands it to RentevikServer for processing. Until a login is seen, the first LoginResponse
 * carrying a user entity sets the client id on RentevikBlackBoard that later polls send. I/O
 * failures go to errorConexion, which may show blocking dialogs or close the application. After
 * any failure the outer loop waits five seconds and reconnects, until _threadSuspended is set.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.metrics.MetricCommitted;
import com.rentevik.gablib.utils.DesEncrypter;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.apps.login.ConfigurarNombreServidorDialog;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.io.IOException;
import java.rmi.Naming;
import java.util.Calendar;
import java.util.Date;

public class NatRequestTesterThread extends RentevikThread {
	
	/**
	 * Stays true until a LoginResponse yields a user id; once false, later LoginResponse documents
	 * no longer change the client id.
	 */
	private boolean 	_notLogged = true;
	/**
	 * When false, errorConexion only logs the failure and shows no dialog.
	 */
	private boolean 	_sacarAlertaErrorConexion = true;
	private String 		_rmiURL;
	
	
	public NatRequestTesterThread(boolean aSacarAlertaErrorConexion, String aRmiURL)  { 
		super();		
		_sacarAlertaErrorConexion = aSacarAlertaErrorConexion;		
		_rmiURL = aRmiURL;
	}
	
	
	public void runThread() {
		IRentevikNatTester assyncClient = null;
	 
		// Connects NatClient to remote server, and again after each failure
		while (!_threadSuspended) {
		try {	
			// Passed unchanged, with the current client id, to every lookingForNatDocument call.
			long aTimeout = 20000;    			
			// RemoteException and MalformedURLException are IOExceptions, so lookup and poll
			// failures reach errorConexion; NotBoundException is not, and only the general catch
			// logs it.
			assyncClient = (IRentevikNatTester) Naming.lookup(_rmiURL);
			_logger.trace("NatRequestTesterThread connect to " + _rmiURL);
			
			while(!_threadSuspended){
				// Short pause between polls keeps the inner loop from spinning when the remote
				// call returns immediately.
				Thread.sleep(25); 
				byte[] buffer = assyncClient.lookingForNatDocument(RentevikBlackBoard.getClientId(), aTimeout);
				// On a null buffer nothing is decrypted or dispatched and the loop polls again.
				if (buffer==null)  
					continue;
				
				RentevikDocument aDocument = (RentevikDocument)DesEncrypter.getInstance().decryptObject(buffer);
				if (MetricCommitted.getInstance().isMetricMode()){
					MetricCommitted.getInstance().addDocument(aDocument.getName(),aDocument.getType());
					MetricCommitted.getInstance().recibeMessage(aDocument.getName(),aDocument.getIdSender());
				}				
			
				// Checked before dispatch so the client id is already on the blackboard when the
				// login response is processed and for the next poll.
				if (_notLogged && isLoginResponseDocument(aDocument)){
					String aIdClient = getClientId(aDocument);
					// getClientId returns null on any failure, which leaves _notLogged true so a
					// later LoginResponse can still set the id.
					if (aIdClient!=null){
						_notLogged = false;
						RentevikBlackBoard.setClientId(aIdClient);
					}							
				}
				_logger.trace(Calendar.getInstance().getTime().toString() + " >>> NatRequestTesterThread: "+aDocument.getName());
				
				 
				// Extra warning trace for NotifyEntityRequest; its own try/catch keeps a missing
				// or null entity parameter from stopping dispatch of the document.
				if(aDocument.getName().equalsIgnoreCase("NotifyEntityRequest")) try{_logger.warn(RentevikUtils.formatMySqlDate(new Date()) + " NatRequestTesterThread >>> Recibido " + aDocument.getDocumentContent().getRentevikDocumentParameter("entity").getValue().getClass().getName());} catch (Exception e){ _logger.error("NatRequestTesterThread >>> Error en traza de marta " + e.toString());}				
				RentevikServer.getInstance().newProtocolDocument(aDocument);
			}			
		} catch (IOException e) {
			errorConexion(e);
		}	
		catch (Exception e) {
			_logger.warn(Calendar.getInstance().getTime().toString() + " >>> NatRequestTesterThread: " + e.toString());
		}
		// Pause before the next attempt, as errorConexion does while the server dialog is open
		try {
			// Skipped once suspended so the thread ends without a further five-second delay.
			if (!_threadSuspended) Thread.sleep(5000);
		} catch (InterruptedException e) {
			_logger.info(Calendar.getInstance().getTime().toString() + " >>> NatRequestTesterThread: " + e.toString());
		}
		}
		_logger.error(Calendar.getInstance().getTime().toString() + " >>> Fin NatRequestTesterThread");
	}
	
	
	/**
	 * Handles an IOException from the lookup or a poll. With isModoMultipuesto true and
	 * getServerMode false, an error whose text contains the configured kernelServerIp gets its own
	 * alert; any other case, or a failure to read that property, gets the generic alert chosen by
	 * haveInternet(). Each dialog blocks this thread until answered.
	 */
	public void errorConexion(IOException e) {				
		_logger.warn(Calendar.getInstance().getTime().toString() + " >>> NatRequestTesterThread >>> " +  e.toString());
		if(_sacarAlertaErrorConexion) {		
			if(RentevikBlackBoard.isModoMultipuesto() && !RentevikBlackBoard.getServerMode()) {
				String ip;
				try {
					ip = new String(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp"));
					if(e.toString().indexOf(ip)>=0) {
						// If the server-name dialog is already open, wait five seconds and return
						// instead of stacking another alert; runThread then waits five more
						// seconds before retrying.
						if(ConfigurarNombreServidorDialog.getInstance().isVisible()) {								
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
								_logger.info(Calendar.getInstance().getTime().toString() + " >>> NatRequestTesterThread: " + e1.toString());
							}
							return;
						}
						int opcion = RentevikOptionPane.showOptionDialog(AlwaysOnTopDialog.getInstance(), RentevikNatRequestTesterSender.ERROR_CONEXION_SERVIDOR_MULTIPUESTO, "Alerta", 1, 3, null, RentevikNatRequestTesterSender.optionsMultipuesto, RentevikNatRequestTesterSender.optionsMultipuesto[0]);
						// Option index 2 closes the app and 0 opens the server-name dialog; any
						// other answer just returns and the thread retries.
						if(opcion==2) {
							RentevikBlackBoard.closeApp();
						} else if (opcion==0) {
							ConfigurarNombreServidorDialog.getInstance().setModal(true);
							ConfigurarNombreServidorDialog.getInstance().showConfigurarNombreServidorDialog();
							ConfigurarNombreServidorDialog.getInstance().setModal(false);
							// The IP read before the dialog is compared with the stored one; only
							// a change shows the restart message and closes the app.
							if(!ip.equalsIgnoreCase(RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp"))) {
								RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Cambios realizados satisfactoriamente. Por favor, reinicie la aplicación");
								RentevikBlackBoard.closeApp();
							}
						}
						// Returns whatever the choice, so the generic alert below is not shown as
						// well.
						return;
					}
				} catch (RentevikPropertiesConfigurationException e1) {
					// The generic alert below is still shown after this is logged.
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> NatRequestTesterThread: " + e1.toString());
				}
			}
			// In both branches option 1 closes the app; any other choice returns and runThread
			// reconnects after its pause.
			if (RentevikBlackBoard.haveInternet()) {
				int deseaSalir = RentevikOptionPane.showOptionDialog(AlwaysOnTopDialog.getInstance(), RentevikNatRequestTesterSender.ERROR_CONEXION_SERVIDOR, "Alerta", 0, 3, null, RentevikNatRequestTesterSender.options, RentevikNatRequestTesterSender.options[0]);
				
				if(deseaSalir == 1) {
					RentevikBlackBoard.closeApp();
				}
			} else {
				int deseaSalir = RentevikOptionPane.showOptionDialog(AlwaysOnTopDialog.getInstance(), RentevikNatRequestTesterSender.ERROR_CLIENTE_NO_TIENE_INTERNET, "Alerta", 0, 3, null, RentevikNatRequestTesterSender.options, RentevikNatRequestTesterSender.options[0]);
				
				if(deseaSalir == 1) {
					RentevikBlackBoard.closeApp();
				}
				
			}
		
		}			
	}
	

	/**
	 * Compares the document name case-insensitively, so "loginresponse" also matches.
	 */
	private boolean isLoginResponseDocument(RentevikDocument S) {
		if (S.getName().equalsIgnoreCase("LoginResponse")) return true;
		else return false;
	}
	
	
	
	/**
	 * Reads the "usuario" parameter as a RentevikUserEntity and returns its user id as a decimal
	 * string, e.g. user id 42 gives "42". A missing parameter, a null value or a value of another
	 * type is caught and yields null instead of an exception.
	 */
	private String getClientId(RentevikDocument aDocument) throws RentevikException{					
		String aClientId;
		RentevikUserEntity aUserEntity;		
		try {
			aUserEntity = (RentevikUserEntity)aDocument.getDocumentContent().getRentevikDocumentParameter("usuario").getValue();
			aClientId = Long.toString(aUserEntity.getUserId());
		}catch(Exception e) {
			aClientId = null;
		}	
		return aClientId;
	}	
	
}
