package net.melvivio.droidx3.common;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.sharedpreferences.PolicySP;

/**
 * Loads the library's policy and then starts the engine. Under an expired policy the engine is
 * not started: the library answers every request itself (see LibraryMessageHandler), so the
 * initialization completes without it.
 */
public class Policy {

	private final DroidXLibraryService service;

	// 0: a policy is loaded, 1: there is none
	private int policyResult = 0;

	public Policy(DroidXLibraryService service) {
		this.service = service;
	}

	/**
	 * Loads the policy kept by the policy store
	 */
	public void Load() {
		Load(DroidXLibraryService.getPolicyPreferences(service).getPolicy());
	}

	/**
	 * Loads the given policy (it takes the place of the one kept)
	 */
	public void Load(String policy) {
		PolicySP policyPreferences = DroidXLibraryService.getPolicyPreferences(service);
		if (policy != null) {
			policyPreferences.setPolicy(policy);
		}
		policyResult = (policy == null) ? 1 : 0;

		if (policyPreferences.getPolicyExpired()) {
			service.commandListener.onEngineInitialized(0);
		} else {
			DroidXLibraryService.getEngine(service).initEngine();
		}
	}

	/**
	 * Result of the last load
	 */
	public int getPolicyResult() {
		return policyResult;
	}
}
