/* Stand-in for JallaTix's tracking service: one report, its parameters in a Bundle. */
package com.jallatix.android;

import android.os.Bundle;

public class JallaTixAction {
	public final Bundle params = new Bundle();
}
