/*
 * Single-method callback that hands a VidEnabledWebChromeClient instance to whoever registered for
 * clicks.
 */
package com.zalvelin.sboxprotect.interfaces_files;

import com.zalvelin.sboxprotect.utils_files.VidEnabledWebChromeClient;

public interface OnWebViewClickListener
{
	void onClick(VidEnabledWebChromeClient client);
}
