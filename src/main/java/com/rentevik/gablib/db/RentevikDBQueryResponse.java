package com.rentevik.gablib.db;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.IRentevikSerializable;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

/**
 * Holds one query's result by column: each column name maps to a value object that keeps that
 * column's cells in row order, plus the requested and returned range counters.
 */
public class RentevikDBQueryResponse implements IRentevikSerializable, Serializable {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	private int _maxNumberRequested;
	private int _requestedFrom;
	private int _requestedTo;
	
	private int _numberValuesReturned;
	private int _returnedFrom;
	private int _returnedTo;
	/**
	 * Keyed by SQL column name, so two result columns with the same name share one entry and the
	 * later one replaces the earlier.
	 */
	private Hashtable<String, RentevikDBQueryResponseValue> _queryResponeValuesTable = new Hashtable<String, RentevikDBQueryResponseValue>();
	
	public RentevikDBQueryResponse() {
	}
	
	public void addRentevikDBQueryResponseValue(RentevikDBQueryResponseValue value) throws RentevikException
	{
		try
		{
			if(value==null)
			{
				throw new RentevikException("Can't add a null value");
			}
			if(value.getSqlName()==null)
			{
				throw new RentevikException("Can't add a null key");
			}
			
			// Adding never overwrites an entry; a second value with the same SQL name is refused
			// and the first stays in place.
			if(_queryResponeValuesTable.containsKey(value.getSqlName()))
			{
				throw new RentevikException("Duplicate key "+value.getSqlName());
			}
			else
			{
				_queryResponeValuesTable.put(value.getSqlName(), value);
			}
		}
		catch(RentevikException ge)
		{
			// Rethrown as is so the specific message is kept rather than wrapped a second time by
			// the general handler below.
			throw ge;	
		}
		catch(Exception e)
		{
			throw new RentevikException(e.toString());
		}
	}
	
	public void removeRentevikDBQueryResponseValue(String key) throws RentevikException
	{
		try
		{
			if(key==null)
			{
				throw new RentevikException("Can't remove from null key");
			}
			
			if(!_queryResponeValuesTable.containsKey(key))
			{
				throw new RentevikException("Key not found "+key);
			}
			else
			{
				_queryResponeValuesTable.remove(key);
			}
		}
		catch(RentevikException ge)
		{
			throw ge;
		}
		catch(Exception e)
		{
			throw new RentevikException(e.toString());
		}
	}
	
	public RentevikDBQueryResponseValue getRentevikDBQueryResponseValue(String key) throws RentevikException
	{
		try
		{
			if(key==null)
			{
				throw new RentevikException("Can't get from null key");
			}
			
			// A missing key is an error here rather than a null return, so callers can treat any
			// value they get back as present.
			if(!_queryResponeValuesTable.containsKey(key))
			{
				throw new RentevikException("Key not found "+key);
			}
			else
			{
				return _queryResponeValuesTable.get(key);
			}
		}
		catch (RentevikException ge)
		{
			throw ge;
		}
		catch(Exception e)
		{
			throw new RentevikException(e.toString());
		}
	}
	
	/**
	 * If you want to traverse the _queryResponeValuesTable when addressing the
	 * retrieven values
	 * @return
	 */
	public Enumeration<String> getResponeValuesTableKeys()
	{
		return _queryResponeValuesTable.keys();
	}
	
	/**
	 * You can know the table size, the number of returned columns
	 * @return
	 */
	public int getResponeValuesTableSize()
	{
		return _queryResponeValuesTable.size();
	}
	
	/**
	 * @return the _maxNumberRequested
	 */
	public int getMaxNumberRequested()
	{
		return _maxNumberRequested;
	}

	/**
	 * @param maxNumberRequested the _maxNumberRequested to set
	 */
	public void setMaxNumberRequested(int maxNumberRequested)
	{
		this._maxNumberRequested = maxNumberRequested;
	}

	/**
	 * @return the _numberValuesReturned
	 */
	public int getNumberValuesReturned()
	{
		return _numberValuesReturned;
	}

	/**
	 * @param numberValuesReturned the _numberValuesReturned to set
	 */
	public void setNumberValuesReturned(int numberValuesReturned)
	{
		this._numberValuesReturned = numberValuesReturned;
	}

	/**
	 * @return the _requestedFrom
	 */
	public int getRequestedFrom()
	{
		return _requestedFrom;
	}

	/**
	 * @param requestedFrom the _requestedFrom to set
	 */
	public void setRequestedFrom(int requestedFrom)
	{
		this._requestedFrom = requestedFrom;
	}

	/**
	 * @return the _requestedTo
	 */
	public int getRequestedTo()
	{
		return _requestedTo;
	}

	/**
	 * @param requestedTo the _requestedTo to set
	 */
	public void setRequestedTo(int requestedTo)
	{
		this._requestedTo = requestedTo;
	}

	/**
	 * @return the _returnedFrom
	 */
	public int getReturnedFrom()
	{
		return _returnedFrom;
	}

	/**
	 * @param returnedFrom the _returnedFrom to set
	 */
	public void setReturnedFrom(int returnedFrom)
	{
		this._returnedFrom = returnedFrom;
	}

	/**
	 * @return the _returnedTo
	 */
	public int getReturnedTo()
	{
		return _returnedTo;
	}

	/**
	 * @param returnedTo the _returnedTo to set
	 */
	public void setReturnedTo(int returnedTo)
	{
		this._returnedTo = returnedTo;
	}

	@Override
	public String serialize(String serializationType) throws RentevikException
	{
		// Only "RentevikXML" is accepted; a null type throws NullPointerException, not
		// RentevikException.
		if(serializationType.equals("RentevikXML"))
		{
			return RentevikDBQueryConditionSerializationToXML();
		}
		else
		{
			throw new RentevikException("Unreconized SerializationType");
		}
	}
	
	private String RentevikDBQueryConditionSerializationToXML() throws RentevikException
	{
		StringBuffer sbuf = new StringBuffer("");

		sbuf.append("<com.rentevik.gablib.db.RentevikDBQueryResponse>");
		
		sbuf.append("<maxNumberRequested>");
		sbuf.append(getMaxNumberRequested());
		sbuf.append("</maxNumberRequested>");
		sbuf.append("<requestedFrom>");
		sbuf.append(getRequestedFrom());
		sbuf.append("</requestedFrom>");
		sbuf.append("<requestedTo>");
		sbuf.append(getRequestedTo());
		sbuf.append("</requestedTo>");
		
		sbuf.append("<numberValuesReturned>");
		sbuf.append(getNumberValuesReturned());
		sbuf.append("</numberValuesReturned>");
		sbuf.append("<returnedFrom>");
		sbuf.append(getReturnedFrom());
		sbuf.append("</returnedFrom>");
		sbuf.append("<returnedTo>");
		sbuf.append(getReturnedTo());
		sbuf.append("</returnedTo>");
		
		sbuf.append("<queryResponeValuesTable>");
		// Hashtable key order is unspecified, so element order in the XML can differ between runs;
		// deserialization rebuilds by key and does not depend on it.
		Enumeration<String> responseKeys = _queryResponeValuesTable.keys();
		while(responseKeys.hasMoreElements())
		{
			sbuf.append("<element>");
			
			String key = responseKeys.nextElement();
			RentevikDBQueryResponseValue value = _queryResponeValuesTable.get(key);
			
			sbuf.append("<key>");
			// Keys are appended without XML escaping, so a column name containing '<' or '&' gives
			// output that a parser rejects.
			sbuf.append(key);
			sbuf.append("</key>");
			sbuf.append("<value>");
			sbuf.append(value.serialize("RentevikXML"));
			sbuf.append("</value>");
			
			sbuf.append("</element>");
		}
		sbuf.append("</queryResponeValuesTable>");

		sbuf.append("</com.rentevik.gablib.db.RentevikDBQueryResponse>");
		return sbuf.toString();
	}

	@Override
	public void deserialize(Element elementToDeserialize, String serializationType) throws RentevikException
	{
		if(serializationType.equals("RentevikXML"))
		{
			RentevikDBQueryConditionDeserializationFromXML(elementToDeserialize);
		}
		else
		{
			throw new RentevikException("Unreconized Deserialization Type");
		}
	}
	
	@SuppressWarnings("unchecked")
	public void RentevikDBQueryConditionDeserializationFromXML(Element elementToDeserialize) throws RentevikException
	{
		// Every counter element must be present and hold an integer, or getChild returns null or
		// parseInt throws NumberFormatException, neither wrapped in RentevikException.
		setMaxNumberRequested(Integer.parseInt(elementToDeserialize.getChild("maxNumberRequested").getText()));
		setRequestedFrom(Integer.parseInt(elementToDeserialize.getChild("requestedFrom").getText()));
		setRequestedTo(Integer.parseInt(elementToDeserialize.getChild("requestedTo").getText()));
		
		setNumberValuesReturned(Integer.parseInt(elementToDeserialize.getChild("numberValuesReturned").getText()));
		setReturnedFrom(Integer.parseInt(elementToDeserialize.getChild("returnedFrom").getText()));
		setReturnedTo(Integer.parseInt(elementToDeserialize.getChild("returnedTo").getText()));
		
		Element returnValues = elementToDeserialize.getChild("queryResponeValuesTable");
		List<Element> returnValuesElements = returnValues.getChildren("element");
		for(int i=0;i<returnValuesElements.size();i++)
		{
			Element currentValueElement = returnValuesElements.get(i);
			String currentKey = currentValueElement.getChild("key").getText();
			
			RentevikDBQueryResponseValue valueForKey = new RentevikDBQueryResponseValue();
			// The value element's first child is taken as the nested value's root, which matches
			// the single root tag that serialize writes inside <value>.
			valueForKey.deserialize((Element) currentValueElement.getChild("value").getChildren().get(0), "RentevikXML");
			
			// Put directly instead of through addValue, so a repeated key silently replaces the
			// earlier entry and entries already in the table are kept.
			this._queryResponeValuesTable.put(currentKey, valueForKey);
		}
	}
	
	/**
	 * Reads all rows and closes the result set; returns true only if at least one row was read. An
	 * SQLException becomes a RentevikException, and the set is then left open.
	 */
	public Boolean fillRentevikDBQueryResponseFromResultSet(ResultSet resultSet) throws RentevikException
	{
		try
		{
			Boolean hasData = false;
			ResultSetMetaData rsMetaData = resultSet.getMetaData();
			
			int numberOfColumns = rsMetaData.getColumnCount();
			
			ArrayList<RentevikDBQueryResponseValue> columnValues = new ArrayList<RentevikDBQueryResponseValue>();
			
			// JDBC columns are 1-based, hence i+1 for every metadata and getter call below.
			for(int i=0;i<numberOfColumns;i++)
			{
				RentevikDBQueryResponseValue currentValue = new RentevikDBQueryResponseValue();
				
				currentValue.setSqlName(rsMetaData.getColumnName(i+1));
				currentValue.setJavaName(rsMetaData.getColumnName(i+1));
				currentValue.setSqlType(rsMetaData.getColumnTypeName(i+1));
				// The Java type chosen here decides below whether each cell is read as a string or
				// as a blob.
				currentValue.getResponseValueType().setJavaType(RelationTypes.getInstance().getJavaTypeFromMySqlType(currentValue.getSqlType()));
				
				// Keeps the column order by position, since the table cannot give it back; the row
				// loop looks each value up by index through columnValues.
				columnValues.add(currentValue);
				// Put directly, so with duplicate names the later column's value object replaces
				// the earlier one in the table.
				_queryResponeValuesTable.put(currentValue.getSqlName(), currentValue);
			}
			
			int rowCount = 0;
			
			while(resultSet.next())
			{
				hasData = true;
				for(int i=0;i<numberOfColumns;i++)
				{
					RentevikDBQueryResponseValue currentValue = columnValues.get(i);
					
					// Image columns are read as blobs, every other column as a string
					if(!currentValue.getResponseValueType().getJavaType().equals("javax.swing.ImageIcon"))
					{
						currentValue.addValue(resultSet.getString(i+1));
					}
					else
					{
						currentValue.addValue(resultSet.getBlob(i+1));
					}
				}
				rowCount++;
			}
						
			// Only the row count is filled in; the requested and returned range fields stay as the
			// caller set them.
			_numberValuesReturned = rowCount;
			resultSet.close();

			return hasData;
		}
		catch(SQLException sqle)
		{
			throw new RentevikException(sqle.toString());
		}
	}

}
