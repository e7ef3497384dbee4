/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the key and IV
 * constants in the companion object. encrypt returns the cipher bytes as Base64 text, and decrypt
 * Base64-decodes its input before decrypting it. Each call builds its own Cipher. Any exception is
 * printed and turned into a null result.
 */
package com.hd.qiyuanke.home.douYin

import com.blankj.utilcode.util.EncodeUtils
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESUtils {

    companion object {

        /**
         * The byte length of key.toByteArray() selects the AES key size (16, 24 or 32 bytes); any
         * other length makes init throw, so both methods return null.
         */
        private const val key = "YOUR_AES_KEY_16B"       // 私钥
        /**
         * CBC needs exactly 16 IV bytes, and both methods must use the same IV.
         */
        private const val iv = "YOUR_AES_IV_16BY"       // 向量
        private const val CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding"
        private const val AES = "AES"

        /**
         * AES加密
         *
         * @param cleartext 待加密字符串
         */
        fun encrypt(cleartext: String): String? {
            try {
                val cipher: Cipher = Cipher.getInstance(CBC_PKCS5_PADDING)
                val keySpec: SecretKeySpec = SecretKeySpec(key.toByteArray(), AES)

                val ivParameterSpec =
                    IvParameterSpec(iv.toByteArray())
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec)
                return String(EncodeUtils.base64Encode(cipher.doFinal(cleartext.toByteArray())))
            } catch (e: Exception) {
                e.printStackTrace()

            }
            return null
        }

        /**
         * AES解密
         *
         * @param encrypted CBC 待解密字符串
         */
        fun decrypt(encrypted: String?): String? {
            try {
                // A null or non-Base64 input, or ciphertext with bad padding, throws here or in
                // doFinal and yields null.
                val byteMi: ByteArray = EncodeUtils.base64Decode(encrypted)
                val cipher: Cipher = Cipher.getInstance(CBC_PKCS5_PADDING)
                val secretKey: SecretKey = SecretKeySpec(key.toByteArray(), AES)
                val ivParameterSpec: IvParameterSpec = IvParameterSpec(iv.toByteArray())
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
                val byteMing: ByteArray = cipher.doFinal(byteMi)
                // String(ByteArray) decodes as UTF-8, matching toByteArray() in encrypt, so text
                // round-trips.
                return String(byteMing)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

}
