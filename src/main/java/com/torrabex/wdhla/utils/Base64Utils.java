/*
 * Converts text to and from Base64 using Apache Commons Codec. Encoding takes the string's
 * default-charset bytes and produces line-chunked output. The two decoders differ only in how they
 * read the decoded bytes: as UTF-8, or as GB2312.
 */
package com.torrabex.wdhla.utils;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Title: Base64Utils.java<br>
 * Description: Base64工具类<br>
 */
public class Base64Utils
{
    /**
     * 将字符串按Base64编码（分块输出）
     * @param s 需要编码的字符串
     * @return 编码后的字符串
     */
    public static String encodeStr(String s)
    {
        byte[] b = s.getBytes();
        new Base64();
        // Chunked output puts a CRLF after every 76 encoded characters, so the result spans
        // several lines once the input passes 57 bytes.
        b = Base64.encodeBase64Chunked(b);
        return new String(b);
    }

    /**
     * 将Base64字符串解码为UTF-8字符串
     * @param s 需要解码的字符串
     * @return 解码后的字符串，不支持UTF-8时返回null
     */
    public static String decodeStr(String s)
    {
        s.getBytes();
        Base64 base64 = new Base64();
        byte[] b2 = null;
        String s2 = new String();
        b2 = base64.decode(s); // 解码成UTF-8
        try
        {
            s2 = new String(b2, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            s2 = null;
        }
        return s2;
    }
    
    /***
     * 将Base64字符串解码为GB2312字符串
     * @param encode 需要解码的字符串
     * @return 返回解码好的字符串
     */
    public static String decodeStr2(String encode) {
        byte[] data = encode.getBytes();
        Base64 base64 = new Base64();
        byte[] bt = null;
        String str = "";
        bt = base64.decode(data);
        try {
            str = new String(bt, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Unlike the UTF-8 variant, which returns null, this one returns an empty string when
            // the charset is unsupported.
            str = "";
        }
        return str;
    }
}
