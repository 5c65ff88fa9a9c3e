/*
 * Builds a meeting with an applicant, one contact, one user and one endpoint, then stores it in
 * the conference list database as converted rows plus join rows. The join rows tie the meeting to
 * each part by id. The session is then closed and reopened, and the first stored meeting is
 * converted back. The test checks that names and ids made the round trip.
 */
package com.melderel.ev.db;

import static org.junit.Assert.assertEquals;

import com.melderel.ev.AppHost;
import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestEndpoint;
import com.melderel.ev.api.model.RestMeeting;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.type.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** Stores a meeting with its participants as the meeting list does, and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class MeetingStoreTest {

    @Test
    public void meetingWithParticipantsIsStoredAndReadBack() {
        RestUser applicant = new RestUser();
        applicant.setId(7);
        applicant.setName("alice");
        RestContact contact = new RestContact();
        contact.setId(3);
        contact.setUserId(8);
        contact.setName("Bob");
        RestEndpoint endpoint = new RestEndpoint();
        endpoint.setId(5);
        endpoint.setName("Room A");
        RestMeeting meeting = new RestMeeting();
        meeting.setId(42);
        meeting.setName("Weekly");
        meeting.setApplicant(applicant);
        meeting.setContacts(new ArrayList<>(Collections.singletonList(contact)));
        meeting.setUsers(new ArrayList<>(Collections.singletonList(applicant)));
        meeting.setEndpoints(new ArrayList<>(Collections.singletonList(endpoint)));

        DaoSession session = DatabaseHelper.getSession(AppHost.app(), DatabaseHelper.DatabaseType.CONFERENCE_LIST);
        // Stores the applicant as its own user row with id 7, which is the same id the user join
        // row below links to.
        session.insert(Convertor.fromRestUser(meeting.getApplicant()));
        RestMeeting_ stored = Convertor.fromRestMeeting(meeting);
        // The contact and endpoint join rows further down read stored.getId() after this insert,
        // so the meeting must be inserted before them.
        session.insert(stored);
        RestContact_ storedContact = Convertor.fromRestContact(contact);
        session.insert(storedContact);
        // The first argument is null while the two ids are taken from entities already inserted,
        // so the link points at the ids the session holds for this meeting and contact.
        session.insert(new MeetingContact_(null, stored.getId(), storedContact.getId()));
        // 7L is the applicant's id, so the meeting's only user resolves to alice's stored row.
        session.insert(new MeetingUser_(null, stored.getId(), 7L));
        RestEndpoint_ storedEndpoint = Convertor.fromRestEndpoint(endpoint);
        session.insert(storedEndpoint);
        session.insert(new MeetingEndpoint_(null, stored.getId(), storedEndpoint.getId()));

        // Closing and fetching a new session means the reads below do not reuse the session that
        // did the writes.
        DatabaseHelper.close();
        session = DatabaseHelper.getSession(AppHost.app(), DatabaseHelper.DatabaseType.CONFERENCE_LIST);
        // The first loaded meeting is taken as the one stored above, since this test stores no
        // other.
        RestMeeting back = Convertor.fromDbMeeting(session.loadAll(RestMeeting_.class).get(0));
        assertEquals("Weekly", back.getName());
        assertEquals("alice", back.getApplicant().getName());
        assertEquals("Bob", back.getContacts().get(0).getName());
        // Checks that the contact keeps its own userId 8 apart from its row id 3.
        assertEquals(8, back.getContacts().get(0).getUserId());
        assertEquals(7L, back.getUsers().get(0).getId());
        assertEquals("Room A", back.getEndpoints().get(0).getName());
    }
}
