/*
 * Turns a Request into bytes and hands them to the request's listeners, then to the NetClient
 * cache. process starts a RequestThread, which picks executeHttp, executeHttps, loadAssetRequest
 * or loadFileRequest by the request's protocol. The two network paths build a fresh
 * DefaultHttpClient on every call and share handleResponse for reading the body. One cookie store
 * is kept across calls, so cookies from a successful response are sent on later requests through
 * the same processor. Every path reads the whole payload into memory before notifying, and any
 * exception is left to the calling thread to report.
 */
package cn.valbetor.tiny.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.valbetor.tiny.log.TinyLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class RequestProcessor {


	private static final String TAG = "RequestProcessor";
	/**
	 * Supplies the timeouts, gzip flag, keystore resource id, context and cache used by every
	 * request.
	 */
	private NetClient netClient;

	public RequestProcessor(NetClient netClient) {
		super();
		this.netClient = netClient;
	}

	/**
	 * Captured from the client after each 200 response and installed into every new client, so
	 * cookies carry over between requests; null until the first success.
	 */
	private CookieStore cookieStore;

	private void handleResponse(Request request, DefaultHttpClient httpclient,
			HttpResponse response) throws Exception {
		// Only status 200 counts as success; any other code, such as 204 or 404, goes to the error
		// listeners with that code and 0 as the second argument.
		if (response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			// Taken before the body is read, so the next request reuses any cookies set by this
			// response.
			cookieStore = httpclient.getCookieStore();
			response.getEntity();

			InputStream is = response.getEntity().getContent();

			// 判断是否压缩
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// The body is unwrapped only when the server declares gzip, which normally follows the
			// Accept-Encoding header added when config.gzip is on.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			BufferedInputStream inputStream = new BufferedInputStream(is);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int length = 0;
			// Copies the whole body into memory 1024 bytes at a time; read returns -1 only at end
			// of stream.
			while ((length = (inputStream.read(temp, 0, temp.length))) != -1) {
				output.write(temp, 0, length);
			}
			byte[] data = output.toByteArray();
			inputStream.close();
			// Listeners receive the bytes before they are cached under the full URI string.
			request.notifyListeners(data);
			netClient.saveCache(request, request.getURI().toString(), data);
		} else {
			request.notifyErrorListeners(response.getStatusLine()
					.getStatusCode(), 0);
		}
	}

	/**
	 * 执行http请求
	 * 
	 * @param request
	 * @throws Exception
	 */
	final void executeHttp(Request request) throws Exception {

		URL url = request.getURI().toURL();

		BasicHttpParams httpParameters = new BasicHttpParams();
		// A per-request timeout of -1 means unset; the config's long connection and read timeouts
		// are then cast to int and used instead.
		if (request.timeout != -1) {
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					request.timeout);
			HttpConnectionParams.setSoTimeout(httpParameters,
					request.timeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					(int) netClient.getNetClientConfig().connectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters,
					(int) netClient.getNetClientConfig().readTimeout);
		}
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		if (cookieStore != null)
			httpclient.setCookieStore(cookieStore);

		if (request.method == Request.GET) {

			String urlParam = "";

			for (Entry<String, String> entry : request.params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				urlParam += (urlParam.equals("") && url.getQuery() == null ? "?" : "&") + URLEncoder.encode(key, HTTP.UTF_8) + "=" + URLEncoder.encode(value, HTTP.UTF_8);
			}

			HttpGet httpget = new HttpGet(url.toString() + urlParam);
			if (netClient.getNetClientConfig().gzip)
				httpget.addHeader("Accept-Encoding", "gzip");

			Iterator<String> ite = request.headers.keySet().iterator();
			String key = null;
			while (ite.hasNext()) {
				key = ite.next();
				httpget.addHeader(key, request.headers.get(key));
			}
			HttpResponse response = httpclient.execute(httpget);
			handleResponse(request, httpclient, response);
		} else if (request.method == Request.POST) {

			HttpPost httppost = new HttpPost(url.toString());
			if (netClient.getNetClientConfig().gzip)
				httppost.addHeader("Accept-Encoding", "gzip");
			Iterator<String> ite = request.headers.keySet().iterator();
			String key = null;
			while (ite.hasNext()) {
				key = ite.next();
				httppost.addHeader(key, request.headers.get(key));
			}

			// Every param becomes a name/value pair; the pairs form the url-encoded body, or in
			// the upload case only the first pair's value is used, as the part name.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (Entry<String, String> entry : request.params.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
				Log.i(TAG, "request post:" + entry.getKey());
			}

			// 设置文件上传
			if (request.file != null) {
				String filePath = null;
				if (request.file.getAuthority() != null) {
					filePath = request.file.getAuthority()
							+ request.file.getRawPath();
				} else {
					filePath = request.file.getRawPath();
				}

				if (filePath.startsWith("/"))
					filePath = filePath.substring(1);

				File file = new File(filePath);
				FileBody bin = new FileBody(file);
				// Total upload size, passed to the progress listener so each running byte count
				// can be reported against it.
				long totalSize = bin.getContentLength();
				ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(
						new UploadProgressListener(this,request, totalSize));
				// The part name is the value of the first param in the params map's iteration
				// order, so an upload needs at least one param.
				reqEntity.addPart(nameValuePairs.get(0).getValue(), bin);
				httppost.setEntity(reqEntity);
			} else if (request.headers.get(HTTP.CONTENT_TYPE) != null) {
				String contentType = request.headers.get(HTTP.CONTENT_TYPE);
				if (contentType.toLowerCase().contains(
						"application/x-www-form-urlencoded")) {
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
				} else if (contentType.toLowerCase().contains(
						"multipart/form-data")) {
					// multipart 请求不设置请求体
				} else {
					StringEntity stringEntity = new StringEntity(
							request.paramsString, HTTP.UTF_8);
					httppost.setEntity(stringEntity);
				}
			} else {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
			}

			HttpResponse response = httpclient.execute(httppost);
			handleResponse(request, httpclient, response);
		} else {
			// Methods other than GET and POST are reported through the error listeners with code
			// 0, and nothing is sent.
			request.notifyErrorListeners("the method is unsupported", 0);
		}

	}

	/**
	 * 执行https请求
	 * 
	 * @param request
	 * @throws Exception
	 */
	final void executeHttps(Request request) throws Exception {
		URL url = request.getURI().toURL();

		// getKeystore returns a raw resource id; -1 means none was set, and the request fails
		// before any connection is opened.
		if (netClient.getKeystore() == -1) {
			request.notifyErrorListeners("keystore is not set", 0);
			return;
		}

		BasicHttpParams httpParameters = new BasicHttpParams();
		if (request.timeout != -1) {
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					request.timeout);
			HttpConnectionParams.setSoTimeout(httpParameters,
					request.timeout);
		} else {
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					(int) netClient.getNetClientConfig().connectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters,
					(int) netClient.getNetClientConfig().readTimeout);
		}

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		// The trust store is the platform default type, loaded from that raw resource with no
		// password. It backs the https scheme on default port 443, so only the certificates it
		// holds are trusted, and host names must match strictly.
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = netClient.context.getResources().openRawResource(
				netClient.getKeystore());
		trustStore.load(in, null);
		in.close();

		SSLSocketFactory factory = new SSLSocketFactory(trustStore);
		factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		Scheme sch = new Scheme("https", factory, 443);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);

		if (cookieStore != null)
			httpclient.setCookieStore(cookieStore);

		// From here, GET and POST follow the same rules as executeHttp, except that uploads report
		// through RequestProgressListener.
		if (request.method == Request.GET) {

			String urlParam = "";

			for (Entry<String, String> entry : request.params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				urlParam += (urlParam.equals("") && url.getQuery() == null ? "?" : "&") + URLEncoder.encode(key, HTTP.UTF_8) + "=" + URLEncoder.encode(value, HTTP.UTF_8);
			}

			HttpGet httpget = new HttpGet(url.toString() + urlParam);
			if (netClient.getNetClientConfig().gzip)
				httpget.addHeader("Accept-Encoding", "gzip");
			Iterator<String> ite = request.headers.keySet().iterator();
			String key = null;
			while (ite.hasNext()) {
				key = ite.next();
				httpget.addHeader(key, request.headers.get(key));
			}
			HttpResponse response = httpclient.execute(httpget);
			handleResponse(request, httpclient, response);

		} else if (request.method == Request.POST) {

			HttpPost httppost = new HttpPost(url.toString());
			if (netClient.getNetClientConfig().gzip)
				httppost.addHeader("Accept-Encoding", "gzip");
			Iterator<String> ite = request.headers.keySet().iterator();
			String key = null;
			while (ite.hasNext()) {
				key = ite.next();
				httppost.addHeader(key, request.headers.get(key));
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (Entry<String, String> entry : request.params.entrySet()) {
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}

			// 设置文件上传
			if (request.file != null) {
				String filePath = null;
				if (request.file.getAuthority() != null) {
					filePath = request.file.getAuthority()
							+ request.file.getRawPath();
				} else {
					filePath = request.file.getRawPath();
				}

				if (filePath.startsWith("/"))
					filePath = filePath.substring(1);

				File file = new File(filePath);
				FileBody bin = new FileBody(file);

				long totalSize = bin.getContentLength();
				ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(
						
						new RequestProgressListener(this,request, totalSize));
				reqEntity.addPart(nameValuePairs.get(0).getValue(), bin);
				httppost.setEntity(reqEntity);
			} else if (request.headers.get(HTTP.CONTENT_TYPE) != null) {
				String contentType = request.headers.get(HTTP.CONTENT_TYPE);
				if (contentType.toLowerCase().contains(
						"application/x-www-form-urlencoded")) {
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
				} else if (contentType.toLowerCase().contains(
						"multipart/form-data")) {
					// multipart 请求不设置请求体
				} else {
					StringEntity stringEntity = new StringEntity(
							request.paramsString, HTTP.UTF_8);
					httppost.setEntity(stringEntity);
				}
			} else {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
			}

			HttpResponse response = httpclient.execute(httppost);
			handleResponse(request, httpclient, response);
		} else {
			request.notifyErrorListeners("the method is unsupported", 0);
		}
	}

	/**
	 * 读取sdcard文件
	 * 
	 * @param request
	 * @throws Exception
	 */
	final void loadFileRequest(Request request) throws Exception {
		String filePath = null;
		if (request.getURI().getAuthority() != null) {
			filePath = request.getURI().getAuthority()
					+ request.getURI().getRawPath();
		} else {
			filePath = request.getURI().getRawPath();
		}
		if (filePath.startsWith("/"))
			filePath = filePath.substring(1);

		// Only the jpg test lowercases the path, so png and jpeg match in lower case only;
		// matching files are downscaled, and all others are returned exactly as read.
		if (filePath.toLowerCase().endsWith("jpg")
				|| filePath.endsWith("png") || filePath.endsWith("jpeg")) {
			BufferedInputStream inputStream = new BufferedInputStream(
					new FileInputStream(filePath));
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int length = 0;
			while ((length = (inputStream.read(temp, 0, temp.length))) != -1) {
				output.write(temp, 0, length);
			}
			byte[] data = output.toByteArray();
			inputStream.close();

			// 压缩处理
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height, e.g. 4000x3000 becomes
			// 1000x750. The result is re-encoded as JPEG at quality 100, so a png comes back as
			// JPEG bytes, and those bytes are what gets cached.
			options.inSampleSize = 4;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			data = baos.toByteArray();
			baos.close();
			request.notifyListeners(data);
			netClient.saveCache(request, request.getURI().toString(), data);

		} else {
			BufferedInputStream inputStream = new BufferedInputStream(
					new FileInputStream(filePath));
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int length = 0;
			while ((length = (inputStream.read(temp, 0, temp.length))) != -1) {
				output.write(temp, 0, length);
			}
			byte[] data = output.toByteArray();
			inputStream.close();
			request.notifyListeners(data);
			netClient.saveCache(request, request.getURI().toString(), data);

		}

	}

	/**
	 * 加载assets文件
	 * 
	 * @param request
	 * @throws Exception
	 */
	final void loadAssetRequest(Request request) throws Exception {
		String filePath = null;
		if (request.getURI().getAuthority() != null) {
			filePath = request.getURI().getAuthority()
					+ request.getURI().getRawPath();
		} else {
			filePath = request.getURI().getRawPath();
		}
		if (filePath.startsWith("/"))
			filePath = filePath.substring(1);

		// Splits on every dot and keeps only the first two pieces, so the path needs at least one
		// dot: img/logo.png gives img/logo and png, while a.b.png gives a and b and is opened
		// unchanged.
		String fName = filePath.split("\\.")[0];
		String suffix = filePath.split("\\.")[1];
		String postFix = "";
		// Lower-case png and jpg assets get NetClientConfig.resStuff inserted before the
		// extension, so img/logo.png is opened as img/logo plus resStuff plus .png.
		if (suffix.equals("png") || suffix.equals("jpg")) {
			postFix = NetClientConfig.resStuff;
			filePath = fName + postFix + "." + suffix;
		}

		BufferedInputStream inputStream = new BufferedInputStream(
				netClient.context.getAssets().open(filePath));
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int length = 0;
		while ((length = (inputStream.read(temp, 0, temp.length))) != -1) {
			output.write(temp, 0, length);
		}
		byte[] data = output.toByteArray();
		inputStream.close();
		request.notifyListeners(data);
		netClient.saveCache(request, request.getURI().toString(), data);

	}

	/**
	 * 在新线程中处理请求
	 * 
	 * @param request
	 */
	public void process(Request request) {
		TinyLog.i(TAG, "RequestProcessor:" + request.getURI());
		// Returns at once; each call starts a new thread, so listeners run on that background
		// thread and requests may finish in any order.
		new RequestThread(this, request).start();
	}
}
