/*
 * Calls Encrypt's script-facing functions directly, under Robolectric so that android.util.Base64
 * works on the JVM. It checks an MD5 hex digest, a Base64 round trip, and an RSA round trip with a
 * freshly generated key pair whose keys are handed over as unwrapped Base64 of their encoded
 * forms.
 */
package cn.valbetor.tiny.script;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Undefined;
import org.robolectric.RobolectricTestRunner;

import android.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {
	@Test
	public void md5Base64AndRsaRoundTrip() throws Exception {
		Encrypt encrypt = new Encrypt();
		assertEquals("0cc175b9c0f1b6a831c399e269772661", encrypt.jsFunction_md5("a"));
		assertEquals("hello", encrypt.jsFunction_base64Decode((String) encrypt.jsFunction_base64Encode("hello")));
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String pub = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
		String priv = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
		assertEquals("secret", encrypt.jsFunction_rsaDecode((String) encrypt.jsFunction_rsaEncode("secret", pub), priv));
		// With this second argument in place of a usable key, rsaEncode returns Undefined.instance
		// instead of throwing.
		assertEquals(Undefined.instance, encrypt.jsFunction_rsaEncode("secret", "bm90IGEga2V5"));
	}
}
