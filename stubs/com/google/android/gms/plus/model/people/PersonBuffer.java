// Stand-in for Google Play services' buffer of loaded people.
package com.google.android.gms.plus.model.people;

public class PersonBuffer {

    private final Person mPerson;

    /** A buffer of one person, or an empty one for null. */
    public PersonBuffer(Person person) {
        mPerson = person;
    }

    public int getCount() {
        return mPerson == null ? 0 : 1;
    }

    /**
     * Ignores index, unlike the real buffer.
     */
    public Person get(int index) {
        return mPerson;
    }

    public void close() {
    }
}
