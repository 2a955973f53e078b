package com.torbedor.iReader.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用 RSA 公钥（Base64 编码的 X.509）解密由私钥加密的数据
 */
public final class RsaUtil {
    private RsaUtil() {}

    public static byte[] decryptBytes(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 分块解密：每块长度等于密钥长度
        int block = keyLength(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    /** Base64 密文解密为 UTF-8 文本 */
    public static String decryptText(String base64Text, String publicKey) throws Exception {
        byte[] data = Base64.decode(base64Text, Base64.DEFAULT);
        return new String(decryptBytes(data, publicKey), StandardCharsets.UTF_8);
    }

    private static int keyLength(PublicKey key) {
        return (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
    }
}
