// Stand-in for the attendance portal (stubs/portal), not part of the app: see the class comment.
package portal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helper (stubs/portal, not part of the app): the few JSON reads and writes the portal
 * stand-in needs, so it runs on a plain JVM. Objects are LinkedHashMap, arrays ArrayList, numbers
 * Long or Double.
 */
final class Json
{
	private final String s;
	private int i;

	private Json(String text)
	{
		s = text;
	}

	static Object parse(String text)
	{
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != p.s.length())
			throw p.error("trailing text");
		return v;
	}

	static String write(Object v)
	{
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v)
	{
		if (v == null)
			b.append("null");
		else if (v instanceof String)
			quote(b, (String) v);
		else if (v instanceof Number || v instanceof Boolean)
			b.append(v);
		else if (v instanceof Map)
		{
			b.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<?, ?> e = it.next();
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext())
					b.append(',');
			}
			b.append('}');
		}
		else if (v instanceof List)
		{
			b.append('[');
			List<?> l = (List<?>) v;
			for (int k = 0; k < l.size(); k++)
			{
				if (k > 0)
					b.append(',');
				write(b, l.get(k));
			}
			b.append(']');
		}
		else
			throw new IllegalArgumentException("not JSON: " + v.getClass());
	}

	private static void quote(StringBuilder b, String str)
	{
		b.append('"');
		for (int k = 0; k < str.length(); k++)
		{
			char c = str.charAt(k);
			switch (c)
			{
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20)
						b.append(String.format("\\u%04x", (int) c));
					else
						b.append(c);
			}
		}
		b.append('"');
	}

	private Object value()
	{
		ws();
		if (i >= s.length())
			throw error("unexpected end");
		char c = s.charAt(i);
		if (c == '{')
		{
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			ws();
			if (peek('}'))
				return m;
			do
			{
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
			} while (peek(','));
			expect('}');
			return m;
		}
		if (c == '[')
		{
			i++;
			List<Object> l = new ArrayList<>();
			ws();
			if (peek(']'))
				return l;
			do
			{
				l.add(value());
				ws();
			} while (peek(','));
			expect(']');
			return l;
		}
		if (c == '"')
			return string();
		if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
		if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
		if (s.startsWith("null", i)) { i += 4; return null; }
		int st = i;
		// Numbers are any run of sign, digit, dot and exponent characters, with Long.parseLong or
		// Double.parseDouble having the last word, so +1, 01 and 1. are read as numbers here
		// although standard JSON rejects all three.
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(st, i);
		if (n.isEmpty())
			throw error("unexpected '" + c + "'");
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0)
			return Long.parseLong(n);
		return Double.parseDouble(n);
	}

	private String string()
	{
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true)
		{
			if (i >= s.length())
				throw error("unterminated string");
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c != '\\')
			{
				b.append(c);
				continue;
			}
			char e = s.charAt(i++);
			switch (e)
			{
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				// An escape letter that standard JSON does not define, such as \q, is kept here as
				// that letter instead of being rejected.
				default: b.append(e);
			}
		}
	}

	private void ws()
	{
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private boolean peek(char c)
	{
		if (i < s.length() && s.charAt(i) == c)
		{
			i++;
			return true;
		}
		return false;
	}

	private void expect(char c)
	{
		if (!peek(c))
			throw error("expected '" + c + "'");
	}

	private IllegalArgumentException error(String msg)
	{
		return new IllegalArgumentException("JSON: " + msg + " at " + i);
	}
}
