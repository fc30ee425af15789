/*
 * Checked exception for CCN errors that carries an int code, optional arguments and an optional
 * root cause. Every constructor chains to the code-only one, so the code is always set, while args
 * and ex stay null unless a constructor supplies them.
 */
package com.tridium.ccn.exceptions;

import javax.baja.sys.BajaException;

public class CcnException extends BajaException
{
   private static final long serialVersionUID = 1;

   public int getCode() { return code; }
   private int code;

   public Object[] getArgs() { return args; }
   private Object[] args;
   
   public Throwable getRootException() { return ex; }
   private Throwable ex;   

   public boolean hideStackTrace()
   {
      return false;
   }

   public CcnException(int code)
   {
      this.code = code;
   }

   public CcnException(int code, Object[] args)
   {
      this(code);
      this.args = args;
   }

   public CcnException(int code, Object o)
   {
      this(code);
      this.args = new Object[] {o};
   }

   public CcnException(int code, int i)
   {
      // Boxes the int and stores it as a one-element argument array.
      this(code, new Integer(i));
   }

   public CcnException(int code, Object[] args, Exception ex)
   {
      this(code, args);
      this.ex = ex;
   }
   
}
