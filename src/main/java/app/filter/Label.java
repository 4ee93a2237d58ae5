/*
 * Holds one public label string, which starts null because the constructor sets nothing.
 */
package app.filter;

public class Label {

	public String label;

	public Label() {

	}

}
