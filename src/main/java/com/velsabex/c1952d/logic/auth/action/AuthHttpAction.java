/*
 * Adds signed authorization headers to an HTTP action, using the current account's UUID and stored
 * key. The key is read from the account manager when the action is built. getHeaders derives a
 * signing key from it and passes the request's URL, method and parameters to
 * VelsabexDasHttpSdk.sign.
 */
package com.velsabex.c1952d.logic.auth.action;

import android.util.Base64;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.auth.MD5Utils;
import com.velsabex.c1952d.logic.auth.VelsabexDasHttpSdk;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.protocol.http.action.HttpActionNew;

import java.util.HashMap;
import java.util.Map;

public class AuthHttpAction extends HttpActionNew{
	private String ks="";
	private AccountManager accountManager;
	private Map<String, Object > data;

	
	public AuthHttpAction(String Url, int type) {
		super(Url, type);
		if(accountManager==null){
			accountManager = (AccountManager) ManagerFactory.getInstance().getManager(BaseApplication.getApplication().getApplicationContext(), AccountManager.class);
		}
		ks=accountManager.getKs();
	}
	
	public AuthHttpAction(String Url, int type, Map<String, Object> data) {
		super(Url, type);
		if(accountManager==null){
			accountManager = (AccountManager) ManagerFactory.getInstance().getManager(BaseApplication.getApplication().getApplicationContext(), AccountManager.class);
		}
		ks=accountManager.getKs();
		this.data=data;
	}
	
	/**
	 * Base64解密
	 */
	public String getKs(){
		
		if(accountManager==null){
			accountManager = (AccountManager) ManagerFactory.getInstance().getManager(BaseApplication.getApplication().getApplicationContext(), AccountManager.class);
		}
		// The stored value is Base64 text. The first comma-separated part, minus its first two
		// characters, is returned, so decoded text k=abc,xyz gives abc.
		String k=new String(Base64.decode(ks,Base64.DEFAULT));
		String[] ks1=k.split(",");
		return ks1[0].substring(2, ks1[0].length());
	}
	
	
	@Override
	public Map<String, String> getHeaders() {
		
		if(accountManager==null){
			accountManager = (AccountManager) ManagerFactory.getInstance().getManager(BaseApplication.getApplication().getApplicationContext(), AccountManager.class);
		}
		String UID = accountManager.getUUID();
		String tks="";
		// With no stored key, tks stays empty and sign returns the headers without an
		// authorization entry.
		if(ks!=null&&!ks.isEmpty()){
			tks=GenTks(UID,getKs());
		}
	
		Map<String, String> _3authParams = new HashMap<String,String>();
		_3authParams.put("uid", UID);
		_3authParams.put("ver", "0.0.1");
		_3authParams.put("mech", "HMAC-SHA256");
		_3authParams.put("ent", "3");
		_3authParams.put("kt", "TKS");
		
		new VelsabexDasHttpSdk();

		String httpmethod = "GET";
		// Request types 1 to 4 map to POST, GET, PUT and DELETE; any other value keeps GET.
		switch (getRequestType()) {
		case 1:
			httpmethod = "POST";
			break;
		case 2:
			httpmethod = "GET";
			break;
		case 3:
			httpmethod = "PUT";
			break;
		case 4:
			httpmethod = "DELETE";
			break;
		default:
			break;
		}
		
		String url=getUrl();
		// Data passed to the constructor takes precedence over the inherited params map, for both
		// the query string and the body digest.
		Map<String, Object> object=data;
		if (data==null) {
			object=params;
		}
		Map<String, String> map=VelsabexDasHttpSdk.sign(url, httpmethod, object, headers, _3authParams, tks);
		headers.putAll(map);
		return headers;
	}

	public String GenTks(String UID,String KS){
		String tks=MD5Utils.Hmac_md5(UID,KS);
		return tks;
	}
}
