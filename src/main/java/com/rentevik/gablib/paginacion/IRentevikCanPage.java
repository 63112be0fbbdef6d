package com.rentevik.gablib.paginacion;

/**
 * Paged data source that RentevikTablaPager drives and reads from.
 */
public interface IRentevikCanPage {

    public void addRow(Object data) throws Exception;
    public void deleteRow(Object data) throws Exception;
    public void updateRow(Object data) throws Exception;
    
    /**
     * Zero-based; RentevikTablaPager treats 0 as the first page.
     */
    public int getPageIndex();
    public int getTotalRows();
    
    public void nextPage();
    public void previousPage();
    public void lastPage();
    public void firstPage();
}
