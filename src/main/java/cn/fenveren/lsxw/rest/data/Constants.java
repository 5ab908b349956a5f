/*
 * String tags for where a registration came from, held as implicitly static final interface
 * constants, each value distinct.
 */
package cn.fenveren.lsxw.rest.data;

public interface Constants {
	
	public final String REGITSTER_FROM_HT = "HAITANG_SQ";

	public final String REGITSTER_FROM_QQ = "TENCENT_QQ";

	public final String REGITSTER_FROM_WB = "XINLANG_WEI_BO";

	public final String REGITSTER_FROM_WX = "TENCENT_WEI_XIN";

	public final String REGITSTER_FROM_DEFAULT = "DEFAULT";	
}
