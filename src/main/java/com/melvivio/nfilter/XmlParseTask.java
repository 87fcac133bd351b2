/*
 * Background task that fetches XML from the first argument through a size-limited reader with a
 * five-minute timeout, parses it with SAX and returns the collected text. External entities
 * resolve to empty input. On any exception the stored result becomes empty and the returned string
 * stays empty. The lifecycle overrides only call their superclass.
 */
package com.melvivio.nfilter;

import android.os.AsyncTask;

import com.melvivio.nfilter.util.NFilterLOG;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlParseTask extends AsyncTask<String, Integer, String> {

    private String result;
    /**
     * The value is in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private int    timeoutMs = 5 * 60 * 1000; // 5분

    public void setResult(final String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String doInBackground(String... params) {
        // With no argument there is nothing to fetch, so an empty string is returned without
        // logging and the result is left as it was.
        if (params.length == 0) {
            return "";
        }

        final String url        = params[0];
        String       logMessage = "";

        try {
            final SAXParserFactory factory             = SAXParserFactory.newInstance();
            SAXParser              saxParser           = factory.newSAXParser();
            XMLReader              xr                  = saxParser.getXMLReader();
            // external entities are resolved to empty content
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Each external entity reads as empty, so DTDs and external references add no
                    // content and are not fetched.
                    return new InputSource(new StringReader(""));
                }
            });
            XmlTextHandler         parseHist           = new XmlTextHandler();
            xr.setContentHandler(parseHist);
            SizeLimitedReader sizeLimitedReader = new SizeLimitedReader();
            sizeLimitedReader.setTimeout(timeoutMs);
            // The timeout is set before open is called, so the fetch uses it.
            xr.parse(new InputSource(sizeLimitedReader.open(url)));
            // The stored result and the returned message both come from the handler's text, so
            // they match on success.
            setResult(parseHist.getText());
            logMessage = parseHist.getText().toString();
        } catch (SecurityException se) {
            NFilterLOG.i(KeypadConfig2.decodeString(""),
                    NativeCrypto.decodeString("") + se);
            setResult("");
        } catch (Exception e) {
            NFilterLOG.i(KeypadConfig2.decodeString(""),
                    NativeCrypto.decodeString("") + e);
            setResult("");
        }
        // This log line runs on both success and failure, and after a failure the logged message
        // is empty.
        NFilterLOG.i(KeypadConfig2.decodeString(""),
                NativeCrypto.decodeString("") + logMessage);
        return logMessage;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
