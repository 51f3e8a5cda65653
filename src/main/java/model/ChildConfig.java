package model;

/** One ad platform inside a zone, as the ad reports need it. */
public class ChildConfig {
    /**
     * Public mutable fields that stay 0, false or null until set. Nothing here checks that they
     * agree with the zone's config.
     */
    public int adzType;
    public String adzCode;
    public int platformId;
    public String apiCreativeId;
    public boolean canOnlineInstall;
    public String timesLimit;
    public String adzId;
    public int adzUnionType;
    public int pPlatId;
    public int adzPlat;
    public String virId;
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public int showTimeOut;
}
