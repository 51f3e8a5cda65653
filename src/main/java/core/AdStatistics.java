package core;

/** The banner core's listener: an ad core listener that also follows the banner's statistics. */
public interface AdStatistics extends AdCoreListener {
}
