/*
 * Downloads a text body on a background thread and publishes it as the server version through
 * static BEngineHelper setters. doInBackground passes its first parameter, a URL string, to
 * downloadText, keeps the text in resultText, stores it as the server version and then clears the
 * pending flag; onPostExecute only logs.
 */
package net.melvivio.d3o.core;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.bengine.BEngineHelper;

public class HttpFetchTask extends AsyncTask<String, Void, String> {
	public final BEngineHelper engineHelper;
	public String resultText = null;

	public HttpFetchTask(BEngineHelper helper)
	{
		super();
		this.engineHelper = helper;
	}

    /**
     * readLine strips line terminators, so the lines are joined with no separator between them. An
     * IOException is logged, and whatever was read up to that point, possibly the empty string, is
     * returned instead of an exception.
     */
    private String downloadText(String URLPath) {
        InputStream inputStream = null;
        URL rssUrl = null;
        String resultMessageStringBuffer = "";
        String temp = "";
        BufferedReader br = null;
        try {
            rssUrl = new URL(URLPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            URLConnection urlConnection = rssUrl.openConnection();
            // Both timeouts come from the helper's update time multiplied by 1000, using integer
            // math. For a value of 60, the connect timeout is 30000 and the read timeout is 15000.
            urlConnection.setConnectTimeout(BEngineHelper.getUpdateMaxTime(this.engineHelper) * 1000 / 2);
            urlConnection.setReadTimeout(
                    BEngineHelper.getUpdateMaxTime(this.engineHelper) * 1000 / 2 / 2
            );
            inputStream = urlConnection.getInputStream();
            br = new BufferedReader(new InputStreamReader(inputStream));

            while ((temp = br.readLine()) != null) {
                resultMessageStringBuffer += temp;
            }
        } catch (IOException e) {
            DXLog.LOGE(RootingResult.decodeString(""), e.getMessage());
        } finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultMessageStringBuffer;
    }

	@Override
	public String doInBackground(String... params) {
		String response = "";
		
		{
			// Only params[0] is read, and any extra parameters are ignored.
			response = downloadText(params[0]);
            resultText = response;

            // The server version is stored before the pending flag is cleared.
            BEngineHelper.setServerVersion(response);
            BEngineHelper.setServerVersionPending(false);
		}
		return response;
	}

	@Override
	public void onPostExecute(String result) {
        DXLog.LOGD(RootingResult.decodeString(""), RootingResult.decodeString(""));
		super.onPostExecute(result);
	}
}
