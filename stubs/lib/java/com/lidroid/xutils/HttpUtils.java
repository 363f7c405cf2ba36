// Stand-in for xUtils' com.lidroid.xutils.HttpUtils (library not served): sends the request with Apache HttpClient 4.5
// on a background thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.hk.ui.Account.MyCookieStore;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpUtils {
    private final DefaultHttpClient client = new DefaultHttpClient();

    public DefaultHttpClient getHttpClient() {
        return client;
    }

    /**
     * send returns nothing here, while the xUtils method returns an HttpHandler through which the
     * request can be cancelled.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts a new thread, unlike xUtils, which runs its requests on a shared thread
        // pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                String fullUrl = url;
                List<NameValuePair> query = new ArrayList<NameValuePair>(params.queryParams);
                if (method == HttpRequest.HttpMethod.GET) {
                    query.addAll(params.bodyParams);
                }
                if (!query.isEmpty()) {
                    fullUrl += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, StandardCharsets.UTF_8);
                }
                String result = null;
                HttpException error = null;
                try {
                    HttpRequestBase request;
                    if (method == HttpRequest.HttpMethod.GET) {
                        request = new HttpGet(fullUrl);
                    } else {
                        HttpPost post = new HttpPost(fullUrl);
                        post.setEntity(new UrlEncodedFormEntity(params.bodyParams, StandardCharsets.UTF_8));
                        request = post;
                    }
                    for (NameValuePair header : params.headers) {
                        request.addHeader(header.getName(), header.getValue());
                    }
                    // Only this stub puts the project's MyCookieStore on the client; xUtils itself
                    // knows nothing of that class.
                    if (MyCookieStore.cookieStore != null) {
                        client.setCookieStore(MyCookieStore.cookieStore);
                    }
                    HttpResponse response = client.execute(request);
                    result = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (response.getStatusLine().getStatusCode() >= 300) {
                        error = new HttpException(response.getStatusLine().toString(), null);
                    }
                } catch (Exception e) {
                    error = new HttpException(String.valueOf(e.getMessage()), e);
                }
                final String body = result;
                final HttpException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    }
                });
            }
        }).start();
    }
}
