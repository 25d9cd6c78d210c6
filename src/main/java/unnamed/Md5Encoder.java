package unnamed;

import java.security.MessageDigest;

public class Md5Encoder {
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private static String toHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();

		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHex(b[i]));
		return resultSb.toString();
	}

	/**
	 * Maps a signed byte into 0..255 first. -1 becomes 255, giving "ff".
	 */
	private static String byteToHex(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		int h1 = n / 16;
		int h2 = n % 16;
		return HEX_DIGITS[h1] + HEX_DIGITS[h2];
	}

	/**
	 * Without a charset the platform default encoding is used. If hashing throws, such as for an
	 * unknown charset or a null name, null is returned.
	 */
	public static String MD5Encode(String name, String charset) {
		String resultString = null;
		try {
			resultString = new String(name);
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (null == charset || "".equals(charset))
				resultString = toHexString(md.digest(resultString.getBytes()));
			else
				resultString = toHexString(md.digest(resultString
						.getBytes(charset)));
		} catch (Exception exception) {
			resultString = null;
		}
		return resultString;
	}

}
