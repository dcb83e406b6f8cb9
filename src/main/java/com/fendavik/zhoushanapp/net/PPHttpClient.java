/*
 * Sends HTTP GET and POST requests with Apache HttpClient and returns the response body as a
 * string. Each public method appends an optional query string to the URL and builds a fresh
 * DefaultHttpClient configured by setConnectionParams. It then executes the request, reads the
 * entity through readStream and shuts the client's connection manager down in finally. The List
 * overloads turn PPHttpParameter lists into a query string with PPHttpUtil.getQueryString and
 * delegate to the String overloads. A connect timeout becomes a NetworkException with a retry
 * message; other failures become one built with the no-argument constructor.
 */
package com.fendavik.zhoushanapp.net;

import com.fendavik.zhoushanapp.exception.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * 封装http请求
 * 
 */
public class PPHttpClient {

    /**
     * Time allowed to establish a connection, in milliseconds: 20 * 1000 = 20000, applied as
     * CoreConnectionPNames.CONNECTION_TIMEOUT.
     */
    private static final int CONNECTION_TIMEOUT = 20 * 1000;
    /**
     * Public because PPHttpUtil.formParamDecode also decodes its bytes with it; here it is set as
     * the HTTP content charset parameter.
     */
    public static final String CHARSET_ENCODING = "UTF-8";

    public String httpGet(String url, String queryString) throws Exception {
        if (queryString != null && !queryString.equals("")) {
            if (url.contains("?")) {
                url = url + "&" + queryString;
            } else {
                url = url + "?" + queryString;
            }
        }

        // A new client is created per call and is never kept, so the finally block must shut its
        // connection manager down to release the connection.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        setConnectionParams(httpClient.getParams());
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResupont = httpClient.execute(httpGet);
            HttpEntity entity = httpResupont.getEntity();
            return readStream(entity.getContent());
        } catch (ConnectTimeoutException e) {
            // Only a timeout while connecting gets the retry message; other I/O or protocol
            // failures fall into the generic branch below.
            throw new NetworkException("请求超时，请重试");
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkException();
        }finally{
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Takes the same steps as httpGet(String, String) and returns the body the same way.
     */
    public String httpGetContent(String url, String queryString) throws Exception {
        if (queryString != null && !queryString.equals("")) {
            if (url.contains("?")) {
                url = url + "&" + queryString;
            } else {
                url = url + "?" + queryString;
            }
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        setConnectionParams(httpClient.getParams());
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResupont = httpClient.execute(httpGet);
            HttpEntity entity = httpResupont.getEntity();
            return readStream(entity.getContent());
        } catch (ConnectTimeoutException e) {
            throw new NetworkException("请求超时，请重试");
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkException();
        } finally {
            httpClient.getConnectionManager().shutdown();
        } 
    }

	/**
	 * The query string goes into the URL exactly as for GET; the POST itself is sent with no
	 * entity body.
	 */
	public String httpPost(String url, String queryString) throws Exception {
        if (queryString != null && !queryString.equals("")) {
            if (url.contains("?")) {
                url = url + "&" + queryString;
            } else {
                url = url + "?" + queryString;
            }
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        setConnectionParams(httpClient.getParams());
        HttpPost httpPost = new HttpPost(url);
         
        File filebytes = null;
	    boolean fileIsSend = false;
        try {
            HttpResponse httpResupont = httpClient.execute(httpPost);
            HttpEntity entity = httpResupont.getEntity();
            return readStream(entity.getContent());
        } catch (ConnectTimeoutException e) {
        	e.printStackTrace();
            throw new NetworkException("请求超时，请重试");
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkException();
        } finally {
            httpClient.getConnectionManager().shutdown();
            
            if (fileIsSend) {
				if (filebytes.exists()) {
					filebytes.delete();
				}				
			}

        }

    }
	

	/**
	 * A null list makes getQueryString return null and an empty list gives "", so both send the
	 * bare URL.
	 */
	public String httpGet(String url, List<PPHttpParameter> params) throws Exception {
        String queryString = PPHttpUtil.getQueryString(params);
        return httpGet(url, queryString);
    }
    
    public String httpGetContent(String url, List<PPHttpParameter> params) throws Exception {
        String queryString = PPHttpUtil.getQueryString(params);
        return httpGetContent(url, queryString);
    }


    public String httpPost(String url, List<PPHttpParameter> params) throws Exception {
        String queryString = PPHttpUtil.getQueryString(params);
        return httpPost(url, queryString);
    }

    /**
     * Applied to each new client before execution: UTF-8 content charset, Expect: 100-continue
     * turned off so the request is not held for an interim response, and the 20000 ms connect
     * timeout. The last entry is stored under a literal key as the long 3600.
     */
    private void setConnectionParams(HttpParams httpParams) {
        httpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, CHARSET_ENCODING);
        httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
        httpParams.setParameter("http.connection-manager.timeout", (long) 3600);
    }

    /**
     * Copies the stream byte by byte into memory until read returns -1, closes it, and decodes the
     * bytes with ByteArrayOutputStream.toString, which uses the platform default charset.
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        is.close();
        baos.close();
        return baos.toString();
    }

}
