/*
 * Runs a RestRequestRunner as a FutureTask and, once it finishes, passes its Result to the
 * runner's delegate through onPostExecute.
 */
package com.dalvemex.apps.mobile.android.rest;

import android.util.Log;

import java.util.concurrent.FutureTask;

public class RestRequestFuture<T> extends FutureTask<Result<T>>
{

    protected RestRequestRunner<T> runner;

    public RestRequestFuture(RestRequestRunner<T> runner)
    {

        super(runner);
        setRunner(runner);
    }

    public RestRequestRunner<T> getRunner()
    {

        return runner;
    }

    public void setRunner(RestRequestRunner<T> runner)
    {

        this.runner = runner;
    }

	/* (non-Javadoc)
	 * @see java.util.concurrent.FutureTask#done()
	 */
	@Override
	protected void done()
	{
		// FutureTask calls done() on the thread that completed it, so get() does not block. Any
		// exception, including one from onPostExecute, is only logged, and the handler then
		// receives no result.
		try
		{
			Result<T> result = this.get();
			this.getRunner().getDelegate().onPostExecute(result);
			
		} catch (Exception ex)
		{
			Log.w("ABC-REST", "Receieved exception retrieving rest result " +
					ex.getMessage());
		}
	}

}
