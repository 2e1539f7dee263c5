/*
 * Fetches the latest news list for a security over HTTP and parses the XML reply into PbNews
 * objects. getQQNews and getQHNews each build a request URL, open a GET connection with a 5-second
 * connect timeout and, on HTTP 200, pass the response stream to their own pull parser. Each parser
 * clears the target list, builds one PbNews per News element and returns the list size. An
 * exception or a non-200 reply yields 0. The entry being built lives in a static field, one per
 * parser, so every caller of that parser shares it.
 */
package com.galrero.fenrira.stockdetail;

import android.util.Xml;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PbHttpUtil {
    /**
     * Entry under construction for parseQQNews; it is created at a start tag when none is pending
     * and reset to null once a News end tag adds it to the list.
     */
    private static PbNews pendingQQNews = null;
    /**
     * Same role as pendingQQNews, for parseQHNews.
     */
    private static PbNews pendingQHNews = null;

    private static int parseQQNews(InputStream is, List<PbNews> list) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is decoded as UTF-8 whatever encoding the reply declares.
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            if (list == null) {
                list = new ArrayList<PbNews>();
            }
            // Clearing first makes the returned size count only entries from this reply.
            list.clear();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:

                        // The entry is created at the first start tag seen, which can be an
                        // enclosing element before News, so the first News fills that same object.
                        if (pendingQQNews == null) {
                            pendingQQNews = new PbNews();
                        }

                        if ("News".equals(parser.getName())) {
                            // The first attribute of News, whatever its name, is stored as the
                            // sequence value.
                            String news_seq = parser.getAttributeValue(0);
                            pendingQQNews.setSEQ(news_seq);
                        }
                        else if ("NewsID".equals(parser.getName())) {
                            // nextText reads the element's text and moves to its end tag, so that
                            // end tag never reaches the END_TAG case below.
                            pendingQQNews.setNewsID(parser.nextText());
                        }
                        else if ("PubTime".equals(parser.getName())) {
                            pendingQQNews.setPubTime(parser.nextText());
                        }
                        else if ("Title".equals(parser.getName())) {
                            pendingQQNews.setTitle(parser.nextText());
                        }
                        else if ("Type".equals(parser.getName())) {
                            pendingQQNews.setType(PbSTD.StringToInt(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only a News end tag commits the entry; the end tags of child elements
                        // are either consumed by nextText or ignored here.
                        if ("News".equals(parser.getName())) {
                            if (pendingQQNews != null) {
                                // 这个pendingNews是在上方根据START_TAG赋值了才non-null
                                list.add(pendingQQNews);
                                pendingQQNews = null;
                            }
                        }
                        break;
                }
                type = parser.next();
            }
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static int parseQHNews(InputStream is, List<PbNews> list) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            if (list == null) {
                list = new ArrayList<PbNews>();
            }
            list.clear();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:

                        if (pendingQHNews == null) {
                            pendingQHNews = new PbNews();
                        }
                        if ("News".equals(parser.getName())) {
                            String news_seq = parser.getAttributeValue(0);
                            // Unlike parseQQNews, this stores the first attribute of News as the
                            // news ID, and it reads only the PubTime and Title child elements.
                            pendingQHNews.setNewsID(news_seq);
                        }
                        else if ("PubTime".equals(parser.getName())) {
                            pendingQHNews.setPubTime(parser.nextText());
                        }
                        else if ("Title".equals(parser.getName())) {
                            pendingQHNews.setTitle(parser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        if ("News".equals(parser.getName())) {
                            if (pendingQHNews != null) {
                                list.add(pendingQHNews);
                                pendingQHNews = null;
                            }
                        }
                        break;
                }
                type = parser.next();
            }
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getQHNews(String code, List<PbNews> pbNewses, boolean isNewsCenter) {
        try {
            // code is inserted into the key query parameter exactly as given, with no URL
            // encoding.
            String address = String.format("https://news.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json", code);
            URL mURL = new URL(address);
            HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            mHttpURLConnection.setConnectTimeout(5000);
            mHttpURLConnection.setRequestMethod("GET");
            int responseCode = mHttpURLConnection.getResponseCode();
            // Any status other than 200 skips reading the body and falls through to return 0.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = mHttpURLConnection.getInputStream();
                // A null list is replaced by a new one here, so parseQHNews always receives a
                // list.
                if (pbNewses == null) {
                    pbNewses = new ArrayList<PbNews>();
                }
                return parseQHNews(is, pbNewses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int getQQNews(String code, short market, List<PbNews> list) {
        try {
            // market is formatted with %d and code with %s; for market 1 and code 600000 the query
            // ends with type=gg&market=1&code=600000.
            String address = String.format("https://news.example/HDNews2/Web/Hd_LatestNewsList.aspx?type=gg&market=%d&code=%s", market,code);
            URL mURL = new URL(address);
            HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            mHttpURLConnection.setConnectTimeout(5000);
            mHttpURLConnection.setRequestMethod("GET");
            int responseCode = mHttpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = mHttpURLConnection.getInputStream();
                // The count of entries parsed from this reply is returned directly.
                return parseQQNews(is, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

}
