/*
 * Holds one process-wide ServiceCallback that the views look up before each notification, and a
 * character decoder used for service and resource names. The callback stays null until
 * setServiceCallback runs, so callers check for null first.
 */
package net.melvivio.droidx3.moduleinterface;

public class ServiceCallbackController {
	private static ServiceCallback serviceCallback = null;

	public ServiceCallbackController(){}

	public static ServiceCallback getServiceCallback() {
		return serviceCallback;
	}

	public static void setServiceCallback(ServiceCallback ServiceCallback) {
		serviceCallback = ServiceCallback;
	}

	// Decodes from the end, XOR-ing characters alternately with 0x0F and 0x61 in place
	public static String decryptString(String in)
	{
		int length = in.length();
		char[] out = new char[length];
		// Characters are handled from the end in pairs. For length 3, indices 2 and 0 use 0x0F and
		// index 1 uses 0x61.
		for(int i = length - 1; i >= 0;) {
			out[i] = (char) (in.charAt(i) ^ 0x0F);
			--i;
			if(i < 0) break;
			out[i] = (char) (in.charAt(i) ^ 0x61);
			--i;
		}
		return new String(out);
	}
}
