// Stand-in for Google Play services' person: its id is the Google account's name.
package com.google.android.gms.plus.model.people;

public class Person {

    private final String mId;

    public Person(String id) {
        mId = id;
    }

    public boolean hasId() {
        return mId != null;
    }

    public String getId() {
        return mId;
    }
}
