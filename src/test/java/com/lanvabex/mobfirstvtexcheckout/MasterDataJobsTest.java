package com.lanvabex.mobfirstvtexcheckout;

import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddresses;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The customer's profile and addresses, read, changed and created through MasterDataApi.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDataJobsTest extends StandInJobs {

    @Test
    public void aProfileIsReadAndAnUpdateReadsBack() throws Exception {
        UserProfile profile = profile();
        assertEquals("cl-1", profile.id());
        assertEquals("ana.souza@example.com", profile.email());

        Outcome<Boolean> updated = new Outcome<>();
        // The new profile repeats every field read, except the two being changed: the first name
        // and the phone.
        masterDataApi.updateUserProfile(profile, new UserProfile(profile.id(), profile.email(), "Ana Maria",
                profile.lastName(), profile.documentType(), profile.document(), "+5521988887777"), updated);
        // value() is called only to wait, and to fail on an error callback; the Boolean it returns
        // is true.
        updated.value();

        assertEquals("Ana Maria", profile().firstName());
        assertEquals("+5521988887777", profile().phone());

        Outcome<UserProfile> unknown = new Outcome<>();
        masterDataApi.getUserProfile("no-such-user", unknown);
        // An unknown user id must reach the failure callback; its message is not checked.
        unknown.failure();
    }

    @Test
    public void anAddressIsCreatedAndUpdatedAndBothReadBack() throws Exception {
        UserProfile profile = profile();
        assertEquals("22411-000", address(profile).postalCode());

        Outcome<Boolean> created = new Outcome<>();
        // The new address has no id, so after creation it is found again by its address name,
        // Work.
        masterDataApi.createUserAddress(profile, new UserAddress(null, "Avenida Paulista", "1000", "Bela Vista", "01310-100",
                "São Paulo", "SP", "BRA", "commercial", "Work", "Ana Souza", null, null), created);
        created.value();

        UserAddress work = null;
        for (UserAddress address : addresses(profile).addresses()) {
            if ("Work".equals(address.addressName())) {
                work = address;
            }
        }
        assertNotNull(work);
        assertEquals("01310-100", work.postalCode());

        Outcome<Boolean> updated = new Outcome<>();
        // The address being changed is passed first and the new values second. Only the number and
        // the complement change.
        masterDataApi.updateUserAddress(work, new UserAddress(work.id(), work.street(), "1100", work.neighborhood(), work.postalCode(),
                work.city(), work.state(), work.country(), work.addressType(), work.addressName(), work.receiverName(), "Floor 9", null), updated);
        updated.value();

        for (UserAddress address : addresses(profile).addresses()) {
            if (work.id().equals(address.id())) {
                assertEquals("1100", address.number());
                assertEquals("Floor 9", address.complement());
            }
        }

        Outcome<Boolean> unknown = new Outcome<>();
        masterDataApi.updateUserAddress(new UserAddress("no-such-address", null, null, null, null, null, null, null, null, null, null, null, null), work, unknown);
        assertTrue(unknown.failure().contains("no-such-address"));
    }

    /**
     * Reads the profile's addresses and blocks, failing the test on an error callback.
     */
    private UserAddresses addresses(UserProfile profile) throws Exception {
        Outcome<UserAddresses> addresses = new Outcome<>();
        masterDataApi.getUserAddresses(profile, addresses);
        return addresses.value();
    }
}
