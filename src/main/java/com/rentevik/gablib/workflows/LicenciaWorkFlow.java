/*
 * Validates the user's licence and, when online, checks it with the server and looks for updates,
 * through two states driven by goOneStep. State 0 parses the request and decides locally in three
 * cases: unregistered installs, registered 30-day licences of product 1, and no internet.
 * Otherwise it sends the document and moves to state 4. State 4 copies the server's licence onto
 * the user, warns about expiry or searches for updates, then stores the licence. Single-seat
 * stores it in the local database; multi-seat sends an update request. _usuario is shared between
 * both states and the fallback handlers.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.factories.LicenciaRequestFactory;
import com.rentevik.gablib.factories.LicenciaResponseFactory;
import com.rentevik.gablib.factories.UpdateLicenciaRequestFactory;
import com.rentevik.gablib.license.License;
import com.rentevik.gablib.sql.UserDatabaseQuerys;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;

import java.util.Calendar;

/**
 * Proceso de validación de la licencia y búsqueda de actualizaciones
 * 
 *
 */
public class LicenciaWorkFlow extends RentevikWorkFlow {

	/** Estado de espera de la respuesta del servidor */ 
    protected static int STATE_PROCESS_RESPONSE = 4;

	private LicenciaRequestFactory _requestFactory = new LicenciaRequestFactory();
	private LicenciaResponseFactory _responseFactory = new LicenciaResponseFactory();
	/**
	 * Set in processInitState and reused by processResponse, alarmIsRinging and
	 * documentSentErrorAction, which all pass it to License, so they depend on the init step
	 * having run first.
	 */
	private RentevikUserEntity _usuario;

	public void goOneStep() {
		try{
			_logger.trace("State: " + getState());
			
			switch (getState()){			
				case 0:
					processInitState();
					break;
				// This case must equal STATE_PROCESS_RESPONSE, which processInitState sets before
				// sending the request.
				case 4:
					processResponse();
					break;
				default:
					throw new RentevikException("Unknown State");
			}
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e));			
		}
	}

	/**
	 * Validación de la licencia del usuario
	 */
	private void processInitState() {
		try {
								
			RentevikDocument document = getFirstMessageQueued();
			
			if (!_requestFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
						
			_logger.trace("Processing document recibed");
			
			this.setTicketInitial(document.getTicket());
			
			_usuario = _requestFactory.getRentevikUserEntity();		
			//Miramos los días de diferencia que hay desde FechaInicio a FechaFin
			int dias = RentevikUtils.restarFechas(_usuario.getLicencia().getFechaFin(), _usuario.getLicencia().getFechaInicio());	
			
    		// Boolean.valueOf yields false for a missing property or any text other than "true"
    		// (case ignored), so such installs are treated as unregistered and get the demo check.
    		if (!Boolean.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("registrado"))) {
    			License.validarLicenciaDemo(_usuario);
        		this.setState(STATE_FINISHED_OK);
        		this.notifyListenersWorkFlowFinishedOK();
        		return;  
    		}
    		else if (Boolean.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("registrado")) && dias == 30 && _usuario.getLicencia().getIdProducto() == 1) {
    			License.validarLicenciaDemoAgenda(_usuario);
        		this.setState(STATE_FINISHED_OK);
        		this.notifyListenersWorkFlowFinishedOK();
        		return; 
    		}
    			
    		else {
    	    	// Registered users without internet are validated offline, and the flow ends OK
    	    	// without contacting the server.
    	    	if (!RentevikBlackBoard.haveInternet()){
    	    		License.validarLicenciaSinInternet(_usuario);
    	    		this.setState(STATE_FINISHED_OK);
    	    		this.notifyListenersWorkFlowFinishedOK();
    	    		return;	
    	    	}
    	    	
    			//Guardamos el estado de espera de la respuesta
    			this.setState((short)STATE_PROCESS_RESPONSE);
    			//Damos un tiempo de espera largo por si el servidor esta saturado
    			this.sendDocument(document, 60000);
    		}
			
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));	
		}				
	}
	
	/**
	 * Comprobamos los datos de vuelta
	 */
	private void processResponse() {
		try {
								
			RentevikDocument document = getFirstMessageQueued();
			
			if (!_responseFactory.setMessage(document))
				throw new RentevikException("Unexpected Document");
						
			_logger.trace("Processing document recibed");
			
			RentevikLicenciaEntity entity = _responseFactory.getLicenciaEntity();
			// This dias comes from the server reply; the date difference computed in
			// processInitState is not reused.
			int dias = _responseFactory.diasQueQuedan();			

			_usuario.setLicencia(entity);
			
			// A done reply with dias from 0 to 29 warns first and then searches for updates, e.g.
			// dias 5 warns with 5 and then searches. Dias of 30 or more only searches. A negative
			// value marks the licence inactive. A reply that is not done shows the server's error
			// and also deactivates the licence.
			if (_responseFactory.isDone()){
				
				//Avisamos si la licencia esta a punto de caducar
				if (dias >= 0){
					if (dias < 30)
						License.alertaLicenciaCasiCaducada(dias);
					
					License.buscarActualizaciones(_usuario);
				}
				else{
					License.alertaLicenciaCaducada("Licencia caducada");
					_usuario.getLicencia().setActiva(false);
				}
					
			}
			else {
				License.alertaLicenciaCaducada(_responseFactory.getError());
				_usuario.getLicencia().setActiva(false);
			}
			
			// Single-seat writes the licence directly, while multi-seat sends an update request
			// built from it with the state already set to finished OK. If neither mode applies,
			// nothing is stored.
			if (RentevikBlackBoard.isModoMonopuesto()){
				UserDatabaseQuerys.updateLicencia(_usuario.getLicencia());
			}
			else if (RentevikBlackBoard.isModoMultipuesto()){
				RentevikLicenciaEntity licencia = _usuario.getLicencia();		
				UpdateLicenciaRequestFactory _f = new UpdateLicenciaRequestFactory();
				document = _f.buildNatRequestDocument(licencia);
				
				this.setState(STATE_FINISHED_OK);
				this.sendDocument(document);
				return;
			}
			
    		this.setState(STATE_FINISHED_OK);
    		this.notifyListenersWorkFlowFinishedOK();
    		return;
			
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			setState(STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));	
		}				
	}
	
	
	/**
     * Limpiamos objetos
     */
    protected void cleanWorkFlow() {
    	// Only the two factories are replaced; _usuario keeps its value until the next init step
    	// overwrites it.
    	_requestFactory = new LicenciaRequestFactory();
    	_responseFactory = new LicenciaResponseFactory();
    }
    
    /**
     * Se avisa si el sistema genera errores
     */
    protected void alarmIsRinging() {
    	
    	// Falls back to local checks: demo validation when unregistered, offline validation when
    	// registered without internet. A registered install with internet gets no validation here.
    	try{
    		_logger.error(Calendar.getInstance().getTime().toString() + " >>> LicenciaWorkFlow >>> alarmIsRinging");
			
    		if (!Boolean.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("registrado"))) {
    			License.validarLicenciaDemo(_usuario);
    		}
    		else {
    	    	
    	    	if (!RentevikBlackBoard.haveInternet()){
    	    		License.validarLicenciaSinInternet(_usuario);
    	    	}
    			
    		}
    	}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			// Errors are shown to the user and logged; state and listeners are left untouched.
			RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Licencia no valida: Error validando las licencias >>> " + e.toString());		
		}		
    }
    
    /**
     * Acción cuando el servidor no responde
     * @param doc
     */
    protected void documentSentErrorAction(RentevikDocument doc) {
    	
    	try{
    	
			// Same fallback as alarmIsRinging, used when the request could not be delivered to the
			// server.
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> LicenciaWorkFlow >>> documentSentErrorAction");
			
    		if (!Boolean.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("registrado"))) {
    			License.validarLicenciaDemo(_usuario);
    		}
    		else {
    	    	
    	    	if (!RentevikBlackBoard.haveInternet()){
    	    		License.validarLicenciaSinInternet(_usuario);
    	    	}
    			
    		}
    	}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Licencia no valida: Error validando las licencias >>> " + e.toString());		
		}

    }
   
}
