/*
 * Callback that receives the loaded Vimeo file info list, or the VimeoException raised while
 * loading it.
 */
package com.lorvatec.ceekr.callback;

import com.lorvatec.ceekr.presentation.model.VimeoFilesInfo;
import com.lorvatec.ceekr.util.vimeo.VimeoException;

import java.util.ArrayList;

public interface VimeoFilesCallback {
    void onFilesLoaded(ArrayList<VimeoFilesInfo> vimeoFilesInfos);

    void onError(VimeoException e);
}
