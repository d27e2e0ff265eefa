/*
 * Classifies image bytes by comparing the hex of a head slice and a tail slice with the PNG and
 * JPG head strings and their matching tails, returning a code from 0 to 3.
 */
package app.game;

/**
 * 判断加载类型
 */
public class ImageSignature {

	/**
	 * 根据图片文件的头和尾的字节,判断文件的格式
	 * @param head 头
	 * @param tail 尾
	 * @return
	 * 		0:不可识别
	 * 		1:PNG
	 * 		2:JPG
	 * 		3:其他格式
	 */
	public static int detectFormat(final byte[] head, final byte[] tail) {
		int result = 0;
		if (head != null && tail != null) {
			String headStr = toHex(head);
			String tailStr = toHex(tail);
			// A known head with a wrong tail stays 0, while any other head, including an empty one
			// that toHex turns into null, gives 3.
			if ("89504e470d0a1a0a".equals(headStr)) {
				// PNG格式类型
				if ("49454e44ae426082".equals(tailStr)) {
					// PNG类型文件的结尾
					result = 1;
				}
			} else if ("ffd8ffe000104a46".equals(headStr)) {
				// JPG格式类型
				if (tailStr.endsWith("ffd9")) {
					// JPG类型文件的结尾
					result = 2;
				}
			} else {
				// 其他格式类型
				result = 3;
			}
		}
		return result;
	}

	/**
	 * 字节数组转为16进制的表示
	 * @param bytes 字节数组
	 * @return 16进制的表示,数组为空时返回null
	 */
	public static String toHex(final byte[] bytes) {
		String result = null;
		StringBuilder stringBuilder = new StringBuilder();
		if (bytes != null && bytes.length > 0) {
			for (int i = 0, n = bytes.length; i < n; i++) {
				int theByte = bytes[i];
				// Masking turns a negative byte into 0..255: -1 becomes 255, which is "ff", and 10
				// becomes "a", which the zero pad makes "0a".
				theByte &= 0x000000ff;
				String hexString = Integer.toHexString(theByte);
				if (hexString.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hexString);
			}
			result = stringBuilder.toString();
		}
		return result;
	}
	
}
