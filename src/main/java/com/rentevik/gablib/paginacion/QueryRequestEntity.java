package com.rentevik.gablib.paginacion;

import java.io.Serializable;

/**
 * Base paged request; page numbers count from 0.
 */
public class QueryRequestEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;

	//Posicion de la página a obtener (0,1,2,3...)
	protected Integer _pagina = 0;

	public QueryRequestEntity() {
		super();		
	}

	/**
	 * @return the _pagina
	 */
	public Integer getPagina() {
		return _pagina;
	}

	/**
	 * @param _pagina the _pagina to set
	 */
	public void setPagina(Integer _pagina) {
		this._pagina = _pagina;
	}

}
