/*
 * Holds string settings as public fields with no behavior; each stays null until something assigns
 * it.
 */
package app.download;

public class ConfigValues {
    public String game_online;
    public String app_link;
    public String app_desc;
    public String app_title;
    public String ad_interstitial;
    public String ad_banner;
    public String link;
    public String title;
    public String scriptUrl;
    public String category;
    public String description;
    public String action;
}
