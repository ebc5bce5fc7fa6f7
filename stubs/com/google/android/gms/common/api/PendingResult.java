// Stand-in for Play services' PendingResult: a result that is handed to a callback later, on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R> {

    protected PendingResult() {
    }

    /**
     * Produces the result. Called on the main looper when the callback is delivered.
     */
    protected abstract R produceResult();

    /**
     * The result is posted to the main looper, so the callback always runs after the caller
     * returns, as with the real library. The stand-in's results are ready at once, so the timeout
     * never expires.
     */
    public void setResultCallback(final ResultCallback<? super R> callback, long maxWaitTime, TimeUnit unit) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(produceResult());
            }
        });
    }
}
