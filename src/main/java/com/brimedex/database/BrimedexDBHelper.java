/*
 * Defines an SQLite schema and opens it through Android's SQLiteOpenHelper. The schema holds issue
 * content (issues, chapters, images, videos), the reader's bookmarks and highlights, ads,
 * purchases, app metadata, and queued analytics impressions. A fresh database goes through
 * onCreate, which runs every CREATE statement once. A database stored at a lower version goes
 * through onUpgrade instead. That path re-runs only the statements for tables added later and
 * widens the Bookmark table in place. The SQL strings are static constants that both callbacks
 * share, so an edit to one constant changes both the install path and the upgrade path.
 */
package com.brimedex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BrimedexDBHelper extends SQLiteOpenHelper {

    private static final String tag ="BrimedexDBHelper";

    /**
     * SQLite derives column affinity from substrings of the declared type, so "TEXT VARCHAR" and
     * plain VARCHAR both give text affinity. INTEGER and BIGINT give integer affinity. The
     * issueUniqueIdentity columns in the tables below hold issue values as plain strings and
     * declare no foreign key constraint.
     */
    private static final String ISSUE_TABLE  = "CREATE TABLE IF NOT EXISTS  Issue(" +
            "   issueId TEXT VARCHAR PRIMARY KEY," +
            "  uniqueIdentity TEXT," +
            "  applicationId TEXT," +
            "  month TEXT," +
            "  year INTEGER," +
            "  volNo TEXT," +
            "  title TEXT," +
            "  abstractText TEXT," +
            "  thumbnailURL TEXT," +
            "   zipURL TEXT," +
            "  zipSize TEXT," +
            "  type INTEGER," +
            "   status INTEGER," +
            "  version TEXT," +
            "  serverVersion TEXT," +
            "  mode INTEGER," +
            "  updateType INTEGER," +
            "  updateURL TEXT," +
            "  productId TEXT," +
            "   pageNo TEXT," +
            "  isSuppliment INTEGER," +
            "  notificationText TEXT," +
            "  userId TEXT," +
            "  downloadedAs INTEGER" +
            "   );";
    /**
     * Chapters belong to an issue only through the issueUniqueIdentity string. Image and Video
     * rows then point back to a chapter by chapterId.
     */
    private static final String CHAPTER_TABLE = "CREATE TABLE IF NOT EXISTS Chapter (" +
            "      chapterId  VARCHAR PRIMARY KEY NOT NULL," +
            "    title VARCHAR," +
            "    titleText VARCHAR," +
            "     thumbnailURL  VARCHAR," +
            "     pageURL  VARCHAR," +
            "     abstractText  VARCHAR," +
            "     issueUniqueIdentity  VARCHAR," +
            "      textContent  TEXT," +
            "     chapterType  VARCHAR," +
            "    serializationInfo VARCHAR" +
            "   );";
    /**
     * BOOL contains none of the substrings that SQLite maps to a text, integer or real type, so
     * isImageLocally gets NUMERIC affinity.
     */
    private static final String IMAGE_TABLE = "CREATE TABLE IF NOT EXISTS Image (" +
            "     imageId VARCHAR PRIMARY KEY  NOT NULL ," +
            "      thumbnailURL VARCHAR," +
            "      imageFileURL VARCHAR," +
            "      imageCaption  VARCHAR," +
            "      imageTargetText VARCHAR," +
            "      isImageLocally  BOOL," +
            "      chapterId  VARCHAR," +
            "      issueUniqueIdentity VARCHAR" +
            "  );";
    private static final String VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS  Video (" +
            "      videoId VARCHAR PRIMARY KEY  NOT NULL ," +
            "      thumbnailURL VARCHAR," +
            "      videoFileURL VARCHAR," +
            "      lengthOfVideo VARCHAR," +
            "      videoCaption  VARCHAR," +
            "      videoTarget  VARCHAR," +
            "      isVideoLocally BOOL," +
            "      chapterId VARCHAR," +
            "      issueUniqueIdentity VARCHAR" +
            "  );";
    /**
     * bookmarkId is an INTEGER PRIMARY KEY, so it aliases the rowid and SQLite assigns one when
     * the insert leaves it null. The updatedOn default is concatenated once, when this static
     * field is initialised. Every row that omits updatedOn therefore gets that same Unix-seconds
     * value, not its own insert time. For example, a class loaded at 1700000000123 ms bakes
     * DEFAULT 1700000000 into the DDL.
     */
    private static final String BOOKMARK_TABLE = "CREATE TABLE IF NOT EXISTS Bookmark(" +
            "bookmarkId INTEGER PRIMARY KEY NOT NULL, " +
            "chapterId VARCHAR, " +
            "bookmarkTargetId VARCHAR, " +
            "bookmarkType VARCHAR, " +
            "issueUniqueIdentity VARCHAR, " +
            "bookmarkText VARCHAR, " +
            "uuid VARCHAR, " +
            "status INTEGER DEFAULT 1 , " +
            "visibility INTEGER DEFAULT 1, " +
            "updatedOn BIGINT DEFAULT "+System.currentTimeMillis()/1000L+" " +
            ");";
    /**
     * highlightId also aliases the rowid. startIndex and endIndex are stored as separate integers
     * next to the highlightRangyId string.
     */
    private static final String HIGHLIGHT_TABLE = "CREATE TABLE IF NOT EXISTS Highlight (" +
            " highlightId INTEGER PRIMARY KEY," +
            "  highlightText VARCHAR," +
            " chapterId VARCHAR," +
            " highlightTargetId VARCHAR," +
            " issueUniqueIdentity VARCHAR," +
            " highlightRangyId VARCHAR," +
            " startIndex INTEGER," +
            " endIndex INTEGER" +
            " );";
    /**
     * Joins each image to its chapter and adds the chapter's issueUniqueIdentity. Unlike the
     * tables, this view has no IF NOT EXISTS clause, so running this statement a second time on
     * the same database raises an error.
     */
    private static final String IMAGE_VIEW="CREATE VIEW viewImage AS SELECT i.*, c.issueUniqueIdentity FROM Image i, Chapter c WHERE i.chapterId = c.chapterId;";
    /**
     * Same join as viewImage, but for Video rows. It also lacks IF NOT EXISTS.
     */
    private static final String VIDEO_VIEW="CREATE VIEW viewVideo AS " +
            " SELECT v.*, c.issueUniqueIdentity FROM Video v, Chapter c WHERE v.chapterId = c.chapterId;";

    /**
     * The impression tables are keyed by a txId string and carry a syncStatus integer next to the
     * event data. The shown code reads none of them.
     */
    private static final String ARTICLE_IMPRESSION_TABLE = "CREATE TABLE IF NOT EXISTS ArticleImpression(" +
            " txId VARCHAR PRIMARY KEY NOT NULL," +
            " articleId VARCHAR, " +
            " articleNo INTEGER, " +
            " issue VARCHAR," +
            " applicationId VARCHAR," +
            " userId VARCHAR," +
            " timeSpent BIGINT," +
            " deviceUUID VARCHAR," +
            " deviceType INTEGER," +
            " device VARCHAR," +
            " osVersion VARCHAR," +
            " country VARCHAR," +
            " mode INTEGER," +
            " syncStatus INTEGER," +
            " impressionTimestamp BIGINT" +
            " );";
    private static final String ARTICLE_LINK_IMPRESSION_TABLE = "CREATE TABLE IF NOT EXISTS ArticleLinkImpression(" +
            " txId VARCHAR PRIMARY KEY NOT NULL," +
            " articleId VARCHAR," +
            " articleNo INTEGER," +
            " issue VARCHAR," +
            " applicationId VARCHAR," +
            " userId VARCHAR," +
            " link VARCHAR," +
            " deviceUUID VARCHAR," +
            " deviceType INTEGER," +
            " device VARCHAR," +
            " osVersion VARCHAR," +
            " country VARCHAR," +
            " mode INTEGER," +
            " syncStatus INTEGER," +
            " impressionTimestamp BIGINT" +
            " );";

    private static final String ARTICLE_VIDEO_IMPRESSION_TABLE = "CREATE TABLE IF NOT EXISTS ArticleVideoImpression(" +
            " txId VARCHAR PRIMARY KEY NOT NULL," +
            " articleId VARCHAR," +
            " articleNo INTEGER," +
            " issue VARCHAR," +
            " applicationId VARCHAR," +
            " userId VARCHAR," +
            " videoId VARCHAR," +
            " videoFileURL VARCHAR," +
            " duration REAL," +
            " playedDuration REAL," +
            " deviceUUID VARCHAR," +
            " deviceType INTEGER," +
            " device VARCHAR," +
            " osVersion VARCHAR," +
            " country VARCHAR," +
            " mode INTEGER," +
            " syncStatus INTEGER," +
            " impressionTimestamp BIGINT" +
            " );";

    /**
     * issues and chapterNumbers are single VARCHAR columns, so any list of targets is stored as
     * one string. The dates and counts are BIGINT, which gives integer affinity.
     */
    private static final String ADVERTISEMENT = "CREATE TABLE IF NOT EXISTS Advertisement(" +
            " adId VARCHAR PRIMARY KEY NOT NULL," +
            " uniqueIdentity VARCHAR," +
            " zipURL VARCHAR," +
            " mode INTEGER," +
            " priority INTEGER," +
            " issues VARCHAR," +
            " chapterNumbers VARCHAR," +
            " adType INTEGER," +
            " displayType INTEGER," +
            " displayView INTEGER," +
            " displayLocation INTEGER," +
            " height INTEGER," +
            " startDate BIGINT," +
            " endDate BIGINT," +
            " numberOfDays INTEGER," +
            " numberOfImpressions BIGINT," +
            " currentImpressionCount BIGINT," +
            " status INTEGER," +
            " state INTEGER," +
            " createdOn BIGINT" +
            " );";

    private static final String AD_IMPRESSION = "CREATE TABLE IF NOT EXISTS AdImpression(" +
            " txId VARCHAR PRIMARY KEY NOT NULL, " +
            " adId VARCHAR, " +
            " adUniqueIdentity VARCHAR, " +
            " applicationId VARCHAR, " +
            " userId VARCHAR, " +
            " issue VARCHAR, " +
            " articleNo INTEGER, " +
            " deviceType INTEGER, " +
            " device VARCHAR, " +
            " osVersion VARCHAR, " +
            " country VARCHAR, " +
            " mode INTEGER, " +
            " syncStatus INTEGER, " +
            " impressionTimestamp BIGINT " +
            " ); ";

    private static final String AD_LINK_IMPRESSION = "CREATE TABLE IF NOT EXISTS AdLinkImpression(" +
            " txId VARCHAR PRIMARY KEY NOT NULL, " +
            " adId VARCHAR, " +
            " adUniqueIdentity VARCHAR, " +
            " applicationId VARCHAR, " +
            " userId VARCHAR, " +
            " issue VARCHAR, " +
            " articleNo INTEGER, " +
            " link VARCHAR, " +
            " deviceType INTEGER, " +
            " device VARCHAR, " +
            " osVersion VARCHAR, " +
            " country VARCHAR, " +
            " mode INTEGER, " +
            " syncStatus INTEGER, " +
            " impressionTimestamp BIGINT " +
            "  ); ";

    private static final String AD_VIDEO_IMPRESSION = "CREATE TABLE IF NOT EXISTS AdVideoImpression( " +
            " txId VARCHAR PRIMARY KEY NOT NULL, " +
            " adId VARCHAR, " +
            " adUniqueIdentity VARCHAR, " +
            " applicationId VARCHAR, " +
            " userId VARCHAR, " +
            " issue VARCHAR, " +
            " articleNo INTEGER, " +
            " videoId VARCHAR, " +
            " duration REAL, " +
            " playedDuration REAL, " +
            " deviceType INTEGER, " +
            " device VARCHAR, " +
            " osVersion VARCHAR, " +
            " country VARCHAR, " +
            " mode INTEGER, " +
            " syncStatus INTEGER, " +
            " impressionTimestamp BIGINT " +
            " ); ";

    /**
     * In SQLite, SMALLINT(10) also gets integer affinity, and the size in parentheses is ignored.
     */
    private static final String ISSUE_UPDATE = "CREATE TABLE IF NOT EXISTS IssueUpdates(" +
            " entryId VARCHAR PRIMARY KEY NOT NULL," +
            " issueUniqueIdentity VARCHAR," +
            " oldVersion VARCHAR," +
            " updateVersion VARCHAR," +
            " state SMALLINT(10)," +
            " createdOn BIGINT" +
            " );";

    /**
     * Keyed by applicationId, so each application has at most one row.
     */
    private static final String APPLICATION_IFO = "CREATE TABLE IF NOT EXISTS ApplicationInfo( " +
            "  applicationId VARCHAR PRIMARY KEY, " +
            " appVersion VARCHAR, " +
            " journalInfoVersion INTEGER, " +
            " scriptsVersion INTEGER, " +
            " cssVersion INTEGER, " +
            " updatePriority SMALLINT(10), " +
            " storeLink VARCHAR, " +
            " createdOn BIGINT" +
            " );";


    private static final String STORE_KIT_PRODUCT = "CREATE TABLE IF NOT EXISTS StoreKitProduct( " +
            " productIdentifier VARCHAR PRIMARY KEY NOT NULL, " +
            " price VARCHAR, " +
            " priceLocale VARCHAR, " +
            " localizedTitle VARCHAR, " +
            " localizedDescription VARCHAR, " +
            " createdOn BIGINT" +
            " );";

    /**
     * Purchase records carry the same device and sync columns as the impression tables, plus the
     * order and token data.
     */
    private static final String IN_APP_BILLING_IMPRESSION = "CREATE TABLE IF NOT EXISTS InAppBillingImpression( " +
            " entryId VARCHAR PRIMARY KEY NOT NULL, " +
            " orderId VARCHAR, " +
            " purchaseTime BIGINT, " +
            " productId VARCHAR, " +
            " purchaseState INTEGER, " +
            " purchaseToken VARCHAR, " +
            " issueUniqueIdentity VARCHAR, " +
            " userId VARCHAR, " +
            " applicationId VARCHAR, " +
            " deviceUUID VARCHAR, " +
            " deviceType INTEGER, " +
            " device VARCHAR, " +
            " osVersion VARCHAR, " +
            " country VARCHAR, " +
            " mode INTEGER, " +
            " syncStatus INTEGER, " +
            " impressionTimestamp BIGINT" +
            " );";


    /**
     * userName is the primary key, so an insert that reuses a name conflicts instead of adding a
     * second row.
     */
    private static final String DEFAULT_USER = "CREATE TABLE IF NOT EXISTS DefaultUser( " +
            " userName VARCHAR PRIMARY KEY NOT NULL," +
            " userId VARCHAR" +
            ");";

    /**
     * Holds at most one row per userId. That row stores the bookmarks as one JSON string together
     * with the seconds or milliseconds value in lastSyncedOn.
     */
    private static final String SERVER_BOOKMARK = "CREATE TABLE IF NOT EXISTS ServerBookmark( " +
            " userId VARCHAR PRIMARY KEY, " +
            " bookmarkJson VARCHAR, " +
            " lastSyncedOn BIGINT" +
            " );";

    /**
     * SQLiteOpenHelper compares version with the version stored in the file when the database is
     * first opened. It calls onCreate for a new file and onUpgrade when the stored version is
     * lower.
     */
    public BrimedexDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }
    /**
     * Runs only against an empty database, inside the helper's transaction. The tables come first,
     * and the two views after the Chapter, Image and Video tables they read.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ISSUE_TABLE);
        db.execSQL(CHAPTER_TABLE);
        db.execSQL(IMAGE_TABLE);
        db.execSQL(VIDEO_TABLE);
        db.execSQL(BOOKMARK_TABLE);
        db.execSQL(HIGHLIGHT_TABLE);
        db.execSQL(IMAGE_VIEW);
        db.execSQL(VIDEO_VIEW);
        db.execSQL(ARTICLE_IMPRESSION_TABLE);
        db.execSQL(ARTICLE_LINK_IMPRESSION_TABLE);
        db.execSQL(ARTICLE_VIDEO_IMPRESSION_TABLE);
        db.execSQL(ADVERTISEMENT);
        db.execSQL(AD_IMPRESSION);
        db.execSQL(AD_LINK_IMPRESSION);
        db.execSQL(AD_VIDEO_IMPRESSION);
        db.execSQL(ISSUE_UPDATE);
        db.execSQL(APPLICATION_IFO);
        db.execSQL(STORE_KIT_PRODUCT);
        db.execSQL(IN_APP_BILLING_IMPRESSION);
        db.execSQL(DEFAULT_USER);
        db.execSQL(SERVER_BOOKMARK);

    }



    /**
     * Re-executes only the tables that this method is responsible for adding to older installs.
     * Because those statements use IF NOT EXISTS, they do nothing where the table is already
     * present. Issue, Chapter and the other original tables are assumed to exist from onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The transition is logged at error level, so it appears in the log even when lower levels
        // are filtered out.
        Log.e(tag," onUpgrade : " + oldVersion + " to " + newVersion);

        db.execSQL(APPLICATION_IFO);
        db.execSQL(STORE_KIT_PRODUCT);
        db.execSQL(IN_APP_BILLING_IMPRESSION);
        db.execSQL(DEFAULT_USER);
        // Bring the Bookmark table up to the current column set, unless it already has it
        Cursor bookmark = db.rawQuery("SELECT * FROM Bookmark LIMIT 0", null);
        // A LIMIT 0 query returns no rows but still reports the table's column names.
        // getColumnIndex gives -1 when uuid is absent. The presence of uuid alone stands for all
        // four added columns, so a table holding some but not all of them would be judged
        // complete.
        boolean hasSyncColumns = bookmark.getColumnIndex("uuid") >= 0;
        // The cursor is closed before any ALTER TABLE runs on the same table.
        bookmark.close();
        if (!hasSyncColumns) {
            // SQLite adds one column per ALTER statement, which is why there are four separate
            // calls. Existing rows read each column's DEFAULT, so old bookmarks come out with
            // status 1 and visibility 1.
            db.execSQL("ALTER TABLE Bookmark ADD uuid VARCHAR ");
            db.execSQL("ALTER TABLE Bookmark ADD status INTEGER DEFAULT 1 ");
            db.execSQL("ALTER TABLE Bookmark ADD visibility INTEGER DEFAULT 1 ");
            // This default is computed when the upgrade runs, not at class load. Pre-existing
            // bookmarks therefore show the upgrade time in updatedOn, which can differ from the
            // default baked into BOOKMARK_TABLE.
            db.execSQL("ALTER TABLE Bookmark ADD updatedOn BIGINT DEFAULT "+System.currentTimeMillis()/1000L);
        }
        // Created after the Bookmark migration, with IF NOT EXISTS, so repeating the upgrade
        // leaves an existing ServerBookmark table untouched.
        db.execSQL(SERVER_BOOKMARK);
    }



}
