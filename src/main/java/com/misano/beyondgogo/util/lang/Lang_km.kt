/*
 * Supplies the Khmer wording for everything the app shows the user: login and permissions, the map
 * and store list, menus and ordering, order history, settings, cancellation and payment errors.
 * Nothing is computed here; a screen reads one property of whichever Lang object is active and
 * puts it in a view, dialog or toast. Several properties are fragments that other code joins with
 * numbers or with each other, so spaces, line breaks and closing punctuation inside the quotes are
 * part of the finished text. Each name must match a Lang member exactly, because otherwise
 * `override` fails to compile.
 */
package com.misano.beyondgogo.util.lang

/**
 * Khmer string table for the app; each value overrides a member of Lang, so every string the Lang
 * base declares must have an override here or this class will not compile. The screens show it
 * with the Siemreap font (CustomActivity.getLangObject, pref "lang" = "khm").
 */
class Lang_km : Lang() {

	/**
	 * Language code reported by this table and sent to the server; screens compare it with "KHM"
	 * for Khmer-specific text styles and paddings.
	 */
	override val lang                      : String = "KHM"
	/**
	 * Short labels such as this and the two buttons below carry no closing "។", unlike the
	 * full-sentence messages.
	 */
	override val input_msg_text            : String = "បញ្ចូលសារ"
	override val confirm                  : String = "យល់ព្រម"
	override val cancel                  : String = "បោះបង់"
	/**
	 * Sentences end with the Khmer full stop "។" wherever the English text ends with ".".
	 */
	override val finish_when_back       	: String = "ចុចប៊ូតុងថយក្រោយម្តងទៀតដើម្បីចាកចេញ។"
	override val check_network           : String = "សូមពិនិត្យមើលស្ថានភាពបណ្តាញ។"
	override val sign_up_completed        : String = "ការចុះឈ្មោះបានបញ្ចប់"
	override val log_in_succeed           : String = "ចូលគណនីបានជោគជ័យ"
	override val permission_header_title: String = "សិទ្ធិចូលប្រើ"
	/**
	 * The "\n" splits the text over two lines, and the service name stays in Latin script inside
	 * the Khmer sentence.
	 */
	override val permission_msg1         : String = "សេវាកម្ម GoGo ប្រើប្រាស់\nសិទ្ធិចូលប្រើដូចខាងក្រោម។"
	/**
	 * "(ចាំបាច់)" marks a required permission and "(ស្រេចចិត្ត)" on permission_msg3_1 an optional
	 * one; each heading is followed by its indented _2 explanation.
	 */
	override val permission_msg2_1        : String = "(ចាំបាច់) ព័ត៌មានទីតាំង"
	/**
	 * Leading spaces indent the explanation under its "(ចាំបាច់)" heading above; the same holds
	 * for permission_msg3_2.
	 */
	override val permission_msg2_2       : String = "  ស្វែងរកហាងដោយពិនិត្យទីតាំងបច្ចុប្បន្នរបស់អ្នក"
	override val permission_msg3_1         : String = "(ស្រេចចិត្ត) ទូរស័ព្ទ"
	override val permission_msg3_2     	: String = "  ភ្ជាប់ការហៅដោយស្វ័យប្រវត្តិពេលបញ្ជាទិញតាមទូរស័ព្ទ"

	/**
	 * Provider names here and in the sign_up_ strings below stay in Latin script; only the words
	 * around them are Khmer.
	 */
	override val login_facebook          : String = "ចូលគណនីជាមួយ Facebook"
	override val login_line              : String = "ចូលគណនីជាមួយ LINE"
	override val login_google            : String = "ចូលគណនីជាមួយ Google"
	override val login_nologin           : String = "ចាប់ផ្តើមដោយមិនចូលគណនី"
	/**
	 * Ends with a full-width question mark, as in Lang_en; delete_all_msg does the same.
	 */
	override val login_social1          	: String = "តើអ្នកប្រើប្រាស់ជាលើកដំបូងមែនទេ？"
	override val sign_up                  : String = "ចុះឈ្មោះ"
	/**
	 * The fail_to_ messages are whole sentences and so end with "។".
	 */
	override val fail_to_nologin   	: String = "មិនអាចចាប់ផ្តើមដោយមិនចូលគណនីបានទេ។"
	override val fail_to_login            : String = "ការចូលគណនីបានបរាជ័យ។"
	override val fail_to_signup		: String = "ការចុះឈ្មោះបានបរាជ័យ។"

	override val sign_up_facebook         : String = "ចុះឈ្មោះជាមួយ Facebook"
	override val sign_up_line             : String = "ចុះឈ្មោះជាមួយ LINE"
	override val sign_up_google           : String = "ចុះឈ្មោះជាមួយ Google"
	override val sign_up_nosignup       	: String = "ចាប់ផ្តើមដោយមិនចុះឈ្មោះ"
	override val fail_to_get_account            : String = "មិនអាចទាញយកព័ត៌មានគណនីបានទេ"
	/**
	 * In each _msg and _title pair the message ends with "។" and the dialog title does not, as
	 * no_member_info_msg and no_member_info_title show again below.
	 */
	override val already_member_msg            : String = "គណនីនេះជាសមាជិករួចហើយ។"
	override val already_member_title      : String = "ការចុះឈ្មោះបរាជ័យ"
	override val no_member_info_msg           : String = "គណនីនេះមិនទាន់បានចុះឈ្មោះទេ។"
	override val no_member_info_title      	: String = "ការចូលគណនីបរាជ័យ"


	override val to_detail                    : String = "ព័ត៌មានលម្អិត"
	override val to_contact                   : String = "ទំនាក់ទំនង"
	override val my_location                 : String = "ទីតាំងរបស់ខ្ញុំ"
	override val fail_to_contact     : String = "មិនអាចចូលបន្ទប់ទំនាក់ទំនងបានទេ។"
	/**
	 * Left empty as in English: the distance comes first in Khmer too.
	 */
	override val km_text_pre          : String = ""
	/**
	 * Prefix and suffix pieces wrap a number built elsewhere, so a distance of 3 reads
	 * "ក្នុងរង្វង់ 3 គីឡូម៉ែត្រ ដល់កន្លែងដែលនៅជិតបំផុត"; spacing inside the quotes is part of the
	 * result.
	 */
	override val km_text_pre2           : String = "ក្នុងរង្វង់ "
	override val km_text_sub            : String = " គីឡូម៉ែត្រ ដល់កន្លែងដែលនៅជិតបំផុត"
	/**
	 * The text is identical to km_text_sub, so a distance reads the same whichever suffix the
	 * caller appends after the number.
	 */
	override val km_text_sub2        : String = " គីឡូម៉ែត្រ ដល់កន្លែងដែលនៅជិតបំផុត"
	override val show_all                   	: String = "បង្ហាញទាំងអស់"
	/**
	 * Same text as tab_menu and to_menu, so the guide arrow, the store tab and the menu button all
	 * show the same word.
	 */
	override val map_guide_arrow1           : String = "ម៉ឺនុយ"
	/**
	 * Three dash-led lines joined by "\n"; their words match store_list, order_history and
	 * setting, so the guide names the same entries the menu shows.
	 */
	override val map_guide_arrow1_1        : String = "-បញ្ជីហាង\n-ប្រវត្តិការបញ្ជាទិញ\n-ការកំណត់"
	override val map_guide_arrow2         : String = "ទៅកាន់ទីតាំងរបស់ខ្ញុំ"
	override val cant_contact_into_the_store        : String = "មិនអាចទាក់ទងហាងបានទេ"

	override val member                    : String = "សមាជិក"
	override val non_member               : String = "មិនមែនសមាជិក"
	override val store_list                : String = "បញ្ជីហាង"
	override val category                : String = "ប្រភេទ"
	/**
	 * The three category names below are plain labels with no trailing space or punctuation.
	 */
	override val korean_restaurant       : String = "ភោជនីយដ្ឋានកូរ៉េ"
	override val karaoke                : String = "ខារ៉ាអូខេ"
	override val fastfood           	: String = "អាហាររហ័ស"
	override val introduction_to_the_store     : String = "ការណែនាំហាង"
	override val business_information : String = "ព័ត៌មានអាជីវកម្ម"
	override val operating_time        : String = "ម៉ោងបើក"
	/**
	 * Same text as telnumber further down, so both phone labels read alike.
	 */
	override val phone_number		: String = "ទូរស័ព្ទ"
	override val business_license_information             : String = "ព័ត៌មានអាជ្ញាប័ណ្ណអាជីវកម្ម"
	override val ceo_name                : String = "ម្ចាស់ហាង"
	override val store_name                : String = "ឈ្មោះហាង"
	override val store_address          : String = "អាសយដ្ឋាន"
	override val store_distance           : String = "ចម្ងាយ"
	override val delivery_charge       	: String = "ថ្លៃដឹកជញ្ជូន"

	/**
	 * Tab labels; tab_menu shares its text with map_guide_arrow1 and to_menu.
	 */
	override val tab_menu                    : String = "ម៉ឺនុយ"
	override val tab_info                    : String = "ព័ត៌មាន"
	override val to_order                   : String = "បញ្ជាទិញ"
	override val unable_to_order    : String = "មិនអាចបញ្ជាទិញបានទេ"
	override val select_menu        : String = "សូមជ្រើសរើសម៉ឺនុយ។"
	override val no_selected_menu        : String = "មិនមានម៉ឺនុយណាមួយត្រូវបានជ្រើសរើសទេ។"
	override val menu_added   : String = "បានបន្ថែមម៉ឺនុយ។"
	/**
	 * soldout is the short badge, and menu_soldout the full sentence shown for the same state.
	 */
	override val soldout                   : String = "អស់ពីស្តុក"
	override val menu_soldout        : String = "ម៉ឺនុយនេះអស់ពីស្តុកហើយ។"
	override val delete_all_title         : String = "លុបទាំងអស់"
	override val delete_all_msg      	: String = "តើអ្នកប្រាកដថាចង់លុបម៉ឺនុយដែលបានជ្រើសរើសទាំងអស់មែនទេ？"

	override val to_menu                    : String = "ម៉ឺនុយ"
	/**
	 * order_complete_msg is the dialog body and order_complete_title its heading, following the
	 * same rule on "។".
	 */
	override val order_complete_msg         : String = "ការបញ្ជាទិញរបស់អ្នកបានបញ្ចប់។"
	override val order_complete_title     : String = "ការបញ្ជាទិញបានបញ្ចប់"
	override val required_addr1_msg   	: String = "សូមបញ្ចូលអាសយដ្ឋានរបស់អ្នក។"
	override val required_title              : String = "ចាំបាច់"

	override val required_addr2_msg        : String = "សូមបញ្ចូលអាសយដ្ឋានលម្អិត។"
	override val fail_to_order             : String = "ការបញ្ជាទិញរបស់អ្នកបានបរាជ័យ។"
	override val delivery_address     	: String = "អាសយដ្ឋានដឹកជញ្ជូន"
	override val input_addr1               : String = "សូមបញ្ចូលអាសយដ្ឋានរបស់អ្នក"
	/**
	 * Shares its wording with required_addr2_msg, so the field hint and the missing-field message
	 * read the same.
	 */
	override val input_addr2               : String = "សូមបញ្ចូលអាសយដ្ឋានលម្អិត។"
	override val more_information              : String = "ព័ត៌មានបន្ថែម"
	override val input_pid             	: String = "សូមបញ្ចូលលេខទូរស័ព្ទដៃរបស់អ្នក"

	/**
	 * The 50-character limit exists only in this wording; nothing in this class checks the length
	 * of the memo.
	 */
	override val input_memo            : String = "បញ្ចូលសំណើបញ្ជាទិញរបស់អ្នក (តិចជាង 50 តួអក្សរ)"
	override val order_list                 : String = "បញ្ជីការបញ្ជាទិញ"
	override val sum                      : String = "សរុប"
	override val order                     : String = "បញ្ជាទិញ"
	/**
	 * Pairs with non_member above for the guest ordering path.
	 */
	override val order_as_non_member      : String = "បញ្ជាទិញជាអ្នកមិនមែនសមាជិក"
	override val unable_to_check_store    : String = "មិនអាចពិនិត្យព័ត៌មានហាងបានទេ។"
	override val unable_to_check_member    : String = "មិនអាចពិនិត្យព័ត៌មានសមាជិកបានទេ។"

	/**
	 * store_is_out_of_use and store_is_out_of_business are separate sentences, so the two store
	 * states each get their own message.
	 */
	override val store_is_out_of_use           : String = "ហាងនេះឈប់ប្រើប្រាស់ហើយ។"
	override val store_is_out_of_business   : String = "ហាងនេះឈប់ដំណើរការអាជីវកម្មហើយ។"
	override val unable_to_check_store_product        : String = "មិនអាចពិនិត្យព័ត៌មានផលិតផលរបស់ហាងបានទេ។"
	override val menu_information_change    : String = "ការផ្លាស់ប្តូរព័ត៌មានម៉ឺនុយ"
	override val menu_information_below_changed       : String = "ព័ត៌មានម៉ឺនុយខាងក្រោមត្រូវបានផ្លាស់ប្តូរ។"
	override val menu_information_changed_and_cannot_ordered        : String = "ព័ត៌មានម៉ឺនុយត្រូវបានផ្លាស់ប្តូរ ហើយមិនអាចបញ្ជាទិញបានទេ។"
	override val stop_using                   	: String = "ឈប់ប្រើប្រាស់"
	override val price_change                  : String = "ការផ្លាស់ប្តូរតម្លៃ"
	/**
	 * Joined around a count of further items, so 2 extra items read " និង 2 ទៀត"; the leading and
	 * trailing spaces separate the words.
	 */
	override val other_before               : String = " និង "
	override val other_after                 : String = " ទៀត"
	/**
	 * order_has_been_received is the plain notice; order_has_benn_received further down is a
	 * different property with a different sentence.
	 */
	override val order_has_been_received        : String = "ការបញ្ជាទិញត្រូវបានទទួល"
	override val your_application_has_been_canceled                : String = "សំណើរបស់អ្នកត្រូវបានលុបចោល"
	/**
	 * state1 through state7 follow the numbered order states, Accepting through Canceled, in the
	 * same order as Lang_en.
	 */
	override val state1                 : String = "កំពុងទទួល"
	override val state2                 : String = "បានទទួល"
	override val state3              	: String = "កំពុងដឹកជញ្ជូន"
	override val state4                : String = "បានបង្វិលត្រឡប់"
	override val state5                   : String = "បានបញ្ចប់"
	override val state6                : String = "កំពុងលុបចោល"
	override val state7                : String = "បានលុបចោល"
	override val order_history         : String = "ប្រវត្តិការបញ្ជាទិញ"
	override val no_data_order_list_msg      : String = "មិនមានការបញ្ជាទិញថ្មីៗទេ"
	override val order_detail_title_text       : String = "បញ្ជាក់ការបញ្ជាទិញ"
	override val order_number              : String = "លេខការបញ្ជាទិញ"
	override val name                       : String = "ឈ្មោះ"
	override val qty                       : String = "ចំនួន"
	override val amt                        : String = "តម្លៃ"
	override val times                      : String = "ម៉ោង"
	/**
	 * qty and cnts hold the same word, as do times and hour, so the columns that use them read
	 * alike.
	 */
	override val cnts                      : String = "ចំនួន"
	/**
	 * Unit placed after an hour value.
	 */
	override val hour                       : String = "ម៉ោង"
	override val order_user         	: String = "អ្នកបញ្ជាទិញ"
	override val recent_orders               : String = "ការបញ្ជាទិញថ្មីៗ"
	override val address                    : String = "អាសយដ្ឋាន"
	override val order_info             : String = "ព័ត៌មានការបញ្ជាទិញ"
	override val order_receipt             : String = "ការបញ្ជាទិញ"
	override val order_total             : String = "សរុបការបញ្ជាទិញ"
	override val dlv_pay                  : String = "ថ្លៃដឹកជញ្ជូន"
	override val dlv_info             : String = "ព័ត៌មានដឹកជញ្ជូន"
	override val dlv_state      	: String = "ស្ថានភាព"
	override val dlv_driver                  : String = "អ្នកដឹកជញ្ជូន"
	override val order_act              : String = "ទទួលការបញ្ជាទិញ"
	override val search_user_id            : String = "ស្វែងរកអត្តសញ្ញាណអ្នកប្រើ"
	override val setting                    : String = "ការកំណត់"
	override val requested_term        : String = "សំណើ"
	override val receiption_time    : String = "ពេលវេលា"
	override val telnumber                  : String = "ទូរស័ព្ទ"
	override val total                     : String = "សរុប"
	override val order_store                    : String = "ហាង"
	/**
	 * The "\n" puts the question on its own line; this and the other yes/no questions further down
	 * end with an ASCII "?", while login_social1 and delete_all_msg use a full-width one.
	 */
	override val com_failed_to_connect_to_server : String = "មិនអាចភ្ជាប់ទៅម៉ាស៊ីនមេបានទេ។\nតើអ្នកចង់ព្យាយាមម្តងទៀតទេ?"
	override val com_app_update_msg        : String = "កម្មវិធីរបស់អ្នកមានកំណែថ្មី។\nសូមធ្វើបច្ចុប្បន្នភាពទៅកំណែចុងក្រោយបំផុត។"
	/**
	 * Label for dismissing something for the rest of the current day.
	 */
	override val day_cancel               	: String = "មិនបង្ហាញនៅថ្ងៃនេះទៀត"
	override val detail_search               : String = "ស្វែងយល់បន្ថែម"
	override val push_alam                    : String = "ការជូនដំណឹង"
	override val logout_msg   	: String = "តើអ្នកចង់ចាកចេញពីគណនីទេ?"
	override val memberid                   : String = "លេខសមាជិក"
	override val language              : String = "ភាសា"
	override val app_version              : String = "កំណែកម្មវិធី"
	override val logout                   : String = "ចាកចេញ"
	override val data_not_found           		: String = "មិនអាចទាញយកទិន្នន័យបានទេ"
	override val this_is_not_a_serviceable_area              : String = "នេះមិនមែនជាតំបន់ដែលផ្តល់សេវាកម្មទេ។"
	override val cancellation                 : String = "ការលុបចោល"
	override val are_you_sure_you_want_cancel     	: String = "តើអ្នកប្រាកដថាចង់លុបចោលសំណើនេះមែនទេ?"
	override val order_cancel_msg        : String = "ការបញ្ជាទិញរបស់អ្នកត្រូវបានលុបចោល។"
	override val order_cancel_title      	: String = "ការលុបចោលការបញ្ជាទិញ"
	override val order_cancel_title2                    : String = "ការលុបចោលបរាជ័យ"
	/**
	 * The refusal for a cancel request on an order that has already been received.
	 */
	override val order_has_benn_received : String = "ការបញ្ជាទិញត្រូវបានទទួលហើយ មិនអាចលុបចោលបានទេ។"

	/**
	 * "LINE ID" stays in Latin script ahead of the Khmer sentence.
	 */
	override val line_id_copied              : String = "LINE ID ត្រូវបានចម្លង។"
	/**
	 * A label on its own; the sentence form with the amount is built from min_order_start1 and
	 * min_order_start2.
	 */
	override val min_order_amt             : String = "ការបញ្ជាទិញអប្បបរមា"
	/**
	 * Currency sign and trailing space come before the amount and min_order_start2 closes it,
	 * giving "ការបញ្ជាទិញអប្បបរមាចាប់ពី $ 10។" for an amount of 10.
	 */
	override val min_order_start1    : String = "ការបញ្ជាទិញអប្បបរមាចាប់ពី $ "
	override val min_order_start2           : String = "។"
	/**
	 * The four _cancel labels say who or what cancelled an order: the customer, the store, an
	 * administrator, or the time running out.
	 */
	override val cust_cancel            : String = "អតិថិជនលុបចោល"
	override val store_cancel            : String = "ហាងលុបចោល"
	override val admin_cancel     : String = "អ្នកគ្រប់គ្រងលុបចោល"
	override val time_cancel                  : String = "លុបចោលដោយហួសពេល"
	/**
	 * Two lines joined by "\n": location could not be found, and the app will close.
	 */
	override val get_gps_fail_msg        : String = "មិនអាចកំណត់ព័ត៌មានទីតាំងបានទេ។\nកម្មវិធីនឹងបិទ។"
	/**
	 * payment_in_advance and a_late_payment label the two payment timings, paying before and
	 * paying after.
	 */
	override val payment_in_advance         : String = "បង់ប្រាក់មុន"
	override val a_late_payment         : String = "បង់ប្រាក់ក្រោយ"
	/**
	 * Relates to payment_in_advance above: the first line says such an order cannot be cancelled
	 * and the second sends the user to the store.
	 */
	override val unable_to_cancel_message       : String = "ការបង់ប្រាក់មុនមិនអាចលុបចោលបានទេ។\nសូមទាក់ទងហាង។"
	/**
	 * Says the order cannot be placed because the payment details are not yet confirmed;
	 * error_paypal_payment covers an error during the PayPal payment itself.
	 */
	override val unable_paypal_order : String = "មិនអាចបញ្ជាទិញបានទេ ដោយសារព័ត៌មានការទូទាត់មិនទាន់បានបញ្ជាក់។"
	override val error_paypal_payment       : String = "មានកំហុសកើតឡើងក្នុងពេលទូទាត់ប្រាក់តាម PayPal។"
}
