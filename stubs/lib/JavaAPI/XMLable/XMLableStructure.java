// Stands in for JavaAPI.XMLable.XMLableStructure of the Moneris Java API (not served); a stand-in written from
// its callers in the vendored JavaAPI/XMLable/XMLable.java (the unPersist helpers), with only what they use.
package JavaAPI.XMLable;

import java.util.Vector;

/**
 * The shape of a stored element: its name and its child structures. A structure with no children is a
 * simple element (one column); one with children is a table of its own.
 */
public class XMLableStructure extends Vector {

	private final String name;

	public XMLableStructure(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSimple() {
		return isEmpty();
	}
}
