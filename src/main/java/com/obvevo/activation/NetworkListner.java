/*
 * Callback that receives an InputStream when an operation completes.
 */
package com.obvevo.activation;

import java.io.InputStream;

public interface NetworkListner {
	public void onComplete(InputStream inputStream);
}
