/*
 * Declares setters for a name, a scale and an alpha value, none returning anything.
 */
package app.filter;

public interface ParamSink {

	void setName(String name);

	void setScale(float scale);

	void setAlpha(float a);

}
