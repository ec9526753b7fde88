package com.pridatra.catchtoy.umeng;

/**
 * A push alias request from a page (JSON): action is "add", "delete" or "set".
 */
public class AliasInfo {
    public String action;
    public String alias;
    public String aliasType;
}
