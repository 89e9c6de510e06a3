/*
 * Declares a table of user-facing text as abstract String properties, so each concrete subclass
 * supplies one full set of wording and callers read text through a Lang reference without knowing
 * which subclass is in use. The class holds no state or logic of its own. Every member is a
 * non-null String that a subclass must override, so adding or renaming a member here forces every
 * subclass to change before the code compiles.
 */
package com.misano.beyondgogo.util.lang

/**
 * Being abstract, it cannot be created directly. Only a subclass that overrides all of the members
 * below can be instantiated.
 */
abstract class Lang {
    /**
     * Each member is a val, so a subclass may return a fixed string or compute one in a getter.
     * Callers see only the String type, and null is never allowed.
     */
    abstract val logout_msg: String
    abstract val logout: String
    abstract val fail_to_nologin: String
    abstract val fail_to_get_account: String
    abstract val fail_to_contact: String
    abstract val login_nologin: String
    abstract val check_network: String
    abstract val detail_search: String
    abstract val tab_info: String
    abstract val business_information: String
    abstract val business_license_information: String
    abstract val store_name: String
    abstract val store_address: String
    abstract val store_distance: String
    abstract val ceo_name: String
    abstract val address: String
    abstract val phone_number: String
    abstract val introduction_to_the_store: String
    abstract val operating_time: String

    abstract val tab_menu: String

    abstract val order_as_non_member: String

    abstract val fastfood: String
    abstract val korean_restaurant: String
    abstract val amt: String
    /**
     * The numbered state members (state1 through state7) are independent properties. Nothing in
     * this class ties a number to any value, and their declaration order here has no effect.
     */
    abstract val state6: String
    abstract val state7: String
    abstract val admin_cancel: String
    abstract val cust_cancel: String
    abstract val other_after: String
    abstract val other_before: String
    abstract val required_addr2_msg: String
    abstract val to_detail: String
    abstract val to_contact: String
    abstract val to_menu: String
    abstract val to_order: String
    abstract val order_has_been_received: String
    abstract val select_menu: String
    abstract val karaoke: String
    abstract val state3: String
    abstract val state1: String
    abstract val state2: String
    abstract val state4: String
    abstract val search_user_id: String
    abstract val hour: String
    abstract val times: String
    abstract val state5: String
    abstract val total: String

    /**
     * min_order_start1 and min_order_start2 are two separate strings that this class never joins.
     * If they are shown together, any text between them is composed outside this class.
     */
    abstract val min_order_start1: String
    abstract val min_order_start2: String

    abstract val day_cancel: String
    abstract val time_cancel: String
    abstract val store_cancel: String
    abstract val finish_when_back: String

    abstract val fail_to_signup: String
    abstract val fail_to_login: String
    abstract val fail_to_order: String
    abstract val log_in_succeed: String
    abstract val soldout: String
    abstract val login_google: String
    abstract val login_line: String
    abstract val login_social1: String
    abstract val login_facebook: String
    abstract val sign_up_google: String
    abstract val sign_up_line: String
    abstract val sign_up_facebook: String

    abstract val price_change: String
    /**
     * language and lang below are distinct members, so a subclass must override each one even if
     * it gives them related text.
     */
    abstract val language: String

    abstract val lang: String

    abstract val order_history: String
    abstract val input_msg_text: String

    abstract val menu_information_below_changed: String

    abstract val my_location: String

    abstract val order_complete_msg: String

    abstract val order_complete_title: String

    abstract val category: String
    abstract val sum: String

    abstract val order_user: String
    abstract val input_pid: String
    abstract val member: String
    abstract val non_member: String
    abstract val no_member_info_msg: String
    abstract val no_member_info_title: String

    abstract val order_info: String
    abstract val order_act: String
    abstract val order_detail_title_text: String
    abstract val delivery_address: String

    abstract val order_store: String
    abstract val qty: String

    /**
     * The arrow guide text is split over three separate members, and every subclass has to provide
     * all three.
     */
    abstract val map_guide_arrow1: String
    abstract val map_guide_arrow1_1: String
    abstract val map_guide_arrow2: String

    abstract val input_addr1: String
    abstract val input_addr2: String

    abstract val delivery_charge: String

    abstract val min_order_amt: String

    abstract val unable_to_order: String
    abstract val order: String


    abstract val sign_up:String
    abstract val sign_up_nosignup:String
    abstract val already_member_title:String
    abstract val already_member_msg:String
    abstract val store_list:String
    abstract val setting:String
    abstract val order_list:String
    abstract val recent_orders:String
    abstract val show_all:String
    abstract val no_data_order_list_msg:String
    abstract val data_not_found:String
    abstract val more_information:String
    abstract val order_number:String
    abstract val receiption_time:String
    abstract val order_total:String
    abstract val requested_term:String
    abstract val order_receipt:String
    abstract val cancellation:String
    abstract val order_cancel_msg:String
    abstract val cancel: String
    abstract val confirm: String
    abstract val order_cancel_title2:String
    abstract val stop_using:String
    abstract val order_cancel_title:String
    abstract val are_you_sure_you_want_cancel:String
    abstract val delete_all_title:String
    abstract val delete_all_msg:String
    abstract val your_application_has_been_canceled:String
    /**
     * This member is separate from order_has_been_received declared above. Both are abstract, so
     * each subclass must override both names, even when it returns the same wording for each.
     */
    abstract val order_has_benn_received:String

    abstract val permission_header_title:String
    /**
     * The permission text is split into numbered parts (permission_msg2_1 and permission_msg2_2,
     * for example). Each part is its own abstract member with no link between them here.
     */
    abstract val permission_msg1:String
    abstract val permission_msg2_1:String
    abstract val permission_msg2_2:String
    abstract val permission_msg3_1:String
    abstract val permission_msg3_2:String

    abstract val sign_up_completed:String
    abstract val a_late_payment:String
    abstract val telnumber:String

    abstract val memberid:String
    abstract val name:String

    abstract val push_alam:String
    abstract val error_paypal_payment:String
    abstract val unable_paypal_order:String

    abstract val app_version:String
    abstract val com_app_update_msg:String
    abstract val com_failed_to_connect_to_server:String

    abstract val unable_to_check_member:String
    abstract val unable_to_check_store:String
    abstract val unable_to_check_store_product:String

    abstract val dlv_pay:String
    abstract val payment_in_advance:String
    abstract val dlv_state:String

    abstract val unable_to_cancel_message:String

    /**
     * km_text_pre and km_text_sub are a pair of separate strings. The class does not combine them
     * with any number, so that happens wherever they are read.
     */
    abstract val km_text_pre:String
    abstract val km_text_sub: String

    /**
     * A second, independent pair. Overriding the first pair does not satisfy these two.
     */
    abstract val km_text_pre2:String
    abstract val km_text_sub2: String

    abstract val store_is_out_of_business:String
    abstract val store_is_out_of_use:String
    abstract val this_is_not_a_serviceable_area:String

    abstract val required_addr1_msg:String
    abstract val required_title:String

    abstract val no_selected_menu:String

    abstract val dlv_driver:String

    abstract val cnts:String

    abstract val dlv_info: String

    abstract val cant_contact_into_the_store: String

    abstract val get_gps_fail_msg: String
    abstract val input_memo: String
    abstract val line_id_copied: String

    abstract val menu_information_change: String
    abstract val menu_information_changed_and_cannot_ordered: String
    abstract val menu_soldout: String
    /**
     * This is the last member. Any new member appended here becomes mandatory for every existing
     * subclass.
     */
    abstract val menu_added: String

}
