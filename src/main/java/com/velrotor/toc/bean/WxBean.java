/*
 * Plain data holder whose public fields carry an access token, its lifetime, a refresh token, user
 * ids and a scope; toString prints every field.
 */
package com.velrotor.toc.bean;

public class WxBean {

	public String access_token;
	public int expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	public String unionid;

	@Override
	public String toString() {
		return "Wx{" +
				"access_token='" + access_token + '\'' +
				", expires_in=" + expires_in +
				", refresh_token='" + refresh_token + '\'' +
				", openid='" + openid + '\'' +
				", scope='" + scope + '\'' +
				", unionid='" + unionid + '\'' +
				'}';
	}
}
