/*
 * Fetches one post by id from a remote timeline API and returns its data object, with the request
 * URL, wrapped in a FollowerPage. Each failure (no token, no post id, unsuccessful response,
 * missing data) throws an Exception with its own numbered message.
 */
package com.jalrivan.tumblrdownloader.vine;

import com.jalrivan.tumblrdownloader.feed.model.FollowerPage;
import com.jalrivan.tumblrdownloader.codec.ApiRequest;
import com.jalrivan.tumblrdownloader.codec.JsonFields;
import com.jalrivan.tumblrdownloader.codec.StringUtils;

import java.net.URLEncoder;

import org.json.simple.JSONObject;

public class VinePostLoader {

	public VinePostLoader() {
	}

	public FollowerPage fetchPost(String postId, String accessToken) throws Exception
	{
		FollowerPage ret = null;
		
		// Checked before the post id, so a call missing both reports (103).
		if (StringUtils.isNullOrEmpty(accessToken))
			throw new Exception("(103) Authenticate first");
				
    	// A null or empty post id throws and sends no request, as a missing token does.
    	if (StringUtils.isNullOrEmpty(postId)) {
    		throw new Exception ("(102) Tag seacrh term is empty");
    	}	
    	
    	// the {postid} placeholder is replaced with the URL-encoded post id
    	String url = "https://community-vineapp.p.mashape.com/timelines/posts/{postid}"
    			.replaceAll("\\{postid\\}", URLEncoder.encode(postId));
    	
    	// The cast expects the parsed response body to be a JSON object.
    	JSONObject response = (JSONObject) JsonFields.parse(ApiRequest.readResponse(ApiRequest.send(url, accessToken, null)));
    	if (!JsonFields.getBoolean(response, "success"))
    	{
    		// The server's error code and message are copied into the exception text.
    		String errorMsg = JsonFields.getString(response, "error");
    		long errorCode  = JsonFields.getLong(response, "code");
    		throw new Exception("(105) Server returns Error => Error Code : '" + errorCode + "' Error Detail :'" + errorMsg + "'");
    	}
    	
    	JSONObject vineResponse = (JSONObject) response.get("data");
    	if (vineResponse == null) {
    		throw new Exception("(104) Server return empty data");
    	}
    	    	
    	// The request URL is passed along with the data.
    	ret = new FollowerPage(vineResponse, url);
		return ret;
	}
	
}
