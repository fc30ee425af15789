/*
 * Runtime exception that carries an integer code, optional arguments and an optional wrapped
 * throwable, and uses that code to decide whether its stack trace is hidden.
 */
package com.tridium.ccn.exceptions;

import javax.baja.sys.BajaRuntimeException;

public class CcnRuntimeException extends BajaRuntimeException
{
   private static final long serialVersionUID = 1;

   int ccnCode;

	public boolean hideStackTrace()
	{
		// Keyed on ccnCode, which each int-taking constructor sets equal to code; only 6488278
		// returns true. The Throwable-only constructor leaves ccnCode at 0, so that case gives
		// false.
		switch (ccnCode)
		{
		    case 6488278:
			   return true;
			default:
			   return false;
		}
	}   
   
   public int getCode() { return code; }
   private int code;

   private Object[] args;
   
	private Throwable ex;      
	

   public CcnRuntimeException(int code)
   {
      this.code = code;
      this.ccnCode = code; 
   }
   
   public CcnRuntimeException(Throwable ex)
   {
		super(ex);
      this.ex = ex;
   }	      

   public CcnRuntimeException(int code, Object[] args)
   {
      this(code);
      this.args = args;
      this.ccnCode = code; 
   }

   public CcnRuntimeException(int code, Object message)
   {
      super(message.toString());
      this.code = code;
      this.ccnCode = code; 
   }

   public CcnRuntimeException(int code, Object[] args, Exception ex)
   {
      this(code);
      this.args = args;
      this.ex = ex;
      initCause(ex);
      this.ccnCode = code; 
   }
}
