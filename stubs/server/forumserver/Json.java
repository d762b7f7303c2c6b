/*
 * Part of the stand-in for the gallery app's forum server (see ForumServer): the little JSON it needs,
 * writing answers from maps, lists, strings, numbers and booleans, and reading the posted content arrays.
 */
package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** A JSON object from key, value pairs, in that order. */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int k = 0; k < keysAndValues.length; k += 2) {
			map.put((String) keysAndValues[k], keysAndValues[k + 1]);
		}
		return map;
	}

	/** JSON text of the value; a null is written as "" so that no answer holds a JSON null. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			String sep = "";
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sep);
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (value instanceof List) {
			String sep = "";
			sb.append('[');
			for (Object o : (List<?>) value) {
				sb.append(sep);
				write(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			// JSON has no literal for NaN or infinity, so such doubles are written as 0 rather
			// than as Java's "NaN" or "Infinity" text.
			sb.append(Double.isFinite(d) ? String.valueOf(d) : "0");
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			string(sb, value == null ? "" : value.toString());
		}
	}

	private static void string(StringBuilder sb, String text) {
		sb.append('"');
		for (char c : text.toCharArray()) {
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}

	/**
	 * Reads JSON text into maps, lists, strings, doubles, booleans and null. Malformed text throws
	 * a RuntimeException.
	 */
	static Object parse(String text) {
		Json p = new Json(text);
		Object value = p.value();
		p.space();
		if (p.i != text.length()) {
			throw new IllegalArgumentException("text after the value at " + p.i);
		}
		return value;
	}

	private Object value() {
		space();
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> map = new LinkedHashMap<>();
			if (!next('}')) {
				do {
					space();
					String key = string();
					expect(':');
					map.put(key, value());
				} while (next(','));
				expect('}');
			}
			return map;
		}
		if (c == '[') {
			i++;
			List<Object> list = new ArrayList<>();
			if (!next(']')) {
				do {
					list.add(value());
				} while (next(','));
				expect(']');
			}
			return list;
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] {"true", "false", "null"}) {
			if (s.startsWith(word, i)) {
				i += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = i;
		// Any run of sign, digit, point and exponent characters is taken as one number, so forms
		// JSON forbids, such as ".5" or "+1", still reach Double.parseDouble and read as 0.5 and
		// 1, while "1-2" throws there.
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		return Double.parseDouble(s.substring(start, i));
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = s.charAt(i++);
			switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
					break;
				default: sb.append(e);
			}
		}
		return sb.toString();
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private boolean next(char c) {
		space();
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!next(c)) {
			throw new IllegalArgumentException("expected " + c + " at " + i);
		}
	}
}
