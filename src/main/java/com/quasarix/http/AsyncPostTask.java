/*
 * Performs one HTTP POST of a string body and reports the outcome to a ResultCallback; it is a
 * Runnable so the blocking request can run off the caller's thread. Each run builds its own client
 * with a 30 s connect and 10 s read timeout and shuts its connections down at the end. Status 200
 * passes the body text to onSuccess, 204 passes null, any other status goes to onFailure with that
 * code, and transport errors go to onFailure with a negative code.
 */
package com.quasarix.http;

import android.text.TextUtils;

import com.quasarix.core.callback.ResultCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/** 
 * 异步的Post 请求
 */ 
final class AsyncPostTask implements Runnable{

    private final String url;
    private final String body;
    private final ResultCallback callback;

    AsyncPostTask(String url, String body, ResultCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public final void run() {
        // Http post
        HttpPost post = new HttpPost(this.url);
        // Stays null until the client is built, so the finally block shuts down only a client that
        // exists.
        HttpClient httpClient = null;


        try {
            httpClient = new DefaultHttpClient();
            // 设置超时参数
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 10000);
            // 封装请求正文
            if (!TextUtils.isEmpty(this.body)) {
                // A null or empty body sends the POST with no entity at all.
                StringEntity stringEntity = new StringEntity(this.body, "UTF-8");
                stringEntity.setContentEncoding("UTF-8");
                post.setEntity(stringEntity);
            }

            // 执行请求获取结果
            HttpResponse httpResponse = httpClient.execute(post);
            int code = httpResponse.getStatusLine().getStatusCode();
            if (code == 200) {
                // 正确返回
                HttpEntity entity = httpResponse.getEntity();
                // Stays null when a 200 reply carries no entity.
                String response = null;
                if (entity != null) {
                    response = EntityUtils.toString(entity);
                }
                httpResponse.getAllHeaders();
                this.callback.onSuccess(code,response);
            } else if (code == 204) {
                // 正确返回但没有内容产生
                httpResponse.getAllHeaders();
                this.callback.onSuccess(code,null);
            } else {
                // 错误
                httpResponse.getAllHeaders();
                this.callback.onFailure(code,null);
            }
        }catch (SocketTimeoutException se) {
            // Negative codes mark failures without an HTTP status: -1 socket timeout, -2 parse
            // error, -3 any other I/O error; none of them reach onSuccess.
            this.callback.onFailure(-1,null);
        }catch (ParseException pe) {
            this.callback.onFailure(-2,null);
        }catch (IOException ie) {
            // Also catches the UnsupportedEncodingException the entity constructor can throw,
            // since it is an IOException.
            this.callback.onFailure(-3,null);
        } finally {
            // Runs on success and failure alike, releasing this run's connections.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
    }
}
