/*
 * Applies a license update carried by the first queued document to the user database in one step.
 * A failed update is only logged and the workflow still finishes OK. Only a document the factory
 * rejects, or an exception, ends it in the error state. Nothing is sent, so the timeout and
 * send-error hooks do nothing.
 */
package com.rentevik.gablib.workflows;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.factories.UpdateLicenciaRequestFactory;
import com.rentevik.gablib.sql.UserDatabaseQuerys;

import java.util.Calendar;

public class UpdateLicenciaWorkFlow extends RentevikWorkFlow{	
	
	private UpdateLicenciaRequestFactory _requestFactory = new UpdateLicenciaRequestFactory();
	/**
	 * Incoming document kept from the init step until cleanWorkFlow clears it.
	 */
	private RentevikDocument document;

	/////////////////////////////////////////
	//	Flujo Principal 
	/////////////////////////////////////////
	@Override
	public void goOneStep() {
		try{

			_logger.trace("State: "+getState());
			switch (getState()) {
			case 0:
				processInitState();
				break;
				default:
					throw new RentevikException("Unknown State");
			}

		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}

	}

	private void processInitState() {
		
		try{
			document = getFirstMessageQueued();
			if(!_requestFactory.setMessage(document)){
				throw new RentevikException("Unexpected Document");
			}
			_logger.trace("Processing document recibed");
			setTicketInitial(document.getTicket());
			
			//Actualizamos la licencia
			SqlResultQueryEntity out = UserDatabaseQuerys.updateLicencia(_requestFactory.getLicenciaEntity());
			// A database failure does not stop the workflow: its message is logged and the step
			// goes on to finished OK.
			if(!out.isDone()){
				_logger.error(out.getMessage());
			}
			
			setState(STATE_FINISHED_OK);
			notifyListenersWorkFlowFinishedOK();
			
		}catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			setState(STATE_FINISHED_ERROR);
			notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
		}
		
	}

	@Override
	protected void alarmIsRinging() {
	}

	@Override
	protected void documentSentErrorAction(RentevikDocument document) {
	}

	@Override
	protected void cleanWorkFlow() {
		// Resets the factory and the stored document so the next request starts from scratch.
		_requestFactory = new UpdateLicenciaRequestFactory();
		document = null;
	}

	

}
