/*
 * Creates the one shared dispatcher on the first call and keeps the application context.
 */
package app.util2;

import android.content.Context;

import policy.PolicyScope;

public final class SharedThreadDispatcher extends ThreadDispatcher {

	private SharedThreadDispatcher(Context appContext) {
		this.appContext = appContext;
	}

    private static SharedThreadDispatcher instance;

	public static synchronized SharedThreadDispatcher createInstance(Context appContext) {
		if (instance == null) {
			// The current PolicyScope is swapped for null while the instance is built and started,
			// then put back.
			PolicyScope policyScope = PolicyScope.swap(null);
			// Stores the application context rather than the caller's context, so a short-lived
			// context is not retained.
			instance = new SharedThreadDispatcher(appContext.getApplicationContext());
			instance.init();
			PolicyScope.swap(policyScope);
		}

		return instance;
	}

	private void init() {
	}

	private Context appContext;

}
