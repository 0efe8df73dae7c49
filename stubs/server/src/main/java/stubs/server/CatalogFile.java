package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in catalog server: reads its data file. The file is a list of blocks; a block starts with "[kind id]" and
 * holds "key = value" lines; "#" starts a comment line.
 */
public class CatalogFile {

	public static class Block {
		private final String kind;
		private final Long id;
		private final Map<String, String> values = new LinkedHashMap<>();

		Block(String kind, Long id) {
			this.kind = kind;
			this.id = id;
		}

		public String getKind() {
			return kind;
		}

		public Long getId() {
			return id;
		}

		public Map<String, String> getValues() {
			return values;
		}

		public String get(String key) {
			return values.get(key);
		}

		public String get(String key, String defaultValue) {
			return values.containsKey(key) ? values.get(key) : defaultValue;
		}

		/** The value split at "|", trimmed; empty when the key is absent. */
		public List<String> list(String key) {
			List<String> list = new ArrayList<>();
			if (values.containsKey(key)) {
				for (String item : values.get(key).split("\\|")) {
					list.add(item.trim());
				}
			}
			return list;
		}

		/** A date "yyyy-MM-dd" or "yyyy-MM-dd HH:mm", or "N days ago", as milliseconds. */
		public Long time(String key) {
			String value = values.get(key);
			if (value == null) {
				return null;
			}
			if (value.endsWith("days ago")) {
				return System.currentTimeMillis() - Long.parseLong(value.split(" ")[0]) * 24 * 3600 * 1000;
			}
			try {
				return new SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(value).getTime();
			} catch (ParseException e) {
				throw new IllegalArgumentException("Bad date in [" + kind + " " + id + "] " + key + ": " + value, e);
			}
		}
	}

	private final List<Block> blocks = new ArrayList<>();

	public CatalogFile(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Block block = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				List<String> header = Arrays.asList(line.substring(1, line.length() - 1).trim().split("\\s+"));
				block = new Block(header.get(0), header.size() > 1 ? Long.valueOf(header.get(1)) : null);
				blocks.add(block);
			} else {
				int eq = line.indexOf('=');
				if (block == null || eq < 0) {
					throw new IOException("Line outside a block or without '=': " + line);
				}
				block.values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	public List<Block> blocks(String kind) {
		List<Block> list = new ArrayList<>();
		for (Block block : blocks) {
			if (block.kind.equals(kind)) {
				list.add(block);
			}
		}
		return list;
	}
}
