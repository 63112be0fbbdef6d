/*
 * Checks for product updates in two states. State 0 accepts a request document and takes its
 * ticket. When internet is available and the business mode and server mode allow it, it sends the
 * document with a 30000 timeout argument and moves to state 4; otherwise it finishes OK, loading
 * the default compatible-client list when offline. State 4 accepts the response and, depending on
 * the mode, refreshes compatibility data and queues download documents on the shared manager, then
 * disconnects and finishes. The alarm and send-error callbacks only log and load the default
 * compatible-client list.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.factories.CheckUpdateRequestFactory;
import com.rentevik.gablib.factories.CheckUpdateResponseFactory;
import com.rentevik.gablib.factories.DownloadRequestFactory;

import java.util.ArrayList;
import java.util.Calendar;

public class CheckUpdateWorkFlow extends RentevikWorkFlow{
	
	/**
	 * This must match the literal 4 in goOneStep's switch, so a change to one needs the other. A
	 * case label needs a constant, and this field is not final.
	 */
	private static short STATE_WAITING_CENTRAL_SERVICES = 4;	
	private CheckUpdateRequestFactory _requestFactory;
	private CheckUpdateResponseFactory _responseFactory;
	private DownloadRequestFactory _downloadRequestFactory;
	
	public CheckUpdateWorkFlow(){
		_requestFactory = new CheckUpdateRequestFactory();
		_responseFactory = new CheckUpdateResponseFactory();
		_downloadRequestFactory = new DownloadRequestFactory();
	}
	
	@Override
	protected void alarmIsRinging(){
		_logger.error(Calendar.getInstance().getTime().toString() + " >>> Problemas con la comunicación con el servidor: alarmIsRinging");
		// This falls back to the default compatible clients when no answer arrives, as
		// documentSentErrorAction also does.
		RentevikBlackBoard.loadDefaultClientesCompatibles();
	}
	
	@Override
	public void goOneStep() {
		try{
			_logger.trace("State: " + this.getState());
			switch (this.getState()){
				case 0:
					processInitState();
					break;
				// This is the value of STATE_WAITING_CENTRAL_SERVICES, written as a literal
				// because the field cannot serve as a case label.
				case 4:
					processCentralServicesResponse();
					break;
				default:
					throw new RentevikException("Unknown State");
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			this.setState(RentevikWorkFlow.STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e));
		}
	}
	
	@Override
	protected void cleanWorkFlow(){
		_requestFactory = new CheckUpdateRequestFactory();
		_responseFactory = new CheckUpdateResponseFactory();
		_downloadRequestFactory = new DownloadRequestFactory();
	}
	
	@Override
	protected void documentSentErrorAction(RentevikDocument rentevikDocument){
		_logger.error(Calendar.getInstance().getTime().toString() + " >>> Problemas con la comunicación con el servidor: documentSentErrorAction");
		RentevikBlackBoard.loadDefaultClientesCompatibles();
	}
	
	private void processInitState(){
		try{
			RentevikDocument documentRecibed = this.getFirstMessageQueued();

			if (!_requestFactory.setMessage(documentRecibed)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			
			// The ticket is set before any branch, so it is recorded even when the workflow
			// finishes early below.
			this.setTicketInitial(documentRecibed.getTicket());
			
			// Chequear conexión a internet
			if (RentevikBlackBoard.haveInternet()){
				// Verificar modo del Negocio
				if (RentevikBlackBoard.isModoMonopuesto()){
					// Modo Monopuesto: se permite buscar actualizaciones
				}
				else if (RentevikBlackBoard.isModoMultipuesto()){
					// Modo Multipuesto
					if (!RentevikBlackBoard.getServerMode()){
						// El LD del cliente no permite actualizar en modo Multipuesto
						this.setState(RentevikWorkFlow.STATE_FINISHED_OK);
						// Listeners are told the run finished OK: a refusal by server mode counts
						// as success, not as an error.
						notifyListenersWorkFlowFinishedOK();
						return;
					}
				}
				else if (RentevikBlackBoard.isModoInternet()){
					// Modo Internet
					if (!RentevikBlackBoard.getServerMode()){
						// El LD del cliente no permite actualizar en modo Internet
						this.setState(RentevikWorkFlow.STATE_FINISHED_OK);
						notifyListenersWorkFlowFinishedOK();
						return;
					}
				}
				// Verificar si el cliente permite buscar actualizaciones o no
				if (RentevikBlackBoard.getServerMode()){
					// Conectarse a Sevicios Centrales
					documentRecibed.setServerToServer(true);
					// This connect is matched by the disconnect in processCentralServicesResponse,
					// which also runs only when server mode is on.
					RentevikBlackBoard.connectToCentralServices();
				}
				
				// This is reached in monopuesto mode, in multipuesto or internet mode with server
				// mode on, and in any mode matching none of the three. With server mode off the
				// document is still sent, but it is not flagged server-to-server and no
				// central-services connection is opened.
				this.setState(STATE_WAITING_CENTRAL_SERVICES);
				this.sendDocument(documentRecibed, 30000);
			}
			else{
				// With no internet nothing is sent: the defaults are loaded and the workflow
				// finishes OK at once.
				RentevikBlackBoard.loadDefaultClientesCompatibles();
				this.setState(RentevikWorkFlow.STATE_FINISHED_OK);
				this.notifyListenersWorkFlowFinishedOK();
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			this.setState(RentevikWorkFlow.STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}
	
	private void processCentralServicesResponse(){
		try{
			// In state 4 the queued message must be the response, which is checked by the response
			// factory instead of the request factory.
			RentevikDocument documentRecibed = this.getFirstMessageQueued();

			if (!_responseFactory.setMessage(documentRecibed)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			
			if (RentevikBlackBoard.isModoMonopuesto()){
				processUpdateMonopuesto(_responseFactory.getUpdateServer());
			}
			else if (RentevikBlackBoard.isModoMultipuesto()){
				// The email comes from the request factory, which still holds the document
				// accepted in state 0, so that factory must not be reset between the two states.
				processUpdateMultipuesto(_requestFactory.getEmailNotificacion(), _responseFactory.getUpdateServer(), _responseFactory.getUpdatesClientList());
			}
			else if (RentevikBlackBoard.isModoInternet()){
				processUpdateInternet(_responseFactory.getUpdateServer(), _responseFactory.getUpdatesClientList());
			}
			
			// Desconectarse de Servicios Centrales
			if (RentevikBlackBoard.getServerMode()){
				// An exception from the update handlers jumps straight to the catch and the error
				// state, skipping this disconnect.
				RentevikBlackBoard.disconnectToCentralServices();
			}
			
			this.setState(RentevikWorkFlow.STATE_FINISHED_OK);
			this.notifyListenersWorkFlowFinishedOK();
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			this.setState(RentevikWorkFlow.STATE_FINISHED_ERROR);
			this.notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}
	
	private void processUpdateMonopuesto(VersionProductoEntity mostRecent) throws Exception{
		// An empty version means there is no update, so nothing is queued.
		if (mostRecent.isEmpty()){
			// No existen actualizaciones
			_logger.warn("CheckUpdateWorkFlow >>> processUpdateMonopuesto: No hay actualizaciones");
			return;
		}
		RentevikDocument gDoc = _downloadRequestFactory.buildNatRequestDocument(mostRecent, false);
		RentevikManager.getInstance().addDocument(gDoc);
	}
	
	private void processUpdateMultipuesto(String emailNotificacion, VersionProductoEntity mostRecent,  ArrayList<VersionProductoEntity> listaVersionesPuntoCliente) throws Exception{
		// Actualizar la lista de compatibilidad con versiones de Punto Clientes
		RentevikBlackBoard.refreshClienteCompatibles(listaVersionesPuntoCliente);
		
		// The newest version is announced even when it is not in the compatible list.
		if (!mostRecent.isEmpty()){
			// Así sea una versión incompatible avisar que existe una nueva versión
			_downloadRequestFactory.buildNatRequestDocument(mostRecent, false);
			_downloadRequestFactory.setEmailNotificacion(emailNotificacion);
			RentevikManager.getInstance().addDocument(_downloadRequestFactory.getRentevikDocument());
		}
		// Si existen versiones compatible descargar la última
		VersionProductoEntity mostRecentVersionCompatible = null;
		// This keeps the highest idVersion, and a tie keeps the earlier entry. For ids 3, 7, 5 the
		// result is 7. An empty list leaves null and queues nothing.
		for (VersionProductoEntity v : listaVersionesPuntoCliente){
			if (mostRecentVersionCompatible == null){
				mostRecentVersionCompatible = v;
			}
			else{
				if (v.getIdVersion() > mostRecentVersionCompatible.getIdVersion()){
					mostRecentVersionCompatible = v;
				}
			}
		}
		if (mostRecentVersionCompatible != null){
			// The same factory is reused, so multipuesto mode can queue two documents: the
			// notification above and this download.
			RentevikDocument gDoc = _downloadRequestFactory.buildNatRequestDocument(mostRecentVersionCompatible, false);
			RentevikManager.getInstance().addDocument(gDoc);
		}
	}
	
	private void processUpdateInternet(VersionProductoEntity mostRecent,  ArrayList<VersionProductoEntity> listaVersionesPuntoCliente) throws Exception{
		// Actualizar la lista de compatibilidad con versiones de Punto Clientes
		RentevikBlackBoard.refreshClienteCompatibles(listaVersionesPuntoCliente);
		
		// In internet mode the list only refreshes compatibility; only the newest version is
		// queued for download.
		if (!mostRecent.isEmpty()){
			RentevikDocument gDoc = _downloadRequestFactory.buildNatRequestDocument(mostRecent, false);
			RentevikManager.getInstance().addDocument(gDoc);
		}
	}
}
