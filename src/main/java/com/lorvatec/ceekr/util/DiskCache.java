/*
 * Chooses an image cache folder: TTImages_cache on external storage when it is mounted, otherwise
 * the app's internal cache directory, and creates the folder if it is missing.
 */
package com.lorvatec.ceekr.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {
    private File cacheDir;    
    public DiskCache(Context context){    	
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            cacheDir=new File(Environment.getExternalStorageDirectory(),"TTImages_cache");
        }else{
            cacheDir=context.getCacheDir();
        }if(!cacheDir.exists())
            cacheDir.mkdirs();
    }
 
}
