/*
 * Reads and updates the NEWS table through a new DBManager on each call. Vista stamps when a row
 * was first seen, leidas marks rows as read, and the other methods count unread rows or build News
 * objects. Times are epoch milliseconds.
 */
package com.bellalia.rssservice_library;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Date;

/**
 * List of news read from the local database
 *
 */
public class NewsList {
	private ArrayList<News> newsList = new ArrayList<News>();
    private Context newsListContext;
	
	public NewsList(Context ctx) {
        this.newsListContext = ctx;
    }
	
	public void setNewsLeidas() {
		DBManager dBManager = new DBManager(newsListContext);
		
        Time now = new Time();
        now.setToNow();
		// The cutoff is now minus 600000 ms (ten minutes). At now = 5000000, only rows whose VISTA
		// is below 4400000 are marked; rows with a NULL VISTA never match.
		dBManager.addLocalData("UPDATE NEWS SET LEIDA = 1 WHERE VISTA < " + Long.toString(now.toMillis(true) - 10*60*1000));
	}

    public void setNewsVista() {
        DBManager dBManager = new DBManager(newsListContext);

        Time now = new Time();
        now.setToNow();
        // Only rows without a VISTA get the stamp, so later calls keep each row's first-seen time.
        dBManager.addLocalData("UPDATE NEWS SET VISTA = " + Long.toString(now.toMillis(true)) + " WHERE VISTA IS NULL");
    }

	public int getCantNoticiasNuevas() {
		DBManager dBManager = new DBManager(newsListContext);
		
		String qry = "SELECT COUNT(*) AS CANT FROM NEWS WHERE LEIDA = 0";
		Cursor c = dBManager.getLocalDataByQry(qry);
		c.moveToFirst();
		int cant = Integer.parseInt(c.getString(0));
		c.close();
		
		return cant;
	}
	
	public ArrayList<News> getTop50NewsList() {
		DBManager dBManager = new DBManager(newsListContext);

        Time now = new Time();
        now.setToNow();

		// Rows dated in the future are left out. Unread rows (LEIDA 0) come first, newest first
		// within each group, with at most 50 rows.
		String qry = "SELECT FECHAHORA, TITLE, DESCRIPTION, LINK, SITE, LEIDA, IMAGE_URL FROM NEWS WHERE FECHAHORA <= " + Long.toString(now.toMillis(true)) + " ORDER BY LEIDA ASC, FECHAHORA DESC LIMIT 50";
		Cursor c = dBManager.getLocalDataByQry(qry);
		
		while(c.moveToNext()) {
			News noticia = new News();
			
			try {
				noticia.setFechaHora(new Date(Long.parseLong(c.getString(0))));
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}

            noticia.setTitulo(c.getString(1));

            // Drops every character outside Latin letters, digits, space and the listed
            // punctuation, then removes blank lines, then the markers. "/SUB" is removed before
            // "SUB" so no stray slash is left.
            String regex = "[^\\p{IsLatin}.,;\\-_+:?ї/'!\"<>$%() \\p{N}]";
            String descripcion = c.getString(2).replaceAll(regex, "");
            String ret = descripcion.replaceAll("(?m)^[ \t]*\r?\n", "");
            ret = ret.replace("/SUB", "");
            ret = ret.replace("SUB", "");
            ret = ret.replace("/QUOTE", "");
            ret = ret.replace("QUOTE", "");
            noticia.setDescripcion(ret);

			noticia.setLink(c.getString(3));
			noticia.setFuente(c.getString(4));
			noticia.setLeida(c.getInt(5) == 1);
            noticia.setImageLink(c.getString(6));
			
			// The instance list is never cleared, so a second call on the same object also returns
			// the earlier rows.
			newsList.add(noticia);
		}
		c.close();
		
		return newsList;
	}

}
