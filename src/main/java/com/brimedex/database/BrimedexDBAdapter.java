/*
 * Stores and reads the app's issues, chapters, images, videos, bookmarks, highlights,
 * advertisements, store products, purchase records and analytics impressions in one SQLite
 * database, all through a single adapter class. A caller gets the adapter (usually through
 * getInstance), calls open() once so the writable database lands in a static field, and then uses
 * the insert, select, update and delete methods. Inserts turn an entity into ContentValues through
 * a private createCVfor helper and hand it to SQLiteDatabase.insert. Selects walk a Cursor row by
 * row and copy each column back into a new entity through its setters; the chapter, image and
 * video readers also run one bookmark lookup per row. Most updates and deletes go through rawQuery
 * with ? arguments built by args(), while some numeric values are written straight into the SQL
 * text. Impression rows follow a cycle: inserted with a syncStatus, read back by syncStatus, then
 * given a new syncStatus by their transaction or entry id.
 */
package com.brimedex.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_ApplicationInfo;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Chapter;
import com.brimedex.entity.MK_Highlight;
import com.brimedex.entity.MK_Image;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.MK_IssueUpdate;
import com.brimedex.entity.MK_Video;
import com.brimedex.entity.ServerBookmark;
import com.brimedex.entity.advertisement.MK_AdImpression;
import com.brimedex.entity.advertisement.MK_AdLinkImpression;
import com.brimedex.entity.advertisement.MK_AdVideoImpression;
import com.brimedex.entity.advertisement.MK_Advertisement;
import com.brimedex.entity.impression.MK_ArticleImpression;
import com.brimedex.entity.impression.MK_ArticleLinkImpression;
import com.brimedex.entity.impression.MK_ArticleVideoImpression;
import com.brimedex.entity.inappbilling.MK_InAppBillingImpression;
import com.brimedex.entity.inappbilling.StoreKitUnit;

import java.util.ArrayList;

/**
 * All table and column names used by the SQL below are the string constants declared in this
 * class, so a schema change in the helper must be matched here by name.
 */
public class BrimedexDBAdapter {

    /**
     * Database file name handed to BrimedexDBHelper in open(); a different name would make open()
     * use a different file.
     */
    private static final String DATABASE_NAME = "BrimedexDB";
    /**
     * Version number handed to BrimedexDBHelper together with the name on every open() call.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Log tag for most of this adapter's Log calls; a few methods log under other tags, such as
     * "QUERY" or the SQL text itself.
     */
    private static final String tag = "DataBaseAdapter";
    /**
     * Replaced with a new helper on every open() call; only the database it returns is kept, in
     * db.
     */
    private BrimedexDBHelper dataBaseHelper;

    /**
     * Static, so every adapter instance shares the connection opened last; it stays null until
     * open() runs and no method checks it, so open() must be called before any insert, select,
     * update or delete.
     */
    private static SQLiteDatabase db;
    /**
     * Context handed to the helper in open(); the shared instance keeps the context from the first
     * getInstance call.
     */
    private Context context;

    /**
     * Result holders: each select method assigns a fresh ArrayList to its field before filling it,
     * so a list already handed to a caller is not changed by a later call, while the field itself
     * always points at the latest result.
     */
    private ArrayList<MK_Issue> issueList;
    private ArrayList<MK_Chapter> chapterList;
    private ArrayList<MK_Chapter> chapterTypeList;
    private ArrayList<MK_Image> imageList;
    private ArrayList<MK_Video> videoList;
    private ArrayList<MK_Bookmark> bookmarkList;
    private ArrayList<MK_Highlight> highlightList;
    private ArrayList<MK_ArticleImpression> articleImpressionList;
    private ArrayList<MK_ArticleVideoImpression> articleVideoImpressionList;
    private ArrayList<MK_ArticleLinkImpression> articleLinkImpressionList;
    private ArrayList<MK_IssueUpdate> issueUpdateList;
    private ArrayList<String> updatedIssueUniqueIdentityList;
    private ArrayList<MK_Advertisement> advertisementList;
    private ArrayList<MK_AdImpression> adImpressionList;
    private ArrayList<MK_AdLinkImpression> adLinkImpressionList;
    private ArrayList<MK_AdVideoImpression> adVideoImpressionList;
    private ArrayList<MK_InAppBillingImpression> adIABImpressionList;

    /**
     * Lazily created adapter returned by getInstance; it lives for as long as the class stays
     * loaded.
     */
    private static BrimedexDBAdapter instance;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param context the Context within which to work
     */
    public BrimedexDBAdapter(Context context) {
        // Only stores the context; no database work happens until open() is called.
        this.context = context;
    }

    /**
     * Creates the adapter on the first call and returns that same object afterwards; the context
     * passed on later calls is ignored because the existing instance keeps the one it was built
     * with.
     */
    public static BrimedexDBAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new BrimedexDBAdapter(context);
        }
        return instance;
    }

    /**
     * open or create DB
     */
    public void open() {

        // Logged on every call, so repeated opens show up in the log.
        Log.d(tag, "Database open");
        // A new helper is built each time, so calling open() twice swaps the static db that every
        // adapter instance uses.
        dataBaseHelper = new BrimedexDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The writable handle serves reads as well; every method below goes through this one
        // connection.
        db = dataBaseHelper.getWritableDatabase();
    }

    //table variables

    private static final String MODE  = "mode";

    //table variables as per naming conventions
    private static final String TYPE = "type";
    /**
     * status is shared by Issue and read as an int; selectDistinctIssueYears only counts issues
     * whose status is 1.
     */
    private static final String STATUS = "status";
    /**
     * version and serverVersion are stored and read back as text, not numbers.
     */
    private static final String VERSION = "version";

    //Issue table variables
    private static final String ISSUE = "Issue";
    /**
     * Issue column names; several of them (title, abstractText, thumbnailURL) hold the same text
     * as the Chapter, Image and Video constants, which is why some methods mix constants from
     * different tables.
     */
    private static final String ISSUE_ID = "issueId";
    /**
     * uniqueIdentity is the key that getIssueByUniqueIdentity, updateIssue and the two
     * downloaded-state updates match on.
     */
    private static final String UNIQUE_IDENTITY = "uniqueIdentity";
    /**
     * issueUniqueIdentity is the column in Chapter, Image, Video, Bookmark and Highlight rows that
     * ties them to an issue's uniqueIdentity; most per-issue queries filter on it.
     */
    private static final String ISSUE_UNIQUE_IDENTITY = "issueUniqueIdentity";
    /**
     * applicationId appears in Issue, ApplicationInfo and every impression table under the same
     * name.
     */
    private static final String APPLICATION_ID = "applicationId";
    /**
     * month is stored as text and year as an int; year is the first sort key of both issue lists.
     */
    private static final String MONTH = "month";
    private static final String YEAR = "year";
    /**
     * volNo is text that may contain "Vol. " and " No. "; the issue lists strip both and cast the
     * rest to an integer to sort within a year.
     */
    private static final String VOLUME_NO = "volNo";
    private static final String TITLE = "title";
    private static final String ABSTRACT_TEXT = "abstractText";
    private static final String THUMBNAIL_URL = "thumbnailURL";
    private static final String ZIP_URL = "zipURL";
    /**
     * zipSize is stored and read back as a string, not a number.
     */
    private static final String ZIP_SIZE = "zipSize";
    private static final String SERVER_VERSION = "serverVersion";
    private static final String UPDATE_TYPE = "updateType";
    private static final String UPDATE_URL = "updateURL";
    private static final String PAGE_NO = "pageNo";
    /**
     * productId links an issue to a store product; getIssueForProductIdentifier looks an issue up
     * by it.
     */
    private static final String PRODUCT_ID = "productId";
    /**
     * isSuppliment is written and read as an int and is written into updateIssue's SQL text
     * directly.
     */
    private static final String IS_SUPPLIMENT = "isSuppliment";
    private static final String NOTIFICATION_TEXT = "notificationText";
    /**
     * userId is rewritten, together with downloadedAs, by updateIssueWithUniqueId and
     * updateIssueDownloadedAs.
     */
    private static final String USER_ID = "userId";
    /**
     * downloadedAs is filtered by getAllIssues and selectAllDownloadedIssuesUniqueIdentity;
     * updateIssue leaves it unchanged.
     */
    private static final String DOWNLOADED_AS = "downloadedAs";

    /**
     * serializationInfo belongs to Chapter; it is written by insertChapter, updateChapter and
     * updateSerializationInfo.
     */
    private static final  String SERIALIZATION_INFO = "serializationInfo";

    //table variables as per naming conventions
    //Chapter table variables
    private static final String CHAPTER = "Chapter";
    /**
     * chapterId is also the column name in Image, Video, Bookmark and Highlight, which is how
     * those rows are tied to a chapter.
     */
    private static final String CHAPTER_ID = "chapterId";
    /**
     * titleText is kept apart from title; both are copied on insert, read and update.
     */
    private static final String TITLE_TEXT = "titleText";
    /**
     * pageURL is read on its own by getPageUrlByChapterId and selectServerArticleIdForArticle.
     */
    private static final String PAGE_URL = "pageURL";
    /**
     * Same text as ABSTRACT_TEXT; the Chapter table's own abstractText column is searched by
     * searchText and searchTextInIssue.
     */
    private static final String CHAPTER_ABSTRACT_TEXT = "abstractText";
    /**
     * textContent holds the chapter body that all three search methods match with LIKE.
     */
    private static final String TEXT_CONTENT = "textContent";
    /**
     * chapterType is the second sort key in selectAllChapters and selectChapterTypes, after
     * chapterId.
     */
    private static final String CHAPTER_TYPE = "chapterType";
    private static final String CHAPTER_THUMBNAIL_URL = "thumbnailURL";
    private static final String CHAPTER_TITLE = "title";

    //Image table variables
    private static final String IMAGE = "Image";
    /**
     * imageId is what selectImageById matches and what isBookmarked receives for image bookmarks.
     */
    private static final String IMAGE_ID = "imageId";
    /**
     * Same text as THUMBNAIL_URL, so the image readers can use either constant for this column.
     */
    private static final String IMAGE_THUMBNAIL_URL = "thumbnailURL";
    private static final String IMAGE_FILE_URL = "imageFileURL";
    private static final String IMAGE_CAPTION = "imageCaption";
    private static final String IMAGE_TARGET_TEXT = "imageTargetText";
    /**
     * isImageLocally is stored and read back as a string.
     */
    private static final String IS_IMAGE_LOCAL = "isImageLocally";
    /**
     * Image rows are tied to a chapter through chapterId; deleteAllImagesForChapter removes them
     * by it.
     */
    private static final String IMAGE_CHAPTER_ID = "chapterId";
    private static final String IMAGE_ISSUE_UNIQUE_ID = "issueUniqueIdentity";

    //Video table variables
    private static final String VIDEO = "Video";
    /**
     * videoId is what selectVideoByVideoId matches and what isBookmarked receives for video
     * bookmarks.
     */
    private static final String VIDEO_ID = "videoId";
    private static final String VIDEO_THUMBNAIL_URL = "thumbnailURL";
    private static final String VIDEO_FILE_URL = "videoFileURL";
    /**
     * lengthOfVideo is stored and read back as a string.
     */
    private static final String LENGTH_OF_VIDEO = "lengthOfVideo";
    private static final String VIDEO_CAPTION = "videoCaption";
    /**
     * videoTarget holds the value of getVideoTargetText; the column name and the getter differ.
     */
    private static final String VIDEO_TARGET = "videoTarget";
    /**
     * isVideoLocally is stored and read back as a string.
     */
    private static final String IS_VIDEO_LOCAL = "isVideoLocally";
    private static final String VIDEO_CHAPTER_ID = "chapterId";
    private static final String VIDEO_ISSUE_UNIQUE_ID = "issueUniqueIdentity";

    //Bookmark table variables
    private static final String BOOKMARK = "Bookmark";
    /**
     * bookmarkId is the value isBookmarked and insertBookmark return and the key deleteBookmark
     * matches on.
     */
    private static final String BOOKMARK_ID = "bookmarkId";
    /**
     * Bookmark rows are matched on chapterId even for image and video bookmarks: isBookmarked
     * compares an image or video id with this column, together with a bookmarkType.
     */
    private static final String BOOKMARK_CHAPTER_ID = "chapterId";
    private static final String BOOKMARK_TARGET_ID = "bookmarkTargetId";
    /**
     * bookmarkType tells chapter, image and video bookmarks apart using MKConstants values and is
     * the sort key of the bookmark lists.
     */
    private static final String BOOKMARK_TYPE = "bookmarkType";
    private static final String BOOKMARK_ISSUE_UNIQUE_ID = "issueUniqueIdentity";
    private static final String BOOKMARK_TEXT = "bookmarkText";
    /**
     * uuid identifies a bookmark for selectBookmarkWithUUID and updateBookmarkWithUUID.
     */
    private static final String BOOKMARK_UUID = "uuid";
    /**
     * Bookmark status: the filtered lists and isBookmarked count a row only when it is 1, and
     * deleteBookmark sets it to 2 instead of removing the row.
     */
    private static final String BOOKMARK_STATUS = "status";
    /**
     * visibility must be 1 for selectAllBookmarks and selectAllBookmarksForIssue to return a row;
     * updateVisibilityOfBookmarksForIssue sets it to 1 for a whole issue.
     */
    private static final String BOOKMARK_VISIBILITY = "visibility";
    /**
     * updatedOn is a long written straight into the SQL text by insertBookmark's update branch and
     * by updateBookmarkWithUUID.
     */
    private static final String BOOKMARK_UPDATED_ON = "updatedOn";

    //Highlight table variables
    private static final String HIGHLIGHT = "Highlight";
    private static final String HIGHLIGHT_ID = "highlightId";
    private static final String HIGHLIGHT_TEXT = "highlightText";
    private static final String HIGHLIGHT_CHAPTER_ID = "chapterId";
    private static final String HIGHLIGHT_TARGET_ID = "highlightTargetId";
    private static final String HIGHLIGHT_ISSUE_UNIQUE_ID = "issueUniqueIdentity";
    /**
     * highlightRangyId is the column deleteHighlight matches on, not highlightId.
     */
    private static final String HIGHLIGHT_RANGY_ID = "highlightRangyId";
    /**
     * startIndex and endIndex are stored and read back as strings.
     */
    private static final String HIGHLIGHT_START_INDEX = "startIndex";
    private static final String HIGHLIGHT_END_INDEX = "endIndex";

    //ArticleImpression table variables
    private static final String ARTICLE_IMPRESSION = "ArticleImpression";
    /**
     * txId is the key updateArticleImpressionSyncStatus matches on.
     */
    private static final String ARTICLE_IMPRESSION_TX_ID = "txId";
    private static final String ARTICLE_IMPRESSION_ARTICLE_ID = "articleId";
    private static final String ARTICLE_IMPRESSION_ARTICLE_NO = "articleNo";
    private static final String ARTICLE_IMPRESSION_ISSUE = "issue";
    private static final String ARTICLE_IMPRESSION_APP_ID = "applicationId";
    private static final String ARTICLE_IMPRESSION_USER_ID = "userId";
    /**
     * timeSpent is read back as a long.
     */
    private static final String ARTICLE_IMPRESSION_TIME_SPENT = "timeSpent";
    private static final String ARTICLE_IMPRESSION_DEVICE_UUID = "deviceUUID";
    private static final String ARTICLE_IMPRESSION_DEVICE_TYPE = "deviceType";
    private static final String ARTICLE_IMPRESSION_DEVICE = "device";
    private static final String ARTICLE_IMPRESSION_OS_VERSION = "osVersion";
    private static final String ARTICLE_IMPRESSION_COUNTRY = "country";
    private static final String ARTICLE_IMPRESSION_MODE = "mode";
    /**
     * syncStatus chooses which rows selectAllArticleImpressions returns and is rewritten once a
     * row has been sent.
     */
    private static final String ARTICLE_IMPRESSION_SYNC_STATUS = "syncStatus";
    /**
     * impressionTimestamp is read back as a long.
     */
    private static final String ARTICLE_IMPRESSION_TIMESTAMP = "impressionTimestamp";

    //ArticleLinkImpression table variables
    private static final String ARTICLE_LINK_IMPRESSION = "ArticleLinkImpression";
    /**
     * txId is the key updateArticleLinkImpressionSyncStatus matches on.
     */
    private static final String ARTICLE_LINK_IMPRESSION_TX_ID = "txId";
    private static final String ARTICLE_LINK_IMPRESSION_ARTICLE_ID = "articleId";
    private static final String ARTICLE_LINK_IMPRESSION_ARTICLE_NO = "articleNo";
    private static final String ARTICLE_LINK_IMPRESSION_ISSUE = "issue";
    private static final String ARTICLE_LINK_IMPRESSION_APP_ID = "applicationId";
    private static final String ARTICLE_LINK_IMPRESSION_USER_ID = "userId";
    /**
     * link holds the link text recorded for the impression.
     */
    private static final String ARTICLE_LINK_IMPRESSION_LINK = "link";
    private static final String ARTICLE_LINK_IMPRESSION_DEVICE_UUID = "deviceUUID";
    private static final String ARTICLE_LINK_IMPRESSION_DEVICE_TYPE = "deviceType";
    private static final String ARTICLE_LINK_IMPRESSION_DEVICE = "device";
    private static final String ARTICLE_LINK_IMPRESSION_OS_VERSION = "osVersion";
    private static final String ARTICLE_LINK_IMPRESSION_COUNTRY = "country";
    private static final String ARTICLE_LINK_IMPRESSION_MODE = "mode";
    private static final String ARTICLE_LINK_IMPRESSION_SYNC_STATUS = "syncStatus";
    private static final String ARTICLE_LINK_IMPRESSION_TIMESTAMP = "impressionTimestamp";

    //ArticleVideoImpression table variables
    private static final String ARTICLE_VIDEO_IMPRESSION = "ArticleVideoImpression";
    /**
     * txId is the key updateArticleVideoImpressionSyncStatus matches on.
     */
    private static final String ARTICLE_VIDEO_IMPRESSION_TX_ID = "txId";
    private static final String ARTICLE_VIDEO_IMPRESSION_ARTICLE_ID = "articleId";
    private static final String ARTICLE_VIDEO_IMPRESSION_ARTICLE_NO = "articleNo";
    private static final String ARTICLE_VIDEO_IMPRESSION_ISSUE = "issue";
    private static final String ARTICLE_VIDEO_IMPRESSION_APP_ID = "applicationId";
    private static final String ARTICLE_VIDEO_IMPRESSION_USER_ID = "userId";
    private static final String ARTICLE_VIDEO_IMPRESSION_VIDEO_ID = "videoId";
    private static final String ARTICLE_VIDEO_IMPRESSION_VIDEO_FILE_URL = "videoFileURL";
    /**
     * duration and playedDuration are read back as floats.
     */
    private static final String ARTICLE_VIDEO_IMPRESSION_VIDEO_DURATION = "duration";
    private static final String ARTICLE_VIDEO_IMPRESSION_VIDEO_PLAYED_DURATION = "playedDuration";
    private static final String ARTICLE_VIDEO_IMPRESSION_DEVICE_UUID = "deviceUUID";
    private static final String ARTICLE_VIDEO_IMPRESSION_DEVICE_TYPE = "deviceType";
    private static final String ARTICLE_VIDEO_IMPRESSION_DEVICE = "device";
    private static final String ARTICLE_VIDEO_IMPRESSION_OS_VERSION = "osVersion";
    private static final String ARTICLE_VIDEO_IMPRESSION_COUNTRY = "country";
    private static final String ARTICLE_VIDEO_IMPRESSION_MODE = "mode";
    private static final String ARTICLE_VIDEO_IMPRESSION_SYNC_STATUS = "syncStatus";
    private static final String ARTICLE_VIDEO_IMPRESSION_TIMESTAMP = "impressionTimestamp";

    //IssueUpdate table variables
    private static final String ISSUE_UPDATE = "IssueUpdates";
    /**
     * entryId is stored but updateIssueUpdateState matches on issueUniqueIdentity plus
     * updateVersion instead.
     */
    private static final String ISSUE_UPDATE_ENTRY_ID = "entryId";
    private static final String ISSUE_UPDATE_ISSUE_UNIQUE_ID = "issueUniqueIdentity";
    private static final String ISSUE_UPDATE_OLD_VERSION = "oldVersion";
    private static final String ISSUE_UPDATE_UPDATE_VERSION = "updateVersion";
    /**
     * state is an int rewritten by updateIssueUpdateState.
     */
    private static final String ISSUE_UPDATE_STATE = "state";
    private static final String ISSUE_UPDATE_CREATED_ON = "createdOn";

    //Advertisement table variables
    private static final String ADVERTISEMENT = "Advertisement";
    /**
     * adId is the key every advertisement update matches on and the value
     * getAsyncTransationsCountForAd counts.
     */
    private static final String AD_AD_ID = "adId";
    private static final String AD_UNIQUE_ID = "uniqueIdentity";
    private static final String AD_ZIP_URL = "zipURL";
    private static final String AD_MODE = "mode";
    private static final String AD_PRIORITY = "priority";
    /**
     * issues and chapterNumbers are each stored as a single string, not as related rows.
     */
    private static final String AD_ISSUES = "issues";
    private static final String AD_CHAPTER_NO = "chapterNumbers";
    private static final String AD_TYPE = "adType";
    private static final String AD_DISPLAY_TYPE = "displayType";
    private static final String AD_DISPLAY_VIEW = "displayView";
    private static final String AD_DISPLAY_LOCATION = "displayLocation";
    private static final String AD_HEIGHT = "height";
    /**
     * startDate, endDate and createdOn are read back as longs.
     */
    private static final String AD_START_DATE = "startDate";
    private static final String AD_END_DATE = "endDate";
    private static final String AD_NO_OF_DAYS = "numberOfDays";
    private static final String AD_NO_OF_IMPRESSIONS = "numberOfImpressions";
    /**
     * currentImpressionCount is overwritten with an absolute value by
     * updateAdvertisementCurrentImprssions, not incremented in SQL.
     */
    private static final String AD_IMPRESSION_COUNT = "currentImpressionCount";
    /**
     * Both advertisement lists only return rows whose status is 1.
     */
    private static final String AD_STATUS = "status";
    /**
     * selectAllDownloadedAdvertisements also requires state to be 2; updateAdvertisementState
     * rewrites it.
     */
    private static final String AD_STATE = "state";
    private static final String AD_CREATED_ON = "createdOn";

    //AdImpression table variables
    private static final String AD_IMPRESSION = "AdImpression";
    /**
     * txId is the key updateAdImpressionSyncStatus matches on; the ad impression tables have no
     * deviceUUID constant.
     */
    private static final String AD_IMPRESSION_TX_ID = "txId";
    private static final String AD_IMPRESSION_AD_ID = "adId";
    private static final String AD_IMPRESSION_AD_UNIQUE_ID = "adUniqueIdentity";
    private static final String AD_IMPRESSION_APP_ID = "applicationId";
    private static final String AD_IMPRESSION_USER_ID = "userId";
    private static final String AD_IMPRESSION_ISSUE = "issue";
    private static final String AD_IMPRESSION_ARTICLE_NO = "articleNo";
    private static final String AD_IMPRESSION_DEVICE_TYPE = "deviceType";
    private static final String AD_IMPRESSION_DEVICE = "device";
    private static final String AD_IMPRESSION_OS_VERSION = "osVersion";
    private static final String AD_IMPRESSION_COUNTRY = "country";
    private static final String AD_IMPRESSION_MODE = "mode";
    /**
     * syncStatus 0 is what getAsyncTransationsCountForAd counts as not yet sent.
     */
    private static final String AD_IMPRESSION_SYNC_STATUS = "syncStatus";
    private static final String AD_IMPRESSION_TIMESTAMP = "impressionTimestamp";

    //AdLinkImpression table variables
    private static final String AD_LINK_IMPRESSION = "AdLinkImpression";
    /**
     * txId is the key updateAdLinkImpressionSyncStatus matches on.
     */
    private static final String AD_LINK_IMPRESSION_TX_ID = "txId";
    private static final String AD_LINK_IMPRESSION_AD_ID = "adId";
    private static final String AD_LINK_IMPRESSION_AD_UNIQUE_ID = "adUniqueIdentity";
    private static final String AD_LINK_IMPRESSION_APP_ID = "applicationId";
    private static final String AD_LINK_IMPRESSION_USER_ID = "userId";
    private static final String AD_LINK_IMPRESSION_ISSUE = "issue";
    private static final String AD_LINK_IMPRESSION_ARTICLE_NO = "articleNo";
    private static final String AD_LINK_IMPRESSION_LINK = "link";
    private static final String AD_LINK_IMPRESSION_DEVICE_TYPE = "deviceType";
    private static final String AD_LINK_IMPRESSION_DEVICE = "device";
    private static final String AD_LINK_IMPRESSION_OS_VERSION = "osVersion";
    private static final String AD_LINK_IMPRESSION_COUNTRY = "country";
    private static final String AD_LINK_IMPRESSION_MODE = "mode";
    private static final String AD_LINK_IMPRESSION_SYNC_STATUS = "syncStatus";
    private static final String AD_LINK_IMPRESSION_TIMESTAMP = "impressionTimestamp";

    //AdVideoImpression table variables
    private static final String AD_VIDEO_IMPRESSION = "AdVideoImpression";
    /**
     * txId is the key updateAdVideoImpressionSyncStatus matches on.
     */
    private static final String AD_VIDEO_IMPRESSION_TX_ID = "txId";
    private static final String AD_VIDEO_IMPRESSION_AD_ID = "adId";
    private static final String AD_VIDEO_IMPRESSION_AD_UNIQUE_ID = "adUniqueIdentity";
    private static final String AD_VIDEO_IMPRESSION_APP_ID = "applicationId";
    private static final String AD_VIDEO_IMPRESSION_USER_ID = "userId";
    private static final String AD_VIDEO_IMPRESSION_ISSUE = "issue";
    private static final String AD_VIDEO_IMPRESSION_ARTICLE_NO = "articleNo";
    private static final String AD_VIDEO_IMPRESSION_VIDEO_ID = "videoId";
    private static final String AD_VIDEO_IMPRESSION_DURATION = "duration";
    private static final String AD_VIDEO_IMPRESSION_PLAYED_DURATION = "playedDuration";
    private static final String AD_VIDEO_IMPRESSION_DEVICE_TYPE = "deviceType";
    private static final String AD_VIDEO_IMPRESSION_DEVICE = "device";
    private static final String AD_VIDEO_IMPRESSION_OS_VERSION = "osVersion";
    private static final String AD_VIDEO_IMPRESSION_COUNTRY = "country";
    private static final String AD_VIDEO_IMPRESSION_MODE = "mode";
    private static final String AD_VIDEO_IMPRESSION_SYNC_STATUS = "syncStatus";
    private static final String AD_VIDEO_IMPRESSION_TIMESTAMP = "impressionTimestamp";

    //ApplicationInfo table variables
    private static final String APPLICATION_INFO = "ApplicationInfo";
    /**
     * applicationId is the key insertApplicationInfo's update matches on before it falls back to
     * an insert.
     */
    private String APP_INFO_APPLICATION_ID = "applicationId";
    private String APP_INFO_APP_VERSION = "appVersion";
    /**
     * journalInfoVersion, scriptsVersion, cssVersion and updatePriority are read back as ints.
     */
    private String APP_INFO_JOURNAL_INFO_VERSION = "journalInfoVersion";
    private String APP_INFO_SCRIPTS_VERSION = "scriptsVersion";
    private String APP_INFO_CSS_VERSION = "cssVersion";
    private String APP_INFO_UPDATE_PRIORITY = "updatePriority";
    private String APP_INFO_STORE_LINK = "storeLink";

    //StoreKit table variables
    private static final String STORE_KIT_PRODUCT = "StoreKitProduct";
    /**
     * productIdentifier is the key insertStoreKitUnit's update and getStoreKitUnit match on.
     */
    private String  IAB_PRODUCT_ID = "productIdentifier";
    private String IAB_PRICE = "price";
    private String IAB_PRICE_LOCALE = "priceLocale";
    private String IAB_LOCALIZATION_TITLE = "localizedTitle";
    private String IAB_LOCALIZATION_DESCRIPTION = "localizedDescription";
    /**
     * createdOn is filled with the current time in seconds by createCVforStoreKitUnit, not taken
     * from the unit.
     */
    private String IAB_CREATED_ON = "createdOn";

    //InAppBillingImpression table variables
    private static final String IN_APP_BILLING_IMPRESSION = "InAppBillingImpression";
    /**
     * entryId is the key updateIABImpressionSyncStatus matches on.
     */
    private String IAB_IMPRESSION_ENTRY_ID = "entryId";
    private String IAB_IMPRESSION_ORDER_ID = "orderId";
    /**
     * purchaseTime is read back as a long and purchaseState as an int.
     */
    private String IAB_IMPRESSION_PURCHASE_TIME = "purchaseTime";
    private String IAB_IMPRESSION_PRODUCT_ID = "productId";
    private String IAB_IMPRESSION_PURCHASE_STATE = "purchaseState";
    private String IAB_IMPRESSION_PURCHASE_TOKEN = "purchaseToken";
    private String IAB_IMPRESSION_ISSUE_U_ID = "issueUniqueIdentity";
    private String IAB_IMPRESSION_USER_ID = "userId";
    private String IAB_IMPRESSION_APP_ID = "applicationId";
    private String IAB_IMPRESSION_DEVICE_UUID = "deviceUUID";
    private String IAB_IMPRESSION_DEVICE_TYPE = "deviceType";
    private String IAB_IMPRESSION_DEVICE = "device";
    private String IAB_IMPRESSION_OS_VERSION = "osVersion";
    private String IAB_IMPRESSION_COUNTRY = "country";
    private String IAB_IMPRESSION_MODE = "mode";
    /**
     * selectAllAsyncInAppBillingImpressions only returns rows where this is 0.
     */
    private String IAB_IMPRESSION_SYNC_STATUS = "syncStatus";
    private String IAB_IMPRESSION_IMPRESSION_TIMESTAMP = "impressionTimestamp";

    //DefaultUser table variables
    private static final String DEFAULT_USER = "DefaultUser";
    /**
     * DefaultUser holds plain name and id pairs; insertDefaultUser adds a row per call and
     * deleteDefaultUser empties the table.
     */
    private String DEFAULT_USER_USER_NAME = "userName";
    private String DEFAULT_USER_USER_ID = "userId";

    //ServerBookmark table variables
    private static final String SERVER_BOOKMARK = "ServerBookmark";
    /**
     * ServerBookmark columns: insertServerBookmark binds userId and bookmarkJson and writes
     * lastSyncedOn into the SQL text as a number.
     */
    private String SERVER_BOOKMARK_USER_ID = "userId";
    private String SERVER_BOOKMARK_BOOKMARK_JSON = "bookmarkJson";
    private String SERVER_BOOKMARK_LAST_SYNCED_ON = "lastSyncedOn";

    /**
     * escape single quotes for use inside an SQL string literal
     */
    private static String escapeSql(String value) {
        // Doubles every single quote so the value can sit inside a quoted SQL literal: it's
        // becomes it''s. A null value comes back as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * convert values to bind arguments for a raw query
     */
    private static String[] args(Object... values) {
        // Each value goes through String.valueOf, so numbers bind as their decimal text (args(5,
        // "x") gives {"5", "x"}) and a null becomes the four-letter text "null", not SQL NULL.
        final String[] result = new String[values.length];
        // The output keeps the argument order, which must match the order of the ? marks in the
        // SQL it is passed with.
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * insert an Issue into db
     *
     * @param issueToInsert Issue object to be inserted
     */
    public void insertIssue(final MK_Issue issueToInsert) {
        // Each inserted column comes from the matching createCVfor helper, so a new Issue column
        // needs a put there as well.
        final ContentValues values = createCVforIssue(issueToInsert);
        try {
            // SQLiteDatabase.insert returns -1 instead of throwing when SQLite rejects the row,
            // and that value is not kept, so the catch below only sees other runtime exceptions,
            // such as db still being null before open().
            db.insert(ISSUE, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a Chapter into db
     *
     * @param chapterToInsert Chapter object to be inserted
     */
    public void insertChapter(final MK_Chapter chapterToInsert) {

        // Chapter values include issueUniqueIdentity and serializationInfo; see
        // createCVforChapter.
        final ContentValues values = createCVforChapter(chapterToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(CHAPTER, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert an Image into db
     *
     * @param imageToInsert Image object to be inserted
     */
    public void insertImage(final MK_Image imageToInsert) {
        // Image values come from createCVforImage; the stored thumbnailURL is the image's
        // thumbnailImgURL.
        final ContentValues values = createCVforImage(imageToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(IMAGE, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a Video into db
     *
     * @param videoToInsert Video object to be inserted
     */
    public void insertVideo(final MK_Video videoToInsert) {

        // Video values come from createCVforVideo, including the chapter and issue it belongs to.
        final ContentValues values = createCVforVideo(videoToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(VIDEO, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a Bookmark into db
     *
     * @param bookmarkToInsert Bookmark object to be inserted
     */
    public String insertBookmark(final MK_Bookmark bookmarkToInsert) {
        // Looks for an existing bookmark by chapterId alone, so a chapter bookmark and an image or
        // video bookmark sharing that id count as the same entry here.
        String sql = "SELECT bookmarkId FROM Bookmark WHERE chapterId = ?";
        // The chapter id is bound as text through args, so a null id is searched for as the text
        // "null".
        final Cursor cursor = db.rawQuery(sql, args(bookmarkToInsert.getChapterId()));
        // An empty string means no existing bookmark was found; it is also the starting text the
        // new row id is appended to.
        String b_id = "";
        // Check if Chapter Id already exist

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Reads the id as text whatever its stored type, so the value can be returned
                // directly.
                b_id = cursor.getString(cursor.getColumnIndex(BOOKMARK_ID));
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }

        //If Chapter Id does not exist insert else update status
        if (b_id.isEmpty()) {

            // Debug log on the insert path, logged at error level.
            Log.e(tag, "enterd if");
            // The new row carries every field from the bookmark object, including its own
            // bookmarkId value.
            final ContentValues values = createCVforBookmark(bookmarkToInsert);
            try {
                // Appends the row id returned by insert to the empty string: a new row id 12 gives
                // "12", a rejected insert gives "-1", and an exception leaves "".
                b_id = b_id + db.insert(BOOKMARK, null, values);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            Log.e(tag, "b_id is " + b_id);

            // Returns the new row id text; callers get "" only when the insert threw.
            return b_id;
        } else {
            // status and updatedOn are written as numbers into the SQL text, and every row with
            // this chapterId is changed, which also brings a bookmark deleted with status 2 back
            // if the new status is 1.
            sql = "UPDATE Bookmark SET status = " + bookmarkToInsert.getStatus() + ", updatedOn = " + bookmarkToInsert.getUpdatedOn() + " WHERE chapterId = ?";
            // rawQuery returns a cursor before the statement is stepped; the move below fills the
            // cursor, and that is what actually runs the UPDATE.
            final Cursor updateCursor = db.rawQuery(sql, args(bookmarkToInsert.getChapterId()));
            // Without this call the UPDATE would never run and the bookmark would keep its old
            // status.
            updateCursor.moveToFirst();
            updateCursor.close();
            // On the update path the caller gets the existing bookmarkId, not a new row id.
            return b_id;
        }
    }

    /**
     * insert a Highlight into db
     *
     * @param highlightToInsert Highlight object to be inserted
     */
    public String insertHighlight(final MK_Highlight highlightToInsert) {
        // Starts empty so that, as in insertBookmark, the returned text is "" only if the insert
        // threw.
        String h_id = "";
        final ContentValues values = createCVforHighlight(highlightToInsert);
        try {
            // Returns SQLite's row id as text (for example "7"), not the highlightId field, and
            // "-1" if the row was rejected.
            h_id = h_id + db.insert(HIGHLIGHT, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return h_id;

    }

    /**
     * insert a ArticleImpression into db
     *
     * @param articleImpressionToInsert ArticleImpression object to be inserted
     */
    public void insertArticleImpression(final MK_ArticleImpression articleImpressionToInsert) {
        // Impression values include the syncStatus the caller set; the impression select and
        // update methods filter and key on it.
        final ContentValues values = createCVforArticleImpression(articleImpressionToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(ARTICLE_IMPRESSION, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a ArticleLinkImpression into db
     *
     * @param articleLinkImpressionToInsert ArticleLinkImpression object to be inserted
     */
    public void insertArticleLinkImpression(final MK_ArticleLinkImpression articleLinkImpressionToInsert) {
        // Link impressions carry the link text plus the same device and sync fields as article
        // impressions.
        final ContentValues values = createCVforArticleLinkImpression(articleLinkImpressionToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(ARTICLE_LINK_IMPRESSION, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a ArticleVideoImpression into db
     *
     * @param articleVideoImpressionToInsert ArticleVideoImpression object to be inserted
     */
    public void insertArticleVideoImpression(final MK_ArticleVideoImpression articleVideoImpressionToInsert) {
        // Video impressions add videoId, videoFileURL, duration and playedDuration to the article
        // fields.
        final ContentValues values = createCVforArticleVideoImpression(articleVideoImpressionToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(ARTICLE_VIDEO_IMPRESSION, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a IssueUpdate into db
     *
     * @param issueUpdateToInsert IssueUpdate object to be inserted
     */
    public void insertIssueUpdateForIssue(final MK_IssueUpdate issueUpdateToInsert) {

        // Each call adds a row; nothing here removes an older row with the same issue and version.
        final ContentValues values = createCVforIssueUpdate(issueUpdateToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(ISSUE_UPDATE, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert an Advertisement into db
     *
     * @param advertisementToInsert Advertisement object to be inserted
     */
    public void insertAdvertisement(final MK_Advertisement advertisementToInsert) {
        // All advertisement fields, including status, state and currentImpressionCount, are
        // written as given.
        final ContentValues values = createCVforAdvertisement(advertisementToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(ADVERTISEMENT, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a AdImpression into db
     *
     * @param adImpressionToInsert AdImpression object to be inserted
     */
    public void insertAdImpression(final MK_AdImpression adImpressionToInsert) {
        // Ad impressions write no deviceUUID; see createCVforAdImpression.
        final ContentValues values = createCVforAdImpression(adImpressionToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(AD_IMPRESSION, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a AdLinkImpression into db
     *
     * @param adLinkImpressionToInsert AdLinkImpression object to be inserted
     */
    public void insertAdLinkImpression(final MK_AdLinkImpression adLinkImpressionToInsert) {
        // Ad link impressions carry the link text plus the ad and device fields.
        final ContentValues values = createCVforAdLinkImpression(adLinkImpressionToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(AD_LINK_IMPRESSION, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert a AdVideoImpression into db
     *
     * @param adVideoImpressionToInsert AdVideoImpression object to be inserted
     */
    public void insertAdVideoImpression(final MK_AdVideoImpression adVideoImpressionToInsert) {
        // Ad video impressions carry videoId, duration and playedDuration.
        final ContentValues values = createCVforAdVideoImpression(adVideoImpressionToInsert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(AD_VIDEO_IMPRESSION, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * update the ApplicationInfo in db, or insert it if it does not exist yet
     *
     * @param applicationInfoToInsert ApplicationInfo object to be stored
     */
    public void insertApplicationInfo(final MK_ApplicationInfo applicationInfoToInsert) {
        // The same values serve both the update attempt and the fallback insert.
        final ContentValues values = createCVforApplicationInfo(applicationInfoToInsert);
        try {
            // Update first, matching on applicationId; update returns how many rows changed, so
            // this works as an upsert without needing a unique constraint.
            long rows = db.update(APPLICATION_INFO, values, " " + APP_INFO_APPLICATION_ID + " = ? ", new String[]{applicationInfoToInsert.getApplicationId()});
            // Logs the changed-row count at error level on every call.
            Log.e(tag, " insertApplicationInfo " + rows);
            // 0 rows changed means no row had this applicationId yet: on the first run the update
            // changes 0 rows and one is inserted, and later runs change 1 row and insert nothing.
            if (rows == 0) {
                // insert returns the new row id, or -1 if SQLite rejected the row.
                long val = db.insert(APPLICATION_INFO, null, values);
                Log.e(tag, " insert " + val);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores one store product, replacing the row for the same product id if one exists.
     */
    public void insertStoreKitUnit(StoreKitUnit storeKitUnitToInsert) {
        // createdOn in these values is the current time in seconds, so each call refreshes it.
        final ContentValues values = createCVforStoreKitUnit(storeKitUnitToInsert);
        try {
            // Matches on productIdentifier, filled from getmSku(), and changes every row with that
            // id.
            long rows = db.update(STORE_KIT_PRODUCT, values, " " + IAB_PRODUCT_ID + " = ? ", new String[]{storeKitUnitToInsert.getmSku()});
            Log.e(tag, " insertStoreKitUnit " + rows);
            // As in insertApplicationInfo, a count of 0 means no row for this product existed, so
            // a new one is inserted.
            if ( rows == 0){
                long val = db.insert(STORE_KIT_PRODUCT, null, values);
                Log.e(tag, " insert " +val);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one purchase record; every call adds a new row.
     */
    public void insertInAppBillingImpression(MK_InAppBillingImpression in_app_billing_impression_to_insert) {
        // Values include entryId, which updateIABImpressionSyncStatus later uses as the key.
        final ContentValues values = createCVforInAppBillingImpression(in_app_billing_impression_to_insert);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(IN_APP_BILLING_IMPRESSION, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert UserIdDetails into db
     *
     * @param UserName UserName object to be inserted
     * @param UserId   UserId object to be inserted
     */
    public void insertDefaultUser(String UserName, String UserId) {
        // Each call adds a row; getDefaultUser returns the last row it reads, so callers clear the
        // table first with deleteDefaultUser to keep a single user.
        final ContentValues values = createCVforDefaultUSer(UserName, UserId);
        try {
            // Same pattern as insertIssue: the returned row id is dropped.
            db.insert(DEFAULT_USER, null, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * insert or replace a ServerBookmark in db
     *
     * @param serverBookmark ServerBookmark object to be stored
     */
    public void insertServerBookmark(ServerBookmark serverBookmark) {
        // Built with rawQuery rather than ContentValues so the statement can use INSERT OR
        // REPLACE.
        String sql = "";
        // INSERT OR REPLACE lets SQLite delete an existing row that would break a unique
        // constraint before inserting; lastSyncedOn is written as a number in the text while the
        // other two values are bound.
        sql = "INSERT OR REPLACE INTO ServerBookmark ( "+SERVER_BOOKMARK_USER_ID +", "+SERVER_BOOKMARK_BOOKMARK_JSON+", "+SERVER_BOOKMARK_LAST_SYNCED_ON +") " +
                "VALUES (?, ?, "+serverBookmark.getLastSyncedOn()+") ";
         // userId and bookmarkJson are bound in that order to the two ? marks.
         Cursor cursor = db.rawQuery(sql, args(serverBookmark.getUserId(), serverBookmark.getBookmarkJson()));
        // As with the updates, moving the cursor is what makes SQLite run the statement.
        cursor.moveToFirst();
        cursor.close();
    }


    /**
     * create ContentValues for an Issue
     *
     * @param issue Issue object to be converted
     */
    private ContentValues createCVforIssue(final MK_Issue issue) {
        // Keys are column names, so a field added to MK_Issue needs a put here and a matching
        // setter call in each issue reader to survive a round trip.
        final ContentValues values = new ContentValues();
        values.put(ISSUE_ID, issue.getIssueId());
        values.put(UNIQUE_IDENTITY, issue.getUniqueIdentity());
        values.put(APPLICATION_ID, issue.getApplicationId());
        values.put(MONTH, issue.getMonth());
        values.put(YEAR, issue.getYear());
        values.put(VOLUME_NO, issue.getVolNo());
        values.put(TITLE, issue.getTitle());
        values.put(ABSTRACT_TEXT, issue.getAbstractText());
        values.put(THUMBNAIL_URL, issue.getThumbnailURL());
        values.put(ZIP_URL, issue.getZipURL());
        values.put(ZIP_SIZE, issue.getZipSize());
        values.put(TYPE, issue.getType());
        // type, status, mode and updateType are ints; the readers use getInt for them.
        values.put(STATUS, issue.getStatus());
        values.put(VERSION, issue.getVersion());
        values.put(SERVER_VERSION, issue.getServerVersion());
        values.put(MODE, issue.getMode());
        values.put(UPDATE_TYPE, issue.getUpdateType());
        values.put(UPDATE_URL, issue.getUpdateURL());
        values.put(PAGE_NO, issue.getPageNo());
        values.put(PRODUCT_ID, issue.getProductId());
        // The supplement flag goes into the isSuppliment column.
        values.put(IS_SUPPLIMENT, issue.getSuppliment());
        values.put(NOTIFICATION_TEXT, issue.getNotificationText());
        values.put(USER_ID, issue.getUserId());
        // downloadedAs is only written here and by the two dedicated update methods; updateIssue
        // does not touch it.
        values.put(DOWNLOADED_AS, issue.getDownloadedAs());


        return values;
    }


    /**
     * create ContentValues for a Chapter
     *
     * @param chapter Chapter object to be converted
     *
     */
    private ContentValues createCVforChapter(final MK_Chapter chapter) {

        // Same rule as createCVforIssue: each put needs a matching read in selectAllChapters and
        // getChapterbyChapterId.
        final ContentValues values = new ContentValues();
        values.put(CHAPTER_ID, chapter.getChapterId());
        values.put(CHAPTER_TITLE, chapter.getTitle());
        values.put(TITLE_TEXT, chapter.getTitleText());
        values.put(CHAPTER_THUMBNAIL_URL, chapter.getThumbnailURL());
        values.put(PAGE_URL, chapter.getPageURL());
        values.put(CHAPTER_ABSTRACT_TEXT, chapter.getAbstractText());
        // BOOKMARK_ISSUE_UNIQUE_ID holds the same text as ISSUE_UNIQUE_IDENTITY, so the value
        // lands in the Chapter table's issueUniqueIdentity column.
        values.put(BOOKMARK_ISSUE_UNIQUE_ID, chapter.getIssueUniqueIdentity());
        values.put(TEXT_CONTENT, chapter.getTextContent());
        values.put(CHAPTER_TYPE, chapter.getChapterType());
        // serializationInfo is copied as given; updateSerializationInfo can change it later
        // without touching the other columns.
        values.put(SERIALIZATION_INFO, chapter.getSerializationInfo());


        return values;
    }

    /**
     * create ContentValues for an Image
     *
     * @param image Image object to be converted
     */
    private ContentValues createCVforImage(final MK_Image image) {

        // Image values; the readers set both thumbnailURL and thumbnailImgURL from the one stored
        // column.
        final ContentValues values = new ContentValues();
        values.put(IMAGE_ID, image.getImageId());
        // The stored thumbnail is the object's thumbnailImgURL.
        values.put(IMAGE_THUMBNAIL_URL, image.getThumbnailImgURL());
        values.put(IMAGE_FILE_URL, image.getImagefileURL());
        values.put(IMAGE_CAPTION, image.getImageCaption());
        values.put(IMAGE_TARGET_TEXT, image.getImageTargetText());
        // The local-file flag is stored as whatever value getImageLocally returns and read back as
        // a string.
        values.put(IS_IMAGE_LOCAL, image.getImageLocally());
        values.put(IMAGE_CHAPTER_ID, image.getChapterId());
        values.put(IMAGE_ISSUE_UNIQUE_ID, image.getIssueUniqueIdentity());


        return values;
    }

    /**
     * create ContentValues for a Video
     *
     * @param video Video object to be converted
     */
    private ContentValues createCVforVideo(final MK_Video video) {

        // Video values; as with images, the readers fill both thumbnail setters from one column.
        final ContentValues values = new ContentValues();
        values.put(VIDEO_ID, video.getVideoId());
        values.put(VIDEO_THUMBNAIL_URL, video.getThumbnailURL());
        values.put(VIDEO_FILE_URL, video.getVideofileURL());
        // Length is stored as returned by getLengthofVideo and read back as a string.
        values.put(LENGTH_OF_VIDEO, video.getLengthofVideo());
        values.put(VIDEO_CAPTION, video.getVideoCaption());
        // The target text goes into the videoTarget column.
        values.put(VIDEO_TARGET, video.getVideoTargetText());
        values.put(IS_VIDEO_LOCAL, video.getVideoLocally());
        values.put(VIDEO_CHAPTER_ID, video.getChapterId());
        values.put(VIDEO_ISSUE_UNIQUE_ID, video.getIssueUniqueIdentity());


        return values;
    }

    /**
     * create ContentValues for a Bookmark
     *
     * @param bookmark Bookmark object to be converted
     */
    private ContentValues createCVforBookmark(final MK_Bookmark bookmark) {
        // Bookmark values, including uuid, status, visibility and updatedOn used by the sync and
        // visibility methods.
        final ContentValues values = new ContentValues();
        // The object's own bookmarkId is written too, so the stored id is whatever the caller set.
        values.put(BOOKMARK_ID, bookmark.getBookmarkId());
        values.put(BOOKMARK_CHAPTER_ID, bookmark.getChapterId());
        values.put(BOOKMARK_TARGET_ID, bookmark.getBookmarkTargetId());
        values.put(BOOKMARK_TYPE, bookmark.getBookmarkType());
        values.put(BOOKMARK_ISSUE_UNIQUE_ID, bookmark.getIssueUniqueIdentity());
        values.put(BOOKMARK_TEXT, bookmark.getBookmarkText());
        values.put(BOOKMARK_UUID, bookmark.getUuid());
        // The status given here decides whether the filtered queries count this bookmark: they
        // only count status 1.
        values.put(BOOKMARK_STATUS, bookmark.getStatus());
        values.put(BOOKMARK_VISIBILITY, bookmark.getVisibility());
        values.put(BOOKMARK_UPDATED_ON, bookmark.getUpdatedOn());

        return values;
    }

    /**
     * create ContentValues for a Highlight
     *
     * @param highlight Highlight object to be converted
     */
    private ContentValues createCVforHighlight(final MK_Highlight highlight) {

        // Highlight values; deleteHighlight later matches on the rangy id stored here.
        final ContentValues values = new ContentValues();
        values.put(HIGHLIGHT_ID, highlight.getHighlightId());
        values.put(HIGHLIGHT_TEXT, highlight.getHighlightText());
        values.put(HIGHLIGHT_CHAPTER_ID, highlight.getChapterId());
        values.put(HIGHLIGHT_TARGET_ID, highlight.getHighlightTargetId());
        values.put(HIGHLIGHT_ISSUE_UNIQUE_ID, highlight.getIssueUniqueIdentity());
        // The rangy id is the key deleteHighlight removes a highlight by.
        values.put(HIGHLIGHT_RANGY_ID, highlight.getHighlightRangyId());
        values.put(HIGHLIGHT_START_INDEX, highlight.getStartIndex());
        values.put(HIGHLIGHT_END_INDEX, highlight.getEndIndex());

        return values;
    }


    /**
     * create ContentValues for an ArticleImpression
     *
     * @param articleImpression ArticleImpression object to be converted
     */
    private ContentValues createCVforArticleImpression(final MK_ArticleImpression articleImpression) {
        // Article impression values; syncStatus and txId are what the select and update methods
        // use later.
        final ContentValues values = new ContentValues();
        values.put(ARTICLE_IMPRESSION_TX_ID, articleImpression.getTxId());
        values.put(ARTICLE_IMPRESSION_ARTICLE_ID, articleImpression.getArticleId());
        values.put(ARTICLE_IMPRESSION_ARTICLE_NO, articleImpression.getArticleNo());
        values.put(ARTICLE_IMPRESSION_ISSUE, articleImpression.getIssue());
        values.put(ARTICLE_IMPRESSION_APP_ID, articleImpression.getApplicationId());
        values.put(ARTICLE_IMPRESSION_USER_ID, articleImpression.getUserId());
        values.put(ARTICLE_IMPRESSION_TIME_SPENT, articleImpression.getTimeSpent());
        values.put(ARTICLE_IMPRESSION_DEVICE_UUID, articleImpression.getDeviceUUID());
        values.put(ARTICLE_IMPRESSION_DEVICE_TYPE, articleImpression.getDeviceType());
        values.put(ARTICLE_IMPRESSION_DEVICE, articleImpression.getDevice());
        values.put(ARTICLE_IMPRESSION_OS_VERSION, articleImpression.getOsVersion());
        values.put(ARTICLE_IMPRESSION_COUNTRY, articleImpression.getCountry());
        values.put(ARTICLE_IMPRESSION_MODE, articleImpression.getMode());
        values.put(ARTICLE_IMPRESSION_SYNC_STATUS, articleImpression.getSyncStatus());
        values.put(ARTICLE_IMPRESSION_TIMESTAMP, articleImpression.getImpressionTimestamp());

        return values;
    }

    /**
     * create ContentValues for an ArticleLinkImpression
     *
     * @param articleLinkImpression ArticleLinkImpression object to be converted
     */
    private ContentValues createCVforArticleLinkImpression(final MK_ArticleLinkImpression articleLinkImpression) {

        // Same columns as article impressions, with link in place of timeSpent.
        final ContentValues values = new ContentValues();
        values.put(ARTICLE_LINK_IMPRESSION_TX_ID, articleLinkImpression.getTxId());
        values.put(ARTICLE_LINK_IMPRESSION_ARTICLE_ID, articleLinkImpression.getArticleId());
        values.put(ARTICLE_LINK_IMPRESSION_ARTICLE_NO, articleLinkImpression.getArticleNo());
        values.put(ARTICLE_LINK_IMPRESSION_ISSUE, articleLinkImpression.getIssue());
        values.put(ARTICLE_LINK_IMPRESSION_APP_ID, articleLinkImpression.getApplicationId());
        values.put(ARTICLE_LINK_IMPRESSION_USER_ID, articleLinkImpression.getUserId());
        values.put(ARTICLE_LINK_IMPRESSION_LINK, articleLinkImpression.getLink());
        values.put(ARTICLE_LINK_IMPRESSION_DEVICE_UUID, articleLinkImpression.getDeviceUUID());
        values.put(ARTICLE_LINK_IMPRESSION_DEVICE_TYPE, articleLinkImpression.getDeviceType());
        values.put(ARTICLE_LINK_IMPRESSION_DEVICE, articleLinkImpression.getDevice());
        values.put(ARTICLE_LINK_IMPRESSION_OS_VERSION, articleLinkImpression.getOsVersion());
        values.put(ARTICLE_LINK_IMPRESSION_COUNTRY, articleLinkImpression.getCountry());
        values.put(ARTICLE_LINK_IMPRESSION_MODE, articleLinkImpression.getMode());
        values.put(ARTICLE_LINK_IMPRESSION_SYNC_STATUS, articleLinkImpression.getSyncStatus());
        values.put(ARTICLE_LINK_IMPRESSION_TIMESTAMP, articleLinkImpression.getImpressionTimestamp());

        return values;
    }

    /**
     * create ContentValues for an ArticleVideoImpression
     *
     * @param articleVideoImpression ArticleVideoImpression object to be converted
     */
    private ContentValues createCVforArticleVideoImpression(final MK_ArticleVideoImpression articleVideoImpression) {

        // Same columns as article impressions, with video id, file URL, duration and played
        // duration in place of timeSpent.
        final ContentValues values = new ContentValues();
        values.put(ARTICLE_VIDEO_IMPRESSION_TX_ID, articleVideoImpression.getTxId());
        values.put(ARTICLE_VIDEO_IMPRESSION_ARTICLE_ID, articleVideoImpression.getArticleId());
        values.put(ARTICLE_VIDEO_IMPRESSION_ARTICLE_NO, articleVideoImpression.getArticleNo());
        values.put(ARTICLE_VIDEO_IMPRESSION_ISSUE, articleVideoImpression.getIssue());
        values.put(ARTICLE_VIDEO_IMPRESSION_APP_ID, articleVideoImpression.getApplicationId());
        values.put(ARTICLE_VIDEO_IMPRESSION_USER_ID, articleVideoImpression.getUserId());
        values.put(ARTICLE_VIDEO_IMPRESSION_VIDEO_ID, articleVideoImpression.getVideoId());
        values.put(ARTICLE_VIDEO_IMPRESSION_VIDEO_FILE_URL, articleVideoImpression.getVideoFileURL());
        values.put(ARTICLE_VIDEO_IMPRESSION_VIDEO_DURATION, articleVideoImpression.getDuration());
        values.put(ARTICLE_VIDEO_IMPRESSION_VIDEO_PLAYED_DURATION, articleVideoImpression.getPlayedDuration());
        values.put(ARTICLE_VIDEO_IMPRESSION_DEVICE_UUID, articleVideoImpression.getDeviceUUID());
        values.put(ARTICLE_VIDEO_IMPRESSION_DEVICE_TYPE, articleVideoImpression.getDeviceType());
        values.put(ARTICLE_VIDEO_IMPRESSION_DEVICE, articleVideoImpression.getDevice());
        values.put(ARTICLE_VIDEO_IMPRESSION_OS_VERSION, articleVideoImpression.getOsVersion());
        values.put(ARTICLE_VIDEO_IMPRESSION_COUNTRY, articleVideoImpression.getCountry());
        values.put(ARTICLE_VIDEO_IMPRESSION_MODE, articleVideoImpression.getMode());
        values.put(ARTICLE_VIDEO_IMPRESSION_SYNC_STATUS, articleVideoImpression.getSyncStatus());
        values.put(ARTICLE_VIDEO_IMPRESSION_TIMESTAMP, articleVideoImpression.getImpressionTimestamp());

        return values;
    }

    /**
     * create ContentValues for an IssueUpdate
     *
     * @param issueUpdate IssueUpdate object to be converted
     */
    private ContentValues createCVforIssueUpdate(final MK_IssueUpdate issueUpdate) {

        // updateVersion and issueUniqueIdentity together are the key updateIssueUpdateState
        // matches on.
        final ContentValues values = new ContentValues();
        values.put(ISSUE_UPDATE_ENTRY_ID, issueUpdate.getEntryId());
        values.put(ISSUE_UPDATE_ISSUE_UNIQUE_ID, issueUpdate.getIssueUniqueIdentity());
        values.put(ISSUE_UPDATE_OLD_VERSION, issueUpdate.getOldVersion());
        values.put(ISSUE_UPDATE_UPDATE_VERSION, issueUpdate.getUpdateVersion());
        values.put(ISSUE_UPDATE_STATE, issueUpdate.getState());
        values.put(ISSUE_UPDATE_CREATED_ON, issueUpdate.getCreatedOn());

        return values;
    }

    /**
     * create ContentValues for an Advertisement
     *
     * @param advertisement Advertisement object to be converted
     */
    private ContentValues createCVforAdvertisement(final MK_Advertisement advertisement) {

        // Every advertisement field is written; the readers copy the same twenty columns back.
        final ContentValues values = new ContentValues();
        values.put(AD_AD_ID, advertisement.getAdId());
        values.put(AD_UNIQUE_ID, advertisement.getUniqueIdentity());
        values.put(AD_ZIP_URL, advertisement.getZipURL());
        values.put(AD_MODE, advertisement.getMode());
        values.put(AD_PRIORITY, advertisement.getPriority());
        values.put(AD_ISSUES, advertisement.getIssues());
        // chapterNumbers is stored as the single value getChapterNumbers returns.
        values.put(AD_CHAPTER_NO, advertisement.getChapterNumbers());
        values.put(AD_TYPE, advertisement.getAdType());
        values.put(AD_DISPLAY_TYPE, advertisement.getDisplayType());
        values.put(AD_DISPLAY_VIEW, advertisement.getDisplayView());
        values.put(AD_DISPLAY_LOCATION, advertisement.getDisplayLocation());
        values.put(AD_HEIGHT, advertisement.getHeight());
        values.put(AD_START_DATE, advertisement.getStartDate());
        values.put(AD_END_DATE, advertisement.getEndDate());
        values.put(AD_NO_OF_DAYS, advertisement.getNumberOfDays());
        values.put(AD_NO_OF_IMPRESSIONS, advertisement.getNumberOfImpressions());
        // The current impression count starts as the object's value;
        // updateAdvertisementCurrentImprssions overwrites it later.
        values.put(AD_IMPRESSION_COUNT, advertisement.getCurrentImpressionCount());
        values.put(AD_STATUS, advertisement.getStatus());
        values.put(AD_STATE, advertisement.getState());
        values.put(AD_CREATED_ON, advertisement.getCreatedOn());


        return values;
    }

    /**
     * create ContentValues for an AdImpression
     *
     * @param adImpression AdImpression object to be converted
     */
    private ContentValues createCVforAdImpression(final MK_AdImpression adImpression) {

        // Ad impression values; there is no deviceUUID put, unlike the article impression helpers.
        final ContentValues values = new ContentValues();
        values.put(AD_IMPRESSION_TX_ID, adImpression.getTxId());
        values.put(AD_IMPRESSION_AD_ID, adImpression.getAdId());
        values.put(AD_IMPRESSION_AD_UNIQUE_ID, adImpression.getAdUniqueIdentity());
        values.put(AD_IMPRESSION_APP_ID, adImpression.getApplicationId());
        values.put(AD_IMPRESSION_USER_ID, adImpression.getUserId());
        values.put(AD_IMPRESSION_ISSUE, adImpression.getIssue());
        values.put(AD_IMPRESSION_ARTICLE_NO, adImpression.getArticleNo());
        values.put(AD_IMPRESSION_DEVICE_TYPE, adImpression.getDeviceType());
        values.put(AD_IMPRESSION_DEVICE, adImpression.getDevice());
        values.put(AD_IMPRESSION_OS_VERSION, adImpression.getOsVersion());
        values.put(AD_IMPRESSION_COUNTRY, adImpression.getCountry());
        values.put(AD_IMPRESSION_MODE, adImpression.getMode());
        values.put(AD_IMPRESSION_SYNC_STATUS, adImpression.getSyncStatus());
        values.put(AD_IMPRESSION_TIMESTAMP, adImpression.getImpressionTimestamp());

        return values;
    }

    /**
     * create ContentValues for an AdLinkImpression
     *
     * @param adLinkImpression AdLinkImpression object to be converted
     */
    private ContentValues createCVforAdLinkImpression(final MK_AdLinkImpression adLinkImpression) {

        // Ad link impression values, with link added to the ad impression fields.
        final ContentValues values = new ContentValues();
        values.put(AD_LINK_IMPRESSION_TX_ID, adLinkImpression.getTxId());
        values.put(AD_LINK_IMPRESSION_AD_ID, adLinkImpression.getAdId());
        values.put(AD_LINK_IMPRESSION_AD_UNIQUE_ID, adLinkImpression.getAdUniqueIdentity());
        values.put(AD_LINK_IMPRESSION_APP_ID, adLinkImpression.getApplicationId());
        values.put(AD_LINK_IMPRESSION_USER_ID, adLinkImpression.getUserId());
        values.put(AD_LINK_IMPRESSION_ISSUE, adLinkImpression.getIssue());
        values.put(AD_LINK_IMPRESSION_ARTICLE_NO, adLinkImpression.getArticleNo());
        values.put(AD_LINK_IMPRESSION_LINK, adLinkImpression.getLink());
        values.put(AD_LINK_IMPRESSION_DEVICE_TYPE, adLinkImpression.getDeviceType());
        values.put(AD_LINK_IMPRESSION_DEVICE, adLinkImpression.getDevice());
        values.put(AD_LINK_IMPRESSION_OS_VERSION, adLinkImpression.getOsVersion());
        values.put(AD_LINK_IMPRESSION_COUNTRY, adLinkImpression.getCountry());
        values.put(AD_LINK_IMPRESSION_MODE, adLinkImpression.getMode());
        values.put(AD_LINK_IMPRESSION_SYNC_STATUS, adLinkImpression.getSyncStatus());
        values.put(AD_LINK_IMPRESSION_TIMESTAMP, adLinkImpression.getImpressionTimestamp());

        return values;
    }

    /**
     * create ContentValues for an AdVideoImpression
     *
     * @param adVideoImpression AdVideoImpression object to be converted
     */
    private ContentValues createCVforAdVideoImpression(final MK_AdVideoImpression adVideoImpression) {

        // Ad video impression values, with videoId, duration and playedDuration added to the ad
        // impression fields.
        final ContentValues values = new ContentValues();
        values.put(AD_VIDEO_IMPRESSION_TX_ID, adVideoImpression.getTxId());
        values.put(AD_VIDEO_IMPRESSION_AD_ID, adVideoImpression.getAdId());
        values.put(AD_VIDEO_IMPRESSION_AD_UNIQUE_ID, adVideoImpression.getAdUniqueIdentity());
        values.put(AD_VIDEO_IMPRESSION_APP_ID, adVideoImpression.getApplicationId());
        values.put(AD_VIDEO_IMPRESSION_USER_ID, adVideoImpression.getUserId());
        values.put(AD_VIDEO_IMPRESSION_ISSUE, adVideoImpression.getIssue());
        values.put(AD_VIDEO_IMPRESSION_ARTICLE_NO, adVideoImpression.getArticleNo());
        values.put(AD_VIDEO_IMPRESSION_VIDEO_ID, adVideoImpression.getVideoId());
        values.put(AD_VIDEO_IMPRESSION_DURATION, adVideoImpression.getDuration());
        values.put(AD_VIDEO_IMPRESSION_PLAYED_DURATION, adVideoImpression.getPlayedDuration());
        values.put(AD_VIDEO_IMPRESSION_DEVICE_TYPE, adVideoImpression.getDeviceType());
        values.put(AD_VIDEO_IMPRESSION_DEVICE, adVideoImpression.getDevice());
        values.put(AD_VIDEO_IMPRESSION_OS_VERSION, adVideoImpression.getOsVersion());
        values.put(AD_VIDEO_IMPRESSION_COUNTRY, adVideoImpression.getCountry());
        values.put(AD_VIDEO_IMPRESSION_MODE, adVideoImpression.getMode());
        values.put(AD_VIDEO_IMPRESSION_SYNC_STATUS, adVideoImpression.getSyncStatus());
        values.put(AD_VIDEO_IMPRESSION_TIMESTAMP, adVideoImpression.getImpressionTimestamp());

        return values;
    }

    /**
     * create ContentValues for the ApplicationInfo
     *
     * @param applicationInfo ApplicationInfo object to be converted
     */
    private ContentValues createCVforApplicationInfo(final MK_ApplicationInfo applicationInfo) {

        // ApplicationInfo values; applicationId is both stored and used as the update key in
        // insertApplicationInfo.
        final ContentValues values = new ContentValues();
        values.put(APP_INFO_APPLICATION_ID, applicationInfo.getApplicationId());
        values.put(APP_INFO_APP_VERSION, applicationInfo.getAppVersion());
        values.put(APP_INFO_JOURNAL_INFO_VERSION, applicationInfo.getJournalInfoVersion());
        values.put(APP_INFO_SCRIPTS_VERSION, applicationInfo.getScriptsVersion());
        values.put(APP_INFO_CSS_VERSION, applicationInfo.getCssVersion());
        values.put(APP_INFO_UPDATE_PRIORITY, applicationInfo.getUpdatePriority());
        values.put(APP_INFO_STORE_LINK, applicationInfo.getStoreLink());

        return values;
    }


    /**
     * create ContentValues for a StoreKitUnit
     *
     * @param storeKitUnit StoreKitUnit to be converted
     */
    private ContentValues createCVforStoreKitUnit(StoreKitUnit storeKitUnit) {
        // Store product values; getStoreKitUnit reads back product id, price, title and
        // description.
        final ContentValues values = new ContentValues();
        values.put(IAB_PRODUCT_ID, storeKitUnit.getmSku());
        values.put(IAB_PRICE, storeKitUnit.getmPrice());
        values.put(IAB_PRICE_LOCALE, storeKitUnit.getmPrice());
        values.put(IAB_LOCALIZATION_TITLE, storeKitUnit.getmTitle());
        values.put(IAB_LOCALIZATION_DESCRIPTION, storeKitUnit.getmDescription());
        // Integer division keeps whole seconds: 1700000000500 ms becomes 1700000000.
        values.put(IAB_CREATED_ON, System.currentTimeMillis() / 1000);
        return values;
    }

    /**
     * create ContentValues for an InAppBillingImpression
     *
     * @param inAppBillingImpression InAppBillingImpression to be converted
     */
    private ContentValues createCVforInAppBillingImpression(MK_InAppBillingImpression inAppBillingImpression) {
        // Purchase values; entryId becomes the key for updateIABImpressionSyncStatus and
        // syncStatus decides whether the row counts as unsent.
        final ContentValues values = new ContentValues();
        values.put(IAB_IMPRESSION_ENTRY_ID, inAppBillingImpression.getEntryId());
        values.put(IAB_IMPRESSION_ORDER_ID, inAppBillingImpression.getOrderId());
        values.put(IAB_IMPRESSION_PURCHASE_TIME, inAppBillingImpression.getPurchaseTime());
        values.put(IAB_IMPRESSION_PRODUCT_ID, inAppBillingImpression.getProductId());
        values.put(IAB_IMPRESSION_PURCHASE_STATE, inAppBillingImpression.getPurchaseState());
        values.put(IAB_IMPRESSION_PURCHASE_TOKEN, inAppBillingImpression.getPurchaseToken());
        values.put(IAB_IMPRESSION_ISSUE_U_ID, inAppBillingImpression.getIssueUniqueIdentity());
        values.put(IAB_IMPRESSION_USER_ID, inAppBillingImpression.getUserId());
        values.put(IAB_IMPRESSION_APP_ID, inAppBillingImpression.getApplicationId());
        values.put(IAB_IMPRESSION_DEVICE_UUID, inAppBillingImpression.getDeviceUUID());
        values.put(IAB_IMPRESSION_DEVICE_TYPE, inAppBillingImpression.getDeviceType());
        values.put(IAB_IMPRESSION_DEVICE, inAppBillingImpression.getDevice());
        values.put(IAB_IMPRESSION_OS_VERSION, inAppBillingImpression.getOsVersion());
        values.put(IAB_IMPRESSION_COUNTRY, inAppBillingImpression.getCountry());
        values.put(IAB_IMPRESSION_MODE, inAppBillingImpression.getMode());
        values.put(IAB_IMPRESSION_SYNC_STATUS, inAppBillingImpression.getSyncStatus());
        values.put(IAB_IMPRESSION_IMPRESSION_TIMESTAMP, inAppBillingImpression.getImpressionTimestamp());

        return values;
    }

    /**
     * create ContentValues for the default user
     *
     * @param UserName UserName to be stored
     * @param UserId   UserId to be stored
     */
    private ContentValues createCVforDefaultUSer(String UserName, String UserId) {
        // Two columns only; the values are stored exactly as passed, including null.
        final ContentValues values = new ContentValues();
        values.put(DEFAULT_USER_USER_NAME, UserName);
        values.put(DEFAULT_USER_USER_ID, UserId);
        return values;
    }

    /**
     * create ContentValues for a ServerBookmark
     *
     * @param serverBookmark ServerBookmark object to be converted
     */
    private ContentValues createCVforServerBookmark(ServerBookmark serverBookmark) {
        // Holds the same three columns that insertServerBookmark writes through its own SQL.
        final ContentValues values = new ContentValues();
        values.put(SERVER_BOOKMARK_USER_ID, serverBookmark.getUserId());
        values.put(SERVER_BOOKMARK_BOOKMARK_JSON, serverBookmark.getBookmarkJson());
        // lastSyncedOn is read back as a long by getServerBookmark.
        values.put(SERVER_BOOKMARK_LAST_SYNCED_ON, serverBookmark.getLastSyncedOn());
        return values;
    }




    /**
     * get all issues ordered by year and volume number
     */
    @SuppressLint("NewApi")
    public ArrayList<MK_Issue> getAllUserIssues() {
        // Sorts by year, then by the digits of volNo: "Vol. 12 No. 3" loses " No. " to become
        // "Vol. 123", then loses "Vol. " to become "123", which is cast to 123.
        String sql = "SELECT * FROM " + ISSUE + " ORDER BY " + YEAR + ", cast(replace(replace(" + VOLUME_NO + ", ' No. ', ''), 'Vol. ', '') AS INTEGER ) ";
        // No ? marks, so no bind arguments are passed.
        final Cursor cursor = db.rawQuery(sql, null);
        // A new list per call, so an empty table gives an empty list, never null.
        issueList = new ArrayList<MK_Issue>();
        // The loop only runs when at least one row came back; otherwise the cursor is closed and
        // the empty list returned.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Issue issue = new MK_Issue();
                issue.setIssueId(cursor.getString(cursor.getColumnIndex(ISSUE_ID)));
                issue.setUniqueIdentity(cursor.getString(cursor.getColumnIndex(UNIQUE_IDENTITY)));
                issue.setApplicationId(cursor.getString(cursor.getColumnIndex(APPLICATION_ID)));
                issue.setMonth(cursor.getString(cursor.getColumnIndex(MONTH)));
                issue.setYear(cursor.getInt(cursor.getColumnIndex(YEAR)));
                issue.setVolNo(cursor.getString(cursor.getColumnIndex(VOLUME_NO)));
                issue.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                // Html.escapeHtml exists from API 16 (JELLY_BEAN); older devices use
                // TextUtils.htmlEncode. Both turn "a < b" into "a &lt; b".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Abstract text is HTML-escaped here, while getIssueByUniqueIdentity and
                    // getIssueForProductIdentifier return it unescaped.
                    issue.setAbstractText("" + Html.escapeHtml(cursor.getString(cursor.getColumnIndex(ABSTRACT_TEXT))));
                } else {
                    issue.setAbstractText("" + TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex(ABSTRACT_TEXT))));
                }

                issue.setThumbnailURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                issue.setZipURL(cursor.getString(cursor.getColumnIndex(ZIP_URL)));
                issue.setZipSize(cursor.getString(cursor.getColumnIndex(ZIP_SIZE)));
                issue.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                issue.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
                issue.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
                issue.setServerVersion(cursor.getString(cursor.getColumnIndex(SERVER_VERSION)));
                issue.setMode(cursor.getInt(cursor.getColumnIndex(MODE)));
                issue.setUpdateType(cursor.getInt(cursor.getColumnIndex(UPDATE_TYPE)));
                issue.setUpdateURL(cursor.getString(cursor.getColumnIndex(UPDATE_URL)));
                issue.setProductId(cursor.getString(cursor.getColumnIndex(PRODUCT_ID)));
                issue.setPageNo(cursor.getString(cursor.getColumnIndex(PAGE_NO)));
                issue.setSuppliment(cursor.getInt(cursor.getColumnIndex(IS_SUPPLIMENT)));
                issue.setNotificationText(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TEXT)));
                issue.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
                // downloadedAs is read as an int; getAllIssues filters on the same column.
                issue.setDownloadedAs(cursor.getInt(cursor.getColumnIndex(DOWNLOADED_AS)));

                issueList.add(issue);
                // Advancing until isAfterLast turns each row into one issue, in the order the SQL
                // sorted them.
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }

        return issueList;
    }

    /**
     * get all issues of a type with the given downloaded state
     */
    @SuppressLint("NewApi")
    public ArrayList<MK_Issue> getAllIssues(int type, int downloadedAs) {
        // type and downloadedAs are written into the SQL as numbers; the order is the same
        // year-then-volume order as getAllUserIssues.
        String sql = "SELECT * FROM " + ISSUE + " WHERE " + TYPE + " = " + type + " AND " + DOWNLOADED_AS + " = " + downloadedAs + " ORDER BY " + YEAR + ", cast(replace(replace(" + VOLUME_NO + ", ' No. ', ''), 'Vol. ', '') AS INTEGER ) ";
        // No ? marks, so no bind arguments are passed.
        final Cursor cursor = db.rawQuery(sql, null);
        issueList = new ArrayList<MK_Issue>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Issue issue = new MK_Issue();
                issue.setIssueId(cursor.getString(cursor.getColumnIndex(ISSUE_ID)));
                issue.setUniqueIdentity(cursor.getString(cursor.getColumnIndex(UNIQUE_IDENTITY)));
                issue.setApplicationId(cursor.getString(cursor.getColumnIndex(APPLICATION_ID)));
                issue.setMonth(cursor.getString(cursor.getColumnIndex(MONTH)));
                issue.setYear(cursor.getInt(cursor.getColumnIndex(YEAR)));
                issue.setVolNo(cursor.getString(cursor.getColumnIndex(VOLUME_NO)));
                issue.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                // Same HTML escaping rule as getAllUserIssues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    issue.setAbstractText("" + Html.escapeHtml(cursor.getString(cursor.getColumnIndex(ABSTRACT_TEXT))));
                } else {
                    issue.setAbstractText("" + TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex(ABSTRACT_TEXT))));
                }

                issue.setThumbnailURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                issue.setZipURL(cursor.getString(cursor.getColumnIndex(ZIP_URL)));
                issue.setZipSize(cursor.getString(cursor.getColumnIndex(ZIP_SIZE)));
                issue.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                issue.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
                issue.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
                issue.setServerVersion(cursor.getString(cursor.getColumnIndex(SERVER_VERSION)));
                issue.setMode(cursor.getInt(cursor.getColumnIndex(MODE)));
                issue.setUpdateType(cursor.getInt(cursor.getColumnIndex(UPDATE_TYPE)));
                issue.setUpdateURL(cursor.getString(cursor.getColumnIndex(UPDATE_URL)));
                issue.setProductId(cursor.getString(cursor.getColumnIndex(PRODUCT_ID)));
                issue.setPageNo(cursor.getString(cursor.getColumnIndex(PAGE_NO)));
                issue.setSuppliment(cursor.getInt(cursor.getColumnIndex(IS_SUPPLIMENT)));
                issue.setNotificationText(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TEXT)));
                issue.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
                issue.setDownloadedAs(cursor.getInt(cursor.getColumnIndex(DOWNLOADED_AS)));

                issueList.add(issue);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }

        return issueList;
    }

    /**
     * get issue detail based on unique identity
     */
    public MK_Issue getIssueByUniqueIdentity(String uniqueIdentity) {
        // Matches on uniqueIdentity with a bound argument.
        String sql = "SELECT * FROM " + ISSUE + " WHERE " + UNIQUE_IDENTITY + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(uniqueIdentity));
        // Stays null when no row matches.
        MK_Issue issue = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // If several rows share the unique identity, each one overwrites issue and the last
            // row read is returned.
            while (!cursor.isAfterLast()) {
                issue = new MK_Issue();
                issue.setIssueId(cursor.getString(cursor.getColumnIndex(ISSUE_ID)));
                issue.setUniqueIdentity(cursor.getString(cursor.getColumnIndex(UNIQUE_IDENTITY)));
                issue.setApplicationId(cursor.getString(cursor.getColumnIndex(APPLICATION_ID)));
                issue.setMonth(cursor.getString(cursor.getColumnIndex(MONTH)));
                issue.setYear(cursor.getInt(cursor.getColumnIndex(YEAR)));
                issue.setVolNo(cursor.getString(cursor.getColumnIndex(VOLUME_NO)));
                issue.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                // Abstract text comes back as stored, without the HTML escaping the list methods
                // apply.
                issue.setAbstractText(cursor.getString(cursor.getColumnIndex(ABSTRACT_TEXT)));
                issue.setThumbnailURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                issue.setZipURL(cursor.getString(cursor.getColumnIndex(ZIP_URL)));
                issue.setZipSize(cursor.getString(cursor.getColumnIndex(ZIP_SIZE)));
                issue.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                issue.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
                issue.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
                issue.setServerVersion(cursor.getString(cursor.getColumnIndex(SERVER_VERSION)));
                issue.setMode(cursor.getInt(cursor.getColumnIndex(MODE)));
                issue.setUpdateType(cursor.getInt(cursor.getColumnIndex(UPDATE_TYPE)));
                issue.setUpdateURL(cursor.getString(cursor.getColumnIndex(UPDATE_URL)));
                issue.setProductId(cursor.getString(cursor.getColumnIndex(PRODUCT_ID)));
                issue.setPageNo(cursor.getString(cursor.getColumnIndex(PAGE_NO)));
                issue.setSuppliment(cursor.getInt(cursor.getColumnIndex(IS_SUPPLIMENT)));
                issue.setNotificationText(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TEXT)));
                issue.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
                issue.setDownloadedAs(cursor.getInt(cursor.getColumnIndex(DOWNLOADED_AS)));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
            // Returns null, not an empty issue, when nothing matched.
            issue = null;
            return issue;
        }
        return issue;
    }

    /**
     * get all chapters of an issue
     */
    public ArrayList<MK_Chapter> selectAllChapters(String issueUniqueIdentityToSearch) {

        // Chapters of one issue, ordered by chapterId and then chapterType.
        String sql = "SELECT * FROM " + CHAPTER + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ? ORDER BY " + CHAPTER_ID + ", " + CHAPTER_TYPE;
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentityToSearch));
        // A new list per call, so no match gives an empty list.
        chapterList = new ArrayList<MK_Chapter>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Chapter chapter = new MK_Chapter();
                chapter.setChapterId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
                chapter.setTitle(cursor.getString(cursor.getColumnIndex(CHAPTER_TITLE)));
                chapter.setTitleText(cursor.getString(cursor.getColumnIndex(TITLE_TEXT)));
                chapter.setThumbnailURL(cursor.getString(cursor.getColumnIndex(CHAPTER_THUMBNAIL_URL)));
                chapter.setPageURL(cursor.getString(cursor.getColumnIndex(PAGE_URL)));
                chapter.setAbstractText(cursor.getString(cursor.getColumnIndex(CHAPTER_ABSTRACT_TEXT)));
                chapter.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(ISSUE_UNIQUE_IDENTITY)));
                chapter.setTextContent(cursor.getString(cursor.getColumnIndex(TEXT_CONTENT)));
                chapter.setChapterType(cursor.getString(cursor.getColumnIndex(CHAPTER_TYPE)));
                chapter.setSerializationInfo(cursor.getString(cursor.getColumnIndex(SERIALIZATION_INFO)));
                // Runs one extra query per chapter through isBookmarked; the flag holds the
                // bookmarkId text, or "" when no active chapter bookmark exists.
                chapter.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)), MKConstants.BOOKMARK_CHAPTER));
                chapterList.add(chapter);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return chapterList;
    }

    /**
     * get page url by chapter id
     */
    public String getPageUrlByChapterId(String chapterId) {
        // Only the page URL column is fetched.
        String sql = "SELECT " + PAGE_URL + " FROM " + CHAPTER + " WHERE " + CHAPTER_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        String pageUrl = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // With more than one matching row, the last one read wins.
                pageUrl = cursor.getString(cursor.getColumnIndex(PAGE_URL));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
            // Returns null when no chapter has this id.
            return null;
        }
        return pageUrl;
    }

    /**
     * get chapter by chapter id
     */
    public MK_Chapter getChapterbyChapterId(String chapterId) {
        // All columns of the chapter with the given id.
        String sql = "SELECT * FROM " + CHAPTER + " WHERE " + CHAPTER_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        MK_Chapter chapter = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // If several rows share the id, each one replaces chapter and the last row read is
            // returned.
            while (!cursor.isAfterLast()) {
                chapter = new MK_Chapter();
                chapter.setChapterId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
                chapter.setTitle(cursor.getString(cursor.getColumnIndex(CHAPTER_TITLE)));
                chapter.setTitleText(cursor.getString(cursor.getColumnIndex(TITLE_TEXT)));
                chapter.setThumbnailURL(cursor.getString(cursor.getColumnIndex(CHAPTER_THUMBNAIL_URL)));
                chapter.setPageURL(cursor.getString(cursor.getColumnIndex(PAGE_URL)));
                chapter.setAbstractText(cursor.getString(cursor.getColumnIndex(CHAPTER_ABSTRACT_TEXT)));
                chapter.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(ISSUE_UNIQUE_IDENTITY)));
                chapter.setTextContent(cursor.getString(cursor.getColumnIndex(TEXT_CONTENT)));
                chapter.setChapterType(cursor.getString(cursor.getColumnIndex(CHAPTER_TYPE)));
                chapter.setSerializationInfo(cursor.getString(cursor.getColumnIndex(SERIALIZATION_INFO)));
                // Same per-row bookmark lookup as selectAllChapters.
                chapter.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)), MKConstants.BOOKMARK_CHAPTER));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
            // Returns null when no chapter has this id.
            return null;
        }
        return chapter;
    }

    /**
     * get titles and chapter types of all chapters of an issue
     */
    public ArrayList<MK_Chapter> selectChapterTypes(String issueUniqueIdentityToSearch) {

        // Same query and order as selectAllChapters, but only title and chapterType are copied
        // out.
        String sql = "SELECT * FROM " + CHAPTER + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ? ORDER BY " + CHAPTER_ID + ", " + CHAPTER_TYPE;
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentityToSearch));
        // Assigns chapterList, the same field selectAllChapters uses, so it now points at this
        // result.
        chapterList = new ArrayList<MK_Chapter>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Chapter chapter = new MK_Chapter();
                // An empty chapterType leaves the entity's type unset; any other value is copied
                // together with the title.
                if (cursor.getString(cursor.getColumnIndex(CHAPTER_TYPE)).equals("")) {
                    chapter.setTitle(cursor.getString(cursor.getColumnIndex(CHAPTER_TITLE)));
                } else {
                    chapter.setTitle(cursor.getString(cursor.getColumnIndex(CHAPTER_TITLE)));
                    chapter.setChapterType(cursor.getString(cursor.getColumnIndex(CHAPTER_TYPE)));
                }

                chapterList.add(chapter);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return chapterList;
    }

    /**
     * get server article id for article
     */
    public String selectServerArticleIdForArticle(String articleId) {
        // Starts empty so a row whose loop never runs still returns "".
        String articleID = "";
        // The server article id is derived from the chapter's page URL.
        String sql = "SELECT " + PAGE_URL + " FROM " + CHAPTER + " WHERE " + CHAPTER_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(articleId));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                articleID = cursor.getString(cursor.getColumnIndex(PAGE_URL));
                // Strips the page prefix and extension: "View/1234.htm" becomes "1234"; every
                // occurrence of each piece is removed, not just a leading or trailing one.
                articleID = articleID.replace("View/", "");
                articleID = articleID.replace(".htm", "");

                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
            // Returns "" when no chapter has this id.
            return "";
        }
        return articleID;
    }

    /**
     * get all images of an issue
     */
    public ArrayList<MK_Image> selectAllImages(String issueUniqueIdentityToSearch) {

        // Images of one issue ordered by chapterId; ISSUE_UNIQUE_IDENTITY has the same text as
        // IMAGE_ISSUE_UNIQUE_ID.
        String sql = "SELECT * FROM " + IMAGE + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ? ORDER BY " + IMAGE_CHAPTER_ID;
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentityToSearch));
        imageList = new ArrayList<MK_Image>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Image image = new MK_Image();
                image.setImageId(cursor.getString(cursor.getColumnIndex(IMAGE_ID)));
                // Both thumbnail setters get the same stored thumbnailURL value.
                image.setThumbnailURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                image.setThumbnailImgURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                image.setImagefileURL(cursor.getString(cursor.getColumnIndex(IMAGE_FILE_URL)));
                image.setImageCaption(cursor.getString(cursor.getColumnIndex(IMAGE_CAPTION)));
                image.setImageTargetText(cursor.getString(cursor.getColumnIndex(IMAGE_TARGET_TEXT)));
                // The local flag is read back as a string.
                image.setImageLocally(cursor.getString(cursor.getColumnIndex(IS_IMAGE_LOCAL)));
                image.setChapterId(cursor.getString(cursor.getColumnIndex(IMAGE_CHAPTER_ID)));
                image.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(IMAGE_ISSUE_UNIQUE_ID)));
                // One extra query per image: isBookmarked gets the image id with the image
                // bookmark type and returns its bookmarkId or "".
                image.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(IMAGE_ID)), MKConstants.BOOKMARK_IMAGE));
                imageList.add(image);
                cursor.moveToNext();
            }

            cursor.close();

        } else {


            cursor.close();
        }


        return imageList;
    }

    /**
     * get all images for a chapter
     */
    public ArrayList<MK_Image> selectAllImagesForChapter(String ChapterIdToSearch) {

        // Images of one chapter; no ORDER BY, so they come back in whatever order SQLite returns.
        String sql = "SELECT * FROM " + IMAGE + " WHERE " + IMAGE_CHAPTER_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(ChapterIdToSearch));
        // Replaces imageList, the field selectAllImages also uses.
        imageList = new ArrayList<MK_Image>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Image image = new MK_Image();
                image.setImageId(cursor.getString(cursor.getColumnIndex(IMAGE_ID)));
                image.setThumbnailURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                image.setThumbnailImgURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                image.setImagefileURL(cursor.getString(cursor.getColumnIndex(IMAGE_FILE_URL)));
                image.setImageCaption(cursor.getString(cursor.getColumnIndex(IMAGE_CAPTION)));
                image.setImageTargetText(cursor.getString(cursor.getColumnIndex(IMAGE_TARGET_TEXT)));
                image.setImageLocally(cursor.getString(cursor.getColumnIndex(IS_IMAGE_LOCAL)));
                image.setChapterId(cursor.getString(cursor.getColumnIndex(IMAGE_CHAPTER_ID)));
                image.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(IMAGE_ISSUE_UNIQUE_ID)));
                // Same per-image bookmark lookup as selectAllImages.
                image.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(IMAGE_ID)), MKConstants.BOOKMARK_IMAGE));
                imageList.add(image);
                cursor.moveToNext();
            }

            cursor.close();

        } else {


            cursor.close();
        }


        return imageList;
    }

    /**
     * get all videos of an issue
     */
    public ArrayList<MK_Video> selectAllVideos(String issueUniqueIdentityToSearch) {

        // Videos of one issue ordered by chapterId.
        String sql = "SELECT * FROM " + VIDEO + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ? ORDER BY " + VIDEO_CHAPTER_ID;
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentityToSearch));
        videoList = new ArrayList<MK_Video>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Video video = new MK_Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setThumbnailURL(cursor.getString(cursor.getColumnIndex(VIDEO_THUMBNAIL_URL)));
                // Both thumbnail setters get the same stored thumbnailURL value.
                video.setThumbnailImgURL(cursor.getString(cursor.getColumnIndex(VIDEO_THUMBNAIL_URL)));
                video.setVideofileURL(cursor.getString(cursor.getColumnIndex(VIDEO_FILE_URL)));
                video.setLengthofVideo(cursor.getString(cursor.getColumnIndex(LENGTH_OF_VIDEO)));
                video.setVideoCaption(cursor.getString(cursor.getColumnIndex(VIDEO_CAPTION)));
                video.setVideoTargetText(cursor.getString(cursor.getColumnIndex(VIDEO_TARGET)));
                video.setVideoLocally(cursor.getString(cursor.getColumnIndex(IS_VIDEO_LOCAL)));
                video.setChapterId(cursor.getString(cursor.getColumnIndex(VIDEO_CHAPTER_ID)));
                video.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(VIDEO_ISSUE_UNIQUE_ID)));
                // One extra query per video: isBookmarked gets the video id with the video
                // bookmark type.
                video.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(VIDEO_ID)), MKConstants.BOOKMARK_VIDEO));
                videoList.add(video);
                cursor.moveToNext();
            }

            cursor.close();

        } else {


            cursor.close();
        }


        return videoList;
    }

    /**
     * get all videos for a chapter
     */
    public ArrayList<MK_Video> selectAllVideosForChapter(String ChapterIdToSearch) {

        // Videos of one chapter; no ORDER BY, so the order is whatever SQLite returns.
        String sql = "SELECT * FROM " + VIDEO + " WHERE " + VIDEO_CHAPTER_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(ChapterIdToSearch));
        videoList = new ArrayList<MK_Video>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Video video = new MK_Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setThumbnailURL(cursor.getString(cursor.getColumnIndex(VIDEO_THUMBNAIL_URL)));
                video.setThumbnailImgURL(cursor.getString(cursor.getColumnIndex(VIDEO_THUMBNAIL_URL)));
                video.setVideofileURL(cursor.getString(cursor.getColumnIndex(VIDEO_FILE_URL)));
                video.setLengthofVideo(cursor.getString(cursor.getColumnIndex(LENGTH_OF_VIDEO)));
                video.setVideoCaption(cursor.getString(cursor.getColumnIndex(VIDEO_CAPTION)));
                video.setVideoTargetText(cursor.getString(cursor.getColumnIndex(VIDEO_TARGET)));
                video.setVideoLocally(cursor.getString(cursor.getColumnIndex(IS_VIDEO_LOCAL)));
                video.setChapterId(cursor.getString(cursor.getColumnIndex(VIDEO_CHAPTER_ID)));
                video.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(VIDEO_ISSUE_UNIQUE_ID)));
                // Same per-video bookmark lookup as selectAllVideos.
                video.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(VIDEO_ID)), MKConstants.BOOKMARK_VIDEO));
                videoList.add(video);
                cursor.moveToNext();
            }

            cursor.close();

        } else {


            cursor.close();
        }


        return videoList;
    }

    /**
     * get an image by image id
     */
    public MK_Image selectImageById(String imageId) {

        // Looks one image up by imageId.
        String sql = "SELECT * FROM " + IMAGE + " WHERE " + IMAGE_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(imageId));
        MK_Image image = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // If several rows share the id, the last one read is returned.
            while (!cursor.isAfterLast()) {
                image = new MK_Image();
                image.setImageId(cursor.getString(cursor.getColumnIndex(IMAGE_ID)));
                image.setThumbnailURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                image.setThumbnailImgURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                image.setImagefileURL(cursor.getString(cursor.getColumnIndex(IMAGE_FILE_URL)));
                image.setImageCaption(cursor.getString(cursor.getColumnIndex(IMAGE_CAPTION)));
                image.setImageTargetText(cursor.getString(cursor.getColumnIndex(IMAGE_TARGET_TEXT)));
                image.setImageLocally(cursor.getString(cursor.getColumnIndex(IS_IMAGE_LOCAL)));
                image.setChapterId(cursor.getString(cursor.getColumnIndex(IMAGE_CHAPTER_ID)));
                image.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(IMAGE_ISSUE_UNIQUE_ID)));
                image.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(IMAGE_ID)), MKConstants.BOOKMARK_IMAGE));
                cursor.moveToNext();
            }

            cursor.close();

        } else {


            cursor.close();
            // Returns null when no image has this id.
            return null;
        }


        return image;
    }

    /**
     * get a video by video id
     */
    public MK_Video selectVideoByVideoId(String vidoId) {

        // Looks one video up by videoId.
        String sql = "SELECT * FROM " + VIDEO + " WHERE " + VIDEO_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(vidoId));
        MK_Video video = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // If several rows share the id, the last one read is returned.
            while (!cursor.isAfterLast()) {
                video = new MK_Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setThumbnailURL(cursor.getString(cursor.getColumnIndex(VIDEO_THUMBNAIL_URL)));
                video.setThumbnailImgURL(cursor.getString(cursor.getColumnIndex(VIDEO_THUMBNAIL_URL)));
                video.setVideofileURL(cursor.getString(cursor.getColumnIndex(VIDEO_FILE_URL)));
                video.setLengthofVideo(cursor.getString(cursor.getColumnIndex(LENGTH_OF_VIDEO)));
                video.setVideoCaption(cursor.getString(cursor.getColumnIndex(VIDEO_CAPTION)));
                video.setVideoTargetText(cursor.getString(cursor.getColumnIndex(VIDEO_TARGET)));
                video.setVideoLocally(cursor.getString(cursor.getColumnIndex(IS_VIDEO_LOCAL)));
                video.setChapterId(cursor.getString(cursor.getColumnIndex(VIDEO_CHAPTER_ID)));
                video.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(VIDEO_ISSUE_UNIQUE_ID)));
                video.setBookmarked(isBookmarked(cursor.getString(cursor.getColumnIndex(VIDEO_ID)), MKConstants.BOOKMARK_VIDEO));
                cursor.moveToNext();
            }

            cursor.close();

        } else {


            cursor.close();
            // Returns null when no video has this id.
            return null;
        }


        return video;
    }

    /**
     * get all active advertisements
     */
    public ArrayList<MK_Advertisement> selectAllAdvertisements() {

        // Only advertisements whose status is 1; rows with any other status are left out.
        String sql = "SELECT * FROM " + ADVERTISEMENT + " WHERE " + AD_STATUS + " = 1";
        final Cursor cursor = db.rawQuery(sql, null);
        // A new list per call, so no active advertisement gives an empty list.
        advertisementList = new ArrayList<MK_Advertisement>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Advertisement advertisement = new MK_Advertisement();
                advertisement.setAdId(cursor.getString(cursor.getColumnIndex(AD_AD_ID)));
                advertisement.setUniqueIdentity(cursor.getString(cursor.getColumnIndex(AD_UNIQUE_ID)));
                advertisement.setZipURL(cursor.getString(cursor.getColumnIndex(AD_ZIP_URL)));
                advertisement.setMode(cursor.getInt(cursor.getColumnIndex(AD_MODE)));
                advertisement.setPriority(cursor.getInt(cursor.getColumnIndex(AD_PRIORITY)));
                advertisement.setIssues(cursor.getString(cursor.getColumnIndex(AD_ISSUES)));
                advertisement.setChapterNumbers(cursor.getString(cursor.getColumnIndex(AD_CHAPTER_NO)));
                advertisement.setAdType(cursor.getInt(cursor.getColumnIndex(AD_TYPE)));
                advertisement.setDisplayType(cursor.getInt(cursor.getColumnIndex(AD_DISPLAY_TYPE)));
                advertisement.setDisplayView(cursor.getInt(cursor.getColumnIndex(AD_DISPLAY_VIEW)));
                advertisement.setDisplayLocation(cursor.getInt(cursor.getColumnIndex(AD_DISPLAY_LOCATION)));
                advertisement.setHeight(cursor.getInt(cursor.getColumnIndex(AD_HEIGHT)));
                // Dates and createdOn are read as longs, as they were stored.
                advertisement.setStartDate(cursor.getLong(cursor.getColumnIndex(AD_START_DATE)));
                advertisement.setEndDate(cursor.getLong(cursor.getColumnIndex(AD_END_DATE)));
                advertisement.setNumberOfDays(cursor.getInt(cursor.getColumnIndex(AD_NO_OF_DAYS)));
                advertisement.setNumberOfImpressions(cursor.getInt(cursor.getColumnIndex(AD_NO_OF_IMPRESSIONS)));
                advertisement.setCurrentImpressionCount(cursor.getInt(cursor.getColumnIndex(AD_IMPRESSION_COUNT)));
                advertisement.setStatus(cursor.getInt(cursor.getColumnIndex(AD_STATUS)));
                advertisement.setState(cursor.getInt(cursor.getColumnIndex(AD_STATE)));
                advertisement.setCreatedOn(cursor.getLong(cursor.getColumnIndex(AD_CREATED_ON)));
                advertisementList.add(advertisement);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        return advertisementList;
    }

    /**
     * get all active and downloaded advertisements
     */
    public ArrayList<MK_Advertisement> selectAllDownloadedAdvertisements() {

        // Narrower than selectAllAdvertisements: status must be 1 and state must be 2;
        // updateAdvertisementState and updateAdvertisementStatus change those two columns.
        String sql = "SELECT * FROM " + ADVERTISEMENT + " WHERE " + AD_STATUS + " = 1 AND " + AD_STATE + " = 2";
        final Cursor cursor = db.rawQuery(sql, null);
        // Replaces advertisementList, the field selectAllAdvertisements also uses.
        advertisementList = new ArrayList<MK_Advertisement>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Advertisement advertisement = new MK_Advertisement();
                advertisement.setAdId(cursor.getString(cursor.getColumnIndex(AD_AD_ID)));
                advertisement.setUniqueIdentity(cursor.getString(cursor.getColumnIndex(AD_UNIQUE_ID)));
                advertisement.setZipURL(cursor.getString(cursor.getColumnIndex(AD_ZIP_URL)));
                advertisement.setMode(cursor.getInt(cursor.getColumnIndex(AD_MODE)));
                advertisement.setPriority(cursor.getInt(cursor.getColumnIndex(AD_PRIORITY)));
                advertisement.setIssues(cursor.getString(cursor.getColumnIndex(AD_ISSUES)));
                advertisement.setChapterNumbers(cursor.getString(cursor.getColumnIndex(AD_CHAPTER_NO)));
                advertisement.setAdType(cursor.getInt(cursor.getColumnIndex(AD_TYPE)));
                advertisement.setDisplayType(cursor.getInt(cursor.getColumnIndex(AD_DISPLAY_TYPE)));
                advertisement.setDisplayView(cursor.getInt(cursor.getColumnIndex(AD_DISPLAY_VIEW)));
                advertisement.setDisplayLocation(cursor.getInt(cursor.getColumnIndex(AD_DISPLAY_LOCATION)));
                advertisement.setHeight(cursor.getInt(cursor.getColumnIndex(AD_HEIGHT)));
                advertisement.setStartDate(cursor.getLong(cursor.getColumnIndex(AD_START_DATE)));
                advertisement.setEndDate(cursor.getLong(cursor.getColumnIndex(AD_END_DATE)));
                advertisement.setNumberOfDays(cursor.getInt(cursor.getColumnIndex(AD_NO_OF_DAYS)));
                advertisement.setNumberOfImpressions(cursor.getInt(cursor.getColumnIndex(AD_NO_OF_IMPRESSIONS)));
                advertisement.setCurrentImpressionCount(cursor.getInt(cursor.getColumnIndex(AD_IMPRESSION_COUNT)));
                advertisement.setStatus(cursor.getInt(cursor.getColumnIndex(AD_STATUS)));
                advertisement.setState(cursor.getInt(cursor.getColumnIndex(AD_STATE)));
                advertisement.setCreatedOn(cursor.getLong(cursor.getColumnIndex(AD_CREATED_ON)));
                advertisementList.add(advertisement);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        return advertisementList;
    }

    /**
     * get all bookmarks for an issue
     */
    public ArrayList<MK_Bookmark> selectAllBookmarksForIssue(String issueUniqueIdentityToSearch) {
        // Logs the issue id at error level on every call.
        Log.e(tag, issueUniqueIdentityToSearch);
        // Only active (status 1) and visible (visibility 1) bookmarks of the issue, grouped by
        // bookmarkType.
        String sql = "SELECT * FROM " + BOOKMARK + " WHERE " + BOOKMARK_ISSUE_UNIQUE_ID + " = ? AND " + BOOKMARK_STATUS + " = 1 AND " + BOOKMARK_VISIBILITY + " = 1 ORDER BY " + BOOKMARK_TYPE;
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentityToSearch));
        // Logs the row count with the SQL text used as the log tag.
        Log.d(sql, "BOOKMARK : cursor count " + cursor.getCount() + " QUERY " + sql);
        bookmarkList = new ArrayList<MK_Bookmark>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                final MK_Bookmark bookmark = new MK_Bookmark();
                bookmark.setBookmarkId(cursor.getString(cursor.getColumnIndex(BOOKMARK_ID)));
                bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(BOOKMARK_CHAPTER_ID)));
                bookmark.setBookmarkTargetId(cursor.getString(cursor.getColumnIndex(BOOKMARK_TARGET_ID)));
                bookmark.setBookmarkType(cursor.getString(cursor.getColumnIndex(BOOKMARK_TYPE)));
                bookmark.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(BOOKMARK_ISSUE_UNIQUE_ID)));
                bookmark.setBookmarkText(cursor.getString(cursor.getColumnIndex(BOOKMARK_TEXT)));
                bookmark.setUuid(cursor.getString(cursor.getColumnIndex(BOOKMARK_UUID)));
                bookmark.setStatus(cursor.getInt(cursor.getColumnIndex(BOOKMARK_STATUS)));
                bookmark.setVisibility(cursor.getInt(cursor.getColumnIndex(BOOKMARK_VISIBILITY)));
                // updatedOn is read back as a long.
                bookmark.setUpdatedOn(cursor.getLong(cursor.getColumnIndex(BOOKMARK_UPDATED_ON)));
                bookmarkList.add(bookmark);

                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return bookmarkList;
    }

    /**
     * get all active and visible bookmarks
     */
    public ArrayList<MK_Bookmark> selectAllBookmarks() {

        // Same filters as selectAllBookmarksForIssue but across all issues.
        String sql = "SELECT * FROM " + BOOKMARK + "  WHERE " + BOOKMARK_STATUS + " = 1 AND " + BOOKMARK_VISIBILITY + " = 1 ORDER BY " + BOOKMARK_TYPE;
        final Cursor cursor = db.rawQuery(sql, null);
        bookmarkList = new ArrayList<MK_Bookmark>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Bookmark bookmark = new MK_Bookmark();
                bookmark.setBookmarkId(cursor.getString(cursor.getColumnIndex(BOOKMARK_ID)));
                bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(BOOKMARK_CHAPTER_ID)));
                bookmark.setBookmarkTargetId(cursor.getString(cursor.getColumnIndex(BOOKMARK_TARGET_ID)));
                bookmark.setBookmarkType(cursor.getString(cursor.getColumnIndex(BOOKMARK_TYPE)));
                bookmark.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(BOOKMARK_ISSUE_UNIQUE_ID)));
                bookmark.setBookmarkText(cursor.getString(cursor.getColumnIndex(BOOKMARK_TEXT)));
                bookmark.setUuid(cursor.getString(cursor.getColumnIndex(BOOKMARK_UUID)));
                bookmark.setStatus(cursor.getInt(cursor.getColumnIndex(BOOKMARK_STATUS)));
                bookmark.setVisibility(cursor.getInt(cursor.getColumnIndex(BOOKMARK_VISIBILITY)));
                bookmark.setUpdatedOn(cursor.getLong(cursor.getColumnIndex(BOOKMARK_UPDATED_ON)));
                bookmarkList.add(bookmark);

                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return bookmarkList;
    }

    /**
     * get bookmark for which uuid is sent
     */
    public MK_Bookmark selectBookmarkWithUUID(String uuid) {

        // No status or visibility filter, so a bookmark deleted with status 2 is still found by
        // its uuid.
        String sql = "SELECT * FROM " + BOOKMARK + "  WHERE " + BOOKMARK_UUID + " = ? ";
        final Cursor cursor = db.rawQuery(sql, args(uuid));
        MK_Bookmark bookmark = null;


        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // If several rows share the uuid, the last one read is returned.
            while (!cursor.isAfterLast()) {
                bookmark = new MK_Bookmark();
                bookmark.setBookmarkId(cursor.getString(cursor.getColumnIndex(BOOKMARK_ID)));
                bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(BOOKMARK_CHAPTER_ID)));
                bookmark.setBookmarkTargetId(cursor.getString(cursor.getColumnIndex(BOOKMARK_TARGET_ID)));
                bookmark.setBookmarkType(cursor.getString(cursor.getColumnIndex(BOOKMARK_TYPE)));
                bookmark.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(BOOKMARK_ISSUE_UNIQUE_ID)));
                bookmark.setBookmarkText(cursor.getString(cursor.getColumnIndex(BOOKMARK_TEXT)));
                bookmark.setUuid(cursor.getString(cursor.getColumnIndex(BOOKMARK_UUID)));
                bookmark.setStatus(cursor.getInt(cursor.getColumnIndex(BOOKMARK_STATUS)));
                bookmark.setVisibility(cursor.getInt(cursor.getColumnIndex(BOOKMARK_VISIBILITY)));
                bookmark.setUpdatedOn(cursor.getLong(cursor.getColumnIndex(BOOKMARK_UPDATED_ON)));
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
            // Returns null when no bookmark has this uuid.
            return null;
        }


        return bookmark;
    }

    /**
     * get all bookmarks of a user
     */
    public ArrayList<MK_Bookmark> selectAllUserBookmarks() {

        // Every bookmark row, including ones with status 2 or visibility other than 1, ordered by
        // type.
        String sql = "SELECT * FROM " + BOOKMARK + "  ORDER BY " + BOOKMARK_TYPE;
        final Cursor cursor = db.rawQuery(sql, null);
        bookmarkList = new ArrayList<MK_Bookmark>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Bookmark bookmark = new MK_Bookmark();
                bookmark.setBookmarkId(cursor.getString(cursor.getColumnIndex(BOOKMARK_ID)));
                bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(BOOKMARK_CHAPTER_ID)));
                bookmark.setBookmarkTargetId(cursor.getString(cursor.getColumnIndex(BOOKMARK_TARGET_ID)));
                bookmark.setBookmarkType(cursor.getString(cursor.getColumnIndex(BOOKMARK_TYPE)));
                bookmark.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(BOOKMARK_ISSUE_UNIQUE_ID)));
                bookmark.setBookmarkText(cursor.getString(cursor.getColumnIndex(BOOKMARK_TEXT)));
                bookmark.setUuid(cursor.getString(cursor.getColumnIndex(BOOKMARK_UUID)));
                bookmark.setStatus(cursor.getInt(cursor.getColumnIndex(BOOKMARK_STATUS)));
                bookmark.setVisibility(cursor.getInt(cursor.getColumnIndex(BOOKMARK_VISIBILITY)));
                bookmark.setUpdatedOn(cursor.getLong(cursor.getColumnIndex(BOOKMARK_UPDATED_ON)));
                bookmarkList.add(bookmark);

                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return bookmarkList;
    }

    /**
     * get all highlights of a user
     */
    public ArrayList<MK_Highlight> selectAllHighlights() {

        // Every highlight, ordered by chapterId.
        String sql = "SELECT * FROM " + HIGHLIGHT + " ORDER BY " + HIGHLIGHT_CHAPTER_ID;
        final Cursor cursor = db.rawQuery(sql, null);
        highlightList = new ArrayList<MK_Highlight>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Highlight highlight = new MK_Highlight();
                highlight.setHighlightId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_ID)));
                highlight.setHighlightText(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_TEXT)));
                highlight.setChapterId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_CHAPTER_ID)));
                highlight.setHighlightTargetId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_TARGET_ID)));
                highlight.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_ISSUE_UNIQUE_ID)));
                highlight.setHighlightRangyId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_RANGY_ID)));
                highlight.setStartIndex(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_START_INDEX)));
                highlight.setEndIndex(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_END_INDEX)));
                highlightList.add(highlight);

                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return highlightList;
    }

    /**
     * get all highlights for an issue
     */
    public ArrayList<MK_Highlight> selectAllHighlightsForIssue(String issueUniqueIdentityToSearch) {

        // Highlights of one issue; ISSUE_UNIQUE_IDENTITY has the same text as
        // HIGHLIGHT_ISSUE_UNIQUE_ID.
        String sql = "SELECT * FROM " + HIGHLIGHT + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ? ORDER BY " + HIGHLIGHT_CHAPTER_ID;
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentityToSearch));
        highlightList = new ArrayList<MK_Highlight>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Highlight highlight = new MK_Highlight();
                highlight.setHighlightId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_ID)));
                highlight.setHighlightText(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_TEXT)));
                highlight.setChapterId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_CHAPTER_ID)));
                highlight.setHighlightTargetId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_TARGET_ID)));
                highlight.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_ISSUE_UNIQUE_ID)));
                highlight.setHighlightRangyId(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_RANGY_ID)));
                highlight.setStartIndex(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_START_INDEX)));
                highlight.setEndIndex(cursor.getString(cursor.getColumnIndex(HIGHLIGHT_END_INDEX)));
                highlightList.add(highlight);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return highlightList;
    }

    /**
     * check if a chapter or an asset is bookmarked
     */
    public String isBookmarked(String targetId, String bookmarkType) {
        String sql = "";
        // The id is selected under the alias "bookmark", which is the name the cursor column is
        // read by below; only status 1 rows count.
        sql = "SELECT " + BOOKMARK_ID + " AS bookmark FROM " + BOOKMARK + " WHERE " + BOOKMARK_CHAPTER_ID + " = ? AND " + BOOKMARK_TYPE + " = ? AND " + BOOKMARK_STATUS + " = 1 ";


        // targetId is compared with the chapterId column, so image and video ids are looked up
        // there too, told apart by bookmarkType.
        final Cursor cursor = db.rawQuery(sql, args(targetId, bookmarkType));
        String bookmark = "";

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // With several matches the last bookmarkId read is returned.
                bookmark = cursor.getString(cursor.getColumnIndex("bookmark"));
                cursor.moveToNext();
            }
        } else {

            cursor.close();
            // "" means not bookmarked; the chapter, image and video readers store this text as
            // their bookmarked flag.
            return "";
        }
        cursor.close();

        return bookmark;
    }

    /**
     * search text across the app
     */
    public ArrayList<MK_Bookmark> searchText(String textToSearch) {

        String sql = "";
        // Wraps the text in % so LIKE matches it anywhere; a % or _ inside the search text also
        // acts as a wildcard, and SQLite's LIKE ignores ASCII case by default.
        final String pattern = "%" + textToSearch + "%";
        // Unions chapter hits tagged 'A', image hits tagged 'I' from viewImage and video hits
        // tagged 'V' from viewVideo; image and video rows put "chapterId,issueUniqueIdentity" in
        // the issue column, for example "c7,i42", and sorting on type lists A, then I, then V.
        sql = "SELECT * FROM (SELECT " + CHAPTER_ID + " AS " + CHAPTER_ID + ",'A' AS " + TYPE + ", " + ISSUE_UNIQUE_IDENTITY + " AS " + ISSUE_UNIQUE_IDENTITY + " FROM " + CHAPTER + " WHERE " + CHAPTER_ABSTRACT_TEXT + " LIKE ? OR " + TEXT_CONTENT + " LIKE ? " +
                "UNION SELECT " + IMAGE_ID + " AS " + CHAPTER_ID + ", 'I' AS " + TYPE + ", " + IMAGE_CHAPTER_ID + "||','||" + ISSUE_UNIQUE_IDENTITY + " AS " + ISSUE_UNIQUE_IDENTITY + " FROM viewImage WHERE " + IMAGE_CAPTION + " LIKE ? " +
                "UNION SELECT " + VIDEO_ID + " AS " + CHAPTER_ID + ",'V' AS " + TYPE + ", " + VIDEO_CHAPTER_ID + "||','||" + ISSUE_UNIQUE_IDENTITY + " AS " + ISSUE_UNIQUE_IDENTITY + " FROM viewVideo WHERE " + VIDEO_CAPTION + " LIKE ?) sdata ORDER BY sdata." + TYPE + " ";

        // Four ? marks, all bound to the same pattern: chapter abstract, chapter text, image
        // caption, video caption.
        final Cursor cursor = db.rawQuery(sql, args(pattern, pattern, pattern, pattern));
        Log.d("QUERY", "BOOKMARK : QUERY " + sql);
        // UNION drops duplicate rows, so a chapter matching both in abstract and in text appears
        // once.
        bookmarkList = new ArrayList<MK_Bookmark>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                final MK_Bookmark bookmark = new MK_Bookmark();
                // Results reuse MK_Bookmark as a carrier: only chapterId, type and issue are
                // filled and the other fields are blank.
                bookmark.setBookmarkId("");
                bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
                bookmark.setBookmarkTargetId("");
                bookmark.setBookmarkType(cursor.getString(cursor.getColumnIndex(TYPE)));
                bookmark.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(ISSUE_UNIQUE_IDENTITY)));
                bookmark.setBookmarkText("");
                bookmarkList.add(bookmark);

                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return bookmarkList;
    }

    /**
     * search text in an issue
     */
    public ArrayList<MK_Bookmark> searchTextInIssue(String textToSearch, String issueUniqueIdentity) {

        String sql = "";
        final String pattern = "%" + textToSearch + "%";
        // Same three-way union limited to one issue; image and video rows are kept only if their
        // chapterId belongs to a chapter of that issue, and no issue column is returned.
        sql = "SELECT * FROM (SELECT " + CHAPTER_ID + " AS " + CHAPTER_ID + ",'A' AS " + TYPE + " FROM " + CHAPTER + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ? AND (" + CHAPTER_ABSTRACT_TEXT + " LIKE ? OR " + TEXT_CONTENT + " LIKE ?) " +
                "UNION SELECT " + IMAGE_ID + " AS " + CHAPTER_ID + ",'I' AS " + TYPE + " FROM Image WHERE " + CHAPTER_ID + " IN (SELECT " + CHAPTER_ID + "  FROM " + CHAPTER + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ?) AND " + IMAGE_CAPTION + " LIKE ? " +
                "UNION SELECT " + VIDEO_ID + " AS " + CHAPTER_ID + ",'V' AS " + TYPE + " FROM Video WHERE " + CHAPTER_ID + " IN (SELECT " + CHAPTER_ID + " FROM " + CHAPTER + " WHERE " + ISSUE_UNIQUE_IDENTITY + " = ?) AND " + VIDEO_CAPTION + " LIKE ?) sdata ORDER BY sdata." + TYPE + "";
        // Seven bindings in placeholder order: issue, pattern, pattern for chapters, then issue,
        // pattern for images, then issue, pattern for videos.
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentity, pattern, pattern, issueUniqueIdentity, pattern, issueUniqueIdentity, pattern));
        bookmarkList = new ArrayList<MK_Bookmark>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_Bookmark bookmark = new MK_Bookmark();
                // The issue identity is not set here, since the query does not return it.
                bookmark.setBookmarkId("");
                bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
                bookmark.setBookmarkTargetId("");
                bookmark.setBookmarkType(cursor.getString(cursor.getColumnIndex(TYPE)));
                bookmark.setBookmarkText("");
                bookmarkList.add(bookmark);

                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return bookmarkList;
    }

    /**
     * search text in a chapter
     */
    public ArrayList<MK_Bookmark> searchText(String textToSearch, String chapterIdToSearch) {

        String sql = "";
        final String pattern = "%" + textToSearch + "%";
        // Search limited to one chapter: only textContent is searched for the chapter itself, not
        // its abstract, plus image and video captions of that chapter.
        sql = "SELECT * FROM (SELECT " + CHAPTER_ID + " AS " + CHAPTER_ID + ",'A' AS " + TYPE + ", " + ISSUE_UNIQUE_IDENTITY + " FROM " + CHAPTER + " WHERE " + CHAPTER_ID + " = ? AND " + TEXT_CONTENT + " LIKE ? " +
                "UNION SELECT " + IMAGE_ID + " AS " + CHAPTER_ID + ",'I' AS " + TYPE + ", " + ISSUE_UNIQUE_IDENTITY + " FROM " + IMAGE + " WHERE " + CHAPTER_ID + " = ? AND " + IMAGE_CAPTION + " LIKE ? " +
                "UNION SELECT " + VIDEO_ID + " AS " + CHAPTER_ID + ",'V' AS " + TYPE + ", " + ISSUE_UNIQUE_IDENTITY + " FROM " + VIDEO + " WHERE " + CHAPTER_ID + " = ? AND " + VIDEO_CAPTION + " LIKE ?) sdata ORDER BY sdata." + TYPE + "";
        // Six bindings alternating chapter id and pattern, one pair per union part.
        final Cursor cursor = db.rawQuery(sql, args(chapterIdToSearch, pattern, chapterIdToSearch, pattern, chapterIdToSearch, pattern));
        // Logs the SQL under the "QUERY" tag on every call.
        Log.d("QUERY", "BOOKMARK : QUERY " + sql);
        bookmarkList = new ArrayList<MK_Bookmark>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                final MK_Bookmark bookmark = new MK_Bookmark();
                bookmark.setBookmarkId("");
                bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
                bookmark.setBookmarkTargetId("");
                bookmark.setBookmarkType(cursor.getString(cursor.getColumnIndex(TYPE)));
                // Here every union part returns the row's own issueUniqueIdentity, unlike the
                // combined value the app-wide search builds.
                bookmark.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(ISSUE_UNIQUE_IDENTITY)));
                bookmark.setBookmarkText("");
                bookmarkList.add(bookmark);

                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }


        return bookmarkList;
    }

    /**
     * get all articleImpressions with the given sync status
     */
    public ArrayList<MK_ArticleImpression> selectAllArticleImpressions(int syncStatus) {

        // syncStatus is written into the SQL as a number; callers pass the status that marks rows
        // still to be sent or already sent.
        String sql = "SELECT * FROM " + ARTICLE_IMPRESSION + " WHERE " + ARTICLE_IMPRESSION_SYNC_STATUS + " = " + syncStatus + "";
        final Cursor cursor = db.rawQuery(sql, null);
        // A new list per call, so no match gives an empty list.
        articleImpressionList = new ArrayList<MK_ArticleImpression>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_ArticleImpression articleImpression = new MK_ArticleImpression();
                articleImpression.setTxId(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_TX_ID)));
                articleImpression.setArticleId(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_ARTICLE_ID)));
                // articleNo is read as an int and timeSpent, below, as a long.
                articleImpression.setArticleNo(cursor.getInt(cursor.getColumnIndex(ARTICLE_IMPRESSION_ARTICLE_NO)));
                articleImpression.setIssue(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_ISSUE)));
                articleImpression.setApplicationId(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_APP_ID)));
                articleImpression.setUserId(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_USER_ID)));
                articleImpression.setTimeSpent(cursor.getLong(cursor.getColumnIndex(ARTICLE_IMPRESSION_TIME_SPENT)));
                articleImpression.setDeviceUUID(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_DEVICE_UUID)));
                articleImpression.setDeviceType(cursor.getInt(cursor.getColumnIndex(ARTICLE_IMPRESSION_DEVICE_TYPE)));
                articleImpression.setDevice(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_DEVICE)));
                articleImpression.setOsVersion(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_OS_VERSION)));
                articleImpression.setCountry(cursor.getString(cursor.getColumnIndex(ARTICLE_IMPRESSION_COUNTRY)));
                articleImpression.setMode(cursor.getInt(cursor.getColumnIndex(ARTICLE_IMPRESSION_MODE)));
                articleImpression.setSyncStatus(cursor.getInt(cursor.getColumnIndex(ARTICLE_IMPRESSION_SYNC_STATUS)));
                articleImpression.setImpressionTimestamp(cursor.getLong(cursor.getColumnIndex(ARTICLE_IMPRESSION_TIMESTAMP)));
                articleImpressionList.add(articleImpression);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        // Callers send these rows and then mark each one through updateArticleImpressionSyncStatus
        // by txId.
        return articleImpressionList;
    }

    /**
     * get all articleLinkImpressions with the given sync status
     */
    public ArrayList<MK_ArticleLinkImpression> selectAllArticleLinkImpressions(int syncStatus) {

        // Same sync-status selection as for article impressions.
        String sql = "SELECT * FROM " + ARTICLE_LINK_IMPRESSION + " WHERE " + ARTICLE_LINK_IMPRESSION_SYNC_STATUS + " = " + syncStatus + "";
        final Cursor cursor = db.rawQuery(sql, null);
        articleLinkImpressionList = new ArrayList<MK_ArticleLinkImpression>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_ArticleLinkImpression articleLinkImpression = new MK_ArticleLinkImpression();
                articleLinkImpression.setTxId(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_TX_ID)));
                articleLinkImpression.setArticleId(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_ARTICLE_ID)));
                articleLinkImpression.setArticleNo(cursor.getInt(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_ARTICLE_NO)));
                articleLinkImpression.setIssue(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_ISSUE)));
                articleLinkImpression.setApplicationId(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_APP_ID)));
                articleLinkImpression.setUserId(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_USER_ID)));
                articleLinkImpression.setLink(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_LINK)));
                articleLinkImpression.setDeviceUUID(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_DEVICE_UUID)));
                articleLinkImpression.setDeviceType(cursor.getInt(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_DEVICE_TYPE)));
                articleLinkImpression.setDevice(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_DEVICE)));
                articleLinkImpression.setOsVersion(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_OS_VERSION)));
                articleLinkImpression.setCountry(cursor.getString(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_COUNTRY)));
                articleLinkImpression.setMode(cursor.getInt(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_MODE)));
                articleLinkImpression.setSyncStatus(cursor.getInt(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_SYNC_STATUS)));
                articleLinkImpression.setImpressionTimestamp(cursor.getLong(cursor.getColumnIndex(ARTICLE_LINK_IMPRESSION_TIMESTAMP)));
                articleLinkImpressionList.add(articleLinkImpression);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        // Marked afterwards through updateArticleLinkImpressionSyncStatus by txId.
        return articleLinkImpressionList;
    }

    /**
     * get all articleVideoImpressions with the given sync status
     */
    public ArrayList<MK_ArticleVideoImpression> selectAllArticleVideoImpressions(int syncStatus) {

        // Same sync-status selection as for article impressions.
        String sql = "SELECT * FROM " + ARTICLE_VIDEO_IMPRESSION + " WHERE " + ARTICLE_VIDEO_IMPRESSION_SYNC_STATUS + " = " + syncStatus + "";
        final Cursor cursor = db.rawQuery(sql, null);
        articleVideoImpressionList = new ArrayList<MK_ArticleVideoImpression>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_ArticleVideoImpression articleVideoImpression = new MK_ArticleVideoImpression();
                articleVideoImpression.setTxId(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_TX_ID)));
                articleVideoImpression.setArticleId(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_ARTICLE_ID)));
                articleVideoImpression.setArticleNo(cursor.getInt(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_ARTICLE_NO)));
                articleVideoImpression.setIssue(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_ISSUE)));
                articleVideoImpression.setApplicationId(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_APP_ID)));
                articleVideoImpression.setUserId(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_USER_ID)));
                articleVideoImpression.setVideoId(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_VIDEO_ID)));
                articleVideoImpression.setVideoFileURL(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_VIDEO_FILE_URL)));
                // Duration and played duration are read as floats.
                articleVideoImpression.setDuration(cursor.getFloat(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_VIDEO_DURATION)));
                articleVideoImpression.setPlayedDuration(cursor.getFloat(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_VIDEO_PLAYED_DURATION)));
                articleVideoImpression.setDeviceUUID(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_DEVICE_UUID)));
                articleVideoImpression.setDeviceType(cursor.getInt(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_DEVICE_TYPE)));
                articleVideoImpression.setDevice(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_DEVICE)));
                articleVideoImpression.setOsVersion(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_OS_VERSION)));
                articleVideoImpression.setCountry(cursor.getString(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_COUNTRY)));
                articleVideoImpression.setMode(cursor.getInt(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_MODE)));
                articleVideoImpression.setSyncStatus(cursor.getInt(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_SYNC_STATUS)));
                articleVideoImpression.setImpressionTimestamp(cursor.getLong(cursor.getColumnIndex(ARTICLE_VIDEO_IMPRESSION_TIMESTAMP)));
                articleVideoImpressionList.add(articleVideoImpression);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        // Marked afterwards through updateArticleVideoImpressionSyncStatus by txId.
        return articleVideoImpressionList;
    }

    /**
     * get all issueUpdates of an issue
     */
    public ArrayList<MK_IssueUpdate> selectAllIssueUpdates(String issueUniqueIdentity) {

        // Every update entry recorded for one issue, in no set order.
        String sql = "SELECT * FROM " + ISSUE_UPDATE + " WHERE  " + ISSUE_UPDATE_ISSUE_UNIQUE_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentity));
        issueUpdateList = new ArrayList<MK_IssueUpdate>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_IssueUpdate issueUpdate = new MK_IssueUpdate();
                issueUpdate.setEntryId(cursor.getString(cursor.getColumnIndex(ISSUE_UPDATE_ENTRY_ID)));
                issueUpdate.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(ISSUE_UPDATE_ISSUE_UNIQUE_ID)));
                issueUpdate.setOldVersion(cursor.getString(cursor.getColumnIndex(ISSUE_UPDATE_OLD_VERSION)));
                issueUpdate.setUpdateVersion(cursor.getString(cursor.getColumnIndex(ISSUE_UPDATE_UPDATE_VERSION)));
                issueUpdate.setState(cursor.getInt(cursor.getColumnIndex(ISSUE_UPDATE_STATE)));
                // createdOn is read back as a long.
                issueUpdate.setCreatedOn(cursor.getLong(cursor.getColumnIndex(ISSUE_UPDATE_CREATED_ON)));
                issueUpdateList.add(issueUpdate);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        return issueUpdateList;
    }

    /**
     * get all distinct issueUniqueIdentities that have updates
     */
    public ArrayList<String> selectUpdatedIssueUniqueIdentity() {

        // DISTINCT gives each issue with at least one update entry once, however many entries it
        // has.
        String sql = "SELECT DISTINCT " + ISSUE_UPDATE_ISSUE_UNIQUE_ID + " FROM " + ISSUE_UPDATE + "";
        final Cursor cursor = db.rawQuery(sql, null);
        updatedIssueUniqueIdentityList = new ArrayList<String>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final String updatedIssueUniqueIdentity = cursor.getString(cursor.getColumnIndex(ISSUE_UPDATE_ISSUE_UNIQUE_ID));
                updatedIssueUniqueIdentityList.add(updatedIssueUniqueIdentity);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        return updatedIssueUniqueIdentityList;
    }

    /**
     * get all issue years distinct
     */
    public ArrayList<String> selectDistinctIssueYears() {
        // A local list, not a field, so no earlier result is replaced.
        ArrayList<String> issueyearList = new ArrayList<String>();
        // Years of issues with status 1, newest first, each listed once.
        String sql = "SELECT DISTINCT " + YEAR + " FROM " + ISSUE + " WHERE " + STATUS + " = 1 ORDER BY " + YEAR + " DESC ";
        final Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // The int year column is read as a string for the returned list.
                final String year = cursor.getString(cursor.getColumnIndex(YEAR));
                issueyearList.add(year);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        return issueyearList;
    }


    /**
     * get all adImpressions with the given sync status
     */
    public ArrayList<MK_AdImpression> selectAllAdImpressions(int syncStatus) {

        // Same sync-status selection as the article impression readers.
        String sql = "SELECT * FROM " + AD_IMPRESSION + " WHERE " + AD_IMPRESSION_SYNC_STATUS + " = " + syncStatus + "";
        final Cursor cursor = db.rawQuery(sql, null);
        adImpressionList = new ArrayList<MK_AdImpression>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_AdImpression adImpression = new MK_AdImpression();
                adImpression.setTxId(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_TX_ID)));
                adImpression.setAdId(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_AD_ID)));
                adImpression.setAdUniqueIdentity(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_AD_UNIQUE_ID)));
                adImpression.setApplicationId(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_APP_ID)));
                adImpression.setUserId(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_USER_ID)));
                adImpression.setIssue(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_ISSUE)));
                // articleNo and deviceType are read as ints.
                adImpression.setArticleNo(cursor.getInt(cursor.getColumnIndex(AD_IMPRESSION_ARTICLE_NO)));
                adImpression.setDeviceType(cursor.getInt(cursor.getColumnIndex(AD_IMPRESSION_DEVICE_TYPE)));
                adImpression.setDevice(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_DEVICE)));
                adImpression.setOsVersion(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_OS_VERSION)));
                adImpression.setCountry(cursor.getString(cursor.getColumnIndex(AD_IMPRESSION_COUNTRY)));
                adImpression.setMode(cursor.getInt(cursor.getColumnIndex(AD_IMPRESSION_MODE)));
                adImpression.setSyncStatus(cursor.getInt(cursor.getColumnIndex(AD_IMPRESSION_SYNC_STATUS)));
                adImpression.setImpressionTimestamp(cursor.getLong(cursor.getColumnIndex(AD_IMPRESSION_TIMESTAMP)));
                adImpressionList.add(adImpression);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        // Marked afterwards through updateAdImpressionSyncStatus by txId.
        return adImpressionList;
    }

    /**
     * get all adLinkImpressions with the given sync status
     */
    public ArrayList<MK_AdLinkImpression> selectAllAdLinkImpressions(int syncStatus) {

        // Same sync-status selection as the other impression readers.
        String sql = "SELECT * FROM " + AD_LINK_IMPRESSION + " WHERE " + AD_LINK_IMPRESSION_SYNC_STATUS + " = " + syncStatus + "";
        final Cursor cursor = db.rawQuery(sql, null);
        adLinkImpressionList = new ArrayList<MK_AdLinkImpression>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_AdLinkImpression adLinkImpression = new MK_AdLinkImpression();
                adLinkImpression.setTxId(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_TX_ID)));
                adLinkImpression.setAdId(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_AD_ID)));
                adLinkImpression.setAdUniqueIdentity(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_AD_UNIQUE_ID)));
                adLinkImpression.setApplicationId(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_APP_ID)));
                adLinkImpression.setUserId(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_USER_ID)));
                adLinkImpression.setIssue(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_ISSUE)));
                adLinkImpression.setArticleNo(cursor.getInt(cursor.getColumnIndex(AD_LINK_IMPRESSION_ARTICLE_NO)));
                adLinkImpression.setLink(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_LINK)));
                adLinkImpression.setDeviceType(cursor.getInt(cursor.getColumnIndex(AD_LINK_IMPRESSION_DEVICE_TYPE)));
                adLinkImpression.setDevice(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_DEVICE)));
                adLinkImpression.setOsVersion(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_OS_VERSION)));
                adLinkImpression.setCountry(cursor.getString(cursor.getColumnIndex(AD_LINK_IMPRESSION_COUNTRY)));
                adLinkImpression.setMode(cursor.getInt(cursor.getColumnIndex(AD_LINK_IMPRESSION_MODE)));
                adLinkImpression.setSyncStatus(cursor.getInt(cursor.getColumnIndex(AD_LINK_IMPRESSION_SYNC_STATUS)));
                adLinkImpression.setImpressionTimestamp(cursor.getLong(cursor.getColumnIndex(AD_LINK_IMPRESSION_TIMESTAMP)));
                adLinkImpressionList.add(adLinkImpression);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        // Marked afterwards through updateAdLinkImpressionSyncStatus by txId.
        return adLinkImpressionList;
    }

    /**
     * get all adVideoImpressions with the given sync status
     */
    public ArrayList<MK_AdVideoImpression> selectAllAdVideoImpressions(int syncStatus) {

        // Same sync-status selection as the other impression readers.
        String sql = "SELECT * FROM " + AD_VIDEO_IMPRESSION + " WHERE " + AD_VIDEO_IMPRESSION_SYNC_STATUS + " = " + syncStatus + "";
        final Cursor cursor = db.rawQuery(sql, null);
        adVideoImpressionList = new ArrayList<MK_AdVideoImpression>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_AdVideoImpression adVideoImpression = new MK_AdVideoImpression();
                adVideoImpression.setTxId(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_TX_ID)));
                adVideoImpression.setAdId(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_AD_ID)));
                adVideoImpression.setAdUniqueIdentity(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_AD_UNIQUE_ID)));
                adVideoImpression.setApplicationId(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_APP_ID)));
                adVideoImpression.setUserId(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_USER_ID)));
                adVideoImpression.setIssue(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_ISSUE)));
                adVideoImpression.setArticleNo(cursor.getInt(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_ARTICLE_NO)));
                adVideoImpression.setVideoId(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_VIDEO_ID)));
                // Played duration and duration are both read as floats.
                adVideoImpression.setPlayedDuration(cursor.getFloat(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_PLAYED_DURATION)));
                adVideoImpression.setDuration(cursor.getFloat(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_DURATION)));
                adVideoImpression.setDeviceType(cursor.getInt(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_DEVICE_TYPE)));
                adVideoImpression.setDevice(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_DEVICE)));
                adVideoImpression.setOsVersion(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_OS_VERSION)));
                adVideoImpression.setCountry(cursor.getString(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_COUNTRY)));
                adVideoImpression.setMode(cursor.getInt(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_MODE)));
                adVideoImpression.setSyncStatus(cursor.getInt(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_SYNC_STATUS)));
                adVideoImpression.setImpressionTimestamp(cursor.getLong(cursor.getColumnIndex(AD_VIDEO_IMPRESSION_TIMESTAMP)));
                adVideoImpressionList.add(adVideoImpression);
                cursor.moveToNext();
            }

            cursor.close();

        } else {

            cursor.close();
        }
        // Marked afterwards through updateAdVideoImpressionSyncStatus by txId.
        return adVideoImpressionList;
    }

    /**
     * get count of unsynced adImpressions for an advertisement
     */
    public int getAsyncTransationsCountForAd(String adId) {
        // Stays 0 when the query returns no row.
        int count = 0;
        String sql = "";
        // Counts ad impressions for one ad whose syncStatus is still 0.
        sql = "SELECT COUNT(" + AD_IMPRESSION_AD_ID + ") FROM " + AD_IMPRESSION + " WHERE " + AD_IMPRESSION_AD_ID + " = ? AND " + AD_IMPRESSION_SYNC_STATUS + " = 0";
        final Cursor cursor = db.rawQuery(sql, args(adId));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // SQLite names an unaliased result column after its expression, so the column is read
            // back as "COUNT(adId)"; renaming either side alone would make getColumnIndex fail to
            // find it.
            count = cursor.getInt(cursor.getColumnIndex("COUNT(" + AD_IMPRESSION_AD_ID + ")"));
            cursor.close();

        } else {
            cursor.close();
            return count;
        }

        return count;
    }

    //get app info;
    public MK_ApplicationInfo selectApplicationInfo() {
        // Reads the whole ApplicationInfo table.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + APPLICATION_INFO, null);
        MK_ApplicationInfo appInfo = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {


                // With more than one row each replaces appInfo, so the last row read is returned.
                appInfo = new MK_ApplicationInfo();
                appInfo.setApplicationId(cursor.getString(cursor.getColumnIndex(APP_INFO_APPLICATION_ID)));
                appInfo.setAppVersion(cursor.getString(cursor.getColumnIndex(APP_INFO_APP_VERSION)));
                appInfo.setJournalInfoVersion(cursor.getInt(cursor.getColumnIndex(APP_INFO_JOURNAL_INFO_VERSION)));
                appInfo.setScriptsVersion(cursor.getInt(cursor.getColumnIndex(APP_INFO_SCRIPTS_VERSION)));
                appInfo.setCssVersion(cursor.getInt(cursor.getColumnIndex(APP_INFO_CSS_VERSION)));
                appInfo.setUpdatePriority(cursor.getInt(cursor.getColumnIndex(APP_INFO_UPDATE_PRIORITY)));
                appInfo.setStoreLink(cursor.getString(cursor.getColumnIndex(APP_INFO_STORE_LINK)));

                cursor.moveToNext();
            }

        } else {

            cursor.close();
            // Returns null when the table is empty.
            return null;
        }

        cursor.close();
        return appInfo;
    }

    /**
     * Reads one store product by id; priceLocale and createdOn are not copied back to the unit.
     */
    public StoreKitUnit getStoreKitUnit(String productID) {

        // The product id is bound, matching the key insertStoreKitUnit updates on.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + STORE_KIT_PRODUCT + " where " + IAB_PRODUCT_ID + " = ?", args(productID));
        StoreKitUnit storeKitUnit = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // With several rows for the same id the last one read is returned.
                storeKitUnit = new StoreKitUnit();
                storeKitUnit.setmSku(cursor.getString(cursor.getColumnIndex(IAB_PRODUCT_ID)));
                storeKitUnit.setmPrice(cursor.getString(cursor.getColumnIndex(IAB_PRICE)));
                storeKitUnit.setmTitle(cursor.getString(cursor.getColumnIndex(IAB_LOCALIZATION_TITLE)));
                storeKitUnit.setmDescription(cursor.getString(cursor.getColumnIndex(IAB_LOCALIZATION_DESCRIPTION)));

                cursor.moveToNext();
            }

        } else {

            cursor.close();
            // Returns null when no product has this id.
            return null;
        }

        cursor.close();
        return storeKitUnit;
    }

    /**
     * Finds the issue linked to a store product id.
     */
    public MK_Issue getIssueForProductIdentifier(String productIdentifier) {
        String sql = "SELECT * FROM " + ISSUE + " WHERE " + PRODUCT_ID + " = ? ";


        final Cursor cursor = db.rawQuery(sql, args(productIdentifier));
        MK_Issue issue = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // With several issues sharing the product id the last one read is returned.
                issue = new MK_Issue();
                issue.setIssueId(cursor.getString(cursor.getColumnIndex(ISSUE_ID)));
                issue.setUniqueIdentity(cursor.getString(cursor.getColumnIndex(UNIQUE_IDENTITY)));
                issue.setApplicationId(cursor.getString(cursor.getColumnIndex(APPLICATION_ID)));
                issue.setMonth(cursor.getString(cursor.getColumnIndex(MONTH)));
                issue.setYear(cursor.getInt(cursor.getColumnIndex(YEAR)));
                issue.setVolNo(cursor.getString(cursor.getColumnIndex(VOLUME_NO)));
                issue.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                // Abstract text comes back as stored, without HTML escaping.
                issue.setAbstractText(cursor.getString(cursor.getColumnIndex(ABSTRACT_TEXT)));
                issue.setThumbnailURL(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));
                issue.setZipURL(cursor.getString(cursor.getColumnIndex(ZIP_URL)));
                issue.setZipSize(cursor.getString(cursor.getColumnIndex(ZIP_SIZE)));
                issue.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                issue.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
                issue.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
                issue.setServerVersion(cursor.getString(cursor.getColumnIndex(SERVER_VERSION)));
                issue.setMode(cursor.getInt(cursor.getColumnIndex(MODE)));
                issue.setUpdateType(cursor.getInt(cursor.getColumnIndex(UPDATE_TYPE)));
                issue.setUpdateURL(cursor.getString(cursor.getColumnIndex(UPDATE_URL)));
                issue.setProductId(cursor.getString(cursor.getColumnIndex(PRODUCT_ID)));
                issue.setPageNo(cursor.getString(cursor.getColumnIndex(PAGE_NO)));
                issue.setSuppliment(cursor.getInt(cursor.getColumnIndex(IS_SUPPLIMENT)));
                issue.setNotificationText(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TEXT)));
                issue.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
                issue.setDownloadedAs(cursor.getInt(cursor.getColumnIndex(DOWNLOADED_AS)));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
            // Returns null when no issue has this product id.
            return null;
        }
        return issue;
    }

    /**
     * Returns purchase records not yet sent, that is, those whose syncStatus is 0.
     */
    public ArrayList<MK_InAppBillingImpression> selectAllAsyncInAppBillingImpressions() {
        // The status is fixed at 0 rather than passed in, unlike the other impression readers.
        String sql = "SELECT * FROM " + IN_APP_BILLING_IMPRESSION + " WHERE " + IAB_IMPRESSION_SYNC_STATUS + " = " + 0+ "";
        final Cursor cursor = db.rawQuery(sql, null);
        // A new list per call, so no unsent record gives an empty list.
        adIABImpressionList = new ArrayList<MK_InAppBillingImpression>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final MK_InAppBillingImpression inAppBillingImpression = new MK_InAppBillingImpression();
                inAppBillingImpression.setEntryId(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_ENTRY_ID)));
                inAppBillingImpression.setOrderId(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_ORDER_ID)));
                // purchaseTime and impressionTimestamp are read as longs.
                inAppBillingImpression.setPurchaseTime(cursor.getLong(cursor.getColumnIndex(IAB_IMPRESSION_PURCHASE_TIME)));
                inAppBillingImpression.setProductId(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_PRODUCT_ID)));
                inAppBillingImpression.setPurchaseState(cursor.getInt(cursor.getColumnIndex(IAB_IMPRESSION_PURCHASE_STATE)));
                inAppBillingImpression.setPurchaseToken(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_PURCHASE_TOKEN)));
                inAppBillingImpression.setIssueUniqueIdentity(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_ISSUE_U_ID)));
                inAppBillingImpression.setUserId(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_USER_ID)));
                inAppBillingImpression.setApplicationId(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_APP_ID)));
                inAppBillingImpression.setDeviceUUID(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_DEVICE_UUID)));
                inAppBillingImpression.setDeviceType(cursor.getInt(cursor.getColumnIndex(IAB_IMPRESSION_DEVICE_TYPE)));
                inAppBillingImpression.setDevice(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_DEVICE)));
                inAppBillingImpression.setOsVersion(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_OS_VERSION)));
                inAppBillingImpression.setCountry(cursor.getString(cursor.getColumnIndex(IAB_IMPRESSION_COUNTRY)));
                inAppBillingImpression.setMode(cursor.getInt(cursor.getColumnIndex(IAB_IMPRESSION_MODE)));
                inAppBillingImpression.setSyncStatus(cursor.getInt(cursor.getColumnIndex(IAB_IMPRESSION_SYNC_STATUS)));
                inAppBillingImpression.setImpressionTimestamp(cursor.getLong(cursor.getColumnIndex(IAB_IMPRESSION_IMPRESSION_TIMESTAMP)));
                adIABImpressionList.add(inAppBillingImpression);
                cursor.moveToNext();
            }

            cursor.close();

        }
        // Marked afterwards through updateIABImpressionSyncStatus by entryId.
        return adIABImpressionList;
    }
    //get DefaultUser Details
    public MKUser getDefaultUser() {
        // Reads every DefaultUser row.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + DEFAULT_USER, null);
        MKUser userDetails = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // With several rows each one replaces userDetails, so the last row read is
                // returned.
                userDetails = new MKUser();

                userDetails.setUserName(cursor.getString(cursor.getColumnIndex(DEFAULT_USER_USER_NAME)));
                userDetails.setUserId(cursor.getString(cursor.getColumnIndex(DEFAULT_USER_USER_ID)));
                cursor.moveToNext();
            }

        } else {

            cursor.close();
            // Returns null when no default user is stored.
            return null;
        }

        cursor.close();
        return userDetails;
    }

    //get all UniqueIdentity of Downloaded Issues
    public ArrayList<String> selectAllDownloadedIssuesUniqueIdentity() {
        String uniqueIdentity;
        String sql = "";
        // Only issues whose downloadedAs is one of 1, 2, 4 or 6 are returned.
        sql = " SELECT " + UNIQUE_IDENTITY + " FROM " + ISSUE + " WHERE " + DOWNLOADED_AS + " IN ( 2, 1, 4, 6)";
        final Cursor cursor = db.rawQuery(sql, null);
        // A local list, so an empty table gives an empty list.
        ArrayList<String> issueUniqueIdList = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                uniqueIdentity = cursor.getString(cursor.getColumnIndex(UNIQUE_IDENTITY));
                issueUniqueIdList.add(uniqueIdentity);

                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
        }
        return issueUniqueIdList;
    }

    //get stored server bookmark
    public ServerBookmark getServerBookmark() {
        // Reads every ServerBookmark row.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + SERVER_BOOKMARK, null);
        ServerBookmark serverBookmark = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // With several rows the last one read is returned.
                serverBookmark = new ServerBookmark();

                serverBookmark.setUserId(cursor.getString(cursor.getColumnIndex(SERVER_BOOKMARK_USER_ID)));
                serverBookmark.setBookmarkJson(cursor.getString(cursor.getColumnIndex(SERVER_BOOKMARK_BOOKMARK_JSON)));
                serverBookmark.setLastSyncedOn(cursor.getLong(cursor.getColumnIndex(SERVER_BOOKMARK_LAST_SYNCED_ON)));

                cursor.moveToNext();
            }

        } else {

            cursor.close();
            // Returns null when nothing is stored.
            return null;
        }

        cursor.close();
        return serverBookmark;
    }

    /**
     * update user id and downloaded state of an issue
     */
    public void updateIssueWithUniqueId(String uniqueIdentity, String newUserId, int downloadedAs) {
        String sql = "";
        // userId is bound while downloadedAs is written into the SQL as a number.
        sql = "UPDATE " + ISSUE + " SET " + USER_ID + " = ?, " + DOWNLOADED_AS + " = " + downloadedAs + " WHERE " + UNIQUE_IDENTITY + " = ?";

        // Bindings in placeholder order: the new user id first, then the issue's uniqueIdentity
        // for the WHERE clause.
        final Cursor cursor = db.rawQuery(sql, args(newUserId, uniqueIdentity));
        // Moving the cursor is what runs the UPDATE; see insertBookmark.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update user id and downloaded state of an issue
     */
    public void updateIssueDownloadedAs(String uniqueIdentity, String newUserId, int downloadedAs) {
        String sql = "";
        // Same statement as updateIssueWithUniqueId: user id and downloaded state of the matching
        // issue.
        sql = "UPDATE " + ISSUE + " SET " + USER_ID + " = ?, " + DOWNLOADED_AS + " = " + downloadedAs + " WHERE " + UNIQUE_IDENTITY + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(newUserId, uniqueIdentity));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }


    /**
     * update serialization info
     */
    public void updateSerializationInfo(String chapterId, String serializationInfo) {
        String sql = "";
        // Changes only serializationInfo, leaving the chapter's other columns as they were.
        sql = "UPDATE " + CHAPTER + " SET " + SERIALIZATION_INFO + " = ? WHERE " + CHAPTER_ID + " = ?";

        // Bindings in placeholder order: the new serialization info, then the chapter id.
        final Cursor cursor = db.rawQuery(sql, args(serializationInfo, chapterId));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update sync status of an articleImpression
     */
    public void updateArticleImpressionSyncStatus(MK_ArticleImpression articleImpression, int syncStatus) {
        String sql = "";
        // The new status is written into the SQL as a number; only the row with this txId changes.
        sql = "UPDATE " + ARTICLE_IMPRESSION + " SET " + ARTICLE_IMPRESSION_SYNC_STATUS + " = " + syncStatus + " WHERE " + ARTICLE_IMPRESSION_TX_ID + " = ?";

        // The txId comes from the impression the caller read through selectAllArticleImpressions.
        final Cursor cursor = db.rawQuery(sql, args(articleImpression.getTxId()));
        // Moving the cursor runs the UPDATE; without it the row would be sent again next time.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update sync status of an articleLinkImpression
     */
    public void updateArticleLinkImpressionSyncStatus(MK_ArticleLinkImpression articleLinkImpression, int syncStatus) {
        String sql = "";
        // Same status update keyed on txId for link impressions.
        sql = "UPDATE " + ARTICLE_LINK_IMPRESSION + " SET " + ARTICLE_LINK_IMPRESSION_SYNC_STATUS + " = " + syncStatus + " WHERE " + ARTICLE_LINK_IMPRESSION_TX_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(articleLinkImpression.getTxId()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update sync status of an articleVideoImpression
     */
    public void updateArticleVideoImpressionSyncStatus(MK_ArticleVideoImpression articleVideoImpression, int syncStatus) {
        String sql = "";
        // Same status update keyed on txId for video impressions.
        sql = "UPDATE " + ARTICLE_VIDEO_IMPRESSION + " SET " + ARTICLE_VIDEO_IMPRESSION_SYNC_STATUS + " = " + syncStatus + " WHERE " + ARTICLE_VIDEO_IMPRESSION_TX_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(articleVideoImpression.getTxId()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update an issue
     */
    public void updateIssue(MK_Issue issue) {
        String sql = "";
        // year, type, status, mode, updateType and isSuppliment are written into the SQL as
        // numbers while the text fields are bound; issueId, applicationId and downloadedAs are
        // left unchanged.
        sql = "UPDATE " + ISSUE + " SET " + MONTH + " = ? , " + YEAR + " = " + issue.getYear() + ", " + VOLUME_NO + " = ?, " + TITLE + " = ?, " + ABSTRACT_TEXT + " = ?, " + THUMBNAIL_URL + " = ?, " + ZIP_URL + "=?, " + ZIP_SIZE + "=?, " + TYPE + "=" + issue.getType() + ", " + STATUS + "=" + issue.getStatus() + ", " + VERSION + "=?, " + SERVER_VERSION + "=?, " + MODE + "=" + issue.getMode() + ", " + UPDATE_TYPE + "=" + issue.getUpdateType() + ", " + UPDATE_URL + "=?, " + PRODUCT_ID + "=?, " + PAGE_NO + "=?, " + IS_SUPPLIMENT + "=" + issue.getSuppliment() + ", " + NOTIFICATION_TEXT + "=?, " + USER_ID + "=?" + " WHERE " + UNIQUE_IDENTITY + " = ?";

        // Fifteen bindings in placeholder order, ending with uniqueIdentity for the WHERE clause;
        // a field added to the SET list must be inserted at the same position here.
        final Cursor cursor = db.rawQuery(sql, args(issue.getMonth(), issue.getVolNo(), issue.getTitle(), issue.getAbstractText(), issue.getThumbnailURL(), issue.getZipURL(), issue.getZipSize(), issue.getVersion(), issue.getServerVersion(), issue.getUpdateURL(), issue.getProductId(), issue.getPageNo(), issue.getNotificationText(), issue.getUserId(), issue.getUniqueIdentity()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update a chapter
     */
    public void updateChapter(MK_Chapter chapter) {
        String sql = "";
        // Rewrites every chapter column except chapterId, which is the key and cannot be changed
        // through this method.
        sql = "UPDATE " + CHAPTER + " SET " + CHAPTER_TITLE + " = ?, " +
                TITLE_TEXT + " = ?, " +
                CHAPTER_THUMBNAIL_URL + " = ?, " +
                PAGE_URL + " = ?, " +
                CHAPTER_ABSTRACT_TEXT + " = ?, " +
                ISSUE_UNIQUE_IDENTITY + " = ?, " +
                TEXT_CONTENT + " = ?, " +
                CHAPTER_TYPE + " = ?, " +
                SERIALIZATION_INFO + " = ? " +
                " WHERE " + CHAPTER_ID + " = ? ";

        // Ten bindings in the order of the SET list, with chapterId last for the WHERE clause.
        final Cursor cursor = db.rawQuery(sql, args(chapter.getTitle(), chapter.getTitleText(), chapter.getThumbnailURL(), chapter.getPageURL(), chapter.getAbstractText(), chapter.getIssueUniqueIdentity(), chapter.getTextContent(), chapter.getChapterType(), chapter.getSerializationInfo(), chapter.getChapterId()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update the state of an issueUpdate
     */
    public void updateIssueUpdateState(MK_IssueUpdate issueUpdate) {
        String sql = "";
        // The new state is written as a number; the row is found by issue identity and update
        // version together.
        sql = "UPDATE " + ISSUE_UPDATE + " SET " + ISSUE_UPDATE_STATE + " = " + issueUpdate.getState() + " WHERE " +
                ISSUE_UPDATE_ISSUE_UNIQUE_ID + " = ? AND " +
                ISSUE_UPDATE_UPDATE_VERSION + " = ? ";

        // Bindings in placeholder order: issueUniqueIdentity, then updateVersion.
        final Cursor cursor = db.rawQuery(sql, args(issueUpdate.getIssueUniqueIdentity(), issueUpdate.getUpdateVersion()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update state of an advertisement
     */
    public void updateAdvertisementState(String adId, int state) {
        String sql = "";
        // Sets state, the column selectAllDownloadedAdvertisements requires to be 2.
        sql = "UPDATE " + ADVERTISEMENT + " SET " + AD_STATE + " = " + state + " WHERE " + AD_AD_ID + " = ?";

        // Moving the cursor on the next line runs the UPDATE.
        final Cursor cursor = db.rawQuery(sql, args(adId));
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update status of an advertisement
     */
    public void updateAdvertisementStatus(String adId, int status) {
        String sql = "";
        // Sets status, the column both advertisement lists require to be 1.
        sql = "UPDATE " + ADVERTISEMENT + " SET " + AD_STATUS + " = " + status + " WHERE " + AD_AD_ID + " = ?";

        // Moving the cursor on the next line runs the UPDATE.
        final Cursor cursor = db.rawQuery(sql, args(adId));
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update current impression count of an advertisement
     */
    public void updateAdvertisementCurrentImprssions(String adId, int currentImpressionCount) {
        String sql = "";
        // Stores the count given by the caller as is; any counting happens before this call.
        sql = "UPDATE " + ADVERTISEMENT + " SET " + AD_IMPRESSION_COUNT + " = " + currentImpressionCount + " WHERE " + AD_AD_ID + " = ?";

        // Moving the cursor on the next line runs the UPDATE.
        final Cursor cursor = db.rawQuery(sql, args(adId));
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update sync status of an adImpression
     */
    public void updateAdImpressionSyncStatus(MK_AdImpression adImpression, int syncStatus) {
        String sql = "";
        // Same status update keyed on txId for ad impressions; setting a non-zero status removes
        // the row from getAsyncTransationsCountForAd's count.
        sql = "UPDATE " + AD_IMPRESSION + " SET " + AD_IMPRESSION_SYNC_STATUS + " = " + syncStatus + " WHERE " + AD_IMPRESSION_TX_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(adImpression.getTxId()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update sync status of an adLinkImpression
     */
    public void updateAdLinkImpressionSyncStatus(MK_AdLinkImpression adLinkImpression, int syncStatus) {
        String sql = "";
        // Same status update keyed on txId for ad link impressions.
        sql = "UPDATE " + AD_LINK_IMPRESSION + " SET " + AD_LINK_IMPRESSION_SYNC_STATUS + " = " + syncStatus + " WHERE " + AD_LINK_IMPRESSION_TX_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(adLinkImpression.getTxId()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update sync status of an adVideoImpression
     */
    public void updateAdVideoImpressionSyncStatus(MK_AdVideoImpression adVideoImpression, int syncStatus) {
        String sql = "";
        // Same status update keyed on txId for ad video impressions.
        sql = "UPDATE " + AD_VIDEO_IMPRESSION + " SET " + AD_VIDEO_IMPRESSION_SYNC_STATUS + " = " + syncStatus + " WHERE " + AD_VIDEO_IMPRESSION_TX_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(adVideoImpression.getTxId()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update sync status of an IABImpression
     */
    public void updateIABImpressionSyncStatus(MK_InAppBillingImpression inAppBillingImpression, int syncStatus) {
        String sql = "";
        // Keyed on entryId; a non-zero status keeps the row out of
        // selectAllAsyncInAppBillingImpressions.
        sql = "UPDATE " + IN_APP_BILLING_IMPRESSION + " SET " + IAB_IMPRESSION_SYNC_STATUS + " = " + syncStatus + " WHERE " + IAB_IMPRESSION_ENTRY_ID + " = ?";
        final Cursor cursor = db.rawQuery(sql, args(inAppBillingImpression.getEntryId()));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * make all bookmarks of an issue visible
     */
    public void updateVisibilityOfBookmarksForIssue(String issueUniqueIdentity) {
        String sql = "";
        // Makes every bookmark of the issue visible whatever its status; deleted ones with status
        // 2 stay out of the filtered lists.
        sql = "UPDATE " + BOOKMARK + " SET " + BOOKMARK_VISIBILITY + " = 1 WHERE " +
                BOOKMARK_ISSUE_UNIQUE_ID + " = ? ";

        final Cursor cursor = db.rawQuery(sql, args(issueUniqueIdentity));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * update status and updatedOn of the bookmark with the given uuid
     */
    public void updateBookmarkWithUUID(String uuid, int status, long updatedOn) {
        String sql = "";
        // status and updatedOn are written into the SQL as numbers; only the uuid is bound.
        sql = "UPDATE " + BOOKMARK + " SET " +
                BOOKMARK_STATUS + " = " + status + " , " +
                BOOKMARK_UPDATED_ON + " = " + updatedOn + " " +
                "WHERE " +
                BOOKMARK_UUID + " = ? ";


        final Cursor cursor = db.rawQuery(sql, args(uuid));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();

    }

    /**
     * delete a chapter from table
     */
    public void deleteChapter(String chapterId) {

        // Removes only the chapter row; its images, videos, bookmarks and highlights have their
        // own delete methods.
        String sql = " DELETE from " + CHAPTER + " where " + CHAPTER_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        // Moving the cursor is what runs the DELETE, as with the updates.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * mark a bookmark as deleted
     */
    public void deleteBookmark(String bookmarkId) {

        // Soft delete: status becomes 2, which the status-1 filters skip, while the row stays for
        // selectBookmarkWithUUID and selectAllUserBookmarks.
        String sql = " UPDATE " + BOOKMARK + " SET " + BOOKMARK_STATUS + " = 2 " + " WHERE " + BOOKMARK_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(bookmarkId));
        // Moving the cursor runs the UPDATE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete a highlight from table
     */
    public void deleteHighlight(String highlightId) {

        // The argument is compared with highlightRangyId, so callers pass the rangy id, not the
        // highlightId column value.
        String sql = " DELETE from " + HIGHLIGHT + " where " + HIGHLIGHT_RANGY_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(highlightId));
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all bookmarks for a chapter from table
     */
    public void deleteAllBookmarksForChapter(String chapterId) {

        // Removes the rows outright, unlike deleteBookmark's status change, including image and
        // video bookmarks stored under this chapterId.
        String sql = " DELETE from " + BOOKMARK + " where " + BOOKMARK_CHAPTER_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all highlights for a chapter from table
     */
    public void deleteAllHighlightForChapter(String chapterId) {

        // Removes every highlight stored under the chapter.
        String sql = " DELETE from " + HIGHLIGHT + " where " + HIGHLIGHT_CHAPTER_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all images for a chapter from table
     */
    public void deleteAllImagesForChapter(String chapterId) {

        // Removes every image row of the chapter.
        String sql = " DELETE from " + IMAGE + " where " + IMAGE_CHAPTER_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all videos for a chapter from table
     */
    public void deleteAllVideosForChapter(String chapterId) {

        // Removes every video row of the chapter.
        String sql = " DELETE from " + VIDEO + " where " + VIDEO_CHAPTER_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    //delete default user
    public void deleteDefaultUser() {

        // Empties the DefaultUser table, so getDefaultUser returns null until insertDefaultUser
        // adds a row.
        String sql = " DELETE from " + DEFAULT_USER + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all bookmarks of a chapter from table
     */
    public void deleteBookmarkWithChapterId(String chapterId) {

        // Same statement as deleteAllBookmarksForChapter: rows are removed, not marked.
        String sql = " DELETE from " + BOOKMARK + " where " + BOOKMARK_CHAPTER_ID + " = ?";

        final Cursor cursor = db.rawQuery(sql, args(chapterId));
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all issues from table
     */
    public void deleteAllIssues() {

        // Empties Issue; chapters, images and other per-issue rows are cleared by their own
        // methods.
        String sql = " DELETE from " + ISSUE + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all chapter from table
     */
    public void deleteAllChapters() {

        // Empties the Chapter table.
        String sql = " DELETE from " + CHAPTER + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all image from table
     */
    public void deleteAllImages() {

        // Empties the Image table.
        String sql = " DELETE from " + IMAGE + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all video from table
     */
    public void deleteAllVideos() {

        // Empties the Video table.
        String sql = " DELETE from " + VIDEO + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all bookmarks from table
     */
    public void deleteAllBookmarks() {

        // Empties Bookmark outright, including rows only marked deleted.
        String sql = " DELETE from " + BOOKMARK + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all highlights from table
     */
    public void deleteAllHighlights() {

        // Empties the Highlight table.
        String sql = " DELETE from " + HIGHLIGHT + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all issue updates from table
     */
    public void deleteAllIssueUpdates() {

        // Empties IssueUpdates, so selectUpdatedIssueUniqueIdentity then returns an empty list.
        String sql = " DELETE from " + ISSUE_UPDATE + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all advertisements from table
     */
    public void deleteAllAdvertisements() {

        // Empties Advertisement; impression rows for the removed ads stay in their own tables.
        String sql = " DELETE from " + ADVERTISEMENT + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * delete all store kit products from table
     */
    public void deleteAllStoreKitProducts() {
        // Empties StoreKitProduct, so the next insertStoreKitUnit for any product finds no row to
        // update and inserts.
        String sql = " DELETE from " + STORE_KIT_PRODUCT + "";

        final Cursor cursor = db.rawQuery(sql, null);
        // Moving the cursor runs the DELETE.
        cursor.moveToFirst();

        cursor.close();
    }

    /**
     * close database
     */
    public void close() {
        // Closes the shared static connection, so every adapter instance loses it until open() is
        // called again.
        db.close();
    }
}
