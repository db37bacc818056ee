/*
 * Builds Volley requests that answer with a JSONObject and puts them on the application's shared
 * queue. Each public method makes a RestRequest, sets one of its headers, params or jsonBody
 * fields, and hands it to AIE_U_Singleton. On success, parseNetworkResponse and deliverResponse
 * pass the parsed object to the callback with true. Any Volley error goes through errorJson and
 * reaches the callback with false. A reply that is not a JSON object becomes a ParseError, which
 * carries no response, so the callback gets {"code":0}.
 */
package com.telsanor.nalaas.U.Activities;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends REST requests through the application's queue and answers with a JSONObject.
 * A GET's map goes out as request headers, a POST's map as a form body, and JSON bodies as
 * application/json. On failure the callback still gets a JSONObject: the server's JSON body
 * where there is one, else {"code": HTTP status, or 0 when no response came}.
 */
public class AIE_U_REST_API {

    public interface OnRestCallback {
        void onRestResponse(boolean success, JSONObject jsonObject);
    }

    public void get(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority) {
        RestRequest request = new RestRequest(Request.Method.GET, url, callback, priority);
        // The map becomes request headers, not a query string; a null map, as the three-argument
        // form sends, keeps Volley's default headers.
        request.headers = params;
        AIE_U_Singleton.getInstance().addToRequestQueue(request);
    }

    public void get(String url, OnRestCallback callback, Request.Priority priority) {
        get(url, null, callback, priority);
    }

    public void post(String url, Map<String, String> params, OnRestCallback callback, Request.Priority priority) {
        RestRequest request = new RestRequest(Request.Method.POST, url, callback, priority);
        // Volley form-encodes getParams into the POST body; a null or empty map sends no body.
        request.params = params;
        AIE_U_Singleton.getInstance().addToRequestQueue(request);
    }

    public void post(String url, JSONObject body, OnRestCallback callback, Request.Priority priority) {
        // A null body leaves jsonBody null, so the request falls back to the form path with no
        // params and sends no body.
        sendJson(Request.Method.POST, url, body == null ? null : body.toString(), callback, priority);
    }

    public void post(String url, JSONArray body, OnRestCallback callback, Request.Priority priority) {
        sendJson(Request.Method.POST, url, body == null ? null : body.toString(), callback, priority);
    }

    public void put(String url, JSONObject body, OnRestCallback callback, Request.Priority priority) {
        sendJson(Request.Method.PUT, url, body == null ? null : body.toString(), callback, priority);
    }

    private void sendJson(int method, String url, String body, OnRestCallback callback, Request.Priority priority) {
        RestRequest request = new RestRequest(method, url, callback, priority);
        // The field is set before the request is queued, because a network thread reads it once
        // the queue dispatches the request.
        request.jsonBody = body;
        AIE_U_Singleton.getInstance().addToRequestQueue(request);
    }

    /**
     * Example: a 404 whose body is {"error":"x"} yields that object, a 500 with an HTML body
     * yields {"code":500}, and a timeout with no response yields {"code":0}.
     */
    private static JSONObject errorJson(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                // Decodes with the charset named in Content-Type, or UTF-8 if none is named.
                return new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8")));
            } catch (JSONException e) {
                // not a JSON object: fall through to the status code
            } catch (UnsupportedEncodingException e) {
                // unknown charset: fall through to the status code
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", response != null ? response.statusCode : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static class RestRequest extends Request<JSONObject> {

        private final OnRestCallback callback;
        private final Request.Priority priority;
        private Map<String, String> headers;
        private Map<String, String> params;
        private String jsonBody;

        RestRequest(int method, String url, final OnRestCallback callback, Request.Priority priority) {
            // The error listener must be given to super, which runs before this.callback is
            // assigned, so it captures the callback parameter rather than reading the field.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onRestResponse(false, errorJson(error));
                }
            });
            this.callback = callback;
            this.priority = priority;
        }

        @Override
        public Request.Priority getPriority() {
            return priority;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Only GET sets headers; other methods keep Volley's defaults.
            if (headers != null) {
                return headers;
            }
            return super.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Null for GET and JSON requests, which makes Volley's default getBody send no form
            // body.
            return params;
        }

        @Override
        public String getBodyContentType() {
            // JSON requests are typed application/json; form and GET requests keep Volley's form
            // content type.
            if (jsonBody != null) {
                return "application/json; charset=utf-8";
            }
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (jsonBody != null) {
                try {
                    // UTF-8 bytes of the JSON text, matching the charset declared in the content
                    // type.
                    return jsonBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            return super.getBody();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Runs on a network thread. A body that is not a JSON object, such as an array or
                // an empty body, throws JSONException and becomes a ParseError for the error
                // listener.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // Volley delivers this on the main thread by default, so the callback may update
            // views.
            callback.onRestResponse(true, response);
        }
    }
}
