// Stand-in for the transit card itself (an NFC device; Robolectric is its host): a shadow of the
// platform's IsoDep that answers the ISO 7816 commands the card library sends as one card kept in
// memory would (card number 1010000012345678, balance 10,000; tests may set its balance, or its
// payment application's AID to make it a card of another scheme). It answers SELECT by AID (its
// configuration, whose FCI names its payment application, or that application; any other AID is
// 6A82), READ BALANCE, and INITIALIZE FOR LOAD then LOAD, which raises the balance by the amount
// the load opened. Other commands are 6D00. Signatures and the random value are random hex, not
// cryptography; the card checks none. Registered in robolectric.properties.
package mideto.stub;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.HexFormat;
import java.util.Random;

@Implements(IsoDep.class)
public class TransitCard extends ShadowIsoDep {
	static final String CONFIG_AID = "D4100000290000";
	static final String ID_CENTER = "01";
	static final String ID_EP = "1010000012345678";
	static final int BAL_MAX = 500000;

	public static String epAid = "D410000029000001";
	public static int balance = 10000;
	private static int ntEp;
	private static final Random random = new Random();

	/** This connection's selected application and the load it opened. */
	private String selected = "";
	private int load;

	@Implementation
	@Override
	protected byte[] transceive(byte[] command) {
		return HexFormat.of().parseHex(answer(HexFormat.of().withUpperCase().formatHex(command)));
	}

	/** The reply (data and status word) to one command: header, then Lc and data if any, then Le. */
	private String answer(String apdu) {
		String header = apdu.substring(0, 8);
		String data = apdu.length() > 10 ? apdu.substring(10, 10 + 2 * Integer.parseInt(apdu.substring(8, 10), 16)) : "";
		boolean ep = selected.equals(epAid);
		switch (header) {
			case "00A40400":
				if (data.equals(CONFIG_AID)) {
					selected = data;
					String proprietary = tlv("50", "0100") + tlv("4F", epAid) + tlv("12", ID_EP);
					return tlv("6F", tlv("84", CONFIG_AID) + tlv("A5", proprietary)) + "9000";
				}
				if (!data.equals(epAid))
					return "6A82";
				selected = data;
				// The file's AID; then (after three bytes) type, algorithm, key version, centre, card
				// number, tr id, issue and expiry dates, holder type, maximum balance and load, the rest 0.
				String file = "000000" + "01" + "00" + "01" + ID_CENTER + ID_EP + "0000000000" + "20200101" + "20991231"
						+ "01" + hex8(BAL_MAX) + hex8(BAL_MAX) + hex8(0) + hex8(0) + "00" + "00000000000000";
				return tlv("6F", tlv("84", epAid) + tlv("A5", file)) + "9000";
			case "904C0000":
				return ep ? hex8(balance) + "9000" : "6985";
			case "90400002":
				if (!ep || data.length() != 8)
					return "6985";
				load = Integer.parseInt(data, 16);
				return "00" + "01" + hex8(balance) + ID_CENTER + ID_EP + hex8(ntEp) + randomHex(16) + randomHex(8) + "9000";
			case "90420000":
				if (!ep || load == 0)
					return "6985";
				balance += load;
				ntEp++;
				load = 0;
				return hex8(balance) + randomHex(8) + "9000";
			default:
				return "6D00";
		}
	}

	private static String tlv(String tag, String value) {
		return tag + String.format("%02X", value.length() / 2) + value;
	}

	private static String hex8(int value) {
		return String.format("%08X", value);
	}

	private static String randomHex(int length) {
		StringBuilder text = new StringBuilder();
		while (text.length() < length)
			text.append(String.format("%X", random.nextInt(16)));
		return text.toString();
	}
}
