/*
 * Wraps each server endpoint in a typed method. The request object is serialized to JSON with
 * Gson, sent through a WebServiceClient, and the response string is deserialized into the matching
 * response class. Endpoints that take plain values build a query string and use GET, while login
 * sends its credentials as headers through doGetLogin. WebServiceClient returns null on failure or
 * a non-200 status, and Gson turns a null string into null, so every method here can return null
 * and callers must check; a body that is not valid JSON for the class makes Gson throw instead.
 */
package com.brimedex.restservice;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.brimedex.entity.ApplicationResourceRequest;
import com.brimedex.entity.ApplicationResourceResponse;
import com.brimedex.entity.MK_IssueDownloadImpression;
import com.brimedex.entity.advertisement.AvailableAdvertisementRequest;
import com.brimedex.entity.advertisement.AvailableAdvertisementResponse;
import com.brimedex.entity.advertisement.SyncAdImpressionRequest;
import com.brimedex.entity.advertisement.SyncAdImpressionResponse;
import com.brimedex.entity.inappbilling.InAppBillingImpressionSyncRequest;
import com.brimedex.entity.inappbilling.InAppBillingImpressionSyncResponse;
import com.brimedex.entity.request.NewIssueRequest;
import com.brimedex.entity.request.RegisterPushNotificationRequest;
import com.brimedex.entity.request.SyncArticleImpressionRequest;
import com.brimedex.entity.request.SyncBookmarkRequest;
import com.brimedex.entity.request.UpdatePersonalInfoRequest;
import com.brimedex.entity.request.UpdateUserPasswordRequest;
import com.brimedex.entity.request.UserSignUpRequest;
import com.brimedex.entity.response.GetUserProfileResponse;
import com.brimedex.entity.response.NewIssueResponse;
import com.brimedex.entity.response.ServiceResponse;
import com.brimedex.entity.response.SyncArticleImpressionResponse;
import com.brimedex.entity.response.SyncBookmarkResponse;
import com.brimedex.entity.response.UpdateEmailPreferencesResponse;
import com.brimedex.entity.response.UpdatePersonalInfoResponse;
import com.brimedex.entity.response.UserLoginResponse;

import java.net.URLEncoder;

public class WebServiceObjectClient {

	private static final String tag = "WebServiceObjectClient";
	/**
	 * Created once per instance, so all calls share its Context for the token and device UUID
	 * headers.
	 */
	private WebServiceClient m_Client = null;
	/**
	 * Used only for parsing responses. Requests are serialized with a fresh GsonBuilder each time,
	 * and neither builder is configured, so both use default settings.
	 */
	private GsonBuilder m_GsonBuilder; 
	
	
	public WebServiceObjectClient(Context context) {
		m_Client = new WebServiceClient(context);
		m_GsonBuilder = new GsonBuilder();
	}
		
	public NewIssueResponse checkForNewIssues(NewIssueRequest object){
		// Default Gson settings leave null fields out of the request JSON.
		String jsonObject = new GsonBuilder().create().toJson(object).toString();
		Log.d(tag, "New Issue Request Param : " + jsonObject);
		String response =  m_Client.doPost("api/v1/issue/check",jsonObject);
		Log.d(tag, "New Issue Response --> " + response);
		NewIssueResponse responseObject = m_GsonBuilder.create().fromJson(response, NewIssueResponse.class);
		// Checked for null because the object is absent when the call fails and its data may be
		// missing from the reply.
		if (responseObject != null && responseObject.getData() != null) {
			Log.d(tag, "New Issue Response " + responseObject.getData().getNewIssue());
		}
		return responseObject;
	}
	
	public ServiceResponse syncIssueDownloadImpression(MK_IssueDownloadImpression issueImpression){
		String jsonObject = new GsonBuilder().create().toJson(issueImpression).toString();
		String response =  m_Client.doPost("api/v1/anlytics/issue/download",jsonObject);
		ServiceResponse responseObject = m_GsonBuilder.create().fromJson(response, ServiceResponse.class);
		return responseObject;
	}
	
	public SyncArticleImpressionResponse synArticleImpression(SyncArticleImpressionRequest articalImpression){
		String jsonObject = new GsonBuilder().create().toJson(articalImpression).toString();
		String response =  m_Client.doPost("api/v1/anlytics/article/impressions",jsonObject);
		SyncArticleImpressionResponse responseObject = m_GsonBuilder.create().fromJson(response, SyncArticleImpressionResponse.class);
		return responseObject;
	}
	
	public ServiceResponse registerForPushNotifications(RegisterPushNotificationRequest registration){
		String jsonObject = new GsonBuilder().create().toJson(registration).toString();
		// Unlike the other endpoints this path has no api/v1 prefix, so it resolves directly under
		// the base URL.
		String response =  m_Client.doPost("registerpushnotifications",jsonObject);
		ServiceResponse responseObject = m_GsonBuilder.create().fromJson(response, ServiceResponse.class);
		return responseObject;
	}
	
	public AvailableAdvertisementResponse checkForNewAdvertisement(AvailableAdvertisementRequest availableAdvertisementRequest)
	{
		String jsonObject = new GsonBuilder().create().toJson(availableAdvertisementRequest).toString();
		String response = m_Client.doPost("api/v1/advertisement/check",jsonObject);
		AvailableAdvertisementResponse responseObject = m_GsonBuilder.create().fromJson(response, AvailableAdvertisementResponse.class);
		return responseObject;
	}
	
	
	public SyncAdImpressionResponse syncAdvertisementImpressions(SyncAdImpressionRequest syncAdImpressionRequest)
	{
		String jsonObject = new GsonBuilder().create().toJson(syncAdImpressionRequest).toString();
		String response = m_Client.doPost("api/v1/advertisement/sync/impressions",jsonObject);
		SyncAdImpressionResponse responseObject = m_GsonBuilder.create().fromJson(response, SyncAdImpressionResponse.class);
		return responseObject;
	}
	
	public ApplicationResourceResponse checkForApplicationResources(ApplicationResourceRequest appResourceRequest)
	{
		String jsonObject = new GsonBuilder().create().toJson(appResourceRequest).toString();
		String response = m_Client.doPost("api/v1/application/resources",jsonObject);
		ApplicationResourceResponse responseObject = m_GsonBuilder.create().fromJson(response, ApplicationResourceResponse.class);
		return responseObject;	
	}
	
	
	public InAppBillingImpressionSyncResponse synInAppBillingImpression(
			InAppBillingImpressionSyncRequest inAppBillingImpressionRequest) 
	{		
		String jsonObject = new GsonBuilder().create().toJson(inAppBillingImpressionRequest).toString();
		// The request JSON and the raw response string are both written to the debug log.
		Log.d(tag, "Request Param : " + jsonObject);
		String response = m_Client.doPost("api/v1/anlytics/in_app_billing/impressions",jsonObject);
		Log.d(tag, " Response --> " + response);
		InAppBillingImpressionSyncResponse responseObject = m_GsonBuilder.create().fromJson(response, InAppBillingImpressionSyncResponse.class);
		return responseObject;	
	}
	
	/**
	 *User Authentication APIs
	 */
	
	public UserLoginResponse loginUser(String userName, String password, String applicationId, int deviceType) 
	{		
		// Only the user name is logged; the password goes to doGetLogin, which sends it as a
		// header on a GET.
		Log.d(tag, "Request Param : " + userName);
		String response = m_Client.doGetLogin("api/v1/user/login",userName,password,applicationId,deviceType);
		UserLoginResponse responseObject = m_GsonBuilder.create().fromJson(response, UserLoginResponse.class);
		return responseObject;	
	}
	
	public ServiceResponse checkIfUserExistsOrNot(String applicationId,String userName) 
	{
		// Only userName is URL-encoded; applicationId is inserted as is and must already be
		// URL-safe. Example: applicationId "7" and userName "a b@c" give
		// "api/v1/user/check_if_available?applicationId=7&userName=a+b%40c".
		String requestParam = "api/v1/user/check_if_available?applicationId="+applicationId+"&userName="+URLEncoder.encode(userName);
		Log.d(tag, "Request Param : " + requestParam);
		String response = m_Client.doGet(requestParam);
		ServiceResponse responseObject = m_GsonBuilder.create().fromJson(response, ServiceResponse.class);
		return responseObject;	
	}
	
	public ServiceResponse signUpUser(UserSignUpRequest userSignUpRequest) 
	{
		String jsonObject = new GsonBuilder().create().toJson(userSignUpRequest).toString();
		// Sign-up is sent as a JSON POST, while the availability check above uses a GET with query
		// parameters.
		String response = m_Client.doPost("api/v1/user/signup",jsonObject);
		ServiceResponse responseObject = m_GsonBuilder.create().fromJson(response, ServiceResponse.class);
		return responseObject;	
	}
	
	public ServiceResponse forgotPassword(String applicationId,String userName) 
	{
		// Builds the same query shape as checkIfUserExistsOrNot and sends it by GET, so the reset
		// request carries no body.
		String requestParam = "api/v1/user/forgotpassword?applicationId="+applicationId+"&userName="+URLEncoder.encode(userName);
		String response = m_Client.doGet(requestParam);
		ServiceResponse responseObject = m_GsonBuilder.create().fromJson(response, ServiceResponse.class);
		return responseObject;
	}
	
	public UpdatePersonalInfoResponse updateProfile(UpdatePersonalInfoRequest updatePersonalInfoRequest)
	{
		String jsonObject = new GsonBuilder().create().toJson(updatePersonalInfoRequest).toString();
		String response =  m_Client.doPost("api/v1/user/update/profile",jsonObject);
		UpdatePersonalInfoResponse responseObject = m_GsonBuilder.create().fromJson(response,UpdatePersonalInfoResponse.class);
		return responseObject;
	}
	
	public ServiceResponse updatePassword(UpdateUserPasswordRequest updateUserPasswordRequest) 
	{
		String jsonObject = new GsonBuilder().create().toJson(updateUserPasswordRequest).toString();
		String response = m_Client.doPost("api/v1/user/update/password",jsonObject);
		ServiceResponse responseObject = m_GsonBuilder.create().fromJson(response, ServiceResponse.class);
		return responseObject;	
	}
	
	public GetUserProfileResponse getUserProfile(String userId,String authenticationToken) 
	{
		// Neither value is encoded here, so userId and the token must not contain &, = or other
		// reserved characters, or the query splits wrongly.
		String requestParam = "api/v1/user/profile?userId="+userId+"&authenticationToken="+authenticationToken;
		String response = m_Client.doGet(requestParam);
		GetUserProfileResponse responseObject = m_GsonBuilder.create().fromJson(response, GetUserProfileResponse.class);
		return responseObject;
	}
	
	public ServiceResponse logoutUser(String authenticationToken) 
	{
		// The token goes in the query as authToken, a different parameter name from the
		// authenticationToken used by the profile calls.
		String requestParam = "api/v1/user/logout?authToken="+authenticationToken;
		String response = m_Client.doGet(requestParam);
		ServiceResponse responseObject = m_GsonBuilder.create().fromJson(response, ServiceResponse.class);
		return responseObject;	
	}
	
	public UpdateEmailPreferencesResponse updateEmailPreference(String userId,String authenticationToken, int emailFlag) 
	{
		// emailFlag is appended as decimal text, so 1 gives "emailFlag=1"; userId and the token
		// are again not encoded.
		String requestParam = "api/v1/user/update/email_preferences?userId="+userId+"&authenticationToken="+authenticationToken+"&emailFlag="+emailFlag;
		String response = m_Client.doGet(requestParam);
		UpdateEmailPreferencesResponse responseObject = m_GsonBuilder.create().fromJson(response, UpdateEmailPreferencesResponse.class);
		return responseObject;
	}
	

	/**
	 * BookMark APIs
	 */
	public SyncBookmarkResponse syncBookmark(SyncBookmarkRequest syncBookmarkRequest)
	{
		String jsonObject = new GsonBuilder().create().toJson(syncBookmarkRequest).toString();
		// The whole bookmark request is posted as one JSON body, and the reply is parsed as
		// SyncBookmarkResponse.
		String response = m_Client.doPost("api/v1/sync/bookmark",jsonObject);
		SyncBookmarkResponse responseObject = m_GsonBuilder.create().fromJson(response, SyncBookmarkResponse.class);
		return responseObject;	
		
	}
	
	
}
