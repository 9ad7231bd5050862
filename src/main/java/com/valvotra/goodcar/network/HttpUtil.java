/*
 * Static strings: a backend base address and the relative path for profile updates.
 */
package com.valvotra.goodcar.network;

public class HttpUtil {
	//网络链接
	public static String HTTPUtil="http://backend.example/";
	
	//修改个人中心内容
	public static String ucenter="ucenter/set_info";
	
}
