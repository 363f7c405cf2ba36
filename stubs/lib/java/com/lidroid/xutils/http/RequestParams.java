// Stand-in for xUtils' com.lidroid.xutils.http.RequestParams (library not served): the parameters and headers HttpUtils sends.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /**
     * These lists are public here so HttpUtils can read them; xUtils keeps its parameter lists
     * private.
     */
    public final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    public final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    public final List<NameValuePair> headers = new ArrayList<NameValuePair>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }
}
