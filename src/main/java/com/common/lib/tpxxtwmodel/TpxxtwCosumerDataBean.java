/*
 * Holds the game's side of a payment as five strings that are serialized under their own field
 * names.
 */
package com.common.lib.tpxxtwmodel;

/**
 * The game's data for a payment, sent as consumer_data; field names are the JSON keys.
 */
public class TpxxtwCosumerDataBean {

    /**
     * game_id has a getter but no setter, so code using this class cannot assign it. It reads null
     * unless a reflective parser fills it.
     */
    private String game_id;
    private String cpsid;
    private String role_id;
    private String role_name;
    /**
     * extension is passed through as given and is never parsed here.
     */
    private String extension;

    public String getGame_id() {
        return game_id;
    }

    public String getCpsid() {
        return cpsid;
    }

    public void setCpsid(String cpsid) {
        this.cpsid = cpsid;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
