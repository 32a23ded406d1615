/*
 * Sends HTTP GET and POST requests to paths under a fixed base URL and returns the response body
 * as a string. The public do* methods are the entry points: each picks a content type and body
 * form, then calls getLoginRequest, getRequest or postRequest, turning a ClientProtocolException
 * or IOException into a printed stack trace and a null result. Each request method builds a new
 * HttpClient with the two timeouts and attaches the token and device UUID looked up through the
 * stored Context. The body is returned only for status 200. encodeUrl builds form bodies, and
 * decodeUrl with parseUrl turns query strings and fragments back into maps.
 */
package com.brimedex.restservice;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.androidlibrary.MKUtility;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * This class provide method implementation for all web service call that is used in application
 *  
 */
public class WebServiceClient {
	
	/**
	 * Utility related variables
	 */
	private static final String tag = "WebServiceClient";
	/**
	 * Values passed as the contentType argument: doGet and the JSON doPost overloads use
	 * CONTENT_TYPE_JSON, and the map overload uses CONTENT_TYPE_FORM_ENCODED.
	 */
	public static String CONTENT_TYPE_JSON="application/json";
	public static String CONTENT_TYPE_FORM_ENCODED="application/x-www-form-urlencoded";;
	public static String CONTENT_TYPE_TEXT="Text/HTML";
	
	/**
	 * Time out period
	 */
	private static final int TIMEOUT_WAIT_TO_CONNECT = 30000;
	/**
	 * Both timeouts are in milliseconds: 30 seconds to open the connection (CONNECTION_TIMEOUT)
	 * and 60 seconds of socket inactivity while reading (SO_TIMEOUT).
	 */
	private static final int TIMEOUT_WAIT_FOR_DATA = 60000;
	
	/**
	 * Kept only to look up the authorization header values on each request.
	 */
	private Context ctx = null;
	
	/**
	 * Base Web service Url
	 */
	private String m_BaseUri =  MKConstants.MK_WEB_SERVICE_URL;	
	
	public WebServiceClient(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * The credentials travel as request headers on a GET rather than in a body; null comes back on
	 * a non-200 status or any failure.
	 */
	public String doGetLogin(String resource, String userId, String password,String applicationId, int deviceType){
		try {			
			return getLoginRequest(resource, userId, password,applicationId, deviceType, CONTENT_TYPE_JSON);
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return null;
	}			
	
	public String doGet(String resource){		
		
		try {			
			return getRequest(resource, CONTENT_TYPE_JSON);
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return null;
	}
		
	/**
	 * encodeUrl returns an empty string for a null map, so that case still sends an entity, just
	 * an empty one.
	 */
	public String doPost(String resource,HashMap<String, Object> params){
		try {			
				return postRequest(resource, encodeUrl(params), CONTENT_TYPE_FORM_ENCODED);					
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return null;
	}
	
	public String doPost(String resource,JsonObject object){
		try {			
			return postRequest(resource, object.toString(), CONTENT_TYPE_JSON);
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return null;
	}
	
	public String doPost(String resource,String body){
		try {			
			return postRequest(resource, body, CONTENT_TYPE_JSON);
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * postRequest skips setEntity for a null body, so the POST goes out with no entity while still
	 * declaring a JSON content type.
	 */
	public String doPost(String resource){
		try {			
			return postRequest(resource, null, CONTENT_TYPE_JSON);
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike getRequest, the deviceType header takes the caller's value instead of the fixed "2",
	 * and username, password and applicationId headers are added.
	 */
	public String getLoginRequest(String resource, String userId, String password, String applicationId, int deviceType,String contentType) throws ClientProtocolException, IOException{
		
		
		// The resource is appended verbatim with no separator inserted, so it may carry its own
		// query string, as the callers' GET paths do.
		String url = m_BaseUri + resource;
		Log.d(tag, url);
		
		// A new client per call means no connections or cookies are shared between requests.
		HttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,new Integer(TIMEOUT_WAIT_FOR_DATA));
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(TIMEOUT_WAIT_TO_CONNECT));
        
        HttpGet request = new HttpGet(url);        
        request.setHeader("Content-Type", contentType);        
                
        request.setHeader("username", userId);
        request.setHeader("password", password);
        request.setHeader("applicationId", applicationId);
        request.setHeader("deviceType", deviceType+"");
        
        // The returned array must hold at least two entries: index 0 is sent as the token and
        // index 1 as the device UUID.
        String[] userAuthDetails = MKUtility.getAuthorizationHeader(ctx);
        request.setHeader("token", userAuthDetails[0]);
        request.setHeader("deviceUUID", userAuthDetails[1]);
		       
        try {
			HttpResponse response = httpClient.execute(request);
			// The body is read before the status is checked, and any status other than 200,
			// including other 2xx codes, yields null.
			String responseString = EntityUtils.toString(response.getEntity());
			if(response.getStatusLine().getStatusCode() == 200){
				return responseString;
			}else {				
				return null;
			}			
		} catch (Exception e) {			
			e.printStackTrace();
		}       
        return null;
	}
	
	
	public String getRequest(String resource,String contentType) throws ClientProtocolException, IOException{
		
		String url = m_BaseUri + resource;
		Log.d(tag, url);
		
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,new Integer(TIMEOUT_WAIT_FOR_DATA));
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(TIMEOUT_WAIT_TO_CONNECT));
        
        HttpGet request = new HttpGet(url);        
        request.setHeader("Content-Type", contentType);        
                
        String[] userAuthDetails = MKUtility.getAuthorizationHeader(ctx);
        // Every non-login request sends deviceType "2" whatever the device.
        request.setHeader("deviceType", "2");
        request.setHeader("token", userAuthDetails[0]);
        request.setHeader("deviceUUID", userAuthDetails[1]);
		       
        try {
			HttpResponse response = httpClient.execute(request);
			String responseString = EntityUtils.toString(response.getEntity());
			if(response.getStatusLine().getStatusCode() == 200){
				return responseString;
			}else {				
				return null;
			}			
		} catch (Exception e) {			
			e.printStackTrace();
		}       
        return null;
	}
	
	/**
	 * Differs from the two-argument overload in two ways: the Content-Type header is set from the
	 * third argument, and the raw response object is printed to standard output before the body is
	 * read.
	 */
	public String getRequest(String resource,String contentType,String dummy) throws ClientProtocolException, IOException{
		
		String url = m_BaseUri + resource;
		Log.d(tag, url);
		
		HttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,new Integer(TIMEOUT_WAIT_FOR_DATA));
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(TIMEOUT_WAIT_TO_CONNECT));
        
        HttpGet request = new HttpGet(url);        
        request.setHeader("Content-Type", dummy);        
                
        String[] userAuthDetails = MKUtility.getAuthorizationHeader(ctx);
        request.setHeader("deviceType", "2");
        request.setHeader("token", userAuthDetails[0]);
        request.setHeader("deviceUUID", userAuthDetails[1]);
		       
        try {
			HttpResponse response = httpClient.execute(request);
			System.out.println(response);
			String responseString = EntityUtils.toString(response.getEntity());
			if(response.getStatusLine().getStatusCode() == 200){
				return responseString;
			}else {				
				return null;
			}			
		} catch (Exception e) {			
			e.printStackTrace();
		}       
        return null;
	}
	
	/**
	 * Shared by all four doPost overloads.
	 */
	public String postRequest(String resource,String body,String contentType) throws ClientProtocolException, IOException{
		
		String url = m_BaseUri + resource;
		Log.d(tag, url);
		
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,new Integer(TIMEOUT_WAIT_FOR_DATA));
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(TIMEOUT_WAIT_TO_CONNECT));
        
        HttpPost request = new HttpPost(url);        
        request.setHeader("Content-Type", contentType);        
                
        String[] userAuthDetails = MKUtility.getAuthorizationHeader(ctx);
        request.setHeader("deviceType", "2");
        request.setHeader("token", userAuthDetails[0]);
        request.setHeader("deviceUUID", userAuthDetails[1]);
        
        if(body != null){
        	// The body is encoded as UTF-8. This constructor declares
        	// UnsupportedEncodingException, a subclass of IOException, and it runs outside the
        	// try, so it reaches the caller's IOException handler.
        	request.setEntity(new StringEntity(body, "UTF-8"));
        }
		       
        try {
			HttpResponse response = httpClient.execute(request);
			String responseString = EntityUtils.toString(response.getEntity());
			if(response.getStatusLine().getStatusCode() == 200){
				return responseString;
			}else {				
				return null;
			}			
		} catch (Exception e) {			
			e.printStackTrace();
		}       
        return null;
	}
	
	
	/***
	 * This method is used to encode url parameter's
	 * @param parameters
	 * @return
	 */
	public String encodeUrl(HashMap<String, Object> parameters) {
        // A null map yields an empty string. Pairs are joined with & in HashMap iteration order,
        // so key order is not fixed. Example: {a=1, q="x y"} may give "a=1&q=x+y", since spaces
        // encode as plus signs.
        if (parameters != null) {
           
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String key : parameters.keySet()) {
                if (first) first = false; else sb.append("&");
                // Each value must be non-null because toString is called on it.
                sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.get(key).toString()));
            }
            return sb.toString();
        }
        return "";
    }
	
	/***
	 * This method is used to decode url parameter's to HashMap
	 * @param s
	 * @return
	 */
    private HashMap<String, Object> decodeUrl(String s) {
       
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A null string, as from a URL with no query or fragment, gives an empty map.
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                // Each piece must contain '=' or v[1] is out of range; for "a=b=c" only "b" is
                // kept as the value. Example: "x=1&y=a%20b" decodes to {x=1, y=a b}.
                String v[] = parameter.split("=");
                params.put(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
            }
        }
        return params;
    }
    /***
     * Parse the url to HashMap
     * @param url
     * @return
     */
   
    private HashMap<String, Object> parseUrl(String url) {
       
        // hack to prevent MalformedURLException
        url = url.replace("fbconnect", "http");
        // Every "fbconnect" in the string is replaced first so that java.net.URL, which rejects
        // unknown protocols, can parse it. Query pairs are read first and fragment pairs are
        // merged over them, so a key found in both keeps the fragment's value. A URL that still
        // fails to parse yields an empty map.
        try {
            URL u = new URL(url);
            HashMap<String, Object> b = decodeUrl(u.getQuery());
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new HashMap<String, Object>();
        }
    }
}
