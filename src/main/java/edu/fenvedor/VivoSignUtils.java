package edu.fenvedor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** vivo's order signature. */
public class VivoSignUtils {

	/**
	 * The non-empty params but signature and signMethod, sorted by key and joined k=v with &amp;, then
	 * &amp; and the MD5 of the app key; the signature is the MD5 of that. MD5s are lower-case hex of UTF-8.
	 */
	public static String getVivoSign(Map<String, String> params, String appKey) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in String order, which is case-sensitive ("B" comes before "a"); a
		// null key throws.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			// Empty values are left out, as are the two signature fields.
			if (e.getValue() == null || e.getValue().isEmpty() || e.getKey().equals("signature") || e.getKey().equals("signMethod")) {
				continue;
			}
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		// For example, {b=2, a=1, c=""} signs "a=1&b=2&" followed by md5(appKey).
		return md5(sb.append('&').append(md5(appKey)).toString());
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x keeps the leading zeros that BigInteger would drop, so the result is always 32
			// characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
