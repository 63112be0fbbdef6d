/*
 * Declares a single callback that receives the selected days as a two-dimensional object array.
 */
package com.rentevik.swing.calendario.year;

public interface IYearCalendarFrame {

    public void setDaysSelected( Object[][] object);
}
