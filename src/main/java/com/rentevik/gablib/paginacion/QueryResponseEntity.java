package com.rentevik.gablib.paginacion;

import com.rentevik.gablib.entities.SqlResultQueryEntity;

import java.io.Serializable;

/**
 * Base query response holding the SQL result and a row count, both with non-null defaults.
 */
public class QueryResponseEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;

	//Resultados del Query
	protected SqlResultQueryEntity _sqlResultQueryEntity = new SqlResultQueryEntity();
	
	/**
	 * The shown code never compares this count with the number of rows in the result.
	 */
	protected Integer _filas = 0;
	
	public QueryResponseEntity() {
		super();
	}

	

	/**
	 * @return the _sqlResultQueryEntity
	 */
	public SqlResultQueryEntity getSqlResultQueryEntity() {
		return _sqlResultQueryEntity;
	}

	/**
	 * @param sqlResultQueryEntity the _sqlResultQueryEntity to set
	 */
	public void setSqlResultQueryEntity(SqlResultQueryEntity sqlResultQueryEntity) {
		this._sqlResultQueryEntity = sqlResultQueryEntity;
	}

	/**
	 * @return the _filas
	 */
	public Integer getFilas() {
		return _filas;
	}

	/**
	 * @param _filas the _filas to set
	 */
	public void setFilas(Integer _filas) {
		this._filas = _filas;
	}

	
	
}
