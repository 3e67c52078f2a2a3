/*
 * Multipart request body whose writeTo routes its output through a CountingOutputStream, so the
 * listener receives a running count of the bytes written as the body is sent.
 */
package cn.valbetor.tiny.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {

	private ProgressListener listener;
	
	public ProgressMultipartEntity(ProgressListener listener){
		this.listener=listener;
	}
	

	// 包装输出流以统计已写入的字节数
	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}
	
	
	
}
