/*
 * Encrypts and decrypts strings and byte data with DES and triple DES through the JCE Cipher API.
 * The instance methods des and deDes form a pair: both call transform with the class-wide static
 * key in ECB mode. Their text passes through ISO-8859-1 and the StringFormat conversions so that
 * ciphertext can travel as a string. The static methods take a key on each call; Encrypt and
 * Decrypt pair up in CBC mode with the key bytes reused as the IV, and Decrypt expects Base64
 * text. main runs a small demo of the instance pair.
 */
package tool.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tool.handlestring.StringFormat;

/**
 * 用于加密/解密String中的字符。
 */
public class Crypto {
	/**
	 * 密钥,长度只能为8位
	 */
	private static String secretKey = "changeme";
	
	/**
	 * deDes uses this to turn the converted string back into bytes; ISO-8859-1 maps each char from
	 * 0 to 255 to one byte, so ciphertext bytes survive a string round trip unchanged.
	 */
	public static final String ISO_8859_1 = "ISO-8859-1";

	/**
	 * 加密/解密byte[]类型数据。<br>
	 * 使用byte[]加/解密优点是能用在String。这种情况在变成密文或解密密文时：<br>
	 * 加/解密出现byte[],若直接用String的getBytes取出byte[]，直接用
	 * new String(byte[])重建String会出现编码错误。此时可用本方法。表现在可以对非对称编码字符加/解密。
	 * 
	 * @param src
	 *            承载要加密/解密内容的数组，必须
	 * @param mode
	 *            加密/解密模式，必须。取值为：<br>
	 *            Cipher.ENCRYPT_MODE,加密模式。<br>
	 *            Cipher.DECRYPT_MODE,解密模式。
	 * @return 返回加密或解密的结果
	 * @throws RuntimeException
	 *             此方法在不能成功加/解密时会抛出RuntimeException异常，异常信息参照javax.crypto包中的异常列表。
	 */
	private byte[] transform(byte[] src, int mode) {
		// 定义要生成的密文
		byte[] cipherByte = null;
		// 待加密/解密数据不许为空
		if (src == null) {
			throw new RuntimeException("要加密/解密的参数空。");
		}
		// 加密/解密模式只能是两种
		if (mode != Cipher.ENCRYPT_MODE && mode != Cipher.DECRYPT_MODE) {
			// Any other Cipher mode, such as WRAP_MODE, is refused here before a cipher is built.
			throw new RuntimeException("要加密/解密的模式错误。");
		}

		// The key bytes come from secretKey through the platform default charset; DES needs 8 of
		// them, and a key of another length makes init throw InvalidKeyException, which is
		// reported below.
		SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "DES");
		Cipher cipher = null;
		try {
			// 创建cipher对象
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 初始化加密模式/解密模式
			cipher.init(mode, skeySpec);
			// 加密/解密
			cipherByte = cipher.doFinal(src);
			// PKCS5 padding makes the encrypted length 8*(n/8+1): 5 bytes for "admin" give 8, and
			// 0 bytes give 8.
			return cipherByte;
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException("创建cipher出错，加密算法不匹配。"
					+ nsae.getMessage());
		} catch (NoSuchPaddingException nspe) {
			throw new RuntimeException("创建cipher出错，可能填充出错。"
					+ nspe.getMessage());
		} catch (InvalidKeyException ike) {
			throw new RuntimeException("初始化cipher出错，可能密钥问题。"
					+ ike.getMessage());
		} catch (IllegalStateException ise) {
			throw new RuntimeException("加密/解密cipher状态出错，比如未初始化。"
					+ ise.getMessage());
		} catch (IllegalBlockSizeException ibse) {
			// Raised when decrypting input whose length is not a multiple of 8.
			throw new RuntimeException("加密/解密出错，数据块尺寸错误。"
					+ ibse.getMessage());
		} catch (BadPaddingException bpe) {
			// Raised on decrypt when the last block's padding does not check out, as with a
			// different key or altered ciphertext.
			throw new RuntimeException("加密/解密出错，可能填充出错。"
					+ bpe.getMessage());
			
		}
	}

	public static byte[] desEncrypt3(String plainText, String key)
			throws Exception {
		// No mode or padding is named, so the provider's defaults apply.
		Cipher cipher = Cipher.getInstance("DESede");

		// DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key throws
		// InvalidKeyException out of this method.
		DESedeKeySpec desKeySpec = new DESedeKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory
				.getInstance("DESede");
		SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

		// 初始化加密模式
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(plainText.getBytes("UTF-8"));
	}

	/**
	 * 加密字符串。
	 * 
	 * @param deString
	 *            要加密的字符串，必须。
	 * @return 返回加密后的字符串。
	 * @throws RuntimeException
	 *             若出现异常，异常信息参照javax.crypto包中的异常列表。
	 */
	public String des(String deString) {
		String enString = null;
		// 加密参数不许为空
		if (deString == null) {
			throw new RuntimeException("要加密的参数空。");
		}
		byte[] byteString = null;
		// Uses the platform default charset; deDes decodes with the same default, so a round trip
		// holds only when both run under the same default.
		byteString = deString.getBytes();
		// 得到密文
		byte[] byteString_enc = transform(byteString, Cipher.ENCRYPT_MODE);
		// 将密文转换成某一字符集String。
		try {
			// ISO-8859-1 gives one char per byte, which lets deDes recover the exact bytes.
			enString = new String(byteString_enc, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException uee) {
			uee.printStackTrace();
			throw new RuntimeException("编码出错！！！");
		}
		// 将密文由16进制(BCD)表示字符串转为ASC字符串
		enString = StringFormat.BCD2ASC(enString); // 转变为ASC字符串
		// The result is whatever StringFormat.BCD2ASC makes of that string, so deDes depends on
		// ASC2BCD undoing it exactly.
		return enString;
	}

	/**
	 * 加密函数。
	 * 
	 * @param message
	 *            加密内容
	 * @param key
	 *            密钥
	 * @return 加密后内容
	 * @throws Exception
	 *             异常信息
	 */
	public static byte[] desEncrypt(String message, String key)
			throws Exception {
		// Same steps as Encrypt below; the result is raw bytes, not text.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
		// The key bytes double as the IV; a DES CBC IV must be 8 bytes and DESKeySpec needs at
		// least 8, so the key must encode to exactly 8 UTF-8 bytes.
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		return cipher.doFinal(message.getBytes("UTF-8"));
	}

	/**
	 * 解密字符串。
	 * 
	 * @param deString
	 *            要解密的字符串，必须。
	 * @return 返回解密后的字符串。
	 * @throws RuntimeException
	 *             若出现异常，异常信息参照javax.crypto包中的异常列表。
	 */
	public String deDes(String deString) {
		String enString = null;
		// 解密参数非空
		if (deString == null) {
			throw new RuntimeException("要解密的参数空");
		}
		byte[] byteString_enc = null;

		// 将ASC字符串转化为16进制(BCD)表示字符串
		String trans = StringFormat.ASC2BCD(deString);
		try {
			// Reverses the ISO-8859-1 step in des, giving back the ciphertext bytes, which
			// transform needs in multiples of 8.
			byteString_enc = trans.getBytes(this.ISO_8859_1);
		} catch (java.io.UnsupportedEncodingException uee) {
			uee.printStackTrace();
			throw new RuntimeException("编码出错！！！");
		}

		// 得到明文
		byte[] byteString = transform(byteString_enc, Cipher.DECRYPT_MODE);

		// 将明文转换成某一字符集String
		enString = new String(byteString);
		// Decoded with the platform default charset, matching the getBytes() call in des.
		return enString;
	}

	/**
	 * 加密
	 * 
	 * @param message
	 *            明文
	 * @param key
	 *            密钥，同时用作初始向量
	 * @return 密文
	 */
	public static byte[] Encrypt(String message, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		byte[] b = message.getBytes("UTF-8");
		return cipher.doFinal(b);
	}

	public static byte[] Decrypt(String message, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));

			// 初始化，设置为解密模式
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

			// 执行解码操作
			java.util.Base64.Decoder dec = java.util.Base64.getMimeDecoder();
			// MIME decoding skips line breaks and other non-Base64 characters, so the message must
			// be the Base64 form of the bytes Encrypt returns.
			byte[] b = dec.decode(message);
			return cipher.doFinal(b);
		} catch (Exception ex) {
			// Any failure, whether a wrong key or IV length, bad Base64 or bad padding, yields
			// null instead of an exception, so callers must check for null.
			return null;
		}

	}

	public static void main(String args[]) {
		try {
			Crypto c = new Crypto();
			
			System.out.println(c.des("admin")+"1111111111111111");
			
			// Empty input still yields one full padding block, so c.des("") prints a non-empty
			// result.
			System.out.println("------------------------------------------------------"
							+ c.des(""));

			// deDes throws a RuntimeException if this literal was not produced under the same key;
			// the catch below prints it.
			System.out.println("---------------------"+c.deDes("8d5d8bd4619424d0")+"------------------");
			System.out.println(c.deDes("8d5d8bd4619424d0"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
