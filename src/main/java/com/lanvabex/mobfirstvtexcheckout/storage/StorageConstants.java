/*
 * Holds the string keys under which OneClickCheckoutStorage saves and reads each checkout value in
 * shared preferences, plus a file-name constant.
 */
package com.lanvabex.mobfirstvtexcheckout.storage;

public class StorageConstants {
    public static final String ONE_CLICK_CHECKOUT_FILE_NAME = "ONE_CLICK_CHECKOUT_STORAGE";
    /**
     * Changing a key's string makes getters miss values saved under the old key and return their
     * defaults, and two equal keys would overwrite each other.
     */
    public static final String POSTAL_CODE_KEY = "POSTAL_CODE";
    public static final String COUNTRY_KEY = "COUNTRY";
    public static final String SLA_ID_KEY = "SLA_ID";
    public static final String PAYMENT_SYSTEM_ID_KEY = "PAYMENT_SYSTEM";
    public static final String INSTALLMENT_COUNT_KEY = "INSTALLMENT_COUNT";
    public static final String DELIVERY_WINDOW_KEY = "DELIVERY_WINDOW";
    public static final String USER_PROFILE_KEY = "USER_PROFILE";
    public static final String USER_ADDRESS_KEY = "USER_ADDRESS";
    public static final String CREDIT_CARD_KEY = "CREDIT_CARD";
}
