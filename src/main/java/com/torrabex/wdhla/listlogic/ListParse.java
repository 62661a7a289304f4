package com.torrabex.wdhla.listlogic;

import java.io.InputStream;

/**
 * Parser contract for ListWork. A false return becomes an error code sent to the caller's Handler.
 */
public abstract class ListParse {
    /***
     * 解析Http返回xml数据。
     *
     * @param listID
     * @param is
     * @return
     */
    protected abstract boolean parseXmlData(int listID, InputStream is);

    /***
     * 解析Http返回xml数据。
     *
     * @param listID
     * @param is
     * @return
     */
    protected abstract boolean parseXmlData(int listID, InputStream is,
                                            String key);

    /***
     * 解析json格式数据
     *
     * @param pListID
     * @param json
     * @return
     */
    protected abstract boolean parseJsonData(int pListID, String json);

    /***
     * 解析json格式数据,针对列表
     *
     * @param pListID
     * @param json
     * @return
     */
    protected abstract boolean parseJsonSdData(int pListID, String json,
                                               int type, boolean isNewData);
}
