/*
 * Callback a splash ad flow uses to report that the splash closed or failed.
 */
package com.garlavel.libmediation.vivo;

public interface CommonSplashListener {
	void onSplashClosed();
	void onSplashFailed();
}
