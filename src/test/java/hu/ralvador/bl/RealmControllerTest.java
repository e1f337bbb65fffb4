/*
 * Robolectric tests of RealmController's location rows on an emptied database: the unsynced
 * queries, replacement of a row under the same id, and marking an id that was never stored.
 */
package hu.ralvador.bl;

import static org.junit.Assert.*;

import hu.ralvador.TestSupport;
import hu.ralvador.bo.LocationInfoRealm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealmControllerTest {
    /**
     * Taken when the test object is built; setUp then empties the data it reads.
     */
    private final RealmController realm = RealmController.with();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void add(long id, double northing) {
        LocationInfoRealm row = new LocationInfoRealm();
        row.setId(id);
        row.setNorthing(northing);
        realm.addLocationInfo(row);
    }

    /** Marking rows synced takes them out of every unsynced view, which stays sorted by id. */
    @Test
    public void syncedRowsLeaveTheUnsyncedViews() {
        // Added out of id order, so the checks show the unsynced list is sorted by id, not by
        // insertion.
        add(30, 3);
        add(10, 1);
        add(20, 2);

        realm.addSyncedLocationInfo(10);
        assertEquals(2, realm.getUnsyncedLocationInfoCount());
        List<Long> ids = new ArrayList<>();
        for (LocationInfoRealm row : realm.getUnsyncedLocationInfoList()) {
            ids.add(row.getId());
        }
        assertEquals(List.of(20L, 30L), ids);

        realm.addSyncedLocationInfo(20);
        // The single unsynced row returned is the lowest unsynced id; with 10 and 20 synced, that
        // is 30.
        assertEquals(30, realm.getUnsyncedLocationInfo().getId());
        realm.addSyncedLocationInfo(30);
        assertFalse(realm.hasUnsyncedInfos());
        // With everything synced it returns null instead of failing.
        assertNull(realm.getUnsyncedLocationInfo());
        // Synced rows still count in the full list.
        assertEquals(3, realm.getLocationInfos().size());
    }

    /** A row stored again under its id replaces the stored one. */
    @Test
    public void sameIdReplacesRow() {
        add(5, 1);
        add(5, 2);

        assertEquals(1, realm.getLocationInfos().size());
        assertEquals(2, realm.getLocationInfos().get(0).getNorthing(), 0);
    }

    /** Marking an id that no row has fails. */
    @Test(expected = IndexOutOfBoundsException.class)
    public void unknownIdCannotBeMarkedSynced() {
        add(1, 1);
        // Id 2 was never stored, so marking it throws IndexOutOfBoundsException rather than doing
        // nothing.
        realm.addSyncedLocationInfo(2);
    }
}
