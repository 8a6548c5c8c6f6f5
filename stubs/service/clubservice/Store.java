/*
 * Part of the stub club service (a working replacement of the app's web service for tests and
 * local runs): the in-memory tables, seeded from seed.xml.
 */
package clubservice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Tables of records; a record maps the service's field names to their text. */
public class Store {

	private final Map<String, List<Map<String, String>>> tables = new TreeMap<String, List<Map<String, String>>>();

	/** Loads every element under the seed's root as a record of the table named like the element. */
	public static Store seeded() throws Exception {
		Store store = new Store();
		InputStream in = Store.class.getResourceAsStream("seed.xml");
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				Map<String, String> record = new LinkedHashMap<String, String>();
				NamedNodeMap attributes = n.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
					record.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
				store.table(n.getNodeName()).add(record);
			}
		} finally {
			in.close();
		}
		return store;
	}

	public synchronized List<Map<String, String>> table(String name) {
		if (!tables.containsKey(name))
			tables.put(name, new ArrayList<Map<String, String>>());
		return tables.get(name);
	}

	/** The records whose field equals value (case-insensitively), in table order. */
	public synchronized List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : table(table))
			if (value != null && value.trim().equalsIgnoreCase(record.get(field)))
				found.add(record);
		return found;
	}

	/** The first record whose field equals value, or null. */
	public synchronized Map<String, String> one(String table, String field, String value) {
		List<Map<String, String>> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a record with the next free ID and returns it. */
	public synchronized Map<String, String> add(String table, Map<String, String> record) {
		int next = 1;
		for (Map<String, String> existing : table(table))
			if (existing.containsKey("ID"))
				next = Math.max(next, Integer.parseInt(existing.get("ID")) + 1);
		record.put("ID", String.valueOf(next));
		table(table).add(record);
		return record;
	}
}
