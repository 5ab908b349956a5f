package cn.fenveren.lsxw.rest.data;

import java.io.Serializable;

/**
 * Base of the server's objects that carry an object id.
 */
public class IdentityObjectBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter; the id stays null unless deserialization fills it.
	 */
	private String objectId;

	public String getObjectId() {
		return objectId;
	}
}
