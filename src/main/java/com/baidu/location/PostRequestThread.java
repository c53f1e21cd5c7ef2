/*
 * Sends an HttpRequester's form parameters as a UTF-8 POST on a background thread, retrying up to
 * its retryCount times. Each attempt builds a new request and client with 12-second connect and
 * read timeouts. The first 200 response stores its entity and reports success through
 * notifyResult. If every attempt fails, the entity is cleared and failure is reported. The static
 * HttpRequester.failCount tracks consecutive failed runs, and isRunning is cleared only after the
 * result has been delivered.
 */
package com.baidu.location;

import android.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

class PostRequestThread extends Thread
{   
	final HttpRequester requester; 
	PostRequestThread(HttpRequester hr) 
	{	
		super();		
		this.requester = hr; 	
	} 	  
	
	public void run() 	
	{	
		HttpPost httpPost;		
		requester.requestUrl = UrlConfig.getUrl();		
		requester.prepare();	
		
		// If retryCount is zero or less, no attempt runs and the run is counted as a failure
		// below.
		int cycleIndex = requester.retryCount;	
		requester.onBeforeRequest();
		
		httpPost = null; 		
		for (; cycleIndex > 0; cycleIndex--)
		{	
			try	
			{		
				httpPost = new HttpPost(requester.requestUrl);			
				UrlEncodedFormEntity uef = new UrlEncodedFormEntity(requester.postParams, "utf-8");			
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");  			
				httpPost.setHeader("Accept-Charset", "UTF-8;");//服务器指定解码格式		
				httpPost.setEntity(uef);		
				
				HttpClient httpClient = new DefaultHttpClient(); 				
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 12000); 				
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 12000); 			

				HttpProtocolParams			
				.setUseExpectContinue(httpClient.getParams(), false); 				
				// In proxy modes 1 and 4 the routes alternate: the attempt index retryCount -
				// cycleIndex is even on the first, third and fifth attempts, so with retryCount 3
				// the route goes proxy, direct, proxy.
				if ((HttpRequester.proxyMode == 1 || HttpRequester.proxyMode == 4) && (requester.retryCount - cycleIndex) % 2 == 0)  					
				{	//代理模式下隔次经代理请求
					HttpHost proxy = new HttpHost(HttpRequester.proxyHost, HttpRequester.proxyPort, "http");					
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);				
				}
				
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200)		
				{
					requester.responseEntity = response.getEntity();					
					requester.notifyResult(true);	
					// Breaking keeps cycleIndex above zero, which the check after the loop reads
					// as success.
					break;	
				}			
				httpPost.abort();		
			} 		
			catch (Exception e) 		
			{  		
				if (httpPost != null)
					httpPost.abort(); 			
				Log.d("baidu_location_service", "NetworkCommunicationException!");	
			} 			
		} 
	
		if (cycleIndex <= 0)		
		{		
			HttpRequester.failCount += 1; 			
			requester.responseEntity = null; 		
			requester.notifyResult(false);		
		}		
		else		
		{		
			HttpRequester.failCount = 0;		
		}		
		requester.isRunning = false;	
	
	} 

}
