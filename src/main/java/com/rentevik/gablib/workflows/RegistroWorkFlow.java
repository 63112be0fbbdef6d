/*
 * Drives a registration request through up to three steps. The incoming document is first
 * forwarded to central services. Their answer then ends the flow, is finished locally in
 * single-workstation mode, or is forwarded to an application server whose answer ends it.
 * Subclasses supply how each response is shown and the local single-workstation actions. The user
 * entity and the already-registered flag are kept in fields between steps, and a successful
 * outcome writes registrado=true to the shared properties and saves them.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.factories.RegistroRequestFactory;
import com.rentevik.gablib.factories.RegistroResponseFactory;
import com.rentevik.gablib.sql.UserDatabaseQuerys;
import com.rentevik.gablib.utils.DesEncrypter;

import java.util.Calendar;

public abstract class RegistroWorkFlow extends RentevikWorkFlow{	
	
	/**
	 * State values that goOneStep uses to route replies: 4 waits for central services and 5 waits
	 * for the application server.
	 */
	protected static int STATE_WAITING_CENTRAL_SERVICES_RESPONSE = 4;
	protected static int STATE_WAITING_APP_SERVER_RESPONSE = 5;
	
	protected RegistroRequestFactory _requestFactory = new RegistroRequestFactory();
	protected RegistroResponseFactory _responseFactory = new RegistroResponseFactory();
	/**
	 * User entity carried across steps; replaced by the central services' version once they accept
	 * the registration.
	 */
	protected RentevikUserEntity _usuario;
	protected Boolean _usuarioYaRegistrado;
	
	////////////////////
	// ABSTRACT METHODS
	/////////////////////
	/**
	 * Muestra información sobre la instalación en función de la respuesta.
	 * @param message
	 * @throws Exception
	 */
	public abstract void addResponseToGuiControl(RentevikDocument message)throws Exception;
	/**
	 * Si el proceso de alta es para versiones MonoPuesto en este método se desarrolla la
	 * lógica del proceso.
	 * @param out
	 * @param usuario
	 * @param usuarioYaRegistrado
	 * @throws Exception
	 */
	public abstract void processMonopuestoActions(SqlResultQueryEntity out,
			RentevikUserEntity usuario,
			Boolean usuarioYaRegistrado)throws Exception;

	////////////////////
	// MAIN METHOD
	/////////////////////
	
	@Override
	public void goOneStep() {
		try{
			
			_logger.trace("State: "+getState());
			// 0 handles the incoming request, 4 the central services reply and 5 the application
			// server reply; any other value is an error.
			switch (getState()) {
			case 0:
				processInitState();
				break;
			case 4:
				processCentralServicesResponse();
				break;
			case 5:
				processAppServerResponse();
				break;
			default:
				throw new RentevikException("Unknown State");
			}

		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e));
		}


	}

	private void processInitState(){
		try{
			
			RentevikDocument message = getFirstMessageQueued();
			if(!_requestFactory.setMessage(message)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			setTicketInitial(message.getTicket());
			//Consultamos el userId a través de la macAddress
			if(RentevikBlackBoard.isModoMonopuesto()){
				// In single-workstation mode the existing user is looked up by MAC address and
				// workstation account. When found, its user id is copied into both userId and
				// idMaster along with its license id, so the forwarded request refers to the
				// existing records. When none is found the request goes on unchanged.
				RentevikUserEntity usuario = UserDatabaseQuerys.getUsuarioFromMacAddress(_requestFactory.getRentevikUserEntity().getLicencia().getMacAddress(),_requestFactory.getRentevikUserEntity().getLicencia().getCuentaUsuarioEquipo());
				if(usuario!=null){
					_requestFactory.getRentevikUserEntity().setUserId(usuario.getUserId());
					_requestFactory.getRentevikUserEntity().setIdMaster(usuario.getUserId());
					_requestFactory.getRentevikUserEntity().getLicencia().setIdLicencia(usuario.getLicencia().getIdLicencia());
				}
			}

			_usuario = _requestFactory.getRentevikUserEntity();
			_usuarioYaRegistrado = _requestFactory.isUsuarioYaRegistradoRequest();
			//Vamos a enviar la petición a los Servicios Centrales
			setState((short)STATE_WAITING_CENTRAL_SERVICES_RESPONSE);
			sendDocument(message,30000);

		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	private void processCentralServicesResponse(){
		try{

			RentevikDocument message = getFirstMessageQueued();
			if(!_responseFactory.setMessage(message)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			//Si no se ha podido dar de alta en los Servicios Centrales salimos
			if(!_responseFactory.isDone()){
				//La respuesta AS es un response document NAT
				addResponseToGuiControl(_responseFactory.getRentevikDocument());
				setState(STATE_FINISHED_OK);
				notifyListenersWorkFlowFinishedOK();
				return;
			}
			//Recogemos las variables:
			_usuario = _responseFactory.getRentevikUserEntity();

			// Filled in by processMonopuestoActions with the done flag and message that go into
			// the local reply.
			SqlResultQueryEntity out = new SqlResultQueryEntity();
			//Si estamos en modo monopuesto hacemos todas las acciones propias y salimos
			if(RentevikBlackBoard.isModoMonopuesto()){
				// The subclass performs the local registration, and its result decides both
				// whether registrado is saved and what the reply says.
				processMonopuestoActions(out, _usuario, _usuarioYaRegistrado);
				marcarRentevikPropertiesRegistrado(out.isDone());
				// The built document is read back from the factory through getRentevikDocument on
				// the next line.
				_responseFactory.buildNatResponseDocument(_usuario,
						_requestFactory.getRentevikDocument().getIdSender(), 
						out.isDone(), getTicketInitial(), out.getMessage());
				addResponseToGuiControl(_responseFactory.getRentevikDocument());
				setState(STATE_FINISHED_OK);
				notifyListenersWorkFlowFinishedOK();
				return;
			}
			//Vamos a enviar la petición a App Server
			RentevikDocument outMessage = _requestFactory.buildAppToServerDocument(_usuario,
					_usuarioYaRegistrado);
			setState((short)STATE_WAITING_APP_SERVER_RESPONSE);
			sendDocument(outMessage, 60000);

		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}

	
	private void processAppServerResponse() {
		try{
			RentevikDocument message = getFirstMessageQueued();
			if(!_responseFactory.setMessage(message)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			// The registration is marked as complete only when the application server reports
			// done.
			marcarRentevikPropertiesRegistrado(_responseFactory.isDone());
			//La respuesta AS es un response document NAT
			addResponseToGuiControl(_responseFactory.getRentevikDocument());
			setState(STATE_FINISHED_OK);
			notifyListenersWorkFlowFinishedOK();

		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
	}
	
	////////////////////
	// ALARM METHOD
	/////////////////////
	@Override
	protected void alarmIsRinging() {
		try {
			// On timeout the GUI gets a failed response with "-1" as sender and ticket; the
			// workflow state is not changed here, and any error while building it is only logged.
			addResponseToGuiControl(_responseFactory.buildNatResponseDocument(_usuario, 
					"-1", false, "-1", "Tiempo máximo de espera superado, operación abortada"));
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}
	
	////////////////////
	// ERROR METHOD
	/////////////////////
	@Override
	protected void documentSentErrorAction(RentevikDocument document) {
		try{
			String error = "No se ha establecido la comunicación con los Servicios Centrales Ventoria";
			// The message depends on which reply was awaited; in any other state nothing new is
			// built and the GUI gets whatever document the response factory already holds.
			if(getState()==STATE_WAITING_CENTRAL_SERVICES_RESPONSE){
				_responseFactory.buildNatResponseDocument(_usuario, "-1", false, "-1",error);

			}else if(getState()==STATE_WAITING_APP_SERVER_RESPONSE){
				_responseFactory.buildNatResponseDocument(_usuario, "-1", false, "-1","No se ha establecido la comunicación con el servidor");
			}
			addResponseToGuiControl(_responseFactory.getRentevikDocument());
		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}

	
	////////////////////
	// CLEAN METHOD
	/////////////////////
	@Override
	protected void cleanWorkFlow() {
		// Fresh factories and null fields so no user data carries over into the next run.
		_requestFactory = new RegistroRequestFactory();
		_responseFactory = new RegistroResponseFactory();
		_usuario = null;
		_usuarioYaRegistrado = null;
	}

	
	////////////////////
	// PRIVATE METHODS
	/////////////////////
	private void marcarRentevikPropertiesRegistrado(Boolean done){
		// Errors are only logged, so a failed save never turns a finished registration into an
		// error; a null done fails on unboxing and is caught the same way.
		try{
			
			//Si la acción se ha ejecutado satisfactoriamente
			if(done){
				//Establecemos el properties en memoria
				RentevikBlackBoard.getRentevikProperties().put("registrado", "true");
				//Lo salvamos utilizando el truquillo
				DesEncrypter.getInstance().saveRentevikPropertiesTruco();
			}
		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}	
	
	
}
