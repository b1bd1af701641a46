// Stands in for the app's backend server (which can't be had): one request, its parameters from the query
// string and from a url-encoded or multipart body, and the account its session cookie names.
package backend;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

class Req {
	final String path;
	final Map<String, String> params = new HashMap<String, String>();
	String sid, setCookie, fileName;
	byte[] file;
	Data.Account me;

	Req(HttpExchange ex, String path) throws IOException {
		this.path = path;
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.startsWith("multipart/form-data"))
			multipart(body, attr(type, "boundary"));
		else if (body.length > 0)
			form(new String(body, StandardCharsets.UTF_8));
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null)
			for (String c : cookies)
				for (String kv : c.split(";"))
					if (kv.trim().startsWith("JSESSIONID="))
						sid = kv.trim().substring(11);
	}

	String p(String k) {
		return params.get(k);
	}

	String p(String k, String def) {
		String v = params.get(k);
		return v == null ? def : v;
	}

	private void form(String s) {
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
	}

	static String attr(String header, String name) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"?([^\";\\r\\n]*)").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] b, byte[] what, int from) {
		for (int i = Math.max(from, 0); i <= b.length - what.length; i++)
			if (b[i] == what[0] && Arrays.equals(b, i, i + what.length, what, 0, what.length))
				return i;
		return -1;
	}

	/** Text parts become parameters; the first file part is kept as the upload. */
	private void multipart(byte[] b, String boundary) {
		byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int i = find(b, dash, 0), next; i >= 0; i = next) {
			int head = i + dash.length + 2, data = find(b, blank, head);
			next = data < 0 ? -1 : find(b, dash, data);
			if (next < 0)
				break;
			String h = new String(b, head, data - head, StandardCharsets.UTF_8), name = attr(h, "name"), file = attr(h, "filename");
			byte[] v = Arrays.copyOfRange(b, data + 4, Math.max(data + 4, next - 2));
			if (file != null && this.file == null) {
				this.file = v;
				fileName = file;
			} else if (file == null && name != null)
				params.put(name, new String(v, StandardCharsets.UTF_8));
		}
	}
}
