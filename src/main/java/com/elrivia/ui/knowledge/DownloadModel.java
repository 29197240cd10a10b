/*
 * Builds the list the screen shows by copying DownloadService's current downloads and dropping
 * every entry of type 999, the type fromLive assigns.
 */
package com.elrivia.ui.knowledge;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.service.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DownloadModel extends BaseModel {


    public List<DownloadResource> provideDownloadList() {
        List<DownloadResource> resources = new ArrayList<>();
        Set<DownloadResource> list = DownloadService.getDownloads();
        for (DownloadResource downloadResource : list) {
            // live的不显示
            if (downloadResource.getType() != 999) {
                resources.add(downloadResource);
            }
        }
        return resources;
    }
}
