// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP over HttpURLConnection. Requests run on a background pool; every callback is
 * posted to the main thread (onStart first, then onLoading, then onSuccess or onFailure).
 */
public class HttpUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * An unbounded cached pool, so every request starts at once. xUtils runs requests on a
	 * fixed-size pool, three threads by default.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final int TIMEOUT = 30000;

	/** Query parameters go in the URL; body parameters as a form, multipart when one is a File. */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
		// send and download return nothing here, so the caller gets no handle to cancel a running
		// request. In xUtils both return an HttpHandler for that.
		final Handler main = start(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(withQuery(url, params), method.name());
					if (method == HttpMethod.POST) {
						writeBody(conn, params, main, callBack);
					}
					int status = conn.getResponseCode();
					if (status / 100 != 2) {
						String body = readText(conn.getErrorStream());
						fail(main, callBack, new HttpException("HTTP " + status), body.length() > 0 ? body : conn.getResponseMessage());
						return;
					}
					succeed(main, callBack, new ResponseInfo<T>(status, (T) readText(conn.getInputStream())));
				} catch (IOException | RuntimeException e) {
					fail(main, callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * GETs url into target. With autoResume and an existing file, asks only for the missing bytes
	 * (Range) and appends; with autoRename, renames the file to the name the server gives in
	 * Content-Disposition. The result is the written File.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler main = start(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					long have = autoResume && file.isFile() ? file.length() : 0;
					conn = open(url, "GET");
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int status = conn.getResponseCode();
					if (status == 416 && have > 0) {
						succeed(main, callBack, new ResponseInfo<File>(status, file));
						return;
					}
					if (status / 100 != 2) {
						fail(main, callBack, new HttpException("HTTP " + status), conn.getResponseMessage());
						return;
					}
					boolean append = have > 0 && status == HttpURLConnection.HTTP_PARTIAL;
					long done = append ? have : 0;
					long length = conn.getContentLength();
					long total = length < 0 ? -1 : done + length;
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					long reported = 0;
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1; ) {
							out.write(buf, 0, n);
							done += n;
							if (done - reported >= 65536) {
								reported = done;
								loading(main, callBack, total, done, false);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					if (reported != done) {
						loading(main, callBack, total < 0 ? done : total, done, false);
					}
					if (autoRename) {
						file = rename(file, conn.getHeaderField("Content-Disposition"));
					}
					succeed(main, callBack, new ResponseInfo<File>(status, file));
				} catch (IOException | RuntimeException e) {
					fail(main, callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/** Calls onStart on the main thread (at once when already there) and returns the main handler. */
	private static Handler start(final RequestCallBack<?> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onStart();
		} else {
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		return main;
	}

	private static <T> void succeed(Handler main, final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static void loading(Handler main, final RequestCallBack<?> callBack, final long total, final long current,
			final boolean uploading) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, uploading);
			}
		});
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String withQuery(String url, RequestParams params) throws IOException {
		if (params == null || params.getQueryParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
		boolean first = true;
		for (Map.Entry<String, String> p : params.getQueryParams()) {
			sb.append(first ? "" : "&").append(encode(p.getKey())).append('=').append(encode(p.getValue()));
			first = false;
		}
		return sb.toString();
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static <T> void writeBody(HttpURLConnection conn, RequestParams params, Handler main, RequestCallBack<T> callBack)
			throws IOException {
		boolean multipart = false;
		if (params != null) {
			for (Map.Entry<String, Object> p : params.getBodyParams()) {
				multipart |= p.getValue() instanceof File;
			}
		}
		conn.setDoOutput(true);
		if (!multipart) {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> p : params.getBodyParams()) {
					form.append(form.length() == 0 ? "" : "&").append(encode(p.getKey())).append('=')
							.append(encode((String) p.getValue()));
				}
			}
			byte[] body = form.toString().getBytes(UTF8);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		// Multipart: the part headers are made first so that the exact length is known and the
		// body streams out (progress then follows the bytes really sent).
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		int count = params.getBodyParams().size();
		byte[][] heads = new byte[count][];
		long total = 0;
		for (int i = 0; i < count; i++) {
			Map.Entry<String, Object> p = params.getBodyParams().get(i);
			StringBuilder h = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(p.getKey()).append('"');
			if (p.getValue() instanceof File) {
				File f = (File) p.getValue();
				h.append("; filename=\"").append(f.getName()).append("\"\r\nContent-Type: application/octet-stream");
				total += f.length();
			} else {
				h.append("\r\nContent-Type: text/plain; charset=UTF-8");
				total += p.getValue() == null ? 0 : ((String) p.getValue()).getBytes(UTF8).length;
			}
			heads[i] = h.append("\r\n\r\n").toString().getBytes(UTF8);
			total += heads[i].length + 2;
		}
		byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF8);
		total += end.length;
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long sent = 0;
		long reported = 0;
		byte[] buf = new byte[8192];
		for (int i = 0; i < count; i++) {
			Object value = params.getBodyParams().get(i).getValue();
			out.write(heads[i]);
			sent += heads[i].length;
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
						sent += n;
						if (sent - reported >= total / 100 + 1) {
							reported = sent;
							loading(main, callBack, total, sent, true);
						}
					}
				} finally {
					in.close();
				}
			} else if (value != null) {
				byte[] b = ((String) value).getBytes(UTF8);
				out.write(b);
				sent += b.length;
			}
			out.write("\r\n".getBytes(UTF8));
			sent += 2;
		}
		out.write(end);
		out.close();
		if (reported != total) {
			loading(main, callBack, total, total, true);
		}
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), UTF8);
		} finally {
			in.close();
		}
	}

	private static File rename(File file, String disposition) {
		int at = disposition == null ? -1 : disposition.indexOf("filename=");
		if (at < 0) {
			return file;
		}
		String name = disposition.substring(at + 9).replace("\"", "").trim();
		name = new File(name).getName();
		File renamed = new File(file.getParentFile(), name);
		return name.length() > 0 && file.renameTo(renamed) ? renamed : file;
	}
}
