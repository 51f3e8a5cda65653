package pay;

import net.rentarex.ResponseCallback;

/** Told the pay server's verification of a purchase. */
public interface PayVerifyCallback<T> extends ResponseCallback<T> {
}
