/*
 * Generic contract turning an input into a result; any exception may escape.
 */
package com.android.volley.request;

import android.os.Handler;

public interface Parser<Param, Result>{
	public Result parse(Param mStream, Handler mHandler) throws Exception;
}
