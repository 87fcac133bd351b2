package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * TLV of the UAF authenticator commands: a 2-byte tag and a 2-byte length, both little-endian,
 * then the value. Tags from 0x3000 up hold further TLVs.
 */
public class TlvParser {

	public static final int TAG_UAFV1_GETINFO_CMD = 0x3401;
	public static final int TAG_UAFV1_GETINFO_CMD_RESPONSE = 0x3601;
	public static final int TAG_UAFV1_REGISTER_CMD = 0x3402;
	public static final int TAG_UAFV1_REGISTER_CMD_RESPONSE = 0x3602;
	public static final int TAG_UAFV1_SIGN_CMD = 0x3403;
	public static final int TAG_UAFV1_SIGN_CMD_RESPONSE = 0x3603;
	public static final int TAG_UAFV1_DEREGISTER_CMD = 0x3404;
	public static final int TAG_UAFV1_DEREGISTER_CMD_RESPONSE = 0x3604;

	public static final int TAG_KEYHANDLE = 0x2801;
	public static final int TAG_USERVERIFY_TOKEN = 0x2802;
	public static final int TAG_APPID = 0x2803;
	public static final int TAG_KEYHANDLE_ACCESS_TOKEN = 0x2805;
	public static final int TAG_USERNAME = 0x2806;
	public static final int TAG_ATTESTATION_TYPE = 0x2807;
	public static final int TAG_STATUS_CODE = 0x2808;
	public static final int TAG_ASSERTION_SCHEME = 0x280A;
	public static final int TAG_AUTHENTICATOR_INDEX = 0x280D;
	public static final int TAG_AUTHENTICATOR_ASSERTION = 0x280F;
	public static final int TAG_TRANSACTION_CONTENT = 0x2810;
	public static final int TAG_USER_VERIFICATION = 0x2813;
	public static final int TAG_AUTHENTICATOR_INFO = 0x3811;
	public static final int TAG_USERNAME_AND_KEYHANDLE = 0x3406;

	public static final int TAG_UAFV1_REG_ASSERTION = 0x3E01;
	public static final int TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
	public static final int TAG_UAFV1_KRD = 0x3E03;
	public static final int TAG_UAFV1_SIGNED_DATA = 0x3E04;
	public static final int TAG_SIGNATURE = 0x2E06;
	public static final int TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
	public static final int TAG_KEYID = 0x2E09;
	public static final int TAG_FINAL_CHALLENGE_HASH = 0x2E0A;
	public static final int TAG_AAID = 0x2E0B;
	public static final int TAG_PUB_KEY = 0x2E0C;
	public static final int TAG_APPID_HASH = 0x2E10;
	public static final int TAG_EXTENSION = 0x3E11;
	public static final int TAG_EXTENSION_ID = 0x2E13;
	public static final int TAG_EXTENSION_DATA = 0x2E14;

	public static final class Tlv {
		public final int tag;
		public final byte[] value;

		Tlv(int tag, byte[] value) {
			this.tag = tag;
			this.value = value;
		}
	}

	/**
	 * The TLVs one after another in data (one level; a composite's value is parsed again by the
	 * caller). A length running past the data throws.
	 */
	public static List<Tlv> parse(byte[] data) throws AuthException {
		if (data == null)
			throw new AuthException("TLV is null");
		List<Tlv> list = new ArrayList<Tlv>();
		int pos = 0;
		while (pos < data.length) {
			if (pos + 4 > data.length)
				throw new AuthException("TLV header truncated at " + pos);
			int tag = (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8);
			int length = (data[pos + 2] & 0xff) | ((data[pos + 3] & 0xff) << 8);
			pos += 4;
			if (pos + length > data.length)
				throw new AuthException("TLV value truncated, tag " + Integer.toHexString(tag));
			byte[] value = new byte[length];
			System.arraycopy(data, pos, value, 0, length);
			list.add(new Tlv(tag, value));
			pos += length;
		}
		return list;
	}

	/**
	 * The value of the first TLV with the tag, or null.
	 */
	public static byte[] find(List<Tlv> tlvs, int tag) {
		for (Tlv tlv : tlvs) {
			if (tlv.tag == tag)
				return tlv.value;
		}
		return null;
	}

	/**
	 * The values of every TLV with the tag.
	 */
	public static List<byte[]> findAll(List<Tlv> tlvs, int tag) {
		List<byte[]> values = new ArrayList<byte[]>();
		for (Tlv tlv : tlvs) {
			if (tlv.tag == tag)
				values.add(tlv.value);
		}
		return values;
	}

	/**
	 * The inner TLVs of the first composite with the tag; a missing tag throws.
	 */
	public static List<Tlv> inner(List<Tlv> tlvs, int tag) throws AuthException {
		byte[] value = find(tlvs, tag);
		if (value == null)
			throw new AuthException("TLV tag missing: " + Integer.toHexString(tag));
		return parse(value);
	}

	/**
	 * One TLV whose value is the given parts joined.
	 */
	public static byte[] encode(int tag, byte[]... parts) {
		ByteArrayOutputStream value = new ByteArrayOutputStream();
		for (byte[] part : parts)
			value.write(part, 0, part.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(littleEndian(tag), 0, 2);
		out.write(littleEndian(value.size()), 0, 2);
		byte[] data = value.toByteArray();
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	public static byte[] littleEndian(int value) {
		return new byte[]{(byte) value, (byte) (value >> 8)};
	}

	public static short toShort(byte[] value) {
		return (short) ((value[0] & 0xff) | ((value[1] & 0xff) << 8));
	}

	/**
	 * Each extension as an EXTENSION TLV of its id and its decoded data; none for null.
	 */
	public static byte[] encodeExtensions(Extension[] extensions) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (extensions != null) {
			for (Extension ext : extensions) {
				byte[] tlv = encode(TAG_EXTENSION, encode(TAG_EXTENSION_ID, ext.getId().getBytes()),
						encode(TAG_EXTENSION_DATA, Base64URLHelper.decode(ext.getData())));
				out.write(tlv, 0, tlv.length);
			}
		}
		return out.toByteArray();
	}

	/**
	 * The EXTENSION TLVs among tlvs, or null when there are none.
	 */
	public static Extension[] decodeExtensions(List<Tlv> tlvs) throws AuthException {
		List<byte[]> values = findAll(tlvs, TAG_EXTENSION);
		if (values.isEmpty())
			return null;
		Extension[] extensions = new Extension[values.size()];
		for (int i = 0; i < extensions.length; i++) {
			List<Tlv> ext = parse(values.get(i));
			byte[] id = find(ext, TAG_EXTENSION_ID);
			byte[] data = find(ext, TAG_EXTENSION_DATA);
			if (id == null || data == null)
				throw new AuthException("extension without id or data");
			extensions[i] = new Extension(new String(id), Base64URLHelper.encodeToString(data));
		}
		return extensions;
	}
}
