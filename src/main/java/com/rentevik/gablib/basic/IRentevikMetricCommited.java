/*
 * Implemented by producers registered with MetricCommitted, which report a pending count and a
 * name.
 */
package com.rentevik.gablib.basic;

public interface IRentevikMetricCommited
{
	public long  getNumberOfObjectToProcess() throws RentevikException;
	public String getMetricCommittedName();
}
