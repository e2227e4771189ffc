/*
 * Runnable whose run does nothing; it only stores a caller-given label.
 */
package com.vellafen.digimon_crusader;

public class baseRunnable  extends Object implements Runnable  
{
	String dbgMes = "no title";
	public baseRunnable( String mes )
	{
		dbgMes = mes;
	}
	public void run() 
	{
	}
}
