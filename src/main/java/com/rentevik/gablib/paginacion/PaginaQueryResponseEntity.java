/*
 * Response for a paged query that adds a list of result objects and their class name to the SQL
 * result and row count of QueryResponseEntity.
 */
package com.rentevik.gablib.paginacion;

import java.io.Serializable;
import java.util.ArrayList;

public class PaginaQueryResponseEntity extends QueryResponseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	//Resultados en forma de objetos
	private ArrayList<Object> _entityList = new ArrayList<Object>();
	
	private String _className = "";
	
	public PaginaQueryResponseEntity() {
		super();
	}

	/**
	 * Returns the list itself, so changes made through it alter this response.
	 */
	public ArrayList<Object> getEntityList() {
		return _entityList;
	}

	public void setEntityList(ArrayList<Object> entityList) {
		_entityList = entityList;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return _className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this._className = className;
	}
	

}
