/*
 * Keeps the app's advertisement data in step with the server and the local database.
 * checkForNewAdvertisement sends the ads already stored and stores each new ad with state 0. It
 * then starts a background download that writes the ad's zip under the external storage ad folder,
 * unzips it and raises the state to 1, then 2. The create*Impression methods record views, link
 * taps and video plays against currentAdvertisement with sync status 0, and
 * syncAdvertisementImpressions uploads those and marks accepted ones 1. locallyCheckForExpiredAds
 * expires ads by count or end time, and setNewAdvertisements sorts downloaded ads into
 * per-location lists.
 */
package com.brimedex.androidlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.advertisement.AvailableAdvertisementRequest;
import com.brimedex.entity.advertisement.AvailableAdvertisementResponse;
import com.brimedex.entity.advertisement.MK_AdImpression;
import com.brimedex.entity.advertisement.MK_AdLinkImpression;
import com.brimedex.entity.advertisement.MK_AdVideoImpression;
import com.brimedex.entity.advertisement.MK_Advertisement;
import com.brimedex.entity.advertisement.SyncAdImpressionRequest;
import com.brimedex.entity.advertisement.SyncAdImpressionResponse;
import com.brimedex.restservice.WebServiceObjectClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class AdvertisementManager {
	private static final String tag = "AdvertisementManager";
	
	/**
	 * Resolved once when the manager is built; every download and unzip path in DownloadAdTask is
	 * built under this root.
	 */
	private File SDCardRoot = Environment.getExternalStorageDirectory();
	private Context ctx;
	private BrimedexApplication app;
	private WebServiceObjectClient wsClient;
	private BrimedexDBAdapter dbAdapter;
	/**
	 * Read from preferences in the constructor and stays null if the key is absent; it is sent
	 * with the new-ad request and stored in every impression.
	 */
	String app_id = "";
	/**
	 * Defaults to 0 when unset; copied into each impression and into the new-ad request.
	 */
	int ad_mode = 0;
	
	/**
	 * Must be set by the caller before any create*Impression call, since each of them reads its ad
	 * id and unique identity.
	 */
	public MK_Advertisement currentAdvertisement;
	/**
	 * Filled by setNewAdvertisements; this and the per-location lists below stay null until it has
	 * run once.
	 */
	public List<MK_Advertisement> adList;
	public List<MK_Advertisement> coverflowAdList;
	public List<MK_Advertisement> floatingAdList;
	public List<MK_Advertisement> topBannerAdList;
	public List<MK_Advertisement> bottomBannerAdList;
	public List<MK_Advertisement> hiddenAdList;
	
	public AdvertisementManager(Context ctx) {
		this.app = BrimedexApplication.getInstance();
		this.wsClient = app.getWebServiceObjectClient();
		this.dbAdapter = app.getDatabaseAdapter();
		
		this.ctx = ctx;
		SharedPreferences settings = this.ctx.getSharedPreferences("BrimedexPreferences", Context.MODE_PRIVATE);
		app_id = settings.getString(MKConstants.MK_APP_ID, null);
		ad_mode = settings.getInt(MKConstants.MK_AD_MODE, 0);
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
	 * separator suffix stops a sibling folder with a shared prefix from passing: with base /a/ads,
	 * /a/ads/x.zip passes but /a/adsX/x.zip fails, since it does not start with /a/ads/.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	/******************************************************************************
	 * Method name : checkForNewAdvertisement
	 * Description : Check for the new advertisements to be displayed in the app 
	 ******************************************************************************/
	public void checkForNewAdvertisement() {
		checkForNewAdvertisementTask adchkTask = new checkForNewAdvertisementTask();
		adchkTask.execute();
	}
	
	/******************************************************************************
	 * Method name : createAdImpression
	 * Description : Creates & records an advertisement impression 
	 ******************************************************************************/
	public void createAdImpression(String issue, int articleNo) {
		// Requires currentAdvertisement to be non-null. The row is stored with sync status 0 so
		// the next syncAdvertisementImpressions picks it up; with no current user the user id is
		// stored as null.
		MKUser user = this.app.getCurrentUser();
		MK_AdImpression adImp = new MK_AdImpression();
		adImp.setTxId(MKUtility.getUUID());
		adImp.setAdId(currentAdvertisement.getAdId());
		adImp.setAdUniqueIdentity(currentAdvertisement.getUniqueIdentity());
		adImp.setApplicationId(app_id);
		adImp.setUserId(user != null ? user.getUserId() : null);
		adImp.setIssue(issue);
		adImp.setArticleNo(articleNo);
		// Device type 2 is the same value sent in the new-ad request in
		// checkForNewAdvertisementTask.
		adImp.setDeviceType(2);
		String deviceManufacturer = android.os.Build.MANUFACTURER;
		String deviceModel = android.os.Build.MODEL;
		adImp.setDevice(deviceManufacturer+" "+deviceModel);
		String osVersion = "Android "+android.os.Build.VERSION.RELEASE; 
		adImp.setOsVersion(osVersion);
		String country = "";
		adImp.setCountry(country);
		adImp.setMode(ad_mode);
		adImp.setSyncStatus(0);
		// Stored in whole seconds, truncated: 5,250 ms becomes 5.
		long currentTime = System.currentTimeMillis()/1000L;
		adImp.setImpressionTimestamp(currentTime);
		
		this.dbAdapter.insertAdImpression(adImp);
	}
	
	/******************************************************************************
	 * Method name : createAdLinkImpression
	 * Description : Creates & records an advertisement link impression 
	 ******************************************************************************/
	public void createAdLinkImpression(String issue, int articleNo, String link) {
		// Builds the same record as createAdImpression plus the tapped link, stored with status 0
		// for the same sync pass; currentAdvertisement must be set.
		MKUser user = this.app.getCurrentUser();
		MK_AdLinkImpression adLinkImp = new MK_AdLinkImpression();
		adLinkImp.setTxId(MKUtility.getUUID());
		adLinkImp.setAdId(currentAdvertisement.getAdId());
		adLinkImp.setAdUniqueIdentity(currentAdvertisement.getUniqueIdentity());
		adLinkImp.setApplicationId(app_id);
		adLinkImp.setUserId(user != null ? user.getUserId() : null);
		adLinkImp.setIssue(issue);
		adLinkImp.setArticleNo(articleNo);
		adLinkImp.setLink(link);
		adLinkImp.setDeviceType(2);
		String deviceManufacturer = android.os.Build.MANUFACTURER;
		String deviceModel = android.os.Build.MODEL;
		adLinkImp.setDevice(deviceManufacturer+" "+deviceModel);
		String osVersion = "Android "+android.os.Build.VERSION.RELEASE; 
		adLinkImp.setOsVersion(osVersion);
		String country = "";
		adLinkImp.setCountry(country);
		adLinkImp.setMode(ad_mode);
		adLinkImp.setSyncStatus(0);
		long currentTime = System.currentTimeMillis()/1000L;
		adLinkImp.setImpressionTimestamp(currentTime);
		
		this.dbAdapter.insertAdLinkImpression(adLinkImp);
	}
	
	/**
	 * Adds the video id with its total and played durations to the fields createAdImpression
	 * fills; currentAdvertisement must be set, and the row waits at sync status 0 for the next
	 * sync.
	 */
	public void createAdVideoImpression(String issue, int articleNo, String videoId, float duration, float playedDuration) {
		MKUser user = this.app.getCurrentUser();
		MK_AdVideoImpression adVideoImp = new MK_AdVideoImpression();
		adVideoImp.setTxId(MKUtility.getUUID());
		adVideoImp.setAdId(currentAdvertisement.getAdId());
		adVideoImp.setAdUniqueIdentity(currentAdvertisement.getUniqueIdentity());
		adVideoImp.setApplicationId(app_id);
		adVideoImp.setUserId(user != null ? user.getUserId() : null);
		adVideoImp.setIssue(issue);
		adVideoImp.setArticleNo(articleNo);
		adVideoImp.setVideoId(videoId);		
		adVideoImp.setDuration(duration);		
		adVideoImp.setPlayedDuration(playedDuration);		
		adVideoImp.setDeviceType(2);
		String deviceManufacturer = android.os.Build.MANUFACTURER;
		String deviceModel = android.os.Build.MODEL;
		adVideoImp.setDevice(deviceManufacturer+" "+deviceModel);
		String osVersion = "Android "+android.os.Build.VERSION.RELEASE; 
		adVideoImp.setOsVersion(osVersion);
		String country = "";
		adVideoImp.setCountry(country);
		adVideoImp.setMode(ad_mode);
		adVideoImp.setSyncStatus(0);
		long currentTime = System.currentTimeMillis()/1000L;
		adVideoImp.setImpressionTimestamp(currentTime);
		
		this.dbAdapter.insertAdVideoImpression(adVideoImp);
	}
	
	/******************************************************************************
	 * Method name : downloadNewAdvertisement
	 * Description : Downloads new advertisements onto the filesystem 
	 ******************************************************************************/
	private void downloadNewAdvertisement(MK_Advertisement ad) {
		// Each ad gets its own task instance, since an AsyncTask can be executed only once.
		DownloadAdTask adTask = new DownloadAdTask();
		adTask.execute(ad);
	}
	
	/******************************************************************************
	 * Class Name  : DownloadAdTask
	 * Description : Task to download advertisements onto the filesystem of the
	 * device (runs on a background thread without blocking the UI)
	 ******************************************************************************/
	private class DownloadAdTask extends AsyncTask<MK_Advertisement,String ,Integer> {
		MK_Advertisement advertisement;
		/**
		 * Read when the task object is created, so a later change to the stored app name affects
		 * only tasks created afterwards.
		 */
		SharedPreferences settings = ctx.getSharedPreferences("BrimedexPreferences", Context.MODE_PRIVATE);
		String app_name = settings.getString(MKConstants.MK_APP_NAME, null);
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(MK_Advertisement... ads) {
			advertisement = ads[0];
			try {
				File adDirectory = new File(SDCardRoot, app_name+"/"+MKConstants.AD_DIRECTORY);
				// The zip is named from the ad's unique identity; if that name would resolve
				// outside the ad folder, the check below ends the task before any download.
				File adZippedFile = new File(SDCardRoot, app_name+"/"+MKConstants.AD_DIRECTORY+"/Advertisement.Ad"+advertisement.getUniqueIdentity()+".zip");
				if(!isInsideDirectory(adDirectory, adZippedFile)) {
					return null;
				}
				URL url = new URL(advertisement.getZipURL());
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				// Only the connect timeout is set; reads use the connection's default.
				urlConnection.setConnectTimeout(60000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
				urlConnection.connect();
				
				FileOutputStream fileOutput = new FileOutputStream(adZippedFile);
				InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
				// getContentLength returns -1 when the server sends no length, a case the
				// completion test below accepts.
				long totalSize = urlConnection.getContentLength();
				long downloadedSize = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				
				// read returns -1 at end of stream, which ends the loop; a cancelled task also
				// stops, after writing the current chunk.
				while ( (bufferLength = inputStream.read(buffer)) > 0 ) {  
					fileOutput.write(buffer, 0, bufferLength);  
					downloadedSize += bufferLength;
					if(isCancelled()) { break; }
				}
				inputStream.close();
				fileOutput.close();
				// if file download is successfully completed, then unzip it 
				if(downloadedSize == totalSize || (totalSize < 0 && !isCancelled())) {
					// State 1 marks the zip as fully downloaded. State 2 and deleting the zip both
					// wait until extraction succeeds, so a failed unzip leaves state 1 with the
					// zip kept.
					dbAdapter.updateAdvertisementState(advertisement.getAdId(), 1);
					boolean isUnzipped = unzipAdvertisement(advertisement.getUniqueIdentity());
					if(isUnzipped) {
						dbAdapter.updateAdvertisementState(advertisement.getAdId(), 2);
						adZippedFile.delete();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
	
	/******************************************************************************
	 * Method Name : unzipAdvertisement
	 * Description : Unzips the downloaded advertisement
	 ******************************************************************************/
	public boolean unzipAdvertisement(String adUniqueIdentity) {
		// Rebuilds the same zip path DownloadAdTask wrote, from the unique identity and the stored
		// app name, and extracts into the ad folder itself.
		File root = Environment.getExternalStorageDirectory();
		SharedPreferences settings = ctx.getSharedPreferences("BrimedexPreferences", Context.MODE_PRIVATE);
		String app_name = settings.getString(MKConstants.MK_APP_NAME, null);
		File zippedAd = new File(root, app_name+"/"+MKConstants.AD_DIRECTORY+"/Advertisement.Ad"+adUniqueIdentity+".zip");
		String path = zippedAd.toString();
		String unzipLocation = root.toString() + "/" + app_name + "/" + MKConstants.AD_DIRECTORY + "/";
		Log.i(tag, zippedAd.toString());
		try {
			File adDirectory = new File(root, app_name+"/"+MKConstants.AD_DIRECTORY);
			if(!isInsideDirectory(adDirectory, zippedAd)) {
				return false;
			}
			ZipFile zipFile = new ZipFile(path);
			// Every entry is checked before extractAll runs, so a single entry resolving outside
			// the folder, such as ../x, makes the method return false with nothing extracted.
			for (Object entry : zipFile.getFileHeaders()) {
				FileHeader header = (FileHeader) entry;
				if(!isInsideDirectory(adDirectory, new File(unzipLocation, header.getFileName()))) {
					return false;
				}
			}
			zipFile.extractAll(unzipLocation);
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/******************************************************************************
	 * Class Name  : checkForNewAdvertisementTask
	 * Description : Task to check for new advertisements
	 * (runs on a background thread without blocking the UI)
	 ******************************************************************************/
	private class checkForNewAdvertisementTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the UI thread. The request carries the ads already stored locally, and the
			// response holds new, expired and recounted ads; nothing changes unless a response
			// exists and its code is 0.
			MKUser user = app.getCurrentUser();
			AvailableAdvertisementRequest adReq = new AvailableAdvertisementRequest();
			adReq.setApplicationId(app_id);
			adReq.setUserId(user != null ? user.getUserId() : null);
			adReq.setAuthenticationToken(user != null ? user.getAuthenticationToken() : null);
			adReq.setDeviceType(2);
			adReq.setMode(ad_mode);
			List<MK_Advertisement> userAdsList = dbAdapter.selectAllAdvertisements();
			adReq.setUserAdvertisementArray(userAdsList);
			AvailableAdvertisementResponse adRes = wsClient.checkForNewAdvertisement(adReq);
			if(adRes != null && adRes.getResponseCode() == 0) {
				List<MK_Advertisement> newAdsList = adRes.getNewAds();
				for (MK_Advertisement ad : newAdsList) { // Download new advertisements
					// State 0 is stored before the download starts; DownloadAdTask later raises it
					// to 1 and then 2.
					ad.setState(0);
					dbAdapter.insertAdvertisement(ad);
					downloadNewAdvertisement(ad);
				}
				List<MK_Advertisement> expiredAdsList = adRes.getExpired();
				for (MK_Advertisement ad : expiredAdsList) { // Expire advertisements
					// Status 2 is the same value locallyCheckForExpiredAds writes for an expired
					// ad.
					dbAdapter.updateAdvertisementStatus(ad.getAdId(), 2);
				}
				List<MK_Advertisement> updatedCountAdsList = adRes.getUpdatedCount();
				for (MK_Advertisement adv : updatedCountAdsList) { // Update current impression count for ads
					// Replaces the stored server-side count, which locallyCheckForExpiredAds later
					// adds local rows to.
					dbAdapter.updateAdvertisementCurrentImprssions(adv.getAdId(), adv.getCurrentImpressionCount());
				}
			}
			return null;
		}
	}
	
	/**
	 * Starts the impression upload on a background task and returns at once.
	 */
	public void syncAdvertisementImpressions() {
		SyncAdvertisementImpressionsTask syncTask = new SyncAdvertisementImpressionsTask();
		syncTask.execute();
	}
	
	private class SyncAdvertisementImpressionsTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			MKUser user = app.getCurrentUser();
			SyncAdImpressionRequest adSyncReq = new SyncAdImpressionRequest();
			adSyncReq.setUserId(user != null ? user.getUserId() : null);
			adSyncReq.setAuthenticationToken(user != null ? user.getAuthenticationToken() : null);
			// Only rows with sync status 0, the value the create*Impression methods store, are
			// sent.
			List<MK_AdImpression> userAsyncAdImpressions = dbAdapter.selectAllAdImpressions(0);
			adSyncReq.setAsyncAdImpressions(userAsyncAdImpressions);
			List<MK_AdLinkImpression> userAsyncAdLinkImpressions = dbAdapter.selectAllAdLinkImpressions(0);
			adSyncReq.setAsyncAdLinkImpressions(userAsyncAdLinkImpressions);
			List<MK_AdVideoImpression> userAsyncAdVideoImpressions = dbAdapter.selectAllAdVideoImpressions(0);
			adSyncReq.setAsyncAdVideoImpressions(userAsyncAdVideoImpressions);
			SyncAdImpressionResponse adSyncRes = wsClient.syncAdvertisementImpressions(adSyncReq);
			// Only impressions the server lists as recorded move to status 1; any left at 0 are
			// sent again on the next call.
			if(adSyncRes != null && adSyncRes.getResponseCode() == 0) {
				List<MK_AdImpression> recordedAdImpressionsList = adSyncRes.getRecordedImpressions();
				for (MK_AdImpression adImp : recordedAdImpressionsList) {
					dbAdapter.updateAdImpressionSyncStatus(adImp, 1);
				}
				List<MK_AdLinkImpression> recordedAdLinkImpressionsList = adSyncRes.getRecordedLinkImpressions();
				for (MK_AdLinkImpression adImp : recordedAdLinkImpressionsList) {
					dbAdapter.updateAdLinkImpressionSyncStatus(adImp, 1);
				}
				List<MK_AdVideoImpression> recordedAdVideoImpressionsList = adSyncRes.getRecordedVideoImpressions();
				for (MK_AdVideoImpression adImp : recordedAdVideoImpressionsList) {
					dbAdapter.updateAdVideoImpressionSyncStatus(adImp, 1);
				}
			}
			return null;
		}
		
	}
	
	/**
	 * Runs on the calling thread and checks each stored ad. Display types other than 1 and 2 are
	 * skipped.
	 */
	public void locallyCheckForExpiredAds() {
		Date currentDate = new Date();
		List<MK_Advertisement> adsList = dbAdapter.selectAllAdvertisements();
		for (MK_Advertisement ad : adsList) {
			switch (ad.getDisplayType()) {
				case 1: // Maximum Impressions
					// Adds the server's count to the adapter's per-ad count of local rows.
					// Example: server 8, local 2, limit 10 gives 10, which is at least 10, so the
					// ad expires.
					int currentImpressionCount = ad.getCurrentImpressionCount() + dbAdapter.getAsyncTransationsCountForAd(ad.getAdId());
					if(currentImpressionCount >= ad.getNumberOfImpressions()) {
						Log.e(AdvertisementManager.tag, "Impressions ==> EXPIRE AD : "+ad.getAdId());
						dbAdapter.updateAdvertisementStatus(ad.getAdId(), 2);
					}
					break;
				case 2: // Maximum Number Of Days
					long advertisementEndTimestamp = ad.getEndDate();
					// The end date is stored in seconds, like the impression timestamps. compareTo
					// is positive only once the current time is past it, so an ad ending at this
					// exact millisecond stays active.
					Date advertisementEndDate = new Date(advertisementEndTimestamp*1000L); // seconds to millis
					int result = currentDate.compareTo(advertisementEndDate);
					
					if(result > 0) {
						Log.e(AdvertisementManager.tag, "No. Of Days ==> EXPIRE AD : "+ad.getAdId());
						dbAdapter.updateAdvertisementStatus(ad.getAdId(), 2);
					}
					break;
			}
		}
	}
	
	public void setNewAdvertisements() {
		// Rebuilds every list from scratch on each call and replaces the earlier list objects, so
		// anyone holding an old reference does not see new ads.
		this.adList = dbAdapter.selectAllDownloadedAdvertisements();
		
		this.coverflowAdList = new ArrayList<MK_Advertisement>();
		this.floatingAdList = new ArrayList<MK_Advertisement>();
		this.topBannerAdList = new ArrayList<MK_Advertisement>();
		this.bottomBannerAdList = new ArrayList<MK_Advertisement>();
		this.hiddenAdList = new ArrayList<MK_Advertisement>();
		
		// An ad whose location is outside 1 to 5 is kept only in adList.
		for (MK_Advertisement adv : adList) {
			switch (adv.getDisplayLocation()) {
				case 1: // Cover Flow Location
					coverflowAdList.add(adv);
					break;
				case 2: // Floating Location
					floatingAdList.add(adv);
					break;
				case 3: // Top Banner Location
					topBannerAdList.add(adv);
					break;
				case 4: // Bottom Banner Location
					bottomBannerAdList.add(adv);
					break;
					
				case 5: // Hidden Location
					hiddenAdList.add(adv);
					break;
			}
		}
	}
}
