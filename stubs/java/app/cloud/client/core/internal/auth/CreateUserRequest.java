// Stand-in for outside code that can't be had here, written from its callers:
// a new account's email and password.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateUserRequest implements Parcelable {

    public static final Creator<CreateUserRequest> CREATOR = new Creator<CreateUserRequest>() {
        @Override
        public CreateUserRequest createFromParcel(Parcel in) {
            return new CreateUserRequest(in.readString(), in.readString());
        }

        @Override
        public CreateUserRequest[] newArray(int size) {
            return new CreateUserRequest[size];
        }
    };

    public final String email;
    public final String password;

    public CreateUserRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(password);
    }
}
