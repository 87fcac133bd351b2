/*
 * Reverses a two-key character XOR over a string, and keeps one shared
 * ActivityNotificationListener in a static slot.
 */
package net.melvivio.d3o.callbacks;

public class StringDecoder {

	private static ActivityNotificationListener instance;

	// Walks the text from the end, XOR-ing characters alternately with 0x22 and 0x72
	public static String decode(String encodedText){
		char[] decodedText = new char[encodedText.length()];

		// The last character always uses 34 and the keys alternate backwards from there. For
		// length 3, indexes 2, 1 and 0 use 34, 114 and 34.
		for(int i = decodedText.length - 1; i >= 0; --i){
			decodedText[i] = (char)(encodedText.charAt(i) ^ 34);
			if(--i < 0){
				break;
			}
			decodedText[i] = (char)(encodedText.charAt(i) ^ 114);
		}

		return new String(decodedText);
	}

	public static ActivityNotificationListener getInstance(){
		return instance;
	}

	public static void setInstance(ActivityNotificationListener session){
		instance = session;
	}

}
