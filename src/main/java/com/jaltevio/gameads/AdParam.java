/*
 * Holds one app's advertising identity: its id, name and key, plus the slot codes for banner,
 * full-screen video, interaction, reward video and splash ads. All fields start as empty strings.
 * The constructor and the setters store whatever they receive, null included. The id, name,
 * company and mail fields are public, so they can also be changed without going through a setter.
 */
package com.jaltevio.gameads;

public class AdParam {
    public String app_id = "";
    public String app_name = "";
    public String app_company = "";
    public String app_mail = "";
    /**
     * The key and slot codes are private, so they can be reached only through the getters and
     * setters below.
     */
    private String app_key = "";
    private String banner_code = "";
    private String full_video_code = "";
    private String interaction_code = "";
    private String reward_video_code = "";
    private String splash_code = "";


    /**
     * Sets every field except app_company and app_mail. Those two keep their empty defaults until
     * setApp_company or setApp_mail is called. A null argument replaces the empty default rather
     * than being skipped.
     */
    public AdParam(String app_id, String app_name, String app_key,
                   String banner_code, String full_video_code, String interaction_code, String reward_video_code, String splash_code) {
        this.app_id = app_id;
        this.app_name = app_name;
        this.app_key = app_key;
        this.banner_code = banner_code;
        this.full_video_code = full_video_code;
        this.interaction_code = interaction_code;
        this.reward_video_code = reward_video_code;
        this.splash_code = splash_code;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_company() {
        return app_company;
    }

    public String getApp_mail() {
        return app_mail;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getBanner_code() {
        return banner_code;
    }

    public String getFull_video_code() {
        return full_video_code;
    }

    public String getInteraction_code() {
        return interaction_code;
    }

    public String getReward_video_code() {
        return reward_video_code;
    }

    public String getSplash_code() {
        return splash_code;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }

    public void setApp_mail(String app_mail) {
        this.app_mail = app_mail;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setBanner_code(String banner_code) {
        this.banner_code = banner_code;
    }

    public void setFull_video_code(String full_video_code) {
        this.full_video_code = full_video_code;
    }

    public void setInteraction_code(String interaction_code) {
        this.interaction_code = interaction_code;
    }

    public void setReward_video_code(String reward_video_code) {
        this.reward_video_code = reward_video_code;
    }

    public void setSplash_code(String splash_code) {
        this.splash_code = splash_code;
    }

    @Override
    public String toString() {
        // Lists the id, the name and the five slot codes in a fixed order. app_key, app_company
        // and app_mail are left out of the output.
        return "AdParam{" +
                "app_id='" + app_id + '\'' +
                ", app_name='" + app_name + '\'' +
                ", interaction_code='" + interaction_code + '\'' +
                ", banner_code='" + banner_code + '\'' +
                ", splash_code='" + splash_code + '\'' +
                ", reward_video_code='" + reward_video_code + '\'' +
                ", full_video_code='" + full_video_code + '\'' +
                '}';
    }
}
