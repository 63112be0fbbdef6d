package com.rentevik.gablib.paginacion;

import java.io.Serializable;

/**
 * Paged request that also carries a class name, defaulting to "".
 */
public abstract class PaginaQueryRequestEntity extends QueryRequestEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String _className = "";
	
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
