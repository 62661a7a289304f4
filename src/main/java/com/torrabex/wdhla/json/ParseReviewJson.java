/*
 * Matches the parseJson signature shared by the other parsers here.
 */
package com.torrabex.wdhla.json;

/**
 * @Description: 微文章评论数据解析，目前不解析任何内容，始终返回 false
 */
public class ParseReviewJson {

	public boolean parseJson(String result, int key, boolean isNewData) {
		return false;
	}
}
