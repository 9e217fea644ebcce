/*
 * Builds a paged request body with a groupId and a page number. The page is sent as a string, so
 * page 2 becomes "2".
 */
package com.lorvatec.ceekr.presentation.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardRequest {

  public static JSONObject getJSONRequestOnBoard(String groupId, int page) {
    JSONObject requestJson = new JSONObject();
    try {
      requestJson.accumulate("groupId", groupId);
      requestJson.accumulate("page", page + "");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestJson;
  }
}
