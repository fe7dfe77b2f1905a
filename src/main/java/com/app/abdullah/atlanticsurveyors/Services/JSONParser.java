/*
 * Sends one request per call with a new client and shuts its connection manager down in finally,
 * after the reply body has been read into the returned JSONObject. Only the exact string "POST"
 * sends a form-encoded UTF-8 body; any other method, such as "post", becomes a GET with the
 * parameters in the query string. A network or parse failure is logged and gives an empty
 * JSONObject, so callers cannot tell it apart from an empty reply.
 */
package com.app.abdullah.atlanticsurveyors.Services;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

public class JSONParser {

    // sends params to url by "POST" or "GET"; the reply as a JSONObject, an empty one when there is none
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpUriRequest request;
            if (method.equals("POST")) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request = httpPost;
            } else {
                request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
            }
            HttpResponse httpResponse = client.execute(request);
            return new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Error: " + e);
            return new JSONObject();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
