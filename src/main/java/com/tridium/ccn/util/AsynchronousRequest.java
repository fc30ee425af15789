package com.tridium.ccn.util;

/**
 *  Defines a request that will be executed asynchronously in the 
 *  request execution helper
 */
public interface AsynchronousRequest
{
    public void execute();
}
