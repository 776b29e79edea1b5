/*
 * Holds one name and its value, both as strings.
 */
package DImage.MetaType;

public class Option {

	public String name;
	public String value;

	public Option(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
