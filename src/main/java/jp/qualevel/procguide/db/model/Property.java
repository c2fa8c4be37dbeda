/*
 * A mutable key and value for PropertyDao; both are null until set.
 */
package jp.qualevel.procguide.db.model;

/** キーと値の組 */
public class Property {

	private String _key;
	private String _value;

	public String getKey() { return _key; }
	public void setKey(String key) { _key = key; }
	public String getValue() { return _value; }
	public void setValue(String value) { _value = value; }
}
