/*
 * Runs the life of one workflow. It sends documents through the ring, queues incoming ones with a
 * priority taken from the latest document, and reports OK or error when it finishes. A send with a
 * timeout starts a clock alarm; a response document or a finish stops it, and expiry turns into an
 * error finish. When metrics mode is on, finishes, step durations and the wait since the last
 * unanswered request are recorded. recycle resets every field so an instance can be reused, and
 * subclasses supply the step logic and the hooks.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;
import com.rentevik.gablib.utils.RentevikClockAlarmManager;
import com.rentevik.gablib.utils.IRentevikClockAlarmListener;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Base for a workflow that sends documents through a RentevikWorkFlowRing, queues incoming ones and
 * is stepped by goOneStep; a clock alarm keyed by class name and workflow id turns a timeout into
 * an error finish.
 */
public abstract class RentevikWorkFlow implements IRentevikSenderListener,IRentevikClockAlarmListener {
	
	protected Logger _logger = Logger.getLogger(RentevikWorkFlow.class);
	public static short STATE_INITIAL = 0;
	public static short STATE_FINISHED_OK = 1;
	public static short STATE_FINISHED_ERROR = 2;
	public static short STATE_FINISHED_UNKNOW = 3;
	private String _idWorkFlow = null;	
	private short _state;
	/**
	 * Initial ticket id, reset to "0" by the constructor and by recycle.
	 */
	private String _ticketInitial;
	private RentevikWorkFlowRing _workFlowRing = null;
	private RentevikList _documentList = null;
	/**
	 * Default 5, replaced by the priority of each document passed to addDocument.
	 */
	private Integer _priority = 5;
	/**
	 * Time in milliseconds at which a request still awaiting its response was sent, or null; read
	 * by goOneStepMetrics.
	 */
	private Long _waitResponseTimerMetrics = null;
	
	public RentevikWorkFlow() {
		_logger.trace("RentevikWorkFlow created");
		setState(STATE_INITIAL);
		setTicketInitial(Integer.toString(0));
		_documentList = new RentevikList();
	}


	/**
	 * Stops the alarm first so a timeout cannot fire after the workflow has finished. Any
	 * exception, including one from the metric call, is only logged, never thrown to the caller.
	 */
	protected void notifyListenersWorkFlowFinishedOK() {
		try {
			stopClockAlarm();
			if(_workFlowRing != null)
				_workFlowRing.workFlowFinishedOK(this.getIdWorkFlow(),this.getTicketInitial());
			if(MetricCommitted.getInstance().isMetricMode())
				MetricCommitted.getInstance().workFlowFinishOK(_workFlowRing.getWorkFlowGroupName(),this.getClass().getSimpleName());
		}
		catch(Exception e){			
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}


	protected void notifyListenersWorkFlowFinishedError(RentevikException ex) {
		try {
			stopClockAlarm();
			if(_workFlowRing != null)
				_workFlowRing.workFlowFinishedError(this.getIdWorkFlow(),this.getTicketInitial(),ex);
			if(MetricCommitted.getInstance().isMetricMode())
				MetricCommitted.getInstance().workFlowFinishError(_workFlowRing.getWorkFlowGroupName(),this.getClass().getSimpleName());
		}
		catch(Exception e){			
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}

	
	/**
	 * Reports a finish only if the subclass has already set STATE_FINISHED_OK before sending its
	 * last document; otherwise a successful send changes nothing.
	 */
	public void documentSentOK(RentevikDocument document) {
		try {	
			if(document != null){
				if(this.getState() == STATE_FINISHED_OK)
					notifyListenersWorkFlowFinishedOK();				
			}
			else {
				_logger.warn(Calendar.getInstance().getTime().toString()+" >>> "+"Document was null");
			}			
		}
		catch(Exception e){			
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}		
	}


	/**
	 * Without a ring the failure is ignored. With one, the subclass hook runs before the state
	 * becomes error, and the listeners are told last.
	 */
	public void documentSentError(RentevikDocument document,RentevikException exception) {
		try {			
			if(document != null){
                if(_workFlowRing != null){
                	// Puede ser bueno proteger esto con synchronized o hacer que las subclases lo saquen el informes XML o lo que sea antes de setear el estado
                	// Por ahora haremos esto
                	documentSentErrorAction(document);                	
                	setState(STATE_FINISHED_ERROR);
                	notifyListenersWorkFlowFinishedError(exception);               	
                }
			}
			else {
				_logger.warn(Calendar.getInstance().getTime().toString()+" >>> "+"Document was null");
			}						
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}


	/**
	 * Marks this workflow as the sender before handing the document to the ring under this
	 * workflow's id. With no ring, the error finish is reported and the exception is wrapped once
	 * more by the catch below.
	 */
	protected void sendDocument(RentevikDocument document) throws Exception {
		try {
			if(_workFlowRing != null){					
				if(document != null){
					document.setWorkFlowSender(this);
					_workFlowRing.sendDocument(this.getIdWorkFlow(), document);
					// For example, a TYPE_REQUEST sent while the state is STATE_INITIAL stores the
					// current time; a response, or any document sent once the state is finished,
					// clears it.
					if(MetricCommitted.getInstance().isMetricMode()){
						// Si el documento es el de respuesta, o se trata de un flujo que termine sin recibir un mensaje de respuesta, 
						// H_wait se reinicia a null
						if(document.getType() != RentevikDocumentHeader.RentevikDocumentType.TYPE_REQUEST || this.getState() == STATE_FINISHED_OK || this.getState() == STATE_FINISHED_ERROR)
							_waitResponseTimerMetrics = null;
						else						
							_waitResponseTimerMetrics = Calendar.getInstance().getTimeInMillis();
					}						
				}
				else {
					_logger.warn(Calendar.getInstance().getTime().toString()+" >>> "+"Document was null");
				}				
			}
			else {
				_logger.warn(Calendar.getInstance().getTime().toString()+" >>> "+"Sender was null");
				RentevikException ge = new RentevikException("Sender was null");
				notifyListenersWorkFlowFinishedError(ge);
				throw ge;
			}
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}		
	}


	/**
	 * The alarm starts before the send, so a response that arrives quickly can already stop it in
	 * addDocument. The int timeout is taken as milliseconds.
	 */
	protected void sendDocument(RentevikDocument document,int timeOut) throws RentevikException {
		try {
			startClockAlarm(timeOut);
			sendDocument(document);			
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}


	/**
	 * True exactly when at least one document is queued.
	 */
	public boolean isReadyToDoTasks() throws RentevikException {
		boolean readyToDoTasks = false;
		if(this.getNumberOfDocumentsQueued() > 0)
			readyToDoTasks = true;		
		return readyToDoTasks;
	}
	
	public String getIdWorkFlow() {
		return _idWorkFlow;
	}
	
	public void setIdWorkFlow(String idWorkFlow) {
		_idWorkFlow = idWorkFlow;
	}
	
	public short getState() {
		return _state;
	}
	
	public void setState(short state) {
		_state = state;
	}
	
	public String getTicketInitial() {
		return _ticketInitial;
	}
	
	public void setTicketInitial(String ticketInitial) {
		_ticketInitial = ticketInitial;
	}

	/**
	 * The lock is the queue object itself, which recycle replaces with a new one.
	 */
	public long getNumberOfDocumentsQueued() throws RentevikException {

		try {			
			synchronized (_documentList) {
				return _documentList.getNumberOfObjects();								
			}							
		}		
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	
	/**
	 * Anything queued that is not a RentevikDocument ends in a RentevikException.
	 */
	public RentevikDocument getFirstMessageQueued() throws Exception {
		try {			
			synchronized (_documentList) {
				Object auxObject = _documentList.getFirstObject();
				if(auxObject instanceof RentevikDocument)
					return (RentevikDocument)auxObject;
				else
					throw new RentevikException("Element is not a RentevikException");
			}							
		}
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	
	public void addDocument(RentevikDocument document) throws RentevikException {	
		try {
			if(document != null){
				synchronized (_documentList) {
					// A response cancels the pending timeout before it is queued.
					if(document.isResponse())
						stopClockAlarm();
					_documentList.addObject(document);
					_priority = document.getPriority();	
				}
			}
			else {
				// Null documents are logged and not queued.
				_logger.warn(Calendar.getInstance().getTime().toString()+" >>> "+"Message was NULL");
			}						
		}		
		catch(Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}		
	}


	/**
	 * Restores the constructor defaults and also clears the ring, the id and the wait timer; the
	 * subclass cleanup runs last, after the base fields are reset.
	 */
	public void recycle() {		
		_waitResponseTimerMetrics = null;
		_workFlowRing = null;
		setState(STATE_INITIAL);
		_idWorkFlow = null;
		setTicketInitial(Integer.toString(0));
		_documentList = new RentevikList();
		_priority = 5;
		cleanWorkFlow();
	}
	
	
	/**
	 * The alarm key is the full class name plus "_" plus the workflow id, for example
	 * "pkg.Foo_42", so the id must be set before starting and must still be the same when
	 * stopping.
	 */
	public void startClockAlarm(long millisecondsToExpire) throws RentevikException {
		RentevikClockAlarmManager.getInstance().startClockAlarm(this.getClass().getName()+"_"+getIdWorkFlow(),millisecondsToExpire,this);		
	}
	
	
	public void stopClockAlarm() throws RentevikException {
		RentevikClockAlarmManager.getInstance().stopClockAlarm(this.getClass().getName()+"_"+getIdWorkFlow());
	}
	
	
	/**
	 * Called when the alarm expires. The subclass hook runs first, then the error finish is
	 * reported, and the state is set to error only after that.
	 */
	public void newClockAlarm(String id, Calendar currentTime) throws RentevikException {
		alarmIsRinging();
		notifyListenersWorkFlowFinishedError(new RentevikException("Notifying error because of timeout expired"));
		setState(STATE_FINISHED_ERROR);
	}


	/**
	 * Needs a ring, because both metric names come from it. The state is captured before the step
	 * so the figures are filed under the state the step started from. For example, a request sent
	 * at 1000 ms and a step at 1250 ms records a wait of 250 ms, then the step's own run time.
	 */
	public void goOneStepMetrics() {

		Short stateAtMoment = new Short(getState());
		long startTime = Calendar.getInstance().getTimeInMillis();
		if(_waitResponseTimerMetrics != null){			
			MetricCommitted.getInstance().addWaitTimeData(_workFlowRing.getMetricCommittedName(), this.getClass().getSimpleName(), stateAtMoment,(startTime-_waitResponseTimerMetrics));
		}
		goOneStep();
		MetricCommitted.getInstance().addData(_workFlowRing.getWorkFlowGroupName(), this.getClass().getSimpleName(), stateAtMoment, (Calendar.getInstance().getTimeInMillis()-startTime));
	}
	
	
	/**
	 * One unit of subclass work, called directly or through goOneStepMetrics.
	 */
	public abstract void goOneStep();


	/**
	 * Subclass reset, called at the end of recycle.
	 */
	protected abstract void cleanWorkFlow();


	/**
	 * Subclass reaction to a timeout, run before the error finish is reported.
	 */
	protected abstract void alarmIsRinging();


	/**
	 * Subclass handling of a failed send, run before the state is set to error.
	 */
	protected abstract void documentSentErrorAction(RentevikDocument document);


	/**
	 * Without a ring, sendDocument fails and finish notifications skip the ring.
	 */
	public void setWorkFlowRing(RentevikWorkFlowRing workFlowRing) {
		_workFlowRing = workFlowRing;
	}


	public Integer getPriority() {
		return _priority;
	}


	public void setPriority(Integer priority) {
		this._priority = priority;
	}
	
}
