package com.lanvabex.mobfirstvtexcheckout.storage;

import android.content.Context;

import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.CreditCard;

import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.COUNTRY_KEY;
import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.CREDIT_CARD_KEY;
import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.INSTALLMENT_COUNT_KEY;
import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.PAYMENT_SYSTEM_ID_KEY;
import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.POSTAL_CODE_KEY;
import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.SLA_ID_KEY;
import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.USER_ADDRESS_KEY;
import static com.lanvabex.mobfirstvtexcheckout.storage.StorageConstants.USER_PROFILE_KEY;

/**
 * Static accessors for one-click checkout state kept in the shared preferences returned by
 * Storage; every key comes from StorageConstants. Setters write synchronously and return whether
 * the write succeeded.
 */
public class OneClickCheckoutStorage {

    //region Gets
    /**
     * Get simulation's postal code.
     *
     * @param context Context.
     * @return String
     */
    public static String getSimulationPostalCode(Context context) {
        // Returns null when the key was never written or was removed by a setter given null.
        return Storage.getSharedPreferencesInstance(context).getString(POSTAL_CODE_KEY, null);
    }

    /**
     * Get simulation's country.
     *
     * @param context Context.
     * @return String
     */
    public static String getSimulationCountry(Context context) {
        return Storage.getSharedPreferencesInstance(context).getString(COUNTRY_KEY, null);
    }

    /**
     * Get simulation's sla id.
     *
     * @param context Context.
     * @return String
     */
    public static String getSlaId(Context context) {
        return Storage.getSharedPreferencesInstance(context).getString(SLA_ID_KEY, null);
    }

    /**
     * Get simulation's payment system id.
     *
     * @param context Context.
     * @return String
     */
    public static String getPaymentSystemId(Context context) {
        return Storage.getSharedPreferencesInstance(context).getString(PAYMENT_SYSTEM_ID_KEY, null);
    }

    /**
     * Get installment count.
     * Default is 0.
     *
     * @param context Context.
     * @return int
     */
    public static int getInstallmentCount(Context context) {
        // 0 is returned when no count has been stored.
        return Storage.getSharedPreferencesInstance(context).getInt(INSTALLMENT_COUNT_KEY, 0);
    }

    /**
     * Get user's profile.
     *
     * @param context Context.
     * @return UserProfile
     */
    public static UserProfile getUserProfile(Context context) {
        // Any exception while reading or parsing becomes a null return, so callers cannot tell a
        // missing entry from one that failed to parse.
        try {
            String profile = Storage.getSharedPreferencesInstance(context).getString(StorageConstants.USER_PROFILE_KEY, null);
            // The stored text is the single JSON object written by setUserProfile, wrapped in
            // brackets before parsing, so {"a":1} reaches the constructor as [{"a":1}]. A missing
            // entry reaches it as the string "[null]", not as null.
            return new UserProfile(String.format("[%s]", profile));
        } catch (Exception ignored) { }
        return null;
    }

    /**
     * Get user's address.
     *
     * @param context Context.
     * @return UserAddress
     */
    public static UserAddress getUserAddress(Context context) {
        try {
            String address = Storage.getSharedPreferencesInstance(context).getString(StorageConstants.USER_ADDRESS_KEY, null);
            // Unlike the profile, the address text is passed unwrapped, so a missing entry hands
            // null to the constructor.
            return new UserAddress(address);
        } catch (Exception ignored) { }
        return null;
    }

    /**
     * Get user's credit card.
     *
     * @param context Context.
     * @return CreditCard
     */
    public static CreditCard getCreditCard(Context context) {
        // As with the address, a missing entry and a parse failure both end in a null return.
        try {
            String creditCard = Storage.getSharedPreferencesInstance(context).getString(StorageConstants.CREDIT_CARD_KEY, null);
            return new CreditCard(creditCard);
        } catch (Exception ignored) { }
        return null;
    }

    /**
     * Get user's delivery window index.
     * Default is -1.
     *
     * @param context Context.
     * @return int
     */
    public static int getDeliveryWindowIndex(Context context) {
        // -1 is returned when nothing has been stored, keeping "none chosen" apart from index 0.
        return Storage.getSharedPreferencesInstance(context).getInt(StorageConstants.DELIVERY_WINDOW_KEY, -1);
    }
    //endregion

    //region Sets
    /**
     * Set simulation's postal code.
     *
     * @param context    Context.
     * @param postalCode The postal code to be saved.
     * @return True if successful
     */
    public static boolean setSimulationPostalCode(Context context, String postalCode) {
        // commit() blocks until the write finishes; apply() would not give the boolean these
        // setters return.
        return Storage.getSharedPreferencesInstance(context).edit().putString(POSTAL_CODE_KEY, postalCode).commit();
    }

    /**
     * Set simulation's country.
     *
     * @param context Context.
     * @param country The country to be saved.
     * @return True if successful
     */
    public static boolean setSimulationCountry(Context context, String country) {
        return Storage.getSharedPreferencesInstance(context).edit().putString(COUNTRY_KEY, country).commit();
    }

    /**
     * Set simulation's SLA id.
     *
     * @param context Context.
     * @param slaId   The sla id to be saved.
     * @return True if successful
     */
    public static boolean setSlaId(Context context, String slaId) {
        return Storage.getSharedPreferencesInstance(context).edit().putString(SLA_ID_KEY, slaId).commit();
    }

    /**
     * Set simulation's payment system id.
     *
     * @param context         Context.
     * @param paymentSystemId The payment system id to be saved.
     * @return True if successful
     */
    public static boolean setPaymentSystemId(Context context, String paymentSystemId) {
        return Storage.getSharedPreferencesInstance(context).edit().putString(PAYMENT_SYSTEM_ID_KEY, paymentSystemId).commit();
    }

    /**
     * Set installment count.
     *
     * @param context          Context.
     * @param installmentCount The installment count to be saved.
     * @return True if successful
     */
    public static boolean setInstallmentCount(Context context, int installmentCount) {
        return Storage.getSharedPreferencesInstance(context).edit().putInt(INSTALLMENT_COUNT_KEY, installmentCount).commit();
    }

    /**
     * Set user's profile.
     *
     * @param context     Context.
     * @param userProfile The user's profile to be saved.
     * @return True if successful
     */
    public static boolean setUserProfile(Context context, UserProfile userProfile) {
        // If userProfile is null or serialization throws, null is written, and putString with null
        // removes the key. A failed save therefore clears the previously stored profile, and
        // commit() can still return true.
        String profileJson = null;
        try {
            profileJson = userProfile.toJsonObject().toString();
        } catch (Exception ignored) { }
        return Storage.getSharedPreferencesInstance(context).edit().putString(USER_PROFILE_KEY, profileJson).commit();
    }

    /**
     * Set user's address.
     *
     * @param context     Context.
     * @param userAddress The user's address to be saved.
     * @return True if successful
     */
    public static boolean setUserAddress(Context context, UserAddress userAddress) {
        // As with the profile, a null or unserializable address removes the stored one.
        String addressJson = null;
        try {
            addressJson = userAddress.toJsonObject().toString();
        } catch (Exception ignored) { }
        return Storage.getSharedPreferencesInstance(context).edit().putString(USER_ADDRESS_KEY, addressJson).commit();
    }

    /**
     * Set user's credit card.
     *
     * @param context    Context.
     * @param creditCard The user's credit card to be saved.
     * @return True if successful
     */
    public static boolean setCreditCard(Context context, CreditCard creditCard) {
        // As with the profile, a null or unserializable card removes the stored one rather than
        // keeping the old value.
        String cardJson = null;
        try {
            cardJson = creditCard.toJson().toString();
        } catch (Exception ignored) { }
        return Storage.getSharedPreferencesInstance(context).edit().putString(CREDIT_CARD_KEY, cardJson).commit();
    }

    /**
     * Set user's delivery window index.
     *
     * @param context             Context.
     * @param deliveryWindowIndex The user's delivery window index to be stored.
     * @return True if successful
     */
    public static boolean setDeliveryWindowIndex(Context context, int deliveryWindowIndex) {
        return Storage.getSharedPreferencesInstance(context).edit().putInt(StorageConstants.DELIVERY_WINDOW_KEY, deliveryWindowIndex).commit();
    }
    //endregion
}
