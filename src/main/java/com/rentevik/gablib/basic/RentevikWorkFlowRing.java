/*
 * Steps RentevikWorkFlow objects on one thread, making one step for each ready workflow per pass
 * in descending priority order. Documents enter through addWorkFlow, which queues an initial
 * document, and through addResponseDocument, which maps a response's ticket back to its workflow
 * via the ticket blackboard. Workflows send out through sendDocument, which tickets requests and
 * records the ticket-to-workflow link. The finish callbacks only queue ids; deletion happens after
 * the pass, and the deleted workflows are recycled into a per-class pool. Each collection is
 * guarded by synchronizing on itself, and the id counter by its own lock.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class RentevikWorkFlowRing extends RentevikThread implements IRentevikMetricCommited, IWorkFlowDocumentSender
{
	// Clase que se encarga de procesar un determinado workFlow.
	// La red de workFlows en este workFlowRing, se pasan los documentos internamente.
	// Lo que significa que se esta usando la clase documento como si se tratara de un mensaje por paso de parametros.
	
	private String 							_workFlowGroupName;
	/**
	 * Ids queued by workFlowFinishedOK/workFlowFinishedError; runThread deletes them only after
	 * finishing a full pass, and all access synchronizes on this list.
	 */
	private ArrayList<String> 				_workFlowToBeDeletedList = null;
	/**
	 * Per-ring id source, so ids are "0", "1", "2" and so on, and are unique only within this
	 * ring.
	 */
	private long 							_idWorkFlowCounter;	
	private Object 							_idWorkFlowCounterLocker;
	/**
	 * Receives response and request documents from sendDocument; when it is null, sendDocument
	 * logs a warning and drops every document.
	 */
	private IRentevikDocumentSender 			_sender;
	/**
	 * Recycled workflows keyed by getClass().getName(), the package-qualified name, while the
	 * metrics calls use the simple name.
	 */
	private Hashtable<String, ArrayList<RentevikWorkFlow>> 		_emptyWorkFlowsTable;
	/**
	 * Live workflows keyed by id; every read and write of this table synchronizes on it.
	 */
	private Hashtable<String, RentevikWorkFlow> 					_workFlowTable;
	/**
	 * Links request tickets to the id of the workflow that sent them, so their responses can be
	 * routed back.
	 */
	private RentevikTicketBlackBoard			_ticketsBlackBoard;

	public String getMetricCommittedName() 	{return _workFlowGroupName;}
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	public RentevikWorkFlowRing(IRentevikDocumentSender sender, String workFlowGroupName)
	{
		_logger.trace("RentevikWorkFlowRing class created!!");
		_workFlowGroupName		    		= workFlowGroupName;
		_workFlowToBeDeletedList			= new ArrayList<String>();
		_workFlowTable 						= new Hashtable<String, RentevikWorkFlow>();
		_emptyWorkFlowsTable 				= new Hashtable<String, ArrayList<RentevikWorkFlow>>();
		_sender 							= sender;
		_ticketsBlackBoard 					= new RentevikTicketBlackBoard();
		_idWorkFlowCounter 					= 0L;
		_idWorkFlowCounterLocker 			= new Object();
		// Only in metric mode does the ring register, and its reported count is the live workflow
		// count from getNumberOfObjectToProcess.
		if (MetricCommitted.getInstance().isMetricMode())
			MetricCommitted.getInstance().addRentevikProducerThread(this);
	}
	
	// -------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------
	public void addWorkFlow(RentevikWorkFlow wf, RentevikDocument initialDocument)
	{
		// A null wf or a null initialDocument only logs a warning, and any exception is logged
		// rather than thrown, so the caller gets no failure signal.
		try
		{
			if (wf != null)
			{
				if (initialDocument != null)
				{
					wf.addDocument(initialDocument);				// Agrega el documento de caraminata por el workFlow, no implica que sale por la red (Imprescindible)
					// The document is queued and its ticket recorded before the workflow enters
					// the table, so runThread cannot step it before both are in place.
					wf.setTicketInitial(initialDocument.getTicket());
					addWorkFlow(wf);								// Agrega el workFlow al ring. Esto implica que se empiezan a procesar sus pasos
				} else     
				{
					_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
							 "document was null");
				}
			}else     
			{
				_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
						 "parameter was null");

			}
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	private void  addWorkFlow(RentevikWorkFlow wf)
	{
		try
		{
			// The back-reference and the id are set before the put because the table is keyed by
			// that id, and runThread may step the workflow as soon as it is visible; if id
			// generation fails, the workflow is never added.
			wf.setWorkFlowRing(this);
			wf.setIdWorkFlow(getNextIdWorkFlow());
			
			// Counts are kept per group name and simple class name, and deleteWorkFlow decrements
			// the same pair.
			if (MetricCommitted.getInstance().isMetricMode())
				MetricCommitted.getInstance().addWorkFlow(getWorkFlowGroupName(), wf.getClass().getSimpleName());

			
			synchronized(_workFlowTable)
			{
				_workFlowTable.put(wf.getIdWorkFlow(), wf);
			}			
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
		}
	}
	
	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	private RentevikWorkFlow getWorkFlow(String idWorkFlow) throws RentevikException
	{
		// Returns the live workflow or ends in a logged RentevikException for an unknown id; a
		// null id also ends there, because Hashtable.containsKey(null) throws
		// NullPointerException, which the second catch wraps.
		try
		{
			synchronized(_workFlowTable)
			{
				// Verifica si el workFlow existe o fue eliminado (Supuestamente por completar su ciclo)
				if (_workFlowTable.containsKey(idWorkFlow))
					return _workFlowTable.get(idWorkFlow);
			}
			throw new Exception ("WorkFlow not found " + idWorkFlow);
		} catch (RentevikException gex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 gex.toString());
			throw gex;
		}catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
			throw new RentevikException(ex.toString());
		}		
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------
	private void deleteWorkFlow(String idWorkFlow)
	{
		try	
		{
			// The blackboard's ticket entries for this id are dropped before the workflow leaves
			// the table.
			_ticketsBlackBoard.removeInfoFromIdWorkFlow(idWorkFlow);
			
			RentevikWorkFlow wf =null;
			synchronized(_workFlowTable)
			{
				// Verifica si el workFlow existe o fue eliminado (Supuestamente por completar su ciclo)
				if (_workFlowTable.containsKey(idWorkFlow))
				{
					wf = _workFlowTable.remove(idWorkFlow);
					// Recycling runs while the table lock is held, and newEmptyWorkFlow then takes
					// the pool lock, giving the lock order table first, then pool.
					newEmptyWorkFlow(wf);
					
					if (MetricCommitted.getInstance().isMetricMode())
						MetricCommitted.getInstance().removeWorkFlow(getWorkFlowGroupName(), wf.getClass().getSimpleName());

				}
			}
			return ;
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
		}		
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------
	
	private String  getNextIdWorkFlow() throws RentevikException
	{
		try
		{
			synchronized(_idWorkFlowCounterLocker)
			{
				// Post-increment under the lock: the first call returns "0" and leaves the counter
				// at 1, so concurrent callers never get the same id.
				return Long.toString(_idWorkFlowCounter++);
			}
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
			throw new RentevikException(ex.toString());
		}
	}
		
	// ----------------------------------------------------------------------------------------------------------------	
	// ----------------------------------------------------------------------------------------------------------------
	private void newEmptyWorkFlow(RentevikWorkFlow wf)
	{

		// With a null wf nothing is pooled, and any exception here is logged rather than thrown.
		if (wf == null)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + 
					"Can't add null workFlow to the freeWorkFlowTable");
		}
		try
		{
			// recycle runs before the instance becomes reachable through the pool, so
			// getEmptyWorkFlow never hands out a workflow that has not been recycled.
			wf.recycle();
			String className = wf.getClass().getName();
			synchronized(_emptyWorkFlowsTable)
			{
				// Guarda el workFlow reciclado en la lista de su clase
				if (_emptyWorkFlowsTable.containsKey(className))
				{
					ArrayList<RentevikWorkFlow> wfl = _emptyWorkFlowsTable.get(className);
					wfl.add(wf);
				}else
				{
					ArrayList<RentevikWorkFlow> wfl = new ArrayList<RentevikWorkFlow>();
					wfl.add(wf);
					_emptyWorkFlowsTable.put(className, wfl);
				}
			}
			return;
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
					 ex.toString());
		}
	}
	
	public RentevikWorkFlow getEmptyWorkFlow(String classWord)
	{
		// Returns null when the class has no pool entry, when its list is empty, or on any
		// exception; classWord must be the package-qualified class name, because that is the pool
		// key.
		try
		{
			RentevikWorkFlow wf=null;
			synchronized(_emptyWorkFlowsTable)
			{
				// Toma un workFlow reciclado de la clase pedida, si hay alguno
				if (_emptyWorkFlowsTable.containsKey(classWord))
				{
					ArrayList<RentevikWorkFlow> wfl = _emptyWorkFlowsTable.get(classWord);
					if (wfl.size() > 0)
					{
						// Taking index 0 hands out the oldest recycled instance first; the emptied
						// list stays in the table for later reuse.
						wf = wfl.remove(0);
						return wf;
					}
				}
			}
			return null;
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
		}
		return null;		
	}

	// --------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------
	
	public void addResponseDocument(RentevikDocument myDocument)
	{
		try
		{
			if (myDocument != null)
			{
				String ticket = myDocument.getTicket();
				String idWorkFlow    = _ticketsBlackBoard.getIdWorkFlowFromTicket(ticket);
				
				// The ticket entry is removed before the workflow lookup, whether or not that
				// workflow still exists.
				_ticketsBlackBoard.removeInfoFromIdTicket(ticket);
				// If the workflow was already deleted, getWorkFlow throws and the response is
				// dropped with only a warning log.
				RentevikWorkFlow wf = getWorkFlow(idWorkFlow);
				wf.addDocument(myDocument);
			}else
			{
				_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
						 "myDocument is null");

			}
		} catch (Exception ex)
		{
			_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
					 ex.toString());
		}
		
	}
	
	// ---------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------
	private ArrayList<RentevikWorkFlow> getAllWorkFlows() throws RentevikException
	{
		try
		{
			// Ids are bucketed by getPriority(), and buckets are drained highest first; for
			// example, A:1, B:5, C:1 yields B and then A and C, with order inside a bucket
			// following Hashtable enumeration.
			ArrayList<RentevikWorkFlow> wfl = new ArrayList<RentevikWorkFlow>();
			Hashtable<Integer, ArrayList<String>> workFlowSorted= new Hashtable<Integer, ArrayList<String>>();
			Enumeration<RentevikWorkFlow> e;
			RentevikWorkFlow wf;
			
			// The whole build holds the table lock, so nothing is added or deleted mid-snapshot,
			// and the returned list is a new one that callers iterate without the lock.
			synchronized(_workFlowTable)
			{
				for (e = _workFlowTable.elements(); e.hasMoreElements(); )
				{
					wf= e.nextElement();
					if (workFlowSorted.containsKey(wf.getPriority()))
					{
						workFlowSorted.get(wf.getPriority()).add(wf.getIdWorkFlow());
					}else
					{
						ArrayList<String> l = new ArrayList<String> ();
						l.add(wf.getIdWorkFlow());
						workFlowSorted.put(wf.getPriority(),l);
					}
				}
				// Ahora voy a llenar el array de workflow segun la prioridad, empezando por la mas alta
				while (workFlowSorted.size() > 0)
				{
					// Each pass removes the bucket it drained, so the loop runs at most once per
					// distinct priority.
					int priorityNode = getMaxPriority(workFlowSorted.keys());
					if (priorityNode == -1)
						break;
					ArrayList<String> plist = workFlowSorted.get(priorityNode);
					Iterator<String> it = plist.iterator();
					while (it.hasNext())
					{
						// get cannot miss here, because the ids were collected under this same
						// lock.
						wfl.add(_workFlowTable.get(it.next()));
					}
					workFlowSorted.remove(priorityNode);
				}
			}
			return wfl;
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
			throw new RentevikException(ex.toString());
		}
	}
	
	// --------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------
	// Devuelve el valor maximo encontrado en el Hashtable de prioridades.
	// Lo hago implementando el tipo mas comun de busqueda requerido.
	private Integer getMaxPriority(Enumeration<Integer> e)
	{
		// Priority starts at -1 to mean nothing seen yet; the first key replaces it and later keys
		// replace it only if larger, so keys 3, 7, 5 give 3, then 7, then 7.
		int priority = -1;
		int pAux;
		
		while(e.hasMoreElements())
		{
			pAux= e.nextElement();
			if (priority != -1)
			{
				if (pAux > priority)
					priority = pAux;
			}else
			{
				priority = pAux;
			}
		}
		return priority;
	}

	// ----------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------

	public void workFlowFinishedOK(String idWorkFlow, String s)
	{
		try
		{
			// Only queues the id; the workflow stays in the table and counts as live until
			// runThread's deletion step.
			synchronized (_workFlowToBeDeletedList)
			{
				_workFlowToBeDeletedList.add(idWorkFlow);
			}
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
		}		
	}
	
	// -------------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------------

	public void workFlowFinishedError(String idWorkFlow, String s, RentevikException txEx)
	{
		try
		{
			// Queues the id exactly as workFlowFinishedOK does, so success and failure both end
			// with the workflow deleted and recycled after the pass.
			synchronized (_workFlowToBeDeletedList)
			{
				_workFlowToBeDeletedList.add(idWorkFlow);
			}
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
		}	
	}
	
	// -------------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------------
	
	public void sendDocument(String idWorkFlow, RentevikDocument document)
	{
		try
		{
			
			// The sender check comes first, so with no sender even internal documents are dropped.
			if (_sender == null)
			{
				_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
						 "sender was null");
				return;
			}
			if (document == null)
			{
				_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
						 "Document is null");
				return;
			}
			
			// Si el documento es una respuesta, lo manda directamente al _sender
			if (document.isResponse()==true)
			{
				// Responses keep their existing ticket and get no blackboard entry.
				_sender.sendDocument(document);
				return;
			}
			// Si el documento es de tipo request, le asigno el ticket, 
			if (document.isRequest()== true)
			{
				String ticket = RentevikTicket.getInstance().getNextTicket();
				document.setTicket(ticket);
				// Only requests are recorded on the blackboard, which is what lets
				// addResponseDocument route the matching response back to idWorkFlow.
				_ticketsBlackBoard.addInfo(document.getTicket(),idWorkFlow);
				_sender.sendDocument(document);
				return;
			}

			if (document.isInternal() == true)
			{
				// Internal documents get a fresh ticket but no blackboard entry, and they go to
				// RentevikManager instead of _sender.
				String ticket = RentevikTicket.getInstance().getNextTicket();
				document.setTicket(ticket);
				RentevikManager.getInstance().addDocument(document);
				return;
			}
			
			// A document that is neither a response, a request nor internal is dropped without a
			// log.
			return;
		} catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
			// The failure is reported to the document's own workflow sender.
			document.getWorkFlowSender().documentSentError(document, new RentevikException(ex));
		}
	}
	
	// -----------------------------------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------
	// El threadRing hace los workflows que se hayan introducido en su menú.
	
	public void runThread()
	{
		// Arranca el thread. En un ring todos los pasos se ejecutan en secuencia.
		// El thread lo que hace es controlar si se puede correr un step o notar si terminó otro.
		// El ring por si mismo no sabe si terminó algun step.
		// Cada (pasoTicket, pasoResponse, pasoTimer, ....) se hacen de a uno.
		// Lo que busco con el ring es que una vez iniciado el proceso, los pasos se van procesando secuencialmente.
		
		try
		{
				_logger.trace("RentevikWorkFlowRing thread started");
			
				// _threadSuspended is checked at the top of each pass, so the loop ends after the
				// current pass completes.
				while (_threadSuspended == false)
				{
					// Sleeping 50 ms before each pass limits every workflow to about 20 steps per
					// second at most.
					Thread.sleep(50);
					
					// Arma una lista con todos los workFlow ordenado segun la prioridad.
					ArrayList<RentevikWorkFlow> wfl = getAllWorkFlows();
					
					// Each workflow has its own try, so an exception from one is logged and the
					// remaining workflows still get their step.
					for (RentevikWorkFlow wf : wfl)
					{
						try
						{
							// Si el workFlow puede correr voy a hacer un paso
							if (wf.isReadyToDoTasks())
							{
								if (MetricCommitted.getInstance().isMetricMode())
								{
									wf.goOneStepMetrics();
								}else
									wf.goOneStep();
							}
						}catch (Exception ex)
						{
							_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
										"WorkFlowRing thread  " +
										ex.toString());
						}
					}
					// Elimina los workFlows que terminaron en esta vuelta
					
					synchronized(_workFlowToBeDeletedList)
					{
						// Lock order here is the delete list, then the table and pool inside
						// deleteWorkFlow; new code that takes these locks should keep the same
						// order.
						Iterator<String> it = _workFlowToBeDeletedList.iterator();
						while (it.hasNext())
						{
							deleteWorkFlow((String) it.next());
						}
						_workFlowToBeDeletedList.clear();
					}
				}			
		}catch(Exception ex)
		{
			// An exception outside the per-workflow try, such as an interrupt during sleep or a
			// failure in getAllWorkFlows, ends the thread, and the finally block logs the end in
			// every case.
			_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " +
					 ex.toString());
		}finally
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
					"Fin WorkFlowRing thread: " + this.getClass().getName());			
		}
	}

	public String getWorkFlowGroupName()
	{
		return _workFlowGroupName;
	}

	public void setWorkFlowGroupName(String workFlowGroupName)
	{
		_workFlowGroupName = workFlowGroupName;
	}

	/**
	 * Includes workflows already queued for deletion but not yet removed.
	 */
	public long getNumberOfObjectToProcess() throws RentevikException
	{
		synchronized(_workFlowTable)
		{
			return _workFlowTable.size();
		}
	}


}
