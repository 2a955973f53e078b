/*
 * Holds one platform's login result: identifier, access code, expiry and platform name.
 */
package app.share;

public class AuthToken
{
	public AuthToken(String platfrom){
		platform = platfrom;
	}
	/** 唯一标识 **/
	public String uid;
	/** 授权码 **/
	public String accessToken;
	/** 失效时间 **/
	public long expiresIn;
	/** 平台名字 **/
	public String platform;	
}
