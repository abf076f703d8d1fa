/*
 * Keeps one process-wide Volley request queue behind a lazily created shared instance, so every
 * screen that calls getInstance and then addreq sends its requests through the same queue.
 */
package com.evnedex.richiearns;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    private  static  MySingleton mInstance;
    private RequestQueue requestQueue;
    private Context context;

    public MySingleton(Context context) {
        this.context = context;
        requestQueue = getMrq();
    }
    /**
     * Builds the queue on first use and returns the cached one after that; the queue kept is the
     * one from Volley.newRequestQueue on the application context, which does not depend on any
     * single screen.
     */
    public RequestQueue getMrq(){
        if(requestQueue  == null){
            Cache cache = new DiskBasedCache(context.getCacheDir(),1024*1024);
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache,network);
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized MySingleton getInstance(Context context){

        if(mInstance == null){
            mInstance = new MySingleton(context);

        }
        return mInstance;
    }
    public <T>void addreq(Request<T> request){
            requestQueue.add(request);
    }


}
