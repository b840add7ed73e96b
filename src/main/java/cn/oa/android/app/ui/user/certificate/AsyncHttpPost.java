/*
 * Sends one POST request off the main thread and hands the response text to a listener. The body
 * is fixed when the task is constructed, and doInBackground takes the URL and the content type as
 * its two parameters. It builds the connection through makeRequest, then reads the response or
 * error stream line by line. The result, or the exception text on an I/O failure, reaches the
 * listener in onPostExecute, so setListener must be called before execute for anything to be
 * delivered.
 */
package cn.oa.android.app.ui.user.certificate;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncHttpPost extends AsyncTask<String, String , String>{
	private String requestBody = null;
	private Listener listener;
	public AsyncHttpPost(String requestBody){
		this.requestBody = requestBody;
	}
	interface Listener{
		void onResult(String string);
	}
	
    /**
     * Returns the text of a string or org.json value, and turns a map into an encoded query string
     * such as a=1&b=2. Any other type, or a null map, yields null. The map must be a HashMap of
     * strings, and each entry is removed from it as it is appended, so the caller's map is empty
     * afterwards.
     */
    public static String buildPostParameters(Object content) {
        String output = null;
        if ((content instanceof String) ||
                (content instanceof JSONObject) ||
                (content instanceof JSONArray)
            ) {
            output = content.toString();
        }
        else if (content instanceof Map) {
        	Uri.Builder builder = new Uri.Builder();
        	HashMap<String, String> hashMap = (HashMap<String, String>) content;
        	if (hashMap != null) {
        		Iterator entries = hashMap.entrySet().iterator();
        		while (entries.hasNext()) {
        			Map.Entry entry = (Map.Entry) entries.next();
        			builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
        			entries.remove();
        		}
        		output = builder.build().getEncodedQuery();
        	}
        }
        return output;
    }
	      
	/**
	 * Opens the connection, writes the UTF-8 bytes of contentData as the body and closes the
	 * output stream before connecting, so contentData must not be null.
	 */
	private URLConnection makeRequest(String method, String api, String param,
            String contentTypeHeader, String contentData) throws IOException
    {
		URL url = new URL(api);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        if (method.equals("GET"))
        {
            conn.setDoOutput(false);
        }

        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", contentTypeHeader);

        conn.getOutputStream().write(contentData.getBytes("UTF-8"));
        conn.getOutputStream().flush();
        conn.getOutputStream().close();

        conn.connect();
        return conn;
    }

	@Override
	protected String doInBackground(String... params) {
		String apiURL = params[0];
        String contentType = params[1];
        HttpURLConnection connectionToUse = null;
        
        try {
        	connectionToUse = (HttpURLConnection) makeRequest("POST", apiURL, null, contentType,requestBody);
        	StringBuilder builder = new StringBuilder();
        	InputStream is;
        	// Status codes of 400 and above are read from the error stream, so error bodies come
        	// back as text instead of raising an exception.
        	if (connectionToUse.getResponseCode() < 400) {
        	    is = connectionToUse.getInputStream();
        	} else {
        	    is = connectionToUse.getErrorStream();
        	}
        	if (is == null) {
        	    return builder.toString();
        	}
        	BufferedReader in = new BufferedReader(new InputStreamReader(is));

        	String inputLine = "";
        	// Lines are joined without their line breaks.
        	while ((inputLine = in.readLine()) != null)
        	{
        	    builder.append(inputLine);
        	}
        	return builder.toString();
        } catch (IOException e)
        {
        	e.printStackTrace();
        	// The listener then receives the exception's text, which is never empty, so callers
        	// cannot tell a failure from a reply by emptiness alone.
        	return e.toString();
        }finally{
        	// Runs after either return, so the connection is released whether or not reading
        	// succeeded.
        	if (connectionToUse != null)
             {
                 connectionToUse.disconnect();
             }
        }
	}
	
	public void setListener(Listener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Without a listener the result is dropped.
		if(null != listener)
			listener.onResult(result);
	}
	

}
