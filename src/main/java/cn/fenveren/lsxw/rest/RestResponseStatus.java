/*
 * Integer status codes for REST responses; as interface fields they are implicitly static final
 * constants.
 */
package cn.fenveren.lsxw.rest;

public interface RestResponseStatus {
	public final int SUCCESS = 200;
	public final int BAD_REQUEST = 400;
	public final int UNAUTHORIZED = 401;
	public final int ACCESS_DENY = 403;
	public final int NO_DATA_FOUND = 1403;
	public final int OPERATION_FAILURE = 500;
}
