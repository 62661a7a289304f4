/*
 * Concrete ListWork that supplies the network hooks. Both stream hooks fetch the URL with no
 * parameters. The JSON hook posts the parameter map and returns the response text, which
 * ListWork's tasks then hand to the parser.
 */
package com.torrabex.wdhla.listlogic;

import android.content.Context;
import android.os.Handler;

import com.torrabex.wdhla.utils.IoUtils;

import java.io.InputStream;
import java.util.HashMap;

public class ListFetcher extends ListWork {
    public ListFetcher() {
        super();
    }

    public ListFetcher(Context pContext, int pListId, Handler hdl, int pkey) {
        super(pContext, pListId, hdl, pkey);
    }


    /**
     * Starts with key 0; loadJsonDataList(url, map, key) can replace it later.
     */
    public ListFetcher(Context pContext, int pListId, Handler hdl) {
        super(pContext, pListId, hdl, 0);
    }


    private InputStream processList(String url, String key) {
        return IoUtils.getInputStreamFromUrl(url);//无参请求
    }

    /**
     * The key argument is ignored, so this returns the same network stream that
     * processInternetList would.
     */
    @Override
    protected InputStream processSdList(String url, String key) {
        return processList(url, key);
    }

    @Override
    protected InputStream processInternetList(String url) {
        return IoUtils.getInputStreamFromUrl(url);//无参请求
    }

    @Override
    protected String processJsonList(String url, HashMap<String, String> map) {
        return IoUtils.responseFromServiceByPost(url, map);
    }
}
