// Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest (library not served): only its HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
