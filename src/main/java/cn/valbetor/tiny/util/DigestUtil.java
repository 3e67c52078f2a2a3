/*
 * Computes the MD5 digest of a string and renders it as lowercase hexadecimal, two characters per
 * digest byte, giving 32 characters.
 */
package cn.valbetor.tiny.util;

import java.security.MessageDigest;

/**
 * 摘要算法实现
 */
public class DigestUtil {
    /**
     * MD5摘要
     * @param value your string
     */
    public static String MD5(String value){
        byte[] temp = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(value.getBytes());

            temp = md5.digest();
        } catch (Exception e) {
        } catch (Throwable e){

        }

        StringBuilder builder = new StringBuilder(temp.length * 2);
        for (byte b : temp) {
            int i = b;
            // Masking to 0..255 drops the sign, and values under 16 get a leading zero so every
            // byte stays two digits, e.g. byte 0x0A gives "0a" and byte -1 gives "ff".
            if ((i & 0xFF) < 0x10) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(i & 0xFF));
        }
        return builder.toString();
    }

    private static String getString(byte[] bytes){
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<bytes.length;i++){
            buffer.append(bytes[i]);
        }
        return buffer.toString();
    }
}
