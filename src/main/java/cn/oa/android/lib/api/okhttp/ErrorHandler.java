package cn.oa.android.lib.api.okhttp;

import cn.oa.android.lib.api.ApiError;

/**
 * A strategy for handling a {@link ApiError}.
 */
public interface ErrorHandler
{

    /**
     * A simple default {@link ErrorHandler} implementation that returns the given ApiError unchanged.
     */
    ErrorHandler DEFAULT = new ErrorHandler()
    {

        @Override
        public Throwable handleError(ApiError error)
        {
            // ApiError is itself a Throwable, so the error goes to the caller unchanged.
            return error;
        }
    };

    /**
     * Handle a {@link ApiError} that occured while making a request.
     *
     * @return a {@link Throwable} to be thrown to the caller
     */
    public Throwable handleError(ApiError error);
}
