/*
 * Adapts a delegate's doInBackground to both Callable and Runnable; call() runs run() and returns
 * the stored Result, which is how RestRequestFuture obtains it.
 */
package com.dalvemex.apps.mobile.android.rest;

import java.util.concurrent.Callable;

public class RestRequestRunner<T> implements Callable<Result<T>>, Runnable
{
	protected RestRequestDelegate<T> delegate;
	protected Result<T> result;
	
	public RestRequestRunner(RestRequestDelegate<T> delegate)
	{
		
		super();
		result = null;
		setDelegate(delegate);
	}
	
	public RestRequestDelegate<T> getDelegate()
	{
		
		return delegate;
	}
	
	public void setDelegate(RestRequestDelegate<T> delegate)
	{
		
		this.delegate = delegate;
	}
	
	public void setResult(Result<T> result)
	{
		
		this.result = result;
	}
	
	public Result<T> getResult()
	{
		
		return this.result;
	}
	
	public Result<T> call()
	{
		run();
		
		return getResult();
	}

	public void run()
	{

		// An empty array, so formatRequest adds no path segments to the URL.
		Integer[] input = {};
        this.setResult(this.getDelegate().doInBackground(input));
	}

}
