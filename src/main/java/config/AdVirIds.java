package config;

/** The ids a MAX fill is reported under: the child platform's report id, its platform id and its zone platform. */
public class AdVirIds {
    public String virId;
    public int platId;
    public int adzPlat;

    @Override
    public String toString() {
        // Null fields print as "null", so an empty instance gives "null/0/0".
        return virId + "/" + platId + "/" + adzPlat;
    }
}
