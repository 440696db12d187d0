package com.android.inputmethod.keyboard.preferences;

/** The user's picture, name and phone number at the top of the list. */
public class UserProfileHeaderPreference extends Preference {
    private String mImageUri;
    private final String mUserName;
    private final String mPhoneNumber;

    public UserProfileHeaderPreference(final Type type, final String imageUri, final String userName,
            final String phoneNumber) {
        super(type, userName);
        mImageUri = imageUri;
        mUserName = userName;
        mPhoneNumber = phoneNumber;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(final String imageUri) {
        mImageUri = imageUri;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
