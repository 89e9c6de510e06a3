/*
 * Supplies the English text for the app's user-facing labels and messages by overriding String
 * properties declared in Lang, each with a fixed literal. Code that holds a Lang reference reads
 * these properties and gets these English values whenever the instance is a Lang_en. The class has
 * no methods or mutable state, so no call order applies, and every value here is a read-only val
 * set once when the object is built. Several values embed \n line breaks, leading or trailing
 * spaces, or full-width punctuation, and those characters are part of the text a caller receives.
 */
package com.misano.beyondgogo.util.lang

/**
 * Every member is marked override, so each name and its String type must match a property Lang
 * declares; renaming or removing one in Lang means changing it here too, or the class no longer
 * compiles.
 */
class Lang_en : Lang() {

	/**
	 * Unlike the other members, lang holds a short code, ENG, rather than text meant as a
	 * sentence.
	 */
	override val lang                      : String = "ENG"
	override val input_msg_text            : String = "Enter message"
	override val confirm                  : String = "OK"
	override val cancel                  : String = "Cancel"
	override val finish_when_back       	: String = "Press the back button one more time to exit."
	override val check_network           : String = "Please check network status."
	override val sign_up_completed        : String = "Sign up completed"
	override val log_in_succeed           : String = "Log in succeed"
	override val permission_header_title: String = "Access Rights"
	/**
	 * The embedded \n splits this value into two lines wherever it is shown as written.
	 */
	override val permission_msg1         : String = "GoGo service uses\nthe following access rights."
	override val permission_msg2_1        : String = "(Required) Location Information"
	/**
	 * The two leading spaces belong to the value, so when shown as is this line starts two
	 * characters in; permission_msg3_2 below starts with the same two spaces.
	 */
	override val permission_msg2_2       : String = "  Find stores by checking your current location"
	override val permission_msg3_1         : String = "(Optional) Phone"
	override val permission_msg3_2     	: String = "  Automatic call connection on phone order"

	override val login_facebook          : String = "Log in with Facebook"
	override val login_line              : String = "Log in with LINE"
	override val login_google            : String = "Log in with Google"
	override val login_nologin           : String = "Start without log in"
	/**
	 * The question mark here is the full-width character U+FF1F, not ASCII '?', and delete_all_msg
	 * uses the same character.
	 */
	override val login_social1          	: String = "Do you use first？"
	override val sign_up                  : String = "Sign Up"
	override val fail_to_nologin   	: String = "Failed to start without login."
	override val fail_to_login            : String = "Failed to log in."
	override val fail_to_signup		: String = "Failed to sign up."

	override val sign_up_facebook         : String = "Sign up with Facebook"
	override val sign_up_line             : String = "Sign up with LINE"
	override val sign_up_google           : String = "Sign up with Google"
	override val sign_up_nosignup       	: String = "Start without sign up"
	override val fail_to_get_account            : String = "Failed to get account info"
	override val already_member_msg            : String = "This account is already a member."
	override val already_member_title      : String = "Sign up fail"
	override val no_member_info_msg           : String = "This account is not signed up."
	override val no_member_info_title      	: String = "Log in fail"


	override val to_detail                    : String = "DETAIL"
	override val to_contact                   : String = "CONTACT"
	override val my_location                 : String = "My location"
	override val fail_to_contact     : String = "Failed to access contact room."
	override val km_text_pre          : String = ""
	/**
	 * The trailing space is kept so that a number joined right after it stays separated; for
	 * example, "Within " + "3" gives "Within 3".
	 */
	override val km_text_pre2           : String = "Within "
	/**
	 * km_text_sub and km_text_sub2 hold identical text, and both start with a space; for example,
	 * "3" + km_text_sub gives "3 km to the nearest place".
	 */
	override val km_text_sub            : String = " km to the nearest place"
	override val km_text_sub2        : String = " km to the nearest place"
	override val show_all                   	: String = "Show All"
	override val map_guide_arrow1           : String = "Menu"
	/**
	 * This one value spans three lines through \n, each line starting with a hyphen, and shows as
	 * a short list when printed as is.
	 */
	override val map_guide_arrow1_1        : String = "-Store List\n-Order History\n-Setting"
	override val map_guide_arrow2         : String = "Go to my location"
	override val cant_contact_into_the_store        : String = "Can't contact into the store"

	override val member                    : String = "Member"
	override val non_member               : String = "Non-Member"
	override val store_list                : String = "Store List"
	override val category                : String = "Category"
	override val korean_restaurant       : String = "Korean Restaurant"
	override val karaoke                : String = "Karaoke"
	override val fastfood           	: String = "Fastfood"
	override val introduction_to_the_store     : String = "Shop introduction"
	override val business_information : String = "Business info"
	override val operating_time        : String = "Opening hours"
	override val phone_number		: String = "Phone"
	override val business_license_information             : String = "Business license info"
	override val ceo_name                : String = "Ceo"
	override val store_name                : String = "Store name"
	override val store_address          : String = "Address"
	override val store_distance           : String = "Distance"
	/**
	 * dlv_pay holds the same text as this property, but they are separate members, so each can be
	 * changed on its own.
	 */
	override val delivery_charge       	: String = "Delivery charge"

	/**
	 * This is the same text as map_guide_arrow1; changing one does not change the other.
	 */
	override val tab_menu                    : String = "Menu"
	override val tab_info                    : String = "Info"
	override val to_order                   : String = "ORDER"
	override val unable_to_order    : String = "Unable to order"
	override val select_menu        : String = "Please select a menu."
	override val no_selected_menu        : String = "No menu is selected."
	override val menu_added   : String = "Menu added."
	override val soldout                   : String = "SOLDOUT"
	override val menu_soldout        : String = "Menu is out of stock."
	override val delete_all_title         : String = "Delete All"
	override val delete_all_msg      	: String = "Are you sure you want to delete all selected menus？"

	override val to_menu                    : String = "MENU"
	override val order_complete_msg         : String = "Your order is complete."
	override val order_complete_title     : String = "Order Completed"
	/**
	 * Unlike input_addr1, this message ends with a period, so the two address prompts differ by
	 * that one character.
	 */
	override val required_addr1_msg   	: String = "Please enter your address."
	override val required_title              : String = "Required"

	override val required_addr2_msg        : String = "Please enter a detailed address."
	override val fail_to_order             : String = "Your order has failed."
	override val delivery_address     	: String = "delivery address"
	override val input_addr1               : String = "Please enter your address"
	/**
	 * This text is identical to required_addr2_msg, yet the two remain separate properties.
	 */
	override val input_addr2               : String = "Please enter a detailed address."
	override val more_information              : String = "More Information"
	override val input_pid             	: String = "Please enter your mobile number"

	/**
	 * The 50-character limit exists only inside this message text; nothing in this class checks or
	 * enforces any length.
	 */
	override val input_memo            : String = "Enter your order request (less than 50 characters)"
	override val order_list                 : String = "Order List"
	override val sum                      : String = "Total"
	override val order                     : String = "Order"
	override val order_as_non_member      : String = "Order as a non-member"
	override val unable_to_check_store    : String = "Unable to check store information."
	override val unable_to_check_member    : String = "Unable to check member information."

	override val store_is_out_of_use           : String = "The store is out of use."
	override val store_is_out_of_business   : String = "The store is out of business."
	override val unable_to_check_store_product        : String = "Unable to check the store's product information."
	override val menu_information_change    : String = "Menu information change"
	override val menu_information_below_changed       : String = "The menu information below has been changed."
	override val menu_information_changed_and_cannot_ordered        : String = "Menu information has been changed and cannot be ordered."
	override val stop_using                   	: String = "Stop using"
	override val price_change                  : String = "Price Change"
	/**
	 * other_before and other_after wrap a count with spaces on both sides; for example,
	 * other_before + "2" + other_after gives " and 2 more".
	 */
	override val other_before               : String = " and "
	override val other_after                 : String = " more"
	override val order_has_been_received        : String = "Order has been received"
	override val your_application_has_been_canceled                : String = "Your application has been canceled"
	/**
	 * state1 through state7 are seven separate labels; this class holds only the text and does not
	 * map any state number to a label.
	 */
	override val state1                 : String = "Accepting"
	override val state2                 : String = "Accepted"
	override val state3              	: String = "Delivering"
	override val state4                : String = "Return"
	override val state5                   : String = "Completed"
	override val state6                : String = "Canceling"
	override val state7                : String = "Canceled"
	override val order_history         : String = "Order History"
	override val no_data_order_list_msg      : String = "There is no recent order"
	override val order_detail_title_text       : String = "Order Confirm"
	override val order_number              : String = "Order Number"
	override val name                       : String = "NAME"
	override val qty                       : String = "QTY"
	override val amt                        : String = "AMT"
	override val times                      : String = "HOUR"
	override val cnts                      : String = "NUM"
	override val hour                       : String = "H"
	override val order_user         	: String = "Order user"
	override val recent_orders               : String = "Recent orders"
	/**
	 * This holds the same text as store_address, but the two are independent properties.
	 */
	override val address                    : String = "Address"
	override val order_info             : String = "Order Information"
	override val order_receipt             : String = "Order"
	override val order_total             : String = "Order total"
	override val dlv_pay                  : String = "Delivery charge"
	override val dlv_info             : String = "Delivery Info"
	override val dlv_state      	: String = "State"
	override val dlv_driver                  : String = "Rider"
	override val order_act              : String = "Order accept"
	override val search_user_id            : String = "User ID Search"
	override val setting                    : String = "Setting"
	override val requested_term        : String = "Requested Term"
	override val receiption_time    : String = "Time"
	override val telnumber                  : String = "Tel"
	override val total                     : String = "Total"
	override val order_store                    : String = "Store"
	/**
	 * The \n puts the retry question on its own line below the failure notice.
	 */
	override val com_failed_to_connect_to_server : String = "Failed to connect to server.\nDo you want to try again?"
	override val com_app_update_msg        : String = "Your app has been updated.\nPlease update to the latest version."
	override val day_cancel               	: String = "Stop watching today"
	override val detail_search               : String = "Learn more"
	override val push_alam                    : String = "Push Notification"
	override val logout_msg   	: String = "Do you want to log out?"
	override val memberid                   : String = "Member Number"
	override val language              : String = "Language"
	override val app_version              : String = "App Version"
	override val logout                   : String = "LOGOUT"
	override val data_not_found           		: String = "Failed to get data"
	override val this_is_not_a_serviceable_area              : String = "This is not a serviceable area."
	override val cancellation                 : String = "Cancellation"
	override val are_you_sure_you_want_cancel     	: String = "Are you sure you want to cancel the application?"
	override val order_cancel_msg        : String = "Your order has been canceled."
	override val order_cancel_title      	: String = "Order cancellation"
	override val order_cancel_title2                    : String = "Cancel failed"
	/**
	 * This differs from order_has_been_received, which holds a different sentence; a caller gets
	 * this text only by using this exact property name.
	 */
	override val order_has_benn_received : String = "The order has been received and cannot be cancelled."

	override val line_id_copied              : String = "LINE ID has been copied."
	override val min_order_amt             : String = "Minimum Order"
	/**
	 * In a Kotlin string, a $ followed by a space does not start a template, so this value keeps a
	 * literal dollar sign and a trailing space; min_order_start1 + "10" + min_order_start2 gives
	 * "Minimum order starts at $ 10."
	 */
	override val min_order_start1    : String = "Minimum order starts at $ "
	override val min_order_start2           : String = "."
	override val cust_cancel            : String = "Cancel Customer"
	override val store_cancel            : String = "Cancel Store"
	override val admin_cancel     : String = "Cancel Manager"
	override val time_cancel                  : String = "Cancel Timeout"
	/**
	 * The \n places the exit notice on a second line after the location failure.
	 */
	override val get_gps_fail_msg        : String = "Location information could not be determined.\nApp will exit."
	override val payment_in_advance         : String = "Prepayment"
	override val a_late_payment         : String = "Postpayment"
	/**
	 * The \n splits this into the refusal and the instruction to contact the store.
	 */
	override val unable_to_cancel_message       : String = "Prepaid payments cannot be cancelled.\nPlease contact the store."
	override val unable_paypal_order : String = "Unable to order because payment information is not confirmed."
	/**
	 * This names PayPal in the text itself, unlike unable_paypal_order above, which does not
	 * mention it by name.
	 */
	override val error_paypal_payment       : String = "Error occurred during PayPal payment."
}
