package config;

/** A banner zone: an ad zone that may show a close button. */
public class AdPlatConfig2 extends AdzConfig {
    /**
     * An int flag, 0 when the config leaves it unset.
     */
    public int closeBtn;
}
