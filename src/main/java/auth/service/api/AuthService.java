package auth.service.api;

import android.os.IInterface;

/** The auth service interface that {@link AuthServiceStub} serves over binder. */
public interface AuthService extends IInterface {
}
