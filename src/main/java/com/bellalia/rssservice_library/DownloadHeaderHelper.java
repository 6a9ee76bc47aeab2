/*
 * Finds a web page's og:image URL. downloadUrl reads the page only up to its </head> line.
 * downloadData then cuts the first og:image meta tag out of that text, makes it a self-closed XML
 * element and parses it with a DOM parser to read its content attribute. A failure at any step
 * leaves the result null.
 */
package com.bellalia.rssservice_library;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DownloadHeaderHelper {
    /**
     * Method that attempts to download the header of a web page and read its og:image meta tag
     *
     * @return the image URL of the page, null if it fails
     */
    public String downloadData(String urlPath){

        String imageUrl = null;
        try {
            String data = downloadUrl(urlPath);

            // Logs the URL and head text only for URLs that contain one specific host string.
            if (urlPath.indexOf("ole.com.ar") > -1) {
                Log.d("URL:", urlPath);
                Log.d("Data:", data);
            }

            // The match is exact and case-sensitive, with double quotes. With no such tag the
            // index is -1, substring throws, and the outer catch gives null. Example: a head
            // holding `<meta property="og:image" content="P">` yields that whole tag, which ends
            // at the first ">" after its start.
            int _begintag = data.indexOf("<meta property=\"og:image\"");
            int _endTag = data.indexOf(">",data.indexOf("<meta property=\"og:image\""));
            String imageTag = data.substring(_begintag,_endTag + 1);

            // HTML leaves meta unclosed, which an XML parser rejects, so the final ">" is replaced
            // by "/>". Example: `<meta ... content="P">` becomes `<meta ... content="P"/>`.
            if (imageTag.indexOf("/>") == -1) {
                imageTag = imageTag.substring(0, imageTag.indexOf(">")) + "/>";
            }

            Log.d("Image Tag:", imageTag);

            //DocumentBuilder es responsable de parsear los XML.
            DocumentBuilder builder;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try
            {
                //Obtener un documentBuilder desde el factory.
                builder = factory.newDocumentBuilder();

                InputSource inS = new InputSource();
                inS.setCharacterStream(new StringReader(imageTag));

                try
                {
                    //Parsear el tag...
                    Document document = builder.parse(inS);

                    //Obtener una lista con los nodos meta del documento XML
                    NodeList lm = document.getElementsByTagName("meta");

                    //Iterar con cada nodo meta
                    for(int i = 0; i<lm.getLength();i++)
                    {
                        // The parsed string holds one meta element, so this sets imageUrl once. If
                        // the tag has no content attribute, getNamedItem returns null and the
                        // resulting exception reaches the outer catch.
                        imageUrl = lm.item(i).getAttributes().getNamedItem("content").getTextContent();
                    }
                }
                catch(SAXException e){
                    e.printStackTrace();
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }
            catch(ParserConfigurationException e)
            {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageUrl;
    }

    /**
     * Joins lines with their line breaks dropped and stops after the first line containing
     * </head>, or at end of stream; the page body is never read. Bytes are decoded with the
     * platform default charset, and the request carries a browser-style User-Agent header.
     */
    private String downloadUrl(String urlPath) throws IOException {
        String data = "";

        URL url = new URL(urlPath);
        URLConnection uc = url.openConnection();
        uc.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36");

        InputStream inStream = uc.getInputStream();
        BufferedInputStream input = new BufferedInputStream(inStream);
        BufferedReader br = new BufferedReader(new InputStreamReader(input));

        Boolean endLine = false;

        // Read only up to the end of the head section
        do {
            String line = br.readLine();
            if (line == null) break;

            if (line.indexOf("</head>") >= 0) {
                endLine = true;
                data = data + line;
            } else {
                data = data + line;
            }
        } while (!endLine);

        input.close();

        return data;
    }
}
