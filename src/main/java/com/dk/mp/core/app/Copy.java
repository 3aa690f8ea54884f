/*
 * Encrypts text with DES/ECB/PKCS5Padding using the UTF-8 key bytes, encodes the result as Base64
 * without line breaks, then URL-encodes it so it can go into a query parameter.
 */
package com.dk.mp.core.app;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 单点登录参数加密：DES（密钥取前8字节）、Base64，再按URL编码
 */
public class Copy {

	public static String encode(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec reads the first 8 key bytes and throws for a shorter key.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return URLEncoder.encode(Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP), "UTF-8");
	}
}
