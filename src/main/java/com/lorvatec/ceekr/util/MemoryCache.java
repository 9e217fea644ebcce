/*
 * Holds a synchronized, access-ordered bitmap map and a byte limit set to a quarter of the maximum
 * heap.
 */
package com.lorvatec.ceekr.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    /**
     * With access order on, each read moves its entry to the end, so iteration starts at the least
     * recently used entry.
     */
    private Map<Object, Bitmap> cache=Collections.synchronizedMap(
            new LinkedHashMap<Object, Bitmap>(10,1.5f,true));//Last argument true for LRU ordering
    private long maxSize;

    public MemoryCache(){
        //use 25% of available heap size
        setMaxSize(Runtime.getRuntime().maxMemory()/4);
    }
    
    /**
     * The limit is logged in megabytes: 67108864 bytes logs as 64.0MB.
     */
    public void setMaxSize(long size){
        maxSize=size;
        Logger.logDebug("MemoryCache", "MemoryCache will use up to " + (double)maxSize/1024/1024 + "MB");
    }

}
