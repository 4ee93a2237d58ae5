/*
 * Serializable file record with a name, a path and an album id. caption starts empty rather than
 * null.
 */
package app.model;

import java.io.Serializable;

public class StatusFile implements Serializable, Cloneable {
	public String caption = "";

	public String getPath() {
		return path;
	}

	public String name;
	public String path;
	public long albumId;

}
