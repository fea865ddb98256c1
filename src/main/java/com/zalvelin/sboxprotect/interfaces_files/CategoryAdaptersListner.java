/*
 * Callback interface that reports a clicked item's position, with a flag telling a long click from
 * a short one.
 */
package com.zalvelin.sboxprotect.interfaces_files;

import android.content.Context;

public interface CategoryAdaptersListner
{
	public abstract void CategoryItemClicked(Context context, int position, boolean longClick);
}
