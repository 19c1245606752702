// Stand-in for Google Play services' People API: the person behind a connected client's account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class People {

    public interface LoadPeopleResult {
        Status getStatus();

        PersonBuffer getPersonBuffer();
    }

    /** The person of the connected account, or null when the client is not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? new Person(client.getAccount().name) : null;
    }

    /**
     * Ignores personIds and loads only the current person, unlike Google Play services, which
     * loads the given people.
     */
    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds) {
        final Person person = getCurrentPerson(client);
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {

            @Override
            public Status getStatus() {
                return new Status(person == null ? CommonStatusCodes.SIGN_IN_REQUIRED : CommonStatusCodes.SUCCESS);
            }

            @Override
            public PersonBuffer getPersonBuffer() {
                return new PersonBuffer(person);
            }
        });
    }
}
