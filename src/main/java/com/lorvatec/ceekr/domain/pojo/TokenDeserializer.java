package com.lorvatec.ceekr.domain.pojo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson adapter that builds a Token through its constructor, so timestamps mark parse time, not
 * issue time.
 */
public class TokenDeserializer implements JsonDeserializer<Token> {

    @Override
    public Token deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsobj=json.getAsJsonObject();
        // Every key must be present: JsonObject.get returns null for a missing key and
        // isJsonNull() then throws. A JSON null becomes "" or false, and expires_in "0", as Token
        // parses it as a number. The gcm_token is always "" here and is set later through a setter.
        Token response=new Token(
                jsobj.get("access_token").isJsonNull()?"":jsobj.get("access_token").getAsString(),
                jsobj.get("token_type").isJsonNull()?"":jsobj.get("token_type").getAsString(),
                jsobj.get("expires_in").isJsonNull()?"0":jsobj.get("expires_in").getAsString(),
                jsobj.get("refresh_token").isJsonNull()?"":jsobj.get("refresh_token").getAsString(),
                jsobj.get("scope").isJsonNull()?"":jsobj.get("scope").getAsString(),
                "",
                jsobj.get("user_id").isJsonNull()?"":jsobj.get("user_id").getAsString(),
                jsobj.get("user_name").isJsonNull()?"":jsobj.get("user_name").getAsString(),
                jsobj.get("user_email").isJsonNull()?"":jsobj.get("user_email").getAsString(),
                jsobj.get("firstlogin").isJsonNull()?false:jsobj.get("firstlogin").getAsBoolean(),
                jsobj.get("is_signup").isJsonNull()?false:jsobj.get("is_signup").getAsBoolean(),
                jsobj.get("referral_code").isJsonNull()?"":jsobj.get("referral_code").getAsString(),
                jsobj.get("unique_username").isJsonNull()?"":jsobj.get("unique_username").getAsString()
        );
        return response;
    }
}
