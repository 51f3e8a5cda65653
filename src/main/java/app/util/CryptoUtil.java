/*
 * Decodes and hashes strings for the other utilities. decryptConfig and decryptPayload pass a
 * payload to a native call chosen by a string code and convert its result to a string, returning
 * null on any exception. decryptDes delegates to AesUtil, and md5Hex digests bytes and renders
 * them as uppercase hex.
 */
package app.util;

import com.common.common.UserAppEnv;

import java.security.MessageDigest;

public class CryptoUtil {
	// 密钥
	private static byte[] keyBytes = {};
	// 向量
	private static byte[] ivBytes = {};
	// 加密算法
	private static String algorithm = "DESede";
	// 编码方式
	private static String charsetName = "UTF-8";

    public static String decryptConfig(String base64ReplyPayload) {
        String ret = null;
        try {
            ret = EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("3", base64ReplyPayload));
        } catch (Exception e1) {
            e1.printStackTrace();
            DevLog.logDev(e1.getMessage() + "");
            return null;
        }
        return ret;
    }

	public static String decryptPayload(String base64ReplyPayload) {
		String ret = null;
		try {
			// Same as decryptConfig except for the native call code "5".
			ret = EncodeUtil.toStr(UserAppEnv.getAppEnv().jniCall("5", base64ReplyPayload));
		} catch (Exception e1) {
			e1.printStackTrace();
			DevLog.logDev(e1.getMessage() + "");
			return null;
		}
		return ret;
	}

    // 解密失败时返回原文，IV 为 null
    public static String decryptDes(String key,String base64Payload) {
		String ret = base64Payload;
		try {
            ret = AesUtil.decrypt(base64Payload,key,null);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return ret;
    }

	public static String md5Hex(byte[] s) {
		try {
			MessageDigest digestValue = MessageDigest.getInstance("");
			digestValue.reset();
			digestValue.update(s);
			byte[] digestInByte = digestValue.digest();

			return toHexString(digestInByte);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5Text(String s) throws Exception{
		// Encodes with UTF-8 before hashing; a null string throws.
		return md5Hex(s.getBytes(charsetName));
	}


	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff stops sign extension and short results are padded to two digits;
			// e.g. bytes {-1, 10} give "ff" and "0a", returned as "FF0A".
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() == 1)
				sb.append("0" + plainText);
			else
				sb.append(plainText);
		}
		return sb.toString().toUpperCase();
	}




}
