/*
 * Checks getVivoSign against a digest computed outside the code, for input that mixes kept entries
 * with ones the expected string leaves out.
 */
package edu.fenvedor;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class VivoSignUtilsTest {

	@Test
	public void signsSortedNonEmptyParamsWithTheKeysDigest() {
		// HashMap has no key order, so the signer must sort.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("productName", "金币");
		params.put("orderAmount", "600");
		params.put("appId", "1");
		params.put("extInfo", "");
		params.put("signature", "old");
		params.put("signMethod", "MD5");
		// md5("appId=1&orderAmount=600&productName=金币&" + md5("key")), worked out apart
		assertEquals("36d67874fe4b6ab375c098c3dbcaad9e", VivoSignUtils.getVivoSign(params, "key"));
	}
}
