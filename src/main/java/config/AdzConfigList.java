package config;

/** A video zone. */
public class AdzConfigList extends AdzConfig {
}
