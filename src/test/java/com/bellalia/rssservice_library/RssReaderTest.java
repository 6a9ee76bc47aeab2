/*
 * Robolectric tests for the news pipeline. Each test builds an RssJobIntentService through
 * servicio(), which pins the feed-list timestamp to now so that setup downloads nothing. RssReader
 * parses a feed from an XmlPullParser and stores its items through that service. NewsList reads
 * the stored items back for the assertions. The feed-list tests drive onHandleWork with the
 * "lastfeedsupdate" time and the "feeds" text set in the SharedPreferences file named by app_name
 * without spaces, and check what the service reads, downloads and saves.
 */
package com.bellalia.rssservice_library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Xml;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

    /**
     * Has two items with different pubDates. Only the first has a category ("Boca Juniors"), and
     * the second has a dc:creator.
     */
    private static final String FEED = "<rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>Canal</title>"
            + "<item><title>Gano Boca</title><link>http://noticias.invalid/1</link><description>Dos a uno</description>"
            + "<pubDate>Wed, 01 Jan 2020 21:00:00 -0300</pubDate><category>Boca Juniors</category></item>"
            + "<item><title>Otra noticia</title><link>http://noticias.invalid/2</link><description>De otro club</description>"
            + "<pubDate>Thu, 02 Jan 2020 10:00:00 -0300</pubDate><dc:creator>River Plate</dc:creator></item>"
            + "</channel></rss>";

    /**
     * Parses the shared FEED, so calling it twice with the same reader settings repeats identical
     * items.
     */
    private void parse(RssReader reader) throws Exception {
        parse(reader, FEED);
    }

    private void parse(RssReader reader, String feed) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, the prefixed tag reaches the reader under the name
        // "dc:creator" and needs no namespace lookup.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(feed));
        // Parsing and storing happen in one call, so the items are in storage when it returns.
        reader.parseXMLAndStoreIt(parser);
    }

    /** The service as the app runs it, with no feed to read: it opens the bundled database. */
    static RssJobIntentService servicio() {
        // the host's clock shows the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        RssJobIntentService service = Robolectric.buildService(RssJobIntentService.class).create().get();
        // This file name must be the one the service reads. Setting the time to now makes the feed
        // list not due, so the following onHandleWork does not try to download it.
        service.getSharedPreferences(service.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE)
                .edit().putLong("lastfeedsupdate", new Date().getTime()).commit();
        // The URL is on a .invalid host, so a download attempt could not succeed in any case.
        service.onHandleWork(new Intent().putExtra("UrlFeedsList", "http://noticias.invalid/feeds").putExtra("datakeyfeeds", "feeds"));
        return service;
    }

    @Test
    public void guardaCadaNoticiaUnaVezFiltradaPorCategoriaYLaListaLaDevuelve() throws Exception {
        RssJobIntentService service = servicio();
        // This reader is given the category filter {"boca"}, and the next one has no filter. The
        // assertions only require that both items end up stored exactly once across the two
        // parses.
        RssReader reader = new RssReader("http://noticias.invalid/rss", service, "Diario", new String[]{"boca"}, null, "", true);
        parse(reader);
        // True because this parse stored at least one item.
        assertTrue(reader.NewItems);
        parse(new RssReader("http://noticias.invalid/rss", service, "Diario", null, null, "", true));

        ArrayList<News> noticias = new NewsList(service).getTop50NewsList();
        assertEquals(2, noticias.size());
        // both unread: the newest first
        assertEquals("OTRA NOTICIA", noticias.get(0).getTitulo());
        assertEquals("GANO BOCA", noticias.get(1).getTitulo());
        // The -0300 offset is applied when the date is parsed. 21:00 at -0300 is 00:00 UTC of the
        // next day, which is this millisecond value.
        assertEquals(1577923200000L, noticias.get(1).getFechaHora().getTime());
        assertEquals(2, new NewsList(service).getCantNoticiasNuevas());

        // the same feed again stores nothing new
        RssReader again = new RssReader("http://noticias.invalid/rss", service, "Diario", null, null, "", true);
        parse(again);
        // False when every parsed item was already stored.
        assertFalse(again.NewItems);
        assertEquals(2, new NewsList(service).getTop50NewsList().size());
    }

    @Test
    public void lasNoticiasVistasSeMarcanLeidasDiezMinutosDespues() throws Exception {
        RssJobIntentService service = servicio();
        parse(new RssReader("http://noticias.invalid/rss", service, "Diario", null, null, "", true));
        NewsList newsList = new NewsList(service);
        newsList.setNewsVista();
        newsList.setNewsLeidas();
        // Immediately after being marked seen, both items still count as new because ten minutes
        // have not passed.
        assertEquals(2, newsList.getCantNoticiasNuevas());

        // Moves the clock on by 11 minutes, just past the ten-minute mark. The test relies on the
        // code under test reading this clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 11 * 60 * 1000);
        newsList.setNewsLeidas();
        assertEquals(0, newsList.getCantNoticiasNuevas());
        assertTrue(newsList.getTop50NewsList().get(0).getLeida());
    }

    /**
     * A TreeSet drops repeated sources and sorts the rest, so the assertions compare sets without
     * depending on the order of the news.
     */
    private static TreeSet<String> fuentes(Context context) {
        TreeSet<String> fuentes = new TreeSet<>();
        for (News noticia : new NewsList(context).getTop50NewsList()) {
            fuentes.add(noticia.getFuente());
        }
        return fuentes;
    }

    @Test
    public void laListaDeFeedsSeBajaComoMuchoCadaHoraYSiFallaSeUsaLaGuardada() throws Exception {
        RssJobIntentService service = servicio();
        SharedPreferences sp = service.getSharedPreferences(service.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
        // One feed-list line has comma-separated fields: the source name first, then its feed URL,
        // and the rest empty or as shown.
        String radio = "Radio Ribera,http://www.futbolapps.example/rss/radio.xml,,GMT-03:00,";
        String diario = "Diario del Sur,http://www.futbolapps.example/rss/diario.xml,Boca;Xeneize,,";
        Intent servidor = new Intent().putExtra("UrlFeedsList", "http://www.sports-feeds.example/apps//torneos/GetFeedsPorEquipo.asp?IdEquipo=4")
                .putExtra("datakeyfeeds", "feeds");
        // 61 minutes old is just past the one-hour limit, while the 59 minutes used in the second
        // step is just inside it.
        long haceUnaHora = new Date().getTime() - 61 * 60 * 1000;

        // due, but the list can't be had: the saved one is read, and the next run tries again
        sp.edit().putLong("lastfeedsupdate", haceUnaHora).putString("feeds", radio).commit();
        // Because the list download from the .invalid host fails, the news comes from the saved
        // "radio" list. The timestamp is left unchanged, so the list is still due on the next run.
        service.onHandleWork(new Intent().putExtra("UrlFeedsList", "http://noticias.invalid/feeds").putExtra("datakeyfeeds", "feeds"));
        assertEquals(new TreeSet<>(Arrays.asList("Radio Ribera")), fuentes(service));
        assertEquals(haceUnaHora, sp.getLong("lastfeedsupdate", 0));

        // downloaded less than an hour ago: the saved list again, the server isn't asked
        sp.edit().putLong("lastfeedsupdate", new Date().getTime() - 59 * 60 * 1000).putString("feeds", diario).commit();
        service.onHandleWork(servidor);
        // The saved text is unchanged, which shows the server list was not fetched.
        assertEquals(diario, sp.getString("feeds", ""));
        // Radio Ribera news stored in the first step is still in storage, so both sources appear.
        assertEquals(new TreeSet<>(Arrays.asList("Diario del Sur", "Radio Ribera")), fuentes(service));

        // an hour on: the server's list, saved with its time
        sp.edit().putLong("lastfeedsupdate", haceUnaHora).commit();
        service.onHandleWork(servidor);
        assertTrue(sp.getString("feeds", "").startsWith("Diario del Sur,http://www.futbolapps.example/rss/diario.xml,Boca;Xeneize,,"));
        assertTrue(sp.getString("feeds", "").contains("\nRadio Ribera,"));
        // The stored time is later than haceUnaHora plus 60 minutes, so it was set at this run and
        // not carried over.
        assertTrue(sp.getLong("lastfeedsupdate", 0) > haceUnaHora + 60 * 60 * 1000);
    }

    @Test
    public void cadaNoticiaGuardaSuLinkYLasQueNoTienenUsanElLinkPorDefecto() throws Exception {
        RssJobIntentService service = servicio();
        // The last String argument is the default link. Sin texto has no description and is
        // expected not to appear among the stored news at all.
        parse(new RssReader("http://noticias.invalid/rss", service, "Diario", null, null, "http://noticias.invalid/", true), "<rss><channel>"
                + "<item><title>Sin texto</title><link>http://noticias.invalid/3</link><category>Boca</category></item>"
                + "<item><title>Con texto</title><description>Algo</description><link>http://noticias.invalid/4</link></item>"
                + "<item><title>Sin link</title><description>Uno</description></item>"
                + "<item><title>Link vacio</title><description>Dos</description><link></link></item>"
                + "</channel></rss>");

        TreeSet<String> links = new TreeSet<>();
        for (News noticia : new NewsList(service).getTop50NewsList()) {
            links.add(noticia.getTitulo() + " " + noticia.getLink());
        }
        // Items with no link element or an empty one both get the default link. Items with a link
        // keep their own.
        assertEquals(new TreeSet<>(Arrays.asList("CON TEXTO http://noticias.invalid/4", "SIN LINK http://noticias.invalid/",
                "LINK VACIO http://noticias.invalid/")), links);
    }

    @Test
    public void laListaDeFeedsSeLeeComoTextoUtf8() throws Exception {
        RssJobIntentService service = servicio();
        // The é and ó check that the body is decoded as UTF-8, and the trailing newline checks
        // that the text is saved exactly as served.
        String lista = "Diario Ol\u00e9,http://noticias.invalid/rss,Boca;Pasi\u00f3n,,\n";
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", x -> {
            byte[] cuerpo = lista.getBytes("UTF-8");
            x.sendResponseHeaders(200, cuerpo.length);
            x.getResponseBody().write(cuerpo);
            x.close();
        });
        servidor.start();
        SharedPreferences sp = service.getSharedPreferences(service.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
        // A timestamp of 0 makes the list due, so the service downloads it.
        sp.edit().putLong("lastfeedsupdate", 0).commit();
        service.onHandleWork(new Intent().putExtra("UrlFeedsList", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/feeds")
                .putExtra("datakeyfeeds", "feeds"));
        // onHandleWork has already returned here, so the download is finished and the server can
        // be stopped before the assertion.
        servidor.stop(0);
        assertEquals(lista, sp.getString("feeds", ""));
    }
}
