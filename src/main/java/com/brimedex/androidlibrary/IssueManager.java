/*
 * Keeps a downloaded issue's chapters, images and videos in the local database in step with the
 * issue's files on external storage. InsertIssueContent turns a parsed Book into database rows,
 * building each row ID by joining issue, chapter and media IDs and each file path relative to an
 * Issue<id> folder. Updates go from scheduleIssueUpdate or updateAllIssuesWithPendingUpdate
 * through updateIssueToVersion into a background DownloadUpdate task. That task fetches and unzips
 * the update zip, then calls reflectIssueUpdate to copy changed files over the issue folder and
 * insert, replace or delete chapter rows. Update rows are saved with state 0 when scheduled, 1
 * after download, 2 after unzip and 3 once applied, and only rows not at 3 are started again.
 */
package com.brimedex.androidlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MK_Chapter;
import com.brimedex.entity.MK_Image;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.MK_IssueUpdate;
import com.brimedex.entity.MK_Video;
import com.brimedex.entity.server.Book;
import com.brimedex.entity.server.Chapter;
import com.brimedex.entity.server.Image;
import com.brimedex.entity.server.Update;
import com.brimedex.entity.server.UpdatedChapter;
import com.brimedex.entity.server.Video;
import com.brimedex.restservice.WebServiceObjectClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IssueManager {
	

	  /**
	   * Static, so one value is shared by every IssueManager instance; nothing in this class reads
	   * or writes it.
	   */
	  public static  int currentChapterIndex  ;
	  
	  private BrimedexDBAdapter dbAdapter;
	  
	  private static final String tag = "IssueManager";
	  
	  private WebServiceObjectClient wsClient;
	  
	  private Context ctx;
	  /**
	   * External storage root, captured once in the constructor; absolute paths for update zips
	   * and update folders are built under it.
	   */
	  private File SDCardRoot;
	  /**
	   * Folder names read from preferences once in the constructor; they sit between the storage
	   * root and each issue folder, as in <root>/<appName>/<issueDir>/Issue<id>.
	   */
	  String issueDir;
	  String appName;
	  
	  private BrimedexApplication app = BrimedexApplication.getInstance();
	  /**
	   * Private preferences file "BrimedexPreferences", the source of appName and issueDir.
	   */
	  SharedPreferences settings ;
	
	/**
	 * Takes the web service client and database adapter from the application singleton, so every
	 * instance writes through the same adapter. Because appName and issueDir are read only here, a
	 * later change to those preferences is not seen by an existing instance.
	 */
	public IssueManager(Context ctx) {
	    this.wsClient = app.getWebServiceObjectClient();
	    this.dbAdapter = app.getDatabaseAdapter();
	    this.ctx =ctx;
	    settings = ctx.getSharedPreferences("BrimedexPreferences", Context.MODE_PRIVATE);
	    appName=settings.getString(MKConstants.MK_APP_NAME,null);
	    issueDir=settings.getString(MKConstants.ISSUE_DIR,null);
	    SDCardRoot = Environment.getExternalStorageDirectory();
	  }


    public void InsertIssueContent(Book book,String issueUniqueIdentity)
    {
        for (Chapter objChapter:book.getChapters())
        {

            for (Image objImage:objChapter.getImages())
            {
                MK_Image objMKImage=new MK_Image();

                Log.d(tag,"IMAGE_ID =="+issueUniqueIdentity+objChapter.getChapterID()+objImage.getImageID()+"==");

                objMKImage.setImageId(issueUniqueIdentity+objChapter.getChapterID()+objImage.getImageID());
                objMKImage.setImageCaption(objImage.getImageCaption());
                // The full image path is stored as the thumbnail path as well; no separate
                // thumbnail is taken from the server image.
                objMKImage.setImagefileURL("Issue"+issueUniqueIdentity+"/"+objImage.getImageFilePath());
                objMKImage.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+objImage.getImageFilePath());

                objMKImage.setImageTargetText(objImage.getURLOfPageContainingImage());
                // Every media row built in this class gets the local flag "1", both here and in
                // the update paths.
                objMKImage.setImageLocally("1"); 
                objMKImage.setChapterId(issueUniqueIdentity+objChapter.getChapterID());
                objMKImage.setIssueUniqueIdentity(issueUniqueIdentity);

                dbAdapter.insertImage(objMKImage);

            }

            for (Video objVideo:objChapter.getVideos())
            {
                MK_Video objMKVideo=new MK_Video();

                objMKVideo.setVideoId(issueUniqueIdentity+objChapter.getChapterID()+objVideo.getVideoID());
                objMKVideo.setVideoCaption(objVideo.getVideoCaption());
                objMKVideo.setVideofileURL("Issue"+issueUniqueIdentity+"/"+objVideo.getVideoFilePath());
                // Video thumbnails, unlike image thumbnails, come from the server's own thumbnail
                // field and fill both thumbnail fields.
                objMKVideo.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+objVideo.getThumbnail());
                objMKVideo.setThumbnailURL("Issue"+issueUniqueIdentity+"/"+objVideo.getThumbnail());
                objMKVideo.setVideoTargetText(objVideo.getURLOfPageContainingVideo());
                objMKVideo.setLengthofVideo(objVideo.getLengthOfVideoMins());
                objMKVideo.setVideoLocally("1");
                objMKVideo.setChapterId(issueUniqueIdentity+objChapter.getChapterID());
                objMKVideo.setIssueUniqueIdentity(issueUniqueIdentity);

                dbAdapter.insertVideo(objMKVideo);
            }
						
            MK_Chapter objMKChapter=new MK_Chapter();
            
            objMKChapter.setChapterId(issueUniqueIdentity+objChapter.getChapterID());
            objMKChapter.setTitle(objChapter.getTitle());
            objMKChapter.setTitleText(objChapter.getTitleText());
            // Thumbnail paths are set only when the server gave a non-blank thumbnail; otherwise
            // they keep MK_Chapter's initial values.
            if(objChapter!=null && objChapter.getThumbnail()!=null && !objChapter.getThumbnail().trim().equals("")){
            objMKChapter.setThumbnailURL("Issue"+issueUniqueIdentity+"/"+objChapter.getThumbnail());
            objMKChapter.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+objChapter.getThumbnail());
            }
            
            objMKChapter.setPageURL(objChapter.getPageURL());
            objMKChapter.setAbstractText(objChapter.getAbstractText());
            objMKChapter.setIssueUniqueIdentity(issueUniqueIdentity);

            // Text content is the plain text of the chapter's page file at
            // <appName>/<issueDir>/Issue<id>/<pageURL> under external storage, so the issue must
            // already be unpacked there; a missing file yields an empty string.
            objMKChapter.setTextContent(readFileContent(appName+"/"+issueDir+"/Issue"+issueUniqueIdentity+"/"+objMKChapter.getPageURL()));
           
           objMKChapter.setChapterType(objChapter.getChapterType());
            // A new chapter row starts with no bookmark flag and no serialization info.
            objMKChapter.setBookmarked(null);
            objMKChapter.setSerializationInfo(null);
            Log.d(tag,"  CHAPTER ID "+objChapter.getChapterID());
            Log.d(tag,dbAdapter+"  CHAPTER NAME "+objChapter.getTitle());
            dbAdapter.insertChapter(objMKChapter);
        }            
    }
    
    
	  /**
	   * Returns the visible text inside the body element of an HTML file whose path is relative to
	   * external storage. Lines are joined without separators, so the regex can span what were
	   * line breaks. For "<html><body>Hi <b>there</b></body></html>" group 1 is "Hi <b>there</b>",
	   * and Html turns it into "Hi there". A missing or unreadable file, or one with no body
	   * element, gives an empty string.
	   */
	  public String readFileContent(String filePath)
	  { 
		  	File dir = Environment.getExternalStorageDirectory();
		  	File myFile = new File (dir, filePath);
		    
		  	StringBuilder text = new StringBuilder();  	    
		    try 
		    {
		        BufferedReader br = new BufferedReader(new FileReader(myFile));
		        String line;
		        while ((line = br.readLine()) != null) {
		            text.append(line);
		        }
		        br.close();
		      
		    }
		    catch (IOException e) 
		    {
		     
		    }
		   // Reached even when reading failed, so text then holds whatever lines were read before
		   // the error.
		   String fileContent= text.toString();
		   // Extract the text between the body tags as plain text
		   Pattern p = Pattern.compile(".*?<body.*?>(.*?)</body>.*?");
		   Matcher m = p.matcher(fileContent);
		   String temp = "";
		   // matches() needs the whole string to fit, which the lazy .*? at both ends allow;
		   // without a body pair temp stays empty.
		   if (m.matches()) {
			    temp = m.group(1);
			}
		   Spanned span = Html.fromHtml(temp);
		   
		   return span.toString();

	  }
	
	/**
	 * Records one pending update row per 0.1 version step between oldVersion and newVersionFound,
	 * then starts a download for every row of the issue not yet applied. Rows are added only when
	 * downloadedAs is 1, 2, 4 or 6; for other values only existing rows are started. Versions must
	 * be decimal strings that use '.' as the separator.
	 */
	public void scheduleIssueUpdate(Context context,MK_Issue issue,String oldVersion,String newVersionFound) {
		String uniqueIdentity = issue.getUniqueIdentity();
		int downloadedAs = issue.getDownloadedAs();
		if(downloadedAs==2 || downloadedAs==1 || downloadedAs==4 || downloadedAs==6){
			//Update table with newly found updates for respective issue.
			float totalUpdatesCount = (Float.parseFloat(newVersionFound+"")-Float.parseFloat(oldVersion+""))*10;
			// The US locale keeps '.' as the decimal mark, so Float.parseFloat can read the
			// formatted text back.
			DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
			format.setMaximumFractionDigits(2);
			String updatesCount=format.format(totalUpdatesCount);
			// Runs j = 1, 2, … up to the rounded count, so the example above creates versions 1.1
			// and 1.2; a count of 0 or less creates no rows.
			for(float j=1;j<=Float.parseFloat(updatesCount+"");j=j+1){
			 // j/10.0 is a double, so the float old version is widened first: "1.1" plus 0.1 gives
			 // roughly 1.20000002, and reformatting to two fraction digits turns it into "1.2".
			 String updateVersion = (Float.parseFloat(oldVersion+"")+(j/10.0))+"";
			 format.setMaximumFractionDigits(2);
			 String temp= format.format(Float.parseFloat(updateVersion+""));
			 MK_IssueUpdate mk_IssueUpdate = new MK_IssueUpdate();
			 // Each row gets a fresh UUID entry ID; every row stores the same oldVersion and
			 // starts at state 0.
			 mk_IssueUpdate.setEntryId(MKUtility.getUUID());
			 mk_IssueUpdate.setIssueUniqueIdentity(uniqueIdentity);
			 mk_IssueUpdate.setOldVersion(oldVersion);
			 mk_IssueUpdate.setUpdateVersion(temp);
			 mk_IssueUpdate.setState(0);
			 dbAdapter.insertIssueUpdateForIssue(mk_IssueUpdate);
			}
		}
		// All rows for the issue are fetched again, including those just inserted and any left
		// from earlier calls. Each row not at state 3 gets its own download task, so rows at state
		// 1 or 2 are downloaded again from the start.
		List<MK_IssueUpdate> listIssueUpdates = dbAdapter.selectAllIssueUpdates(uniqueIdentity);
		for (Iterator iterator = listIssueUpdates.iterator(); iterator.hasNext();) {
			MK_IssueUpdate mk_IssueUpdate = (MK_IssueUpdate) iterator.next();
			Log.e("IssueManager", "Update issue "+issue.getUniqueIdentity());
			// State 3 marks an update that has already been applied
			if(mk_IssueUpdate.getState()!=3){
				updateIssueToVersion(context,issue,mk_IssueUpdate);
			}
		}
	}

	/**
	 * Starts the download and apply of one update and returns at once; the work happens on an
	 * AsyncTask.
	 */
	public void updateIssueToVersion(Context context,MK_Issue issue,MK_IssueUpdate mk_IssueUpdate){
		String updateVersion = mk_IssueUpdate.getUpdateVersion();
		// Removes every ".zip" in the issue's zip URL and appends ".Update.<version>.zip", so
		// ".../Issue42.zip" with version "1.1" becomes ".../Issue42.Update.1.1.zip".
		String updatedIssueZipURL = issue.getZipURL().replace(".zip", "")+".Update."+updateVersion+".zip";
		Log.e(tag, "URL "+updatedIssueZipURL);
		//Downloads the update zip file for the desired updateVersion from the server.
		new DownloadUpdate(context,issue,mk_IssueUpdate).execute(updatedIssueZipURL);
	}
	
	/**
	 * Applies an unzipped update. It parses the update JSON, copies the update's View, Images and
	 * Videos files over the same-named files in the issue folder, then changes chapter rows as the
	 * JSON lists them and marks the update applied. Files are copied before any chapter row is
	 * built, so readFileContent reads the new page HTML. An IOException, including a missing JSON
	 * file, ends the method before state 3 is saved, which leaves the row for a later
	 * scheduleIssueUpdate call to start again.
	 */
	private void reflectIssueUpdate(Context context,MK_Issue issue,MK_IssueUpdate update) throws IOException {
	        GsonBuilder gsonb = new GsonBuilder();
	        // The update folder sits beside the issue folder and is named after the zip without
	        // ".zip": <root>/<appName>/<issueDir>/Issue<id>.Update.<version>/.
	        String url=SDCardRoot.toString()+"/"+appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+".Update."+update.getUpdateVersion()+"/"+MKConstants.MK_UPDATE_JSON;
			
			Reader jsonReader = null;
			try {
				jsonReader = new FileReader(url);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				throw e2;
			}
		    BufferedReader reader = new BufferedReader(jsonReader );
			StringBuilder jsonBuilder = new StringBuilder();
			Update  updateData ;
			try {
				String line;
				while ((line = reader.readLine()) != null) {
				     jsonBuilder.append(line);
				     // The newline removed by readLine is put back before Gson parses the whole
				     // text.
				     jsonBuilder.append('\n');
				}
				String jsonString=jsonBuilder.toString();
				 Gson objGson = gsonb.create();

				updateData= objGson.fromJson(jsonString, Update.class);
			} finally{
				// The reader is closed whether or not parsing succeeds.
				reader.close();
			}
		  
		//copy old article stich with new article
		String oldArticleDirectoryPath = SDCardRoot.toString()+"/"+appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+"/View";
		String newArticleDirectoryPath = SDCardRoot.toString()+"/"+appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+".Update."+update.getUpdateVersion()+"/View";
		// list() returns null for a missing folder, so an update without a View folder copies no
		// pages.
		String[] viewContent = new File(newArticleDirectoryPath).list();
		if (viewContent == null) viewContent = new String[0];
		for(int i=0;i<viewContent.length;i++){
			String fileName = viewContent[i];
			// Only top-level names are copied, and the CSS entry is skipped, so the issue's
			// existing CSS stays as it is.
			if(fileName.equals(".DS_Store") || fileName.equals("CSS")){
				continue;
			}
			// An existing file of the same name is deleted first, then the new copy is written in
			// its place in the issue's View folder.
			File fileToBeDeleted = new File(oldArticleDirectoryPath+"/"+fileName);
			if(fileToBeDeleted.exists()){
				fileToBeDeleted.delete();
				Log.v(tag, "Old article deleted.");
			}
	        InputStream in = new FileInputStream(newArticleDirectoryPath+"/"+fileName);
	        OutputStream out = new FileOutputStream(oldArticleDirectoryPath+"/"+fileName);

	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        in.close();
	        out.close();
	        Log.v(tag, "Article : Copy successful.");
		}
		//copy old Images stich with new images
		String oldImageDirectoryPath = SDCardRoot.toString()+"/"+appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+"/Images";
		String newImageDirectoryPath = SDCardRoot.toString()+"/"+appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+".Update."+update.getUpdateVersion()+"/Images";
		// Same copy as for View, except that only .DS_Store is skipped, so an entry named CSS
		// would be copied here.
		String[] imagesContent = new File(newImageDirectoryPath).list();
		if (imagesContent == null) imagesContent = new String[0];
		for(int i=0;i<imagesContent.length;i++){
			String fileName = imagesContent[i];
			if(fileName.equals(".DS_Store")){
				continue;
			}
			File fileToBeDeleted = new File(oldImageDirectoryPath+"/"+fileName);
			if(fileToBeDeleted.exists()){
				fileToBeDeleted.delete();
				Log.v(tag, "Old image deleted.");
			}

	        InputStream in = new FileInputStream(newImageDirectoryPath+"/"+fileName);
	        OutputStream out = new FileOutputStream(oldImageDirectoryPath+"/"+fileName);

	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        in.close();
	        out.close();
	        Log.v(tag, "Image : Copy successful.");
		}
		//copy old video stich with updated videos
		String oldVideoDirectoryPath = SDCardRoot.toString()+"/"+appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+"/Videos";
		String newVideoDirectoryPath = SDCardRoot.toString()+"/"+appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+".Update."+update.getUpdateVersion()+"/Videos";
		// Same copy again for videos; an exception from any copy stops the whole update before the
		// chapter changes below.
		String[] videoContent = new File(newVideoDirectoryPath).list();
		if (videoContent == null) videoContent = new String[0];
		for(int i=0;i<videoContent.length;i++){
			String fileName = videoContent[i];
			if(fileName.equals(".DS_Store")){
				continue;
			}
			File fileToBeDeleted = new File(oldVideoDirectoryPath+"/"+fileName);
			if(fileToBeDeleted.exists()){
				fileToBeDeleted.delete();
				Log.v(tag, "Old image deleted.");
			}
			InputStream in = new FileInputStream(newVideoDirectoryPath+"/"+fileName);
	        OutputStream out = new FileOutputStream(oldVideoDirectoryPath+"/"+fileName);

	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        in.close();
	        out.close();
	        Log.v(tag, "Video : Copy successful.");
		}

	    // Chapter changes come only from the parsed JSON; the files above were copied whether or
	    // not a chapter lists them.
	    List<UpdatedChapter> updatedChapters = updateData.getChapters();
	    String issueUniqueIdentity = issue.getUniqueIdentity();
	    for (Iterator iterator = updatedChapters.iterator(); iterator .hasNext();) {
			UpdatedChapter chapter = (UpdatedChapter) iterator.next();
			if(chapter==null){
				continue;
			}
			// 1 = insert, 2 = replace, 3 = delete
			switch (chapter.getUpdate()) {
			// Insert uses the same ID and path rules as InsertIssueContent; the chapter's text is
			// read from the base issue folder, where the updated page now sits.
			case 1:
			//================================Insert Images===================================
		    for (Image image:chapter.getImages())
	        {
	            MK_Image mk_image=new MK_Image();
	            String uniqueImageIdentity = issueUniqueIdentity+chapter.getChapterID()+image.getImageID();
	            mk_image.setImageId(uniqueImageIdentity);
	            mk_image.setImageCaption(image.getImageCaption());
	            mk_image.setImagefileURL("Issue"+issueUniqueIdentity+"/"+image.getImageFilePath());
	            mk_image.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+image.getImageFilePath());
	            mk_image.setImageTargetText(image.getURLOfPageContainingImage());
	            mk_image.setImageLocally("1");
	            String uniqueChapterIdentity = issueUniqueIdentity+chapter.getChapterID();
	            mk_image.setChapterId(uniqueChapterIdentity);
	            mk_image.setIssueUniqueIdentity(issueUniqueIdentity);
	            dbAdapter.insertImage(mk_image);
	        }
	            
	//ENDE==============================Insert Images==================================
	        
	       //=======================insert Videos=====================================================================
		    for(Video video:chapter.getVideos())
	        {
			    Log.d(tag, "in insert video");
	            MK_Video mk_Video=new MK_Video();
	            
	            String uniqueVideoIdentity = issueUniqueIdentity+chapter.getChapterID()+video.getVideoID();
	            
	            mk_Video.setVideoId(uniqueVideoIdentity);
	            mk_Video.setVideoCaption(video.getVideoCaption());
	            mk_Video.setVideofileURL("Issue"+issueUniqueIdentity+"/"+video.getVideoFilePath());
	            mk_Video.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+video.getThumbnail());
	            mk_Video.setThumbnailURL("Issue"+issueUniqueIdentity+"/"+video.getThumbnail());
	            
	            mk_Video.setVideoTargetText(video.getURLOfPageContainingVideo());
	            mk_Video.setLengthofVideo(video.getLengthOfVideoMins());
	            mk_Video.setVideoLocally("1");
	            String uniqueChapterIdentity = issueUniqueIdentity+chapter.getChapterID();
	            mk_Video.setChapterId(uniqueChapterIdentity);
	            mk_Video.setIssueUniqueIdentity(issueUniqueIdentity);
	            dbAdapter.insertVideo(mk_Video);
	        }
	        //=======End videos=============================
	        
		    
		    MK_Chapter objMKChapter=new MK_Chapter();
            objMKChapter.setChapterId(issueUniqueIdentity+chapter.getChapterID());
            objMKChapter.setTitle(chapter.getTitle());
            objMKChapter.setTitleText(chapter.getTitleText());
            if(chapter!=null && chapter.getThumbnail()!=null && !chapter.getThumbnail().trim().equals("")){
	            objMKChapter.setThumbnailURL("Issue"+issueUniqueIdentity+"/"+chapter.getThumbnail());
	
	            objMKChapter.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+chapter.getThumbnail());
            }
            objMKChapter.setPageURL(chapter.getPageURL());
            objMKChapter.setAbstractText(chapter.getAbstractText());
            objMKChapter.setIssueUniqueIdentity(issueUniqueIdentity);
            objMKChapter.setTextContent(readFileContent(appName+"/"+issueDir+"/Issue"+issueUniqueIdentity+"/"+objMKChapter.getPageURL()));
                
           objMKChapter.setChapterType(chapter.getChapterType());
            objMKChapter.setBookmarked(null);
            objMKChapter.setSerializationInfo(null);
            
            dbAdapter.insertChapter(objMKChapter);
            
			break;
			// Replace first removes the chapter's bookmarks, highlights, images and videos by its
			// combined ID, so user bookmarks and highlights on a replaced chapter are removed too,
			// then inserts the new media.
			case 2:

				//================================deleteBookmark, Hightlights, Images etc================ 
				dbAdapter.deleteAllBookmarksForChapter(issueUniqueIdentity+chapter.getChapterID());
			
			//=======================Delete Highlights===========================================================================
		    
			dbAdapter.deleteAllHighlightForChapter(issueUniqueIdentity+chapter.getChapterID());
		
			//==============================Delete Images=========================================================================
		    	          
			dbAdapter.deleteAllImagesForChapter(issueUniqueIdentity+chapter.getChapterID());
		    	            
		    //=============================Delete Videos======== ==============================================================
		    
		    dbAdapter.deleteAllVideosForChapter(issueUniqueIdentity+chapter.getChapterID());
		    
			//================================insert Images==================================
		    for (Image image:chapter.getImages())
	        {
	            MK_Image mk_image=new MK_Image();
	            String uniqueImageIdentity = issueUniqueIdentity+chapter.getChapterID()+image.getImageID();
	            mk_image.setImageId(uniqueImageIdentity);
	            mk_image.setImageCaption(image.getImageCaption());
	            mk_image.setImagefileURL("Issue"+issueUniqueIdentity+"/"+image.getImageFilePath());
	            mk_image.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+image.getImageFilePath());
	            mk_image.setImageTargetText(image.getURLOfPageContainingImage());
	            mk_image.setImageLocally("1");
	            String uniqueChapterIdentity = issueUniqueIdentity+chapter.getChapterID();
	            mk_image.setChapterId(uniqueChapterIdentity);
	            mk_image.setIssueUniqueIdentity(issueUniqueIdentity);
	            dbAdapter.insertImage(mk_image);
	        }
	            
	    //ENDE==============================Insert Images==================================
	        
	       //=======================insert Videos=====================================================================
		    for(Video video:chapter.getVideos())
	        {
	            MK_Video mk_Video=new MK_Video();
	            
	            String uniqueVideoIdentity = issueUniqueIdentity+chapter.getChapterID()+video.getVideoID();
	            
	            mk_Video.setVideoId(uniqueVideoIdentity);
	            mk_Video.setVideoCaption(video.getVideoCaption());
	            mk_Video.setVideofileURL("Issue"+issueUniqueIdentity+"/"+video.getVideoFilePath());
	            mk_Video.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+video.getThumbnail());
	            mk_Video.setThumbnailURL("Issue"+issueUniqueIdentity+"/"+video.getThumbnail());
	            mk_Video.setVideoTargetText(video.getURLOfPageContainingVideo());
	            mk_Video.setLengthofVideo(video.getLengthOfVideoMins());
	            mk_Video.setVideoLocally("1");
	            String uniqueChapterIdentity = issueUniqueIdentity+chapter.getChapterID();
	            mk_Video.setChapterId(uniqueChapterIdentity);
	            mk_Video.setIssueUniqueIdentity(issueUniqueIdentity);
	            dbAdapter.insertVideo(mk_Video);
	        }
	        //=======End videos=============================
		    
		    MK_Chapter objMKChapterUpdate=new MK_Chapter();
            objMKChapterUpdate.setChapterId(issueUniqueIdentity+chapter.getChapterID());
            objMKChapterUpdate.setTitle(chapter.getTitle());
            objMKChapterUpdate.setTitleText(chapter.getTitleText());
            if(chapter!=null && chapter.getThumbnail()!=null && !chapter.getThumbnail().trim().equals("")){
            	 objMKChapterUpdate.setThumbnailURL("Issue"+issueUniqueIdentity+"/"+chapter.getThumbnail());
           	            objMKChapterUpdate.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/"+chapter.getThumbnail());
           	}
            objMKChapterUpdate.setPageURL(chapter.getPageURL());
            objMKChapterUpdate.setAbstractText(chapter.getAbstractText());
            objMKChapterUpdate.setIssueUniqueIdentity(issueUniqueIdentity);
            objMKChapterUpdate.setTextContent(readFileContent(appName+"/"+issueDir+"/Issue"+issueUniqueIdentity+"/"+objMKChapterUpdate.getPageURL()));
          
           objMKChapterUpdate.setChapterType(chapter.getChapterType());
            objMKChapterUpdate.setBookmarked(null);
            objMKChapterUpdate.setSerializationInfo(null);
		    
            // updateChapter rather than insertChapter, because the chapter row already exists
            // under the same combined ID.
            dbAdapter.updateChapter(objMKChapterUpdate);
                
			break;
			// Delete removes the dependent rows before the chapter row; nothing here removes the
			// chapter's files from disk.
			case 3:

				dbAdapter.deleteAllBookmarksForChapter(issueUniqueIdentity+chapter.getChapterID());
				dbAdapter.deleteAllHighlightForChapter(issueUniqueIdentity+chapter.getChapterID());
			    dbAdapter.deleteAllImagesForChapter(issueUniqueIdentity+chapter.getChapterID());
			    dbAdapter.deleteAllVideosForChapter(issueUniqueIdentity+chapter.getChapterID());

		        dbAdapter.deleteChapter(issueUniqueIdentity+chapter.getChapterID());

				break;

			// Any other update code leaves the chapter untouched.
			default:
				break;
			}
		}
	    // Reached only when every copy and chapter change above finished without an exception;
	    // state 3 stops later passes from starting this update again.
	    update.setState(3);
	    dbAdapter.updateIssueUpdateState(update);
	}

	/**
	 * Restarts every not-yet-applied update for each issue the database reports, without adding
	 * new update rows; each such row gets its own background download.
	 */
	public void updateAllIssuesWithPendingUpdate(Context context) {
		List<String> uniqueIdentities = dbAdapter.selectUpdatedIssueUniqueIdentity();
		for (Iterator iterator = uniqueIdentities.iterator(); iterator.hasNext();) {
			String uniqueIdentity = (String) iterator.next();
			MK_Issue issue = dbAdapter.getIssueByUniqueIdentity(uniqueIdentity);
			List<MK_IssueUpdate> listIssueUpdates = dbAdapter.selectAllIssueUpdates(uniqueIdentity);
			for (Iterator iterator2 = listIssueUpdates.iterator(); iterator2.hasNext();) {
				MK_IssueUpdate mk_IssueUpdate = (MK_IssueUpdate) iterator2.next();
				// State 3 marks an update that has already been applied
				if(mk_IssueUpdate.getState()!=3){
					updateIssueToVersion(context,issue,mk_IssueUpdate);
				}
			}
		}
	}
	/**
	 * Background task that downloads one update zip, unzips it and applies it, saving state 1
	 * after download and state 2 after unzip. As an inner class it uses the outer instance's
	 * folders and database adapter. It returns null in every case.
	 */
	private class DownloadUpdate extends AsyncTask<String, Void, Integer> {
		private Context ctx;
		private MK_Issue issue;
		private MK_IssueUpdate update;
			
		
		private DownloadUpdate(Context ctx,MK_Issue issue,MK_IssueUpdate update) {
	        this.ctx = ctx;
	        this.issue = issue;
	        this.update = update;
		}
	      
	      @Override
	      protected Integer doInBackground(String... sUrl) {
	    	  // Only the first URL passed to execute is used.
	    	  String url = sUrl[0];
	    	  try {
	    			URL urlObj = new URL(url);
	    			HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
	    			// The connect timeout is 60 seconds; the request is a plain GET with no body.
	    			urlConnection.setConnectTimeout(60000);
	    			urlConnection.setRequestMethod("GET");
	    			urlConnection.setDoOutput(false);
	    			urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
	    			urlConnection.connect();
	    			// The zip is saved beside the issue folder as
	    			// <root>/<appName>/<issueDir>/Issue<id>.Update.<version>.zip.
	    			String zipFileNameWithExtension = appName+"/"+issueDir+"/Issue"+issue.getUniqueIdentity()+".Update."+update.getUpdateVersion()+".zip";
	    			File file = new File(SDCardRoot,zipFileNameWithExtension);
	    			FileOutputStream fileOutput = new FileOutputStream(file);
	    			InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
	    			// getContentLength returns -1 when the server sends no length, which the
	    			// completion check below accepts.
	    			int totalSize = urlConnection.getContentLength();
	    			int downloadedSize = 0;
	    			byte[] buffer = new byte[1024];
	    			int bufferLength = 0;
	    			while ((bufferLength = inputStream.read(buffer)) > 0) {
	    				fileOutput.write(buffer, 0, bufferLength);
	    			    downloadedSize += bufferLength;
	    			    // Cancellation stops the copy loop after the current chunk, and the
	    			    // partial file stays on disk.
	    			    if(isCancelled()){
	    			    	break;
	    			    }
	    			}
	    			inputStream.close();
	    			fileOutput.close();
					// Counted as complete when the bytes received equal the declared length, or
					// when no length was given and the task was not cancelled. For example, 5000
					// of a declared 5000 passes, while 3000 of 5000 leaves the row at its earlier
					// state with nothing unzipped.
					if(downloadedSize==totalSize || (totalSize < 0 && !isCancelled()))
					{
						update.setState(1);
						
						dbAdapter.updateIssueUpdateState(update);
						boolean unzipped = MKUtility.unzipIssueUpdate(ctx, issue.getUniqueIdentity(), update.getUpdateVersion());
						// If unzipping fails the row stays at state 1 and no files or chapters are
						// changed.
						if(unzipped){
							update.setState(2);
							
							dbAdapter.updateIssueUpdateState(update);
							//start merging
							reflectIssueUpdate(ctx, issue, update);
						}
						
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}	    	  
	    	  return null;
	      }
	}
	
	/**
	 * Returns a video row for the issue's intro clip when
	 * <root>/<appName>/Issue/Issue<id>/Videos/intro.mp4 exists, else null. The check uses the
	 * literal folder name "Issue" rather than issueDir, while the returned paths are relative
	 * "Issue<id>/…" paths like other rows. The ID is "<id>_intro", and the thumbnail is always
	 * Images/covervideo.png, whose existence is not checked. The row is returned without being
	 * stored.
	 */
	public MK_Video getIntroVideoForIssue(String issueUniqueIdentity) {
		MK_Video mk_Video = null;
		String pathString = SDCardRoot.toString()+"/"+appName+"/Issue/Issue"+issueUniqueIdentity+"/Videos/intro.mp4";
		Log.e(tag, pathString);
		if(new File(pathString).exists()){
			
	        	mk_Video = new MK_Video();
	        	String uniqueVideoIdentity = issueUniqueIdentity + "_" + "intro";
	        	mk_Video.setVideoId(uniqueVideoIdentity);
	        	mk_Video.setVideofileURL("Issue"+issueUniqueIdentity+"/Videos/intro.mp4");
	        	mk_Video.setThumbnailImgURL("Issue"+issueUniqueIdentity+"/Images/covervideo.png");
	        	mk_Video.setThumbnailURL("Issue"+issueUniqueIdentity+"/Images/covervideo.png");
	    }
		return mk_Video;
	}

}
