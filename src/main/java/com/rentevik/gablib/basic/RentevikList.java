package com.rentevik.gablib.basic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class represents a List of objects ordered by priority. Objects with same priority are retained in order of inclusion
 * (First In First Out), and objects with less priority can't be retained before objects with higher priority.<br/>
 * This class allows notification to other classes of changes in list using a listener model. IRentevikListListener interface implement the listener specification. Only can be notified the add of new objects.
 * It has also methods for add and remove listeners of changes in lists.<br/>
 * This class allows too, get the first object in the list to process.
 * <p>Title: RentevikList</p>
 * <p>Description: Rentevik data types lists ordered by priority</p>
 * @see IRentevikListListener
 */
public class RentevikList {

	private Logger _logger = Logger.getLogger(RentevikList.class);

	/**
	 * Static and not final, so every new list starts from whatever value this holds at that
	 * moment.
	 */
	private static Integer DEFAULT_PRIORITY			  = 1;

	/**
	 * Maps each priority to its list in insertion (FIFO) order, and the highest key is served
	 * first. removeObject and getFirstObject drop a key once its list empties, so a key that is
	 * present normally has elements.
	 */
	private Hashtable<Integer,ArrayList<Object>> _elementTable;
	private ArrayList<IRentevikListListener> _normalListeners;
	private Integer _defaultPriority;


	/**
	 * This method creates a new empty List with the default priority
	 */
	public RentevikList(){
		_logger.trace("RentevikList created");

		_elementTable=new Hashtable<Integer,ArrayList<Object>>();

		_normalListeners=new ArrayList<IRentevikListListener>();

		_defaultPriority=DEFAULT_PRIORITY;
	}

//								Metodos para la gestion de la lista.

	/**
	 * This method returns actual default priority of list
	 * @return Returns actual default priority of list
	 */
	public Integer getDefaultPriority(){
		return _defaultPriority;
	}

	/**
	 * This method sets actual default priority of list
	 @param defaultPriority New default priority for list
	 */
	public void setDefaultPriority(Integer defaultPriority){
		_defaultPriority=defaultPriority;
	}

//								Gestion de listeners sobre la lista.
	/**
	 * This method adds a IRentevikListListener to receive notifications when changes are made in list<br/>
	 * @param listener IRentevikListListener class to add to the list of Rentevik List Listeners
	 */
	public void addListener(IRentevikListListener listener){
		// A null listener is logged and swallowed here, unlike removeListener, which throws.
		// Adding the same listener twice makes it receive each notification twice.
		try{
			// Comprobar que el elemento no sea nulo
			if (listener==null)
				throw new RentevikException("Can't add a null rentevikListListener");

			synchronized(_normalListeners){
				_normalListeners.add(listener);
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}

	/**
	 * This method removes a IRentevikListListener listener to receive notifications of changes
	 * @param listener IRentevikListListener class to remove from Rentevik List Listeners list
	 * @throws RentevikException If listener is null or there are handled exceptions
	 */
	public void removeListener(IRentevikListListener listener) throws RentevikException{
		// Comprobar que el elemento no sea nulo
		if (listener==null)
			throw new RentevikException("Can't remove a null rentevikListListener");

		try{
			synchronized(_normalListeners){
				// Removes only the first equal occurrence, so a listener added twice needs two
				// removals.
				_normalListeners.remove(listener);
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * Internal listeners notification method. Do not access outside the class.
	 * @param element Element being added
	 */
	private void notifyListenersElementAdded(Object element){
		try{
			synchronized(_normalListeners){
				Iterator<IRentevikListListener> iterator=_normalListeners.iterator();

				IRentevikListListener listener=null;

				while (iterator.hasNext()){
					listener=(IRentevikListListener)iterator.next();

					// Each listener's failure is caught and logged on its own, so one failing
					// listener neither stops the rest nor undoes the add.
					try{
						listener.newObjectAdded(element);
					}
					catch (Exception e){
						_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
					}
				}
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
		}
	}

	/**
	 * This method adds an object to the List with the default priority
	 * @param element Element to add to List
	 * @throws RentevikException If something is wrong, or element is null
	 */
	public void addObject(Object element) throws RentevikException{
		// A null default priority fails in the Hashtable and surfaces as a RentevikException.
		addObject(element,getDefaultPriority());
	}

	/**
	 * This method adds an object to the List with <b>newPriority</b> RentevikList Priority
	 * @param element Element to add to current List
	 * @param newPriority Priority to assign to new element
	 * @throws RentevikException If something is wrong, or element is null
	 */
	public void addObject(Object element,Integer newPriority) throws RentevikException{
		// Comprobar que el elemento no sea nulo
		if (element==null){
			RentevikException e=new RentevikException("Can't add a null Object");
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw e;
		}

		try{
			synchronized(_elementTable){
				// Hashtable rejects null keys, so a null priority throws here and is rethrown as a
				// RentevikException.
				if (_elementTable.containsKey(newPriority))
					_elementTable.get(newPriority).add(element);
				else{
					ArrayList<Object> newList=new ArrayList<Object>();
					newList.add(element);
					_elementTable.put(newPriority,newList);
				}

				// Listeners run synchronously on the adding thread while _elementTable is locked.
				// A listener that waits on another thread which touches this list will block that
				// thread.
				this.notifyListenersElementAdded(element);
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * This method removes elements from list. It search in all priority lists for the object to remove.
	 * @param element Object to remove from list
	 * @throws RentevikException If something is wrong or <b>element</b> is not in the RentevikList
	 */
	public void removeObject(Object element) throws RentevikException{
		// Comprobar que el elemento no sea nulo
		if (element==null){
			RentevikException e=new RentevikException("Element is null");
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw e;
		}

		try{
			synchronized(_elementTable){
				// Hashtable key order is not defined. If an equal object sits under several
				// priorities, which copy gets removed is not fixed.
				Enumeration<Integer> priority=_elementTable.keys();
				ArrayList<Object> priorityList=null;

				while (priority.hasMoreElements()){
					Integer key=priority.nextElement();
					priorityList=_elementTable.get(key);
					if (priorityList.size()>0)
						if (priorityList.contains(element)){
							priorityList.remove(element);
							if (priorityList.isEmpty()) _elementTable.remove(key);
							// Returns right after the removal, so the enumeration is never
							// advanced over a table that has just changed.
							return;
						}
				}

				throw new RentevikException("Object not found");
			}
		}
		catch (RentevikException e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw e;
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * This method removes the first object from maximum priority-list
	 * @throws RentevikException If something is wrong or there aren't elements
	 * @return This method returns the removed element, or a new empty Object if the maximum priority-list is empty
	 */
	public Object getFirstObject() throws RentevikException{

		try{
			synchronized(_elementTable){
				// Throws when the table has no keys, so an empty list raises RentevikException
				// rather than returning a value.
				int priority=getMaxPriority(_elementTable.keys());
				ArrayList<Object> listWithMaxPriority=_elementTable.get(priority);

//												Se devuelven elementos de una cola con FIFO
				if (listWithMaxPriority.size()>1){
					return listWithMaxPriority.remove(0);
				}
				else
					if (listWithMaxPriority.size()==1){
						Object returnedObject=listWithMaxPriority.remove(0);
						_elementTable.remove(priority);
						return returnedObject;
					}
			}

			// Reached only if the top priority's list is present but empty. Callers then get a
			// plain Object and not a queued element.
			return new Object();
		}
		catch (RentevikException e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw e;
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}

	private Integer getMaxPriority(Enumeration<Integer> priority) throws RentevikException{
		try{
			Integer actualPriority=null;
			// -1 marks that no key has been seen yet. For keys 2, 5 and 3 the result is 5.
			int maxPriority=-1;
			while (priority.hasMoreElements()){
				actualPriority=priority.nextElement();

				if (maxPriority==-1||actualPriority.intValue()>maxPriority)
					maxPriority=actualPriority.intValue();
			}

			if (maxPriority==-1) throw new RentevikException("No elements are available");

			return maxPriority;
		}
		catch (RentevikException e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw e;
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * This method  ask for the existence of elements with priority <b>priortiy</b> in list
	 * @param priority Priority for elements search
	 * @return this method retorna <b>true</b> if priority-list has objects. In other case it returns <b>false</b>.
	 */
	public boolean hasObjects(Integer priority){
		try{
		  synchronized(_elementTable){
				// An unknown priority makes get return null. The resulting NullPointerException is
				// logged as an error and the method answers false.
				if (_elementTable.get(priority).size()>0)
					return true;
				else{
					_logger.trace("RentevikList have not objects from priority: "+priority);

					return false;
				}
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			return false;
		}
	}

	/**
	 * This method returns true if any object is contained in list
	 * @return Return <b>true</b> if there are objects in the list. Else, return <b>false</b>
	 */
	public boolean hasObjects(){
		try{
			synchronized(_elementTable){
				Enumeration<Integer> elementsTable=_elementTable.keys();
				ArrayList<Object> priorityList=null;
				while (elementsTable.hasMoreElements()){
					priorityList=_elementTable.get(elementsTable.nextElement());
					if (priorityList.size()>0) return true;
				}

				_logger.trace("RentevikList have not objects");
				return false;
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			return false;
		}
	}

	/**
	 * This methods returns total number of objects in the list
	 * @return The number of total objects registered in the List
	 * @throws RentevikException If there are handled exceptions
	 */
	public long getNumberOfObjects() throws RentevikException{
		try{
			long numberOfObjects=0;
			synchronized(_elementTable){
				Enumeration<Integer> priorities=_elementTable.keys();
				while (priorities.hasMoreElements())
					numberOfObjects += (long)(_elementTable.get(priorities.nextElement())).size();

				return numberOfObjects;
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * This method returns total number of objects in the list with <b>priority</b> priority
	 * @return The number of objects registered in the List with <b>priority</b> priority
	 * @throws RentevikException If there are handled exceptions
	 */
	public int getNumberOfObjects(Integer priority) throws RentevikException{
		try{
			synchronized(_elementTable){
				// An unknown priority gives a NullPointerException, which is rethrown as a
				// RentevikException rather than returning 0.
				return ((ArrayList)_elementTable.get(priority)).size();
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString()+" >>> "+e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * This method converts object to XML format string
	 * @return This method returns a XML string representation of RentevikList
	 */
	public String toString(){
		ArrayList<Object> priorityList=null;
		Integer priority=null;
		StringBuffer result=new StringBuffer("");
		result.append("<com.rentevik.gablib.basic.RentevikList>");

		// Element and listener text is inserted unescaped. The table and the listeners are locked
		// one after the other, so the output is not a single atomic snapshot.
		synchronized(_elementTable){
			result.append("<elementTable>");
			Enumeration<Integer> elements=_elementTable.keys();
			while (elements.hasMoreElements()){
				priority=(Integer)elements.nextElement();
				result.append("<priority>"+priority);
				priorityList=_elementTable.get(priority);
				for (int i=0;i<priorityList.size();i++){
					result.append("<Object>");
						result.append(priorityList.get(i).toString());
					result.append("</Object>");
				}
				result.append("</priority>");
			}

			result.append("</elementTable>");
		}

		synchronized(_normalListeners){
			result.append("<normalListeners>");
			for (int i=0;i<_normalListeners.size();i++){
				result.append("<IRentevikListListener>");
					result.append((_normalListeners.get(i)).toString());
				result.append("</IRentevikListListener>");
			}
			result.append("</normalListeners>");
		}

		synchronized(_defaultPriority){
			result.append("<defaultPriority>"+this.getDefaultPriority()+"</defaultPriority>");
		}

		result.append("</com.rentevik.gablib.basic.RentevikList>");

		return result.toString();
	}

}
