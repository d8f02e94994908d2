/*
 * Lists the known license kinds, each with a numeric id, a name string used for lookup and a short
 * dfp code. getLicenseType turns a name back into a constant by exact, case-sensitive comparison
 * with each constant's value, and anything it does not match, including null, becomes NONE.
 * Nothing here converts ids or dfp codes back into constants.
 */
package com.alravik.android.subscriptions

/**
 * The ids are not a continuous range: they run -1, then 0 to 20 with 5 and 7 absent, so an id must
 * not be treated as an ordinal or an array index.
 */
enum class LicenseType(val id: Int, val value: String, val dfp: String) {
    /**
     * NONE has no branch of its own in getLicenseType; a "none" input reaches it through the else
     * branch.
     */
    NONE(-1, "none", "non"),
    PAID_SUBSCRIBER(0, "paid_subscriber", "pai_sub"),
    ENTERPRISE_SUBSCRIBER(1, "enterprise_subscriber", "ent_sub"),
    PAID_SHARED_SUBSCRIBER(2, "paid_shared_subscriber", "pai_sha_sub"),
    ENTERPRISE_SHARED_SUBSCRIBER(3, "enterprise_shared_subscriber", "ent_sha_sub"),
    CORPORATE_SUBSCRIBER(4, "corporate_subscriber", "cor_sub"),
    TRIAL_SUBSCRIBER(6, "trial_subscriber", "tri_sub"),
    COMPLIMENTARY_SUBSCRIBER(8, "complimentary_subscriber", "com_sub"),
    MOBILE_SUBSCRIBER(9, "mobile_subscriber", "mob_sub"),
    SHARED_MOBILE_LICENSE(10, "shared_mobile_license", "sha_mob_lic"),
    BULK_SUBSCRIBER(11, "bulk_subscriber", "bul_sub"),
    SHARED_BULK_LICENSE(12, "shared_bulk_license", "sha_bul_lic"),
    UNIVERSITY_BULK_SUBSCRIBER(13, "university_bulk_subscriber", "uni_bul_sub"),
    SHARED_UNIVERSITY_BULK_LICENSE(14, "shared_university_bulk_license", "sha_uni_bul_lic"),
    PAID_SUBSCRIBER_BASIC(15, "paid_subscriber_basic", "pai_sub_bas"),
    PAID_SUBSCRIBER_PREMIUMPLUS(16, "paid_subscriber_premiumplus", "pai_sub_pre"),
    PAID_SHARED_SUBSCRIBER_PREMIUMPLUS(17, "paid_shared_subscriber_premiumplus", "pai_sha_sub_pre"),
    PAID_SUBSCRIBER_BASICPLUS(18, "paid_subscriber_basicplus", "pai_sub_bas"),
    MOBILE_SUBSCRIBER_PREMIUMPLUS(19, "mobile_subscriber_premiumplus", "mob_sub_pre"),
    SHARED_MOBILE_LICENSE_PREMIUMPLUS(20, "shared_mobile_license_premiumplus", "sha_mob_lic_pre");

    companion object {
        /**
         * For example "trial_subscriber" returns TRIAL_SUBSCRIBER, while "Trial_Subscriber",
         * "trial_subscriber " or null all return NONE.
         */
        fun getLicenseType(value: String?): LicenseType {
            // Each constant added above needs its own branch here, or its value will map to NONE.
            return when (value) {
                PAID_SUBSCRIBER.value -> LicenseType.PAID_SUBSCRIBER
                ENTERPRISE_SUBSCRIBER.value -> LicenseType.ENTERPRISE_SUBSCRIBER
                PAID_SHARED_SUBSCRIBER.value -> LicenseType.PAID_SHARED_SUBSCRIBER
                ENTERPRISE_SHARED_SUBSCRIBER.value -> LicenseType.ENTERPRISE_SHARED_SUBSCRIBER
                CORPORATE_SUBSCRIBER.value -> LicenseType.CORPORATE_SUBSCRIBER
                TRIAL_SUBSCRIBER.value -> LicenseType.TRIAL_SUBSCRIBER
                COMPLIMENTARY_SUBSCRIBER.value -> LicenseType.COMPLIMENTARY_SUBSCRIBER
                MOBILE_SUBSCRIBER.value -> LicenseType.MOBILE_SUBSCRIBER
                SHARED_MOBILE_LICENSE.value -> LicenseType.SHARED_MOBILE_LICENSE
                BULK_SUBSCRIBER.value -> LicenseType.BULK_SUBSCRIBER
                SHARED_BULK_LICENSE.value -> LicenseType.SHARED_BULK_LICENSE
                UNIVERSITY_BULK_SUBSCRIBER.value -> LicenseType.UNIVERSITY_BULK_SUBSCRIBER
                SHARED_UNIVERSITY_BULK_LICENSE.value -> LicenseType.SHARED_UNIVERSITY_BULK_LICENSE
                PAID_SUBSCRIBER_BASIC.value -> LicenseType.PAID_SUBSCRIBER_BASIC
                PAID_SUBSCRIBER_PREMIUMPLUS.value -> LicenseType.PAID_SUBSCRIBER_PREMIUMPLUS
                PAID_SHARED_SUBSCRIBER_PREMIUMPLUS.value -> LicenseType.PAID_SHARED_SUBSCRIBER_PREMIUMPLUS
                PAID_SUBSCRIBER_BASICPLUS.value -> LicenseType.PAID_SUBSCRIBER_BASICPLUS
                MOBILE_SUBSCRIBER_PREMIUMPLUS.value -> LicenseType.MOBILE_SUBSCRIBER_PREMIUMPLUS
                SHARED_MOBILE_LICENSE_PREMIUMPLUS.value -> LicenseType.SHARED_MOBILE_LICENSE_PREMIUMPLUS
                else -> LicenseType.NONE
            }
        }
    }
}
