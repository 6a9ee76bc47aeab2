/*
 * Downloads one RSS feed over HTTP, walks it with an XmlPullParser and inserts each item not
 * already stored into a NEWS table through the owning service. fetchXML opens the connection and
 * hands the parser to parseXMLAndStoreIt. That method collects title, link, description, date and
 * categories in instance fields until an item closes, then applies the category filter and calls
 * SaveRecordToDatabase. Saving looks the item up by link, or by site and title when there is no
 * link, and inserts only when nothing matches, setting NewItems. All SQL goes through the
 * service's getData and writeToDatabase, and parseReady is called once the document has been read
 * to the end.
 */
package com.bellalia.rssservice_library;

import android.database.Cursor;
import android.text.Html;
import android.text.format.Time;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One instance per feed; the item fields below are shared by the parse loop and the save step and
 * are reset after every closing item tag.
 */
public class RssReader {

    private String title = "";
    private String link = "";
    private String description = "";
    private String date = "";
    private String categories = "";
    /**
     * Item time in epoch milliseconds; 0 means no pubDate was seen, and SaveRecordToDatabase then
     * stores the current time.
     */
    private Long fechahora = 0L;
    /**
     * Time zone ID for TimeZone.getTimeZone; when null, the date pattern expects the zone inside
     * the pubDate text instead.
     */
    private String gmt = "0";
    /**
     * When false, pubDate is not parsed and every item is stamped with the current time.
     */
    private Boolean firstTime = true;
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Cleared at the start of fetchXML and set after an insert, so it reports only items added by
     * the latest fetch.
     */
    public boolean NewItems = false;
    public boolean parsingComplete = false;
    private String urlString = null;
    private RssJobIntentService service;
    public String site;
    /**
     * A null or empty array lets every item pass ValidateCategories.
     */
    private String[] feedcategories = null;
    /**
     * Stored as LINK for items without a link; a link equal to it also skips the image lookup.
     */
    private String defaultLink;


    /**
     * Only stores configuration; nothing is fetched until fetchXML.
     */
    public RssReader(String url, RssJobIntentService svc, String sitio, String[] categorias, String tzoffset, String linkdef, Boolean firstime){
        this.urlString = url;
        this.service = svc;
        this.site = sitio;
        this.feedcategories = categorias;
        this.defaultLink = linkdef;
        this.gmt = tzoffset;
        this.firstTime = firstime;
    }

    public String getTitle()
    {
        return title;
    }

    public String getLink()
    {
        return link;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Walks the pull events once. An item is saved after its closing tag when both title and
     * description are non-empty; the fields are reset for the next item either way. parseReady on
     * the service is called only when the whole document was read without an exception.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String text = null;
        // True from the channel start tag until the first item start tag, so the channel's own
        // title, link and description closing in that span are ignored.
        boolean inchannel = false;
        // Set by a closing item tag and consumed in the same loop pass.
        boolean initem = false;
        try
        {
            event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                String name = myParser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        // An empty element has no TEXT event, so it must not keep the previous text.
                        text = "";
                        if (name.equalsIgnoreCase("channel")){
                            inchannel = true;
                        }else if (name.equalsIgnoreCase("item")){
                            inchannel = false;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if (!inchannel){
                            if (name.equals("title")){
                                // The stored title is upper-cased with the default locale, and
                                // this same form is used in the site-and-title duplicate lookup.
                                title = text.toUpperCase(Locale.getDefault()).trim();
                            }else if (name.equals("link")){
                                // Line breaks are removed before trimming, so a link wrapped
                                // across lines becomes one URL.
                                link = text.replace("\n", "");
                                link = link.replace("\r", "");
                                link = link.trim();
                            }else if (name.equals("description")){
                                // Html manejado por Html.fromhtml
                                description = Html.fromHtml(text).toString().trim();
                            }else if (name.equals("pubDate")){
                                //seteo string con fecha
                                date = text;
                                //obtengo formato para convertir y agregar como linea en la db
                                SimpleDateFormat format = null;
                                SimpleDateFormat backupformat = null;
                                // With gmt set, the pattern has no zone field;
                                // DateFormat.parse(String) ignores text after the seconds, so the
                                // time is read in the gmt zone.
                                if (this.gmt != null){
                                    format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                                    format.setTimeZone(TimeZone.getTimeZone(this.gmt));
                                }else{
                                    format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                                    // The fallback reads Spanish day and month names; it is built
                                    // only when gmt is null, so with gmt set a failed first parse
                                    // falls through to the second catch and takes the current
                                    // time.
                                    backupformat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", new Locale("es"));
                                }

                                if (firstTime){
                                    try {
                                        fechahora = format.parse(date).getTime();
                                    }catch (Exception ex1){
                                        try
                                        {
                                            fechahora = backupformat.parse(date).getTime();
                                        }catch (Exception ex2){
                                            Time now = new Time();
                                            now.setToNow();
                                            fechahora = now.toMillis(true);
                                        }
                                    }
                                }else{
                                    Time now = new Time();
                                    now.setToNow();
                                    fechahora = now.toMillis(true);
                                }

                            }else if (name.equals("category")){
                                // Categories accumulate comma-terminated; an item with categories
                                // Sport and Local ends up with "Sport,Local,".
                                categories = categories + Html.fromHtml(text).toString() + ",";
                            }else if (name.indexOf("creator") > -1){
                                categories = categories + Html.fromHtml(text).toString() + ",";
                            }else if (name.equals("item")){
                                initem = true;
                            }
                        }
                        break;
                }

                // Checked after every event, so an item is saved as soon as its closing tag has
                // set initem, and the fields are reset even when the item is not saved.
                if (initem == true){
                    // The category filter runs first; an item also needs a non-empty title and
                    // description to be saved.
                    boolean teneriniciarla = ValidateCategories(categories);

                    if (teneriniciarla && !title.equals("") && !description.equals("")){
                        SaveRecordToDatabase();
                    }
                    title = "";
                    link = "";
                    description = "";
                    date = "";
                    fechahora = 0L;
                    categories = "";
                    initem = false;
                }
                event = myParser.next();
            }
            // Reached only when the whole document was read; an exception skips both the flag and
            // the callback, but items already inserted stay.
            parsingComplete = true;
            service.parseReady();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each configured category is lower-cased, trimmed and placed inside ".*…*", so it matches as
     * a regex anywhere in an item category. Example: filter {"sport"} and categories
     * "Local,Sports," split into Local and Sports; "sports" matches ".*sport.*", so the result is
     * true. An item without categories fails whenever a filter is configured.
     */
    private boolean ValidateCategories(String categories){
        boolean teneriniciarla = false;

        if (this.feedcategories == null || this.feedcategories.length <= 0){
            return true;
        }

        if (categories.length() > 0) {
            String[] noticascategories = categories.split(",");
            teneriniciarla = false;

            for (int i = 0; i < noticascategories.length; i++){
                for (int k = 0; k < this.feedcategories.length; k++){
                    if (noticascategories[i].toLowerCase().matches(".*"+ this.feedcategories[k].toLowerCase().trim() +".*")){
                        teneriniciarla = true;
                        // The break leaves only the inner loop; the outer loop keeps running, but
                        // the result can no longer go back to false.
                        break;
                    }
                }
            }
        }
        return teneriniciarla;
    }

    private void SaveRecordToDatabase(){
        String query;
        Cursor cursor = null;
        String URL_IMAGE = null;

        //cleanup information
        this.link = this.clearCDATATag(this.link);
        this.description = this.clearCDATATag(this.description);
        this.title = this.clearCDATATag(this.title);

        if (!this.link.equals("") && !this.link.toLowerCase().contains("http")){
            try{
                URI uri = new URI(this.urlString);
                String domain = uri.getScheme() + "://" + uri.getHost();
                if (domain != null)
                    this.link = domain + this.link;
            }catch (Exception e){}
        }

        if (!this.link.equals("")) {
            // Double quotes are removed and single quotes doubled, the same as in the insert, so
            // the lookup compares against the stored form.
            query = "SELECT * FROM NEWS WHERE (LINK = '" + link.replaceAll("\"", "").replaceAll("'", "''") + "')";
        } else {
            // Without a link the item takes defaultLink, and duplicates are detected by site and
            // title instead.
            link = defaultLink;
            query = "SELECT * FROM NEWS WHERE (SITE = '" + site.replaceAll("'", "''") + "' AND TITLE = '" + title.replaceAll("\"", "").replaceAll("'", "''") + "')";
        }

        try {
            cursor = service.getData(query);
            // A null cursor means the lookup failed, and nothing is inserted.
            if (cursor == null) return;

            // No matching row means the item is new.
            if (!cursor.moveToFirst()) {

                if (!this.link.equals(this.defaultLink)) {
                    URL_IMAGE = getImageURL(this.link);
                }
                Time now = new Time();
                now.setToNow();

                if (date == "")
                    date = now.format("dd-MM-yyyy hh:mm");
                // No pubDate leaves fechahora at 0, so the current time is used.
                if (fechahora == 0L)
                    fechahora = now.toMillis(true);

                // The new row gets 0 in LEIDA and, when no image URL was found, an empty string in
                // IMAGE_URL.
                query = "INSERT INTO NEWS (TITLE, LINK, DESCRIPTION, DATETIME, SITE, FECHAHORA, LEIDA, IMAGE_URL)" +
                        "VALUES ('" + this.title.replaceAll("\"", "").replaceAll("'", "''") + "','" +
                        this.link.replaceAll("\"", "").replaceAll("'", "''") + "','" +
                        this.description.replaceAll("\"", "").replaceAll("'", "''") + "','" +
                        this.date.replaceAll("'", "''") + "','" +
                        this.site.replaceAll("'", "''") + "'," +
                        Long.toString(this.fechahora) + "," +
                        "0,";
                if (URL_IMAGE != null) {
                    query = query + '\'' + URL_IMAGE.replaceAll("'", "''") + '\'';
                } else {
                    query = query + "''";
                }
                query = query + ")";
                service.writeToDatabase(query);
                NewItems = true;

            }
        } finally {
            // The cursor is closed here also when the insert throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Strips a leading CDATA marker (9 characters) and cuts at the first escaped closing marker
     * "]]&gt;". Text without the leading marker is returned as is.
     */
    public String clearCDATATag(String text){
        if (text != null && text.startsWith("<![CDATA[")){
            text = text.substring(9);
            // Only the escaped closing marker is searched for, so a raw "]]>" stays in the text.
            int cdataEndIndex = text.indexOf("]]&gt;");
            if (cdataEndIndex > -1){
                text = text.substring(0, cdataEndIndex);
            }
        }

        return text;
    }

    /**
     * Whatever DownloadHeaderHelper.downloadData returns for the item link is stored as IMAGE_URL;
     * null is stored as an empty string.
     */
    public static String getImageURL(String strUrl) {
        DownloadHeaderHelper downloadHeaderHelper = new DownloadHeaderHelper();
        return downloadHeaderHelper.downloadData(strUrl);
    }

    public void fetchXML(){

        NewItems = false;

        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Waits up to 10 seconds for data and 15 seconds to connect; a timeout lands in the
            // catch, and parseReady is not called.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            // Sends a desktop browser User-Agent header instead of the platform default.
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");

            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            InputStream stream = conn.getInputStream();

            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();

            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take it from the document itself.
            myparser.setInput(stream, null);

            parseXMLAndStoreIt(myparser);
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
