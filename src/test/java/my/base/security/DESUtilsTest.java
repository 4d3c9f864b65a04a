package my.base.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DESUtilsTest {

	@Test
	public void encryptsAndDecryptsBack() throws Exception {
		DESUtils.init("my-base-key");
		String secret = DESUtils.encrypt("hahaha jordan ddd");
		assertNotEquals("hahaha jordan ddd", secret);
		assertEquals("hahaha jordan ddd", DESUtils.decrypt(secret));
	}
}
