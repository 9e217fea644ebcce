/*
 * Constructing builds a memory cache, a disk cache, a synchronized weak view map and a five-thread
 * pool without keeping any of them.
 */
package com.lorvatec.ceekr.util;

import android.content.Context;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Collections;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

@Instrumented
public class ImageLoader {		
	public ImageLoader(Context context){
	    new MemoryCache();
	  	Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	    new DiskCache(context);
	    Executors.newFixedThreadPool(5);
	}
}
