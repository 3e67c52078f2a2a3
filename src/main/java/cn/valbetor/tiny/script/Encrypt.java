/*
 * Gives scripts Base64, MD5 and RSA helpers as a Rhino host object named Encrypt, whose
 * jsFunction_ methods become script methods once the class is defined on a scope. Each method
 * starts from JavaScript undefined and returns it whenever any step throws, so scripts get
 * undefined rather than an exception on bad input.
 */
package cn.valbetor.tiny.script;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * 加密模块
 * 
 */
public class Encrypt extends ScriptableObject {

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 获取类名
	 */
	@Override
	public String getClassName() {
		return "Encrypt";
	}

	/**
	 * base64字符串解码成为字符串
	 * @param data
	 * @return
	 */
	public Object jsFunction_base64Decode(String data){
		Object object = Context.getUndefinedValue();
		try{
			//base64解码
			byte[] result = Base64.decode(data, Base64.DEFAULT);
			// Decoded bytes become a String in the platform default charset; for example "aGk="
			// decodes to the two bytes of "hi".
			object = new String(result);
		}catch(Exception e){
		}catch(Throwable e){
		}finally{
		}
		return object;
	}
	
	/**
	 * 字符串编码成为base64
	 * @param data
	 * @return
	 */
	public Object jsFunction_base64Encode(String data){
		Object object = Context.getUndefinedValue();
		try{
	        // Base64.DEFAULT inserts line breaks into long output, unlike the NO_WRAP used for RSA
	        // ciphertext below.
	        object = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
		}catch(Exception e){
		}catch(Throwable e){
		}finally{
		}
		return object;
	}
	
	/**
	 * MD5摘要计算
	 * 
	 * @param text 输入字符串
	 * @return 摘要hex(32)
	 */
	public Object jsFunction_md5(String text) {
		Object object = Context.getUndefinedValue();
		try{   
	
			MessageDigest md5 = MessageDigest.getInstance("MD5"); 	
			byte[] digest = md5.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length *2);
			for (byte b : digest) {
				// Bytes below 16 get a leading zero so each digest byte yields exactly two hex
				// digits; byte 0x0a becomes "0a", and the 16-byte MD5 digest gives 32 characters.
				if ((b & 0xff) < 16)
					sb.append("0");
				sb.append(Integer.toHexString(b & 0xff));
			}
			object = sb.toString();
		} catch(Exception e){   
			
		} catch(Throwable e){
			
		} finally{ 
	
		}
		return object;
	}

	/**
	 * RSA解密
	 * 
	 * @param text 密文字符串
	 * @param privateKey 私钥 (base64编码私钥文件内容)
	 * @return 解密后字符串
	 */
	public Object jsFunction_rsaDecode(String text, String privateKey) {
		Object object=Context.getUndefinedValue();
		try{
			//base64解码
			byte[] baseTxt = Base64.decode(text, Base64.DEFAULT);
			
			//从字符串中得到私钥 (使用base64解码)
			byte[] baseKey = Base64.decode(privateKey, Base64.DEFAULT);
			// The key must be Base64 of a PKCS#8 DER private key; both Base64 inputs are decoded
			// before any crypto call.
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(baseKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
			
			//解密数据
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cp.init(Cipher.DECRYPT_MODE, key);
			byte[] result = cp.doFinal(baseTxt); 
			
			return new String(result);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable e){
		}finally{
		}
		return object;
	}

	/**
	 * RSA加密
	 * 
	 * @param text 待加密字符串
	 * @param publicKey 公钥 (base64编码公钥文件内容)
	 * @return 密文 (base64编码)
	 */
	public Object jsFunction_rsaEncode(String text, String publicKey) {
		Object object=Context.getUndefinedValue();
		try{
			//从字符串中得到公钥 (使用base64解码)
			byte[] baseKey = Base64.decode(publicKey, Base64.DEFAULT);
			// The public key must be Base64 of an X.509 SubjectPublicKeyInfo DER encoding.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(baseKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey key = keyFactory.generatePublic(keySpec);
			
			//加密数据
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cp.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding caps plaintext at the key size in bytes minus 11, e.g. 117 bytes
			// for a 1024-bit key; longer input throws and yields undefined.
			byte[] result = cp.doFinal(text.getBytes());
			
			//base64编码结果
			return Base64.encodeToString(result, Base64.NO_WRAP);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable e){
		}finally{
		}
		return object;
	}

}
