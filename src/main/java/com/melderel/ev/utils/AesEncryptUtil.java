/*
 * Encrypts and decrypts strings with AES, carrying the cipher text as Base64. The key,
 * transformation and IV come from the constructors. When the transformation contains "nopadding",
 * encodeAes first pads the UTF-8 text with NUL characters to a multiple of 16 bytes, and decodeAes
 * strips NUL characters from the result. Both sides must use the same key, transformation and IV.
 */
package com.melderel.ev.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesEncryptUtil {

    private final char ZERO_PADDING_CHAR = 0;
    private final int BLOCK_SIZE = 16;
    //加密算法，注意秘钥长度必须是16个字节
    public String algorithm_aes = "AES/CBC/noPadding";
    public byte[] key = "YOUR_AES_KEY_16B".getBytes();
    private String encoding = "UTF-8";
    //初始向量
    private IvParameterSpec iv = new IvParameterSpec(new byte[BLOCK_SIZE]);
    private boolean isNoPadding = true;

    /**
     * Keeps the default CBC no-padding transformation, so isNoPadding stays true.
     */
    public AesEncryptUtil(byte[] key) {
        this.key = key;
    }

    public AesEncryptUtil(byte[] key, String algorithm) {
        this.key = key;
        this.algorithm_aes = algorithm;
        // The check is case-insensitive. Any other transformation, such as one with PKCS5Padding,
        // leaves padding to the cipher.
        this.isNoPadding = algorithm.toLowerCase().contains("nopadding");
    }

    public AesEncryptUtil(byte[] key, IvParameterSpec iv, String algorithm) {
        this.key = key;
        this.iv = iv;
        this.algorithm_aes = algorithm;
        this.isNoPadding = algorithm.toLowerCase().contains("nopadding");
    }

    /**
     * 加密
     *
     * @param content 需要加密的内容
     */
    public String encodeAes(String content) throws Exception {
        String contentInput = content;
        if (isNoPadding) {
            contentInput = addPadding(content);
        }
        // 生成密钥对象
        SecretKey aesKey = new SecretKeySpec(key, "AES");
        // 获取AES密码器
        Cipher cipher = Cipher.getInstance(algorithm_aes);
        // 初始化密码器（加密模型）
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
        // 加密，并转换为 base64
        byte[] secretBytes = Base64.encodeBase64(cipher.doFinal(contentInput.getBytes(encoding)));

        //把secretBytes转换为String
        return new String(secretBytes, encoding);
    }


    private String addPadding(String content) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder(content);
        int contentLength = content.getBytes(encoding).length;
        // Always adds 1 to 16 characters. For example, 5 bytes get 11 NULs to reach 16, while
        // exactly 16 bytes get a full extra block to reach 32. Length is counted in encoded bytes,
        // and a NUL encodes to one byte in UTF-8, so the padded text ends on a block boundary.
        int paddingLength = BLOCK_SIZE - contentLength % BLOCK_SIZE;

        for (int i = 0; i < paddingLength; i++) {
            stringBuilder.append(ZERO_PADDING_CHAR);
        }
        return stringBuilder.toString();
    }


    /**
     * 解密
     *
     * @param secretContent 需要解密的内容
     */
    public String decodeAes(String secretContent) throws Exception {
        // 生成密钥对象
        SecretKey aesKey = new SecretKeySpec(key, "AES");
        // 获取AES密码器
        Cipher cipher = Cipher.getInstance(algorithm_aes);
        // 初始化密码器（解密模型）
        cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
        // base64 解码后解密
        byte[] secretBytes = cipher.doFinal(Base64.decodeBase64(secretContent.getBytes(encoding)));
        //先把String转换为char[]，去掉填充字符后重新组装成String
        String decodeString = new String(secretBytes, encoding);
        char[] decodeCharArray = decodeString.toCharArray();
        StringBuilder removePadding = new StringBuilder();
        for (char content : decodeCharArray) {
            // NUL characters are dropped only with self-padding; with a cipher padding mode the
            // decoded text is returned as is.
            if (isNoPadding) {
                if (content != ZERO_PADDING_CHAR) {
                    removePadding.append(content);
                }
            } else {
                removePadding.append(content);
            }
        }

        return removePadding.toString();
    }

}
